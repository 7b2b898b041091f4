/*
 * Fills the contest portfolio header from a CPfDetail, using views and helpers inherited from
 * PfDetailTopBaseSegment. onDetailLoaded sets the name, a match badge, labels, profit figures, the
 * ranking and the owner, and hides the intro. The segment is also the tip icon's click listener
 * and shows a profit explanation dialog. Its center and right cells hold the five-day return and
 * the match ranking.
 */
package com.elveza.android.porfolio.app.segment;

import android.app.AlertDialog;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.util.PfDialogBuilder;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.util.PfTextHelper;
import com.elveza.android.util.StringUtil;
import com.elveza.service.portfolio.bean.CPfDetail;
import com.elveza.service.portfolio.bean.CPfDetailInfo;

import skin.lib.SkinManager;

/**
 * 大赛组合详情页头部View封装类
 */
public class PfDetailTopContestSegment extends PfDetailTopBaseSegment implements View.OnClickListener {
    public PfDetailTopContestSegment(Fragment fragment, @NonNull View segmentRoot) {
        super(fragment, segmentRoot);
    }

    @Override
    public void onDetailLoaded(CPfDetail detail) {
        // Without detail info nothing is updated, and the views keep whatever they showed before.
        final CPfDetailInfo detailInfo = detail.getDetailInfo();
        if (null == detailInfo){
            return;
        }

        pfId = detailInfo.getUserid();
        setPfName(detailInfo.getZuheName());
        String matchName = detailInfo.getMatchName();
        // The badge is hidden when there is no match name. It is shown only for match flag 1 or 2,
        // each with its own color and border, and hidden for any other flag even when a name
        // exists.
        if (TextUtils.isEmpty(matchName)){
            pfTypeView.setVisibility(View.GONE);
        }else{
            pfTypeView.setVisibility(View.VISIBLE);
            pfTypeView.setText(matchName);
            if (detailInfo.getMatchFlag() == 1) {
                pfTypeView.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_24));
                pfTypeView.setBackgroundDrawable(SkinManager.getSkinTheme().getDrawable(R.drawable.shape_bg_transparent_border_1px_color24_corner_3dp));
            } else if (detailInfo.getMatchFlag() == 2) {
                pfTypeView.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_20));
                pfTypeView.setBackgroundDrawable(SkinManager.getSkinTheme().getDrawable(R.drawable.pf_bg_transparent_border_1px_color20_corner_3dp));
            }else{
                pfTypeView.setVisibility(View.GONE);
            }
        }

        // Contest headers never show the intro.
        introView.setVisibility(View.GONE);
        showLabels(detail.getLabelArray());
        // The segment itself handles the tip tap; see onClick.
        tipView.setOnClickListener(this);
        setProfitRate(detailInfo.getRate());
        // Shows the subscriber count followed by the subscriber suffix.
        followCountView.setText(new StringBuilder(detailInfo.getConcernCnt()).append("人订阅"));
        setDayProfit(detailInfo.getRateDay());
        showRate5Day(detailInfo.getRate5Day());
        // The match name is passed on so the ranking label can be prefixed with it.
        showRanking(matchName, detailInfo.getRanking());
        setUserAvatar(detailInfo.isUserVIP(), detailInfo.isEnterpriseV());
        setUserInfo(detailInfo.getUidNick(), detailInfo.getUidComment());
    }

    @Override
    public void onClick(View v) {
        // Inflated with no parent; the dialog builder hosts the view.
        final View dialogContent = LayoutInflater.from(getContext()).inflate(R.layout.cpf_layout_profit_intro_dialog, null);
        // The callback runs once the dialog exists, so the buttons can dismiss that dialog.
        PfDialogBuilder.showWithListener(getContext(), dialogContent, new PfDialogBuilder.OnDialogCreatedListener() {
            @Override
            public void onDialogCreated(final AlertDialog dialog, View rootView) {
                ((TextView) rootView.findViewById(R.id.tv_read_more)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the contest intro web page, then closes the dialog.
                        PfNavigator.openContestIntroH5(v.getContext());
                        dialog.dismiss();
                    }
                });
                rootView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }


    /**
     * Center cell: "5日收益", a newline, then the value and "%", colored by the value's sign. Only a
     * color span is used, with no size or bold. For example, "1.23" becomes "5日收益\n1.23%", and the
     * span covers indices 4 to 10.
     */
    private void showRate5Day(String rate5Day) {
        String value = nonEmptyRate(rate5Day);
        String label = "5日收益";
        StringBuilder sb = new StringBuilder(label);
        sb.append("\n").append(value).append("%");
        int color = PfTextHelper.colorForValue(value);
        SpannableString str = new SpannableString(sb);
        str.setSpan(new ForegroundColorSpan(color), label.length(), sb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        centerLabelView.setText(str);
    }

    private void showRanking(String matchName, String ranking) {

        // A blank ranking is shown as a dash.
        if (StringUtil.isBlank(ranking)) {
            ranking = DataFormatter.SYMBOL_DASH;
        }

        // With a match name the label becomes that name followed by "排名"; without one it is just
        // "排名".
        final String label = TextUtils.isEmpty(matchName) ? "排名" : matchName + "排名";
        final StringBuilder sb = new StringBuilder(label);
        sb.append("\n").append(ranking);
        // The ranking always uses the neutral text color, never a sign-based one.
        int color = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_15_1);
        SpannableString str = new SpannableString(sb);
        str.setSpan(new ForegroundColorSpan(color), label.length(), sb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        rightLabelView.setText(str);
    }
}
