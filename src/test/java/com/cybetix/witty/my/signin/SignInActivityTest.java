/*
 * Robolectric tests of the sign-in page, run against TestServer. setUp logs in a seeded user and
 * asks Navigator to open sign-in. It then checks that the started intent names SignInActivity,
 * builds the activity from that same intent, and idles until both lists hold their adapters, which
 * happens only once the page's data is in. Each test reads row labels through text(). Because
 * answers arrive later, each test waits with TestServer.idleUntil for a label to change before it
 * asserts. All four fields are set again in setUp before every test.
 */
package com.cybetix.witty.my.signin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.blankj.rxbus.RxBus;
import com.cybetix.witty.R;
import com.cybetix.witty.TestServer;
import com.cybetix.witty.home.router.Navigator;
import com.cybetix.witty.my.MyTestKit;
import com.cybetix.witty.my.ui.signin.GarageActivity;
import com.cybetix.witty.my.ui.signin.MarketActivity;
import com.cybetix.witty.my.ui.signin.SignInActivity;
import com.cybetix.witty.my.ui.signin.SignInRuleActivity;
import com.cybetix.witty.my.ui.signin.adapter.SignInAdapter;
import com.cybetix.witty.my.ui.signin.adapter.TaskAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home sign-in icon (CC component_my/action_to_sign_in) opens SignInActivity for the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {
    private SignInActivity activity;
    /**
     * Looked up once in setUp: days holds the seven sign-in days, tasks the task rows, and gold
     * shows the user's total.
     */
    private RecyclerView days;
    private RecyclerView tasks;
    private TextView gold;

    @Before
    public void setUp() {
        TestServer.pointAppAtServer();
        MyTestKit.logIn("13800000002"); // 1002: nothing signed, 30 gold
        Navigator.getInstance().openSignIn();
        // getNextStartedActivity removes the intent from the application's queue, so it can be
        // read only once. The assertion stops the test here if the last start was not
        // SignInActivity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views exist for the
        // lookups that follow.
        activity = Robolectric.buildActivity(SignInActivity.class, next).setup().get();
        days = activity.findViewById(R.id.recyclerView_sign_in);
        tasks = activity.findViewById(R.id.recyclerView_task);
        gold = activity.findViewById(R.id.tv_gold);
        // Both instanceof checks must pass before any test reads rows or casts the adapters, so
        // every test starts with filled lists.
        TestServer.idleUntil(() -> days.getAdapter() instanceof SignInAdapter && tasks.getAdapter() instanceof TaskAdapter);
    }

    /**
     * Reads the label with view id inside row position of list. That view must be a TextView, or
     * the cast throws ClassCastException.
     */
    private String text(RecyclerView list, int position, int id) {
        return ((TextView) MyTestKit.row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void signsTodayAndClaimsTheSignInTask() {
        // Seven days are listed, day 1 is due, and the total starts at 30.
        assertEquals(7, ((SignInAdapter) days.getAdapter()).getData().size());
        assertEquals("点击签到", text(days, 0, R.id.item_sign_in_state));
        assertEquals("30", gold.getText().toString());
        // Records every text set on the gold label from here on, so the check below counts updates
        // rather than only the final value.
        java.util.List<String> shown = new java.util.ArrayList<>();
        gold.addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
            public void onTextChanged(CharSequence s, int a, int b, int c) { }
            public void afterTextChanged(android.text.Editable s) { shown.add(s.toString()); }
        });
        // Tapping row 0, the due day, starts the sign-in, and its answer comes back
        // asynchronously, hence the wait.
        MyTestKit.tap(days, 0, 0);
        TestServer.idleUntil(() -> "已签到".equals(text(days, 0, R.id.item_sign_in_state)));
        // Two entries of 35 mean the label was rewritten twice with the same total: 30 + 5 = 35.
        // Had the reward been added twice, the second entry would be 40.
        assertEquals(java.util.Arrays.asList("35", "35"), shown); // day 1 of the seeded rewards, added once
        // the task list is refetched on pull-to-refresh; the sign-in task can now be claimed
        ((SmartRefreshLayout) activity.findViewById(R.id.refreshLayout)).autoRefresh();
        // Row 0 of the task list is the sign-in task, and its button reads 领取 once the refetched
        // list has arrived.
        TestServer.idleUntil(() -> "领取".equals(text(tasks, 0, R.id.item_task_state)));
        MyTestKit.tap(tasks, 0, R.id.item_task_state);
        TestServer.idleUntil(() -> "已完成".equals(text(tasks, 0, R.id.item_task_state)));
        // Claiming the task adds 5 more: 35 + 5 = 40.
        assertEquals("40", gold.getText().toString());
    }

    @Test
    public void linksOpenTheMarketGarageAndRules() {
        // The three links are clicked in this order: market, vehicle icon, sign-in details.
        activity.findViewById(R.id.tv_market).performClick();
        activity.findViewById(R.id.iv_vehicle).performClick();
        activity.findViewById(R.id.ll_sign_in_details).performClick();
        // getNextStartedActivity hands back the latest start first, so the pages are checked in
        // reverse click order: rules, garage, market. A start that never happened gives null, and
        // getComponent then throws.
        for (Class<?> page : new Class<?>[]{SignInRuleActivity.class, GarageActivity.class, MarketActivity.class} /* newest first */) {
            assertEquals(page.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aDayNotDueAndAnUnfinishedTaskSendNoRequest() {
        // A one-element array lets the anonymous callback store a value that the test thread
        // reads. It stays null until something is posted on from_sign_in_to_home.
        final String[] toHome = new String[1];
        RxBus.getDefault().subscribe(this, "from_sign_in_to_home", new RxBus.Callback<String>() {
            @Override
            public void onEvent(String s) {
                toHome[0] = s;
            }
        });
        // The total before both taps, compared at the end to show that neither tap changed it.
        String before = gold.getText().toString();
        MyTestKit.tap(days, 6, 0); // day 7 waits
        // Day 7 keeps its plain label, so the tap did not sign it.
        assertEquals("7天", text(days, 6, R.id.item_sign_in_state));
        assertEquals("去完成", text(tasks, 1, R.id.item_task_state)); // nothing published yet
        // Tapping an unfinished task's button posts on from_sign_in_to_home, which the wait below
        // relies on.
        MyTestKit.tap(tasks, 1, R.id.item_task_state);
        // Waiting for that event also proves the tap was handled before gold is compared.
        TestServer.idleUntil(() -> toHome[0] != null);
        assertEquals(before, gold.getText().toString());
        // Drops this test's subscription, so later posts on the bus no longer write into this
        // array.
        RxBus.getDefault().unregister(this);
    }
}
