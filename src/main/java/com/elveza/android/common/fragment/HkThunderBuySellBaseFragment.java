/*
 * Drives a quick buy/sell order panel for an HK or US stock: onCreate reads the stock code, name,
 * market and latest price from the arguments, then picks the market code and order attribute dict,
 * and initViews wires two custom-keyboard fields for price and amount. Text watchers, the keyboard
 * key handler and button clicks feed two HkTradeOrderPresenter instances: orderPresenter handles
 * price and amount stepping and pay ratios, riskPresenter handles entrust checks and group orders.
 * Both call back through the HkTradeView and CommonView methods here and must be assigned before
 * the views are wired. Login state lives in an AccountActions strategy that initUserMode rebuilds
 * on view creation, resume and account change. Confirming an order may first detour through a risk
 * warning page (request 1000) and ends in the subclass's placeOrder.
 */
package com.elveza.android.common.fragment;

import com.elveza.android.common.presenter.HkTradeOrderPresenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.b.a.a.route.HkTradeEntry;
import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.android.base.stock.StockBackHandler;
import com.elveza.android.base.stock.StockEventListener;
import com.elveza.android.common.activity.TradeRiskWarningActivity;
import com.elveza.android.common.util.MarketCodeConstants;
import com.elveza.android.common.presenter.StockGroupPresenter;
import com.elveza.android.common.presenter.StockSearchPresenter;
import com.elveza.android.common.view.CommonView;
import com.elveza.android.common.view.HkTradeLogoutDialogFragment;
import com.elveza.android.common.view.HkTradePopupAccountView;
import com.elveza.android.common.view.HkTradeView;
import com.elveza.android.hk.trade.calc.TradePriceCalc;
import com.elveza.android.hk.trade.widget.DictChoosePopup;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.AccountListAdapter;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.ui.TradeLogoutDialogFragment;
import com.elveza.android.trade.ui.hk.HkTradeFragment;
import com.elveza.android.trade.ui.entry.usa.UsaTradeFragment;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.TradePopupAccountViewV3;
import com.elveza.android.ui.view.AutofitTextView;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.home.config.HkUsaHomeConfigManager;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.service.hk.trade.bean.BuySellEntrust;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.event.SessionTimeoutEvent;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.bean.quote.StockGroupPriceData;
import com.elveza.service.trade.common.TradeRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinManager;

/**
 * 快速买卖基类
 */
public abstract class HkThunderBuySellBaseFragment extends HkTradeBaseFragment implements View.OnClickListener, StockEventListener, CommonView, HkTradeView, EditTextWithDel.KeyboardStateCallback{
    /**
     * Receives user-action notifications (submit, close, pay ratios, confirm, cancel); never
     * assigned here, and every handler calls it without a null check, so a subclass must set it
     * before any click.
     */
    protected EntrustCallback callback;
    protected HkTradeOrderPresenter orderPresenter;
    protected HkTradeOrderPresenter riskPresenter;
    /**
     * Number of decimal places of the current price, passed to the price step calls; recomputed by
     * calculateDecimal when arguments are parsed and whenever onEventMessage pushes a new price.
     */
    private int decimalDigits;
    private Button closeButton;
    private TextView viewMyEntrust;
    //键盘相关
    protected EditTextWithDel priceEdit;
    protected EditTextWithDel amountEdit;

    /**
     * Guard for LoggedInActions.requestEntrustCheck: while true, no further submitGroupEntrust is
     * sent; only onReset and a session timeout set it back to false.
     */
    protected boolean submitting = false;
    // 最大可买
    protected TextView availableAmount;
    protected AutofitTextView rzrqAvailableAmount;
    protected TextView availableAmountRz;
    protected TextView rzrqAvailableAmountRz;
    // 现金可买
    protected TextView cashBuyAmount;
    protected String stockCode;
    protected String stockName;
    // 股票类型
    private String stockMarket;
    /**
     * Raw latest price from the arguments; it seeds the price field unless it equals
     * TradeRule.PRICE_UNKNOWN, and submitOrder sends it as the new price even after the user edits
     * the field.
     */
    private String latestPrice;
    protected TextView thunderAllTip;
    protected LinearLayout amountTipLayout;

    /**
     * Order attribute used as the last argument of placeOrder; it starts as the HK session dict or
     * the US limit dict and the dict popup can replace it.
     */
    protected HkTradeDict tradeDict;
    private RelativeLayout tradeTypeLayout;
    private TextView orderAttrTextView;
    protected TextView purchasePower;
    protected TextView usedMoney;
    private LinearLayout purchaseUsedMoneyLayout;
    private TextView titleNoAccount;
    private TextView accountPrefix;

    /**
     * Either the HK or the US scdm value, fixed in onCreate; getTradeAccount returns it, and
     * isRzrqAccount compares it against MarketCodeConstants.hkMarketCode.
     */
    private String marketCode;
    protected TextView tipsText;
    /**
     * Set by the host through setPageCallback; close, cancel, back press and a failed re-login
     * call its onShow. Some of those paths check it for null and some do not.
     */
    private StockBackHandler.PageCallback backListener;
    /**
     * Kept so that showLogoutDialog can dismiss an earlier dialog before showing a new one,
     * leaving at most one on screen.
     */
    private HkTradeLogoutDialogFragment logoutDialog;
    /**
     * Current login-mode strategy; null until initUserMode runs, and the price watcher and
     * onResume call it directly.
     */
    private AccountActions accountActions;

    protected HkTradePopupAccountView accountView;
    protected ImageButton priceMinusButton;
    protected ImageButton pricePlusButton;
    protected ImageButton amountMinusButton;
    protected ImageButton amountPlusButton;
    protected Button payAllButton;
    protected Button payHalfButton;
    protected Button payOneThirdButton;
    protected Button payQuarterButton;
    protected Button cancelButton;
    protected Button buyButton;

    /**
     * Runs on every price change, including programmatic setText calls such as the seeded latest
     * price and presenter results, so accountActions and riskPresenter must already exist when it
     * fires.
     */
    TextWatcher priceWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // If riskPresenter.isGroupValid reports true for this stock, another entrust check is
            // requested; otherwise the subclass's onPriceEmpty hook runs.
            if (riskPresenter.isGroupValid(stockCode)) {
                accountActions.requestEntrustCheck();
            } else {
                onPriceEmpty();
            }
            // Used money is recomputed and the pay key re-enabled or disabled on every edit,
            // because both depend on price and amount being non-empty.
            updateUsedMoney();
            updateKeyboardEnabled(priceEdit);
        }
    };


    /**
     * Runs on every amount change: it refreshes used money and the pay key, passes the raw
     * editable text (not getRealText) to orderPresenter.filterStocks, then calls the subclass hook
     * onAmountChanged last.
     */
    TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateUsedMoney();
            updateKeyboardEnabled(amountEdit);
            orderPresenter.filterStocks(s.toString());

            onAmountChanged();
        }
    };

    /**
     * Receives left-side key codes from both custom keyboards, registered with setLeftKeyHandler,
     * on the main looper. Codes with no case are ignored.
     */
    private Handler keyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Same code that initViews puts in the keyboard intercept map; it closes any tip
                // popups before hiding the keyboard.
                case -3:
                    hideTipsPopups();
                    KeyboardManager.getInstance().hideKeyboard();
                    break;
                // The four ratio keys pass divisors 4, 2, 3 and 1 to applyPayPercent, the same
                // values the matching pay buttons use in onClick.
                case -12://四一仓
                    applyPayPercent(4);
                    break;

                case -10://半仓
                    applyPayPercent(2);
                    break;

                case -11://三一仓
                    applyPayPercent(3);
                    break;

                case -9://清仓
                    applyPayPercent(1);
                    break;

                case -8:
                    KeyboardManager.getInstance().hideKeyboard();
                    break;

                // Both submit keys call submitOrder directly, without going through accountActions
                // as the buy button does, then hide the keyboard and the tips.
                case -28://提交订单
                case -27://提交订单
                    submitOrder();
                    KeyboardManager.getInstance().hideKeyboard();
                    hideTipsPopups();
                    break;

                // Acts on whichever field has focus: the price text with decimalDigits goes to
                // onSelectStock, the amount text to onKeywordChanged. These are the same calls the
                // price minus and amount minus buttons make.
                case -23://箭头
                    if (priceEdit.hasFocus()) {
                        orderPresenter.onSelectStock(priceEdit.getRealText().toString().trim(), decimalDigits);
                    }
                    if (amountEdit.hasFocus()) {
                        orderPresenter.onKeywordChanged(amountEdit.getRealText().toString().trim());
                    }

                    break;

                // The second arrow key mirrors the plus buttons: onQueryStock for a focused price
                // field, showSuggestions for a focused amount field.
                case -22: //箭头
                    if (priceEdit.hasFocus()) {
                        orderPresenter.onQueryStock(priceEdit.getRealText().toString().trim(), decimalDigits);
                    }
                    if (amountEdit.hasFocus()) {
                        orderPresenter.showSuggestions(amountEdit.getRealText().toString().trim());
                    }

                    break;
            }
        }
    };

    /**
     * Arguments are parsed first because isHkMarket reads stockMarket, which stays null until then
     * and would send every stock down the US branch.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TradeLog.logDebug(className, "onCreate " + this);
        parseArguments();
        if (isHkMarket()) {
            marketCode = HkTradeDict.scdm_hk.getValue();
            tradeDict = TradePriceCalc.getTradeSessionDict();
        } else {
            marketCode = HkTradeDict.scdm_usa.getValue();
            tradeDict = HkTradeDict.wtsx_usa_xjp;
        }
    }

    /**
     * True only for a non-null stock_market argument beginning with "HK"; a missing argument
     * counts as US.
     */
    protected boolean isHkMarket() {
        return stockMarket != null && stockMarket.startsWith("HK");
    }

    /**
     * 解析Intent
     */
    private void parseArguments() {
        // With no arguments bundle every stock field stays null and decimalDigits keeps its
        // default of 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            stockCode = bundle.getString("stock_code");
            stockName = bundle.getString("stock_name");
            stockMarket = bundle.getString("stock_market");
            latestPrice = bundle.getString("KEY_STOCK_LATEST_PRICE");
            // stockMarket is set before this call because the empty-price default in
            // calculateDecimal depends on isHkMarket.
            calculateDecimal(latestPrice);

            TradeLog.logDebug(className, "parseIntent:" + stockCode + ">>>" + stockName + ">>>"
                    + stockMarket + ">>>" + latestPrice + ">>>");

        }
    }


    /**
     * Derives decimalDigits from the digits after the last dot of a price string; strings that
     * fail the digits-and-optional-dot pattern leave the previous value untouched.
     */
    private void calculateDecimal(String lastPx) {
        //price为空，没有行情数据
        if (lastPx == null || lastPx.length() == 0) {
            if (isHkMarket()) {
                decimalDigits = 3;
            } else {
                decimalDigits = 2;
            }
            TradeLog.logDebug(className, "calculateDecimal mDec=" + decimalDigits);
            return;
        }
        // The pattern accepts only digits with at most one dot, so a value such as "--" fails to
        // match and decimalDigits is not changed.
        Pattern pattern = Pattern.compile("[0-9]*(\\.?)[0-9]*");
        Matcher matchar = pattern.matcher(lastPx);
        if (matchar.matches()) {
            //小数位数
            decimalDigits = lastPx.lastIndexOf('.') < 0 ? 0 : lastPx.length() - lastPx.lastIndexOf('.') - 1;
            TradeLog.logDebug(className, "calculateDecimal mDec=" + decimalDigits);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_thunder_buy_sell;
    }

    /**
     * Order matters: subclass setup and initUserMode run before initViews, so presenters, callback
     * and accountActions exist when seeding the price field fires priceWatcher.
     */
    @Override
    protected void initView() {
        clearInput();
        setupSubclassViews();
        onAccountSwitched();
        initUserMode();
        initViews();
    }

    /**
     * Looks up every view, configures the account popup and both keyboard fields, then attaches
     * click listeners; the HK-only parts depend on onCreate having run.
     */
    public void initViews() {
        closeButton = (Button) rootView.findViewById(R.id.close);
        accountView = (HkTradePopupAccountView) rootView.findViewById(R.id.account);
        accountView.setHideDeleteView(true);
        accountView.changeImageArrowLayout();
        // The popup's logout-all entry is relabelled as cancel and only closes the popup.
        accountView.setLoginOutAllView(
                StringResUtil.getString3(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        accountView.dismiss();
                    }
                });
        // Account switches made in the popup rebuild the strategy, reapply its UI and request a
        // fresh entrust check, the same sequence onResume uses.
        accountView.setAccountListener(new TradePopupAccountViewV3.AccountStateListener() {
            @Override
            public void hideLoading() {
                dismissProgressDialog();
            }

            @Override
            public void showLoading(int msg) {
                showProgressDialog(msg);
            }

            @Override
            public void onAccountChanged() {
                initUserMode();
                accountActions.applyAccountState();

                accountActions.requestEntrustCheck();
            }

        });
        // The popup lists the cached users supplied by HkTradeAccountManager.
        accountView.setmDataSourceListener(new AccountListAdapter.UserProvider() {

            @Override
            public ArrayList<? extends User> getUsers() {
                return HkTradeAccountManager.getInstance().fetchCacheDataForPopWin();
            }
        });
        accountView.setAvaterImageVisible(false);

        accountPrefix = (TextView) rootView.findViewById(R.id.account_prefix);
        viewMyEntrust = (TextView)  rootView.findViewById(R.id.view_my_entrust);
        LinearLayout keyboard_container = (LinearLayout)  rootView.findViewById(R.id.keyboard_container);
        amountEdit = (EditTextWithDel)  rootView.findViewById(R.id.buy_sell_amount);
        priceEdit = (EditTextWithDel)  rootView.findViewById(R.id.buy_sell_price);

        // Both fields share one keyboard container and one key handler, so the keyboard codes
        // handled above apply to either field.
        priceEdit.setupKeyboardViewContainer(keyboard_container);
        priceEdit.addTextChangedListener(priceWatcher);
        priceEdit.setLeftKeyHandler(keyHandler);

        // The watcher is already attached here, so this setText runs priceWatcher once; at that
        // point usedMoney is still unbound.
        if (!TradeRule.PRICE_UNKNOWN.equals(latestPrice)) {
            priceEdit.setText(latestPrice);
        }

        amountEdit.setupKeyboardViewContainer(keyboard_container);
        amountEdit.setLeftKeyHandler(keyHandler);
        amountEdit.addTextChangedListener(amountWatcher);
        availableAmount = (TextView)  rootView.findViewById(R.id.available_amount);
        rzrqAvailableAmount = (AutofitTextView)  rootView.findViewById(R.id.rzrq_available_amount);
        availableAmountRz = (TextView)  rootView.findViewById(R.id.available_amount_rz);
        rzrqAvailableAmountRz = (TextView)  rootView.findViewById(R.id.rzrq_available_amount_rz);
        cashBuyAmount = (TextView)  rootView.findViewById(R.id.text_cash_buy_amount);
        thunderAllTip = (TextView)  rootView.findViewById(R.id.text_thunder_all_tip);
        amountTipLayout = (LinearLayout)  rootView.findViewById(R.id.layout_hk_thunder_amount_tip);
        priceMinusButton = (ImageButton)  rootView.findViewById(R.id.button_price_minus);
        pricePlusButton = (ImageButton)  rootView.findViewById(R.id.button_price_plus);
        amountMinusButton = (ImageButton)  rootView.findViewById(R.id.button_amount_minus);
        amountPlusButton = (ImageButton)  rootView.findViewById(R.id.button_amount_plus);
        payAllButton = (Button)  rootView.findViewById(R.id.button_entrust_pay_all);
        payHalfButton = (Button)  rootView.findViewById(R.id.button_entrust_pay_1_2);
        payOneThirdButton = (Button)  rootView.findViewById(R.id.button_entrust_pay_1_3);
        payQuarterButton = (Button)  rootView.findViewById(R.id.button_entrust_pay_1_4);
        cancelButton = (Button)  rootView.findViewById(R.id.button_entrust_cancel);
        buyButton =(Button)   rootView.findViewById(R.id.button_entrust_buy);

        priceEdit.setKeyBoardStateCallback(this);
        amountEdit.setKeyBoardStateCallback(this);

        this.tradeTypeLayout = (RelativeLayout)  rootView.findViewById(R.id.trade_type_layout);
        this.orderAttrTextView = (TextView)  rootView.findViewById(R.id.order_attr_text_view);
        // tradeDict was chosen in onCreate, which therefore must run before this.
        this.orderAttrTextView.setText(tradeDict.getLabel());
        this.purchasePower = (TextView)  rootView.findViewById(R.id.purchase_power);
        this.usedMoney = (TextView)  rootView.findViewById(R.id.used_money);
        this.tipsText = (TextView)  rootView.findViewById(R.id.tv_tips);
        this.purchaseUsedMoneyLayout = (LinearLayout)  rootView.findViewById(R.id.purchase_usedmoney_layout);
        this.titleNoAccount = (TextView)  rootView.findViewById(R.id.title_no_account);

        viewMyEntrust.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        payAllButton.setOnClickListener(this);
        payHalfButton.setOnClickListener(this);
        payOneThirdButton.setOnClickListener(this);
        payQuarterButton.setOnClickListener(this);
        priceMinusButton.setOnClickListener(this);
        pricePlusButton.setOnClickListener(this);
        amountMinusButton.setOnClickListener(this);
        amountPlusButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);

        // Only HK stocks get the order attribute selector; for US stocks the layout stays
        // unclickable.
        if (isHkMarket()) {
            this.tradeTypeLayout.setOnClickListener(this);
        }

        // The tip under the amount is shown only for rzrq accounts.
        thunderAllTip.setVisibility(isRzrqAccount()?View.VISIBLE:View.GONE);
        readNavigatorId();

        // One map instance is shared by both fields and marks code -3 for interception.
        Map<Integer, Boolean> keyboardInterceptMap = new HashMap<>();
        keyboardInterceptMap.put(-3, true);
        priceEdit.setKeyboardInterceptMap(keyboardInterceptMap);
        amountEdit.setKeyboardInterceptMap(keyboardInterceptMap);
    }

    /**
     * On every return to the page the account view, strategy, account UI and entrust check are
     * refreshed, since login state may have changed while away.
     */
    @Override
    public void onResume() {
        super.onResume();
        accountView.resumeView(HkTradeAccountManager.getInstance().getUser());
        initUserMode();
        accountActions.applyAccountState();
        accountActions.requestEntrustCheck();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        TradeLog.logDebug(className, "onDetach " + this);

    }

    /**
     * accountView is checked for null because onDestroy can come without initViews having run;
     * orderPresenter is used unchecked.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        TradeLog.logDebug(className, "onDestroy " + this);
        if (accountView != null) {
            accountView.onDestroy();
        }
        orderPresenter.hideKeyboard();
    }


    /**
     * Shows the price times amount result, rounded to 2 places by DecimalMath.roundScale, through
     * the subclass's showUsedMoney; if either field is empty the used-money text is cleared
     * instead.
     */
    private void updateUsedMoney() {
        String inputAmount = amountEdit.getRealText().toString();
        String inputPrice = priceEdit.getRealText().toString();

        if (amountEdit.getRealText() != null
                && amountEdit.getRealText().length() > 0
                && priceEdit.getRealText() != null
                && priceEdit.getRealText().length() > 0) {
            // Any exception from the decimal math is swallowed, which leaves the previous
            // used-money text on screen.
            try {
                String used = DecimalMath.multiply3(inputAmount, inputPrice);
                String usedStr = DecimalMath.roundScale(used, 2);
                showUsedMoney(usedStr);
            } catch (Exception e) {
            }
        } else {
            if (usedMoney != null) {
                usedMoney.setText("");
            }
        }
    }

    /**
     * POSTING mode runs this on the thread that posted the event. The submitting guard is cleared
     * and the current fund id logged out before any dialog is considered.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(SessionTimeoutEvent t) {
        submitting = false;
        HkTradeAccountManager.getInstance().loginOutFunc(HkTradeAccountManager.getInstance().getCurrentFundId());
        // The dialog is shown only while the fragment is active, using the event's message or a
        // default timeout text when it is empty.
        if (isActive()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("istimeout", true);
            if (!TextUtils.isEmpty(t.value)) {
                showLogoutDialog(t.value, bundle);
            } else {
                showLogoutDialog("会话已超时，请重新登录!", bundle);
            }
        }
    }

    /**
     * Receives the rounded amount-times-price string; the subclass decides how to display it.
     */
    protected abstract void showUsedMoney(String usedMoney);

    /**
     * Writes the given text into the amount field with the caret at the end; this fires
     * amountWatcher.
     */
    @Override
    public void showWarning(String price) {
        amountEdit.setText(price);
        amountEdit.setSelection(amountEdit.length());
    }

    /**
     * Writes the given text into the price field with the caret at the end; this fires
     * priceWatcher.
     */
    @Override
    public void showSuccess(String price) {
        priceEdit.setText(price);
        priceEdit.setSelection(priceEdit.length());
    }

    /**
     * Like showWarning, this fills the amount field and moves the caret to the end.
     */
    @Override
    public void showInfo(String side) {
        amountEdit.setText(side);
        amountEdit.setSelection(amountEdit.length());
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void showHeader() {

    }

    @Override
    public void showInfoBar() {

    }

    @Override
    public void onRetry() {

    }

    /**
     * Each finished load requests another entrust check, which still passes through the submitting
     * guard.
     */
    @Override
    public void finishLoading() {
        accountActions.requestEntrustCheck();
    }

    /**
     * Only the amount field's tip popup is closed here.
     */
    @Override
    public void hideLoading() {
        amountEdit.hideTipsPopupWindow();
    }

    /**
     * The resolved string appears as a tip popup on the amount field.
     */
    @Override
    public void showTitleRes(int resId) {
        amountEdit.showTipsPopupWindow(StringResUtil.getString3(resId));
    }

    @Override
    public void showAmount(String realText) {

    }

    @Override
    public void showPrice(String price) {

    }

    @Override
    public void showSide(String side) {

    }

    @Override
    public void showHintRes(int resId) {

    }


    /**
     * Clearing the guard allows the next requestEntrustCheck to reach riskPresenter.
     */
    @Override
    public void onReset() {
        submitting = false;
    }

    /**
     * Builds an HTML summary from the trimmed price and amount, the current user, the stock and
     * riskPresenter state, then shows a confirm dialog whose positive button can lead to a risk
     * page or straight to placeOrder.
     */
    @Override
    public void onSubmit() {
        final String price_str = priceEdit.getRealText().toString().trim();
        final String share = amountEdit.getRealText().toString().trim();
        // The user line holds only the label when no HkUser is logged in.
        StringBuilder tips = new StringBuilder();
        String entrustLabel = getEntrustLabel();
        tips.append("交易账户：");
        HkUser user = HkTradeAccountManager.getInstance().getUser();
        if (user != null) {
            tips.append(user.getKhmc());
            tips.append("(");
            tips.append(user.getUserId());
            tips.append(")");
        }
        tips.append("<br/>");
        tips.append("证券代码：");
        tips.append(stockCode);
        tips.append("<br/>");
        tips.append("证券名称：");
        tips.append(stockName);
        tips.append("<br/>");
        tips.append(String.format("委托方式：委托%s<br/>", entrustLabel));
        tips.append(String.format("%s价格：<font color=\"#FF00000\">", entrustLabel));
        tips.append(price_str);
        tips.append("</font>");
        tips.append("<br/>");
        tips.append(String.format("%s数量：<font color=\"#FF00000\">", entrustLabel));
        tips.append(share);
        tips.append("</font>");

        // For rzrq accounts, when both the amount and the cash-buy text are decimals, the result
        // of DecimalMath.divideToInt on them is appended only if it is greater than zero.
        if (isRzrqAccount()) {
            String cashStr = cashBuyAmount.getText().toString();
            if (TradeUtils.isDecimal(share) && TradeUtils.isDecimal(cashStr)) {
                String rzCount = String.valueOf(DecimalMath.divideToInt(share, cashStr));
                if (TradeUtils.isDecimal(rzCount) && DecimalMath.compare(rzCount, "0") > 0) {
                    tips.append("<font color=\"#F3382e2\">");
                    tips.append("(融资").append(rzCount).append("股)");
                    tips.append("</font>");
                }
            }
        }



        // The first risk block and the last trade date both show riskPresenter.getGroupName as the
        // date.
        if (riskPresenter.isLoaded()) {
            tips.append("<br/>");
            tips.append("股权交易截止日：");
            tips.append(riskPresenter.getGroupName());
            tips.append("<br/>");
            tips.append("<font size=\"10\" color=\"#ff5000\">");
            tips.append("风险提示：");
            tips.append("您交易的港股供股权品种风险较大，并且需在股权交易截止日前卖出或进行行权申报，否则可能导致清空股权的损失。");
            tips.append("</font>");
        }

        // The last trade date line is added only for buy orders whose riskPresenter is editable
        // and has a non-empty group name.
        if (riskPresenter.isEditable() && !TextUtils.isEmpty(riskPresenter.getGroupName()) && "买入".equals(entrustLabel)) {
            tips.append("<br/>");
            tips.append("最后交易日：");
            tips.append(riskPresenter.getGroupName());

        }

        // riskPresenter.isStockInGroup is checked against the amount string; when true, a second
        // risk paragraph is appended.
        if (riskPresenter.isStockInGroup(share)) {
            tips.append("<br/>");
            tips.append("<br/>");
            tips.append("<font size=\"10\" color=\"#ff5000\">");
            tips.append("风险提示：");
            tips.append("委托金额超出现金购买力，买入将使用到融资，并增加负债。");
            tips.append("</font>");
        }

        // The inflated view is kept so that the category and warning text views can be set up
        // after dialog.show.
        View view = View.inflate(activity, R.layout.dialog_trade_tips, null);
        TextView title = (TextView) view.findViewById(R.id.CustomDlgTitle);
        title.setText(String.format("%s委托", entrustLabel));
        TextView content = (TextView) view.findViewById(R.id.CustomDlgContentText);
        content.setText(Html.fromHtml(tips.toString()));
        final android.support.v7.app.AlertDialog dialog = DialogUtils.createViewDialog(activity, null, view,
                String.format("确定%s", entrustLabel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The callback fires and the dialog closes before any check, so an offline
                        // device still dismisses it and then shows the network error.
                        callback.onConfirm();
                        dialog.dismiss();
                        if (!NetworkUtil.isConnectedWithAppContext()) {
                            showErrorCode(R.string.network_connect_check);//网络连接失败
                            return;
                        }

                        // The type-2 risk page shows when riskPresenter is editable and that
                        // warning is not yet recorded; its return with code 1000 resumes the order
                        // in onActivityResult.
                        if (riskPresenter.isEditable() && !HkTradeLocalManager.isRiskWarningTipsShow(activity, 2)) {
                            Intent intent1 = new Intent(activity, TradeRiskWarningActivity.class);
                            intent1.putExtra("stockname", stockName);
                            intent1.putExtra("stockcode", stockCode);
                            intent1.putExtra("risktype", 2);
                            startActivityForResult(intent1, 1000);
                            return;
                        }
                        // Low-price threshold is 1.0 for HK and 0.5 for US; for example an HK
                        // price of 0.8 is compared against 1.0 and, unless the type-1 warning is
                        // recorded, opens the risk page instead of ordering.
                        final double priceLimit = isHkMarket() ? 1.0 : 0.5;
                        if (TradePriceCalc.isLessThan(price_str, priceLimit) && !HkTradeLocalManager.isRiskWarningTipsShow(activity,1)) {
                            Intent intent1 = new Intent(activity, TradeRiskWarningActivity.class);
                            intent1.putExtra("stockname", stockName);
                            intent1.putExtra("stockcode", stockCode);
                            intent1.putExtra("risktype", 1);
                            startActivityForResult(intent1, 1000);
                            return;
                        }
                        // Reached only when neither risk page applies; the price and amount
                        // captured when the dialog was built are used, not the current field
                        // contents.
                        placeOrder(price_str, share, stockCode, tradeDict.getValue());

                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling only notifies the callback and closes the dialog; the inputs
                        // are kept.
                        callback.onCancel();
                        dialog.dismiss();
                    }
                });
        dialog.show();

        // For editable buy orders, the type and warning texts are revealed; tapping either closes
        // the dialog and opens the category page for riskPresenter.getGroupCode.
        if (riskPresenter.isEditable() && "买入".equals(entrustLabel)) {
            TextView category = (TextView) view.findViewById(R.id.CustomDlgTypeText);
            category.setText("交易品种：" + riskPresenter.getGroupId());
            category.setVisibility(View.VISIBLE);
            category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    openCategoryPage(riskPresenter.getGroupCode());
                }
            });
            TextView warning = (TextView) view.findViewById(R.id.CustomDlgRiskWaringText);
            warning.setVisibility(View.VISIBLE);
            warning.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    openCategoryPage(riskPresenter.getGroupCode());
                }
            });
        }
    }

    /**
     * Routes to the web category page for the market, with the code appended as the type
     * parameter, in login mode; nothing happens if build returns null.
     */
    private void openCategoryPage(String code) {
        TradeRoute routhPath = new HkTradeEntry().setNativeMode(false).setLoginMode(true)
                .setUrl((isHkMarket() ? "/Trade/OtherCategory?type=" : "/USTrade/OtherCategory?type=") + code)
                .enableHandlers().build();
        if (routhPath != null) {
            routhPath.dispatch(activity);
        }
    }

    /**
     * Shows a single-button message dialog; the button dismisses it before forwarding to the
     * optional listener.
     */
    public void showMessageDialog(String msg, final DialogInterface.OnClickListener listener0) {
        final android.support.v7.app.AlertDialog builder = DialogUtils.createMessageDialog(activity, "", msg, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener0 != null) {
                    listener0.onClick(dialog, which);
                }
            }
        });
        // Cannot be cancelled by back or an outside tap, so the button is the only way out.
        builder.setCancelable(false);
        builder.show();
    }

    /***
     * 展示是否退出
     *
     */
    public void showLogoutDialog(String msg, Bundle data) {
        // Any exception while building or showing the dialog is swallowed, so no logout dialog
        // appears in that case.
        try {
            if (logoutDialog != null) {
                logoutDialog.dismiss();
            }
            logoutDialog = HkTradeLogoutDialogFragment.newInstance("1", "", msg, new TradeLogoutDialogFragment.LogoutCallback() {
                @Override
                public void onLogout() {
                    // Opens the HK or US login page for request 100, passing the current user id;
                    // getUser is not null-checked here.
                    Bundle data = new Bundle();
                    data.putBoolean("istimeout", true);
                    data.putString("login_funcid", HkTradeAccountManager.getInstance().getUser().getUserId());
                    if (isHkMarket()) {
                        new HkTradeFragment().enterForResult(HkThunderBuySellBaseFragment.this, 100, false, null, data);
                    } else {
                        new UsaTradeFragment().enterForResult(HkThunderBuySellBaseFragment.this, 100, false, null, data);
                    }
                }
            });
            logoutDialog.show(getChildFragmentManager(), null);
        } catch (Exception e) {
        }
    }

    /**
     * Handles the login flow started from the logout dialog and the return from the risk warning
     * page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 0 from the login page switches to a new user; if none is logged in afterwards,
        // the host is asked to go back.
        if (requestCode == 100) {
            if (resultCode == 0) {
                //重新登录
                HkTradeAccountManager.getInstance().switchToNewUser();
                if (!HkTradeAccountManager.getInstance().isCurrentHasLoginUser()) {
                    backListener.onShow();

                }
            }
        } else if (resultCode == 1000 && requestCode == 1000) {
            // The risk page returned 1000, so the order goes ahead with the current field
            // contents, the same as continueEntrust.
            placeOrder(priceEdit.getRealText().toString(), amountEdit.getRealText().toString(), stockCode, tradeDict.getValue());
        }

    }


    /**
     * Subclass sends the actual order; drxm receives tradeDict's value.
     */
    protected abstract void placeOrder(final String price_str, final String share, String stockCode, String drxm);

    /**
     * 风险提示确认后继续委托: 与风险提示页返回时一样, 按当前输入下单
     */
    protected void continueEntrust() {
        // Uses the live, untrimmed field text, like the risk-page return path.
        placeOrder(priceEdit.getRealText().toString(), amountEdit.getRealText().toString(), stockCode, tradeDict.getValue());
    }

    /**
     * 委托类型：买入/卖出
     */
    protected String getOrderType() {
        return HkTradeDict.order_type_buy.getValue(); //买入
    }

    /**
     * Notifies the callback, then sends a group order through riskPresenter with the live inputs,
     * the argument latest price and getOrderType.
     */
    protected void submitOrder() {
        callback.onSubmit();
        StockGroupPriceData stockPriceData = new StockGroupPriceData();
        // The price data carries the latest price from the arguments, not the price typed in the
        // field.
        stockPriceData.setStrNewPrice(latestPrice);
        riskPresenter.submitGroupOrder(stockCode, priceEdit.getRealText().toString(), amountEdit.getRealText().toString(), stockPriceData, getOrderType());
    }

    /**
     * One listener serves every button; the buy and cancel actions depend on the current
     * AccountActions strategy.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_entrust_buy) {
            accountActions.onSubmitClick();
            // The buy button ignores further taps for 1000 ms via ViewClickUtil.
            ViewClickUtil.disableClickTemporarily(v,1000);
        } else if (v.getId() == R.id.close) {
            // Close notifies the callback with the button, then asks the host to go back if a
            // listener is set.
            callback.onCloseClick(closeButton);
            if (backListener != null) {
                backListener.onShow();
            }
        } else if (v.getId() == R.id.button_entrust_cancel) {
            accountActions.onCancelClick();
        } else if (v.getId() == R.id.view_my_entrust) {
            Tracking.newEvent("fx.btn.jiaoyi.ckwdcc", (View) null).send();
            openMyEntrust();
        } else if (v.getId() == R.id.button_entrust_pay_all) {
            callback.onPayAll();
            applyPayPercent(1);
        }else if (v.getId() == R.id.button_entrust_pay_1_2) {
            callback.onPayHalf();
            applyPayPercent(2);
        }else if (v.getId() == R.id.button_entrust_pay_1_3) {
            callback.onPayThird();
            applyPayPercent(3);
        }else if (v.getId() == R.id.button_entrust_pay_1_4) {
            callback.onPayQuarter();
            applyPayPercent(4);
        }else if (v.getId() == R.id.button_price_minus) {
            // The price and amount step buttons make the same presenter calls as keyboard arrow
            // keys -23 and -22, using the trimmed text and, for price, decimalDigits.
            orderPresenter.onSelectStock(priceEdit.getRealText().toString().trim(), decimalDigits);
        }else if (v.getId() == R.id.button_price_plus) {
            orderPresenter.onQueryStock(priceEdit.getRealText().toString().trim(), decimalDigits);
        }else if (v.getId() == R.id.button_amount_minus) {
            orderPresenter.onKeywordChanged(amountEdit.getRealText().toString().trim());
        }else if (v.getId() == R.id.button_amount_plus) {
            orderPresenter.showSuggestions(amountEdit.getRealText().toString().trim());
        }else if (v.getId() == R.id.trade_type_layout) {
            orderPresenter.showStock(null);
        }
    }

    /**
     * Passes the divisor unchanged to orderPresenter.setMarket: 1 for all, 2 for half, 3 for a
     * third, 4 for a quarter, per the key handler labels.
     */
    protected void applyPayPercent(int status) {
        orderPresenter.setMarket(status);
    }

    /**
     * Shows the presenter's text in the non-cancelable message dialog with no follow-up action.
     */
    @Override
    public void showQuantity(String qty) {
        String message = qty;
        showMessageDialog(message, null);
    }

    protected abstract void readNavigatorId();

    public void hideKeyboard() {
        KeyboardManager.getInstance().hideKeyboard();
    }

    /**
     * The popup matches the selector row's width and preselects the current dict; a choice
     * replaces tradeDict and its label, which later orders use.
     */
    private void showDictPopup() {
        DictChoosePopup popup = new DictChoosePopup(activity, tradeTypeLayout.getWidth());
        popup.setOnDictSelectedListener(new DictChoosePopup.OnDictSelectedListener() {
            @Override
            public void onDictSelected(HkTradeDict dict) {
                // Only the field and its label change; the order is not re-checked here.
                tradeDict = dict;
                orderAttrTextView.setText(tradeDict.getLabel());
            }
        });
        popup.setSelectedDict(tradeDict);
        popup.toggle(tradeTypeLayout, 0, 0);
    }

    @Override
    public void showErrorCode(int resId) {
        TradeUtils.showDialogRes(activity, resId);
    }

    /**
     * The content is ignored: this hides the keyboard and opens the order attribute popup.
     */
    @Override
    public void showToastText(String content) {
        hideKeyboard();
        showDictPopup();
    }

    /**
     * The keyboard is hidden even when entrust is null; only a non-null entrust opens the success
     * dialog with its getmWtbh value.
     */
    @Override
    public void showOrder(BuySellEntrust entrust) {
        orderPresenter.hideKeyboard();
        if (entrust != null) {
            showBuySuccessDialog(entrust.getmWtbh());
        }
    }

    /**
     * The left button logs a tracking event and opens the entrust list; the right one logs another
     * and only dismisses.
     */
    public void showBuySuccessDialog(String wtBh) {
        DialogUtils.createMessageDialogTwo(activity, "", StringResUtil.getString3(R.string.hk_trade_buy_entrust_success)
        ,StringResUtil.getString3(R.string.trade_thunder_sell_buy_result_left_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tracking.newEvent("fx.btn.jiaoyi.jrwdcc", (View) null).send();
                        dialog.dismiss();
                        openMyEntrust();
                    }
                }, StringResUtil.getString3(R.string.trade_thunder_sell_buy_result_right_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tracking.newEvent("fx.btn.jiaoyi.jrquxiao", (View) null).send();
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Opens the market's trade page on the entrust tab through a custom URL, only if CustomURL
     * reports it can handle it.
     */
    private void openMyEntrust() {
        String url;
        if (isHkMarket()) {
            url = "dfcft://hktrade?tab_position=3";
            if (CustomURL.canHandle(url)) {
                CustomURL.handle(url);
            }
        } else {
            url = "dfcft://usatrade?tab_position=3";
            if (CustomURL.canHandle(url)) {
                CustomURL.handle(url);
            }
        }
    }

    /**
     * Called by priceWatcher whenever riskPresenter.isGroupValid is false for the stock.
     */
    protected abstract void onPriceEmpty();

    /**
     * Writes a pushed price into the price field with the caret at the end; exceptions are printed
     * instead of thrown.
     */
    @Override
    public void onEventMessage(String msg) {
        try {
            priceEdit.setText(String.valueOf(msg), true);
            priceEdit.setSelection(priceEdit.length());
            // decimalDigits follows the pushed price, so later step calls use its precision; a
            // value that fails the pattern keeps the old precision.
            calculateDecimal(String.valueOf(msg));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEventResult(int code, String side, String msg) {

    }

    /**
     * Hides tips, then consumes back by closing the price keyboard, else the amount keyboard, else
     * by telling the host; returns false only when none applies.
     */
    @Override
    public boolean onBackPressed() {
        hideTipsPopups();
        if (priceEdit != null && priceEdit.isKeyboardShow()) {
            priceEdit.dismissKeyboardView();
            return true;
        }
        if (amountEdit != null && amountEdit.isKeyboardShow()) {
            amountEdit.dismissKeyboardView();
            return true;
        }
        if (backListener != null) {
            backListener.onShow();
            return true;
        }
        return false;
    }

    /**
     * Returns the market code chosen in onCreate, so it is null before onCreate runs.
     */
    @Override
    protected String getTradeAccount() {
        return marketCode;
    }

    /**
     * The listener is stored only; it is used later by the close, cancel, back and re-login paths.
     */
    @Override
    public void setPageCallback(StockBackHandler.PageCallback backListener) {
        this.backListener = backListener;
    }

    @Override
    public void dismissDialog() {

    }


    /**
     * Both fields are null-checked because back can be pressed before initViews.
     */
    private void hideTipsPopups() {
        if (amountEdit != null) {
            amountEdit.hideTipsPopupWindow();
        }
        if (priceEdit != null) {
            priceEdit.hideTipsPopupWindow();
        }
    }

    /**
     * Refreshes the pay key as soon as a keyboard appears, not only on text changes.
     */
    @Override
    public void onKeyboardViewShown(EditTextWithDel editText) {
        updateKeyboardEnabled(editText);
    }

    /**
     * The pay key from getPayType is enabled only when both price and amount are non-empty; for
     * example price "1.2" with an empty amount disables it.
     */
    protected void updateKeyboardEnabled(EditTextWithDel editText) {
        boolean isClickable = true;

        if (priceEdit != null) {
            isClickable = !TextUtils.isEmpty(priceEdit.getRealText().toString());
        }

        if (isClickable) {
            if (amountEdit != null) {
                isClickable = !TextUtils.isEmpty(amountEdit.getRealText().toString());
            }
        }

        // A new map each call replaces the given field's enabled-key settings.
        Map<Integer, Boolean> keyboardEnableMap = new HashMap<Integer, Boolean>();
        keyboardEnableMap.put(getPayType(), isClickable);
        editText.setKeyboardEnableKeysMap(keyboardEnableMap);
    }

    /**
     * Toggles every input and step button together; NoAccountActions disables them and
     * LoggedInActions enables them.
     */
    private void setInputsEnabled(boolean enabled) {
        viewMyEntrust.setEnabled(enabled);
        priceMinusButton.setEnabled(enabled);
        pricePlusButton.setEnabled(enabled);
        amountMinusButton.setEnabled(enabled);
        amountPlusButton.setEnabled(enabled);
        priceEdit.setEnabled(enabled);
        priceEdit.setClickable(enabled);
        amountEdit.setEnabled(enabled);
        amountEdit.setClickable(enabled);

        payAllButton.setEnabled(enabled);
        payHalfButton.setEnabled(enabled);
        payOneThirdButton.setEnabled(enabled);
        payQuarterButton.setEnabled(enabled);
    }

    /**
     * Subclass hook called from LoggedInActions.applyAccountState, between the shared view updates
     * and the re-enabling of inputs.
     */
    protected abstract void refreshAccountUi();

    /**
     * Picks the strategy from whether any user is cached; callers must then call applyAccountState
     * for the views to match.
     */
    private void initUserMode() {

        if (hasLoginUsers()) {
            accountActions = new LoggedInActions();
        } else {
            accountActions = new NoAccountActions();
        }
    }

    /**
     * Uses the HK rzrq flag when the trade account equals the HK market code, and the US flag
     * otherwise.
     */
    private boolean isRzrqAccount() {
        if (MarketCodeConstants.hkMarketCode.equals(getTradeAccount())) {
            return HkTradeAccountManager.getInstance().isHkRzrqAccount();
        } else {
            // 美股融资融券账户
            return HkTradeAccountManager.getInstance().isUSARzrqAccount();
        }
    }

    /**
     * A null or empty user map counts as no login.
     */
    private boolean hasLoginUsers() {
        LinkedHashMap<String, HkUser> userHashMap = HkTradeAccountManager.getInstance().getUserHashMap();
        return userHashMap != null && !userHashMap.isEmpty();
    }

    /**
     * Empty hook run from initView after subclass setup and before the login strategy is chosen.
     */
    protected void onAccountSwitched() {
    }

    /**
     * 子类界面(按钮文字, 键盘类型, 委托弹窗回调)的初始化, initView最先调用
     */
    protected abstract void setupSubclassViews();

    /**
     * Empty hook run at the end of LoggedInActions.applyAccountState.
     */
    protected void onLoggedInStateApplied() {

    }

    /**
     * Logged-in strategy: shows the account views, enables inputs, sends entrust checks under the
     * submitting guard and submits orders.
     */
    protected class LoggedInActions implements AccountActions {
        @Override
        public void applyAccountState() {
            titleNoAccount.setVisibility(View.GONE);
            accountPrefix.setVisibility(View.VISIBLE);
            accountView.setVisibility(View.VISIBLE);
            accountView.resumeView(HkTradeAccountManager.getInstance().getUser());
            tipsText.setVisibility(View.GONE);
            purchaseUsedMoneyLayout.setVisibility(View.VISIBLE);
            cancelButton.setText(StringResUtil.getString3(R.string.trade_thunder_bottom_btn_left_cancel));
            viewMyEntrust.setTextColor(activity.getResources().getColor(R.color.trade_blue));
            // Subclass account UI is refreshed before the cancel color and input state are reset.
            refreshAccountUi();
            cancelButton.setTextColor(activity.getResources().getColor(R.color.general_gray2));
            setInputsEnabled(true);

            onLoggedInStateApplied();
        }

        /**
         * Sends one check with only the stock code filled and the other arguments empty; further
         * calls are dropped until onReset or a session timeout clears submitting.
         */
        @Override
        public void requestEntrustCheck() {
            if (!submitting) {
                submitting = true;
                riskPresenter.submitGroupEntrust("", stockCode, "", "", "");
            }
        }

        @Override
        public void onSubmitClick() {
            submitOrder();
        }

        /**
         * Cancel notifies the callback and asks the host to go back if a listener is set.
         */
        @Override
        public void onCancelClick() {
            callback.onCancelEntrust();
            if (backListener != null) {
                backListener.onShow();
            }
        }
    }

    /**
     * Hooks for each user action on the panel; the base class calls onSubmit from submitOrder and
     * onConfirm or onCancel from the confirm dialog.
     */
    interface EntrustCallback {
        void onSubmit();

        void onCloseClick(View closeButton);

        void onCancelEntrust();

        void onPayAll();

        void onPayHalf();

        void onPayThird();

        void onPayQuarter();

        void onConfirm();

        void onCancel();
    }

    /**
     * No-login strategy: hides account views, greys out inputs, turns the buy button into a login
     * entry and the cancel button into an account-opening entry.
     */
    protected class NoAccountActions implements AccountActions {
        @Override
        public void applyAccountState() {
            titleNoAccount.setVisibility(View.VISIBLE);
            accountPrefix.setVisibility(View.GONE);
            accountView.setVisibility(View.GONE);
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText(StringResUtil.getString3(R.string.trade_thunder_tips_no_account));
            tipsText.setTextColor(activity.getResources().getColor(R.color.em_skin_color_22));
            purchaseUsedMoneyLayout.setVisibility(View.GONE);
            cancelButton.setText(StringResUtil.getString3(R.string.trade_thunder_bottom_btn_left_open_account));
            buyButton.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_trade_thunder_sell_buy_no_account_btn));
            buyButton.setText(StringResUtil.getString3(R.string.trade_thunder_bottom_btn_right_login));
            viewMyEntrust.setTextColor(activity.getResources().getColor(R.color.trade_thunder_ui_disabled));
            priceMinusButton.setImageResource(R.drawable.trade_minus_disable);
            pricePlusButton.setImageResource(R.drawable.trade_add_disable);

            amountMinusButton.setImageResource(R.drawable.trade_minus_disable);
            amountPlusButton.setImageResource(R.drawable.trade_add_disable);

            // Clearing the fields fires both watchers, whose entrust check is a no-op in this
            // mode.
            priceEdit.setText("");
            amountEdit.setText("");

            // 仓位按钮UI置灰
            payAllButton.setTextColor(activity.getResources().getColor(R.color.trade_thunder_ui_disabled));
            payHalfButton.setTextColor(activity.getResources().getColor(R.color.trade_thunder_ui_disabled));
            payOneThirdButton.setTextColor(activity.getResources().getColor(R.color.trade_thunder_ui_disabled));
            payQuarterButton.setTextColor(activity.getResources().getColor(R.color.trade_thunder_ui_disabled));
            cancelButton.setTextColor(activity.getResources().getColor(R.color.general_gray2));


            // Inputs are disabled last, after their visuals are greyed.
            setInputsEnabled(false);
        }

        /**
         * No check is sent without a logged-in user.
         */
        @Override
        public void requestEntrustCheck() {
        }

        /**
         * Opens the HK trade login page flagged as coming from the trade account.
         */
        @Override
        public void onSubmitClick() {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromTradeAccount", true);
            new HkTradeFragment().launch(activity, false, null, bundle);
        }

        /**
         * Opens the link configured in HkUsaHomeConfigManager, falling back to a fixed custom URL
         * when that link is empty.
         */
        @Override
        public void onCancelClick() {
            String linkUrl = HkUsaHomeConfigManager.getInstance5().getHkLinkUrl();
            if (TextUtils.isEmpty(linkUrl)) {
                String accountOpenUrl = "dfcft://kaihu?url=http%3A%2F%2Ftrack.example%2F11071";
                TradeUtils.openCustomUrl(accountOpenUrl);
            } else {
                TradeUtils.openCustomUrl(linkUrl);
            }
        }
    }

    /**
     * Strategy for everything that differs between logged-in and no-login modes; initUserMode
     * swaps the implementation.
     */
    protected interface AccountActions {
        void applyAccountState();

        void requestEntrustCheck();

        void onSubmitClick();

        void onCancelClick();
    }

    /**
     * Label used in the confirm dialog title, lines and button; "买入" enables the buy-only blocks.
     */
    protected abstract String getEntrustLabel();

    /**
     * Key code that updateKeyboardEnabled turns on or off in the keyboard.
     */
    protected abstract int getPayType();

    /**
     * Empty hook called last by amountWatcher after every amount change.
     */
    protected void onAmountChanged() {

    }
}
