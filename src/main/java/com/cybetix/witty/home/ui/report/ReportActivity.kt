/*
 * Screen where the user types a reason and submits a report on a comment, a passage or a user,
 * with the kind picked by the reportType extra. Intent extras give the target ids, the layout's
 * edit text holds the reason, and the toolbar submit item sends it through ReportPresenter, which
 * answers through the ReportView callbacks. A status of 200 shows a toast, hides the keyboard and
 * closes the screen. The presenter is attached in initPresenter and detached in onDestroy.
 */
package com.cybetix.witty.home.ui.report

import android.databinding.DataBindingUtil
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import com.blankj.utilcode.util.KeyboardUtils
import com.cybetix.witty.base.constant.HttpState
import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.widget.CustomToast
import com.cybetix.witty.base.widget.dialog.report.Report
import com.cybetix.witty.home.R
import com.cybetix.witty.home.databinding.ReportBaseBinding
import com.cybetix.witty.home.ui.list.entity.Share

/**
 * 举报页面
 */
class ReportActivity: BaseAppActivity(), ReportContract.ReportView {
    private lateinit var report: Report
    private lateinit var binding: ReportBaseBinding
    private var presenter: ReportPresenter? = null
    private lateinit var reportId: String
    private var requestType: Int = -1
    private var reportType: Int = -1

    companion object {}

    override fun initData() {
        // The "report" extra is required: a missing bundle, a missing entry or another type throws
        // here. Its id is sent as the reason code with every submission.
        report = intent.extras!!["report"] as Report
        reportId = intent.getStringExtra("reportId") as String
        // Missing numeric extras fall back to -1, which matches no ReportType state, so submit
        // then sends nothing.
        requestType = intent.getIntExtra("requestType", -1)
        reportType = intent.getIntExtra("reportType", -1)
    }

    override fun initBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.component_home_activity_report)
    }

    override fun initViews() {
        initToolbar(binding.toolbar,true,getString(R.string.component_home_report_reason))
        //弹出键盘
        Handler().postDelayed({
            KeyboardUtils.showSoftInput(binding.etReport)
        },100)
    }

    override fun initPresenter() {
        this.presenter = ReportPresenter()
        this.presenter?.attachView(this)
    }

    override fun showReportList(reportList: List<Report>) {
        //Do nothing
    }

    override fun onCommentReported(base: Base) {
       // Any other status is ignored silently, and the screen stays open.
       if (HttpState.STATUS_200.state == base.status){
           CustomToast(this).setTitle(getString(R.string.component_home_report_success)).show()
           KeyboardUtils.hideSoftInput(binding.etReport)
           finish()
       }
    }

    override fun onReportSuccess(base: Base) {
        if (HttpState.STATUS_200.state == base.status){
            CustomToast(this).setTitle(getString(R.string.component_home_report_success)).show()
            KeyboardUtils.hideSoftInput(binding.etReport)
            finish()
        }
    }

    override fun showShare(share: Share, position: Int) {
        //Do Nothing
    }

    override fun onReportResult(base: Base) {
        // 状态码 200
        if (base.status == HttpState.STATUS_200.state) {
            CustomToast(this).setTitle(resources.getString(R.string.report_complete)).show()
            KeyboardUtils.hideSoftInput(binding.etReport)
            finish()
        } else {
            // Of the three result callbacks, only this one shows a failure to the user, and the
            // screen stays open for another try.
            CustomToast(this).setTitle(resources.getString(R.string.report_error)).show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.component_home_menu_report,menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            KeyboardUtils.hideSoftInput(binding.etReport)
            finish()
            return true
        }else if (id == R.id.submit){
            val reportContent = binding.etReport.text.toString()
            // A blank reason is rejected before any request is made. For example, "   " trims to
            // empty and only shows the toast.
            if (reportContent.trim().isEmpty()) {
                CustomToast(this).setTitle(getString(R.string.component_home_report_content_can_not_null)).show()
            } else {
               if (reportType == ReportType.REPORT_COMMENT.state) {
                   presenter?.reportComment(
                       requestType,
                       reportId,
                       report.id,
                       binding.etReport.text.toString().trim()
                   )
               } else if (reportType == ReportType.REPORT.state) {
                   presenter?.reportPassage(
                       requestType, reportId, report.id, binding.etReport.text.toString().trim()
                   )
               }else if(reportType == ReportType.REPORT_USER.state){
                   // User reports send only the two ids; the typed text is checked for blankness
                   // but not passed on.
                   presenter?.reportUser(reportId,report.id)
               }
            }
            // The item is consumed even when the type matched nothing and no request went out.
            return true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with attachView in initPresenter.
        presenter?.detachView()
    }

}
