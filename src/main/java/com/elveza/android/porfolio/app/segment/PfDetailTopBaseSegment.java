/*
 * Fills the top header of a portfolio detail view: name, type, follower count, intro, label chips,
 * profit rate and day-profit label, owner avatar and info, and an ad image. The constructor looks
 * up the views, routes avatar, name and "more" taps through PfNavigator using pfId, and loads the
 * ad list that matches the runtime subclass. Callers use the setters as data arrives;
 * onDetailLoaded and onDetailInfoLoaded do nothing here. pfId is read at click time and when the
 * avatar loads, so it must hold the wanted id by then.
 */
package com.elveza.android.porfolio.app.segment;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.content.segment.Segment;
import com.elveza.android.lib.ui.SimpleScaleTextView;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.util.PfTextHelper;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.util.PortfolioAdHelper;
import com.elveza.android.porfolio.ui.PfExpandableTextView;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.util.StringUtil;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.HomeAdConfig;
import com.elveza.service.portfolio.bean.CPfDetail;
import com.elveza.service.portfolio.bean.PfLabel;
import com.elveza.service.portfolio.bean.VPfDetailInfo;

import java.util.List;

import skin.lib.SkinManager;

public class PfDetailTopBaseSegment extends Segment {

    private ImageView topAdView;
    private SimpleScaleTextView pfNameView;
    TextView pfTypeView;
    TextView followCountView;
    PfExpandableTextView introView;
    private LinearLayout labelContainer;

    private TextView profitRateView;
    View tipView;
    private TextView leftLabelView;
    TextView centerLabelView;
    TextView rightLabelView;

    private ImageView userPicView;
    private ImageView userVTagView;
    private SimpleScaleTextView userNameView;
    private TextView userIntroView;

    /**
     * Read by the click listeners and setUserAvatar rather than passed to them, so its value at
     * that moment decides what they use.
     */
    String pfId;

    public PfDetailTopBaseSegment(Fragment fragment, @NonNull View view) {
        super(fragment, view);
        topAdView = (ImageView) findViewById(R.id.iv_top_ad);

        pfNameView = (SimpleScaleTextView) findViewById(R.id.tv_pf_name);
        pfTypeView = (TextView) findViewById(R.id.tv_pf_type);
        followCountView = (TextView) findViewById(R.id.tv_follow_count);
        introView = (PfExpandableTextView) findViewById(R.id.tv_pf_intro);

        labelContainer = (LinearLayout) findViewById(R.id.ll_label_container);

        profitRateView = (TextView) findViewById(R.id.tv_profit_rate);

        tipView = findViewById(R.id.iv_tip);
        leftLabelView = (TextView) findViewById(R.id.tv_label_left);
        centerLabelView = (TextView) findViewById(R.id.tv_label_center);
        rightLabelView = (TextView) findViewById(R.id.tv_label_right);

        userPicView = (ImageView) findViewById(R.id.iv_user_pic);
        userVTagView = (ImageView) findViewById(R.id.iv_user_v_tag);
        userNameView = (SimpleScaleTextView) findViewById(R.id.tv_user_name);
        userIntroView = (TextView) findViewById(R.id.tv_user_intro);

        // Avatar and user name share one listener keyed by pfId; the "more" view uses the alt-key
        // variant.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PfNavigator.handleCustomUrlByKey(pfId);
            }
        };
        userPicView.setOnClickListener(listener);
        userNameView.setOnClickListener(listener);

        View moreView = findViewById(R.id.tv_more_pf);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PfNavigator.handleCustomUrlByAltKey(pfId);
            }
        });

        // This runs inside the base constructor, but instanceof checks the object's runtime class,
        // so a subclass instance already picks its own ad list here.
        loadTopAd();

    }

    public void setPfName(String pfName) {
        pfNameView.setText(pfName);
    }

    public void setProfitRate(String profitRate) {
        CharSequence text = formatRate(profitRate);
        profitRateView.setText(text);
    }

    void setDayProfit(String dayProfitRate) {
        // Blank input shows as 0.00.
        String rate = nonEmptyRate(dayProfitRate);

        String label = "日收益";
        StringBuilder builder = new StringBuilder();
        builder.append(label);
        builder.append("\n");
        builder.append(rate);
        builder.append("%");
        String text = builder.toString();

        int color = PfTextHelper.colorForValue(rate);
        SpannableString spannable = new SpannableString(text);
        // The color span starts at label.length(), so it covers the newline, the number and the
        // "%" but not the label. Example: "1.23" gives "日收益\n1.23%", nine characters, colored from
        // 3 to 9.
        spannable.setSpan(new ForegroundColorSpan(color), label.length(), text.length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        leftLabelView.setText(spannable);
    }

    public void showLabels(PfLabel[] pfLabels) {
        // Old chips are removed first, so repeated calls replace the chips rather than append to
        // them; null or empty input leaves the row empty.
        labelContainer.removeAllViews();
        if (pfLabels == null || pfLabels.length == 0) {
            return;
        }

        int leftSpace = ScreenUtils.dpToPx(12.0F);
        int paddingV = ScreenUtils.dpToPx(8.0F);
        int paddingH = ScreenUtils.dpToPx(2.0F);
        // One LayoutParams is shared by every chip and gives each a 12dp right margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = leftSpace;

        int textColor = SkinManager.getResources().getColor(R.color.em_skin_color_21);
        for (PfLabel label : pfLabels) {
            TextView tv = new TextView(getContext());
            Drawable labelBgDrawable = SkinManager.getResources().getDrawable(R.drawable
                    .pf_bg_transparent_border_1px_color21_corner_10dp);
            tv.setLayoutParams(params);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tv.setTextColor(textColor);

            tv.setText(label.getBlkName());
            tv.setBackgroundDrawable(labelBgDrawable);
            // paddingV (8dp) goes on the left and right, and paddingH (2dp) on the top and bottom.
            tv.setPadding(paddingV, paddingH, paddingV, paddingH);
            labelContainer.addView(tv);
        }

    }

    public static CharSequence formatRate(String rate){
        // Builds rate + "%", colors the whole text by the value and draws the "%" at half size.
        // Example: a blank rate becomes "0.00%", length 5, with the size span over 4 to 5.
        String rateText = nonEmptyRate(rate);
        int color = PfTextHelper.colorForValue(rateText);
        String text = rateText + "%";
        SpannableString span = new SpannableString(text);
        int length = text.length();
        span.setSpan(new RelativeSizeSpan((float) 0.5), length - 1, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public void setIntro(final String currentUserId, final String portfolioId, final int portfolioType,
                         final String intro) {
        // Color and click handling are reset on every call because introView is reused, so a
        // prompt color or listener from an earlier call does not remain.
        introView.setTextColor(SkinManager.getResources().getColor(R.color.em_skin_color_16));
        introView.resumeDefaultClickListener();
        String text;
        if (TextUtils.isEmpty(intro)) {
            // The prompt and its edit action appear only when the intro is empty and currentUserId
            // equals the signed-in account's UID; other viewers get "暂无组合简介".
            if (!TextUtils.isEmpty(currentUserId) && currentUserId.equals(AccountManager.accountInfo.getUID())) {
                introView.setTextColor(SkinManager.getResources().getColor(R.color.em_skin_color_21_1));
                text = "写点什么，以便于别人理解你的组合";
                introView.setNewClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click opens the intro editor only while the displayed text still
                        // equals the prompt.
                        if ("写点什么，以便于别人理解你的组合".equals(introView.getText())) {
                            PfNavigator.openModifyIntro(getFragment(), portfolioId, "", portfolioType);
                        }
                    }
                });
            } else {
                text = "暂无组合简介";
            }
        } else {
            text = "组合简介：" + intro;
        }

        introView.setText(text);
    }


    void setUserAvatar(boolean frontShowV, boolean hasBlueV) {
        // The avatar is loaded by pfId, with pf_ic_default_head passed as the default.
        UserAvatar.loadAvatar(userPicView, ScreenUtils.dpToPx(2.0F), R.drawable.pf_ic_default_head, pfId, 0, 0, false);
        // frontShowV decides whether the V badge shows at all; hasBlueV only chooses blue or
        // yellow.
        if (frontShowV) {
            userVTagView.setVisibility(View.VISIBLE);
            userVTagView.setImageResource(hasBlueV ? R.drawable.pf_icon_v_blue : R.drawable.pf_icon_v_yellow);
        } else {
            userVTagView.setVisibility(View.GONE);
        }
    }

    void setUserInfo(String userName, String signature) {
        userNameView.setText(userName);
        userIntroView.setText(new StringBuilder("个人介绍：").append(signature));
    }

    private void loadTopAd() {
        List<HomePageData> comboList;
        // Realtime and contest subclasses use their own ad lists; any other instance, including
        // the base class itself, uses the simulation list.
        if (this instanceof PfDetailTopRealSegment) {
            comboList = HomeAdConfig.getInstance().getRealtimeComboList();
        } else if (this instanceof PfDetailTopContestSegment) {
            comboList = HomeAdConfig.getInstance().getContestComboList();
        } else {
            comboList = HomeAdConfig.getInstance().getSimulationComboList();
        }
        // With no configured ad the image is hidden; otherwise only the first entry is passed to
        // bindAdIfVisible.
        if (comboList == null || comboList.size() == 0) {
            topAdView.setVisibility(View.GONE);
            return;
        }
        HomePageData data = comboList.get(0);
        PortfolioAdHelper.bindAdIfVisible(topAdView, data);
    }


    public void onDetailLoaded(CPfDetail pfDetail) {
    }

    public void onDetailInfoLoaded(VPfDetailInfo vPfDetailInfo) {
    }

    /**
     * Shared by setDayProfit and formatRate: a rate that StringUtil.isBlank reports blank becomes
     * "0.00", and any other rate is returned unchanged.
     */
    public static String nonEmptyRate(String rate) {
        if (StringUtil.isBlank(rate)) {
            return "0.00";
        }
        return rate;
    }
}
