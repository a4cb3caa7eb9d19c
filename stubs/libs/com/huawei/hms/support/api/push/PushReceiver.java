// Stand-in for Huawei HMS 2.x push (com.huawei.hms.support.api.push.PushReceiver), which no registry
// serves. A plain stand-in: it turns the broadcasts HMS would send into its callbacks.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.Charset;

/**
 * Receives HMS push broadcasts: a token (ACTION_TOKEN, byte[] extra "device_token"), a
 * pass-through message (ACTION_PUSH_MESSAGE, byte[] extra "msg_data"), the connection state
 * (ACTION_PUSH_STATE, boolean extra "push_state") and a click on a notification
 * (ACTION_NOTIFICATION_CLICK). Subclasses override the callbacks they need.
 */
public abstract class PushReceiver extends BroadcastReceiver {

    public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_PUSH_MESSAGE = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_PUSH_STATE = "com.huawei.intent.action.PUSH_STATE";
    public static final String ACTION_NOTIFICATION_CLICK = "com.huawei.android.push.intent.CLICK";

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN, PLUGINRSP
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        switch (intent.getAction()) {
            case ACTION_TOKEN: {
                byte[] token = intent.getByteArrayExtra("device_token");
                if (token != null) {
                    onToken(context, new String(token, Charset.forName("UTF-8")), extras);
                }
                break;
            }
            case ACTION_PUSH_MESSAGE: {
                byte[] msg = intent.getByteArrayExtra("msg_data");
                if (msg != null) {
                    onPushMsg(context, msg, extras);
                }
                break;
            }
            case ACTION_PUSH_STATE:
                onPushState(context, intent.getBooleanExtra("push_state", false));
                break;
            case ACTION_NOTIFICATION_CLICK:
                onEvent(context, Event.NOTIFICATION_OPENED, extras);
                break;
            default:
                break;
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onPushState(Context context, boolean pushState) {
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }
}
