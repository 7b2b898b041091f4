/*
 * Builds the filter chain for post reports on a Reports source, carried together with a manager
 * flag and extra parameters. Its filter list pairs the post insert filter with the post reason
 * filter.
 */
package com.elveza.android.gubainfo.adapter.report.filter.chain;

import com.elveza.android.gubainfo.adapter.report.filter.InsertReportPostFilter;
import com.elveza.android.gubainfo.adapter.report.filter.InsertReportPostReasonFilter;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.AbsListFilterChain;
import com.elveza.service.guba.bean.Reports;

import java.util.List;

/**
 * 帖子过滤器
 */
public class GubaReportPostFilterChain extends AbsListFilterChain<Reports> {

    /**
     * Passes the source report, manager flag and extra parameters unchanged to AbsListFilterChain.
     */
    public GubaReportPostFilterChain(Reports srcData, boolean isManager, List<Object> otherParams) {
        super(srcData, isManager, otherParams);
    }

    @Override
    protected void initFilter(List<ListFilter<Reports>> listFilterList) {
        // Filters are appended in this order, so the post item filter sits before the post reason
        // filter in the list.
        listFilterList.add(new InsertReportPostFilter());
        listFilterList.add(new InsertReportPostReasonFilter());
    }
}
