/*
 * Drives a landscape quick-order panel for one stock. The user edits price and quantity on custom
 * keyboards, picks a position fraction and submits through tradePresenter. onCreate reads the
 * stock, quotes and limit prices from the arguments, derives the starting price and its decimal
 * count, then runs the subclass hooks; onCreateView wires the views. onResume registers a logout
 * receiver and calls refreshView, which lays the panel out for whether any trade account exists.
 * Presenter results are posted to refreshHandler on the main looper, and keyboard keys arrive
 * through messageHandler. Subclasses supply the keyboard key id, tip formatting, tracking maps and
 * optionally the starting price.
 */
package com.elveza.android.trade.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.b.a.a.route.CommonTradeEntry;
import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.android.base.stock.StockBackHandler;
import com.elveza.android.base.stock.StockEventListener;
import com.elveza.android.common.presenter.OrderPresenter;
import com.elveza.android.common.presenter.StockSearchPresenter;
import com.elveza.android.common.view.BuySellView;
import com.elveza.android.common.view.CommonView;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.message.layerednotic.popws.NoticePopup;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.AccountListAdapter;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.ui.TradeLogoutDialogFragment;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.util.TradeAction;
import com.elveza.android.trade.util.TextHolder;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.TradePopupAccountViewV3;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.service.trade.bean.NoticEntity;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.EntrustTypeDict;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;
import skin.lib.SkinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 横屏轻交易基础界面
 *
 * @see com.elveza.android.trade.fragment.TradeBaseFragment
 */
public abstract class LandTradeThunderSellBuyBaseFragment extends TradeBaseFragment implements View.OnClickListener,
        StockEventListener, BuySellView, CommonView, EditTextWithDel.KeyboardStateCallback {
    /**
     * Null until setPageCallback is called. Every close path (close button, cancel, back, unusable
     * account) checks it and does nothing when it is absent, so without a callback the panel
     * cannot close itself.
     */
    private StockBackHandler.PageCallback closeListener;
    private TextView tipsText;
    private LinearLayout accountLayout;
    private TextView noAccountTitle;
    private LinearLayout positionLayout;
    private TextView accountPrefix;
    private LinearLayout assetsAmountLayout;
    /**
     * Kept so that a second session timeout dismisses the dialog already on screen before a new
     * one is shown, leaving at most one.
     */
    private TradeLogoutDialogFragment logoutDialog;
    /**
     * {@link #calculateDecimal(String)}
     */
    private int decimalDigits;

    // 最新价、五档买卖、涨停价、跌停价
    private String latestPrice;
    /**
     * Either limit may be null when the argument is missing. Taps compare it with
     * TradeRule.PRICE_UNKNOWN before writing it into the price box, and the label is hidden when
     * TradeRule.isZeroValue holds.
     */
    private String limitUpPrice;
    private String limitDownPrice;
    /**
     * These quote arrays are read only to be handed to computeInitialPrice; the base version
     * ignores them.
     */
    private String[] buy5Prices;
    private String[] sell5Prices;

    /**
     * 交易窗口的初始值
     *
     * @see #computeInitialPrice(String, String, String, String[], String[])
     */
    private String initialPrice;
    /**
     * Only the most recent popup is kept, so onDestroy dismisses that one; each showNoticePopup
     * call replaces the reference.
     */
    private NoticePopup noticePopup;
    /**
     * Starts as Normal, so text or focus changes that fire before the first refreshView already
     * query the maximum amount. updateAccountState only ever assigns NoAccount or Normal.
     */
    private AccountState accountState = AccountState.Normal;

    /**
     * Set by initPresenter. The text watchers, step buttons and fraction buttons call it without a
     * null check, so it must exist before onCreateView wires them.
     */
    protected StockSearchPresenter presenter;
    /**
     * onCreate tolerates a null value when setting the entrust type; submitting, querying the
     * maximum amount and handling results all go through it.
     */
    protected OrderPresenter tradePresenter;
    protected EditTextWithDel priceEdit;
    protected EditTextWithDel amountEdit;
    protected ImageButton pricePlusMinusButtonMinus;
    protected ImageButton pricePlusButton;
    protected ImageButton amountMinusButton;
    protected ImageButton amountPlusButton;
    protected Button payAllButton;
    protected Button pay12Button;
    protected Button pay13Button;
    protected Button pay14Button;
    protected Button buyButton;
    protected TradePopupAccountViewV3 accountView;
    protected String stockCode;
    protected String stockName;
    protected String stockMarket;
    // 控件 id 对应的点击埋点事件
    protected Map<Integer, String> primaryTextMap;
    // 控件 id 对应的获取焦点埋点事件
    protected Map<Integer, String> secondaryTextMap;
    private Button closeButton;
    private LinearLayout keyboardContainer;
    private TextView limitDownText;
    private TextView limitUpText;
    private TextView availableAmountText;
    private TextView availableAssetsText;
    private Button cancelButton;

    /**
     * Main-looper handler given to both edit boxes through setLeftKeyHandler, so these message
     * codes come from their keyboards. Two codes submit and hide the keyboard, one only hides it,
     * two repeat the minus and plus buttons for whichever box has focus, and four repeat the
     * position-fraction buttons.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                // Both codes do the same thing: submit the current price and amount, then hide the
                // keyboard so the result dialog is not covered.
                case -27:
                    submitOrder();
                    KeyboardManager.getInstance().dismissKeyboard();// 提交完，隐藏键盘
                    break;
                case -28:
                    submitOrder();
                    KeyboardManager.getInstance().dismissKeyboard();// 提交完，隐藏键盘
                    break;
                // Hides the keyboard and changes nothing else.
                case -8:
                    KeyboardManager.getInstance().dismissKeyboard();
                    break;
                case -23:
                    // Only the focused box is affected. The calls match the price minus and amount
                    // minus buttons in onClick, and if neither box has focus nothing happens.
                    if (priceEdit.hasFocus()) {
                        presenter.onSelectStock(priceEdit.getRealText().toString().trim(), decimalDigits);
                    }
                    if (amountEdit.hasFocus()) {
                        presenter.onKeywordChanged(amountEdit.getRealText().toString().trim());
                    }
                    break;
                case -22:
                    // Same calls as the price plus and amount plus buttons, again only for the box
                    // that has focus.
                    if (priceEdit.hasFocus()) {
                        presenter.onQueryStock(priceEdit.getRealText().toString().trim(), decimalDigits);
                    }
                    if (amountEdit.hasFocus()) {
                        presenter.showSuggestions(amountEdit.getRealText().toString().trim());
                    }
                    break;
                // The divisor passed to setMarket matches the fraction buttons in onClick: 1 for
                // all, then 2, 3 and 4.
                case -12:
                    // 1/4仓
                    presenter.setMarket(4);
                    break;
                case -11:
                    // 1/3仓
                    presenter.setMarket(3);
                    break;
                case -10:
                    // 1/2仓
                    presenter.setMarket(2);
                    break;
                case -9:
                    // 全仓
                    presenter.setMarket(1);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Applies presenter results on the main thread. Code 1 shows the available quantity (obj plus
     * "zqdw" in the data bundle), 2 shows the order-success dialog, 3 shows an error, 4 shows the
     * timeout dialog, 5 shows available funds, 6 clears funds, and 7 clears both texts.
     */
    private Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Messages sent through postMessage carry no "zqdw" entry, so the lookup
                    // yields null rather than this empty default; in that path obj is null and
                    // formatTips is not reached.
                    String zqdw = "";
                    if (msg.getData() != null) {
                        zqdw = msg.getData().getString("zqdw");
                    }
                    try {
                        // Empty or null text clears the label. An exception from the subclass
                        // formatter is only printed, and the hook below still runs.
                        if (msg.obj != null && !msg.obj.equals("")) {
                            availableAmountText.setText(formatTips((String) msg.obj, zqdw));
                        } else {
                            availableAmountText.setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 提供给子类 传递 可用股票（张）数
                    onAvailableChanged(msg.obj != null ? (String) msg.obj : null);
                    break;
                case 2:
                    if (msg.obj != null && !msg.obj.equals("")) {
                        showResultDialog((String) msg.obj);
                    }
                    break;
                case 3:
                    if (msg.obj != null && !msg.obj.equals("")) {
                        // One specific permission message, while no trade is in progress, is
                        // replaced by a notice popup carrying a link built from the
                        // structured-fund path. Every other message, including that one during
                        // trading, goes to the toast dialog.
                        if (msg.obj.toString().contains("未开通分级基金合格投资者权限") && !tradePresenter.isTrading()) {
                            showNoticePopup(StringResUtil.getFormattedString(R.string.trade_fjjj_link, TradeJumpUtils.appendCommonParams("/StructuredFund/Index_App")));
                        } else {
                            showToastDialog((String) msg.obj);
                        }
                    }
                    break;
                case 4:
                    // Reached from handleLoginTimeout, both from the broadcast and from
                    // businessTimeout.
                    showTimeoutDialog();
                    break;
                case 5:
                    if (msg.obj != null) {
                        // Funds are shown only when a value came; a null value leaves the old text
                        // in place, and code 6 clears it.
                        availableAssetsText.setText(StringResUtil.getFormattedString(R.string.trade_thunder_sell_buy_available_assets_fromat, msg.obj));
                    }
                    break;
                case 6:
                    availableAssetsText.setText("");
                    break;
                // 同时清空 可用股票（张）、可用金额(元)
                case 7:
                    availableAmountText.setText("");
                    availableAssetsText.setText("");
                    break;
            }
        }

        ;
    };


    /**
     * Registered in onResume and unregistered in onPause, so a logout broadcast sent while the
     * panel is paused is not seen here.
     */
    private BroadcastReceiver loginOutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleLoginTimeout();
        }
    };


    /**
     * The status code and parser are ignored; any business timeout follows the same path as the
     * logout broadcast.
     */
    @Override
    public void businessTimeout(int zt, TradeResponseParser parser) {
        handleLoginTimeout();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_thunder_sell_buy_land;
    }

    /**
     * Order matters. parseArguments fills the stock fields, initialPrice and decimalDigits before
     * the subclass hooks read them. The entrust type can only be set once initPresenter has
     * created tradePresenter. initViews runs here, before onCreateView, so the view fields found
     * there are still null at this point.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments();
        initPresenter();
        if (tradePresenter != null) {
            tradePresenter.setEntrustType(EntrustTypeDict.ALL_XJWT);
        }
        initData();
        initViews();
    }


    /**
     * Hides the keyboard through the presenter and releases the account popup and any notice
     * popup, so no window outlives the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.hideKeyboard();
        }
        if (accountView != null) {
            accountView.dismiss();
            accountView.onDestroy();
        }
        if (noticePopup != null) {
            noticePopup.dismiss();
        }
    }

    /**
     * With no arguments every stock and quote field stays null and decimalDigits stays 0; a single
     * missing key leaves just that field null.
     */
    private void parseArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.stockCode = bundle.getString("stock_code");
            this.stockName = bundle.getString("stock_name");
            this.stockMarket = bundle.getString("stock_market");

            latestPrice = bundle.getString("KEY_STOCK_LATEST_PRICE");
            buy5Prices = bundle.getStringArray("BUY_5_PRICE");
            sell5Prices = bundle.getStringArray("SELL_5_PRICE");

            limitUpPrice = bundle.getString("KEY_STOCK_LIMIT_UP_PRICE");
            limitDownPrice = bundle.getString("KEY_STOCK_LIMIT_DOWN_PRICE");

            // The base computeInitialPrice returns the latest price, and its decimal count then
            // sets decimalDigits; for example "10.25" gives 2.
            initialPrice = computeInitialPrice(limitUpPrice, limitDownPrice, latestPrice, buy5Prices, sell5Prices);
            calculateDecimal(initialPrice);
            TradeLog.logDebug(
                    TAG,
                    "parseIntent:" + stockCode + ">>>" + stockName + ">>>" + stockMarket + ">>>" + initialPrice + ">>>"
                            + limitUpPrice + ">>>" + limitDownPrice + ">>>");
        }
    }

    /**
     * Only strings of digits with at most one dot are counted, and the count is the number of
     * characters after the dot. "12.340" gives 3, "15" gives 0 and "12." gives 0. Empty, null or
     * non-numeric input such as "--" leaves the previous value unchanged.
     */
    private void calculateDecimal(String value) {
        if (!TextUtils.isEmpty(value)
                && Pattern.compile("[0-9]*(\\.?)[0-9]*").matcher(value).matches()) {
            decimalDigits = value.lastIndexOf('.') < 0 ? 0 : value.length() - value.lastIndexOf('.') - 1;
            TradeLog.logDebug(TAG, "caculateDecimal mDec=" + decimalDigits);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The base call runs first because every lookup below goes through mRootView.
        super.onCreateView(inflater, container, savedInstanceState);
        closeButton = (Button) mRootView.findViewById(R.id.close);
        accountView = (TradePopupAccountViewV3) mRootView.findViewById(R.id.account);
        // A change of account from the popup reruns refreshView, so the layout and the
        // maximum-amount query follow the new user.
        accountView.setAccountListener(new TradePopupAccountViewV3.AccountStateListener() {
            @Override
            public void hideLoading() {
                hideProgressDialog();
            }

            @Override
            public void showLoading(int waitProgress) {
                showProgressDialog(waitProgress);
            }

            @Override
            public void onAccountChanged() {
                refreshView();
            }
        });
        // The popup asks for the list each time it needs it and reads the user cache rather than a
        // copy held here.
        accountView.setmDataSourceListener(new AccountListAdapter.UserProvider() {
            @Override
            public ArrayList<? extends User> getUsers() {
                return UserInfo.getInstance().fetchCacheDataForPopWin();
            }
        });
        // 设置账户浮窗样式
        accountView.setAvaterImageVisible(false);
        accountView.changeImageArrowLayout();
        // The popup's log-out-all slot is turned into a cancel entry that only closes the popup.
        accountView.setLoginOutAllView(StringResUtil.getString3(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountView.dismiss();
            }
        });
        accountView.setHideDeleteView(true);

        // One shared container for both boxes, so either keyboard appears in the same place at the
        // bottom of the outer layout.
        keyboardContainer = (LinearLayout) mRootView.findViewById(R.id.keyboard_container);

        priceEdit = (EditTextWithDel) mRootView.findViewById(R.id.buy_sell_price);
        // 将编辑框的键盘容器设置到外层容器中，键盘显示在外层容器底部
        priceEdit.setupKeyboardViewContainer(keyboardContainer);
        priceEdit.setTag(R.id.tag_kd_nocover_view, (View) mRootView.getParent());
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A change made while the box is not focused, such as a limit tap, a presenter
                // result or the initial value, queries the maximum amount at once. Typed changes
                // wait for focus loss instead. The presenter always gets the new text with both
                // limits, then the submit key state is refreshed.
                if (!priceEdit.isFocused() && accountState == AccountState.Normal) {
                    queryMaxAmount(false);
                }
                presenter.queryStockInfo(s.toString(), limitUpPrice, limitDownPrice);
                updateKeyboardKeys(priceEdit);
                TradeLog.logDebug(TAG, "afterTextChanged " + s.toString() + ">>>>>>>>>mLimitUpPrice=" + limitUpPrice
                        + ",mLimitDownPrice=" + limitDownPrice);
            }
        });
        priceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                TradeLog.logDebug(TAG, "mV_BuySellPrice hasFocus" + hasFocus);
                // Leaving the price box re-queries the maximum amount only when an account exists;
                // gaining focus sends the focus tracking event taken from secondaryTextMap.
                if (!hasFocus) {
                    if (accountState == AccountState.Normal) {
                        queryMaxAmount(false);
                    }
                } else {
                    Tracking.newEvent(getSecondaryText(v.getId()), null).send();
                }
            }
        });
        // 设置默认值
        if (!TradeRule.PRICE_UNKNOWN.equals(initialPrice)) {
            // Setting the text fires the watcher above, so queryStockInfo runs and, because
            // accountState still holds its Normal default, queryMaxAmount is tried as well.
            priceEdit.setText(initialPrice);
        }
        priceEdit.setLeftKeyHandler(messageHandler);


        amountEdit = (EditTextWithDel) mRootView.findViewById(R.id.buy_sell_amount);
        amountEdit.setupKeyboardViewContainer(keyboardContainer);
        amountEdit.setLeftKeyHandler(messageHandler);
        amountEdit.setTag(R.id.tag_kd_nocover_view, (View) mRootView.getParent());
        // Every amount change refreshes the keyboard key state and passes the new text to
        // presenter.filterStocks.
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateKeyboardKeys(amountEdit);
                presenter.filterStocks(s.toString());
                TradeLog.logDebug(TAG, "mV_BuySellAmount afterTextChanged wtsl=" + s.toString());
            }
        });
        amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Tracking.newEvent(getSecondaryText(v.getId()), null).send();
                }
            }
        });

        limitDownText = (TextView) mRootView.findViewById(R.id.limit_down);
        limitUpText = (TextView) mRootView.findViewById(R.id.limit_up);
        // Markets whose code starts with "HK" hide both limit labels. Elsewhere a label is hidden
        // when its price counts as zero, and otherwise it shows an HTML-formatted price and
        // becomes tappable.
        if (stockMarket != null && stockMarket.startsWith("HK")) {
            limitDownText.setVisibility(View.INVISIBLE);
            limitUpText.setVisibility(View.INVISIBLE);
        } else {
            if (TradeRule.isZeroValue(limitDownPrice)) {
                limitDownText.setVisibility(View.INVISIBLE);
            } else {
                // The format gets two skin colours, converted to hash form, followed by the limit
                // price.
                Spanned formatLimitDown = Html.fromHtml(StringResUtil.getFormattedString(
                        R.string.trade_thunder_sell_buy_limit_down_fromat, TradeUtils.formatHashColor(StringResUtil
                                .getString3(SkinManager.getInstance().getId(R.color.em_skin_color_17))), TradeUtils
                                .formatHashColor(StringResUtil.getString3(SkinManager.getInstance().getId(
                                        R.color.em_skin_color_19_1))), limitDownPrice));
                limitDownText.setText(formatLimitDown);
                limitDownText.setOnClickListener(this);
            }
            if (TradeRule.isZeroValue(limitUpPrice)) {
                limitUpText.setVisibility(View.INVISIBLE);
            } else {
                Spanned formatLimitUp = Html.fromHtml(StringResUtil.getFormattedString(
                        R.string.trade_thunder_sell_buy_limit_up_fromat, TradeUtils.formatHashColor(StringResUtil
                                .getString3(SkinManager.getInstance().getId(R.color.em_skin_color_17))), TradeUtils
                                .formatHashColor(StringResUtil.getString3(SkinManager.getInstance().getId(
                                        R.color.em_skin_color_20))), limitUpPrice));
                limitUpText.setText(formatLimitUp);
                limitUpText.setOnClickListener(this);
            }
        }


        availableAmountText = (TextView) mRootView.findViewById(R.id.available_amount);

        pricePlusMinusButtonMinus = (ImageButton) mRootView.findViewById(R.id.button_price_minus);
        pricePlusButton = (ImageButton) mRootView.findViewById(R.id.button_price_plus);
        amountMinusButton = (ImageButton) mRootView.findViewById(R.id.button_amount_minus);
        amountPlusButton = (ImageButton) mRootView.findViewById(R.id.button_amount_plus);

        payAllButton = (Button) mRootView.findViewById(R.id.button_entrust_pay_all);
        pay12Button = (Button) mRootView.findViewById(R.id.button_entrust_pay_1_2);
        pay13Button = (Button) mRootView.findViewById(R.id.button_entrust_pay_1_3);
        pay14Button = (Button) mRootView.findViewById(R.id.button_entrust_pay_1_4);

        availableAssetsText = (TextView) mRootView.findViewById(R.id.available_assets);


        assetsAmountLayout = (LinearLayout) mRootView.findViewById(R.id.layout_assets_and_amount);
        cancelButton = (Button) mRootView.findViewById(R.id.button_entrust_cancel);
        buyButton = (Button) mRootView.findViewById(R.id.button_entrust_buy);

        // Both boxes call onKeyboardViewShown, so the submit key reflects the current texts each
        // time a keyboard opens.
        priceEdit.setKeyBoardStateCallback(this);
        amountEdit.setKeyBoardStateCallback(this);
        closeButton.setOnClickListener(this);
        payAllButton.setOnClickListener(this);
        pay12Button.setOnClickListener(this);
        pay13Button.setOnClickListener(this);
        pay14Button.setOnClickListener(this);
        pricePlusMinusButtonMinus.setOnClickListener(this);
        pricePlusButton.setOnClickListener(this);
        amountMinusButton.setOnClickListener(this);
        amountPlusButton.setOnClickListener(this);

        buyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);


        positionLayout = (LinearLayout) mRootView.findViewById(R.id.layout_position);
        tipsText = (TextView) mRootView.findViewById(R.id.tv_tips);
        accountLayout = (LinearLayout) mRootView.findViewById(R.id.layout_account);
        noAccountTitle = (TextView) mRootView.findViewById(R.id.title_no_account);
        accountPrefix = (TextView) mRootView.findViewById(R.id.account_prefix);
        return mRootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered before the refresh, so a logout that arrives during the
        // refresh is still handled.
        registerLoginReceiver();
        refreshView();
    }

    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(TradeAction.ACTION_OPEN_TRADE_LOGIN_OUT_FRAGMENT);
        LocalBroadcastUtil.registerReceiver(mActivity, loginOutReceiver, filter);
    }


    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastUtil.unregisterReceiver(mActivity, loginOutReceiver);
    }

    /**
     * Marks the current login as timed out, then posts code 4 so the dialog is built on the main
     * thread even when the caller is not.
     */
    private void handleLoginTimeout() {
        UserInfo.getInstance().loginTimeoutCurrrentFunc();
        postMessage(4, "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 matches the 0x64 request code passed to enterForResult in showTimeoutDialog.
        // RESULT_CANCELED from that login logs out every account and deletes the locally stored
        // trade user info.
        if (requestCode == 100 && resultCode == Activity.RESULT_CANCELED) {
            UserInfo.getInstance().loginOutAllFunc();
            TradeLocalManager.delTradeUserInfo(AppContextHolder.getAppContext());
        }
    }

    /**
     * Any exception while building or showing the dialog is swallowed, and in that case no prompt
     * appears. Confirming starts the login page for a result, and its outcome is handled in
     * onActivityResult.
     */
    public void showTimeoutDialog() {
        try {
            if (logoutDialog != null) {
                logoutDialog.dismiss();
            }
            logoutDialog = TradeLogoutDialogFragment.newInstance("1", "", "会话已超时，请重新登录!", new TradeLogoutDialogFragment.LogoutCallback() {
                @Override
                public void onLogout() {
                    // The login page is told this is a timeout and receives the current user's id
                    // under "login_funcid".
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("istimeout", true);
                    bundle.putString("login_funcid", UserInfo.getInstance().getUser().getUserId());
                    new TradeFrameEntry().enterForResult(LandTradeThunderSellBuyBaseFragment.this,
                            0x64, false, null, bundle);
                }
            });
            logoutDialog.show(getChildFragmentManager(), null);
        } catch (Exception e) {
        }
    }


    /**
     * Every refreshHandler update goes through here or through postMessageWithExtra rather than
     * touching views directly.
     */
    private void postMessage(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        refreshHandler.sendMessage(msg);
    }

    /**
     * Adds "zqdw" in the data bundle; only code 1 reads it, passing it to formatTips with the
     * quantity.
     */
    public void postMessageWithExtra(int what, Object obj, String zqdw) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        Bundle bundle = new Bundle();
        bundle.putString("zqdw", zqdw);
        msg.setData(bundle);
        refreshHandler.sendMessage(msg);
    }

    /**
     * Each branch sends a tracking event, using a fixed name when there is no account and the
     * primaryTextMap entry otherwise.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_entrust_buy) {
            // With no account the buy button is a login button, so it opens the login page instead
            // of submitting.
            switch (accountState) {
                case NoAccount:
                    Tracking.newEvent("fx.btn.szhpnotlogged.login", null).send();
                    openLoginFragment();
                    break;
                default:
                    Tracking.newEvent(getPrimaryText(v.getId()), null).send();
                    submitOrder();
                    break;
            }
            // Blocks a second tap for 1000 ms whichever branch ran, so a quick double tap cannot
            // submit twice.
            ViewClickUtil.disableClickTemporarily(v, 1000);
        } else if (v.getId() == R.id.close) {
            switch (accountState) {
                case NoAccount:
                    Tracking.newEvent("fx.btn.szhpnotlogged.close", null).send();
                    break;
                default:
                    Tracking.newEvent(getPrimaryText(v.getId()), null).send();
                    break;
            }

            if (closeListener != null) {
                closeListener.onShow();
            }
        } else if (v.getId() == R.id.button_entrust_cancel) {
            switch (accountState) {
                case NoAccount:// 开户
                    Tracking.newEvent("fx.btn.szhpnotlogged.kaihu", null).send();
                    // With no account this button is the open-account button (its text is set in
                    // updateViewForAccountState). The configured URL is used, or a fixed link when
                    // the configuration gives none.
                    String url = TradeConfigManager.getInstance().fetchListMenuEntryUrl();
                    if (TextUtils.isEmpty(url)) {
                        TradeUtils.openCustomUrl("dfcft://kaihu?url=http%3A%2F%2Fstats.example%2F11071");
                    } else {
                        TradeUtils.openCustomUrl(url);
                    }
                    break;
                case NoGgtPrivilege:// 无港股通权限
                case NoHgtPrivilege:// 无沪港通权限
                case NoSgtPrivilege:// 无深港通权限
                // The three privilege states and the normal state all fall through to closing the
                // panel.
                default:// 取消
                    if (closeListener != null) {
                        closeListener.onShow();
                    }
            }
        } else if (v.getId() == R.id.button_entrust_pay_all) {
            Tracking.newEvent(getPrimaryText(v.getId()), null).send();
            // All four fraction buttons only tell the presenter the divisor: 1 for the whole
            // position, 2, 3 or 4 for a half, third or quarter.
            presenter.setMarket(1);

        } else if (v.getId() == R.id.button_entrust_pay_1_2) {
            Tracking.newEvent(getPrimaryText(v.getId()), null).send();
            presenter.setMarket(2);
        } else if (v.getId() == R.id.button_entrust_pay_1_3) {
            Tracking.newEvent(getPrimaryText(v.getId()), null).send();
            presenter.setMarket(3);
        } else if (v.getId() == R.id.button_entrust_pay_1_4) {
            Tracking.newEvent(getPrimaryText(v.getId()), null).send();
            presenter.setMarket(4);
        } else if (v.getId() == R.id.button_price_minus) {
            Tracking.newEvent(getPrimaryText(v.getId()), null).send();
            // The price buttons pass the current trimmed text and decimalDigits, and the amount
            // buttons pass just the text; the keyboard's minus and plus codes make the same calls
            // for the focused box.
            presenter.onSelectStock(priceEdit.getRealText().toString().trim(), decimalDigits);
        } else if (v.getId() == R.id.button_price_plus) {
            Tracking.newEvent(getPrimaryText(v.getId()), null).send();
            presenter.onQueryStock(priceEdit.getRealText().toString().trim(), decimalDigits);
        } else if (v.getId() == R.id.button_amount_minus) {
            Tracking.newEvent(getPrimaryText(v.getId()), null).send();
            presenter.onKeywordChanged(amountEdit.getRealText().toString().trim());
        } else if (v.getId() == R.id.button_amount_plus) {
            Tracking.newEvent(getPrimaryText(v.getId()), null).send();
            presenter.showSuggestions(amountEdit.getRealText().toString().trim());
        } else if (v.getId() == R.id.limit_down) {
            Tracking.newEvent(getPrimaryText(v.getId()), null).send();
            // A limit tap fills the price box unless the limit is PRICE_UNKNOWN and moves the
            // caret to the end. The box is normally unfocused then, so the watcher queries the
            // maximum amount right away.
            if (!TradeRule.PRICE_UNKNOWN.equals(limitDownPrice)) {
                priceEdit.setText(limitDownPrice);
                priceEdit.setSelection(priceEdit.length());
            }
        } else if (v.getId() == R.id.limit_up) {
            Tracking.newEvent(getPrimaryText(v.getId()), null).send();
            if (!TradeRule.PRICE_UNKNOWN.equals(limitUpPrice)) {
                priceEdit.setText(limitUpPrice);
                priceEdit.setSelection(priceEdit.length());
            }
        }
    }


    /**
     * 更新键盘上的按键状态
     *
     * @param view
     */
    protected void updateKeyboardKeys(EditTextWithDel view) {
        // The key is enabled only when both boxes hold text. For example, price "10.5" with an
        // empty amount gives false. A box that does not exist yet is not counted against it.
        boolean isEnable = true;
        if (priceEdit != null) {
            if (TextUtils.isEmpty(priceEdit.getRealText().toString())) {
                isEnable = false;
            }
        }
        if (isEnable) {
            if (amountEdit != null) {
                if (TextUtils.isEmpty(amountEdit.getRealText().toString())) {
                    isEnable = false;
                }
            }
        }
        // The map holds just the subclass's key, and it is applied only to the box passed in; the
        // other box is refreshed when its own keyboard opens or its text changes.
        Map<Integer, Boolean> enableMap = new HashMap<Integer, Boolean>();
        enableMap.put(getKeyboardKeyId(), isEnable);
        view.setKeyboardEnableKeysMap(enableMap);
    }


    /**
     * A request goes out only when tradePresenter reports itself enabled and the price parses to a
     * number above zero. "0", "abc" or an empty box send nothing, and a parse failure is
     * swallowed.
     */
    public void queryMaxAmount(boolean isServailUpdate) {
        boolean isEnable = tradePresenter.isEnabled();
        if (isEnable && !TextUtils.isEmpty(priceEdit.getRealText().toString().trim())) {
            try {
                double price = Double.parseDouble(priceEdit.getRealText().toString().trim());
                if (price > 0) {
                    // The trimmed price text is sent as typed, not the parsed double; the two
                    // trailing arguments are empty.
                    tradePresenter.submitOrderFull(stockCode, stockName, priceEdit.getRealText().toString().trim(),
                            stockMarket, "", "");
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs on the UI thread because it can be called from the account popup listener as well as
     * from onResume. If accounts exist but none is usable, the panel closes instead of being laid
     * out.
     */
    public void refreshView() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (hasAccounts() && !hasAvailableUser()) {
                    // 已有账户但是不可用，就直接关闭
                    if (closeListener != null) {
                        closeListener.onShow();
                    }
                } else {
                    // The layout is updated first so accountState is current before it decides
                    // whether to query the maximum amount.
                    updateViewForAccountState();
                    if (accountState == AccountState.Normal) {
                        queryMaxAmount(true);
                    }
                }
            }
        });

    }

    /**
     * With no account the account row, position row and funds row are hidden, the inputs are
     * cleared and disabled, a tip is shown, and the two bottom buttons become open-account and
     * login. With an account the popup shows the current user and the inputs are enabled.
     */
    private void updateViewForAccountState() {
        updateAccountState();
        if (accountState == AccountState.NoAccount) {
            noAccountTitle.setVisibility(View.VISIBLE);

            accountLayout.setVisibility(View.GONE);
            setInputsEnabled(false);
            positionLayout.setVisibility(View.GONE);
            tipsText.setVisibility(View.VISIBLE);

            tipsText.setText(StringResUtil.getString3(R.string.trade_thunder_tips_no_account));

            cancelButton.setText(StringResUtil.getString3(R.string.trade_thunder_bottom_btn_left_open_account));
            cancelButton.setVisibility(View.VISIBLE);

            assetsAmountLayout.setVisibility(View.GONE);

            buyButton.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_trade_thunder_sell_buy_no_account_btn));
            buyButton.setText(StringResUtil.getString3(R.string.trade_thunder_bottom_btn_right_login));
        } else if (accountState == AccountState.Normal) {
            noAccountTitle.setVisibility(View.GONE);

            accountLayout.setVisibility(View.VISIBLE);
            accountView.resumeView(UserInfo.getInstance().getUser());
            accountView.setmClickSwitchUserLogEvent(getTradeHelper());

            setInputsEnabled(true);
            positionLayout.setVisibility(View.VISIBLE);
            tipsText.setVisibility(View.GONE);

            cancelButton.setVisibility(View.GONE);
            assetsAmountLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The state depends only on whether the user map has entries; availability of a user is
     * checked separately in refreshView.
     */
    private void updateAccountState() {
        if (!hasAccounts()) {
            accountState = AccountState.NoAccount;
        } else {
            accountState = AccountState.Normal;
        }
    }

    /**
     * 设置输入控件可用状态
     *
     * @param enabled
     */
    private void setInputsEnabled(boolean enabled) {
        // The prefix is set from the stock type in both states. Disabling also swaps in the
        // disabled icons and greys the fraction buttons, and it clears both boxes, which fires
        // their watchers.
        accountPrefix.setText(TradeRule.getStockType(stockMarket));

        if (!enabled) {
            pricePlusMinusButtonMinus.setImageResource(R.drawable.trade_minus_disable);
            pricePlusButton.setImageResource(R.drawable.trade_add_disable);
            amountMinusButton.setImageResource(R.drawable.trade_minus_disable);
            amountPlusButton.setImageResource(R.drawable.trade_add_disable);

            priceEdit.setText("");
            amountEdit.setText("");
        }

        pricePlusMinusButtonMinus.setEnabled(enabled);
        pricePlusButton.setEnabled(enabled);
        amountMinusButton.setEnabled(enabled);
        amountPlusButton.setEnabled(enabled);

        priceEdit.setEnabled(enabled);
        // An open price keyboard is closed whenever the state is applied, whether the inputs are
        // being enabled or disabled.
        if (priceEdit != null && priceEdit.isKeyboardShow()) {
            priceEdit.dismissKeyboardView();
        }
        priceEdit.setClickable(enabled);
        amountEdit.setEnabled(enabled);
        amountEdit.setClickable(enabled);

        if (!enabled) {
            availableAmountText.setText("");
        }
        limitDownText.setEnabled(enabled);
        limitUpText.setEnabled(enabled);
        limitDownText.setClickable(enabled);
        limitUpText.setClickable(enabled);

        if (!enabled) {
            payAllButton.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
            pay12Button.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
            pay13Button.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
            pay14Button.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
        }
        payAllButton.setEnabled(enabled);
        pay12Button.setEnabled(enabled);
        pay13Button.setEnabled(enabled);
        pay14Button.setEnabled(enabled);

        // Called last, after all base views are updated, so subclasses see the final state.
        onEnabledChanged(enabled);
    }

    /**
     * After a successful order the left button opens the quick-trade page and the right one stays
     * here and re-queries the maximum amount, which now reflects the order.
     */
    private void showResultDialog(String message) {
        DialogUtils
                .createMessageDialogTwo(
                        mActivity,
                        "",
                        message,
                        StringResUtil.getString3(R.string.trade_thunder_sell_buy_result_left_btn),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Tracking.newEvent("fx.btn.jiaoyi.jrwdcc", null).send();
                                dialog.dismiss();
                                openQuickTrade();
                            }
                        },
                        StringResUtil.getString3(R.string.trade_thunder_sell_buy_result_right_btn),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Tracking.newEvent("fx.btn.jiaoyi.jrquxiao", null).send();
                                dialog.dismiss();
                                queryMaxAmount(false);
                            }
                        }).show();
    }

    /**
     * Opens the login page marked as coming from the trade account; the new state is picked up by
     * refreshView in onResume.
     */
    public void openLoginFragment() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromTradeAccount", true);
        TradeFrameEntry trade = new TradeFrameEntry();
        trade.launch(mActivity, false, null, bundle);
    }

    /**
     * The quick-trade link is opened only when CustomURL reports that it can handle it; otherwise
     * the tap does nothing.
     */
    private void openQuickTrade() {
        if (CustomURL.canHandle("dfcft://quicktrade?tab_position=3")) {
            CustomURL.handle("dfcft://quicktrade?tab_position=3");
        }
    }

    /**
     * A null or empty user map both count as having no accounts.
     */
    private boolean hasAccounts() {
        LinkedHashMap<String, User> list = UserInfo.getInstance().getUserHashMap();
        if (list != null && !list.isEmpty()) {
            return true;
        }
        return false;
    }

    private boolean hasAvailableUser() {
        return UserInfo.getInstance().isUserAvailable();
    }


    @Override
    public void onKeyboardViewShown(EditTextWithDel keyboardNumberEditText) {
        updateKeyboardKeys(keyboardNumberEditText);
    }


    /**
     * The trimmed texts go to the presenter unchecked; empty values are passed as they are.
     */
    private void submitOrder() {
        String price = priceEdit.getRealText().toString().trim();
        String amount = amountEdit.getRealText().toString().trim();
        tradePresenter.submitOrder(stockCode, price, amount);
    }

    /**
     * A one-button dialog that shows a string resource and only dismisses itself.
     */
    @Override
    public void showErrorCode(int resId) {
        DialogUtils.createMessageDialogRes(mActivity, "", resId, "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * These presenter results are written straight into the boxes with the caret at the end:
     * showWarning and showInfo fill the amount, showSuccess fills the price.
     */
    @Override
    public void showWarning(String msg) {
        amountEdit.setText(msg);
        amountEdit.setSelection(amountEdit.length());
    }

    @Override
    public void showSuccess(String msg) {
        // Writing the price fires its watcher, so queryStockInfo runs and, while the box is
        // unfocused, the maximum amount is queried again.
        priceEdit.setText(msg);
        priceEdit.setSelection(priceEdit.length());
    }

    @Override
    public void showInfo(String msg) {
        amountEdit.setText(msg);
        amountEdit.setSelection(amountEdit.length());
    }


    @Override
    public void onEventResult(int action, String data, String option) {

    }


    @Override
    public void showOrderError(String key, String text) {

    }

    /**
     * A non-empty result is posted with its unit and an empty one clears the label; in both cases
     * an order query for the same stock follows.
     */
    @Override
    public void showHolderInfo(String stockInfo, String zqdw) {
        if (!TextUtils.isEmpty(stockInfo)) {
            postMessageWithExtra(1, stockInfo, zqdw);
        } else {
            postMessage(1, null);
        }
        tradePresenter.queryOrder(stockCode);
    }

    @Override
    public void showOrderNumber(String qty) {

    }


    /**
     * Hook called on the main thread after the available-quantity label is updated, with the raw
     * string or null.
     */
    protected void onAvailableChanged(String stockInfo) {

    }


    /**
     * The error text is ignored; code 7 clears both the quantity and the funds labels.
     */
    @Override
    public void showHolderError(String obj) {
        postMessage(7, obj);
    }

    @Override
    public void showEntrustSuccess(String entrustId, String message) {
        postMessage(2, message);
    }

    @Override
    public void showError(String message) {
        postMessage(3, message);
    }

    /**
     * Posts to the UI thread. Type "1" shows a one-button prompt that opens operURL as a logged-in
     * trade route. Type "2" adds an open button and a cancel button. Any other type shows a notice
     * popup, swapping in the structured-fund link for the same permission message handled by code
     * 3.
     */
    @Override
    public void showLimitRetry(String dialogType, final String operURL, final String msg) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("1".equals(dialogType)) {
                    DialogUtils.createMessageDialogTwo(mActivity, "温馨提示", msg, mActivity.getString(R.string.trade_sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            try {
                                if (!TextUtils.isEmpty(operURL)) {
                                    // Route building or dispatch failures are swallowed, and a
                                    // null route or empty URL just closes the prompt.
                                    TradeRoute route = new CommonTradeEntry().setNativeMode(false).setLoginMode(true).setUrl(operURL).enableHandlers().build2();
                                    if (route != null) {
                                        route.dispatch(mActivity);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }, null, null).show();
                } else if ("2".equals(dialogType)) {
                    DialogUtils.createMessageDialogTwo(mActivity, "温馨提示", msg, "立即开通", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            try {
                                if (!TextUtils.isEmpty(operURL)) {
                                    TradeRoute route = new CommonTradeEntry().setNativeMode(false).setLoginMode(true).setUrl(operURL).enableHandlers().build2();
                                    if (route != null) {
                                        route.dispatch(mActivity);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    if (!TextUtils.isEmpty(msg) && msg.contains("未开通分级基金合格投资者权限") && !tradePresenter.isTrading()) {
                        showNoticePopup(StringResUtil.getFormattedString(R.string.trade_fjjj_link, TradeJumpUtils.appendCommonParams("/StructuredFund/Index_App")));
                    } else {
                        showNoticePopup(msg);
                    }
                }
            }
        });
    }

    /**
     * Builds a popup with a fixed title and one OK button and keeps it in noticePopup so onDestroy
     * can dismiss it.
     */
    private void showNoticePopup(String message) {
        NoticEntity entity = new NoticEntity();
        entity.setTitle("温馨提示");
        entity.setShowType(0);
        entity.setContent(message);
        entity.setBtnText("确定");
        noticePopup = new NoticePopup(mActivity, entity);
        noticePopup.show();
    }

    @Override
    public void showAvailableFunds(String availableAssets) {
        // 获取可用金额成功
        postMessage(5, availableAssets);
    }

    @Override
    public void showAssetsError(String obj) {
        // 获取可用金额失败
        postMessage(6, obj);
    }

    /**
     * Stores the callback every close path uses; it replaces any earlier one.
     */
    @Override
    public void setPageCallback(StockBackHandler.PageCallback listener) {
        closeListener = listener;
    }

    /**
     * Sets the price from an outside event and recomputes decimalDigits. A null obj becomes the
     * text "null", which calculateDecimal rejects, so the previous digit count stays.
     */
    @Override
    public void onEventMessage(String obj) {
        try {
            priceEdit.setText(String.valueOf(obj), true);
            priceEdit.setSelection(priceEdit.length());
            calculateDecimal(String.valueOf(obj));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclass hook; the base does nothing.
     */
    protected void onEnabledChanged(boolean enabled) {

    }

    /**
     * Back closes the first thing that is open: the price keyboard, then the amount keyboard, then
     * the panel. It returns false only when no keyboard is shown and no close callback is set.
     */
    @Override
    public boolean onBackPressed() {
        if (priceEdit != null && priceEdit.isKeyboardShow()) {
            priceEdit.dismissKeyboardView();
            return true;
        }
        if (amountEdit != null && amountEdit.isKeyboardShow()) {
            amountEdit.dismissKeyboardView();
            return true;
        }
        if (closeListener != null) {
            closeListener.onShow();
            return true;
        }
        return false;
    }

    /**
     * Unmapped ids give an empty event name. primaryTextMap must be set before the first click, and
     * secondaryTextMap before the first focus.
     */
    protected String getPrimaryText(int viewId) {
        if (primaryTextMap.containsKey(viewId)) {
            return primaryTextMap.get(viewId);
        }
        return "";
    }

    protected String getSecondaryText(int viewId) {
        if (secondaryTextMap.containsKey(viewId)) {
            return secondaryTextMap.get(viewId);
        }
        return "";
    }

    /**
     * Runs in onCreate after parseArguments. It must assign presenter and, for ordering,
     * tradePresenter.
     */
    abstract void initPresenter();

    /**
     * Used only in the account state, to give the account popup its switch-user tracking.
     */
    abstract TextHolder getTradeHelper();

    /**
     * Both run in onCreate after initPresenter and before onCreateView, so the stock fields are
     * set but the view fields are still null.
     */
    abstract void initData();

    abstract void initViews();


    /**
     * 获取键盘id
     */
    protected abstract int getKeyboardKeyId();

    /**
     * 格式化可用数量提示
     */
    protected abstract Spanned formatTips(String msg, String zqdw);

    /**
     * 确定价格输入框的初始值，默认取最新价
     */
    protected String computeInitialPrice(String limitUpPrice, String limitDownPrice, String latestPrice, String[] buy5Prices, String[] sell5Prices) {
        // The limits and the five buy and sell prices are ignored here. Whatever an override
        // returns sets decimalDigits and fills the price box, unless it equals
        // TradeRule.PRICE_UNKNOWN.
        return latestPrice;
    }

    /**
     * Hint resources appear as a tip over the price box and title resources over the amount box;
     * dismissDialog hides the price tip and hideLoading hides the amount tip.
     */
    @Override
    public void showHintRes(int resId) {
        priceEdit.showTipsPopupWindow(StringResUtil.getString3(resId));
    }

    @Override
    public void showTitleRes(int resId) {
        amountEdit.showTipsPopupWindow(StringResUtil.getString3(resId));
    }

    @Override
    public void dismissDialog() {
        priceEdit.hideTipsPopupWindow();
    }

    @Override
    public void hideLoading() {
        amountEdit.hideTipsPopupWindow();
    }

    /**
     * The content's literal backslash-n sequences become real line breaks, and the text scrolls.
     * Continuing hands the five extra values to continueEntrust, and cancelling only closes the
     * dialog.
     */
    @Override
    public void showPreBuyRisk(String title, String content, final String url, String extra1, String extra2,
                               String extra3, String extra4, String extra5) {
        View view = View.inflate(mActivity, R.layout.ui_submit_risk_dialog_view, null);
        ((TextView) view.findViewById(R.id.CustomDlgTitle)).setText(title);
        TextView contentText = (TextView) view.findViewById(R.id.CustomDlgContentText);
        contentText.setText(content.replace("\\n", "\n"));
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView moreText = (TextView) view.findViewById(R.id.MoreText);
        final AlertDialog riskDialog = DialogUtils.createViewDialog(mActivity, null, view, "继续委托",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        continueEntrust(extra1, extra2, extra3, extra4, extra5);
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        riskDialog.show();
        // The more link opens the URL in an H5 page with a refresh button and closes the risk
        // dialog. A URL starting with "http" gives "islogin" "0"; anything else, including null,
        // gives "1".
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // 非 http 地址需要登录
                bundle.putString("islogin", url != null && url.startsWith("http") ? "0" : "1");
                bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME",
                        ModuleRouter.getModule(H5Host.class).getFragment().getClass().getCanonicalName());
                bundle.putString("url", url);
                bundle.putString("rightbtn", "刷新");
                new TradeFrameEntry().launch(mActivity, true, null, bundle);
                if (riskDialog != null) {
                    riskDialog.dismiss();
                }
            }
        });
    }


    /**
     * After the risk notice: a split-eligible quantity goes on to the split-order dialog, any
     * other to the plain confirmation.
     */
    private void continueEntrust(String quantity, String totalQuantity, String splitMinQuantity, String splitFlag,
                                 String splitCount) {
        // Only the first value is tested; the other four are passed on unchanged to the
        // split-order path.
        if (tradePresenter.isSupported(quantity)) {
            showSplitOrder(totalQuantity, splitMinQuantity, splitFlag, splitCount);
            return;
        }
        confirmSubmit();
    }

    /**
     * These view callbacks do nothing in the base class, and a subclass that needs one overrides
     * it.
     */
    @Override
    public void showToastText(String msg) {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void showSplitOrder(String stockName, String bidDir, String bidQty, String bidPrice) {

    }

    @Override
    public void dismissAll() {

    }

    @Override
    public void showSessionExpired() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void clearInput() {

    }

    @Override
    public void finishLoading() {
        // The stock comes fixed from the arguments: there is no search field to reset.
    }

    @Override
    public void showMessage(String text) {

    }

    /**
     * Revoke results and special-risk tips are not handled in the base class.
     */
    @Override
    public void showRevokeSuccess(String stockCode, int decimal) {

    }

    @Override
    public void showRevokeRetry(String stockCode, int decimal) {

    }

    @Override
    public void showTszqRiskTips(String stockName, String bidDir, String bidQty, String bidPrice,
                                         String total, String mity) {

    }

    /**
     * Public no-op hook that is not part of an interface override here.
     */
    public void onOrderConfirmed(String stockCode, String bidPrice, String bidQty, String bidDir) {

    }

    /**
     * Only NoAccount and Normal are ever assigned in this class. The three privilege values appear
     * only in the cancel-button switch, where they close the panel just like the default branch.
     */
    enum AccountState {
        NoAccount,
        NoGgtPrivilege,
        NoHgtPrivilege,
        NoSgtPrivilege,
        Normal
    }
}
