/*
 * Starts DDShareActivity with the VIEW intent that a share callback brings, and checks that the
 * activity finishes itself. The resolveActivity check first shows that the manifest lets this
 * explicit intent reach the activity.
 */
package com.cybetix.witty.ddshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DingTalk returns to DDShareActivity after a share; it hands the result on and closes. */
@RunWith(RobolectricTestRunner.class)
public class DDShareActivityTest {

    @Test
    public void dingTalkCallbackClosesAfterTheResult() {
        Application app = RuntimeEnvironment.getApplication();
        Intent callback = new Intent(Intent.ACTION_VIEW).setPackage(app.getPackageName());
        callback.setClassName(app, DDShareActivity.class.getName());
        assertEquals(DDShareActivity.class.getName(), app.getPackageManager().resolveActivity(callback, 0).activityInfo.name);
        // setup runs the whole start lifecycle, and the activity must already be finishing by the
        // end of it.
        DDShareActivity activity = Robolectric.buildActivity(DDShareActivity.class, callback).setup().get();
        assertTrue(activity.isFinishing());
    }
}
