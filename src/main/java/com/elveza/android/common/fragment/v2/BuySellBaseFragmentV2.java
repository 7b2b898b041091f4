/*
 * Runs the shared buy/sell order-entry screen that concrete trade fragments extend. onCreateView
 * inflates the layout and setupViews calls initSubViews, initFiveBSView, bindViews and initData in
 * that order, so subclass code sees bound views only from initData on. A stock comes in from the
 * query field's listener or, each time the screen is shown again, from fragment parameters;
 * applyStock fills the query field and requests a quote, and the quote callbacks fill the top
 * price strip and the limit-up and limit-down labels. Text watchers on the price and amount fields
 * refresh the custom keyboard's key state and the amount-times-price tip. Clicks, custom keyboard
 * keys and delayed UI messages go through clickListener, messageHandler and uiHandler to the
 * presenter and then to empty protected hooks that subclasses override, while isItemNumMode and
 * topViewAtTop are state shared across these paths.
 */
package com.elveza.android.common.fragment.v2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.common.adapter.SingleChoiceAdapter;
import com.elveza.android.common.adapter.StringChoiceAdapter;
import com.elveza.android.common.fragment.HkTradeFrameBaseFragment;
import com.elveza.android.common.presenter.StockSearchPresenter;
import com.elveza.android.common.view.CommonView;
import com.elveza.android.common.widget.ShadowLayout;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.ggt.GGTFrameFragment;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TextHolder;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.porfolio.ui.BuySellChooseView;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.android.trade.widget.EditTextStockQueryNewV2;
import com.elveza.android.trade.widget.ListViewInScrollView;
import com.elveza.android.trade.widget.QueryAutoCompleteTextView;
import com.elveza.android.trade.widget.TradeScrollView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.view.AutofitTextView;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.ScreenMetrics;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.stock.util.StockMarketUtil;
import skin.lib.SkinManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for buy/sell fragments; subclasses supply the layout, the trade UI setup, the order
 * confirmation, the error display and the keyboard key id, and override the empty hooks they need.
 */
public abstract class BuySellBaseFragmentV2 extends QuoteFragmentV2 implements CommonView, EditTextWithDel.KeyboardStateCallback {
    protected TextView tvLimitUp;
    protected TextView tvLimitDown;
    protected EditTextWithDel priceInput;
    protected EditTextWithDel amountTotalInput;
    protected StockSearchPresenter presenter;
    /**
     * Starts as the dash placeholder and is reset to it in finishLoading; onQuoteRefresh replaces
     * it with the quote's top price, or with the next top price when one is available.
     */
    protected String upLimitPrice = DataFormatter.SYMBOL_DASH;
    /**
     * Counterpart of upLimitPrice for the down limit, set along the same path.
     */
    protected String downLimitPrice = DataFormatter.SYMBOL_DASH;
    protected TextView hintText;
    protected TextView hintRightText;
    protected ImageButton amountPlusButton;
    protected ImageButton priceMinusButton;
    protected EditTextWithDel amountInput;
    protected BuySellChooseView tradeTypeLayout;
    protected BuySellChooseView numTotalLayout;
    protected EditTextStockQueryNewV2 stockQueryView;
    protected Dialog dialog;
    protected RelativeLayout tradePositionLayout;
    protected TextView orderPositionChoiceView;
    protected LinearLayout tradeChoiceLayout;
    protected ImageButton amountMinusButton;
    protected TextView amountPrefix;
    /**
     * The pending price, volume and amount are all cleared to empty strings in finishLoading when
     * the stock is dropped.
     */
    protected String pendingPrice;
    protected String pendingVolume;
    protected String pendingAmount;
    protected AutofitTextView buySellButton;
    protected TextView orderLimitText;
    protected LinearLayout.LayoutParams priceLayoutParams;
    protected ImageButton pricePlusButton;

    private TextView topLatestPriceView;
    private TextView topRangeView;
    private TextView topPercentageView;
    private LinearLayout layoutLimitUp;
    private LinearLayout layoutLimitDown;
    private View topViewExtraPadding;
    private View topView;
    private View containerView;
    private LinearLayout expandCtrlLayout;
    private ImageView expandCtrlIcon;
    protected ImageView ivNextLimitUpTips;
    private View buySellAmountLayout;
    private View positionChoiceLayout;
    protected boolean priceEnabled = true;
    protected boolean shouldRefresh = true;
    /**
     * Whether the quote part is shown; shouldStopLoop returns its negation, so hiding the screen
     * through onHqStateChanged(false) stops the loop.
     */
    private boolean isShown = true;
    /**
     * True while the collapsible top view is expanded; it starts true, matching the icon level 1
     * set in bindViews, and the scroll listener and setTopViewPosition keep the two in step.
     */
    private boolean topViewAtTop = true;

    /**
     * The adapter and popup are created together the first time showNumTotalPopup runs and reused
     * afterwards.
     */
    private SingleChoiceAdapter popupAdapter;
    private PopupWindow popupWindow;
    protected boolean isItemNumMode = true;//true为按数量输入，false为按金额输入
    protected HashMap<Integer, TextHolder> textHolders;//view id对应的统计label
    /**
     * Overwritten from the "stock_count" parameter on every restoreStockParams, even when no stock
     * parameters came with it.
     */
    protected String stockCount = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view must exist before setupViews, since every lookup in bindViews goes through
        // mRootView.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        setupViews();
        return mRootView;
    }

    /**
     * 子类的数据初始化, 在控件绑定之后调用
     */
    protected void initData() {
    }

    /**
     * The order matters: bindViews assigns mScrollView and the input fields that initData and the
     * scroll setup below rely on, and it runs after initSubViews and initFiveBSView.
     */
    public void setupViews() {
        initSubViews();
        initFiveBSView();
        bindViews();
        initData();
        // Ties the scroll view to the bottom tab and pull-to-refresh layout, and tracks whether
        // the top view is open: overscrolling at the top marks it expanded with icon level 1,
        // hiding it marks it collapsed with level 0.
        if (mScrollView != null && mScrollView instanceof TradeScrollView) {
            ((TradeScrollView) mScrollView).init(mRootView.findViewById(R.id.tab_bottom));
            ((TradeScrollView) mScrollView).setmPtrLayout(mPtrLayout);
            ((TradeScrollView) mScrollView).addScrollListener(new TradeScrollView.ScrollStateListener() {
                @Override
                public void onTopOverscroll() {
                    topViewAtTop = true;
                    expandCtrlIcon.setImageLevel(1);
                }

                @Override
                public void onTopReached() {

                }

                @Override
                public void onTopViewHidden() {
                    topViewAtTop = false;
                    expandCtrlIcon.setImageLevel(0);
                }
            });

        }
    }

    /**
     * Forwards a pull-to-refresh layout that arrives after setupViews to the TradeScrollView as
     * well, so both stay on the same layout.
     */
    @Override
    public void setmPtrLayout(EMPtrLayout ptrLayout) {
        super.setmPtrLayout(ptrLayout);
        if (mScrollView != null && mScrollView instanceof TradeScrollView) {
            ((TradeScrollView) mScrollView).setmPtrLayout(mPtrLayout);
        }
    }

    protected abstract void initSubViews();

    /**
     * Looks up all views, wires the query field, both input fields and every click target, then
     * runs initTradeUi and initDefaultState; mScrollView is assigned here, before the
     * TradeScrollView checks in this method and in setupViews read it.
     */
    private void bindViews() {
        stockQueryView = mRootView.findViewById(R.id.edit);
        stockQueryView.setRightIconSrc(SkinManager.getInstance().getId(R.drawable.buy_sell_stock_pop_icon));
        stockQueryView.setInputListener(stockQueryListener);
        stockQueryView.setShowKeyboardViewListener(new QueryAutoCompleteTextView.ShowKeyboardViewListener() {
            @Override
            public void onKeyboardShown() {
                //键盘出现时，头部折叠，不带动画
                resetTopViewPosition(false);
            }
        });
        //popwindows处理
        mScrollView = (ScrollView) mRootView.findViewById(R.id.scroll_container);
        ListViewInScrollView outerListView = mRootView.findViewById(R.id.edit_popup_window);
        stockQueryView.initOuterListView(outerListView, mScrollView);
        ShadowLayout shadowLayout = mRootView.findViewById(R.id.edit_popup_layout);
        stockQueryView.initOuterListviewShadow(shadowLayout);

        //键盘绑定
        LinearLayout keyboardContainer = getKeyboardContainer();
        stockQueryView.setupKeyboardViewContainer(keyboardContainer);
        // Any message from the query view moves focus to amountTotalInput, so after a query the
        // user continues with the quantity.
        stockQueryView.setQueryHandler(new Handler() {//查询后焦点跳转到数量输入框
            @Override
            public void handleMessage(Message msg) {
                amountTotalInput.requestFocus();
            }
        });

        priceInput = mRootView.findViewById(R.id.buy_sell_price);
        priceLayoutParams = (LinearLayout.LayoutParams) priceInput.getLayoutParams();
        // Clearing the price field and its focus changes are routed to the onPriceClick and
        // onPriceFocusChanged hooks; showing its keyboard collapses the top view without
        // animation.
        priceInput.setmListener(new EditTextWithDel.ExtendedInputListener() {
            @Override
            public void onClearClicked() {
                onPriceClick();
            }

            @Override
            public void onFocusChanged3(boolean hasFocus) {
                onPriceFocusChanged(hasFocus);
            }

            @Override
            public void onKeyboardShowing() {
                //键盘展示时，头部折叠，不带动画
                resetTopViewPosition(false);
            }
        });
        priceInput.setupKeyboardViewContainer(keyboardContainer);
        amountTotalInput = mRootView.findViewById(R.id.buy_sell_amount_and_total);
        amountTotalInput.setmListener(new EditTextWithDel.ExtendedInputListener() {
            @Override
            public void onClearClicked() {
                onAmountClick();
            }

            @Override
            public void onFocusChanged3(boolean hasFocus) {
                // The mode at the moment focus changes decides which hook runs, so the same field
                // reports as volume or as total depending on isItemNumMode.
                if (isItemNumMode) {
                    onVolumeFocusChanged(hasFocus);
                } else {
                    onTotalFocusChanged(hasFocus);
                }
            }

            @Override
            public void onKeyboardShowing() {
                //同↑
                resetTopViewPosition(false);
            }
        });
        amountTotalInput.setupKeyboardViewContainer(keyboardContainer);
        // Both input fields send their custom keyboard keys to messageHandler and report keyboard
        // display to this fragment, so onKeyboardViewShown recomputes the key state for whichever
        // field opened the keyboard.
        amountTotalInput.setLeftKeyHandler(messageHandler);
        priceInput.addTextChangedListener(priceWatcher);
        priceInput.setLeftKeyHandler(messageHandler);
        amountTotalInput.addTextChangedListener(amountWatcher);
        priceInput.setKeyBoardStateCallback(this);
        amountTotalInput.setKeyBoardStateCallback(this);
        hintText = (TextView) mRootView.findViewById(R.id.buy_sell_hint);
        hintRightText = (TextView) mRootView.findViewById(R.id.buy_sell_hint_right);
        priceMinusButton = (ImageButton) mRootView.findViewById(R.id.button_price_minus);
        pricePlusButton = (ImageButton) mRootView.findViewById(R.id.button_price_plus);
        amountMinusButton = (ImageButton) mRootView.findViewById(R.id.button_amount_minus);
        amountPlusButton = (ImageButton) mRootView.findViewById(R.id.button_amount_plus);
        Button button12 = (Button) mRootView.findViewById(R.id.button_entrust_pay_1_2);
        Button button13 = (Button) mRootView.findViewById(R.id.button_entrust_pay_1_3);
        Button button14 = (Button) mRootView.findViewById(R.id.button_entrust_pay_1_4);
        Button buttonAll = (Button) mRootView.findViewById(R.id.button_entrust_pay_all);
        buySellButton = (AutofitTextView) mRootView.findViewById(R.id.button_buy_sell);
        tradeTypeLayout = (BuySellChooseView) mRootView.findViewById(R.id.trade_type_layout);
        numTotalLayout = (BuySellChooseView) mRootView.findViewById(R.id.trade_num_total_layout);
        amountInput = (EditTextWithDel) mRootView.findViewById(R.id.buy_sell_amount);
        amountPrefix = (TextView) mRootView.findViewById(R.id.buy_sell_amount_prefix);
        positionChoiceLayout = mRootView.findViewById(R.id.position_choice_layout);
        buySellAmountLayout = mRootView.findViewById(R.id.layout_buy_sell_amount);
        layoutLimitUp = mRootView.findViewById(R.id.layout_limit_up);
        tvLimitUp = mRootView.findViewById(R.id.tv_limit_up);
        layoutLimitDown = mRootView.findViewById(R.id.layout_limit_down);
        tvLimitDown = mRootView.findViewById(R.id.tv_limit_down);

        topLatestPriceView = mRootView.findViewById(R.id.topLatestPrice);
        topRangeView = mRootView.findViewById(R.id.topRange);
        topPercentageView = mRootView.findViewById(R.id.topPercentage);
        topViewExtraPadding = mRootView.findViewById(R.id.topViewExtraPadding);
        topView = mRootView.findViewById(R.id.topView);
        containerView = mRootView.findViewById(R.id.container);
        // The top view starts with the SimpleSpringBack scroll feature; onQuoteRefresh switches it
        // to AutoScrollRatio once a quote arrives, and finishLoading switches it back.
        if (mScrollView != null && mScrollView instanceof TradeScrollView) {
            ((TradeScrollView) mScrollView).setmTopView(containerView);
            ((TradeScrollView) mScrollView).setmTopViewScrollFeature(TradeScrollView.TopViewScrollFeature.SimpleSpringBack);
        }
        expandCtrlIcon = mRootView.findViewById(R.id.iv_minute_view_expand_ctrl);
        // Level 1 is the expanded state, matching topViewAtTop starting as true.
        expandCtrlIcon.setImageLevel(1);
        expandCtrlLayout = mRootView.findViewById(R.id.layout_minute_view_expand_ctrl);
        expandCtrlLayout.requestDisallowInterceptTouchEvent(true);
        ivNextLimitUpTips = mRootView.findViewById(R.id.iv_next_limit_up_tips);

        tradePositionLayout = mRootView.findViewById(R.id.trade_position_layout);
        orderPositionChoiceView = mRootView.findViewById(R.id.order_position_choice_view);
        tradeChoiceLayout = mRootView.findViewById(R.id.trade_choice_layout);
        orderLimitText = mRootView.findViewById(R.id.order_limit_tv);

        // These views are bound with setOnClickListener directly, so the layout must contain them;
        // the ones passed to setClick below may be missing.
        priceMinusButton.setOnClickListener(clickListener);
        pricePlusButton.setOnClickListener(clickListener);
        amountMinusButton.setOnClickListener(clickListener);
        amountPlusButton.setOnClickListener(clickListener);

        setClick(button12);
        setClick(button13);
        setClick(button14);
        setClick(buttonAll);
        buySellButton.setOnClickListener(clickListener);
        tradeTypeLayout.setOnClickListener(clickListener);

        tvLimitDown.setOnClickListener(clickListener);
        layoutLimitDown.setOnClickListener(clickListener);
        tvLimitUp.setOnClickListener(clickListener);
        layoutLimitUp.setOnClickListener(clickListener);
        numTotalLayout.setOnClickListener(clickListener);
        positionChoiceLayout.setOnClickListener(clickListener);
        buySellAmountLayout.setOnClickListener(clickListener);
        expandCtrlLayout.setOnClickListener(clickListener);
        ivNextLimitUpTips.setOnClickListener(clickListener);

        setClick(tradePositionLayout);

        // initTradeUi runs after every view and listener is bound; initDefaultState then resets
        // the limit labels and forces quantity mode, which also clears amountTotalInput with its
        // watcher already attached.
        initTradeUi();
        initDefaultState();
    }

    protected abstract void initTradeUi();

    protected abstract boolean isTradeEnabled();

    /**
     * Skips a null view, letting layouts leave out the split-pay buttons or the position layout.
     */
    private void setClick(View view) {
        if (view != null)
            view.setOnClickListener(clickListener);
    }

    //重新显示时，从传入参数或当前股票恢复数据
    private void restoreStockParams() {
        onParamsLoaded();
        //外部股票参数传递
        String marketParam = (String) getParameter("stock_market");
        String codeParam = (String) getParameter("stock_code");
        String nameParam = (String) getParameter("stock_name");
        stockCount = (String) getParameter("stock_count");

        // Both code and market are needed; with only one of them the method falls back to
        // refreshing the current stock, and with no current stock it does nothing more.
        if (!TextUtils.isEmpty(codeParam) && !TextUtils.isEmpty(marketParam)) {
            shouldRefresh = true;
            handleStockArgs(codeParam, marketParam, nameParam);
            clearParameter();

            // After a stock is applied from parameters, focus goes to the quantity/total field.
            amountTotalInput.requestFocus();
        } else {//刷新当前股票
            if (stock != null) {
                requestQuote(stock.getStockCodeWithMarket(), stock.getStockName());
            }
        }
    }

    /**
     * Logs the arguments and applies the stock only when code and market are non-empty, the same
     * check restoreStockParams makes before calling it.
     */
    private void handleStockArgs(String stockCode, String marketid, String stockName) {
        TradeLog.logDebug(TAG, "market=" + marketid + ",code=" + stockCode + ",name=" + stockName);
        if (!TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(marketid)) {
            applyStock(stockCode, marketid, stockName);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initLabelMap must run before any click, since clickListener looks up tracking labels in
        // textHolders first.
        clearInput();
        initLabelMap();
        TradeLog.logDebug(TAG, "onCreate");
    }

    @Override
    public void onPause() {
        super.onPause();

        // The popup's dismiss listener restores the window alpha, so dismissing it here also
        // undoes the dimming.
        if (stockQueryView != null) stockQueryView.releaseResources();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the shared custom keyboard and asks the presenter to hide its keyboard, when a
        // presenter exists.
        KeyboardManager.getInstance().dismiss();
        if (presenter != null) presenter.hideKeyboard();
    }

    @Override
    protected void fragmentInvisibleBlocked() {
        // Treats a blocked invisibility as the quote part being hidden, which stops the loop and
        // hides the keyboard and suggestion list.
        onHqStateChanged(false);
    }

    /**
     * Hiding closes the soft input and the suggestion list; showing restores stock parameters or
     * refreshes the current quote, then resets the query view's scroll state.
     */
    public void onHqStateChanged(boolean bShow) {
        TradeLog.logDebug(TAG, "hqStateChanged:bShow=" + bShow);
        isShown = bShow;
        if (!bShow) {
            hideSoftInput();//离开时隐藏软键盘

            if (stockQueryView != null) stockQueryView.showListView(false);
        } else {
            restoreStockParams();

            if (stockQueryView != null) stockQueryView.resetScrollViewState();
        }
    }

    @Override
    protected boolean shouldStopLoop() {
        return !isShown;
    }

    /**
     * Hides the system soft input using the query field's window token; any exception, including
     * one from a null stockQueryView, is ignored.
     */
    private void hideSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager) mActivity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(stockQueryView
                        .getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    protected void initExtras() {
    }

    /**
     * Also used by finishLoading: clears the limit labels to their defaults, hides the next-limit
     * tip icon and switches to quantity mode, which empties amountTotalInput.
     */
    protected void initDefaultState() {
        resetLimitPrices();
        ivNextLimitUpTips.setVisibility(View.GONE);
        setTradeMode(true);
    }

    protected void onStockSelected(String stockCode, String stockMarket, String stockName) {

    }

    protected void onFocusChanged(boolean focus) {

    }

    //股票搜索的结果处理
    private EditTextStockQueryNew.InputListener stockQueryListener = new EditTextStockQueryNew.InputListener() {
        @Override
        public ArrayList<EditTextStockQueryNew.StockItem2> search(String keyWord) {
            ArrayList<EditTextStockQueryNew.StockItem2> results = loadSuggestions(keyWord);
            // A keyword of exactly five digits with exactly one suggestion triggers message 2
            // after 50 ms, which runs autoQuery and moves focus to the quantity field; "12345"
            // with one match auto-queries, "1234" or two matches do not.
            if (isFiveDigitCode(keyWord) && stockQueryView != null && results != null && results.size() == 1) {
                uiHandler.sendEmptyMessageDelayed(2, 50L);
            }
            return results;
        }

        @Override
        public boolean onStockSelected(String stockMarket, String stockCode, String stockName) {
            TradeLog.logInfoDefault("stockquery stocknumber..:" + stockMarket.concat(stockCode) + ">>>>stockname=" + stockName);
            hideSoftInput();
            shouldRefresh = true;
            presenter.clearSuggestions();
            applyStock(stockCode, stockMarket, stockName);
            return true;
        }

        @Override
        public void onNoResultSearch(String s) {
            // Posts message 1 with the text; uiHandler ignores the text and shows the stock code
            // error dialog.
            postMessage(1, s);
        }

        @Override
        public List<EditTextStockQueryNew.StockItem2> getHistoryStocks() {
            return getStockHistory();
        }

        @Override
        public void onFootClicked() {
            BuySellBaseFragmentV2.this.onFootClick();
        }

        @Override
        public void onRightIconClick() {
            BuySellBaseFragmentV2.this.onRightIconClick();
        }

        @Override
        public void onFocusChanged(boolean hasFocus) {
            BuySellBaseFragmentV2.this.onFocusChanged(hasFocus);
        }

        @Override
        public void onTextCleared() {
            presenter.clearSuggestions();
        }
    };

    @Override
    public void showHintRes(int errorCodeRes) {

    }

    @Override
    public void showErrorCode(final int errorCodeRes) {
        // Shows a dialog with an empty title, the given message resource and a single "确定" button
        // that only dismisses it.
        AlertDialog dialog = DialogUtils.createMessageDialogRes(mActivity, "", errorCodeRes, "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        DialogUtils.showDialogSafely(mActivity, dialog);
    }

    @Override
    public void showWarning(String msg) {
        // Puts msg into amountTotalInput and places the cursor at its end; showInfo does the same
        // and showSuccess does it on priceInput.
        amountTotalInput.setText(msg);
        amountTotalInput.setSelection(amountTotalInput.length());
    }

    @Override
    public void showSuccess(String msg) {
        priceInput.setText(msg);
        priceInput.setSelection(priceInput.length());
    }

    @Override
    public void showInfo(String msg) {
        amountTotalInput.setText(msg);
        amountTotalInput.setSelection(amountTotalInput.length());
    }

    /**
     * An empty price clears both fields and re-enables the price field; a dash, or
     * shouldFetchPrice returning false, leaves both fields unchanged. For example, tapping
     * limit-up before any quote passes the initial dash and does nothing.
     */
    @Override
    protected void onPriceSelected(String price) {
        TradeLog.logError(TAG, "setBSPrice value=" + price + ",shouldFetchPriceFromQuote()=" + shouldFetchPrice());

        if (TextUtils.isEmpty(price)) {
            priceInput.setText("");
            priceInput.setEnabled(true);
            priceInput.setClickable(true);
            amountTotalInput.setText("");
            return;
        }

        if (!TextUtils.isEmpty(price) && !DataFormatter.SYMBOL_DASH.equals(price) && shouldFetchPrice()) {

            // Focus moves to the quantity field before the price is written, so the price field is
            // not focused when its watcher runs.
            amountTotalInput.requestFocus();
            priceInput.setText(price, true);
            priceInput.setEnabled(true);
            priceInput.setClickable(true);
            priceInput.setSelection(priceInput.length());
        }
    }

    /**
     * Hook: subclasses can return false to stop quote and limit prices from filling the price
     * field.
     */
    protected boolean shouldFetchPrice() {
        return true;
    }

    /**
     * Drops the current stock and all derived state, then returns the screen to its no-stock
     * layout: placeholder padding shown, top view hidden, SimpleSpringBack scrolling and the top
     * view collapsed through resetTradeState.
     */
    @Override
    public void finishLoading() {
        stock = null;
        latestPrice = "";
        priceEnabled = true;
        shouldRefresh = true;
        pendingAmount = "";
        pendingPrice = "";
        pendingVolume = "";
        downLimitPrice = DataFormatter.SYMBOL_DASH;
        upLimitPrice = DataFormatter.SYMBOL_DASH;
        stockQueryView.clearView();
        initDefaultState();
        clearQuoteView();//清空行情
        topViewExtraPadding.setVisibility(View.VISIBLE);
        topView.setVisibility(View.GONE);
        resetTradeState();
        if (mScrollView != null && mScrollView instanceof TradeScrollView) {
            ((TradeScrollView) mScrollView).setmTopViewScrollFeature(TradeScrollView.TopViewScrollFeature.SimpleSpringBack);
        }
    }

    protected void onSwitchToTotal() {

    }

    protected void onRefreshViews() {

    }

    protected void onInputUpdated() {

    }

    @Override
    public void hideLoading() {
    }

    public void clearAmountInput() {
        amountTotalInput.setText("");
    }

    @Override
    public void dismissDialog() {
    }

    /**
     * 关闭键盘后展示错误信息
     *
     * @param msg
     */
    @Override
    public void showToastText(String msg) {
        KeyboardManager.getInstance().dismiss();
        showTradeError(msg);
    }

    protected abstract void showTradeError(String msg);

    /**
     * Non-cancelable, so only the button closes it; after dismissing, the caller's listener, if
     * any, gets the same dialog and button index.
     */
    public void showMessage(String msg, final DialogInterface.OnClickListener onClickListener) {
        AlertDialog dialog = DialogUtils.createMessageDialog(mActivity, "", msg, "确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (onClickListener != null) {
                            onClickListener.onClick(dialog, which);
                        }
                    }
                });
        dialog.setCancelable(false);
        DialogUtils.showDialogSafely(mActivity, dialog);
    }

    //自定义键盘的按键事件
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int p = msg.what;
            TradeLog.logDebug(TAG, "keyboard onClick " + p);
            switch (p) {
                case -28:
                case -27:
                    confirmOrder();
                    KeyboardManager.getInstance().dismiss();
                    break;
                case -23: {
                    // Both checks run independently, so the focused field decides which presenter
                    // call is made.
                    if (priceInput.hasFocus()) {
                        presenter.onSelectStock(priceInput.getRealText().toString().trim(), decLen);
                    }
                    if (amountTotalInput.hasFocus()) {
                        presenter.onKeywordChanged(getAmountText());
                    }
                }
                break;
                case -22: {
                    if (priceInput.hasFocus()) {
                        presenter.onQueryStock(priceInput.getRealText().toString().trim(), decLen);
                    }
                    if (amountTotalInput.hasFocus()) {
                        presenter.showSuggestions(getAmountText());
                    }
                }
                break;
                case -12:
                    presenter.setMarket(4);
                    break;
                case -11:
                    presenter.setMarket(3);
                    break;
                case -10:
                    presenter.setMarket(2);
                    break;
                case -9:
                    presenter.setMarket(1);
                    break;
                default:
                    onKeyboardAction(p);
                    break;
            }
        }
    };

    /**
     * Hook for keyboard codes the switch in messageHandler does not handle.
     */
    protected void onKeyboardAction(int p) {

    }

    /**
     * Key id whose enabled flag updateKeyboardKeys sets.
     */
    protected abstract int getKeyId();

    /**
     * Every click first commits a tracking event labelled from textHolders, with "" when no label
     * is registered; then, for most targets, the presenter is called before the matching subclass
     * hook.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The label lookup uses textHolders, so this needs initLabelMap to have run in
            // onCreate.
            Tracking.newEvent(getLabelFor(v.getId()), (View) null).commit();
            if (v.getId() == R.id.button_price_minus) {
                presenter.onSelectStock(
                        priceInput.getRealText().toString().trim(),
                        decLen2);
                onPriceMinus();
            } else if (v.getId() == R.id.button_price_plus) {
                presenter.onQueryStock(
                        priceInput.getRealText().toString().trim(),
                        decLen2);
                onPricePlus();
            } else if (v.getId() == R.id.button_amount_minus) {
                presenter.onKeywordChanged(getAmountText());
                onAmountMinus();
            } else if (v.getId() == R.id.button_amount_plus) {
                presenter.showSuggestions(getAmountText());
                onAmountPlus();
            } else if (v.getId() == R.id.button_entrust_pay_1_2) {
                presenter.setMarket(2);
                onPay12();
            } else if (v.getId() == R.id.button_entrust_pay_1_3) {
                presenter.setMarket(3);
                onPay13();
            } else if (v.getId() == R.id.button_entrust_pay_1_4) {
                presenter.setMarket(4);
                onPay14();
            } else if (v.getId() == R.id.button_entrust_pay_all) {
                presenter.setMarket(1);
                onPayAll();
            } else if (v.getId() == R.id.button_buy_sell) {
                TradeLog.logDebug(TAG, "button onClick buySell");
                confirmOrder();
                // Blocks the submit button for 1000 ms after confirmOrder so a quick second tap is
                // ignored; afterSubmit runs right after that.
                ViewClickUtil.disableClickTemporarily(v, 1000);
                afterSubmit();
            } else if (v.getId() == R.id.trade_type_layout) {
                // The trade type picker reacts only when the subclass reports trading enabled, and
                // is then also blocked for 1000 ms.
                if (isTradeEnabled()) {
                    presenter.showStock(stock);
                    ViewClickUtil.disableClickTemporarily(v, 1000);
                    onTradeTypeClick();
                }
            } else if (v.getId() == R.id.trade_position_layout) {
                onPositionClick();
            } else if (v.getId() == R.id.trade_num_total_layout) {
                // The quantity/total popup opens only once a stock is loaded.
                if (stock != null) {
                    showNumTotalPopup();
                    onNumTotalClick();
                }
            } else if (v.getId() == R.id.layout_minute_view_expand_ctrl
                    || v.getId() == R.id.iv_minute_view_expand_ctrl) {
                // Toggles the top view with animation, expanding it when collapsed and collapsing
                // it when expanded.
                onExpandClick();
                setTopViewPosition(!topViewAtTop, true);
            } else if (v.getId() == R.id.tv_limit_down) {
                onLimitDownClick();
            } else if (v.getId() == R.id.layout_limit_down) {
                onLimitDownClick();
            } else if (v.getId() == R.id.tv_limit_up) {
                onLimitUpClick();
            } else if (v.getId() == R.id.layout_limit_up) {
                onLimitUpClick();
            } else if (v.getId() == R.id.iv_next_limit_up_tips) {
                // Shows the next-limit explanation left-aligned with a single acknowledge button.
                String title = StringResUtil.getString3(R.string.trade_dailog_title);
                AlertDialog dialog = DialogUtils.createMessageDialogGravity(mActivity, title, getString(R.string.buy_sell_tips_next_limit_up_down), Gravity.LEFT, StringResUtil.getString3(R.string.dialog_tips_I_know), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                DialogUtils.showDialogSafely(mActivity, dialog);
            }

        }
    };

    /**
     * Sends a message with the given code and object to uiHandler.
     */
    private void postMessage(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        uiHandler.sendMessage(msg);
    }

    /**
     * Chooses the next-limit or plain limit hook, then offers upLimitPrice as the price; after a
     * quote with next limits it already holds the next top price.
     */
    protected void onLimitUpClick() {
        if (isNextLimitAvailable()) {
            onNextLimitUp();
        } else {
            onLimitUp();
        }
        onPriceSelected(upLimitPrice);
    }

    /**
     * Same as onLimitUpClick for the down limit, using downLimitPrice.
     */
    protected void onLimitDownClick() {
        if (isNextLimitAvailable()) {
            onNextLimitDown();
        } else {
            onLimitDown();
        }
        onPriceSelected(downLimitPrice);
    }

    protected void onNextLimitUp() {

    }

    protected void onLimitUp() {

    }

    protected void onNextLimitDown() {

    }

    protected void onLimitDown() {

    }

    protected void onExpandClick() {

    }

    protected void onRightIconClick() {

    }

    /**
     * Returns the code unchanged when it matches TradeUtils' pattern, otherwise "".
     */
    protected String filterCode(String code) {
        if (!TradeUtils.matchesPattern(code))
            return "";
        return code;
    }

    protected void onPriceClick() {
    }

    /**
     * Returns "" until the five-level view exists and has price data.
     */
    public String getYesterdayClosePrice() {
        if (fiveBSView != null && fiveBSView.getFivePriceData() != null)
            return fiveBSView.getStrYesterdayClosePrice();
        return "";
    }

    protected void onAmountClick() {
    }

    protected void onPriceMinus() {

    }

    protected void onPricePlus() {

    }

    protected void onAmountMinus() {

    }

    protected void onAmountPlus() {

    }

    protected void onPay12() {
    }

    protected void onPay13() {
    }

    protected void onPay14() {
    }

    protected void onPayAll() {
    }

    protected void onPositionClick() {
    }

    protected void afterSubmit() {
    }

    protected void onNumTotalClick() {

    }

    protected void onTradeTypeClick() {

    }

    /**
     * Updates the down label first, then the up label.
     */
    protected void updateLimitPrices(String downPrice, String topPrice) {
        updateLimitDown(downPrice);
        updateLimitUp(topPrice);
    }

    /**
     * A zero value shows the default text and returns before the listeners are re-attached.
     * Otherwise the label uses the next-limit format when one is available and colours the price
     * red, or with the label colour for a dash.
     */
    protected void updateLimitDown(String price) {
        if (TradeRule.isZeroValue(price)) {
            tvLimitDown.setText(StringResUtil.getString3(R.string.buy_sell_limit_down_default));
            return;
        }
        int formatString = R.string.buy_sell_limit_down_fromat;
        if (isNextLimitAvailable()) {
            formatString = R.string.buy_sell_next_limit_down_fromat;
        }
        int redColor = R.color.em_skin_color_19_1;
        if (DataFormatter.SYMBOL_DASH.equals(price)) {
            redColor = R.color.em_skin_color_17;

        }
        // The format gets three arguments: the label colour, the value colour and the price.
        Spanned limitPrice = Html.fromHtml(StringResUtil.getFormattedString(formatString,
                TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getInstance().getId(R.color.em_skin_color_17))),
                TradeUtils.formatHashColor(StringResUtil
                        .getString3(SkinManager.getInstance().getId(redColor))), price));
        tvLimitDown.setText(limitPrice);
        // Shrinks long text: the size is 21 minus the rendered length in dip, so 13 characters
        // give 8 dip and 11 give 10, while 10 or fewer stay at 11 dip.
        if (limitPrice.length() > 10) {
            tvLimitDown.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21 - limitPrice.length());
        } else {
            tvLimitDown.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        }
        tvLimitDown.setOnClickListener(clickListener);
        layoutLimitDown.setOnClickListener(clickListener);
    }

    /**
     * Resets only the two labels; upLimitPrice and downLimitPrice keep their values.
     */
    protected void resetLimitPrices() {
        tvLimitDown.setText(StringResUtil.getString3(R.string.buy_sell_limit_down_default));
        tvLimitUp.setText(StringResUtil.getString3(R.string.buy_sell_limit_up_default));
    }

    /**
     * Mirrors updateLimitDown for the up label, with em_skin_color_20 as the price colour and the
     * text size set before the text.
     */
    protected void updateLimitUp(String price) {
        if (TradeRule.isZeroValue(price)) {
            tvLimitUp.setText(StringResUtil.getString3(R.string.buy_sell_limit_up_default));
            return;
        }
        int formatStringId = R.string.buy_sell_limit_up_fromat;
        if (isNextLimitAvailable()) {
            formatStringId = R.string.buy_sell_next_limit_up_fromat;
        }
        int colorId = R.color.em_skin_color_20;
        if (DataFormatter.SYMBOL_DASH.equals(price)) {
            colorId = R.color.em_skin_color_17;

        }
        Spanned limitPrice = Html.fromHtml(StringResUtil.getFormattedString(formatStringId,
                TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getInstance().getId(R.color.em_skin_color_17))),
                TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getInstance().getId(colorId))), price));

        if (limitPrice.length() > 10) {
            tvLimitUp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21 - limitPrice.length());
        } else {
            tvLimitUp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        }
        tvLimitUp.setText(limitPrice);
        tvLimitUp.setOnClickListener(clickListener);
        layoutLimitUp.setOnClickListener(clickListener);
    }

    /**
     * The map starts empty, so getLabelFor returns "" for every view until entries are added.
     */
    protected void initLabelMap() {
        textHolders = new HashMap<>();
    }

    /**
     * Returns "" both for an unknown view id and for an id mapped to null.
     */
    protected String getLabelFor(int viewId) {
        if (textHolders.containsKey(viewId)) {
            TextHolder textHolder = textHolders.get(viewId);
            return textHolder == null ? "" : textHolder.getText();
        } else {
            return "";
        }
    }

    protected abstract void confirmOrder();

    /**
     * Collapses the top view without animation.
     */
    public void resetTradeState() {
        resetTopViewPosition(false);
    }

    /**
     * Default suggestion source for the query field is the presenter.
     */
    protected ArrayList<EditTextStockQueryNew.StockItem2> loadSuggestions(String keyWord) {
        return presenter.getSuggestions(keyWord);
    }

    /**
     * Feeds the stock to the query field as if its item had been tapped, then requests a quote
     * keyed by market followed by code.
     */
    private void applyStock(String stockCode, String stockMarket, String stockName) {
        EditTextStockQueryNew.StockItem2 stockItem = new EditTextStockQueryNew.StockItem2();
        stockItem.code = stockCode;
        stockItem.name = stockName;
        stockItem.market = stockMarket;
        stockQueryView.handleItemClick(stockItem);
        requestQuote(stockMarket.concat(stockCode), stockName);
        // Checks stock after requestQuote: a stock where isGangGu holds gets the GGT tip,
        // otherwise a code passing isPlainCodeBType81 gets the third-board tip; both tip methods
        // are empty here.
        if (stock != null) {
            if (stock.isGangGu()) {
                showTips(StringResUtil.getString3(R.string.trade_ggt_tips));
            } else if (StockMarketUtil.isPlainCodeBType81(stock.getStockCodeWithMarket(), -1)) {
                showThirdBoardTips(StringResUtil.getString3(R.string.trade_third_board_tips));
            }
        }
        onStockSelected(stockCode, stockMarket, stockName);
    }

    /**
     * Enables the getKeyId key only when price, amount and stock code are all non-empty; the
     * checks short-circuit, so an empty price skips the other two. A null view counts as filled:
     * price "10.5" with an empty amount gives false.
     */
    protected void updateKeyboardKeys(EditTextWithDel editText) {
        boolean priceNotNull = true;
        boolean amountNotNull = true;
        boolean stocknNotNull = true;

        if (priceInput != null) {
            priceNotNull = !TextUtils.isEmpty(priceInput.getRealText().toString());
        }

        if (priceNotNull && amountTotalInput != null) {
            amountNotNull = !TextUtils.isEmpty(amountTotalInput.getRealText().toString());
        }
        if (priceNotNull && amountNotNull && stockQueryView != null) {
            stocknNotNull = !TextUtils.isEmpty(stockQueryView.getmCurrentCode());
        }

        Map<Integer, Boolean> map = new HashMap<>();
        // The map holds only this key, so other keys on the keyboard are not changed by this call.
        map.put(getKeyId(), priceNotNull && amountNotNull && stocknNotNull);


        editText.setKeyboardEnableKeysMap(map);
    }

    /**
     * The parent fragment must be a GGTFrameFragment or an HkTradeFrameBaseFragment; any other
     * parent fails the cast.
     */
    protected LinearLayout getKeyboardContainer() {
        if (getParentFragment() instanceof GGTFrameFragment) {
            return ((GGTFrameFragment) getParentFragment()).getContainer();
        }
        return ((HkTradeFrameBaseFragment) getParentFragment()).readNavigatorId();
    }

    @Override
    public void onKeyboardViewShown(EditTextWithDel editText) {
        updateKeyboardKeys(editText);
    }

    /**
     * True only for exactly five digits: "12345" passes, "1234" and "1234a" do not.
     */
    protected boolean isFiveDigitCode(String code) {
        return !TextUtils.isEmpty(code) && TradeUtils.isDigitsOnly(code) && (code.length() == 5);
    }

    public void onStateChanged() {

    }

    /**
     * Runs on the main looper: message 1 shows the stock code error and clears suggestions,
     * message 2 runs the query view's autoQuery and focuses the quantity field; other codes are
     * ignored.
     */
    protected Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showErrorCode(R.string.trade_stockcode_error_message);
                    presenter.clearSuggestions();
                    break;
                case 2:
                    stockQueryView.autoQuery();
                    //查询成功后焦点跳转到数量输入
                    amountTotalInput.requestFocus();
                    break;
            }
        }
    };

    @Override
    public void showTitleRes(int tilteRes) {
        // Title resources are shown through the same error dialog as error codes.
        showErrorCode(tilteRes);
    }

    /**
     * On each price change, the custom keyboard keys are disabled unless the amount is locked and
     * the price field has focus; with the default isAmountLocked of false they are always
     * disabled.
     */
    private TextWatcher priceWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            TradeLog.logDebug(TAG, priceInput.isFocused() + ">>>>>>>>价格输入框>>>>>>>>>" + priceInput.getRealText()
                    .toString().trim());
            if (!isAmountLocked() || !priceInput.isFocused()) {
                setKeysEnabled(false);
            }

            // Recomputes the confirm key right after, so its enabled state follows the three-field
            // rule.
            updateKeyboardKeys(priceInput);

            onPriceChanged();
        }
    };

    /**
     * Hook used by priceWatcher; the base never reports the amount as locked.
     */
    protected boolean isAmountLocked() {
        return false;
    }

    /**
     * Notifies onInputUpdated, then refreshes the amount-times-price tip unless hidePriceTips
     * returns true.
     */
    protected void onPriceChanged() {
        onInputUpdated();
        if (!hidePriceTips()) {
            updateTips();
        }
    }

    /**
     * Same path as onPriceChanged, reached from the amount watcher.
     */
    protected void onVolumeChanged() {
        onInputUpdated();
        if (!hidePriceTips()) {
            updateTips();
        }
    }

    /**
     * Always hides the price field's tip as a side effect; returning false lets updateTips run.
     */
    protected boolean hidePriceTips() {
        priceInput.hideTipsPopupWindow();
        return false;
    }

    /**
     * With no amount, the tip on the active amount field is hidden. Otherwise multiply3 of amount
     * and price is rounded to 2 decimals and shown on the field for the current mode. Any
     * exception hides that tip, as the price tip has already been hidden.
     */
    protected void updateTips() {
        String amountString, priceValue;
        amountString = getAmountText();
        priceValue = priceInput.getRealText().toString();
        if (TextUtils.isEmpty(amountString) || priceInput.getRealText() == null) {
            if (isItemNumMode) {
                amountTotalInput.hideTipsPopupWindow();
            } else {
                amountInput.hideTipsPopupWindow();
            }
            return;
        }
        try {
            priceInput.hideTipsPopupWindow();
            // For an amount of 200 and a price of 3.456 the product is 691.2 before rounding to
            // two places.
            String tips = DecimalMath.multiply3(amountString, priceValue);
            tips = DecimalMath.roundScale(tips, 2);
            // formatValue returns the text unchanged here; subclasses may reformat it before it is
            // shown.
            tips = formatValue(tips);
            if (isItemNumMode) {
                amountTotalInput.showOrangeTipsPopupWindowV2(tips, true);
            } else {
                amountInput.showOrangeTipsPopupWindowV2(tips, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (isItemNumMode) {
                amountTotalInput.hideTipsPopupWindow();
            } else {
                amountInput.hideTipsPopupWindow();
            }
        }
    }

    protected String formatValue(String tips) {
        return tips;
    }

    /**
     * Unlike priceWatcher, this watcher does not call setKeysEnabled; it only recomputes the
     * confirm key and runs onVolumeChanged.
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
            updateKeyboardKeys(amountTotalInput);

            onVolumeChanged();
        }
    };

    protected void onPriceFocusChanged(boolean hasFocus) {
    }

    protected void onVolumeFocusChanged(boolean hasFocus) {
    }

    protected void onTotalFocusChanged(boolean hasFocus) {
    }

    /**
     * Needs quote data with both next top and next limit prices above zero; onQuoteRefresh
     * additionally checks that their string forms are positive before using them.
     */
    public boolean isNextLimitAvailable() {
        return groupPriceData != null && groupPriceData.getNexttopprice() > 0 && groupPriceData.getNextlimitprice() > 0;
    }

    /**
     * Called with false by priceWatcher on price changes.
     */
    public abstract void setKeysEnabled(boolean enable);

    protected void onFootClick() {

    }

    /**
     * The default of null is what the query field gets as history.
     */
    protected List<EditTextStockQueryNew.StockItem2> getStockHistory() {
        return null;
    }

    protected void onParamsLoaded() {

    }

    public void showThirdBoardTips(String msg) {

    }

    public void showTips(String msg) {

    }

    /**
     * Quantity mode reads amountTotalInput and total mode reads amountInput; the text is trimmed,
     * so spaces alone count as empty.
     */
    protected String getAmountText() {
        String amountString;
        if (isItemNumMode) {
            amountString = amountTotalInput.getRealText().toString().trim();
        } else {
            amountString = amountInput.getRealText().toString().trim();
        }
        return amountString;
    }

    /**
     * 弹窗选择数量/金额后的处理，返回true时不再切换输入模式
     *
     * @param isItem_num true是编辑的数量，false是编辑金额
     * @return
     */
    protected boolean handleSelection(boolean isItem_num) {
        return false;
    }

    public void onSelectionChanged() {
    }

    protected void onItemTotalSelected() {

    }

    protected void onItemNumSelected() {

    }

    /**
     * Switches the amount area between quantity and total entry and then clears amountTotalInput,
     * so every switch drops what was typed. Quantity mode shows the plus and minus buttons and the
     * position choice; total mode shows the right hint and the amount layout and calls
     * onSwitchToTotal before changing them.
     */
    protected void setTradeMode(boolean bItemNum) {
        isItemNumMode = bItemNum;
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) amountTotalInput.getLayoutParams();
        if (bItemNum) {
            ll.setMargins(-1, 0, -1, 0);
            numTotalLayout.getmTV_Text().setText(StringResUtil.getString3(R.string.popup_win_num_total_items_reflect_item_num));
            amountMinusButton.setVisibility(View.VISIBLE);
            amountPlusButton.setVisibility(View.VISIBLE);
            hintRightText.setVisibility(View.GONE);
            buySellAmountLayout.setVisibility(View.GONE);
            positionChoiceLayout.setVisibility(View.VISIBLE);
        } else {
            ll.setMargins(0, 0, 0, 0);
            numTotalLayout.getmTV_Text().setText(StringResUtil.getString3(R.string.popup_win_num_total_items_reflect_item_total));
            amountMinusButton.setVisibility(View.GONE);
            amountPlusButton.setVisibility(View.GONE);
            hintRightText.setVisibility(View.VISIBLE);
            onSwitchToTotal();
            buySellAmountLayout.setVisibility(View.VISIBLE);
            positionChoiceLayout.setVisibility(View.GONE);
            // Only the total branch sets the keyboard type on amountTotalInput.
            amountTotalInput.setmKeyboardType(62);
        }

        setAmountHint();
        amountTotalInput.setText("");
    }

    /**
     * The base uses the same volume hint in both modes; subclasses can override it.
     */
    protected void setAmountHint() {
        amountTotalInput.setHint(R.string.trade_please_input_vol);
    }

    public void onStockSelected() {

    }

    /**
     * Builds the popup once, then on every show refreshes its items with the current mode as the
     * selection, places it, dims the window and dismisses the custom keyboard.
     */
    private void showNumTotalPopup() {
        int margin = ScreenUtils.dpToPx(8.0F);
        // The popup is the screen width minus an 8 dp margin on each side.
        int itemNumWidth = ScreenMetrics.getScreenWidth() - (2 * margin);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(mActivity);
            popupWindow.setWidth(itemNumWidth);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            // A background is set together with outside-touchable and focusable, so a touch
            // outside dismisses the popup and its dismiss listener restores the window alpha.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    restoreWindowAlpha();
                }
            });
            popupWindow.setFocusable(true);
            final View content = LayoutInflater.from(mActivity).inflate(R.layout.ui_buy_sell_new_style_pop, null, false);
            content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            popupWindow.setContentView(content);

            RecyclerView recyclerView = content.findViewById(R.id.recyclerView);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
            recyclerView.setLayoutManager(linearLayoutManager);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mActivity, linearLayoutManager.getOrientation());
            dividerItemDecoration.setDrawable(SkinManager.getInstance().getDrawable(R.drawable.layer_list_buy_sell_list_divider));
            recyclerView.addItemDecoration(dividerItemDecoration);
            popupAdapter = new StringChoiceAdapter();
            popupAdapter.setOnItemSelectListener(new SingleChoiceAdapter.OnItemSelectListener<String>() {
                @Override
                public void onItemSelected(int position, String value) {
                    // Dismisses first, which restores the alpha, then treats a value equal to the
                    // quantity item text as quantity and any other value as total.
                    popupWindow.dismiss();
                    boolean isItemNum = StringResUtil.getString3(R.string.popup_win_num_total_item_num).equals(value);
                    // A subclass returning true from handleSelection keeps the current mode and
                    // skips the hooks and focus change.
                    if (handleSelection(isItemNum)) {
                        return;
                    }
                    if (isItemNum) { //切换到数量输入
                        onItemNumSelected();
                    } else {
                        onItemTotalSelected();
                    }
                    setTradeMode(isItemNum);
                    //直接跳转到输入框
                    amountTotalInput.requestFocus();
                    amountTotalInput.showKeyboardView();
                }
            });
            recyclerView.setAdapter(popupAdapter);
        }
        popupAdapter.setData(Arrays.asList(mActivity.getResources().getStringArray(R.array.popup_win_num_total_items)),
                StringResUtil.getString3(isItemNumMode ? R.string.popup_win_num_total_item_num : R.string.popup_win_num_total_item_total))
        ;
        int[] location = new int[2];
        numTotalLayout.getLocationOnScreen(location);
        int x = 0;
        int y = 0;

        // Offsets by the anchor's screen x so the popup's left edge sits one margin from the
        // screen edge wherever numTotalLayout is: with a 24 px margin and the anchor at x 300, x
        // is -276. The y offset lifts it 6 dp onto the anchor.
        x = margin - location[0];
        y = -DensityUtil.dp2px(mActivity, 6.0F);
        popupWindow.showAsDropDown(numTotalLayout, x, y);
        dimWindow();
        KeyboardManager.getInstance().dismiss();
    }

    /**
     * Window alpha captured before dimming and written back when the popup closes.
     */
    private float originalAlpha = 1.0f;

    private void saveWindowAlpha() {
        originalAlpha = mActivity.getWindow().getAttributes().alpha;
    }

    /**
     * Saves the current alpha on each call, then dims the whole window to 0.7.
     */
    protected void dimWindow() {
        saveWindowAlpha();
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        mActivity.getWindow().setAttributes(lp);
    }

    protected void restoreWindowAlpha() {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = originalAlpha;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Shows the top strip and switches to ratio-based scrolling once a quote arrives. The limit
     * prices come from the quote and are replaced by the next limits, with the tip icon shown,
     * only when both next prices are positive.
     */
    @Override
    protected void onQuoteRefresh() {
        topViewExtraPadding.setVisibility(View.GONE);
        topView.setVisibility(View.VISIBLE);
        if (mScrollView != null && mScrollView instanceof TradeScrollView) {
            ((TradeScrollView) mScrollView).setmTopViewScrollFeature(TradeScrollView.TopViewScrollFeature.AutoScrollRatio);
        }
        downLimitPrice = groupPriceData.getStrDownPrice();
        upLimitPrice = groupPriceData.getStrTopPrice();
        ivNextLimitUpTips.setVisibility(View.GONE);
        if (isNextLimitAvailable() && TradeUtils.isPositive(groupPriceData.getStrNextTopPrice()) && TradeUtils.isPositive(groupPriceData.getStrNextDownPrice())) {
            downLimitPrice = groupPriceData.getStrNextDownPrice();
            upLimitPrice = groupPriceData.getStrNextTopPrice();
            ivNextLimitUpTips.setVisibility(View.VISIBLE);
        }
        updateLimitPrices(downLimitPrice, upLimitPrice);
    }

    /**
     * An illegal new price is shown as a dash; the latest price, change and change rate share one
     * colour from getPriceColor.
     */
    @Override
    protected void onDataUpdated() {
        String newPrice = groupPriceData.getStrNewPrice();
        if (TradeRule.isIllegalPrice(newPrice)) newPrice = DataFormatter.SYMBOL_DASH;
        String deltaPrice = groupPriceData.getStrDeltaPrice();
        int priceColor = getPriceColor(groupPriceData.getStrYesterdayClosePrice(), newPrice);
        Spanned currentPrice = Html.fromHtml(StringResUtil.getFormattedString(R.string.buy_sell_latest_price_format, TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getInstance().getId(R.color.em_skin_color_15_1))), TradeUtils.formatHashColor(StringResUtil.getString3(priceColor)), newPrice));
        topLatestPriceView.setText(currentPrice);
        topRangeView.setTextColor(mActivity.getResources().getColor(priceColor));
        topRangeView.setText(deltaPrice);
        topPercentageView.setTextColor(mActivity.getResources().getColor(priceColor));
        topPercentageView.setText(groupPriceData.getStrDeltaRate());
    }

    /**
     * Returns a skin colour resource id: when both prices are positive, a previous close below the
     * new price gives em_skin_color_20 and one above gives em_skin_color_19_1; equal or
     * non-positive prices keep em_skin_color_15_1. For example, 10.00 against 10.50 compares as
     * -1.
     */
    protected int getPriceColor(final String preClose, final String newPrice) {
        int priceColor = SkinManager.getInstance().getId(R.color.em_skin_color_15_1);
        if (TradeUtils.isPositive(preClose) && TradeUtils.isPositive(newPrice)) {
            int compareTo = DecimalMath.compare(preClose, newPrice);
            switch (compareTo) {
                case -1: //上涨
                    priceColor = SkinManager.getInstance().getId(R.color.em_skin_color_20);
                    break;
                case 1: //下跌
                    priceColor = SkinManager.getInstance().getId(R.color.em_skin_color_19_1);
                    break;
            }
        }
        return priceColor;
    }

    /**
     * Moves the top view without animation; callers pass false to collapse it.
     */
    private void resetTopViewPosition(boolean atTop) {
        setTopViewPosition(atTop, false);
    }

    /**
     * Records the requested state even when the scroll view is not a TradeScrollView, in which
     * case nothing scrolls; true scrolls to the top view's top, false to its bottom.
     */
    private void setTopViewPosition(boolean atTop, boolean animate) {
        topViewAtTop = atTop;
        if (mScrollView instanceof TradeScrollView) {
            if (topViewAtTop) {
                ((TradeScrollView) mScrollView).scrollToTopViewTop(animate);
            } else {
                ((TradeScrollView) mScrollView).scrollToTopViewBottom(animate);
            }
        }
    }

}
