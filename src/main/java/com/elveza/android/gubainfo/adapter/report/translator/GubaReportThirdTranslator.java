/*
 * Turns one Report into a GbReportThirdVo for the QA tab of my reports, reading report details
 * from GbThirdFbInfo instead of FbInfo. Unlike the other report translators, a null ThirdFbInfo
 * returns before any field is copied, so such a report yields an untouched vo. Otherwise the
 * users, guba, IPs and third fb info are copied, and the reason list and state label are derived
 * from the fbp fields.
 */
package com.elveza.android.gubainfo.adapter.report.translator;

import android.text.TextUtils;

import com.elveza.android.gubainfo.adapter.report.bean.GbReportLabel;
import com.elveza.android.gubainfo.adapter.report.bean.GbReportReason;
import com.elveza.android.gubainfo.adapter.report.vo.GbReportThirdVo;
import com.elveza.android.gubainfo.fragment.util.ReportUtil;
import com.elveza.android.gubainfo.list.translate.Translator;
import com.elveza.android.util.AppContextHolder;
import com.elveza.service.guba.bean.GbThirdFbInfo;
import com.elveza.service.guba.bean.Report;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的举报-问股--解析
 */

public class GubaReportThirdTranslator extends Translator<Report, GbReportThirdVo> {

    @Override
    protected GbReportThirdVo createVo() {
        return new GbReportThirdVo();
    }
    @Override
    protected void onTranslate(GbReportThirdVo vo, Report report) {
        if (report == null) {
            return;
        }
        if (report.getThirdFbInfo() == null) {
            return;
        }
        vo.setPostUser(report.getPostUser());
        vo.setReplyUser(report.getReplyUser());
        vo.setPostGuba(report.getPostGuba());
        vo.setFbThirdInfo(report.getThirdFbInfo());
        vo.setPostIp(report.getPostIp());
        vo.setReplyIp(report.getReplyIp());

        GbThirdFbInfo thirdFbInfo = report.getThirdFbInfo();
        // Each digit of the fbp fb type is one reason type, so 31 gives 3 and then 1. Their text
        // comes from getReasonByType, and a non-digit character makes Integer.parseInt throw.
        char[] types = (thirdFbInfo.getFbpFbType() + "").toCharArray();

        //举报原因
        List<GbReportReason> reasonList = new ArrayList<>();
        for (int i = 0, len = types.length; i < len; i++) {
            String reason = getReasonByType(Integer.parseInt(types[i] + ""));
            if (!TextUtils.isEmpty(reason)) {
                reasonList.add(new GbReportReason(" · " + reason));
            }
        }

        int stateType = thirdFbInfo.getFbpState();
        String labelStr = ReportUtil.getStateByType(stateType);
        int labelColor = ReportUtil.getStateColorByType(AppContextHolder.getContext(), stateType);
        vo.setReportLabel(new GbReportLabel(labelStr, labelColor));
        vo.setReasonList(reasonList);
    }

    /**
     * Being protected, it can be overridden by a subclass to map reason types to other text. Here
     * it defers to ReportUtil.getResonByType.
     */
    protected String getReasonByType(int type) {
        return ReportUtil.getResonByType(type);
    }
}
