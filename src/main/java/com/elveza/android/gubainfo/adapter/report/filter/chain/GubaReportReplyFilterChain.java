/*
 * Builds the filter chain for reply reports on a Reports source, carried together with a manager
 * flag and extra parameters. Its filter list pairs the reply insert filter with the reply reason
 * filter.
 */
package com.elveza.android.gubainfo.adapter.report.filter.chain;

import com.elveza.android.gubainfo.adapter.report.filter.InsertReportReplyFilter;
import com.elveza.android.gubainfo.adapter.report.filter.InsertReportReplyReasonFilter;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.AbsListFilterChain;
import com.elveza.service.guba.bean.Reports;

import java.util.List;

/**
 * 评论过滤器
 */
public class GubaReportReplyFilterChain extends AbsListFilterChain<Reports> {

    /**
     * Passes the source report, manager flag and extra parameters unchanged to AbsListFilterChain.
     */
    public GubaReportReplyFilterChain(Reports srcData, boolean isManager, List<Object> otherParams) {
        super(srcData, isManager, otherParams);
    }

    @Override
    protected void initFilter(List<ListFilter<Reports>> listFilterList) {
        // Filters are appended in this order, so the reply item filter sits before the reply
        // reason filter in the list.
        listFilterList.add(new InsertReportReplyFilter());
        listFilterList.add(new InsertReportReplyReasonFilter());
    }
}
