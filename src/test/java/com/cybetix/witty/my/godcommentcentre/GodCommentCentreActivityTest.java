/*
 * Opens the god-comment centre through AppRouter, taps its three rows, and checks that each starts
 * WebViewActivity with the matching page URL plus a time query. It then drives WebViewActivity's
 * JS bridge by calling onJsCallNative with the JSON a page would send. The app field is set in
 * setUp, and next() takes the oldest started activity, so every click that starts a page is
 * followed by one next() in the same order. Each bridge message is handled by its type field: 2
 * posts event_lottery on RxBus, 3 opens another page only when a url is given, and 1 finishes the
 * page only when back is true.
 */
package com.cybetix.witty.my.godcommentcentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.blankj.rxbus.RxBus;
import com.cybetix.witty.R;
import com.cybetix.witty.TestServer;
import com.cybetix.witty.base.constant.AppConfig;
import com.cybetix.witty.base.webview.WebViewActivity;
import com.cybetix.witty.base.x5.X5WebView;
import com.cybetix.witty.my.b.AppRouter;
import com.cybetix.witty.my.ui.godcommentcentre.GodCommentCentreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The god-comment centre's rows open WebViewActivity, whose page talks back through the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class GodCommentCentreActivityTest {
    private Application app;

    @Before
    public void setUp() {
        TestServer.pointAppAtServer();
        app = RuntimeEnvironment.getApplication();
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTheGodCommentPagesAndThePageCallsBack() {
        AppRouter.Companion.getInstance().openGodCommentCentre(app);
        Intent start = next();
        assertEquals(GodCommentCentreActivity.class.getName(), start.getComponent().getClassName());
        GodCommentCentreActivity centre = Robolectric.buildActivity(GodCommentCentreActivity.class, start).setup().get();

        centre.findViewById(R.id.god_comment_detailed).performClick();
        Intent page3 = next();
        // Only the prefix up to ?time= is compared; the value after it is not checked.
        assertTrue(page3.getStringExtra("intent_url").startsWith(AppConfig.Companion.getGodCommentPage3Url() + "?time="));
        centre.findViewById(R.id.layout_appraisal).performClick();
        assertTrue(next().getStringExtra("intent_url").startsWith(AppConfig.Companion.getGodCommentPage2Url() + "?time="));
        centre.findViewById(R.id.layout_god_comment_hand).performClick();
        Intent page1 = next();
        assertTrue(page1.getStringExtra("intent_url").startsWith(AppConfig.Companion.getGodCommentPage1Url() + "?time="));
        assertEquals(WebViewActivity.class.getName(), page1.getComponent().getClassName());

        // The page is built from page1's intent, so its title and URL are the ones the centre
        // passed.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page1).setup().get();
        assertEquals(centre.getString(R.string.component_my_god_comment_hand),
                ((TextView) web.findViewById(R.id.toolbar_title)).getText().toString());

        // the page is loaded with JS and the bridge "Android" is this activity; the page calls it as below
        WebView view = (WebView) ((X5WebView) web.findViewById(R.id.webView)).getView();
        ShadowWebView shadowWeb = shadowOf(view);
        assertEquals(page1.getStringExtra("intent_url"), shadowWeb.getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        // assertSame requires the activity instance itself to be the interface registered under
        // the name Android.
        assertSame(web, shadowWeb.getJavascriptInterface("Android"));

        // type 2: the lottery event
        final String[] lottery = new String[1];
        // The callback records the posted string, and the test awaits it with idleUntil, so
        // delivery may happen after onJsCallNative returns.
        RxBus.getDefault().subscribe(this, "event_lottery", new RxBus.Callback<String>() {
            @Override
            public void onEvent(String s) {
                lottery[0] = s;
            }
        });
        web.onJsCallNative("{\"type\":2,\"lottery\":true}");
        TestServer.idleUntil(() -> lottery[0] != null);
        RxBus.getDefault().unregister(this);

        // type 3: another page, titled 往期查看; without a url nothing opens
        web.onJsCallNative("{\"type\":3}");
        assertNull(next());
        web.onJsCallNative("{\"type\":3,\"url\":\"http://static.example/past.html\"}");
        Intent past = next();
        assertEquals("http://static.example/past.html", past.getStringExtra("intent_url"));
        // The message carried no title, so this title is supplied by the bridge itself.
        assertEquals("往期查看", past.getStringExtra("intent_title"));

        // type 1: back closes the page
        web.onJsCallNative("{\"type\":1,\"back\":false}");
        // With back false the activity stays open; only the message with back true finishes it.
        assertTrue(!web.isFinishing());
        web.onJsCallNative("{\"type\":1,\"back\":true}");
        assertTrue(web.isFinishing());
    }
}
