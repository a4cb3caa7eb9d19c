/*
 * Robolectric tests of push handling. The Getui side is driven by starting PushIntentService with
 * intents: first the client-id intent the app queued at start-up, then byte payloads built by
 * payload(). The Huawei side is driven by a real broadcast and by calling HuaweiPushChannel
 * directly. Results are seen in three places: push ids cached in CacheMemoryUtils, values posted
 * on the event_message_red_point topic and collected in redPoint, and activities started on the
 * application. setUp subscribes before every test and tearDown always unregisters, so one test's
 * posts never land in another test's list.
 */
package com.cybetix.witty.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.CacheMemoryUtils;
import com.cybetix.witty.TestServer;
import com.cybetix.witty.home.ui.detail.DynamicDetailActivity;
import com.cybetix.witty.push.getui.PushIntentService;
import com.cybetix.witty.push.huawei.HuaweiPushChannel;
import com.cybetix.witty.home.ui.message.MessageActivity;
import com.cybetix.witty.ui.main.MainActivity;
import com.cybetix.witty.push.huawei.agent.HuaweiPushAgent;
import com.cybetix.witty.push.huawei.agent.common.ConnectionManager;
import com.cybetix.witty.push.huawei.agent.common.handler.ResultCallback;
import com.huawei.hms.support.api.push.PushReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The Getui SDK gives a client id and pass-through payloads to PushIntentService; Huawei broadcasts reach its receivers. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;
    /**
     * Holds values in the order they were posted; assertions index into it by position.
     */
    private final List<Integer> redPoint = new ArrayList<>();
    /**
     * Created on first use and kept for the rest of the test, so every command goes to one service
     * instance.
     */
    private ServiceController<PushIntentService> getui;
    /**
     * Raised before each start, so each command gets its own id, beginning at 1.
     */
    private int startId;

    @Before
    public void setUp() {
        TestServer.pointAppAtServer();
        app = RuntimeEnvironment.getApplication();
        RxBus.getDefault().subscribe(this, "event_message_red_point", new RxBus.Callback<Integer>() {
            @Override public void onEvent(Integer value) { redPoint.add(value); }
        });
    }

    @After
    public void tearDown() {
        RxBus.getDefault().unregister(this);
    }

    /** Starts PushIntentService with the intent the SDK sent at start-up (client id) or with a payload. */
    private void runGetui(Intent intent) {
        if (getui == null) getui = Robolectric.buildService(PushIntentService.class).create();
        getui.withIntent(intent).startCommand(0, ++startId); // one worker thread: payloads run in order
    }

    private Intent payload(String json) {
        // The JSON goes in as UTF-8 bytes under the payload extra.
        return new Intent(app, PushIntentService.class).putExtra("payload", json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void getuiClientIdIsKeptAndPassageUpdateOpensTheDetail() {
        // The app already started the service at start-up. Taking that intent from the queue gives
        // the clientid extra to replay here.
        Intent registered = shadowOf(app).getNextStartedService();
        assertEquals(PushIntentService.class.getName(), registered.getComponent().getClassName());
        // Cleared to an empty string so the wait below ends only once the service has stored an
        // id.
        CacheMemoryUtils.getInstance().put("key_push_client_id", "");
        runGetui(registered);
        TestServer.idleUntil(() -> !"".equals(CacheMemoryUtils.getInstance().get("key_push_client_id")));
        assertEquals(registered.getStringExtra("clientid"), CacheMemoryUtils.getInstance().get("key_push_client_id"));

        // messageType 2 with operateType 2 opens the passage detail, and passageType "1" arrives
        // as the int 1.
        runGetui(payload("{\"messageType\":\"2\",\"operateType\":\"2\",\"passageId\":\"p1\",\"passageType\":\"1\"}"));
        // peek leaves the intent queued, so getNextStartedActivity can still take it.
        TestServer.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(DynamicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("p1", detail.getStringExtra("action_item_passage_id"));
        assertEquals(1, detail.getIntExtra("action_item_passage_type", 0));
    }

    @Test
    public void getuiOperationThreeRefreshesTheRedDotAndMessagesOpenTheMessageList() {
        // messageType 1 with operateType 3 posts 0 on the red-dot topic.
        runGetui(payload("{\"messageType\":\"1\",\"operateType\":\"3\"}"));
        TestServer.idleUntil(() -> !redPoint.isEmpty());
        assertEquals(Integer.valueOf(0), redPoint.get(0));

        // messageType 2, operateType 1 and category 1 post 8 and open the message list.
        runGetui(payload("{\"messageType\":\"2\",\"operateType\":\"1\",\"category\":\"1\"}"));
        TestServer.idleUntil(() -> redPoint.size() == 2);
        assertEquals(Integer.valueOf(8), redPoint.get(1));
        assertEquals(MessageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void getuiOtherOperationsAndMessageTypesDoNothing() {
        // The three payloads run in order on one worker, so once the third one has posted, the
        // first two have been handled. A size of 1 then shows that those two posted nothing.
        runGetui(payload("{\"messageType\":\"1\",\"operateType\":\"1\"}"));
        runGetui(payload("{\"messageType\":\"3\",\"operateType\":\"2\",\"passageId\":\"p1\",\"passageType\":\"1\"}"));
        runGetui(payload("{\"messageType\":\"1\",\"operateType\":\"3\"}"));
        TestServer.idleUntil(() -> !redPoint.isEmpty());
        assertEquals(1, redPoint.size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void huaweiTokenPassThroughAndNotificationClick() {
        // Cleared so the wait can tell when the receiver has stored the token.
        CacheMemoryUtils.getInstance().put("key_push_reg_id", "");
        // HMS broadcasts the token to the receiver declared in the manifest.
        app.sendBroadcast(new Intent(PushReceiver.ACTION_TOKEN).setPackage(app.getPackageName())
                .putExtra("device_token", "hw-token".getBytes()));
        TestServer.idleUntil(() -> !"".equals(CacheMemoryUtils.getInstance().get("key_push_reg_id")));
        // The device_token bytes are stored as the string hw-token.
        assertEquals("hw-token", CacheMemoryUtils.getInstance().get("key_push_reg_id"));

        // The dispatcher picks Getui on this ROM; the Huawei channel is driven as PushDispatcher would drive it.
        HuaweiPushChannel channel = new HuaweiPushChannel();
        // The same red-dot payload as in the Getui case posts one value, and the empty payload
        // that follows posts nothing.
        channel.onMessageArrived(app, "{\"messageType\":\"1\",\"operateType\":\"3\"}", null);
        channel.onMessageArrived(app, "", null);
        assertEquals(1, redPoint.size());

        Bundle extras = new Bundle();
        extras.putInt("pushNotifyId", 7);
        // pushMsg is a JSON array of strings, each holding one field as its own JSON object. The
        // channel reads all of them: messageType 2, operateType 2, passageId p9 and passageType 3.
        extras.putString("pushMsg", "[\"{\\\"messageType\\\":\\\"2\\\"}\",\"{\\\"operateType\\\":\\\"2\\\"}\","
                + "\"{\\\"passageId\\\":\\\"p9\\\"}\",\"{\\\"passageType\\\":\\\"3\\\"}\"]");
        channel.onNotificationClicked(app, extras, PushReceiver.Event.NOTIFICATION_OPENED, null);
        Intent detail = null;
        List<String> opened = new ArrayList<>();
        // Drains every started activity and keeps the last DynamicDetailActivity intent.
        // MainActivity must be among them too.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            opened.add(i.getComponent().getClassName());
            if (opened.get(opened.size() - 1).equals(DynamicDetailActivity.class.getName())) detail = i;
        }
        // opened.toString() is the failure message, so a failed check lists everything that was
        // started.
        assertTrue(opened.toString(), opened.contains(MainActivity.class.getName()));
        assertNotNull(detail);
        assertEquals("p9", detail.getStringExtra("action_item_passage_id"));
        assertEquals(3, detail.getIntExtra("action_item_passage_type", 0));

        // Any other event is not a click and is ignored.
        channel.onNotificationClicked(app, extras, PushReceiver.Event.PLUGINRSP, null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void huaweiAgentReportsThatNoHmsClientIsThere() {
        List<Integer> codes = new ArrayList<>();
        // Registered on the agent's shared callbacks before init, so the first code it reports is
        // caught.
        HuaweiPushAgent.INSTANCE.getCallbacks().addTokenCallback(new ResultCallback() {
            @Override public void onTokenReceived(int code) { codes.add(code); }
        });
        new HuaweiPushChannel().init(app);
        TestServer.idleUntil(() -> !codes.isEmpty());
        // With no HMS client on the device, the first code reported is RESULT_CLIENT_NULL.
        assertEquals(ConnectionManager.RESULT_CLIENT_NULL, (int) codes.get(0));
    }
}
