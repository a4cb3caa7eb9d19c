/*
 * Builds MainActivity, switches it to the my tab, and checks what MyFragment shows when logged in
 * and when logged out. setUp clears the saved login, so each test starts logged out, and the
 * logged-in test logs in itself before opening the tab. openMyTab waits on visible results rather
 * than on time: first the unread count when logged in, then the fragment's views being present.
 * nextStarted skips the pages MainActivity starts on its own, so a test can find the one page its
 * click should open.
 */
package com.cybetix.witty.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cybetix.witty.R;
import com.cybetix.witty.TestServer;
import com.cybetix.witty.base.entity.User;
import com.cybetix.witty.base.manager.AppPrefs;
import com.cybetix.witty.home.ui.message.MessageActivity;
import com.cybetix.witty.login.LoginTest;
import com.cybetix.witty.login.ui.LoginActivity;
import com.cybetix.witty.my.b.AppRouter;
import com.cybetix.witty.my.ui.setting.SettingActivity;
import com.cybetix.witty.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MyFragment from CC component_my/action_my_fragment in MainActivity's my tab. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    @Before
    public void setUp() {
        TestServer.pointAppAtServer();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        User.Companion.clearLoginInfo();
    }

    private static MainActivity openMyTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The unread-count wait applies only to a logged-in start; the logged-out test goes
        // straight to the tab.
        if (User.Companion.isLogin()) {
            // MainActivity's unread query, which the my page's red dot reads
            TestServer.idleUntil(() -> AppPrefs.getInstance().getMessageNum() > 0);
        }
        // Clicking the bottom navigation item brings in the fragment. tv_user_name is found only
        // once the fragment's layout is in the activity, which is what the next wait checks.
        main.findViewById(R.id.navigation_my).performClick();
        TestServer.idleUntil(() -> main.findViewById(R.id.tv_user_name) != null);
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The next started page that is not one of the pages MainActivity opens by itself. */
    private static Intent nextStarted(Class<?> page) {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        do {
            // Drains the queue until it finds a start for the wanted class, dropping every earlier
            // start. When the queue runs out without a match, the method returns null.
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && !page.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    @Test
    public void loggedInUserSeesProfileStatisticsAndLotteryCountdown() {
        AppRouter.Companion.getInstance().checkLogin();
        LoginTest.loginOnStartedScreen("13800000001");
        MainActivity main = openMyTab();
        // Both counts must read 1 before the name and signature are checked, because they fill in
        // asynchronously after the tab opens.
        TestServer.idleUntil(() -> "1".equals(text(main, R.id.tv_fans)) && "1".equals(text(main, R.id.tv_attention)));
        assertEquals("段子手老王", text(main, R.id.tv_user_name));
        assertEquals("每天一个笑话", text(main, R.id.tv_user_sign));
        // the seed's last draw was 30 minutes ago, so the 2-hour countdown runs
        TestServer.idleUntil(() -> main.findViewById(R.id.tv_unlocking).getVisibility() == View.VISIBLE);
        // While the countdown is visible, the receive layout must stay hidden.
        assertEquals(View.GONE, main.findViewById(R.id.layout_receive).getVisibility());

        // the unread messages show the red dot until the messages page is opened
        assertEquals(View.VISIBLE, main.findViewById(R.id.red_point).getVisibility());
        // Opening messages must clear the unread state: the red dot goes away and AppPrefs then
        // reads 0.
        main.findViewById(R.id.layout_my_message).performClick();
        assertEquals(MessageActivity.class.getName(), nextStarted(MessageActivity.class).getComponent().getClassName());
        TestServer.idleUntil(() -> main.findViewById(R.id.red_point).getVisibility() == View.GONE);
        assertEquals(0, AppPrefs.getInstance().getMessageNum());

        main.findViewById(R.id.layout_setting).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted(SettingActivity.class).getComponent().getClassName());
    }

    @Test
    public void loggedOutHeaderAsksForLoginFromTheMyPage() {
        MainActivity main = openMyTab();
        assertEquals("0", text(main, R.id.tv_fans));
        // Tapping the header while logged out must start LoginActivity, carrying "1000" as a
        // string under action_item_login_enum.
        main.findViewById(R.id.layout_user_info).performClick();
        Intent login = nextStarted(LoginActivity.class);
        assertEquals("1000", login.getStringExtra("action_item_login_enum"));
    }
}
