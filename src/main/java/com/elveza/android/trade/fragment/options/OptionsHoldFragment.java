/*
 * Shows an options account summary of six figures from one account query, and three bottom entries
 * that each open an options trade page. A refresh (refreshBlocked) reloads the embedded holdings
 * list child and sends the account query. Its success callback posts the decoded OptionAccountInfo
 * to a main-looper Handler as message 1, so updateHoldInfo writes the views on the UI thread; the
 * failure and network-error callbacks call resetViews to show "-". onActivityCreated must bind the
 * views before any reply arrives, because updateHoldInfo uses them without null checks. onDestroy
 * drops pending messages and nulls the handler, so later postMessage calls do nothing.
 */
package com.elveza.android.trade.fragment.options;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.common.request.TradeRequestBuilder;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.socket.protocol.ag.OptionProtocol;
import com.elveza.android.trade.socket.protocol.ag.model.OptionAccountInfo;
import com.elveza.android.trade.ui.entry.options.OptionsTradeFragment;
import com.elveza.android.trade.util.OptionsTradeUtil;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.TradeScrollView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;

import skin.lib.SkinManager;

/**
 * 期权持仓页面
 */
public class OptionsHoldFragment extends TradeBaseFragment implements View.OnClickListener {
    /**
     * Set to the RMB currency name on each refresh, but only once the holdings child exists.
     */
    private String currencyType = ""; //币种类型
    /**
     * Child holdings list placed in R.id.content by initViewLastChance; it is null until then, and
     * refreshBlocked skips it while it is null.
     */
    private OptionsTabHoldFragment tabHoldFragment;
    private TextView totalAssetView;
    private TextView positionProfitView;
    private TextView riskRatioView;
    private TextView positionValueView;
    private TextView availableFundsView;
    private TextView withdrawableFundsView;
    private View businessLayout;
    private View reserveLockLayout;
    private View exerciseRightsLayout;
    private TradeScrollView scrollContainer;

    /**
     * Bound to the main looper so that account replies from the request callback reach the views
     * on the UI thread; onDestroy sets it to null.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 carries the OptionAccountInfo posted by requestHoldData; any other
                // code is ignored.
                case 1:
                    updateHoldInfo((OptionAccountInfo) msg.obj);
                    break;
            }
        }
    };

    /**
     * Each figure goes through formatValue, so a non-decimal field shows "-" and a decimal one is
     * set to two places; a null info resets all six views to "-" instead.
     */
    private void updateHoldInfo(OptionAccountInfo optionAccountInfo) {
        if (optionAccountInfo != null) {
            totalAssetView.setText(formatValue(optionAccountInfo.getTotalAssets(), 2));
            riskRatioView.setText(OptionsTradeUtil.formatPercent(optionAccountInfo.getRiskRatio(), 2));
            positionValueView.setText(formatValue(optionAccountInfo.getPositionValue(), 2));
            availableFundsView.setText(formatValue(optionAccountInfo.getAvailableFunds(), 2));
            withdrawableFundsView.setText(formatValue(optionAccountInfo.getWithdrawableFunds(), 2));

            //风险度大于0时使用不同颜色
            if (TradeUtils.isDecimal(optionAccountInfo.getRiskRatio())) {
                if (Double.parseDouble(optionAccountInfo.getRiskRatio()) > 0) {
                    riskRatioView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_20));
                } else {
                    riskRatioView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_13));
                }
            }

            // The colour is chosen from the formatted text, not the raw field; if that text fails
            // isDecimal, neither the text nor the colour of the profit view changes, so it keeps
            // what it showed before.
            String displayValue = formatValue(optionAccountInfo.getPositionProfit(), 2);
            if (TradeUtils.isDecimal(displayValue)) {
                double value;

                // Covers text that isDecimal accepts but Double.parseDouble rejects: it is shown
                // uncoloured and the method returns, which skips nothing else because profit is
                // the last field written.
                try {
                    value = Double.parseDouble(displayValue);
                } catch (NumberFormatException e) {
                    positionProfitView.setText(displayValue);
                    return;
                }

                // For example, "12.50" gets colour 20 (as a positive risk ratio does), "-3.00"
                // gets 19_1, and "0.00" gets the neutral 13.
                if (value > 0) {
                    positionProfitView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_20));
                } else if (value < 0) {
                    positionProfitView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_19_1));
                } else {
                    positionProfitView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_13));
                }

                positionProfitView.setText(displayValue);
            }
        } else {
            resetViews();
        }
    }

    /**
     * Returns "-" for any value that TradeUtils.isDecimal rejects; otherwise it returns the result
     * of DecimalMath.setScale2 with the given scale.
     */
    private String formatValue(String value, int scale) {
        return TradeUtils.isDecimal(value) ? DecimalMath.setScale2(value, scale) : "-";
    }

    /**
     * Does nothing once onDestroy has nulled the handler, so a reply that arrives after
     * destruction never reaches the views.
     */
    private void postMessage(int what, Object obj) {
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }

    /**
     * Binds the six summary views and the three bottom entries from mRootView, then shows "-" in
     * every figure until the first reply arrives.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        totalAssetView = mRootView.findViewById(R.id.text_option_zzc);
        positionProfitView = mRootView.findViewById(R.id.text_option_ccyk);
        riskRatioView = mRootView.findViewById(R.id.text_option_fxd);
        positionValueView = mRootView.findViewById(R.id.text_option_ccsz);
        availableFundsView = mRootView.findViewById(R.id.text_option_kyzj);
        withdrawableFundsView = mRootView.findViewById(R.id.text_option_kqzj);

        businessLayout = mRootView.findViewById(R.id.bottom_layout_0);
        reserveLockLayout = mRootView.findViewById(R.id.bottom_layout_1);
        exerciseRightsLayout = mRootView.findViewById(R.id.bottom_layout_2);
        businessLayout.setOnClickListener(this);
        reserveLockLayout.setOnClickListener(this);
        exerciseRightsLayout.setOnClickListener(this);

        View view1 = mRootView.findViewById(R.id.bottom_iv_0);
        View view2 = mRootView.findViewById(R.id.bottom_iv_1);
        View view3 = mRootView.findViewById(R.id.bottom_iv_2);
        // Ties each layout's pressed state to its matching icon; they are paired by index 0, 1 and
        // 2.
        TradeUtils.bindPressFilter(businessLayout, (ImageView) view1);
        TradeUtils.bindPressFilter(reserveLockLayout, (ImageView) view2);
        TradeUtils.bindPressFilter(exerciseRightsLayout, (ImageView) view3);

        resetViews();
    }

    @Override
    public void onClick(View view) {
        // Each entry launches a new OptionsTradeFragment whose "uri" argument holds a tradeflag
        // that selects the page; only the first entry also passes tab_position=0.
        if (view == businessLayout) {
            Bundle bundle = new Bundle();
            bundle.putString("uri", "dfcft://optionstrade?tradeflag=optionsyyzz&tab_position=0");
            OptionsTradeFragment yyzzFra = new OptionsTradeFragment();
            yyzzFra.launch(mActivity, true, null, bundle);
        } else if (view == reserveLockLayout) {
            Bundle bundle = new Bundle();
            bundle.putString("uri", "dfcft://optionstrade?tradeflag=optionsReserveLock");
            OptionsTradeFragment optionsTradeFragment = new OptionsTradeFragment();
            optionsTradeFragment.launch(mActivity, true, null, bundle);
        } else if (view == exerciseRightsLayout) {// 行权
            Bundle bundle = new Bundle();
            bundle.putString("uri", "dfcft://optionstrade?tradeflag=OptionsExerciseRightsFrame");
            OptionsTradeFragment optionsTradeFragment = new OptionsTradeFragment();
            optionsTradeFragment.launch(mActivity, true, null, bundle);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_option_my_holding;
    }

    /**
     * Wraps R.id.content in the pull-to-refresh scroll container and embeds the holdings list
     * there. The three flags are written into this fragment's own arguments bundle when one
     * exists, so they stay in that bundle; otherwise a new Bundle is used.
     */
    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        scrollContainer = mRootView.findViewById(R.id.scroll_container);
        scrollContainer.init(mRootView.findViewById(R.id.content));
        scrollContainer.setmPtrLayout(mPtrLayout);

        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putBoolean("hasTitleDividerLine", true);
        args.putBoolean("key_need_show_item_extra_btn", true);
        args.putBoolean("is_tab_item_bottom_click_show", true);

        // The returned child is kept so that refreshBlocked can refresh it.
        tabHoldFragment =
                (OptionsTabHoldFragment) showOrCreateFragment(
                        getChildFragmentManager(),
                        R.id.content,
                        OptionsTabHoldFragment.class,
                        "CreditTabHoldFragment",
                        -1,
                        -1,
                        true,
                        args);
    }

    /**
     * The pull layout may arrive before or after initViewLastChance. If the scroll container
     * already exists it is rewired here; otherwise initViewLastChance picks up mPtrLayout itself.
     */
    @Override
    public void setmPtrLayout(EMPtrLayout layout) {
        super.setmPtrLayout(layout);
        if (scrollContainer != null) {
            scrollContainer.setmPtrLayout(mPtrLayout);
        }
    }

    /**
     * Refreshes the holdings child only once it exists, but sends the account query on every call.
     */
    @Override
    protected void refreshBlocked() {
        if (tabHoldFragment != null) {
            currencyType = TradeRule.BZ.RMB.name();
            tabHoldFragment.refresh();
        }
        requestHoldData();
    }

    private void resetViews() {
        resetText(totalAssetView);
        resetText(positionProfitView);
        resetText(riskRatioView);
        resetText(positionValueView);
        resetText(availableFundsView);
        resetText(withdrawableFundsView);
    }

    /**
     * Tolerates null so that resetViews can run before onActivityCreated has bound the views.
     */
    private static void resetText(TextView paramTextView) {
        if (paramTextView != null) {
            paramTextView.setText("-");
        }
    }

    /**
     * Builds the OptionProtocol query with the user's yybdm as the account code and fixed order,
     * price, count and status values, then starts it under TAG.
     */
    private void requestHoldData() {
        TypedDataMap typedDataMap = new TypedDataMap();
        typedDataMap.put2(OptionProtocol.accountCodeKey, UserInfo.getInstance().getUser().getYybdm());
        typedDataMap.put2(OptionProtocol.orderNoKey, "0");
        typedDataMap.put2(OptionProtocol.priceKey, "15");
        typedDataMap.put2(OptionProtocol.countKey, 0);
        typedDataMap.put2(OptionProtocol.statusKey, 0);

        TradeRequestBuilder.create(new OptionProtocol(), TAG + "")
                .addParams(typedDataMap)
                .setJobCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap result = job.getResponseData();
                        // A job with no response data ends here without touching the views, which
                        // leaves the previous figures in place.
                        if (result == null) {
                            return;
                        }

                        // A reply without a decoded account object gets a new empty
                        // OptionAccountInfo rather than null, so the update goes through the
                        // formatting path instead of resetViews.
                        OptionAccountInfo data = result.get(OptionProtocol.responseCodec);
                        if (data == null) {
                            data = new OptionAccountInfo();
                        }

                        postMessage(1, data);
                        TradeLog.logDebug(TAG, "TP30095 onSuccess");
                    }
                })
                .setResultCallback(new TradeRequestBuilder.ResultCallback() {
                    @Override
                    public void onResult(Job job, byte status, String message, String sessionId) {
                        // Both a failure and a network error clear every figure to "-", so old
                        // figures do not stay on screen after a failed refresh.
                        resetViews();
                        TradeLog.logDebug(TAG, "TP30095 onFail sessionId=" + sessionId + ",message=" + message + ",status=" + status);
                    }
                })
                .setErrorCallback(new TradeRequestBuilder.ErrorCallback() {
                    @Override
                    public void onError(Job job, String error) {
                        resetViews();
                        TradeLog.logDebug(TAG, "TP30095 OnNetworkFail");
                    }
                })
                .build()
                .start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears queued messages before dropping the handler, so a reply that is already posted
        // does not reach updateHoldInfo after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
