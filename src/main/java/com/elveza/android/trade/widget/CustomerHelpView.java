/*
 * Shows four customer-help entries (phone hotline, online service, help center, feedback) and
 * sends each tap either to a dial action or to an in-app web page. The caller sets a MarketType
 * and the Ggt flag before any taps. marketType decides which config manager supplies each number
 * or URL, and isGgt decides which tracking event name is sent first. Web targets go through
 * openWebPage, which uses the Activity captured in initView. The background colour is reapplied
 * through reSkin, and the view registers with a BaseSkinActivity on attach and unregisters on
 * detach.
 */
package com.elveza.android.trade.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.h5.api.H5Host;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DensityUtil2;
import com.elveza.home.config.HkUsaGlobalConfigManager;
import com.elveza.home.config.HkUsaHomeConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

/**
 * 用户帮助组件：客服电话、在线客服、帮助中心、意见反馈
 */
public class CustomerHelpView extends LinearLayout implements View.OnClickListener, Skinnable {

    /**
     * Set only when the constructing context is an Activity; both dialing and opening pages pass
     * it on.
     */
    private Activity activity;

    /**
     * Selects the config source: agu reads TradeGlobalConfigManager, while hk and usa read the
     * HkUsa config managers.
     */
    public enum MarketType {
        agu,
        hk,
        usa
    }
    private MarketType marketType = MarketType.agu;
    /**
     * Only changes which tracking event names onClick sends ("ggt.*" instead of "jy.*"); the tap
     * targets stay the same.
     */
    private boolean isGgt = false;
    /**
     * Holds a resource id, not a color value, because it is resolved through SkinManager on every
     * reSkin.
     */
    private int backgroundColorId = R.color.em_skin_color_6;

    private LinearLayout totalLayout;
    private TextView telTextView;
    private TextView kfTextView;
    private TextView questionTextView;
    private TextView feedbackTextView;
    //A股提问的Url
    private String questionUrl = TradeGlobalConfigManager.getInstance().aQuestionUrl;

    public CustomerHelpView(Context context) {
        super(context);
        initView(context);
    }

    public CustomerHelpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomerHelpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here is paired with removal in onDetachedFromWindow, so a view that is
        // attached again is registered again.
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).addCustomView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A NullPointerException during removal is swallowed, so detaching does not throw from
        // this block.
        try {
            if (getContext() instanceof BaseSkinActivity) {
                ((BaseSkinActivity) getContext()).removeCustomView(this);
            }
        } catch (NullPointerException e) {
            // 忽略
        }
    }

    /**
     * 设置背景色id
     *
     * @param backgroundColorId
     */
    public void setViewBackgroundColorId(int backgroundColorId) {
        // Only stored; the new color appears on the next reSkin call, not immediately.
        this.backgroundColorId = backgroundColorId;
    }

    @Override
    public void reSkin(SkinTheme theme) {
        setBackgroundColor(SkinManager.getInstance().getColor(backgroundColorId));
    }

    public void setMarketType(MarketType type) {
        marketType = type;
    }

    public void setmIsGgt(boolean type) {
        isGgt = type;
    }

    private void initView(Context context) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        // Inflated with this as the parent for layout params but not attached, then added
        // explicitly by addView at the end of the method.
        View view = LayoutInflater.from(context).inflate(R.layout.view_customer_help, this,false);
        totalLayout = view.findViewById(R.id.total_layout);
        telTextView = view.findViewById(R.id.telTextView);
        kfTextView = view.findViewById(R.id.kfTextView);
        questionTextView = view.findViewById(R.id.questionTextView);
        feedbackTextView = view.findViewById(R.id.feedbackTextView);
        telTextView.setOnClickListener(this);
        kfTextView.setOnClickListener(this);
        questionTextView.setOnClickListener(this);
        feedbackTextView.setOnClickListener(this);
        addView(view);
    }

    /**
     * 设置文字颜色
     *
     * @param color
     */
    public void setTextColor(int color) {
        telTextView.setTextColor(color);
        kfTextView.setTextColor(color);
        questionTextView.setTextColor(color);
        feedbackTextView.setTextColor(color);
    }

    /**
     * 设置底部padding
     *
     * @param bottomPadding
     */
    public void setBottomPadding(int bottomPadding) {
        // Keeps the left, top and right padding as they are; the argument is in dp, so 16 becomes
        // DensityUtil2.dpToPx(16) pixels at the bottom.
        totalLayout.setPadding(totalLayout.getPaddingLeft(), totalLayout.getPaddingTop(), totalLayout.getPaddingRight(), DensityUtil2.dpToPx(bottomPadding));
    }

    @Override
    public void onClick(View view) {
        // Each branch first sends its tracking event, chosen by isGgt, and then performs the
        // action.
        if (view.getId() == R.id.telTextView) {
            if (isGgt){
                Tracking.build("ggt.kfrx", (View) null).send();
            }else {
                Tracking.build("jy.dianhua", (View) null).send();
            }
            TradeUtils.dialPhone((Context) this.activity, this.getTelNum());
        } else if (view.getId() == R.id.kfTextView) {
            if (isGgt){
                Tracking.build("ggt.zxkf", (View) null).send();
            }else {
                Tracking.build("jy.zxkf", (View) null).send();
            }
            this.openWebPage(this.getOnlineServiceUrl());
        } else if (view.getId() == R.id.questionTextView) {
            if (isGgt){
                Tracking.build("ggt.bzzx", (View) null).send();
            }else {
                Tracking.build("jy.bzzx", (View) null).send();
            }
            String url = this.getQuestionUrl();
            if (!TextUtils.isEmpty(url) && url.startsWith("dfcft://")) {
                CustomURL.handle(url);
            } else {
                this.openWebPage(url);
            }

        } else if (view.getId() == R.id.feedbackTextView) {
            if (isGgt){
                Tracking.build("ggt.yjfk", (View) null).send();
            }else {
                Tracking.build("jy.yijian", (View) null).send();
            }
            this.openWebPage(this.getFeedbackUrl());
        }
    }

    private String getTelNum() {
        // agu uses the trade config number; for any other type, usa gets telNumUsa and everything
        // else falls back to telNumHk.
        if (this.marketType == MarketType.agu) {
            return TradeGlobalConfigManager.getInstance().telNum;
        } else {
            return this.marketType == MarketType.usa
                    ? HkUsaGlobalConfigManager.getInstance().telNumUsa
                    : HkUsaGlobalConfigManager.getInstance().telNumHk;
        }
    }

    /**
     * 打开url
     *
     * @param url
     */
    private void openWebPage(String url) {
        // The H5 host module builds the intent, and it is started from the activity field set in
        // initView.
        H5Host h5Host = ModuleRouter.get(H5Host.class);
        Intent intent = h5Host.createIntent(activity);
        // The url is passed through TradeGlobalConfigManager.resolveHttpUrl, and the page gets a refresh button
        // labelled by "rightbtn".
        intent.putExtra("url", TradeGlobalConfigManager.getInstance().resolveHttpUrl(url));
        intent.putExtra("rightbtn", "刷新");
        activity.startActivity(intent);
    }

    /**
     * 在线客服的URL
     *
     * @return url
     */
    private String getOnlineServiceUrl() {
        // hk and usa share the same "list_hk_online" link lookup.
        return marketType == MarketType.agu
                ? TradeGlobalConfigManager.getInstance().onlineServiceUrl
                : HkUsaHomeConfigManager.getInstance5().lookUpLinkUrl("list_hk_online");
    }

    /**
     * 设置A股提问的URL
     *
     * @param url
     */
    public void setAQuestionUrl(String url) {
        // Replaces the value read from TradeGlobalConfigManager when the view was built; it only
        // matters for agu, since hk and usa read questionsUrl from HkUsaGlobalConfigManager.
        this.questionUrl = url;
    }

    /**
     * 问一问URL
     *
     * @return url
     */
    private String getQuestionUrl() {
        return marketType == MarketType.agu
                ? questionUrl
                : HkUsaGlobalConfigManager.getInstance().questionsUrl;
    }

    /**
     * 意见反馈URL
     *
     * @return url
     */
    private String getFeedbackUrl() {
        // hk and usa share one feedback URL from HkUsaGlobalConfigManager.
        return marketType == MarketType.agu
                ? TradeGlobalConfigManager.getInstance().feedBackUrl
                : HkUsaGlobalConfigManager.getInstance().feedBackUrl;
    }
}
