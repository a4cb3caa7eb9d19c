/*
 * Drives MainActivity's home tab under Robolectric and checks several behaviours: the feed pager,
 * refresh, navigation to search and sign-in, upload progress driven by RxBus events, the lottery
 * countdown for a logged-in user, and the mobile-data tip. setUp logs out and grants permissions
 * before every test. startHome builds the activity and keeps it in the static main field, so
 * tearDown here and in SearchTest can unregister its bus subscriptions. Other test classes reuse
 * the static helpers startHome, release, home, loadedFeed, feed and feedList, so their signatures
 * matter beyond this file.
 */
package com.cybetix.witty.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.rxbus.RxBus;
import com.cybetix.witty.TestServer;
import com.cybetix.witty.base.entity.User;
import com.cybetix.witty.home.ui.HomeFragment;
import com.cybetix.witty.home.ui.list.adapter.JokeAdapter;
import com.cybetix.witty.home.ui.list.fragment.RecommendFragment;
import com.cybetix.witty.home.ui.search.SearchActivity;
import com.cybetix.witty.login.ui.LoginActivity;
import com.cybetix.witty.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HomeFragment in MainActivity's home tab, reached through CC component_home/action_home_fragment. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        // Runs before any activity is built, so the app is configured before the home screen
        // starts loading.
        TestServer.pointAppAtServer();
        // Every test starts logged out; the sign-in test relies on this to be sent to
        // LoginActivity.
        User.Companion.clearLoginInfo();
        Application app = RuntimeEnvironment.getApplication();
        // Granted through the shadow application, so the screens' permission checks see these
        // permissions as already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * Static so tearDown here and SearchTest's tearDown can release the activity the last
     * startHome built; it keeps a previous test's activity until startHome runs again.
     */
    static MainActivity main;

    /** Starts MainActivity as the launcher path does and returns its home tab's fragment. */
    static HomeFragment startHome() {
        // setup() drives the activity through create, start, resume and visible, so the home
        // fragment can be added before the looper is idled.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment and its view may appear only after setup returns, so the looper runs until
        // both exist; home is called again each time because it rescans the fragment list.
        TestServer.idleUntil(() -> home(main) != null && home(main).getView() != null);
        return home(main);
    }

    /** Drops the bus subscriptions of a test's screens, which a later test's events would otherwise reach. */
    static void release(android.support.v4.app.FragmentActivity a) {
        // Null when nothing was built yet, for example when main is read before any startHome
        // call.
        if (a == null) return;
        // the shared 4G confirm dialog would stay "showing" into the next test
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) d.dismiss();
        // Unregisters the activity itself, then walks its fragment tree, so subscribers at any
        // depth are dropped.
        RxBus.getDefault().unregister(a);
        release(a.getSupportFragmentManager());
    }

    /**
     * Depth first over every fragment the manager holds and their child managers, so fragments
     * nested inside other fragments are unregistered too.
     */
    static void release(android.support.v4.app.FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            RxBus.getDefault().unregister(f);
            release(f.getChildFragmentManager());
        }
    }

    @After
    public void tearDown() {
        // Only main is released here; a test that builds other activities must release them
        // itself, as SearchTest does for its search screen.
        release(main);
    }

    /**
     * Returns the first HomeFragment among the activity's top-level fragments, or null while none
     * is added; nested fragments are not searched.
     */
    static HomeFragment home(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) return (HomeFragment) f;
        }
        return null;
    }

    /** The feed list's adapter inside a tab's view, once it holds posts. */
    static JokeAdapter loadedFeed(Fragment tab) {
        // Waits until the tab's view exists, contains a feed list, and that list's adapter holds
        // at least one post.
        TestServer.idleUntil(() -> feed(tab.getView()) != null && feed(tab.getView()).getData().size() > 0);
        return feed(tab.getView());
    }

    static JokeAdapter feed(View v) {
        RecyclerView rv = feedList(v);
        // The cast holds because feedList only returns lists whose adapter is a JokeAdapter.
        return rv == null ? null : (JokeAdapter) rv.getAdapter();
    }

    /**
     * A null view or a leaf view without a match gives null, so callers can pass a tab's view
     * before it has been created.
     */
    static RecyclerView feedList(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof JokeAdapter) {
            return (RecyclerView) v;
        }
        // Children are searched in index order, so if there are several feed lists the one
        // earliest in the tree wins.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView rv = feedList(((ViewGroup) v).getChildAt(i));
                if (rv != null) return rv;
            }
        }
        return null;
    }

    @Test
    public void homeTabShowsFourFeedsWithRecommendFirst() {
        HomeFragment home = startHome();
        ViewPager pager = home.getView().findViewById(R.id.viewPager);
        // Four pages, and the pager starts on index 1 rather than 0, which is the recommend page
        // checked next.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("推荐", pager.getAdapter().getPageTitle(1));
        // instantiateItem is used to get the fragment the adapter supplies for page 1.
        Fragment recommend = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        assertTrue(recommend instanceof RecommendFragment);
        assertTrue(loadedFeed(recommend).getData().size() > 0);

        home.getView().findViewById(R.id.iv_refresh).performClick();
        // The check only needs a non-empty list, so it passes whether the refresh replaced the
        // earlier posts or kept them.
        TestServer.idleUntil(() -> feed(recommend.getView()).getData().size() > 0);

        Application app = RuntimeEnvironment.getApplication();
        home.getView().findViewById(R.id.iv_search).performClick();
        // getNextStartedActivity takes the earliest recorded start not yet taken, which here is
        // the search screen's intent.
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
    }

    @Test
    public void signInIconAsksALoggedOutUserToLogIn() {
        HomeFragment home = startHome();
        home.getView().findViewById(R.id.iv_sign_in).performClick();
        Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void uploadProgressShowsAndResets() {
        HomeFragment home = startHome();
        View bar = home.getView().findViewById(R.id.ll_progress);
        TextView tips = home.getView().findViewById(R.id.tv_progress_tips);
        RxBus.getDefault().post("", "publish_progress_show");
        RxBus.getDefault().post(50, "publish_progress_up");
        // The bar must become visible and the tip text must contain the posted value 50 followed
        // by a percent sign.
        TestServer.idleUntil(() -> bar.getVisibility() == View.VISIBLE && tips.getText().toString().contains("50%"));
        RxBus.getDefault().post("", "publish_progress_hide");
        TestServer.idleUntil(() -> bar.getVisibility() != View.VISIBLE);
        // After the hide event the tip text is back at its zero-percent form, so the next upload's
        // progress starts from 0.
        assertEquals("已完成 (0%)", tips.getText().toString());
    }

    @Test
    public void loggedInUserSeesTheLotteryCountdown() {
        HomeFragment home = startHome();
        // log the seed user in through the sign-in icon's login path
        home.getView().findViewById(R.id.iv_sign_in).performClick();
        // Completes the login on the screen the sign-in click started, using LoginTest's helper
        // with a seed account.
        com.cybetix.witty.login.LoginTest.loginOnStartedScreen("13800000002");
        // The activity is not cycled around the login, so the fragment's resume step is run by
        // hand before the lottery views are checked.
        home.onResume();
        TextView countdown = home.getView().findViewById(R.id.tv_lottery);
        TestServer.idleUntil(() -> home.getView().findViewById(R.id.btn_text_lottery).getVisibility() == View.VISIBLE);
        // Accepts a countdown such as 5:07 or 12:05:09: digits, a colon and two digits, optionally
        // followed by one more colon and two digits.
        assertTrue(countdown.getText().toString().matches("\\d+:\\d\\d(:\\d\\d)?"));
        home.getView().findViewById(R.id.layout_lottery).performClick();
        Intent web = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The web intent's URL ends with the logged-in seed user's id, 1002, as the userId query
        // parameter.
        assertTrue(web.getStringExtra("intent_url").endsWith("?userId=1002"));
        RxBus.getDefault().post("", "event_logout");
        // After the logout event the plain lottery button shows again, so the lottery views follow
        // the login state as events arrive.
        TestServer.idleUntil(() -> home.getView().findViewById(R.id.btn_lottery).getVisibility() == View.VISIBLE);
    }

    @Test
    public void mobileDataShowsTheNoWifiTipOnlyOnTheFollowAndRecommendTabs() {
        HomeFragment home = startHome();
        Application app = RuntimeEnvironment.getApplication();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected mobile one, so the next connectivity broadcast is
        // handled as mobile data.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_MOBILE, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        View tip = home.getView().findViewById(R.id.tv_no_wifi_tips);
        ViewPager pager = home.getView().findViewById(R.id.viewPager);
        pager.setCurrentItem(3);
        // The broadcast is sent after the page switch, and the looper is idled so the receiver has
        // run before the assertion.
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // On page 3 the tip stays hidden even on mobile data.
        assertEquals(View.GONE, tip.getVisibility());
        pager.setCurrentItem(1);
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Back on page 1 the same broadcast shows the tip, so the tip's visibility depends on the
        // current page.
        assertEquals(View.VISIBLE, tip.getVisibility());
    }
}
