/*
 * Follows each GbReportReplyVo in beans with its label and then its reasons, so the rows read
 * item, label, reasons. It needs reply Vo objects to be in beans already, for example from
 * InsertReportReplyFilter.
 */
package com.elveza.android.gubainfo.adapter.report.filter;

import com.elveza.android.gubainfo.adapter.report.bean.GbReportLabel;
import com.elveza.android.gubainfo.adapter.report.bean.GbReportReason;
import com.elveza.android.gubainfo.adapter.report.vo.GbReportReplyVo;
import com.elveza.android.gubainfo.list.filter.AbsListFilter;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.service.guba.bean.Reports;

import java.util.List;

public class InsertReportReplyReasonFilter extends AbsListFilter<Reports> {
    @Override
    protected void onIntercept(List<Object> beans, ListFilter.Chain<Reports> chain) {
        if (beans == null) {
            return;
        }
        if (beans.size() <= 0) {
            return;
        }

        // The bound is reread after each insert, and inserted label and reason rows are not reply
        // Vo objects, so they are skipped. Example: [A, B], where A has label L and one reason r,
        // becomes [A, L, r, B], and B is handled at i = 3.
        for (int i = 0; i < beans.size(); i++) {
            Object obj = beans.get(i);
            if (obj instanceof GbReportReplyVo) {
                GbReportReplyVo gbReportReplyVo = (GbReportReplyVo) obj;
                if (gbReportReplyVo == null) {
                    return;
                }
                GbReportLabel reportLabel = gbReportReplyVo.getReportLabel();
                if (reportLabel != null) {
                    // Reasons are inserted only when a label exists; with a null label the item
                    // stays alone.
                    beans.add(i + 1, reportLabel);
                    List<GbReportReason> reasonList = gbReportReplyVo.getReasonList();
                    if (reasonList != null && reasonList.size() > 0) {
                        beans.addAll(i + 2, reasonList);
                    }
                }
            }
        }
    }
}
