/*
 * Builds the header of a portfolio detail page: owner avatar and name, intro line, label chips,
 * total profit rate, six labelled figures and a top ad image. The view fields are looked up by
 * their initializers, which run after the Segment constructor has received segmentRoot. The
 * constructor then wires avatar, name and user-page clicks to userId and loads the ad. bindDetail
 * does nothing here; a subclass overrides it, sets userId first and then calls the setters below,
 * so that the click handlers and the avatar load see the right owner.
 */
package com.elveza.android.porfolio.app.segment;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.content.segment.Segment;
import com.elveza.android.lib.ui.SimpleScaleTextView;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.util.PfTextHelper;
import com.elveza.android.porfolio.util.PortfolioAdHelper;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.UserAvatar;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.HomeAdConfig;
import com.elveza.service.portfolio.bean.PfLabel;
import com.elveza.service.portfolio.bean.RPfDetail;

import java.util.List;

import skin.lib.SkinManager;

/**
 * 组合详情页头部View封装基类v2
 */
public class PfDetailTopBaseSegmentV2 extends Segment {

    /**
     * Owner id, set by subclasses while binding; the click handlers read it at click time, so a
     * click before any bind passes null.
     */
    String userId;


    LinearLayout shContainer = (LinearLayout) findViewById(R.id.ll_sh);
    private ImageView topAdView = (ImageView) findViewById(R.id.iv_top_ad);

    //top 头部
    TextView followCount = (TextView) findViewById(R.id.tv_follow_count);
    private LinearLayout labelContainer = (LinearLayout) findViewById(R.id.ll_label_container);
    private TextView profitRateView = (TextView) findViewById(R.id.tv_profit_rate);

    //中间6个label
    View tipIcon = findViewById(R.id.iv_tip);
    TextView labelTopLeft = (TextView) findViewById(R.id.tv_label_top_left);
    TextView labelBottomCenter = (TextView) findViewById(R.id.tv_label_bottom_center);
    TextView labelTopRight = (TextView) findViewById(R.id.tv_label_top_right);
    TextView labelTopCenter = (TextView) findViewById(R.id.tv_label_top_center);
    TextView labelBottomLeft = (TextView) findViewById(R.id.tv_label_bottom_left);
    TextView labelBottomRight = (TextView) findViewById(R.id.tv_label_bottom_right);

    private RoundedImageView userPic = (RoundedImageView) findViewById(R.id.iv_user_pic);
    private ImageView userVTag = (ImageView) findViewById(R.id.iv_user_v_tag);
    private SimpleScaleTextView userNameView = (SimpleScaleTextView) findViewById(R.id.tv_user_name);
    private TextView introView = (TextView) findViewById(R.id.tv_pf_intro);

    public PfDetailTopBaseSegmentV2(Fragment fragment, @NonNull View segmentRoot) {
        super(fragment, segmentRoot);
        // One listener is shared by the avatar and the name, so both open the same page.
        View.OnClickListener visitHomePage = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userId is read when the click happens, not when the listener is made, so a later
                // rebind changes the target.
                PfNavigator.handleCustomUrlByKey(userId);
            }
        };
        userPic.setOnClickListener(visitHomePage);
        userNameView.setOnClickListener(visitHomePage);

        findViewById(R.id.tv_user_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user-page link uses the alternate key lookup with the same userId.
                PfNavigator.handleCustomUrlByAltKey(userId);
            }
        });
        // The ad is loaded only once, at construction; binding a detail does not refresh it.
        loadTopAd();
    }

    /**
     * Default does nothing; subclasses that show a detail override it.
     */
    public void bindDetail(RPfDetail rPfDetail) {
    }

    /**
     * Picks one of three intro texts. With a non-empty text it shows the prefix plus the text.
     * With an empty text it shows an edit prompt when the viewer owns the portfolio, and a
     * no-intro placeholder otherwise.
     */
    public void setIntro(String uid, final String zjzh, final int type, String text) {
        final String emptyText = "写点什么，便于别人理解你的组合";
        final CharSequence content;
        introView.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_16));

        if (TextUtils.isEmpty(text)) {
            // Ownership means the uid is non-empty and equals the logged-in account's UID.
            if (!TextUtils.isEmpty(uid) && uid.equals(AccountManager.accountInfo.getUID())) {
                content = emptyText;
                // A listener is attached only in the owner-without-intro case; the other branches
                // attach none.
                introView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The editor opens only while the shown text still matches the prompt, so
                        // a tap after a real intro has been set does nothing.
                        if (emptyText.equals(introView.getText())){
                            // 修改组合简介
                            PfNavigator.openModifyIntro(getFragment(), zjzh, "", type);
                        }
                    }
                });
            } else {
                content = "暂无组合简介";
            }
        } else {
            content = "组合简介：" + text;
        }
        introView.setText(content);
    }

    /**
     * Formatting is delegated to the older header's static formatRate helper.
     */
    public void setProfitRate(String rate) {
        profitRateView.setText(PfDetailTopBaseSegment.formatRate(rate));
    }

    /**
     * Rebuilds the chip row: one TextView per label, showing its block name.
     */
    public void setLabels(PfLabel[] labels) {
        final int leftMargin, rightPadding, topBottomPadding;
        // Clearing first keeps repeated binds from stacking chips; a null or empty array leaves
        // the row empty.
        labelContainer.removeAllViews();
        if (labels == null || labels.length == 0) {
            return;
        }
        // The 12dp value is applied as each chip's right margin, giving the gap after every chip.
        leftMargin = ScreenUtils.dpToPx(12.0F);
        rightPadding = ScreenUtils.dpToPx(8.0F);
        topBottomPadding = ScreenUtils.dpToPx(2.0F);
        // A single LayoutParams instance is shared by all chips.
        LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelLayoutParams.rightMargin = leftMargin;
        int color = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_21);
        for (PfLabel label : labels) {
            TextView labelChild = new TextView(getContext());
            // The background is fetched anew for each chip rather than shared.
            Drawable labelBg = SkinManager.getSkinTheme().getDrawable(R.drawable.pf_bg_rect_color21_3_alpha_10);
            labelChild.setLayoutParams(labelLayoutParams);
            labelChild.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            labelChild.setTextColor(color);
            labelChild.setText(label.getBlkName());
            labelChild.setBackgroundDrawable(labelBg);
            labelChild.setPadding(rightPadding, topBottomPadding, rightPadding, topBottomPadding);
            labelContainer.addView(labelChild);
        }
    }

    /**
     * Writes a two-line cell: the label, a newline, then value plus unit. Everything after the
     * label is colored, set to 16dp and bolded. For example, label "胜率", value "55.2" and unit "%"
     * give "胜率\n55.2%", and the spans cover indices 2 to 8.
     */
    protected void setLabelValue(TextView labelView, String label, String unit, String value, int valueColor) {
        value = PfDetailTopBaseSegment.nonEmptyRate(value);
        // -1 means pick the color from the value's sign via colorForValue. Because -1 is also
        // opaque white as an int, white cannot be passed as a fixed color.
        if (-1 == valueColor) {
            valueColor = PfTextHelper.colorForValue(value);
        }
        // Without this, a null unit would append the text "null".
        if (TextUtils.isEmpty(unit)) {
            unit = "";
        }

        final StringBuilder sb = new StringBuilder(label);
        sb.append("\n").append(value).append(unit);

        SpannableString spannableRateValue = new SpannableString(sb);
        spannableRateValue.setSpan(new ForegroundColorSpan(valueColor), label.length(), sb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The true flag makes the 16 a dip size, not pixels.
        spannableRateValue.setSpan(new AbsoluteSizeSpan(16, true), label.length(), sb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableRateValue.setSpan(new StyleSpan(Typeface.BOLD), label.length(), sb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        labelView.setText(spannableRateValue);
    }

    /**
     * Shows the first entry of the realtime combo ad list, or hides the ad view when the list is
     * null or empty.
     */
    private void loadTopAd() {
        List<HomePageData> pageData = HomeAdConfig.getInstance().getRealtimeComboList();
        if (null == pageData || pageData.size() == 0) {
            topAdView.setVisibility(View.GONE);
        } else {
            HomePageData data = pageData.get(0);
            PortfolioAdHelper.bindAdIfVisible(topAdView, data);
        }
    }


    /**
     * Loads the avatar for userId, so it must run after userId is set. The V tag is shown only for
     * VIP users: blue for enterprise, yellow otherwise.
     */
    void setUserIdentity(boolean isVip, boolean isEnterpriseV) {
        UserAvatar.loadAvatar(userPic, 0, R.drawable.pf_ic_default_head, userId, 0, 0, false);
        if (isVip) {
            userVTag.setVisibility(View.VISIBLE);
            userVTag.setImageResource(isEnterpriseV ? R.drawable.pf_icon_v_blue : R.drawable.pf_icon_v_yellow);
        } else {
            userVTag.setVisibility(View.GONE);
        }
    }

    void setUserName(String name) {
        userNameView.setText(name);
    }
}
