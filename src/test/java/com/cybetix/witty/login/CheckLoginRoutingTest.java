/*
 * Checks routing after a forced login for the home and my check-login entry points. Login is
 * cleared before each test, so each call first starts LoginActivity.
 * LoginTest.loginOnStartedScreen completes that login and consumes its intent. The next started
 * intent is then the screen chosen by the intent type. Types 503 and 201 lead to the new user's
 * follow list and user home. Type 502 opens the user centre, while type 999 opens nothing but
 * still answers the CC caller with success.
 */
package com.cybetix.witty.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.cybetix.witty.TestServer;
import com.cybetix.witty.base.core.DataMap;
import com.cybetix.witty.base.entity.User;
import com.cybetix.witty.home.ui.user.UserFollowActivity;
import com.cybetix.witty.home.ui.userhome.UserHomeActivity;
import com.cybetix.witty.my.b.AppRouter;
import com.cybetix.witty.my.ui.usercenter.UserCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** Login first, then routing by intent_type (component_home_check_login, component_my_check_login). */
@RunWith(RobolectricTestRunner.class)
public class CheckLoginRoutingTest {

    @Before
    public void setUp() {
        TestServer.pointAppAtServer();
        // With no logged-in user, every route below must pass through the login screen first.
        User.Companion.clearLoginInfo();
    }

    /**
     * Pops the next started intent, or null when nothing else was started.
     */
    private static Intent nextStarted() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void homeCheckLoginOpensTheFollowListOfTheNewUser() {
        // Type 503 with no extra data routes to the follow list of whoever has just logged in.
        AppRouter.Companion.getInstance().openHomeWithLoginCheck(503, null);
        // This consumes the LoginActivity intent, so the next intent popped is the routed screen.
        LoginTest.loginOnStartedScreen("13800000001");
        Intent follow = nextStarted();
        assertEquals(UserFollowActivity.class.getName(), follow.getComponent().getClassName());
        assertEquals("1001", follow.getStringExtra("key_of_user_id_key"));
    }

    @Test
    public void homeCheckLoginHandsThePositionToTheUserHome() {
        DataMap map = new DataMap();
        // Values placed in the DataMap's object map are carried through the login; this position
        // ends up in the position_of_user extra.
        map.getObjectMap().put("action_item_user_position", 2);
        AppRouter.Companion.getInstance().openHomeWithLoginCheck(201, map);
        LoginTest.loginOnStartedScreen("13800000001");
        Intent home = nextStarted();
        assertEquals(UserHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(2, home.getIntExtra("position_of_user", 0));
        assertEquals("1001", ((User) home.getSerializableExtra("key_of_user")).getUserId());
    }

    @Test
    public void myCheckLoginOpensTheUserCentreOnlyFor502() {
        AtomicReference<CCResult> result = new AtomicReference<>();
        // The async callback stores the CC result so it can be checked once login has finished.
        CC.obtainBuilder("component_my_check_login").addParam("intent_type", 502).build().callAsync((cc, r) -> result.set(r));
        LoginTest.loginOnStartedScreen("13800000001");
        assertEquals(UserCenterActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(result.get().isSuccess());

        // Login is cleared again so the second call also has to show the login screen.
        User.Companion.clearLoginInfo();
        AtomicReference<CCResult> other = new AtomicReference<>();
        CC.obtainBuilder("component_my_check_login").addParam("intent_type", 999).build().callAsync((cc, r) -> other.set(r));
        LoginTest.loginOnStartedScreen("13800000002");
        // Type 999 starts nothing after login, yet the CC call still succeeds.
        assertNull(nextStarted());
        assertTrue(other.get().isSuccess());
    }
}
