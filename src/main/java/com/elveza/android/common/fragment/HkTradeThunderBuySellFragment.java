/*
 * Drives a quick buy-or-sell order panel for one Hong Kong or US stock, with tradeType choosing
 * buy (0) or sell (1) for the fragment's whole life. The launch arguments supply the stock and its
 * reference prices. Once an account exists, requestStockInfo starts a chain of asynchronous
 * HkTradeService calls whose replies reach onEvent, are matched by stored request ids, and are
 * handed through postMessage to uiHandler so labels change on the main thread. Price and amount
 * edits, the step and quick-fill buttons and the custom keyboard's keys (through keyHandler) all
 * feed the same helpers. Submitting runs validateAndSubmit, then a confirmation dialog, then
 * placeOrder, while ViewState and refreshAccountState switch the panel between a
 * login/open-account prompt and the normal trading form.
 */
package com.elveza.android.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.stock.KeyboardListener;
import com.elveza.android.base.stock.StockPage;
import com.elveza.android.common.view.HkTradeLogoutDialogFragment;
import com.elveza.android.common.view.HkTradePopupAccountView;
import com.elveza.android.hk.trade.activity.HkTradeLoginActivity;
import com.elveza.android.hk.trade.util.TradeInputHelper;
import com.elveza.android.hk.trade.widget.HkTradeDictPopup;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.UserListAdapter;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.ui.TradeLogoutDialogFragment;
import com.elveza.android.trade.ui.TradeWarningDialog;
import com.elveza.android.trade.util.NumberCompareUtil;
import com.elveza.android.trade.util.PriceStepUtil;
import com.elveza.android.usa.trade.activity.UsaTradeLoginActivity;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.home.config.AppConfig;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.service.hk.trade.api.HkTradeService;
import com.elveza.service.hk.trade.bean.BuySellCount;
import com.elveza.service.hk.trade.bean.BuySellEntrust;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.bean.Position;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.bean.UsableMoneyResult;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.event.HkTradeResultEvent;
import com.elveza.service.hk.trade.event.HkTradeTimeoutEvent;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.request.BaseRequest;
import com.elveza.service.hk.trade.request.MaxBuyRequest;
import com.elveza.service.hk.trade.request.OrderRequest;
import com.elveza.service.hk.trade.request.PositionRequest;
import com.elveza.service.hk.trade.request.StockInfoRequest;
import com.elveza.service.hk.trade.request.UsableMoneyRequest;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.TradeRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Desc:雷霆交易
 */
public class HkTradeThunderBuySellFragment extends HkTradeBaseFragment implements View.OnClickListener, KeyboardListener, EditTextWithDel.KeyBoardStateCallback {
    /**
     * Read once from the arguments and never changed afterwards. Branches that test for 0 treat
     * any other value as sell, except updateSubmitEnabled, which only recognises 0 and 1.
     */
    private int tradeType = 0;//交易类型 buy = 0; sell = 1

    /**
     * Last logout dialog shown; showLogoutDialog dismisses it before creating a new one.
     */
    private HkTradeLogoutDialogFragment logoutDialog;
    private String stockCode;
    private String stockName;
    private String stockMarket;
    /**
     * Reference prices taken from the arguments. latestPrice prefills priceInput unless it equals
     * TradeRule.PRICE_UNKNOWN, and its digits after the point set decimalPlaces; it is separate
     * from getLatestPrice, which reads the server's stock info.
     */
    private String latestPrice;//最新价
    private String limitUpPrice;//涨停价
    private String limitDownPrice;//跌停价
    private Button btnClose;
    private TextView stockNameView;
    private TextView stockCodeView;
    private HkTradePopupAccountView accountView;
    private TextView accountPrefix;
    private TextView viewMyEntrust;
    private EditTextWithDel priceInput;
    private ImageButton btnPriceMinus;
    private ImageButton btnPricePlus;

    private EditTextWithDel amountInput;
    private TextView availableAmountView;
    private ImageButton btnAmountMinus;
    private ImageButton btnAmountPlus;

    private Button btnPayAll;
    private Button btnPayHalf;
    private Button btnPayThird;
    private Button btnPayQuarter;

    private Button btnCancel;
    private Button btnBuy;

    private Activity activity;

    private RelativeLayout tradeTypeLayout;
    private TextView orderAttrView;

    private TextView purchasePowerView;
    private TextView usedMoneyView;

    /**
     * Ids returned by each HkTradeService call. onEvent accepts a reply only when both its type
     * and its requestId match the id stored here, so once a newer request of the same kind has
     * been sent, an answer to the older one is dropped.
     */
    private int stockInfoRequestId;
    private int orderRequestId;
    private int maxBuyRequestId;
    private int positionRequestId;
    private int usableMoneyRequestId;

    /**
     * Server view of the stock, filled from the first element of a successful stock-info reply.
     * While it is null, price edits trigger requestStockInfo instead of refreshMaxAmount, and the
     * lot units, currency and latest price fall back to empty strings.
     */
    private StockInfo stockInfo;
    /**
     * Order type sent with max-buy and order requests. onCreate sets it (helper default for Hong
     * Kong, the fixed limit type for US), and only showTradeTypePopup changes it afterwards.
     */
    private HkTradeDict orderType;
    private StockPage.CloseListener closeListener;
    /**
     * Number of decimals handed to the price step helpers; calculateDecimal sets it from the
     * argument price and again from each value written by onKeyboardInput.
     */
    private int decimalPlaces;//小数位数

    /**
     * Market code sent with each request that sets one; fixed in onCreate and returned by
     * getMarketCode.
     */
    private String marketCode;

    /**
     * What codes for uiHandler; each message carries the value to display in obj.
     */
    private static final int MSG_AMOUNT_ESTIMATE = 1;//可买
    private static final int MSG_ORDER_RESULT_DIALOG = 2;//下单结果
    private static final int MSG_ORDER_FAIL_TIPS = 3;//下单失败提示
    private static final int MSG_PURCHASE_POWER = 4;//购买力
    private static final int MSG_ORDER_MONEY = 5;
    private static final int MSG_BUY_SELL_UNIT_TYPE = 6;

    /**
     * Percent keys passed to the TradeInputHelper fill and calc methods; applyQuickPercent accepts
     * only these four values.
     */
    private static final int BUTTON_ALL_POSITION_PERCENT = 1;
    private static final int BUTTON_HALF_POSITION_PERCENT = 2;
    private static final int BUTTON_ONE_THIRD_POSITION_PERCENT = 3;
    private static final int BUTTON_ONE_QUARTER_POSITION_PERCENT = 4;

    /**
     * Quantity the account can buy or sell, as last reported by the max-buy or position reply,
     * kept as a string for the quick-fill buttons and the cap in increaseAmount; it holds "0"
     * until a reply arrives.
     */
    private String availableQty = "0";

    /**
     * Argument keys for the trade type and reference prices; the stock code, name and market are
     * read under literal keys in parseArguments.
     */
    private static final String KEY_TRADE_TYPE = "KEY_TRADE_TYPE";
    private static final String KEY_STOCK_LATEST_PRICE = "KEY_STOCK_LATEST_PRICE";
    private static final String KEY_STOCK_LIMIT_UP_PRICE = "KEY_STOCK_LIMIT_UP_PRICE";
    private static final String KEY_STOCK_LIMIT_DOWN_PRICE = "KEY_STOCK_LIMIT_DOWN_PRICE";

    private TextView tvTips;
    private TextView titleNoAccount;
    /**
     * Set while a stock-info request is in flight so requestStockInfo sends one at a time; cleared
     * by the matching stock-info reply, success or failure, or by any timeout event.
     */
    private boolean querying;//正在查询股票

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger3.log(TAG, "onCreate " + this);
        // Arguments must be parsed first, because isHkMarket reads stockMarket to pick the market
        // code and the default order type.
        parseArguments();
        if (isHkMarket()) {
            marketCode = HkTradeDict.scdm_hk.getValue();
            orderType = TradeInputHelper.getDefaultOrderType();
        } else {
            marketCode = HkTradeDict.scdm_usa.getValue();
            orderType = HkTradeDict.wtsx_usa_xjp;//美股只有限价单
        }
    }

    /**
     * A null stockMarket counts as not Hong Kong. That sends onCreate, calculateDecimal,
     * setListener, showLogoutDialog and openOrderList down their US branches.
     */
    private boolean isHkMarket() {
        return stockMarket != null && stockMarket.startsWith("");
    }

    /**
     * Copies the launch arguments into fields; with no arguments everything keeps its default
     * (tradeType 0, null stock fields). calculateDecimal runs after stockMarket is assigned so its
     * empty-price fallback can tell the markets apart.
     */
    private void parseArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            tradeType = bundle.getInt(KEY_TRADE_TYPE, 0);
            stockCode = bundle.getString("stock_code");
            stockName = bundle.getString("stock_name");
            stockMarket = bundle.getString("stock_market");
            latestPrice = bundle.getString(KEY_STOCK_LATEST_PRICE);
            calculateDecimal(latestPrice);
            limitUpPrice = bundle.getString(KEY_STOCK_LIMIT_UP_PRICE);
            limitDownPrice = bundle.getString(KEY_STOCK_LIMIT_DOWN_PRICE);
            Logger3.log(TAG, "parseIntent:" + tradeType + ">>>" + stockCode + ">>>" + stockName + ">>>"
                + stockMarket + ">>>" + latestPrice + ">>>" + limitUpPrice + ">>>" + limitDownPrice + ">>>");
        }
    }

    /**
     * Sets decimalPlaces to the count of digits after the last point of price. A null or empty
     * price falls back to 3 for Hong Kong and 2 otherwise. A string that is not digits with at
     * most one point, such as a placeholder, leaves the previous value untouched.
     */
    private void calculateDecimal(String price) {
        if (price == null || price.length() == 0) {
            if (isHkMarket()) {
                decimalPlaces = 3;
            } else {
                decimalPlaces = 2;
            }
            Logger3.log(TAG, "calculateDecimal mDec=" + decimalPlaces);
            return;
        }
        Pattern pattern = Pattern.compile("[0-9]*(\\.?)[0-9]*");
        if (pattern.matcher(price).matches()) {
            // Example: "12.340" has its point at index 2 and length 6, so 6 - 2 - 1 = 3 places;
            // "25" has no point and gives 0.
            decimalPlaces = price.lastIndexOf('.') < 0 ? 0 : price.length() - price.lastIndexOf('.') - 1;
            Logger3.log(TAG, "calculateDecimal mDec=" + decimalPlaces);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger3.log(TAG, "onAttach");
        // Kept for the resources, dialogs and intents used throughout; onAttach runs before the
        // views are built, so the field is set by then.
        this.activity = activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_thunder_buy_sell;
    }

    /**
     * Binds the views and wires the inputs, keyboard and account popup. tradeType and orderType
     * must already be set by onCreate, because the button style and the order-type label are
     * chosen here.
     */
    @Override
    protected void initViews() {
        btnClose = (Button) rootView.findViewById(R.id.close);
        stockNameView = (TextView) rootView.findViewById(R.id.stock_name);
        stockCodeView = (TextView) rootView.findViewById(R.id.stock_code);
        stockNameView.setText(stockName);
        stockCodeView.setText(stockCode);

        accountView = (HkTradePopupAccountView) rootView.findViewById(R.id.account);
        accountView.setHideDeleteView(true);//不要删除控件
        accountView.init();
        accountView.setArrowDrawables(R.drawable.assets_arrow_down, R.drawable.assets_arrow_up);
        accountView.setCancelButton(context.getString(R.string.cancel),
            new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    accountView.dismissPopup();
                }
            });
        // When the chosen account changes, the layout is rebuilt for it and, in Normal state, the
        // stock is queried again for the new fund.
        accountView.setAccountListener(new HkTradePopupAccountView.AccountListener() {

            @Override
            public void onAccountClick() {

            }

            @Override
            public void onAccountSelected(int position) {
            }

            @Override
            public void onAccountChanged() {
                // refreshAccountState runs first so viewState reflects the new account before the
                // query decision below.
                refreshAccountState();
                if (viewState == ViewState.Normal) {
                    requestStockInfo();
                }
            }

        });
        accountView.setmDataSourceListener(new UserListAdapter.DataSourceListener() {
            @Override
            public ArrayList<? extends User> getUsers() {
                // The popup's list is read from the account manager's cached users each time it is
                // asked for.
                return HkTradeAccountManager.getInstance().fetchCacheDataForPopWin();
            }
        });
        //隐藏头像,设置文字颜色
        accountView.setAvaterImageVisible(false);
        accountView.setFuncUserNameColor(activity.getResources().getColor(R.color.general_gray1));


        accountPrefix = (TextView) rootView.findViewById(R.id.account_prefix);
        viewMyEntrust = (TextView) rootView.findViewById(R.id.view_my_entrust);

        LinearLayout keyboardContainer = (LinearLayout) rootView.findViewById(R.id.keyboard_container);
        amountInput = (EditTextWithDel) rootView.findViewById(R.id.buy_sell_amount);
        priceInput = (EditTextWithDel) rootView.findViewById(R.id.buy_sell_price);
        // Both inputs share one keyboard container and the keyHandler for the custom keyboard's
        // special keys.
        priceInput.setupKeyboardViewContainer(keyboardContainer);
        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each price change does one of two things. If the stock is not yet known, it
                // loads the stock info, whose reply then runs refreshMaxAmount; otherwise it
                // re-queries the maximum buyable or sellable quantity for the new price.
                // requestStockInfo's own guards stop duplicate or logged-out queries.
                if (stockInfo == null) {
                    requestStockInfo();
                } else {
                    refreshMaxAmount();
                }
                // The estimate and the keyboard's submit-key state are recomputed on every change,
                // including programmatic setText calls such as the prefill below and those in
                // setControlsEnabled.
                updateAmountEstimate();
                updateSubmitEnabled(priceInput);
            }

        });
        // Setting the text here fires the watcher above, which is how a known price first leads to
        // a stock-info query.
        if (!TradeRule.PRICE_UNKNOWN.equals(latestPrice)) {
            priceInput.setText(latestPrice);
        }
        priceInput.setLeftKeyHandler(keyHandler);


        amountInput.setupKeyboardViewContainer(keyboardContainer);
        amountInput.setLeftKeyHandler(keyHandler);
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Amount edits only refresh the money estimate and the submit-key state; they send
                // no request.
                updateAmountEstimate();
                updateSubmitEnabled(amountInput);
            }

        });

        availableAmountView = (TextView) rootView.findViewById(R.id.available_amount);

        btnPriceMinus = (ImageButton) rootView.findViewById(R.id.button_price_minus);
        btnPricePlus = (ImageButton) rootView.findViewById(R.id.button_price_plus);
        btnAmountMinus = (ImageButton) rootView.findViewById(R.id.button_amount_minus);
        btnAmountPlus = (ImageButton) rootView.findViewById(R.id.button_amount_plus);

        btnPayAll = (Button) rootView.findViewById(R.id.button_entrust_pay_all);
        btnPayHalf = (Button) rootView.findViewById(R.id.button_entrust_pay_1_2);
        btnPayThird = (Button) rootView.findViewById(R.id.button_entrust_pay_1_3);
        btnPayQuarter = (Button) rootView.findViewById(R.id.button_entrust_pay_1_4);

        btnCancel = (Button) rootView.findViewById(R.id.button_entrust_cancel);
        btnBuy = (Button) rootView.findViewById(R.id.button_entrust_buy);

        // Buy and sell differ in the button label, the button colour and the direction code given
        // to both inputs through setMmfx. refreshAccountState later overrides the button's text
        // and background again.
        if (tradeType == 0) {
            btnBuy.setText(activity.getResources().getString(R.string.trade_thunder_sell_buy_entrust_bottom_right_buy_btn));
            btnBuy.setBackgroundResource(R.drawable.selector_trade_thunder_sell_buy_red_btn);
            priceInput.setMmfx(1002);//买入类型
            amountInput.setMmfx(1002);
        } else {
            btnBuy.setText(activity.getResources().getString(R.string.trade_thunder_sell_buy_entrust_bottom_right_sell_btn));
            btnBuy.setBackgroundResource(R.drawable.selector_trade_thunder_sell_buy_green_btn);
            priceInput.setMmfx(1001);
            amountInput.setMmfx(1001);
        }

        priceInput.setKeyBoardStateCallback(this);
        amountInput.setKeyBoardStateCallback(this);

        tradeTypeLayout = (RelativeLayout) rootView.findViewById(R.id.trade_type_layout);
        orderAttrView = (TextView) rootView.findViewById(R.id.order_attr_text_view);
        orderAttrView.setText(orderType.getLabel());
        purchasePowerView = (TextView) rootView.findViewById(R.id.purchase_power);
        usedMoneyView = (TextView) rootView.findViewById(R.id.used_money);
        tvTips = (TextView) rootView.findViewById(R.id.tv_tips);
        titleNoAccount = (TextView) rootView.findViewById(R.id.title_no_account);

        setListener();
    }

    /**
     * Registers this fragment as the one click handler for these views; onClick tells them apart
     * by id.
     */
    private void setListener() {
        viewMyEntrust.setOnClickListener(this);

        btnClose.setOnClickListener(this);
        btnPayAll.setOnClickListener(this);
        btnPayHalf.setOnClickListener(this);
        btnPayThird.setOnClickListener(this);
        btnPayQuarter.setOnClickListener(this);

        btnPriceMinus.setOnClickListener(this);
        btnPricePlus.setOnClickListener(this);
        btnAmountMinus.setOnClickListener(this);
        btnAmountPlus.setOnClickListener(this);

        btnCancel.setOnClickListener(this);
        btnBuy.setOnClickListener(this);
        // US orders keep the fixed limit type, so outside Hong Kong the order-type row gets no
        // listener and its popup can't open.
        if (isHkMarket()) {
            tradeTypeLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        // Each resume reloads the current user into the popup, rebuilds the account state and asks
        // for stock info. If refreshAccountState's price refill has already started a query, the
        // querying flag turns the second call into a no-op.
        super.onResume();
        accountView.setUser(HkTradeAccountManager.getInstance().getUser());
        refreshAccountState();
        requestStockInfo();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger3.log(TAG, "onDetach " + this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger3.log(TAG, "onDestroy " + this);
        // Releases the account view's presenter together with the fragment.
        accountView.getTradeHomePresenter().destroy();
    }

    //根据输入的数量和价格计算委托金额
    private void updateAmountEstimate() {
        // Posts amount times price, rounded to 2 decimals, to uiHandler as MSG_ORDER_MONEY; for
        // example, amount 500 at price 12.34 gives 6170.00. An empty amount returns early, and if
        // the multiply or round helper throws, the exception is swallowed and the previous
        // estimate stays on screen.
        if (amountInput.getRealText() == null || amountInput.getRealText().length() <= 0
            || priceInput.getRealText() == null) {
            return;
        }
        String amount = amountInput.getRealText().toString();
        String price = priceInput.getRealText().toString();
        try {
            postMessage(MSG_ORDER_MONEY, NumberCompareUtil.round(NumberCompareUtil.multiply(amount, price), 2));
        } catch (Exception e) {
        }
    }


    /**
     * Starts a stock-info query only when an account exists, the stock code is set and no query is
     * pending. onEvent handles the reply, fills stockInfo and continues the chain of queries.
     */
    private void requestStockInfo() {
        if (!hasAccount() || TextUtils.isEmpty(stockCode) || querying) {//登录才去查询股票信息
            return;
        }
        // Marked before sending, so calls from the price watcher or onResume are ignored until the
        // reply or a timeout clears the flag.
        querying = true;
        StockInfoRequest stockInfoRequest = new StockInfoRequest("", stockCode);
        stockInfoRequest.setMarketCode(getMarketCode());
        // Only the request id is kept; the result arrives later as an HkTradeResultEvent.
        stockInfoRequestId = HkTradeService.getInstance().queryStockInfo(AppConfig.getInstance().getTradeServer(), stockInfoRequest).requestId;
    }

    /**
     * Sends the order with the raw price and amount text, the buy or sell direction from
     * tradeType, the selected orderType and the market code. It is called only from the
     * confirmation dialog after a network check, and the id is kept so onEvent can match the order
     * reply.
     */
    private void placeOrder() {
        String mmfx = tradeType == 0 ? HkTradeDict.mmfx_buy.getValue() : HkTradeDict.mmfx_sell.getValue();
        String price = priceInput.getRealText().toString();
        String amount = amountInput.getRealText().toString();
        BaseRequest orderRequest = new OrderRequest(mmfx, "", price, amount, HkTradeDict.wtlx_buy_sell.getValue(), orderType.getValue(), stockCode);
        orderRequest.setMarketCode(getMarketCode());
        orderRequestId = HkTradeService.getInstance().submitOrder(AppConfig.getInstance().getTradeServer(), orderRequest).requestId;
    }

    private void refreshMaxAmount() {
        // For buys the quantity depends on the price, so the max-buy query waits for a price
        // TradeInputHelper.hasValidPrice accepts; for sells it depends only on the holding, so the
        // position query always runs.
        if (tradeType == 0) { //买入
            if (TradeInputHelper.hasValidPrice(priceInput)) {
                queryMaxBuyAmount();
            }
        } else { //卖出
            queryPosition();
        }
    }

    /**
     * Asks how many shares the current fund can buy at the entered price under the current
     * orderType. The currency field from stockInfo is sent when the stock is loaded; otherwise the
     * field is an empty string.
     */
    private void queryMaxBuyAmount() {
        String price = priceInput.getRealText().toString();
        String hbid = stockInfo == null ? "" : stockInfo.getmHblx();
        BaseRequest maxBuyRequest = new MaxBuyRequest(HkTradeAccountManager.getInstance().getCurrentFundId(), "", price, orderType.getValue(), "", hbid, stockCode);
        maxBuyRequest.setMarketCode(getMarketCode());
        maxBuyRequestId = HkTradeService.getInstance().queryMaxBuyCount(AppConfig.getInstance().getTradeServer(), maxBuyRequest).requestId;
    }

    /**
     * Queries the current fund's holding of this stock; onEvent turns the holding's available
     * quantity into the sell limit.
     */
    private void queryPosition() {
        // setFundId belongs to PositionRequest, hence the cast on the base-typed variable below.
        BaseRequest positionRequest = new PositionRequest();
        positionRequest.setStockCode(stockCode);
        ((PositionRequest) positionRequest).setFundId(HkTradeAccountManager.getInstance().getCurrentFundId());
        positionRequest.setMarketCode(getMarketCode());
        positionRequestId = HkTradeService.getInstance().queryPosition(AppConfig.getInstance().getTradeServer(), positionRequest).requestId;
    }

    /**
     * Queries purchase power for the current fund and stock. It is requested only after a buy-side
     * stock-info reply, and the result is shown through MSG_PURCHASE_POWER.
     */
    private void queryUsableMoney() {
        UsableMoneyRequest usableMoneyRequest = new UsableMoneyRequest(HkTradeAccountManager.getInstance().getCurrentFundId(), stockCode);
        usableMoneyRequestId = HkTradeService.getInstance().queryUsableMoney(AppConfig.getInstance().getTradeServer(), usableMoneyRequest).requestId;
    }

    /**
     * Dispatches service replies by event type and the matching stored request id. The stock-info
     * reply fans out into the unit hint, the quantity query and, for buys, the purchase-power
     * query. The quantity, order and purchase-power replies post display values to uiHandler
     * instead of touching views directly.
     */
    @Override
    public void onEvent(HkTradeResultEvent event) {
        //查询股票信息
        if (event.type == 10 && stockInfoRequestId == event.requestId) {
            // Cleared for success and failure alike, so a failed lookup can be retried on the next
            // price edit or resume.
            querying = false;
            if (event.success) {
                List<StockInfo> list = (List<StockInfo>) event.data;
                // A null or empty list leaves stockInfo as it was and starts nothing further.
                if (list != null && list.size() > 0) {
                    stockInfo = list.get(0);
                    // A Hong Kong buy of a stock not priced in HKD stops here, so no unit hint,
                    // quantity or purchase-power query follows.
                    if (isNonHkdBuy()) {//非港币买入显示提示
                        showNoticeDialog();
                    } else {
                        // The unit message also clears the amount field on the main thread, so any
                        // amount typed before the stock loaded has to be entered again.
                        postMessage(MSG_BUY_SELL_UNIT_TYPE, null);
                        refreshMaxAmount();
                        if (tradeType == 0) {
                            queryUsableMoney();//获取购买力
                        }
                    }
                }
            }
        }
        //查询可买
        else if (event.type == 11 && maxBuyRequestId == event.requestId) {
            if (event.success) {
                List<BuySellCount> list = (List<BuySellCount>) event.data;
                if (list != null && list.size() > 0) {
                    BuySellCount count = list.get(0);
                    // Stored for the quick-fill buttons and increaseAmount, and shown through
                    // MSG_AMOUNT_ESTIMATE.
                    availableQty = count.getmKysl();
                    postMessage(MSG_AMOUNT_ESTIMATE, availableQty);
                }
            } else {
                // A failed query displays 0, while availableQty keeps its previous value.
                postMessage(MSG_AMOUNT_ESTIMATE, 0);
            }
        }
        //查询持仓
        else if (event.type == 4 && positionRequestId == event.requestId) {
            if (event.success) {
                List<Position> list = (List<Position>) event.data;
                if (list != null && list.size() > 0) {
                    Position position = list.get(0);
                    availableQty = position.getmKysl();
                    postMessage(MSG_AMOUNT_ESTIMATE, availableQty);
                } else {
                    // With no holding row nothing can be sold, so both the stored and the
                    // displayed quantity become "0".
                    availableQty = "0";
                    postMessage(MSG_AMOUNT_ESTIMATE, availableQty);
                }
            } else {
                postMessage(MSG_AMOUNT_ESTIMATE, 0);
            }
        }
        //下单
        else if (event.type == 6 && orderRequestId == event.requestId) {
            if (event.success) {
                List<BuySellEntrust> list = (List<BuySellEntrust>) event.data;
                if (list != null && list.size() > 0) {
                    BuySellEntrust entrust = list.get(0);
                    // The entrust number from the first row drives the result dialog; an empty
                    // number shows no dialog.
                    postMessage(MSG_ORDER_RESULT_DIALOG, entrust.getmWtbh());
                }
                // Reloads stock info after a successful order, which runs the quantity query again
                // and, for buys, the purchase-power query.
                requestStockInfo();
            } else {
                // Shows the server's message as a warning; an empty message shows nothing.
                postMessage(MSG_ORDER_FAIL_TIPS, event.message);
            }
        }
        //查询购买力
        else if (event.type == 15 && usableMoneyRequestId == event.requestId) {
            if (event.success) {
                List<UsableMoneyResult> list = (List<UsableMoneyResult>) event.data;
                if (list != null && list.size() > 0) {
                    UsableMoneyResult usableMoneyResult = list.get(0);
                    postMessage(MSG_PURCHASE_POWER, usableMoneyResult.getKygml());
                } else {
                    // A successful but empty reply shows 0.00; a failed one leaves the label
                    // unchanged.
                    postMessage(MSG_PURCHASE_POWER, "0.00");
                }
            }
        }
    }

    /**
     * True only for a buy in the Hong Kong market once stockInfo is loaded and its currency field
     * differs from the HKD value; while stockInfo is null this returns false.
     */
    private boolean isNonHkdBuy() {
        return tradeType == 0
            && HkTradeDict.scdm_hk.getValue().equals(getMarketCode())
            && stockInfo != null && !HkTradeDict.hblx_hkd.getValue().equals(stockInfo.getmHblx());
    }

    /**
     * Handles every timeout event this fragment receives, with no request-id check. It clears the
     * pending-query flag and marks the current login as timed out. The relogin dialog shows only
     * while the fragment is active; its bundle sets istimeout for the login screen, and a default
     * message is used when the event carries none.
     */
    public void onEvent(HkTradeTimeoutEvent event) {
        querying = false;
        HkTradeAccountManager.getInstance().loginTimeoutCurrentFunc();
        if (!isActive()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("istimeout", true);
        if (!TextUtils.isEmpty(event.message)) {
            showLogoutDialog(event.message, bundle);
        } else {
            showLogoutDialog("会话已超时，请重新登录!", bundle);
        }
    }

    /**
     * Shown instead of continuing whenever isNonHkdBuy holds; its close action does nothing beyond
     * the dismissal done in showWarningDialog.
     */
    private void showNoticeDialog() {
        String noticeMsg = "";
        showWarningDialog(noticeMsg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Builds a non-cancellable single-button dialog whose button dismisses it and then runs the
     * given listener if it isn't null; unlike showWarning it passes no root view.
     */
    private void showWarningDialog(String msg, final View.OnClickListener closeListener) {
        final LinearLayout containerView = (LinearLayout) LayoutInflater.from(getContext()).inflate(
            R.layout.ui_warning_dialog_view, null);
        final TradeWarningDialog dialog = new TradeWarningDialog(activity, null, containerView);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.setLeftButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (closeListener != null) {
                    closeListener.onClick(v);
                }
            }
        });
        dialog.show();
    }

    /**
     * Dismissing the earlier dialog before creating a new one keeps at most one logout dialog in
     * logoutDialog. Its button opens the HK or US login activity, chosen by isHkMarket, with the
     * caller's bundle as extras, through startActivityForResult with request code 0.
     */
    public synchronized void showLogoutDialog(final String message, final Bundle bundle) {
        if (logoutDialog != null) {
            logoutDialog.dismiss();
        }
        String id = "1";

        logoutDialog = HkTradeLogoutDialogFragment.newInstance(id, "", message, new TradeLogoutDialogFragment.LogoutClickListener() {
            @Override
            public void onClick() {
                if (isHkMarket()) {
                    Intent intent = new Intent();
                    intent.setClass(activity, HkTradeLoginActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 0);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(activity, UsaTradeLoginActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 0);
                }
            }
        });
        logoutDialog.show(getChildFragmentManager(), null);
    }

    /**
     * Wraps a what code and a value in a Message for uiHandler, so the view change it carries
     * happens on the main looper whatever thread the caller runs on.
     */
    private void postMessage(int type, Object msg) {
        Message message = new Message();
        message.what = type;
        message.obj = msg;
        uiHandler.sendMessage(message);
    }

    /**
     * Main-looper handler that turns posted values into screen text: the quantity label, result
     * and failure dialogs, purchase power, order money and the lot-unit hint. Null values are
     * skipped, and for the two dialogs so are empty strings.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_AMOUNT_ESTIMATE:
                    try {
                        if (msg.obj != null) {
                            SpannableString ss = null;
                            //判断是买入还是卖出
                            if (tradeType == 0) {
                                // obj is either a String from a reply or the Integer 0 after a
                                // failed query; it is formatted into the buy or the sell quantity
                                // resource.
                                ss = new SpannableString(activity.getResources().getString(R.string.trade_could_buy_stock_amount, msg.obj));
                            } else {
                                ss = new SpannableString(activity.getResources().getString(R.string.trade_could_sell_stock_amount, msg.obj));
                            }
                            ForegroundColorSpan span = new ForegroundColorSpan(0xFFFC3438);
                            // Colours the text from index 2 to one before the end; for example, a
                            // 10-character string gets characters 2 to 8 coloured. A string
                            // shorter than 3 characters makes setSpan throw, and the catch below
                            // absorbs it.
                            ss.setSpan(span, 2, ss.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            availableAmountView.setText(ss);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_ORDER_RESULT_DIALOG:
                    if (msg.obj != null && !msg.obj.equals("")) {
                        showOrderResultDialog((String) msg.obj);
                    }
                    break;

                case MSG_ORDER_FAIL_TIPS:
                    if (msg.obj != null && !msg.obj.equals("")) {
                        showWarning((String) msg.obj);
                    }
                    break;

                case MSG_PURCHASE_POWER:
                    if (msg.obj != null) {
                        String tips = getResources().getString(R.string.hk_trade_purchase_power, msg.obj);
                        purchasePowerView.setText(tips);
                    }
                    break;
                case MSG_ORDER_MONEY:
                    if (msg.obj != null) {
                        String tips;
                        if (tradeType == 0) {
                            tips = getResources().getString(R.string.hk_trade_buy_money_amount, msg.obj);
                        } else {
                            tips = getResources().getString(R.string.hk_trade_sell_money_amount, msg.obj);
                        }
                        usedMoneyView.setText(tips);
                    }
                    break;
                case MSG_BUY_SELL_UNIT_TYPE:
                    // Only a non-empty buy unit changes the hint. Emptying the amount here fires
                    // the amount watcher, which skips the estimate and turns the submit key off.
                    if (stockInfo != null && !TextUtils.isEmpty(stockInfo.getmMrdw())) {
                        amountInput.setHint(getResources().getString(R.string.hk_buy_sell_unit, stockInfo.getmMrdw()));
                        amountInput.setText("");
                    }
                    break;
            }
        }
    };

    /**
     * 检测价格和数量的合法性，通过后弹出下单确认框
     */
    private void validateAndSubmit() {
        // Checks run in order and stop at the first failure: the non-HKD notice, an empty price, a
        // price that is zero or not a number, then an empty amount. Only when all of them pass
        // does the confirmation dialog open, and the order itself is placed from that dialog.
        if (isNonHkdBuy()) {
            showNoticeDialog();
            return;
        }
        if (tradeType == 0) {
            //买入点击下单
            EMLogEvent.logEvent(activity, "fx.btn.buy.button");
        } else {
            //卖出点击下单
            EMLogEvent.logEvent(activity, "fx.btn.sell.button");
        }
        String inputPrice = priceInput.getRealText().toString().trim();
        if (TextUtils.isEmpty(inputPrice)) {
            showWarningRes(R.string.trade_stockprice_noempty_message);
            return;
        }
        try {
            // Double.valueOf accepts "0.000", which equals 0 and gets the zero-price warning; text
            // such as "1.2.3" throws and gets the invalid-price warning.
            double p = Double.valueOf(inputPrice);
            if (p == 0) {
                showWarningRes(R.string.trade_tips_price_zero);
                return;
            }
        } catch (Exception e) {
            showWarningRes(R.string.trade_price_invalidate_tips);
            return;
        }

        String buyAmount = amountInput.getRealText().toString().trim();
        if (TextUtils.isEmpty(buyAmount)) {
            int resId;
            if (tradeType == 0) {
                resId = R.string.trade_stocknum_noempty_message;
            } else {
                resId = R.string.trade_stocknum_sell_noempty_message;
            }
            showWarningRes(resId);
            return;
        }
        showConfirmDialog();
    }

    /**
     * Routes each registered click by view id. Without an account, the main button opens login and
     * the left button opens the account-opening page; with an account, the main button submits and
     * the left button closes the panel. The quick-fill, step and order-type controls act only on
     * the inputs.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_entrust_buy) {
            if (viewState == ViewState.NoAccount) {//跳转登陆
                Intent intent = new Intent();
                intent.setClass(activity, HkTradeLoginActivity.class);
                intent.putExtra("isFromTradeAccount", true);
                activity.startActivity(intent);
            } else {
                validateAndSubmit();
            }
        } else if (view.getId() == R.id.close) {
            if (tradeType == 0) {
                EMLogEvent.logViewEvent(btnClose, "fx.btn.buy.close");
            } else {
                EMLogEvent.logViewEvent(btnClose, "fx.btn.sell.close");
            }
            if (closeListener != null) {
                closeListener.onClose();
            }
        } else if (view.getId() == R.id.button_entrust_cancel) {
            switch (viewState) {
                case NoAccount:
                    // The entry address comes from the trade config, with a fixed built-in
                    // fallback when the config has none.
                    String url = TradeConfigManager.getInstance().fetchHkListMenuEntryUrl();
                    if (TextUtils.isEmpty(url)) {
                        url = "dfcft://kaihu?url=http%3A%2F%2Fstattg.elveza.com%2F11071";
                    }
                    PriceStepUtil.openUrl(url);
                    break;

                default:
                    if (tradeType == 0) {
                        EMLogEvent.logEvent(activity, "fx.btn.buy.cancel");
                    } else {
                        EMLogEvent.logEvent(activity, "fx.btn.sell.cancel");
                    }
                    if (closeListener != null) {
                        closeListener.onClose();
                    }
                    break;
            }
        } else if (view.getId() == R.id.view_my_entrust) {
            EMLogEvent.logEvent(activity, "");
            openOrderList();
        } else if (view.getId() == R.id.button_entrust_pay_all) {
            if (tradeType == 0) {
                EMLogEvent.logEvent(activity, "fx.btn.buy.all");
            } else {
                EMLogEvent.logEvent(activity, "fx.btn.sell.all");
            }
            // Buys fill from availableQty in buy-lot units, sells in sell-lot units; without
            // stockInfo the unit is an empty string and TradeInputHelper decides what that means.
            if (tradeType == 0) {
                TradeInputHelper.fillBuyAmount(amountInput, availableQty, BUTTON_ALL_POSITION_PERCENT,
                    stockInfo == null ? "" : stockInfo.getmMrdw());
            } else {
                TradeInputHelper.fillSellAmount(amountInput, availableQty, BUTTON_ALL_POSITION_PERCENT,
                    stockInfo == null ? "" : stockInfo.getmMcdw());
            }
            amountInput.setSelection(amountInput.length());
        } else if (view.getId() == R.id.button_entrust_pay_1_2) {
            if (tradeType == 0) {
                EMLogEvent.logEvent(activity, "fx.btn.buy.half");
            } else {
                EMLogEvent.logEvent(activity, "fx.btn.sell.half");
            }
            if (tradeType == 0) {
                TradeInputHelper.fillBuyAmount(amountInput, availableQty, BUTTON_HALF_POSITION_PERCENT,
                    stockInfo == null ? "" : stockInfo.getmMrdw());
            } else {
                TradeInputHelper.fillSellAmount(amountInput, availableQty, BUTTON_HALF_POSITION_PERCENT,
                    stockInfo == null ? "" : stockInfo.getmMcdw());
            }
            amountInput.setSelection(amountInput.length());
        } else if (view.getId() == R.id.button_entrust_pay_1_3) {
            if (tradeType == 0) {
                EMLogEvent.logEvent(activity, "fx.btn.buy.third");
            } else {
                EMLogEvent.logEvent(activity, "fx.btn.sell.third");
            }
            if (tradeType == 0) {
                TradeInputHelper.fillBuyAmount(amountInput, availableQty, BUTTON_ONE_THIRD_POSITION_PERCENT,
                    stockInfo == null ? "" : stockInfo.getmMrdw());
            } else {
                TradeInputHelper.fillSellAmount(amountInput, availableQty, BUTTON_ONE_THIRD_POSITION_PERCENT,
                    stockInfo == null ? "" : stockInfo.getmMcdw());
            }
            amountInput.setSelection(amountInput.length());
        } else if (view.getId() == R.id.button_entrust_pay_1_4) {
            if (tradeType == 0) {
                EMLogEvent.logEvent(activity, "fx.btn.buy.quarter");
            } else {
                EMLogEvent.logEvent(activity, "fx.btn.sell.quarter");
            }
            if (tradeType == 0) {
                TradeInputHelper.fillBuyAmount(amountInput, availableQty, BUTTON_ONE_QUARTER_POSITION_PERCENT,
                    stockInfo == null ? "" : stockInfo.getmMrdw());
            } else {
                TradeInputHelper.fillSellAmount(amountInput, availableQty, BUTTON_ONE_QUARTER_POSITION_PERCENT,
                    stockInfo == null ? "" : stockInfo.getmMcdw());
            }
            amountInput.setSelection(amountInput.length());
        } else if (view.getId() == R.id.limit_down) {
            if (!TradeRule.PRICE_UNKNOWN.equals(limitDownPrice)) {
                priceInput.setText(limitDownPrice);
                priceInput.setSelection(priceInput.length());
            }
        } else if (view.getId() == R.id.limit_up) {
            if (!TradeRule.PRICE_UNKNOWN.equals(limitUpPrice)) {
                priceInput.setText(limitUpPrice);
                priceInput.setSelection(priceInput.length());
            }
        } else if (view.getId() == R.id.button_price_minus) {
            // Steps the price down from the current text using decimalPlaces, the market code and
            // the server's latest price; the helper is handed priceInput itself to update.
            TradeInputHelper.stepDownPrice(priceInput, priceInput.getRealText().toString().trim(), decimalPlaces, getMarketCode(),
                getLatestPrice());
            priceInput.setSelection(priceInput.length());
        } else if (view.getId() == R.id.button_price_plus) {
            TradeInputHelper.stepUpPrice(priceInput, priceInput.getRealText().toString().trim(), decimalPlaces, getMarketCode(),
                getLatestPrice());
            priceInput.setSelection(priceInput.length());
        } else if (view.getId() == R.id.button_amount_minus) {
            decreaseAmount();
        } else if (view.getId() == R.id.button_amount_plus) {
            increaseAmount();
        } else if (view.getId() == R.id.trade_type_layout) {
            hideKeyboard();
            showTradeTypePopup();
        }
    }

    /**
     * Server latest price from stockInfo, empty until the stock loads. Only the price step helpers
     * use it; the latestPrice field from the arguments is a separate value.
     */
    private String getLatestPrice() {
        return stockInfo == null ? "" : stockInfo.getmZxcj();
    }

    /**
     * Closes at most one keyboard, checking the price keyboard first; it runs before the
     * order-type popup opens.
     */
    public void hideKeyboard() {
        if (priceInput != null && priceInput.isKeyboardShowing()) {
            priceInput.hideKeyboard();
        } else if (amountInput != null && amountInput.isKeyboardShowing()) {
            amountInput.hideKeyboard();
        }
    }

    /**
     * Steps the amount down by the size TradeInputHelper.getAmountStep derives from stockInfo and
     * the context; any lower limit is left to stepDownAmount.
     */
    private void decreaseAmount() {
        TradeInputHelper.stepDownAmount(amountInput, amountInput.getRealText().toString(),
            TradeInputHelper.getAmountStep(getContext().getResources().getString(
                R.string.hk_direction_entrust_buy), stockInfo, getContext()));
        amountInput.setSelection(amountInput.length());
    }

    /**
     * Refuses to step up once the entered amount has reached the full-position quantity from
     * calcBuyAmount or calcSellAmount, and shows the buy or sell warning instead. For example,
     * with a maximum of 2000, an input of 2000 counts as reaching it, while 1500 steps up. An
     * empty input, an empty or "0" maximum, or any exception skips the cap and steps up anyway.
     */
    private void increaseAmount() {
        try {
            String inputAmount = amountInput.getRealText().toString().trim();
            String maxAmount = "0";
            if (tradeType == 0) {
                //购买股票逻辑
                maxAmount = TradeInputHelper.calcBuyAmount(availableQty, BUTTON_ALL_POSITION_PERCENT,
                    stockInfo != null ? stockInfo.getmMrdw() : "");
            } else {
                maxAmount = TradeInputHelper.calcSellAmount(availableQty, BUTTON_ALL_POSITION_PERCENT,
                    stockInfo != null ? stockInfo.getmMcdw() : "");
            }
            Logger3.log(TAG, inputAmount + ">>>>>>" + maxAmount + ">>>>>>"
                + NumberCompareUtil.compare(inputAmount, maxAmount));
            if (!TextUtils.isEmpty(inputAmount) && !TextUtils.isEmpty(maxAmount) && !"0".equals(maxAmount)
                && NumberCompareUtil.compare(inputAmount, maxAmount) >= 0) {
                int resId;
                if (tradeType == 0) {
                    resId = R.string.trade_stocknum_exceed_max_message;
                } else {
                    resId = R.string.trade_stocknum_sell_exceed_max_message;
                }
                showWarningRes(resId);
                return;
            }
        } catch (Exception e) {

        }
        TradeInputHelper.stepUpAmount(amountInput, amountInput.getRealText().toString(),
            TradeInputHelper.getAmountStep(getContext().getResources().getString(R.string.hk_direction_entrust_buy), stockInfo, getContext()));
        amountInput.setSelection(amountInput.length());
    }

    /**
     * Shows the order types in a dropdown as wide as the order-type row, with the current one
     * preselected. Picking one replaces orderType and its label; later max-buy queries and orders
     * use the new type, but no query is re-run here.
     */
    private void showTradeTypePopup() {
        HkTradeDictPopup orderAttrMenu = new HkTradeDictPopup(getContext().getApplicationContext(),
            tradeTypeLayout.getWidth());
        orderAttrMenu.setOnDictSelectedListener(new HkTradeDictPopup.OnDictSelectedListener() {
            @Override
            public void onDictSelected(HkTradeDict hkTradeDict) {
                orderType = hkTradeDict;
                orderAttrView.setText(orderType.getLabel());
            }
        });
        orderAttrMenu.setSelectedDict(orderType);
        orderAttrMenu.showAsDropDown(tradeTypeLayout, 0, 0);
    }

    /**
     * Single-button warning for a string resource, anchored to rootView; the button only dismisses
     * it.
     */
    private void showWarningRes(int message) {
        final LinearLayout containerView = (LinearLayout) LayoutInflater.from(activity).inflate(
            R.layout.ui_warning_dialog_view, null);
        final TradeWarningDialog dialog = new TradeWarningDialog(activity, rootView, containerView);
        dialog.setMessageRes(message);
        dialog.setLeftButton("", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same as showWarningRes but for ready-made text, used here for the server's order-failure
     * message.
     */
    protected void showWarning(String msg) {
        final LinearLayout containerView = (LinearLayout) LayoutInflater.from(activity).inflate(
            R.layout.ui_warning_dialog_view, null);
        final TradeWarningDialog dialog = new TradeWarningDialog(activity, rootView, containerView);
        dialog.setMessage(msg);
        dialog.setLeftButton("", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Result dialog with the entrust number formatted into its message. The left button dismisses
     * and opens the order list; the right one only dismisses, leaving the panel open.
     */
    private void showOrderResultDialog(String entrustNo) {
        LinearLayout containerView = (LinearLayout) LayoutInflater.from(activity).inflate(
            R.layout.ui_thunder_sell_buy_result_dlg, null);
        final TradeWarningDialog dialog = new TradeWarningDialog(activity, rootView, containerView, false);
        dialog.setMessage(activity.getResources().getString(R.string.trade_thunder_sell_buy_result_content_fromat, entrustNo));
        dialog.setLeftButton(activity.getResources().getString(R.string.trade_thunder_sell_buy_result_left_btn),
            new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //查看委托点击
                    EMLogEvent.logEvent(activity, "");
                    dialog.dismiss();
                    openOrderList();
                }
            });
        dialog.setRightButton(activity.getResources().getString(R.string.trade_thunder_sell_buy_result_right_btn),
            new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //留在当前页面点击
                    EMLogEvent.logEvent(activity, "");
                    dialog.dismiss();
                }
            });
        dialog.show();
    }

    /**
     * Opens the order tab of the trade page for the current market through CustomURL, and does
     * nothing when no handler accepts the link.
     */
    private void openOrderList() {
        if (isHkMarket()) {
            if (CustomURL.canHandle("dfcft://hktrade?tab_position=3")) {
                CustomURL.handle("dfcft://hktrade?tab_position=3");
            }
        } else {
            if (CustomURL.canHandle("dfcft://usatrade?tab_position=3")) {
                CustomURL.handle("dfcft://usatrade?tab_position=3");
            }
        }
    }

    /**
     * Builds an HTML summary of the account holder's name and id (when a user exists), the stock
     * code and name, the price and the amount, and shows it for confirmation. The confirm button
     * dismisses, checks connectivity and only then calls placeOrder; the other button logs the
     * abort and dismisses.
     */
    private void showConfirmDialog() {
        String direction;
        if (tradeType == 0) {
            direction = "";
        } else {
            direction = "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("");
        HkUser user = HkTradeAccountManager.getInstance().getUser();
        if (user != null) {
            sb.append(user.getKhmc()).append("(").append(user.getUserId()).append(")");
        }
        sb.append("")
            .append("").append(stockCode).append("")
            .append("").append(stockName).append("")
            .append(String.format("", direction))
            .append(String.format("%s价格：<font color=\"#FF00000\">", direction)).append(
            priceInput.getRealText().toString().trim()).append("</font>").append("")
            .append(String.format("%s数量：<font color=\"#FF00000\">", direction)).append(
            amountInput.getRealText().toString().trim()).append("</font>");
        final TradeWarningDialog dialog = new TradeWarningDialog(activity, rootView);
        dialog.setTitle(String.format("", direction));
        dialog.setHtmlMessage(sb.toString());
        dialog.setLeftButton(String.format("", direction), new View.OnClickListener() {
            @Override
            public void onClick(View select_view) {
                if (tradeType == 0) {
                    //买入确认并下单
                    EMLogEvent.logEvent(activity, "fx.btn.buy.confirm");
                } else {
                    //卖出确认并下单
                    EMLogEvent.logEvent(activity, "fx.btn.sell.confirm");
                }
                dialog.dismiss();
                // When offline, no order is sent and a network warning shows instead; the dialog
                // is already closed, so the user must submit again.
                if (!NetworkUtil.isNetworkAvailable()) {
                    showWarningRes(R.string.network_connect_check);
                    return;
                }
                placeOrder();
            }
        });
        dialog.setRightButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tradeType == 0) {
                    //买入放弃下单
                    EMLogEvent.logEvent(activity, "fx.btn.buy.abort");
                } else {
                    //卖出放弃下单
                    EMLogEvent.logEvent(activity, "fx.btn.sell.abort");
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Set only by refreshAccountState: NoAccount when the account manager has no users, Normal
     * otherwise. onClick and onAccountChanged branch on it.
     */
    enum ViewState {
        NoAccount, Normal
    }

    /**
     * Receives the custom keyboard's special keys through setLeftKeyHandler; each case reuses the
     * same paths as the on-screen buttons, so keyboard and buttons behave alike.
     */
    private Handler keyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                //下单键：校验并下单后收起键盘
                case -28:
                // Both submit codes validate and then hide the keyboard; updateSubmitEnabled
                // enables only the one that matches tradeType.
                case -27:
                    validateAndSubmit();
                    KeyboardManager.getInstance(getContext()).hide();
                    break;

                //减少价格或数量
                case -23:
                    // Price and amount are checked separately, so the step goes to whichever input
                    // holds focus.
                    if (priceInput.hasFocus()) {
                        priceInput.requestFocus();
                        TradeInputHelper.stepDownPrice(priceInput, priceInput.getText().toString().trim(), decimalPlaces,
                            getMarketCode(), getLatestPrice());
                        priceInput.setSelection(priceInput.length());
                    }
                    if (amountInput.hasFocus()) {
                        decreaseAmount();
                    }
                    break;

                //增加价格或数量
                case -22:
                    if (priceInput.hasFocus()) {
                        priceInput.requestFocus();
                        TradeInputHelper.stepUpPrice(priceInput, priceInput.getText().toString().trim(), decimalPlaces,
                            getMarketCode(), getLatestPrice());
                        priceInput.setSelection(priceInput.length());
                    }
                    if (amountInput.hasFocus()) {
                        increaseAmount();
                    }
                    break;

                //仓位比例键
                case -12:
                    // The quick-fill keys map to the same percent constants as the four on-screen
                    // buttons.
                    applyQuickPercent(BUTTON_ONE_QUARTER_POSITION_PERCENT);
                    break;
                case -11:
                    applyQuickPercent(BUTTON_ONE_THIRD_POSITION_PERCENT);
                    break;
                case -10:
                    applyQuickPercent(BUTTON_HALF_POSITION_PERCENT);
                    break;
                case -9:
                    applyQuickPercent(BUTTON_ALL_POSITION_PERCENT);
                    break;

                //收起键盘
                case -8:
                    KeyboardManager.getInstance(getContext()).hide();
                    break;
            }
        }
    };

    /**
     * Writes a value from the keyboard listener into the price input and takes the decimal places
     * from it; for example, "3.45" sets 2 places. Failures are only printed.
     */
    @Override
    public void onKeyboardInput(String value) {
        try {
            priceInput.setInputText(String.valueOf(value), true);
            priceInput.setSelection(priceInput.length());
            calculateDecimal(String.valueOf(value));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back first closes an open keyboard (price before amount), then closes the panel through
     * closeListener; false lets the host handle back when neither applies.
     */
    @Override
    public boolean onBackPressed() {
        if (priceInput != null && priceInput.isKeyboardShowing()) {
            priceInput.hideKeyboard();
            return true;
        } else if (amountInput != null && amountInput.isKeyboardShowing()) {
            amountInput.hideKeyboard();
            return true;
        } else if (closeListener != null) {
            closeListener.onClose();
            return true;
        }
        return false;
    }

    @Override
    protected String getMarketCode() {
        return marketCode;
    }

    /**
     * Host callback used by close, cancel and back. While it is null, close and cancel only log
     * and back returns false.
     */
    @Override
    public void setCloseListener(StockPage.CloseListener closeListener) {
        this.closeListener = closeListener;
    }


    /**
     * 根据仓位比例键（全仓、1/2、1/3、1/4）按可用数量填充委托数量
     *
     * @param percent 仓位比例键
     */
    private void applyQuickPercent(int percent) {
        // Other values are ignored; the fill mirrors the four quick-fill buttons in onClick.
        if (percent == BUTTON_ALL_POSITION_PERCENT
            || percent == BUTTON_HALF_POSITION_PERCENT
            || percent == BUTTON_ONE_THIRD_POSITION_PERCENT
            || percent == BUTTON_ONE_QUARTER_POSITION_PERCENT) {
            if (tradeType == 0) {
                TradeInputHelper.fillBuyAmount(amountInput, availableQty, percent,
                    stockInfo == null ? "" : stockInfo.getmMrdw());
            } else {
                TradeInputHelper.fillSellAmount(amountInput, availableQty, percent,
                    stockInfo == null ? "" : stockInfo.getmMcdw());
            }
            amountInput.setSelection(amountInput.length());
        }
    }

    /**
     * Refreshes the submit-key state each time a keyboard opens for either input.
     */
    @Override
    public void onKeyboardShow(EditTextWithDel view) {
        updateSubmitEnabled(view);
    }

    /**
     * Enables the keyboard submit key only when both inputs have text; for example, price "12.3"
     * with an empty amount gives false. If priceInput is null the price counts as valid, and if
     * amountInput is null the result follows priceValid. Buys set key -27 and sells -28; any other
     * tradeType sends an empty map.
     */
    protected void updateSubmitEnabled(EditTextWithDel view) {
        boolean priceValid = true;
        boolean amountValid = false;
        if (priceInput != null && TextUtils.isEmpty(priceInput.getRealText().toString())) {
            priceValid = false;
        }
        if (priceValid && amountInput != null) {
            if (!TextUtils.isEmpty(amountInput.getRealText().toString())) {
                amountValid = true;
            }
        } else {
            amountValid = priceValid;
        }

        //下单键是否可用
        Map<Integer, Boolean> keys = new HashMap<>();
        if (tradeType == 0) {
            keys.put(-27, amountValid);
        } else if (tradeType == 1) {
            keys.put(-28, amountValid);
        }

        // The map goes only to the given input: the one whose keyboard opened or whose text
        // changed.
        view.setKeyboardEnableKeysMap(keys);
    }

    /**
     * Normal until the first refreshAccountState call.
     */
    private ViewState viewState = ViewState.Normal;

    /**
     * Switches the panel between the no-account prompt and the trading form, based only on
     * hasAccount. Because setControlsEnabled sets the price text, this also fires the price
     * watcher: the price is cleared without an account, and refilled with latestPrice otherwise,
     * which then starts a stock-info query.
     */
    private void refreshAccountState() {
        if (!hasAccount()) {
            viewState = ViewState.NoAccount;
            titleNoAccount.setVisibility(View.VISIBLE);
            accountPrefix.setVisibility(View.GONE);
            accountView.setVisibility(View.GONE);
            setControlsEnabled(false);
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText(activity.getResources().getString(R.string.trade_thunder_tips_no_account));
            btnCancel.setText(activity.getResources().getString(R.string.trade_thunder_bottom_btn_left_open_account));
            btnBuy.setBackgroundResource(R.drawable.trade_thunder_tips_btn);
            btnBuy.setText(activity.getResources().getString(R.string.trade_thunder_bottom_btn_right_login));
        } else {
            viewState = ViewState.Normal;
            titleNoAccount.setVisibility(View.GONE);
            accountPrefix.setVisibility(View.VISIBLE);
            accountView.setVisibility(View.VISIBLE);
            if (tradeType == 0) {
                //买入
                accountView.setArrowDrawables(R.drawable.arrow_red_down, R.drawable.arrow_red_up);
            } else {
                accountView.setArrowDrawables(R.drawable.arrow_blue_down, R.drawable.arrow_blue_up);
            }
            // The popup shows the account manager's current user on every refresh.
            accountView.setUser(HkTradeAccountManager.getInstance().getUser());
            setControlsEnabled(true);
            tvTips.setVisibility(View.GONE);
            btnCancel.setText(activity.getResources().getString(R.string.trade_thunder_bottom_btn_left_cancel));
            if (tradeType == 0) {
                //买入
                btnBuy.setText(activity.getResources().getString(R.string.trade_thunder_sell_buy_entrust_bottom_right_buy_btn));
                btnBuy.setBackgroundResource(R.drawable.trade_thunder_buy_btn);
            } else {
                btnBuy.setText(activity.getResources().getString(R.string.trade_thunder_sell_buy_entrust_bottom_right_sell_btn));
                btnBuy.setBackgroundResource(R.drawable.trade_thunder_sell_btn);
            }
        }
        btnCancel.setTextColor(activity.getResources().getColor(R.color.general_gray2));
    }

    /**
     * Enables or disables every trading control together and recolours them for the state and the
     * trade direction. Disabling empties both inputs; enabling refills the price with latestPrice
     * unless it is PRICE_UNKNOWN and leaves the amount as it was.
     */
    private void setControlsEnabled(boolean enabled) {
        if (!enabled) {
            viewMyEntrust.setTextColor(activity.getResources().getColor(R.color.trade_thunder_ui_disabled));
        } else {
            viewMyEntrust.setTextColor(activity.getResources().getColor(R.color.trade_blue));
        }
        viewMyEntrust.setEnabled(enabled);
        if (!enabled) {
            btnPriceMinus.setImageResource(R.drawable.trade_minus_disable);
            btnPricePlus.setImageResource(R.drawable.trade_add_disable);
            btnAmountMinus.setImageResource(R.drawable.trade_minus_disable);
            btnAmountPlus.setImageResource(R.drawable.trade_add_disable);
            priceInput.setText("");
            amountInput.setText("");
        } else {
            if (tradeType == 0) {
                btnPriceMinus.setImageResource(R.drawable.trade_minus_red);
                btnPricePlus.setImageResource(R.drawable.trade_add_red);
                btnAmountMinus.setImageResource(R.drawable.trade_minus_red);
                btnAmountPlus.setImageResource(R.drawable.trade_add_red);
            } else {
                btnPriceMinus.setImageResource(R.drawable.trade_minus_new);
                btnPricePlus.setImageResource(R.drawable.trade_add_new);
                btnAmountMinus.setImageResource(R.drawable.trade_minus_new);
                btnAmountPlus.setImageResource(R.drawable.trade_add_new);
            }
            if (!TradeRule.PRICE_UNKNOWN.equals(latestPrice)) {
                priceInput.setText(latestPrice);
            }
        }
        btnPriceMinus.setEnabled(enabled);
        btnPricePlus.setEnabled(enabled);
        btnAmountMinus.setEnabled(enabled);
        btnAmountPlus.setEnabled(enabled);
        priceInput.setEnabled(enabled);
        priceInput.setClickable(enabled);
        amountInput.setEnabled(enabled);
        amountInput.setClickable(enabled);
        if (enabled) {
            if (tradeType == 0) {
                btnPayAll.setTextColor(activity.getResources().getColor(R.color.trade_thunder_ui_enable_buy));
                btnPayHalf.setTextColor(activity.getResources().getColor(R.color.trade_thunder_ui_enable_buy));
                btnPayThird.setTextColor(activity.getResources().getColor(R.color.trade_thunder_ui_enable_buy));
                btnPayQuarter.setTextColor(activity.getResources().getColor(R.color.trade_thunder_ui_enable_buy));
            } else {
                btnPayAll.setTextColor(activity.getResources().getColor(R.color.trade_thunder_ui_enable_sell));
                btnPayHalf.setTextColor(activity.getResources().getColor(R.color.trade_thunder_ui_enable_sell));
                btnPayThird.setTextColor(activity.getResources().getColor(R.color.trade_thunder_ui_enable_sell));
                btnPayQuarter.setTextColor(activity.getResources().getColor(R.color.trade_thunder_ui_enable_sell));
            }

        } else {
            btnPayAll.setTextColor(activity.getResources().getColor(R.color.trade_thunder_ui_disabled));
            btnPayHalf.setTextColor(activity.getResources().getColor(R.color.trade_thunder_ui_disabled));
            btnPayThird.setTextColor(activity.getResources().getColor(R.color.trade_thunder_ui_disabled));
            btnPayQuarter.setTextColor(activity.getResources().getColor(R.color.trade_thunder_ui_disabled));

        }
        btnPayAll.setEnabled(enabled);
        btnPayHalf.setEnabled(enabled);
        btnPayThird.setEnabled(enabled);
        btnPayQuarter.setEnabled(enabled);
    }

    /**
     * True when the account manager holds at least one user; it gates stock queries and picks the
     * ViewState.
     */
    private boolean hasAccount() {
        LinkedHashMap<String, HkUser> userLinkedHashMap = HkTradeAccountManager.getInstance().getUserHashMap();
        return userLinkedHashMap != null && !userLinkedHashMap.isEmpty();
    }
}
