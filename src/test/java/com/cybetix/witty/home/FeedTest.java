/*
 * Drives the home feed as MainActivity shows it. HomeTest.startHome brings up the HomeFragment,
 * tab picks a page of its ViewPager, and laidOut gives a page's RecyclerView a fixed size so that
 * item views exist for clicks. Tests then click item views, wait on the server with
 * TestServer.idleUntil, and check adapter data, started intents and server counters. The started
 * activity is kept in HomeTest.main and shared across tests, so tearDown releases it after each
 * one. setUp logs out and grants phone, storage and camera permissions.
 */
package com.cybetix.witty.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.cybetix.witty.TestServer;
import com.cybetix.witty.base.entity.User;
import com.cybetix.witty.base.manager.AppPrefs;
import com.cybetix.witty.base.widget.imagebroswer.ImagePreview;
import com.cybetix.witty.base.widget.imagebroswer.view.ImagePreviewActivity;
import com.cybetix.witty.home.ui.list.entity.Joke;
import com.cybetix.witty.home.ui.HomeFragment;
import com.cybetix.witty.home.widget.PlaySettings;
import com.cybetix.witty.home.widget.video.CacheIjkVideoView;
import com.cybetix.witty.home.ui.detail.DynamicDetailActivity;
import com.cybetix.witty.home.ui.userhome.UserHomeActivity;
import com.cybetix.witty.home.ui.list.adapter.JokeAdapter;
import com.cybetix.witty.login.LoginTest;
import com.cybetix.witty.login.ui.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import uk.co.senab.photoview.PhotoView;

/** The feed lists and the image preview, in the home tab's pager as MainActivity shows them. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    private Application app;

    @Before
    public void setUp() {
        TestServer.pointAppAtServer();
        User.Companion.clearLoginInfo();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        HomeTest.release(HomeTest.main);
    }

    private static Fragment tab(HomeFragment home, int index) {
        ViewPager pager = home.getView().findViewById(R.id.viewPager);
        // Selecting the page first makes the pager create it; instantiateItem then returns the
        // fragment the adapter holds for that index.
        pager.setCurrentItem(index);
        return (Fragment) pager.getAdapter().instantiateItem(pager, index);
    }

    private static RecyclerView laidOut(Fragment tab) {
        RecyclerView rv = HomeTest.feedList(tab.getView());
        // Robolectric does no layout pass on its own; a size of 1080 by 4000 pixels binds enough
        // rows for getViewByPosition to return views.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    /**
     * Searching by id keeps the tests independent of item order, which reloads may change; -1
     * means the post is not in the list.
     */
    private static int indexOf(JokeAdapter a, String passageId) {
        for (int i = 0; i < a.getData().size(); i++) {
            if (passageId.equals(a.getData().get(i).getPassageId())) return i;
        }
        return -1;
    }

    @Test
    public void everyTabLoadsItsPostsAndTheListIsCachedOnPause() {
        HomeFragment home = HomeTest.startHome();
        // The recommend tab, at index 1, shows at least six posts.
        assertTrue(HomeTest.loadedFeed(tab(home, 1)).getData().size() >= 6);
        for (int t = 2; t <= 3; t++) {
            JokeAdapter a = HomeTest.loadedFeed(tab(home, t));
            // Tab 2 holds only passage type 3, and tab 3 only type 2.
            for (Joke j : a.getData()) assertEquals(t == 2 ? 3 : 2, (int) j.getPassageType());
        }
        // Pausing the recommend tab caches its list in AppPrefs under index 0.
        tab(home, 1).onPause();
        assertTrue(AppPrefs.getInstance().getJokeList(0).contains("2001"));
    }

    @Test
    public void anEmptyLaterPageEndsLoadMore() {
        HomeFragment home = HomeTest.startHome();
        JokeAdapter a = HomeTest.loadedFeed(tab(home, 3));
        laidOut(tab(home, 3)); // the footer comes into view and asks for page 2, which is empty
        TestServer.idleUntil(() -> a.getLoadMoreView().getLoadMoreStatus() == LoadMoreView.STATUS_END);
        // Idling a further half second checks that the END status holds rather than switching back
        // to loading.
        TestServer.idleFor(500);
        assertEquals(LoadMoreView.STATUS_END, a.getLoadMoreView().getLoadMoreStatus());
    }

    @Test
    public void likeAndFollowAskForLoginThenReachTheServer() {
        HomeFragment home = HomeTest.startHome();
        Fragment recommend = tab(home, 1);
        JokeAdapter a = HomeTest.loadedFeed(recommend);
        laidOut(recommend);
        // Liking while logged out opens LoginActivity instead of sending anything.
        a.getViewByPosition(indexOf(a, "2004"), R.id.ll_like).performClick();
        Intent login = shadowOf(app).peekNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The server never sends this value, so seeing 0 later proves the list was reloaded after
        // login.
        a.getData().get(indexOf(a, "2001")).getGodComment().setThumbStatus("stale");
        LoginTest.loginOnStartedScreen("13800000011"); // a new user, who follows nobody
        // login reloads the list with the user's own thumb states
        TestServer.idleUntil(() -> "0".equals(a.getData().get(indexOf(a, "2001")).getGodComment().getThumbStatus()));

        laidOut(recommend);
        int j = indexOf(a, "2004");
        a.getViewByPosition(j, R.id.ll_like).performClick();
        // The like shows in the data at once, before the server answers.
        assertEquals("1", a.getData().get(j).getThumbStatus());
        int g = indexOf(a, "2001");
        a.getViewByPosition(g, R.id.ll_like_pick).performClick();
        assertEquals("1", a.getData().get(g).getGodComment().getThumbStatus());
        int f = indexOf(a, "2006"); // by 1003
        // Post 2006 starts unfollowed (0); it becomes 1 only after the server's answer, hence the
        // wait below.
        assertEquals(0, (int) a.getData().get(f).getAmuseUser().getFollowStatus());
        a.getViewByPosition(f, R.id.btn_follow).performClick();
        TestServer.idleUntil(() -> a.getData().get(indexOf(a, "2006")).getAmuseUser().getFollowStatus() == 1);

        // the server keeps all three: a fresh first page shows them
        for (Joke k : a.getData()) k.setThumbStatus("");
        home.getView().findViewById(R.id.iv_refresh).performClick();
        TestServer.idleUntil(() -> indexOf(a, "2004") >= 0 && "1".equals(a.getData().get(indexOf(a, "2004")).getThumbStatus()));
        assertEquals("1", a.getData().get(indexOf(a, "2001")).getGodComment().getThumbStatus());
        // and the follow tab now carries the followed author's post
        Fragment follow = tab(home, 0);
        home.getView().findViewById(R.id.iv_refresh).performClick();
        TestServer.idleUntil(() -> HomeTest.feed(follow.getView()) != null && indexOf(HomeTest.feed(follow.getView()), "2006") >= 0);
    }

    @Test
    public void dislikeOnlyDropsTheItemLocally() {
        HomeFragment home = HomeTest.startHome();
        Fragment recommend = tab(home, 1);
        JokeAdapter a = HomeTest.loadedFeed(recommend);
        laidOut(recommend);
        int before = a.getData().size();
        int reports = TestServer.server().api().counts().get("reports");
        a.getViewByPosition(0, R.id.iv_report).performClick();
        // The report icon opens a popup, which appears only after the main looper has run.
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.fl_no_interest).performClick();
        assertEquals(before - 1, a.getData().size());
        // Choosing no interest removes the item from the adapter but sends no report, so the
        // counter is unchanged.
        assertEquals(reports, (int) TestServer.server().api().counts().get("reports"));
    }

    @Test
    public void pictureTapOpensTheImagePreview() {
        HomeFragment home = HomeTest.startHome();
        Fragment picture = tab(home, 3);
        JokeAdapter a = HomeTest.loadedFeed(picture);
        laidOut(picture);
        // rv_host is post 2002's nested image grid; it also needs a layout pass before its
        // children exist.
        RecyclerView images = (RecyclerView) a.getViewByPosition(indexOf(a, "2002"), R.id.rv_host);
        assertNotNull(images);
        images.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        images.layout(0, 0, 1080, 1080);
        // Tapping the second of the two images opens the preview at that image, so the indicator
        // reads 2/2.
        images.getChildAt(1).performClick();
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        ImagePreviewActivity shown = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        assertEquals("2/2", ((android.widget.TextView) shown.findViewById(R.id.tv_preview_indicator)).getText().toString());
        // the download button saves the shown image into the camera folder
        java.io.File camera = new java.io.File(com.cybetix.witty.base.updateapp.MediaFileUtils.getCameraDir());
        // Created up front so that the download has a folder to write into.
        camera.mkdirs();
        shown.findViewById(R.id.iv_preview_download).performClick();
        TestServer.idleUntil(() -> {
            // Waits until there is exactly one non-empty file named witty*.png.
            String[] saved = camera.list((d, n) -> n.startsWith("witty") && n.endsWith(".png"));
            return saved != null && saved.length == 1 && new java.io.File(camera, saved[0]).length() > 0;
        });
        // a double tap steps the picture through the feed's scale levels 1 → 3 → 8 → 1
        PhotoView page = (PhotoView) ((ViewPager) shown.findViewById(R.id.vp_image_preview)).getChildAt(0);
        TestServer.idleUntil(() -> page.getDrawable() != null);
        for (float level : new float[] {3, 8, 1}) {
            long t = SystemClock.uptimeMillis();
            // Down, up, down, up, 60 ms apart at the same point, form one double tap.
            for (int i = 0; i < 4; i++) touch(page, t + i * 60, i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 300);
            // One second of looper time lets the zoom animation reach its level before the scale
            // is read.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            assertEquals(level, page.getScale(), 0.01f);
        }
        // the feed enabled drag-close: a downward drag closes the preview; a caller that didn't keep it open
        drag(page, 300, 900);
        // A drag of 600 pixels downward, from 300 to 900, closes the preview.
        assertTrue(shown.isFinishing());
        // ImagePreview is a single shared instance, so the flag set here affects the next activity
        // built from the same intent.
        ImagePreview.getInstance().setEnableDragClose(false);
        ImagePreviewActivity kept = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        drag(((ViewPager) kept.findViewById(R.id.vp_image_preview)).getChildAt(0), 300, 900);
        assertFalse(kept.isFinishing());
    }

    private static void touch(View v, long at, int action, float y) {
        // downTime and eventTime are both set to at, x is fixed at 200 and metaState is 0;
        // recycling returns the event to the pool after dispatch.
        MotionEvent e = MotionEvent.obtain(at, at, action, 200, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        touch(v, t, MotionEvent.ACTION_DOWN, fromY);
        // The move and the up share one time, 100 ms after the down.
        touch(v, t + 100, MotionEvent.ACTION_MOVE, toY);
        touch(v, t + 100, MotionEvent.ACTION_UP, toY);
    }

    @Test
    public void itemAndAvatarTapsOpenTheDetailAndTheUserHome() {
        HomeFragment home = HomeTest.startHome();
        Fragment video = tab(home, 2);
        JokeAdapter a = HomeTest.loadedFeed(video);
        laidOut(video);
        a.getViewByPosition(0, R.id.ll_comment).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(DynamicDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail is opened with from set to 3 and the tapped post, 2003, as a serializable
        // extra.
        assertEquals(3, detail.getIntExtra("from", -1));
        assertEquals("2003", ((Joke) detail.getSerializableExtra("joke")).getPassageId());
        a.getViewByPosition(0, R.id.iv_avatar_host).performClick();
        Intent user = shadowOf(app).getNextStartedActivity();
        assertEquals(UserHomeActivity.class.getName(), user.getComponent().getClassName());
        // The avatar tap passes the author, 1003, under key_of_user.
        assertEquals("1003", ((User) user.getSerializableExtra("key_of_user")).getUserId());
    }

    @Test
    public void videoAutoplayOnMobileDataWaitsForTheFourGConfirm() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A connected mobile network is what makes autoplay ask before it plays.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_MOBILE, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        PlaySettings.getInstance().set4gPlay(true);
        HomeFragment home = HomeTest.startHome();
        Fragment video = tab(home, 2);
        HomeTest.loadedFeed(video);
        TestServer.idleUntil(() -> HomeTest.feedList(video.getView()).getChildCount() > 0);
        // the list comes to rest after a small scroll: the visible video's turn to play
        HomeTest.feedList(video.getView()).smoothScrollBy(0, 1);
        // A one-pixel scroll followed by a second of looper time lets the list come to rest, which
        // starts the autoplay check.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        TestServer.idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        CacheIjkVideoView player = (CacheIjkVideoView) HomeTest.feedList(video.getView()).getChildAt(0).findViewById(R.id.video_player);
        // The player stays idle while the dialog is showing.
        assertTrue(!player.isPlaying());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(player.isPlaying());
        // Confirming starts the video, and afterwards is4gPlay reads false even though it was set
        // to true before the feed started.
        assertTrue(!PlaySettings.getInstance().is4gPlay());
    }
}
