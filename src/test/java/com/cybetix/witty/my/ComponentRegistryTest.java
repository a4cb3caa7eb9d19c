/*
 * Drives each CC component through the calls its callers make, and checks either the page each
 * call starts or the object it returns. expectStarted takes the oldest entry from the
 * application's queue of started activities. Every call that starts a page must therefore be
 * followed by exactly one expectStarted, in the same order, or later checks read the wrong intent.
 * The first test logs a user in before any routes run, because some routes read the current user.
 * The second test checks that an unknown action comes back as a failed CCResult.
 */
package com.cybetix.witty.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.blankj.rxbus.RxBus;
import com.cybetix.witty.TestServer;
import com.cybetix.witty.base.core.DataMap;
import com.cybetix.witty.base.entity.User;
import com.cybetix.witty.component.MainNavigator;
import com.cybetix.witty.home.router.Navigator;
import com.cybetix.witty.home.ui.HomeFragment;
import com.cybetix.witty.home.ui.detail.DynamicDetailActivity;
import com.cybetix.witty.home.ui.message.MessageActivity;
import com.cybetix.witty.home.ui.publish.PublishActivity;
import com.cybetix.witty.home.ui.user.UserBlackActivity;
import com.cybetix.witty.home.ui.user.UserFansActivity;
import com.cybetix.witty.home.ui.user.UserFollowActivity;
import com.cybetix.witty.home.ui.userhome.UserHomeActivity;
import com.cybetix.witty.login.LoginTest;
import com.cybetix.witty.my.b.AppRouter;
import com.cybetix.witty.my.ui.MyFragment;
import com.cybetix.witty.my.ui.signin.SignInActivity;
import com.cybetix.witty.my.ui.usercenter.UserCenterActivity;
import com.cybetix.witty.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** Each CC component registered in BaseApplication answers the actions its callers send. */
@RunWith(RobolectricTestRunner.class)
public class ComponentRegistryTest {

    @Before
    public void setUp() {
        TestServer.pointAppAtServer();
    }

    private static Intent expectStarted(Class<?> page) {
        // getNextStartedActivity removes the entry it returns, so each check consumes one start.
        // When no page was started, next is null and the following line fails with a
        // NullPointerException rather than an assertion message.
        Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only the target class name is compared; callers check the extras themselves on the
        // returned intent.
        assertEquals(page.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void everyCallerActionReachesItsComponent() {
        // With the saved login cleared, checkLogin starts the login page, and loginOnStartedScreen
        // completes the login on that page, so these three calls must stay in this order.
        User.Companion.clearLoginInfo();
        AppRouter.Companion.getInstance().checkLogin();
        LoginTest.loginOnStartedScreen("13800000001");
        Application app = RuntimeEnvironment.getApplication();

        // component_main
        DataMap tab = new DataMap();
        // The tab value travels in DataMap's object map, and the assertion below expects
        // MainActivity's intent to carry it unchanged under the same key.
        tab.getObjectMap().put("current_tab", 300);
        AppRouter.Companion.getInstance().openTab(101, tab);
        assertEquals(300, expectStarted(MainActivity.class).getIntExtra("current_tab", 0));
        AtomicReference<Boolean> drawable = new AtomicReference<>();
        // The test instance is the subscription tag, so unregister(this) below removes exactly
        // this callback. The AtomicReference lets the anonymous callback hand its value back to
        // the test.
        RxBus.getDefault().subscribe(this, "change_tab_drawable", new RxBus.Callback<Boolean>() {
            @Override
            public void onEvent(Boolean b) {
                drawable.set(b);
            }
        });
        Navigator.getInstance().changeTabDrawable(true);
        // No looper is idled between changeTabDrawable and this check, so the event must already
        // have been delivered when the call returns.
        assertEquals(Boolean.TRUE, drawable.get());
        RxBus.getDefault().unregister(this);

        // component_home
        CCResult home = CC.obtainBuilder("component_home").setActionName("action_home_fragment").build().call();
        // This action hands its fragment back in the result data instead of starting a page, so
        // nothing is queued for expectStarted.
        assertTrue(home.<Object>getDataItem("action_item_home_fragment") instanceof HomeFragment);
        CC.obtainBuilder("component_home").setActionName("component_home_to_publish")
                .addParam("PUBLISH_JOKE_TYPE", 2).build().call();
        // The call passed 2 under PUBLISH_JOKE_TYPE, and the started page must carry it under
        // type_key, so the component moves the value to a different key.
        assertEquals(2, expectStarted(PublishActivity.class).getIntExtra("type_key", 0));
        AppRouter.Companion.getInstance().openUserHome(User.Companion.getInstance(), 1);
        assertEquals(1, expectStarted(UserHomeActivity.class).getIntExtra("position_of_user", 0));
        AppRouter.Companion.getInstance().openUserFollow(app, "1002");
        assertEquals("1002", expectStarted(UserFollowActivity.class).getStringExtra("key_of_user_id_key"));
        AppRouter.Companion.getInstance().openUserFans(app, "1002");
        assertEquals("1002", expectStarted(UserFansActivity.class).getStringExtra("key_of_user_id_key"));
        AppRouter.Companion.getInstance().openUserBlack();
        // No user id was passed to openUserBlack, so the 1001 here comes from the user logged in
        // at the start of the test.
        assertEquals("1001", expectStarted(UserBlackActivity.class).getStringExtra("key_of_user_id_key"));
        AppRouter.Companion.getInstance().openMyMessage();
        expectStarted(MessageActivity.class);
        DataMap passage = new DataMap();
        passage.getObjectMap().put("action_item_passage_id", "p1");
        passage.getObjectMap().put("action_item_passage_type", "3");
        MainNavigator.Companion.getInstance().openPassageDetail(passage);
        // The type goes in as the string "3" and comes out as the int 3, so the route converts it
        // on the way.
        assertEquals(3, expectStarted(DynamicDetailActivity.class).getIntExtra("action_item_passage_type", 0));

        // component_my
        CCResult my = CC.obtainBuilder("component_my").setActionName("action_my_fragment").build().call();
        assertTrue(my.<Object>getDataItem("action_item_my_fragment") instanceof MyFragment);
        // openUserCenter and openSignIn are called through the home Navigator, yet both must land
        // on my-area pages.
        Navigator.getInstance().openUserCenter();
        expectStarted(UserCenterActivity.class);
        Navigator.getInstance().openSignIn();
        expectStarted(SignInActivity.class);
    }

    @Test
    public void anUnknownActionAnswersWithAnError() {
        // component_my does not answer action_nothing, so the call must return a result that
        // reports failure instead of throwing.
        CCResult r = CC.obtainBuilder("component_my").setActionName("action_nothing").build().call();
        assertTrue(!r.isSuccess());
    }
}
