/*
 * Translates the chain's source reports into GbReportPostVo items through GubaReportPostTranslator
 * and appends them after whatever beans already holds. Earlier entries keep their positions.
 */
package com.elveza.android.gubainfo.adapter.report.filter;

import com.elveza.android.gubainfo.adapter.report.translator.GubaReportPostTranslator;
import com.elveza.android.gubainfo.adapter.report.vo.GbReportPostVo;
import com.elveza.android.gubainfo.list.filter.AbsListFilter;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.translate.Translator;
import com.elveza.service.guba.bean.Report;
import com.elveza.service.guba.bean.Reports;

import java.util.List;

public class InsertReportPostFilter extends AbsListFilter<Reports> {

    Translator<Report,GbReportPostVo> translator = new GubaReportPostTranslator();

    @Override
    protected void onIntercept(List<Object> beans, ListFilter.Chain<Reports> chain) {
        List<Report> reports = chain.getSourceData().getReports();
        // Checked first so an empty source never reaches the translator; a null or empty result
        // likewise adds nothing.
        if (reports != null && reports.size() > 0){
            List<GbReportPostVo> gbReportPostVos = translator.translateList(reports);
            if (gbReportPostVos != null && gbReportPostVos.size() > 0){
                beans.addAll(gbReportPostVos);
            }
        }
    }
}
