/*
 * Shows the credit account's summary figures and passes the per-stock holdings to a child
 * MarginTradeHoldBottomFragment. requestHoldData sends one FP_getMarginTradeHold request. Its
 * callbacks do no view work and only post to a MessageHandlerHelper: what 0 carries the first
 * StockTradePosition, and what 1 means there is no usable data. handleMessage restores the title
 * bar refresh controls and then fills or blanks the summary and the child list. Requests start
 * from onResume through refresh and from the title bar button, which canRefresh throttles.
 */
package com.elveza.android.trade.fragment.credit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.common.handler.MessageHandlerHelper;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.finance.tcp.jobs.FinanceJobBuilder;
import com.elveza.android.trade.finance.tcp.protocol.function.FP_getMarginTradeHold;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.ui.credit.CreditTradeFragment;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.TradeScrollView;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;

import java.util.List;

import skin.lib.SkinManager;

public class MarginTradeHoldFragment extends TradeBaseFragment implements MessageHandlerHelper.MessageCallback {

    private TextView marketValueView;
    private TextView profitOrLossView;
    private TextView availableView;
    private TextView warningView;
    private TextView profitOrLossLabelView;
    private TextView availableLabelView;
    private TextView checkView; //"去查看"

    //顶部自定义标题
    private RelativeLayout customTitleBar;
    private AppCompatCheckedTextView mainTitleView;
    private AppCompatCheckedTextView subTitleView;
    private ImageView arrowView;
    private TextView refreshButton;
    private ProgressBar progressBar;

    /**
     * Carries the callback results into handleMessage. It is created in onCreate, before any
     * request can run.
     */
    private MessageHandlerHelper handler;

    private MarginTradeHoldBottomFragment bottomFragment;

    private EMTitleBar titleBar;

    /**
     * Time in milliseconds of the last tap that canRefresh allowed. Starting at 0 lets the first
     * tap through.
     */
    private long lastRefreshTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = MessageHandlerHelper.create();
        handler.setCallback(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_margin_trade_hold;
    }

    /**
     * Each call sends a fresh request and shows the loading dialog, and nothing on this path
     * throttles it.
     */
    @Override
    protected void refreshBlocked() {
        requestHoldData();
    }

    /**
     * initViews runs here, so the views and the child fragment exist before onResume refreshes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        return mRootView;
    }

    /**
     * Refreshes on every resume without canRefresh, so it neither checks nor moves the 5 second
     * mark. The title is reread each time and follows the current user.
     */
    @Override
    public void onResume() {
        super.onResume();
        refresh();
        updateTitle();
    }

    private void initViews() {
        //自定义标题栏
        titleBar = (EMTitleBar) mRootView.findViewById(R.id.frame_titlebar_layout);
        customTitleBar = (RelativeLayout) titleBar.addCustomTitleBarView(R.layout.ui_custom_trade_frame_titlebar);
        mainTitleView = (AppCompatCheckedTextView) customTitleBar.findViewById(R.id.ctv_em_titlebar_maintitle);
        mainTitleView.setVisibility(View.VISIBLE);
        subTitleView = (AppCompatCheckedTextView) customTitleBar.findViewById(R.id.ctv_em_titlebar_subtitle);
        arrowView = (ImageView) customTitleBar.findViewById(R.id.imagearrow2);
        refreshButton = (TextView) customTitleBar.findViewById(R.id.titlebar_button_refresh);
        progressBar = (ProgressBar) customTitleBar.findViewById(R.id.titlebar_progress_bar);
        // The spinner replaces the button at once. If canRefresh refuses, resetRefreshState swaps
        // them back straight away. Otherwise handleMessage does it when the result or the failure
        // arrives.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                if (canRefresh()) {
                    refresh();
                } else {
                    resetRefreshState();
                }
            }
        });
        customTitleBar.findViewById(R.id.text_trade_title_setting).setVisibility(View.GONE);
        customTitleBar.findViewById(R.id.layout_trade_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mActivity.isFinishing()) {
                    mActivity.onBackPressed();
                }
            }
        });
        arrowView.setVisibility(View.GONE);

        // This must be assigned before initBottomFragment, which hands it to the child. The cast
        // further down needs scroll_container to be a TradeScrollView.
        mScrollView = (ScrollView) mRootView.findViewById(R.id.scroll_container);
        marketValueView = (TextView) mRootView.findViewById(R.id.tv_market_value);
        profitOrLossView = (TextView) mRootView.findViewById(R.id.tv_profit_or_loss);
        availableView = (TextView) mRootView.findViewById(R.id.tv_vailable);
        warningView = (TextView) mRootView.findViewById(R.id.tv_warning);
        profitOrLossLabelView = (TextView) mRootView.findViewById(R.id.tv_margin_trade_profit_or_loss);
        availableLabelView = (TextView) mRootView.findViewById(R.id.tv_margin_trade_vailable);
        checkView = (TextView) mRootView.findViewById(R.id.tv_check);

        profitOrLossLabelView.setOnClickListener(clickListener);
        availableLabelView.setOnClickListener(clickListener);
        checkView.setOnClickListener(clickListener);

        warningView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebPage("/MarginSearch/RqtjIntroduce_App");
                Tracking.newEvent("xyrqcc.yingkuisuanfa", (View) null).send();
            }
        });
        ((TradeScrollView) mScrollView).init(mRootView.findViewById(R.id.tab_bottom));
        initBottomFragment();
    }

    /**
     * Masks the display name before putting it in the subtitle.
     */
    private void updateTitle() {
        mainTitleView.setText(R.string.credit_margin_trade_hold_prefix);
        subTitleView.setText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getDisplayName()));
    }

    /**
     * Shared by the profit label, the available label and the check link, and dispatches on the
     * view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_margin_trade_profit_or_loss) {
                Tracking.newEvent("xyrqcc.rongquanyingkui", (View) null).send();
                // The first button opens the same introduction page as the warning text, and the
                // second only dismisses the dialog.
                AlertDialog alertDialog = DialogUtils.createMessageDialogGravityTwo
                        (
                                mActivity,
                                getString(R.string.trade_dialog_algorithm_des_title),
                                getString(R.string.trade_dialog_algorithm_content),
                                Gravity.START,
                                "了解更多",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        openWebPage("/MarginSearch/RqtjIntroduce_App");
                                    }
                                },
                                "我知道了",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                }
                        );
                DialogUtils.showDialogSafely(mActivity, alertDialog);
            } else if (id == R.id.tv_margin_trade_vailable) {
                openWebPage("/MarginSearch/RongMoneyFund_App");
                Tracking.newEvent("xyrqcc.rongquansdk", (View) null).send();
            } else if (id == R.id.tv_check) {
                Tracking.newEvent("xyrqcc.chichagn.chakan", (View) null).send();
                CustomURL.handle("dfcft://emrn?id=rqyy&page=Gxhrq");
            }
        }
    };

    /**
     * 每次请求需间隔5秒
     */
    private boolean canRefresh() {
        // Example: an allowed tap at 10000 ms sets the mark to 10000. A tap at 13000 has a gap of
        // 3000 and is refused without moving the mark. A tap at 15000 has a gap of exactly 5000
        // and is allowed. Because refused taps leave the mark, the gap counts from the last
        // allowed refresh.
        long now = System.currentTimeMillis();
        if (now - lastRefreshTime >= 5000) {
            lastRefreshTime = now;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears both loading indicators: the dialog from requestHoldData and the spinner in the title
     * bar.
     */
    private void resetRefreshState() {
        hideProgressDialog();
        refreshButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 请求持仓数据
     */
    private void requestHoldData() {
        // The dialog stays up until handleMessage calls resetRefreshState. Both callbacks lead
        // there by posting a message.
        showProgressDialog(R.string.dlg_progress_loading);
        FP_getMarginTradeHold.Request request = new FP_getMarginTradeHold.Request();
        // Account fields and credentials are read from the current user each time, so a changed
        // login is used on the next request.
        request.MoneyType = String.valueOf(TradeRule.BZ.RMB.name());
        request.Fundid = UserInfo.getInstance().getUser().getMainCreditAccount();
        request.sessionId = UserInfo.getInstance().getUser().getSessionId();
        request.User_id = UserInfo.getInstance().getUser().getUserId();
        request.Jymm = UserInfo.getInstance().getUser().getPassword();
        request.Yybdm = UserInfo.getInstance().getUser().getYybdm();
        request.Yjxx = UserInfo.getInstance().getUser().getHardwareinfo();
        request.Sjhm = UserInfo.getInstance().getUser().getMobile();

        FinanceJobBuilder.create(FP_getMarginTradeHold.INSTANCE, "FP_getMarginTradeHold")
                .setRequestParam(request)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job pJob) {
                        TypedDataMap map = pJob.getResponseData();
                        if (null != map) {
                            FP_getMarginTradeHold.Response response = FP_getMarginTradeHold.INSTANCE.getResponse(map);
                            TradeLog.logDebug(TAG, "onSuccess, responseData=" + map);
                            List<FP_getMarginTradeHold.Response.StockTradePosition> data = null;
                            // Only the first StockTradePosition is used. A null map, a null or
                            // empty Data list, or a null first entry all become what 1.
                            if (response != null && response.Data != null && response.Data.size() > 0) {
                                data = response.Data;
                                FP_getMarginTradeHold.Response.StockTradePosition position = data.get(0);
                                if (position != null) {
                                    handler.sendMessage(handler.obtainMessage(0, 0, 0, position));
                                } else {
                                    handler.sendMessage(handler.obtainMessage(1));
                                }
                            } else {
                                handler.sendMessage(handler.obtainMessage(1));
                            }
                        } else {
                            handler.sendMessage(handler.obtainMessage(1));
                        }
                    }
                })
                .onFail(new JobCallback2() {
                    @Override
                    public void run(Job pJob) {
                        TypedDataMap map = pJob.getResponseData();
                        if (null != map) {
                            FP_getMarginTradeHold.Response response = FP_getMarginTradeHold.INSTANCE.getResponse(map);
                            TradeLog.logDebug(TAG, "onFail, result=" + map.get(TradePackCodec.STATUS));
                            // Status -2 also goes to businessTimeout. Every failure still posts
                            // what 1, so the loading state is cleared.
                            if (response != null && response.Status == -2) {
                                businessTimeout(response.Status, null);
                            }
                        }
                        handler.sendMessage(handler.obtainMessage(1));
                    }
                })
                .timeout(5000L)
                .addLifecycleFragment(this)
                .build()
                .start();
    }

    /**
     * For what 0, obj is the position passed to showPosition. For what 1, all three figures become
     * "--", the child list is emptied with a blank margin fund, and the check link is hidden.
     * Other values are ignored.
     */
    @Override
    public void handleMessage(Message pMessage) {
        switch (pMessage.what) {
            case 0:
                resetRefreshState();
                showPosition((FP_getMarginTradeHold.Response.StockTradePosition) pMessage.obj);
                break;
            case 1:
                resetRefreshState();
                marketValueView.setText("--");
                profitOrLossView.setText("--");
                availableView.setText("--");
                bottomFragment.showHoldings(null, "");
                checkView.setVisibility(View.GONE);
                break;
            default:
        }
    }

    /**
     * A null position changes nothing, and the caller has already reset the refresh state.
     */
    private void showPosition(FP_getMarginTradeHold.Response.StockTradePosition position) {
        if (position != null) {
            // A SystemState of "0" shows the tip and makes the warning clickable. Any other value,
            // null included, shows the calculating text and makes it unclickable.
            if ("0".equalsIgnoreCase(position.SystemState)) {
                warningView.setText(R.string.trade_margin_trade_hold_tips);
                warningView.setClickable(true);
            } else {
                warningView.setText(R.string.trade_margin_trade_hold_calculate_tips);
                warningView.setClickable(false);
            }
            marketValueView.setText(TextUtils.isEmpty(position.StockValue) ? "--" : DecimalMath.roundScale(position.StockValue, 2));
            // The colour defaults to skin 15_1, with 19_4 above zero and 19_1 below. For example,
            // "12.5" takes 19_4 and "-3" takes 19_1. "0.00", or text that fails to parse, keeps
            // 15_1 because profit stays 0.
            int color = SkinManager.getInstance().getColor(R.color.em_skin_color_15_1);
            if (TradeUtils.isDecimal(position.StockProfit)) {
                double profit = 0d;
                try {
                    profit = Double.parseDouble(position.StockProfit);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (profit > 0d) {
                    color = SkinManager.getInstance().getColor(R.color.em_skin_color_19_4);
                } else if (profit < 0d) {
                    color = SkinManager.getInstance().getColor(R.color.em_skin_color_19_1);
                }
            }
            profitOrLossView.setTextColor(color);
            profitOrLossView.setText(TextUtils.isEmpty(position.StockProfit) ? "--" : DecimalMath.roundScale(position.StockProfit, 2));
            availableView.setText(TextUtils.isEmpty(position.MarginFund) ? "--" : DecimalMath.roundScale(position.MarginFund, 2));
            // The child gets the raw MarginFund string, not the rounded text, for its detail
            // links.
            if (bottomFragment != null) {
                bottomFragment.showHoldings(position.DetailInfo, position.MarginFund);
            }
            // This runs after the figures are set. With no holdings it overwrites market value and
            // profit with "0.00", while the profit colour from above stays.
            if (position.DetailInfo == null || position.DetailInfo.size() <= 0) {
                marketValueView.setText("0.00");
                profitOrLossView.setText("0.00");
                checkView.setVisibility(View.GONE);
            } else {
                checkView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Reuses the child found by its tag in tab_bottom, or creates it. That is the same container
     * the TradeScrollView was initialised with.
     */
    private void initBottomFragment() {
        bottomFragment = (MarginTradeHoldBottomFragment) showOrCreateFragment(getChildFragmentManager(), R.id.tab_bottom,
                MarginTradeHoldBottomFragment.class, "MarginTradeHoldBottomFragment",
                -1, -1, true, null);
        bottomFragment.setScrollView(mScrollView);
    }

    /**
     * Resolves the relative path to a full http URL with TradeGlobalConfigManager and opens it in
     * a CreditTradeFragment with the flags below.
     */
    private void openWebPage(String pUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("url", TradeGlobalConfigManager.getInstance().resolveHttpUrl(pUrl));
        bundle.putString("islogin", "1");
        bundle.putString("tradeflag", "webh5");
        new CreditTradeFragment().launch(mActivity, true, null, bundle);
    }

}
