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
import com.cybetix.witty.base.manager.AppPrefs;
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

/** J42: reports to the server, and the Aliyun log (STS token from the server, the SLS stand-in keeps the posts). */
@RunWith(RobolectricTestRunner.class)
public class TelemetryTest {

    @Before
    public void setUp() {
        TestServer.pointAppAtServer();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        LogServiceManager.Companion.setToken(null);
        LOGClient.clearPostedRequests();
    }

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
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().stop().destroy();
        assertTrue(AppPrefs.getInstance().getAppKillProcess().contains("\"action_type\":\"1\""));

        LOGClient.clearPostedRequests();
        Robolectric.buildActivity(StartActivity.class).setup();
        TestServer.idleUntil(() -> AppPrefs.getInstance().getAppKillProcess().isEmpty());
        assertNotNull(LogServiceManager.Companion.getToken());
        List<String> actions = postedActions();
        assertTrue(actions.toString(), actions.contains("0") && actions.contains("1"));
    }

    @Test
    public void anActionWithoutATokenFetchesOneAndLoggedOutUsersAreBlank() {
        int tokens = TestServer.server().api().counts().get("stsTokens");
        LogServiceManager.AnalyticsHelper.getInstance().reportAction(LogServiceManager.actionCodeTwo);
        TestServer.idleUntil(() -> LogServiceManager.Companion.getToken() != null);
        assertEquals(tokens + 1, (int) TestServer.server().api().counts().get("stsTokens"));

        LOGClient.clearPostedRequests();
        LogServiceManager.AnalyticsHelper.getInstance().reportAction(LogServiceManager.actionCodeTwo);
        assertEquals("[2]", postedActions().toString());
        assertEquals("", LOGClient.postedRequests().get(0).mLogGroup.getLogs().get(0).GetContent().get("user_id"));
    }

    @Test
    public void backgroundSendsTheHotReportAndAQuickReturnIsNoColdStart() {
        LogServiceManager.AnalyticsHelper.getInstance().reportAction(LogServiceManager.actionCodeTwo);
        TestServer.idleUntil(() -> LogServiceManager.Companion.getToken() != null);
        final Object[] todayStart = new Object[1];
        com.blankj.rxbus.RxBus.getDefault().subscribe(this, "today_start_state",
                new com.blankj.rxbus.RxBus.Callback<String>() {
                    @Override public void onEvent(String s) { todayStart[0] = s; }
                });
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        TestServer.idleUntil(() -> todayStart[0] != null);
        LOGClient.clearPostedRequests();
        screen.pause().stop();
        assertEquals("[1]", postedActions().toString());

        LOGClient.clearPostedRequests();
        screen.start().resume();
        assertTrue(postedActions().isEmpty());
        com.blankj.rxbus.RxBus.getDefault().unregister(this);
    }

    @Test
    public void recommendAndRetainReportsReachTheServer() {
        int before = serverEvents();
        final Base[] recommended = new Base[1];
        RecommendReporter recommend = new RecommendReporter();
        recommend.attachView(new RecommendContract.RecommendView() {
            @Override public void onResult(Base base) { recommended[0] = base; }
            @Override public void showNetworkError() { throw new AssertionError("network error"); }
            @Override public void onRefresh() { }
        });
        recommend.reportRecommend("1", "1", "1", "browse", "3");
        TestServer.idleUntil(() -> recommended[0] != null);
        assertEquals(200, recommended[0].getStatus());

        final int[] index = {-1};
        RetainReporter retain = new RetainReporter();
        retain.attachView(new RetainContract.RetainView() {
            @Override public void onRetainResult(Base base, int notifyRefresh) { index[0] = notifyRefresh; }
            @Override public void showNetworkError() { throw new AssertionError("network error"); }
            @Override public void onRefresh() { }
        });
        retain.reportRetain("", "", "", 4);
        TestServer.idleUntil(() -> index[0] >= 0);
        assertEquals(4, index[0]);
        assertEquals(before + 2, serverEvents());
    }

    @Test
    public void aReportToAnUnreachableSiteEndsInNetworkError() {
        String dead = "http://localhost:1";
        CacheMemoryUtils.getInstance().put("key_domain", "[{\"content\":\"" + dead + "\"}]");
        final boolean[] failed = new boolean[1];
        RecommendReporter recommend = new RecommendReporter();
        recommend.attachView(new RecommendContract.RecommendView() {
            @Override public void onResult(Base base) { throw new AssertionError("answered"); }
            @Override public void showNetworkError() { failed[0] = true; }
            @Override public void onRefresh() { }
        });
        recommend.reportRecommend("1", "1", "1", "browse", "3");
        TestServer.idleUntil(() -> failed[0]);
    }
}
