// Stand-in for Sophix hotfix (com.taobao.sophix.SophixManager), which no registry serves. A plain
// stand-in: it keeps its settings and loads no patch.
package com.taobao.sophix;

import android.app.Application;

import com.taobao.sophix.listener.PatchLoadStatusListener;

public final class SophixManager {

    /** Status code reported when the server has no newer patch. */
    public static final int CODE_REQ_NOUPDATE = 6;

    private static final SophixManager INSTANCE = new SophixManager();

    private Application context;
    private String appVersion;
    private PatchLoadStatusListener listener;
    private boolean initialized;

    private SophixManager() {
    }

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public SophixManager setContext(Application context) {
        this.context = context;
        return this;
    }

    public SophixManager setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public SophixManager setAesKey(String aesKey) {
        return this;
    }

    public SophixManager setEnableDebug(boolean enableDebug) {
        return this;
    }

    public SophixManager setSecretMetaData(String appKey, String appSecret, String rsaSecret) {
        return this;
    }

    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Only sets a flag, where Sophix sets up its SDK.
     */
    public void initialize() {
        initialized = true;
    }

    /** Asks for a newer patch: there never is one, and the listener hears so. */
    public void queryAndLoadNewPatch() {
        // Reports no-update at once on this thread, where Sophix asks its server in the
        // background.
        if (initialized && listener != null) {
            listener.onLoad(0, CODE_REQ_NOUPDATE, "no new patch", 0);
        }
    }
}
