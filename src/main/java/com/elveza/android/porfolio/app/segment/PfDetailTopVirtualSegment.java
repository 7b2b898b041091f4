/*
 * Fills the virtual portfolio header from a VPfDetailInfo using PfDetailTopBaseSegment's views. It
 * sets the name, a fixed virtual badge, the intro, the subscriber count (tappable to open the
 * follower list), the day profit, net value, win rate and owner. The tip icon is hidden. Net value
 * and win rate share one neutral color.
 */
package com.elveza.android.porfolio.app.segment;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.service.portfolio.bean.VPfDetailInfo;

import skin.lib.SkinManager;

/**
 * 模拟组合详情页头部View封装类
 */
public class PfDetailTopVirtualSegment extends PfDetailTopBaseSegment {
    public PfDetailTopVirtualSegment(Fragment fragment, @NonNull View segmentRoot) {
        super(fragment, segmentRoot);
    }

    @Override
    public void onDetailInfoLoaded(final VPfDetailInfo detailInfo) {
        // Null info leaves the header unchanged.
        if (null == detailInfo)
            return;

        pfId = detailInfo.getUserid();
        setPfName(detailInfo.getZhuheName());
        pfTypeView.setText("模拟");
        pfTypeView.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_49));
        pfTypeView.setBackgroundDrawable(SkinManager.getSkinTheme().getDrawable(R.drawable.pf_bg_transparent_border_1px_color49_corner_3dp));
        // Type 0 is passed to the intro editor for virtual portfolios.
        setIntro(detailInfo.getUserid(), detailInfo.getZjzh(), 0, detailInfo.getComment());
        tipView.setVisibility(View.GONE);
        followCountView.setText(new StringBuilder(detailInfo.getConcerned()).append("人订阅"));
        followCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The follower list is keyed by the portfolio's zjzh captured from this detail.
                PfNavigator.openFollowFansList(getContext(), detailInfo.getZjzh());
            }
        });
        setDayProfit(detailInfo.getRateDay());

        final int commonTextColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_15_1);
        showNetValue(detailInfo.getJZ(), commonTextColor);
        showWinRate(detailInfo.getDealRate(), commonTextColor);
        setUserAvatar(detailInfo.isUserVIP(), detailInfo.isEnterpriseV());
        setUserInfo(detailInfo.getUidNick(), detailInfo.getUidComment());
    }

    /**
     * Center cell: "净值", a newline, then the value with no unit, in the given color.
     */
    private void showNetValue(String value, int commonTextColor) {
        value = nonEmptyRate(value);
        final String label = "净值";
        final StringBuilder sb = new StringBuilder(label);
        sb.append("\n").append(value);
        SpannableString str = new SpannableString(sb);
        str.setSpan(new ForegroundColorSpan(commonTextColor), label.length(), sb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        centerLabelView.setText(str);
    }

    /**
     * Right cell: "胜率", a newline, then the value and "%". For example, "60" becomes "胜率\n60%",
     * and the color span covers indices 2 to 6.
     */
    private void showWinRate(String winRate, int commonTextColor) {
        winRate = nonEmptyRate(winRate);
        final String label = "胜率";
        final StringBuilder sb = new StringBuilder(label);
        sb.append("\n").append(winRate).append("%");
        SpannableString str = new SpannableString(sb);
        str.setSpan(new ForegroundColorSpan(commonTextColor), label.length(), sb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        rightLabelView.setText(str);
    }
}
