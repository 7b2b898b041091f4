/*
 * Runs a quick buy or sell order panel for one Hong Kong stock: it reads the stock, quote and
 * GGT_FLAG arguments, builds price and amount inputs that share a custom keyboard, and switches
 * the panel between a no-account layout, a missing-privilege layout and a normal trading layout.
 * Key presses, buttons and text changes go to tradePresenter and orderPresenter, which the
 * subclass creates in initPresenters. Their results come back through the CommonView and
 * HkTradeView callbacks. Callbacks routed through sendUiMessage take effect on the main looper in
 * uiHandler. The account state is worked out again on each resume, on account changes and when a
 * stock holder query answers, and each time this clears the amount field.
 */
package com.elveza.android.trade.fragment.ggt;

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
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.stock.StockBackHandler;
import com.elveza.android.base.stock.StockEventListener;
import com.elveza.android.common.presenter.StockGroupPresenter;
import com.elveza.android.common.presenter.StockSearchPresenter;
import com.elveza.android.common.view.CommonView;
import com.elveza.android.common.view.HkTradeView;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.AccountListAdapter;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.ui.TradeLogoutDialogFragment;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.GgtTradeSettings;
import com.elveza.android.trade.util.TextHolder;
import com.elveza.android.trade.util.TradeAction;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.EntrustTypeDialog2;
import com.elveza.android.trade.widget.TouchChangeAlphaButton;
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
import com.elveza.keyboard.base.TradeKeyboardView;
import com.elveza.service.hk.trade.bean.BuySellEntrust;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.service.trade.req.StockHolderRequest;
import com.elveza.service.trade.response.StockHolderMessage;

import skin.lib.SkinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 港股通极速买入卖出
 */
public abstract class GGTTradeThunderSellBuyBaseFragment extends TradeBaseFragment implements View.OnClickListener,
        StockEventListener, CommonView, HkTradeView, EditTextWithDel.KeyboardStateCallback,
        KeyboardManager.KeyboardStateListener {

    protected View rootView;
    /**
     * Price input. When its text changes while it is not focused, refreshAccountData runs at once;
     * typed changes wait for focus loss. Its trimmed text is the price that submitOrder sends.
     */
    protected EditTextWithDel priceEdit;
    /**
     * Amount input. Each change is also passed to tradePresenter.filterStocks, and
     * updateButtonsEnabled empties it every time the account state is refreshed.
     */
    protected EditTextWithDel amountEdit;
    protected ImageButton priceMinusButton;// 减号
    protected ImageButton pricePlusButton;// 加号
    protected ImageButton amountMinusButton;// 减号
    protected ImageButton amountPlusButton;// 加号
    /**
     * The four fraction buttons call tradePresenter.setMarket with 1 for all, 2 for half, 3 for a
     * third and 4 for a quarter. The keyboard keys -9 to -12 send the same codes.
     */
    protected Button payAllButton;// 全部
    protected Button payHalfButton;// 1/2
    protected Button payThirdButton;// 1/3
    protected Button payQuarterButton;// 1/4
    /**
     * What this button does depends on accountState: in NoAccount it opens the trade login, in the
     * three privilege states it opens the privilege page, and in Normal it submits the order.
     */
    protected TouchChangeAlphaButton entrustButton;
    protected TextView orderAttrText;
    protected ImageView orderAttrIcon;
    /**
     * Only read here, in onDestroy, which dismisses it if it is still showing.
     */
    protected AlertDialog alertDialog;

    protected String stockCode;
    protected String stockName;
    protected String stockMarket;
    /**
     * Set by resolveAccountState to "HG" or "S", from ggtFlag, the cached privileges and, when
     * both privileges exist, the cached market choice. It is still null until one of those
     * branches sets it.
     */
    protected String tradeMarket;

    protected TradePopupAccountViewV3 accountView;
    /**
     * Both presenters must be created by initPresenters during onCreate, because the view
     * listeners and key handlers call them without null checks.
     */
    protected StockSearchPresenter tradePresenter;
    protected StockGroupPresenter orderPresenter;

    /**
     * Current entrust type. It changes only through the entrust type dialog, and picking a
     * different entry also updates orderAttrText.
     */
    protected HkTradeDict entrustType;

    /**
     * Map view ids to tracking event names: firstLabels for clicks and secondLabels for focus
     * gains. The subclass fills both, and an id with no entry gives an empty event name.
     */
    protected Map<Integer, String> firstLabels;
    protected Map<Integer, String> secondLabels;

    private TextView stockCodeView;// 股票代码
    private TextView stockNameView;// 股票名称

    private Button closeButton;// 关闭
    private TextView myTradeView;// 今日成交
    private LinearLayout keyboardContainer;// 键盘绑定layout
    private TextView availableAmountView;// 可买数量
    private TextView availableAssetsView;// 可用资产
    private TextView totalView;// 交易额
    private Button cancelButton;// 取消
    private TextView tipsView;
    private LinearLayout assetsLayout;
    private LinearLayout accountLayout;
    private TextView noAccountTitleView;
    private TextView accountPrefixView;
    private RelativeLayout tradeTypeLayout;

    /**
     * Starts as Normal and is first replaced when onCreateView calls refreshViewsForState, so any
     * code that runs earlier sees Normal.
     */
    protected AccountState accountState = AccountState.Normal;

    /**
     * Number of digits after the dot in the last parsed price. It is passed to the price plus and
     * minus calls and stays 0 if no price has matched in calculateDecimal.
     */
    private int decimalDigits;// 小数点位数限制
    private String latestPrice;// 当前价格
    private String[] buyFivePrices;// 买五
    private String[] sellFivePrices;// 卖五
    private String limitUpPrice;// 涨停
    private String limitDownPrice;// 跌停
    /**
     * Text for tipsView in the three privilege states, set by resolveAccountState together with
     * the matching state.
     */
    private String privilegeTips;
    /**
     * Read from the GGT_FLAG argument and 0 when the argument is absent. resolveAccountState
     * treats 1 as the HG market, 2 as the S market, 3 as either one, and 0 as a reason to release
     * the page.
     */
    private int ggtFlag; // 判断跳入下单页面时的标识
    private String defaultText = "";
    /**
     * Price put into priceEdit when the panel turns Normal and the field is empty. It is chosen by
     * getInitialPrice, and TradeRule.PRICE_UNKNOWN is never put in the field.
     */
    private String initialPrice;
    /**
     * Set through setPageCallback. Close, cancel, back press and some account changes release the
     * page through its onRelease; when it is null, close and cancel only send tracking.
     */
    private StockBackHandler.PageCallback pageCallback;
    private TradeLogoutDialogFragment logoutDialog;
    /**
     * Cached results of the TradeRule privilege checks. resolveAccountState reads only these
     * fields, so they must be refreshed before it runs, as onCreateView, completed and
     * refreshAccountState do.
     */
    private boolean hgtAuthenticated = false;
    private boolean sgtAuthenticated = false;
    /**
     * Set when the privilege page is launched. The next refreshAccountState clears it and sends a
     * stock holder request instead of reading the cached rules.
     */
    private boolean openingPrivilege = false;

    /**
     * 刷新UI
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        // Applies numbered messages from sendUiMessage on the main looper. 1 is the max amount, 2
        // an entrust result, 3 an entrust failure, 4 a session timeout, 5 available assets, 6
        // clears assets, 7 clears assets and amount, 8 shows progress and 9 hides it.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 最大可买
                    try {
                        // An empty or null value clears the max amount label. The cast and
                        // formatting sit inside the try, so a value that is not a String leaves
                        // the label unchanged.
                        if (msg.obj == null || "".equals(msg.obj)) {
                            availableAmountView.setText("");
                        } else {
                            availableAmountView.setText(formatMaxAvailable((String) msg.obj));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The subclass hook gets the raw value, or null, only while the user has not
                    // entered an amount.
                    if (TextUtils.isEmpty(amountEdit.getRealText().toString().trim())) {
                        // 计算金额
                        onMaxAmountLoaded(msg.obj != null ? (String) msg.obj : null);
                    }
                    break;
                case 2:
                    // 买入委托结果
                    if (msg.obj != null && !"".equals(msg.obj)) {
                        showEntrustResultDialog((String) msg.obj);
                    }
                    break;
                case 3:
                    // 委托失败提示
                    if (msg.obj != null && !"".equals(msg.obj)) {
                        showMessageDialog((String) msg.obj, null);
                    }
                    break;
                case 4:
                    showTimeoutDialog();
                    break;
                case 5:
                    // 可用资产
                    if (msg.obj != null)
                        availableAssetsView.setText(StringResUtil.getFormattedString(
                                R.string.trade_thunder_ggt_sell_buy_available_assets_fromat, msg.obj));
                    break;
                case 6:
                    // 可用资产
                    availableAssetsView.setText("");
                    break;
                case 7:
                    // 清空
                    availableAmountView.setText("");
                    availableAssetsView.setText("");
                    break;
                case 8:
                    // 买入下单：开始
                    showProgressDialog(R.string.tips_entrust_loading, true);
                    break;
                case 9:
                    // 买入下单：结束
                    hideProgressDialog();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * 自定义键盘回调
     */
    private Handler keyboardHandler = new Handler(Looper.getMainLooper()) {
        // Receives the left-key codes from the custom keyboard of both inputs, which were wired
        // with setLeftKeyHandler in onCreateView.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Plus key: it acts on whichever input has focus, with the same presenter calls as
                // the plus buttons. Price uses onQueryStock with decimalDigits and amount uses
                // showSuggestions.
                case -22:
                    // 加
                    if (priceEdit.hasFocus()) {// 价格
                        tradePresenter.onQueryStock(priceEdit.getRealText().toString().trim(), decimalDigits);
                    }
                    if (amountEdit.hasFocus()) {// 数量
                        tradePresenter.showSuggestions(amountEdit.getRealText().toString().trim());
                    }
                    break;
                // Minus key: price uses onSelectStock with decimalDigits and amount uses
                // onKeywordChanged, matching the minus buttons.
                case -23:
                    // 减
                    if (priceEdit.hasFocus()) {// 价格
                        tradePresenter.onSelectStock(priceEdit.getRealText().toString().trim(), decimalDigits);
                    }
                    if (amountEdit.hasFocus()) {// 数量
                        tradePresenter.onKeywordChanged(amountEdit.getRealText().toString().trim());
                    }
                    break;
                // Both trade keys fall through to one path: submit, then hide the keyboard, then
                // close any tip popups.
                case -27:
                    // 买卖买入
                case -28:
                    // 买卖卖出
                    submitOrder();
                    KeyboardManager.getInstance().hideKeyboard();
                    hideTipsPopups();
                    break;
                case -3:
                    hideTipsPopups();
                    KeyboardManager.getInstance().hideKeyboard();
                    break;
                // Codes -9 to -12 map to setMarket 1 to 4, the same as the all, 1/2, 1/3 and 1/4
                // buttons.
                case -9:
                    tradePresenter.setMarket(1);
                    break;
                case -10:
                    tradePresenter.setMarket(2);
                    break;
                case -11:
                    tradePresenter.setMarket(3);
                    break;
                case -12:
                    tradePresenter.setMarket(4);
                    break;
                case -8:
                    KeyboardManager.getInstance().hideKeyboard();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Null-checked because back press can arrive before onCreateView has found the inputs.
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
     * Registered in onResume and unregistered in onPause, so the logout broadcast is handled only
     * while the page is resumed.
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onSessionTimeout();
        }
    };

    /**
     * A business timeout from a request takes the same path as the logout broadcast.
     */
    @Override
    public void businessTimeout(int messageId, TradeResponseParser parser) {
        onSessionTimeout();
    }

    /**
     * The order matters: parseArguments fills initialPrice and decimalDigits first, and the
     * presenters exist before initData runs. No views exist yet at this point.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TradeLog.logDebug(TAG, "onCreate " + this);
        // 判断传入参数
        parseArguments();
        // 清空输入
        clearInput();
        // 初始化presenter
        initPresenters();
        // 继承者的数据初始化
        initData();
    }

    /**
     * Without arguments every stock field stays null, decimalDigits stays 0 and ggtFlag stays 0.
     */
    private void parseArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            stockCode = bundle.getString("stock_code");
            stockName = bundle.getString("stock_name");
            stockMarket = bundle.getString("stock_market");

            latestPrice = bundle.getString("KEY_STOCK_LATEST_PRICE");
            buyFivePrices = bundle.getStringArray("BUY_5_PRICE");
            sellFivePrices = bundle.getStringArray("SELL_5_PRICE");
            // getInitialPrice is called during onCreate, before the subclass's initData. An
            // override can use the passed quote arrays but must not depend on state that initData
            // sets. The decimal count follows the chosen price, not always the latest one.
            initialPrice = getInitialPrice(latestPrice, buyFivePrices, sellFivePrices);
            calculateDecimal(initialPrice);

            limitUpPrice = bundle.getString("KEY_STOCK_LIMIT_UP_PRICE");
            limitDownPrice = bundle.getString("KEY_STOCK_LIMIT_DOWN_PRICE");
            ggtFlag = bundle.getInt("GGT_FLAG");
            TradeLog.logDebug(TAG, "parseIntent:" + stockCode + ">>>" + stockName + ">>>" + stockMarket + ">>>"
                    + initialPrice + ">>>" + limitUpPrice + ">>>" + limitDownPrice + ">>>");
        }
    }

    /**
     * 计算小数点位数
     */
    private void calculateDecimal(String lastPrice) {
        // Counts the digits after the dot. "12.345" has its dot at index 2 and length 6, giving 6
        // - 2 - 1 = 3; "12" and "12." give 0; ".5" gives 1. Text that fails the pattern, such as
        // "1.2.3" or "-1", leaves decimalDigits unchanged.
        if (!TextUtils.isEmpty(lastPrice)) {
            Pattern pattern = Pattern.compile("[0-9]*(\\.?)[0-9]*");
            Matcher matcher = pattern.matcher(lastPrice);
            if (matcher.matches()) {
                decimalDigits = lastPrice.lastIndexOf('.') < 0 ? 0 : lastPrice.length() - lastPrice.lastIndexOf('.') - 1;
                TradeLog.logDebug(TAG, "caculateDecimal mDec=" + decimalDigits);
            }
        }
    }

    /**
     * Returns "" for an id without an entry. firstLabels must be set by the subclass before
     * any click arrives.
     */
    protected String getClickEventName(int v) {
        if (firstLabels.containsKey(v)) {
            return firstLabels.get(v);
        } else {
            return "";
        }
    }

    /**
     * Same lookup as getClickEventName but in secondLabels; it is used when either input gains
     * focus.
     */
    protected String getFocusEventName(int v) {
        if (secondLabels.containsKey(v)) {
            return secondLabels.get(v);
        } else {
            return "";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code passed to startFrameForResult in showTimeoutDialog. A result of
        // RESULT_CANCELED logs out all functions and deletes the stored trade user.
        if (requestCode == 100 && resultCode == Activity.RESULT_CANCELED) {
            UserInfo.getInstance().loginOutAllFunc();
            TradeLocalManager.delTradeUserInfo(AppContextHolder.getContext());
        }
    }

    @Override
    public void onAttach(Activity mActivity) {
        super.onAttach(mActivity);
        TradeLog.logDebug(TAG, "onAttach");
        this.mActivity = mActivity;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {

        TradeLog.logDebug(TAG, "onCreateView");
        // The panel is inflated without a parent, and the stock code and name from the arguments
        // are shown as given.
        rootView = inflater.inflate(R.layout.fragment_ggt_thunder_sell_buy, null);

        closeButton = (Button) rootView.findViewById(R.id.close);

        stockCodeView = (TextView) rootView.findViewById(R.id.stock_code);
        stockCodeView.setText(stockCode);

        stockNameView = (TextView) rootView.findViewById(R.id.stock_name);
        stockNameView.setText(stockName);

        accountView = (TradePopupAccountViewV3) rootView.findViewById(R.id.account);
        // Loading events from the account popup map to the progress dialog. An account change goes
        // through notifyAccountStateChanged, which releases the page or works out the state again.
        accountView.setAccountListener(new TradePopupAccountViewV3.AccountStateListener() {
            @Override
            public void hideLoading() {
                hideProgressDialog();
            }

            @Override
            public void showLoading(int s) {
                showProgressDialog(s);
            }

            @Override
            public void onAccountChanged() {
                notifyAccountStateChanged();
            }
        });
        accountView.setmDataSourceListener(new AccountListAdapter.UserProvider() {
            @Override
            public ArrayList<? extends User> getUsers() {
                return UserInfo.getInstance().fetchCacheDataForPopWin();
            }
        });
        accountView.setAvaterImageVisible(false);
        accountView.changeImageArrowLayout();
        // The popup's logout-all entry is relabelled as cancel and only dismisses the popup.
        accountView.setLoginOutAllView(StringResUtil.getString(R.string.cancel), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                accountView.dismiss();
            }
        });
        accountView.setHideDeleteView(true);

        myTradeView = (TextView) rootView.findViewById(R.id.view_my_trade);
        keyboardContainer = (LinearLayout) rootView.findViewById(R.id.keyboard_container);

        priceEdit = (EditTextWithDel) rootView.findViewById(R.id.buy_sell_price);
        // Both inputs share keyboardContainer, so one keyboard view serves price and amount.
        priceEdit.setupKeyboardViewContainer(keyboardContainer);
        priceEdit.setTag(R.id.tag_kd_nocover_view, (View) rootView.getParent());
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An unfocused change means the text was set in code, for example by a presenter
                // or onEventMessage, so account data is refreshed at once; focused typing waits
                // for the focus loss below.
                if (!priceEdit.isFocused() && accountState == AccountState.Normal)
                    refreshAccountData(false);
                updateTotalAmount();
                // Every price change recomputes the total and the keyboard's enabled key.
                updateKeyboardKeys(priceEdit);
            }
        });
        priceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && accountState == AccountState.Normal)
                    refreshAccountData(false);
                if (hasFocus) {
                    Tracking.newEvent(getFocusEventName(v.getId()), null).send();
                }
            }
        });
        priceEdit.setLeftKeyHandler(keyboardHandler);

        amountEdit = (EditTextWithDel) rootView.findViewById(R.id.buy_sell_amount);
        amountEdit.setupKeyboardViewContainer(keyboardContainer);
        amountEdit.setLeftKeyHandler(keyboardHandler);
        amountEdit.setTag(R.id.tag_kd_nocover_view, (View) rootView.getParent());
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateTotalAmount();
                updateKeyboardKeys(amountEdit);
                // Unlike price, amount changes never call refreshAccountData; they update the
                // total and keys and pass the text to filterStocks.
                tradePresenter.filterStocks(editable.toString());
            }
        });
        amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Tracking.newEvent(getFocusEventName(v.getId()), null).send();
                }
            }
        });
        availableAmountView = (TextView) rootView.findViewById(R.id.available_amount);
        priceMinusButton = (ImageButton) rootView.findViewById(R.id.button_price_minus);
        pricePlusButton = (ImageButton) rootView.findViewById(R.id.button_price_plus);
        amountMinusButton = (ImageButton) rootView.findViewById(R.id.button_amount_minus);
        amountPlusButton = (ImageButton) rootView.findViewById(R.id.button_amount_plus);
        payAllButton = (Button) rootView.findViewById(R.id.button_entrust_pay_all);
        payHalfButton = (Button) rootView.findViewById(R.id.button_entrust_pay_1_2);
        payThirdButton = (Button) rootView.findViewById(R.id.button_entrust_pay_1_3);
        payQuarterButton = (Button) rootView.findViewById(R.id.button_entrust_pay_1_4);
        availableAssetsView = (TextView) rootView.findViewById(R.id.available_assets);
        totalView = (TextView) rootView.findViewById(R.id.buy_sell_total);
        cancelButton = (Button) rootView.findViewById(R.id.button_entrust_cancel);
        entrustButton = (TouchChangeAlphaButton) rootView.findViewById(R.id.button_entrust_buy);
        entrustButton.setTouchedAlpha(0.5f);

        // Registers this fragment for onKeyboardViewShown and for onKeyboardStateChanged.
        priceEdit.setKeyBoardStateCallback(this);
        amountEdit.setKeyBoardStateCallback(this);

        priceEdit.setmOnKeyboardStateListener(this);
        amountEdit.setmOnKeyboardStateListener(this);

        myTradeView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        payAllButton.setOnClickListener(this);
        payHalfButton.setOnClickListener(this);
        payThirdButton.setOnClickListener(this);
        payQuarterButton.setOnClickListener(this);
        priceMinusButton.setOnClickListener(this);
        pricePlusButton.setOnClickListener(this);
        amountMinusButton.setOnClickListener(this);
        amountPlusButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        entrustButton.setOnClickListener(this);

        assetsLayout = (LinearLayout) rootView.findViewById(R.id.layout_assets);// 可用资产+可用最大数量
        tipsView = (TextView) rootView.findViewById(R.id.tv_tips);// 提示信息

        accountLayout = (LinearLayout) rootView.findViewById(R.id.layout_account);
        noAccountTitleView = (TextView) rootView.findViewById(R.id.title_no_account);
        accountPrefixView = (TextView) rootView.findViewById(R.id.account_prefix);

        tradeTypeLayout = (RelativeLayout) rootView.findViewById(R.id.trade_type_layout);// 委托类型
        // Clicks on the entrust type row are tracked and then passed to tradePresenter.showStock
        // with null.
        tradeTypeLayout.setOnClickListener(this);
        orderAttrText = (TextView) rootView.findViewById(R.id.order_attr_text_view);
        orderAttrIcon = (ImageView) rootView.findViewById(R.id.order_attr_icon);

        // 初始化委托类型
        finishLoading();

        // The privilege flags are read before refreshViewsForState because resolveAccountState
        // uses only these cached values.
        hgtAuthenticated = TradeRule.isHgtAuthenticated();
        sgtAuthenticated = TradeRule.isSgtAuthenticated();
        refreshViewsForState();

        return rootView;
    }

    /**
     * Each resume registers the logout receiver and works out the account state again, which in
     * the normal state also clears the amount field.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerLoginOutReceiver();
        notifyAccountStateChanged();
    }

    private void registerLoginOutReceiver() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(TradeAction.ACTION_OPEN_TRADE_LOGIN_OUT_FRAGMENT);
        LocalBroadcastUtil.registerReceiver(mActivity, logoutReceiver, iFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastUtil.unregisterReceiver(mActivity, logoutReceiver);
    }

    @Override
    public void onDestroy() {
        // Dismisses the account popup and any open dialog and hides the keyboard through the
        // presenter, each guarded because onCreateView may not have run.
        super.onDestroy();
        if (accountView != null) {
            accountView.dismiss();
            accountView.onDestroy();
        }
        if (tradePresenter != null) {
            tradePresenter.hideKeyboard();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        TradeLog.logDebug(TAG, "onDestroy " + this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        TradeLog.logDebug(TAG, "onDetach " + this);
    }

    /**
     * 交易额计算
     */
    private void updateTotalAmount() {
        // Leaves the total untouched while either input is missing or has no real text.
        if (amountEdit == null || amountEdit.getRealText() == null) {
            return;
        }
        if (priceEdit == null || priceEdit.getRealText() == null) {
            return;
        }
        if (TextUtils.isEmpty(priceEdit.getRealText()) || TextUtils.isEmpty(amountEdit.getRealText())) {
            totalView.setText("");
        } else {
            String amoutText = amountEdit.getRealText().toString();
            String priceText = priceEdit.getRealText().toString();
            try {
                // For amount 200 and price 3.5, the product 700 is rounded to scale 2 before
                // formatTotal wraps it. Input that DecimalMath rejects is ignored, and totalView
                // keeps its previous text.
                String totalText =
                        DecimalMath.roundScale(DecimalMath.multiply3(amoutText, priceText), 2);
                totalView.setText(formatTotal(totalText));
            } catch (Exception e) {
                // 输入不是合法数字时不显示交易额
            }
        }
    }

    @Override
    protected void completed(Processor processor) {
        super.completed(processor);
        if (processor instanceof TradeResponseParser) {
            TradeResponseParser parser = (TradeResponseParser) processor;
            int msgId = parser.getHeader().getmMsgId();
            // Message id 2018 is the stock holder reply to the request sent from
            // refreshAccountState. Only a successful reply updates the holders and the cached
            // privilege flags.
            if (msgId == 2018) {
                StockHolderMessage holderMessage = new StockHolderMessage(parser);
                if (holderMessage.isSuccess()) {
                    UserInfo.getInstance().updateStockHolder(holderMessage.getStockHolders());
                    hgtAuthenticated = TradeRule.isHgtAuthenticated();
                    sgtAuthenticated = TradeRule.isSgtAuthenticated();
                    // The view refresh is posted to the UI thread. In the normal state it also
                    // refreshes account data and selects the group for stockCode, like
                    // refreshAccountState does.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshViewsForState();
                            if (accountState == AccountState.Normal) {
                                refreshAccountData(false);
                                orderPresenter.selectGroup(stockCode);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 收到超时消息
     */
    private void onSessionTimeout() {
        // Marks the current function as timed out and shows the dialog through message 4, so
        // callers on any thread end up on the main looper.
        UserInfo.getInstance().loginTimeoutCurrrentFunc();
        sendUiMessage(4, "");
    }

    /**
     * 超时提示
     */
    public void showTimeoutDialog() {
        try {
            // Any earlier timeout dialog is dismissed first, so repeated timeouts leave at most
            // one dialog open.
            if (logoutDialog != null) {
                logoutDialog.dismiss();
            }
            logoutDialog = TradeLogoutDialogFragment.newInstance("1", "", "会话已超时，请重新登录!",
                    new TradeLogoutDialogFragment.LogoutCallback() {
                        @Override
                        public void onLogout() {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("istimeout", true);
                            bundle.putString("login_funcid", UserInfo.getInstance().getUser().getUserId());
                            TradeFrameEntry accountEntry = new TradeFrameEntry();
                            // Request code 100 is the one onActivityResult checks to log out
                            // everything when the login is cancelled.
                            accountEntry.enterForResult(GGTTradeThunderSellBuyBaseFragment.this, 100, false, null, bundle);
                        }
                    });
            // Failures while showing, such as an invalid fragment state, are swallowed and no
            // dialog appears.
            logoutDialog.show(getChildFragmentManager(), null);
        } catch (Exception e) {
            // 页面状态异常时不弹框
        }
    }

    /**
     * 发消息
     *
     * @param msg 消息号
     * @param obj 数据
     */
    protected void sendUiMessage(int msg, Object obj) {
        // Can be called from any thread. Messages are handled on the main looper in the order they
        // were sent, which showOrder and showQuantity rely on so progress hides before their
        // dialog.
        Message message = new Message();
        message.what = msg;
        message.obj = obj;
        uiHandler.sendMessage(message);
    }

    private void submitOrder() {
        // Sends the trimmed price and amount with no checks here. Validation, if any, is left to
        // orderPresenter.submitGroupOrder.
        String strPrice = priceEdit.getRealText().toString().trim();
        String strCount = amountEdit.getRealText().toString().trim();
        orderPresenter.submitGroupOrder(stockCode, strPrice, strCount, null, "");
    }

    private void openGgtPrivilege() {
        // The flag is set before the URI is tried, and the privilege page opens only when
        // CustomURL reports it can handle the URI.
        openingPrivilege = true;
        Uri.Builder builder = Uri.parse("dfcft://quicktrade").buildUpon();
        builder.appendQueryParameter("tradeflag", "webh5");
        builder.appendQueryParameter("is_trade_shortcut", "1");
        builder.appendQueryParameter("url", "/GGT/Step1_App");
        Uri uri = builder.build();
        if (CustomURL.canHandle(uri.toString())) {
            CustomURL.handle(uri.toString());
        }
    }

    private void refreshAccountState() {
        // Normally re-reads the privilege rules and refreshes the views. Right after the privilege
        // page, it instead asks the server again, and completed finishes the refresh when the
        // reply arrives.
        if (!openingPrivilege) {
            hgtAuthenticated = TradeRule.isHgtAuthenticated();
            sgtAuthenticated = TradeRule.isSgtAuthenticated();
            refreshViewsForState();
            if (accountState == AccountState.Normal) {
                refreshAccountData(false);
                orderPresenter.selectGroup(stockCode);
            }
        } else {
            // 从开通权限页面返回，重新查询股东账户
            openingPrivilege = false;
            StockHolderRequest holderRequest = new StockHolderRequest();
            TradeRequest request = holderRequest.build();
            sendRequest(new TradeRequestTask(request, 0, null));
        }
    }

    @Override
    public void onClick(View v) {
        // The entrust button acts by state. It logs in for NoAccount, opens the privilege page for
        // any of the three privilege states, and submits in Normal with the label tracked from
        // firstLabels.
        if (v.getId() == R.id.button_entrust_buy) {
            switch (accountState) {
                case NoAccount:
                    Tracking.newEvent("fx.btn.ggtnotlogged.login", null).send();
                    openTradeLogin();
                    break;
                case NoGgtPrivilege:
                case NoHgtPrivilege:
                case NoSgtPrivilege:
                    Tracking.newEvent("fx.btn.ggtnotregister.register", null).send();
                    openGgtPrivilege();
                    break;
                default:
                    Tracking.newEvent(getClickEventName(v.getId()), null).send();
                    submitOrder();
                    break;
            }
            // After any of these actions, the button ignores further clicks for 1000 ms.
            ViewClickUtil.disableClickTemporarily(v, 1000);
        } else if (v.getId() == R.id.close) {
            // Close sends a tracking event that depends on the state and then releases the page if
            // a callback is set.
            switch (accountState) {
                case NoAccount:
                    Tracking.newEvent("fx.btn.ggtnotlogged.close", null).send();
                    break;
                case NoGgtPrivilege:
                case NoHgtPrivilege:
                case NoSgtPrivilege:
                    Tracking.newEvent("fx.btn.ggtnotregister.close", null).send();
                    break;
                default:
                    Tracking.newEvent(getClickEventName(v.getId()), null).send();
                    break;
            }

            if (pageCallback != null) {
                pageCallback.onRelease();
            }
        } else if (v.getId() == R.id.button_entrust_cancel) {
            // In NoAccount the left button opens account opening, using the URL from
            // TradeConfigManager and a built-in URL when none is configured. In every other state
            // it releases the page.
            switch (accountState) {
                case NoAccount:
                    Tracking.newEvent("fx.btn.ggtnotlogged.kaihu", null).send();
                    // 开户
                    String url = TradeConfigManager.getInstance().fetchListMenuEntryUrl();
                    if (TextUtils.isEmpty(url)) {
                        TradeUtils.openCustomUrl("dfcft://kaihu?url=http%3A%2F%2Fstats.example%2F11071");
                    } else {
                        TradeUtils.openCustomUrl(url);
                    }
                    break;
                case NoGgtPrivilege:
                case NoHgtPrivilege:
                case NoSgtPrivilege:
                    Tracking.newEvent("fx.btn.ggtnotregister.cancel", null).send();
                    if (pageCallback != null) {
                        pageCallback.onRelease();
                    }
                    break;
                default:
                    Tracking.newEvent(getClickEventName(v.getId()), null).send();
                    if (pageCallback != null) {
                        pageCallback.onRelease();
                    }
                    break;
            }
        } else if (v.getId() == R.id.view_my_trade) {
            Tracking.newEvent(getClickEventName(v.getId()), null).send();
            openMyTradeList();
        } else if (v.getId() == R.id.button_entrust_pay_all) {
            // The fraction buttons only set the market code on tradePresenter; they do not change
            // the inputs here.
            Tracking.newEvent(getClickEventName(v.getId()), null).send();
            tradePresenter.setMarket(1);
        } else if (v.getId() == R.id.button_entrust_pay_1_2) {
            Tracking.newEvent(getClickEventName(v.getId()), null).send();
            tradePresenter.setMarket(2);
        } else if (v.getId() == R.id.button_entrust_pay_1_3) {
            Tracking.newEvent(getClickEventName(v.getId()), null).send();
            tradePresenter.setMarket(3);
        } else if (v.getId() == R.id.button_entrust_pay_1_4) {
            Tracking.newEvent(getClickEventName(v.getId()), null).send();
            tradePresenter.setMarket(4);
        } else if (v.getId() == R.id.button_price_minus) {
            // The price and amount step buttons use the same presenter calls as the keyboard's
            // plus and minus keys, with the current trimmed text.
            Tracking.newEvent(getClickEventName(v.getId()), null).send();
            tradePresenter.onSelectStock(priceEdit.getRealText().toString().trim(), decimalDigits);
        } else if (v.getId() == R.id.button_price_plus) {
            Tracking.newEvent(getClickEventName(v.getId()), null).send();
            tradePresenter.onQueryStock(priceEdit.getRealText().toString().trim(), decimalDigits);
        } else if (v.getId() == R.id.button_amount_minus) {
            Tracking.newEvent(getClickEventName(v.getId()), null).send();
            tradePresenter.onKeywordChanged(amountEdit.getRealText().toString().trim());
        } else if (v.getId() == R.id.button_amount_plus) {
            Tracking.newEvent(getClickEventName(v.getId()), null).send();
            tradePresenter.showSuggestions(amountEdit.getRealText().toString().trim());
        } else if (v.getId() == R.id.trade_type_layout) {
            Tracking.newEvent(getClickEventName(v.getId()), null).send();
            tradePresenter.showStock(null);
            // The entrust type row ignores further clicks for 1000 ms, like the entrust button.
            ViewClickUtil.disableClickTemporarily(v, 1000);
        }
    }


    @Override
    public void showErrorCode(int msg) {
        // Shows the string resource as a dialog through TradeUtils.
        TradeUtils.showDialogRes(mActivity, msg);
    }

    /**
     * Left button opens the order list. Right button clears the amount, refreshes account data and
     * selects the group for stockCode again, ready for another order.
     */
    private void showEntrustResultDialog(String wtbh) {
        AlertDialog dialog = DialogUtils.createMessageDialogTwo(mActivity, "",
                StringResUtil.getFormattedString(R.string.
                        trade_thunder_sell_buy_result_content_fromat, wtbh),
                StringResUtil.getString(R.string.trade_thunder_sell_buy_result_left_btn),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tracking.newEvent("fx.btn.jiaoyi.jrwdcc", null).send();
                        dialog.dismiss();
                        openOrderList();
                    }
                }, StringResUtil.getString(R.string.trade_thunder_sell_buy_result_right_btn),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tracking.newEvent("fx.btn.jiaoyi.jrquxiao", null).send();
                        dialog.dismiss();
                        amountEdit.setText("");
                        refreshAccountData(false);
                        orderPresenter.selectGroup(stockCode);
                    }
                });
        // Shown through DialogUtils.showDialogSafely, unlike showMessageDialog, which calls show
        // directly.
        DialogUtils.showDialogSafely(mActivity, dialog);
    }

    private void openOrderList() {
        // Same quicktrade URI as openMyTradeList; nothing happens if CustomURL cannot handle it.
        String canOpen = "dfcft://quicktrade?tradeflag=ggt&tab_position=3";
        boolean open = CustomURL.canHandle(canOpen);
        if (open) {
            CustomURL.handle(canOpen);
        }
    }


    private void openMyTradeList() {
        // 跳转港股通
        String canOpen = "dfcft://quicktrade?tradeflag=ggt&tab_position=3";
        boolean open = CustomURL.canHandle(canOpen);
        if (open) {
            CustomURL.handle(canOpen);
        }
    }

    @Override
    public void onEventMessage(String message) {
        try {
            // A price pushed from a stock event replaces the field text, puts the cursor at the
            // end and sets decimalDigits from that price. Errors are only printed.
            priceEdit.setText(String.valueOf(message), true);
            priceEdit.setSelection(priceEdit.length());
            calculateDecimal(String.valueOf(message));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onBackPressed() {
        // Each back press undoes one layer: first it closes tip popups, then the price keyboard,
        // then the amount keyboard, then it releases the page. It returns false only when none of
        // these applied.
        hideTipsPopups();
        if (priceEdit != null && priceEdit.isKeyboardShow()) {
            priceEdit.dismissKeyboardView();
            return true;
        }
        if (amountEdit != null && amountEdit.isKeyboardShow()) {
            amountEdit.dismissKeyboardView();
            return true;
        }
        if (pageCallback != null) {
            pageCallback.onRelease();
            return true;
        }
        return false;
    }

    @Override
    public void setPageCallback(StockBackHandler.PageCallback callback) {
        this.pageCallback = callback;
    }

    public void openTradeLogin() {
        // Launches the trade login with isFromTradeAccount set; the result is seen on the next
        // resume through notifyAccountStateChanged.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromTradeAccount", true);
        TradeFrameEntry accountEntry = new TradeFrameEntry();
        accountEntry.launch(mActivity, false, null, bundle);
    }

    public void notifyAccountStateChanged() {
        TradeLog.logError(TAG, "notifyAccountStateChanged mCallback " + pageCallback + ",hasAnyTradeAccount()="
                + hasAnyTradeAccount() + ",isTradeUserAvailable()=" + isTradeUserAvailable());
        // When accounts exist but the current user is not available, the page is released, or the
        // back stack is popped if there is no callback. Otherwise, including when there are no
        // accounts at all, the state is refreshed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hasAnyTradeAccount() && !isTradeUserAvailable()) {
                    if (pageCallback != null) {
                        pageCallback.onRelease();
                    } else {
                        try {
                            if (getFragmentManager().getBackStackEntryCount() > 0) {
                                getFragmentManager().popBackStackImmediate();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    refreshAccountState();
                }
            }
        });
    }

    @Override
    public void onKeyboardViewShown(EditTextWithDel editText) {
        updateKeyboardKeys(editText);
    }

    protected void updateKeyboardKeys(EditTextWithDel editText) {
        // The key from getKeyboardKey is enabled only when both inputs have real text. For
        // example, price "3.5" with an empty amount disables it. The map is sent to whichever
        // input asked.
        boolean able = true;
        if (priceEdit != null) {
            String value = priceEdit.getRealText().toString();
            if (TextUtils.isEmpty(value)) {
                able = false;
            }
        }
        if (able && amountEdit != null) {
            String value = amountEdit.getRealText().toString();
            if (TextUtils.isEmpty(value)) {
                able = false;
            }
        }
        Map<Integer, Boolean> mapKey = new HashMap<>();
        mapKey.put(getKeyboardKey(), able);
        editText.setKeyboardEnableKeysMap(mapKey);
    }

    /**
     * 校验, 刷新UI
     */
    private void refreshViewsForState() {
        // Resolves the state first, then sets the account area, tips, assets area and bottom
        // buttons to match. Both non-Normal layouts disable the inputs and give the entrust button
        // the same background.
        resolveAccountState();
        if (accountState == AccountState.NoAccount) {
            noAccountTitleView.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.GONE);

            updateButtonsEnabled(false);

            assetsLayout.setVisibility(View.GONE);
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(StringResUtil.getString(R.string.trade_thunder_tips_no_account));

            cancelButton.setText(StringResUtil.getString(R.string.trade_thunder_bottom_btn_left_open_account));
            entrustButton.setBackgroundResource(SkinManager.getInstance()
                    .getId(R.drawable.shape_trade_thunder_sell_buy_no_account_btn));
            entrustButton.setText(StringResUtil.getString(R.string.trade_thunder_bottom_btn_right_login));
        } else if (accountState == AccountState.Normal) {
            noAccountTitleView.setVisibility(View.GONE);
            accountLayout.setVisibility(View.VISIBLE);

            // In Normal the account view shows the current user and logs switches with the
            // subclass's event. The entrust button's look is left to setTradeEnabled through
            // updateButtonsEnabled.
            accountView.resumeView(UserInfo.getInstance().getUser());
            accountView.setmClickSwitchUserLogEvent(getSwitchUserLogEvent());

            updateButtonsEnabled(true);

            assetsLayout.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.GONE);

            cancelButton.setText(StringResUtil.getString(R.string.trade_thunder_bottom_btn_left_cancel));
        } else {
            noAccountTitleView.setVisibility(View.GONE);
            accountLayout.setVisibility(View.VISIBLE);

            accountView.resumeView(UserInfo.getInstance().getUser());
            accountView.setmClickSwitchUserLogEvent(new TextHolder("fx.btn.ggtnotregister.switch"));

            updateButtonsEnabled(false);

            assetsLayout.setVisibility(View.GONE);
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(privilegeTips);

            cancelButton.setText(StringResUtil.getString(R.string.trade_thunder_bottom_btn_left_cancel));
            entrustButton.setBackgroundResource(SkinManager.getInstance()
                    .getId(R.drawable.shape_trade_thunder_sell_buy_no_account_btn));
            entrustButton.setText(StringResUtil.getString(R.string.trade_thunder_bottom_btn_right_open_privilege));
        }
    }

    /**
     * 校验各种状态
     */
    private void resolveAccountState() {
        // With no stored trade account the state is NoAccount, whatever ggtFlag says.
        if (!hasAnyTradeAccount()) {
            accountState = AccountState.NoAccount;
        } else {
            switch (ggtFlag) {
                case 0:// 无
                    // Flag 0 releases the page but still falls through to Normal below.
                    if (pageCallback != null) {
                        pageCallback.onRelease();
                    }
                    break;
                case 1: // 沪港通
                    tradeMarket = "HG";
                    // Flags 1 and 2 fix tradeMarket before checking the privilege, so a missing
                    // privilege still leaves the market set.
                    if (!hgtAuthenticated) {
                        accountState = AccountState.NoHgtPrivilege;
                        privilegeTips = StringResUtil.getString(R.string.trade_thunder_tips_account_hgt_privilege_acquired);
                        return;
                    }
                    break;
                case 2:// 深港通
                    tradeMarket = "S";
                    if (!sgtAuthenticated) {
                        accountState = AccountState.NoSgtPrivilege;
                        privilegeTips = StringResUtil.getString(R.string.trade_thunder_tips_account_sgt_privilege_acquired);
                        return;
                    }
                    break;
                case 3:// 港股通: 两种权限都有时取缓存的市场
                    // With both privileges, the cached market label decides. Any other cached
                    // value leaves tradeMarket as it was.
                    if (hgtAuthenticated && sgtAuthenticated) {
                        String market = GgtTradeSettings.getCurrentMrtd(mActivity);
                        if ("沪港通".equals(market)) {
                            tradeMarket = "HG";
                            break;
                        }
                        if ("深港通".equals(market)) {
                            tradeMarket = "S";
                        }
                        break;
                    }
                    // With one privilege that market is used; with neither the state becomes
                    // NoGgtPrivilege and the method returns before Normal is set.
                    if (hgtAuthenticated) {
                        tradeMarket = "HG";
                        break;
                    }
                    if (sgtAuthenticated) {
                        tradeMarket = "S";
                        break;
                    }
                    // 无港股通权限
                    accountState = AccountState.NoGgtPrivilege;
                    privilegeTips = StringResUtil.getString(R.string.trade_thunder_tips_account_ggt_privilege_acquired);
                    return;
                default:
                    break;
            }
            // Reached for flag 0, for flags 1 and 2 with their privilege, for flag 3 with any
            // privilege, and for any unknown flag.
            accountState = AccountState.Normal;
        }
    }

    /**
     * 修改UI可用性
     */
    private void updateButtonsEnabled(boolean able) {
        // The account prefix is refreshed from stockMarket on every call, enabled or not.
        accountPrefixView.setText(TradeRule.getStockType(stockMarket));
        if (!able) {
            myTradeView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
        } else {
            myTradeView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_23));
        }
        myTradeView.setEnabled(able);

        if (!able) {
            priceMinusButton.setImageResource(R.drawable.trade_minus_disable);
            pricePlusButton.setImageResource(R.drawable.trade_add_disable);
            amountMinusButton.setImageResource(R.drawable.trade_minus_disable);
            amountPlusButton.setImageResource(R.drawable.trade_add_disable);
            // When disabled, the price is cleared. When enabled, an empty price is filled with
            // initialPrice unless it is the unknown marker, and an existing price is kept.
            priceEdit.setText("");
            amountEdit.setHint(R.string.trade_please_input_vol);
        } else {
            if (priceEdit.getRealText().toString().isEmpty() && !TradeRule.PRICE_UNKNOWN.equals(initialPrice)) {
                priceEdit.setText(initialPrice);
                priceEdit.setSelection(priceEdit.length());
            }
        }
        priceMinusButton.setEnabled(able);
        pricePlusButton.setEnabled(able);
        amountMinusButton.setEnabled(able);
        amountPlusButton.setEnabled(able);

        priceEdit.setEnabled(able);
        // Any open price keyboard is closed on every call.
        if (priceEdit != null && priceEdit.isKeyboardShow()) {
            priceEdit.dismissKeyboardView();
        }
        priceEdit.setClickable(able);

        amountEdit.setEnabled(able);
        amountEdit.setClickable(able);
        if (!able) {
            availableAmountView.setText("");
        }
        // The amount is cleared on every call, so every account state refresh drops the entered
        // amount.
        amountEdit.setText("");

        tradeTypeLayout.setEnabled(able);
        if (!able) {
            orderAttrIcon.setImageResource(R.drawable.arrow_gray_down);
        }

        if (!able) {
            payAllButton.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
            payHalfButton.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
            payThirdButton.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
            payQuarterButton.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
        }
        payAllButton.setEnabled(able);
        payHalfButton.setEnabled(able);
        payThirdButton.setEnabled(able);
        payQuarterButton.setEnabled(able);
        // Subclass hook for the trade controls it owns, called last with the same flag.
        setTradeEnabled(able);
    }

    /**
     * Key code whose enabled state updateKeyboardKeys controls.
     */
    abstract int getKeyboardKey();

    /**
     * Runs at the end of onCreate, after the presenters exist.
     */
    abstract void initData();

    /**
     * Must assign tradePresenter and orderPresenter; it runs in onCreate before any view is built.
     */
    abstract void initPresenters();

    /**
     * Entries offered in the entrust type dialog, with entrustType as the current choice.
     */
    protected abstract List<HkTradeDict> getEntrustTypes();

    /**
     * Tracking label for account switches in the Normal state.
     */
    abstract TextHolder getSwitchUserLogEvent();

    /**
     * Called from updateButtonsEnabled with true only in the Normal state.
     */
    abstract void setTradeEnabled(boolean cashManual);

    /**
     * By default the latest price is used. Overrides receive the five buy and five sell prices
     * from the arguments, which may be null.
     */
    protected String getInitialPrice(String current, String[] buyP, String[] sellP) {
        return current;
    }

    /**
     * Wraps the rounded total in the format string shown in totalView.
     */
    protected String formatTotal(String total) {
        return StringResUtil.getFormattedString(R.string.trade_thunder_ggt_sell_buy_buy_total_fromat, total);
    }

    /**
     * Builds HTML from the format string with two skin colors, the max value and the unit text,
     * then parses it with Html.fromHtml.
     */
    protected Spanned formatMaxAvailable(final String max) {
        return Html.fromHtml(StringResUtil.getFormattedString(R.string.trade_thunder_sell_buy_amount_available_buy_fromat, TradeUtils.formatHashColor(StringResUtil.getString(SkinManager.getInstance().getId(R.color.em_skin_color_13))),
                TradeUtils.formatHashColor(StringResUtil.getString(SkinManager.getInstance().getId(R.color.em_skin_color_20))), max, "股"));
    }

    /**
     * A null or empty user map counts as no account.
     */
    private boolean hasAnyTradeAccount() {
        LinkedHashMap<String, User> useHashMapr = UserInfo.getInstance().getUserHashMap();
        return useHashMapr != null && !useHashMapr.isEmpty();
    }

    private boolean isTradeUserAvailable() {
        return UserInfo.getInstance().isUserAvailable();
    }

    /**
     * Empty hook. Every call in this class passes false, after price changes, focus loss, entrust
     * type changes, state refreshes and the result dialog's right button.
     */
    public void refreshAccountData(boolean cashManual) {
    }

    @Override
    public void clearInput() {

    }

    @Override
    public void showSide(String max) {

    }

    /**
     * Presenter callback that writes an amount. Setting the text fires the amount watcher, which
     * updates the total and keys and calls filterStocks.
     */
    @Override
    public void showInfo(String quantity) {
        amountEdit.setText(quantity);
        amountEdit.setSelection(amountEdit.length());
    }

    protected void onMaxAmountLoaded(String amount) {
    }

    /**
     * Presenter callback that writes a price. While the price field is unfocused, this also
     * triggers refreshAccountData through the watcher.
     */
    @Override
    public void showSuccess(String price) {
        priceEdit.setText(price);
        priceEdit.setSelection(priceEdit.length());
    }

    @Override
    public void showWarning(String quantity) {
        amountEdit.setText(quantity);
        amountEdit.setSelection(amountEdit.length());
    }

    /**
     * Non-cancelable, so only the confirm button closes it. The dialog is dismissed before the
     * optional listener runs.
     */
    public void showMessageDialog(String msg, final DialogInterface.OnClickListener positiveListener) {
        AlertDialog dialog = DialogUtils.createMessageDialog(mActivity,
                "", msg, "确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, which);
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void showToastText(String msg) {
        // Hides the keyboard and then opens the entrust type dialog.
        KeyboardManager.getInstance().hideKeyboard();
        showEntrustTypeDialog(msg);
    }

    protected void showEntrustTypeDialog(String msg) {
        EntrustTypeDialog2 etDialog = new EntrustTypeDialog2(mActivity);
        etDialog.setTipsVisibility(View.GONE);
        etDialog.show(entrustType, getEntrustTypes());
        etDialog.setActionListener(new EntrustTypeDialog2.OnEntrustTypeActionListener() {
            @Override
            public void onTypeSelected(HkTradeDict type) {
                // Choosing the current type only hides the keyboard. A different type updates the
                // label and refreshes account data first.
                if (entrustType != type) {
                    entrustType = type;
                    orderAttrText.setText(entrustType.getLabel());
                    refreshAccountData(false);
                }
                KeyboardManager.getInstance().hideKeyboard();
            }

            @Override
            public void onTipsClick() {
            }
        });
    }

    @Override
    public void onReset() {
        // The dialog is posted to the UI thread, so this callback may arrive from any thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After the user confirms, the entrust type is reset through finishLoading.
                showMessageDialog("暂不支持购买该股票", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finishLoading();
                    }
                });
            }
        });
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void finishLoading() {

    }

    @Override
    public void onValidate() {
        // Message 7 clears both the max amount and the assets labels.
        sendUiMessage(7, "");
    }

    @Override
    public void showQuote(String maxQuantity, String avaliableAmount) {
        // Only the first value reaches the assets label, through message 5.
        sendUiMessage(5, maxQuantity);
    }

    @Override
    public void refreshAll() {
        // Message 6 clears only the assets label.
        sendUiMessage(6, null);
    }

    @Override
    public void showBatchQuote(String p, String pp, String ep, String yp) {
        // Max amount updates are dropped unless the panel is in the normal state; otherwise
        // message 1 carries the first value.
        if (accountState != AccountState.Normal) {
            return;
        }
        sendUiMessage(1, p);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void showAmount(String msg) {
    }

    @Override
    public void showHeader() {
        // Message 8 shows the order progress dialog; messages 9 from the callbacks below hide it.
        sendUiMessage(8, null);
    }

    @Override
    public void showPrice(String msg) {
        sendUiMessage(9, null);
    }

    @Override
    public void showOrder(BuySellEntrust id) {
        // Progress is hidden before the result dialog with the entrust number, in that order on
        // the main looper.
        sendUiMessage(9, null);
        sendUiMessage(2, id.getmWtbh());
    }

    @Override
    public void showStockInfo(StockInfo info) {
    }

    @Override
    public void showQuantity(String msg) {
        // Progress is hidden before the failure text is shown.
        sendUiMessage(9, null);
        sendUiMessage(3, msg);
    }

    @Override
    public void showInfoBar() {
        sendUiMessage(9, null);
    }

    @Override
    public void onEventResult(int action, String title, String code) {
    }

    @Override
    public void showTitleRes(int resId) {
        // Amount tips go to the amount field's popup and price tips to the price field's popup.
        // dismissDialog and hideLoading hide them again.
        amountEdit.showTipsPopupWindow(StringResUtil.getString(resId));
    }

    @Override
    public void showHintRes(int resId) {
        priceEdit.showTipsPopupWindow(StringResUtil.getString(resId));
    }

    @Override
    public void dismissDialog() {
        priceEdit.hideTipsPopupWindow();
    }

    @Override
    public void hideLoading() {
        amountEdit.hideTipsPopupWindow();
    }

    @Override
    public void onKeyboardStateChanged(TradeKeyboardView keyboardView, boolean isPopupWindowUsed) {
        // When the keyboard state changes outside a popup window while the account popup is open,
        // the popup is closed and shown again 50 ms later through uiHandler.
        if (!isPopupWindowUsed && accountView.isPopupShowing()) {
            accountView.dismiss();
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    accountView.showPopup();
                }
            }, 50);
        }
    }

    /**
     * NoAccount and Normal each have their own layout. The three privilege states share one layout
     * and the same click handling, differing only in privilegeTips.
     */
    enum AccountState {
        NoAccount, // 无账号
        NoGgtPrivilege,// 无港股通权限
        NoHgtPrivilege,// 无沪港通权限
        NoSgtPrivilege,// 无深港通权限
        Normal // 正常
    }
}
