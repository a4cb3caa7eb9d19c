/*
 * Receives close, submit-by-id and immediate-selection events from ReportDialog.
 */
package com.cybetix.witty.base.widget.dialog.report

interface ReportCallBack {

    fun onClose()

    fun onSubmit(id: String)

    fun onReportSelected(report: Report)

}
