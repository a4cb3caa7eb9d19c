/*
 * Integer codes that the report activity matches its reportType extra against.
 */
package com.cybetix.witty.home.ui.report

enum class ReportType(val state: Int) {
    REPORT(100),
    REPORT_COMMENT(200),
    REPORT_USER(300)
}
