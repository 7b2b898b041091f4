/*
 * Drives a stock sell-order form: a stock search box, a price field and an amount field on a
 * custom keyboard, and buttons that submit a new sell entrust or a change to an existing one.
 * Picking a stock calls the inherited loadStock; onPriceLoaded then fills the price once. Price
 * edits and focus loss run checkPriceAndQuery, which sends holder and price-check requests.
 * completed() parses each response by message or function id and posts the UI work through
 * uiHandler on the main looper. Shared flags (needPriceFill, resetAmountOnLoad, modifyMode) and
 * cached values (availableAmount, marketCode, entrustType) link these steps and are restored by
 * resetForm.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.data.NumberFormatter;
import com.elveza.android.h5.module.H5WebActivity;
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
import com.elveza.android.trade.widget.TradeScrollViewV2;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.home.config.AppConfig;
import com.elveza.keyboard.base.KeyboardHelper;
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
 * The fragment itself is the price field's TextWatcher, the focus listener for both price and
 * amount, and the keyboard-state callback for both. Its afterTextChanged therefore fires only for
 * price edits; amount edits go to amountTextWatcher.
 */
public class SellFragment extends QuoteFragment implements TextWatcher, View.OnFocusChangeListener,
        TextView.OnEditorActionListener, EditTextWithDel.KeyBoardStateCallback {

    /**
     * Holds the selected stock; its getmCurrentCode, getmCurrentName and getmMarket are read each
     * time a request or confirmation text is built.
     */
    private EditTextStockQueryNew stockQueryInput;
    /**
     * Both fields are read through getRealText rather than getText when validating, submitting or
     * computing the used-money figure.
     */
    private EditTextWithDel priceInput, amountInput;
    /**
     * Shows the formatted maximum sellable amount from MSG_UPDATE_SELL_NUM; set to empty when
     * there is no amount or no current stock, and its text and tag are cleared in resetForm.
     */
    private TextView buySellHint;
    private ImageButton priceMinusButton, pricePlusButton;
    private ImageButton amountMinusButton, amountPlusButton;
    /**
     * The four ratio buttons pass divisors 2, 3, 4 and 1 to PriceStepUtil.setAmountByRatio, and
     * the same divisors are bound to keyboard keys in keyHandler.
     */
    private Button payHalfButton, payThirdButton, payQuarterButton, payAllButton, buySellButton, clearButton;
    /**
     * Visible only while modifyMode is true and hidden otherwise; it shares buttonClickListener
     * with the other buttons.
     */
    private TextView modifyTipsView;
    private TradeTabBottomFragment bottomTabFragment;
    /**
     * Used-money row: MSG_SHOW_USED_MONEY shows it and MSG_HIDE_USED_MONEY hides it.
     */
    private LinearLayout usedMoneyLayout;
    private TextView usedMoneyView;
    private RelativeLayout baseLayout, tradeTypeLayout;
    private TextView orderAttrView;// 委托属性
    /**
     * Current order type. Most branches call
     * TradeRule.isBSTrade(EntrustTypeDialog.getEntrustMode(code)) on it to decide whether a typed
     * price is used. It is set back to xjwt by onPriceLoaded and resetForm.
     */
    private EntrustTypeDialog.EntrustTypeDict entrustType;
    /**
     * Market of the current stock. requestEntrustCheck clears it and a successful
     * TradeStateResponse sets it. When it is empty at submit time, it is derived from the stock
     * code.
     */
    private String marketCode;
    /**
     * Last sellable amount from a successful 203, 257 or 2003 response; starts as "" and goes back
     * to "" in resetForm. The ratio buttons and the cap in increaseAmount read it.
     */
    private String availableAmount = "";
    /**
     * Set in onCreateView; the warning dialogs inflate their layout with it, so they need the view
     * to have been created first.
     */
    private LayoutInflater inflater = null;
    /**
     * One-shot flag: onPriceLoaded fills the price only while it is true and clears it straight
     * away, so later quote updates leave a typed price alone.
     */
    private boolean needPriceFill = true;
    /**
     * Tells onPriceLoaded whether to clear the amount. Choosing a priced order type sets it false,
     * so the typed amount survives the refill of the price.
     */
    private boolean resetAmountOnLoad = true;
    /**
     * Changed only through setModifyMode, which ignores calls that would not change the value.
     */
    private boolean modifyMode = false;
    /**
     * Entrust passed in as a parameter. When it is non-null, loadArguments enters modify mode and
     * the submit button sends a ModifyEntrustRequest built from its mWtbh, mWtrq, mWtsl and mCjsl.
     */
    private CommonEntrust modifyEntrust;
    /**
     * Taken from the parent TradeFrameFragment and shared by all three inputs, so they show their
     * keyboards in the same container.
     */
    private LinearLayout keyboardContainer;

    public SellFragment() {
        // Boolean.FALSE unboxes to false, so the print never runs and only the reference to the
        // Hack class remains; each anonymous class below repeats this block.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for showWarningRes and showWarningMessage, which need an inflater after
        // onCreateView has returned.
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_sell, container, false);

        // frameContainer is an inherited field that the quote code uses; it is not declared in
        // this class.
        frameContainer = (FrameLayout) view.findViewById(R.id.container);
        baseLayout = (RelativeLayout) view.findViewById(R.id.basell);

        initViews();
        bindQuoteViews(view);
        bindViews(view);
        // initBottomTab scrolls mScrollView, and bindViews assigns that field, so bindViews must
        // run first. The cast just below also requires the layout's scroll_container to be a
        // TradeScrollViewV2.
        initBottomTab();

        ((TradeScrollViewV2) mScrollView).setBottomView(view.findViewById(R.id.tab_bottom));

        return view;
    }

    /**
     * Finds every child view, connects the inputs to the shared keyboard container, sets listeners
     * and applies the default xjwt order type in gray. It must run after the layout is inflated
     * and while the parent fragment is a TradeFrameFragment.
     */
    private void bindViews(View view) {
        mScrollView = (ScrollView) view.findViewById(R.id.scroll_container);
        stockQueryInput = (EditTextStockQueryNew) view.findViewById(R.id.edit);
        stockQueryInput.setInputListener(stockInputListener);
        ListView v = (ListView) view.findViewById(R.id.edit_popup_window);
        // Search results show in this separate ListView inside the scroll view, not in a popup
        // attached to the input.
        stockQueryInput.initOuterListView(v, mScrollView);
        // The recommend list is capped at 192 dp, converted to pixels for the current screen
        // density.
        stockQueryInput.setmOuterListViewHeightForRecommend(DensityUtil.dpToPx(mActivity, 192));
        stockQueryInput.setmListFootCustom(false);// 设置不使用自定义脚部样式
        stockQueryInput.setmListHeadCustom(true);
        stockQueryInput.setEmptyTip(true, mActivity.getResources().getString(R.string.trade_stock_sell_history_list_empty));
        // The cast throws if the parent is another fragment type, and the call fails if there is
        // no parent fragment.
        keyboardContainer = ((TradeFrameFragment) getParentFragment()).getKeyboardContainer();
        stockQueryInput.setupKeyboardViewContainer(keyboardContainer);
        // Every message this handler receives moves focus to the amount field; msg.what is never
        // checked.
        stockQueryInput.setQueryHandler(new Handler() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void handleMessage(Message msg) {
                // requestFocusFromTouch comes first so the field can take focus even while the
                // view is in touch mode; requestFocus then follows.
                amountInput.requestFocusFromTouch();
                amountInput.requestFocus();
            }
        });
        priceInput = (EditTextWithDel) view.findViewById(R.id.buy_sell_price);
        priceInput.setupKeyboardViewContainer(keyboardContainer);
        priceInput.setMmfx(1001);
        amountInput = (EditTextWithDel) view.findViewById(R.id.buy_sell_amount);
        amountInput.setupKeyboardViewContainer(keyboardContainer);
        amountInput.setLeftKeyHandler(keyHandler);
        amountInput.setMmfx(1001);

        // Price uses this fragment as its TextWatcher, while amount uses amountTextWatcher below.
        // Only price changes can start a network query.
        priceInput.setOnFocusChangeListener(this);
        priceInput.addTextChangedListener(this);
        // Both inputs send custom-key events to keyHandler, which routes each key by msg.what and
        // by which field has focus.
        priceInput.setLeftKeyHandler(keyHandler);
        amountInput.setOnFocusChangeListener(this);
        amountInput.addTextChangedListener(amountTextWatcher);
        priceInput.setKeyBoardStateCallback(this);
        amountInput.setKeyBoardStateCallback(this);

        buySellHint = (TextView) view.findViewById(R.id.buy_sell_hint);
        priceMinusButton = (ImageButton) view.findViewById(R.id.button_price_minus);
        pricePlusButton = (ImageButton) view.findViewById(R.id.button_price_plus);
        amountMinusButton = (ImageButton) view.findViewById(R.id.button_amount_minus);
        amountPlusButton = (ImageButton) view.findViewById(R.id.button_amount_plus);
        payHalfButton = (Button) view.findViewById(R.id.button_entrust_pay_1_2);
        payThirdButton = (Button) view.findViewById(R.id.button_entrust_pay_1_3);
        payQuarterButton = (Button) view.findViewById(R.id.button_entrust_pay_1_4);
        payAllButton = (Button) view.findViewById(R.id.button_entrust_pay_all);
        buySellButton = (Button) view.findViewById(R.id.button_buy_sell);
        buySellButton.setText(R.string.trade_sale_button);
        buySellButton.setBackgroundResource(R.drawable.trade_sell_button_gradient_blue_bg);
        clearButton = (Button) view.findViewById(R.id.button_clear);
        modifyTipsView = (TextView) view.findViewById(R.id.tips_modify_entrust);

        usedMoneyLayout = (LinearLayout) view.findViewById(R.id.used_money_layout);
        usedMoneyView = (TextView) view.findViewById(R.id.used_money_amount);

        tradeTypeLayout = (RelativeLayout) view.findViewById(R.id.trade_type_layout);
        orderAttrView = (TextView) view.findViewById(R.id.order_attr_text_view);
        // Gray marks the default type. The label turns important_black once a type is picked or a
        // price is loaded.
        entrustType = EntrustTypeDialog.EntrustTypeDict.xjwt;
        orderAttrView.setText(entrustType.getLabel());
        orderAttrView.setTextColor(getResources().getColor(R.color.general_gray3));

        // One listener handles all clickable views and branches on the view id.
        priceMinusButton.setOnClickListener(buttonClickListener);
        pricePlusButton.setOnClickListener(buttonClickListener);
        amountMinusButton.setOnClickListener(buttonClickListener);
        amountPlusButton.setOnClickListener(buttonClickListener);
        payHalfButton.setOnClickListener(buttonClickListener);
        payThirdButton.setOnClickListener(buttonClickListener);
        payQuarterButton.setOnClickListener(buttonClickListener);
        payAllButton.setOnClickListener(buttonClickListener);
        buySellButton.setOnClickListener(buttonClickListener);
        clearButton.setOnClickListener(buttonClickListener);
        modifyTipsView.setOnClickListener(buttonClickListener);
        tradeTypeLayout.setOnClickListener(buttonClickListener);
    }

    /**
     * Shows or creates the TradeTabBottomFragment in tab_bottom under its class simple name. It
     * passes the sellFragment source type under "source_to_position" and gives the child the
     * scroll view so the two can scroll together.
     */
    private void initBottomTab() {
        mScrollView.scrollTo(0, 0);
        Bundle data = new Bundle();
        data.putSerializable("source_to_position", TabMyHoldingsAdapter.SourceType.sellFragment);
        bottomTabFragment = (TradeTabBottomFragment) showOrCreateFragment(getChildFragmentManager(),
                R.id.tab_bottom, TradeTabBottomFragment.class,
                TradeTabBottomFragment.class.getSimpleName(), -1, -1, true, data);
        bottomTabFragment.setScrollView(mScrollView);
    }

    /**
     * 加载参数
     */
    private void loadArguments() {
        String stockMarket = (String) getParameter("stock_market");
        String stockCode = (String) getParameter("stock_code");
        String stockName = (String) getParameter("stock_name");
        modifyEntrust = (CommonEntrust) getParameter("style_modify_entrust_data");

        if (!TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(stockMarket)) {
            // Forces the coming onPriceLoaded to write the loaded price into the field.
            needPriceFill = true;
            selectStock(stockCode, stockMarket, stockName);
            // Clearing stops later visibility changes from selecting the same passed-in stock
            // again and wiping what the user has typed.
            clearParameter(); // 清掉参数
            amountInput.requestFocusFromTouch();
            amountInput.requestFocus();
        } else if (currentStock != null) {
            loadStock(currentStock.getStockNum(), currentStock.getStockName());
        }
        // modify mode follows modifyEntrust: null gives normal sell, non-null gives modify. With
        // bBuyAction false, leaving modify mode restores the sell label.
        setModifyMode(modifyEntrust != null, false);
    }

    /**
     * 设置买卖状态
     */
    private void setModifyMode(boolean modify, boolean bBuyAction) {
        if (modifyMode == modify) {
            return;
        }
        modifyMode = modify;
        buySellButton.setText(modifyMode ? mActivity.getResources().getString(R.string.trade_modify_entrust_button)
                : (bBuyAction ? mActivity.getResources().getString(R.string.trade_buy_button)
                        : mActivity.getResources().getString(R.string.trade_sale_button)));
        clearButton.setText(modifyMode ? mActivity.getResources().getString(R.string.trade_modify_entrust_cancel_button)
                : mActivity.getResources().getString(R.string.trade_clear_button));
        modifyTipsView.setVisibility(modifyMode ? View.VISIBLE : View.GONE);
        stockQueryInput.setEditLocked(modifyMode ? true : false);
    }

    /**
     * Builds and sends a ModifyEntrustRequest for modifyEntrust and does nothing without one. It
     * uses the current price and amount text, and no confirmation dialog is shown first.
     */
    private void submitModifyEntrust() {
        if (modifyEntrust == null) {
            return;
        }

        // An empty marketCode means no TradeStateResponse has supplied one since the last check,
        // so it is derived from the stock code.
        marketCode = TextUtils.isEmpty(marketCode) == true ? TradeRule
                .getMarketWithCode(stockQueryInput.getmCurrentCode()) : marketCode;
        String holder = TradeRule.getStockHolderWithMarket(marketCode);
        String bizNumber = modifyEntrust.mWtbh;
        String entrustDate = modifyEntrust.mWtrq;
        String code = stockQueryInput.getmCurrentCode();
        String price = priceInput.getRealText().toString().trim();
        String amount = amountInput.getRealText().toString().trim();
        String ztbh = "";
        String myclxz = "";
        String entrustType = EntrustTypeDialog.getEntrustMode(this.entrustType.getCode());
        // Any market string starting with "HK" replaces the dialog's order mode with
        // EntrustMode.HK_S.
        if (stockQueryInput.getmMarket() != null && stockQueryInput.getmMarket().startsWith("HK")) {
            entrustType = EntrustMode.HK_S.getText();
        }
        int canModifyCount = 0;
        try {
            // Remaining quantity is mWtsl minus mCjsl, for example "1000" and "300" give 700. If
            // either is null or not an integer, the value stays 0 and is sent as "0".
            canModifyCount = Integer.valueOf(modifyEntrust.mWtsl) - Integer.valueOf(modifyEntrust.mCjsl);
        } catch (NumberFormatException e2) {
            e2.printStackTrace();
        }
        String bizType = "0";
        TradeRequest request = new ModifyEntrustRequest(ztbh, bizNumber, entrustDate,
                entrustType, marketCode, holder, code, price, amount,
                myclxz, canModifyCount + "", bizType).build();
        sendRequest(new TradeRequestTask(request, 0, null));
    }

    /**
     * Puts the given code, name and market into the search box so its getters report this stock,
     * then loads it under the key market followed by code. An empty code changes nothing.
     */
    private void selectStock(String code, String market, String name) {
        Logger3.debug(TAG, "market=" + market + ",code=" + code + ",name=" + name);
        if (TextUtils.isEmpty(code)) {
            return;
        }
        EditTextStockQueryNew.ResultItem item = new EditTextStockQueryNew.ResultItem();
        item.code = code;
        item.name = name;
        item.marketFlag = market;
        stockQueryInput.setStockItem(item);
        loadStock(market + code, name);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger3.debug(TAG, "onCreate");
        // Asks for the holder list before any view exists; requestHolderList sends nothing when
        // the user already has holders.
        requestHolderList();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger3.debug(TAG, "onResume " + isVisible());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Checked for null because the view may never have been created before the fragment
        // pauses.
        if (stockQueryInput != null) {
            stockQueryInput.pauseQuery();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (stockQueryInput != null) {
            // Closes the search box's custom keyboard when the fragment is destroyed, if the view
            // exists.
            stockQueryInput.dismissKeyboardView();
        }
    }

    @Override
    protected void refreshBlocked() {
        if (bottomTabFragment != null) {
            bottomTabFragment.refresh();
        }
        onHqStateChanged(true);
    }

    @Override
    protected void fragmentInvisibleBlocked() {
        onHqStateChanged(false);
    }

    /**
     * The visible branch calls loadArguments, which uses amountInput and the other views, so it
     * assumes the view already exists; only stockQueryInput is null-checked.
     */
    protected void onHqStateChanged(boolean isVisible) {
        Logger3.debug(TAG, "hqStateChanged:bShow=" + isVisible);
        if (!isVisible) {
            onQuoteHidden();
            hideSoftKeyboard();
            if (stockQueryInput != null)
                stockQueryInput.setPopupVisible(false);
        } else {
            loadArguments();
            if (stockQueryInput != null)
                stockQueryInput.onVisible();
        }
    }

    /**
     * Lets other code make the next onPriceLoaded fill the price field again.
     */
    public void setNeedPriceFill(boolean need) {
        needPriceFill = need;
    }

    // 隐藏软键盘.
    private void hideSoftKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) mActivity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(stockQueryInput.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Checks the form in order: stock text, price (only for types where isBSTrade is true, since
     * other types do not use a typed price), amount, and holder list. Only the first failure shows
     * a warning. In modify mode it submits at once; otherwise it opens the confirmation dialog.
     */
    private void onBuySellClick() {
        if (TextUtils.isEmpty(stockQueryInput.getText().trim())) {
            showWarningRes(R.string.trade_stockcode_noempty_message);
            return;
        }
        if (TextUtils.isEmpty(priceInput.getRealText().toString().trim())
                && TradeRule
                        .isBSTrade(EntrustTypeDialog.getEntrustMode(entrustType.getCode()))) {
            showWarningRes(R.string.trade_stockprice_noempty_message);
            return;
        }
        if (TextUtils.isEmpty(amountInput.getRealText().toString().trim())) {
            showWarningRes(R.string.trade_stocknum_sell_noempty_message);
            return;
        }
        // Without holders it warns, starts a holder request and stops; the user has to press
        // submit again once the holders are loaded.
        if (UserInfo.getInstance().getUser().getmHolderList() == null
                || UserInfo.getInstance().getUser().getmHolderList().isEmpty()) {
            showWarningRes(R.string.trade_stockholder_noempty_message);
            requestHolderList();
            return;
        }
        if (modifyMode) {
            submitModifyEntrust();
        } else {
            showSellConfirm();
        }
    }

    /**
     * Opens the order-type picker with the types EntrustTypeDialog offers for this stock code. The
     * help button opens an H5 page under AppConfig.webBaseUrl. Choosing a type updates the label
     * and the price field and then refreshes the keyboard.
     */
    private void showEntrustTypeDialog(String stockCode) {
        EntrustTypeDialog dialog = new EntrustTypeDialog(getActivity());
        // 委托方式
        dialog.setEntrustType(entrustType, EntrustTypeDialog.getEntrustTypes(stockCode));
        dialog.setListener(new EntrustTypeDialog.OnEntrustTypeListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onHelpClick() {
                //帮助按钮
                Intent it = ModuleRouter.getModule(H5WebActivity.class)
                        .getIntent(mActivity);
                AppConfig.getInstance();
                it.putExtra("url",
                        AppConfig.webBaseUrl + "/TradeHelp/Index");
                it.putExtra("TRADE_TITLE",
                        mActivity.getResources().getString(
                                R.string.trade_entrust_desc_title));
                it.putExtra("isdisplayfuncid", false);
                mActivity.startActivity(it);
            }

            @Override
            public void onEntrustTypeSelected(EntrustTypeDialog.EntrustTypeDict pEntructType) {

                entrustType = pEntructType;
                orderAttrView.setText(entrustType.getLabel());
                orderAttrView.setTextColor(getResources().getColor(R.color.important_black));

                // Priced types re-enable and clear the price field and set needPriceFill so the
                // next price load refills it. resetAmountOnLoad false keeps the typed amount, and
                // the quote message asks the inherited quote code to load again.
                if (TradeRule.isBSTrade(EntrustTypeDialog.getEntrustMode(entrustType.getCode()))) {
                    priceInput.setEnabled(true);
                    priceInput.setClickable(true);
                    priceInput.setText("");
                    needPriceFill = true;
                    priceReset = true;
                    resetAmountOnLoad = false;
                    sendQuoteMessage(1, Integer.valueOf(0));
                } else {
                    // Unpriced types lock the price field and show the mode text in it.
                    // sendSellEntrust sends "" as the price for these types, and the price checks
                    // in onBuySellClick and checkPriceAndQuery are skipped.
                    priceInput.setEnabled(false);
                    priceInput.setClickable(false);
                    priceInput.setText(mActivity.getResources().getString(R.string.trade_entrust_mode_text));
                }
                KeyboardHelper.getInstance(SellFragment.this.getContext()).refresh();
            }
        });
        dialog.show();
    }

    /**
     * Puts the form back to its starting state: no current stock, empty inputs and hint, no cached
     * sellable amount or latest price, a cleared quote, type xjwt in gray, and the used-money row
     * hidden. The parent TradeFrameFragment is told to reset as well. Both load flags are set true
     * so the next stock is filled from scratch.
     */
    private void resetForm() {
        needPriceFill = true;
        resetAmountOnLoad = true;
        this.currentStock = null;
        stockQueryInput.setText("");
        priceInput.setEnabled(true);
        priceInput.setClickable(true);
        priceInput.setText("");
        amountInput.setText("");
        buySellHint.setText("");
        buySellHint.setTag(null);
        availableAmount = "";
        latestPrice = "";
        clearQuote();
        entrustType = EntrustTypeDialog.EntrustTypeDict.xjwt;
        orderAttrView.setText(entrustType.getLabel());
        orderAttrView.setTextColor(getResources().getColor(R.color.general_gray3));
        sendUiMessage(MSG_HIDE_USED_MONEY, null);
        if ((getParentFragment() != null) && (getParentFragment() instanceof TradeFrameFragment)) {
            ((TradeFrameFragment) getParentFragment()).resetTradeState();
        }
    }

    /**
     * An empty price clears both price and amount. A real price is written with the cursor at the
     * end, and only when the current type is priced. A price equal to NumberFormatter.EMPTY_VALUE,
     * or an unpriced type, leaves the fields unchanged.
     */
    @Override
    protected void fillPrice(String lastPrice) {
        if (TextUtils.isEmpty(lastPrice)) {
            priceInput.setText("");
            amountInput.setText("");
        } else if (!TextUtils.isEmpty(lastPrice)
                && !NumberFormatter.EMPTY_VALUE.equals(lastPrice)
                && TradeRule
                        .isBSTrade(EntrustTypeDialog.getEntrustMode(entrustType.getCode()))) {
            priceInput.setRealText(lastPrice, true);
            priceInput.setSelection(priceInput.length());// 将光标移至文字末尾
            priceInput.setEnabled(true);
            priceInput.setClickable(true);
        }
    }

    /**
     * Runs only while needPriceFill is true. It resets the type to xjwt, optionally clears the
     * amount, then fills the price. lastPriceOuts wins unless it equals EMPTY_VALUE; in that case
     * it uses yesterday's close when TradeRule.isShowYesterdayPrice(latestPrice) holds, and
     * latestPrice otherwise.
     */
    @Override
    protected void onPriceLoaded(String lastPriceIns, String lastPriceOuts) {
        if (needPriceFill) {
            needPriceFill = false;

            entrustType = EntrustTypeDialog.EntrustTypeDict.xjwt;
            orderAttrView.setText(entrustType.getLabel());
            orderAttrView.setTextColor(getResources().getColor(R.color.important_black));

            if (resetAmountOnLoad) {
                amountInput.setText("");
                // A null payload makes uiHandler clear the sellable hint until a new amount
                // arrives.
                sendUiMessage(MSG_UPDATE_SELL_NUM, null);
            }

            if (NumberFormatter.EMPTY_VALUE.equals(lastPriceOuts)) {
                if (TradeRule.isShowYesterdayPrice(latestPrice)) {
                    fillPrice(quoteInfo.getStrYesterdayClosePrice());
                } else {
                    fillPrice(latestPrice);
                }
            } else {
                fillPrice(lastPriceOuts);
            }
        }
    }

    /**
     * Same fallback as onPriceLoaded: yesterday's close when
     * TradeRule.isShowYesterdayPrice(latestPrice) holds, otherwise latestPrice.
     * requestEntrustCheck sends it as the price for unpriced types.
     */
    private String getQuotePrice() {
        if (TradeRule.isShowYesterdayPrice(latestPrice)) {
            return quoteInfo.getStrYesterdayClosePrice();
        } else {
            return latestPrice;
        }
    }

    /**
     * Shows a one-button warning from a string resource over baseLayout; the button only closes
     * it. It depends on inflater having been set in onCreateView.
     */
    private void showWarningRes(int resId) {
        LinearLayout warnContainer = (LinearLayout) inflater.inflate(
                R.layout.ui_warning_dialog_view, null);
        final TradeWarningDialog dialog = new TradeWarningDialog(mActivity, baseLayout,
                warnContainer);
        dialog.setMessageRes(resId);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Same as showWarningRes but with literal text. After closing, it calls the optional listener
     * with the same view; a null listener just closes the dialog.
     */
    private void showWarningMessage(String msg, final View.OnClickListener click) {
        LinearLayout warnContainer = (LinearLayout) inflater.inflate(
                R.layout.ui_warning_dialog_view, null);
        final TradeWarningDialog dialog = new TradeWarningDialog(mActivity, baseLayout,
                warnContainer);
        dialog.setMessage(msg);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (click != null) {
                    click.onClick(v);
                }
            }
        });
        dialog.show();
    }

    /**
     * Builds an HTML summary of account, code, name, order type and price, and amount, then asks
     * for confirmation. The network check runs only after the user confirms, so a missing
     * connection shows a warning instead of sending.
     */
    private void showSellConfirm() {
        StringBuilder builder = new StringBuilder();
        builder.append("交易账户：").append(UserInfo.getInstance().getUser().getKhmc())
                .append("(").append(UserInfo.getInstance().getUser().getUserId())
                .append(")").append("<br/>");
        builder.append("证券代码：").append(stockQueryInput.getmCurrentCode())
                .append("<br/>");
        builder.append("证券名称：").append(stockQueryInput.getmCurrentName())
                .append("<br/>");
        // A price row is added only for priced types; unpriced types show the type label instead.
        if (TradeRule.isBSTrade(EntrustTypeDialog.getEntrustMode(entrustType.getCode()))) {// 普通委托
            builder.append("委托方式：").append("委托卖出").append("<br/>");
            builder.append("卖出价格：")
                    .append("<font color=\"#FF00000\">").append(priceInput.getRealText().toString().trim())
                    .append("</font>").append("<br/>");
        } else {
            builder.append("委托方式：").append(entrustType.getLabel()).append("<br/>");
        }
        builder.append("卖出数量：").append("<font color=\"#FF00000\">")
                .append(amountInput.getRealText().toString().trim()).append("</font>");
        final TradeWarningDialog dialog = new TradeWarningDialog(mActivity, baseLayout);
        dialog.setDialogTitle("卖出委托");
        dialog.setHtmlMessage(builder.toString());

        dialog.setPositiveButton("确定卖出", new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!NetworkUtil.isConnected()) {
                    showWarningRes(R.string.network_connect_check);
                    return;
                }
                trySendSell();
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Any exception while building or sending the entrust is caught and printed; no message is
     * shown to the user.
     */
    private void trySendSell() {
        try {
            sendSellEntrust();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and sends a SellEntrustRequest from the current form. The market falls back to one
     * derived from the code, the price is "" for unpriced types, and any "HK" market sets both the
     * HK_S mode and the ggtMarketFlag.
     */
    private void sendSellEntrust() {
        marketCode = TextUtils.isEmpty(marketCode) == true ? TradeRule
                .getMarketWithCode(stockQueryInput.getmCurrentCode()) : marketCode;
        String holder = TradeRule.getStockHolderWithMarket(marketCode);
        String code = stockQueryInput.getmCurrentCode();
        String price = TradeRule.isBSTrade(EntrustTypeDialog.getEntrustMode(entrustType
                .getCode())) ? priceInput.getRealText().toString().trim() : "";
        String amount = amountInput.getRealText().toString().trim();
        // 港股通市场标识
        int ggtMarketFlag = 0;
        // A null market gives 0, a market starting with "HK" gives 1, and any other market gives
        // 0.
        ggtMarketFlag = stockQueryInput.getmMarket() == null ? 0 : (stockQueryInput.getmMarket().startsWith("HK") == true ? 1 : 0);
        String entrustType = EntrustTypeDialog.getEntrustMode(this.entrustType.getCode());
        if (stockQueryInput.getmMarket() != null && stockQueryInput.getmMarket().startsWith("HK")) {
            entrustType = EntrustMode.HK_S.getText();
        }
        TradeRequest request = new SellEntrustRequest(entrustType, marketCode,
                holder, code, price, amount, ggtMarketFlag).build();
        sendRequest(new TradeRequestTask(request, 0, null, false));
    }

    /**
     * Sends a StockPriceRequest for the current stock, using the typed price for priced types and
     * getQuotePrice otherwise. It does nothing while the inherited requestBlocked is set or there
     * is no stock code. marketCode is cleared before the code check, so it is cleared even when
     * nothing is sent.
     */
    private void requestEntrustCheck() {
        if (requestBlocked) {
            return;
        }
        marketCode = "";
        String stockCode = stockQueryInput.getmCurrentCode();
        String stockName = stockQueryInput.getmCurrentName();
        String price = TradeRule
                .isBSTrade(EntrustTypeDialog.getEntrustMode(entrustType.getCode())) ? priceInput
                .getRealText().toString().trim() : getQuotePrice();
        if (TextUtils.isEmpty(stockCode)) {
            return;
        }
        String entrustType = EntrustTypeDialog.getEntrustMode(this.entrustType.getCode());
        if (stockQueryInput.getmMarket() != null && stockQueryInput.getmMarket().startsWith("HK")) {
            entrustType = EntrustMode.HK_S.getText();
        }
        // 港股通市场标识
        int ggtMarketFlag = 0;
        ggtMarketFlag = stockQueryInput.getmMarket() == null ? 0 : (stockQueryInput.getmMarket().startsWith("HK") == true ? 1 : 0);
        TradeRequest request = new StockPriceRequest(stockCode, stockName,
                entrustType, price, ggtMarketFlag).build();
        sendRequest(new TradeRequestTask(request, 0, null, true));
    }

    /**
     * Sends a HolderQueryRequest only when the user has no holder list yet, so repeated calls from
     * checkPriceAndQuery do not resend it once the list exists.
     */
    private void requestHolderList() {
        if (UserInfo.getInstance().getUser().getmHolderList() == null
                || UserInfo.getInstance().getUser().getmHolderList().isEmpty()) {
            TradeRequest request = new HolderQueryRequest((short) 301, "",
                    "", 0).build();
            sendRequest(new TradeRequestTask(request, 0, null, false));
        }
    }

    @Override
    protected void exception(Exception exception, HttpHandler error) {
        super.exception(exception, error);
    }

    /**
     * Every response is accepted; completed() then picks what to handle by message or function id.
     */
    @Override
    protected boolean acceptResponse(Packet2 request) {
        return true;
    }

    /**
     * After the base handling, TradeResponseParser results are checked by header message id (201,
     * 301, 2012) or function id (203, 257, 2003) in that chain order, so the first match wins. UI
     * changes are not made here; they are posted through sendUiMessage.
     */
    @Override
    protected void completed(Processor result) {
        super.completed(result);

        if (result instanceof TradeResponseParser) {
            TradeResponseParser ts = (TradeResponseParser) result;
            Logger3.debug(
                    TAG,
                    ts.getHeader().getmPkgSize()
                            + ">>>>>>>" + ts.getHeader().getmMsgId());
            if (ts.getHeader().getmMsgId() == 201) {
                EntrustResponse er = new EntrustResponse(ts);
                Logger3.debug(
                        TAG,
                        er.getMessage()
                                + ">>>>>>>" + er.isSuccess());
                // A successful entrust clears the amount or leaves modify mode. The result dialog
                // is shown whether or not the entrust succeeded.
                if (er.isSuccess()) {
                    sendUiMessage(MSG_REFRESH_AMOUNT_AFTER_ENTRUST_OR_CANCEL, er.getMessage());
                }
                sendUiMessage(MSG_SHOW_RESULT_DIALOG, er.getMessage());
            } else if (ts.getHeader().getmMsgId() == 301) {
                // The holder response is parsed and logged only; this class stores nothing from
                // it.
                HolderResponse hr = new HolderResponse(ts);
                Logger3.debug(
                        TAG,
                        hr.getMessage()
                                + ">>>>>>>" + hr.isSuccess());
            } else if (ts.getFunctionId() == 203) {
                StockInfoResponse si = new StockInfoResponse(ts);
                // Success caches the sellable amount and updates the hint and amount. Error code
                // -1 posts 0, which shows a zero maximum; other errors leave the hint as it was.
                if (si.isSuccess()) {
                    availableAmount = si.getAvailableAmount();
                    sendUiMessage(MSG_UPDATE_SELL_NUM, si.getAvailableAmount());
                } else {
                    if (si.getErrorCode() == -1) {
                        sendUiMessage(MSG_UPDATE_SELL_NUM, 0);
                    }
                }
            } else if (ts.getFunctionId() == 257) {
                EntrustQueryResponse ers = new EntrustQueryResponse(ts);
                if (ers.isSuccess()) {
                    availableAmount = ers.getAvailableAmount();
                    sendUiMessage(MSG_UPDATE_SELL_NUM, ers.getAvailableAmount());
                } else {
                    if (ers.getErrorCode() == -1) {
                        sendUiMessage(MSG_UPDATE_SELL_NUM, 0);
                    }
                }
            } else if (ts.getFunctionId() == 2003) {
                TradeStateResponse tsr = new TradeStateResponse(ts);
                // On success this also supplies marketCode for later submits and asks the bottom
                // tab for stock suggestions.
                if (tsr.isSuccess()) {
                    marketCode = tsr.getMarket();
                    availableAmount = tsr.getAvailableAmount();
                    sendUiMessage(MSG_UPDATE_SELL_NUM, tsr.getAvailableAmount());
                    sendUiMessage(MSG_QUERY_TRADE_STOCK_SUGGEST, null);
                } else {
                    if (tsr.getErrorCode() == -1) {
                        sendUiMessage(MSG_UPDATE_SELL_NUM, 0);
                    }
                }
            } else if (ts.getHeader().getmMsgId() == 2012) {
                // Handled like an entrust result, but posted as MSG_SHOW_RESULT_DIALOG_SILENCE,
                // which uiHandler treats the same as MSG_SHOW_RESULT_DIALOG.
                CancelResponse cr = new CancelResponse(ts);
                if (cr.isSuccess()) {
                    sendUiMessage(MSG_REFRESH_AMOUNT_AFTER_ENTRUST_OR_CANCEL, cr.getMessage());
                }
                sendUiMessage(MSG_SHOW_RESULT_DIALOG_SILENCE, cr.getMessage());
            }
        }
    }

    /**
     * what codes for uiHandler; all ten values differ, so each maps to one case.
     */
    private static final int MSG_REFRESH_AMOUNT_AFTER_ENTRUST_OR_CANCEL = 3;
    private static final int MSG_UPDATE_SELL_NUM = 1;
    private static final int MSG_HOLDING_STOCK_NOT_FOUND = 4;
    private static final int MSG_SHOW_RESULT_DIALOG = 2;
    private static final int MSG_SHOW_RESULT_DIALOG_SILENCE = 9;
    private static final int MSG_QUERY_TRADE_STOCK_SUGGEST = 10;
    private static final int MSG_SHOW_USED_MONEY = 7;
    private static final int MSG_HIDE_USED_MONEY = 8;
    private static final int MSG_REQUEST_ERROR = 6;
    private static final int MSG_FOCUS_ON_AMOUNT_FOR_INPUT = 5;

    // 处理自定义键盘按键
    private Handler keyHandler = new Handler(Looper.getMainLooper()) {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        // Handles custom-keyboard keys by msg.what. Price keys act only when the price field has
        // focus and the type is priced; amount keys act only when the amount field has focus. -26,
        // -20 and -21 are also the keys that updateKeyboardSubData labels with prices.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case -28:
                    Logger3.debug("keyboard:", "code：" + what);
                    // Runs the same validation and submit path as the sell button, then refreshes
                    // the keyboard.
                    onBuySellClick();
                    KeyboardHelper.getInstance(SellFragment.this.getContext()).refresh();
                    break;
                case -26:
                    if (currentStock != null) {
                        // The price comes from the bottom tab for the stock's code and is written
                        // only if formatPrice gives a non-empty string.
                        String price = convertCode(currentStock.getCode());
                        if (!TextUtils.isEmpty(formatPrice(price))) {
                            priceInput.setRealText(price, true);
                        }
                    }
                    break;
                case -23:
                    if (priceInput.hasFocus()
                            && TradeRule.isBSTrade(EntrustTypeDialog.getEntrustMode(entrustType.getCode()))) {
                        // Moves the price down by the inherited priceStep and puts the cursor at
                        // the end; increasing mirrors this below.
                        PriceStepUtil.decreasePrice(priceInput, priceStep);
                        priceInput.setSelection(priceInput.length());
                    }
                    if (amountInput.hasFocus()) {
                        decreaseAmount();
                    }
                    break;
                case -22:
                    if (priceInput.hasFocus()
                            && TradeRule.isBSTrade(EntrustTypeDialog.getEntrustMode(entrustType.getCode()))) {
                        PriceStepUtil.increasePrice(priceInput, priceStep);
                        priceInput.setSelection(priceInput.length());
                    }
                    if (amountInput.hasFocus()) {
                        increaseAmount();
                    }
                    break;
                case -21:
                    if (quoteInfo != null && currentStock != null) {
                        // Writes the quote's low price (top price under -20) through fillPrice, so
                        // empty or placeholder values follow fillPrice's rules.
                        fillPrice(quoteInfo.getStrDownPrice());
                    }
                    break;
                case -20:
                    if (quoteInfo != null && currentStock != null) {
                        fillPrice(quoteInfo.getStrTopPrice());
                    }
                    break;
                case -19:
                    if (currentStock != null) {
                        // Unlike the trade-type row click, this key opens the type dialog without
                        // checking the market type.
                        showEntrustTypeDialog(currentStock.getStockNum());
                    }
                    break;
                case -12:
                    // Divisors 4, 3, 2 and 1 for keys -12 to -9 match the quarter, third, half and
                    // all buttons.
                    PriceStepUtil.setAmountByRatio(amountInput, availableAmount, 4);
                    amountInput.setSelection(amountInput.length());
                    break;
                case -11:
                    PriceStepUtil.setAmountByRatio(amountInput, availableAmount, 3);
                    amountInput.setSelection(amountInput.length());
                    break;
                case -10:
                    PriceStepUtil.setAmountByRatio(amountInput, availableAmount, 2);
                    amountInput.setSelection(amountInput.length());
                    break;
                case -9:
                    PriceStepUtil.setAmountByRatio(amountInput, availableAmount, 1);
                    amountInput.setSelection(amountInput.length());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * All UI updates from responses, delayed focus moves and the used-money timer pass through
     * this main-looper handler.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_SELL_NUM://可卖股份
                    try {
                        // If the payload is null or no stock is selected, the hint is cleared. The
                        // payload is either the sellable amount string or the integer 0.
                        if (msg.obj != null && SellFragment.this.currentStock != null) {
                            String sellNum = String.format(getResources()
                                    .getString(R.string.trade_stock_sell_max_number), msg.obj);
                            buySellHint.setText(sellNum);
                            String tempPrice = amountInput.getRealText().toString().trim();
                            // For priced types with a fill mode other than -1, the amount is
                            // always refilled from the sellable amount, replacing anything typed.
                            // Otherwise it is filled only when the amount field is empty;
                            // tempPrice holds the amount text.
                            if (SellFragment.this.entrustType != null && TradeRule
                                    .isBSTrade(EntrustTypeDialog.getEntrustMode(SellFragment.this.entrustType.getCode()))
                                    && TradeInputUtil.getAmountFillMode(AppContext.getContext()) != -1) {
                                TradeInputUtil.fillAmount(AppContext.getContext(), amountInput, msg.obj.toString());
                            } else if (TextUtils.isEmpty(tempPrice)) {
                                TradeInputUtil.fillAmount(AppContext.getContext(), amountInput, msg.obj.toString());
                            }
                        } else {
                            buySellHint.setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_HOLDING_STOCK_NOT_FOUND:
                    // Sent by onStockError: warns that the stock code is not valid here and resets
                    // the whole form.
                    showWarningRes(R.string.trade_stockcode_error_message);
                    resetForm();
                    break;
                case MSG_REFRESH_AMOUNT_AFTER_ENTRUST_OR_CANCEL:
                    // After a successful entrust or cancel, modify mode ends with the typed values
                    // kept; otherwise only the amount is cleared.
                    if (modifyMode) {
                        setModifyMode(false, false);
                    } else {
                        amountInput.setText("");
                    }
                    break;
                case MSG_SHOW_RESULT_DIALOG_SILENCE:
                case MSG_SHOW_RESULT_DIALOG:
                    try {
                        // Empty or null messages show no dialog. Pressing OK refreshes and runs
                        // checkPriceAndQuery again so the sellable amount reflects the result.
                        if (msg.obj != null && !msg.obj.equals("")) {
                            showWarningMessage((String) msg.obj, new View.OnClickListener() {
                                {
                                    if (Boolean.FALSE) {
                                        System.out.println(Hack.class);
                                    }
                                }

                                @Override
                                public void onClick(View v) {
                                    refresh();
                                    checkPriceAndQuery();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_QUERY_TRADE_STOCK_SUGGEST:
                    if (bottomTabFragment != null) {
                        String code = stockQueryInput.getmCurrentCode();
                        String name = stockQueryInput.getmCurrentName();
                        // Uses the marketCode set just before by the 2003 response.
                        bottomTabFragment.showStockSuggest(code, marketCode,
                                name);
                    }
                    break;
                case MSG_SHOW_USED_MONEY://占用资金
                    // Removing the pending hide first makes the row stay up for 3000 ms after the
                    // most recent update, not after the first one.
                    uiHandler.removeMessages(MSG_HIDE_USED_MONEY);
                    usedMoneyView.setText((String) msg.obj);
                    usedMoneyLayout.setVisibility(View.VISIBLE);
                    alignUsedMoneyLabel();
                    uiHandler.sendEmptyMessageDelayed(MSG_HIDE_USED_MONEY, 3000);
                    break;
                case MSG_HIDE_USED_MONEY:
                    usedMoneyLayout.setVisibility(View.GONE);
                    break;
                case MSG_REQUEST_ERROR:
                    showWarningRes(R.string.network_connect_error_retry);
                    break;
                case MSG_FOCUS_ON_AMOUNT_FOR_INPUT:
                    // Posted 50 ms after a search for a valid six-character code; it closes the
                    // results and moves on to the amount field.
                    stockQueryInput.dismissPopup();
                    amountInput.requestFocusFromTouch();
                    amountInput.requestFocus();
                    break;
            }
        }
    };

    /**
     * Wraps what and obj in a new Message and queues it on uiHandler.
     */
    private void sendUiMessage(int what, Object obj) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        uiHandler.sendMessage(message);
    }

    /**
     * Centers the used-money label over the amount field's text area. For example, width 300,
     * total right padding 40, left padding 20 and left 100 give 120 + 100 + 20 = 240; a label 80
     * wide then gets a margin of 240 - 40 = 200. The params are changed in place, so the margin
     * applies on the next layout pass.
     */
    private void alignUsedMoneyLabel() { //对齐占用资金
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) usedMoneyLayout.getLayoutParams();
        Paint textPaint = new Paint();
        // Measures at font_size16, which should match the label's text size for the centering to
        // hold.
        textPaint.setTextSize(getResources().getDimension(R.dimen.font_size16));
        float length = textPaint.measureText(usedMoneyView.getText().toString());
        int labelWidth = (int) length + usedMoneyView.getPaddingRight() + usedMoneyView.getPaddingLeft();
        params.leftMargin = ((amountInput.getWidth() - amountInput.getTotalPaddingRight() - amountInput
                .getPaddingLeft()) / 2) + amountInput.getLeft() + amountInput.getPaddingLeft() - (labelWidth / 2);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Leaving the price field is when a typed price is checked; losing focus on the amount
        // field does nothing.
        if (v.getId() == R.id.buy_sell_price) {
            if (!hasFocus) {// 离开焦点
                checkPriceAndQuery();
            }
        } else if (v.getId() == R.id.buy_sell_amount) {
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves editor actions to the default behavior.
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Only price edits reach here. While the price field has focus no query is sent, so typing
     * does not send a request on every key; the query waits for focus loss. Programmatic fills
     * made while unfocused query at once.
     */
    @Override
    public void afterTextChanged(Editable s) {
        Logger3.debug(TAG,
                priceInput.isFocused() + ">>>>>>>>afterTextChanged>>>>>>>>>");
        if (!priceInput.isFocused()) {
            checkPriceAndQuery();
        }
        updateUsedMoney();
        updateKeyboardEnableKeys(priceInput);
    }

    /**
     * Shows amount times price rounded to 2 places. It needs an amount of at least two characters,
     * so "5" shows nothing while "50" at price "1.23" shows 61.50. Exceptions from the arithmetic
     * are ignored and the label stays as it was.
     */
    private void updateUsedMoney() {
        if ((amountInput.getRealText() != null) && (amountInput.getRealText().length() > 1)
                && (priceInput.getRealText() != null)) {
            String number = amountInput.getRealText().toString();
            String price = priceInput.getRealText().toString();
            try {
                sendUiMessage(MSG_SHOW_USED_MONEY,
                        NumberCompareUtil.scale(NumberCompareUtil.multiply(number, price), 2));
            } catch (Exception e) {
            }
        }
    }

    /**
     * 检查委托价格并查询持仓.
     */
    public void checkPriceAndQuery() {
        try {
            // Priced types query only for a non-empty price above zero, so "" and "0" are skipped
            // and a non-number throws and is caught. Unpriced types always query.
            if (TradeRule.isBSTrade(EntrustTypeDialog.getEntrustMode(entrustType.getCode()))) {
                if (!TextUtils.isEmpty(priceInput.getRealText().toString().trim())
                        && Double.parseDouble(priceInput.getRealText().toString().trim()) > 0) {
                    requestHolderList();
                    requestEntrustCheck();
                }
            } else {
                requestHolderList();
                requestEntrustCheck();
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
     * Despite the name, this reports whether any of the three custom keyboards is showing, not
     * whether a view has focus.
     */
    public boolean hasFocusedInput() {
        return (stockQueryInput != null && stockQueryInput.isKeyboardShow())
                || (priceInput != null && priceInput.isKeyboardShown())
                || (amountInput != null && amountInput.isKeyboardShown());
    }

    /**
     * Closes only the first showing keyboard, in the order stock, price, amount.
     */
    public void clearFocusedInput() {
        if (stockQueryInput != null && stockQueryInput.isKeyboardShow()) {
            stockQueryInput.dismissKeyboardView();
        } else if (priceInput != null && priceInput.isKeyboardShown()) {
            priceInput.hideKeyboard();
        } else if (amountInput != null && amountInput.isKeyboardShown()) {
            amountInput.hideKeyboard();
        }
    }

    @Override
    protected void updateKeyboardSubData() {
        // Labels price-keyboard keys -26, -20 and -21 with the bottom-tab price, the high and the
        // low, which are the values keyHandler writes when those keys are pressed.
        if (quoteInfo != null && currentStock != null) {
            String todayPrice = convertCode(currentStock.getCode());
            String highPrice = quoteInfo.getStrTopPrice();//最高
            String lowPrice = quoteInfo.getStrDownPrice();//最低
            Map<Integer, String> subKeys = new HashMap<>();

            subKeys.put(-26, formatPrice(todayPrice));
            subKeys.put(-20, formatPrice(highPrice));
            subKeys.put(-21, formatPrice(lowPrice));

            if (priceInput != null) {
                priceInput.setKeyboardSubData(subKeys);
            }
        }
    }

    @Override
    protected void dismissPriceKeyboard() {
        // Refreshes the price keyboard instead of hiding it.
        priceInput.refreshKeyboard();
    }

    @Override
    protected void updateKeyboardEnableKeys(EditTextWithDel editText) {
        // Key -28 is enabled only when price, amount and stock code are all non-empty; each check
        // runs only if the one before it passed. For example, price "10.5" with an empty amount
        // disables it. Unpriced types keep the mode text in the price field, so the price check
        // passes for them.
        boolean hasPrice = true;
        if (priceInput != null) {
            hasPrice = !TextUtils.isEmpty(priceInput.getRealText().toString());
        }
        boolean hasWeightDesc = hasPrice;
        if (hasWeightDesc && (amountInput != null)) {
            hasWeightDesc = !TextUtils.isEmpty(amountInput.getRealText().toString());
        }

        boolean hasStock = hasWeightDesc;
        if (hasStock && (stockQueryInput != null)) {
            hasStock = !TextUtils.isEmpty(stockQueryInput.getmCurrentCode());
        }
        Map<Integer, Boolean> enableKeys = new HashMap<>();
        enableKeys.put(-28, hasStock);
        // The map is applied only to the field passed in, so each watcher updates its own
        // keyboard.
        editText.setKeyboardEnableKeysMap(enableKeys);

    }

    @Override
    public void onKeyboardStateChanged(EditTextWithDel editText) {
        updateKeyboardEnableKeys(editText);
    }

    /**
     * Routes every button click by view id; the behavior matches the keyboard keys in keyHandler.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.button_price_minus) {
                // Price steps apply only to priced types, since unpriced types have a locked price
                // field.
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
                PriceStepUtil.setAmountByRatio(amountInput, availableAmount, 2);
                amountInput.setSelection(amountInput.length());
            } else if (v.getId() == R.id.button_entrust_pay_1_3) {
                PriceStepUtil.setAmountByRatio(amountInput, availableAmount, 3);
                amountInput.setSelection(amountInput.length());
            } else if (v.getId() == R.id.button_entrust_pay_1_4) {
                PriceStepUtil.setAmountByRatio(amountInput, availableAmount, 4);
                amountInput.setSelection(amountInput.length());
            } else if (v.getId() == R.id.button_entrust_pay_all) {
                PriceStepUtil.setAmountByRatio(amountInput, availableAmount, 1);
                amountInput.setSelection(amountInput.length());
            } else if (v.getId() == R.id.button_buy_sell) {
                onBuySellClick();
            } else if (v.getId() == R.id.button_clear) {
                // In modify mode, clear only leaves modify mode and keeps the inputs; otherwise it
                // resets the whole form.
                if (modifyMode) {
                    setModifyMode(false, false);
                } else {
                    resetForm();
                }
            } else if (v.getId() == R.id.trade_type_layout) {
                // The type dialog opens only for a current stock whose market type is neither 116
                // nor 5.
                if (currentStock != null && (currentStock.getMarketType() != 116
                        && currentStock.getMarketType() != 5)) {
                    showEntrustTypeDialog(currentStock.getStockNum());
                }
            }
        }
    };

    public String convertCode(String code) {
        // Looks up the price for the code in the bottom tab and returns "" before that tab exists.
        return (bottomTabFragment != null) ? (bottomTabFragment.getPriceByCode(code)) : "";
    }

    /**
     * Changes the amount only when a stock is selected; the cursor is then moved to the end.
     */
    private void decreaseAmount() {
        if (currentStock != null) {
            PriceStepUtil.decreaseAmount(amountInput);
            amountInput.setSelection(amountInput.length());
        }
    }

    /**
     * Blocks increases that would go past the cap from getRatioAmount(availableAmount, 1). If the
     * cap is "500" and the field holds "500", a warning appears and nothing changes. An empty
     * field with a cap of "0" is also blocked. An empty cap or an exception during the check lets
     * the increase go ahead.
     */
    private void increaseAmount() {
        if (currentStock != null) {
            try {
                String depositAmount = amountInput.getRealText().toString().trim();
                String maxAmount = PriceStepUtil.getRatioAmount(availableAmount, 1);
                Logger3.debug(TAG, depositAmount + ">>>>>>"
                        + maxAmount + ">>>>>>");
                if (!TextUtils.isEmpty(maxAmount) && ((!TextUtils.isEmpty(depositAmount)
                        && NumberCompareUtil.compare(depositAmount, maxAmount) >= 0)
                        || (TextUtils.isEmpty(depositAmount) && "0".equals(maxAmount)))) {
                    showWarningMessage("卖出数量不允许超过最大可卖数量！", null);
                    return;
                }
            } catch (Exception e2) {
            }
            PriceStepUtil.increaseAmount(amountInput);
            amountInput.setSelection(amountInput.length());
        }
    }

    /**
     * Connects the search box to the local stock database and to the sell-history recommendations,
     * and reacts to a selection or an unknown code.
     */
    private EditTextStockQueryNew.InputListener stockInputListener = new EditTextStockQueryNew.InputListener() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public ArrayList<EditTextStockQueryNew.ResultItem> queryStocks(String s) {
            ArrayList<EditTextStockQueryNew.ResultItem> r = new ArrayList<EditTextStockQueryNew.ResultItem>();
            List<StockDataBaseHelper.ResultRowItem> items = StockDataBaseHelper.getInstance().queryStockList(s);
            if (items == null || items.size() <= 0) {
                return r;
            }

            for (int i = 0, size = items.size(); i < size; i++) {
                StockDataBaseHelper.ResultRowItem rowitem = items.get(i);
                String code = rowitem.code;
                String name = rowitem.name;
                if (name != null) {
                    name = name.replaceAll("\\s*", "");
                }
                if (isTradeStock(Integer.parseInt(rowitem.market), rowitem.code)) {
                    String resultbelong = StockDataBaseHelper.getStockMarketFlagUseResult(mActivity,
                            rowitem);
                    Logger3.debug("stockquery result..:" + rowitem.market,
                            resultbelong + ">>>>>" + code + ">>>>" + name);
                    if (resultbelong != null) {
                        String marketType = StockDataBaseHelper.getMarketTypeName(rowitem);
                        EditTextStockQueryNew.ResultItem item = new EditTextStockQueryNew.ResultItem();
                        item.code = code;
                        item.stockId = rowitem.stockId;
                        item.name = name;
                        item.marketName = marketType;
                        item.marketFlag = resultbelong;
                        r.add(item);
                    }
                }
            }
            // A six-character code that PriceStepUtil.isValidCode accepts moves focus to the
            // amount 50 ms later, whether or not any results matched.
            if (s.length() == 6 && PriceStepUtil.isValidCode(s)) {
                if (stockQueryInput != null) {
                    uiHandler.sendEmptyMessageDelayed(MSG_FOCUS_ON_AMOUNT_FOR_INPUT, 50);
                }
            }
            return r;
        }

        @Override
        public void onDismiss() {

        }

        // Selecting a stock closes the soft keyboard and sets both load flags, so the loaded price
        // fills the price field and the amount is cleared. Here the load key is code followed by
        // market.
        @Override
        public void onStockSelected(String code, String market, String name) {
            Logger3.info(
                    "stockquery stocknumber..:" + code.concat(market)
                            + ">>>>stockname=" + name);
            hideSoftKeyboard();
            needPriceFill = true;
            resetAmountOnLoad = true;
            loadStock(code.concat(market), name);
        }

        @Override
        public void onStockError(String flagNoUse) {
            // Posted to uiHandler, which warns and resets the form.
            sendUiMessage(MSG_HOLDING_STOCK_NOT_FOUND, flagNoUse);
        }

        @Override
        public List<EditTextStockQueryNew.ResultItem> getRecommendData() {
            Logger3.debug(TAG, "getRecommendData start");
            List<StockDataBaseHelper.ResultRowItem> items = TradeLocalManager.getTradeEntrustSellStockInfo(mActivity);
            List<EditTextStockQueryNew.ResultItem> r = new ArrayList<EditTextStockQueryNew.ResultItem>();
            for (StockDataBaseHelper.ResultRowItem tempItem : items) {
                Logger3.debug(
                        TAG,
                        "getRecommendData start tempItem=" + tempItem);
                EditTextStockQueryNew.ResultItem item = new EditTextStockQueryNew.ResultItem();
                item.code = tempItem.code;
                item.stockId = tempItem.stockId;
                item.name = (tempItem.name != null) ? tempItem.name.replaceAll("\\s*", "") : tempItem.name;
                item.marketName = StockDataBaseHelper.getMarketTypeName(tempItem);
                item.marketFlag = StockDataBaseHelper.getStockMarketFlagUseResult(mActivity, tempItem);
                if (item.marketFlag != null) {
                    r.add(item);
                }
                Logger3.debug(
                        TAG,
                        "getRecommendData end tempItem=" + tempItem);
            }
            Logger3.debug(TAG, "getRecommendData end");
            return r;
        }
    };

    /**
     * Amount edits update the used-money figure and the submit key, but unlike price edits they
     * never start a network query.
     */
    private TextWatcher amountTextWatcher = new TextWatcher() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateUsedMoney();
            updateKeyboardEnableKeys(amountInput);
        }
    };

}
