/*
 * Runs the shared screen logic for a buy or sell order form, and concrete subclasses supply the
 * layout, the order submission and the error display. Views are looked up in onCreateView, a stock
 * search box and the price and amount fields are wired in initWidgets, and then subclass hooks
 * run. When a stock is picked from search, from launch parameters or from the current quote, it
 * flows through applySelectedStock into switchStock and then to the tip and onStockBound hooks.
 * Button clicks and custom keyboard keys both reach the presenter and then a matching protected
 * hook. Text watchers keep the confirm key and the estimated total in step with what has been
 * typed.
 */
package com.elveza.android.common.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.common.presenter.StockSearchPresenter;
import com.elveza.android.common.view.CommonView;
import com.elveza.android.common.widget.ShadowLayout;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.QuoteFragment;
import com.elveza.android.trade.fragment.QuoteRequestFragment;
import com.elveza.android.trade.fragment.ggt.GGTFrameFragment;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TextHolder;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.android.trade.widget.EditTextStockQueryNew.StockItem2;
import com.elveza.android.trade.widget.EditTextStockQueryNewV2;
import com.elveza.android.trade.widget.ListViewInScrollView;
import com.elveza.android.trade.widget.TradeScrollView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses must supply the layout, setupSubViews, canSelectTradeType, the keyboard key id in
 * registerServerReceiver, submitOrder, showError and setHintVisible; the other hooks default to
 * doing nothing.
 */
public abstract class BuySellBaseFragment extends QuoteFragment implements CommonView,
        EditTextWithDel.KeyboardStateCallback {

    protected EditTextWithDel priceEdit, amountEdit;
    protected StockSearchPresenter presenter;
    protected TextView buySellHintText;
    protected EditTextStockQueryNew stockQueryInput;
    protected Button buySellButton;
    protected TextView orderAttrText;
    protected RelativeLayout tradeTypeLayout;
    protected RelativeLayout tradePositionLayout;
    protected TextView positionChoiceText;
    protected LinearLayout tradeChoiceLayout;
    protected TextView limitText;
    protected Dialog dialog;
    protected String stockMarket;
    protected String stockCode;
    protected String stockName;
    /**
     * Set back to true whenever the form is cleared in finishLoading.
     */
    protected boolean autoFillPrice = true;
    /**
     * Set to true each time a stock is selected, whether by search, by launch parameters or by
     * clearing the form.
     */
    protected boolean needRefresh = true;

    /**
     * Starts empty and is overwritten from the "stock_count" launch parameter every time the page
     * becomes visible, so it can become null if that parameter is absent.
     */
    protected String stockCount = "";
    /**
     * Maps a view id to the label that is sent with the click tracking event; initButtonConfigs
     * creates it empty in onCreate, before any click can reach getButtonLabel.
     */
    protected HashMap<Integer, TextHolder> buttonConfigs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewgroup, Bundle savedInstanceState) {
        // The root view has to exist before initViews runs, because every lookup there goes
        // through mRootView.
        mRootView = inflater.inflate(getLayoutId(), viewgroup, false);
        initViews();
        return mRootView;
    }

    /**
     * The order matters: initWidgets sets mScrollView, so the TradeScrollView setup at the end can
     * only run after it, and initView runs once all the base widgets are found.
     */
    public void initViews() {
        minuteContainer = (FrameLayout) mRootView.findViewById(R.id.container);
        initMinuteView();
        initFiveBSView(mRootView);
        initWidgets();
        initView();
        // The scroll view gets the bottom tab view and the pull-to-refresh layout, so it can
        // coordinate its scrolling with both.
        if(mScrollView != null && mScrollView instanceof TradeScrollView){
            ((TradeScrollView)mScrollView).init(mRootView.findViewById(R.id.tab_bottom));
            ((TradeScrollView)mScrollView).setmPtrLayout(mPtrLayout);
        }
    }

    /**
     * Forwards the layout to the scroll view as well, because this setter may be called after
     * initViews has already passed the old value along.
     */
    @Override
    public void setmPtrLayout(EMPtrLayout ptrLayout){
        super.setmPtrLayout(ptrLayout);
        if(mScrollView != null && mScrollView instanceof TradeScrollView){
            ((TradeScrollView)mScrollView).setmPtrLayout(mPtrLayout);
        }
    }

    /**
     * Finds and wires every base widget; priceEdit and amountEdit have to be assigned before any
     * handler or watcher that uses them fires.
     */
    private void initWidgets() {
        stockQueryInput = (EditTextStockQueryNew) mRootView.findViewById(R.id.edit);
        stockQueryInput.setInputListener(queryListener);
        mScrollView = (ScrollView) mRootView.findViewById(R.id.scroll_container);
        ListViewInScrollView lv = (ListViewInScrollView) mRootView.findViewById(R.id.edit_popup_window);
        stockQueryInput.initOuterListView(lv, mScrollView);
        if (stockQueryInput instanceof EditTextStockQueryNewV2) {
            ShadowLayout shadowLayout = (ShadowLayout) mRootView.findViewById(R.id.edit_popup_layout);
            ((EditTextStockQueryNewV2) stockQueryInput).initOuterListviewShadow(shadowLayout);
        }
        // The search box, the price field and the amount field all share one keyboard container,
        // which comes from the parent fragment.
        LinearLayout containerLayout = getKeyboardContainer();
        stockQueryInput.setupKeyboardViewContainer(containerLayout);
        // Whatever message the search box sends, focus moves to the amount field so the user can
        // type a quantity next.
        stockQueryInput.setQueryHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                amountEdit.requestFocus();
            }
        });

        priceEdit = (EditTextWithDel) mRootView.findViewById(R.id.buy_sell_price);
        priceEdit.setmListener(new EditTextWithDel.InputListener() {
            @Override
            public void onFocusChanged3(boolean gainFocus) {
                onPriceFocusChanged(gainFocus);
            }

            @Override
            public void onClearClicked() {
                onPriceSubmit();
            }
        });
        priceEdit.setupKeyboardViewContainer(containerLayout);

        amountEdit = (EditTextWithDel) mRootView.findViewById(R.id.buy_sell_amount);
        amountEdit.setmListener(new EditTextWithDel.InputListener() {
            @Override
            public void onFocusChanged3(boolean gainFocus) {
                onAmountFocusChanged(gainFocus);
            }

            @Override
            public void onClearClicked() {

            }
        });
        amountEdit.setupKeyboardViewContainer(containerLayout);
        // Both fields send custom keyboard key presses to keyboardHandler, which turns key codes
        // into presenter calls.
        amountEdit.setLeftKeyHandler(keyboardHandler);
        priceEdit.addTextChangedListener(priceWatcher);
        priceEdit.setLeftKeyHandler(keyboardHandler);

        amountEdit.addTextChangedListener(amountWatcher);

        // Each time the keyboard is shown for either field, the confirm key state is recomputed
        // through onKeyboardViewShown.
        priceEdit.setKeyBoardStateCallback(this);
        amountEdit.setKeyBoardStateCallback(this);

        buySellHintText = (TextView) mRootView.findViewById(R.id.buy_sell_hint);

        ImageButton priceMinus = (ImageButton) mRootView.findViewById(R.id.button_price_minus);
        ImageButton pricePlus = (ImageButton) mRootView.findViewById(R.id.button_price_plus);

        ImageButton amountMinus = (ImageButton) mRootView.findViewById(R.id.button_amount_minus);
        ImageButton amountPlus = (ImageButton) mRootView.findViewById(R.id.button_amount_plus);


        Button pay12Button = (Button) mRootView.findViewById(R.id.button_entrust_pay_1_2);
        Button pay13Button = (Button) mRootView.findViewById(R.id.button_entrust_pay_1_3);
        Button pay14Button = (Button) mRootView.findViewById(R.id.button_entrust_pay_1_4);
        Button payAllButton = (Button) mRootView.findViewById(R.id.button_entrust_pay_all);

        buySellButton = (Button) mRootView.findViewById(R.id.button_buy_sell);
        Button clearButton = (Button) mRootView.findViewById(R.id.button_clear);
        tradeTypeLayout = (RelativeLayout) mRootView.findViewById(R.id.trade_type_layout);
        orderAttrText = (TextView) mRootView.findViewById(R.id.order_attr_text_view);
        tradePositionLayout = (RelativeLayout) mRootView.findViewById(R.id.trade_position_layout);
        positionChoiceText = (TextView) mRootView.findViewById(R.id.order_position_choice_view);
        tradeChoiceLayout = (LinearLayout) mRootView.findViewById(R.id.trade_choice_layout);
        limitText = (TextView)mRootView.findViewById(R.id.order_limit_tv);

        // The price and amount step buttons and the trade type layout are bound directly and must
        // be present in every layout; the pay buttons and the position layout go through the
        // null-checked helper.
        priceMinus.setOnClickListener(clickListener);
        pricePlus.setOnClickListener(clickListener);

        amountMinus.setOnClickListener(clickListener);
        amountPlus.setOnClickListener(clickListener);

        bindClickListener(pay12Button);
        bindClickListener(pay13Button);
        bindClickListener(pay14Button);
        bindClickListener(payAllButton);
        buySellButton.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
        tradeTypeLayout.setOnClickListener(clickListener);
        bindClickListener(tradePositionLayout);

        // Subclasses add their own views first, then the maximum-quantity hint starts out hidden.
        setupSubViews();
        resetMaxNumber();
    }

    /**
     * Skips views the subclass layout does not contain, so optional buttons need not exist.
     */
    private void bindClickListener(View v) {
        if (v != null)
            v.setOnClickListener(clickListener);
    }

    protected abstract void setupSubViews();

    /**
     * 子类界面初始化, 在所有控件查找之后调用
     */
    protected void initView() {
    }

    /**
     * Applies stock parameters passed when the page was opened, and is called every time the page
     * becomes visible.
     */
    private void applyLaunchParams() {
        onPrepareParams();
        String stockMarket = (String) getParameter("stock_market");
        String stockCode = (String) getParameter("stock_code");
        String stockName = (String) getParameter("stock_name");

        stockCount = (String) getParameter("stock_count");

        // If no code or market was passed, the stock already held is re-selected so the form still
        // matches the quote; if there is none, nothing happens.
        if (TextUtils.isEmpty(stockCode) || TextUtils.isEmpty(stockMarket)) {
            if (stock != null) {
                switchStock(stock.getStockCodeWithMarket(), stock.getStockName());
            }
        } else {
            needRefresh = true;
            selectStockIfValid(stockCode, stockMarket, stockName);
            // Clearing the parameters stops the same stock from being applied again the next time
            // the page is shown.
            clearParameter();
            amountEdit.requestFocus();
        }
    }

    /**
     * Selects the stock only when both the code and the market are non-empty; the name may be
     * empty.
     */
    private void selectStockIfValid(String stockCode, String stockMarket, String stockName) {
        TradeLog.logDebug(TAG, "market=" + stockMarket + ",code=" + stockCode + ",name=" + stockName);
        if (!(TextUtils.isEmpty(stockCode) || TextUtils.isEmpty(stockMarket))) {
            applySelectedStock(stockCode, stockMarket, stockName);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // clearInput runs before any view exists, and buttonConfigs is created here so
        // getButtonLabel never sees a null map.
        super.onCreate(savedInstanceState);
        clearInput();
        initButtonConfigs();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Null-checked because onPause can run without onCreateView having set the search box.
        if (stockQueryInput != null) {
            stockQueryInput.releaseResources();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both the global keyboard and the presenter's keyboard are closed so no keyboard outlives
        // the page.
        KeyboardManager.getInstance().dismissKeyboard();
        if (presenter != null) {
            presenter.hideKeyboard();
        }
    }

    /**
     * Tracks whether the quote page is shown; shouldStopLoop reads it to stop the refresh loop
     * while the page is hidden.
     */
    private boolean hqShowing = true;

    /**
     * fragment 被切换到后台的时候回调的方法，子fragment可以重载该方法。
     */
    @Override
    protected void fragmentInvisibleBlocked() {
        onVisibilityChanged(false);
    }

    /**
     * When hidden, the soft keyboard and the search result list are closed; when shown, launch
     * parameters are applied again and the search box scroll state is reset.
     */
    public void onVisibilityChanged(boolean bShow) {
        TradeLog.logDebug(TAG, "hqStateChanged:bShow=" + bShow);
        hqShowing = bShow;
        if (!bShow) {
            hideSoftInput();
            if (stockQueryInput != null) {
                stockQueryInput.showListView(false);
            }
        } else {
            applyLaunchParams();
            if (stockQueryInput != null) {
                stockQueryInput.resetScrollViewState();
            }
        }
    }

    @Override
    protected boolean shouldStopLoop() {
        return !hqShowing;
    }

    /**
     * Hides the system soft keyboard using the search box's window token; any exception is
     * swallowed, so hiding it is only a best attempt.
     */
    private void hideSoftInput() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) mActivity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(stockQueryInput.getWindowToken(), 0);
            }
        } catch (Exception localException) {
        }
    }

    /**
     * Shows a maximum of "0" but keeps the hint invisible, and clears the tag so no old maximum is
     * kept.
     */
    protected void resetMaxNumber() {
        buySellHintText.setText(StringResUtil.getFormattedString(R.string.hk_trade_stock_buy_max_number, new Object[]{"0"}));
        buySellHintText.setTag(null);
        buySellHintText.setVisibility(View.INVISIBLE);
    }

    /**
     * Connects the search box to stock lookup, selection, history and focus events.
     */
    private EditTextStockQueryNew.InputListener queryListener = new EditTextStockQueryNew.InputListener() {
        @Override
        public ArrayList<StockItem2> search(String keyword) {
            ArrayList<StockItem2> stocks = new ArrayList<>();
            // When the global switch equals 1 and the request mode is normal, the lookup uses
            // searchStocks; otherwise the presenter's suggestions are used.
            if (TradeGlobalConfigManager.codeOnlineSwitchHttp == 1 && reqMode == QuoteRequestFragment.MODE_NORMAL) {
                stocks = BuySellBaseFragment.this.searchStocks(keyword);
            } else {
                stocks = presenter.getSuggestions(keyword);
                // A valid five-digit code with exactly one suggestion starts an automatic query 50
                // ms later through message 2, for example "01234" with one match; "1234" or two
                // matches start nothing.
                if (isValidStockCode(keyword) && stockQueryInput != null && stocks != null && stocks.size() == 1) {
                    messageHandler.sendEmptyMessageDelayed(2, 50);
                }
            }
            return stocks;
        }

        @Override
        public boolean onStockSelected(String market, String stockCode, String stockName) {
            TradeLog.logInfoDefault("stockquery stocknumber..:" + market.concat(stockCode) + ">>>>stockname=" + stockName);
            // Hides the keyboard and clears suggestions before the stock is applied, so the list
            // does not stay over the form.
            hideSoftInput();
            needRefresh = true;
            presenter.clearSuggestions();
            BuySellBaseFragment.this.applySelectedStock(stockCode, market, stockName);
            // Returns true to tell the search box that the selection was handled.
            return true;
        }

        @Override
        public void onNoResultSearch(String text) {
            // Sent through messageHandler, which shows the invalid code dialog on the main thread.
            sendUiMessage2(1, text);
        }

        @Override
        public void onTextCleared() {

        }

        @Override
        public List<StockItem2> getHistoryStocks() {
            return BuySellBaseFragment.this.getStockQueryList();
        }

        @Override
        public void onFootClicked() {
            subscribeTongFlags();
        }

        @Override
        public void onRightIconClick() {
            requestGangChart();
        }

        @Override
        public void onFocusChanged(boolean gainFocus) {
            BuySellBaseFragment.this.onQueryStateChanged(gainFocus);
        }
    };

    /**
     * Subclasses that keep a history of queried stocks override this; by default the search box
     * gets null.
     */
    protected List<StockItem2> getStockQueryList() {
        return null;
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void dismissDialog() {

    }

    @Override
    public void showToastText(String text) {
        // Closes the custom keyboard first so the message is not hidden behind it.
        KeyboardManager.getInstance().dismissKeyboard();
        this.showError(text);
    }

    /**
     * Shows a dialog with one "确定" button that cannot be cancelled; the dialog closes before the
     * listener passed in, which may be null, is called.
     */
    public void showConfirmDialog(String content, final DialogInterface.OnClickListener a) {
        AlertDialog dialog = DialogUtils.createMessageDialog(mActivity, "",
                content, "确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();

                        if (a != null) {
                            a.onClick(dialog, which);
                        }
                    }
                });

        dialog.setCancelable(false);

        DialogUtils.showDialogSafely(mActivity, dialog);
    }

    /**
     * Wraps an action code and a payload into a message for messageHandler.
     */
    private void sendUiMessage2(int action, Object extra) {
        Message m = new Message();
        m.what = action;
        m.obj = extra;
        messageHandler.sendMessage(m);
    }

    /**
     * Every click first sends a tracking event labeled from buttonConfigs, then calls the
     * presenter method for that view, then the matching subclass hook.
     */
    protected OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View buttonView) {
            Tracking.newEvent(getButtonLabel(buttonView.getId()), (View) null).send();
            if (buttonView.getId() == R.id.button_price_minus) {

                // The price step buttons pass outerPriceDecimals, while the keyboard handler
                // passes priceDecimals for the same presenter calls.
                presenter.onSelectStock(
                        priceEdit.getRealText().toString().trim(), outerPriceDecimals);
                onPriceMinus();

            } else if (buttonView.getId() == R.id.button_price_plus) {

                presenter.onQueryStock(
                        priceEdit.getRealText().toString().trim(), outerPriceDecimals);
                onPricePlus();

            } else if (buttonView.getId() == R.id.button_amount_minus) {

                presenter.onKeywordChanged(amountEdit.getRealText().toString()
                        .trim());
                onAmountMinus();

            } else if (buttonView.getId() == R.id.button_amount_plus) {

                presenter.showSuggestions(amountEdit.getRealText().toString()
                        .trim());
                onAmountPlus();

            } else if (buttonView.getId() == R.id.button_entrust_pay_1_2) {

                // The pay buttons map to presenter market values: 1/2 gives 2, 1/3 gives 3, 1/4
                // gives 4 and all gives 1.
                presenter.setMarket(2);
                onPay12();

            } else if (buttonView.getId() == R.id.button_entrust_pay_1_3) {

                presenter.setMarket(3);
                onPay13();

            } else if (buttonView.getId() == R.id.button_entrust_pay_1_4) {

                presenter.setMarket(4);
                onPay14();

            } else if (buttonView.getId() == R.id.button_entrust_pay_all) {

                presenter.setMarket(1);
                onPayAll();

            } else if (buttonView.getId() == R.id.button_buy_sell) {
                TradeLog.logDebug(TAG, "button onClick buySell");
                // The order is submitted first, then the button is disabled for 1000 ms so a quick
                // second tap cannot submit again.
                submitOrder();
                ViewClickUtil.disableClickTemporarily(buttonView, 1000);
                onBuySellClick();

            } else if (buttonView.getId() == R.id.button_clear) {

                presenter.clearSuggestions();
                onClearClick();

            } else if (buttonView.getId() == R.id.trade_type_layout) {

                // The trade type choice opens only when the subclass allows it, and it is also
                // locked for 1000 ms after a click.
                if (canSelectTradeType()) {
                    presenter.showStock(stock);
                    ViewClickUtil.disableClickTemporarily(buttonView,1000);
                    onTradeTypeClick();
                }

            } else if (buttonView.getId() == R.id.trade_position_layout) {

                onPositionClick();

            }
        }
    };

    /**
     * Runs on the main looper and turns the custom keyboard's key codes in msg.what into presenter
     * calls; any code not listed goes to onUnhandledKey.
     */
    private Handler keyboardHandler = new Handler(
            Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int inputType = msg.what;
            TradeLog.logDebug(TAG, "keyboard onClick " + inputType);
            switch (inputType) {
                // Codes -9 to -12 set presenter market values 1 to 4, in the same way as the pay
                // buttons.
                case -9:
                    presenter.setMarket(1);
                    break;
                case -10:
                    presenter.setMarket(2);
                    break;
                case -11:
                    presenter.setMarket(3);
                    break;
                case -12:
                    presenter.setMarket(4);
                    break;
                // Codes -23 and -22 act only on the field that has focus, using the presenter
                // calls of the price or amount step buttons.
                case -23:
                    if (priceEdit.hasFocus()) {
                        presenter.onSelectStock(priceEdit.getRealText().toString()
                                .trim(), priceDecimals);
                    }
                    if (amountEdit.hasFocus()) {
                        presenter.onKeywordChanged(amountEdit.getRealText().toString()
                                .trim());
                    }
                    break;
                case -22:
                    if (priceEdit.hasFocus()) {
                        presenter.onQueryStock(priceEdit.getRealText().toString()
                                .trim(), priceDecimals);
                    }
                    if (amountEdit.hasFocus()) {
                        presenter.showSuggestions(amountEdit.getRealText().toString()
                                .trim());
                    }
                    break;
                case -27:
                case -28:
                    // Both -27 and -28 submit the order and then close the keyboard.
                    submitOrder();
                    KeyboardManager.getInstance().dismissKeyboard();
                    break;
                default:
                    onUnhandledKey(inputType);
                    break;
            }
        }
    };

    /**
     * Handles UI messages on the main looper: 1 means a search found nothing, 2 means an automatic
     * query for a single match.
     */
    protected Handler messageHandler = new Handler(
            Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Shows the invalid stock code dialog and drops the current suggestions.
                    showErrorCode(R.string.trade_stockcode_error_message);
                    presenter.clearSuggestions();
                    break;
                case 2:
                    // Queries the single matching stock and moves focus to the amount field.
                    stockQueryInput.autoQuery();
                    amountEdit.requestFocus();
            }
        }
    };

    /**
     * Shows a string resource in a dialog whose one "确定" button only dismisses it.
     */
    @Override
    public void showErrorCode(int errorId) {
        AlertDialog dialog = DialogUtils.createMessageDialogRes(mActivity, "", errorId,
                "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        DialogUtils.showDialogSafely(mActivity, dialog);
    }

    /**
     * Warning text goes into the amount field, with the cursor placed at the end.
     */
    @Override
    public void showWarning(String warn) {
        amountEdit.setText(warn);
        amountEdit.setSelection(amountEdit.length());
    }

    /**
     * Success text goes into the price field, with the cursor placed at the end.
     */
    @Override
    public void showSuccess(String success) {
        priceEdit.setText(success);
        priceEdit.setSelection(priceEdit.length());
    }

    @Override
    public void showInfo(String info) {
        amountEdit.setText(info);
        amountEdit.setSelection(amountEdit.length());
    }

    @Override
    public void showHintRes(int hintRes) {

    }

    /**
     * Resets the form to having no stock: flags back to true, stock and newPrice cleared, fields
     * emptied and the amount hint restored; then onBeforeStockChange runs and both tip popups are
     * closed.
     */
    @Override
    public void finishLoading() {
        autoFillPrice = true;
        needRefresh = true;
        stock = null;
        stockQueryInput.clearView();
        priceEdit.setText("");
        amountEdit.setHint(com.elveza.android.trade.R.string.trade_please_input_vol);
        amountEdit.setText("");
        newPrice = "";
        resetMaxNumber();
        onBeforeStockChange();
        priceEdit.hideTipsPopupWindow();
        amountEdit.hideTipsPopupWindow();
    }

    /**
     * Works only once initWidgets has run, which buySellButton being non-null shows.
     */
    public void clearAmountInput() {
        if (buySellButton != null) {
            amountEdit.setText("");
        }
    }

    /**
     * Called when a quote value for the price changes: an empty value clears both price and amount
     * and unlocks the price field, a dash is ignored, and any other value fills the price only if
     * shouldFetchPriceFromQuote2 allows it.
     */
    @Override
    protected void onFiveBSValueChanged(String value) {
        TradeLog.logError(TAG, "setBSPrice value=" + value + ",shouldFetchPriceFromQuote()=" + shouldFetchPriceFromQuote2());
        if (TextUtils.isEmpty(value)) {
            priceEdit.setText("");
            priceEdit.setEnabled(true);
            priceEdit.setClickable(true);
            amountEdit.setText("");
        } else if (!TextUtils.isEmpty(value)
                && !DataFormatter.SYMBOL_DASH.equals(value)) {
            if (shouldFetchPriceFromQuote2()) {
                // Focus moves to the amount field before the price is set, so the quantity can be
                // typed next.
                amountEdit.requestFocus();
                priceEdit.setText(value, true);
                priceEdit.setEnabled(true);
                priceEdit.setClickable(true);
                priceEdit.setSelection(priceEdit.length());
            }
        }
    }

    /**
     * 行情价格变化的时候，是否需要向价格输入框填入数值
     */
    protected boolean shouldFetchPriceFromQuote2(){
        return true;
    }

    protected abstract boolean canSelectTradeType();

    /**
     * After each price change, the hint is hidden unless editing is locked while the price field
     * has focus; then the confirm key state and the estimate are updated.
     */
    private TextWatcher priceWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable editable) {
            TradeLog.logDebug(TAG, priceEdit.isFocused() + ">>>>>>>>价格输入框>>>>>>>>>" + priceEdit.getRealText().toString().trim());
            if (!isEditingLocked() || !priceEdit.isFocused()) {
                setHintVisible(false);
            }
            bindInputField(priceEdit);
            onPriceEdited();
        }

        @Override
        public void beforeTextChanged(CharSequence charsequence, int start, int length, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charsequence, int start, int before, int count) {

        }
    };

    /**
     * Subclasses return true to keep the hint visible while the user is editing the price.
     */
    protected boolean isEditingLocked() {
        return false;
    }

    /**
     * After each amount change, the confirm key state and the estimated total are updated.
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
            bindInputField(amountEdit);
            onAmountEdited();
        }
    };

    protected void onAmountEdited() {
        if (!hidePriceTips()) {
            showEstimatedAmount();
        }
    }

    protected void onPriceEdited() {
        if (!hidePriceTips()) {
            showEstimatedAmount();
        }
    }

    /**
     * The base version always hides the price tip and returns false, so the estimate is always
     * shown; subclasses can return true to suppress it.
     */
    protected boolean hidePriceTips() {
        priceEdit.hideTipsPopupWindow();
        return false;
    }

    /**
     * Shows amount times price, rounded to two decimals, in an orange popup on the amount field;
     * for example amount 100 and price 3.25 give 325.
     */
    protected void showEstimatedAmount() {
        final String key = amountEdit.getRealText().toString();
        final String value = priceEdit.getRealText().toString();
        // An empty amount hides the popup; an empty or non-numeric price makes the arithmetic
        // throw, and the catch block hides the popup as well.
        if (amountEdit.getRealText() != null && amountEdit.getRealText().length() > 0 && priceEdit.getRealText() != null) {
            try {
                priceEdit.hideTipsPopupWindow();

                String m;
                m = DecimalMath.roundScale(
                        DecimalMath.multiply3(key, value),
                        2);

                String amount = formatAmount(m);

                amountEdit.showOrangeTipsPopupWindow(amount, true);
            } catch (Exception e) {
                e.printStackTrace();
                amountEdit.hideTipsPopupWindow();
            }
        } else {
            amountEdit.hideTipsPopupWindow();
        }
    }

    /**
     * Hook for subclasses to format the rounded total; the base version returns it as is.
     */
    protected String formatAmount(String m) {
        return m;
    }

    @Override
    public void onRefresh() {

    }

    public void scrollToTop() {
        if (mScrollView != null) {
            mScrollView.scrollTo(0, 0);
        }
    }

    /**
     * Enables the subclass's keyboard key only when price, amount and the search box's current
     * code are all non-empty; a field that is still null does not block it.
     */
    @Override
    protected void bindInputField(EditTextWithDel editText) {
        boolean enableConfirm = true;
        if (priceEdit != null) {
            if (TextUtils.isEmpty(priceEdit.getRealText().toString())) {
                enableConfirm = false;
            }
        }
        if (enableConfirm && amountEdit != null) {
            if (TextUtils.isEmpty(amountEdit.getRealText().toString())) {
                enableConfirm = false;
            }
        }
        if (enableConfirm && stockQueryInput != null) {
            if (TextUtils.isEmpty(stockQueryInput.getmCurrentCode())) {
                enableConfirm = false;
            }
        }

        // The map is keyed by the key id the subclass returns, and it is applied to the field that
        // triggered the check.
        Map<Integer, Boolean> keyboardEnableKeysMap = new HashMap<>();
        keyboardEnableKeysMap.put(registerServerReceiver(), enableConfirm);
        editText.setKeyboardEnableKeysMap(keyboardEnableKeysMap);
    }

    /**
     * Requires the parent fragment to be a GGTFrameFragment or a HkTradeFrameBaseFragment; for any
     * other parent the cast fails.
     */
    protected LinearLayout getKeyboardContainer() {
        if (this.getParentFragment() instanceof GGTFrameFragment) {
            return ((GGTFrameFragment) this.getParentFragment()).getContainer();
        } else {
            return ((HkTradeFrameBaseFragment) this.getParentFragment()).readNavigatorId();
        }
    }

    @Override
    public void onKeyboardViewShown(EditTextWithDel editText) {
        bindInputField(editText);
    }

    /**
     * @return 键盘上随输入内容启用或禁用的按键
     */
    protected abstract int registerServerReceiver();

    /**
     * 判断代码是否为5位纯数字
     */
    protected boolean isValidStockCode(String code) {
        // Only exactly five digits pass: "01234" is true, while "1234", "012345" and "0123A" are
        // false.
        return !TextUtils.isEmpty(code) && TradeUtils.isDigitsOnly(code) && (code.length() == 5);
    }

    /**
     * 显示一条消息提示
     */
    @Override
    public void showTitleRes(int stringRes) {
        // Shows the message in the same dialog that is used for error codes.
        showErrorCode(stringRes);
    }

    protected void onQueryStateChanged(boolean shown) {

    }

    protected abstract void showError(String message);

    /**
     * Hook called last in applySelectedStock, after the stock is switched and any tip has been
     * shown.
     */
    protected void onStockBound(String stockCode, String stockMarket, String stockName) {

    }

    /**
     * Runs at the start of applyLaunchParams, before any parameter is read, so subclasses can
     * prepare or change them.
     */
    protected void onPrepareParams() {
    }

    protected void onPositionClick() {
    }

    /**
     * 以下是简单封装的事件钩子
     */
    protected void onTradeTypeClick() {
    }

    protected void onPriceMinus() {
    }

    protected void onPricePlus() {
    }

    protected void onAmountMinus() {
    }

    protected void onAmountPlus() {
    }

    protected void onPayAll() {
    }

    protected void onPay12() {
    }

    protected void onPay13() {
    }

    protected void onPay14() {
    }

    protected void onBuySellClick() {
    }

    protected void onClearClick() {
    }

    /**
     * Called from the buy/sell button and from keyboard codes -27 and -28.
     */
    protected abstract void submitOrder();

    protected void onUnhandledKey(int inputType) {

    }

    /**
     * Subclasses override this to fill labels for tracking; the map has to be created here because
     * getButtonLabel assumes it exists.
     */
    protected void initButtonConfigs() {
        buttonConfigs = new HashMap<>();
    }

    /**
     * Returns "" both when the view id has no entry and when its entry is null.
     */
    protected String getButtonLabel(int viewId) {
        if (buttonConfigs.containsKey(viewId)) {
            TextHolder holder = buttonConfigs.get(viewId);
            if (holder == null) {
                return "";
            } else {
                return holder.getText();
            }
        }
        return "";
    }

    public void showGgtTip(String gangGuTip) {
    }

    /**
     * Called with false from the price watcher to hide the hint.
     */
    public abstract void setHintVisible(boolean visible);

    protected void onPriceFocusChanged(boolean gainFocus) {
    }

    protected void onAmountFocusChanged(boolean gainFocus) {
    }

    protected void onPriceSubmit() {
    }

    protected void subscribeTongFlags() {
    }

    public void showThirdBoardTip(String tip) {
    }

    public void startTongFlagLoop() {
    }

    public void onPageHidden() {
    }

    protected void requestGangChart() {
    }

    /**
     * 通过code 类型 和 name 获取到股票类型的对象
     */
    private void applySelectedStock(String code, String market, String name) {
        // The search box gets the chosen stock as an item and shows it, and then the quote
        // switches to the market followed by the code, for example market "X" and code "01234"
        // give "X01234".
        StockItem2 stock = new StockItem2();
        stock.code = code;
        stock.name = name;
        stock.market = market;
        stockQueryInput.handleItemClick(stock);
        switchStock(market.concat(code), name);
        // Shows at most one tip, and only if switchStock left a stock: the GangGu tip takes
        // priority, otherwise the third board tip is shown when the code check with -1 passes.
        if (this.stock != null) {
            if (this.stock.isGangGu()) {
                showGgtTip(StringResUtil.getString3(R.string.trade_ggt_tips));
            } else if (StockMarketUtil.isPlainCodeBType81(this.stock.getStockCodeWithMarket(), -1)) {
                showThirdBoardTip(StringResUtil.getString3(R.string.trade_third_board_tips));
            }
        }
        onStockBound(code, market, name);
    }

}
