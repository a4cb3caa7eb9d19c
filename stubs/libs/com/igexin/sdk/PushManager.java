// Stand-in for the Getui push SDK (com.igexin.sdk), which no registry serves. A plain stand-in: no push connection;
// it gives the device a client id and delivers it to the app's registered intent service.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/** Start-up and tags of the push SDK. The stand-in connects to nothing. */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends PushService> userServiceClass) {
    }

    private String clientId;

    /** Starts the app's intent service with this device's client id, as the SDK does once it is online. */
    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentServiceClass) {
        context.startService(new Intent(context, intentServiceClass).putExtra("clientid", getClientid(context)));
    }

    public synchronized String getClientid(Context context) {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        return clientId;
    }

    /** Sets the device's tags; returns 0 (accepted). The result would come later as a SetTagCmdMessage. */
    public int setTag(Context context, Tag[] tags, String sn) {
        return 0;
    }
}
