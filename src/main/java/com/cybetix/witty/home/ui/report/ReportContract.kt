/*
 * Defines the callbacks the report presenter delivers to its view. ReportActivity leaves showShare
 * and showReportList empty and closes only when a result carries status 200.
 */
package com.cybetix.witty.home.ui.report

import com.cybetix.witty.base.core.BaseContract
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.widget.dialog.report.Report
import com.cybetix.witty.home.ui.list.entity.Share

/**
 * 举报
 */
interface ReportContract {
    interface ReportView : BaseContract.ViewCallback {
        fun showShare(share: Share, position: Int)
        fun showReportList(reportList: List<Report>)
        fun onCommentReported(base: Base)
        fun onReportSuccess(base: Base)
        /**
         * 上报结果
         */
        fun onReportResult(base: Base)
    }
}
