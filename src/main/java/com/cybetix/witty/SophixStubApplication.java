/*
 * Starts the app through Sophix: the stub application installs MultiDex, then configures and
 * initializes SophixManager before anything else runs. The nested RealApplicationStub names
 * BaseApplication as the application Sophix goes on to load. Patch-load results come back through
 * onPatchLoadStatus, which only logs.
 */
package com.cybetix.witty;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.multidex.MultiDex;

import com.cybetix.witty.base.utils.LogUtils2;
import com.cybetix.witty.base.utils.UMengUtil;
import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;

public class SophixStubApplication extends SophixApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // MultiDex is installed before initSophix so that classes in secondary dex files can
            // be loaded; a failure is printed and startup continues.
            MultiDex.install(base);
        } catch (Exception e) {
            e.printStackTrace();
        }

        initSophix();
    }

    private void initSophix() {
        // The reported app version is the versionName read through UMengUtil, and initialize comes
        // last in the chain, after every setting.
        SophixManager.getInstance().setContext(this)
                .setAppVersion(UMengUtil.Companion.getLazyInstance().getVersionName(this))
                .setAesKey(null)
                .setEnableDebug(true)
                .setSecretMetaData("YOUR_SOPHIX_APP_KEY", "YOUR_SOPHIX_APP_SECRET", "YOUR_SOPHIX_RSA_SECRET")
                .setPatchLoadStatusStub(SophixStubApplication::onPatchLoadStatus)
                .initialize();
    }

    private static void onPatchLoadStatus(int mode, int code, String info, int handlePatchVersion) {
        // Code 1 logs a loaded patch and code 12 a preloaded one that takes effect after a
        // restart; any other code is ignored.
        if (code == 1) {
            LogUtils2.Companion.info("sophix load patch success!");
        } else if (code == 12) {
            LogUtils2.Companion.info("sophix preload patch success. restart app to make effect.");
        }
    }

    @Keep
    @SophixEntry(BaseApplication.class)
    static class RealApplicationStub {
    }
}
