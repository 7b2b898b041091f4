/*
 * Holds one report reason string; the reason filters insert these, in list order, right after a
 * report item's label.
 */
package com.elveza.android.gubainfo.adapter.report.bean;

/**
 * 举报理由
 */

public class GbReportReason {
    private String reportReason;

    public GbReportReason(String reportReason) {
        this.reportReason = reportReason;
    }

    public String getReportReason() {
        return reportReason;
    }

    public void setReportReason(String reportReason) {
        this.reportReason = reportReason;
    }
}
