/*
 * Base fragment for an order-entry screen that connects a code search box, price and amount inputs
 * and a custom keyboard container to hooks that subclasses override. Setup runs in
 * registerServerReceiver: the inputs are bound first, then the search box, so mScrollView is
 * already set when the search popup is attached to it. Search results, no-result events and
 * keyboard key presses arrive through main-looper handlers. These either reset the form with
 * subscribeTongFlags or apply a chosen code with applyStockSelection. setFragmentVisible drives
 * keyboard hiding and parameter loading, and shouldStopLoop reports true while the fragment is
 * hidden.
 */
package com.elveza.android.trade.fragment.options;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.common.view.TitledView;
import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.android.trade.widget.EditTextStockQueryNewForOptions;
import com.elveza.android.trade.widget.ListViewInScrollView;
import com.elveza.android.trade.widget.TradeScrollView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.keyboard.base.KeyboardManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下单行情页基类
 * <p/>
 * 处理代码查询以及价格、数量输入
 */
public abstract class AbsTradeOrderQuoteFragment extends TradeOrderQuoteBaseFragment implements TitledView,
        EditTextWithDel.KeyboardStateCallback {

    /**
     * Assigned in initViews, which runs after initInputViews, so code that may run earlier must
     * null-check it, as several methods here do.
     */
    protected EditTextStockQueryNew stockQueryEdit;
    /**
     * Anchor row that keyboardLayoutListener scrolls into view above the custom keyboard.
     */
    protected TextView maxOperateNumberText;
    protected RelativeLayout tradeTypeLayout;
    protected TextView orderAttrText;

    protected EditTextWithDel priceEdit;
    protected EditTextWithDel amountEdit;

    /**
     * Set only by setFragmentVisible and read by shouldStopLoop.
     */
    protected boolean fragmentVisible = true;

    /**
     * Sent by keys -9 to -12 to onSelectionChanged; any value not above zero, including the
     * initial -1, is sent as 0. Nothing in this class assigns it.
     */
    protected int selectedIndex = -1;

    /**
     * Order matters: initInputViews assigns mScrollView before initViews passes it to the search
     * popup and before the TradeScrollView setup below reads it.
     */
    @Override
    protected void registerServerReceiver() {
        super.registerServerReceiver();
        initInputViews();
        initViews();
        // Only a TradeScrollView gets the bottom tab view and the pull-to-refresh layout; a plain
        // ScrollView is left untouched.
        if (mScrollView != null && mScrollView instanceof TradeScrollView) {
            ((TradeScrollView) mScrollView).init(mRootView.findViewById(R.id.tab_bottom));
            ((TradeScrollView) mScrollView).setmPtrLayout(mPtrLayout);
        }

        //查询框清空时重置界面
        if (stockQueryEdit instanceof EditTextStockQueryNewForOptions) {
            ((EditTextStockQueryNewForOptions) stockQueryEdit).setOnTextClearListener(new EditTextStockQueryNewForOptions.OnTextClearListener() {
                @Override
                public void onTextClear() {
                    // Clearing the options search text resets price, amount and the current stock,
                    // the same reset that picking a new code does.
                    subscribeTongFlags();
                }
            });
        }
    }

    @Override
    public void setmPtrLayout(EMPtrLayout layout) {
        // Also forwards the layout to the scroll view, so a layout set after setup still reaches
        // it.
        super.setmPtrLayout(layout);
        if (mScrollView != null && mScrollView instanceof TradeScrollView) {
            ((TradeScrollView) mScrollView).setmPtrLayout(mPtrLayout);
        }
    }

    /**
     * 初始化查询框
     */
    private void initViews() {
        // The view must be an EditTextStockQueryNew, or the cast throws.
        stockQueryEdit = (EditTextStockQueryNew) mRootView.findViewById(R.id.edit);
        stockQueryEdit.setTextHint("请输入代码");
        stockQueryEdit.setInputListener(stockQueryListener);
        stockQueryEdit.setupKeyboardViewContainer(getKeyboardContainer());
        // This handler ignores the message contents and always moves focus to the amount field, so
        // quantity entry follows directly.
        stockQueryEdit.setQueryHandler(new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                amountEdit.requestFocusFromTouch();
                amountEdit.requestFocus();
            }
        });
        final View topLayout = mRootView.findViewById(R.id.topll);
        final View editParentLayout = mRootView.findViewById(R.id.edit_parent_layout);
        // The sizing below reads view widths, heights and window positions, which are zero until
        // the views have been laid out.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ListViewInScrollView outer_lv = (ListViewInScrollView) mRootView
                        .findViewById(R.id.edit_popup_window);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) outer_lv
                        .getLayoutParams();

                // The popup takes the parent's width, lines up with the top layout's left padding
                // and sits just below the search box.
                lp.width = editParentLayout.getWidth();
                int[] location = new int[2];
                stockQueryEdit.getLocationInWindow(location);
                lp.leftMargin = topLayout.getPaddingLeft();
                int y = location[1];
                // The margin is added to, so any top margin from the layout XML is kept. Example:
                // XML margin 0, box height 60, padding top 20 gives topMargin 80.
                lp.topMargin += stockQueryEdit.getHeight() + topLayout.getPaddingTop();
                // Height fills what is left of topLayout: with height 800, topMargin 80 and
                // padding bottom 10, lp.height is 710.
                lp.height = topLayout.getHeight() - lp.topMargin
                        - topLayout.getPaddingBottom();
                stockQueryEdit.initOuterListView(outer_lv, mScrollView);
                // The same height is passed on to size the recommended-list view.
                stockQueryEdit.setmOuterListViewHeightForRecommend(lp.height);
            }
        });
    }

    /**
     * Callbacks the search box uses to fetch matches, report a pick, report no result and ask for
     * a history list.
     */
    private EditTextStockQueryNew.InputListener stockQueryListener = new EditTextStockQueryNew.InputListener() {
        @Override
        public ArrayList<EditTextStockQueryNew.StockItem2> search(String input) {
            ArrayList<EditTextStockQueryNew.StockItem2> items = new ArrayList<EditTextStockQueryNew.StockItem2>();

            // Only codeOnlineState 1 selects searchStocks; any other value uses searchStocks2.
            if (TradeGlobalConfigManager.codeOnlineState == 1) {
                items = AbsTradeOrderQuoteFragment.this.searchStocks(input);
            } else {
                items = AbsTradeOrderQuoteFragment.this.searchStocks2(input);
            }

            // Auto-select: a complete five-digit code with at least one match posts the first
            // match as message 2 after 50 ms. queryHandler then hides the keyboards, resets the
            // form and applies that match without a tap on the list.
            if (isValidStockCode(input) && stockQueryEdit != null) {
                if (items != null && items.size() > 0) {
                    Message message = queryHandler.obtainMessage(2, items.get(0));
                    queryHandler.sendMessageDelayed(message, 50);
                }
            }
            return items;
        }

        @Override
        public boolean onStockSelected(String market, String code, String name) {
            // market must be non-null here, because concat is called on it.
            TradeLog.logInfoDefault("stockquery stocknumber..:" + market.concat(code)
                    + ">>>>stockname=" + name);
            hideKeyboard();
            // The form is reset before the new code is applied, so the old price and amount are
            // not carried over.
            subscribeTongFlags();
            // The result goes back to the search box; the base applyStockSelection always returns
            // false.
            return applyStockSelection(market, code, name);
        }

        @Override
        public void onNoResultSearch(String s) {
            // Message 1 makes queryHandler show the code error dialog and reset the form.
            sendQueryMessage(1, s);
        }

        @Override
        public void onTextCleared() {
        }

        @Override
        public List<EditTextStockQueryNew.StockItem2> getHistoryStocks() {
            // The history list is whatever getRecommendStocks gives, which is null unless a
            // subclass overrides it.
            return getRecommendStocks();
        }

        @Override
        public void onFootClicked() {
            showStockQueryShow();
        }

        @Override
        public void onRightIconClick() {
            showStockQueryHide();
        }

        @Override
        public void onFocusChanged(boolean hasFocus) {
            onStockCodeFocusChanged(hasFocus);
        }
    };

    protected List<EditTextStockQueryNew.StockItem2> getRecommendStocks() {
        return null;
    }

    /**
     * Binds the price and amount fields, the four step buttons and the trade type row, and assigns
     * mScrollView.
     */
    private void initInputViews() {
        mScrollView = (ScrollView) mRootView
                .findViewById(R.id.scroll_container);
        priceEdit = (EditTextWithDel) mRootView
                .findViewById(R.id.buy_sell_price);
        priceEdit.setmListener(new EditTextWithDel.ExtendedInputListener() {
            @Override
            public void onClearClicked() {
                onPriceClear();
            }

            @Override
            public void onFocusChanged3(boolean hasFocus) {
                onPriceFocusChanged(hasFocus);
            }

            @Override
            public void onKeyboardShowing() {
            }
        });
        priceEdit.setupKeyboardViewContainer(getKeyboardContainer());

        amountEdit = (EditTextWithDel) mRootView
                .findViewById(R.id.buy_sell_amount);
        amountEdit.setmListener(new EditTextWithDel.ExtendedInputListener() {

            @Override
            public void onClearClicked() {
            }

            // While the amount field is focused, keyboardLayoutListener scrolls the form above the
            // keyboard; losing focus removes it so a later layout pass does not scroll.
            @Override
            public void onFocusChanged3(boolean hasFocus) {
                onAmountFocusChanged(hasFocus);
                LinearLayout container = getKeyboardContainer();
                if (container != null) {
                    if (!hasFocus) {
                        container.getViewTreeObserver().removeGlobalOnLayoutListener(
                                keyboardLayoutListener);
                    }

                }
            }

            @Override
            public void onKeyboardShowing() {
                // Added each time the amount keyboard shows; the listener removes itself after its
                // first pass with a measured keyboard.
                LinearLayout container = getKeyboardContainer();
                if (container != null) {
                    container.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
                }
            }
        });
        amountEdit.setupKeyboardViewContainer(getKeyboardContainer());

        // Both fields share keyHandler, so key messages are routed by which field has focus.
        amountEdit.setLeftKeyHandler(keyHandler);
        priceEdit.addTextChangedListener(priceTextWatcher);
        priceEdit.setLeftKeyHandler(keyHandler);

        // Both fields call back onKeyboardViewShown, which refreshes the enabled state of the key
        // from getKeyboardEnableKey.
        priceEdit.setKeyBoardStateCallback(this);
        amountEdit.setKeyBoardStateCallback(this);

        ImageButton decreaseBuyPriceButton = (ImageButton) mRootView
                .findViewById(R.id.button_price_minus);
        ImageButton increaseBuyPriceButton = (ImageButton) mRootView
                .findViewById(R.id.button_price_plus);
        ImageButton decreaseBuyNumberButton = (ImageButton) mRootView
                .findViewById(R.id.button_amount_minus);
        ImageButton increaseBuyNumberButton = (ImageButton) mRootView
                .findViewById(R.id.button_amount_plus);
        tradeTypeLayout = (RelativeLayout) mRootView.findViewById(R.id.trade_type_layout);
        orderAttrText = (TextView) mRootView.findViewById(R.id.order_attr_text_view);
        maxOperateNumberText = (TextView) mRootView.findViewById(R.id.max_operate_number_tv);
        decreaseBuyPriceButton.setOnClickListener(clickListener);
        increaseBuyPriceButton.setOnClickListener(clickListener);
        decreaseBuyNumberButton.setOnClickListener(clickListener);
        increaseBuyNumberButton.setOnClickListener(clickListener);
        tradeTypeLayout.setOnClickListener(clickListener);
    }

    /**
     * Each step button passes its field's trimmed text to a parent method, then calls its own
     * empty hook. For example, price minus calls onOrderInput with the price text and
     * priceDecimals, then onPriceMinusClicked. The trade type row goes to onTradeTypeClick.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.button_price_minus) {
                onOrderInput(priceEdit.getRealText().toString().trim(), priceDecimals);
                onPriceMinusClicked();
            } else if (v.getId() == R.id.button_price_plus) {
                onQuantityChanged(priceEdit.getRealText().toString().trim(), priceDecimals);
                onPricePlusClicked();
            } else if (v.getId() == R.id.button_amount_minus) {
                onPriceInputChanged(amountEdit.getRealText().toString().trim());
                onAmountMinusClicked();
            } else if (v.getId() == R.id.button_amount_plus) {
                onStockSelected(amountEdit.getRealText().toString().trim());
                onAmountPlusClicked();
            } else if (v.getId() == R.id.trade_type_layout) {
                onTradeTypeClick();
            }
        }
    };

    /**
     * Empty step-button hooks for subclasses; each runs after the parent method for that button.
     */
    protected void onPriceMinusClicked() {
    }

    protected void onPricePlusClicked() {
    }

    protected void onAmountMinusClicked() {
    }

    protected void onAmountPlusClicked() {
    }

    protected void onPriceClear() {
    }

    @Override
    protected void onQuoteCleared() {
        // Clearing the quote also drops the extra data held by the price keyboard.
        priceEdit.clearKeyboardSubData();
    }

    protected abstract LinearLayout getKeyboardContainer();

    /**
     * Keys -28 and -27 do nothing here. -23 and -22 send the focused field's text to the same
     * parent methods as the minus and plus buttons. -9 to -12 map to onSelectionChanged with 1 to
     * 4. Example: -10 with selectedIndex -1 calls onSelectionChanged(2, 0). Any other code goes to
     * handleCustomMessage.
     */
    private Handler keyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -28:
                case -27:
                    break;
                case -23:
                    // The fields are checked separately, not with else-if, so whichever has focus
                    // gets the call.
                    if (priceEdit.hasFocus()) {
                        onOrderInput(priceEdit.getRealText().toString().trim(), priceDecimals);
                    }
                    if (amountEdit.hasFocus()) {
                        onPriceInputChanged(amountEdit.getRealText().toString().trim());
                    }
                    break;
                case -22:
                    if (priceEdit.hasFocus()) {
                        onQuantityChanged(priceEdit.getRealText().toString().trim(), priceDecimals);
                    }
                    if (amountEdit.hasFocus()) {
                        onStockSelected(amountEdit.getRealText().toString().trim());
                    }
                    break;
                case -9:
                    onSelectionChanged(1, selectedIndex > 0 ? selectedIndex : 0);
                    break;
                case -10:
                    onSelectionChanged(2, selectedIndex > 0 ? selectedIndex : 0);
                    break;
                case -11:
                    onSelectionChanged(3, selectedIndex > 0 ? selectedIndex : 0);
                    break;
                case -12:
                    onSelectionChanged(4, selectedIndex > 0 ? selectedIndex : 0);
                    break;
                default:
                    handleCustomMessage(msg.what);
                    break;
            }
        }
    };

    /**
     * 处理其他键盘按键消息
     *
     * @param what 消息类型
     */
    protected void handleCustomMessage(int what) {

    }

    /**
     * Message 1 comes from sendQueryMessage on a search with no result; message 2 comes from
     * auto-select and carries a StockItem2.
     */
    private Handler queryHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    showErrorDialog(getStockCodeErrorMessage());
                    subscribeTongFlags();
                }
                break;
                case 2: {
                    // Both the system input method and the custom keyboard are dismissed, then the
                    // form is reset; an obj that is not a StockItem2 only resets.
                    hideKeyboard();
                    KeyboardManager.getInstance().dismissKeyboard();
                    subscribeTongFlags();
                    if (msg.obj instanceof EditTextStockQueryNew.StockItem2) {
                        EditTextStockQueryNew.StockItem2 item = (EditTextStockQueryNew.StockItem2) msg.obj;
                        applyStockSelection(item.market, item.code, item.name);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取股票代码错误提示文案
     *
     * @return 代码错误提示文案
     */
    protected int getStockCodeErrorMessage() {
        // Subclasses can return a different string resource for the no-result dialog.
        return R.string.trade_stockcode_error_message;
    }

    /**
     * 选择股票
     *
     * @param stockMarket 市场
     * @param stockCode   代码
     * @param stockName   名称
     */
    protected void selectStock(String stockCode, String stockMarket, String stockName) {
        // Parameters arrive as code, market, name. An empty code or market does nothing. Otherwise
        // the search box shows the item as if it were tapped, and switchStock gets market plus
        // code, e.g. "A" and "12345" give "A12345".
        TradeLog.logDebug(TAG, "market=" + stockMarket + ",code="
                + stockCode + ",name=" + stockName);
        if (TextUtils.isEmpty(stockCode) || TextUtils.isEmpty(stockMarket))
            return;
        EditTextStockQueryNew.StockItem2 stockItem = new EditTextStockQueryNew.StockItem2();
        stockItem.code = stockCode;
        stockItem.name = stockName;
        stockItem.market = stockMarket;
        stockQueryEdit.handleItemClick(stockItem);
        switchStock(stockMarket + stockCode, stockName);
    }

    /**
     * 应用股票选择结果
     *
     * @param market 市场
     * @param code   代码
     * @param name   名称
     * @return 选择结果
     */
    protected boolean applyStockSelection(String market, String code, String name) {
        // Uses the same market-plus-code key as selectStock; the base always returns false.
        switchStock(market.concat(code), name);
        return false;
    }

    /**
     * Runs each time the fragment becomes visible. A passed code and market are selected, then
     * cleared so the next show does not select them again, and focus moves to amount. Without
     * them, the current stock, if any, is applied again.
     */
    private void loadParameters() {
        String stockmarket = (String) getParameter("stock_market");
        String stockcode = (String) getParameter("stock_code");
        String stockname = (String) getParameter("stock_name");
        if (!TextUtils.isEmpty(stockcode)
                && !TextUtils.isEmpty(stockmarket)) {
            selectStock(stockcode, stockmarket, stockname);
            clearParameter();
            amountEdit.requestFocusFromTouch();
            amountEdit.requestFocus();
        } else {
            if (stock != null) {
                switchStock(stock.getStockCodeWithMarket(), stock.getStockName());
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (stockQueryEdit != null) {
            // The search box's resources are released on every pause.
            stockQueryEdit.releaseResources();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared custom keyboard is dismissed when the fragment is destroyed.
        KeyboardManager.getInstance().dismissKeyboard();
    }

    @Override
    protected void fragmentInvisibleBlocked() {
        // Routes the parent's invisible event through setFragmentVisible so the keyboard and
        // dropdown are hidden.
        setFragmentVisible(false);
    }

    public void setFragmentVisible(boolean visible) {
        // Set before the branches so shouldStopLoop reflects the new state at once.
        fragmentVisible = visible;
        if (!fragmentVisible) {
            //隐藏键盘
            hideKeyboard();
            //隐藏搜索下拉框
            if (stockQueryEdit != null) {
                stockQueryEdit.showListView(false);
            }
        } else {
            // Showing again reloads passed parameters and resets the search box's scroll state.
            loadParameters();
            if (stockQueryEdit != null) {
                stockQueryEdit.resetScrollViewState();
            }
        }
    }

    @Override
    protected boolean shouldStopLoop() {
        return !fragmentVisible;
    }

    /**
     * Acts only when the input method is active and the focused view is attached to a window; any
     * exception, such as a null mActivity, is swallowed.
     */
    protected void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            View currentFocus = mActivity.getCurrentFocus();
            if (imm != null && imm.isActive() && currentFocus != null
                    && currentFocus.getWindowToken() != null) {
                imm.hideSoftInputFromWindow(
                        currentFocus.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing without a current stock. Otherwise it dismisses the keyboard, calls
     * onCodeChanged with null, then the onTradeTypeChanged hook.
     */
    protected void onTradeTypeClick() {
        if (stock != null) {
            KeyboardManager.getInstance().dismissKeyboard();
            onCodeChanged(null);
            onTradeTypeChanged();
        }
    }

    protected void onTradeTypeChanged() {
    }

    protected void showErrorDialog(int messageResID) {
        // No dialog is shown once the activity is missing or finishing; the dialog has an empty
        // title and one button that only dismisses it.
        if (mActivity != null && !mActivity.isFinishing()) {
            DialogUtils.createMessageDialogRes(mActivity, "", messageResID, "确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * For TitledView, title and button text go into the amount field and subtitle into the price
     * field, each with the cursor placed at the end.
     */
    @Override
    public void showTitle(String title) {
        amountEdit.setText(title);
        amountEdit.setSelection(amountEdit.length());
    }

    @Override
    public void showSubtitle(String subtitle) {
        priceEdit.setText(subtitle);
        priceEdit.setSelection(priceEdit.length());
    }

    @Override
    public void showButtonText(String text) {
        amountEdit.setText(text);
        amountEdit.setSelection(amountEdit.length());
    }

    /**
     * Resets the form: clears the stock, search text, price, amount and newPrice, restores the
     * amount hint, then calls onBeforeStockChange. priceEdit and amountEdit are not null-checked,
     * so this must run after initInputViews.
     */
    public void subscribeTongFlags() {
        stock = null;
        if (stockQueryEdit != null) {
            stockQueryEdit.setText("");
        }
        priceEdit.setText("");
        amountEdit.setHint(R.string.trade_please_input_vol);
        amountEdit.setText("");
        newPrice = "";
        onBeforeStockChange();
    }

    /**
     * Posted at once, unlike the 50 ms delay used for auto-select.
     */
    private void sendQueryMessage(int what, Object obj) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        queryHandler.sendMessage(message);
    }

    /**
     * The key from getKeyboardEnableKey is enabled only when price, amount and the current code
     * are all non-empty; checking stops at the first empty one. A field that is still null counts
     * as filled. Example: price "1.5" and amount "" give false.
     */
    @Override
    protected void bindInputField(EditTextWithDel editText) {
        boolean hasContent = true;

        if (priceEdit != null) {
            hasContent = !TextUtils.isEmpty(priceEdit.getRealText().toString());
        }
        if (hasContent && amountEdit != null) {
            hasContent = !TextUtils.isEmpty(amountEdit.getRealText().toString());
        }

        if (hasContent && stockQueryEdit != null) {
            hasContent = !TextUtils.isEmpty(stockQueryEdit.getmCurrentCode());
        }

        Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
        map.put(getKeyboardEnableKey(), hasContent);
        editText.setKeyboardEnableKeysMap(map);
    }

    /**
     * Default key -27, which keyHandler ignores; its enabled state is still set by bindInputField.
     */
    protected int getKeyboardEnableKey() {
        return -27;
    }

    @Override
    public void onKeyboardViewShown(EditTextWithDel editText) {
        bindInputField(editText);
    }

    /**
     * If the whole text fails TradeUtils.isNumeric but the single character at start passes it,
     * the field is replaced by that character. Example: typing "3" after "ab" makes the field "3"
     * when isNumeric rejects "ab3" and accepts "3".
     */
    private TextWatcher priceTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String str = s.toString();
            if (!TextUtils.isEmpty(str) && s.length() > start) {
                String addStr = s.subSequence(start, start + 1).toString();
                if (!TradeUtils.isNumeric(str)
                        && !TextUtils.isEmpty(addStr)
                        && TradeUtils.isNumeric(addStr)) {
                    // The watcher is detached during setText so the replacement does not trigger
                    // it again.
                    priceEdit.removeTextChangedListener(priceTextWatcher);
                    priceEdit.setText(addStr);
                    priceEdit.setSelection(addStr.length());
                    priceEdit.addTextChangedListener(priceTextWatcher);
                    s = addStr;
                }
            }
            // The hook gets the replacement text when one was made, otherwise the full current
            // text.
            onStockCodeTextChanged(s.toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    protected void onStockCodeTextChanged(String code) {
    }

    /**
     * Exactly five characters, all digits per TradeUtils.isDigitsOnly: "12345" passes, while
     * "1234" and "123456" fail.
     */
    protected boolean isValidStockCode(String c) {
        return !TextUtils.isEmpty(c) && TradeUtils.isDigitsOnly(c) && c.length() == 5;
    }

    @Override
    protected boolean isExtendedSearch() {
        return true;
    }

    protected void onStockCodeFocusChanged(boolean hasFocus) {
    }

    protected void onPriceFocusChanged(boolean hasFocus) {
    }

    protected void onAmountFocusChanged(boolean hasFocus) {
    }

    protected void showStockQueryShow() {
    }

    protected void showStockQueryHide() {
    }

    /**
     * Waits until the keyboard container has a height, then scrolls so the bottom of
     * maxOperateNumberText sits above the keyboard. Example: top 900 and height 40 give anchor
     * 940; screen 1920 and keyboard 1100 leave 820 visible, so delta is 120. A delta of zero or
     * less does not scroll.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            LinearLayout container = getKeyboardContainer();
            if (container != null) {
                int keyboardHeight = container.getHeight();
                if (keyboardHeight > 0) {
                    int anchor = maxOperateNumberText
                            .getHeight();
                    int[] res = new int[2];
                    maxOperateNumberText.getLocationInWindow(res);
                    anchor += res[1];
                    WindowManager windowManager = (WindowManager) mActivity
                            .getSystemService(Context.WINDOW_SERVICE);
                    int screenH = windowManager.getDefaultDisplay()
                            .getHeight();
                    int delta = anchor - (screenH - keyboardHeight);
                    if (delta > 0) {
                        int scrollY = mScrollView.getScrollX();
                        mScrollView.smoothScrollBy(scrollY, delta);
                    }
                    // Removed after the first measured pass, so the form scrolls once for each
                    // keyboard show.
                    container.getViewTreeObserver().removeGlobalOnLayoutListener(
                            keyboardLayoutListener);
                }
            }
        }
    };

}
