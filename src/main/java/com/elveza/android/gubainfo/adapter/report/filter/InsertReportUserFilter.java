/*
 * Maps the chain's source reports to GbReportUserVo items through GubaReportUserTranslator and
 * appends them after the existing beans, leaving earlier entries in place.
 */
package com.elveza.android.gubainfo.adapter.report.filter;

import com.elveza.android.gubainfo.adapter.report.translator.GubaReportUserTranslator;
import com.elveza.android.gubainfo.adapter.report.vo.GbReportUserVo;
import com.elveza.android.gubainfo.list.filter.AbsListFilter;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.translate.Translator;
import com.elveza.service.guba.bean.Report;
import com.elveza.service.guba.bean.Reports;

import java.util.List;

public class InsertReportUserFilter extends AbsListFilter<Reports> {

    Translator<Report,GbReportUserVo> translator = new GubaReportUserTranslator();

    @Override
    protected void onIntercept(List<Object> beans, ListFilter.Chain<Reports> chain) {
        List<Report> reports = chain.getSourceData().getReports();
        // Translation runs only for a non-empty report list, and only a non-empty result is added.
        if (reports != null && reports.size() > 0) {
            List<GbReportUserVo> gbReportUserVos = translator.translateList(reports);
            if (gbReportUserVos != null && gbReportUserVos.size() > 0) {
                beans.addAll(gbReportUserVos);
            }
        }
    }
}
