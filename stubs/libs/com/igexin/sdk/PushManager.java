// Stand-in for the Getui push SDK (com.igexin.sdk), which no registry serves. A plain stand-in: no push connection.
package com.igexin.sdk;

import android.content.Context;

/** Start-up and tags of the push SDK. The stand-in connects to nothing. */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends PushService> userServiceClass) {
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentServiceClass) {
    }

    /** Sets the device's tags; returns 0 (accepted). The result would come later as a SetTagCmdMessage. */
    public int setTag(Context context, Tag[] tags, String sn) {
        return 0;
    }
}
