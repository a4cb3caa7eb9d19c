/*
 * Exercises the message list reached from the my page: how each message category routes to its
 * screen, the category filter popup, the reply thread and the prize address form, all against the
 * seeded test server. setUp logs in one account for every test. openFromMyPage opens
 * MessageActivity through AppRouter, builds it from the started intent and waits until its adapter
 * holds data; the other helpers read rows from that adapter. Rows are found by category, not by a
 * fixed position, because other tests may add messages. started() drains the queue of started
 * activities up to the one it wants, so launches in between do not break the assertions.
 */
package com.cybetix.witty.home.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybetix.witty.R;
import com.cybetix.witty.TestServer;
import com.cybetix.witty.base.entity.User;
import com.cybetix.witty.home.router.Navigator;
import com.cybetix.witty.home.ui.detail.DynamicDetailActivity;
import com.cybetix.witty.home.ui.message.Message;
import com.cybetix.witty.home.ui.message.MessageActivity;
import com.cybetix.witty.home.ui.message.MessageDetailActivity;
import com.cybetix.witty.home.ui.message.MessageNotificationActivity;
import com.cybetix.witty.home.ui.message.UserAddressActivity;
import com.cybetix.witty.home.ui.userhome.UserHomeActivity;
import com.cybetix.witty.my.MyTestKit;
import com.cybetix.witty.my.b.AppRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message list from the my page, its detail screens and the prize address. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    private Application app;

    @Before
    public void setUp() {
        TestServer.pointAppAtServer();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MyTestKit.logIn("13800000001");
    }

    /**
     * Pops started intents and drops every one whose class differs, until one matches; each launch
     * can therefore be matched only once.
     */
    private Intent started(Class<?> type) {
        Intent next;
        do next = shadowOf(app).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().equals(type.getName()));
        // A null result means the queue ran out before a match, and the class name in the message
        // shows which launch never happened.
        assertNotNull(type.getSimpleName() + " not started", next);
        return next;
    }

    private MessageActivity openFromMyPage() {
        AppRouter.Companion.getInstance().openMyMessage();
        MessageActivity a = Robolectric.buildActivity(MessageActivity.class, started(MessageActivity.class)).setup().get();
        // The wait needs both a BaseQuickAdapter and at least one item, because the casts in
        // messages() and message() depend on both.
        TestServer.idleUntil(() -> list(a).getAdapter() instanceof BaseQuickAdapter && messages(a).getData().size() > 0);
        return a;
    }

    private static RecyclerView list(MessageActivity a) {
        return a.findViewById(R.id.recyclerView);
    }

    private static BaseQuickAdapter<?, ?> messages(MessageActivity a) {
        return (BaseQuickAdapter<?, ?>) list(a).getAdapter();
    }

    /**
     * Items are cast to Message without a check, so an adapter holding another type fails here
     * with a ClassCastException.
     */
    private static Message message(MessageActivity a, int i) {
        return (Message) messages(a).getData().get(i);
    }

    /** The newest row of the category (and source type), as other tests may add messages. */
    private static int row(MessageActivity a, String category, String sourceType) {
        // Scans from the top and returns the first match; a null sourceType accepts any source
        // type.
        for (int i = 0; i < messages(a).getData().size(); i++) {
            Message m = message(a, i);
            if (m.getCategory().equals(category) && (sourceType == null || sourceType.equals(m.getSourceType()))) return i;
        }
        // No match fails the test and names the category that was missing.
        throw new AssertionError("no message of category " + category);
    }

    @Test
    public void myPageOpensTheListAndRowsRouteByCategory() {
        MessageActivity a = openFromMyPage();
        // At least five, not exactly five, because messages added by other tests stay in the list.
        assertTrue(messages(a).getData().size() >= 5); // the seed's comment, like, notice, prize and follow

        // A category 1 row opens MessageDetailActivity, and its key_pid extra is the comment's id.
        MyTestKit.tap(list(a), row(a, "1", null), R.id.item_root);
        assertEquals("3001", started(MessageDetailActivity.class).getStringExtra("key_pid")); // the comment's thread
        // The like is read before the tap so that its source id can be compared with the passage
        // id the detail screen receives.
        Message like = message(a, row(a, "2", null));
        MyTestKit.tap(list(a), row(a, "2", null), R.id.item_root);
        Intent detail = started(DynamicDetailActivity.class);
        assertEquals(like.getSourceId(), detail.getStringExtra("action_item_passage_id"));

        // Category 3 is split by source type: 7 opens the notification screen here, and 9 opens
        // the address form in the prize test.
        MyTestKit.tap(list(a), row(a, "3", "7"), R.id.item_root);
        Intent notice = started(MessageNotificationActivity.class);
        // The notification screen is built from the captured intent so the test can check that the
        // seeded notice's content and sender nickname are shown.
        MessageNotificationActivity n = Robolectric.buildActivity(MessageNotificationActivity.class, notice).setup().get();
        assertEquals("欢迎来到段子乐园，发布作品可以获得金币",
                ((TextView) n.findViewById(R.id.notification_content)).getText().toString());
        assertEquals("视频君", ((TextView) n.findViewById(R.id.notification_nickname)).getText().toString());

        // A category 4 row opens the sender's home page, which gets the sender as a serialized
        // User under key_of_user.
        Message follow = message(a, row(a, "4", null));
        MyTestKit.tap(list(a), row(a, "4", null), R.id.item_root);
        User sender = (User) started(UserHomeActivity.class).getSerializableExtra("key_of_user");
        assertEquals(follow.getAmuseUser().getUserId(), sender.getUserId());
    }

    @Test
    public void popupFiltersByCategory() {
        MessageActivity a = openFromMyPage();
        a.findViewById(R.id.layout_title).performClick();
        // The main looper is idled so the popup opened by the title click is showing before it is
        // read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The thumb_up entry filters to category 2. The wait watches the first row, and the loop
        // then checks that every row that is left is category 2.
        popup.getContentView().findViewById(R.id.thumb_up).performClick();
        TestServer.idleUntil(() -> "2".equals(message(a, 0).getCategory()));
        for (Object m : messages(a).getData()) assertEquals("2", ((Message) m).getCategory());
    }

    @Test
    public void aMutualFollowShowsFollowed() {
        MessageActivity a = openFromMyPage();
        // Starts at the first follow row and walks down until the sender is user 1002, because
        // newer follows from other tests may sit above it.
        int follow = row(a, "4", null);
        while (!"1002".equals(message(a, follow).getAmuseUser().getUserId())) follow++; // the seed's follow from 1002
        // The follow button on that row shows the followed label rather than an offer to follow.
        assertEquals("已关注", ((com.cybetix.witty.base.widget.button.FollowButton) MyTestKit.row(list(a), follow)
                .findViewById(R.id.tv_subscribe)).getText()); // 1001 and 1002 follow each other
    }

    @Test
    public void aCommentOnMyPostOpensItsThreadFromTheListWhereAReplyIsStored() {
        // A recording view: called() lets the test wait for onCommentUpdated, and arg() returns
        // the comment it was given.
        com.cybetix.witty.api.Views v = new com.cybetix.witty.api.Views();
        com.cybetix.witty.home.ui.detail.presenter.PassageDetailPresenter p = new com.cybetix.witty.home.ui.detail.presenter.PassageDetailPresenter();
        p.attachView(v.of(com.cybetix.witty.home.ui.detail.contract.DetailContract.DetailView.class));
        p.comment(1, "2001", "1003", "1001", "牌子是谁立的", new java.util.ArrayList<>()); // 1003 on 1001's post
        // The comment exists on the server once the presenter has reported it back to the view.
        TestServer.idleUntil(() -> v.called("onCommentUpdated"));
        MessageActivity a = openFromMyPage();
        // The new comment is the newest category 1 message, so the first category 1 row is the one
        // just made.
        MyTestKit.tap(list(a), row(a, "1", null), R.id.item_root);
        Intent i = started(MessageDetailActivity.class);
        // The pid handed to the thread screen equals the id of the comment returned by the
        // presenter, which shows the tapped row is this comment.
        assertEquals(((com.cybetix.witty.home.ui.list.entity.Joke.Comment) v.arg("onCommentUpdated")).getId(), i.getStringExtra("key_pid"));
        MessageDetailActivity d = Robolectric.buildActivity(MessageDetailActivity.class, i).setup().get();
        // The thread has loaded once the title shows the seeded user's nickname.
        TestServer.idleUntil(() -> "视频君".equals(((TextView) d.findViewById(R.id.title)).getText().toString()));
        // The comment count is read before the reply, so the wait below looks for exactly one
        // more.
        int comments = TestServer.server().api().counts().get("comments");
        // The comment dialog is opened with the detail test's helper, here on the message thread
        // screen.
        com.cybetix.witty.home.ui.detail.CommentDialog dialog = com.cybetix.witty.home.detail.DynamicDetailActivityTest.openCommentDialog(d);
        ((EditText) dialog.getDialog().findViewById(R.id.et_content)).setText("我立的");
        dialog.getDialog().findViewById(R.id.tv_publish).performClick();
        // The reply is stored once the server's comment counter has grown by one.
        TestServer.idleUntil(() -> TestServer.server().api().counts().get("comments") == comments + 1);
    }

    @Test
    public void messageDetailShowsTheCommentAndItsReplies() {
        // Opens the thread for comment 3001 straight through Navigator, without going through the
        // list.
        Navigator.getInstance().openMessageDetail(app, 1, "3001", "", null);
        MessageDetailActivity d = Robolectric.buildActivity(MessageDetailActivity.class,
                started(MessageDetailActivity.class)).setup().get();
        RecyclerView replies = d.findViewById(R.id.rv_comments);
        // Replies load asynchronously; the first reply's content and the title are checked only
        // after the adapter holds data.
        TestServer.idleUntil(() -> ((BaseQuickAdapter<?, ?>) replies.getAdapter()).getData().size() > 0);
        assertEquals("笑出声", ((com.cybetix.witty.home.ui.list.entity.Joke.Comment)
                ((BaseQuickAdapter<?, ?>) replies.getAdapter()).getData().get(0)).getContent());
        assertEquals("图图", ((TextView) d.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void prizeMessageOpensTheAddressFormWhichNeedsEveryFieldThenIsSent() {
        MessageActivity a = openFromMyPage();
        MyTestKit.tap(list(a), row(a, "3", "9"), R.id.item_root);
        Intent form = started(UserAddressActivity.class);
        // The prize message's source id reaches the form as the sourceId extra.
        assertEquals("5001", form.getStringExtra("sourceId"));
        UserAddressActivity u = Robolectric.buildActivity(UserAddressActivity.class, form).setup().get();
        int before = TestServer.server().api().counts().get("prizeAddresses");
        ((EditText) u.findViewById(R.id.et_name)).setText("王五");
        ((EditText) u.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) u.findViewById(R.id.et_address)).setText("  ");
        // With the address only whitespace, submitting is refused and the screen stays open.
        u.findViewById(R.id.btn_determine).performClick();
        assertFalse(u.isFinishing());
        ((EditText) u.findViewById(R.id.et_address)).setText("北京市朝阳区1号");
        u.findViewById(R.id.btn_determine).performClick();
        // The second submit finishes the screen only after the request returns.
        TestServer.idleUntil(u::isFinishing);
        // Exactly one new address on the server shows that the refused first click sent nothing.
        assertEquals(before + 1, (int) TestServer.server().api().counts().get("prizeAddresses"));
    }
}
