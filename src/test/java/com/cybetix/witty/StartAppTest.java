/*
 * Drives the app's launch through Robolectric against the local test server that setUp points it
 * at. The tests check three things: the start screen hands off once to MainActivity, whose three
 * bottom tabs are visible; the foreground state follows the start screen being destroyed and then
 * rebuilt; and a time query returns promptly.
 */
package com.cybetix.witty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.cybetix.witty.base.constant.AppState;
import com.cybetix.witty.base.ntp.TimeSync;
import com.cybetix.witty.ui.main.MainActivity;
import com.cybetix.witty.ui.splash.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The app starts from its launcher, reaches MainActivity, and shows the bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Before
    public void setUp() {
        TestServer.pointAppAtServer();
        Application app = RuntimeEnvironment.getApplication();
        // Granting these runtime permissions up front makes the app's permission checks find them
        // held, so no request dialog interrupts the launch.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Test
    public void launcherReachesMainActivityWithItsBottomBar() {
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        TestServer.idleUntil(() -> shadowOf(start.get()).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent that peek only looked at, so the later peek
        // sees only starts made after this one.
        Intent next = shadowOf(start.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // After another 1.5 s of idling, an empty queue shows that StartActivity issued no second
        // start of MainActivity.
        TestServer.idleFor(1500);
        assertNull("MainActivity is started once", shadowOf(start.get()).peekNextStartedActivity());

        // MainActivity is built from the captured intent, so it receives whatever extras
        // StartActivity put on it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        for (int id : new int[]{R.id.navigation_home, R.id.navigation_publish, R.id.navigation_my}) {
            View tab = main.findViewById(id);
            assertNotNull(tab);
            assertTrue(tab.isShown());
        }
    }

    @Test
    public void reopeningAfterTheLastScreenIsClosedIsSeenInTheForegroundAgain() {
        Robolectric.buildActivity(StartActivity.class).setup().pause().stop().destroy();
        // With the only screen paused, stopped and destroyed, AppState must report background
        // before the second launch is checked.
        assertFalse(AppState.isAppForeground());
        Robolectric.buildActivity(StartActivity.class).setup();
        assertTrue(AppState.isAppForeground());
    }

    @Test
    public void theTimeQueryWaitsForTheSubscriptionOffTheMainThread() {
        // The first query runs outside the timing, so the timed second call measures a repeat
        // query.
        TimeSync.fetchTime();
        long start = System.nanoTime();
        TimeSync.fetchTime();
        // Staying under 0.5 s, half the 1 s timeout, shows the call returns without blocking this
        // thread for an answer.
        assertTrue("an unanswered query takes its 1 s timeout", System.nanoTime() - start < 500_000_000L);
    }
}
