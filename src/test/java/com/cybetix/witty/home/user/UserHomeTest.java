/*
 * Exercises the user home page and the screens reachable from it, all against the TestServer with
 * seed users 1001 to 1003. openUserHome routes to a user through AppRouter and builds the started
 * activity, waiting until the fans count is filled in. loaded then finds a list by its adapter
 * type once the list has data. started drains the queue of started activities until it reaches the
 * wanted class, so each test can follow taps from screen to screen. The tests check following and
 * unfollowing (the unfollow goes through a confirm dialog), the follow and fans lists, reporting,
 * the login redirect when logged out, and blocking and unblocking.
 */
package com.cybetix.witty.home.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybetix.witty.R;
import com.cybetix.witty.TestServer;
import com.cybetix.witty.base.entity.User;
import com.cybetix.witty.home.ui.list.adapter.JokeAdapter;
import com.cybetix.witty.home.ui.list.entity.Joke;
import com.cybetix.witty.home.ui.user.UserBlackActivity;
import com.cybetix.witty.home.ui.user.UserFansActivity;
import com.cybetix.witty.home.ui.user.UserFollowActivity;
import com.cybetix.witty.home.ui.user.adapter.UserFollowOrFansAdapter;
import com.cybetix.witty.home.ui.userhome.UserHomeActivity;
import com.cybetix.witty.home.ui.userhome.adapter.MyCommentAdapter;
import com.cybetix.witty.home.ui.userhome.adapter.MyPublishAdapter;
import com.cybetix.witty.my.MyTestKit;
import com.cybetix.witty.my.b.AppRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The user home page from CC action_to_user_home, its follow and fans lists, and the blacklist. */
@RunWith(RobolectricTestRunner.class)
public class UserHomeTest {
    /**
     * Robolectric application whose shadow holds the queue of started activities that started()
     * reads.
     */
    private Application app;

    @Before
    public void setUp() {
        TestServer.pointAppAtServer();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Logs in as the seed user the tests refer to as 1001; one test switches to another user
        // later.
        MyTestKit.logIn("13800000001");
    }

    /**
     * Pops started intents until one names the wanted class, so intents for other screens, such as
     * a splash or login, are consumed and lost to later calls; it fails with the class name if the
     * queue runs out.
     */
    private Intent started(Class<?> type) {
        Intent next;
        do next = shadowOf(app).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().equals(type.getName()));
        assertNotNull(type.getSimpleName() + " not started", next);
        return next;
    }

    /**
     * Only the id and the follow status are set on the User handed to the router; the page loads
     * the rest itself. It waits for the fans count text to fill, which marks the user info as
     * loaded.
     */
    private UserHomeActivity openUserHome(String userId, int followStatus) {
        User user = new User();
        user.setUserId(userId);
        user.setFollowStatus(followStatus);
        AppRouter.Companion.getInstance().openUserHome(user, 0);
        UserHomeActivity a = Robolectric.buildActivity(UserHomeActivity.class, started(UserHomeActivity.class)).setup().get();
        TestServer.idleUntil(() -> !((TextView) a.findViewById(R.id.tv_fans_num)).getText().toString().isEmpty());
        return a;
    }

    /** The list in the view tree whose adapter is of the given type, once it holds rows. */
    static BaseQuickAdapter<?, ?> loaded(View root, Class<?> adapterType) {
        // A one-element array lets the lambda store the adapter it found, because a lambda cannot
        // assign a local variable.
        BaseQuickAdapter<?, ?>[] found = new BaseQuickAdapter<?, ?>[1];
        // The view tree is searched again on every poll, because tab pages and their lists may be
        // created only after the data arrives; an empty list keeps the wait going.
        TestServer.idleUntil(() -> (found[0] = find(root, adapterType)) != null && !found[0].getData().isEmpty());
        return found[0];
    }

    /**
     * Depth-first search that returns the first matching RecyclerView in child order, or null;
     * isInstance also matches subclasses, and a RecyclerView with no adapter does not match.
     */
    private static BaseQuickAdapter<?, ?> find(View v, Class<?> adapterType) {
        if (v instanceof RecyclerView && adapterType.isInstance(((RecyclerView) v).getAdapter())) {
            return (BaseQuickAdapter<?, ?>) ((RecyclerView) v).getAdapter();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                BaseQuickAdapter<?, ?> a = find(((ViewGroup) v).getChildAt(i), adapterType);
                if (a != null) return a;
            }
        }
        return null;
    }

    private static String text(android.app.Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void userHomeShowsStatisticsTabsAndFollows() {
        UserHomeActivity a = openUserHome("1003", 0);
        assertEquals("1", text(a, R.id.tv_fans_num)); // 1002 follows 1003
        View root = a.getWindow().getDecorView();
        // The first row of the publish tab is a post by the user whose page this is.
        assertTrue(((Joke) loaded(root, MyPublishAdapter.class).getData().get(0)).getAmuseUser().getUserId().equals("1003"));
        android.support.v4.view.ViewPager tabs = a.findViewById(R.id.view_pager);
        tabs.setCurrentItem(1); // the comment and like tabs load when shown
        assertTrue(loaded(root, MyCommentAdapter.class).getData().size() >= 2);
        tabs.setCurrentItem(2);
        assertEquals("2002", ((Joke) loaded(root, JokeAdapter.class).getData().get(0)).getPassageId()); // liked by 1003

        // Following raises the fans count from 1 to 2 once the server answers.
        a.findViewById(R.id.tv_header_subscribe).performClick();
        TestServer.idleUntil(() -> text(a, R.id.tv_fans_num).equals("2"));
        a.findViewById(R.id.tv_header_subscribe).performClick(); // now followed: asks before unfollowing
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The view with the cancel id is the one that goes on with the unfollow, as the count
        // dropping back to 1 shows.
        confirm.findViewById(R.id.cancel).performClick();
        TestServer.idleUntil(() -> text(a, R.id.tv_fans_num).equals("1"));
    }

    @Test
    public void followAndFansListsOpenFromTheHeader() {
        // User 1002, opened as already followed, whose follow list holds 1001 and 1003.
        UserHomeActivity a = openUserHome("1002", 1);
        a.findViewById(R.id.layout_follow).performClick();
        Intent follow = started(UserFollowActivity.class);
        // The follow list reads the user id from this extra, so the list shown is 1002's rather
        // than the logged-in user's.
        assertEquals("1002", follow.getStringExtra("key_of_user_id_key"));
        UserFollowActivity f = Robolectric.buildActivity(UserFollowActivity.class, follow).setup().get();
        BaseQuickAdapter<?, ?> follows = loaded(f.getWindow().getDecorView(), UserFollowOrFansAdapter.class);
        assertEquals(2, follows.getData().size()); // 1001 and 1003
        RecyclerView rv = f.findViewById(R.id.rv);
        // The list order is not fixed, so the index of the logged-in user's own row is found
        // first; for example, if 1003 comes first, self is 1 and the other row is 0.
        int self = "1001".equals(((User) follows.getData().get(0)).getUserId()) ? 0 : 1;
        // No follow button is shown on the logged-in user's own row.
        assertEquals(View.GONE, MyTestKit.row(rv, self).findViewById(R.id.tv_subscribe).getVisibility());
        User other = (User) follows.getData().get(1 - self);
        assertEquals(Integer.valueOf(0), other.getFollowStatus()); // 1001 does not follow 1003
        MyTestKit.tap(rv, 1 - self, R.id.view);
        // The tap updates the same User object held in the adapter data, so polling its status
        // tracks the server reply.
        TestServer.idleUntil(() -> other.getFollowStatus() == 1);
        MyTestKit.tap(rv, 1 - self, R.id.view); // unfollowing asks first
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        TestServer.idleUntil(() -> other.getFollowStatus() == 0);
        // Tapping the row itself opens that user's home page, with the whole User passed in the
        // key_of_user extra.
        MyTestKit.tap(rv, 1 - self, 0);
        assertEquals("1003", ((User) started(UserHomeActivity.class).getSerializableExtra("key_of_user")).getUserId());

        // The fans list of 1002 holds only 1001.
        a.findViewById(R.id.layout_fans).performClick();
        UserFansActivity fans = Robolectric.buildActivity(UserFansActivity.class, started(UserFansActivity.class)).setup().get();
        BaseQuickAdapter<?, ?> fansList = loaded(fans.getWindow().getDecorView(), UserFollowOrFansAdapter.class);
        assertEquals(1, fansList.getData().size());
        assertEquals("1001", ((User) fansList.getData().get(0)).getUserId());
    }

    /**
     * The follow state is checked through the label that FollowButton reports, not through the
     * User data.
     */
    private static String button(View v) {
        return ((com.cybetix.witty.base.widget.button.FollowButton) v).getText();
    }

    @Test
    public void myFansListFollowsBackAndAMutualFollowIsUnfollowedThereAndOnTheUserPage() {
        MyTestKit.logIn("13800000003"); // 1003, followed by 1002 whom 1003 doesn't follow
        AppRouter.Companion.getInstance().openUserFans(app, "1003");
        UserFansActivity f = Robolectric.buildActivity(UserFansActivity.class, started(UserFansActivity.class)).setup().get();
        loaded(f.getWindow().getDecorView(), UserFollowOrFansAdapter.class);
        RecyclerView rv = f.findViewById(R.id.rv);
        // Snapshot of the server's follow counter; the checks below compare against it, so follows
        // made earlier do not matter.
        int follows = TestServer.server().api().counts().get("follows");
        assertEquals("+关注", button(MyTestKit.row(rv, 0).findViewById(R.id.tv_subscribe)));
        MyTestKit.tap(rv, 0, R.id.view); // follows back at once
        TestServer.idleUntil(() -> TestServer.server().api().counts().get("follows") == follows + 1
                && "已关注".equals(button(MyTestKit.row(rv, 0).findViewById(R.id.tv_subscribe))));
        // Unfollowing asks first; the cancel-id view confirms it and the counter returns to the
        // snapshot.
        MyTestKit.tap(rv, 0, R.id.view);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        TestServer.idleUntil(() -> TestServer.server().api().counts().get("follows") == follows);
        // Follows back again so the user page opened next starts from a mutual follow.
        MyTestKit.tap(rv, 0, R.id.view);
        TestServer.idleUntil(() -> "已关注".equals(button(MyTestKit.row(rv, 0).findViewById(R.id.tv_subscribe))));
        MyTestKit.tap(rv, 0, 0);
        // The user home opened from the fans row must already show the followed label, and
        // unfollowing from its header brings the counter back to the snapshot.
        UserHomeActivity a = Robolectric.buildActivity(UserHomeActivity.class, started(UserHomeActivity.class)).setup().get();
        TestServer.idleUntil(() -> !text(a, R.id.tv_fans_num).isEmpty());
        assertEquals("已关注", button(a.findViewById(R.id.tv_header_subscribe)));
        a.findViewById(R.id.tv_header_subscribe).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        TestServer.idleUntil(() -> TestServer.server().api().counts().get("follows") == follows);
    }

    @Test
    public void reportUserFromMoreDialogWithAReasonTheFeedsCached() {
        UserHomeActivity a = openUserHome("1003", 0);
        // The report dialog takes its reasons from the cache in AppPrefs, so the test waits until
        // the list is filled and non-empty before opening it.
        TestServer.idleUntil(() -> com.cybetix.witty.base.manager.AppPrefs.getInstance().getReportList() != null
                && !com.cybetix.witty.base.manager.AppPrefs.getInstance().getReportList().isEmpty());
        int reports = TestServer.server().api().counts().get("reports");
        a.findViewById(R.id.toolbar_layout_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.more_report_ll).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        android.widget.ListView reasons = report.findViewById(R.id.recyclerView);
        // Passing a null view is enough here, because only the position and id are used to pick
        // the reason.
        reasons.performItemClick(null, 3, 3); // 广告营销
        report.findViewById(R.id.submit).performClick();
        TestServer.idleUntil(() -> TestServer.server().api().counts().get("reports") == reports + 1);
    }

    @Test
    public void loggedOutFollowAsksForLogin() {
        UserHomeActivity a = openUserHome("1003", 0);
        // Login is cleared after the page has loaded, so the page is shown but the follow tap
        // finds no logged-in user.
        User.Companion.clearLoginInfo();
        a.findViewById(R.id.tv_header_subscribe).performClick();
        started(com.cybetix.witty.login.ui.LoginActivity.class);
        // No follow request was sent, so the fans count stays at 1.
        assertEquals("1", text(a, R.id.tv_fans_num));
    }

    @Test
    public void blockFromMoreDialogThenUnblockFromTheBlacklist() {
        UserHomeActivity a = openUserHome("1003", 0);
        // The callback is an inner class, so the blocked user is handed out through an
        // AtomicReference.
        java.util.concurrent.atomic.AtomicReference<User> blockedUser = new java.util.concurrent.atomic.AtomicReference<>();
        // Blocking posts the updated User on the my_user_follow tag; the subscription is tied to
        // this test instance.
        com.blankj.rxbus.RxBus.getDefault().subscribe(this, "my_user_follow", new com.blankj.rxbus.RxBus.Callback<User>() {
            @Override
            public void onEvent(User u) {
                blockedUser.set(u);
            }
        });
        a.findViewById(R.id.toolbar_layout_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.more_black_ll).performClick();
        TestServer.idleUntil(() -> blockedUser.get() != null);
        // Unregistering right after the event keeps the subscriber from outliving this test.
        com.blankj.rxbus.RxBus.getDefault().unregister(this);
        assertEquals(1, blockedUser.get().getBlackStatus());
        AppRouter.Companion.getInstance().openUserBlack();
        UserBlackActivity b = Robolectric.buildActivity(UserBlackActivity.class, started(UserBlackActivity.class)).setup().get();
        // The blacklist screen lists users with SearchUserAdapter, so that is the type searched
        // for.
        BaseQuickAdapter<?, ?> blocked = loaded(b.getWindow().getDecorView(), com.cybetix.witty.home.ui.search.SearchUserAdapter.class);
        assertEquals("1003", ((User) blocked.getData().get(0)).getUserId());
        MyTestKit.tap(b.findViewById(R.id.rv), 0, 0);
        Dialog more = ShadowDialog.getLatestDialog();
        // The dialog opened from a blacklist row hides the section that belongs to the user home.
        assertEquals(android.view.View.GONE, more.findViewById(R.id.more_black_user_home_root).getVisibility());
        more.findViewById(R.id.more_black_user_black_ll).performClick();
        // Unblocking removes the row from the same adapter data, so the list empties.
        TestServer.idleUntil(() -> blocked.getData().isEmpty());
    }
}
