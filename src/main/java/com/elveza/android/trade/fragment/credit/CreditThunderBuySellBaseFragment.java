/*
 * Base fragment for a margin (credit) buy or sell panel. It reads the stock and price arguments,
 * builds the price and amount inputs on a custom keyboard, and routes button clicks and keyboard
 * keys to a BuySellPresenter for stepping and ratios, and to an EntrustPresenter for entrusts.
 * What the panel shows and what the two bottom buttons do depends on a StateCallback object.
 * chooseState picks that object from the login, credit and KCB permissions, and refreshUserState
 * enters it only when the user or the kind of state changes. Presenter callbacks post numbered
 * messages through sendUiMessage to messageHandler, which touches the views on the main looper.
 * Subclasses supply the presenters, the button styling, the available-amount text and the keyboard
 * key id.
 */
package com.elveza.android.trade.fragment.credit;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.base.stock.ThunderPanelPage;
import com.elveza.android.common.presenter.BuySellPresenter;
import com.elveza.android.common.presenter.CreditInfoPresenter;
import com.elveza.android.common.presenter.CreditInfoPresenterImpl;
import com.elveza.android.common.presenter.EntrustPresenter;
import com.elveza.android.common.view.CreditEntrustView;
import com.elveza.android.common.view.CreditInfoView;
import com.elveza.android.common.view.CreditTradeView;
import com.elveza.android.h5.api.H5Api;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.TradeAccountAdapter;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.ui.TradeLogoutDialogFragment;
import com.elveza.android.trade.ui.navigation.launch.TradeLauncher;
import com.elveza.android.trade.util.NumberFormatUtils;
import com.elveza.android.trade.util.SwitchUserLogEvent;
import com.elveza.android.trade.util.TradeAction;
import com.elveza.android.trade.util.TradeNavigator;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.EntrustTypeDialog;
import com.elveza.android.trade.widget.TradePopupAccountViewV3;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.AppLog;
import com.elveza.android.util.ClickUtil;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.ResourceUtils;
import com.elveza.android.util.ThreadUtils;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.keyboard.base.TradeKeyboardView;
import com.elveza.service.trade.bean.NoticEntity;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.bean.credit.CreditCustomerCapital;
import com.elveza.service.trade.bean.credit.CreditMoneyFundPosition;
import com.elveza.service.trade.common.EntrustTypeDict;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.category.StockCategoryUtil;
import skin.lib.SkinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 【融资融券】买卖通用框架
 */

public abstract class CreditThunderBuySellBaseFragment extends TradeBaseFragment implements View.OnClickListener
        , ThunderPanelPage, CreditTradeView, CreditEntrustView, CreditInfoView,
        EditTextWithDel.KeyBoardStateCallback, KeyboardManager.OnKeyboardStateListener {

    /**
     * Assigned by the subclass in initPresenter, which onCreate calls last. It handles the amount
     * ratios, price and amount stepping and the input checks, and onDestroy calls destroy on it.
     */
    protected BuySellPresenter presenter;
    /**
     * Submits entrusts, queries the maximum amount and holds the entrust type. Whether a price is
     * a limit price (isLimitPriceEntrust) decides if the price input, used money and default price
     * are filled at all.
     */
    protected EntrustPresenter orderPresenter;
    /**
     * Stored in onAttach. It is the context for every dialog, local broadcast registration, event
     * log and launch in this class.
     */
    protected Activity activity;

    //父窗口(容器Activity)传递而来
    protected String stockCode;
    /**
     * Code with market prefix. It is used for KCB detection, the account prefix label and the
     * entrust types offered in the entrust-type dialog.
     */
    protected String stockCodeWithMarket;
    protected String stockName;
    protected String stockMarket;

    protected String stockPrice;
    /**
     * Written by onEntrustResult always, and by onOrderResult only when the new value has text.
     */
    protected String orderNumber;
    protected String orderId;
    /**
     * Starts as ALL_XJWT in onCreate. It changes only through setEntrustType, so the field and
     * orderPresenter's copy stay in step.
     */
    protected EntrustTypeDict entrustType;
    protected String orderSerial;
    /**
     * Set in loadArguments from StockCategoryUtil. When true, setPriceText writes prices even for
     * non-limit entrust types, chooseState can pick KcbPrivilegeState, and the KCB limit label may
     * show.
     */
    protected boolean isKcbStock;
    /**
     * Receives click and focus events for logging. It is not assigned here and is called without a
     * null check, so a subclass must set it before the inputs gain focus or any button is clicked.
     */
    ThunderActionCallback actionHandler;
    /**
     * Number of decimal places in the price, from calculateDecimal. It is passed to every price
     * step, so a price of 12.345 gives 3 and steps at the third decimal.
     */
    private int mDec;
    /**
     * lastUserId and lastStateClass record what refreshUserState last entered. A change in either
     * one triggers a new onEnter.
     */
    private String lastUserId;
    private Class<?> lastStateClass;
    /**
     * Starts as an RzrqPrivilegeState object that has not been entered. Until chooseState replaces
     * it, button clicks and getSwitchLogEvent act on this object with its setup not yet run.
     */
    protected CreditThunderBuySellBaseFragment.StateCallback state = new CreditThunderBuySellBaseFragment.RzrqPrivilegeState();
    protected boolean keyboardEnabled = true;
    protected boolean inputEnabled = true;
    protected TradePopupAccountViewV3 accountView;
    /**
     * Cleared by clearTradeInfo and hidden by NotLoggedState.
     */
    protected TextView otherInfoView;
    /**
     * Filled through showAvailableAmount by message 1 when the tips are non-empty. It is cleared
     * and hidden by message 1 with empty tips, and by message 3.
     */
    protected TextView availableAmountView;
    /**
     * 0 时显示委托涨停价，否则显示委托跌停价
     */
    protected int limitType = 0;
    /**
     * The four ratio buttons are bound to the views pay_all, pay_1_2, pay_1_3 and pay_1_4, in
     * field order. Their clicks pass 1, 2, 3 and 4 to presenter.selectAmountRatio, the same values
     * that keys -9 to -12 send.
     */
    protected Button payAllButton;                      //全仓
    protected Button payQuarterButton;                  //1/2
    protected Button payThirdButton;                    //1/3
    protected Button payHalfButton;                     //1/4
    /**
     * The label and action of both bottom buttons belong to the current state. For example,
     * NotLoggedState makes cancel open an account page and submit open login.
     */
    protected Button cancelButton;
    protected Button submitButton;
    protected ImageButton priceMinusButton;
    protected ImageButton pricePlusButton;
    protected ImageButton amountMinusButton;
    protected ImageButton amountPlusButton;
    /**
     * KCB entrust limit prices. They come from the arguments and are replaced by
     * onTradeStatusChanged; limitType picks which one limitKcbView shows and writes on click.
     */
    protected String entrustLimitUpPrice;
    protected String entrustLimitDownPrice;
    private boolean isBonds = false;
    /**
     * Defaults to true when the argument is absent. When false, a credit user gets NoKcbState
     * instead of a trading state.
     */
    private boolean isRzrqStock = true;
    private Button closeButton;
    private TextView stockNameView;
    private TextView stockCodeView;
    private TextView viewMyEntrustView;
    // 账户相关
    private TextView accountPrefixView;

    private TextView tipsView;
    private TextView titleNoAccountView;
    /**
     * These labels get a click listener only when their price is non-zero. A zero price leaves the
     * label text empty and the label inert.
     */
    private TextView limitDownView;
    private TextView limitUpView;
    private ImageView nextLimitUpDownView;
    private TextView limitKcbView;
    //输入价格、股数
    protected EditTextWithDel priceEdit;
    /**
     * Compared with the KCB entrust limit price in updateLimitUpDisplay to choose the price
     * colour.
     */
    private String yesterdayClosePrice;    //昨日收盘价
    private String latestPrice;   //当前价格
    private boolean clickQuoteItem;//点击行情页进入
    private String clickQuotePrice;//点击行情页进入
    /**
     * May hold the next-day limit when both next-day prices are valid, see loadArguments. The
     * keyboard keys and price checks then use that value.
     */
    private String limitUpPrice;  //涨停价
    private String limitDownPrice;    //跌停价
    private String nextUpPrice;   //下一日涨停价
    private String nextDownPrice; //下一日跌停价
    /**
     * Both depth arrays pass straight to resolveDefaultPrice and are otherwise unused here.
     */
    private String[] buy5Prices;    //买5价格
    private String[] sell5Prices;   //卖5价格
    /**
     * The price put into the input at start, on entering LoggedInState with an empty input, and
     * when a limit entrust type is chosen.
     */
    private String defaultPrice;  //默认价格

    /**
     * Set by the panel host through setPanelListener. Each use checks for null, so without a host
     * the close actions simply do nothing.
     */
    private com.elveza.android.base.stock.ThunderPanel.PanelListener closeListener;

    /**
     * Last price from setPendingPrice. Key -26 writes it into the price input when validPrice
     * accepts it.
     */
    private String pendingPrice;
    private com.elveza.android.message.layerednotic.popws.LayeredNoticePopup noticePopup;

    /**
     * Kept so that showLogoutDialog can tell whether a timeout dialog is already on screen and
     * avoid stacking a second one.
     */
    private TradeLogoutDialogFragment logoutDialog;

    private String tradeNo;

    /**
     * Argument QUOTE_TRADE_STATUS, default 0, later replaced by onTradeStatusChanged. Only the
     * value 3 enables the KCB limit display.
     */
    private int quoteTradeStatus;

    /**
     * Queries the credit info. Its loading, loaded, failed and error callbacks in this class call
     * chooseState; it is attached in onCreate and detached in onDestroy.
     */
    private CreditInfoPresenter loginPresenter;
    //键盘左侧功能键
    private Handler keyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is the code of the keyboard function key. -22 and -23 step whichever input
            // has focus, and -20, -21 and -26 write the limit-up, limit-down and pending prices
            // into the price input.
            switch (msg.what) {
                case -9:
                    presenter.selectAmountRatio(1);
                    break;
                case -10:
                    presenter.selectAmountRatio(2);
                    break;
                case -11:
                    presenter.selectAmountRatio(3);
                    break;
                case -12:
                    presenter.selectAmountRatio(4);
                    break;
                case -8:
                    KeyboardManager.getInstance().hideKeyboard();
                    break;
                case -27:
                case -28:
                    // Calls submitOrder directly rather than state.onSubmit, except in NoKcbState,
                    // where nothing is submitted. No repeated-click guard applies on this path.
                    if (!(state instanceof NoKcbState)) {
                        submitOrder();
                    }
                    KeyboardManager.getInstance().hideKeyboard();
                    hideTipsPopups();
                    break;
                case -20:
                    // The PRICE_UNKNOWN marker is never copied into the input. The label clicks in
                    // onClick use the same guard.
                    if (!TradeRule.PRICE_UNKNOWN.equals(limitUpPrice)) {
                        showPriceTips(limitUpPrice);
                    }
                    break;
                case -21:
                    if (!TradeRule.PRICE_UNKNOWN.equals(limitDownPrice)) {
                        showPriceTips(limitDownPrice);
                    }
                    break;
                case -3:
                    // Key -3 is also in the intercept map that initViewLastChance gives both
                    // inputs.
                    hideTipsPopups();
                    KeyboardManager.getInstance().hideKeyboard();
                    break;
                case -22:
                    // Both inputs are checked, but the step is applied only to the one holding
                    // focus. If neither has focus, the key does nothing.
                    if (priceEdit.hasFocus()) {
                        presenter.increasePrice(priceEdit.getRealText().toString().trim(), mDec);
                    }

                    if (amountEdit.hasFocus()) {
                        presenter.increaseAmount(amountEdit.getRealText().toString().trim());
                    }
                    break;
                case -23:
                    if (priceEdit.hasFocus()) {
                        presenter.decreasePrice(priceEdit.getRealText().toString().trim(), mDec);
                    }

                    if (amountEdit.hasFocus()) {
                        presenter.decreaseAmount(amountEdit.getRealText().toString().trim());
                    }
                    break;
                case -19: // 点击委托方式
                    showEntrustTypeDialog(stockCodeWithMarket);
                    break;
                case -26:
                    // validPrice returns an empty string for null, empty or non-digit-leading
                    // text, so a missing pending price is not written.
                    if (!TextUtils.isEmpty(validPrice(pendingPrice))) {
                        showPriceTips(pendingPrice);
                    }
                    break;
                default:
                    break;
            }

        }
    };
    protected EditTextWithDel amountEdit;
    //购买力
    protected TextView purchasePowerView;
    // 已用金额
    protected TextView usedMoneyView;
    /**
     * Main-looper handler reached only through sendUiMessage, so the entrust callbacks can post
     * from any thread. Codes: 1 available amount, 2 result dialog, 3 clear available amount, 4
     * error, 5 logout dialog, 6 show progress, 7 hide progress.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        // Empty tips clear and hide the available amount line rather than showing
                        // a blank line.
                        if (!TextUtils.isEmpty((String) msg.obj)) {
                            showAvailableAmount((String) msg.obj);
                        } else {
                            availableAmountView.setText("");
                            availableAmountView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        // The return leaves handleMessage entirely, so a null or empty result text
                        // shows no dialog.
                        if (msg.obj == null || msg.obj.equals("")) {
                            return;
                        }
                        showResultDialog((String) msg.obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    availableAmountView.setText("");
                    availableAmountView.setVisibility(View.GONE);
                    break;
                case 4:
                    try {
                        if (msg.obj == null || msg.obj.equals("")) {
                            return;
                        }
                        // An error whose text contains the fixed structured-fund permission phrase
                        // shows a notice with a page link built by TradeNavigator, unless
                        // orderPresenter says to skip it. Any other error text goes to a plain
                        // confirm dialog.
                        if (msg.obj.toString().contains("未开通分级基金合格投资者权限") && !orderPresenter.isSkipFundNotice()) {
                            NoticEntity noticEntity = new NoticEntity();
                            noticEntity.setTitle("温馨提示");
                            noticEntity.setShowType(0);
                            noticEntity.setContent(ResourceUtils.formatString(R.string.trade_fjjj_link,
                                    TradeNavigator.buildUrl("/StructuredFund/Index_App")));
                            noticEntity.setBtnText("确定");
                            noticePopup = new com.elveza.android.message.layerednotic.popws.LayeredNoticePopup(activity, noticEntity);
                            noticePopup.show();
                        } else {
                            showConfirmDialog((String) msg.obj, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    showLogoutDialog();
                    break;
                case 6:
                    showProgressDialog(R.string.tips_entrust_loading, true);
                    break;
                case 7:
                    hideProgressDialog();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters. loadArguments fills the stock and price fields that initParams and
        // the later view setup read, and initPresenter runs last so the subclass sees those
        // fields.
        super.onCreate(savedInstanceState);
        loadArguments();
        initParams();
        loginPresenter = new CreditInfoPresenterImpl();
        loginPresenter.attachView(this);
        // initPresenter runs after this check. So the default type reaches orderPresenter here
        // only if one is already set; otherwise it must be given after creation.
        entrustType = EntrustTypeDict.ALL_XJWT;
        if (orderPresenter != null) {
            orderPresenter.setEntrustType(entrustType);
        }
        initPresenter();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_credit_thunder_buy_sell;
    }

    /**
     * With no arguments every stock and price field keeps its default, which is mostly null, and
     * isKcbStock stays false.
     */
    private void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            stockCode = args.getString("stock_code");
            stockCodeWithMarket = args.getString("stock_code_with_market");
            stockName = args.getString("stock_name");
            stockMarket = args.getString("stock_market");

            latestPrice = args.getString("KEY_STOCK_LATEST_PRICE");//当前价格
            clickQuoteItem = args.getBoolean("THUNDER_CLICK_QUOTE_ITEM");//点击行情页进入
            clickQuotePrice = args.getString("THUNDER_CLICK_QUOTE_ITEM_PRICE");//点击行情页进入
            yesterdayClosePrice = args.getString("YESTERDAY_CLOSE_PRICE");

            buy5Prices = args.getStringArray("BUY_5_PRICE");
            sell5Prices = args.getStringArray("SELL_5_PRICE");

            // A price clicked on the quote page wins. Otherwise resolveDefaultPrice chooses one,
            // and in this class it returns the latest price.
            if (clickQuoteItem) {
                defaultPrice = clickQuotePrice;
            } else {
                defaultPrice = resolveDefaultPrice(latestPrice, buy5Prices, sell5Prices);
            }
            // mDec is derived from the default price, so later steps keep the same precision until
            // onPriceLoaded recomputes it.
            calculateDecimal(defaultPrice);

            limitUpPrice = args.getString("KEY_STOCK_LIMIT_UP_PRICE");
            limitDownPrice = args.getString("KEY_STOCK_LIMIT_DOWN_PRICE");
            nextUpPrice = args.getString("NEXT_UP_PRICE");
            nextDownPrice = args.getString("NEXT_DOWN_PRICE");

            // When both next-day limit prices are valid they replace today's limits. This affects
            // the limit labels, keyboard keys -20 and -21, and checkPrice.
            if (TradeUtils.isValidPrice(nextUpPrice) && TradeUtils.isValidPrice(nextDownPrice)) {
                limitUpPrice = nextUpPrice;
                limitDownPrice = nextDownPrice;
            }

            entrustLimitUpPrice = args.getString("ENTRUST_LIMIT_UP_PRICE");
            entrustLimitDownPrice = args.getString("ENTRUST_LIMIT_DOWN_PRICE");

            isRzrqStock = args.getBoolean("isRzrqStock", true);
            isBonds = args.getBoolean("isBonds", false);
            quoteTradeStatus = args.getInt("QUOTE_TRADE_STATUS");

            //标记是否为科创板股票
            isKcbStock = StockCategoryUtil.isKcbStock(stockCodeWithMarket, -1);

            AppLog.info(TAG, "parseIntent:" + stockCode + ">>>" + stockCodeWithMarket + ">>>" + stockName + ">>>"
                    + stockMarket + ">>>" + defaultPrice + ">>>" + isKcbStock);
        }
    }

    /**
     * The regex accepts digit runs with at most one dot, and non-matching text leaves mDec
     * unchanged. For example, "12.345" has its dot at index 2 in length 6, giving 6-2-1 = 3; "10"
     * and "12." give 0.
     */
    private void calculateDecimal(String price) {
        if (!TextUtils.isEmpty(price) && Pattern.compile("[0-9]*(\\.?)[0-9]*").matcher(price).matches()) {
            mDec = price.lastIndexOf('.') < 0 ? 0 : price.length() - price.lastIndexOf('.') - 1;
            AppLog.info(TAG, "caculateDecimal mDec=" + mDec);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        AppLog.info(TAG, "onAttach");
        this.activity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        registerLoginReceiver();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshAccountState();
            }
        });
    }

    /**
     * Any local broadcast with the logout action is handled as a session timeout.
     */
    private BroadcastReceiver loginOutReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            handleLoginTimeout();
        }

    };

    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(TradeAction.ACTION_OPEN_TRADE_LOGIN_OUT_FRAGMENT);
        LocalBroadcastUtil.registerReceiver(activity, loginOutReceiver, filter);
    }

    @Override
    public void businessTimeout(int what, TradeResponseParser tradeNetworkResponse) {
        handleLoginTimeout();
    }


    /**
     * The timeout is marked in UserInfo first, then the dialog is shown through message 5 on the
     * main looper.
     */
    private void handleLoginTimeout() {
        UserInfo.getInstance().loginTimeoutCurrrentFunc();
        sendUiMessage(5, "");
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastUtil.unregisterReceiver(activity, loginOutReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.info(TAG, "onDestroy " + this);
        if (accountView != null) {
            accountView.onDestroy();
        }

        if (noticePopup != null) {
            noticePopup.dismiss();
        }
        presenter.destroy();
        loginPresenter.detachView();
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();

        closeButton = mRootView.findViewById(R.id.close);

        stockNameView = mRootView.findViewById(R.id.stock_name);
        stockCodeView = mRootView.findViewById(R.id.stock_code);

        stockNameView.setText(stockName);
        stockCodeView.setText(stockCode);

        accountView = mRootView.findViewById(R.id.account);
        accountView.setHideDeleteView(true);
        accountView.changeImageArrowLayout();

        // The logout-all row of the account popup only closes the popup here.
        accountView.setLoginOutAllView(
                ResourceUtils.getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        accountView.dismiss();
                    }
                });
        accountView.setAccountListener(new TradePopupAccountViewV3.AccountListener() {

            @Override
            public void hideLoading() {
                hideProgressDialog();
            }

            @Override
            public void showLoading(int resId) {
                showProgressDialog(resId);
            }

            // After a user switch, chooseState runs again through refreshAccountState, and the
            // panel host is told so it can react.
            @Override
            public void onAccountChanged() {
                refreshAccountState();
                if (closeListener != null) {
                    closeListener.onUserSwitched();
                }
            }
        });

        accountView.setmDataSourceListener(new TradeAccountAdapter.DataSourceListener() {
            @Override
            public ArrayList<? extends User> getUsers() {
                return UserInfo.getInstance().fetchCacheDataForPopWin();
            }
        });
        accountView.setAvaterImageVisible(false);
        accountView.setmClickSwitchUserLogEvent(new SwitchUserLogEvent(new SwitchUserLogEvent.EventProvider() {
            @Override
            public String getEvent() {
                return getSwitchLogEvent();
            }
        }));

        accountPrefixView = mRootView.findViewById(R.id.account_prefix);

        viewMyEntrustView = mRootView.findViewById(R.id.view_my_entrust);

        LinearLayout keyboardContainer = mRootView.findViewById(R.id.keyboard_container);

        amountEdit = mRootView.findViewById(R.id.buy_sell_amount);
        priceEdit = mRootView.findViewById(R.id.buy_sell_price);

        // Both inputs share one keyboard container and the same keyHandler, so the function keys
        // act on whichever input has focus.
        priceEdit.setupKeyboardViewContainer(keyboardContainer);
        priceEdit.addTextChangedListener(priceWatcher);
        priceEdit.setLeftKeyHandler(keyHandler);
        amountEdit.setupKeyboardViewContainer(keyboardContainer);
        amountEdit.setLeftKeyHandler(keyHandler);
        amountEdit.addTextChangedListener(amountWatcher);

        otherInfoView = mRootView.findViewById(R.id.other_info);
        availableAmountView = mRootView.findViewById(R.id.available_amount);
        priceMinusButton = mRootView.findViewById(R.id.button_price_minus);
        pricePlusButton = mRootView.findViewById(R.id.button_price_plus);
        amountMinusButton = mRootView.findViewById(R.id.button_amount_minus);
        amountPlusButton = mRootView.findViewById(R.id.button_amount_plus);

        payAllButton = mRootView.findViewById(R.id.button_entrust_pay_all);
        payQuarterButton = mRootView.findViewById(R.id.button_entrust_pay_1_2);
        payThirdButton = mRootView.findViewById(R.id.button_entrust_pay_1_3);
        payHalfButton = mRootView.findViewById(R.id.button_entrust_pay_1_4);

        cancelButton = mRootView.findViewById(R.id.button_entrust_cancel);
        submitButton = mRootView.findViewById(R.id.button_entrust_buy);

        priceEdit.setKeyBoardStateCallback(this);
        amountEdit.setKeyBoardStateCallback(this);

        purchasePowerView = mRootView.findViewById(R.id.purchase_power);
        usedMoneyView = mRootView.findViewById(R.id.used_money);

        // The unknown-price marker is never placed in the input; the input stays empty instead.
        if (!TradeRule.PRICE_UNKNOWN.equals(defaultPrice)) {
            priceEdit.setText(defaultPrice);
        }

        tipsView = mRootView.findViewById(R.id.tv_tips);
        titleNoAccountView = mRootView.findViewById(R.id.title_no_account);
        limitDownView = mRootView.findViewById(R.id.limit_down);
        limitUpView = mRootView.findViewById(R.id.limit_up);

        if (!TradeRule.isZeroValue(limitDownPrice)) {
            // The first colour is skin colour 17 and the second is the down colour 19_1, passed
            // with the price into the format string. The limit-up label uses colour 20 in its
            // place.
            Spanned content = Html.fromHtml(ResourceUtils.formatString(R.string.trade_thunder_sell_buy_limit_down_fromat,
                    TradeUtils.toHtmlColor(ResourceUtils.getString(SkinManager.getInstance().getId(R.color.em_skin_color_17))),
                    TradeUtils.toHtmlColor(ResourceUtils.getString(SkinManager.getInstance().getId(R.color.em_skin_color_19_1))),
                    limitDownPrice));

            limitDownView.setText(content);
            limitDownView.setOnClickListener(this);
        }

        if (!TradeRule.isZeroValue(limitUpPrice)) {
            Spanned content = Html.fromHtml(ResourceUtils.formatString(R.string.trade_thunder_sell_buy_limit_up_fromat,
                    TradeUtils.toHtmlColor(ResourceUtils.getString(SkinManager.getInstance().getId(R.color.em_skin_color_17))),
                    TradeUtils.toHtmlColor(ResourceUtils.getString(SkinManager.getInstance().getId(R.color.em_skin_color_20))), limitUpPrice));

            limitUpView.setText(content);
            limitUpView.setOnClickListener(this);
        }

        nextLimitUpDownView = mRootView.findViewById(R.id.next_limit_up_down);

        // When TradeRule.isPzTrade returns true for the next-day prices, the icon is hidden.
        // Otherwise a click shows tips_next_top_down_price in a dialog.
        if (TradeRule.isPzTrade(nextUpPrice, nextDownPrice)) {
            nextLimitUpDownView.setVisibility(View.GONE);
        } else {
            nextLimitUpDownView.setVisibility(View.VISIBLE);
            nextLimitUpDownView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String title = ResourceUtils.getString(R.string.trade_dailog_title);
                    DialogUtil.createAlignedDialog(activity, title, getString(R.string.tips_next_top_down_price),
                                 3,
                                 ResourceUtils.getString(R.string.dialog_tips_I_know), new DialogInterface.OnClickListener() {
                                         @Override
                                         public void onClick(DialogInterface dialog, int which) {
                                             dialog.dismiss();
                                         }
                                     }).show();
                }
            });
        }

        limitKcbView = mRootView.findViewById(R.id.limit_kcb);
        limitKcbView.setOnClickListener(this);

        viewMyEntrustView.setOnClickListener(this);

        closeButton.setOnClickListener(this);
        payAllButton.setOnClickListener(this);
        payQuarterButton.setOnClickListener(this);
        payThirdButton.setOnClickListener(this);
        payHalfButton.setOnClickListener(this);

        priceMinusButton.setOnClickListener(this);
        pricePlusButton.setOnClickListener(this);
        amountMinusButton.setOnClickListener(this);
        amountPlusButton.setOnClickListener(this);

        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        initStateViews();

        HashMap<Integer, Boolean> keyboardInterceptMap = new HashMap<>();
        keyboardInterceptMap.put(-3, true);
        priceEdit.setKeyboardInterceptMap(keyboardInterceptMap);
        amountEdit.setKeyboardInterceptMap(keyboardInterceptMap);
        priceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    actionHandler.onPriceFocused();
                }

                // Losing price focus runs state.onRefresh, which queries the maximum amount with
                // the new price. The price watcher skips the refresh while the input is focused,
                // so typing does not query on every key.
                if (state != null && !hasFocus) {
                    state.onRefresh();
                }

            }
        });

        amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    actionHandler.onAmountFocused();
                }

            }
        });

        priceEdit.setmOnKeyboardStateListener(this);
        amountEdit.setmOnKeyboardStateListener(this);

        // Starts the keyboard with no pending price, so only valid limit prices are offered.
        updateKeyboardSubData("");
    }

    /**
     * RzrqPrivilegeState logs its own event. Every other state asks actionHandler.
     */
    protected String getSwitchLogEvent() {
        if (state instanceof RzrqPrivilegeState) {
            return "fx.btn.rzrqnotregister.switch";
        }
        return actionHandler.getSwitchUserEvent();
    }

    @Override
    public void onClick(View v) {

        // The current state decides what submit does. The button is then blocked from repeat
        // clicks for 1000 ms.
        if (v.getId() == R.id.button_entrust_buy) {
            state.onSubmit();
            ClickUtil.preventRepeatedClick(v, 1000);
        } else if (v.getId() == R.id.close) {
            // The two permission-less states log a close event here. Other states report it
            // through actionHandler, and in every case the panel is closed if a host is set.
            if (state instanceof RzrqPrivilegeState) {
                EventLogger.log(activity, "fx.btn.rzrqnotregister.close");
            } else if (state instanceof NotLoggedState) {
                EventLogger.log(activity, "fx.btn.rzrqnotlogged.close");
            } else {
                actionHandler.onCloseClick();
            }
            if (closeListener != null) {
                closeListener.closePanel();
            }
        } else if (v.getId() == R.id.button_entrust_cancel) {
            state.onCancel();
        } else if (v.getId() == R.id.view_my_entrust) {
            actionHandler.onViewEntrustClick();

            openTradeShortcut();
        } else if (v.getId() == R.id.button_entrust_pay_all) {
            actionHandler.onPayAllClick();
            presenter.selectAmountRatio(1);
        } else if (v.getId() == R.id.button_entrust_pay_1_2) {
            actionHandler.onPayHalfClick();
            presenter.selectAmountRatio(2);
        } else if (v.getId() == R.id.button_entrust_pay_1_3) {
            actionHandler.onPayThirdClick();
            presenter.selectAmountRatio(3);
        } else if (v.getId() == R.id.button_entrust_pay_1_4) {
            actionHandler.onPayQuarterClick();
            presenter.selectAmountRatio(4);
        } else if (v.getId() == R.id.button_price_minus) {
            actionHandler.onPriceMinusClick();
            presenter.decreasePrice(priceEdit.getRealText().toString().trim(), mDec);
        } else if (v.getId() == R.id.button_price_plus) {
            actionHandler.onPricePlusClick();
            presenter.increasePrice(priceEdit.getRealText().toString().trim(), mDec);
        } else if (v.getId() == R.id.button_amount_minus) {
            actionHandler.onAmountMinusClick();
            presenter.decreaseAmount(amountEdit.getRealText().toString().trim());
        } else if (v.getId() == R.id.button_amount_plus) {
            actionHandler.onAmountPlusClick();
            presenter.increaseAmount(amountEdit.getRealText().toString().trim());
        } else if (v.getId() == R.id.trade_type_layout) {
            presenter.changeStock((Stock) null);
        } else if (v.getId() == R.id.limit_down) {
            // Requires an enabled price input, so these labels do nothing in states that call
            // setTradeControlsEnabled(false).
            if (!TradeRule.isZeroValue(limitDownPrice) && priceEdit.isEnabled()) {
                if (!TradeRule.PRICE_UNKNOWN.equals(limitDownPrice)) {
                    showPriceTips(limitDownPrice);
                }
            }
        } else if (v.getId() == R.id.limit_up) {
            if (!TradeRule.isZeroValue(limitUpPrice) && priceEdit.isEnabled()) {
                if (!TradeRule.PRICE_UNKNOWN.equals(limitUpPrice)) {
                    showPriceTips(limitUpPrice);
                }
            }
        } else if (v.getId() == R.id.limit_kcb) {
            // limitType 0 writes the entrust limit-up price and any other value writes the
            // limit-down price, matching what updateLimitUpDisplay shows.
            if (limitType == 0) {
                if (!TradeRule.PRICE_UNKNOWN.equals(entrustLimitUpPrice)) {
                    showPriceTips(entrustLimitUpPrice);
                }
            } else {
                if (!TradeRule.PRICE_UNKNOWN.equals(entrustLimitDownPrice)) {
                    showPriceTips(entrustLimitDownPrice);
                }
            }
        }
    }

    /**
     * Null-safe, so it may run from onBackPressed or key handling before the views are bound.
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
     * 更新已用金额
     */
    private void updateUsedMoney() {
        // Used money is shown only for a limit-price entrust with both inputs filled; otherwise
        // the text is cleared. For example, amount 300 at price 10.25 gives 3075, rounded to two
        // decimals.
        if ((amountEdit.getRealText() == null || amountEdit.getRealText().length() <= 0)
                || (priceEdit.getRealText() == null || priceEdit.getRealText().length() <= 0) || !orderPresenter.isLimitPriceEntrust()) {
            if (usedMoneyView != null) {
                usedMoneyView.setText("");
            }
            return;
        }
        String number = amountEdit.getRealText().toString();
        String price = priceEdit.getRealText().toString();
        try {
            String usedMoney = NumberFormatUtils.round(NumberFormatUtils.multiply(number, price), 2);
            showUsedMoney(usedMoney);
        } catch (Exception e) {

        }
    }

    protected abstract void showUsedMoney(String usedMoney);

    /**
     * The quick-trade link opens only if CustomURL reports it can handle it; otherwise the click
     * does nothing.
     */
    private void openTradeShortcut() {
        String url = "dfcft://quicktrade?tradeflag=credit&tab_position=3&is_trade_shortcut=1";
        if (CustomURL.canHandle(url)) {
            CustomURL.handle(url);
        }
    }

    @Override
    public boolean onBackPressed() {
        hideTipsPopups();
        if (priceEdit != null && priceEdit.isKeyboardShow()) {
            priceEdit.dismissKeyboardView();
            return true;
        } else if (amountEdit != null && amountEdit.isKeyboardShow()) {
            amountEdit.dismissKeyboardView();
            return true;
        } else {
            if (closeListener != null) {
                closeListener.closePanel();
                return true;
            }
            return false;
        }
    }


    @Override
    public void setPanelListener(com.elveza.android.base.stock.ThunderPanel.PanelListener closeListener) {
        this.closeListener = closeListener;
    }


    /**
     * 更新软键盘按键的可用状态
     */
    protected void updateKeyboardEnableKeys(EditTextWithDel inputView) {

        boolean isKeyEnable = true;
        // 检查价格
        if (priceEdit != null && TextUtils.isEmpty(priceEdit.getRealText().toString())) {
            isKeyEnable = false;
        }
        // 检查数量
        if (isKeyEnable && amountEdit != null) {
            if (TextUtils.isEmpty(amountEdit.getRealText().toString())) {
                isKeyEnable = false;
            }
        }
        Map<Integer, Boolean> enabledKeysMap = new HashMap<Integer, Boolean>();

        enabledKeysMap.put(getPriceKeyboardId(), isKeyEnable);

        inputView.setKeyboardEnableKeysMap(enabledKeysMap);
    }

    @Override
    public void showEntrustConfirm(String errMsg) {

        DialogUtil.createConfirmDialog(activity, "系统提示", errMsg, "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        confirmEntrust();
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();

    }

    /**
     * Does nothing if a timeout dialog is already showing. Confirming starts login for result with
     * request code 100 and the current user id, and any exception while building or showing the
     * dialog is ignored.
     */
    public void showLogoutDialog() {
        try {
            if (logoutDialog != null && logoutDialog.getDialog() != null && logoutDialog.getDialog().isShowing()) {
                return;
            }

            logoutDialog = TradeLogoutDialogFragment.newInstance("1", "", "会话已超时，请重新登录!",
                    new TradeLogoutDialogFragment.OnConfirmListener() {

                        @Override
                        public void onClick() {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("istimeout", true);
                            bundle.putString("login_funcid", UserInfo.getInstance().getUser().getUserId());
                            new TradeLauncher().startForResult(CreditThunderBuySellBaseFragment.this, 100, false, null, bundle);
                        }
                    });
            logoutDialog.show(getChildFragmentManager(), null);
        } catch (Exception e) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_CANCELED) {
                UserInfo.getInstance().loginOutAllFunc();
                TradeLocalManager.delTradeUserInfo(AppContext.get());
            }
            if (closeListener != null) {
                closeListener.closePanel();
            }
        }
    }

    /**
     * The left button opens the quick-trade entrust list. The right button clears the amount and
     * refreshes the state so the maximum amount is queried again.
     */
    public void showResultDialog(String resultMsg) {
        DialogUtil.createConfirmDialog(activity, "", resultMsg,
                ResourceUtils.getString(R.string.trade_thunder_sell_buy_result_left_btn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openTradeShortcut();
                    }
                }, ResourceUtils.getString(R.string.trade_thunder_sell_buy_result_right_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        amountEdit.setText("");
                        if (state != null) {
                            state.onRefresh();
                        }
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Every call goes through the main-looper handler, so messages are handled in the order they
     * were sent.
     */
    public void sendUiMessage(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        messageHandler.sendMessage(msg);
    }

    @Override
    public void onEntrustResult(String message, String orderNumber, String orderSerial, String tradeNo, String entrustTime,
            String tips, String remark) {
        this.orderNumber = orderNumber;
        this.orderSerial = orderSerial;
        this.tradeNo = tradeNo;
        sendUiMessage(1, tips);

        if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(orderNumber)) {
            orderPresenter.queryOrderStatus(message, orderNumber);
        }
    }

    @Override
    public void onOrderResult(String message, String orderNumber, String orderSerial, String tradeNo, String tradeTime, String tips) {
        this.orderSerial = orderSerial;
        this.tradeNo = tradeNo;
        sendUiMessage(1, tips);

        if (TradeUtils.hasText(orderNumber)) {
            this.orderNumber = orderNumber;
        }
        if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(orderNumber)) {
            orderPresenter.queryOrderStatus(message, orderNumber);
        }
    }

    @Override
    public void onEntrustStart() {
        sendUiMessage(6, null);
    }

    @Override
    public void onEntrustSuccess(String tips) {
        sendUiMessage(7, null);

        state.onRefresh();
        resetState();
        state.onReset();
        sendUiMessage(3, tips);
        sendUiMessage(2, tips);
    }

    @Override
    public void onEntrustFinished(String errorMsg) {
        sendUiMessage(7, null);
    }

    @Override
    public void onEntrustError(String errorMsg) {
        sendUiMessage(7, null);
        sendUiMessage(4, errorMsg);
    }

    @Override
    public void onEntrustEnd() {
        sendUiMessage(7, null);
    }

    @Override
    public void onPurchasePowerError(String errorMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                purchasePowerView.setText("");
                purchasePowerView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The dialog cannot be cancelled by back or outside taps. The optional listener runs after
     * dismissal, and null is allowed.
     */
    public void showConfirmDialog(String msg, final DialogInterface.OnClickListener clickListener) {
        AlertDialog dialog = DialogUtil.createAlertDialog(activity, "", msg, "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (clickListener != null) {
                            clickListener.onClick(dialog, which);
                        }
                    }
                });
        dialog.setCancelable(false);
        dialog.show();

    }

    @Override
    public void showToast(int resId) {
        TradeUtils.showToast(activity, resId);
    }

    @Override
    public void setEntrustAmount(String number) {
        amountEdit.setText(number);
        amountEdit.setSelection(amountEdit.length());
    }

    @Override
    public void setEntrustPrice(String price) {
        showPriceTips(price);
    }

    @Override
    public void fillEntrustAmount(String price) {
        amountEdit.setText(price);
        amountEdit.setSelection(amountEdit.length());
    }

    @Override
    public void clearTradeInfo() {
        availableAmountView.setText("");
        otherInfoView.setText("");
        purchasePowerView.setText("");
        usedMoneyView.setText("");

        orderSerial = "";
        tradeNo = "";
    }

    @Override
    public void onPriceLoaded(String price) {

        try {
            setPriceText(String.valueOf(price), true);
            calculateDecimal(String.valueOf(price));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTradeStatusChanged(int tradeStatus, final String entrustLimitDownPrice, final String entrustLimitUpPrice) {
        quoteTradeStatus = tradeStatus;
        this.entrustLimitDownPrice = entrustLimitDownPrice;
        this.entrustLimitUpPrice = entrustLimitUpPrice;
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                updateLimitUpDisplay();
            }
        });
    }

    /**
     * The submit and cancel buttons are left out, so states that disable trading still use them
     * for login, permission or account actions.
     */
    private void setTradeControlsEnabled(boolean isEnabled) {
        viewMyEntrustView.setEnabled(isEnabled);
        priceMinusButton.setEnabled(isEnabled);
        pricePlusButton.setEnabled(isEnabled);
        amountMinusButton.setEnabled(isEnabled);
        amountPlusButton.setEnabled(isEnabled);
        priceEdit.setEnabled(isEnabled);
        priceEdit.setClickable(isEnabled);
        amountEdit.setEnabled(isEnabled);
        amountEdit.setClickable(isEnabled);
        payAllButton.setEnabled(isEnabled);
        payQuarterButton.setEnabled(isEnabled);
        payThirdButton.setEnabled(isEnabled);
        payHalfButton.setEnabled(isEnabled);
    }

    /**
     * 根据账户情况选择界面状态
     */
    private void chooseState() {
        if (hasUserAccount()) {
            // 融资融券账户
            if (UserInfo.getInstance().isCurrentUserOpenCredit()) {
                if (isRzrqEnabled()) {
                    // 科创板股票但账户没有科创板权限
                    if (isKcbStock && !TradeRule.hasCreditKCBAuthenticated()) {
                        state = new CreditThunderBuySellBaseFragment.KcbPrivilegeState();
                    } else {
                        state = new CreditThunderBuySellBaseFragment.LoggedInState();
                    }
                } else {
                    state = new CreditThunderBuySellBaseFragment.NoKcbState();
                }
            } else {
                state = new CreditThunderBuySellBaseFragment.RzrqPrivilegeState();
            }
        } else {
            state = new CreditThunderBuySellBaseFragment.NotLoggedState();
        }

        refreshUserState();
    }

    /**
     * With stored users, an unavailable user closes the panel. Missing credit info, a credit-info
     * business exception or missing KCB authentication starts a query whose callbacks call
     * chooseState. With no users, chooseState runs at once.
     */
    private void refreshAccountState() {
        if (hasUserAccount()) {
            if (!UserInfo.getInstance().isUserAvailable()) {
                if (closeListener != null) {
                    closeListener.closePanel();
                }
                return;
            }

            if (!(UserInfo.getInstance().getUser().ismHasQueryCreditInfo()
                    && !UserInfo.getInstance().getUser().ismQueryCreditInfoBusinessException() && TradeRule
                    .hasCreditKCBAuthenticated())) {
                loginPresenter.queryCreditInfo();

                return;
            }
        }

        chooseState();
    }

    private boolean isRzrqEnabled() {
        return isRzrqStock;
    }

    @Override
    public void onCreditInfoLoading() {
        showProgressDialog(R.string.dlg_progress_loading);
    }

    @Override
    public void onCreditInfoLoaded() {
        hideProgressDialog();
        chooseState();
    }

    @Override
    public void onCreditInfoFinished() {
        hideProgressDialog();
        chooseState();
    }

    @Override
    public void onCreditInfoFailed(String errMsg) {
        hideProgressDialog();
        chooseState();
        showToastDialog(errMsg);
    }

    @Override
    public void onCreditInfoError(String errMsg) {
        hideProgressDialog();
        chooseState();
    }

    @Override
    public void onCreditInfoMessage(String message) {
        hideProgressDialog();
        showToastDialog(message);
    }

    protected void refreshUserState() {
        String userId = UserInfo.getInstance().getUser().getUserId();
        // The state is entered, refreshed and reset only when the current user id or the kind of
        // state differs from the last one seen. lastUserId starts null, so the first call always
        // runs. Calling chooseState again for the same user and the same kind of state swaps the
        // state object but does not run its onEnter again.
        if (lastUserId == null || !lastUserId.equals(userId) || lastStateClass != state.getClass()) {
            lastUserId = userId;
            lastStateClass = state.getClass();
            // This order is kept: set up the views, query with the current price, let the subclass
            // reset, then let the state reset the presenter.
            state.onEnter();
            state.onRefresh();
            resetState();
            state.onReset();
        }
    }

    private boolean hasUserAccount() {
        // True when UserInfo holds at least one user; a null map counts as none.
        LinkedHashMap<String, User> mUserHashMap = UserInfo.getInstance().getUserHashMap();
        return mUserHashMap != null && !mUserHashMap.isEmpty();
    }

    /**
     * 提交订单
     */
    protected void submitOrder() {
        String purchasePrice = this.priceEdit.getRealText().toString().trim();
        String purchaseNumber = this.amountEdit.getRealText().toString().trim();

        orderPresenter.submitEntrust(stockCode, purchasePrice, purchaseNumber);

    }

    @Override
    public void onKeyboardShow(EditTextWithDel inputView) {
        updateKeyboardEnableKeys(inputView);
    }

    @Override
    public void showAmountTipsPopup(int tipsStringId) {
        amountEdit.showTipsPopupWindow(ResourceUtils.getString(tipsStringId));
    }

    @Override
    public void showPriceTipsPopup(int tipsStringId) {
        if (TradeRule.isPzTrade(nextUpPrice, nextDownPrice)) {
            priceEdit.showTipsPopupWindow(ResourceUtils.getString(tipsStringId));
        }
    }

    @Override
    public void hidePriceTipsPopup() {
        priceEdit.hideTipsPopupWindow();
    }

    @Override
    public void hideAmountTipsPopup() {
        amountEdit.hideTipsPopupWindow();
    }

    protected void setEntrustType(EntrustTypeDict value) {
        entrustType = value;
        orderPresenter.setEntrustType(entrustType);
    }

    /**
     * The keyboard hides first so the dialog is not covered. The choices come from
     * EntrustTypeDialog for this stock with the flag true.
     */
    protected void showEntrustTypeDialog(String stockCode) {
        KeyboardManager.getInstance().hideKeyboard();
        EntrustTypeDialog entrustTypeDialog = new EntrustTypeDialog(activity);
        entrustTypeDialog.setData(entrustType, EntrustTypeDialog.getEntrustTypes(stockCode, true));

        entrustTypeDialog.setListener(new EntrustTypeDialog.OnEntrustTypeListener() {
            @Override
            public void onEntrustTypeSelected(EntrustTypeDict dict) {
                setEntrustType(dict);

                refreshButtons();
                // For a limit entrust the price input is editable again and refilled with the
                // default price. The amount takes focus first so the refill runs with the price
                // unfocused.
                if (orderPresenter.isLimitPriceEntrust()) {
                    priceEdit.setEnabled(true);
                    priceEdit.setClickable(true);
                    priceEdit.setOnTouchListener(null);
                    priceEdit.setText("");
                    if (!TextUtils.isEmpty(defaultPrice) && !TradeRule.PRICE_UNKNOWN.equals(defaultPrice)) {
                        amountEdit.requestFocus();
                        priceEdit.setText(defaultPrice, true);
                        priceEdit.setSelection(priceEdit.length());
                    }
                } else if (isKcbStock) {
                    priceEdit.setEnabled(true);
                    priceEdit.setClickable(true);
                    priceEdit.setOnTouchListener(null);
                    priceEdit.setHint(R.string.trade_please_input_protected_limit_price);

                    priceEdit.setText("");
                    priceEdit.requestFocus();
                    amountEdit.setText("");
                    availableAmountView.setText("");
                } else {
                    amountEdit.requestFocus();
                    priceEdit.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                showEntrustTypeDialog(stockCodeWithMarket);

                                ClickUtil.preventRepeatedClick(v, 1000);
                            }
                            return true;
                        }
                    });
                    priceEdit.setText(ResourceUtils.getString(R.string.trade_entrust_mode_text));
                }
                KeyboardManager.getInstance().hideKeyboard();

            }

            @Override
            public void onHelpClick() {
                // Help opens the trade help page in the web module, built from the global trade
                // base URL once it is loaded.
                Intent intent = ModuleRouter.get(H5Api.class).createWebIntent(activity);
                TradeGlobalConfigManager.ensureLoaded();
                intent.putExtra("url", TradeGlobalConfigManager.tradeBaseUrl + "/TradeHelp/Index");
                intent.putExtra("TRADE_TITLE", ResourceUtils.getString(R.string.trade_entrust_desc_title));
                intent.putExtra("isdisplayfuncid", false);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * In this class isStiboard always returns false, so the result is ALL_XJWT unless a subclass
     * overrides isStiboard.
     */
    protected EntrustTypeDict getDefaultEntrustType() {
        EntrustTypeDict dict = EntrustTypeDict.ALL_XJWT;
        if (isKcbStock) {
            if (isStiboard(stockCodeWithMarket)) {
                dict = EntrustTypeDict.STIBOARD_PHDJ;
            }
        }
        return dict;
    }

    protected boolean isStiboard(String stockCodeWithMarket) {
        return false;
    }

    protected void showPriceTips(String text) {
        setPriceText(text, false);
    }

    /**
     * Writes the price only for a limit-price entrust or a KCB stock. Otherwise the input keeps
     * the mode text set by showEntrustTypeDialog.
     */
    protected void setPriceText(String value, boolean isChange) {
        if (orderPresenter.isLimitPriceEntrust() || isKcbStock) {
            priceEdit.setText(value, isChange);
            priceEdit.setSelection(priceEdit.length());
        }
    }

    @Override
    public void setPendingPrice(String price) {
        pendingPrice = price;
        updateKeyboardSubData(price);
    }

    @Override
    public void clearPendingPrice(String price) {
        updateKeyboardSubData("");
    }


    /**
     * Maps key -26 to the pending price, -20 to the limit-up price and -21 to the limit-down
     * price, adding only prices that validPrice accepts. With no valid prices an empty map is
     * sent.
     */
    private void updateKeyboardSubData(String pendingPrice) {
        Map<Integer, String> subDataMap = new HashMap<>();
        String pPrice = validPrice(pendingPrice);
        if (!TextUtils.isEmpty(pPrice)) {
            subDataMap.put(-26, pPrice);
        }

        String ml = validPrice(limitUpPrice);
        if (!TextUtils.isEmpty(ml)) {
            subDataMap.put(-20, ml);
        }

        String hm = validPrice(limitDownPrice);
        if (!TextUtils.isEmpty(hm)) {
            subDataMap.put(-21, hm);
        }

        if (priceEdit != null) {
            priceEdit.setKeyboardSubData(subDataMap);
        }
    }

    /**
     * Accepts text whose first character is a digit. For example, "10.5" is returned, while null,
     * "" or text starting with another character gives "".
     */
    private String validPrice(String price) {
        if (!TextUtils.isEmpty(price) && price.length() > 0 && Character.isDigit(price.charAt(0))) {
            return price;
        }
        return "";
    }

    @Override
    public void showRiskDialog(final String dialogTitle, String dialogContent, final String dialogUrl) {
        View dlgView = View.inflate(activity, R.layout.ui_submit_risk_dialog_view, null);
        TextView dlgTitleText = dlgView.findViewById(R.id.CustomDlgTitle);
        dlgTitleText.setText(dialogTitle);
        TextView dlgContentText = dlgView.findViewById(R.id.CustomDlgContentText);
        dialogContent = dialogContent.replace("\\n", "\n");
        dlgContentText.setText(dialogContent);
        dlgContentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView dlgMoreText = dlgView.findViewById(R.id.MoreText);
        if (!TradeUtils.hasText(dialogUrl)) {
            dlgMoreText.setVisibility(View.GONE);
        }

        final AlertDialog dlg = DialogUtil.createCustomViewDialog(activity, null, dlgView, "继续委托",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        confirmEntrust();
                    }
                }, "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        dlg.show();

        dlgMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // islogin is "0" for a URL starting with http and "1" otherwise, including a null
                // URL. The page opens in the web fragment class from H5Api.
                bundle.putString("islogin", dialogUrl != null && dialogUrl.startsWith("http") ? "0" : "1");
                bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME",
                                 ModuleRouter.get(H5Api.class).createWebFragment().getClass().getCanonicalName());
                bundle.putString("url", dialogUrl);
                bundle.putString("rightbtn", "刷新");
                new TradeLauncher().start(CreditThunderBuySellBaseFragment.this.activity, true, null, bundle);
                if (dlg != null) {
                    dlg.dismiss();
                }
            }
        });
    }

    protected boolean isEntrustTypeStiboard() {
        return entrustType == EntrustTypeDict.STIBOARD_PHDJ;
    }

    /**
     * All four must hold: a KCB stock, the ALL_XJWT entrust type, trade status 3, and the global
     * kcbLimitPriceSwitch equal to 1.
     */
    protected boolean isLimitDisplayEnabled() {
        return isKcbStock && entrustType == EntrustTypeDict.ALL_XJWT && quoteTradeStatus == 3
                && TradeGlobalConfigManager.kcbLimitPriceSwitch == 1;
    }

    /**
     * Shows the entrust limit chosen by limitType. For example, a limit of 11.00 against a
     * previous close of 10.00 compares greater and uses colour 20; a lower value uses 19_1, and an
     * equal or non-numeric value keeps colour 17.
     */
    protected void updateLimitUpDisplay() {
        if (isLimitDisplayEnabled()) {
            limitKcbView.setVisibility(View.VISIBLE);
            String showKcbPrice = entrustLimitUpPrice;
            int formatResId = R.string.trade_thunder_entrust_limit_up_fromat;
            if (limitType == 0) {
                showKcbPrice = entrustLimitUpPrice;
                formatResId = R.string.trade_thunder_entrust_limit_up_fromat;
            } else {
                showKcbPrice = entrustLimitDownPrice;
                formatResId = R.string.trade_thunder_entrust_limit_down_fromat;
            }

            int priceColor = SkinManager.getInstance().getId(R.color.em_skin_color_17);
            if (TradeUtils.isNumeric(showKcbPrice) && TradeUtils.isNumeric(yesterdayClosePrice)) {
                int flag = NumberFormatUtils.compare(showKcbPrice, yesterdayClosePrice);
                if (flag > 0) {
                    priceColor = SkinManager.getInstance().getId(R.color.em_skin_color_20);
                } else if (flag < 0) {
                    priceColor = SkinManager.getInstance().getId(R.color.em_skin_color_19_1);
                }
            }

            Spanned content = Html.fromHtml(ResourceUtils.formatString(formatResId,
                    TradeUtils.toHtmlColor(ResourceUtils.getString(SkinManager.getInstance().getId(R.color.em_skin_color_17))),
                    TradeUtils.toHtmlColor(ResourceUtils.getString(priceColor)), showKcbPrice));

            limitKcbView.setText(content);
        } else if (limitKcbView != null) {
            limitKcbView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onKeyboardVisibilityChanged(TradeKeyboardView keyboardView, boolean keyboardVisible) {
        if (!keyboardVisible && accountView.isPopupShowing()) {
            accountView.dismiss();

            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CreditThunderBuySellBaseFragment.this.accountView.showPopup();
                }
            }, 50L);
        }

    }


    /***************************************** watchers *****************************************/
    //1. 价格改变
    TextWatcher priceWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Programmatic changes while the price is unfocused refresh the maximum amount here.
            // Typed changes refresh through the focus listener instead.
            if (state != null && !priceEdit.isFocused()) {
                state.onRefresh();
            }

            // 更新已用金额
            updateUsedMoney();

            // 更新键盘默认可用状态
            updateKeyboardEnableKeys(priceEdit);

            String pricetext = priceEdit.getRealText().toString().trim();

            // With the KCB limit display on, tips from TradeUtils.getLimitPriceTips are shown
            // after 50 ms. Otherwise the presenter checks the price against the plain limit
            // prices.
            if (isLimitDisplayEnabled()) {
                final String tips = TradeUtils.getLimitPriceTips(entrustLimitDownPrice, entrustLimitUpPrice, limitType,
                        pricetext, limitDownPrice, limitUpPrice);

                ThreadUtils.runOnMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        priceEdit.showTipsPopupWindow(tips, true);
                    }
                }, 50L);

            } else {
                presenter.checkPrice(pricetext, limitUpPrice, limitDownPrice);
            }

        }

    };

    //2. 数量改变
    TextWatcher amountWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 更新已用金额
            updateUsedMoney();

            // 更新键盘默认可用状态
            updateKeyboardEnableKeys(amountEdit);

            // Every amount change is checked by the presenter, which may show or hide the amount
            // tips popup.
            String inputCount = amountEdit.getRealText().toString().trim();
            presenter.checkAmount(inputCount);
        }

    };

    /**
     * Called on entering LoggedInState and after each entrust type choice, so a subclass can
     * restyle the ratio and submit buttons.
     */
    protected abstract void refreshButtons();

    /**
     * Hook run near the end of initViewLastChance, after all base views are bound and wired.
     */
    protected void initStateViews() {
    }

    /**
     * Hook run between state.onRefresh and state.onReset in refreshUserState and onEntrustSuccess.
     */
    protected void resetState() {

    }

    /**
     * Receives the non-empty tips text from message 1.
     */
    protected abstract void showAvailableAmount(String amount);

    protected abstract void initPresenter();

    protected abstract String calcMaxAmount(String price);

    /**
     * Id of the keyboard key that updateKeyboardEnableKeys enables only when both inputs have
     * text.
     */
    protected abstract int getPriceKeyboardId();

    /**
     * Hook for the default price when the panel was not opened from a quote click; the depth
     * arrays may be null.
     */
    protected String resolveDefaultPrice(String latestPrice, String[] buy5Prices, String[] sell5Prices) {
        return latestPrice;
    }

    /**
     * The query and credit tips callbacks from here to the end of the view methods are no-ops in
     * this class; a subclass overrides those it displays.
     */
    @Override
    public void onQueryStart() {
    }

    @Override
    public void showRepayTips(String tips) {
    }

    @Override
    public void onQueryEnd() {
    }

    @Override
    public void onQueryCleared() {
    }

    @Override
    public void showFinancingTips(String tips) {
    }

    @Override
    public void showSecuritiesTips(String tips) {
    }

    @Override
    public void showCollateralTips(String tips) {
    }

    @Override
    public void onMoneyFundPositionsLoaded(List<CreditMoneyFundPosition> list, String limitAmount) {

    }

    @Override
    public void showAvailableFunds(String amount) {

    }

    @Override
    public void onCustomerCapitalLoaded(CreditCustomerCapital creditCustomerCapital, String stockCode) {

    }

    @Override
    public void showCreditTips(String tips) {

    }


    /**
     * onEnter sets up the views once per user or state-kind change, and onRefresh requeries the
     * maximum amount. onSubmit and onCancel serve the two bottom buttons, and onReset runs after
     * the subclass resetState.
     */
    protected interface StateCallback {
        void onEnter();

        void onRefresh();

        void onSubmit();

        void onCancel();

        void onReset();

        void onEntrust();
    }

    /**
     * The logged-in layout with the submit button disabled. keyHandler also skips submitting in
     * this state.
     */
    protected class NoKcbState extends LoggedInState {
        protected NoKcbState() {
            super();
        }

        @Override
        public void onEnter() {
            super.onEnter();
            submitButton.setEnabled(false);
        }
    }

    /**
     * Trading state: shows the account row, fills the default price into an empty price input,
     * restyles the buttons through refreshButtons, and enables every trade control last.
     */
    protected class LoggedInState implements CreditThunderBuySellBaseFragment.StateCallback {

        @Override
        public void onEnter() {
            titleNoAccountView.setVisibility(View.GONE);
            accountPrefixView.setVisibility(View.VISIBLE);
            accountPrefixView.setText(TradeRule.getStockTypeWithStockMarket(stockCodeWithMarket));
            accountView.setVisibility(View.VISIBLE);
            accountView.resumeView(UserInfo.getInstance().getUser());

            tipsView.setVisibility(View.GONE);
            cancelButton.setText(ResourceUtils.getString(R.string.trade_thunder_bottom_btn_left_cancel));

            viewMyEntrustView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_23));

            amountEdit.setText("");

            // An existing price is kept, so re-entering the state does not overwrite a price the
            // user already typed.
            if (!TextUtils.isEmpty(defaultPrice) && !TradeRule.PRICE_UNKNOWN.equals(defaultPrice)
                    && TextUtils.isEmpty(priceEdit.getRealText())) {
                showPriceTips(defaultPrice);
            }

            refreshButtons();
            setTradeControlsEnabled(true);
        }

        @Override
        public void onRefresh() {
            // The order serial and trade number are cleared before the maximum amount is queried
            // with the current trimmed price.
            orderSerial = "";
            tradeNo = "";

            orderPresenter.queryMaxAmount(stockCode, stockName, priceEdit.getRealText()
                            .toString().trim(),
                    stockMarket, "",
                    "");
        }

        @Override
        public void onSubmit() {
            actionHandler.onSubmitButtonClick();
            submitOrder();
        }

        @Override
        public void onCancel() {
            // Reports the click, then closes the panel if a host is set.
            actionHandler.onCancelButtonClick();

            if (closeListener != null) {
                closeListener.closePanel();
            }

        }

        @Override
        public void onReset() {
            orderPresenter.reset();
        }

        @Override
        public void onEntrust() {
            orderPresenter.sendEntrust("1", "0",
                    UserInfo.getInstance().getUser().getMainCreditAccount(), stockCode,
                    "", "", "");
        }
    }

    /**
     * Reuses the not-logged setup, so the inputs stay disabled, but shows the account row and
     * re-enables the view-entrust link. Submit opens the list_stib page with from=margin through
     * quick trade.
     */
    protected class KcbPrivilegeState extends NotLoggedState {
        protected KcbPrivilegeState() {
            super();
        }

        @Override
        public void onEnter() {
            super.onEnter();
            tipsView.setText(ResourceUtils.getString(R.string.trade_thunder_tips_account_kcb_privilege_acquired));
            cancelButton.setText(ResourceUtils.getString(R.string.trade_thunder_bottom_btn_left_cancel));
            submitButton.setText(ResourceUtils.getString(R.string.trade_thunder_bottom_btn_right_open_privilege));
            titleNoAccountView.setVisibility(View.GONE);
            accountView.setVisibility(View.VISIBLE);
            accountPrefixView.setVisibility(View.VISIBLE);
            accountView.resumeView(UserInfo.getInstance().getUser());
            viewMyEntrustView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_23));
            viewMyEntrustView.setEnabled(true);
        }

        @Override
        public void onCancel() {
            EventLogger.log(activity, "fx.btn.rzrqnotregister.cancel");

            if (closeListener != null) {
                closeListener.closePanel();
            }
        }

        @Override
        public void onSubmit() {
            EventLogger.log(activity, "fx.btn.rzrqnotregister.register");

            Uri uri = Uri.parse("dfcft://quicktrade").buildUpon().appendQueryParameter("tradeflag", "webh5")
                    .appendQueryParameter("is_trade_shortcut", "1")
                    .appendQueryParameter("url", TradeConfigManager.getInstance().lookUpLinkUrl(
                                    "list_stib").concat("?from=margin"))
                    .build();
            if (CustomURL.canHandle(uri.toString())) {
                CustomURL.handle(uri.toString());
            }
        }

    }

    /**
     * Like KcbPrivilegeState but for opening margin trading. It leaves the view-entrust link
     * disabled and grey as set by NotLoggedState.
     */
    protected class RzrqPrivilegeState extends NotLoggedState {
        protected RzrqPrivilegeState() {
            super();
        }

        @Override
        public void onEnter() {
            super.onEnter();
            tipsView.setText(ResourceUtils.getString(R.string.trade_thunder_tips_account_rzrq_privilege_acquired));
            cancelButton.setText(ResourceUtils.getString(R.string.trade_thunder_bottom_btn_left_cancel));
            submitButton.setText(ResourceUtils.getString(R.string.trade_thunder_bottom_btn_right_open_privilege));
            titleNoAccountView.setVisibility(View.GONE);
            accountView.setVisibility(View.VISIBLE);
            accountPrefixView.setVisibility(View.VISIBLE);
            accountView.resumeView(UserInfo.getInstance().getUser());
        }

        @Override
        public void onCancel() {
            EventLogger.log(activity, "fx.btn.rzrqnotregister.cancel");

            if (closeListener != null) {
                closeListener.closePanel();
            }
        }

        @Override
        public void onSubmit() {
            EventLogger.log(activity, "fx.btn.rzrqnotregister.register");

            Uri uri = Uri.parse("dfcft://quicktrade").buildUpon().appendQueryParameter("tradeflag", "webh5")
                    .appendQueryParameter("is_trade_shortcut", "1")
                    .appendQueryParameter("url", "/MarginAccountNew/Index_App").build();
            if (CustomURL.canHandle(uri.toString())) {
                CustomURL.handle(uri.toString());
            }
        }

    }

    /**
     * Hides the info lines with INVISIBLE so the layout keeps its size, clears both inputs, greys
     * the controls and disables them. Cancel then opens account opening and submit opens login.
     */
    protected class NotLoggedState implements CreditThunderBuySellBaseFragment.StateCallback {

        @Override
        public void onEnter() {
            accountPrefixView.setText(TradeRule.getStockTypeWithStockMarket(stockCodeWithMarket));

            purchasePowerView.setVisibility(View.INVISIBLE);
            usedMoneyView.setVisibility(View.INVISIBLE);
            availableAmountView.setVisibility(View.INVISIBLE);
            otherInfoView.setVisibility(View.INVISIBLE);

            titleNoAccountView.setVisibility(View.VISIBLE);
            accountPrefixView.setVisibility(View.GONE);
            accountView.setVisibility(View.GONE);
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(ResourceUtils.getString(R.string.trade_thunder_tips_no_account));

            cancelButton.setText(ResourceUtils.getString(R.string.trade_thunder_bottom_btn_left_open_account));
            submitButton.setBackgroundResource(
                    SkinManager.getInstance().getId(R.drawable.shape_trade_thunder_sell_buy_no_account_btn));
            submitButton.setText(ResourceUtils.getString(R.string.trade_thunder_bottom_btn_right_login));

            viewMyEntrustView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
            priceMinusButton.setImageResource(R.drawable.trade_minus_disable);
            pricePlusButton.setImageResource(R.drawable.trade_add_disable);
            amountMinusButton.setImageResource(R.drawable.trade_minus_disable);
            amountPlusButton.setImageResource(R.drawable.trade_add_disable);

            priceEdit.setText("");
            amountEdit.setText("");

            payAllButton.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
            payQuarterButton.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
            payThirdButton.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
            payHalfButton.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));

            setTradeControlsEnabled(false);
        }

        @Override
        public void onRefresh() {
        }

        @Override
        public void onSubmit() {
            EventLogger.log(activity, "fx.btn.rzrqnotlogged.login");

            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromTradeAccount", true);
            new TradeLauncher().start(activity, false, null, bundle);
        }

        @Override
        public void onCancel() {
            EventLogger.log(activity, "fx.btn.rzrqnotlogged.kaihu");

            String entryUrl = com.elveza.home.config.MenuConfigManager.getInstance().fetchListMenuEntryUrl();

            if (TextUtils.isEmpty(entryUrl)) {
                String url = "dfcft://kaihu?url=http%3A%2F%2Fpromo.example%2F11071";
                TradeUtils.openUrl(url);
            } else {
                TradeUtils.openUrl(entryUrl);
            }
        }

        @Override
        public void onReset() {
        }

        @Override
        public void onEntrust() {
        }
    }

    /**
     * Logging hooks for every user action on the panel. getSwitchUserEvent supplies the
     * switch-user event for every state except RzrqPrivilegeState.
     */
    interface ThunderActionCallback {
        String getSwitchUserEvent();

        void onCloseClick();

        void onViewEntrustClick();

        void onPricePlusClick();

        void onPriceMinusClick();

        void onPriceFocused();

        void onAmountPlusClick();

        void onAmountMinusClick();

        void onAmountFocused();

        void onPayAllClick();

        void onPayHalfClick();

        void onPayThirdClick();

        void onPayQuarterClick();

        void onCancelButtonClick();

        void onSubmitButtonClick();
    }
}
