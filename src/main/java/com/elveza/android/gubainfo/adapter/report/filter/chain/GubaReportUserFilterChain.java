/*
 * Builds the filter chain for user reports on a Reports source, carried together with a manager
 * flag and extra parameters. Its filter list pairs the user insert filter with the user reason
 * filter.
 */
package com.elveza.android.gubainfo.adapter.report.filter.chain;

import com.elveza.android.gubainfo.adapter.report.filter.InsertReportUserFilter;
import com.elveza.android.gubainfo.adapter.report.filter.InsertReportUserReasonFilter;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.AbsListFilterChain;
import com.elveza.service.guba.bean.Reports;

import java.util.List;

/**
 * <p>用户举报</p>
 */
public class GubaReportUserFilterChain extends AbsListFilterChain<Reports> {
    /**
     * Passes the source report, manager flag and extra parameters unchanged to AbsListFilterChain.
     */
    public GubaReportUserFilterChain(Reports srcData, boolean isManager, List<Object> otherParams) {
        super(srcData, isManager, otherParams);
    }

    @Override
    protected void initFilter(List<ListFilter<Reports>> listFilterList) {
        // Filters are appended in this order, so the user item filter sits before the user reason
        // filter in the list.
        listFilterList.add(new InsertReportUserFilter());
        listFilterList.add(new InsertReportUserReasonFilter());
    }
}
