/*
 * Chooses the row for each item in a report list that has five row kinds. getViewType turns the
 * item's class into a type number, and onCreateItemViewAdapter turns that number back into the
 * item adapter that draws the row. Both methods must agree, so a new row kind needs a constant, an
 * instanceof branch and a switch case. Here a GbReportThirdVo item becomes the reported-content
 * row, drawn by GubaReportCfhItemViewAdapter.
 */
package com.elveza.android.gubainfo.adapter.report;

import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean.GbError;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.item.GbErrorItemAdapter;
import com.elveza.android.gubainfo.adapter.report.bean.GbReportLabel;
import com.elveza.android.gubainfo.adapter.report.bean.GbReportReason;
import com.elveza.android.gubainfo.adapter.report.item.GubaReportCfhItemViewAdapter;
import com.elveza.android.gubainfo.adapter.report.item.GubaReportLabelItemViewAdapter;
import com.elveza.android.gubainfo.adapter.report.item.GubaReportReasonItemViewAdapter;
import com.elveza.android.gubainfo.adapter.report.vo.GbReportThirdVo;
import com.elveza.android.lib.ui.recyclerview.adapter.EmptyItemAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;

/**
 * 股吧举报adapter
 *
 */

public class GubaReportCfhAdapter extends MultiRecyclerViewAdapter {
    /**
     * These numbers, 0 to 4, are the only link between the two methods. TYPE_EMPTY is also the
     * fallback for anything unrecognised.
     */
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_REPORT_CFH = 1;
    public static final int TYPE_REPORT_LABEL = 2;
    public static final int TYPE_REPORT_REASON = 3;
    public static final int TYPE_ERROR = 4;

    @Override
    public int getViewType(Object item, int position) {
        // The checks run in order and the first match wins. A null item, or an item of any other
        // class, falls through to TYPE_EMPTY.
        if (item instanceof GbReportThirdVo) {
            return TYPE_REPORT_CFH;
        } else if (item instanceof GbReportLabel) {
            return TYPE_REPORT_LABEL;
        } else if (item instanceof GbReportReason) {
            return TYPE_REPORT_REASON;
        } else if (item instanceof GbError) {
            return TYPE_ERROR;
        }
        return TYPE_EMPTY;
    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
        switch (viewType) {
            case TYPE_REPORT_CFH:
                return new GubaReportCfhItemViewAdapter();
            case TYPE_REPORT_LABEL:
                return new GubaReportLabelItemViewAdapter();
            case TYPE_REPORT_REASON:
                return new GubaReportReasonItemViewAdapter();
            case TYPE_ERROR:
                return new GbErrorItemAdapter();
            // Covers TYPE_EMPTY and any number not listed above. Such a row gets an
            // EmptyItemAdapter rather than no adapter.
            default:
                return new EmptyItemAdapter<>();
        }
    }
}
