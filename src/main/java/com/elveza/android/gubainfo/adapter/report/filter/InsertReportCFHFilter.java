/*
 * Appends report items built from the chain's source reports to the end of beans. It uses the same
 * GbReportThirdVo type as InsertReportThirdFilter, but reason text comes from
 * ReportUtil.getCFHReasonByType. Because the items are GbReportThirdVo,
 * InsertReportThirdReasonFilter also expands them into label and reason rows.
 */
package com.elveza.android.gubainfo.adapter.report.filter;

import com.elveza.android.gubainfo.adapter.report.translator.GubaReportThirdTranslator;
import com.elveza.android.gubainfo.adapter.report.vo.GbReportThirdVo;
import com.elveza.android.gubainfo.fragment.util.ReportUtil;
import com.elveza.android.gubainfo.list.filter.AbsListFilter;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.translate.Translator;
import com.elveza.service.guba.bean.Report;
import com.elveza.service.guba.bean.Reports;

import java.util.List;

public class InsertReportCFHFilter extends AbsListFilter<Reports> {

    /**
     * Anonymous subclass, so only the type-to-reason lookup changes and all other translation is
     * inherited.
     */
    Translator<Report, GbReportThirdVo> translator = new GubaReportThirdTranslator() {
        @Override
        protected String getReasonByType(int type) {
            return ReportUtil.getCFHReasonByType(type);
        }
    };

    @Override
    protected void onIntercept(List<Object> beans, ListFilter.Chain<Reports> chain) {
        List<Report> reports = chain.getSourceData().getReports();
        // A null or empty report list, or an empty translation, leaves beans untouched.
        if (reports != null && reports.size() > 0) {
            List<GbReportThirdVo> gbReportThirdVoList = translator.translateList(reports);
            if (gbReportThirdVoList != null && gbReportThirdVoList.size() > 0) {
                beans.addAll(gbReportThirdVoList);
            }
        }
    }
}
