/*
 * Drives the report flow for a post and for a comment against the TestServer. setUp logs in as the
 * seed user for the second phone and loads the report reasons through a ReportPresenter bound to a
 * recording Views stub. It then stores them in AppPrefs, so a ReportDialog opened from the detail
 * page has its reasons ready. Each test opens post 2001 and drives the dialogs with Robolectric
 * shadows. It then checks that the server's "reports" counter went up by exactly one. The second
 * test also passes through ReportActivity, which refuses an empty reason before it sends a filled
 * one.
 */
package com.cybetix.witty.home.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cybetix.witty.R;
import com.cybetix.witty.TestServer;
import com.cybetix.witty.api.Views;
import com.cybetix.witty.base.entity.User;
import com.cybetix.witty.base.manager.AppPrefs;
import com.cybetix.witty.base.utils.ActionTimeTracker;
import com.cybetix.witty.base.widget.dialog.report.Report;
import com.cybetix.witty.home.detail.DynamicDetailActivityTest;
import com.cybetix.witty.home.router.Navigator;
import com.cybetix.witty.home.ui.detail.DynamicDetailActivity;
import com.cybetix.witty.home.ui.report.ReportActivity;
import com.cybetix.witty.home.ui.report.ReportContract;
import com.cybetix.witty.home.ui.report.ReportPresenter;
import com.cybetix.witty.my.MyTestKit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Reports from the post detail, through ReportDialog's cached reasons and ReportActivity's own reason. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    /**
     * Robolectric application shared by setUp and the tests, used for permission grants, starting
     * navigation and reading started activities and popups.
     */
    private Application app;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() {
        TestServer.pointAppAtServer();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MyTestKit.logIn("13800000002");
        ActionTimeTracker.Companion.getInstance().setLastTime(0); // a toast within 3 s of the last one is not shown
        // the reasons, cached as the list screens cache them
        Views view = new Views();
        // The presenter loads asynchronously, so the view stub records the showReportList call and
        // its argument for setUp to wait on and read back.
        ReportPresenter presenter = new ReportPresenter();
        presenter.attachView(view.of(ReportContract.ReportView.class));
        presenter.loadReportList();
        TestServer.idleUntil(() -> view.called("showReportList"));
        // The recorded list is the reason list pickReason later expects eight rows from.
        AppPrefs.getInstance().setReportList((List<Report>) view.arg("showReportList"));
    }

    /**
     * Per-endpoint request counter kept by the test server; tests snapshot it before submitting
     * and compare against the snapshot, so reports sent earlier do not affect the check.
     */
    private static int reports() {
        return TestServer.server().api().counts().get("reports");
    }

    /**
     * Reads the title view of the app's custom toast layout; this throws if no toast has been
     * shown yet, which is why the first test waits for one before calling it.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_toast_title)).getText().toString();
    }

    /** Taps reason row i of the ReportDialog just shown. */
    private static Dialog pickReason(int i) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The reasons are a ListView despite the recyclerView id, so the click goes through
        // performItemClick.
        ListView reasons = dialog.findViewById(R.id.recyclerView);
        assertEquals(8, reasons.getAdapter().getCount());
        // performItemClick needs a row view, so one is built from the adapter for the same
        // position; position and id are both passed as i.
        reasons.performItemClick(reasons.getAdapter().getView(i, null, reasons), i, i);
        return dialog;
    }

    @Test
    public void aPostIsReportedFromTheShareSheetWithACachedReason() {
        Navigator.getInstance().openDetailById(app, "2001", 1);
        DynamicDetailActivity a = DynamicDetailActivityTest.startedDetail().get();
        // The share button opens a sheet dialog whose report row in turn opens the reason dialog.
        a.findViewById(R.id.ic_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_report).performClick();
        // Snapshot taken after the dialogs open and before submit, so only the submit's request is
        // counted.
        int before = reports();
        pickReason(0).findViewById(R.id.submit).performClick();
        TestServer.idleUntil(() -> reports() == before + 1);
        // The success toast is shown after the server reply, so the test waits for it separately
        // from the counter.
        TestServer.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(a.getString(R.string.component_home_report_success), toast());
    }

    @Test
    public void theOtherReasonOfACommentOpensReportActivityWhichNeedsText() {
        Navigator.getInstance().openDetailById(app, "2001", 1);
        DynamicDetailActivity a = DynamicDetailActivityTest.startedDetail().get();
        RecyclerView list = a.findViewById(R.id.rv_comments);
        MyTestKit.row(list, 2).performLongClick(); // 3003, by user 1003
        // The long click shows its popup menu through the main looper, so the looper is idled
        // before the latest popup is fetched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_report).performClick();
        pickReason(7); // 其他 (id 8)

        // Picking the last reason starts ReportActivity instead of submitting; its intent carries
        // the report type and the id of the long-pressed comment.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(200, intent.getIntExtra("reportType", 0));
        assertEquals("3003", intent.getStringExtra("reportId"));
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        int before = reports();
        // Submitting with the text empty shows the can-not-null toast; the final check of exactly
        // one more report also shows that this empty submit sent nothing.
        shadowOf(report).clickMenuItem(R.id.submit);
        assertEquals(report.getString(R.string.component_home_report_content_can_not_null), toast());
        ((EditText) report.findViewById(R.id.et_report)).setText("刷屏");
        shadowOf(report).clickMenuItem(R.id.submit);
        // ReportActivity finishes once the filled report is accepted, so finishing is the signal
        // to read the counter again.
        TestServer.idleUntil(report::isFinishing);
        assertEquals(before + 1, reports());
    }
}
