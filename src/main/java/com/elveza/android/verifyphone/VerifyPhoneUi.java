/*
 * Configures and restyles the operator authorization pages. buildCtPageConfig and
 * buildCuPageConfig give the SDK an AuthPageConfig with a layout and the IDs of the views it
 * drives. Once the activity is showing, styleCtAuthPage and styleCuAuthPage change colors, texts
 * and click listeners on it, taking colors from the current skin. setPrivacyLinks turns up to
 * three character ranges of a text into colored links that open a URL through Router.
 * setTranslucentBackground makes the activity translucent through reflection, and showVerifyToast
 * shows a custom progress or success toast.
 */
package com.elveza.android.verifyphone;

import android.app.Activity;
import android.app.ActivityOptions;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.chinatelecom.account.sdk.AuthPageConfig;

import com.elveza.android.kaihu.R;
import com.elveza.android.lib.router.Router;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.config.AccountConfig;
import com.elveza.config.AnnounceConfig;

import skin.lib.SkinManager;

import java.lang.reflect.Method;

public class VerifyPhoneUi {

    public static AuthPageConfig buildCtPageConfig() {
        AuthPageConfig.Builder builder = new AuthPageConfig.Builder();
        builder.setAuthActivityLayoutId(R.layout.dialog_verify_phone);
        // The IDs are passed by position, so their order must match the parameters of
        // setAuthActivityViewIds. Each ID must exist in dialog_verify_phone.
        builder.setAuthActivityViewIds(R.id.iv_nav_left /*左上角返回按钮*/,
                        R.id.tv_confuse_phone /*脱敏手机号*/,
                        R.id.tv_operator /*登录按钮上方的提示*/,
                        R.id.ll_login /*登录按钮*/,
                        R.id.iv_loading /*登录按钮上loading效果的图标*/,
                        R.id.tv_verify /*登录按钮的文字*/,
                        R.id.tv_other_way,
                        R.id.cb_auth_privacy,
                        R.id.tv_auth_privacy)
                .setStartActivityTransition(R.anim.anim_verify_phone_bottom_in,
                        R.anim.anim_verify_phone_bottom_out)
                .setFinishActivityTransition(R.anim.anim_verify_phone_bottom_in,
                        R.anim.anim_verify_phone_bottom_out);
        // A new config is built on every call; nothing is cached.
        return builder.build();
    }

    /**
     * Must run after the auth layout is on screen, because every findViewById result is used
     * without a null check and a missing view throws NullPointerException. listener goes to the
     * right navigation button and other to the other-way text.
     */
    public static void styleCtAuthPage(Activity activity, View.OnClickListener listener, final View.OnClickListener other) {
        //修改授权页背景
        setTranslucentBackground(activity);

        //修改状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setStatusBarColor(activity, SkinColors.getSkinColor(R.color.trade_black_alpha20));
            StatusBarUtil.setStatusBarLightMode(activity, true);
        } else {
            StatusBarUtil.setStatusBarColor(activity, SkinColors.getSkinColor(R.color.trade_black_alpha20));
        }

        //修改页面背景和分割线颜色
        activity.findViewById(R.id.rl_page).setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_5));
        activity.findViewById(R.id.line).setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_6));

        //修改脱敏手机号的字体颜色
        TextView confuse = (TextView) activity.findViewById(R.id.tv_confuse_phone);
        confuse.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_15_1));
        // The size is in density-independent pixels, so it scales with screen density rather than
        // the user's font setting.
        confuse.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25.0f);

        //修改登录按钮上方的文案
        TextView operator = (TextView) activity.findViewById(R.id.tv_operator);
        operator.setText("中国电信认证");

        TextView otherWay = (TextView) activity.findViewById(R.id.tv_other_way);
        otherWay.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_23));
        otherWay.setText("");
        // When other is null, no listener is attached here.
        if (other != null){
            otherWay.setOnClickListener(other);
        }
        //修改按钮的样式
        activity.findViewById(R.id.ll_login).setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.selector_trade_login_auth_btn));

        //修改导航栏标题
        TextView title = (TextView) activity.findViewById(R.id.tv_nav_title);
        title.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_15_1));
        title.setText("请先验证手机号");

        activity.findViewById(R.id.tv_em_bind_hint).setVisibility(View.VISIBLE);

        //修改按钮文字
        TextView loginBtn = (TextView) activity.findViewById(R.id.tv_verify);
        loginBtn.setText("本机号码一键验证");
        loginBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);

        //隐藏左上角返回按钮
        activity.findViewById(R.id.iv_nav_left).setVisibility(View.GONE);

        if (listener != null) {
            activity.findViewById(R.id.iv_nav_right).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.iv_nav_right).setOnClickListener(listener);
        }

        //隐私协议
        TextView ppHint = (TextView) activity.findViewById(R.id.tv_privacy_hint);
        ppHint.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
        ppHint.setText("号码验证代表您已同意");

        TextView pp = (TextView) activity.findViewById(R.id.tv_privacy);
        pp.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_17));

        // The ranges are half-open character offsets. [0,4) links the service agreement, [5,9) the
        // privacy policy and [10,21) the ctPrivacyUrl from AccountConfig.
        setPrivacyLinks(pp, "", R.color.em_skin_color_23,
                0, 4, AnnounceConfig.getServiceAgreementUrl(),
                5, 9, AnnounceConfig.getPrivacyPolicyUrl(),
                10, 21, AccountConfig.assistanceConfig.get().ctPrivacyUrl);
    }

    /**
     * Uses a different layout and a different back-button ID from the Ct config, and sets no start
     * or finish transitions.
     */
    public static AuthPageConfig buildCuPageConfig() {
        AuthPageConfig.Builder builder = new AuthPageConfig.Builder();
        builder.setAuthActivityLayoutId(R.layout.fragment_kaihu_verify_phone);
        builder.setAuthActivityViewIds(R.id.tv_left_button /*左上角返回按钮*/,
                        R.id.tv_confuse_phone /*脱敏手机号*/,
                        R.id.tv_operator /*登录按钮上方的提示*/,
                        R.id.ll_login /*登录按钮*/,
                        R.id.iv_loading /*登录按钮上loading效果的图标*/,
                        R.id.tv_verify /*登录按钮的文字*/,
                        R.id.tv_other_way,
                        R.id.cb_auth_privacy,
                        R.id.tv_auth_privacy);
        return builder.build();
    }

    /**
     * Like styleCtAuthPage, this assumes every looked-up view exists. It also swaps the home title
     * bar for kaihu_ut_title_bar.
     */
    public static void styleCuAuthPage(Activity activity, View.OnClickListener listener, final View.OnClickListener other) {
        //修改状态栏颜色
        if (StatusBarUtil.isStatusBarColorSupported(activity)) {
            StatusBarUtil.setStatusBarColor(activity, SkinColors.getSkinColor(R.color.em_skin_color_1));
        }
        activity.findViewById(R.id.rl_page).setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_5));
        //切换标题栏
        activity.findViewById(R.id.kaihu_home_title_bar).setVisibility(View.GONE);
        activity.findViewById(R.id.kaihu_ut_title_bar).setVisibility(View.VISIBLE);
        ScrollView scrollView = (ScrollView) activity.findViewById(R.id.scrollView);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        // Re-anchors the scroll view below the title bar that is now visible, so the content is
        // not drawn underneath it.
        params.addRule(RelativeLayout.BELOW, R.id.kaihu_ut_title_bar);
        scrollView.setLayoutParams(params);
        activity.findViewById(R.id.kaihu_ut_title_bar).setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_1));


        //修改脱敏手机号的字体颜色
        TextView confuse = (TextView) activity.findViewById(R.id.tv_confuse_phone);
        confuse.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_15_1));
        confuse.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25.0f);

        //修改登录按钮上方的文案
        TextView operator = (TextView) activity.findViewById(R.id.tv_operator);
        operator.setText("中国电信认证");

        TextView otherWay = (TextView) activity.findViewById(R.id.tv_other_way);
        otherWay.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_23));
        otherWay.setText("用其他手机号验证");

        //修改按钮的样式
        activity.findViewById(R.id.ll_login).setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.selector_trade_login_auth_btn));
        //修改按钮文字
        TextView loginBtn = (TextView) activity.findViewById(R.id.tv_verify);
        loginBtn.setText("本机号码一键验证");
        loginBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0f);

        // Here listener goes to tv_left_button instead of a right-side close button.
        if (listener != null){
            activity.findViewById(R.id.tv_left_button).setOnClickListener(listener);
        }

        // Unlike styleCtAuthPage, other is attached without a null check, so a null value removes
        // any listener these three views had.
        activity.findViewById(R.id.layout_home_id_card).setOnClickListener(other);
        activity.findViewById(R.id.layout_home_bank_card).setOnClickListener(other);
        activity.findViewById(R.id.tv_share).setOnClickListener(other);

        //协议链接
        TextView ppHint = (TextView) activity.findViewById(R.id.tv_privacy_hint);
        ppHint.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
        ppHint.setText("号码验证代表您已同意");

        TextView pp = (TextView) activity.findViewById(R.id.tv_privacy);
        pp.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
        pp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);

        // Uses the same three half-open ranges and URLs as styleCtAuthPage.
        setPrivacyLinks(pp, "", R.color.em_skin_color_23,
                0, 4, AnnounceConfig.getServiceAgreementUrl(),
                5, 9, AnnounceConfig.getPrivacyPolicyUrl(),
                10, 21, AccountConfig.assistanceConfig.get().ctPrivacyUrl);
    }

    /**
     * Returns early for a null widget or blank text. Each range is linked only when its start is
     * at least 0, its start is below its end and its URL is not blank; otherwise that link is
     * skipped. An end beyond the text length makes setSpan throw. With ua1 = 0 and ub1 = 4,
     * characters 0 to 3 open u1.
     */
    public static void setPrivacyLinks(TextView widget, String text, int color,
                                        final int ua1, final int ub1, final String u1,
                                        final int ua2, final int ub2, final String u2,
                                        final int ua3, final int ub3, final String u3) {
        if (widget == null || StringUtil.isBlank(text))
            return;

        // A transparent highlight keeps the tapped link from flashing a background color.
        widget.setHighlightColor(SkinColors.getSkinColor(android.R.color.transparent));

        SpannableString spannable = new SpannableString(text);

        if (ua1 >= 0 && ua1 < ub1 && StringUtil.isNotBlank(u1)) {
            ColorClickableSpan ccs1 = new ColorClickableSpan(SkinColors.getSkinColor(color), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again at tap time before routing, so an empty URL never navigates.
                    if (TextUtils.isEmpty(u1))
                        return;

                    Router
                            .newBuilder("", "")
                            .withParam("url", u1)
                            .navigate(AppContextHolder.getContext());
                }
            });
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the range out of the
            // link.
            spannable.setSpan(ccs1, ua1, ub1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (ua2 >= 0 && ua2 < ub2 && StringUtil.isNotBlank(u2)) {
            ColorClickableSpan ccs2 = new ColorClickableSpan(SkinColors.getSkinColor(color), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(u2))
                        return;

                    Router
                            .newBuilder("", "")
                            .withParam("url", u2)
                            .navigate(AppContextHolder.getContext());
                }
            });
            spannable.setSpan(ccs2, ua2, ub2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (ua3 >= 0 && ua3 < ub3 && StringUtil.isNotBlank(u3)) {
            ColorClickableSpan ccs3 = new ColorClickableSpan(SkinColors.getSkinColor(color), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(u3))
                        return;

                    Router
                            .newBuilder("", "")
                            .withParam("url", u3)
                            .navigate(AppContextHolder.getContext());
                }
            });
            spannable.setSpan(ccs3, ua3, ub3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        widget.setText(spannable);
        // ClickableSpan taps are dispatched only when the TextView uses LinkMovementMethod.
        widget.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Calls the private Activity methods getActivityOptions and convertToTranslucent through
     * reflection. Any failure is caught and printed, including a blocked hidden-API lookup, and
     * then only the window background change stays in effect.
     */
    private static void setTranslucentBackground(Activity activity) {
        try {
            //设置窗口透明
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("")));

            //通过反射将Activity转为透明
            Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);

            Object options = getActivityOptions.invoke(activity);

            // Scans the nested classes of Activity for a simple name containing
            // TranslucentConversionListener; if several match, the last one wins. If none matches,
            // the method lookup below fails and the failure is caught.
            Class<?>[] classes  = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for(Class clazz : classes) {
                if(clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }

            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent",
                    translucentConversionListenerClazz, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            // Passes no conversion listener, together with the options read from the activity.
            convertToTranslucent.invoke(activity, null, options);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    /**
     * complete = true shows the success icon, false shows the spinner. The layout is inflated with
     * no parent and shown centered with zero offsets.
     */
    public static void showVerifyToast(Activity activity, boolean complete) {
        View v = activity.getLayoutInflater()
                .inflate(R.layout.toast_verify_phone, null);

        ProgressBar progress = (ProgressBar) v.findViewById(R.id.progress);
        ImageView icon = (ImageView) v.findViewById(R.id.iv_success);
        TextView message = (TextView) v.findViewById(R.id.message);

        if (complete) {
            progress.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);
            message.setText("");
        } else {
            progress.setVisibility(View.VISIBLE);
            icon.setVisibility(View.GONE);
            message.setText("");
        }

        EMToast.show(v, Gravity.CENTER, 0, 0);
    }

}
