/*
 * Opens post detail screens through Navigator against the local test server and exercises the
 * share sheet behind the share icon. The tests cover copying the share link, sharing to a platform
 * entry, a post under review that refuses to be shared, and the video download entry. setUp logs
 * out and resets the toast timer, so each test starts from the same state. Results are read from
 * the system clipboard, the latest dialog and toast, and the server's request counts.
 */
package com.cybetix.witty.home.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.cybetix.witty.R;
import com.cybetix.witty.TestServer;
import com.cybetix.witty.base.entity.User;
import com.cybetix.witty.base.utils.ActionTimeTracker;
import com.cybetix.witty.base.updateapp.MediaFileUtils;
import com.cybetix.witty.base.widget.dialog.DownloadProgressDialog;
import com.cybetix.witty.home.router.Navigator;
import com.cybetix.witty.home.ui.detail.DynamicDetailActivity;
import com.cybetix.witty.home.ui.report.ReportPresenter;
import com.cybetix.witty.my.MyTestKit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The post detail's share sheet (copy link, a platform, the review gate) and saving its video. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndSaveTest {
    private Application app;
    /**
     * Base URL of the test server, returned by pointAppAtServer; expected links and file URLs are
     * built from it.
     */
    private String origin;

    @Before
    public void setUp() {
        origin = TestServer.pointAppAtServer();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Clearing login info makes each test start logged out, whatever an earlier test did.
        User.Companion.clearLoginInfo();
        ActionTimeTracker.Companion.getInstance().setLastTime(0); // a toast within 3 s of the last one is not shown
    }

    private DynamicDetailActivity openById(String id, int type) {
        // Navigator only starts the detail screen; the helper in DynamicDetailActivityTest
        // supplies the running activity returned here.
        Navigator.getInstance().openDetailById(app, id, type);
        return DynamicDetailActivityTest.startedDetail().get();
    }

    private static Dialog shareSheet(DynamicDetailActivity a) {
        a.findViewById(R.id.ic_share).performClick();
        // The sheet is not kept as a field; it is read back as the most recent dialog after the
        // click.
        return ShadowDialog.getLatestDialog();
    }

    private static String clip(Context c) {
        ClipboardManager cbm = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns null when the clipboard has no primary clip, which is how the review test tells
        // that nothing was copied.
        return cbm.hasPrimaryClip() ? String.valueOf(cbm.getPrimaryClip().getItemAt(0).getText()) : null;
    }

    @Test
    public void copyLinkPutsTheForwardShareUrlOnTheClipboardAndAPlatformShareCountsAForward() {
        DynamicDetailActivity a = openById("2001", 1);
        shareSheet(a).findViewById(R.id.layout_copy_url).performClick();
        TestServer.idleUntil(() -> clip(a) != null);
        // The check is on the prefix only: origin plus "/share/2001", so anything after the id is
        // allowed.
        assertTrue(clip(a), clip(a).startsWith(origin + "/share/2001"));

        TextView forwards = a.findViewById(R.id.tv_retransmission);
        // The forward counter's text is captured first, and the test passes once the platform
        // share changes it.
        String before = forwards.getText().toString();
        shareSheet(a).findViewById(R.id.layout_wx).performClick();
        TestServer.idleUntil(() -> !forwards.getText().toString().equals(before));
    }

    @Test
    public void aPostUnderReviewShowsTheEmptyViewAndCannotBeShared() {
        MyTestKit.logIn("13800000001");
        ReportPresenter reports = new ReportPresenter();
        reports.attachView(new com.cybetix.witty.api.Views().of(com.cybetix.witty.home.ui.report.ReportContract.ReportView.class));
        int before = TestServer.server().api().counts().get("reports");
        // Each pass waits until the server has counted exactly before + i reports, so the five
        // requests arrive one at a time.
        for (int i = 1; i <= 5; i++) { // one at a time: two in one millisecond are one cached GET
            reports.reportPassage(2, "2005", "1", "");
            // A fresh local per pass gives the lambda an effectively final target.
            int sent = before + i;
            TestServer.idleUntil(() -> TestServer.server().api().counts().get("reports") == sent);
        }

        Navigator.getInstance().openDetailById(app, "2005", 2);
        // This screen is built directly from the intent Navigator started, and it is not waited on
        // first as openById does.
        DynamicDetailActivity a = org.robolectric.Robolectric.buildActivity(DynamicDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Post 2005, reported five times above, is expected to show the empty view instead of
        // content.
        TestServer.idleUntil(() -> a.findViewById(R.id.ll_empty).isShown());
        shareSheet(a).findViewById(R.id.layout_copy_url).performClick();
        // The toast uses a custom view, so its text is read from txt_toast_title rather than from
        // the toast itself.
        assertEquals(a.getString(R.string.passage_examine_ing),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_toast_title)).getText().toString());
        assertEquals(null, clip(a));
    }

    @Test
    public void saveVideoDownloadsTheFileFromTheServer() {
        DynamicDetailActivity a = openById("2003", 3);
        Dialog sheet = shareSheet(a);
        // For this video post the sheet hides the picture download entry.
        assertEquals(android.view.View.GONE, sheet.findViewById(R.id.layout_download_picture).getVisibility());
        sheet.findViewById(R.id.layout_download_video).performClick();
        String url = origin + "/files/video/video-2003.mp4";
        // The name passed is the URL's last six characters with any "/" removed. For
        // ".../video-2003.mp4" that gives "03.mp4", with ".mp4" as the extension argument.
        File saved = MediaFileUtils.getApkFile(a, url.substring(url.length() - 6).replace("/", ""), ".mp4");
        TestServer.idleUntil(() -> saved.length() > 0);
        // While the file is being written, the latest dialog must be the showing download progress
        // dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
