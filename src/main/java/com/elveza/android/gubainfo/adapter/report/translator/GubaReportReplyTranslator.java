/*
 * Turns one Report into a GbReportReplyVo for the reply tab of my reports. onTranslate first
 * copies, field by field, the post user and IP, the reply itself, and the reply or post it
 * answers. It then derives the reason list and the review-state label from FbInfo. A null report
 * leaves the vo untouched. A null FbInfo returns after the copy, so the vo keeps every copied
 * field but gets no label or reason list.
 */
package com.elveza.android.gubainfo.adapter.report.translator;

import android.text.TextUtils;

import com.elveza.android.gubainfo.adapter.report.bean.GbReportLabel;
import com.elveza.android.gubainfo.adapter.report.bean.GbReportReason;
import com.elveza.android.gubainfo.adapter.report.vo.GbReportReplyVo;
import com.elveza.android.gubainfo.fragment.util.ReportUtil;
import com.elveza.android.gubainfo.list.translate.Translator;
import com.elveza.android.util.AppContextHolder;
import com.elveza.service.guba.bean.FbInfo;
import com.elveza.service.guba.bean.Report;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的举报-回复--解析
 */

public class GubaReportReplyTranslator extends Translator<Report, GbReportReplyVo> {

    @Override
    protected GbReportReplyVo createVo() {
        return new GbReportReplyVo();
    }
    @Override
    protected void onTranslate(GbReportReplyVo vo, Report report) {
        if (report == null) {
            return;
        }
        // Each copy is a plain getter-to-setter transfer with no checks, so every field arrives in
        // the vo exactly as Report returns it, null included.
        vo.setPostUser(report.getPostUser());
        vo.setFbInfo(report.getFbInfo());
        vo.setPostIp(report.getPostIp());
        vo.setReplyUser(report.getReplyUser());
        vo.setReplyGuba(report.getReplyGuba());
        vo.setReplyId(report.getReplyId());
        vo.setReplyIp(report.getReplyIp());
        vo.setReplyPublishTime(report.getReplyPublishTime());
        vo.setReplyState(report.getReplyState());
        vo.setReplyCheckState(report.getReplyCheckState());
        vo.setReplyText(report.getReplyText());
        vo.setReplyLikeCount(report.getReplyLikeCount());
        vo.setReplyIsLike(report.isReplyIsLike());
        vo.setReplyDialogId(report.getReplyDialogId());
        vo.setSourceReplyId(report.getSourceReplyId());
        vo.setSourceReplyState(report.getSourceReplyState());
        vo.setSourceReplyText(report.getSourceReplyText());
        vo.setSourceReplyIp(report.getSourceReplyIp());
        vo.setSourceReplyUserId(report.getSourceReplyUserId());
        vo.setSourceReplyUserNickName(report.getSourceReplyUserNickName());
        vo.setSourceReplyUserType(report.getSourceReplyUserType());
        vo.setSourcePostId(report.getSourcePostId());
        vo.setSourcePostState(report.getSourcePostState());
        vo.setSourcePostUserId(report.getSourcePostUserId());
        vo.setSourcePostUserNickName(report.getSourcePostUserNickName());
        vo.setSourcePostUserType(report.getSourcePostUserType());
        vo.setSourcePostUserIsMJ(report.isSourcePostUserIsMJ());
        vo.setSourcePostTitle(report.getSourcePostTitle());
        vo.setSourcePostType(report.getSourcePostType());
        vo.setSourcePostIp(report.getSourcePostIp());
        vo.setSourcePostTime(report.getSourcePostTime());
        vo.setSourceAuthType(report.getSourceAuthType());
        vo.setySourcePostId(report.getySourcePostId());
        vo.setThirdPostId(report.getThirdPostId());
        vo.setSourceReplyTime(report.getSourceReplyTime());

        FbInfo fbInfo = report.getFbInfo();
        if (fbInfo == null) {
            return;
        }
        // The digits of the fb type are read one by one as reason types, so 24 yields type 2 and
        // then type 4. A non-digit character makes Integer.parseInt throw NumberFormatException.
        char[] types = (fbInfo.getFbType()
            + "").toCharArray();

        //举报原因
        List<GbReportReason> reasonList = new ArrayList<>();
        for (int i = 0, len = types.length; i < len; i++) {
            String reason = ReportUtil.getResonByType(Integer.parseInt(types[i] + ""));
            // Only types that map to non-empty text become reasons, each prefixed with " · ".
            if (!TextUtils.isEmpty(reason)) {
                reasonList.add(new GbReportReason(" · " + reason));
            }
        }
        //审核状态
        int stateType = fbInfo.getFbState();
        // The label text and its color both come from the same fb state. The color lookup is given
        // the application context from AppContextHolder.
        String labelStr = ReportUtil.getStateByType(stateType);
        int labelColor = ReportUtil.getStateColorByType(AppContextHolder.getContext(), stateType);

        vo.setReportLabel(new GbReportLabel(labelStr, labelColor));
        vo.setReasonList(reasonList);


    }
}
