/*
 * Opens SettingActivity through AppRouter.openSetting and checks logout, the two autoplay
 * switches, cache clearing, and the rows that start other pages. open builds the activity from the
 * intent the router queued. setUp clears the saved login, so the second test sees the logged-out
 * page, while the first test logs in through LoginTest before opening settings. The logout test
 * listens on RxBus for event_logout and unregisters at the end, so no callback outlives the test.
 */
package com.cybetix.witty.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.rxbus.RxBus;
import com.cybetix.witty.R;
import com.cybetix.witty.TestServer;
import com.cybetix.witty.base.entity.User;
import com.cybetix.witty.base.manager.AppPrefs;
import com.cybetix.witty.login.LoginTest;
import com.cybetix.witty.login.ui.LoginActivity;
import com.cybetix.witty.my.b.AppRouter;
import com.cybetix.witty.my.ui.setting.AboutActivity;
import com.cybetix.witty.my.ui.setting.SettingActivity;
import com.cybetix.witty.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

/** SettingActivity as MyFragment opens it through AppRouter.openSetting. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Before
    public void setUp() {
        TestServer.pointAppAtServer();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        User.Companion.clearLoginInfo();
    }

    private static SettingActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.Companion.getInstance().openSetting(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    @Test
    public void logoutClearsTheUserAndReturnsToTheMyTab() {
        // Logged out, checkLogin starts the login page, and loginOnStartedScreen completes the
        // login there, so the two calls must stay in this order.
        AppRouter.Companion.getInstance().checkLogin();
        LoginTest.loginOnStartedScreen("13800000001");
        AtomicReference<Boolean> loggedOut = new AtomicReference<>(false);
        RxBus.getDefault().subscribe(this, "event_logout", new RxBus.Callback<String>() {
            @Override
            public void onEvent(String s) {
                loggedOut.set(true);
            }
        });
        SettingActivity setting = open();
        setting.findViewById(R.id.logout).performClick();
        // The dialog is read immediately after the logout click, so the latest dialog is the
        // logout confirmation.
        Dialog confirm = ShadowDialog.getLatestDialog();
        // "确定" sits on the dialog's cancel slot
        confirm.findViewById(R.id.cancel).performClick();
        // Logout finishes asynchronously, so the event flag is checked only once the user is no
        // longer logged in.
        TestServer.idleUntil(() -> !User.Companion.isLogin());
        assertTrue(loggedOut.get());
        // The next started page must be MainActivity with current_tab 300, the same tab value the
        // component test sends through openTab.
        Intent main = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(300, main.getIntExtra("current_tab", 0));
        RxBus.getDefault().unregister(this);
    }

    @Test
    public void loggedOutPageHidesLogoutAndKeepsTheSwitchesAndCache() throws IOException {
        SettingActivity setting = open();
        // On the logged-out page, the logout row is gone.
        assertEquals(View.GONE, setting.findViewById(R.id.logout).getVisibility());

        // Each switch is checked as a flip of whatever value the preference held before the click,
        // so the test does not depend on what earlier runs left behind.
        boolean wifi = AppPrefs.getInstance().isWifiAutoVideoPlay();
        setting.findViewById(R.id.wifi_switch_button).performClick();
        assertEquals(!wifi, AppPrefs.getInstance().isWifiAutoVideoPlay());
        boolean mobile = AppPrefs.getInstance().isMobileAutoVideoPlay();
        setting.findViewById(R.id.switch_button).performClick();
        assertEquals(!mobile, AppPrefs.getInstance().isMobileAutoVideoPlay());

        // A 4096-byte file in the cache directory gives the clear action something to delete, and
        // the file disappearing is the sign that the clear has run.
        File junk = new File(setting.getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[4096]);
        }
        setting.findViewById(R.id.layout_clear_cache).performClick();
        TestServer.idleUntil(() -> !junk.exists());
        // After clearing, the cache size label must be filled again rather than left empty.
        assertFalse(((TextView) setting.findViewById(R.id.tv_cache)).getText().toString().isEmpty());

        // logged out, the blacklist row asks for login first
        setting.findViewById(R.id.layout_user_black_list).performClick();
        // Each row click is followed by exactly one read of the started queue, so the assertions
        // follow click order.
        assertEquals(LoginActivity.class.getName(),
                shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        setting.findViewById(R.id.layout_about_app).performClick();
        assertEquals(AboutActivity.class.getName(),
                shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
