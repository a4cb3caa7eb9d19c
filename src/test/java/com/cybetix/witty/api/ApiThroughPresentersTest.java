/*
 * Robolectric tests that drive real presenters against TestServer and check the answers their
 * views receive. Each test attaches the object that Views.of returns for the view interface and
 * calls a presenter method. It then waits with idleUntil until called reports the matching view
 * method, and reads the value from arg. pointAppAtServer resets the server before every test.
 */
package com.cybetix.witty.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cybetix.witty.TestServer;
import com.cybetix.witty.base.entity.AppStart;
import com.cybetix.witty.base.entity.Base;
import com.cybetix.witty.base.entity.MessageNumQuery;
import com.cybetix.witty.home.ui.detail.contract.DetailContract;
import com.cybetix.witty.home.ui.detail.presenter.PassageDetailPresenter;
import com.cybetix.witty.home.ui.list.entity.Joke;
import com.cybetix.witty.my.ui.MyContract;
import com.cybetix.witty.my.ui.MyPresenter;
import com.cybetix.witty.ui.main.MainContract;
import com.cybetix.witty.ui.main.MainPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Requests of AppApi, LoginApi, HomeApi and MyApi sent by the app's presenters reach the server. */
@RunWith(RobolectricTestRunner.class)
public class ApiThroughPresentersTest {

    @Before
    public void setUp() {
        TestServer.pointAppAtServer();
    }

    @Test
    public void appVersionComesFromTheServer() {
        Views v = new Views();
        MainPresenter main = new MainPresenter();
        main.attachView(v.of(MainContract.MainView.class));
        main.loadAppStart();
        TestServer.idleUntil(() -> v.called("showAppStart"));
        AppStart start = (AppStart) v.arg("showAppStart");
        assertEquals("2", start.getAppVersion().getCurrentVersion());
        assertTrue(start.getAppVersion().getDownloadUrl().endsWith("/files/apk/witty-2.apk"));
    }

    @Test
    public void pushLoginIsRecordedAndNeedsAnId() {
        // The count is read before acting, so the assertion holds whatever the seed contains.
        // After the call it must be exactly one higher.
        int events = TestServer.server().api().counts().get("events");
        Views v = new Views();
        MainPresenter main = new MainPresenter();
        main.attachView(v.of(MainContract.MainView.class));
        // The two calls differ only in their second argument: "cid-1" gets status 200, while an
        // empty string gets 400, the id the test name refers to.
        main.reportLogin("1001", "cid-1", "", 1);
        TestServer.idleUntil(() -> v.called("showBase"));
        assertEquals(200, ((Base) v.arg("showBase")).getStatus());
        assertEquals(events + 1, (int) TestServer.server().api().counts().get("events"));

        Views empty = new Views();
        // A fresh Views is attached so that the wait below cannot be satisfied by the earlier
        // showBase call.
        main.attachView(empty.of(MainContract.MainView.class));
        main.reportLogin("1001", "", "", 1);
        TestServer.idleUntil(() -> empty.called("showBase"));
        assertEquals(400, ((Base) empty.arg("showBase")).getStatus());
    }

    /**
     * Builds a new MyPresenter on each call and returns the unread count the server reports for
     * userId.
     */
    private static int unread(String userId) {
        Views v = new Views();
        MyPresenter my = new MyPresenter();
        my.attachView(v.of(MyContract.MyContractView.class));
        my.loadMessageNumQuery(userId);
        TestServer.idleUntil(() -> v.called("onMessageNumLoaded"));
        return ((MessageNumQuery) v.arg("onMessageNumLoaded")).getUnreadCount();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aCommentAddedIsInTheNextListAndTellsThePostsAuthor() {
        int unreadBefore = unread("1001");
        Views v = new Views();
        PassageDetailPresenter detail = new PassageDetailPresenter();
        detail.attachView(v.of(DetailContract.DetailView.class));
        // The user whose unread count is checked, 1001, must be the author the server notifies.
        // The comment text is matched again in the list below.
        detail.comment(1, "2001", "1002", "1001", "慢行是对的", new ArrayList<>());
        TestServer.idleUntil(() -> v.called("onCommentUpdated"));
        String id = ((Joke.Comment) v.arg("onCommentUpdated")).getId();

        detail.loadComments(1, "2001", 1);
        TestServer.idleUntil(() -> v.called("onCommentsLoaded"));
        boolean listed = false;
        // The cast is unchecked because arg returns the raw argument. Once any comment has both
        // the new id and the same text, listed stays true.
        for (Joke.Comment c : (List<Joke.Comment>) v.arg("onCommentsLoaded")) {
            listed |= id.equals(c.getId()) && "慢行是对的".equals(c.getContent());
        }
        assertTrue(listed);
        assertEquals(unreadBefore + 1, unread("1001"));
    }

    @Test
    public void anEmptyCommentIsRefused() {
        Views v = new Views();
        PassageDetailPresenter detail = new PassageDetailPresenter();
        detail.attachView(v.of(DetailContract.DetailView.class));
        // A single space counts as empty. The server answers 400, which still arrives through
        // onCommentUpdated as the comment's status.
        detail.comment(1, "2001", "1002", "1001", " ", new ArrayList<>());
        TestServer.idleUntil(() -> v.called("onCommentUpdated"));
        assertEquals(400, ((Joke.Comment) v.arg("onCommentUpdated")).getStatus());
    }
}
