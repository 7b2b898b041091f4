/*
 * Turns one Report into the GbReportUserVo that GubaReportUserItemViewAdapter renders on the
 * user-profile tab of my reports. onTranslate copies the post user, FbInfo, post IP and
 * self-introduction, then builds the reason list and state label from FbInfo. A null report leaves
 * the vo untouched, and a null FbInfo leaves it without label and reasons.
 */
package com.elveza.android.gubainfo.adapter.report.translator;

import android.text.TextUtils;

import com.elveza.android.gubainfo.adapter.report.bean.GbReportLabel;
import com.elveza.android.gubainfo.adapter.report.bean.GbReportReason;
import com.elveza.android.gubainfo.adapter.report.vo.GbReportUserVo;
import com.elveza.android.gubainfo.fragment.util.ReportUtil;
import com.elveza.android.gubainfo.list.translate.Translator;
import com.elveza.android.util.AppContextHolder;
import com.elveza.service.guba.bean.FbInfo;
import com.elveza.service.guba.bean.Report;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的举报-用户资料--解析
 */

public class GubaReportUserTranslator extends Translator<Report, GbReportUserVo> {

    @Override
    protected GbReportUserVo createVo() {
        return new GbReportUserVo();
    }
    @Override
    protected void onTranslate(GbReportUserVo vo, Report report) {
        if (report == null) {
            return;
        }
        vo.setPostUser(report.getPostUser());
        vo.setFbInfo(report.getFbInfo());
        vo.setPostIp(report.getPostIp());
        vo.setUserIntroduce(report.getUserIntroduce());

        FbInfo fbInfo = report.getFbInfo();
        if (fbInfo == null) {
            return;
        }
        // The digits of the fb type are reason types taken in order, so 12 gives 1 and then 2. A
        // non-digit character makes Integer.parseInt throw NumberFormatException.
        char[] types = (fbInfo.getFbType() + "").toCharArray();

        //举报原因
        List<GbReportReason> reasonList = new ArrayList<>();
        for (int i = 0, len = types.length; i < len; i++) {
            String reason = ReportUtil.getResonByType(Integer.parseInt(types[i] + ""));
            if (!TextUtils.isEmpty(reason)) {
                reasonList.add(new GbReportReason(" · " + reason));
            }
        }
        //审核状态
        int stateType = fbInfo.getFbState();
        // The label text and its color are both chosen by the same fb state value.
        String labelStr = ReportUtil.getStateByType(stateType);
        int labelColor = ReportUtil.getStateColorByType(AppContextHolder.getContext(), stateType);

        vo.setReportLabel(new GbReportLabel(labelStr, labelColor));
        vo.setReasonList(reasonList);
    }

}
