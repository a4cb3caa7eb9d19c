/*
 * Reaches CommentReplyActivity through the detail screen: it opens post 2001 by id, taps the first
 * comment row and builds the thread from the intent that tap started. The helper checks the
 * intent's extras before building the thread and waits for the reply list to load, so each test
 * starts with replies on screen. One test posts a reply with a picture through the shared comment
 * dialog, then subscribes to RxBus to catch the comment the thread sends back after it is
 * destroyed. The other checks that a logged-out like goes to login and no event reaches the
 * server.
 */
package com.cybetix.witty.home.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.rxbus.RxBus;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybetix.witty.R;
import com.cybetix.witty.TestServer;
import com.cybetix.witty.base.entity.User;
import com.cybetix.witty.home.router.Navigator;
import com.cybetix.witty.home.ui.detail.CommentDialog;
import com.cybetix.witty.home.ui.detail.CommentReplyActivity;
import com.cybetix.witty.home.ui.detail.DynamicDetailActivity;
import com.cybetix.witty.home.ui.list.entity.Joke;
import com.cybetix.witty.login.ui.LoginActivity;
import com.cybetix.witty.my.MyTestKit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

/** The reply thread as the detail screen opens it (a tap on a comment row). */
@RunWith(RobolectricTestRunner.class)
public class CommentReplyActivityTest {
    /**
     * Set in setUp; its shadow records every activity start the tests read.
     */
    private Application app;

    @Before
    public void setUp() {
        TestServer.pointAppAtServer();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Logged out by default; the first test logs in itself, and the second relies on staying
        // logged out.
        User.Companion.clearLoginInfo();
    }

    /** Opens post 2001 by id and taps its first comment (3001, with one reply); returns the reply thread. */
    private ActivityController<CommentReplyActivity> openThreadOfFirstComment() {
        // Navigator requests the detail screen, and startedDetail builds it from that recorded
        // intent and waits for its comments.
        Navigator.getInstance().openDetailById(app, "2001", 1);
        DynamicDetailActivity detail = DynamicDetailActivityTest.startedDetail().get();
        MyTestKit.tap(detail.findViewById(R.id.rv_comments), 1, R.id.root); // row 0 is the header
        // The extras checked below are the ones the thread is built from: the tapped comment, the
        // post id and requestType 1.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CommentReplyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3001", ((Joke.Comment) intent.getSerializableExtra("item_comment")).getId());
        assertEquals("2001", intent.getStringExtra("key_pid"));
        assertEquals(1, intent.getIntExtra("requestType", 0));
        ActivityController<CommentReplyActivity> thread = Robolectric.buildActivity(CommentReplyActivity.class, intent).setup();
        // Replies arrive after setup, so the looper runs until the list is non-empty; a comment
        // with no replies would never pass this wait.
        TestServer.idleUntil(() -> !replies(thread.get()).getData().isEmpty());
        return thread;
    }

    private static BaseQuickAdapter<?, ?> replies(CommentReplyActivity a) {
        // The thread screen reuses the rv_comments id for its reply list.
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(R.id.rv_comments)).getAdapter();
    }

    @Test
    public void theThreadShowsItsRepliesAndTakesAReplyWithAPicture() throws Exception {
        // Logged in before the thread opens, so the reply is published as this user.
        MyTestKit.logIn("13800000001");
        ActivityController<CommentReplyActivity> c = openThreadOfFirstComment();
        CommentReplyActivity thread = c.get();
        assertEquals("哈哈哈，这个牌子没毛病", ((TextView) thread.findViewById(R.id.tv_host)).getText().toString());
        assertEquals("笑出声", ((Joke.Comment) replies(thread).getData().get(0)).getContent());

        // The dialog and picker helpers are shared with DynamicDetailActivityTest; pickPicture
        // returns only after an upload token is stored.
        CommentDialog dialog = DynamicDetailActivityTest.openCommentDialog(thread);
        DynamicDetailActivityTest.pickPicture(thread, dialog);
        ((EditText) dialog.getDialog().findViewById(R.id.et_content)).setText("同感");
        dialog.getDialog().findViewById(R.id.tv_publish).performClick();
        // The count reaching 2 means the new reply was added to the seeded one.
        TestServer.idleUntil(() -> replies(thread).getData().size() == 2);
        // The new reply sits at index 0, ahead of the seeded reply.
        Joke.Comment reply = (Joke.Comment) replies(thread).getData().get(0);
        assertEquals("同感", reply.getContent());
        assertEquals(1, reply.getImageList().size());
        // The count label follows the list size, two after this reply.
        assertEquals("2条评论", ((TextView) thread.findViewById(R.id.tv_comment_number)).getText().toString());

        // the comment goes back to the detail's list with its own likes and one more reply
        AtomicReference<Joke.Comment> back = new AtomicReference<>();
        // The test instance is the subscriber, so unregister(this) below removes exactly this
        // callback.
        RxBus.getDefault().subscribe(this, "change_list_state_of_detail_comment", new RxBus.Callback<Joke.Comment>() {
            @Override
            public void onEvent(Joke.Comment comment) {
                back.set(comment);
            }
        });
        // Pause, stop and destroy drive the shutdown after which the thread posts the updated
        // comment.
        c.pause().stop().destroy();
        TestServer.idleUntil(() -> back.get() != null);
        RxBus.getDefault().unregister(this);
        assertEquals(Integer.valueOf(2), back.get().getThumbNum());
        assertEquals("1", back.get().getThumbStatus());
        // A reply count of 2 is the seeded reply plus the one just posted.
        assertEquals(2, back.get().getReplyNum());
    }

    @Test
    public void aLoggedOutLikeOfTheCommentGoesToLoginAndSendsNothing() {
        CommentReplyActivity thread = openThreadOfFirstComment().get();
        // Read before the tap, so the equality below shows the like sent no event.
        int events = TestServer.server().api().counts().get("events");
        thread.findViewById(R.id.iv_like).performClick();
        // peekNextStartedActivity waits without taking the intent, leaving it for the next line to
        // take.
        TestServer.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(events, (int) TestServer.server().api().counts().get("events"));
        // The message argument is the label text, shown if the like label is still selected.
        assertTrue(((TextView) thread.findViewById(R.id.tv_like)).getText().toString(), !((TextView) thread.findViewById(R.id.tv_like)).isSelected());
    }
}
