/*
 * Turns one Report into a GbReportPostVo for the post tab of my reports. onTranslate copies the
 * post fields straight across, then uses FbInfo to build the reason list and the review-state
 * label. A null report leaves the vo untouched, and a null FbInfo leaves it without label and
 * reasons.
 */
package com.elveza.android.gubainfo.adapter.report.translator;

import android.text.TextUtils;

import com.elveza.android.gubainfo.adapter.report.bean.GbReportLabel;
import com.elveza.android.gubainfo.adapter.report.bean.GbReportReason;
import com.elveza.android.gubainfo.adapter.report.vo.GbReportPostVo;
import com.elveza.android.gubainfo.fragment.util.ReportUtil;
import com.elveza.android.gubainfo.list.translate.Translator;
import com.elveza.android.util.AppContextHolder;
import com.elveza.service.guba.bean.FbInfo;
import com.elveza.service.guba.bean.Report;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的举报-帖子--解析
 */

public class GubaReportPostTranslator extends Translator<Report, GbReportPostVo> {

    @Override
    protected GbReportPostVo createVo() {
        return new GbReportPostVo();
    }
    @Override
    protected void onTranslate(GbReportPostVo vo, Report report) {
        if (report == null) {
            return;
        }
        vo.setPostUser(report.getPostUser());
        vo.setFbInfo(report.getFbInfo());
        vo.setPostIp(report.getPostIp());
        vo.setPostGuba(report.getPostGuba());
        vo.setPostId(report.getPostId());
        vo.setPostTitle(report.getPostTitle());
        vo.setPostContent(report.getPostContent());
        vo.setPostType(report.getPostType());



        FbInfo fbInfo = report.getFbInfo();
        if (fbInfo == null) {
            return;
        }
        // Each decimal digit of the fb type is one reason type, so a type of 13 gives reasons 1
        // and 3, in that order. A character that is not a digit, such as a minus sign, makes
        // Integer.parseInt throw NumberFormatException.
        char[] types = (fbInfo.getFbType()
            + "").toCharArray();

        //举报原因
        List<GbReportReason> reasonList = new ArrayList<>();
        for (int i = 0, len = types.length; i < len; i++) {
            String reason = ReportUtil.getResonByType(Integer.parseInt(types[i] + ""));
            // Types that map to empty text are dropped, and each remaining reason gets a " · "
            // prefix.
            if (!TextUtils.isEmpty(reason)) {
                reasonList.add(new GbReportReason(" · " + reason));
            }
        }

        //审核状态
        int stateType = fbInfo.getFbState();
        String labelStr = ReportUtil.getStateByType(stateType);
        int labelColor = ReportUtil.getStateColorByType(AppContextHolder.getContext(), stateType);

        vo.setReportLabel(new GbReportLabel(labelStr, labelColor));
        vo.setReasonList(reasonList);
    }
}
