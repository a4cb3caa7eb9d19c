/*
 * A serializable reason entry, so it can travel in intents and bundles; both fields stay null
 * until set.
 */
package com.cybetix.witty.base.widget.dialog.report;

import java.io.Serializable;

/**
 * 举报原因 (passageCommentReportReasonList): id is sent as reasonId, reason is the label shown.
 */
public class Report implements Serializable {

    private String id;

    private String reason;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
