/*
 * Opens FeedbackActivity the way AppRouter does and checks two cases: a full submission with a
 * picture, and a blank one that must not be sent. open starts the route, then builds the activity
 * from the very intent that was queued, so any extras the router set reach the page. Progress is
 * measured against the server's own counters, the feedback count and the stored file count, each
 * read before acting, so data left by earlier tests does not matter. Background work is awaited
 * with TestServer.idleUntil rather than with fixed waits, except for the blank case, which idles
 * the main looper a set number of times.
 */
package com.cybetix.witty.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.cybetix.witty.R;
import com.cybetix.witty.TestServer;
import com.cybetix.witty.my.b.AppRouter;
import com.cybetix.witty.my.ui.feedback.FeedbackActivity;
import com.zhihu.matisse.Matisse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** FeedbackActivity from AppRouter.openFeedback: text, an optional picture uploaded first, contact. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Before
    public void setUp() {
        TestServer.pointAppAtServer();
        // Granting these permissions up front lets the upload button's permission check succeed
        // without showing a system prompt.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    private static FeedbackActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.Companion.getInstance().openFeedback(app);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        return feedback;
    }

    private static int feedbacks() {
        // If the counts map holds no feedbacks entry, get returns null and unboxing it throws.
        return TestServer.server().api().counts().get("feedbacks");
    }

    @Test
    public void feedbackWithPictureIsUploadedThenSent() throws IOException {
        FeedbackActivity feedback = open();
        int before = feedbacks();
        int filesBefore = TestServer.server().files().size();

        // A small real file in the activity's cache directory lets the picker result point at
        // something the upload can read.
        File picture = new File(feedback.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 0});
        }
        feedback.findViewById(R.id.layout_upload).performClick();
        ShadowActivity shadow = shadowOf(feedback);
        // the permission check runs in the background before the picker opens
        AtomicReference<ShadowActivity.IntentForResult> picker = new AtomicReference<>();
        // Each poll takes one entry from the started-for-result queue and keeps it only if its
        // request code is 1000, so unrelated starts are discarded along the way.
        TestServer.idleUntil(() -> {
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            if (next != null && next.requestCode == 1000) {
                picker.set(next);
            }
            return picker.get() != null;
        });
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(Uri.fromFile(picture));
        // The answer is returned through the picker's own intent so the activity can match it to
        // its request, and it carries the URI list under Matisse.EXTRA_RESULT_SELECTION, the same
        // shape the picker returns.
        shadow.receiveResult(picker.get().intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, picked));
        // The thumbnail turning visible shows the picked file was accepted, before any upload has
        // happened.
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.iv_upload).getVisibility());

        ((EditText) feedback.findViewById(R.id.tv_feedback)).setText("视频播放卡顿");
        ((EditText) feedback.findViewById(R.id.tv_contact)).setText("13800000009");
        // Waits for AppPrefs to hold a non-empty upload token, so the submit path finds the token
        // already fetched.
        TestServer.idleUntil(() -> !com.cybetix.witty.base.manager.AppPrefs.getInstance().getQiniuToken().isEmpty());
        feedback.findViewById(R.id.tv_submit).performClick();
        // The activity finishing marks the end of the upload-then-send chain, and both counters
        // are compared only after that.
        TestServer.idleUntil(feedback::isFinishing);
        assertEquals(before + 1, feedbacks());
        // One more stored file on the server shows the picture itself was uploaded.
        assertEquals(filesBefore + 1, TestServer.server().files().size());
    }

    @Test
    public void blankFeedbackIsNotSent() {
        FeedbackActivity feedback = open();
        int before = feedbacks();
        ((EditText) feedback.findViewById(R.id.tv_feedback)).setText("   ");
        // Whitespace-only text counts as blank, so the submit button must already be disabled.
        assertFalse(feedback.findViewById(R.id.tv_submit).isEnabled());
        // The click is sent anyway to show that a disabled button posts nothing. The twenty
        // main-looper passes give any queued work a chance to run before the counter is compared.
        feedback.findViewById(R.id.tv_submit).performClick();
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals(before, feedbacks());
        assertTrue(!feedback.isFinishing());
    }
}
