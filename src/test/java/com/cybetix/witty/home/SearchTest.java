/*
 * Opens SearchActivity through the home screen's search icon and checks four behaviours. Typing
 * fills the user page, and switching pages fills the post page. A blank keyword empties and hides
 * the list. Liking a found post first requires login. openSearch reuses HomeTest.startHome, so
 * both HomeTest.main and the search activity have bus subscriptions that tearDown drops. The list
 * helper reads each page's adapter and gives null until that page's view exists, which the
 * idleUntil polls rely on.
 */
package com.cybetix.witty.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybetix.witty.TestServer;
import com.cybetix.witty.base.entity.User;
import com.cybetix.witty.home.ui.HomeFragment;
import com.cybetix.witty.home.ui.list.entity.Joke;
import com.cybetix.witty.home.ui.search.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SearchActivity from the home screen's search icon; users and posts against the server. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() {
        TestServer.pointAppAtServer();
        User.Companion.clearLoginInfo();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * Static so tearDown can release the screen openSearch built; it keeps the previous test's
     * activity until openSearch runs again.
     */
    private static SearchActivity search;

    @After
    public void tearDown() {
        // Both screens are released, since each registers its own bus subscriptions.
        HomeTest.release(HomeTest.main);
        HomeTest.release(search);
    }

    private static SearchActivity openSearch() {
        HomeFragment home = HomeTest.startHome();
        home.getView().findViewById(R.id.iv_search).performClick();
        Intent i = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The intent the icon started is passed to buildActivity, so the search screen gets the
        // extras the home screen put on it.
        search = Robolectric.buildActivity(SearchActivity.class, i).setup().get();
        return search;
    }

    /**
     * Returns the adapter of a result page, or null while the page fragment has no view or no
     * recyclerView list; callers poll it inside idleUntil until it is non-null.
     */
    private static BaseQuickAdapter<?, ?> list(SearchActivity a, int tab) {
        ViewPager pager = a.findViewById(R.id.viewPager);
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
        RecyclerView rv = f.getView() == null ? null : f.getView().findViewById(R.id.recyclerView);
        return rv == null ? null : (BaseQuickAdapter<?, ?>) rv.getAdapter();
    }

    @Test
    public void typingSearchesUsersThenPostsOnTabSwitch() {
        SearchActivity a = openSearch();
        ((EditText) a.findViewById(R.id.et_search)).setText("图");
        // Setting the text alone starts the search; no submit action is performed.
        TestServer.idleUntil(() -> list(a, 0) != null && list(a, 0).getData().size() > 0);
        assertEquals("1002", ((User) list(a, 0).getData().get(0)).getUserId());
        RecyclerView users = ((Fragment) ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter()
                .instantiateItem(a.findViewById(R.id.viewPager), 0)).getView().findViewById(R.id.recyclerView);
        // The list is measured and laid out by hand at 1080 by 2000 pixels so RecyclerView creates
        // its child views; without layout getChildAt(0) would be null.
        users.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        users.layout(0, 0, 1080, 2000);
        users.getChildAt(0).performClick();
        Intent home = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Tapping the first row starts a screen whose intent carries the tapped User under
        // key_of_user.
        assertEquals("1002", ((User) home.getSerializableExtra("key_of_user")).getUserId());
        ((EditText) a.findViewById(R.id.et_search)).setText("1003"); // an ID finds its user too
        // The wait needs exactly one result and that it be 1003, so a list still showing the
        // earlier keyword's users does not pass.
        TestServer.idleUntil(() -> list(a, 0).getData().size() == 1 && "1003".equals(((User) list(a, 0).getData().get(0)).getUserId()));

        ((EditText) a.findViewById(R.id.et_search)).setText("老师");
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The keyword was set before the switch to page 1, so the post page must search with the
        // current keyword when it becomes current.
        TestServer.idleUntil(() -> list(a, 1) != null && list(a, 1).getData().size() > 0);
        assertEquals(1, list(a, 1).getData().size());
    }

    @Test
    public void emptyKeywordHidesTheListWithoutAsking() {
        SearchActivity a = openSearch();
        EditText et = a.findViewById(R.id.et_search);
        et.setText("图");
        TestServer.idleUntil(() -> list(a, 0) != null && list(a, 0).getData().size() > 0);
        et.setText("  ");
        // A whitespace-only keyword counts as empty: the list is cleared, and its RecyclerView is
        // hidden, as asserted below.
        TestServer.idleUntil(() -> list(a, 0).getData().isEmpty());
        ViewPager pager = a.findViewById(R.id.viewPager);
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        assertTrue(f.getView().findViewById(R.id.recyclerView).getVisibility() != View.VISIBLE);
    }

    @Test
    public void likingAFoundPostAsksForLoginThenReachesTheServer() {
        SearchActivity a = openSearch();
        EditText et = a.findViewById(R.id.et_search);
        ViewPager pager = a.findViewById(R.id.viewPager);
        // Here the page switch comes before the typing, the reverse of the first test, so the post
        // page must react to text changes while it is already current.
        pager.setCurrentItem(1);
        et.setText("老师");
        TestServer.idleUntil(() -> list(a, 1) != null && list(a, 1).getData().size() == 1);
        RecyclerView rv = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView().findViewById(R.id.recyclerView);
        // Laid out by hand so the adapter has bound a view for position 0; otherwise
        // getViewByPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        // The first like tap while logged out starts the login screen, which loginOnStartedScreen
        // then completes.
        list(a, 1).getViewByPosition(0, R.id.ll_like).performClick();
        com.cybetix.witty.login.LoginTest.loginOnStartedScreen("13800000013"); // a phone no other test sends codes to
        // The second tap, now logged in, is sent as a real like.
        list(a, 1).getViewByPosition(0, R.id.ll_like).performClick();
        Joke found = (Joke) list(a, 1).getData().get(0);
        assertEquals("1", found.getThumbStatus());
        // The status is cleared locally, and the keyword is changed and restored, which triggers a
        // new search.
        found.setThumbStatus("");
        et.setText("老");
        et.setText("老师");
        // The wait passes only when the reloaded post carries status 1 again, showing the server
        // stored the like and not just the adapter.
        TestServer.idleUntil(() -> "1".equals(((Joke) list(a, 1).getData().get(0)).getThumbStatus()));
    }
}
