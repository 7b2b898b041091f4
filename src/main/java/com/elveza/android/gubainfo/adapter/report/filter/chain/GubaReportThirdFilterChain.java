/*
 * Builds the filter chain for third-party reports on a Reports source, carried together with a
 * manager flag and extra parameters. Its filter list pairs the third-party insert filter with the
 * third-party reason filter, which the CFH chain also reuses.
 */
package com.elveza.android.gubainfo.adapter.report.filter.chain;

import com.elveza.android.gubainfo.adapter.report.filter.InsertReportThirdFilter;
import com.elveza.android.gubainfo.adapter.report.filter.InsertReportThirdReasonFilter;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.AbsListFilterChain;
import com.elveza.service.guba.bean.Reports;

import java.util.List;

/**
 * <p>第三方信息举报过滤器</p>
 */
public class GubaReportThirdFilterChain extends AbsListFilterChain<Reports> {
    /**
     * Passes the source report, manager flag and extra parameters unchanged to AbsListFilterChain.
     */
    public GubaReportThirdFilterChain(Reports srcData, boolean isManager, List<Object> otherParams) {
        super(srcData, isManager, otherParams);
    }

    @Override
    protected void initFilter(List<ListFilter<Reports>> listFilterList) {
        // Filters are appended in this order, so the third-party item filter sits before the
        // reason filter in the list.
        listFilterList.add(new InsertReportThirdFilter());
        listFilterList.add(new InsertReportThirdReasonFilter());
    }
}
