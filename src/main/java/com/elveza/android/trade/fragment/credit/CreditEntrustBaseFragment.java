/*
 * Runs a credit-account buy order entry screen: a stock search box, a price field and an amount
 * field with step buttons, fraction buttons, a custom keyboard, and a child fragment docked at the
 * bottom. Selecting a stock marks the next quote price to be copied into the price field. Trade
 * responses arrive in completed() and are posted as messages to uiHandler, which updates the hint,
 * shows dialogs or resets the form. The maximum buyable amount from the response parsed as
 * CreditMaxBuyResponse is stored in maxBuyAmount and drives the amount-plus limit and the fraction
 * buttons. Subclasses supply the confirm texts, the bottom-fragment arguments and the actual
 * submission in onConfirmBuy().
 */
package com.elveza.android.trade.fragment.credit;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.data.NumberFormatter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.base.HttpHandler;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.base.Packet2;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.fragment.QuoteFragment;
import com.elveza.android.trade.fragment.TradeFrameFragment;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.ui.TradeWarningDialog;
import com.elveza.android.trade.util.NumberCompareUtil;
import com.elveza.android.trade.util.PriceStepUtil;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.android.trade.widget.EditTextStockQueryNew.StockQueryResult;
import com.elveza.android.trade.widget.TradeListViewV2;
import com.elveza.android.trade.widget.TradeScrollViewV2;
import com.elveza.android.util.log.Logger3;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.request.credit.CreditAccountQueryRequest;
import com.elveza.service.trade.request.credit.CreditHolderQueryRequest;
import com.elveza.service.trade.response.credit.CreditAccountQueryResponse;
import com.elveza.service.trade.response.credit.CreditEntrustResponse;
import com.elveza.service.trade.response.credit.CreditHolderQueryResponse;
import com.elveza.service.trade.response.credit.CreditMaxBuyResponse;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.ArrayList;
import java.util.List;

public class CreditEntrustBaseFragment extends QuoteFragment implements TextWatcher {
    /**
     * Shared by the search, price and amount fields as the host for their custom keyboard views;
     * it comes from the parent fragment's content layout in bindViews.
     */
    private LinearLayout keyboardContainer;
    private CreditBottomFrameFragment bottomFrameFragment;
    protected String entrustDirection;

    private View rootView;
    private TextView hintText;//提示信息
    protected EditTextStockQueryNew stockQueryEdit;
    protected EditTextWithDel priceEditText;
    protected EditTextWithDel amountEditText;
    private ImageButton priceMinusButton;
    private ImageButton pricePlusButton;
    private ImageButton amountMinusButton;
    private ImageButton amountPlusButton;
    private Button payOneHalfButton;
    private Button payOneThirdButton;
    private Button payAllButton;
    protected Button buySellButton;
    private Button clearButton;
    private LayoutInflater layoutInflater = null;
    /**
     * Last maximum buyable amount as text. It starts at "0" and resetForm() sets it to "", and the
     * amount-plus limit check is skipped for both values. It is replaced only by a successful
     * response parsed as CreditMaxBuyResponse in completed().
     */
    private String maxBuyAmount = "0";

    public CreditEntrustBaseFragment() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Loads credit data in two steps. With no main credit account yet, only the account query
        // is sent, because the second check reads the same empty account and fails. The holder
        // query then follows from completed() once the account response arrives. With an account
        // but no holder list, the holder query is sent directly.
        super.onActivityCreated(savedInstanceState);
        if (UserInfo.getInstance().getUser().getMainCreditAccount().equals("")) {
            requestCreditAccountInfo();
        }
        if (!UserInfo.getInstance().getUser().getMainCreditAccount().equals("") && UserInfo.getInstance().getUser().getmCreditHolderList() == null) {
            requestCreditHolders();
        }
    }

    private void requestCreditAccountInfo() {
        TradeRequest request = new CreditAccountQueryRequest(TradeRule.BZ.RMB.name()).build();
        sendRequest(new TradeRequestTask(request, 0, null));
    }

    private void requestCreditHolders() {
        TradeRequest request = new CreditHolderQueryRequest("", "", 0).build();
        sendRequest(new TradeRequestTask(request, 0, null, false));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void refreshBlocked() {
        if (bottomFrameFragment != null) {
            bottomFrameFragment.refresh();
        }
        onHqStateChanged(true);
    }

    @Override
    protected void fragmentInvisibleBlocked() {
        onHqStateChanged(false);
    }

    protected void onHqStateChanged(boolean show) {
        // Hiding pauses quotes, closes the system soft keyboard and hides the search popup.
        // Showing reapplies any stock passed in parameters, or reselects the current stock, and
        // then brings the popup back.
        Logger3.debug(TAG, "hqStateChanged:bShow=" + show);
        if (!show) {
            pauseQuote();
            hideSoftInput();
            if (stockQueryEdit != null) {
                stockQueryEdit.setPopupShown(false);
            }
        } else {
            restoreStockFromParameters();
            if (stockQueryEdit != null) {
                stockQueryEdit.restorePopup();
            }
        }
    }

    private void restoreStockFromParameters() {
        // The stock_market, stock_code and stock_name parameters let another screen preselect a
        // stock. Code and market must both be non-empty for them to be used.
        String market = (String) getParameter("stock_market");
        String code = (String) getParameter("stock_code");
        String name = (String) getParameter("stock_name");
        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(market)) {
            // Setting the flag makes the next quote price fill the price field for the new stock.
            shouldRefreshPrice = true;
            selectStock(code, market, name);
            // Clearing the parameters stops the same stock from being reapplied, and the user's
            // edits overwritten, each time the fragment becomes visible again.
            clearParameter();
        } else {
            if (currentStock != null) {
                // With no parameters, the current stock is selected again so its quote resumes
                // after the fragment was hidden.
                onStockSelected(currentStock.getStockNum(), currentStock.getStockName());
            }
        }
    }

    private void selectStock(String code, String market, String name) {
        Logger3.debug(TAG, "market=" + market + ",code=" + code + ",name=" + name);
        if (TextUtils.isEmpty(code)) return;
        if (TextUtils.isEmpty(market)) return;
        // Builds a search result by hand so the search box shows the stock as if the user had
        // picked it.
        StockQueryResult stockQueryResultEntity = new StockQueryResult();
        stockQueryResultEntity.code = code;
        stockQueryResultEntity.name = name;
        stockQueryResultEntity.marketFlag = market;
        stockQueryEdit.setSelectedStock(stockQueryResultEntity);
        // The stock number passed on is the market followed by the code, the same order
        // onItemSelected builds with stockNum.concat(stockCode).
        onStockSelected(market + code, name);
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput() {
        // Any failure while hiding the keyboard is ignored, so a view whose window is gone cannot
        // break the visibility change.
        try {
            InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null)
                inputManager.hideSoftInputFromWindow(stockQueryEdit.getWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflater is kept because the warning dialogs inflate their layout with it, so those
        // dialogs work only after the view has been created.
        layoutInflater = inflater;
        rootView = layoutInflater.inflate(R.layout.fragment_entrust_base, container, false);
        // contentContainer must be set before initContainer(), and bindViews() must run before
        // showBottomFragment(), because the bottom fragment receives the mScrollView that
        // bindViews() assigns.
        contentContainer = (FrameLayout) rootView.findViewById(R.id.container);
        initContainer();
        bindQuoteViews(rootView);
        bindViews(rootView);
        showBottomFragment();

        ((TradeScrollViewV2) mScrollView).setBottomTabView((View) (FrameLayout) rootView.findViewById(R.id.tab_bottom));
        return rootView;
    }

    protected void bindViews(View rootView) {
        // The trade type row and the 1/4 button are hidden. The 1/3 button's left margin is set to
        // zero so it sits flush once its neighbour is gone.
        rootView.findViewById(R.id.trade_type_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.button_entrust_pay_1_4).setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rootView.findViewById(R.id.button_entrust_pay_1_3).getLayoutParams();
        layoutParams.leftMargin = 0;

        clearButton = (Button) rootView.findViewById(R.id.button_clear);

        stockQueryEdit = (EditTextStockQueryNew) rootView.findViewById(R.id.edit);
        stockQueryEdit.setInputListener(stockQueryListener);
        mScrollView = (ScrollView) rootView.findViewById(R.id.scroll_container);
        TradeListViewV2 listView = (TradeListViewV2) rootView.findViewById(R.id.edit_popup_window);
        stockQueryEdit.bindPopupList(listView, mScrollView);
        // The parent must be a CreditAbstractFrameFragment, otherwise this cast throws. Its
        // content layout hosts all three custom keyboards.
        keyboardContainer = ((CreditAbstractFrameFragment) getParentFragment()).getContentLayout();
        stockQueryEdit.setupKeyboardViewContainer(keyboardContainer);
        // When the search box sends a message to this handler, focus moves on to the amount field
        // so the user can type the quantity next.
        stockQueryEdit.setQueryHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                amountEditText.requestFocusFromTouch();
                amountEditText.requestFocus();
            }
        });
        priceEditText = (EditTextWithDel) rootView.findViewById(R.id.buy_sell_price);
        priceEditText.setupKeyboardViewContainer(keyboardContainer);
        priceEditText.setLeftKeyHandler(keyHandler);
        // Only the price field reports text changes here, which feeds afterTextChanged and the
        // onPricePositive() hook.
        priceEditText.addTextChangedListener(this);

        amountEditText = (EditTextWithDel) rootView.findViewById(R.id.buy_sell_amount);
        amountEditText.setupKeyboardViewContainer(keyboardContainer);
        amountEditText.setLeftKeyHandler(keyHandler);
        hintText = (TextView) rootView.findViewById(R.id.buy_sell_hint);
        priceMinusButton = (ImageButton) rootView.findViewById(R.id.button_price_minus);
        pricePlusButton = (ImageButton) rootView.findViewById(R.id.button_price_plus);
        amountMinusButton = (ImageButton) rootView.findViewById(R.id.button_amount_minus);
        amountPlusButton = (ImageButton) rootView.findViewById(R.id.button_amount_plus);
        payOneHalfButton = (Button) rootView.findViewById(R.id.button_entrust_pay_1_2);
        payOneThirdButton = (Button) rootView.findViewById(R.id.button_entrust_pay_1_3);
        payAllButton = (Button) rootView.findViewById(R.id.button_entrust_pay_all);
        buySellButton = (Button) rootView.findViewById(R.id.button_buy_sell);

        priceMinusButton.setOnClickListener(actionClickListener);
        pricePlusButton.setOnClickListener(actionClickListener);
        amountMinusButton.setOnClickListener(actionClickListener);
        amountPlusButton.setOnClickListener(actionClickListener);
        payOneHalfButton.setOnClickListener(actionClickListener);
        payOneThirdButton.setOnClickListener(actionClickListener);
        payAllButton.setOnClickListener(actionClickListener);
        buySellButton.setOnClickListener(actionClickListener);
        clearButton.setOnClickListener(actionClickListener);
    }

    /**
     * Connects the search box to the local stock database and to this fragment's selection and
     * error handling.
     */
    private EditTextStockQueryNew.InputListener stockQueryListener = new EditTextStockQueryNew.InputListener() {
        @Override
        public void onItemSelected(String stockNum, String stockCode, String stockName) {
            Logger3.print("stockquery stocknumber..:" + stockNum.concat(stockCode) + ">>>>stockname=" + stockName);
            // A stock picked from the list sets the flag so its first quote price is copied into
            // the price field.
            shouldRefreshPrice = true;
            onStockSelected(stockNum.concat(stockCode), stockName);
        }

        @Override
        public void onQueryFailed(String key) {
            // A failed lookup is handled on uiHandler, which shows the stock code error dialog and
            // resets the whole form.
            sendUiMessage(MSG_CALL_FREFRESH, key);
        }

        @Override
        public List<StockQueryResult> getHistoryList() {
            // No search history is provided to the search box.
            return null;
        }

        @Override
        public void onInputCleared() {

        }

        @Override
        public ArrayList<StockQueryResult> queryStocks(final String key) {
            ArrayList<StockQueryResult> StockQueryResultList = new ArrayList<StockQueryResult>();
            // Returns an empty list when the database gives nothing. A record is kept only if
            // isTradeStock() accepts it and a trade market flag can be found for it. Its market
            // must be a numeric string for the parseInt call.
            final List<StockDataBaseHelper.StockRecord> list = StockDataBaseHelper.getInstance().queryStockList(key);
            if (list != null && list.size() > 0) {
                final int listSize = list.size();
                for (int i = 0; i < listSize; i++) {
                    final StockDataBaseHelper.StockRecord stockInfo = (StockDataBaseHelper.StockRecord) list.get(i);
                    final String stockCode = stockInfo.code;
                    String stockName = stockInfo.name;
                    if (stockInfo.name != null) {
                        // Removes all whitespace from the name, so a name stored with inner spaces
                        // is shown joined.
                        stockName = stockInfo.name.replaceAll("\\s*", "");
                    }

                    // 如果不是可交易股票，跳过
                    if (!isTradeStock(Integer.parseInt(stockInfo.market), stockInfo.code)) {
                        continue;
                    }
                    String tradeFlag = StockDataBaseHelper.getStockMarketFlagUseResult(getActivity(), stockInfo);
                    Logger3.debug("stockquery result..:" + stockInfo.market, tradeFlag + ">>>>>" + stockCode + ">>>>" + stockName);
                    if (null != tradeFlag) {
                        StockQueryResult result = new StockQueryResult();
                        result.code = stockCode;
                        result.pinyin = stockInfo.pinyin;
                        result.name = stockName;
                        result.marketTypeName = StockDataBaseHelper.getMarketTypeName(stockInfo);
                        result.marketFlag = tradeFlag;
                        StockQueryResultList.add(result);
                    }
                }
                // A key of exactly six digits with at least one database match schedules automatic
                // selection of the result 50 ms later, followed by a focus move to the amount
                // field. The check uses the raw database list, so it runs even when every record
                // was filtered out.
                if (key.length() == 6 && PriceStepUtil.isNumeric(key)) {
                    if (null != stockQueryEdit) {
                        uiHandler.sendEmptyMessageDelayed(MSG_ADD_SELECTED_HISTORY, 50);
                    }
                }
            }
            return StockQueryResultList;
        }
    };
    /**
     * Handles every button on the form. The step buttons move the cursor to the end of their field
     * after changing it.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.button_price_minus) {
                PriceStepUtil.decreasePrice(priceEditText, priceStepType);
                priceEditText.setSelection(priceEditText.length());
            } else if (view.getId() == R.id.button_price_plus) {
                PriceStepUtil.increasePrice(priceEditText, priceStepType);
                priceEditText.setSelection(priceEditText.length());
            } else if (view.getId() == R.id.button_amount_minus) {
                PriceStepUtil.decreaseAmount(amountEditText);
                amountEditText.setSelection(amountEditText.length());
            } else if (view.getId() == R.id.button_amount_plus) {
                try {
                    // The limit check compares the current amount with maxBuyAmount passed through
                    // divideAmount with 1. With a maximum of 500, a current amount of 500 shows
                    // the warning and stays unchanged, while 400 is increased.
                    String currentAmount = amountEditText.getText().toString().trim();
                    String addAmount = PriceStepUtil.divideAmount(maxBuyAmount, 1);
                    Logger3.debug(TAG, currentAmount + ">>>>>>" + addAmount + ">>>>>>" + NumberCompareUtil.compareNumbers(currentAmount, addAmount));
                    // The check is skipped when the field is empty or no maximum is known, that
                    // is, "" after a reset or "0" at start. A parsing failure is ignored and the
                    // increase still goes ahead.
                    if (!TextUtils.isEmpty(currentAmount) && !TextUtils.isEmpty(addAmount) && !"0".equals(addAmount)) {
                        if (NumberCompareUtil.compareNumbers(currentAmount, addAmount) >= 0) { // 超过可买限额，进行提示
                            showWarningDialog("买入数量不允许超过最大可买数量！", null);
                            return;
                        }
                    }
                } catch (Exception e) {
                    // 异常不处理
                }
                PriceStepUtil.increaseAmount(amountEditText);
                amountEditText.setSelection(amountEditText.length());
            } else if (view.getId() == R.id.button_entrust_pay_1_2) {
                // The 1/2, 1/3 and all buttons pass 2, 3 and 1 with maxBuyAmount to
                // setAmountByRatio, which writes the result into the amount field.
                PriceStepUtil.setAmountByRatio(amountEditText, maxBuyAmount, 2);
                amountEditText.setSelection(amountEditText.length());
            } else if (view.getId() == R.id.button_entrust_pay_1_3) {
                PriceStepUtil.setAmountByRatio(amountEditText, maxBuyAmount, 3);
                amountEditText.setSelection(amountEditText.length());
            } else if (view.getId() == R.id.button_entrust_pay_all) {
                PriceStepUtil.setAmountByRatio(amountEditText, maxBuyAmount, 1);
                amountEditText.setSelection(amountEditText.length());
            } else if (view.getId() == R.id.button_buy_sell) {
                // The checks run in order: stock, price, amount, then holder list. Only the first
                // missing item is reported.
                if (TextUtils.isEmpty(stockQueryEdit.getText().toString().trim())) {
                    showWarningDialog(R.string.trade_stockcode_noempty_message);
                } else if (TextUtils.isEmpty(priceEditText.getText().toString().trim())) {
                    showWarningDialog(R.string.trade_stockprice_noempty_message);
                } else if (TextUtils.isEmpty(amountEditText.getText().toString().trim())) {
                    showWarningDialog(R.string.trade_stocknum_noempty_message);
                } else if (UserInfo.getInstance().getUser().getmCreditHolderList() == null || UserInfo.getInstance().getUser().getmCreditHolderList().isEmpty()) {
                    showWarningDialog(R.string.trade_stockholder_noempty_message);
                    // Without a holder list the holders are requested again, so a later tap can
                    // reach the confirm dialog once the response has arrived.
                    requestCreditHolders();
                } else {
                    showBuyConfirmDialog();
                }
            } else if (view.getId() == R.id.button_clear) {
                resetForm();
            }
        }
    };

    private void showBottomFragment() {
        // Reuses or creates the bottom fragment under a fixed tag in the child fragment manager,
        // passing the subclass-supplied arguments.
        bottomFrameFragment = (CreditBottomFrameFragment) showOrCreateFragment(getChildFragmentManager(), R.id.tab_bottom, CreditBottomFrameFragment.class
                , "CreditBottomFrameFragment"
                , -1
                , -1
                , false
                , getBottomFragmentArguments());
        bottomFrameFragment.setScrollView(mScrollView);
        Bundle bundle = getArguments();
        // This fragment's own arguments, when present, are set on the bottom fragment after the
        // call above.
        if (bundle != null) {
            bottomFrameFragment.setArguments(bundle);
        }
    }

    /**
     * Hook for subclasses to give the bottom fragment its arguments; the default is none.
     */
    protected Bundle getBottomFragmentArguments() {
        return null;
    }

    /**
     * 重置表单项
     */
    private void resetForm() {
        // The flag is set so the next selected stock fills the price field again.
        shouldRefreshPrice = true;
        currentStock = null;
        stockQueryEdit.setText("");
        priceEditText.setText("");
        amountEditText.setText("");
        hintText.setText("");
        hintText.setTag(null);
        // An empty maximum turns off the amount-plus limit check until a new maximum arrives.
        maxBuyAmount = "";
        latestPrice = "";
        resetQuote();
        if (getParentFragment() != null && getParentFragment() instanceof TradeFrameFragment) {
            ((TradeFrameFragment) getParentFragment()).l();
        }
    }

    /**
     * 根据获取的价格是否为非空，判断是否设置价格输入框的值
     */
    @Override
    protected void setPrice(String price) {
        // An empty value or the formatter's placeholder is ignored, so a missing quote never
        // clears a price already in the field.
        if (TextUtils.isEmpty(price) || NumberFormatter.EMPTY_PLACEHOLDER.equals(price)) {
            return;
        } else {
            priceEditText.setText(price);
            priceEditText.setSelection(priceEditText.length());
        }
    }

    /**
     * Hook run from afterTextChanged each time the price field holds a value above zero; the base
     * version does nothing.
     */
    protected void onPricePositive() {

    }

    /**
     * One-shot flag: the quote price is copied into the price field once per selection, and later
     * quote updates leave the user's price untouched.
     */
    private boolean shouldRefreshPrice = true;

    @Override
    protected void onPriceUpdated(String price, String prevPrice) {
        // On the first update after a selection, a placeholder price falls back to yesterday's
        // close when TradeRule.isShowYesterdayPrice(latestPrice) allows it, and to latestPrice
        // otherwise. setPrice() then ignores any fallback that is itself empty or a placeholder.
        if (shouldRefreshPrice) {
            shouldRefreshPrice = false;
            if (NumberFormatter.EMPTY_PLACEHOLDER.equals(price)) {
                if (TradeRule.isShowYesterdayPrice(latestPrice)) {
                    setPrice(quoteData.getStrYesterdayClosePrice());
                } else {
                    setPrice(latestPrice);
                }
            } else {
                setPrice(price);
            }
        }
    }

    /**
     * 提示
     */
    private void showWarningDialog(int message) {
        // Single-button warning taking a string resource; the button only closes the dialog.
        LinearLayout dialogLayout = (LinearLayout) layoutInflater.inflate(R.layout.ui_warning_dialog_view, null);
        final TradeWarningDialog dialog = new TradeWarningDialog(mActivity, mScrollView, dialogLayout);
        dialog.setMessage(message);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 提示
     */
    private void showWarningDialog(String str, final View.OnClickListener listener) {
        // The optional listener runs after the dialog is dismissed; a null listener just closes
        // it.
        LinearLayout dialogLayout = (LinearLayout) layoutInflater.inflate(R.layout.ui_warning_dialog_view, null);
        final TradeWarningDialog dialog = new TradeWarningDialog(mActivity, mScrollView, dialogLayout);
        dialog.setMessage(str);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Unlike onHqStateChanged, this path leaves the soft keyboard alone and does not reapply
        // stock parameters. It only pauses quotes and hides the popup, or restores the popup.
        super.onHiddenChanged(hidden);
        Logger3.debug(TAG, "onHiddenChanged:" + hidden + ",getUserVisibleHint()=" + getUserVisibleHint());
        if (hidden == true) {
            pauseQuote();
            if (stockQueryEdit != null) {
                stockQueryEdit.setPopupShown(false);
            }
        } else {
            if (stockQueryEdit != null) {
                stockQueryEdit.restorePopup();
            }
        }
    }

    /**
     * The negative codes are handled by keyHandler for the custom keyboards and the positive ones
     * by uiHandler. The two sets do not overlap.
     */
    protected static final int MSG_PRICE_MINUS = -23;
    protected static final int MSG_PRICE_ADD = -22;
    protected static final int MSG_UPDATE_BUY_PRICE = -21;
    protected static final int MSG_UPDATE_SALL_PRICE = -20;
    protected static final int MSG_OPEN_PRICE = -19;
    protected static final int MSG_BUY_SHOW_KEYBOARD = -8;
    protected static final int MSG_BUY_PAYALL = -9;
    protected static final int MSG_BUY_PAYTHIRD = -10;
    protected static final int MSG_BUY_PAYOTHIRD = -11;
    protected static final int MSG_BUY_CLEAR = -12;
    protected static final int MSG_UPDATE_MAX_BUY = 1;
    protected static final int MSG_UPDATE_EXPLAIN = 2;
    protected static final int MSG_CALL_CLEAR_FORM = 3;
    protected static final int MSG_CALL_FREFRESH = 4;
    protected static final int MSG_ADD_SELECTED_HISTORY = 5;
    protected static final int MSG_SHOW_WARNING_DIALOG = 6;

    /**
     * Receives messages from the left keys of the price and amount keyboards on the main thread
     * and applies them to the fields.
     */
    private Handler keyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_OPEN_PRICE:
                    Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_UPDATE_BUY_PRICE:
                    // Both quote price keys do nothing until quote data exists. Buy takes
                    // getStrDownPrice() and sell takes getStrTopPrice(), each through setPrice().
                    if (quoteData != null) {
                        setPrice(quoteData.getStrDownPrice());
                    }
                    break;
                case MSG_UPDATE_SALL_PRICE:
                    if (quoteData != null) {
                        setPrice(quoteData.getStrTopPrice());
                    }
                    break;
                case MSG_PRICE_MINUS:
                    PriceStepUtil.decreasePrice(priceEditText, priceStepType);
                    priceEditText.setSelection(priceEditText.length());
                    break;
                case MSG_PRICE_ADD:
                    PriceStepUtil.increasePrice(priceEditText, priceStepType);
                    priceEditText.setSelection(priceEditText.length());
                    break;

                //买入数量相关
                case MSG_BUY_CLEAR:
                    // The keyboard amount keys pass 4, 3, 2 and 1 with maxBuyAmount to
                    // setKeyboardAmountByRatio, which writes the field. The cursor is then moved
                    // to the end.
                    PriceStepUtil.setKeyboardAmountByRatio(amountEditText, maxBuyAmount, 4);
                    amountEditText.setSelection(amountEditText.length());
                    break;
                case MSG_BUY_PAYOTHIRD:
                    PriceStepUtil.setKeyboardAmountByRatio(amountEditText, maxBuyAmount, 3);
                    amountEditText.setSelection(amountEditText.length());
                    break;
                case MSG_BUY_PAYTHIRD:
                    PriceStepUtil.setKeyboardAmountByRatio(amountEditText, maxBuyAmount, 2);
                    amountEditText.setSelection(amountEditText.length());
                    break;
                case MSG_BUY_PAYALL:
                    PriceStepUtil.setKeyboardAmountByRatio(amountEditText, maxBuyAmount, 1);
                    amountEditText.setSelection(amountEditText.length());
                    break;
                case MSG_BUY_SHOW_KEYBOARD:
                    KeyboardManager.getInstance(getContext()).showKeyboard();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Because it is bound to the main looper, response handling that posts here through
     * sendUiMessage updates views and shows dialogs on the main thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_MAX_BUY:
                    try {
                        if (msg.obj != null) {
                            // The maximum buyable amount is inserted into the format string from
                            // getMaxBuyNumberFormat(), and the result is shown in the hint. A
                            // format error is only printed.
                            String text = String.format(getMaxBuyNumberFormat(),
                                    msg.obj);
                            hintText.setText(text);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_UPDATE_EXPLAIN:
                    try {
                        // Response messages are shown only when they are non-null and non-empty;
                        // the listener does nothing beyond the dismiss.
                        if (msg.obj != null && !msg.obj.equals("")) {
                            showWarningDialog((String) msg.obj, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //do nothing
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_CALL_CLEAR_FORM:
                    resetForm();
                    break;
                case MSG_CALL_FREFRESH:
                    showWarningDialog(R.string.trade_stockcode_error_message);
                    resetForm();
                    break;
                case MSG_ADD_SELECTED_HISTORY:
                    // Completes a six-digit search by picking the result and moving focus to the
                    // amount field.
                    stockQueryEdit.autoSelectResult();
                    amountEditText.requestFocusFromTouch();
                    amountEditText.requestFocus();
                    break;
                case MSG_SHOW_WARNING_DIALOG:
                    showWarningDialog((String) msg.obj, null);
                    break;
                default:
                    break;
            }
        }
    };

    private void showBuyConfirmDialog() {
        // The code and name come from the search box's current selection rather than from the
        // typed text.
        String stockCode = stockQueryEdit.getmCurrentCode();
        String stockName = stockQueryEdit.getmCurrentName();
        String priceA = priceEditText.getText().toString().trim();
        String amountA = amountEditText.getText().toString().trim();
        final TradeWarningDialog dialog = new TradeWarningDialog(mActivity, mScrollView);
        dialog.setTitle(getConfirmTitle());//确认买入
        // The price and amount are shown in red so the user checks them before confirming.
        dialog.setHtmlMessage("证券代码：" + stockCode + "<br/>证券名称：" + stockName + "<br/>委托方式：委托买入<br/>买入价格："
                + "<font color=\"#FF0000\">" + priceA + "</font><br/>买入数量："
                + "<font color=\"#FF0000\">" + amountA + "</font>");
        dialog.setPositiveButton(getConfirmButtonText(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The dialog is dismissed before the subclass submits the order.
                onConfirmBuy();
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Overridable texts for the confirm dialog's button and title.
     */
    protected String getConfirmButtonText() {
        return getString(R.string.credit_trade_dialog_positive_btn_text_confirm_buy);
    }

    protected String getConfirmTitle() {
        return getString(R.string.credit_trade_dialog_title_text_confirm_buy);
    }

    /**
     * 提交买入
     */
    protected void onConfirmBuy() {

    }

    @Override
    protected void exception(Exception e, HttpHandler error) {
        super.exception(e, error);

    }

    @Override
    protected boolean acceptResponse(Packet2 request) {
        // Accepts every response, so completed() receives them all.
        return true;
    }

    @Override
    protected void completed(Processor res) {
        super.completed(res);
        if (res instanceof TradeResponseParser) {
            TradeResponseParser response = (TradeResponseParser) res;
            Logger3.debug(TAG, response.getHeader().getmPkgSize() + ">>>>>>>" + (int) response.getHeader().getmMsgId());
            // Dispatch is by message ID. The response parsed as CreditAccountQueryResponse is not
            // kept, and the holder query follows at once, chaining from onActivityCreated. For the
            // order response, the clear-form message is queued before the explanation, so on
            // success the form is reset first and the message dialog follows. Whether it succeeds
            // or fails, the explanation is always queued.
            if (response.getHeader().getmMsgId() == 1219) {
                new CreditAccountQueryResponse(response);
                requestCreditHolders();
            } else if (response.getHeader().getmMsgId() == 1201) {
                CreditEntrustResponse orderResult = new CreditEntrustResponse(response);
                if (orderResult.isSuccess()) {
                    sendUiMessage(MSG_CALL_CLEAR_FORM, orderResult.getMessage());
                }
                sendUiMessage(MSG_UPDATE_EXPLAIN, orderResult.getMessage());
            } else if (response.getHeader().getmMsgId() == 1220) {
                new CreditHolderQueryResponse(response);
            } else if (response.getMessageType() == 1216) { // 最大可买
                CreditMaxBuyResponse result = new CreditMaxBuyResponse(response);
                if (result.isSuccess()) {
                    // The maximum is stored before the hint is updated, so the plus and fraction
                    // buttons use the new value at once.
                    maxBuyAmount = result.getMaxBuyAmount();
                    sendUiMessage(MSG_UPDATE_MAX_BUY, result.getMaxBuyAmount());
                } else {
                    sendUiMessage(MSG_SHOW_WARNING_DIALOG, result.getMessage());
                }
            }
        }
    }

    /**
     * Wraps a code and payload in a new Message and queues it on uiHandler; messages are handled
     * in the order they are sent.
     */
    private void sendUiMessage(int method, Object object) {
        Message message = new Message();
        message.what = method;
        message.obj = object;
        uiHandler.sendMessage(message);
    }

    /**
     * Format string for the maximum buyable hint; subclasses may supply another.
     */
    protected String getMaxBuyNumberFormat() {
        return getString(R.string.trade_stock_buy_max_number);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            // The price must parse to a number above zero, so "12.5" triggers the hook and "0"
            // does not. Text that does not parse, such as ".", is caught and only printed.
            if (!TextUtils.isEmpty(priceEditText.getText().toString().trim()) && Double.parseDouble(priceEditText.getText().toString().trim()) > 0) {
                onPricePositive();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports whether any of the three custom keyboards is showing, rather than whether the fields
     * hold text.
     */
    public boolean hasInputText() {
        boolean result = false;

        boolean hasStockCode = stockQueryEdit != null && stockQueryEdit.isKeyboardShow();
        boolean hasPrice = priceEditText != null && priceEditText.isKeyboardShown();
        boolean hasAmount = amountEditText != null && amountEditText.isKeyboardShown();

        result = hasStockCode || hasPrice || hasAmount;

        return result;
    }

    public void clearInput() {
        // Closes only the first keyboard found showing, checked in order: search, then price, then
        // amount.
        if (stockQueryEdit != null && stockQueryEdit.isKeyboardShow()) {
            stockQueryEdit.dismissKeyboardView();
        } else if (priceEditText != null && priceEditText.isKeyboardShown()) {
            priceEditText.hideKeyboard();
        } else if (amountEditText != null && amountEditText.isKeyboardShown()) {
            amountEditText.hideKeyboard();
        }
    }
}
