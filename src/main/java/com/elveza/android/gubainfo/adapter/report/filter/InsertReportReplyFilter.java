/*
 * Converts the chain's source reports into GbReportReplyVo items with GubaReportReplyTranslator
 * and adds them to the tail of beans. Rows already in beans keep their positions.
 */
package com.elveza.android.gubainfo.adapter.report.filter;

import com.elveza.android.gubainfo.adapter.report.translator.GubaReportReplyTranslator;
import com.elveza.android.gubainfo.adapter.report.vo.GbReportReplyVo;
import com.elveza.android.gubainfo.list.filter.AbsListFilter;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.translate.Translator;
import com.elveza.service.guba.bean.Report;
import com.elveza.service.guba.bean.Reports;

import java.util.List;

public class InsertReportReplyFilter extends AbsListFilter<Reports> {

    Translator<Report,GbReportReplyVo> translator = new GubaReportReplyTranslator();

    @Override
    protected void onIntercept(List<Object> beans, ListFilter.Chain<Reports> chain) {
        List<Report> reports = chain.getSourceData().getReports();
        // A null or empty source list skips translation, and an empty result adds nothing.
        if(reports != null && reports.size() > 0){
            List<GbReportReplyVo> gbReportReplyVoList = translator.translateList(reports);
            if(gbReportReplyVoList != null && gbReportReplyVoList.size() > 0){
                beans.addAll(gbReportReplyVoList);
            }
        }
    }
}
