/*
 * Receives battery broadcasts and turns the reported charge into a drawable level on the ImageView
 * given at construction. The receiver keeps that view for its whole life and ignores every other
 * action.
 */
package com.cybetix.witty.home.widget.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.ImageView;

/**
 * Shows the battery charge on the fullscreen controls: the icon's drawable level follows the
 * ACTION_BATTERY_CHANGED broadcast, scaled to the 0..10000 level range.
 */
public class BatteryReceiver extends BroadcastReceiver {
    private ImageView batteryIcon;

    public BatteryReceiver(ImageView batteryIcon) {
        this.batteryIcon = batteryIcon;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            return;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // A zero scale would divide by zero and a negative one would invert the level, so both
        // fall back to 100.
        if (scale <= 0) {
            scale = 100;
        }
        // Integer math: level 45 of scale 100 gives 4500, and level 1 of scale 3 gives 3333,
        // truncated. A missing level reads as 0, which shows an empty icon.
        batteryIcon.getDrawable().setLevel(level * 10000 / scale);
    }
}
