/*
 * Static helpers that style two one-click phone login pages to match the app's skin theme.
 * buildAuthPageConfig and applyLoginPageSkin serve the page built from
 * account_activity_assistance. buildUiConfig and applyOauthPageSkin serve the page of the SDK
 * behind UiConfig. Both skin methods branch on presenter.getLoginFlag(): true turns the page into
 * a bind-phone screen with a title, a hint, a skip button and a larger number, and false keeps the
 * login look. They run after the page's views exist and use each looked-up view without a null
 * check, so every id they name must be present in the current layout.
 */
package com.elveza.android.account.image;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.chinatelecom.account.sdk.AuthPageConfig;

import com.elveza.android.account.R;
import com.elveza.android.account.presenter.PassportLoginPresenter;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.config.AccountConfig;
import com.elveza.config.AnnounceConfig;
import com.sdk.mobile.manager.login.UiConfig;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class AccountPageStyler {

    /**
     * Does nothing for a null activity or when StatusBarUtil reports no support. The night theme
     * reuses the page background color em_skin_color_6_3 so the bar blends into the page, and
     * other themes use the title bar color.
     */
    public static void applyStatusBarSkin(Activity activity) {
        if (activity == null) {
            return;
        }

        if (StatusBarUtil.isSupported(activity)) {
            // 夜间模式，状态栏相同的颜色
            if (SkinManager.getSkinTheme() == SkinTheme.BLACK) { // 背景色
                StatusBarUtil.setStatusBarColor(activity,
                        SkinColors.getSkinColor(R.color.em_skin_color_6_3));
            } else {// 非夜间模式，title bar背景色等
                StatusBarUtil.setStatusBarColor(activity,
                        SkinColors.getSkinColor(R.color.title_bar_bg));
            }
        }
    }

    public static AuthPageConfig buildAuthPageConfig() {
        // applyLoginPageSkin later restyles this same layout and the views listed here, so
        // renaming one in the layout means updating both places.
        AuthPageConfig.Builder builder = new AuthPageConfig.Builder();
        builder.setAuthActivityLayoutId(R.layout.account_activity_assistance);

        builder.setAuthActivityViewIds(
                R.id.iv_nav_right, // 右上角图标
                R.id.tv_confuse_phone, // 隐藏手机号码
                R.id.tv_brand, // 品牌信息
                R.id.ll_login, // 一键登录控件
                R.id.iv_loading, // loading图标
                R.id.tv_login, // 登录文字
                R.id.tv_other_way, // 其他登录方式文字
                R.id.cb_auth_privacy, // 服务条款勾选框
                R.id.tv_auth_privacy // 服务条款文字
        );

        return builder.build();
    }

    public static void applyLoginPageSkin(Activity activity,
                                          PassportLoginPresenter presenter,
                                          View.OnClickListener leftClickListener,
                                          View.OnClickListener rightClickListener) {
        // In bind mode the navigation bar gets the same theme-based color as the status bar, so
        // the two read as one strip; login mode leaves status bar coloring to
        // PassportLoginPresenter.
        if (presenter.getLoginFlag()) {
            applyStatusBarSkin(activity);
            activity.findViewById(R.id.rl_navigation).setBackgroundColor(SkinColors.getSkinColor(
                    SkinManager.getSkinTheme() == SkinTheme.BLACK ? R.color.em_skin_color_6_3 : R.color.title_bar_bg));
        } else {
            PassportLoginPresenter.setStatusBarColor(activity);
        }

        activity.findViewById(R.id.rl_page).setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_6_3));
        TextView mobileTv = (TextView) activity.findViewById(R.id.tv_confuse_phone);
        // 设置电话号码颜色
        mobileTv.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_13));

        // 品牌信息：中国电信认证
        TextView brandTv = (TextView) activity.findViewById(R.id.tv_brand);
        brandTv.setText("中国电信认证");

        // 其他方式登录
        TextView otherTv = (TextView) activity.findViewById(R.id.tv_other_way);
        otherTv.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_16));

        // 登录控件背景
        activity.findViewById(R.id.ll_login).setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.selector_login_btn));

        if (presenter.getLoginFlag()) {
            // 标题
            TextView titleTv = (TextView) activity.findViewById(R.id.tv_nav_title);
            titleTv.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12_1));
            titleTv.setText("绑定手机号");

            // 中间Logo
            activity.findViewById(R.id.iv_logo).setVisibility(View.GONE);
            // 中间绑定提示
            activity.findViewById(R.id.tv_em_bind_hint).setVisibility(View.VISIBLE);

            // 调整中间电话号码的大小和位置
            mobileTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            // The cast requires the number view to sit in a RelativeLayout. When the view has no
            // params yet, new wrap-content ones are made so the 60dp bottom margin can still be
            // applied.
            RelativeLayout.LayoutParams mobileTvLayoutParams = (RelativeLayout.LayoutParams) mobileTv.getLayoutParams();
            if (mobileTvLayoutParams == null) {
                mobileTvLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            mobileTvLayoutParams.bottomMargin = ScreenUtils.dpToPx(60);
            mobileTv.setLayoutParams(mobileTvLayoutParams);

            // 登录控件
            TextView loginTv = (TextView) activity.findViewById(R.id.tv_login);
            loginTv.setText("本机号码一键绑定");

            // 其他方式登录
            otherTv.setText("切换手机号");

            // 右上角图标
            activity.findViewById(R.id.iv_nav_right).setVisibility(View.GONE);

            // 返回按钮和右上角“跳过”按钮的点击事件
            if (null != leftClickListener) {
                activity.findViewById(R.id.iv_nav_left).setOnClickListener(leftClickListener);
            }

            // The skip button is shown only when a right listener is given; otherwise it keeps
            // whatever visibility the layout set.
            if (null != rightClickListener) {
                activity.findViewById(R.id.tv_nav_right).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.tv_nav_right).setOnClickListener(rightClickListener);
            }
        } else {
            // 跳过按钮
            activity.findViewById(R.id.tv_nav_right).setVisibility(View.GONE);
            // Login mode hides the back arrow as well, so neither listener is used on this path.
            activity.findViewById(R.id.iv_nav_left).setVisibility(View.GONE);
        }

        // 协议提示文字
        TextView tvPrivacyHint = (TextView) activity.findViewById(R.id.tv_privacy_hint);
        tvPrivacyHint.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_56));
        tvPrivacyHint.setText(presenter.getLoginFlag() ? "点击绑定，代表您已同意" : "登录注册代表您已同意");

        // 底部的协议文字
        TextView privacyTv = (TextView) activity.findViewById(R.id.tv_privacy);
        privacyTv.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_56));

        // The offsets mark character ranges in the text. 0–4 is the first four-character agreement
        // name, 5–9 is the second one after the separator at 4, and 10–21 is the last eleven
        // characters, ending at the text's length of 21. Each range links to the URL that follows
        // it, so rewording the text means recomputing them.
        presenter.setLinkText(privacyTv,
                "服务协议、隐私协议及天翼账号服务与隐私协议",
                R.color.em_skin_color_23,
                0, 4, AnnounceConfig.getServiceAgreementUrl(),
                5, 9, AnnounceConfig.getPrivacyPolicyUrl(),
                10, 21, AccountConfig.assistanceConfig.get().ctPrivacyUrl);
    }

    /**
     * 创建登录页面配置
     */
    public static UiConfig buildUiConfig() {
        UiConfig uiConfig = new UiConfig();
        // 不适配系统栏
        uiConfig.setAdapterSystemBar(false);
        return uiConfig;
    }

    public static void applyOauthPageSkin(Activity activity,
                                          PassportLoginPresenter presenter,
                                          View.OnClickListener leftClickListener,
                                          View.OnClickListener rightClickListener) {
        // This page's background and, in bind mode, its navigation bar use the same colors as the
        // other page, so both pages look alike.
        activity.findViewById(com.sdk.base.framework.g.f.a_2.a(activity, "id", "oauth_content"))
                .setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_6_3));
        if (presenter.getLoginFlag()) {
            applyStatusBarSkin(activity);
            activity.findViewById(com.sdk.base.framework.g.f.a_2.a(activity, "id", "navigation_bar"))
                    .setBackgroundColor(SkinColors.getSkinColor(
                    SkinManager.getSkinTheme() == SkinTheme.BLACK ? R.color.em_skin_color_6_3 : R.color.title_bar_bg));
        } else {
            PassportLoginPresenter.setStatusBarColor(activity);
        }

        ImageView oauthLogo = (ImageView) activity.findViewById(com.sdk.base.framework.g.f.a_2.a(activity, "id", "oauth_logo"));
        // 品牌信息
        TextView brandTv = (TextView) activity.findViewById(com.sdk.base.framework.g.f.a_2.a(activity, "id", "brand"));
        brandTv.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
        brandTv.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.account_assistance_brand_bg));

        TextView oauthMobileEt = (TextView) activity.findViewById(com.sdk.base.framework.g.f.a_2.a(activity, "id", "oauth_mobile_et"));
        oauthMobileEt.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_13));

        TextView oauthLogin = (TextView) activity.findViewById(com.sdk.base.framework.g.f.a_2.a(activity, "id", "oauth_login"));
        oauthLogin.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.selector_login_btn));
        oauthLogin.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12_1));

        // 其他方式登录
        TextView otherTv = (TextView) activity.findViewById(com.sdk.base.framework.g.f.a_2.a(activity, "id", "other_login"));
        otherTv.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_16));

        TextView tv_em_bind_hint = (TextView) activity.findViewById(com.sdk.base.framework.g.f.a_2.a(activity, "id", "tv_em_bind_hint"));
        Button oauthBack = (Button) activity.findViewById(com.sdk.base.framework.g.f.a_2.a(activity, "id", "oauth_back"));

        // Bind mode hides the logo and the SDK back button, and iv_nav_left with the title bar
        // arrow becomes the way back instead.
        if (presenter.getLoginFlag()) {
            oauthLogo.setVisibility(View.GONE);
            TextView titleTv = (TextView) activity.findViewById(com.sdk.base.framework.g.f.a_2.a(activity, "id", "oauth_title"));
            titleTv.setText("绑定手机号");
            titleTv.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12_1));

            oauthBack.setVisibility(View.GONE);
            tv_em_bind_hint.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_16));
            tv_em_bind_hint.setVisibility(View.VISIBLE);

            // 登录控件
            oauthLogin.setText("本机号码一键绑定");

            otherTv.setText("切换手机号");

            // 调整中间电话号码的大小和位置
            oauthMobileEt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            // Same resizing as on the other page: 24dp text and a 60dp bottom margin, with the
            // same RelativeLayout requirement.
            RelativeLayout.LayoutParams mobileTvLayoutParams = (RelativeLayout.LayoutParams) oauthMobileEt.getLayoutParams();
            if (mobileTvLayoutParams == null) {
                mobileTvLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            mobileTvLayoutParams.bottomMargin = ScreenUtils.dpToPx(60);
            oauthMobileEt.setLayoutParams(mobileTvLayoutParams);

            ImageView ivNavLeft = (ImageView) activity.findViewById(com.sdk.base.framework.g.f.a_2.a(activity, "id", "iv_nav_left"));
            ivNavLeft.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.title_bar_back));
            if (null != leftClickListener) {
                ivNavLeft.setOnClickListener(leftClickListener);
            }

            // 跳过按钮
            TextView skipTv = (TextView) activity.findViewById(com.sdk.base.framework.g.f.a_2.a(activity, "id", "tv_nav_right"));
            // Without a right listener the skip button becomes INVISIBLE rather than GONE, so it
            // still keeps its space in the navigation bar.
            if (null != rightClickListener) {
                skipTv.setVisibility(View.VISIBLE);
                skipTv.setText("跳过");
                skipTv.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12_1));
                skipTv.setOnClickListener(rightClickListener);
            } else {
                skipTv.setVisibility(View.INVISIBLE);
            }
        } else {
            // Login mode only sets the logo image and the back button's exit background.
            oauthLogo.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.account_logo));
            oauthBack.setBackgroundResource(R.drawable.cu_exit);
        }

        // 协议提示文字
        TextView tvPrivacyHint = (TextView) activity.findViewById(R.id.tv_privacy_hint);
        tvPrivacyHint.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_56));
        tvPrivacyHint.setText(presenter.getLoginFlag() ? "点击绑定，代表您已同意" : "登录注册代表您已同意");

        // 底部的协议文字
        TextView privacyTv = (TextView) activity.findViewById(R.id.tv_privacy);
        privacyTv.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_56));

        // The first two ranges match the other page. The last range, 10–20, covers the ten
        // remaining characters and ends at this text's length of 20.
        presenter.setLinkText(privacyTv,
                "服务协议、隐私协议及中国联通认证服务协议",
                R.color.em_skin_color_23,
                0, 4, AnnounceConfig.getServiceAgreementUrl(),
                5, 9, AnnounceConfig.getPrivacyPolicyUrl(),
                10, 20, AccountConfig.assistanceConfig.get().cuPrivacyUrl);
    }
}
