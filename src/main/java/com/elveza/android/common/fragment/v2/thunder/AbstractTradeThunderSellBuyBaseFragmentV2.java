/*
 * Drives a quick buy/sell order panel. It has a price field and an amount field backed by a custom
 * trade keyboard, limit-up and limit-down shortcuts, fractional position buttons and an order
 * button, all bound in initViewLastChance. Stock data first arrives through fragment arguments in
 * parseArguments. Later updates come through StockEventListener callbacks and mainHandler
 * messages, which update the price text, the available-amount line and the keyboard's price keys.
 * Account changes flow through refreshAccount into updateViewState, which switches viewState
 * between Normal and the NoKCB/NoCYB states and enables or disables input to match. Price and
 * amount stepping, querying and order submission are handed to tradePresenter and to abstract
 * hooks that a subclass implements.
 */
package com.elveza.android.common.fragment.v2.thunder;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.base.stock.StockBackHandler;
import com.elveza.android.base.stock.StockEventListener;
import com.elveza.android.common.adapter.EntrustTypeAdapterV2;
import com.elveza.android.common.adapter.SingleChoiceAdapterV2;
import com.elveza.android.common.presenter.StockSearchPresenter;
import com.elveza.android.common.presenter.ValueFormatter;
import com.elveza.android.common.view.CommonView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.AccountListAdapter;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.EntrustTypeDialog;
import com.elveza.android.trade.widget.TradePopupAccountViewV3;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.event.TypedValue2;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.keyboard.base.TradeKeyboardView;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.EntrustTypeDict;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.response.StockHolderMessage;
import com.elveza.stock.util.StockMarketUtil;
import org.greenrobot.eventbus.EventBus;
import skin.lib.SkinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Subclasses supply the network queries, tip texts, entrust type list and price/amount stepping,
 * while this base keeps the shared state (viewState, entrustType, price limits, decimalDigits) and
 * decides when each hook runs. tradePresenter is never assigned here and the click and keyboard
 * paths use it without a null check, so a subclass must set it before those views can be used.
 */
public abstract class AbstractTradeThunderSellBuyBaseFragmentV2 extends TradeBaseFragment
        implements View.OnClickListener,
        StockEventListener, CommonView,
        EditTextWithDel.KeyboardStateCallback,
        KeyboardManager.KeyboardStateListener
{
    //接受外部传过来的股票代码，名称，当前价格等信息
    protected String stockCode;
    /**
     * Every market check here uses this value rather than stockCode: the isKcbStock and isCybStock
     * flags, the market lookup in getDefaultEntrustType and the argument passed to the entrust
     * type popup.
     */
    protected String stockCodeWithMarket;
    protected String stockName;
    /**
     * Only checked for an "HK" prefix, which hides both limit price views; a null market is
     * treated like any non-HK market.
     */
    protected String stockMarket;
    protected String latestPrice;
    /**
     * When true, getDefaultEntrustType skips the saved per-market preference and returns ALL_XJWT.
     */
    protected boolean isQuoteItemClick;
    protected String quoteItemPrice;
    protected String yesterdayClosePrice;
    protected String[] buy5Prices;
    protected String[] sell5Prices;
    /**
     * parseArguments replaces both limits with nextUpPrice and nextDownPrice when those are both
     * positive, so every later read, including the limit clicks and the keyboard limit keys, then
     * sees the next-day values.
     */
    protected String limitUpPrice;
    protected String limitDownPrice;
    /**
     * isNextLimitPrice needs both of these to be positive. TradeRule.isPzTrade on this pair also
     * decides whether the next-limit info icon is shown and whether a price tip may appear.
     */
    private String nextUpPrice;
    private String nextDownPrice;
    protected String entrustLimitUpPrice;
    protected String entrustLimitDownPrice;
    /**
     * Holds the price string last shown by updateProfit, "-" when the price text is not a decimal,
     * or an empty string when the profit line is hidden.
     */
    protected String profitText;
    /**
     * updatePriceView writes this into the price field for BS trades unless it is empty or
     * TradeRule.PRICE_UNKNOWN; parseArguments derives decimalDigits from it right after
     * loadPriceSettings.
     */
    protected String initPrice;
    /**
     * Read only by the current-price keyboard key (-26), which applies it just when it passes
     * TradeUtils.matchesPattern.
     */
    protected String quotePrice;
    /**
     * This class changes it only through setEntrustType, which also refreshes the profit line and
     * the subclass entrust list; initViewLastChance sets the first value from
     * getDefaultEntrustType.
     */
    protected EntrustTypeDict entrustType;    // 委托类型
    protected boolean isKcbStock;
    /**
     * Computed with the same isPlainCodeBType80 test as isCybStock plus cybThunderTradeSwitch ==
     * 1; it gates isCybBuySellEnabled and takes part in the STIBOARD_PHDJ default.
     */
    protected boolean isKcbTradeAllowed;
    protected boolean isCybStock;
    /**
     * Starts true, and parseArguments keeps it true when the argument key is absent.
     */
    protected boolean isRzrqStock = true;

    protected TradePopupAccountViewV3 accountView;
    protected TextView closeView;
    // 价格输入框，支持键盘显示
    protected EditTextWithDel priceEdit;
    // 数量输入框，支持键盘显示
    protected EditTextWithDel amountEdit;
    // 减价格
    protected ImageButton priceMinusButton;
    // 加价格
    protected ImageButton pricePlusButton;
    // 跌停
    protected TextView limitDownView;
    // 涨停
    protected TextView limitUpView;
    // 可用数量
    protected TextView availableAmountView;
    // 持仓布局
    protected View positionLayout;
    // 提示文字
    protected TextView tipsView;
    // 买入/卖出
    protected Button buyButton;    // "买入" 按钮
    protected Button jumpButton;    // "跳入" 按钮

    /**
     * User id last applied by refreshAccount; while it is null the next refresh always runs
     * updateViewState.
     */
    protected String lastUserId;

    /**
     * Handles messages from sendMessage and sendMessageWithData on the main looper: 1 sets the
     * price and then passes the message to the subclass, 5 updates the available-amount line, 9
     * refreshes the keyboard price keys with msg.obj as current price, 10 refreshes them with no
     * current price. Other codes are ignored.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The price field is set, or the views reset, before handleTradeMessage sees
                    // the same message.
                    handleSetPriceMessage(msg);
                    handleTradeMessage(msg);
                    break;
                case 5:
                    handleAvailableMessage(msg);
                    break;
                case 9:
                    setKeyboardSubData2(msg.obj == null ? "" : msg.obj.toString());
                    break;
                case 10:
                    setKeyboardSubData2("");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only Normal lets setPriceText and updatePriceView touch the price field; updateViewState is
     * the only method here that assigns it.
     */
    protected ViewState viewState = ViewState.Normal;
    // 记录前一个账户界面状态
    protected ViewState lastViewState;

    /**
     * 页面状态枚举
     */
    public enum ViewState
    {
        Normal,
        NoKCB,
        NoCYB,
        NotRqrzStock,
        NoRqrz,
        NoAccount
    }
    /**
     * Set through setPageCallback and null-checked at every use. onRelease runs when either
     * keyboard opens, onHide after an account switch, and onShow on close, on jump and when
     * refreshAccount finds no usable user.
     */
    protected StockBackHandler.PageCallback stockSelectListener;
    protected ValueFormatter orderPresenter;

    /**
     * Receives the trimmed price text with decimalDigits for price stepping, the amount text for
     * amount stepping, and a value from 1 to 4 through setMarket for the position buttons and
     * keyboard keys -9 to -12.
     */
    protected StockSearchPresenter tradePresenter;

    // 键盘视图容器布局
    private LinearLayout keyboardContainer;
    // 数量减按钮
    private ImageButton amountMinusButton;
    // 数量加按钮
    private ImageButton amountPlusButton;
    private Button payAllButton;
    private Button payHalfButton;
    private Button payThirdButton;
    private Button payQuarterButton;

    private TextView availableText;
    private ImageView nextLimitIcon;


    /**
     * Built by the first showEntrustTypePopup call and reused by every later one.
     */
    private BottomSheetDialog pricePopupDialog;
    private EntrustTypeAdapterV2 entrustTypeAdapter; // 委托类型适配器
    // 最大交易数量
    protected String maxAmount = "";

    /**
     * Count of fractional digits in the last price accepted by caculateDecimal, passed to
     * tradePresenter with every price step; 0 until a price with a dot is parsed.
     */
    private int decimalDigits;

    /**
     * Compared with 3 in the buy/sell-enabled checks and with 10 for the STIBOARD_PHDJ default; 0
     * when the argument is missing, then updated by onEventResult.
     */
    private int quoteTradeStatus;
    private boolean isBonds;   // 是否是债券交易

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_thunder_sell_buy_v2;
    }

    /**
     * Arguments are parsed here, before any view exists, so the limit prices and board flags are
     * ready when initViewLastChance reads them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        TradeLog.logDebug(TAG, "onCreate " + this);

        parseArguments();

        clearInput();

    }
    /**
     * Without arguments every stock field stays null, yet the board flags at the end are still
     * computed from the null stockCodeWithMarket.
     */
    protected void parseArguments()
    {
        Bundle args = getArguments();
        if (args != null)
        {
            stockCode = args.getString("stock_code");
            stockCodeWithMarket = args.getString("stock_code_with_market");
            stockName = args.getString("stock_name");
            stockMarket = args.getString("stock_market");
            latestPrice = args.getString("KEY_STOCK_LATEST_PRICE");
            isQuoteItemClick = args.getBoolean("THUNDER_CLICK_QUOTE_ITEM");
            quoteItemPrice = args.getString("THUNDER_CLICK_QUOTE_ITEM_PRICE");
            yesterdayClosePrice = args.getString("YESTERDAY_CLOSE_PRICE");
            buy5Prices = args.getStringArray("BUY_5_PRICE");
            sell5Prices = args.getStringArray("SELL_5_PRICE");
            limitUpPrice = args.getString("KEY_STOCK_LIMIT_UP_PRICE");
            limitDownPrice = args.getString("KEY_STOCK_LIMIT_DOWN_PRICE");
            nextUpPrice = args.getString("NEXT_UP_PRICE");
            nextDownPrice = args.getString("NEXT_DOWN_PRICE");
            // nextUpPrice and nextDownPrice must be read before this check. Example: "12.10" and
            // "9.90" are both positive, so they become limitUpPrice and limitDownPrice and the
            // plain limits are discarded.
            if (isNextLimitPrice())
            {
                limitUpPrice = nextUpPrice;
                limitDownPrice = nextDownPrice;
            }
            entrustLimitUpPrice = args.getString("ENTRUST_LIMIT_UP_PRICE");
            entrustLimitDownPrice = args.getString("ENTRUST_LIMIT_DOWN_PRICE");
            // caculateDecimal reads initPrice after loadPriceSettings has run; an empty or
            // non-numeric initPrice leaves decimalDigits unchanged.
            loadPriceSettings();

            caculateDecimal(initPrice);

            // The default of true keeps isRzrqStock true when the key is absent, while isBonds and
            // quoteTradeStatus fall back to false and 0.
            isRzrqStock = args.getBoolean("isRzrqStock", true);
            isBonds = args.getBoolean("isBonds");
            quoteTradeStatus = args.getInt("QUOTE_TRADE_STATUS");

            TradeLog.logDebug(TAG,"parseIntent:" + stockCode + ">>>>>>" + stockCodeWithMarket + ">>>" + stockName + ">>>" + stockMarket + ">>>" +
                initPrice + ">>>" + limitUpPrice + ">>>" + limitDownPrice + ">>>");
        }

        // 初始化科创板、创业板相关
        isKcbStock = StockMarketUtil.isPlainCodeAType23(stockCodeWithMarket, -1);
        isCybStock = StockMarketUtil.isPlainCodeBType80(stockCodeWithMarket, -1);
        isKcbTradeAllowed = StockMarketUtil.isPlainCodeBType80(stockCodeWithMarket, -1)
                && TradeGlobalConfigManager.cybThunderTradeSwitch == 1;
    }

    /**
     * Counts digits after the dot of a plain unsigned number: for "12.345" the dot is at index 2
     * and the length is 6, giving 6 - 2 - 1 = 3; "15" and "15." both give 0. Null, empty or
     * anything the pattern rejects, such as "-1.5", leaves decimalDigits as it was.
     */
    private void caculateDecimal(String text)
    {
        if (!TextUtils.isEmpty(text) && Pattern.compile("[0-9]*(\\.?)[0-9]*").matcher(text).matches())
        {
            decimalDigits = text.lastIndexOf('.') < 0 ? 0 : text.length() - text.lastIndexOf('.') - 1;
            TradeLog.logDebug(TAG,"caculateDecimal mDec=" + decimalDigits);
        }
    }

    /**
     * Binds every view and listener once the root view exists, then applies the default entrust
     * type and calls onViewReady last, so subclass code there can rely on all fields being bound.
     */
    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        closeView = (TextView) mRootView.findViewById(R.id.close);
        // 初始化账户相关视图
        accountView = (TradePopupAccountViewV3) mRootView.findViewById(R.id.account);
        // After the user picks another account, the panel is refreshed, a TypedValue2 with code 3
        // is posted on the default EventBus and the page callback is told to hide.
        accountView.setAccountListener(new TradePopupAccountViewV3.AccountStateListener() {
            @Override
            public void hideLoading() {
                hideProgressDialog();
            }

            @Override
            public void showLoading(int action) {
                showProgressDialog(action);
            }

            @Override
            public void onAccountChanged() {

                refreshAccount();
                EventBus.getDefault().post(new TypedValue2(3, null));

                if (stockSelectListener != null) {
                    stockSelectListener.onHide();
                }

            }
        });
        // The account popup asks UserInfo for its cached user list each time it needs data.
        accountView.setmDataSourceListener(new AccountListAdapter.UserProvider() {
            @Override
            public ArrayList<? extends User> getUsers() {
                return UserInfo.getInstance().fetchCacheDataForPopWin();
            }
        });
        accountView.setAvaterImageVisible(false);
        accountView.changeImageArrowLayout();
        accountView.setLoginOutAllView(StringResUtil.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accountView.dismiss();
            }
        });
        accountView.setHideDeleteView(true);
        accountView.customArrowRes(R.drawable.arrow_gray_down_v2, R.drawable.arrow_gray_up_v2);
        // Tapping the account header dismisses the price or amount keyboard if either is showing.
        accountView.setmTopClickListener(new TradePopupAccountViewV3.TopClickListener() {
            @Override
            public void onTopClick() {
                if (priceEdit != null && priceEdit.isKeyboardShow())
                {
                    priceEdit.dismissKeyboardView();
                }
                if (amountEdit != null && amountEdit.isKeyboardShow())
                {
                    amountEdit.dismissKeyboardView();
                }
            }
        });

        // initExtraViews runs before priceEdit and amountEdit are looked up, so on first creation
        // an override must not use those fields.
        initExtraViews();

        // 初始化键盘视图容器
        keyboardContainer = (LinearLayout) mRootView.findViewById(R.id.keyboard_container);
        // 初始化价格输入框，支持键盘显示
        priceEdit = (EditTextWithDel) mRootView.findViewById(R.id.buy_sell_price);
        priceEdit.setupKeyboardViewContainer(keyboardContainer);
        priceEdit.setTag(R.id.tag_kd_nocover_view, (View)mRootView.getParent());
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                TradeLog.logDebug(TAG,"afterTextChanged " + priceEdit.getRealText().toString().trim());
                // While the field has focus, typing does not query the maximum volume; the focus
                // listener queries once focus leaves, and changes made to an unfocused field query
                // at once.
                if (!priceEdit.isFocused()) {
                    queryMaxVolume();
                }

                // Each price edit refreshes the keyboard's enabled keys, the price range tip and
                // the order-value popup on the amount field, in that order.
                updateKeyboardKeys(priceEdit);

                onPriceTextChanged();

                updateTipsPopup();

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
        });


        priceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                TradeLog.logDebug(TAG,"mV_BuySellPrice hasFocus:" + hasFocus);
                if (!hasFocus) {
                    queryMaxVolume();
                }

                onPriceFocusChanged(hasFocus);
            }
        });

        // Left-side function keys from both keyboards reach keyboardHandler as Message.what codes.
        priceEdit.setLeftKeyHandler(keyboardHandler);
        priceEdit.setmListener(new EditTextWithDel.ExtendedInputListener() {
            @Override
            public void onClearClicked() {

            }

            @Override
            public void onFocusChanged3(boolean b) {

            }

            @Override
            public void onKeyboardShowing() {
                if (stockSelectListener != null) {
                    stockSelectListener.onRelease();
                }
            }
        });


        // 初始化数量输入框，支持键盘显示
        amountEdit = (EditTextWithDel) mRootView.findViewById(R.id.buy_sell_amount);
        amountEdit.setupKeyboardViewContainer(keyboardContainer);
        amountEdit.setLeftKeyHandler(keyboardHandler);
        amountEdit.setTag(R.id.tag_kd_nocover_view, (View)mRootView.getParent());
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                updateKeyboardKeys(amountEdit);

                onAmountTextChanged();

                updateTipsPopup();

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
        });

        amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onAmountFocusChanged(hasFocus);
            }
        });

        amountEdit.setmListener(new EditTextWithDel.ExtendedInputListener() {
            @Override
            public void onClearClicked() {

            }

            @Override
            public void onFocusChanged3(boolean b) {

            }

            @Override
            public void onKeyboardShowing() {
                if (stockSelectListener != null) {
                    stockSelectListener.onRelease();
                }
            }
        });

        // 初始化跌停、涨停按钮
        limitDownView = (TextView) mRootView.findViewById(R.id.limit_down);
        limitUpView = (TextView) mRootView.findViewById(R.id.limit_up);
        // An "HK" market prefix hides both limit views; any other market, including null, formats
        // them through setLimitPrices, which also registers their click listeners.
        String market = stockMarket;
        if(market != null)
        {
            if (market.startsWith("HK"))
            {
                limitDownView.setVisibility(View.INVISIBLE);
                limitUpView.setVisibility(View.INVISIBLE);
            }
            else
            {
                setLimitPrices(limitDownPrice, limitUpPrice);
            }
        }
        else
        {
            setLimitPrices(limitDownPrice, limitUpPrice);
        }

        nextLimitIcon = (ImageView) mRootView.findViewById(R.id.next_limit_up_down);
        // The next-limit info icon appears only when isPzTrade returns false for the next up/down
        // pair; tapping it shows a message dialog with a single dismiss button.
        if (TradeRule.isPzTrade(nextUpPrice, nextDownPrice)) {
            nextLimitIcon.setVisibility(View.INVISIBLE);
        } else {
            nextLimitIcon.setVisibility(View.VISIBLE);
            nextLimitIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String title = StringResUtil.getString(R.string.trade_dailog_title);
                    AlertDialog dlg = DialogUtils.createMessageDialogGravity(mActivity, title,
                            getString(R.string.tips_next_top_down_price), Gravity.LEFT,
                            StringResUtil.getString(R.string.dialog_tips_I_know), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DialogUtils.dismissDialogSafely(mActivity, dialog);
                                }
                            });
                    DialogUtils.showDialogSafely(mActivity, dlg);
                }
            });
        }

        // 初始化可用数量
        availableAmountView = (TextView) mRootView.findViewById(R.id.available_amount);

        // 初始化减价格按钮
        priceMinusButton = (ImageButton) mRootView.findViewById(R.id.button_price_minus);
        // 初始化加价格按钮
        pricePlusButton = (ImageButton) mRootView.findViewById(R.id.button_price_plus);

        // 初始化数量减按钮
        amountMinusButton = (ImageButton) mRootView.findViewById(R.id.button_amount_minus);
        // 初始化数量加按钮
        amountPlusButton = (ImageButton) mRootView.findViewById(R.id.button_amount_plus);

        // 初始化仓位按钮
        payAllButton = (Button) mRootView.findViewById(R.id.button_entrust_pay_all);
        payHalfButton = (Button) mRootView.findViewById(R.id.button_entrust_pay_1_2);
        payThirdButton = (Button) mRootView.findViewById(R.id.button_entrust_pay_1_3);
        payQuarterButton = (Button) mRootView.findViewById(R.id.button_entrust_pay_1_4);

        // 初始化持仓布局
        positionLayout = mRootView.findViewById(R.id.layout_position);

        // 初始化提示文字
        tipsView = (TextView) mRootView.findViewById(R.id.tv_tips);



        // 可买/可卖文字描述
        availableText = (TextView) mRootView.findViewById(R.id.buy_sell_available);

        // 初始化"买入"按钮
        buyButton = (Button) mRootView.findViewById(R.id.button_entrust_buy);
        // 初始化"跳入"按钮
        jumpButton = (Button) mRootView.findViewById(R.id.button_jump_to_frame);


        // Key code -3 goes into the intercept map of both fields; keyboardHandler handles the same
        // code by hiding tips and dismissing the keyboard.
        HashMap<Integer, Boolean> kaMap = new HashMap<Integer, Boolean>();
        kaMap.put(-3, true);
        priceEdit.setKeyboardInterceptMap(kaMap);
        amountEdit.setKeyboardInterceptMap(kaMap);

        // The fragment serves both as the keyboard-state callback (onKeyboardViewShown) and as the
        // show/hide listener (onKeyboardStateChanged) for both fields.
        priceEdit.setKeyBoardStateCallback(this);
        amountEdit.setKeyBoardStateCallback(this);

        priceEdit.setmOnKeyboardStateListener(this);
        amountEdit.setmOnKeyboardStateListener(this);

        // 设置点击监听
        closeView.setOnClickListener(this);
        payAllButton.setOnClickListener(this);
        payHalfButton.setOnClickListener(this);
        payThirdButton.setOnClickListener(this);
        payQuarterButton.setOnClickListener(this);
        priceMinusButton.setOnClickListener(this);
        pricePlusButton.setOnClickListener(this);
        amountMinusButton.setOnClickListener(this);
        amountPlusButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        jumpButton.setOnClickListener(this);

        // The default type is applied only after all views exist, because setEntrustType runs
        // updateProfit and the subclass refreshEntrustList.
        setEntrustType(getDefaultEntrustType());

        onViewReady();
    }


    /**
     * Dispatches by view id. The limit views reach this only after setLimitDownText or
     * setLimitUpText has registered the listener for a non-zero price.
     */
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.button_entrust_buy)
        {
            // In the NoKCB and NoCYB states the order button opens a permission page link, and
            // only if CustomURL reports it can handle it; in every other state it calls
            // onBuySellClick and then submitEntrust.
            switch (viewState)
            {
                case NoKCB:
                {
                    //打开科创板权限
                    Uri visitUrl = Uri.parse("dfcft://quicktrade").buildUpon().appendQueryParameter("tradeflag", "webh5")
                            .appendQueryParameter("is_trade_shortcut", "1").
                                    appendQueryParameter("url", "/STIB/Open_App").build();
                    if (CustomURL.canHandle(visitUrl.toString()))
                    {
                        CustomURL.handle(visitUrl.toString());
                    }
                    break;
                }
                case NoCYB:
                {
                    //打开创业板权限
                    Uri visitUrl = Uri.parse("dfcft://quicktrade").buildUpon().appendQueryParameter("tradeflag", "webh5")
                            .appendQueryParameter("is_trade_shortcut", "1").
                                    appendQueryParameter("url", "/Gem/Index_App").build();
                    if (CustomURL.canHandle(visitUrl.toString()))
                    {
                        CustomURL.handle(visitUrl.toString());
                    }
                    break;
                }
                default:
                {
                    TradeLog.logDebug(TAG,"button onClick buySell");

                    onBuySellClick();
                    submitEntrust();
                }
            }
            //防抖
            ViewClickUtil.disableClickTemporarily(v, 1000);
        }
        else if (v.getId() == R.id.close)
        {
            onCloseClick();
            if (stockSelectListener != null) {
                stockSelectListener.onShow();
            }
        }
        else if (v.getId() == R.id.button_jump_to_frame)
        {
            onJumpClick();
            //防抖
            ViewClickUtil.disableClickTemporarily(v, 1000);
        }
        else if (v.getId() == R.id.button_entrust_pay_all)
        {
            // Each position button passes 1, 2, 3 or 4 to tradePresenter.setMarket before its
            // subclass hook; keyboard keys -9 to -12 send the same values.
            tradePresenter.setMarket(1);
            onPayAll();
        }
        else if (v.getId() == R.id.button_entrust_pay_1_2)
        {
            tradePresenter.setMarket(2);
            onPayHalf();
        }
        else if (v.getId() == R.id.button_entrust_pay_1_3)
        {
            tradePresenter.setMarket(3);
            onPayThird();
        }
        else if (v.getId() == R.id.button_entrust_pay_1_4)
        {
            tradePresenter.setMarket(4);
            onPayQuarter();
        }
        else if (v.getId() == R.id.button_price_minus)
        {
            // Price stepping hands the trimmed price text and decimalDigits to the presenter
            // first, then runs the subclass hook; amount stepping does the same with the amount
            // text.
            tradePresenter.onSelectStock(priceEdit.getRealText().toString().trim(), decimalDigits);
            onPriceMinus();
        }
        else if (v.getId() == R.id.button_price_plus)
        {
            tradePresenter.onQueryStock(priceEdit.getRealText().toString().trim(), decimalDigits);
            onPricePlus();
        }
        else if (v.getId() == R.id.button_amount_minus)
        {
            tradePresenter.onKeywordChanged(amountEdit.getRealText().toString().trim());
            onAmountMinus();
        }
        else if (v.getId() == R.id.button_amount_plus)
        {
            tradePresenter.showSuggestions(amountEdit.getRealText().toString().trim());
            onAmountPlus();
        }
        else if (v.getId() == R.id.limit_down)
        {
            onLimitDownClick();
        }
        else if (v.getId() == R.id.limit_up)
        {
            onLimitUpClick();
        }

    }

    /**
     * 价格和数量都有值时，在数量框上显示委托金额
     */
    private void updateTipsPopup() {

        // Returns early while another popup is on the amount field, leaving that popup in place.
        if (amountEdit.isOtherTipsPopupWindowShowing()) {
            return;
        }

        String price = priceEdit.getRealText().toString();
        String amount = amountEdit.getRealText().toString();

        // Both fields must be non-empty; clearing either one hides the order-value popup.
        if (!TextUtils.isEmpty(price) && !TextUtils.isEmpty(amount)) {

            try {
                priceEdit.hideTipsPopupWindow();
                // Order value is amount × price rounded to two places, e.g. 100 × 12.345 = 1234.5.
                // If either text is not numeric, the exception is swallowed and the amount popup
                // is hidden.
                String tips = DecimalMath.multiply3(amount, price);
                tips = DecimalMath.roundScale(tips, 2);
                amountEdit.showOrangeTipsPopupWindowV3(tips, true);
            } catch (Exception e) {
                e.printStackTrace();
                amountEdit.hideTipsPopupWindow();
            }

        } else {
            amountEdit.hideTipsPopupWindow();
        }

    }

    protected void updateAvailableText() {

        // Shows the available line with the dash value and both colour slots in em_skin_color_16,
        // the same text handleAvailableMessage shows for an empty value.
        Spanned text = Html.fromHtml(StringResUtil.getFormattedString(R.string.buy_sell_available_fromat_v2, TradeUtils
                        .formatHashColor(StringResUtil.getString(SkinManager.getInstance().getId(R.color.em_skin_color_16))),
                TradeUtils.formatHashColor(StringResUtil.getString(SkinManager.getInstance().getId(R.color.em_skin_color_16))),
                DataFormatter.SYMBOL_DASH));
        availableText.setText(text);
    }

    /**
     * True only for an isKcbStock stock with the ALL_XJWT type while quoteTradeStatus is 3 and the
     * global auctionPriceTipSwitch is 1; it turns on the profit line and is passed as a flag to
     * the price tip popup.
     */
    protected boolean isKcbBuySellEnabled()
    {
        return isKcbStock && entrustType == EntrustTypeDict.ALL_XJWT &&
                quoteTradeStatus == 3 && TradeGlobalConfigManager.auctionPriceTipSwitch == 1;
    }

    /**
     * Same conditions as isKcbBuySellEnabled, with isKcbTradeAllowed in place of isKcbStock.
     */
    protected boolean isCybBuySellEnabled()
    {
        return isKcbTradeAllowed && entrustType == EntrustTypeDict.ALL_XJWT &&
                quoteTradeStatus == 3 && TradeGlobalConfigManager.auctionPriceTipSwitch == 1;
    }

    /**
     * 子类实现
     */
    protected void onViewReady() {

    }

    /**
     * Example: with maxAmount "500", typing "600" shows the subclass amount tip and "400" hides
     * it; a non-numeric amount or maxAmount always hides it.
     */
    protected void onAmountTextChanged() {
        // 显示数量越界的提示信息

        String wtsl = amountEdit.getRealText().toString().trim();
        TradeLog.logDebug(TAG,"mV_BuySellAmount afterTextChanged wtsl=" + wtsl);
        if (TradeUtils.isDecimal(wtsl)) {
            double amount = Double.parseDouble(wtsl);
            if (TradeUtils.isDecimal(maxAmount) && amount > Double.parseDouble(maxAmount)) {
                String tipsText = getAmountTip();
                amountEdit.showTipsPopupWindowV2(tipsText, false, true);
            } else {
                amountEdit.hideTipsPopupWindow();
            }
        } else {
            amountEdit.hideTipsPopupWindow();
        }
    }

    protected void onPriceTextChanged() {
        // Bond trades get no price tip. An empty tip hides the popup; a non-empty one is shown 50
        // ms later only when isPzTrade holds for the next limit pair, otherwise the popup is left
        // as it was.
        if (!isBonds) {   // 非债券交易
            // 显示价格越界的提示信息
            final String tipsText = getPriceTip();
            // This local shadows the field and captures isKcbBuySellEnabled() for the delayed
            // runnable.
            final boolean isKcbStock = isKcbBuySellEnabled();
            if (TextUtils.isEmpty(tipsText)) {
                priceEdit.hideTipsPopupWindow();
            } else if (TradeRule.isPzTrade(nextUpPrice, nextDownPrice)) {
                AppUtil2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        priceEdit.showTipsPopupWindowV2(tipsText, isKcbStock, true);
                    }
                },50);
            }
        }
    }

    protected void initExtraViews() {
    }

    /**
     * 价格减，子类实现
     */
    protected void onPriceMinus() {
    }

    /**
     * 价格加，子类实现
     */
    protected void onPricePlus() {
    }

    /**
     * 数量减，子类实现
     */
    protected void onAmountMinus() {
    }

    /**
     * 数量加，子类实现
     */
    protected void onAmountPlus() {
    }

    protected void onPriceStepReset() {
    }

    protected void onAmountStepReset() {
    }

    /**
     * Used by the limit clicks and the keyboard price keys, and always notifies the text watchers.
     */
    protected void setPriceFromQuote(String price) {
        setPriceText(price, true);
    }
    protected void setPriceText(String price, boolean notify)
    {

        // Does nothing outside Normal state. Only BS trades and isKcbStock stocks take the text
        // and show the +/- buttons; for other types the field keeps its text, such as the entrust
        // label, and the buttons are hidden.
        if (viewState != ViewState.Normal) {
            return;
        }

        if (isBsTrade() || isKcbStock) {
            priceEdit.setText(price, notify);
            priceEdit.setSelection(priceEdit.length());

            pricePlusButton.setVisibility(View.VISIBLE);
            priceMinusButton.setVisibility(View.VISIBLE);
        } else {
            pricePlusButton.setVisibility(View.GONE);
            priceMinusButton.setVisibility(View.GONE);
        }
    }

    /**
     * 点击涨停价，子类实现
     */
    protected void setLimitUpPrice() {

    }

    /**
     * 点击跌停价，子类实现
     */
    protected void setLimitDownPrice() {

    }

    /**
     * 点击下一涨停价，子类实现
     */
    protected void setNextLimitUpPrice() {

    }

    /**
     * 点击下一跌停价，子类实现
     */
    protected void setNextLimitDownPrice() {

    }


    private String validOrEmpty(String text) {
        // Returns the text unchanged if TradeUtils.matchesPattern accepts it and an empty string
        // otherwise, so callers test just for emptiness.
        return TradeUtils.matchesPattern(text) ? text : "";
    }


    /**
     * 全仓，子类实现
     */
    protected void onPayAll() {
    }

    /**
     * 1/2，子类实现
     */
    protected void onPayHalf() {
    }

    /**
     * 1/3，子类实现
     */
    protected void onPayThird() {
    }

    /**
     * 1/4，子类实现
     */
    protected void onPayQuarter() {
    }

    protected void onPayOneThird() {
    }

    protected void onPayOneQuarter() {
    }

    /**
     * 买入／卖出，子类实现
     */
    protected void submitEntrust() {
    }

    /**
     * 刷新账户信息
     */
    public void refreshAccount() {
        // Called from onResume and after an account switch. With no usable user only the page
        // callback is told to show; with one, updateViewState runs only when the user id differs
        // from lastUserId, so resuming with the same user keeps the typed inputs.
        if (!isUserAvailable2()) {
            if (stockSelectListener != null) {
                stockSelectListener.onShow();
            }
        } else {
            final String uid = UserInfo.getInstance().getUser().getUserId();
            if (lastUserId == null || !lastUserId.equals(uid)) {
                // 用户切换，刷新界面
                updateViewState();
                lastUserId = uid;
            }
        }

    }

    /**
     * 更新界面展示
     */
    private void updateViewState() {

        // Picks one of three states: NoKCB when isKcbStock lacks KCB authentication, then NoCYB
        // when isCybStock lacks CYB authentication, otherwise Normal. Both gated states disable
        // input, clear and lock the price field and show a tip and the open-privilege button text;
        // Normal re-enables input, reapplies entrustType and queries quote data.
        if (isKcbStock && !TradeRule.hasKCBAuthenticated()) {
            viewState = ViewState.NoKCB;
            accountView.resumeView(UserInfo.getInstance().getUser());

            // 禁止操作
            setInputEnabled(false);

            onViewStateReset();

            priceEdit.setText("");
            priceEdit.setEnabled(false);
            priceEdit.setClickable(false);
            pricePlusButton.setVisibility(View.VISIBLE);
            priceMinusButton.setVisibility(View.VISIBLE);

            positionLayout.setVisibility(View.GONE);
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(StringResUtil.getString(R.string.trade_thunder_tips_account_kcb_privilege_acquired));

            buyButton.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_trade_thunder_sell_buy_red_btn_v2));
            buyButton.setText(StringResUtil.getString(R.string.trade_thunder_bottom_btn_right_open_privilege));
        } else if (isCybStock && !TradeRule.hasCybAuthenticated()) {
            viewState = ViewState.NoCYB;
            accountView.resumeView(UserInfo.getInstance().getUser());

            // 禁止操作
            setInputEnabled(false);

            onViewStateReset();

            priceEdit.setText("");
            priceEdit.setEnabled(false);
            priceEdit.setClickable(false);
            pricePlusButton.setVisibility(View.VISIBLE);
            priceMinusButton.setVisibility(View.VISIBLE);

            positionLayout.setVisibility(View.GONE);
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(StringResUtil.getString(R.string.trade_thunder_tips_account_cyb_privilege_acquired));

            buyButton.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_trade_thunder_sell_buy_red_btn_v2));
            buyButton.setText(StringResUtil.getString(R.string.trade_thunder_bottom_btn_right_open_privilege));
        } else {
            viewState = ViewState.Normal;
            accountView.resumeView(UserInfo.getInstance().getUser());

            setInputEnabled(true);

            setEntrustType(entrustType);

            // Coming from a gated state or on the first pass (lastViewState null), the price field
            // is rebuilt without forcing; staying in Normal only re-queries the maximum volume.
            // The quote is queried in both cases.
            if (lastViewState != ViewState.Normal) {
                updatePriceView(false);
            } else {
                queryMaxVolume();
            }
            queryStockQuote();

            positionLayout.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.GONE);
        }

        // Recorded last so the next call can tell whether it is leaving a gated state.
        lastViewState = viewState;

    }

    protected abstract void resetViews();

    protected abstract int getPayMode();

    /**
     * Whatever the flag, this also calls resetViews, resets the available line and clears the
     * amount, so every state change discards a typed amount. The price field is left to the
     * callers.
     */
    protected void setInputEnabled(boolean enabled) {

        priceMinusButton.setEnabled(enabled);
        pricePlusButton.setEnabled(enabled);
        amountMinusButton.setEnabled(enabled);
        amountPlusButton.setEnabled(enabled);
        amountEdit.setEnabled(enabled);
        amountEdit.setClickable(enabled);

        resetViews();
        updateAvailableText();
        amountEdit.setText("");

        limitDownView.setEnabled(enabled);
        limitUpView.setEnabled(enabled);

        limitDownView.setClickable(enabled);
        limitUpView.setClickable(enabled);

        payAllButton.setEnabled(enabled);
        payHalfButton.setEnabled(enabled);
        payThirdButton.setEnabled(enabled);
        payQuarterButton.setEnabled(enabled);
    }

    private boolean isUserAvailable2() {
        return UserInfo.getInstance().isUserAvailable();
    }

    protected void onViewStateReset() {

    }

    /**
     * 处理点击跳入按钮
     */
    protected void onJumpClick() {
        // The subclass hook runs before the page callback is told to show.
        onJumpFrameClick();
        if (stockSelectListener != null) {
            stockSelectListener.onShow();
        }
    }

    protected void onJumpFrameClick() {
    }

    /**
     * 处理点击关闭按钮 ，子类实现
     */
    protected void onCloseClick() {
    }

    protected void refreshExtraViews() {
    }

    /**
     * 处理点击买入或卖出按钮，子类实现
     */
    protected abstract void onBuySellClick();

    @Override
    public void onResume() {
        super.onResume();
        // Every resume rechecks the user, but the views are rebuilt only if the user id changed.
        refreshAccount();
    }

    @Override
    protected void completed(Processor processor) {
        super.completed(processor);
        // Only parser responses with message id 2018 are handled: a valid stock holder message
        // updates UserInfo's holder data, then the view state is recomputed on the UI thread
        // through runOnUiThread.
        if (processor instanceof TradeResponseParser) {
            TradeResponseParser responseParser = (TradeResponseParser) processor;
            int msgId = responseParser.getHeader().getmMsgId();

            if (msgId == 2018) {
                final StockHolderMessage holderMessage = new StockHolderMessage(responseParser);
                if (holderMessage.isValid()) {
                    UserInfo.getInstance().updateStockHolder(holderMessage.getHolderData());

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            updateViewState();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 释放交易Presenter
        if(tradePresenter != null) {
            tradePresenter.hideKeyboard();
        }

        if (accountView != null) {
            accountView.dismiss();
            accountView.onDestroy();
        }

        // Drops pending price, availability and keyboard messages so none reaches the views after
        // destruction.
        mainHandler.removeCallbacksAndMessages(null);

        TradeLog.logDebug(TAG,"onDestroy " + this);

    }

    /**
     * None of the code here calls this; it is left to subclasses.
     */
    protected abstract void queryAssets();

    /**
     * Runs when the price field loses focus, when its text changes while unfocused, and from
     * updateViewState when staying in Normal.
     */
    protected abstract void queryMaxVolume();

    protected abstract void queryStockQuote();

    /**
     * 发送一个消息
     */
    public void sendMessage(int msgID, Object object) {
        // The what code selects the mainHandler branch, 1, 5, 9 or 10; any other value is ignored.
        Message mMessage = new Message();
        mMessage.what = msgID;
        mMessage.obj = object;
        mainHandler.sendMessage(mMessage);
    }

    /**
     * 发送一个带证券单位的消息
     */
    public void sendMessageWithData(int msgID, Object object, String jysObj) {
        // The unit string travels in the data bundle under "zqdw", which handleSetPriceMessage
        // reads for message 1.
        Message mMessage = new Message();
        mMessage.what = msgID;
        mMessage.obj = object;
        Bundle bundle = new Bundle();
        bundle.putString("zqdw", jysObj);
        mMessage.setData(bundle);
        mainHandler.sendMessage(mMessage);
    }

    protected abstract void handleTradeMessage(Message msg);

    protected abstract void setPriceWithUnit(String price, String unit);

    private void handleSetPriceMessage(Message msg) {
        // msg.obj must be a String or null because of the cast. A non-empty price goes to
        // setPriceWithUnit; Message.getData never returns null, so for messages from sendMessage
        // the unit read from it is null. An empty or null price calls resetViews.
        if (!TextUtils.isEmpty((String) msg.obj)) {
            setPriceWithUnit(msg.obj.toString(), msg.getData() != null ? msg.getData().getString("zqdw") : "");
        } else {
            resetViews();
        }
    }

    private void handleAvailableMessage(Message msg) {
        // Example: "1200" is drawn in em_skin_color_15_1, the dash placeholder stays in
        // em_skin_color_16, and an empty or null value shows the dash. The local maxAmount shadows
        // the field and does not change it.
        if (!TextUtils.isEmpty((String) msg.obj)) {
            String maxAmount = msg.obj.toString();
            int hint = R.string.buy_sell_available_fromat_v2;
            int availableColor = SkinManager.getInstance().getId(R.color.em_skin_color_15_1);
            int resId = DataFormatter.SYMBOL_DASH.equals(maxAmount)
                    ? SkinManager.getInstance().getId(R.color.em_skin_color_16) : availableColor;
            Spanned spanned = Html.fromHtml(StringResUtil.getFormattedString(hint,
                    TradeUtils.formatHashColor(StringResUtil.getString(SkinManager.getInstance().getId(R.color
                            .em_skin_color_16))), TradeUtils
                            .formatHashColor(StringResUtil.getString(resId)),
                    maxAmount));
            availableText.setText(spanned);
        } else {
            Spanned spanned = Html.fromHtml(StringResUtil.getFormattedString(R.string.buy_sell_available_fromat_v2,
                    TradeUtils.formatHashColor(StringResUtil.getString(SkinManager.getInstance().getId(R.color
                            .em_skin_color_16))), TradeUtils
                            .formatHashColor(StringResUtil.getString(SkinManager.getInstance().getId(R.color.em_skin_color_16))),
                    DataFormatter.SYMBOL_DASH));
            availableText.setText(spanned);
        }
    }

    private void updateProfit() {
        // Colours the price by comparing it with yesterdayClosePrice: 10.50 against 10.00 gives
        // em_skin_color_20, 9.80 gives em_skin_color_19_1, and an equal price or a non-decimal
        // close keeps em_skin_color_16. A non-decimal price shows "-". Outside isKcbBuySellEnabled
        // the line is hidden and profitText cleared.
        if (isKcbBuySellEnabled()) {
            String price = getPriceText();
            String refPrice = yesterdayClosePrice;
            int color = SkinManager.getInstance().getId(R.color.em_skin_color_16);
            int textColor;
            if (TradeUtils.isDecimal(price)) {
                if (TradeUtils.isDecimal(refPrice)) {
                    int compare = DecimalMath.compare(price, refPrice);
                    if (compare > 0) {
                        textColor = SkinManager.getInstance().getId(R.color.em_skin_color_20);
                    } else if (compare < 0) {
                        textColor = SkinManager.getInstance().getId(R.color.em_skin_color_19_1);
                    } else {
                        textColor = color;
                    }
                } else {
                    textColor = color;
                }
            } else {
                price = "-";
                textColor = color;
            }
            profitText = price;
            Spanned spanned = Html.fromHtml(StringResUtil.getFormattedString(getButtonTextRes(),
                    TradeUtils.formatHashColor(StringResUtil.getString(color)),
                    TradeUtils.formatHashColor(StringResUtil.getString(textColor)), price));
            setProfitText(true, spanned);
        } else {
            profitText = "";
            setProfitText(false, null);
        }
    }

    protected abstract void setProfitText(boolean showProfit, Spanned spanned);

    protected abstract int getButtonTextRes();

    protected abstract String getPriceText();

    protected void setLimitPrices(String limitDown, String limitUp) {
        setLimitUpText(limitUp);
        setLimitDownText(limitDown);
    }

    protected void setLimitDownText(String limitDown) {
        if (limitDownView == null) {
            return;
        }
        // A zero value hides the view and skips registering the click listener.
        if (TradeRule.isZeroValue(limitDown)) {
            limitDownView.setVisibility(View.INVISIBLE);
        } else {
            int limitDownTextId = R.string.buy_sell_limit_down_fromat_v2;
            if (isNextLimitPrice()) {
                limitDownTextId = R.string.buy_sell_next_limit_down_fromat_v2;
            }
            // Adds a trailing space when the limit-up string is longer than the limit-down one,
            // for example "11.00" against "9.90" gives "9.90 ". The lengths come from the fields,
            // not from the limitDown argument.
            if (!TextUtils.isEmpty(limitUpPrice) && !TextUtils.isEmpty(limitDownPrice) && limitUpPrice.length() >
                    limitDownPrice.length()) {
                limitDown += " ";
            }
            String text = limitDown;
            int textId = R.color.em_skin_color_19_1;
            // An empty value becomes the dash and is drawn in em_skin_color_16 instead of the down
            // colour.
            if (TextUtils.isEmpty(text)) {
                text = DataFormatter.SYMBOL_DASH;
            }
            if (DataFormatter.SYMBOL_DASH.equals(text)) {
                textId = R.color.em_skin_color_16;
            }
            Spanned spanned = Html.fromHtml(StringResUtil.getFormattedString(limitDownTextId,
                    TradeUtils.formatHashColor(StringResUtil.getString(SkinManager.getInstance().getId(R.color
                            .em_skin_color_16))), TradeUtils
                            .formatHashColor(StringResUtil.getString(SkinManager.getInstance().getId(textId))),
                    text));
            limitDownView.setText(spanned);
            limitDownView.setOnClickListener(this);
        }
    }

    protected void setLimitUpText(final String limitUp) {
        if (limitUpView == null) {
            return;
        }
        // Mirrors setLimitDownText with the up colour and no padding; isNextLimitPrice switches
        // both to the next-limit format strings.
        if (TradeRule.isZeroValue(limitUp)) {
            limitUpView.setVisibility(View.INVISIBLE);
        } else {
            int limitUpTextId = R.string.buy_sell_limit_up_fromat_v2;
            if (isNextLimitPrice()) {
                limitUpTextId = R.string.buy_sell_next_limit_up_fromat_v2;
            }
            String text = limitUp;
            int textId = R.color.em_skin_color_20;
            if (TextUtils.isEmpty(text)) {
                text = DataFormatter.SYMBOL_DASH;
            }
            if (DataFormatter.SYMBOL_DASH.equals(text)) {
                textId = R.color.em_skin_color_16;
            }
            Spanned spanned = Html.fromHtml(StringResUtil.getFormattedString(limitUpTextId,
                    TradeUtils.formatHashColor(StringResUtil.getString(SkinManager.getInstance().getId(R.color
                            .em_skin_color_16))), TradeUtils
                            .formatHashColor(StringResUtil.getString(SkinManager.getInstance().getId(textId))),
                    text));
            limitUpView.setText(spanned);
            limitUpView.setOnClickListener(this);
        }
    }

    protected void onLimitDownClick() {
        // The subclass hook runs first, then the price field takes limitDownPrice, which already
        // holds the next-day value when isNextLimitPrice is true.
        if (isNextLimitPrice()) {
            setNextLimitDownPrice();
        } else {
            setLimitDownPrice();
        }

        setPriceFromQuote(limitDownPrice);
    }

    protected void onLimitUpClick() {
        if (isNextLimitPrice()) {
            setNextLimitUpPrice();
        } else {
            setLimitUpPrice();
        }

        setPriceFromQuote(limitUpPrice);
    }

    /**
     * True only when both next-day prices are positive; it picks the format strings, the click
     * hooks and the limit override in parseArguments.
     */
    public boolean isNextLimitPrice() {
        return TradeUtils.isPositive(nextUpPrice) && TradeUtils.isPositive(nextDownPrice);
    }

    @Override
    public void clearInput() {
    }

    protected boolean isBsTrade() {
        return TradeRule.isBSTrade(entrustType);
    }

    protected boolean isStibBoardEntrust() {
        return entrustType == EntrustTypeDict.STIBOARD_PHDJ;
    }

    /**
     * Returns false here, which turns off the STIBOARD_PHDJ branch of getDefaultEntrustType unless
     * a subclass overrides it.
     */
    protected boolean isSpecialTrade() {
        return false;
    }

    protected void showEntrustTypePopup(String stockCode) {
        // The keyboard is dismissed first. The dialog, adapter and list are built only on the
        // first call; later calls show the same dialog without reloading the list.
        KeyboardManager.getInstance().dismissKeyboard();
        if (pricePopupDialog == null) {
            BottomSheetDialog dialog = new BottomSheetDialog(mActivity);
            pricePopupDialog = dialog;
            View contentRootView = LayoutInflater.from(mActivity).inflate(R.layout.ui_buy_sell_new_style_pop_v2, null,
                    false);
            ((TextView) contentRootView.findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtils.dismissDialogSafely(
                            mActivity, (DialogInterface) pricePopupDialog);
                }
            });
            RecyclerView recyclerView = (RecyclerView) contentRootView.findViewById(R.id.recyclerView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
            recyclerView.setLayoutManager(layoutManager);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mActivity, layoutManager.getOrientation());
            dividerItemDecoration.setDrawable(SkinManager.getInstance().getDrawable(R.drawable.layer_list_buy_sell_list_divider));
            recyclerView.addItemDecoration(dividerItemDecoration);
            entrustTypeAdapter = new EntrustTypeAdapterV2();
            entrustTypeAdapter.setOnItemSelectListener(new SingleChoiceAdapterV2.OnItemSelectListenerV2<EntrustTypeDict>() {

                @Override
                public void onItemSelected(int position, EntrustTypeDict entrustTypes) {
                    setEntrustType(entrustTypes);
                    // Focus moves to the amount field unless the stock is isKcbStock with a non-BS
                    // type; resetPrice then forces the price field to be rebuilt for the new type.
                    if (!isKcbStock || isBsTrade()) {
                        amountEdit.requestFocus();
                    }
                    resetPrice();
                    KeyboardManager.getInstance().dismissKeyboard();

                    DialogUtils.dismissDialogSafely(
                            mActivity, (DialogInterface) pricePopupDialog);
                }
            });
            recyclerView.setAdapter(entrustTypeAdapter);
            List<EntrustTypeDict> list = getEntrustTypeList(stockCode);
            entrustTypeAdapter.setData(list, entrustType);
            // measure(0, 0) passes UNSPECIFIED for both sizes, giving the natural height; below
            // 271 dp the sheet is fixed at 271 dp, so a 200 dp list is padded to 271 dp, otherwise
            // it wraps its content.
            contentRootView.measure(0, 0);
            if (contentRootView.getMeasuredHeight() < DensityUtil.dpToPx(mActivity, 271f)) {
                contentRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtil.dpToPx(mActivity,271f)));
            } else {
                contentRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            dialog.setContentView(contentRootView);
            // The sheet cannot be closed by an outside touch or the back key; only the cancel text
            // or a selection dismisses it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
        DialogUtils.showDialogSafely(mActivity,
                pricePopupDialog);
    }

    /**
     * Called once, when the popup is first built.
     */
    protected abstract List<EntrustTypeDict> getEntrustTypeList(String stockCode);

    protected void setEntrustType(EntrustTypeDict entrustTypeDict) {
        // Each change of type recomputes the profit line, since isKcbBuySellEnabled depends on
        // ALL_XJWT, and asks the subclass to refresh its entrust list.
        entrustType = entrustTypeDict;
        updateProfit();
        refreshEntrustList();
    }

    protected abstract void refreshEntrustList();

    protected EntrustTypeDict getDefaultEntrustType()
    {
        // Checks run in order: the STIBOARD_PHDJ case for special trades with quoteTradeStatus 10;
        // then ALL_XJWT if the user came from a quote item or the saved general label is
        // ALL_XJWT's; otherwise the market type of stockCodeWithMarket picks which saved label to
        // match.
        if (isSpecialTrade() && (isKcbStock || isKcbTradeAllowed) && quoteTradeStatus == 10)
        {
            return EntrustTypeDict.STIBOARD_PHDJ;
        }
        String defaultEntrustType = TradeSettings.getDefaultEntrustLabel();
        if (!isQuoteItemClick && !EntrustTypeDict.ALL_XJWT.getmLabel().equals(defaultEntrustType)) {
            EntrustTypeDict entrust = null;
            EntrustTypeDialog.MarketType marketType = EntrustTypeDialog.getMarketType(stockCodeWithMarket);
            if (marketType == EntrustTypeDialog.MarketType.ShenShi) {
                defaultEntrustType = TradeSettings.getSzEntrustLabel();
                if (EntrustTypeDict.SZ_DFZYJ.getmLabel().equals(defaultEntrustType)) {
                    entrust =  EntrustTypeDict.SZ_DFZYJ;
                } else if (EntrustTypeDict.SZ_BFZYJ.getmLabel().equals(defaultEntrustType)) {
                    entrust =  EntrustTypeDict.SZ_BFZYJ;
                } else if (EntrustTypeDict.SZ_JSCJSYCX.getmLabel().equals(defaultEntrustType)) {
                    entrust =  EntrustTypeDict.SZ_JSCJSYCX;
                } else if (EntrustTypeDict.SZ_ZYWDSYCX.getmLabel().equals(defaultEntrustType)) {
                    entrust =  EntrustTypeDict.SZ_ZYWDSYCX;
                } else if (EntrustTypeDict.SZ_QECJHCX.getmLabel().equals(defaultEntrustType)) {
                    entrust =  EntrustTypeDict.SZ_QECJHCX;
                }
            } else if (marketType == EntrustTypeDialog.MarketType.GEMBoard) {
                // Reads the same getSzEntrustLabel value as ShenShi but also accepts
                // STIBOARD_PHDJ.
                defaultEntrustType = TradeSettings.getSzEntrustLabel();
                if (EntrustTypeDict.SZ_DFZYJ.getmLabel().equals(defaultEntrustType)) {
                    entrust =  EntrustTypeDict.SZ_DFZYJ;
                } else if (EntrustTypeDict.SZ_BFZYJ.getmLabel().equals(defaultEntrustType)) {
                    entrust =  EntrustTypeDict.SZ_BFZYJ;
                } else if (EntrustTypeDict.SZ_JSCJSYCX.getmLabel().equals(defaultEntrustType)) {
                    entrust =  EntrustTypeDict.SZ_JSCJSYCX;
                } else if (EntrustTypeDict.SZ_ZYWDSYCX.getmLabel().equals(defaultEntrustType)) {
                    entrust =  EntrustTypeDict.SZ_ZYWDSYCX;
                } else if (EntrustTypeDict.SZ_QECJHCX.getmLabel().equals(defaultEntrustType)) {
                    entrust =  EntrustTypeDict.SZ_QECJHCX;
                } else if (EntrustTypeDict.STIBOARD_PHDJ.getmLabel().equals(defaultEntrustType)) {
                    entrust =  EntrustTypeDict.STIBOARD_PHDJ;
                }
            } else if (marketType == EntrustTypeDialog.MarketType.HuShi) {
                defaultEntrustType = TradeSettings.getShEntrustLabel();
                if (EntrustTypeDict.SH_ZYWDSYCX.getmLabel().equals(defaultEntrustType)) {
                    entrust =  EntrustTypeDict.SH_ZYWDSYCX;
                } else if (EntrustTypeDict.SH_ZYWDSYZX.getmLabel().equals(defaultEntrustType)) {
                    entrust =  EntrustTypeDict.SH_ZYWDSYZX;
                }
            } else if (marketType == EntrustTypeDialog.MarketType.STIBoard) {
                defaultEntrustType = TradeSettings.getStibEntrustLabel();
                if (EntrustTypeDict.STIBOARD_DFZYJ.getmLabel().equals(defaultEntrustType)) {
                    entrust =  EntrustTypeDict.STIBOARD_DFZYJ;
                } else if (EntrustTypeDict.STIBOARD_BFZYJ.getmLabel().equals(defaultEntrustType)) {
                    entrust =  EntrustTypeDict.STIBOARD_BFZYJ;
                } else if (EntrustTypeDict.STIBOARD_ZYWDSYCX.getmLabel().equals(defaultEntrustType)) {
                    entrust =  EntrustTypeDict.STIBOARD_ZYWDSYCX;
                } else if (EntrustTypeDict.STIBOARD_ZYWDSYZX.getmLabel().equals(defaultEntrustType)) {
                    entrust =  EntrustTypeDict.STIBOARD_ZYWDSYZX;
                } else if (EntrustTypeDict.STIBOARD_PHDJ.getmLabel().equals(defaultEntrustType)) {
                    entrust =  EntrustTypeDict.STIBOARD_PHDJ;
                }
            }
            // Falls back to ALL_XJWT when the saved label matches none of the listed types or the
            // market is none of the four.
            return entrust != null ? entrust : EntrustTypeDict.ALL_XJWT;
        }
        return EntrustTypeDict.ALL_XJWT;
    }

    /**
     * Called from parseArguments only when arguments exist, just before decimalDigits is derived
     * from initPrice.
     */
    protected abstract void loadPriceSettings();

    protected void resetPrice() {
        // Forcing makes updatePriceView overwrite a price the user already typed.
        updatePriceView(true);
    }

    protected  void updatePriceView(boolean updatePriceForce)
    {
        boolean isBsTrade = isBsTrade();
        TradeLog.logDebug(TAG,"updatePriceViewWithQuoteData ," +
                "updatePriceForce=" + updatePriceForce +
                ",mInitPrice=" + initPrice +
                ",isBsTrade=" + isBsTrade +
                "," + priceEdit.getRealText().toString().trim() +
                ",mViewState=" + viewState);
        // Outside Normal state nothing changes, not even the price buttons.
        if (viewState != ViewState.Normal) {
            return;
        }

        onViewStateReset();

        priceEdit.setEnabled(true);
        priceEdit.setClickable(true);
        if (isBsTrade) {
            pricePlusButton.setVisibility(View.VISIBLE);
            priceMinusButton.setVisibility(View.VISIBLE);
            // Without force a decimal price already in the field is kept; otherwise it is replaced
            // by initPrice, or both fields are cleared when initPrice is empty or PRICE_UNKNOWN.
            if (!updatePriceForce && TradeUtils.isDecimal(priceEdit.getRealText().toString().trim())) {
                return;
            }
            if (!TextUtils.isEmpty(initPrice) && !TradeRule.PRICE_UNKNOWN.equals(initPrice)) {
                priceEdit.setText(initPrice, true);
                priceEdit.setSelection(priceEdit.length());
            } else {
                priceEdit.setText("");
                amountEdit.setText("");
            }
            priceEdit.setOnTouchListener(null);
        } else if (isKcbStock) {
            // An isKcbStock stock with a non-BS type gets an empty editable price and a cleared
            // amount.
            priceEdit.setText("");
            pricePlusButton.setVisibility(View.VISIBLE);
            priceMinusButton.setVisibility(View.VISIBLE);
            amountEdit.setText("");
            priceEdit.setOnTouchListener(null);
        }
        else
        {
            // Other types show the entrust label in the price field, hide the stepping buttons and
            // route touches to the entrust popup through priceTouchListener; the other branches
            // remove that listener.
            priceEdit.setText(entrustType.getmLabel());
            priceEdit.showDeleteImg(false);
            pricePlusButton.setVisibility(View.GONE);
            priceMinusButton.setVisibility(View.GONE);
            priceEdit.setOnTouchListener(priceTouchListener);
        }
    }

    @Override
    public void showWarning(String warning)
    {
        // showWarning and showInfo replace the amount text and showSuccess replaces the price
        // text, each moving the cursor to the end; showTitleRes shows a tip on the amount field.
        amountEdit.setText(warning);
        amountEdit.setSelection(amountEdit.length());
    }

    @Override
    public void showHintRes(int hintRes)
    {
    }

    @Override
    public void showErrorCode(int errorCode)
    {
        TradeUtils.showDialogRes(mActivity, errorCode);
    }

    @Override
    public void showSuccess(String accountCode)
    {
        priceEdit.setText(accountCode);
        priceEdit.setSelection(priceEdit.length());
    }

    @Override
    public void showInfo(String info)
    {
        amountEdit.setText(info);
        amountEdit.setSelection(amountEdit.length());
    }

    @Override
    public void showTitleRes(int titleRes)
    {
        amountEdit.showTipsPopupWindowV2(StringResUtil.getString(titleRes), false, true);
    }

    @Override
    public void showToastText(String toast)
    {
    }

    @Override
    public void dismissDialog() {
    }

    @Override
    public void hideLoading()
    {
    }

    @Override
    public void finishLoading() {

    }

    @Override
    public void onRefresh()
    {
    }

    @Override
    public void onRetry()
    {
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public void onEventMessage(String msg)
    {
        try
        {
            // Applies an incoming price, or clears the field for empty or PRICE_UNKNOWN, then
            // updates decimalDigits from it, so "3.456" sets 3. setPriceText ignores both outside
            // Normal, but decimalDigits is updated anyway.
            if (!TextUtils.isEmpty(msg) && !TradeRule.PRICE_UNKNOWN.equals(msg)) {
                setPriceText(msg, true);
            }
            else
            {
                setPriceText("", true);
            }
            caculateDecimal(msg);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onEventResult(final int tradeStatus, final String limitdown, final String limitUp)
    {
        // The new status and limits are stored through AppUtil2.post rather than in the caller,
        // and updateProfit then runs, so status 3 with ALL_XJWT can switch the profit line on.
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                quoteTradeStatus = tradeStatus;
                entrustLimitDownPrice = limitdown;
                entrustLimitUpPrice = limitUp;
                updateProfit();
            }
        });
    }

    @Override
    public void setPageCallback(StockBackHandler.PageCallback callback) {
        stockSelectListener = callback;
    }

    @Override
    public void onKeyboardViewShown(EditTextWithDel editText)
    {
        updateKeyboardKeys(editText);
    }

    protected void updateKeyboardKeys(EditTextWithDel editText)
    {
        // 价格和数量都已输入时才启用该键
        boolean hasValue = priceEdit == null || !TextUtils.isEmpty(priceEdit.getRealText().toString());
        if (hasValue && amountEdit != null)
        {
            hasValue = !TextUtils.isEmpty(amountEdit.getRealText().toString());
        }

        Map<Integer,Boolean> map = new HashMap<>();
        map.put(getKeyboardKeyId(), hasValue);
        editText.setKeyboardEnableKeysMap(map);
    }

    protected abstract int getKeyboardKeyId();

    @Override
    public void onKeyboardStateChanged(TradeKeyboardView keyboardView, boolean shown) {
        // When a keyboard hides while the account popup is open, the popup is dismissed and shown
        // again 50 ms later.
        if (!shown && accountView.isPopupShowing()) {
            accountView.dismiss();
            AppUtil2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    accountView.showPopup();
                }
            }, 50);

        }
    }

    protected void hideAllTips()
    {
        if (amountEdit != null)
        {
            amountEdit.hideTipsPopupWindow();
        }
        if (priceEdit != null)
        {
            priceEdit.hideTipsPopupWindow();
        }
    }

    /**
     * An empty result hides the price tip; a non-empty one is shown only under the conditions in
     * onPriceTextChanged.
     */
    protected abstract String getPriceTip();

    protected abstract String getAmountTip();

    protected void onPriceFocusChanged(boolean hasFocus) {
    }

    protected void onAmountFocusChanged(boolean hasFocus) {
    }

    /**
     * Consumes every touch event so the field cannot be edited while it shows an entrust label;
     * the popup opens on ACTION_UP, then disableClickTemporarily is applied to the field for 1000
     * ms.
     */
    private final View.OnTouchListener priceTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                showEntrustTypePopup(stockCodeWithMarket);
                //防抖
                ViewClickUtil.disableClickTemporarily(v, 1000);
            }
            return true;
        }
    };

    // 处理交易键盘左侧功能键
    private Handler keyboardHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int keyCode = msg.what;
            TradeLog.logDebug(TAG,"keyboard onClick " + keyCode);
            switch (keyCode)
            {
                // -3 hides both tips and closes the keyboard; -27 and -28 both run onBuySellClick
                // and then close the keyboard.
                case -3:
                    hideAllTips();
                    KeyboardManager.getInstance().dismissKeyboard();
                    break;
                case -28:
                case -27:
                    onBuySellClick();
                    KeyboardManager.getInstance().dismissKeyboard();
                    break;
                case -26: // 当前价
                {
                    if (!TextUtils.isEmpty(validOrEmpty(quotePrice)))
                    {
                        setPriceFromQuote(quotePrice);
                    }
                    break;
                }
                case -23: // 减
                {
                    // Stepping keys act on whichever field has focus and call the same presenter
                    // methods as the on-screen +/- buttons, but without the subclass stepping
                    // hooks.
                    if (priceEdit.hasFocus())
                    {
                        tradePresenter.onSelectStock(priceEdit.getRealText().toString().trim(), decimalDigits);
                    }
                    if (amountEdit.hasFocus())
                    {
                        tradePresenter.onKeywordChanged(amountEdit.getRealText().toString().trim());
                    }
                    break;
                }
                case -22: // 加
                {
                    if (priceEdit.hasFocus())
                    {
                        tradePresenter.onQueryStock(priceEdit.getRealText().toString().trim(), decimalDigits);
                    }
                    if (amountEdit.hasFocus())
                    {
                        tradePresenter.showSuggestions(amountEdit.getRealText().toString().trim());
                    }
                    break;
                }
                case -21: //跌停
                {
                    // Limit keys skip a PRICE_UNKNOWN value and otherwise apply the stored limit
                    // through setPriceFromQuote.
                    if (!TradeRule.PRICE_UNKNOWN.equals(limitDownPrice))
                    {
                        setPriceFromQuote(limitDownPrice);
                    }
                    break;
                }
                case -20: //涨停
                {
                    if (!TradeRule.PRICE_UNKNOWN.equals(limitUpPrice))
                    {
                        setPriceFromQuote(limitUpPrice);
                    }
                    break;
                }
                case -19: // 委托类型
                    showEntrustTypePopup(stockCodeWithMarket);
                    break;
                // Keys -12 to -9 send 4, 3, 2 and 1, the same values as the 1/4, 1/3, 1/2 and all
                // position buttons.
                case -12:
                    tradePresenter.setMarket(4);
                    break;
                case -11:
                    tradePresenter.setMarket(3);
                    break;
                case -10:
                    tradePresenter.setMarket(2);
                    break;
                case -9:
                    tradePresenter.setMarket(1);
                    break;
                case -8:
                    KeyboardManager.getInstance().dismissKeyboard();
                    break;
                default:
                    break;
            }
        }
    };

    // 刷新键盘上当前价、涨停价、跌停价按键的数据
    private void setKeyboardSubData2(String price)
    {
        // Maps -26 to the current price, -20 to the limit up and -21 to the limit down, the same
        // codes keyboardHandler handles. Values failing validOrEmpty are left out, so message 10
        // refreshes only the limit keys.
        Map<Integer, String> map = new HashMap<>();
        String priceValid = validOrEmpty(price);
        if(!TextUtils.isEmpty(priceValid))
        {
            map.put(-26, priceValid);
        }
        String limitUp = validOrEmpty(limitUpPrice);
        if(!TextUtils.isEmpty(limitUp))
        {
            map.put(-20, limitUp);
        }
        String limitDown = validOrEmpty(limitDownPrice);
        if(!TextUtils.isEmpty(limitDown))
        {
            map.put(-21, limitDown);
        }
        if(priceEdit != null)
        {
            priceEdit.setKeyboardSubData(map);
        }
    }
}
