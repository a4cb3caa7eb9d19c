/*
 * Covers publishing text, pictures and video: from MainActivity's publish sheet into
 * PublishActivity, through the Matisse picker, into PublishService, and on to the test server and
 * the recommend feed. setUp writes sample picture and video files into shared storage for the
 * picker, starts each test logged out, and subscribes to the publish_joke RxBus event so a test
 * can read the Joke the app announces; tearDown removes the subscription. Tests that need
 * PublishActivity log in first and wait in start() for the upload token. They then check the
 * server's counters and stored files and the Joke that was announced.
 */
package com.cybetix.witty.home.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.rxbus.RxBus;
import com.chad.library.adapter.base.BaseQuickAdapter;
import android.support.v4.app.Fragment;
import com.cybetix.witty.home.ui.list.fragment.RecommendFragment;
import com.cybetix.witty.home.ui.list.adapter.JokeAdapter;
import com.cybetix.witty.R;
import com.cybetix.witty.TestServer;
import com.cybetix.witty.base.entity.User;
import com.cybetix.witty.base.manager.AppPrefs;
import com.cybetix.witty.home.ui.list.entity.Joke;
import com.cybetix.witty.home.ui.publish.PreviewVideoActivity;
import com.cybetix.witty.home.ui.publish.PublishActivity;
import com.cybetix.witty.home.ui.publish.PublishService;
import com.cybetix.witty.login.ui.LoginActivity;
import com.cybetix.witty.my.MyTestKit;
import com.cybetix.witty.ui.main.MainActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** Publishing from MainActivity's publish button, PublishActivity and PublishService. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    private Application app;
    /**
     * Set by the publish_joke callback and read by the assertions; it stays null when nothing is
     * announced, which the refused-upload test checks.
     */
    private final AtomicReference<Joke> published = new AtomicReference<>();
    /**
     * Filled by runPublishService so that a test can later ask whether the service stopped itself.
     */
    private ServiceController<PublishService> publishService;

    @Before
    public void setUp() throws Exception {
        TestServer.pointAppAtServer();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        User.Companion.clearLoginInfo();
        // The same bytes are written as both pictures, and the video is 64 zero bytes, the length
        // the video test later finds on the server.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 0};
        place(Environment.DIRECTORY_PICTURES, "a.png", png);
        place(Environment.DIRECTORY_DCIM, "b.png", png);
        place(Environment.DIRECTORY_MOVIES, "c.mp4", new byte[64]);
        // The subscription is keyed by this test instance, and tearDown removes it by that key.
        RxBus.getDefault().subscribe(this, "publish_joke", new RxBus.Callback<Joke>() {
            @Override
            public void onEvent(Joke j) {
                published.set(j);
            }
        });
    }

    @After
    public void tearDown() {
        // Removes every subscription this instance made, including the publish_progress_up one
        // added in the picture test.
        RxBus.getDefault().unregister(this);
    }

    /** Taps MainActivity's publish button and the dialog row, and returns the intent the app started. */
    private Intent publishFromMain(int row) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Launches made while MainActivity started up are cleared, so the next started activity is
        // the one caused by the sheet row.
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.navigation_publish).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(row).performClick();
        // Tapping a row also dismisses the sheet.
        assertFalse(sheet.isShowing());
        return shadowOf(app).getNextStartedActivity();
    }

    private ActivityController<PublishActivity> start(Intent intent) {
        assertEquals(PublishActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PublishActivity> c = Robolectric.buildActivity(PublishActivity.class, intent).setup();
        // Setting up the screen starts fetching the upload token; publishing waits until AppPrefs
        // holds a non-empty one.
        TestServer.idleUntil(() -> !AppPrefs.getInstance().getQiniuToken().isEmpty());
        return c;
    }

    /** Puts a file of the given bytes into a shared storage folder of the device. */
    private static void place(String folder, String name, byte[] bytes) throws Exception {
        // The folder may not exist on a fresh device, so it is created before the file is written.
        File dir = Environment.getExternalStoragePublicDirectory(folder);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(bytes);
        }
    }

    /** In the picker the screen opened, checks it lists just these files, taps them all, confirms and hands its result back. */
    private void pick(PublishActivity a, String... names) {
        // PublishActivity started the picker for a result. That intent is used to build a real
        // MatisseActivity and later to send the result back.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, started.intent).setup().get();
        ListView rows = picker.findViewById(android.R.id.list);
        // The count must match exactly. setUp placed two pictures and one video, so picture mode
        // lists two rows and video mode lists one.
        assertEquals(names.length, rows.getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], rows.getItemAtPosition(i));
            // Each row is selected by position, and the position also serves as the row id.
            rows.performItemClick(null, i, i);
        }
        picker.findViewById(android.R.id.button1).performClick();
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are handed to PublishActivity as the result of its
        // request, which is how the chosen files reach the screen.
        shadowOf(a).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Runs the PublishService the screen started (push services started with MainActivity come first). */
    private Intent runPublishService() {
        Intent service;
        // Started services are drained until PublishService appears, because MainActivity may have
        // started others first.
        do service = shadowOf(app).getNextStartedService();
        while (service != null && !service.getComponent().getClassName().equals(PublishService.class.getName()));
        assertNotNull(service);
        // The service is created and given one start command with flags 0 and start id 1, and its
        // controller is kept in publishService.
        publishService = Robolectric.buildService(PublishService.class, service).create().startCommand(0, 1);
        return service;
    }

    @Test
    public void textFromThePublishButtonIsPostedThroughThePresenter() {
        MyTestKit.logIn("13800000001");
        Intent intent = publishFromMain(R.id.publish_text);
        // The text row asks for type 1; the picture and video tests use types 2 and 3.
        assertEquals(1, intent.getIntExtra("type_key", 0));
        PublishActivity a = start(intent).get();
        int passages = TestServer.server().api().counts().get("passages");
        ((EditText) a.findViewById(R.id.et_content)).setText("今天地铁上有人唱歌");
        a.findViewById(R.id.tv_publish).performClick();
        // The text screen finishes only after the post request returns, so the counter check below
        // comes after the wait.
        TestServer.idleUntil(a::isFinishing);
        assertEquals(passages + 1, (int) TestServer.server().api().counts().get("passages"));
        assertEquals("今天地铁上有人唱歌", published.get().getContent());
    }

    @Test
    public void loggedOutPublishButtonGoesToLogin() {
        // When logged out, the video row leads to LoginActivity instead of PublishActivity.
        Intent intent = publishFromMain(R.id.publish_video);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void blankTextIsNotPublished() {
        MyTestKit.logIn("13800000001");
        PublishActivity a = start(new Intent(app, PublishActivity.class).putExtra("type_key", 1)).get();
        int passages = TestServer.server().api().counts().get("passages");
        ((EditText) a.findViewById(R.id.et_content)).setText("   ");
        a.findViewById(R.id.tv_publish).performClick();
        // Whitespace-only content keeps the screen open, and the passage counter stays the same.
        assertFalse(a.isFinishing());
        assertEquals(passages, (int) TestServer.server().api().counts().get("passages"));
    }

    @Test
    public void leavingWithContentAsksFirstLeavingEmptyDoesNot() {
        MyTestKit.logIn("13800000001");
        PublishActivity a = start(new Intent(app, PublishActivity.class).putExtra("type_key", 1)).get();
        ((EditText) a.findViewById(R.id.et_content)).setText("草稿");
        // Going back with content raises a confirm dialog instead of finishing. After the text is
        // cleared and the dialog dismissed, going back finishes at once.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        ((EditText) a.findViewById(R.id.et_content)).setText("");
        confirm.dismiss();
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void picturePostIsUploadedByTheServiceAndShowsInTheRecommendList() throws Exception {
        MyTestKit.logIn("13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AtomicReference<BaseQuickAdapter<?, ?>> recommend = new AtomicReference<>();
        // Searches the child fragments of every top-level fragment for a RecommendFragment whose
        // list has a JokeAdapter; its view is null until the fragment has been created.
        TestServer.idleUntil(() -> { // the recommend tab's list, once loaded
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                for (Fragment c : f.getChildFragmentManager().getFragments())
                    if (c instanceof RecommendFragment && c.getView() != null
                            && ((RecyclerView) c.getView().findViewById(R.id.rv)).getAdapter() instanceof JokeAdapter)
                        recommend.set((BaseQuickAdapter<?, ?>) ((RecyclerView) c.getView().findViewById(R.id.rv)).getAdapter());
            return recommend.get() != null && recommend.get().getData().size() > 0;
        });
        // The feed adapter is kept so the last check can see the new post arrive in the same list.
        BaseQuickAdapter<?, ?> feed = recommend.get();
        PublishActivity a = start(new Intent(app, PublishActivity.class).putExtra("type_key", 2)).get();
        pick(a, "a.png", "b.png");
        RecyclerView grid = a.findViewById(R.id.rv_picture);
        // Two picked pictures plus one add tile make three grid items.
        assertEquals(3, grid.getAdapter().getItemCount()); // the pictures and the add tile
        ((EditText) a.findViewById(R.id.et_content)).setText("看图");
        a.findViewById(R.id.tv_publish).performClick();
        // Unlike text, a picture post finishes the screen at once and leaves the upload to
        // PublishService.
        assertTrue(a.isFinishing());
        AtomicReference<Integer> progress = new AtomicReference<>();
        // Subscribing before the service runs lets the test keep the last progress value, which
        // must reach 100.
        RxBus.getDefault().subscribe(this, "publish_progress_up", new RxBus.Callback<Integer>() {
            @Override
            public void onEvent(Integer p) {
                progress.set(p);
            }
        });
        // The service intent carries type 2 for a picture post.
        assertEquals(2, runPublishService().getIntExtra("type", 0));
        // the service stops itself only once the post is out
        TestServer.idleUntil(() -> shadowOf(publishService.get()).isStoppedBySelf());
        assertNotNull(published.get());
        assertEquals("看图", published.get().getContent());
        assertEquals(Integer.valueOf(100), progress.get());
        assertEquals(2, published.get().getImageList().size());
        for (Joke.Image image : published.get().getImageList())
            assertNotNull(TestServer.server().files().get(image.getUrl().substring(image.getUrl().indexOf("publishImage/1002/1002_"))));

        // The new post counts as visible in the feed once the first item's passage id equals the
        // id of the announced Joke.
        TestServer.idleUntil(() -> feed.getData().size() > 0
                && published.get().getPassageId().equals(((Joke) feed.getData().get(0)).getPassageId()));
    }

    @Test
    public void aRefusedUploadPublishesNothing() throws Exception {
        MyTestKit.logIn("13800000002");
        // An unusable token makes the upload refused, so nothing should be posted.
        AppPrefs.getInstance().setQiniuToken("not-a-token");
        File png = new File(app.getCacheDir(), "refused.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(png));
        int passages = TestServer.server().api().counts().get("passages");
        // The service is started directly with the type, content and image URI extras, without any
        // screen.
        Robolectric.buildService(PublishService.class, new Intent(app, PublishService.class)
                .putExtra("type", 2).putExtra("content", "不该发出").putExtra("imageUris", uris)).create().startCommand(0, 1);
        // There is no event to wait for, so a fixed idle passes. Then no Joke is announced and the
        // passage count is unchanged.
        TestServer.idleFor(2000);
        assertEquals(null, published.get());
        assertEquals(passages, (int) TestServer.server().api().counts().get("passages"));
    }

    @Test
    public void pickedVideoOpensItsPreviewAndIsPublished() {
        MyTestKit.logIn("13800000003");
        PublishActivity a = start(publishFromMain(R.id.publish_video)).get();
        pick(a, "c.mp4");
        // Clicking the video area opens the preview with the picked file's URI under uri_key.
        a.findViewById(R.id.fl_video).performClick();
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(PreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("c.mp4", ((Uri) preview.getParcelableExtra("uri_key")).getLastPathSegment());
        // The preview stays open when built from that intent, so it accepted the URI.
        assertFalse(Robolectric.buildActivity(PreviewVideoActivity.class, preview).setup().get().isFinishing());
        a.findViewById(R.id.tv_publish).performClick();
        // The service intent carries type 3 for a video post.
        assertEquals(3, runPublishService().getIntExtra("type", 0));
        TestServer.idleUntil(() -> published.get() != null);
        String url = published.get().getVideoInfo().getUrl();
        // The stored video, keyed from publishVideo/ onward, has the 64 bytes written in setUp.
        assertEquals(64, TestServer.server().files().get(url.substring(url.indexOf("publishVideo/"))).bytes.length);
    }
}
