/*
 * Shared helpers that keep no state of their own. logIn advances one presenter callback at a time,
 * waiting on each before the next step. row forces a fixed-size layout so
 * findViewHolderForAdapterPosition has view holders to return, and tap builds on row.
 */
package com.cybetix.witty.my;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybetix.witty.TestServer;
import com.cybetix.witty.base.entity.Base;
import com.cybetix.witty.base.entity.User;
import com.cybetix.witty.login.ui.LoginContract;
import com.cybetix.witty.login.ui.LoginPresenter;

/**
 * For the my-area tests. logIn logs a phone in through the app's LoginPresenter (SMS code from the stand-in server)
 * and stores the answer with the app's own User save, as LoginActivity does.
 */
public final class MyTestKit {

    private MyTestKit() {
    }

    public static User logIn(String phone) {
        // One-element arrays let the anonymous view callbacks hand their results back to this
        // method.
        final Base[] sent = new Base[1];
        final User[] answer = new User[1];
        LoginPresenter presenter = new LoginPresenter();
        presenter.attachView(new LoginContract.LoginContractView() {
            @Override public void onSendCodeSuccess(Base base) { sent[0] = base; }
            @Override public void onLoginSuccess(User u) { answer[0] = u; }
            // A network error fails the login at once, rather than leaving idleUntil waiting for
            // an answer that will not come.
            @Override public void showNetworkError() { throw new AssertionError("network error"); }
            @Override public void onRefresh() { }
        });
        presenter.sendSmsCode(phone);
        TestServer.idleUntil(() -> sent[0] != null);
        // The code is read from the server's record for this phone, so it is requested only after
        // sendSmsCode has been answered.
        presenter.loginBySms(phone, TestServer.server().api().smsCode(phone));
        TestServer.idleUntil(() -> answer[0] != null);
        // Both answers must have status 200; any other status fails the login with both server
        // messages.
        if (sent[0].getStatus() != 200 || answer[0].getStatus() != 200) {
            throw new AssertionError("login of " + phone + " refused: " + sent[0].getMessage() + " / " + answer[0].getMessage());
        }
        User.Companion.saveUser(answer[0]);
        return User.Companion.getCurrentUser();
    }

    /** Lays the list out and taps the row at position (childId 0) or the view childId inside it. */
    public static View tap(RecyclerView list, int position, int childId) {
        View row = row(list, position);
        // A childId of 0 means the row itself is clicked; any other value clicks the view with
        // that id inside the row.
        View target = childId == 0 ? row : row.findViewById(childId);
        target.performClick();
        return row;
    }

    public static View row(RecyclerView list, int position) {
        // The width is exactly 1080 pixels and the height at most 8000 pixels. Rows that fall
        // outside that height get no view holder, and findViewHolderForAdapterPosition then
        // returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
