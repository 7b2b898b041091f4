/*
 * Plain holder pairing report status text with an int color; the reason filters insert one of
 * these right after its report item in the list.
 */
package com.elveza.android.gubainfo.adapter.report.bean;

/**
 * 举报标签
 */

public class GbReportLabel {
    private String reportState;
    /**
     * Kept as a raw int, and no range is checked here.
     */
    private int reportStateColor;

    public GbReportLabel(String reportState, int reportStateColor) {
        this.reportState = reportState;
        this.reportStateColor = reportStateColor;
    }

    public String getReportState() {
        return reportState;
    }

    public void setReportState(String reportState) {
        this.reportState = reportState;
    }

    public int getReportStateColor() {
        return reportStateColor;
    }

    public void setReportStateColor(int reportStateColor) {
        this.reportStateColor = reportStateColor;
    }
}
