/*
 * Abstract base fragment for a one-screen buy or sell order panel for one stock, with subclasses
 * supplying the presenters, extra views, order submission and amount formatting. The stock fields
 * are read from the fragment arguments in onCreate, the views are bound in onCreateView, and
 * onResume refreshes the account-dependent layout. Presenter callbacks and the login-timeout
 * broadcast post numbered messages to messageHandler, which updates views or opens dialogs on the
 * main looper. Button clicks and actionHandler codes either submit an order or pick a position
 * fraction (1 whole, 2 half, 3 third, 4 quarter) on entrustPresenter. viewState, set when the
 * account view refreshes, decides whether the two bottom buttons act as login and open-account or
 * as submit and close.
 */
package com.elveza.android.trade.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.b.a.a.route.CommonTradeEntry;
import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.android.base.stock.StockBackHandler;
import com.elveza.android.base.stock.StockEventListener;
import com.elveza.android.common.presenter.OrderPresenter;
import com.elveza.android.common.presenter.StockSearchPresenter;
import com.elveza.android.common.view.BuySellView;
import com.elveza.android.common.view.CommonView;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.message.layerednotic.popws.NoticePopup;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.AccountListAdapter;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.ui.TradeLogoutDialogFragment;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.util.TextHolder;
import com.elveza.android.trade.util.TradeAction;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.TradePopupAccountViewV3;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.service.trade.bean.NoticEntity;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.EntrustTypeDict;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;
import skin.lib.SkinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subclasses must implement initPresenters, initViews, submitOrder, formatAvailableAmount and
 * getTradeType, and they may override the empty hooks near the end. They must also fill textMap
 * before onCreateView runs, because getViewText reads that map there and on every click.
 */
public abstract class TradeThunderSellBuyBaseFragment extends TradeBaseFragment implements View.OnClickListener, StockEventListener
        , BuySellView, CommonView, EditTextWithDel.KeyboardStateCallback {

    /**
     * Built from the runtime class, so log lines carry the concrete subclass name rather than this
     * base name.
     */
    private final String tag = this.getClass().getSimpleName();

    /**
     * The stock fields below stay null when the fragment has no arguments, because parseArguments
     * is their only writer in this class.
     */
    protected String stockCode;
    protected String stockName;
    protected String stockMarket;
    protected String latestPrice;
    protected String limitUpPrice;
    protected String limitDownPrice;
    /**
     * Written only by calculateDecimalPlaces. It stays at 0 when the latest price is empty or
     * fails the digit pattern.
     */
    protected int decimalPlaces;//小数位数

    protected Button closeButton;
    protected LinearLayout keyboardContainer;

    /**
     * onClick maps these to setMarket values 1 to 4, and actionHandler codes -9 to -12 map to the
     * same values.
     */
    protected Button payAllButton;
    protected Button pay12Button;
    protected Button pay13Button;
    protected Button pay14Button;

    protected TextView availableAssetsView;
    protected TextView buySellTotalView;
    protected Button cancelButton;
    protected Button buyButton;

    private TextView stockCodeView;
    protected TextView stockNameView;
    private TradePopupAccountViewV3 accountView;
    private TextView myTradeView;
    private TextView limitDownView;
    private TextView limitUpView;
    private TextView availableAmountView;
    private TextView tipsView;

    private LinearLayout assetsLayout;
    private LinearLayout accountLayout;
    private TextView noAccountTitleView;

    private TextView accountPrefixView;

    /**
     * Starts as Normal until updateViewForAccount runs. onClick reads it to choose between login
     * and submit on the buy button, and between opening an account and closing on the cancel
     * button.
     */
    protected ViewState viewState = ViewState.Normal;
    /**
     * Its onShow is the close action for the close button, the cancel button in Normal state, back
     * presses and refreshViewState. While it is null, those paths do nothing and onBackPressed
     * returns false.
     */
    private StockBackHandler.PageCallback closeListener;

    /**
     * Maps a view id to the text sent as its tracking event name. This class never assigns it.
     */
    protected HashMap<Integer, TextHolder> textMap;

    /**
     * Holds only the most recent dialog, so hideProgressDialog dismisses only the last one shown.
     */
    private ProgressDialogFragment progressDialog;
    /**
     * Neither presenter is created in this class. The calls to setMarket, queryOrder and isTrading
     * assume initPresenters has assigned them.
     */
    protected StockSearchPresenter entrustPresenter;
    protected OrderPresenter stockPresenter;

    /**
     * Kept so that a new timeout dialog first dismisses the previous one, leaving at most one on
     * screen from this field.
     */
    private TradeLogoutDialogFragment logoutDialog;

    /**
     * 公告
     */
    private NoticePopup noticePopup;

    /**
     * Bound to the main looper, so view updates happen on the UI thread whichever thread calls
     * postMessage. Message codes: 1 sets the buy/sell amount, 2 shows the order result, 3 shows an
     * error, 4 shows the timeout dialog, 5 sets available funds, 6 clears the funds and 7 clears
     * the amount.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        // Both null and an empty string clear the amount instead of formatting it.
                        if (msg.obj != null && !"".equals(msg.obj)) {
                            availableAmountView.setText(formatAvailableAmount((String) msg.obj));
                        } else {
                            availableAmountView.setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    if (msg.obj != null && !"".equals(msg.obj)) {
                        // Despite the method name, this opens the two-button result dialog
                        // described at showToast.
                        showToast((String) msg.obj);
                    }
                    break;
                case 3:
                    if (msg.obj != null && !"".equals(msg.obj)) {
                        // This permission error, when stockPresenter is not trading, gets a notice
                        // with a link to the structured-fund page instead of the plain error
                        // dialog. showLimitRetry applies the same rule.
                        if (msg.obj.toString().contains("未开通分级基金合格投资者权限") && !stockPresenter.isTrading()) {
                            String url = TradeJumpUtils.appendCommonParams("/StructuredFund/Index_App");
                            String dialogMsg = StringResUtil.getFormattedString(R.string.trade_fjjj_link, url);
                            showNoticeDialog(dialogMsg);
                        } else {
                            showToastDialog((String) msg.obj);
                        }
                    }
                    break;
                case 4:
                    // Code 4 ignores msg.obj. onLoginTimeout posts an empty string only to fill
                    // the field.
                    showTimeoutDialog();
                    break;
                case 5:	//可用资金
                    // Unlike codes 1 to 3, an empty string is still formatted into the funds text
                    // here; only null skips the update.
                    if (msg.obj != null) {
                        availableAssetsView.setText(Html.fromHtml(StringResUtil.getFormattedString(R.string.trade_thunder_sell_buy_available_assets_fromat, msg.obj)));
                    }
                    break;
                case 6://可用资金清除
                    availableAssetsView.setText("");
                    break;
                case 7://最大可买卖清除 （查询最大可买卖[查询可买卖]失败）
                    availableAmountView.setText("");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 处理页面内事件
     */
    protected Handler actionHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every code, including any this switch does not list, still reaches onActionHandled
            // afterwards.
            int wh = msg.what;
            switch (wh) {
                // -28 and -27 fall through to the same path: the order is submitted first and the
                // keyboard hidden after.
                case -28://确定
                case -27://买入卖出
                    //点击买入
                    submitOrder();
                    KeyboardManager.getInstance().hideKeyboard();
                    break;
                // Same fraction mapping as the position buttons in onClick.
                case -9: //全仓
                    entrustPresenter.setMarket(1);
                    break;
                case -10: //半仓
                    entrustPresenter.setMarket(2);
                    break;
                case -11: //三分之一仓
                    entrustPresenter.setMarket(3);
                    break;
                case -12: //四分之一仓
                    entrustPresenter.setMarket(4);
                    break;
                // Cancel only hides the keyboard. Like every other code, it then still reaches
                // onActionHandled.
                case -8: //取消
                    KeyboardManager.getInstance().hideKeyboard();
                    break;
            }
            onActionHandled(wh);
        }
    };

    /**
     * NoAccount is used when no trade user is logged in; Normal is used otherwise.
     */
    enum ViewState {
        NoAccount,
        Normal
    }

    /**
     * Every timeout type and parser result is handled the same way, as an expired login session.
     */
    @Override
    public void businessTimeout(int type, TradeResponseParser parser) {
        onLoginTimeout();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TradeLog.logDebug(tag, "onCreate " + this);

        // parseArguments must run first so that the stock fields are set before the presenters and
        // views are initialized.
        parseArguments();
        clearInput();
        // The null check skips setting the entrust type when no presenter exists at this point.
        if (stockPresenter != null) {
            stockPresenter.setEntrustType(EntrustTypeDict.ALL_XJWT);
        }
        initPresenters();

        // initViews runs inside onCreate, before onCreateView, so every view field bound there is
        // still null when initViews executes.
        initViews();
    }

    private void parseArguments() {
        Bundle data = getArguments();
        if (data != null) {
            stockCode = data.getString("stock_code");
            stockName = data.getString("stock_name");
            stockMarket = data.getString("stock_market");
            latestPrice = data.getString("KEY_STOCK_LATEST_PRICE");
            // The decimal count comes from the latest price only; the limit prices read next do
            // not affect it.
            calculateDecimalPlaces(latestPrice);
            limitUpPrice = data.getString("KEY_STOCK_LIMIT_UP_PRICE");
            limitDownPrice = data.getString("KEY_STOCK_LIMIT_DOWN_PRICE");
            TradeLog.logDebug(tag, "parseIntent:>>>" + stockCode + ">>>" + stockName + ">>>" +
                    stockMarket + ">>>" + latestPrice + ">>>" + limitUpPrice + ">>>" + limitDownPrice + ">>>");
        }
    }

    protected void calculateDecimalPlaces(String latestPrice) {
        if (!TextUtils.isEmpty(latestPrice)) {
            // The pattern accepts digits with at most one optional dot, including "12." and ".". A
            // negative or non-numeric price does not match and leaves decimalPlaces unchanged.
            Pattern pattern = Pattern.compile("[0-9]*(\\.?)[0-9]*");
            Matcher isNum = pattern.matcher(latestPrice);
            if (isNum.matches()) {
                int indexOfDecimal = latestPrice.lastIndexOf('.');
                // Counts the digits after the last dot. For "10.52" the dot is at index 2, so 5 -
                // 2 - 1 = 2 places. A price with no dot has 0 places.
                decimalPlaces = indexOfDecimal < 0 ? 0 : latestPrice.length() - indexOfDecimal - 1;
                TradeLog.logDebug(tag, "caculateDecimal mDec=" + decimalPlaces);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the one used by the re-login in showTimeoutDialog. Backing out of
        // that login (RESULT_CANCELED) logs out every function and deletes the stored trade user.
        if (requestCode == 100 && resultCode == Activity.RESULT_CANCELED) {
            UserInfo.getInstance().loginOutAllFunc();
            TradeLocalManager.delTradeUserInfo(AppContextHolder.getContext());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        TradeLog.logDebug(tag, "onAttach");
        // Stored for later dialogs, broadcast registration and navigation. Those calls assume the
        // fragment is attached.
        mActivity = activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_thunder_sell_buy_backup;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TradeLog.logDebug(tag, "onCreateView");
        // Inflating with a null parent means the layout root's own layout params are not applied.
        mRootView = inflater.inflate(getLayoutId(), null);
        closeButton = (Button) mRootView.findViewById(R.id.close);

        stockCodeView = (TextView) mRootView.findViewById(R.id.stock_code);
        stockCodeView.setText(stockCode);
        stockNameView = (TextView) mRootView.findViewById(R.id.stock_name);
        stockNameView.setText(stockName);

        accountView = (TradePopupAccountViewV3) mRootView.findViewById(R.id.account);
        // Connects the account popup's loading state to this fragment's progress dialog. A change
        // of account re-runs refreshViewState.
        accountView.setAccountListener(new TradePopupAccountViewV3.AccountStateListener() {
            @Override
            public void hideLoading() {
                hideProgressDialog();
            }

            @Override
            public void showLoading(int messageId) {
                showProgressDialog(messageId);
            }

            @Override
            public void onAccountChanged() {
                refreshViewState();
            }
        });
        // 设置数据源
        accountView.setmDataSourceListener(new AccountListAdapter.UserProvider() {
            @Override
            public ArrayList<? extends User> getUsers() {
                // The popup's user list comes from the cache in UserInfo, read each time the
                // adapter asks for it.
                return UserInfo.getInstance().fetchCacheDataForPopWin();
            }
        });
        accountView.setAvaterImageVisible(false);
        accountView.changeImageArrowLayout();

        // This button only closes the popup; the method name notwithstanding, it does not log
        // anyone out here.
        accountView.setLoginOutAllView(StringResUtil.getString3(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        accountView.dismiss();
                    }
                });
        accountView.setHideDeleteView(true);

        // This is the first getViewText call, so textMap must already be non-null at this point in
        // onCreateView.
        accountView.setmClickSwitchUserLogEvent(new TextHolder(getViewText(R.id.account)));

        myTradeView = (TextView) mRootView.findViewById(R.id.view_my_trade);

        keyboardContainer = (LinearLayout) mRootView.findViewById(R.id.keyboard_container);

        limitDownView = (TextView) mRootView.findViewById(R.id.limit_down);
        limitUpView = (TextView) mRootView.findViewById(R.id.limit_up);

        //跌停价vs涨停价  在港股下无意义。直接 隐藏即可。
        if (stockMarket != null && stockMarket.startsWith("HK")) {
            limitDownView.setVisibility(View.INVISIBLE);
            limitUpView.setVisibility(View.INVISIBLE);
        } else {
            // A zero-valued limit price hides the view. A non-zero one is rendered as HTML with
            // two skin colors around the price.
            if (TradeRule.isZeroValue(limitDownPrice)) {
                limitDownView.setVisibility(View.INVISIBLE);
            } else {
                Spanned typeName = Html.fromHtml(
                        StringResUtil.getFormattedString(R.string.trade_thunder_sell_buy_limit_down_fromat,
                                TradeUtils.formatHashColor(
                                        StringResUtil.getString3(SkinManager.getInstance().getId(R.color.em_skin_color_13))),
                                TradeUtils.formatHashColor(
                                        StringResUtil.getString3(SkinManager.getInstance().getId(R.color.em_skin_color_20))),
                                limitDownPrice));
                limitDownView.setText(typeName);

                // Clicks on the limit views reach onClick, where no branch matches their ids, so
                // they are only tracked and passed to onButtonClicked.
                limitDownView.setOnClickListener(this);
            }

            if (TradeRule.isZeroValue(limitUpPrice)) {
                limitUpView.setVisibility(View.INVISIBLE);
            } else {
                Spanned typeName = Html.fromHtml(
                        StringResUtil.getFormattedString(R.string.trade_thunder_sell_buy_limit_up_fromat,
                                TradeUtils.formatHashColor(
                                        StringResUtil.getString3(SkinManager.getInstance().getId(R.color.em_skin_color_17))),
                                TradeUtils.formatHashColor(
                                        StringResUtil.getString3(SkinManager.getInstance().getId(R.color.em_skin_color_20))),
                                limitUpPrice));
                limitUpView.setText(typeName);
                limitUpView.setOnClickListener(this);
            }
        }

        availableAmountView = (TextView) mRootView.findViewById(R.id.available_amount);

        payAllButton = (Button) mRootView.findViewById(R.id.button_entrust_pay_all);
        pay12Button = (Button) mRootView.findViewById(R.id.button_entrust_pay_1_2);
        pay13Button = (Button) mRootView.findViewById(R.id.button_entrust_pay_1_3);
        pay14Button = (Button) mRootView.findViewById(R.id.button_entrust_pay_1_4);
        availableAssetsView = (TextView) mRootView.findViewById(R.id.available_assets);
        buySellTotalView = (TextView) mRootView.findViewById(R.id.buy_sell_total);
        cancelButton = (Button) mRootView.findViewById(R.id.button_entrust_cancel);
        buyButton = (Button) mRootView.findViewById(R.id.button_entrust_buy);

        // All of these views share onClick, which tells them apart by view id.
        myTradeView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        payAllButton.setOnClickListener(this);
        pay12Button.setOnClickListener(this);
        pay13Button.setOnClickListener(this);
        pay14Button.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);

        assetsLayout = (LinearLayout) mRootView.findViewById(R.id.layout_assets);
        tipsView = (TextView) mRootView.findViewById(R.id.tv_tips);
        accountLayout = (LinearLayout) mRootView.findViewById(R.id.layout_account);
        noAccountTitleView = (TextView) mRootView.findViewById(R.id.title_no_account);
        accountPrefixView = (TextView) mRootView.findViewById(R.id.account_prefix);

        // Runs after every base view is bound, so subclass overrides can use them.
        initExtraViews();

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so the timeout broadcast is only handled
        // while the page is resumed. refreshViewState then re-checks the accounts each time the
        // page returns.
        registerLoginOutReceiver();
        refreshViewState();
    }


    /**
     * Any broadcast matching the filter is treated as a login timeout; the intent contents are not
     * read.
     */
    private BroadcastReceiver loginOutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onLoginTimeout();
        }
    };

    /**
     * 注册登录失效广播接收器
     */
    private void registerLoginOutReceiver() {
        IntentFilter loginFilter = new IntentFilter();
        loginFilter.addAction(TradeAction.ACTION_OPEN_TRADE_LOGIN_OUT_FRAGMENT);
        LocalBroadcastUtil.registerReceiver(mActivity, loginOutReceiver, loginFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors the registration in onResume.
        LocalBroadcastUtil.unregisterReceiver(mActivity, loginOutReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The keyboard is hidden and the account and notice popups are dismissed here so they do
        // not outlive the fragment.
        if (entrustPresenter != null) {
            entrustPresenter.hideKeyboard();
        }

        if (accountView != null) {
            accountView.dismiss();
            accountView.onDestroy();
        }
        if (noticePopup != null) {
            noticePopup.dismiss();
        }
        TradeLog.logDebug(tag, "onDestroy " + this);
    }

    private void onLoginTimeout() {
        // The current function is marked as timed out first, and the dialog is then requested
        // through the handler so it opens on the main thread.
        UserInfo.getInstance().loginTimeoutCurrrentFunc();
        postMessage(4, "");
    }

    /**
     * 提示会话超时dialog
     */
    public void showTimeoutDialog() {
        // Any exception from building or showing the dialog is ignored, in which case no timeout
        // dialog appears.
        if(logoutDialog != null)
            logoutDialog.dismiss();
        try {
            logoutDialog = TradeLogoutDialogFragment.newInstance("1", "",
                    "会话已超时，请重新登录!",
                    new TradeLogoutDialogFragment.LogoutCallback() {
                        @Override
                        public void onLogout() {
                            //跳转到 登录页面
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("istimeout", true); //把会话超时，标示设为true
                            bundle.putString("login_funcid", UserInfo.getInstance().getUser().getUserId()); // 待登录 用户
                            // Request code 100 is the one onActivityResult checks for a cancelled
                            // re-login. The current user's id is passed so the login page knows
                            // which user to sign in.
                            new TradeFrameEntry().enterForResult(TradeThunderSellBuyBaseFragment.this, 100, false, null, bundle);
                        }
                    });
            logoutDialog.show(getChildFragmentManager(), null);
        } catch (Exception ignored) {
        }
    }

    protected void postMessage(int what, Object o) {
        // Every presenter result in this class is routed through here, so the handling in
        // messageHandler runs on the main looper.
        Message msg = new Message();
        msg.what = what;
        msg.obj = o;
        messageHandler.sendMessage(msg);
    }

    @Override
    public void onClick(View v) {
        // Views missing from textMap are still tracked, but with an empty event name.
        String viewName = getViewText(v.getId());
        Tracking.newEvent(viewName, (View) null).send();
        // In NoAccount state the buy button opens login; otherwise it submits the order. Either
        // way it is blocked from clicks for 1000 ms to stop a double submit.
        if (v.getId() == R.id.button_entrust_buy) {
            switch (viewState) {
                //没账号，点击登录
                case NoAccount: {
                    openAccountLogin();
                }
                break;
                default:
                    //点击买入
                    submitOrder();
                    break;
            }
            ViewClickUtil.disableClickTemporarily(v, 1000);
        } else if (v.getId() == R.id.close) {
            if (closeListener != null) {
                closeListener.onShow();
            }
        } else if (v.getId() == R.id.button_entrust_cancel) {
            // In NoAccount state the cancel button opens the account-opening entry from the
            // config, or a fixed fallback link when that is empty. In any other state it closes
            // the page like the close button.
            switch (viewState) {
                case NoAccount: {
                    //获取开通入口链接
                    String openAccountEntryUrl = TradeConfigManager.getInstance().fetchListMenuEntryUrl();
                    if (TextUtils.isEmpty(openAccountEntryUrl)) {
                        openAccountEntryUrl = "dfcft://kaihu?url=http%3A%2F%2Fopen.example%2F11071";
                        TradeUtils.openCustomUrl(openAccountEntryUrl);
                    } else {
                        TradeUtils.openCustomUrl(openAccountEntryUrl);
                    }
                    break;
                }
                default:
                    if (closeListener != null) {
                        closeListener.onShow();
                    }
                    break;
            }
        } else if (v.getId() == R.id.view_my_trade) {
            openQuickTrade();
        } else if (v.getId() == R.id.button_entrust_pay_all) { //全仓
            entrustPresenter.setMarket(1);
        } else if (v.getId() == R.id.button_entrust_pay_1_2) { //半仓
            entrustPresenter.setMarket(2);
        } else if (v.getId() == R.id.button_entrust_pay_1_3) { //三分之一仓
            entrustPresenter.setMarket(3);
        } else if (v.getId() == R.id.button_entrust_pay_1_4) { //四分之一仓
            entrustPresenter.setMarket(4);
        }
        // Called for every click, after the base handling above.
        onButtonClicked(v.getId());
    }

    /**
     * 提示委托结果
     *
     * @param message
     */
    private void showToast(String message) {
        // The left button tracks the tap and opens the my-trade page. The right button tracks the
        // tap and calls onAccountReset so the subclass can reset the form.
        DialogUtils.createMessageDialogTwo(mActivity, "",
                message,
                StringResUtil.getString3(R.string.trade_thunder_sell_buy_result_left_btn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tracking.newEvent("fx.btn.jiaoyi.jrwdcc", (View) null).send();
                        dialog.dismiss();
                        openQuickTradeFromResult();
                    }
                },
                StringResUtil.getString3(R.string.trade_thunder_sell_buy_result_right_btn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tracking.newEvent("fx.btn.jiaoyi.jrquxiao", (View) null).send();
                        dialog.dismiss();

                        onAccountReset();
                    }
                }).show();
    }

    /**
     * 跳转到 “委托成功”之后 的 我的交易 页面
     */
    private void openQuickTradeFromResult() {
        // The URL is opened only if CustomURL reports it can handle it; otherwise nothing happens.
        // openQuickTrade below uses the same URL.
        String url = "dfcft://quicktrade?tab_position=3";
        if (CustomURL.canHandle(url)) {
            CustomURL.handle(url);
        }
    }

    private void openQuickTrade() {
        String url = "dfcft://quicktrade?tab_position=3";
        if (CustomURL.canHandle(url)) {
            CustomURL.handle(url);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Order: the subclass intercept runs first, then the close callback. Returning false lets
        // the host handle the back press.
        if (interceptBackPressed()) {
            return true;
        }
        if (closeListener != null) {
            closeListener.onShow();
            return true;
        }
        return false;
    }

    @Override
    public void setPageCallback(StockBackHandler.PageCallback listener) {
        this.closeListener = listener;
    }

    /**
     * 点击返回键拦截
     *
     * @return
     */
    protected boolean interceptBackPressed() {
        return false;
    }

    @Override
    public void showProgressDialog(int messageId) {
        try {
            // Skipped while the activity is finishing. Each call creates a new dialog and replaces
            // the stored reference.
            if (!mActivity.isFinishing()) {
                progressDialog = ProgressDialogFragment.newInstance("default", StringResUtil.getString3(messageId));
                progressDialog.show(getChildFragmentManager(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog != null) {
            // Allowing state loss lets the dialog be dismissed even after the activity has saved
            // its state.
            progressDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Starts the trade login without a result callback, flagged as coming from the trade account
     * entry, unlike the timeout login at request code 100.
     */
    public void openAccountLogin() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromTradeAccount", true);

        TradeFrameEntry tradeFrameEntry = new TradeFrameEntry();
        tradeFrameEntry.launch(
                mActivity,
                false,
                null,
                bundle
        );
    }


    public void refreshViewState() {
        // Posted to the UI thread because it is also called from the account popup listener. If
        // users are logged in but the current one is not available, the page closes and the views
        // are not updated. For example, with no users the NoAccount layout is shown and
        // onAccountReset still runs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hasLoginUsers() && !isUserAvailable3()) {
                    if (closeListener != null) {
                        closeListener.onShow();
                    }
                    return;
                }
                updateViewForAccount();
                //子类重写 onAccountReset
                onAccountReset();
            }
        });
    }

    @Override
    public void onKeyboardViewShown(EditTextWithDel input) {
        onInputChanged(input);
    }

    /**
     * 监听键盘输入 回调
     *
     * @param input EditText
     */
    protected void onInputChanged(EditTextWithDel input) {
    }


    /**
     * With no logged-in users the account row is hidden, controls are disabled and the bottom
     * buttons become open-account and login. Otherwise the account popup is reset to the current
     * user, controls are enabled and the left button reads cancel again.
     */
    private void updateViewForAccount() {
        if (!hasLoginUsers()) {
            viewState = ViewState.NoAccount;
            noAccountTitleView.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.GONE);

            updateControlsEnabled(false);

            assetsLayout.setVisibility(View.GONE);
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(StringResUtil.getString3(R.string.trade_thunder_tips_no_account));
            //左边的button
            cancelButton.setText(StringResUtil.getString3(R.string.trade_thunder_bottom_btn_left_open_account));
            //右边的button
            buyButton.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_trade_thunder_sell_buy_no_account_btn));
            buyButton.setText(StringResUtil.getString3(R.string.trade_thunder_bottom_btn_right_login));
        } else {
            viewState = ViewState.Normal;
            noAccountTitleView.setVisibility(View.GONE);
            accountLayout.setVisibility(View.VISIBLE);
            //恢复为默认选中用户
            accountView.resumeView(UserInfo.getInstance().getUser());

            updateControlsEnabled(true);

            assetsLayout.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.GONE);
            cancelButton.setText(StringResUtil.getString3(R.string.trade_thunder_bottom_btn_left_cancel));
        }
    }

    private void updateControlsEnabled(boolean enabled) {
        //前缀： 深 或者 沪
        accountPrefixView.setText(TradeRule.getStockType(stockMarket));

        if (!enabled) {
            myTradeView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
        } else {
            myTradeView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_23));
        }
        myTradeView.setEnabled(enabled);

        // Disabling clears the buy/sell amount; enabling leaves it for the next showHolderInfo.
        if (!enabled) {
            availableAmountView.setText("");
        }

        //TODO 是否应该去除涨停价和跌停价的点击效果？
        limitDownView.setEnabled(enabled);
        limitUpView.setEnabled(enabled);
        limitDownView.setClickable(enabled);
        limitUpView.setClickable(enabled);


        if (!enabled) {
            payAllButton.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
            pay12Button.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
            pay13Button.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
            pay14Button.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
        }
        payAllButton.setEnabled(enabled);
        pay12Button.setEnabled(enabled);
        pay13Button.setEnabled(enabled);
        pay14Button.setEnabled(enabled);

        // The hook runs last, after all base controls have been updated.
        onEnabledChanged(enabled);
    }

    protected boolean hasLoginUsers() {
        LinkedHashMap<String, User> users = UserInfo.getInstance().getUserHashMap();
        // A null or empty user map both count as no login.
        return users != null && !users.isEmpty();
    }

    private boolean isUserAvailable3() {
        return UserInfo.getInstance().isUserAvailable();
    }

    protected String getViewText(int viewId) {
        // A present key mapped to null yields an empty string, just like a missing key.
        if (textMap.containsKey(viewId)) {
            TextHolder textHolder = textMap.get(viewId);
            return textHolder == null ? "" : textHolder.getText();
        }
        return "";
    }

    /**
     * 提示弹框
     *
     * @param message
     */
    public void showMessageDialog(String message, final DialogInterface.OnClickListener listener) {
        // The dialog cannot be cancelled, so the button is the only way out. It dismisses the
        // dialog first, then calls the optional listener.
        AlertDialog dialog = DialogUtils.createMessageDialog(mActivity, "", message, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (listener != null) listener.onClick(dialogInterface, i);
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onEventResult(int type, String result, String jyfs) {

    }

    @Override
    public void onEventMessage(String message) {
    }

    @Override
    public void showHolderInfo(String amount, String tip) {
        // The amount is posted for display, and the order query for the stock code is then started
        // on stockPresenter.
        postMessage(1, amount);
        //更新最大可买卖
        stockPresenter.queryOrder(stockCode);
    }

    @Override
    public void showHolderError(String message) {
        // The message is passed along, but code 7 only clears the amount view and shows nothing.
        postMessage(7, message);
    }

    @Override
    public void showErrorCode(int errorMessage) {
        // Unlike the other callbacks, this shows the dialog directly instead of going through
        // messageHandler.
        TradeUtils.showDialogRes(mActivity, errorMessage);
    }

    @Override
    public void showEntrustSuccess(String data, String message) {
        postMessage(2, message);
    }

    @Override
    public void showError(String message) {
        // Goes to code 3, where the structured-fund permission message gets the special notice.
        postMessage(3, message);
    }

    @Override
    public void showTszqRiskTips(String stockName, String stockPrice, String stockCount, String entrustType, String entrustPrice, String stockCode) {

    }

    @Override
    public void showSplitOrder(String data, String price, String amount, String message) {

    }

    public void onSellEntrustInfo(String data, String price, String amount, String message) {

    }

    @Override
    public void showLimitRetry(final String dialogFlag, final String url, final String message) {
        // Flag "1" shows a dialog whose confirm button opens url through a trade route. Flag "2"
        // adds a cancel button to the same action. Any other flag shows a notice popup, with the
        // same structured-fund rule as message code 3.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("1".equals(dialogFlag)) {
                    DialogUtils.createMessageDialogTwo(mActivity, "温馨提示", message, mActivity.getString(R.string.trade_sure),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    try {
                                        if (!TextUtils.isEmpty(url)) {
                                            // The route is built in non-native mode with login
                                            // required. If the url is empty, the route is null or
                                            // building fails, nothing opens.
                                            TradeRoute route = new CommonTradeEntry()
                                                    .setNativeMode(false)
                                                    .setLoginMode(true)
                                                    .setUrl(url)
                                                    .enableHandlers()
                                                    .build2();
                                            if (route != null)
                                                route.dispatch(mActivity);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }, null, null).show();

                } else if ("2".equals(dialogFlag)) {
                    DialogUtils.createMessageDialogTwo(mActivity, "温馨提示", message, "立即开通",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    try {
                                        if (!TextUtils.isEmpty(url)) {
                                            final TradeRoute route = new CommonTradeEntry()
                                                    .setNativeMode(false)
                                                    .setLoginMode(true)
                                                    .setUrl(url)
                                                    .enableHandlers()
                                                    .build2();
                                            if (route != null)
                                                route.dispatch(mActivity);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    if (!TextUtils.isEmpty(message) && message.contains("未开通分级基金合格投资者权限") && !stockPresenter.isTrading()) {
                        // The notice content comes from a string resource with the structured-fund
                        // page path plus common parameters.
                        String dialogMsg = StringResUtil.getFormattedString(R.string.trade_fjjj_link, TradeJumpUtils.appendCommonParams("/StructuredFund/Index_App"));
                        showNoticeDialog(dialogMsg);
                    } else {
                        showNoticeDialog(message);
                    }
                }
            }
        });
    }

    private void showNoticeDialog(String content) {
        NoticEntity notic = new NoticEntity();
        notic.setTitle("温馨提示");
        notic.setShowType(0);
        notic.setContent(content);
        notic.setBtnText("确定");
        // Each call replaces the stored popup, so onDestroy dismisses only the most recent one.
        noticePopup = new NoticePopup(mActivity, notic);
        noticePopup.show();
    }

    @Override
    public void showOrderError(String data, String result) {

    }

    @Override
    public void showAvailableFunds(String data) {
        // Code 5 formats the funds value into the available-assets view.
        postMessage(5, data);
    }

    @Override
    public void showAssetsError(String message) {
        // The message is dropped; code 6 only clears the available-assets view.
        postMessage(6, message);
    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void showRevokeSuccess(String data, int maxScaleValue) {

    }

    @Override
    public void showRevokeRetry(String data, int maxScaleValue) {

    }

    @Override
    public void onRetry() {

    }

    /**
     * 格式化可买卖数量
     */
    protected abstract Spanned formatAvailableAmount(String amount);

    /**
     * 获取交易类型
     *
     * @return
     */
    protected abstract int getTradeType();

    /**
     * init Presenters
     */
    abstract void initPresenters();

    /**
     * init Views
     */
    abstract void initViews();

    /**
     * 发单
     */
    protected abstract void submitOrder();

    /**
     * The remaining interface callbacks below are empty here, so those presenter events have no
     * effect unless a subclass overrides them.
     */
    @Override
    public void onRefresh() {
    }

    protected void updateData(String data) {
    }

    @Override
    public void showOrderNumber(String data) {
    }

    /**
     * 提供给子类扩展
     * 添加更多view
     */
    public void initExtraViews() {
    }

    /**
     * 提供给子类扩展
     * 点击当前页面事件回调
     */
    protected void onButtonClicked(int viewId) {

    }

    /**
     * 提供给子类扩展
     * 是否可以显示可点击控件
     */
    protected void onEnabledChanged(boolean enabled) {

    }

    /**
     * 提供给子类扩展
     * 操作响应中回调
     */
    protected void onActionHandled(int actionCode) {

    }

    /**
     * 提供给子类扩展
     * 账户重新设置，刷新方法需要子类实现相关逻辑操作
     */
    protected void onAccountReset() {

    }

    @Override
    public void dismissAll() {

    }

    @Override
    public void showToastText(String text) {

    }

    @Override
    public void showSessionExpired() {

    }

    @Override
    public void finishLoading() {

    }

}
