/*
 * Robolectric tests that launch MainActivity with a link or with extras and check which
 * DynamicDetailActivity intent, if any, it starts. setUp resets TestServer, points the app at it
 * and grants three runtime permissions before any activity is built. openLink first proves that
 * the manifest routes the link to MainActivity, then startMain collects every started activity,
 * and detail picks out the detail intent or returns null.
 */
package com.cybetix.witty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.cybetix.witty.home.ui.detail.DynamicDetailActivity;
import com.cybetix.witty.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A witty:// link that starts MainActivity opens the post it names when operateType is 2. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    private Application app;

    @Before
    public void setUp() {
        TestServer.pointAppAtServer();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    private List<Intent> openLink(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        assertEquals(MainActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // setClassName makes the intent explicit, so the activity is built directly while the data
        // uri is kept.
        return startMain(view.setClassName(app, MainActivity.class.getName()));
    }

    private List<Intent> startMain(Intent view) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, view).setup().get();
        List<Intent> started = new ArrayList<>();
        // Started intents are drained from both the application's and the activity's shadow,
        // because a start may go through either context. Each loop stops at the first null.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) started.add(i);
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) started.add(i);
        return started;
    }

    private static Intent detail(List<Intent> started) {
        for (Intent i : started) {
            // The first intent naming DynamicDetailActivity is returned, and any later one is
            // ignored.
            if (DynamicDetailActivity.class.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    @Test
    public void operateTypeTwoOpensThePostDetail() {
        Intent detail = detail(openLink("witty://open?operateType=2&passageId=p7&passageType=2"));
        assertEquals("p7", detail.getStringExtra("action_item_passage_id"));
        // passageType arrives as the string "2" in the link but must come back as an int extra.
        // getIntExtra returns the default 0 for an extra that is missing or stored as a string.
        assertEquals(2, detail.getIntExtra("action_item_passage_type", 0));
    }

    @Test
    public void otherOperateTypesOrAMissingIdOpenNothing() {
        // Two separate launches, one with operateType 1 and one with no passageId. Neither may
        // start the detail screen.
        assertEquals(null, detail(openLink("witty://open?operateType=1&passageId=p7&passageType=2")));
        assertEquals(null, detail(openLink("witty://open?operateType=2&passageType=2")));
    }

    /** An OPPO notification click starts MainActivity with the payload as extras. */
    @Test
    public void oppoNotificationExtrasOpenThePostDetail() {
        // The payload travels only in string extras, with no data uri. passageType "3" must come
        // back from the detail intent as the int 3.
        Intent click = new Intent(app, MainActivity.class).putExtra("operateType", "2")
                .putExtra("passageId", "p8").putExtra("passageType", "3");
        Intent detail = detail(startMain(click));
        assertEquals("p8", detail.getStringExtra("action_item_passage_id"));
        assertEquals(3, detail.getIntExtra("action_item_passage_type", 0));
    }
}
