package com.cybetix.witty.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.View;

import com.cybetix.witty.R;
import com.cybetix.witty.TestServer;
import com.cybetix.witty.base.updateapp.UpdateDialog;
import com.cybetix.witty.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** J27: MainActivity's app-start answer runs UpdateManager2.checkUpdate; the APK comes from the server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Before
    public void setUp() {
        TestServer.pointAppAtServer();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void setInstalledVersionCode(int code) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionCode = code;
        info.setLongVersionCode(code);
    }

    @Test
    public void olderAppShowsTheUpdateDialogAndDownloadsTheApk() {
        setInstalledVersionCode(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_cancel).getVisibility());

        dialog.findViewById(R.id.tv_update).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_progress).getVisibility());
        File apk = new File(main.getExternalFilesDir("upgrade_apk"), "witty-2.apk");
        TestServer.idleUntil(apk::exists);
        assertTrue(apk.length() > 0);
    }

    @Test
    public void currentAppShowsNoDialog() {
        setInstalledVersionCode(20);
        Robolectric.buildActivity(MainActivity.class).setup().get();
        // wait for the app-start answer, then check no update dialog came with it
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !(dialog instanceof UpdateDialog.DialogWindow));
    }
}
