/*
 * Checks DownLoadAppService, started by binding with a download URL and a title. Each test binds
 * it to a path on the local test server and then observes three results: the file written to
 * DownLoadAppService.DOWNLOAD_DIR, notification 1 and any activity the application starts. One
 * path exists, so the download should succeed. The other does not, so the download should fail.
 */
package com.cybetix.witty.base.updateapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cybetix.witty.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** DownLoadAppService bound with the APK's URL downloads it, tells the outcome in its notification and opens the installer. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadAppServiceTest {

    private static void bind(String url) {
        // The URL and the notification title travel as the "download_url" and "title" extras of
        // the binding intent.
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), DownLoadAppService.class)
                .putExtra("download_url", url).putExtra("title", "witty");
        // create() followed by bind() runs the service's onCreate and then its onBind, and that is
        // where this intent is delivered.
        Robolectric.buildService(DownLoadAppService.class, bind).create().bind();
    }

    @Test
    public void boundServiceDownloadsTheApkAndOpensTheInstaller() throws Exception {
        bind(TestServer.pointAppAtServer() + "/files/apk/witty-2.apk");
        Application app = RuntimeEnvironment.getApplication();
        // The installer launch is the last visible step, so the test waits for it rather than for
        // a fixed time.
        TestServer.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        // The expected file is named after the URL's last path segment.
        File apk = new File(DownLoadAppService.DOWNLOAD_DIR, "witty-2.apk");
        // The saved bytes must match the server's copy byte for byte.
        assertArrayEquals(TestServer.server().files().get("apk/witty-2.apk").bytes, Files.readAllBytes(apk.toPath()));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification done = shadowOf(manager).getNotification(1);
        assertEquals("witty", done.extras.getString(Notification.EXTRA_TITLE));
        // The notification text changes to the completion message once the download ends.
        assertEquals("下载完成", done.extras.getString(Notification.EXTRA_TEXT));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void missingApkDownloadsNothingAndTellsTheFailure() throws Exception {
        bind(TestServer.pointAppAtServer() + "/files/apk/none.apk");
        // No activity start or other event marks a failure, so the test idles for a fixed 2 s
        // before checking.
        TestServer.idleFor(2000);
        assertFalse(new File(DownLoadAppService.DOWNLOAD_DIR, "none.apk").exists());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification failed = shadowOf(manager).getNotification(1);
        assertEquals("下载失败", failed.extras.getString(Notification.EXTRA_TEXT));
        // The failure notification must have the ongoing flag cleared, so the user can dismiss it.
        assertEquals(0, failed.flags & Notification.FLAG_ONGOING_EVENT);
    }
}
