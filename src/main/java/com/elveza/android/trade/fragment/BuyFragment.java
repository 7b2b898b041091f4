/*
 * Runs a stock buy-order screen: the user picks a stock in a search field, the price and amount
 * fields are filled from quotes and from a maximum buy amount sent by the server, and a confirmed
 * order goes out as a trade request. Server responses arrive in completed(), which sorts them by
 * message id or function code and passes the results as numbered messages to messageHandler, so
 * every view update runs on the main looper. keyHandler turns custom keyboard key codes into price
 * fills, ratio amounts and order submission. The one-shot flags autoFillPrice and
 * clearAmountOnPrice let only the first quote after a stock choice overwrite the price and clear
 * the amount. modifyMode switches the submit and clear buttons between placing a new order and
 * changing an existing entrust.
 */
package com.elveza.android.trade.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.data.NumberFormatter;
import com.elveza.android.h5.api.H5WebActivity;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.TabMyHoldingsAdapter;
import com.elveza.android.trade.base.HttpHandler;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.base.Packet2;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.ui.TradeWarningDialog;
import com.elveza.android.trade.util.NumberCompareUtil;
import com.elveza.android.trade.util.PriceStepUtil;
import com.elveza.android.trade.util.TradeInputUtil;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.android.trade.widget.EntrustTypeDialog;
import com.elveza.android.trade.widget.TradeListViewV2;
import com.elveza.android.trade.widget.TradeScrollViewV2;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.DisplayUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.home.config.AppConfig;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.service.trade.bean.CommonEntrust;
import com.elveza.service.trade.common.EntrustMode;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.service.trade.request.stock.HolderQueryRequest;
import com.elveza.service.trade.request.stock.ModifyEntrustRequest;
import com.elveza.service.trade.request.stock.SellEntrustRequest;
import com.elveza.service.trade.request.stock.StockPriceRequest;
import com.elveza.service.trade.response.stock.CancelResponse;
import com.elveza.service.trade.response.stock.EntrustQueryResponse;
import com.elveza.service.trade.response.stock.EntrustResponse;
import com.elveza.service.trade.response.stock.HolderResponse;
import com.elveza.service.trade.response.stock.StockInfoResponse;
import com.elveza.service.trade.response.stock.TradeStateResponse;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the TextWatcher for the price field only (amountInput has its own amountWatcher), as the
 * focus listener for both inputs, and as the keyboard-state callback for both, so every hook below
 * must check which view called it.
 */
public class BuyFragment extends QuoteFragment implements TextWatcher, View.OnFocusChangeListener, TextView.OnEditorActionListener, EditTextWithDel.KeyBoardStateCallback {

    private EditTextWithDel priceInput;
    private EditTextWithDel amountInput;
    /**
     * Shows the formatted maximum buy number; message 1 sets it and resetInputs clears it.
     */
    private TextView buySellHint;

    private ImageButton priceMinusButton;
    private ImageButton pricePlusButton;
    private ImageButton amountMinusButton;
    private ImageButton amountPlusButton;

    private Button payQuarterButton;
    private Button payThirdButton;
    private Button payFourthButton;
    private Button payAllButton;

    private Button buySellButton;
    private Button clearButton;

    /**
     * Holds the market from the trade state response (function code 2003). requestStockInfo
     * empties it, and the order paths fall back to TradeRule.getMarketWithCode when it is empty.
     */
    private String marketName;
    /**
     * Together with holderNotice, set from the trade state response: a flag of "Z" with a
     * non-empty notice makes submitOrder show that notice before the buy confirmation.
     */
    private String holderFlag;
    private String holderNotice;
    private RelativeLayout rootLayout;

    private TradeTabBottomFragment tabBottomFragment;

    /**
     * The used-money tip is shown by message 7 and hidden by message 8, posted 3 seconds later.
     */
    private LinearLayout usedMoneyLayout;
    private TextView usedMoneyText;

    /**
     * Visible only while modifyMode is true.
     */
    private TextView modifyTipText;

    /**
     * The server's maximum buy amount as a string. It stays empty until a stock info, entrust
     * query or state response arrives, and the ratio buttons and increaseAmount read it.
     */
    private String maxBuyAmount = "";

    /**
     * Saved in onCreateView; showWarning and showConfirm inflate their layouts with it, so they
     * need the view to have been created.
     */
    private LayoutInflater inflater = null;

    /**
     * One-shot gate for onPriceUpdated: it is set when a stock is chosen or the inputs reset, and
     * cleared as soon as one price has been filled, so later quotes leave a typed price alone.
     */
    private boolean autoFillPrice = true;

    /**
     * When true, the next auto-fill also empties the amount and the max hint. The entrust-type
     * dialog sets it to false, so changing the type refills the price but keeps the amount.
     */
    private boolean clearAmountOnPrice = true;

    private EditTextStockQueryNew.InputListener stockQueryListener = new EditTextStockQueryNew.InputListener() {

        @Override
        public ArrayList<EditTextStockQueryNew.StockItem> queryStocks(String keyword) {
            Logger3.debug("stockquery result start..:", keyword);
            ArrayList<EditTextStockQueryNew.StockItem> result = new ArrayList<EditTextStockQueryNew.StockItem>();

            List<StockDataBaseHelper.StockInfo> stockList = StockDataBaseHelper.getInstance().queryStockList(keyword);
            if (stockList != null && stockList.size() > 0) {
                int count = stockList.size();

                for (int i = 0; i < count; i++) {
                    StockDataBaseHelper.StockInfo item = stockList.get(i);
                    String itemStockCode = item.code;
                    // The pattern removes all whitespace, so "AB C" becomes "ABC"; a null name
                    // stays null.
                    String itemStockName = item.name != null ? item.name.replaceAll("\\s*", "") : item.name;
                    // marketId is parsed as an int, so a non-numeric id throws
                    // NumberFormatException out of this query.
                    if (isTradeStock(Integer.parseInt(item.marketId), item.code)) {
                        String marketFlag = StockDataBaseHelper.getStockMarketFlagUseResult(getActivity(), item);

                        Logger3.debug("stockquery result..:" + item.marketId, marketFlag + ">>>>>" + itemStockCode + ">>>>" + itemStockName);
                        if (marketFlag != null) {
                            EditTextStockQueryNew.StockItem stockItem = new EditTextStockQueryNew.StockItem();
                            stockItem.code = itemStockCode;
                            stockItem.abbreviation = item.abbreviation;
                            stockItem.name = itemStockName;
                            stockItem.marketTypeName = StockDataBaseHelper.getMarketTypeName(item);
                            stockItem.marketFlag = marketFlag;
                            result.add(stockItem);
                        }
                    }
                }

                // A full six-digit numeric code with at least one match posts message 5 after 50
                // ms, which closes the list and moves focus to the amount field.
                if (keyword.length() == 6 && PriceStepUtil.isNumeric(keyword)) {
                    if (stockInput != null) {
                        messageHandler.sendEmptyMessageDelayed(5, 50);
                    }
                }
            }

            return result;
        }

        @Override
        public void onStockChosen(String marketFlag, String stockCode, String stockName) {
            Logger3.info("stockquery stocknumber..:" + marketFlag.concat(stockCode) + ">>>>stockName=" + stockName);

            hideKeyboard();

            autoFillPrice = true; //fill the price on the next quote
            clearAmountOnPrice = true; //clear the amount on the next quote
            onPriceUpdated(marketFlag.concat(stockCode), stockName);
        }

        @Override
        public void onInvalidCode(String text) {
            postMessage(4, text);
        }

        @Override
        public List<EditTextStockQueryNew.StockItem> getRecommendData() {
            Logger3.debug(TAG, "getRecommendData start");
            List<StockDataBaseHelper.StockInfo> lstSdbph = TradeLocalManager.getTradeEntrustBuyStockInfo(mActivity);
            List<EditTextStockQueryNew.StockItem> recommendDatas = new ArrayList<EditTextStockQueryNew.StockItem>();

            for(StockDataBaseHelper.StockInfo tempStockInfo: lstSdbph ){
                EditTextStockQueryNew.StockItem tempData = new EditTextStockQueryNew.StockItem();
                tempData.code = tempStockInfo.code;
                tempData.abbreviation = tempStockInfo.abbreviation;
                tempData.name = tempStockInfo.name != null ? tempStockInfo.name.replaceAll("\\s*", "") : tempStockInfo.name;
                tempData.marketTypeName = StockDataBaseHelper.getMarketTypeName(tempStockInfo);
                tempData.marketFlag = StockDataBaseHelper.getStockMarketFlagUseResult(mActivity, tempStockInfo);
                if(tempData.marketFlag != null){
                    recommendDatas.add(tempData);
                }
            }

            Logger3.debug(TAG, "getRecommendData end");
            return recommendDatas;
        }

        @Override
        public void clearRecommendData() {
            TradeLocalManager.clearTradeEntrustBuyStockInfo(getContext());
        }
    };

    /**
     * Sends each tapped view to its action by id; modifyTipText is registered here too but has no
     * branch of its own.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.button_price_minus) {
                // Price stepping works only when the entrust mode is one that TradeRule.isBSTrade
                // accepts; in other modes the price field is disabled and shows placeholder text
                // instead.
                if (TradeRule.isBSTrade(EntrustTypeDialog.getEntrustMode(entrustType.getCode()))) {
                    PriceStepUtil.decreasePrice(priceInput, priceStep);
                    priceInput.setSelection(priceInput.length());
                }


            } else if (v.getId() == R.id.button_price_plus) {
                if (TradeRule.isBSTrade(EntrustTypeDialog.getEntrustMode(entrustType.getCode()))) {
                    PriceStepUtil.increasePrice(priceInput, priceStep);
                    priceInput.setSelection(priceInput.length());
                }
            } else if (v.getId() == R.id.button_amount_minus) {
                decreaseAmount();
            } else if (v.getId() == R.id.button_amount_plus) {
                increaseAmount();

            } else if (v.getId() == R.id.button_entrust_pay_1_2) {
                // Each ratio button passes maxBuyAmount and a ratio argument (2, 3, 4 or 1) to
                // PriceStepUtil, then moves the cursor to the end.
                PriceStepUtil.fillAmountByRatio(amountInput, maxBuyAmount, 2);
                amountInput.setSelection(amountInput.length());
            } else if (v.getId() == R.id.button_entrust_pay_1_3) {
                PriceStepUtil.fillAmountByRatio(amountInput, maxBuyAmount, 3);
                amountInput.setSelection(amountInput.length());
            } else if (v.getId() == R.id.button_entrust_pay_1_4) {
                PriceStepUtil.fillAmountByRatio(amountInput, maxBuyAmount, 4);
                amountInput.setSelection(amountInput.length());
            } else if (v.getId() == R.id.button_entrust_pay_all) {
                PriceStepUtil.fillAmountByRatio(amountInput, maxBuyAmount, 1);
                amountInput.setSelection(amountInput.length());
            } else if (v.getId() == R.id.button_buy_sell) {
                submitOrder();
            } else if (v.getId() == R.id.button_clear) {
                // In modify mode the clear button only leaves modify mode and keeps the inputs.
                if (modifyMode) {
                    updateModifyMode(false, true);
                } else {
                    resetInputs();
                }
            } else if (v.getId() == R.id.trade_type_layout) {
                // The entrust-type dialog opens only when a stock is loaded and its market type is
                // neither 116 nor 5.
                if (currentStock != null &&
                        currentStock.getMarketType() != 116 &&
                        currentStock.getMarketType() != 5){
                    showEntrustTypeDialog(currentStock.getStockNum());
                }
            }
        }
    };

    /**
     * Receives key codes from the custom keyboard, which both inputs get through
     * setLeftKeyHandler. The negative codes match the keys that updateKeyboardData and
     * updateKeyboardEnable set up.
     */
    private Handler keyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int code = msg.what;
            switch (code) {
                case -20://涨停
                    // Returns instead of breaking because there is no quote to take the limit
                    // price from.
                    if (quoteData == null || currentStock == null) {
                        return;
                    }
                    fillPrice(quoteData.getStrTopPrice());
                    break;
                case -21://跌停
                    if (quoteData == null || currentStock == null) {
                        return;
                    }
                    fillPrice(quoteData.getStrDownPrice());
                    break;
                case -12://四分之一
                    // The four ratio keys do the same thing as the on-screen ratio buttons.
                    PriceStepUtil.fillAmountByRatio(amountInput, maxBuyAmount, 4);
                    amountInput.setSelection(amountInput.length());
                    break;
                case -11://三分之一
                    PriceStepUtil.fillAmountByRatio(amountInput, maxBuyAmount, 3);
                    amountInput.setSelection(amountInput.length());
                    break;
                case -10://半价
                    PriceStepUtil.fillAmountByRatio(amountInput, maxBuyAmount, 2);
                    amountInput.setSelection(amountInput.length());
                    break;
                case -9://全部
                    PriceStepUtil.fillAmountByRatio(amountInput, maxBuyAmount, 1);
                    amountInput.setSelection(amountInput.length());
                    break;
                case -19: //可点击切换委托方式
                    // Unlike the tap path, this key opens the dialog for any loaded stock, without
                    // the market-type check.
                    if(currentStock != null){
                        showEntrustTypeDialog(currentStock.getStockNum());
                    }
                    break;
                // The plus key (-22) and minus key (-23) act on whichever input has focus: the
                // price steps by priceStep, the amount goes through increaseAmount or
                // decreaseAmount.
                case -22://价格加减=====
                    if (priceInput.hasFocus()) {
                        if (TradeRule.isBSTrade(EntrustTypeDialog.getEntrustMode(entrustType.getCode()))) {
                            PriceStepUtil.increasePrice(priceInput, priceStep);
                            priceInput.setSelection(priceInput.length());
                        }
                    }
                    if (amountInput.hasFocus()) {
                        increaseAmount();
                    }
                    break;
                case -23:
                    if (priceInput.hasFocus()) {
                        if (TradeRule.isBSTrade(EntrustTypeDialog.getEntrustMode(entrustType.getCode()))) {
                            PriceStepUtil.decreasePrice(priceInput, priceStep);
                            priceInput.setSelection(priceInput.length());
                        }
                    }
                    if (amountInput.hasFocus()) {
                        decreaseAmount();
                    }
                    break;
                // Submit key. updateKeyboardEnable enables it only when the code, price and amount
                // are all non-empty; submitOrder still runs its own checks.
                case -27: //委托键盘
                    Logger3.debug("keyboard:", "code：" + code);
                    submitOrder();
                    KeyboardManager.getInstance(getContext()).hideKeyboard();
                    break;
                // Puts the text returned by getMarketCode for the current stock into the price
                // field, but only when formatPrice gives a non-empty result. The local marketName
                // hides the field of the same name and is used only for that check.
                case -26:
                    Logger3.debug("keyboard:", "code：" + code);
                    if (currentStock != null){
                       String marketCode = getMarketCode(currentStock.getCode());
                        String marketName = formatPrice(marketCode);
                        if (!TextUtils.isEmpty(marketName)){
                            priceInput.setRealText(marketCode, true);
                        }
                    }
                break;
                default:
                    break;
            }

        }
    };

    /**
     * Every UI update that starts from a network response or a delayed step goes through here,
     * keyed by msg.what: 1 max-amount hint, 2 and 9 server message, 3 clear after success, 4
     * invalid code, 5 focus amount, 6 network warning, 7 and 8 used-money tip, 10 sync bottom tab.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Posted after a successful state response, so the bottom tab gets the code and name
            // the search field currently holds along with the server's market.
            if (msg.what == 10) {
                if (tabBottomFragment != null) {
                    String currentCode = stockInput.getmCurrentCode();
                    String currentName = stockInput.getmCurrentName();
                    tabBottomFragment.updateStock(currentCode, marketName, currentName);
                }
            } else if (msg.what == 1) {
                try {
                    if (msg.obj != null && currentStock != null) {
                        String text = String.format(getResources().getString(R.string.trade_stock_buy_max_number), msg.obj);
                        buySellHint.setText(text);

                        String amountText = amountInput.getRealText().toString().trim();

                        if (entrustType != null && TradeRule.isBSTrade(EntrustTypeDialog.getEntrustMode(entrustType.getCode()))) {
                            int deepBuyEnable = TradeInputUtil.getDefaultAmountMode(AppContext.getContext());
                            if (deepBuyEnable != -1){
                                TradeInputUtil.fillDefaultAmount(AppContext.getContext(), amountInput, msg.obj.toString());
                                return;
                            }
                        }

                        if (TextUtils.isEmpty(amountText)) {
                            TradeInputUtil.fillDefaultAmount(AppContext.getContext(), amountInput, msg.obj.toString());
                        }
                    } else {
                        buySellHint.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (msg.what == 5) {
                stockInput.dismissList();
                amountInput.requestFocusFromTouch();
                amountInput.requestFocus();
            } else if (msg.what == 6) {
                showWarning(R.string.network_connect_error_retry);
            } else if (msg.what == 2 || msg.what == 9) {

                try {
                    if (msg.obj != null && !msg.obj.equals("")) {

                        showConfirm((String) msg.obj, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                refresh();

                                queryPriceAndLimit();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (msg.what == 3) {
                if (modifyMode) {
                    updateModifyMode(false, true);
                } else {
                    amountInput.setText("");
                }
            } else if (msg.what == 4) {
                showWarning(R.string.trade_stockcode_error_message);
                resetInputs();
            } else if (msg.what == 7) {
                messageHandler.removeMessages(8);
                usedMoneyText.setText((String) msg.obj);
                usedMoneyLayout.setVisibility(View.VISIBLE);
                positionUsedMoneyTip();
                messageHandler.sendEmptyMessageDelayed(8, 3000);
            } else if (msg.what == 8) {
                usedMoneyLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Watches only the amount field: each change recomputes the used money and whether the submit
     * key is enabled.
     */
    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            updateUsedMoney();

            updateKeyboardEnable(amountInput);
        }
    };

    private boolean modifyMode = false;

    public BuyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View contentView = inflater.inflate(R.layout.fragment_buy, container, false);
        this.containerLayout = (FrameLayout) contentView.findViewById(R.id.container);
        this.rootLayout = (RelativeLayout) contentView.findViewById(R.id.basell);


        initQuote();
        initQuoteViews(contentView);

        initViews(contentView);

        initTabBottom();

        ((TradeScrollViewV2) mScrollView).setBottomView((FrameLayout)contentView.findViewById(R.id.tab_bottom));

        return contentView;
    }

    /**
     * Reuses or creates the bottom tab child fragment under a fixed tag, passing a bundle that
     * marks the buy screen as its source, then scrolls to the top and shares the scroll view with
     * it.
     */
    private void initTabBottom() {
        mScrollView.scrollTo(0, 0);
        Bundle entrustBundle = new Bundle();
        entrustBundle.putSerializable("source_to_position", TabMyHoldingsAdapter.SourceType.buyFragment);
        tabBottomFragment = (TradeTabBottomFragment) showOrCreateFragment(getChildFragmentManager(), R.id.tab_bottom,
                TradeTabBottomFragment.class, "TradeTabBottomFragment", -1, -1, true, entrustBundle);
        tabBottomFragment.setScrollView(mScrollView);
    }

    /**
     * Binds the views and listeners. All three inputs share the keyboard container taken from the
     * parent, so the parent must be a TradeFrameFragment or the cast fails.
     */
    private void initViews(View view) {
        stockInput = (EditTextStockQueryNew) view.findViewById(R.id.edit);

        stockInput.setInputListener(stockQueryListener);

        //获取主滚动条控件
        mScrollView = (ScrollView) view.findViewById(R.id.scroll_container);
        TradeListViewV2 listView = (TradeListViewV2) view.findViewById(R.id.edit_popup_window);
        //设置浮窗
        stockInput.setPopupList(listView, mScrollView);
        stockInput.setmOuterListViewHeightForRecommend(DisplayUtil.dpToPx(mActivity, 224.0F));
        stockInput.setmListFootCustom(true);
        stockInput.setmListHeadCustom(true);

        stockInput.setHistoryEmptyHint(true, mActivity.getResources().getString(R.string.trade_stock_buy_history_list_empty));

        keyboardContainer = ((TradeFrameFragment) getParentFragment()).getKeyboardContainer();
        stockInput.setupKeyboardViewContainer(keyboardContainer);

        // Any message from the stock query moves focus to the amount field.
        stockInput.setQueryHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                amountInput.requestFocusFromTouch();
                amountInput.requestFocus();
            }
        });

        priceInput = (EditTextWithDel) view.findViewById(R.id.buy_sell_price);
        priceInput.setupKeyboardViewContainer(keyboardContainer);
        amountInput = (EditTextWithDel) view.findViewById(R.id.buy_sell_amount);
        amountInput.setupKeyboardViewContainer(keyboardContainer);
        amountInput.setLeftKeyHandler(keyHandler);

        priceInput.setOnFocusChangeListener(this);
        priceInput.addTextChangedListener(this);
        amountInput.setMmfx(1002);
        priceInput.setMmfx(1002);
        priceInput.setKeyBoardStateCallback(this);
        amountInput.setKeyBoardStateCallback(this);
        priceInput.setLeftKeyHandler(keyHandler);

        amountInput.setOnFocusChangeListener(this);

        amountInput.addTextChangedListener(amountWatcher);

        buySellHint = (TextView) view.findViewById(R.id.buy_sell_hint);

        priceMinusButton = (ImageButton) view.findViewById(R.id.button_price_minus);
        pricePlusButton = (ImageButton) view.findViewById(R.id.button_price_plus);

        amountMinusButton = (ImageButton) view.findViewById(R.id.button_amount_minus);
        amountPlusButton = (ImageButton) view.findViewById(R.id.button_amount_plus);

        payQuarterButton = (Button) view.findViewById(R.id.button_entrust_pay_1_2);
        payThirdButton = (Button) view.findViewById(R.id.button_entrust_pay_1_3);
        payFourthButton = (Button) view.findViewById(R.id.button_entrust_pay_1_4);
        payAllButton = (Button) view.findViewById(R.id.button_entrust_pay_all);

        buySellButton = (Button) view.findViewById(R.id.button_buy_sell);
        clearButton = (Button) view.findViewById(R.id.button_clear);

        modifyTipText = (TextView) view.findViewById(R.id.tips_modify_entrust);

        usedMoneyLayout = (LinearLayout) view.findViewById(R.id.used_money_layout);
        usedMoneyText = (TextView) view.findViewById(R.id.used_money_amount);

        tradeTypeLayout = (RelativeLayout) view.findViewById(R.id.trade_type_layout);
        orderAttrText = (TextView) view.findViewById(R.id.order_attr_text_view);
        // The default entrust type is shown in gray; the label turns black once a quote auto-fills
        // the price or the user picks a type.
        entrustType = EntrustTypeDialog.EntrustTypeDict.xjwt;
        orderAttrText.setText(entrustType.getLabel());
        orderAttrText.setTextColor(getResources().getColor(R.color.general_gray3));

        // OnClickListener
        priceMinusButton.setOnClickListener(clickListener);
        pricePlusButton.setOnClickListener(clickListener);
        amountMinusButton.setOnClickListener(clickListener);
        amountPlusButton.setOnClickListener(clickListener);
        payQuarterButton.setOnClickListener(clickListener);
        payThirdButton.setOnClickListener(clickListener);
        payFourthButton.setOnClickListener(clickListener);
        payAllButton.setOnClickListener(clickListener);
        buySellButton.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
        modifyTipText.setOnClickListener(clickListener);
        tradeTypeLayout.setOnClickListener(clickListener);
    }

    /**
     * Called each time the screen is shown. When a market and code were passed in, it selects that
     * stock with auto-fill on, then clears the parameters so the next show does not select it
     * again; otherwise it re-runs onPriceUpdated for the stock already loaded.
     */
    private void loadParameters() {
        String market = (String)getParameter("stock_market");
        String code = (String)getParameter("stock_code");
        String name = (String)getParameter("stock_name");

        // Read on every call, whether or not a stock parameter is present.
        modifyEntrustData =  (CommonEntrust)getParameter("style_modify_entrust_data");

        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(market)) {
            autoFillPrice = true; //fill the price on the next quote
            onStockSelected(code, market, name);
            clearParameter();

            amountInput.requestFocusFromTouch();
            amountInput.requestFocus();
        }else if(currentStock != null){
            onPriceUpdated(currentStock.getStockNum(), currentStock.getStockName());
        }


    }

    private EditTextStockQueryNew stockInput;
    private CommonEntrust modifyEntrustData;
    private RelativeLayout tradeTypeLayout;
    private TextView orderAttrText;
    private EntrustTypeDialog.EntrustTypeDict entrustType;
    private LinearLayout keyboardContainer;

    /**
     * Does nothing when the mode is unchanged. isBuy only picks the buy or sell label when leaving
     * modify mode; entering it always shows the modify label.
     */
    private void updateModifyMode(boolean enable, boolean isBuy){
        if (modifyMode != enable){
            modifyMode = enable;
            buySellButton.setText(modifyMode ?  mActivity.getResources().getString(R.string.trade_modify_entrust_button) : (isBuy ? mActivity.getResources().getString(R.string.trade_buy_button) : mActivity.getResources().getString(R.string.trade_sale_button)));
            clearButton.setText(modifyMode ?  mActivity. getResources().getString(R.string.trade_modify_entrust_cancel_button) : mActivity.getResources().getString(R.string.trade_clear_button));
            modifyTipText.setVisibility(modifyMode ? View.VISIBLE : View.GONE);
            stockInput.setModifyMode(modifyMode);
        }
    }

    @Deprecated
    private void modifyEntrust(){
        if (modifyEntrustData != null){
            marketName = (marketName != null && !marketName.equals(""))?marketName:TradeRule.getMarketWithCode(stockInput.getmCurrentCode());
            String holderCode = TradeRule.getStockHolderWithMarket(marketName);
            String originalEntrustNo = modifyEntrustData.mWtbh;
            String originalEntrustDate = modifyEntrustData.mWtrq;
            String stockCode = stockInput.getmCurrentCode();
            String stockPrice = priceInput.getRealText().toString().trim();
            String stockNumber = amountInput.getRealText().toString().trim();

            String entrustMode = EntrustTypeDialog.getEntrustMode(entrustType.getCode());
            if (stockInput.getmMarket()!=null && stockInput.getmMarket().startsWith("HK"))
            {
                entrustMode = EntrustMode.HK_B.getText();
            }

            int stockNum = 0;
            try {
                stockNum = Integer.valueOf(modifyEntrustData.mWtsl) - Integer.valueOf(modifyEntrustData.mCjsl);
            }catch(NumberFormatException e){
                e.printStackTrace();
            }
            String stockType = "0";

            TradeRequest request = new ModifyEntrustRequest("",originalEntrustNo,originalEntrustDate,entrustMode,marketName,holderCode,stockCode,stockPrice,stockNumber,"",String.valueOf(stockNum),stockType).build();

            sendRequest(new TradeRequestTask(request, 0, null));
        }
    }

    /**
     * Ignores the call when the code or market is empty; otherwise it fills the search field and
     * starts the price update with market plus code.
     */
    private void onStockSelected(String stockCode, String market, String stockName){
        Logger3.debug(TAG, "market=" + market + ",code=" + stockCode + ",name=" + stockName);

        if(!TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(market)){
            EditTextStockQueryNew.StockItem input = new EditTextStockQueryNew.StockItem();
            input.code = stockCode;
            input.name = stockName;
            input.marketFlag = market;

            stockInput.setStock(input);

            String temp = market + stockCode;
            onPriceUpdated(temp, stockName);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger3.debug(TAG, "onCreate");
        requestHolderList();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger3.debug(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();

        if (stockInput != null) {
            stockInput.pause();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(stockInput != null){
            stockInput.dismissKeyboardView();
        }
    }

    @Override
    protected void refreshBlocked() {
        if (tabBottomFragment != null){
            tabBottomFragment.refresh();
        }
        onHqStateChanged(true);
    }

    @Override
    protected void fragmentInvisibleBlocked(){
        onHqStateChanged(false);
    }

    /**
     * Hidden: stops quotes, hides the soft keyboard and the suggestion list. Shown: loads
     * passed-in parameters first, then resumes the search field.
     */
    protected void onHqStateChanged(boolean bShow) {
        Logger3.debug(TAG, "hqStateChanged:bShow=" + bShow);
        if (!bShow) {
            stopQuote();
            hideKeyboard();

            if (stockInput != null){
                stockInput.setDropDownVisibility(false);
            }
        }else
        {
            loadParameters();

            if (stockInput != null){
                stockInput.resume();
            }
        }
    }

    /**
     * Lets callers decide whether the next quote may overwrite the price field.
     */
    public void setAutoFillPrice(boolean autoFillPrice){
        this.autoFillPrice = autoFillPrice;
    }

    /**
     * Hides only the system soft keyboard; the custom keyboard is closed through KeyboardManager
     * or the inputs. Any exception is ignored.
     */
    private void hideKeyboard() {
        try {
            final InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != inputMethodManager) {
                inputMethodManager.hideSoftInputFromWindow(stockInput.getWindowToken(), 0);

            }
        } catch (Exception ex) {
        }
    }

    //check the inputs before buying
    private void submitOrder() {
        if (TextUtils.isEmpty(stockInput.getText().toString().trim())) {
            showWarning(R.string.trade_stockcode_noempty_message);
        } else if (TextUtils.isEmpty(priceInput.getRealText().toString().trim()) && TradeRule.isBSTrade(EntrustTypeDialog.getEntrustMode(entrustType.getCode()))) {
            showWarning(R.string.trade_stockprice_noempty_message);
        } else if (TextUtils.isEmpty(amountInput.getRealText().toString().trim())) {
            showWarning(R.string.trade_stocknum_noempty_message);
        } else {
            if(UserInfo.getInstance().getUser().getmHolderList()!=null && !UserInfo.getInstance().getUser().getmHolderList().isEmpty()){

                if("Z".equals(holderFlag) && !TextUtils.isEmpty(holderNotice)) {
                    showRetryNotice(holderNotice);
                }else{
                    if(modifyMode ){
                        modifyEntrust();
                    }else{
                        showBuyConfirm();
                    }
                }
            }else {
                showWarning(R.string.trade_stockholder_noempty_message);
                requestHolderList();
            }
        }
    }

    /**
     * Offers the entrust types allowed for this stock's code, preselecting the current one.
     */
    private void showEntrustTypeDialog(String stockNum) {
        EntrustTypeDialog typeDialog = new EntrustTypeDialog(mActivity);
        typeDialog.setData(entrustType, EntrustTypeDialog.getEntrustMode(stockNum));
        typeDialog.setOnTypeSelectedListener(new EntrustTypeDialog.OnTypeSelectedListener() {
            @Override
            public void onTypeSelected(EntrustTypeDialog.EntrustTypeDict type) {
                entrustType = type;
                orderAttrText.setText(entrustType.getLabel());
                orderAttrText.setTextColor(getResources().getColor(R.color.important_black));

                // A BS-type mode re-enables the price field, clears it and arms auto-fill while
                // keeping the amount, then posts a quote message so a fresh price arrives. Other
                // modes disable the field and show placeholder text. Each setText here also runs
                // the fragment's afterTextChanged, which re-queries when the price field is not
                // focused.
                if (TradeRule.isBSTrade(EntrustTypeDialog.getEntrustMode(entrustType.getCode()))) {
                    priceInput.setEnabled(true);
                    priceInput.setClickable(true);
                    priceInput.setText("");
                    autoFillPrice = true;
                    refreshPrice = true;
                    clearAmountOnPrice = false;
                    postQuoteMessage(1, Integer.valueOf(0));
                } else {
                    priceInput.setEnabled(false);
                    priceInput.setClickable(false);
                    priceInput.setText(mActivity.getResources().getString(R.string.trade_entrust_mode_text));
                }

                KeyboardManager.getInstance(getContext()).hideKeyboard();
            }

            @Override
            public void onHelpClick() {

                Intent intent = ModuleRouter.get(H5WebActivity.class).createIntent(mActivity);
                AppConfig.init();
                intent.putExtra("url", AppConfig.tradeH5Url + "/TradeHelp/Index");
                intent.putExtra("TRADE_TITLE", mActivity.getResources().getString(R.string.trade_entrust_desc_title));
                intent.putExtra("isdisplayfuncid", false);
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * Returns the screen to its first state: the one-shot flags are armed, the stock, quote, max
     * amount, holder data and entrust type are cleared, the used-money tip is hidden, and the
     * parent is told the stock was cleared.
     */
    private void resetInputs() {
        autoFillPrice = true;
        clearAmountOnPrice = true;

        currentStock = null;
        stockInput.setText("");
        priceInput.setEnabled(true);
        priceInput.setClickable(true);
        priceInput.setText("");
        amountInput.setText("");
        buySellHint.setText("");
        buySellHint.setTag(null);
        maxBuyAmount = "";

        holderFlag = "";
        holderNotice = "";
        currentPrice = "";

        clearQuote();

        entrustType = EntrustTypeDialog.EntrustTypeDict.xjwt;
        orderAttrText.setText(entrustType.getLabel());
        orderAttrText.setTextColor(getResources().getColor(R.color.general_gray3));

        postMessage(8, null);

        if (getParentFragment() != null && getParentFragment() instanceof TradeFrameFragment) {
            ((TradeFrameFragment) getParentFragment()).onStockCleared();
        }
    }

    @Override
    protected void fillPrice(String price) {
        if (TextUtils.isEmpty(price)) {
            priceInput.setText("");
            amountInput.setText("");
        } else if (!TextUtils.isEmpty(price) && !NumberFormatter.EMPTY_VALUE.equals(price) && TradeRule.isBSTrade(EntrustTypeDialog.getEntrustMode(entrustType.getCode()))) {
            priceInput.setRealText(price, true);
            priceInput.setSelection(priceInput.length());

            priceInput.setEnabled(true);
            priceInput.setClickable(true);
        }
    }

    @Override
    protected void onPriceUpdated(String price, String stockName) {


        if (autoFillPrice) {

            autoFillPrice = false;

            entrustType = EntrustTypeDialog.EntrustTypeDict.xjwt;
            orderAttrText.setText(entrustType.getLabel());
            orderAttrText.setTextColor(getResources().getColor(R.color.important_black));
            if (clearAmountOnPrice) {
                amountInput.setText("");
                // A null message 1 empties the max-buy hint until a new stock info response
                // arrives.
                postMessage(1, null);
            }

            if (NumberFormatter.EMPTY_VALUE.equals(price)) {

                if (TradeRule.isShowYesterdayPrice(currentPrice)) {
                    fillPrice(quoteData.getStrYesterdayClosePrice());
                }else {
                    fillPrice(currentPrice);
                }
            } else {
                fillPrice(price);
            }
        }
    }

    /**
     * The price sent in stock info queries for modes that have no typed price.
     */
    private String getReferencePrice() {
        return TradeRule.isShowYesterdayPrice(currentPrice) ? quoteData.getStrYesterdayClosePrice() : currentPrice;
    }

    /**
     * One-button dialog for a string resource, attached to rootLayout.
     */
    private void showWarning(int message) {
        LinearLayout tLayout = (LinearLayout) inflater.inflate(R.layout.ui_warning_dialog_view, null);
        final TradeWarningDialog warningDialog = new TradeWarningDialog(mActivity, rootLayout, tLayout);
        warningDialog.setWarningText(message);

        warningDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warningDialog.dismiss();
            }
        });

        warningDialog.show();
    }

    /**
     * One-button dialog whose optional listener runs after it is dismissed.
     */
    private void showConfirm(String message, final View.OnClickListener clickListener) {
        LinearLayout tLayout = (LinearLayout) inflater.inflate(R.layout.ui_warning_dialog_view, null);
        final TradeWarningDialog warningDialog = new TradeWarningDialog(mActivity, rootLayout, tLayout);
        warningDialog.setMessage(message);
        warningDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warningDialog.dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        warningDialog.show();
    }

    /**
     * Builds an HTML summary of account, code, name, entrust mode, price (BS-type modes only) and
     * amount. Confirming checks the network, sends the order, and saves the code to the local buy
     * history used for recommendations.
     */
    private void showBuyConfirm() {
        StringBuilder postBuilder = new StringBuilder();
        postBuilder.append("交易账户：");
        postBuilder.append(UserInfo.getInstance().getUser().getKhmc());
        postBuilder.append("(").append(UserInfo.getInstance().getUser().getUserId()).append(")").append("<br/>");
        postBuilder.append("证券代码：").append(stockInput.getmCurrentCode()).append("<br/>");
        postBuilder.append("证券名称：").append(stockInput.getmCurrentName()).append("<br/>");
        if (TradeRule.isBSTrade(EntrustTypeDialog.getEntrustMode(entrustType.getCode()))) {
            postBuilder.append("委托方式：委托买入").append("<br/>");
            postBuilder.append("买入价格：")
                    .append("<font color=\"#FF00000\">")
                    .append(priceInput.getRealText().toString().trim())
                    .append("</font>")
                    .append("<br/>");
        } else {
            postBuilder.append("委托方式：").append(entrustType.getLabel()).append("<br/>");
        }

        postBuilder.append("买入数量：")
                .append("<font color=\"#FF00000\">")
                .append(amountInput.getRealText().toString().trim())
                .append("</font>");


        final TradeWarningDialog warningDialog = new TradeWarningDialog(mActivity, rootLayout);
        warningDialog.setTitle("买入委托");
        warningDialog.setHtmlContent(postBuilder.toString());

        warningDialog.setPositiveButton("确定买入", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warningDialog.dismiss();

                if (!NetworkUtil.isConnected()) {
                    showWarning(R.string.network_connect_check);
                } else {

                    submitBuy();
                    TradeLocalManager.saveTradeEntrustBuyStockInfo(mActivity, stockInput.getmCurrentCode());
                }
            }
        });

        warningDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warningDialog.dismiss();
            }
        });

        warningDialog.show();
    }

    /**
     * The holder notice must be acknowledged before the normal buy confirmation; cancelling drops
     * the order.
     */
    private void showRetryNotice(String message) {
        final TradeWarningDialog warningDialog = new TradeWarningDialog(mActivity, rootLayout);
        warningDialog.setTitle("系统提示");
        warningDialog.setHtmlContent(message);

        warningDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warningDialog.dismiss();
                showBuyConfirm();
            }
        });

        warningDialog.setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                warningDialog.dismiss();
            }
        });
        warningDialog.show();
    }

    /**
     * Exceptions while building or sending the order are printed and the order is not sent.
     */
    private void submitBuy() {

        try {
            sendBuyRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an empty price in modes with no typed price. An HK market forces HK_B mode and a
     * market argument of 1 instead of 0.
     */
    private void sendBuyRequest() {
        marketName = (marketName != null && !marketName.equals(""))?marketName:TradeRule.getMarketWithCode(stockInput.getmCurrentCode());
        String holderCode = TradeRule.getStockHolderWithMarket(marketName);

        String stockCode = stockInput.getmCurrentCode();

        String stockPrice = TradeRule.isBSTrade(EntrustTypeDialog.getEntrustMode(entrustType.getCode())) ? priceInput.getRealText().toString().trim() : "";
        String stockNumber = amountInput.getRealText().toString().trim();

        boolean flag = false;
        if (stockInput.getmMarket()!=null && stockInput.getmMarket().startsWith("HK"))
        {
            flag = true;

        }

        String entrustMode = flag ? EntrustMode.HK_B.getText() : EntrustTypeDialog.getEntrustMode(entrustType.getCode());

        TradeRequest request = new SellEntrustRequest(entrustMode, marketName, holderCode, stockCode, stockPrice, stockNumber,
        flag ? 1 : 0 ).build();
        sendRequest(new TradeRequestTask(request, 0, null, false));
    }

    /**
     * Sends nothing when queryDisabled is set or no code is loaded. It clears marketName so the
     * state response supplies it, and uses the typed price or the reference price depending on the
     * mode.
     */
    private void requestStockInfo() {
        if (!queryDisabled) {
            marketName = "";
            String stockCode = stockInput.getmCurrentCode();
            String stockName = stockInput.getmCurrentName();
            String stockPrice = TradeRule.isBSTrade(EntrustTypeDialog.getEntrustMode(entrustType.getCode())) ? priceInput.getRealText().toString().trim() : getReferencePrice();

            if (!TextUtils.isEmpty(stockCode)) {
                String entrustMode = stockInput.getmMarket()!=null && stockInput.getmMarket().startsWith("HK") ? EntrustMode.HK_B.getText() :
                        EntrustTypeDialog.getEntrustMode(entrustType.getCode());

                //港股通的时候走B
                boolean flag = false;
                if (stockInput.getmMarket()!=null && stockInput.getmMarket().startsWith("HK"))
                {
                    flag = true;
                }

                TradeRequest request = new StockPriceRequest(stockCode, stockName, entrustMode, stockPrice, flag ? 1 : 0).build();
                sendRequest(new TradeRequestTask(request, 0, null, true));
            }
        }
    }

    /**
     * Sends holder query 301 only while the user's holder list is null or empty.
     */
    private void requestHolderList() {
        if (UserInfo.getInstance().getUser().getmHolderList()==null ||
                UserInfo.getInstance().getUser().getmHolderList().isEmpty()) {
            TradeRequest request = new HolderQueryRequest((short) 301, "", "", 0).build();
            sendRequest(new TradeRequestTask(request, 0, null, false));
        }
    }

    @Override
    protected void exception(Exception ex, HttpHandler error) {

        super.exception(ex, error);
    }

    @Override
    protected boolean acceptResponse(Packet2 requestBase) {

        return true;
    }

    @Override
    protected void completed(Processor result) {

        super.completed(result);
        if (result instanceof TradeResponseParser) {
            TradeResponseParser response = (TradeResponseParser) result;
            Logger3.debug(TAG, response.getHeader().getmPkgSize() + ">>>>>>>" + (int) response.getHeader().getmMsgId());
            if (response.getHeader().getmMsgId() == 201) {
                EntrustResponse entrustResponse = new EntrustResponse(response);
                Logger3.debug(TAG, entrustResponse.getMessage() + ">>>>>>>" + entrustResponse.isSuccess());

                if(entrustResponse.isSuccess()){
                    // Message 3 is queued before message 2 on the same handler, so the fields are
                    // cleared before the result dialog shows.
                    postMessage(3, entrustResponse.getMessage());
                }

                postMessage(2, entrustResponse.getMessage());
            } else if (response.getHeader().getmMsgId() == 301) {
                HolderResponse holderResponse = new HolderResponse(response);
                // The holder response is only logged here.
                Logger3.debug(TAG, holderResponse.getMessage() + ">>>>>>>" + holderResponse.isSuccess());
            } else if (response.getFunctionCode() == 203) {

                StockInfoResponse stockInfoResponse = new StockInfoResponse(response);

                if (stockInfoResponse.isSuccess()) {
                    maxBuyAmount = stockInfoResponse.getMaxBuyAmount();
                    postMessage(1, stockInfoResponse.getMaxBuyAmount());
                } else if (stockInfoResponse.getErrorCode() == -1) {
                    postMessage(1, null);
                }
            } else if (response.getFunctionCode() == 257){
                EntrustQueryResponse entrustQueryResponse = new EntrustQueryResponse(response);
                if(entrustQueryResponse.isSuccess()){
                    maxBuyAmount = entrustQueryResponse.getMaxBuyAmount();
                    postMessage(1, entrustQueryResponse.getMaxBuyAmount());
                }else if(entrustQueryResponse.getErrorCode() == -1){
                    postMessage(1, null);
                }
            } else if (response.getFunctionCode() == 2003) {
                // A successful state response stores the market, max amount and holder flag and
                // notice. It posts message 1 with the max amount, or null when the amount is
                // empty, then message 10 so the bottom tab syncs.
                TradeStateResponse stateResponse = new TradeStateResponse(response);
                if (stateResponse.isSuccess()) {
                    marketName = stateResponse.getMarket();
                    maxBuyAmount = stateResponse.getMaxBuyAmount();
                    holderFlag = stateResponse.getHolderFlag();
                    holderNotice = stateResponse.getHolderNotice();

                    if(!TextUtils.isEmpty(stateResponse.getMaxBuyAmount())){
                        postMessage(1, stateResponse.getMaxBuyAmount());
                    }else {
                        postMessage(1, null);
                    }

                    postMessage(10, null);
                } else if (stateResponse.getErrorCode() == -1) {
                    postMessage(1, null);
                }
            }else if(response.getHeader().getmMsgId() == 2012){

                // Mirrors the entrust path: a successful cancel clears the fields, and the server
                // message is always shown through message 9.
                CancelResponse cancelResponse = new CancelResponse(response);
                if(cancelResponse.isSuccess()){
                    postMessage(3, cancelResponse.getMessage());
                }

                postMessage(9, cancelResponse.getMessage());
            }
        }
    }

    /**
     * Posting through messageHandler means views are touched on the main thread whatever thread
     * the response came from.
     */
    private void postMessage(int code, Object object) {
        Message message = new Message();
        message.what = code;
        message.obj = object;

        messageHandler.sendMessage(message);
    }

    /**
     * Works out a left margin that centres the tip over the text area of the amount field.
     * Example: width 300, total right padding 60, left padding 20, left 40 and text width 100 give
     * (300-60-20)/2 + 40 + 20 - 50 = 120.
     */
    private void positionUsedMoneyTip() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) usedMoneyLayout.getLayoutParams();
        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimension(R.dimen.font_size16));
        int textWidth = (int) paint.measureText(usedMoneyText.getText().toString()) + usedMoneyText.getPaddingRight() + usedMoneyText.getPaddingLeft();
        lp.leftMargin = ((amountInput.getWidth() - amountInput.getTotalPaddingRight() - amountInput.getPaddingLeft()) / 2 + amountInput.getLeft() + amountInput.getPaddingLeft()) - textWidth / 2;
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.buy_sell_price) {
            if (!hasFocus) {
                queryPriceAndLimit();
            }
        } else if (v.getId() == R.id.buy_sell_amount) {

        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        Logger3.debug(TAG, priceInput.isFocused() + ">>>>>>>>afterTextChanged>>>>>>>>>");

        if (!priceInput.isFocused()) {
            queryPriceAndLimit();
        }

        updateUsedMoney();

        updateKeyboardEnable(priceInput);
    }

    /**
     * Runs only when the amount is at least two characters, so a one-digit amount shows no tip.
     * Amount times price is rounded to 2 decimals and shown through message 7. A placeholder or
     * non-numeric price throws, and the exception is ignored.
     */
    private void updateUsedMoney() {
        if (amountInput.getRealText() != null &&
                amountInput.getRealText().length() > 1 && priceInput.getRealText() != null) {
            String amountString = amountInput.getRealText().toString();

            String priceString = priceInput.getRealText().toString();
            try {
                String usedAccount = NumberCompareUtil.multiply(amountString, priceString);
                usedAccount = NumberCompareUtil.round(usedAccount, 2);

                postMessage(7, usedAccount);
            } catch (Exception ex) {

            }

        }
    }

    /**
     * In BS-type modes it queries only for a price that parses above 0, so "0" or an empty field
     * sends nothing; other modes always query. Parse errors are caught and printed.
     */
    public void queryPriceAndLimit() {
        try {
            if (TradeRule.isBSTrade(EntrustTypeDialog.getEntrustMode(entrustType.getCode()))) {
                if (!TextUtils.isEmpty(priceInput.getRealText().toString().trim()) && Double.parseDouble(priceInput.getRealText().toString().trim()) > 0) {
                    requestHolderList();
                    requestStockInfo();
                }
            } else {
                requestHolderList();
                requestStockInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void scrollToTop() {
        if (mScrollView != null) {
            mScrollView.scrollTo(0, 0);
        }
    }

    /**
     * True when any custom keyboard is showing, whatever the fields contain.
     */
    public boolean hasInput() {
        boolean hasCode = stockInput != null && stockInput.isKeyboardShow();
        boolean hasPrice = priceInput != null && priceInput.isKeyboardShowing();
        boolean hasAmount = amountInput != null && amountInput.isKeyboardShowing();

        return hasCode || hasPrice || hasAmount;
    }

    /**
     * Closes only the first keyboard it finds showing, checking in order: stock, price, amount.
     */
    public void clearFocusedInput() {
        if (stockInput != null && stockInput.isKeyboardShow()) {
            stockInput.dismissKeyboardView();
        } else if (priceInput != null && priceInput.isKeyboardShowing()) {
            priceInput.hideKeyboard();
        } else if (amountInput != null && amountInput.isKeyboardShowing()) {
            amountInput.hideKeyboard();
        }
    }

    @Override
    protected void updateKeyboardData() {
        if (quoteData != null && currentStock != null){
            Map<Integer, String> prices = new HashMap<>();
            String shortMarketName = getMarketCode(currentStock.getCode());
            String title = formatPrice(shortMarketName);
            prices.put(-26, title);
            prices.put(-20, formatPrice(quoteData.getStrTopPrice())); //zt
            prices.put(-21, formatPrice(quoteData.getStrDownPrice())); //dt
            if (priceInput != null) {
                priceInput.setKeyboardSubData(prices);
            }
        }
    }

    @Override
    protected void clearPriceKeyboard() {
        priceInput.resetKeyboard();
    }

    @Override
    protected void updateKeyboardEnable(EditTextWithDel input) {
        boolean isCodeEnable = false;

        isCodeEnable = priceInput == null ? true : !TextUtils.isEmpty(priceInput.getRealText().toString());
        isCodeEnable = isCodeEnable && amountInput != null ? !TextUtils.isEmpty(amountInput.getRealText().toString()) : isCodeEnable;
        isCodeEnable = isCodeEnable && stockInput != null ? !TextUtils.isEmpty(stockInput.getmCurrentCode()) : isCodeEnable;

        Map<Integer, Boolean> enableKeys = new HashMap<>();
        enableKeys.put(-27, isCodeEnable);
        input.setKeyboardEnableKeysMap(enableKeys);
    }

    @Override
    public void onKeyboardShown(EditTextWithDel input) {
        updateKeyboardEnable(input);
    }

    /**
     * Returns "" until the bottom tab exists.
     */
    public String getMarketCode(String stockCode){
        return tabBottomFragment != null ? tabBottomFragment.getMarketCode(stockCode) : "";
    }

    private void decreaseAmount(){
        // Amount steps do nothing until a stock is loaded.
        if (currentStock != null){
            PriceStepUtil.decreaseAmount(amountInput);
            amountInput.setSelection(amountInput.length());
        }
    }
    private void increaseAmount(){
        // Blocks the step and warns when the amount already equals or exceeds the maximum, or when
        // the field is empty and the maximum is "0". For example, a max of 500 with 500 entered
        // shows the dialog. With no max known, or when the comparison throws, the step goes ahead.
        if (currentStock != null){
            try{
                String amountStr = amountInput.getRealText().toString().trim();
                String availableStr = PriceStepUtil.getAmountByRatio(maxBuyAmount, 1);
                Logger3.debug(TAG, amountStr + ">>>>>>" + availableStr + ">>>>>>");

                if (!TextUtils.isEmpty(availableStr) &&
                        ((!TextUtils.isEmpty(amountStr) && NumberCompareUtil.compare(amountStr, availableStr) >= 0)
                                || (TextUtils.isEmpty(amountStr) && "0".equals(availableStr)))) {
                    showConfirm("买入数量不允许超过最大可买数量！", null);
                    return;
                }
            }catch(Exception e){
            }

            PriceStepUtil.increaseAmount(amountInput);
            amountInput.setSelection(amountInput.length());
        }
    }

}
