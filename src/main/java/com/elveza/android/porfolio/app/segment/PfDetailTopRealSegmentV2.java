/*
 * Fills the real portfolio header from an RPfDetail using the V2 base's views and setters.
 * bindDetail remembers the detail, sets userId, then fills the intro, labels, review container,
 * tip dialog, profit rate, follow count, five figure cells, a run-time cell and the owner. The
 * page can edit the remembered detail and call updateInfo to show it again.
 */
package com.elveza.android.porfolio.app.segment;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.elveza.account.AccountManager;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.util.PfDialogBuilder;
import com.elveza.service.portfolio.bean.RPfDetail;
import com.elveza.service.portfolio.bean.RPfNewDetailInfo;

import skin.lib.SkinManager;

public class PfDetailTopRealSegmentV2 extends PfDetailTopBaseSegmentV2 {

    /**
     * The detail bound last; the page edits its intro and flags in place, then calls updateInfo.
     */
    private RPfDetail boundDetail;

    public PfDetailTopRealSegmentV2(Fragment fragment, @NonNull View segmentRoot) {
        super(fragment, segmentRoot);
    }

    /**
     * userId is assigned before setIntro and setUserIdentity, which depend on it.
     */
    @Override
    public void bindDetail(RPfDetail rPfDetail) {
        // Stored before the null check, so updateInfo can retry even when the info was missing.
        boundDetail = rPfDetail;
        final RPfNewDetailInfo detailInfo = rPfDetail.getDetail();
        if (null == detailInfo) return;
        userId = detailInfo.getUserid();
        // Type 1 is passed to the intro editor for real portfolios.
        setIntro(detailInfo.getUserid(), detailInfo.getZjzh(), 1, detailInfo.getComment());
        setLabels(rPfDetail.getLabel());

        // The container is shown only to the owner, and only when either flag equals "0"; every
        // other viewer has it hidden.
        if (!TextUtils.isEmpty(detailInfo.getUserid()) && detailInfo.getUserid().equals(AccountManager.accountInfo.getUID())) {
            if ("0".equals(rPfDetail.getDetail().getZhjj_flag()) || "0".equals(rPfDetail.getDetail().getZhmc_flag())) {
                shContainer.setVisibility(View.VISIBLE);
            } else {
                shContainer.setVisibility(View.GONE);
            }
        } else {
            shContainer.setVisibility(View.GONE);
        }

        // Each bind installs a fresh listener, replacing the previous one.
        tipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PfDialogBuilder.showCancelableTitled(getContext(), true,
                        getResources().getString(R.string.pf_profit_intro_title),
                        getResources().getString(R.string.pf_profit_intro));
            }
        });

        setProfitRate(detailInfo.getRate());

        followCount.setText(new StringBuilder(detailInfo.getConcernCnt()).append("人订阅"));

        final int commonTextColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_15_1);
        // Only day and one-month returns use the sign-based color (-1); the other cells use the
        // neutral color.
        setLabelValue(labelTopLeft, "日收益率", "%", detailInfo.getRateDay(), -1);
        setLabelValue(labelTopRight, "净值", "", detailInfo.getJZ(), commonTextColor);
        setLabelValue(labelBottomCenter, "胜率", "%", detailInfo.getDealRate(), commonTextColor);
        setLabelValue(labelTopCenter, "近1月收益率", "%", detailInfo.getRate20Day(), -1);
        setLabelValue(labelBottomLeft, "最大回撤", "%", detailInfo.getMaxDrawDown(), commonTextColor);
        String unit;
        // Run time arrives in days. Values of 730 days or more are shown in years, shorter ones in
        // days, and "0" as "--" with no unit. Text that does not parse is shown as is, with the
        // day unit.
        String yxts = detailInfo.getYxts();
        if (!TextUtils.isEmpty(yxts)) {
            try {
                final int days = Integer.valueOf(yxts);
                // Float division keeps the fractional part: 800 days gives about 2.19 years.
                final float years = (float) days / 365;
                if (years >= 2) {
                    unit = "年";
                    // Exact multiples print a whole number, such as 1095 becoming "3".
                    if (days % 365 == 0) {
                        yxts = days / 365 + "";
                    } else {
                        // Subtracting 0.05 before one-decimal rounding makes the result round
                        // down: 2.19 becomes 2.14, shown as "2.1".
                        yxts = String.format("%.1f", years - 0.05f);
                    }
                } else {
                    unit = "天";
                    if ("0".equals(yxts)) {
                        yxts = "--";
                        unit = "";
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                unit = "天";
            }
        } else {
            unit = "天";
        }
        setLabelValue(labelBottomRight, "已运行", unit, yxts, commonTextColor);
        setUserIdentity(detailInfo.isUserVIP(), detailInfo.isEnterpriseV());
        setUserName(detailInfo.getUidNick());
    }

    /**
     * Shows the bound detail again after the page changed it.
     */
    public void updateInfo() {
        // Does nothing before the first bind.
        if (boundDetail != null) {
            bindDetail(boundDetail);
        }
    }

    /**
     * Shows the review container regardless of ownership or flags.
     */
    public void showShContainer(){
        shContainer.setVisibility(View.VISIBLE);
    }
}
