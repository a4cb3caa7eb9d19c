/*
 * Drives LoginActivity through SMS code login, either started by a CC check-login call or by
 * another screen. The phone is entered and a code requested. The code is read back from the test
 * server and typed in, and the screen finishing marks a successful login. The helper
 * loginOnStartedScreen is shared with other tests that reach login through routing. The tests
 * check that a successful login saves the user, answers the CC caller, posts the login event and
 * registers the push client id. A short phone number sends no code, and a wrong code leaves the
 * user logged out on the same screen.
 */
package com.cybetix.witty.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.CacheMemoryUtils;
import com.cybetix.witty.R;
import com.cybetix.witty.TestServer;
import com.cybetix.witty.base.entity.User;
import com.cybetix.witty.login.ui.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** LoginActivity started by CC component_login/action_check_login, SMS code login against the server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Seed phone whose user the server returns as 1002.
     */
    private static final String PHONE = "13800000002";

    @Before
    public void setUp() {
        TestServer.pointAppAtServer();
        // The check-login call starts LoginActivity only when no user is logged in.
        User.Companion.clearLoginInfo();
    }

    /**
     * Starts LoginActivity through the CC check-login action, asserts that the intent carries a
     * callId, and builds the activity from that intent; the result reference receives the CC
     * answer when it comes.
     */
    private LoginActivity startFromCC(AtomicReference<CCResult> result) {
        CC.obtainBuilder("component_login").setActionName("action_check_login").build()
                .callAsync((cc, r) -> result.set(r));
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertNotNull(intent.getStringExtra("callId"));
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Completes the SMS login on the LoginActivity a caller has just started, for the seed user of phone. */
    public static LoginActivity loginOnStartedScreen(String phone) {
        // The caller must already have started LoginActivity; this pops that intent, and fails if
        // the next started activity is anything else.
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_phone_num)).setText(phone);
        login.findViewById(R.id.btn_sms_code).performClick();
        // The code field becomes visible only after the code request succeeds, so it marks the
        // point where the server has issued a code.
        TestServer.idleUntil(() -> login.findViewById(R.id.et_sms_code).getVisibility() == View.VISIBLE);
        String code = TestServer.server().api().smsCode(phone);
        // The server issues four-character codes; typing all four submits the login without any
        // button press.
        assertEquals(4, code.length());
        ((EditText) login.findViewById(R.id.et_sms_code)).setText(code);
        // The activity finishes only on a successful login.
        TestServer.idleUntil(login::isFinishing);
        return login;
    }

    @Test
    public void smsCodeLoginSavesUserAndAnswersTheCaller() {
        AtomicReference<CCResult> result = new AtomicReference<>();
        AtomicReference<Boolean> loginEvent = new AtomicReference<>(false);
        RxBus.getDefault().subscribe(this, "event_login", new RxBus.Callback<String>() {
            @Override
            public void onEvent(String s) {
                loginEvent.set(true);
            }
        });
        // Puts a push client id in the memory cache before login, so the push registration after
        // login has an id to send.
        CacheMemoryUtils.getInstance().put("key_push_client_id", "cid-login-test");
        // Snapshot of the server's event counter, compared below to see that the push registration
        // arrived.
        int eventsBefore = TestServer.server().api().counts().get("events");

        CC.obtainBuilder("component_login").setActionName("action_check_login").build()
                .callAsync((cc, r) -> result.set(r));
        loginOnStartedScreen(PHONE);
        assertTrue(User.Companion.isLogin());
        assertEquals("1002", User.Companion.getInstance().getUserId());
        assertTrue(result.get().isSuccess());
        assertTrue(loginEvent.get());
        // pushLogin registered the client id with the server
        TestServer.idleUntil(() -> TestServer.server().api().counts().get("events") > eventsBefore);
        RxBus.getDefault().unregister(this);
    }

    @Test
    public void badPhoneNumberSendsNoCode() {
        LoginActivity login = startFromCC(new AtomicReference<>());
        ((EditText) login.findViewById(R.id.et_phone_num)).setText("1380000");
        login.findViewById(R.id.btn_sms_code).performClick();
        assertNull(TestServer.server().api().smsCode("1380000"));
        assertTrue(login.findViewById(R.id.layout_phone).isShown());
    }

    @Test
    public void wrongCodeKeepsTheUserLoggedOut() {
        LoginActivity login = startFromCC(new AtomicReference<>());
        ((EditText) login.findViewById(R.id.et_phone_num)).setText("13800000003");
        login.findViewById(R.id.btn_sms_code).performClick();
        TestServer.idleUntil(() -> login.findViewById(R.id.et_sms_code).getVisibility() == View.VISIBLE);
        String code = TestServer.server().api().smsCode("13800000003");
        // Picks a code that is sure to differ from the issued one: 0000, or 1111 if 0000 was
        // issued.
        String wrong = code.equals("0000") ? "1111" : "0000";
        ((EditText) login.findViewById(R.id.et_sms_code)).setText(wrong);
        // With no positive condition to wait for, the main looper is idled twenty times with 50 ms
        // sleeps, about one second, so the server's rejection has time to arrive before the
        // asserts.
        for (int i = 0; i < 20; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        assertFalse(User.Companion.isLogin());
        assertFalse(login.isFinishing());
    }
}
