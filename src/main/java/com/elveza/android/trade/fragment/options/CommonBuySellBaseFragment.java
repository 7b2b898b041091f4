/*
 * Shared base for an order entry screen: it wires a stock query field, price and amount inputs
 * with plus/minus buttons, a buy/sell button and a custom keyboard, and forwards user actions to a
 * BuySellPresenter made in onCreate by initPresenter. The presenter answers through the
 * BuySellView methods, which write into the inputs or show dialogs. keyHandler turns custom
 * keyboard key codes into presenter calls or order submission, and queryHandler runs the delayed
 * auto query and the invalid-code dialog. Subclasses supply layout binding, submission, error
 * display and confirm state, and may override many empty hooks.
 */
package com.elveza.android.trade.fragment.options;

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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.common.fragment.HkTradeFrameBaseFragment;
import com.elveza.android.common.presenter.BuySellPresenter;
import com.elveza.android.common.view.BuySellView;
import com.elveza.android.data.TimeFormatUtil;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.QuoteFragment;
import com.elveza.android.trade.fragment.ggt.GGTFrameFragment;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.util.ActionText;
import com.elveza.android.trade.util.TradeUtil;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.android.trade.widget.TradeListViewV2;
import com.elveza.android.trade.widget.TradeScrollViewV2;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.util.ClickThrottle;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.log.LogUtil;
import com.elveza.keyboard.base.KeyboardManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下单界面交互的公共抽象
 */
public abstract class CommonBuySellBaseFragment extends QuoteFragment implements BuySellView, EditTextWithDel.KeyBoardStateCallback {
    protected EditTextStockQueryNew stockQueryEdit;//输入股票的代码或名称
    protected EditTextWithDel priceEdit;                //价格
    protected EditTextWithDel amountEdit;                //数量
    protected LinearLayout inputContainer;
    protected Button buySellButton;                        //买 卖
    protected TextView orderAttrView;        //委托属性
    protected RelativeLayout tradeTypeLayout;
    private LayoutInflater inflater = null;
    /**
     * clearInputs sets both back to true; needQuery is also set true whenever a stock is picked
     * from the list or loaded from parameters.
     */
    protected boolean needResetPrice = true;
    protected boolean needQuery = true;
    /**
     * Order side codes kept for subclasses.
     */
    protected static final String BUY_TYPE = "1";
    protected static final String SELL_TYPE = "2";
    protected BuySellPresenter presenter;
    /**
     * Set by onHqStateChanged and read by isQuoteHidden, so the quote area follows the show/hide
     * state.
     */
    private boolean visible = true;
    /**
     * Maps view ids to the log text sent by clickListener; getActionText dereferences it, so an
     * override of initActionMap must still create the map.
     */
    protected HashMap<Integer, ActionText> actionTextMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mRootView must be set before initView, since every view lookup there reads it.
        this.inflater = inflater;
        mRootView = inflater.inflate(getLayoutId(), container, false);
        initView();
        return mRootView;
    }

    /**
     * 初始化页面
     */
    @Override
    public void initView() {
        containerLayout = (FrameLayout) mRootView.findViewById(R.id.container);
        // Order matters: preInitView runs before the quote views and inputs exist, and
        // afterInitView only after initViews has bound all inputs and run bindSubclassViews and
        // refreshState.
        preInitView();
        initQuoteView(mRootView);
        initViews();
        afterInitView();
        // Only a TradeScrollViewV2 gets the bottom tab view and the pull-to-refresh layout.
        if (mScrollView != null && mScrollView instanceof TradeScrollViewV2) {
            ((TradeScrollViewV2) mScrollView).init(mRootView.findViewById(R.id.tab_bottom));
            ((TradeScrollViewV2) mScrollView).setmPtrLayout(mPtrLayout);
        }
    }

    @Override
    public void setmPtrLayout(EMPtrLayout layout) {
        super.setmPtrLayout(layout);
        // Keeps the scroll view's pull-to-refresh reference in step when the layout is set after
        // initView.
        if (mScrollView != null && mScrollView instanceof TradeScrollViewV2) {
            ((TradeScrollViewV2) mScrollView).setmPtrLayout(mPtrLayout);
        }
    }

    /**
     * 加载页面内容
     */
    private void initViews() {
        stockQueryEdit = (EditTextStockQueryNew) mRootView.findViewById(R.id.edit);
        stockQueryEdit.setInputListener(stockQueryListener);

        mScrollView = (ScrollView) mRootView.findViewById(R.id.scroll_container);
        TradeListViewV2 listview = (TradeListViewV2) mRootView.findViewById(R.id.edit_popup_window);

        // The suggestion list lives outside the edit field and is tied to the scroll view.
        stockQueryEdit.initOuterListView(listview, mScrollView);

        // All three inputs share one keyboard container, taken from the parent frame fragment.
        LinearLayout parent = getKeyboardContainer();
        stockQueryEdit.setupKeyboardViewContainer(parent);
        // Any message posted here moves focus to the amount field, so a quantity can be typed
        // right after the query.
        stockQueryEdit.setQueryHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                amountEdit.requestFocusFromTouch();
                amountEdit.requestFocus();
            }
        });

        priceEdit = (EditTextWithDel) mRootView.findViewById(R.id.buy_sell_price);
        priceEdit.setmListener(new EditTextWithDel.EditListener() {
            @Override
            public void onAction() {
                onPriceEditAction();
            }

            @Override
            public void onFocusChange(boolean paramBoolean) {
                onPriceFocusChanged(paramBoolean);
            }
        });
        priceEdit.setupKeyboardViewContainer(parent);

        amountEdit = (EditTextWithDel) mRootView.findViewById(R.id.buy_sell_amount);
        amountEdit.setmListener(new EditTextWithDel.EditListener() {
            @Override
            public void onAction() {
            }

            @Override
            public void onFocusChange(boolean paramBoolean) {
                onAmountFocusChanged(paramBoolean);
            }
        });
        amountEdit.setupKeyboardViewContainer(parent);

        // Both inputs share keyHandler for custom keyboard keys, but only price text changes go
        // through priceWatcher to reset confirmation.
        amountEdit.setLeftKeyHandler(keyHandler);
        priceEdit.addTextChangedListener(priceWatcher);
        priceEdit.setLeftKeyHandler(keyHandler);
        amountEdit.addTextChangedListener(amountWatcher);

        // Keyboard state changes of either input come back through onKeyboardStateChanged, which
        // refreshes the submit key.
        priceEdit.setKeyBoardStateCallback(this);
        amountEdit.setKeyBoardStateCallback(this);

        ImageButton priceMinusButton = (ImageButton) mRootView.findViewById(R.id.button_price_minus);
        ImageButton pricePlusButton = (ImageButton) mRootView.findViewById(R.id.button_price_plus);
        ImageButton amountMinusButton = (ImageButton) mRootView.findViewById(R.id.button_amount_minus);
        ImageButton amountPlusButton = (ImageButton) mRootView.findViewById(R.id.button_amount_plus);
        buySellButton = (Button) mRootView.findViewById(R.id.button_buy_sell);
        tradeTypeLayout = (RelativeLayout) mRootView.findViewById(R.id.trade_type_layout);
        orderAttrView = (TextView) mRootView.findViewById(R.id.order_attr_text_view);
        priceMinusButton.setOnClickListener(clickListener);
        pricePlusButton.setOnClickListener(clickListener);
        amountMinusButton.setOnClickListener(clickListener);
        amountPlusButton.setOnClickListener(clickListener);
        buySellButton.setOnClickListener(clickListener);
        tradeTypeLayout.setOnClickListener(clickListener);

        // Subclass views are bound before refreshState so that hook can use them.
        bindSubclassViews();
        refreshState();
    }

    /**
     * 加载界面元素,在子类实现
     */
    protected abstract void bindSubclassViews();
    /**
     * 绑定事件
     * @param view
     */
    private void bindClickListener(View view) {
        if (view != null) {
            view.setOnClickListener(clickListener);
        }
    }

    /**
     * Reads stock_market, stock_code and stock_name. With both code and market set, it selects the
     * stock, clears the parameters so a later show does not select it again, and focuses the
     * amount field; otherwise it shows currentStock again if one is held. With empty code or
     * market and no current stock it does nothing.
     */
    private void loadParameters() {
        String market = (String) getParameter("stock_market");
        String code = (String) getParameter("stock_code");
        String name = (String) getParameter("stock_name");

        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(market)) {
            needQuery = true;
            selectStock(code, market, name);
            clearParameter();
            amountEdit.requestFocusFromTouch();
            amountEdit.requestFocus();
        } else if (currentStock != null) {
            setStock(currentStock.getStockNum(), currentStock.getStockName());
        }
    }

    /**
     * Fills the query field as if a suggestion had been clicked, then sets the stock with market
     * and code joined with no separator, e.g. market "M" and code "12345" give "M12345".
     */
    private void selectStock(String stockCode, String market, String stockName) {
        LogUtil.debug(TAG, "market=" + market + ",code=" + stockCode + ",name=" + stockName);
        if (TextUtils.isEmpty(stockCode) || TextUtils.isEmpty(market)) return;

        EditTextStockQueryNew.StockItem2 data = new EditTextStockQueryNew.StockItem2();
        data.code = stockCode;
        data.name = stockName;
        data.market = market;
        stockQueryEdit.handleItemClick(data);
        setStock(market + stockCode, stockName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter and action map are created here, before onCreateView builds the listeners
        // that use them.
        initPresenter();
        initActionMap();
        LogUtil.debug(TAG, "onCreate");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases query resources on every pause; the field is null if no view was built.
        if (stockQueryEdit != null) stockQueryEdit.releaseResources();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // KeyboardManager is a shared singleton, so its keyboard is dismissed when this screen is
        // destroyed.
        KeyboardManager.getInstance().dismiss();

        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    protected void fragmentInvisibleBlocked() {
        // Being hidden is handled the same as the quote area being turned off.
        onHqStateChanged(false);
    }

    /**
     * Hiding closes the system keyboard and the suggestion list; showing reloads any passed stock
     * parameters and resets the query field's scroll state.
     */
    public void onHqStateChanged(boolean paramBoolean) {
        LogUtil.debug(TAG, "hqStateChanged:bShow=" + paramBoolean);
        visible = paramBoolean;
        if (!paramBoolean) {
            hideKeyboard();
            if (stockQueryEdit != null) stockQueryEdit.showListView(false);
        } else {
            loadParameters();
            if (stockQueryEdit != null) stockQueryEdit.resetScrollViewState();
        }
    }

    @Override
    protected boolean isQuoteHidden() {
        return !visible;
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Any exception, such as from a null query field, is swallowed so the caller carries on.
        try {
            InputMethodManager manager = (InputMethodManager) mActivity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.hideSoftInputFromWindow(stockQueryEdit.getWindowToken(), 0);
            }
        } catch (Exception localException) {
        }
    }

    /**
     * Reached from clicks on trade_position_layout; empty here.
     */
    protected void onPositionClick() {
    }
    /**
     * 设置某些特殊状态,子类可以选择实现
     */
    protected void refreshState() {
    }

    /**
     * 设置价格
     * @param value 股票价格
     */
    @Override
    protected void setBSPrice(String value) {
        // An empty value clears price and amount and re-enables the price field. A non-empty value
        // is written only if it is not the TimeFormatUtil placeholder and
        // shouldFetchPriceFromQuote2 allows it; otherwise nothing changes. Focus moves to amount
        // before the price is set, and the cursor goes to the end of the price.
        LogUtil.error(TAG, "setBSPrice value=" + value + ",shouldFetchPriceFromQuote()=" + shouldFetchPriceFromQuote2());
        if (TextUtils.isEmpty(value)) {
            priceEdit.setText("");
            priceEdit.setEnabled(true);
            priceEdit.setClickable(true);
            amountEdit.setText("");
        } else if (!TextUtils.isEmpty(value) && !TimeFormatUtil.PLACEHOLDER.equals(value)
                && shouldFetchPriceFromQuote2()) {
            amountEdit.requestFocus();
            priceEdit.setText(value, true);
            priceEdit.setEnabled(true);
            priceEdit.setClickable(true);
            priceEdit.setSelection(priceEdit.length());
        }
    }

    /**
     * 显示错误 Dialog
     * @param message 错误信息
     */
    @Override
    public void showErrorDialog(int message) {
        DialogUtil2.createDialog(mActivity, "", message, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                paramDialogInterface.dismiss();
            }
        }).show();
    }

    @Override
    public void setAmountText(String itemData) {
        amountEdit.setText(itemData);
        // The cursor is put at the end so further typing appends.
        amountEdit.setSelection(amountEdit.length());
    }

    @Override
    public void setPriceText(String value) {
        priceEdit.setText(value);
        priceEdit.setSelection(priceEdit.length());
    }

    @Override
    public void setAmountValue(String value) {
        amountEdit.setText(value);
        amountEdit.setSelection(amountEdit.length());
    }

    /**
     * 清除输入框数据
     */
    @Override
    public void clearInputs() {
        // Returns the form to the no-stock state: flags back to true, stock and code cleared,
        // amount hint restored, then refreshState and clearQuote bring subclass state and quote
        // views in line.
        needResetPrice = true;
        needQuery = true;
        currentStock = null;
        stockQueryEdit.setText("");
        priceEdit.setText("");
        amountEdit.setHint(R.string.trade_please_input_vol);
        amountEdit.setText("");
        currentCode = "";
        refreshState();
        clearQuote();
    }

    @Override
    public void showMessage(String text) {
        // Closes the custom keyboard before passing the text to the subclass's showStockError.
        KeyboardManager.getInstance().dismiss();
        showStockError(text);
    }

    @Override
    public void showAlertDialog(String text, final DialogInterface.OnClickListener listener) {
        // Not cancelable, so the button must be pressed; the caller's listener, if given, runs
        // after the dialog is dismissed.
        AlertDialog a = DialogUtil2.createDialog(mActivity, "", text, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                paramDialogInterface.dismiss();
                if (listener != null) {
                    listener.onClick(paramDialogInterface, paramInt);
                }
            }
        });
        a.setCancelable(false);
        a.show();
    }

    /**
     * 发送消息
     * @param what 消息标识
     * @param data 消息内容
     */
    private void sendMessage(int what, Object data) {
        // Only used for invalid codes, where what 1 reaches queryHandler's VALUE_ONE branch.
        Message message = new Message();
        message.what = what;
        message.obj = data;
        queryHandler.sendMessage(message);
    }

    /**
     * 滚动ScrollView到顶部。
     */
    public void scrollToTop() {
        if (mScrollView != null) {
            mScrollView.scrollTo(0, 0);
        }
    }

    @Override
    protected void updateKeyboardKeys(EditTextWithDel view) {
        // Enables the submit key only when price, amount and stock code are all non-empty. Each
        // check runs only if the one before passed and its field exists, so a missing field counts
        // as filled. Example: price "10.5" with amount "" gives false. The result is keyed by
        // getKeyboardKey.
        boolean b = true;
        if (priceEdit != null) {
            b = !TextUtils.isEmpty(priceEdit.getRealText().toString());
        }

        if (b && amountEdit != null) {
            b = !TextUtils.isEmpty(amountEdit.getRealText().toString());
        }

        if (b && stockQueryEdit != null) {
            b = !TextUtils.isEmpty(stockQueryEdit.getmCurrentCode());
        }

        Map<Integer, Boolean> keys = new HashMap<Integer, Boolean>();
        keys.put(getKeyboardKey(), b);
        view.setKeyboardEnableKeysMap(keys);
    }

    /**
     * @return 键盘上下单按钮对应的键值,子类一般不用考虑重写
     */
    protected int getKeyboardKey() {
        // keyHandler submits the order for both -27 and -28, so this key matches a submit code
        // there.
        return -27;
    }

    /**
     * @return 键盘父容器
     */
    protected LinearLayout getKeyboardContainer() {
        // The parent must be a GGTFrameFragment or an HkTradeFrameBaseFragment, or the cast fails.
        if (getParentFragment() instanceof GGTFrameFragment) {
            return ((GGTFrameFragment) getParentFragment()).getKeyboardContainer();
        }
        return ((HkTradeFrameBaseFragment) getParentFragment()).getKeyboardContainer();
    }

    @Override
    public void onKeyboardStateChanged(EditTextWithDel paramEditText) {
        updateKeyboardKeys(paramEditText);
    }

    /**
     * Returning false stops setBSPrice from writing quote prices into the price field.
     */
    protected boolean shouldFetchPriceFromQuote2() {
        return true;
    }

    /**
     * When true, edits to the focused price field leave the confirm button as it is.
     */
    protected boolean isPriceLocked() {
        return false;
    }

    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each click is logged with the text mapped to its view id, or an empty string if none
            // is mapped.
            EMLogEvent.logEvent(mActivity, getActionText(view.getId()));
            if (view.getId() == R.id.button_price_minus) {
                // The trimmed field text and, for price, the current priceStep go to the
                // presenter, then the matching after-hook runs.
                presenter.decreasePrice(priceEdit.getRealText().toString().trim(), priceStep);
                afterPriceMinus();
            } else if (view.getId() == R.id.button_price_plus) {
                presenter.increasePrice(priceEdit.getRealText().toString().trim(), priceStep);
                afterPricePlus();
            } else if (view.getId() == R.id.button_amount_minus) {
                presenter.decreaseAmount(amountEdit.getRealText().toString().trim());
                afterAmountMinus();
            } else if (view.getId() == R.id.button_amount_plus) {
                presenter.increaseAmount(amountEdit.getRealText().toString().trim());
                afterAmountPlus();
            } else if (view.getId() == R.id.button_buy_sell) {
                // ClickThrottle is applied to the button after the order is submitted.
                submitOrder();
                ClickThrottle.throttle(view, 1000);
                afterBuySell();
            } else if (view.getId() == R.id.button_clear) {
                presenter.reset();
                afterClear();
            } else if (view.getId() == R.id.trade_type_layout) {
                // The subclass decides whether the trade type chooser may open.
                if (isTradeTypeEnabled()) {
                    onTradeTypeClick();
                }
            } else if (view.getId() == R.id.trade_position_layout) {
                onPositionClick();
            }
        }
    };
    private EditTextStockQueryNew.InputListener stockQueryListener = new EditTextStockQueryNew.InputListener() {

        @Override
        public List<EditTextStockQueryNew.StockItem2> getPresetStocks() {
            return getStockQueryList();
        }

        @Override
        public ArrayList<EditTextStockQueryNew.StockItem2> onQueryInput(String code) {
            // The presenter supplies the matches. For a valid full code with at least one match,
            // queryHandler gets message 2 after 50 ms, which runs the auto query and focuses
            // amount.
            ArrayList<EditTextStockQueryNew.StockItem2> codeInfos = presenter.queryStocks(code);
            if (isValidStockCode(code) && stockQueryEdit != null && codeInfos != null && codeInfos.size() > 0) {
                queryHandler.sendEmptyMessageDelayed(2, 50);
            }
            return codeInfos;
        }

        @Override
        public void onStockSelected(String market, String code, String name) {
            LogUtil.debug("stockquery stocknumber..:" + market.concat(code) + ">>>>stockname=" + name);
            // Hides the keyboard and resets the presenter before setting the new stock as market
            // followed by code.
            hideKeyboard();
            needQuery = true;
            presenter.reset();
            setStock(market.concat(code), name);
        }

        @Override
        public void onInvalidCode(String code) {
            // Goes through queryHandler so the dialog and presenter reset run on the main looper.
            sendMessage(1, code);
        }

        @Override
        public void onInputCleared() {
            onStockInputCleared();

        }

        @Override
        public void onConfirm() {
            onStockQueryConfirm();
        }

        @Override
        public void onListVisibilityChanged(boolean show) {
            onStockQueryVisibility(show);

        }
    };

    /**
     * Error display, confirm state, trade type gating and order submission are left to each
     * subclass.
     */
    protected abstract void showStockError(String message);

    public abstract void setConfirmEnabled(boolean enabled);

    protected abstract boolean isTradeTypeEnabled();

    /**
     * Returns null here; subclasses may supply preset stocks for the query field.
     */
    protected List<EditTextStockQueryNew.StockItem2> getStockQueryList() {
        return null;
    }

    protected abstract void submitOrder();

    /**
     * 自定义消息处理
     * @param what
     */
    protected void handleCustomMessage(int what) {

    }

    protected boolean isValidStockCode(String code) {
        // Needs non-empty text accepted by TradeUtil.isValidCode and exactly 5 characters long,
        // e.g. "12345" passes and "1234" fails.
        return !TextUtils.isEmpty(code) && TradeUtil.isValidCode(code) && code.length() == 5;
    }

    /**
     * Dispatches custom keyboard codes: -9 to -12 pick quick amounts 1 to 4, -27 and -28 submit
     * and close the keyboard, -22 and -23 step the focused price or amount up or down, and any
     * other code goes to handleCustomMessage.
     */
    private Handler keyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message paramMessage) {
            super.handleMessage(paramMessage);
            int what = paramMessage.what;
            switch (what) {
                case -9: {
                    presenter.selectQuickAmount(1);
                    break;
                }
                case -10: {
                    presenter.selectQuickAmount(2);
                    break;
                }
                case -11: {
                    presenter.selectQuickAmount(3);
                    break;
                }
                case -12: {
                    presenter.selectQuickAmount(4);
                    break;
                }
                case -27:
                case -28: {
                    submitOrder();
                    KeyboardManager.getInstance().dismiss();
                    break;
                }
                case -22: {
                    // Both fields are checked, but only the focused one changes.
                    if (priceEdit.hasFocus()) {
                        presenter.increasePrice(priceEdit.getRealText().toString().trim(), priceStep);
                    }
                    if (amountEdit.hasFocus()) {
                        presenter.increaseAmount(amountEdit.getRealText().toString().trim());
                    }
                    break;
                }
                case -23: {
                    if (priceEdit.hasFocus()) {
                        presenter.decreasePrice(priceEdit.getRealText().toString().trim(), priceStep);
                    }
                    if (amountEdit.hasFocus()) {
                        presenter.decreaseAmount(amountEdit.getRealText().toString().trim());
                    }
                    break;
                }
                default:
                    handleCustomMessage(what);
                    break;
            }
        }
    };

    @Override
    public void showError(int paramInt) {
        showErrorDialog(paramInt);

    }

    @Override
    public void onStatus(int paramInt) {
    }

    @Override
    public void onQueryStart() {
    }

    @Override
    public void onQueryEnd() {
    }

    /**
     * 添加ActionText
     */
    protected void initActionMap() {
        actionTextMap = new HashMap<>();
    }

    protected String getActionText(int paramInt) {
        String text = "";
        // A key mapped to null also gives an empty string.
        if (actionTextMap.containsKey(paramInt)) {
            ActionText j = actionTextMap.get(paramInt);
            if (j == null) text = "";
            else text = j.getText();
        }
        return text;
    }

    protected void onTradeStarted() {
    }

    protected void onTradeFinished() {
    }

    protected void onStockQueryConfirm() {
    }

    protected void onStockInputCleared() {
    }

    protected void onStockQueryVisibility(boolean paramBoolean) {
    }

    protected void onPriceEditAction() {
    }

    protected void onPriceFocusChanged(boolean paramBoolean) {
    }

    protected void onAmountFocusChanged(boolean paramBoolean) {
    }

    protected void onTradeTypeClick() {
    }

    /**
     * These after-hooks run after the matching click's presenter call; all are empty here.
     */
    protected void afterPriceMinus() {
    }

    protected void afterPricePlus() {
    }

    protected void afterAmountMinus() {
    }

    protected void afterAmountPlus() {
    }

    protected void afterBuySell() {
    }

    protected void afterClear() {
    }

    protected void onDataUpdated() {
    }

    protected void onDataRefresh() {
    }
    private TextWatcher priceWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            LogUtil.debug(TAG, priceEdit.isFocused() + ">>>>>>>>afterTextChanged>>>>>>>>>");
            // Any price change disables confirmation, except one made while the price is locked
            // and the field has focus.
            if (!(isPriceLocked() && priceEdit.isFocused())) {
                setConfirmEnabled(false);
            }
        }
    };
    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    /**
     * queryHandler message codes: 2 runs the auto query, 1 shows the invalid-code dialog.
     */
    private static final int VALUE_TWO = 2;
    private static final int VALUE_ONE = 1;
    private Handler queryHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message paramMessage) {
            super.handleMessage(paramMessage);
            switch (paramMessage.what) {
                case VALUE_TWO: {
                    // Queries the full code, then moves focus to amount for quantity entry.
                    stockQueryEdit.autoQuery();
                    amountEdit.requestFocusFromTouch();
                    amountEdit.requestFocus();
                    break;
                }
                case VALUE_ONE: {
                    // Shows the invalid-code message and resets the presenter.
                    showErrorDialog(R.string.trade_stockcode_error_message);
                    presenter.reset();
                    break;
                }
                default:
                    break;
            }
        }
    };
}
