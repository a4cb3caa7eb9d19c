/*
 * Opens DynamicDetailActivity through the app's own navigation calls, then builds it from the
 * recorded intent. The tests check comment loading, liking and following from the header, posting
 * a comment with an uploaded picture, refusing a blank comment, deleting one's own comment, and
 * the send-god action. startedDetail, comments, openCommentDialog and pickPicture are static so
 * CommentReplyActivityTest can drive the same dialog and picker on its own screen. Results come
 * from the server's request counters and from RxBus events the screen posts when closed. Each
 * subscription is removed with unregister(this) at the end of its test.
 */
package com.cybetix.witty.home.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybetix.witty.R;
import com.cybetix.witty.TestServer;
import com.cybetix.witty.base.core.DataMap;
import com.cybetix.witty.base.entity.User;
import com.cybetix.witty.component.MainNavigator;
import com.cybetix.witty.home.router.Navigator;
import com.cybetix.witty.home.ui.detail.DynamicDetailActivity;
import com.cybetix.witty.home.ui.list.entity.Joke;

import android.app.Activity;
import android.net.Uri;
import android.widget.EditText;

import com.blankj.rxbus.RxBus;
import com.cybetix.witty.home.ui.detail.CommentDialog;
import com.cybetix.witty.my.MyTestKit;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The post detail as HomeComponent and Navigator open it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DynamicDetailActivityTest {
    private Application app;

    @Before
    public void setUp() {
        TestServer.pointAppAtServer();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        User.Companion.clearLoginInfo();
    }

    /** Starts the activity the app has just asked for and waits for its comment list. */
    public static ActivityController<DynamicDetailActivity> startedDetail() {
        // Takes the earliest start not yet taken, so it must follow the navigation call before
        // anything else starts an activity.
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DynamicDetailActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<DynamicDetailActivity> c = Robolectric.buildActivity(DynamicDetailActivity.class, intent).setup();
        // Needs at least one comment, so the tests on post 2006 build the activity directly and
        // wait on other views instead.
        TestServer.idleUntil(() -> comments(c.get()) != null && !comments(c.get()).getData().isEmpty());
        return c;
    }

    static BaseQuickAdapter<?, ?> comments(DynamicDetailActivity a) {
        RecyclerView list = a.findViewById(R.id.rv_comments);
        // Null while the list has no adapter yet; the cast fails if the list holds an adapter of
        // another type.
        return (BaseQuickAdapter<?, ?>) list.getAdapter();
    }

    @Test
    public void homeComponentOpensThePassageByIdWithItsComments() {
        // The passage id and type go in as strings under the action keys, and the component
        // navigator opens the detail from this map.
        DataMap map = new DataMap();
        map.getObjectMap().put("action_item_passage_id", "2001");
        map.getObjectMap().put("action_item_passage_type", "1");
        MainNavigator.Companion.getInstance().openPassageDetail(map);
        DynamicDetailActivity a = startedDetail().get();
        BaseQuickAdapter<?, ?> list = comments(a);
        assertEquals(2, list.getData().size()); // 3001 and 3003; 3002 is a reply to 3001
        assertEquals("3001", ((Joke.Comment) list.getData().get(0)).getId());
        assertEquals("哈哈哈，这个牌子没毛病", ((Joke.Comment) list.getData().get(0)).getContent());
    }

    /**
     * Sets only the passage id and type; every other field of the Joke keeps its default.
     */
    static Joke joke(String passageId, int type) {
        Joke joke = new Joke();
        joke.setPassageId(passageId);
        joke.setPassageType(type);
        return joke;
    }

    @Test
    public void likeFromTheHeaderIsSentAndTheJokeGoesBackToItsListOnClose() {
        MyTestKit.logIn("13800000001");
        AtomicReference<Joke> back = new AtomicReference<>();
        // Subscribed before the screen opens, so the event posted after destroy is caught; the
        // callback keeps the last Joke received.
        RxBus.getDefault().subscribe(this, "change_list_state_of_text", new RxBus.Callback<Joke>() {
            @Override
            public void onEvent(Joke j) {
                back.set(j);
            }
        });
        Navigator.getInstance().openDetail(app, 1, joke("2001", 1), 0);
        ActivityController<DynamicDetailActivity> c = startedDetail();
        TestServer.idleUntil(() -> c.get().findViewById(R.id.ll_like) != null);
        // Read once the header exists and compared after the tap, so the wait passes only on a new
        // event request.
        int events = TestServer.server().api().counts().get("events");
        c.get().findViewById(R.id.ll_like).performClick();
        TestServer.idleUntil(() -> TestServer.server().api().counts().get("events") > events);
        c.pause().stop().destroy();
        // Closing the screen sends the Joke back under change_list_state_of_text with liked status
        // 1 and a thumb count of 2.
        TestServer.idleUntil(() -> back.get() != null);
        assertEquals("1", back.get().getThumbStatus());
        assertEquals(Integer.valueOf(2), back.get().getThumbNum());
        RxBus.getDefault().unregister(this);
    }

    /**
     * Works on any FragmentActivity with a tv_to_input view, which the reply thread also has.
     */
    public static CommentDialog openCommentDialog(Activity a) {
        a.findViewById(R.id.tv_to_input).performClick();
        // The looper runs until a fragment tagged comment is added; the cast below assumes it is a
        // CommentDialog.
        TestServer.idleUntil(() -> ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("comment") != null);
        return (CommentDialog) ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("comment");
    }

    /** Picks a picture in the Matisse stand-in the dialog opens and hands it back as the picker's result. */
    static void pickPicture(Activity a, CommentDialog dialog) throws Exception {
        dialog.getDialog().findViewById(R.id.iv_select_picture).performClick();
        Intent[] found = new Intent[1];
        TestServer.idleUntil(() -> { // the started-for-result list also holds the plain starts before it
            // Takes started-for-result intents in order until one targets a class ending in
            // MatisseActivity, so those intents are not left for later reads.
            for (org.robolectric.shadows.ShadowActivity.IntentForResult r; found[0] == null
                    && (r = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
                if (r.intent.getComponent().getClassName().endsWith("MatisseActivity")) found[0] = r.intent;
            }
            return found[0] != null;
        });
        Intent picker = found[0];
        // The file is written to the activity's cache directory, and its file URI becomes the
        // picker's selection.
        File png = new File(a.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 0});
        }
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(png));
        // The URI goes back under Matisse's selection extra with RESULT_OK, as if the user had
        // chosen it in the picker.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, uris));
        // Returns only once AppPrefs holds an upload token, so callers can publish straight after.
        TestServer.idleUntil(() -> !com.cybetix.witty.base.manager.AppPrefs.getInstance().getQiniuToken().isEmpty());
    }

    @Test
    public void commentWithAPictureIsUploadedFirstThenPosted() throws Exception {
        MyTestKit.logIn("13800000002");
        Navigator.getInstance().openDetailById(app, "2006", 1);
        // Built directly rather than through startedDetail, because that helper waits for at least
        // one comment.
        ActivityController<DynamicDetailActivity> c = Robolectric.buildActivity(DynamicDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        DynamicDetailActivity a = c.get();
        TestServer.idleUntil(() -> a.findViewById(R.id.tv_to_input) != null && comments(a) != null);
        CommentDialog dialog = openCommentDialog(a);
        pickPicture(a, dialog);
        ((EditText) dialog.getDialog().findViewById(R.id.et_content)).setText("有图有真相");
        dialog.getDialog().findViewById(R.id.tv_publish).performClick();
        // The first comment appearing is the published one, since the list was empty before.
        TestServer.idleUntil(() -> !comments(a).getData().isEmpty());
        Joke.Comment added = (Joke.Comment) comments(a).getData().get(0);
        assertEquals("有图有真相", added.getContent());
        assertEquals(1, added.getImageList().size());
        // The image URL must contain the path and name prefix for user 1002's comment images,
        // showing the picture was uploaded before the comment was posted.
        assertTrue(added.getImageList().get(0).getUrl(), added.getImageList().get(0).getUrl().contains("1002/comment/img/1002_"));
    }

    @Test
    public void aBlankCommentWithoutPicturesIsNotSent() {
        MyTestKit.logIn("13800000002");
        Navigator.getInstance().openDetailById(app, "2001", 1);
        ActivityController<DynamicDetailActivity> c = startedDetail();
        DynamicDetailActivity a = c.get();
        int comments = TestServer.server().api().counts().get("comments");
        CommentDialog dialog = openCommentDialog(a);
        ((EditText) dialog.getDialog().findViewById(R.id.et_content)).setText("   ");
        dialog.getDialog().findViewById(R.id.tv_publish).performClick();
        // Idled for one second so any request the publish might start would have run before the
        // counter is compared.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(comments, (int) TestServer.server().api().counts().get("comments"));
        // The list still holds its two seeded comments.
        assertEquals(2, comments(a).getData().size());
    }

    @Test
    public void theMenuOfOnesOwnCommentOffersOnlyDeleteWhichRemovesIt() {
        MyTestKit.logIn("13800000003");
        Navigator.getInstance().openDetailById(app, "2001", 1);
        DynamicDetailActivity a = startedDetail().get();
        MyTestKit.row(a.findViewById(R.id.rv_comments), 2).performLongClick(); // 3003, by user 1003
        // Idling lets the long-press popup show before it is read from the shadow application.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        // On one's own comment only delete is visible; report and copy are hidden.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tv_delete).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.tv_report).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.tv_copy).getVisibility());
        menu.findViewById(R.id.tv_delete).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick(); // labelled 确认
        TestServer.idleUntil(() -> comments(a).getData().size() == 1);
        // After deletion, 3001 is the only top-level comment left.
        assertEquals("3001", ((Joke.Comment) comments(a).getData().get(0)).getId());
    }

    @Test
    public void aJudgeMarksALikedCommentAsGodComment() {
        MyTestKit.logIn("13800000002"); // 1002, roleType 2, likes comment 3004 of post 2002
        Navigator.getInstance().openDetailById(app, "2002", 1);
        ActivityController<DynamicDetailActivity> c = startedDetail();
        // The first comment row follows the header rows, so its position is the header count, not
        // 0.
        View send = MyTestKit.row(c.get().findViewById(R.id.rv_comments), comments(c.get()).getHeaderLayoutCount())
                .findViewById(R.id.tv_send_god);
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        Joke.Comment comment = (Joke.Comment) comments(c.get()).getData().get(0);
        // The wait polls the object read above, so it passes only if the screen updates that
        // comment in place.
        TestServer.idleUntil(() -> comment.getSendGodStatus() == 1);
        assertEquals("3004", comment.getId());
    }

    @Test
    public void followingTheAuthorFromTheHeaderIsSentAndAnnounced() {
        MyTestKit.logIn("13800000001"); // 1001 follows only 1002
        AtomicReference<Object> announced = new AtomicReference<>();
        RxBus.getDefault().subscribe(this, "change_follow_status", new RxBus.Callback<Object>() {
            @Override
            public void onEvent(Object o) {
                announced.set(o);
            }
        });
        Navigator.getInstance().openDetailById(app, "2006", 1); // by 1003
        ActivityController<DynamicDetailActivity> c = Robolectric.buildActivity(DynamicDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // Waits for the header because the follow button sits in row 0, the header view.
        TestServer.idleUntil(() -> c.get().findViewById(R.id.tv_to_input) != null && comments(c.get()).getHeaderLayoutCount() > 0);
        MyTestKit.row(c.get().findViewById(R.id.rv_comments), 0).findViewById(R.id.base_btn).performClick();
        TestServer.idleUntil(() -> announced.get() != null);
        // The event carries a UserFollow, and status 1 is the state after the follow tap.
        assertEquals(1, ((com.cybetix.witty.base.entity.UserFollow) announced.get()).getFollowStatus());
        RxBus.getDefault().unregister(this);
    }
}
