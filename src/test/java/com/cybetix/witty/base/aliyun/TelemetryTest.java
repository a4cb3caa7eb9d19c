/*
 * Checks the analytics paths. Actions are posted to the SLS log client once an STS token has been
 * fetched from the test server, and kill and background reports follow activity lifecycles.
 * Recommend, retain and browse reports are counted by the server, one channel value turns
 * reporting off, and a report to an unreachable host ends in a network error. LOGClient keeps
 * every posted request in memory, so tests clear it and read back each post's action_type through
 * postedActions. Server-side effects are read from the server's per-endpoint counters.
 */
package com.cybetix.witty.base.aliyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.blankj.utilcode.util.CacheMemoryUtils;
import com.cybetix.witty.TestServer;
import com.cybetix.witty.base.entity.Base;
import com.cybetix.witty.api.Views;
import com.cybetix.witty.base.manager.AppPrefs;
import com.cybetix.witty.home.ui.detail.contract.DetailContract;
import com.cybetix.witty.home.ui.detail.presenter.PassageDetailPresenter;
import com.cybetix.witty.home.ui.list.contract.JokeListContract;
import com.cybetix.witty.home.ui.list.entity.Joke;
import com.cybetix.witty.home.ui.list.presenter.PassageListPresenter;
import com.cybetix.witty.home.ui.recommend.RecommendContract;
import com.cybetix.witty.home.ui.recommend.RecommendReporter;
import com.cybetix.witty.home.ui.retain.RetainContract;
import com.cybetix.witty.home.ui.retain.RetainReporter;
import com.cybetix.witty.ui.main.MainActivity;
import com.cybetix.witty.ui.splash.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Reports to the server, and the Aliyun log (STS token from the server, the SLS stand-in keeps the posts). */
@RunWith(RobolectricTestRunner.class)
public class TelemetryTest {

    @Before
    public void setUp() {
        TestServer.pointAppAtServer();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Dropping the cached token makes every test begin without one, so the first report always
        // triggers a fetch.
        LogServiceManager.Companion.setToken(null);
        // Posts from earlier tests stay in LOGClient's list until it is cleared.
        LOGClient.clearPostedRequests();
    }

    /**
     * Also asserts that every post went to the expected project and log store. Only the first log
     * of each group is read, so a post carrying several logs adds one action.
     */
    private static List<String> postedActions() {
        List<String> actions = new ArrayList<>();
        for (PostLogRequest r : LOGClient.postedRequests()) {
            assertEquals("modou-prod-log", r.mProject);
            assertEquals("action_log", r.mLogStoreName);
            actions.add(String.valueOf(r.mLogGroup.getLogs().get(0).GetContent().get("action_type")));
        }
        return actions;
    }

    private static int serverEvents() {
        return TestServer.server().api().counts().get("events");
    }

    @Test
    public void killLogSavedByMainIsSentAtTheNextStart() {
        // setup runs the activity through resume. Destroying it makes MainActivity save a kill log
        // in AppPrefs, as JSON with action_type 1, instead of posting it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().stop().destroy();
        assertTrue(AppPrefs.getInstance().getAppKillProcess().contains("\"action_type\":\"1\""));

        // Cleared so that the check below sees only what the next start posts.
        LOGClient.clearPostedRequests();
        Robolectric.buildActivity(StartActivity.class).setup();
        // The saved kill log is cleared from AppPrefs once it has been sent, so waiting for the
        // empty string waits for the send.
        TestServer.idleUntil(() -> AppPrefs.getInstance().getAppKillProcess().isEmpty());
        assertNotNull(LogServiceManager.Companion.getToken());
        List<String> actions = postedActions();
        // Both action 0 and the saved log's action 1 must have been posted; the list's text serves
        // as the failure message.
        assertTrue(actions.toString(), actions.contains("0") && actions.contains("1"));
    }

    @Test
    public void anActionWithoutATokenFetchesOneAndLoggedOutUsersAreBlank() {
        // The counter is read before the report, so the check stays relative to whatever earlier
        // tests fetched.
        int tokens = TestServer.server().api().counts().get("stsTokens");
        LogServiceManager.AnalyticsHelper.getInstance().reportAction(LogServiceManager.actionCodeTwo);
        // The first report finds no token, because setUp cleared it, and starts one fetch; idling
        // until the token appears lets that fetch finish.
        TestServer.idleUntil(() -> LogServiceManager.Companion.getToken() != null);
        assertEquals(tokens + 1, (int) TestServer.server().api().counts().get("stsTokens"));

        LOGClient.clearPostedRequests();
        // With the token now held, the post happens without further idling, so the assertion can
        // follow at once.
        LogServiceManager.AnalyticsHelper.getInstance().reportAction(LogServiceManager.actionCodeTwo);
        assertEquals("[2]", postedActions().toString());
        // No user is logged in, so user_id is sent as the empty string rather than left out.
        assertEquals("", LOGClient.postedRequests().get(0).mLogGroup.getLogs().get(0).GetContent().get("user_id"));
    }

    @Test
    public void backgroundSendsTheHotReportAndAQuickReturnIsNoColdStart() {
        LogServiceManager.AnalyticsHelper.getInstance().reportAction(LogServiceManager.actionCodeTwo);
        // The token is fetched first, so the background report below is posted without waiting.
        TestServer.idleUntil(() -> LogServiceManager.Companion.getToken() != null);
        final Object[] todayStart = new Object[1];
        // The today_start_state event marks that the new screen's foreground handling has run; the
        // test waits for it before sending the app to the background.
        com.blankj.rxbus.RxBus.getDefault().subscribe(this, "today_start_state",
                new com.blankj.rxbus.RxBus.Callback<String>() {
                    @Override public void onEvent(String s) { todayStart[0] = s; }
                });
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        TestServer.idleUntil(() -> todayStart[0] != null);
        LOGClient.clearPostedRequests();
        // Pausing and stopping the only activity sends the app to the background, which posts
        // exactly one action, 1.
        screen.pause().stop();
        assertEquals("[1]", postedActions().toString());

        LOGClient.clearPostedRequests();
        // Coming straight back posts nothing, so the return is not reported as a new start.
        screen.start().resume();
        assertTrue(postedActions().isEmpty());
        // Unregistering keeps this test's subscriber from outliving it on the shared default bus.
        com.blankj.rxbus.RxBus.getDefault().unregister(this);
    }

    @Test
    public void recommendAndRetainReportsReachTheServer() {
        int before = serverEvents();
        // One recording view backs both presenters' views.
        Views v = new Views();
        RecommendReporter recommend = new RecommendReporter();
        recommend.attachView(v.of(RecommendContract.RecommendView.class));
        recommend.reportRecommend("2001", "4", "1", "browse", "3");
        TestServer.idleUntil(() -> v.called("onResult"));
        // The callback argument is the decoded Base response; status 200 means the server accepted
        // the report.
        assertEquals(200, ((Base) v.arg("onResult")).getStatus());

        RetainReporter retain = new RetainReporter();
        retain.attachView(v.of(RetainContract.RetainView.class));
        retain.reportRetain("", "", "", 4);
        TestServer.idleUntil(() -> v.called("onRetainResult"));
        // Each accepted report adds one to the server's events counter.
        assertEquals(before + 2, serverEvents());
    }

    @Test
    public void theAtestChannelReportsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // Setting UMENG_CHANNEL to atest in the app's meta-data turns SLS posting off for the rest
        // of this test.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "atest");
        LogServiceManager.AnalyticsHelper.getInstance().reportAction(LogServiceManager.actionCodeTwo);
        TestServer.idleUntil(() -> LogServiceManager.Companion.getToken() != null);
        // The token is present by now, so a post would have been immediate; none is expected.
        LogServiceManager.AnalyticsHelper.getInstance().reportAction(LogServiceManager.actionCodeTwo);
        assertEquals("[]", postedActions().toString());

        int before = serverEvents();
        Views v = new Views();
        // No view is attached to this reporter, so nothing waits on its answer; it shows only
        // through the events total below.
        new RecommendReporter().reportRecommend("2001", "4", "1", "browse", "3");
        RetainReporter retain = new RetainReporter();
        retain.attachView(v.of(RetainContract.RetainView.class));
        retain.reportRetain("", "", "", 1);
        TestServer.idleUntil(() -> v.called("onRetainResult"));
        // Across both reports the counter rises by one only.
        assertEquals(before + 1, serverEvents());
    }

    /**
     * Reads a post's current browse count from the server by loading its detail and waiting for
     * onJokeLoaded.
     */
    private static int browseCount(String passageId) {
        Views v = new Views();
        PassageDetailPresenter detail = new PassageDetailPresenter();
        detail.attachView(v.of(DetailContract.DetailView.class));
        detail.loadPassageDetail(1, passageId);
        TestServer.idleUntil(() -> v.called("onJokeLoaded"));
        return ((Joke) v.arg("onJokeLoaded")).getBrowseCount();
    }

    @Test
    public void aBrowseReportCountsOnThePost() {
        int before = browseCount("2001");
        Views v = new Views();
        PassageListPresenter list = new PassageListPresenter();
        list.attachView(v.of(JokeListContract.JokeView.class));
        list.reportPassageBrowse("2001", "1");
        // The list presenter calls onRefresh once the browse report has been answered; only then
        // is the count read again.
        TestServer.idleUntil(() -> v.called("onRefresh"));
        assertEquals(before + 1, browseCount("2001"));
    }

    @Test
    public void aReportToAnUnreachableSiteEndsInNetworkError() {
        // Overwrites the cached site list so that every domain resolves to port 1 on localhost,
        // where the report's connection is expected to fail.
        CacheMemoryUtils.getInstance().put("key_domain", "[{\"content\":\"http://localhost:1\"}]");
        Views v = new Views();
        RecommendReporter recommend = new RecommendReporter();
        recommend.attachView(v.of(RecommendContract.RecommendView.class));
        recommend.reportRecommend("2001", "4", "1", "browse", "3");
        TestServer.idleUntil(() -> v.called("showNetworkError"));
        // The failure path ends in showNetworkError alone; onResult is never called.
        assertTrue(!v.called("onResult"));
    }
}
