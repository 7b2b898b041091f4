/*
 * Builds the filter chain for CFH reports on a Reports source, carried together with a manager
 * flag and extra parameters. Its filter list pairs the CFH insert filter with
 * InsertReportThirdReasonFilter, the same reason filter GubaReportThirdFilterChain uses.
 */
package com.elveza.android.gubainfo.adapter.report.filter.chain;

import com.elveza.android.gubainfo.adapter.report.filter.InsertReportCFHFilter;
import com.elveza.android.gubainfo.adapter.report.filter.InsertReportThirdReasonFilter;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.AbsListFilterChain;
import com.elveza.service.guba.bean.Reports;

import java.util.List;

/**
 * <p>CFH举报过滤器</p>
 */
public class GubaReportCFHFilterChain extends AbsListFilterChain<Reports> {
    /**
     * Passes the source report, manager flag and extra parameters unchanged to AbsListFilterChain.
     */
    public GubaReportCFHFilterChain(Reports srcData, boolean isManager, List<Object> otherParams) {
        super(srcData, isManager, otherParams);
    }

    @Override
    protected void initFilter(List<ListFilter<Reports>> listFilterList) {
        // Filters are appended in this order, so the CFH item filter sits before the reason filter
        // in the list.
        listFilterList.add(new InsertReportCFHFilter());
        listFilterList.add(new InsertReportThirdReasonFilter());
    }
}
