/*
 * Exercises the market, garage and rules pages as opened through AppRouter, with the seed user
 * logged in fresh by MyTestKit.logIn in setUp. open checks that the next queued start is the
 * expected class and builds that activity from the queued intent. The first test buys a pendant
 * within the balance and then shows it from the garage. The second taps the pendant already shown,
 * expects nothing to be sent, and then opens the rules page. Lists are read through MyTestKit.row
 * and tap, which lay out the RecyclerView so the wanted row has a view holder.
 */
package com.cybetix.witty.my.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.blankj.rxbus.RxBus;
import com.cybetix.witty.R;
import com.cybetix.witty.TestServer;
import com.cybetix.witty.base.entity.User;
import com.cybetix.witty.my.MyTestKit;
import com.cybetix.witty.my.b.AppRouter;
import com.cybetix.witty.my.ui.signin.GarageActivity;
import com.cybetix.witty.my.ui.signin.MarketActivity;
import com.cybetix.witty.my.ui.signin.SignInRuleActivity;
import com.cybetix.witty.my.ui.signin.adapter.GarageAdapter;
import com.cybetix.witty.my.ui.signin.adapter.MarketAdapter;
import com.cybetix.witty.my.ui.signin.entity.CarPendant;
import com.cybetix.witty.my.ui.signin.entity.UserCarPendantList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The market, the garage and the rules page, opened through AppRouter as the sign-in page does. */
@RunWith(RobolectricTestRunner.class)
public class MarketGarageActivityTest {

    @Before
    public void setUp() {
        TestServer.pointAppAtServer();
        MyTestKit.logIn("13800000001"); // seed user 1001: 120 gold, owns and shows pendant 1
    }

    private static <T extends Activity> T open(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void buysAPendantInTheMarketAndShowsItFromTheGarage() {
        AppRouter.Companion.getInstance().openMarket(RuntimeEnvironment.getApplication());
        MarketActivity market = open(MarketActivity.class);
        RecyclerView list = market.findViewById(R.id.recyclerView);
        // Waits for the three seed pendants to load. The market adapter has a header, so data
        // positions are offset by getHeaderLayoutCount().
        TestServer.idleUntil(() -> ((MarketAdapter) list.getAdapter()).getData().size() == 3);
        MarketAdapter adapter = (MarketAdapter) list.getAdapter();
        final Integer[] goldPosted = new Integer[1];
        // Keeps the last balance posted on sign_in_gold, which is compared below with the balance
        // expected after the buy.
        RxBus.getDefault().subscribe(this, "sign_in_gold", new RxBus.Callback<Integer>() {
            @Override
            public void onEvent(Integer gold) {
                goldPosted[0] = gold;
            }
        });
        // Position 0 is the header, which holds the balance label. It is parsed before buying to
        // compute the expected new balance.
        TextView gold = MyTestKit.row(list, 0).findViewById(R.id.tv_gold); // the header
        int before = Integer.parseInt(gold.getText().toString());

        // pendant 3 costs 300: more than the balance, so no dialog and no request
        MyTestKit.tap(list, adapter.getHeaderLayoutCount() + 2, R.id.item_vehicle_selection);
        assertNull(ShadowDialog.getLatestDialog());

        // pendant 2 costs 100: confirm, buy, and the new balance goes to the sign-in page
        MyTestKit.tap(list, adapter.getHeaderLayoutCount() + 1, R.id.item_vehicle_selection);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // As on the settings page, the confirm action sits on the dialog's cancel view.
        confirm.findViewById(R.id.cancel).performClick();
        // The buy is complete once item 1's buy status reads 1. With the seed's 120 gold, both the
        // label and the posted event must then show 120 - 100 = 20.
        TestServer.idleUntil(() -> adapter.getItem(1).getBuyStatus() == 1);
        assertEquals(before - 100, Integer.parseInt(gold.getText().toString()));
        assertEquals(Integer.valueOf(before - 100), goldPosted[0]);
        RxBus.getDefault().unregister(this);

        // the garage link: pendant 2 is now owned; showing it stores its picture on the user
        market.findViewById(R.id.tv_garage).performClick();
        GarageActivity garage = open(GarageActivity.class);
        RecyclerView owned = garage.findViewById(R.id.recyclerView);
        // The garage should list two owned pendants: the seed's pendant 1 and the one just bought.
        TestServer.idleUntil(() -> owned.getAdapter() != null && ((GarageAdapter) owned.getAdapter()).getData().size() == 2);
        GarageAdapter garageAdapter = (GarageAdapter) owned.getAdapter();
        MyTestKit.tap(owned, 1, R.id.item_vehicle_selection);
        // After row 1 is tapped, its show status becomes 1 and item 0's drops to 0, so only one
        // pendant is shown at a time.
        TestServer.idleUntil(() -> garageAdapter.getItem(1).getShowStatus() == 1);
        assertEquals(0, garageAdapter.getItem(0).getShowStatus());
        // Showing a pendant also stores its picture URL on the current user.
        assertTrue(User.Companion.getInstance().getCarPendantImageUrl().endsWith("/files/img/pendant-2.png"));
    }

    @Test
    public void theShownPendantIsNotSentAgainAndTheRulesPageOpens() {
        AppRouter.Companion.getInstance().openGarage(RuntimeEnvironment.getApplication());
        GarageActivity garage = open(GarageActivity.class);
        RecyclerView owned = garage.findViewById(R.id.recyclerView);
        TestServer.idleUntil(() -> owned.getAdapter() != null && !((GarageAdapter) owned.getAdapter()).getData().isEmpty());
        GarageAdapter adapter = (GarageAdapter) owned.getAdapter();
        // Finds the index of the pendant whose show status is 1; if no pendant is shown, shown
        // stays -1.
        int shown = -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getItem(i).getShowStatus() == 1) shown = i;
        }
        MyTestKit.tap(owned, shown, R.id.item_vehicle_selection);
        assertNull(ShadowDialog.getLatestDialog()); // no loading dialog: nothing sent

        // openSignInRule is given the garage as its context, and open then requires the rules page
        // to be the next started activity.
        AppRouter.Companion.getInstance().openSignInRule(garage);
        open(SignInRuleActivity.class);
    }
}
