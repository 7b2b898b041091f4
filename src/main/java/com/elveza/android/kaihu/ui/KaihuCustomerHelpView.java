/*
 * Help bar offering four actions: call support, open online service, view common questions and
 * send feedback. Each target is looked up at click time from a config manager chosen by
 * marketType. agu reads TradeGlobalConfigManager; other markets read HkUsaGlobalConfigManager, and
 * TradeConfigManager supplies their online-service link. Web targets open in an H5 page started
 * from the host Activity.
 */
package com.elveza.android.kaihu.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.data.DimenUtils;
import com.elveza.android.kaihu.data.KaihuDialogs;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.util.CustomURL;
import com.elveza.home.config.HkUsaGlobalConfigManager;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;

public class KaihuCustomerHelpView extends LinearLayout implements View.OnClickListener {

    public enum MarketType {
        agu,
        hk,
        usa

    }

    /**
     * Set only when the view is created with an Activity context; every click action passes it on
     * or starts activities from it.
     */
    private Activity activity;

    /**
     * Defaults to agu and is read on each click, so changing it later affects only subsequent
     * clicks.
     */
    private MarketType marketType = MarketType.agu;
    private LinearLayout totalLayout;

    public void setMarketType(MarketType marketType) {
        this.marketType = marketType;
    }

    public KaihuCustomerHelpView(Context context) {
        super(context);
        initView(context);
    }

    public KaihuCustomerHelpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public KaihuCustomerHelpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    private void initView(Context context) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        // Inflated without attaching and then added by hand, so the inflated root becomes the
        // single child of this layout.
        View view = LayoutInflater.from(context).inflate(R.layout.view_kaihu_customer_help, this, false);

        totalLayout = (LinearLayout) view.findViewById(R.id.total_layout);


        TextView telTextView = (TextView) view.findViewById(R.id.telTextView);
        TextView kfTextView = (TextView) view.findViewById(R.id.kfTextView);
        TextView questionTextView = (TextView) view.findViewById(R.id.questionTextView);
        TextView feedbackTextView = (TextView) view.findViewById(R.id.feedbackTextView);

        telTextView.setOnClickListener(this);
        kfTextView.setOnClickListener(this);
        questionTextView.setOnClickListener(this);
        feedbackTextView.setOnClickListener(this);

        addView(view);
    }

    public void setBottomPadding(Context context, int dp) {
        // Only the bottom padding is replaced, converted from dp to pixels; the other three sides
        // keep their current values.
        totalLayout.setPadding(totalLayout.getPaddingLeft(), totalLayout.getPaddingTop(), totalLayout.getPaddingRight(), DimenUtils.dpToPx(context, dp));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.telTextView) {
            KaihuDialogs.callPhone(activity, getTelNum());
        } else if (v.getId() == R.id.kfTextView) {
            openUrl(getOnlineServiceUrl());
        } else if (v.getId() == R.id.questionTextView) {
            String url = getQuestionUrl();
            // Question links in the in-app scheme go to the URL router; anything else, including
            // an empty URL, opens in the H5 page.
            if (!TextUtils.isEmpty(url) && url.startsWith("dfcft://")) {
                CustomURL.handle(url);
            } else {
                openUrl(url);
            }
        } else if (v.getId() == R.id.feedbackTextView) {
            openUrl(getFeedbackUrl());
        }
    }

    /**
     * Any market other than agu and usa gets the hk number.
     */
    private String getTelNum() {
        if (marketType == MarketType.agu) {
            return TradeGlobalConfigManager.getInstance().telNum;
        } else if (marketType == MarketType.usa) {
            return HkUsaGlobalConfigManager.pushTradeUrls().telNumUsa;
        }
        return HkUsaGlobalConfigManager.pushTradeUrls().telNumHk;
    }

    private void openUrl(String url) {
        // The H5 host is resolved through the module router and receives the target as the "url"
        // extra.
        Intent it = ModuleRouter.getService(H5Host.class).createIntent(activity);
        it.putExtra("url", url);
        activity.startActivity(it);
    }

    private String getOnlineServiceUrl() {
        if (marketType == MarketType.agu) {
            return TradeGlobalConfigManager.getInstance().chatOnlineUrl;
        }
        return TradeConfigManager.getInstance().lookUpLinkUrl("list_hk_online");
    }

    private String getQuestionUrl() {
        if (marketType == MarketType.agu) {
            // The configured category URL is a format template, and its placeholder is filled with
            // this fixed category code.
            return String.format(TradeGlobalConfigManager.getInstance().categoryUrl, "2-001");
        }
        return HkUsaGlobalConfigManager.pushTradeUrls().questionsUrl;
    }

    private String getFeedbackUrl() {
        if (marketType == MarketType.agu) {
            return TradeGlobalConfigManager.getInstance().quickAcceptUrl;

        }
        return HkUsaGlobalConfigManager.pushTradeUrls().feedBackUrl;
    }

}
