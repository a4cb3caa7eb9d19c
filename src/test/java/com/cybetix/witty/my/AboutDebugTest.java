/*
 * Checks AboutActivity opened through AppRouter and its hidden route to DebugActivity. setChannel
 * rewrites the channel meta-data in Robolectric's package manager before the screen reads it. Five
 * logo taps on the atest channel start DebugActivity, where picking the second entry stores a new
 * base URL in AppPrefs and finishes. On the official channel even six taps start nothing.
 */
package com.cybetix.witty.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cybetix.witty.R;
import com.cybetix.witty.TestServer;
import com.cybetix.witty.base.manager.AppPrefs;
import com.cybetix.witty.my.b.AppRouter;
import com.cybetix.witty.my.ui.debug.DebugActivity;
import com.cybetix.witty.my.ui.setting.AboutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AboutActivity from the settings page; five logo taps open DebugActivity on the test channel only. */
@RunWith(RobolectricTestRunner.class)
public class AboutDebugTest {

    @Before
    public void setUp() {
        TestServer.pointAppAtServer();
    }

    /**
     * Pops the next started intent, or null when nothing was started.
     */
    private static Intent nextStarted() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static AboutActivity openAbout() {
        AppRouter.Companion.getInstance().openAbout(RuntimeEnvironment.getApplication());
        // Builds AboutActivity from the intent the router just started.
        return Robolectric.buildActivity(AboutActivity.class, nextStarted()).setup().get();
    }

    private static void setChannel(String channel) {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's mutable package info is changed in place, so this must run before
        // openAbout for the screen to see the new channel.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.applicationInfo.metaData.putString("UMENG_CHANNEL", channel);
    }

    @Test
    public void fiveLogoTapsOnTheTestChannelOpenDebugWhichSwitchesTheApi() {
        setChannel("atest");
        AboutActivity about = openAbout();
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().endsWith("2.0"));
        for (int i = 0; i < 5; i++) {
            // Five taps are the count that opens the debug screen on this channel.
            about.findViewById(R.id.iv_logo).performClick();
        }
        Intent debugIntent = nextStarted();
        assertEquals(DebugActivity.class.getName(), debugIntent.getComponent().getClassName());

        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, debugIntent).setup().get();
        RecyclerView list = debug.findViewById(R.id.recyclerView);
        // The RecyclerView has no size until it is measured and laid out, and without a layout
        // findViewHolderForAdapterPosition finds no holder; 1080 by 1920 is room enough for the
        // rows to be bound.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The second entry switches the stored base URL and closes the debug screen.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("https://test-api.example/", AppPrefs.getInstance().getBaseUrl());
        assertTrue(debug.isFinishing());
    }

    @Test
    public void logoTapsOnTheOfficialChannelOpenNothing() {
        setChannel("official");
        AboutActivity about = openAbout();
        // Six taps, more than the five that work on the test channel, still start nothing on the
        // official channel.
        for (int i = 0; i < 6; i++) {
            about.findViewById(R.id.iv_logo).performClick();
        }
        assertNull(nextStarted());
    }
}
