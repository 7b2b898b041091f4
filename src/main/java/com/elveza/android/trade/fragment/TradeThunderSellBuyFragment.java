/*
 * Drives a compact buy or sell order panel for one security. The launch arguments fix the
 * direction, prices and limits; the user edits price and quantity through a custom keyboard and
 * buttons; a confirm dialog then submits an entrust request. Network replies arrive in
 * completed(), which stores account and risk fields and passes UI work to uiHandler by message
 * code or to runOnUiThread, so views are only touched on the main thread. A ViewState (no account,
 * special-board permission missing, normal) decides whether quoting and price filling happen and
 * what the bottom buttons do. The entrust type decides whether the price box holds a limit price,
 * a protected limit price or only the entrust-mode text, and with it how the price is quoted,
 * stepped and submitted.
 */
package com.elveza.android.trade.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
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
import com.elveza.android.common.presenter.DefaultPriceFormatter;
import com.elveza.android.common.presenter.DeviceKeyCalculator;
import com.elveza.android.common.presenter.EncryptionAdapter;
import com.elveza.android.common.presenter.TradeStringHelper;
import com.elveza.android.common.presenter.ValueFormatter;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.message.layerednotic.popws.NoticePopup;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.AccountListAdapter;
import com.elveza.android.trade.base.HttpHandler;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.ui.TradeLogoutDialogFragment;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TextHolder;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.EntrustTypeDialog;
import com.elveza.android.trade.widget.TradePopupAccountViewV3;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.OnConfirmListener;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.b.a.a.route.CommonTradeEntry;
import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.event.TypedValue2;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.keyboard.base.TradeKeyboardView;
import com.elveza.service.trade.bean.Assets;
import com.elveza.service.trade.bean.NoticEntity;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.EntrustMode;
import com.elveza.service.trade.common.EntrustTypeDict;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.service.trade.req.StockHolderRequest;
import com.elveza.service.trade.req.stock.AssetsRequest;
import com.elveza.service.trade.req.stock.EntrustRequest;
import com.elveza.service.trade.req.stock.HoldingRequest;
import com.elveza.service.trade.req.stock.QuoteRequest;
import com.elveza.service.trade.response.StockHolderMessage;
import com.elveza.service.trade.response.stock.AccountInfoResponse;
import com.elveza.service.trade.response.stock.AssetsResponse;
import com.elveza.service.trade.response.stock.EntrustResponse;
import com.elveza.service.trade.response.stock.HolderResponse;
import com.elveza.stock.util.StockMarketUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import skin.lib.SkinManager;

/**
 * Talks to its host only through closeListener: onShow is called by the close button, by cancel
 * outside NoAccount, by back press, when the current user is unusable, and after a re-login
 * result; onHide is called after an account switch. The fragment is itself the click listener for
 * the buttons and the keyboard callback for both input boxes.
 */
public class TradeThunderSellBuyFragment extends TradeBaseFragment implements View.OnClickListener, StockEventListener,
        EditTextWithDel.KeyboardStateCallback, KeyboardManager.OnKeyboardStateListener {
    private final String logTag = TradeThunderSellBuyFragment.class.getSimpleName();
    // 非限价时点击价格框弹出委托方式选择
    private final View.OnTouchListener priceTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the finger-up event opens the entrust-type dialog. Returning true for every
            // event consumes the touch, so in this mode the box does not take focus or show its
            // keyboard. The view is then disabled for 1000 ms so a quick second tap cannot open a
            // second dialog.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                showEntrustTypeDialog(stockCodeWithMarket);
                ViewClickUtil.disableClickTemporarily(v, 1000);
            }
            return true;
        }
    };
    // 0 买入，1 卖出
    private int tradeType = 0;
    /**
     * Number of fractional digits used when stepping the price. It is set from initPrice in
     * readArguments and again from every pushed quote price in onEventMessage. It is left
     * unchanged when the text is empty or not plain decimal, and stays 0 until a numeric price is
     * seen.
     */
    private int decimalDigits;
    /**
     * Formatter picked once in readArguments from the direction and isSpecialBoard, giving four
     * possible classes. It is then used for every amount ratio, amount step and price step.
     */
    protected ValueFormatter presenter;
    protected boolean isSpecialBoard;
    /**
     * True until onFirstLoadDone runs after the first available-quantity reply, so the automatic
     * switch to STIBOARD_PHDJ happens at most once per fragment instance.
     */
    protected boolean firstLoad = true;
    /**
     * Gate for quoting and price filling: requestQuote, updatePriceView and setPriceText all
     * return early unless this is Normal. updateViewState and refreshAccountView are its only
     * writers.
     */
    private ViewState viewState = ViewState.Normal;
    /**
     * State recorded at the end of the previous refreshAccountView, null before the first call.
     * Moving into Normal from any other value, null included, re-initialises the price instead of
     * only requesting a new quote.
     */
    private ViewState lastViewState;
    //定价类型
    protected EntrustTypeDict entrustType;
    private Activity activity;
    private View rootView;
    private TextView stockNameView;
    private TextView stockCodeView;
    private Button closeButton;//关闭按钮
    private TextView viewMyTradeView;//查看我的交易
    private LinearLayout keyboardContainer;//键盘容器
    //base info
    private String stockCode;//股票代码code
    private String stockName;//股票名字
    /**
     * Raw available buy or sell quantity from the latest successful available-quantity reply
     * (message id 2003). It stays an empty string until such a reply arrives.
     */
    private String availableQuantityValue = "";
    /**
     * Raw value from the 2003 reply, always read through getAmountMode. That method turns empty or
     * non-integer text into "0", and "0" makes the amount helpers pass "100" or null to the
     * presenter instead of the mode itself.
     */
    private String amountMode = "0";// 可买数量模式
    private String stockMarket;
    private String latestPrice;// 最新价
    /**
     * Set when the panel was opened from a tapped quote item. It makes initPrice the tapped price
     * and forces ALL_XJWT as the entrust type.
     */
    private boolean thunderClickQuote;
    private String thunderClickPrice;
    private String yesterdayClosePrice;// 昨收
    private String buy5Prices[]; // 五档买入数据
    private String sell5Prices[]; // 五档卖出数据
    private String limitUpPrice;// 涨停
    private String limitDownPrice;// 跌停
    protected String stockCodeWithMarket;
    /**
     * When both next up and next down prices are positive, readArguments uses them in place of
     * limitUpPrice and limitDownPrice. TradeRule.isPzTrade on this pair also decides whether price
     * tips are shown and whether the question-mark icon is hidden.
     */
    private String nextUpPrice;
    private String nextDownPrice;
    private String entrustLimitUpPrice; // 委托涨停价
    private String entrustLimitDownPrice; // 委托跌停价
    //view
    private EditTextWithDel priceInput;
    private EditTextWithDel amountInput;
    private TextView limitDownView;
    private TextView limitUpView;
    private ImageView nextLimitImage;
    private TextView entrustLimitView;
    private TextView availableAmountView;
    private ImageButton priceMinusButton;
    private ImageButton pricePlusButton;
    private ImageButton amountMinusButton;
    private ImageButton amountPlusButton;
    private Button payAllButton;
    private Button payHalfButton;
    private Button payThirdButton;
    private Button payQuarterButton;
    private TextView availableAssetsView;
    private TextView totalView;
    private Button cancelButton;
    private Button confirmButton;
    //账户部分
    private LinearLayout assetsLayout;//资金布局
    private TextView tipsView;//提示文字布局
    private LinearLayout accountLayout;//交易账户布局
    //无账号布局
    private TextView noAccountTitleView;//无账号标题布局
    private TradePopupAccountViewV3 accountView;
    /**
     * Main-looper handler that applies results to views. Its what codes are: 1 available quantity,
     * 2 order success, 3 order failure, 4 session timeout, 5 and 6 balance set or cleared, 7
     * quantity query failure, 9 and 10 holder code for the keyboard, 11 and 12 progress shown and
     * hidden.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Shows the available quantity with the unit carried in the bundle under "zqdw".
                // When the setting applies to this panel and the stored buy or sell count code is
                // not -1, an empty amount box is prefilled by formatRate. The count code fills the
                // same formatRate argument that the ratio buttons fill with 1 to 4. A null obj
                // only clears the text. An exception is printed, and first-load handling still
                // runs afterwards.
                case 1:
                    try {
                        if (msg.obj != null) {// 可买/可卖数量
                            String tempWtsl = amountInput.getRealText().toString().trim();
                            String tempZqdw = (String) msg.obj;
                            String zqdw = "";
                            if (msg.getData() != null) {
                                zqdw = msg.getData().getString("zqdw");// 证券单位
                            }
                            Spanned spannable;
                            if (tradeType == 0) {
                                int i = TradeSettings.getBuyCountCode(activity);
                                if (TradeSettings.isApplyToThunderBuySell(activity)
                                        && i != -1) {
                                    // An amount the user has already typed is never overwritten by
                                    // the prefill.
                                    if (TextUtils.isEmpty(tempWtsl)) {
                                        String manageAmout;
                                        if ("0".equals(getAmountMode())) {
                                            manageAmout = presenter.formatRate(tempZqdw, i, "100");
                                        } else {
                                            manageAmout = presenter.formatRate(tempZqdw, i, getAmountMode());
                                        }
                                        amountInput.setText(manageAmout);
                                        amountInput.setSelection(amountInput.length());
                                    }
                                }
                                spannable = Html.fromHtml(StringResUtil.getFormattedString(R.string.trade_thunder_sell_buy_amount_available_buy_fromat, TradeUtils
                                        .toHtmlColor(StringResUtil.getString(
                                                SkinManager.getInstance().getId(R.color.em_skin_color_13))),
                                        TradeUtils.toHtmlColor(StringResUtil.getString(
                                                SkinManager.getInstance().getId(R.color.em_skin_color_20))), msg.obj, zqdw));
                            } else {
                                int i = TradeSettings.getSellCountCode(activity);
                                if (TradeSettings.isApplyToThunderBuySell(activity)
                                        && i != -1) {
                                    if (TextUtils.isEmpty(tempWtsl)) {
                                        String manageAmout;
                                        if ("0".equals(getAmountMode())) {
                                            manageAmout = presenter.formatRate(tempZqdw, i, "100");
                                        } else {
                                            manageAmout = presenter.formatRate(tempZqdw, i, getAmountMode());
                                        }
                                        amountInput.setText(manageAmout);
                                        amountInput.setSelection(amountInput.length());
                                    }
                                }
                                spannable = Html.fromHtml(StringResUtil.getFormattedString(R.string.trade_thunder_sell_buy_amount_available_sell_fromat, TradeUtils
                                        .toHtmlColor(StringResUtil.getString(
                                                SkinManager.getInstance().getId(R.color.em_skin_color_13))),
                                        TradeUtils.toHtmlColor(StringResUtil.getString(
                                                SkinManager.getInstance().getId(R.color.em_skin_color_20))), msg.obj, zqdw));
                            }
                            availableAmountView.setText(spannable);
                        } else {
                            availableAmountView.setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //整个页面第一次加载的时候，在此判断是否转换为定价类型
                    onFirstLoadDone();
                    break;
                // Empty or null text returns from handleMessage at once; otherwise the success
                // text opens the result dialog.
                case 2:
                    if (msg.obj == null || msg.obj.equals("")) {
                        return;
                    }
                    showResultDialog((String) msg.obj);
                    break;
                // Failure text. When it contains the fixed phrase checked here and the structured
                // fund permission is not recorded for marketCode, a notice with the
                // trade_fjjj_link text is shown instead of the plain toast dialog. showRiskDialog
                // runs the same phrase check against stockMarket.
                case 3:
                    if (msg.obj == null || msg.obj.equals("")) {
                        return;
                    }
                    if (msg.obj.toString()
                            .contains("\u672a\u5f00\u901a\u5206\u7ea7\u57fa\u91d1\u5408\u683c\u6295\u8d44\u8005\u6743\u9650")
                            && !TradeRule.hasFjjjAuthenticated(marketCode)) {
                        showNoticePopup(StringResUtil.getFormattedString(
                                R.string.trade_fjjj_link,
                                TradeJumpUtils.appendCommonParams("/StructuredFund/Index_App")));
                    } else {
                        showToastDialog((String) msg.obj);
                    }
                    break;
                // Sent by onTradeTimeout. showSessionTimeoutDialog ignores it while a timeout
                // dialog is already showing.
                case 4:
                    showSessionTimeoutDialog();
                    break;
                case 5:// 获取余额
                    if (msg.obj != null) {
                        availableAssetsView.setText(StringResUtil.getFormattedString(R.string.trade_thunder_sell_buy_available_assets_fromat, msg.obj));
                    }
                    break;
                // Case 5 writes the balance only when obj is present. Case 6 clears it both for an
                // empty asset list and for a failed query, so an old balance is not left on screen
                // after a failure.
                case 6:
                    availableAssetsView.setText("");
                    break;
                // A failed available-quantity query clears the text but still counts as the end of
                // the first load.
                case 7:
                    availableAmountView.setText("");
                    //整个页面第一次加载的时候，在此判断是否转换为定价类型
                    onFirstLoadDone();
                    break;
                // Rebuilds the keyboard sub data with the holder code. An empty code leaves the
                // -26 entry out of the rebuilt map.
                case 9:
                    // 股东号，为空时，传""
                    updateKeyboardData(msg.obj == null ? "" : msg.obj.toString());
                    break;
                case 10:
                    updateKeyboardData("");
                    break;
                // Progress for order submission: submitOrder sends 11, and both the 2017 reply and
                // exception() send 12.
                case 11:
                    showProgressDialog(R.string.tips_entrust_loading, true);
                    break;
                case 12:
                    hideProgressDialog();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Market code from the 2003 reply. requestHoldings and requestStockHolder use it as it stands,
     * while submitOrder falls back to TradeRule.getMarketWithCode(stockCode) when it is still null
     * or empty.
     */
    private String marketCode;//市场代码
    private String accountType;
    private String accountWarning;
    private boolean isBonds;
    private String initPrice;
    private String yjlxValue;// 佣金利息
    private String entrustFlag;// 佣金利息标示
    /**
     * Written by every 2019 reply, including a failed one, and read by the -26 keyboard key.
     */
    private String holderCode; // 股东代码
    private String stockUnit; // 证券单位
    private String riskTitle;
    private String riskContent;
    private String riskUrl;
    private String riskLevel; // 风险等级
    /**
     * Trading status, first from the arguments and later replaced by onEventResult.
     * onFirstLoadDone compares it with 10 and hasEntrustLimit compares it with 3.
     */
    private int quoteTradeStatus;
    /**
     * Handles the extra keys of the custom keyboard for both input boxes; onCreateView registers
     * it through setLeftKeyHandler.
     */
    private Handler keyboardHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // -3 hides the tips and the keyboard. -27 (buy) and -28 (sell) submit and then
            // dismiss. -19 opens the entrust-type dialog. -22 and -23 step whichever box has
            // focus. -20 and -21 fill the limit prices. -9 to -12 fill all, 1/2, 1/3 or 1/4 of the
            // available quantity. -8 only dismisses.
            switch (msg.what) {
                // 隐藏键盘
                case -3: {
                    hideTipsPopups();
                    KeyboardManager.getInstance().dismiss();
                }
                break;
                // 提交
                case -28:
                // Submitting from the keyboard runs the same validation and dialog chain as the
                // confirm button. updateKeyboardEnableKeys enables these keys only when both boxes
                // are filled.
                case -27: {
                    onSubmitClick();
                    KeyboardManager.getInstance().dismiss();
                }
                break;
                // 股东号
                case -26: {
                    if (!TextUtils.isEmpty(nonEmptyOrBlank(holderCode))) {
                        setPriceFromLimit(holderCode);
                    }
                }
                break;
                // 跌停
                case -21: {
                    // A limit equal to TradeRule.PRICE_UNKNOWN is skipped so that marker never
                    // reaches the price box. setPriceFromLimit further ignores the call outside
                    // Normal state or in non-price modes.
                    if (!TradeRule.PRICE_UNKNOWN.equals(limitDownPrice)) {
                        setPriceFromLimit(limitDownPrice);
                    }
                }
                break;
                // 涨停
                case -20: {
                    if (!TradeRule.PRICE_UNKNOWN.equals(limitUpPrice)) {
                        setPriceFromLimit(limitUpPrice);
                    }
                }
                break;
                // 委托方式
                case -19: {
                    showEntrustTypeDialog(stockCodeWithMarket);
                }
                break;
                // 减
                case -23: {
                    // Both checks run, but only one view in the window can hold focus, so at most
                    // one box is stepped per key press.
                    if (priceInput.hasFocus()) {
                        decreasePrice();
                    }
                    if (amountInput.hasFocus()) {
                        decreaseAmount();
                    }
                }
                break;
                // 加
                case -22: {
                    if (priceInput.hasFocus()) {
                        increasePrice();
                    }
                    if (amountInput.hasFocus()) {
                        increaseAmount();
                    }
                }
                break;
                case -9: {
                    fillAmountByRatio(1);
                }
                break;
                case -10: {
                    fillAmountByRatio(2);
                }
                break;
                case -11: {
                    fillAmountByRatio(3);
                }
                break;
                case -12: {
                    fillAmountByRatio(4);
                }
                break;
                case -8: {
                    KeyboardManager.getInstance().dismiss();
                }
                break;
                default:
                    break;
            }
        }
    };

    private void hideTipsPopups() {
        if (amountInput != null) {
            amountInput.hideTipsPopupWindow();
        }

        if (priceInput != null) {
            priceInput.hideTipsPopupWindow();
        }
    }

    /**
     * Fills the amount with a share of the available quantity: dividend 1 means all, 2 half, 3 a
     * third and 4 a quarter, matching the four pay buttons and keys -9 to -12. The third argument
     * is "100" when getAmountMode is "0" and the mode itself otherwise. The cursor is moved to the
     * end of the new text.
     */
    private void fillAmountByRatio(int dividend) {
        String manageAmout;
        if ("0".equals(getAmountMode())) {
            manageAmout = presenter.formatRate(availableQuantityValue, dividend, "100");
        } else {
            manageAmout = presenter.formatRate(availableQuantityValue, dividend, getAmountMode());
        }
        amountInput.setText(manageAmout);
        amountInput.setSelection(amountInput.length());
    }

    /**
     * Arguments are read here because onAttach has already stored activity, which readArguments
     * passes to TradeSettings.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TradeLog.logDebug(logTag, "onCreate " + this);
        readArguments();
    }

    /**
     * Copies the launch Bundle into fields, derives initPrice and decimalDigits, and picks the
     * presenter. Without arguments it still runs: tradeType stays 0 and isSpecialBoard is computed
     * from a null code.
     */
    private void readArguments() {
        Bundle argument = getArguments();
        if (argument != null) {
            tradeType = argument.getInt("KEY_TRADE_TYPE", 0);
            stockCode = argument.getString("stock_code");
            stockCodeWithMarket = argument.getString("stock_code_with_market");
            stockName = argument.getString("stock_name");
            stockMarket = argument.getString("stock_market");
            // 最新价格
            latestPrice = argument.getString("KEY_STOCK_LATEST_PRICE");
            thunderClickQuote = argument.getBoolean("THUNDER_CLICK_QUOTE_ITEM");
            thunderClickPrice = argument.getString("THUNDER_CLICK_QUOTE_ITEM_PRICE");
            // 昨收
            yesterdayClosePrice = argument.getString("YESTERDAY_CLOSE_PRICE");
            // 五档买入
            buy5Prices = argument.getStringArray("BUY_5_PRICE");
            // 五档卖出
            sell5Prices = argument.getStringArray("SELL_5_PRICE");
            // 涨停
            limitUpPrice = argument.getString("KEY_STOCK_LIMIT_UP_PRICE");
            // 跌停
            limitDownPrice = argument.getString("KEY_STOCK_LIMIT_DOWN_PRICE");
            nextUpPrice = argument.getString("NEXT_UP_PRICE");
            nextDownPrice = argument.getString("NEXT_DOWN_PRICE");
            // Example: next prices 11.00 and 9.00 are both positive, so the limits become 11.00
            // and 9.00 whatever the KEY_STOCK_LIMIT values were. If either next price is missing
            // or not positive, the plain limits stay.
            if (TradeUtils.isPositive(nextUpPrice)
                    && TradeUtils.isPositive(nextDownPrice)) {
                limitUpPrice = nextUpPrice;
                limitDownPrice = nextDownPrice;
            }
            // 委托涨跌停价
            entrustLimitUpPrice = argument.getString("ENTRUST_LIMIT_UP_PRICE");
            entrustLimitDownPrice = argument.getString("ENTRUST_LIMIT_DOWN_PRICE");
            // 初始价格
            if (thunderClickQuote) {
                initPrice = thunderClickPrice;
            } else {
                // Without a tapped quote, and only when the setting applies to this panel, a buy
                // uses TradeSettings.resolveBuyPrice over the five sell prices and a sell uses
                // resolveSellPrice over the five buy prices. Otherwise both directions start at
                // latestPrice.
                initPrice = tradeType == 0 ? TradeSettings.isApplyToThunderBuySell(activity) ? TradeSettings.resolveBuyPrice(activity, sell5Prices, latestPrice, limitUpPrice, limitDownPrice) : latestPrice : TradeSettings.isApplyToThunderBuySell(activity) ? TradeSettings.resolveSellPrice(activity, buy5Prices, latestPrice, limitUpPrice, limitDownPrice) : latestPrice;
            }
            // 根据初始价格设置一下精度
            calculateDecimals(initPrice);
            // 是否为债券
            isBonds = argument.getBoolean("isBonds");
            quoteTradeStatus = argument.getInt("QUOTE_TRADE_STATUS");
            TradeLog.logDebug(logTag, "parseIntent:" + tradeType + ">>>" + stockCode
                    + ">>>>>>" + stockCodeWithMarket + ">>>" + stockName + ">>>"
                    + stockMarket + ">>>" + initPrice + ">>>" + limitUpPrice + ">>>"
                    + limitDownPrice + ">>>");
        }
        // Written only here and fixed for the life of the fragment. It drives the presenter
        // choice, the price mode, the NoKCB state and the entrust limit label.
        isSpecialBoard = StockMarketUtil.isPlainCodeAType23(stockCodeWithMarket, -1);
        if (tradeType == 0) {
            if (isSpecialBoard) {
                presenter = new DefaultPriceFormatter();
            } else {
                presenter = new EncryptionAdapter();
            }
        } else {
            if (isSpecialBoard) {
                presenter = new DeviceKeyCalculator();
            } else {
                presenter = new TradeStringHelper();
            }
        }
    }

    private void calculateDecimals(String price) {
        // Counts the digits after the last dot of plain decimal text. For example, "12.345" gives
        // 6 - 2 - 1 = 3, while "10" and "10." both give 0. Text with a sign or other characters
        // leaves decimalDigits unchanged.
        if (!TextUtils.isEmpty(price) && Pattern.compile("[0-9]*(\\.?)[0-9]*").matcher(price).matches()) {
            // 价格的小数位
            decimalDigits = price.lastIndexOf('.') < 0 ? 0 : price.length() - price.lastIndexOf('.') - 1;
            TradeLog.logDebug(logTag, "caculateDecimal mDec=" + decimalDigits);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the re-login started from showSessionTimeoutDialog. Whatever the
        // result code, the panel is then closed through closeListener.
        if (requestCode == 100) {
            // When the re-login is abandoned (RESULT_CANCELED), every function is logged out and
            // the stored trade user is removed before the page closes.
            if (resultCode == Activity.RESULT_CANCELED) {
                UserInfo.getInstance().loginOutAllFunc();
                TradeLocalManager.delTradeUserInfo(activity);
            }
            if (null != closeListener) {
                closeListener.onShow();
            }
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        TradeLog.logDebug(logTag, "onAttach");
        this.activity = activity;
    }

    /**
     * Binds the views and listeners, then initialises keyboard data, view state, entrust type and
     * price in that order. updateViewState must come before refreshPrice, because updatePriceView
     * returns early unless the state is Normal. setEntrustType must also come first, because the
     * price mode depends on the entrust type.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TradeLog.logDebug(logTag, "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_thunder_sell_buy, null);
        closeButton = (Button) rootView.findViewById(R.id.close);
        // 股票信息
        stockCodeView = (TextView) rootView.findViewById(R.id.stock_code);
        stockCodeView.setText(stockCode);
        stockNameView = (TextView) rootView.findViewById(R.id.stock_name);
        stockNameView.setText(stockName);
        // 账户
        accountView = (TradePopupAccountViewV3) rootView.findViewById(R.id.account);
        accountView.setAccountListener(new TradePopupAccountViewV3.AccountStateListener() {

            @Override
            public void hideLoading() {
                hideProgressDialog();
            }

            @Override
            public void showLoading(int resId) {
                showProgressDialog(resId);
            }

            @Override
            public void onAccountChanged() {
                // After a switch the panel refreshes for the new user, posts a TypedValue2 with
                // code 3 on the EventBus, and asks the host to hide through onHide.
                refreshAccountState();
                EventBus.getDefault().post(new TypedValue2(3, null));
                if (closeListener != null) {
                    closeListener.onHide();
                }
            }
        });
        // The account popup lists the users that UserInfo caches for the popup window.
        accountView.setmDataSourceListener(new AccountListAdapter.UserProvider() {

            @Override
            public ArrayList<? extends User> getUsers() {
                return UserInfo.getInstance().fetchCacheDataForPopWin();
            }
        });
        accountView.setAvaterImageVisible(false);
        accountView.changeImageArrowLayout();
        // The popup's log-out-all slot is relabelled as cancel and only dismisses the popup.
        accountView.setLoginOutAllView(StringResUtil.getString(R.string.cancel),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        accountView.dismiss();
                    }
                });
        // 隐藏列表中的删除按钮
        accountView.setHideDeleteView(true);

        if (tradeType == 0) {
            accountView.setmClickSwitchUserLogEvent(new TextHolder(new TextHolder.TextProvider() {
                @Override
                public String getText() {
                    return "fx.btn.ptbuy.switch";
                }
            }));
        } else {
            accountView.setmClickSwitchUserLogEvent(new TextHolder(new TextHolder.TextProvider() {
                @Override
                public String getText() {
                    return "fx.btn.ptsell.switch";
                }
            }));
        }

        // 查看我的交易
        viewMyTradeView = (TextView) rootView.findViewById(R.id.view_my_trade);

        // 键盘容器
        keyboardContainer = (LinearLayout) rootView.findViewById(R.id.keyboard_container);
        //价格输入框
        priceInput = (EditTextWithDel) rootView.findViewById(R.id.buy_sell_price);
        priceInput.setupKeyboardViewContainer(keyboardContainer);
        priceInput.setTag(R.id.tag_kd_nocover_view, (View) rootView.getParent());
        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                TradeLog.logDebug(logTag, "afterTextChanged " + priceInput.getRealText().toString().trim());
                // A text change while the box is unfocused requests a quote at once. While the box
                // is focused, the quote waits for focus to leave and is handled by the focus
                // listener below.
                if (!priceInput.isFocused()) {
                    requestQuote();
                }
                // Every change recomputes the total and the enabled state of the submit key.
                updateTotal();
                updateKeyboardEnableKeys(priceInput);

                // Bonds skip the price range tips. With an entrust limit, the check uses the
                // entrust limit prices as well as the daily limits; otherwise it uses only the
                // daily limits. An empty tip closes the popup.
                if (!isBonds) {
                    String tips;
                    boolean isEntrustLimit;
                    if (hasEntrustLimit()) {
                        tips = TradeUtils.checkBuyPrice(entrustLimitDownPrice, entrustLimitUpPrice, tradeType, priceInput.getRealText().toString()
                                .trim(), limitDownPrice, limitUpPrice);
                        isEntrustLimit = true;
                    } else {
                        tips = TradeUtils.checkPrice(tradeType, priceInput.getRealText().toString()
                                .trim(), limitDownPrice, limitUpPrice);
                        isEntrustLimit = false;
                    }
                    if (TextUtils.isEmpty(tips)) {
                        priceInput.hideTipsPopupWindow();
                    } else if (TradeRule.isPzTrade(nextUpPrice, nextDownPrice)) {
                        final String tipText = tips;
                        final boolean entrustLimitFlag = isEntrustLimit;
                        // A non-empty tip is shown only when TradeRule.isPzTrade holds for the
                        // next prices, and only after a 50 ms delay. The final copies carry the
                        // tip text and flag into the Runnable.
                        AppUtil2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                priceInput.showTipsPopupWindow(tipText, entrustLimitFlag);
                            }
                        }, 50L);
                    }
                }
            }
        });
        priceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                TradeLog.logDebug(logTag, "mV_BuySellPrice hasFocus" + hasFocus);
                // Losing focus requests a quote with the typed price. Gaining focus only records a
                // tracking event for the current direction.
                if (!hasFocus) {
                    requestQuote();
                } else {
                    if (tradeType == 0) {
                        Tracking.newEvent("fx.btn.ptbuy.price", (View) null)
                                .send();
                    } else {
                        Tracking.newEvent("fx.btn.ptsell.price", (View) null)
                                .send();
                    }
                }
            }
        });
        priceInput.setLeftKeyHandler(keyboardHandler);
        //委托数量输入框
        amountInput = (EditTextWithDel) rootView.findViewById(R.id.buy_sell_amount);
        amountInput.setupKeyboardViewContainer(keyboardContainer);
        amountInput.setLeftKeyHandler(keyboardHandler);
        amountInput.setTag(R.id.tag_kd_nocover_view, (View) rootView.getParent());
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTotal();
                updateKeyboardEnableKeys(amountInput);
                String tempWtsl = amountInput.getRealText().toString().trim();
                TradeLog.logDebug(logTag, "mV_BuySellAmount afterTextChanged wtsl=" + tempWtsl);

                // Shows the buy or sell tip when the typed amount exceeds the available quantity.
                // For example, with "500" available, typing "600" shows the tip and "500" hides
                // it. When TradeUtils.isDecimal rejects either value, the tip is hidden.
                if (TradeUtils.isDecimal(tempWtsl)) {
                    double wtsl = Double.parseDouble(tempWtsl);
                    if (tradeType == 0 && TradeUtils
                            .isDecimal(availableQuantityValue)
                            && wtsl > Double.parseDouble(availableQuantityValue)) {
                        amountInput.showTipsPopupWindow(StringResUtil.getString(R.string.trade_stocknum_exceed_max_message));
                    } else if (tradeType != 0 && TradeUtils
                            .isDecimal(availableQuantityValue)
                            && wtsl > Double.parseDouble(availableQuantityValue)) {
                        amountInput.showTipsPopupWindow(getString(R.string.trade_stocknum_sell_exceed_max_message));
                    } else {
                        amountInput.hideTipsPopupWindow();
                    }
                } else {
                    amountInput.hideTipsPopupWindow();
                }
            }
        });
        amountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (tradeType == 0) {
                        Tracking.newEvent("fx.btn.ptbuy.number", (View) null)
                                .send();
                    } else {
                        Tracking.newEvent("fx.btn.ptsell.number", (View) null)
                                .send();
                    }
                }
            }
        });

        limitDownView = (TextView) rootView.findViewById(R.id.limit_down);
        limitUpView = (TextView) rootView.findViewById(R.id.limit_up);
        // Market codes starting with "HK" hide both limit labels. Otherwise each label is hidden
        // when TradeRule.isZeroValue holds for its price. Only visible labels get the click
        // listener that fills the price.
        if (stockMarket != null && stockMarket.startsWith("HK")) {// 港股涨跌停不显示
            limitDownView.setVisibility(View.INVISIBLE);
            limitUpView.setVisibility(View.INVISIBLE);
        } else {
            if (TradeRule.isZeroValue(limitDownPrice)) {
                limitDownView.setVisibility(View.INVISIBLE);
            } else {
                Spanned spannable = Html.fromHtml(StringResUtil.getFormattedString(
                        R.string.trade_thunder_sell_buy_limit_down_fromat, TradeUtils.toHtmlColor(
                                StringResUtil.getString(
                                        SkinManager.getInstance().getId(R.color.em_skin_color_17))),
                        TradeUtils.toHtmlColor(StringResUtil.getString(
                                SkinManager.getInstance().getId(R.color.em_skin_color_19_1))),
                        limitDownPrice));
                limitDownView.setText(spannable);
                limitDownView.setOnClickListener(this);
            }
            if (TradeRule.isZeroValue(limitUpPrice)) {
                limitUpView.setVisibility(View.INVISIBLE);
            } else {
                Spanned spannable = Html.fromHtml(StringResUtil.getFormattedString(
                        R.string.trade_thunder_sell_buy_limit_up_fromat,
                        TradeUtils.toHtmlColor(StringResUtil.getString(
                                SkinManager.getInstance().getId(R.color.em_skin_color_17))),
                        TradeUtils.toHtmlColor(StringResUtil.getString(
                                SkinManager.getInstance().getId(R.color.em_skin_color_20))),
                        limitUpPrice));
                limitUpView.setText(spannable);
                limitUpView.setOnClickListener(this);
            }
        }
        // 远期涨停上的问号
        nextLimitImage = (ImageView) rootView.findViewById(R.id.next_limit_up_down);
        // The question-mark icon is hidden when TradeRule.isPzTrade holds for the next prices.
        // Otherwise it opens a dialog with the tips_next_top_down_price text.
        if (TradeRule.isPzTrade(nextUpPrice, nextDownPrice)) {
            nextLimitImage.setVisibility(View.GONE);
        } else {
            nextLimitImage.setVisibility(View.VISIBLE);
            nextLimitImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String tips_title = StringResUtil.getString(R.string.trade_dailog_title);
                    AlertDialog d = DialogUtils.createMessageDialogGravity(activity,
                            tips_title, getString(R.string.tips_next_top_down_price),
                            Gravity.LEFT, StringResUtil.getString(R.string.dialog_tips_I_know),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    DialogUtils.showDialogSafely(activity, d);
                }
            });
        }
        // Tapping the entrust limit label fills the up limit when buying and the down limit when
        // selling. Its visibility is managed by refreshEntrustLimitView.
        entrustLimitView = (TextView) rootView.findViewById(R.id.entrust_limit_view);
        entrustLimitView.setOnClickListener(this);

        availableAmountView = (TextView) rootView.findViewById(R.id.available_amount);
        priceMinusButton = (ImageButton) rootView.findViewById(R.id.button_price_minus);
        pricePlusButton = (ImageButton) rootView.findViewById(R.id.button_price_plus);
        amountMinusButton = (ImageButton) rootView.findViewById(R.id.button_amount_minus);
        amountPlusButton = (ImageButton) rootView.findViewById(R.id.button_amount_plus);
        payAllButton = (Button) rootView.findViewById(R.id.button_entrust_pay_all);
        payHalfButton = (Button) rootView.findViewById(R.id.button_entrust_pay_1_2);
        payThirdButton = (Button) rootView.findViewById(R.id.button_entrust_pay_1_3);
        payQuarterButton = (Button) rootView.findViewById(R.id.button_entrust_pay_1_4);

        availableAssetsView = (TextView) rootView.findViewById(R.id.available_assets);
        totalView = (TextView) rootView.findViewById(R.id.buy_sell_total);
        cancelButton = (Button) rootView.findViewById(R.id.button_entrust_cancel);
        confirmButton = (Button) rootView.findViewById(R.id.button_entrust_buy);
        //设置输入框的键盘类型
        if (tradeType == 0) {
            priceInput.setmKeyboardType(40);
            amountInput.setmKeyboardType(22);
        } else {
            priceInput.setmKeyboardType(43);
            amountInput.setmKeyboardType(25);
        }
        //设置输入框键盘拦截的按键
        HashMap<Integer, Boolean> interceptMap = new HashMap<Integer, Boolean>();
        interceptMap.put(-3, true);
        priceInput.setKeyboardInterceptMap(interceptMap);
        amountInput.setKeyboardInterceptMap(interceptMap);
        // The fragment acts in two roles for both boxes. As keyboard state callback it updates the
        // enabled keys when a keyboard appears. As keyboard state listener it restores the account
        // popup when a keyboard hides.
        priceInput.setKeyBoardStateCallback(this);
        amountInput.setKeyBoardStateCallback(this);
        priceInput.setmOnKeyboardStateListener(this);
        amountInput.setmOnKeyboardStateListener(this);

        // 为每个控件绑定监听器
        viewMyTradeView.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        payAllButton.setOnClickListener(this);
        payHalfButton.setOnClickListener(this);
        payThirdButton.setOnClickListener(this);
        payQuarterButton.setOnClickListener(this);

        priceMinusButton.setOnClickListener(this);
        pricePlusButton.setOnClickListener(this);
        amountMinusButton.setOnClickListener(this);
        amountPlusButton.setOnClickListener(this);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        assetsLayout = (LinearLayout) rootView.findViewById(R.id.layout_assets);
        tipsView = (TextView) rootView.findViewById(R.id.tv_tips);
        accountLayout = (LinearLayout) rootView.findViewById(R.id.layout_account);

        noAccountTitleView = (TextView) rootView.findViewById(R.id.title_no_account);
        accountPrefixView = (TextView) rootView.findViewById(R.id.account_prefix);
        // The initial keyboard data holds the limit prices but no holder code. uiHandler case 9
        // rebuilds it once the holder code arrives.
        updateKeyboardData("");//设置初始值
        updateViewState();
        setEntrustType(getEntrustTypeDict());
        refreshPrice();
        return rootView;
    }

    /**
     * Each resume rechecks the account. On the special board without recorded permission, it also
     * sends a StockHolderRequest; a successful 2018 reply updates the holder cache and refreshes
     * the account view.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshAccountState();

        if (isSpecialBoard && !TradeRule.hasKCBAuthenticated()) {
            TradeRequest stockHolderRequest = new StockHolderRequest().build();
            sendRequest(new TradeRequestTask(stockHolderRequest, 0, null));
        }
    }

    /**
     * Dismisses the account popup, the latest notice popup and the order confirm dialog so none of
     * them outlives the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (accountView != null) {
            accountView.dismiss();
            accountView.onDestroy();
        }
        if (noticePopup != null) {
            noticePopup.dismiss();
        }
        DialogUtils.dismissDialog(confirmDialog);
        TradeLog.logDebug(logTag, "onDestroy " + this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        TradeLog.logDebug(logTag, "onDetach " + this);
    }

    /**
     * 计算金额
     */
    private void updateTotal() {
        // The total is shown only in limit mode or on the special board, where the price box holds
        // a number. It is amount × price scaled to 2 places by DecimalMath.roundScale; for
        // example, 300 × 10.5 gives 3150 before scaling. Visibility is set before the null checks.
        // Either box empty clears the text, and a parse failure keeps the previous text.
        if (!isBsTrade() && !isSpecialBoard) {
            totalView.setVisibility(View.GONE);
        } else {
            totalView.setVisibility(View.VISIBLE);
        }
        if (amountInput == null || amountInput.getRealText() == null || priceInput == null || priceInput.getRealText() == null) {
            return;
        }
        if ((!TextUtils.isEmpty(priceInput.getRealText()) && !TextUtils.isEmpty(amountInput.getRealText()))) {
            String tempWtsl = amountInput.getRealText().toString();
            String tempWtjg = priceInput.getRealText().toString();
            try {
                String wtzj = DecimalMath.roundScale(DecimalMath.multiply(tempWtsl, tempWtjg), 2);
                if (tradeType == 0) {
                    totalView.setText(StringResUtil.getFormattedString(R.string.trade_thunder_sell_buy_buy_total_fromat, wtzj));
                } else {
                    totalView.setText(StringResUtil.getFormattedString(R.string.trade_thunder_sell_buy_sell_total_fromat, wtzj));
                }
            } catch (Exception e) {

            }
        } else {
            totalView.setText("");
        }
    }

    /**
     * 请求资金信息
     */
    private void requestHoldings() {
        // Queries funds with code 2001 in the currency of marketCode. The reply reaches
        // availableAssetsView through uiHandler case 5 or 6.
        TradeRequest tradeRequest = new AssetsRequest((short) 2001, TradeRule.marketToCurrency(marketCode)).build();
        sendRequest(new TradeRequestTask(tradeRequest, 0, null));
    }

    /**
     * 请求报价信息
     */
    private void requestQuote() {
        // Quotes only in Normal state. In market-type modes off the special board, it ignores the
        // box and sends the latest price, or yesterday's close when TradeRule.isShowYesterdayPrice
        // says so. In limit mode it is skipped until the box holds a positive number. On the
        // special board outside limit mode, the typed protected price is sent as is.
        if (viewState != ViewState.Normal) {
            return;
        }

        String priceValue = priceInput.getRealText().toString().trim();

        if (!isBsTrade()) {
            if (!isSpecialBoard) {// 使用最新价或昨收
                priceValue = TradeRule.isShowYesterdayPrice(latestPrice) ? yesterdayClosePrice : latestPrice;
            }
        } else {
            if (!TradeUtils.isPositiveNumber(priceValue)) {// 价格无效时不请求
                return;
            }
        }

        String marketCode = getStockMarketCode();
        // marketType is 1 for market codes starting with "HK" and 0 otherwise, the same rule that
        // submitOrder uses.
        int marketType = stockMarket != null && stockMarket.startsWith("HK") ? 1 : 0;
        TradeRequest quoteRequest = new QuoteRequest(stockCode, stockMarket, stockName,
                marketCode, priceValue, marketType).build();
        sendRequest(new TradeRequestTask(quoteRequest, 0, null, true));
    }

    /**
     * Dispatches replies by message id: 2003 available quantity plus account and risk fields, 2017
     * order result, 2001 funds, 2019 holder code, 2018 stock holder list. A session timeout in
     * 2003, 2017, 2001 or 2019 goes to onTradeTimeout instead of the normal failure message.
     */
    @Override
    protected void completed(Processor processor) {
        super.completed(processor);

        if (processor instanceof TradeResponseParser) {
            TradeResponseParser parser = (TradeResponseParser) processor;
            if (parser.getMsgId() == 2003) {
                // 可买/可卖信息
                AccountInfoResponse response = new AccountInfoResponse(parser);
                // These fields are stored before the success check. A failed reply therefore still
                // replaces the account type, warning, commission data and risk texts that
                // onSubmitClick and the confirm dialog read.
                marketCode = response.getMarket();
                accountType = response.getAccountType();
                accountWarning = response.getAccountWarning();
                yjlxValue = response.getYjlx();
                amountMode = response.getAmountMode();
                entrustFlag = response.getEntrustFlag();
                stockUnit = response.getStockUnit();
                // 风险信息
                riskTitle = response.getRiskTitle();
                riskContent = response.getRiskContent();
                riskUrl = response.getRiskUrl();
                riskLevel = response.getRiskLevel();
                if (response.isSuccess()) {
                    // 请求成功
                    availableQuantityValue = response.getAvailableQuantity();
                    if (!TextUtils.isEmpty(availableQuantityValue)) {
                        sendUiMessageWithZqdw(1, availableQuantityValue, stockUnit);
                    } else {
                        sendUiMessage(1, null);
                    }
                } else {
                    // 请求失败
                    if (response.isSessionTimeout()) {
                        // A timeout returns early. This skips uiHandler message 7 and the
                        // follow-up holder and funds requests, so first-load handling waits for a
                        // later reply.
                        onTradeTimeout();
                        return;
                    } else {
                        sendUiMessage(7, response.getMessage());
                    }
                }
                // Every non-timeout 2003 reply chains a holder code request and a funds request,
                // both using the marketCode just stored.
                requestStockHolder();
                requestHoldings();
            } else if (parser.getMsgId() == 2017) {
                // 提交订单消息
                sendUiMessage(12, null);
                EntrustResponse response = new EntrustResponse(parser);
                // Success text goes to the result dialog. On failure, a positive alert count opens
                // the risk dialog directly; otherwise the message goes to uiHandler case 3.
                if (response.isSuccess()) {
                    // 提交订单成功
                    sendUiMessage(2, response.getMessage());
                } else {
                    // 提交订单失败
                    if (response.isSessionTimeout()) {
                        onTradeTimeout();
                    } else {
                        if (response.getAlertCount() > 0) {
                            showRiskDialog(response.getAlertType(), response.getAlertUrl(), response.getAlertMessage());
                        } else {
                            sendUiMessage(3, response.getMessage());
                        }
                    }
                }
            } else if (parser.getRequest().getmMsgId() == 2001) {
                // 资金信息
                AssetsResponse response = new AssetsResponse(parser);
                // Only the first entry of the asset list is used; its kyzj value becomes the
                // displayed balance.
                if (response.isSuccess()) {
                    // 取可用资金余额
                    if (response.getAssetsList() != null && response.getAssetsList().size() > 0) {
                        Assets assets = response.getAssetsList().get(0);
                        sendUiMessage(5, assets.getKyzj());
                    } else {
                        sendUiMessage(6, null);
                    }
                } else {
                    // 查询失败
                    if (response.isSessionTimeout()) {
                        onTradeTimeout();
                    } else {
                        sendUiMessage(6, response.getMessage());
                    }
                }
            } else if (parser.getRequest().getmMsgId() == 2019) {
                // 股东号信息
                HolderResponse response = new HolderResponse(parser);
                // The holder code is stored before the success check, so a failed reply overwrites
                // the previous code too.
                holderCode = response.getHolderCode();
                if (response.isSuccess()) {
                    // 查询成功
                    sendUiMessage(9, response.getHolderCode());
                } else {
                    // 查询失败
                    if (response.isSessionTimeout()) {
                        onTradeTimeout();
                    } else {
                        sendUiMessage(10, response.getMessage());
                    }
                }
            } else if (parser.getRequest().getmMsgId() == 2018) {
                // After the cache update, refreshAccountView runs on the UI thread and recomputes
                // the state with TradeRule.hasKCBAuthenticated.
                StockHolderMessage response = new StockHolderMessage(parser);
                if (response.isSuccess()) {
                    // 更新缓存的股东代码
                    UserInfo.getInstance().updateStockHolder(response.getStockHolders());
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            refreshAccountView();
                        }
                    });
                }
            }
        }
    }

    /**
     * A request failure only hides the progress dialog; no message is shown.
     */
    @Override
    protected void exception(Exception e, HttpHandler handler) {
        sendUiMessage(12, null);
    }

    @Override
    public void businessTimeout(int requestCode, TradeResponseParser response) {
        onTradeTimeout();
    }

    /**
     * Runs on the UI thread. Alert type "1" shows a single-button dialog that, when url is
     * non-empty, opens it through a CommonTradeEntry route. Type "2" does the same on confirm and
     * adds a cancel button. Any other type shows message in a notice popup, or the trade_fjjj_link
     * notice when the message holds the fixed phrase and permission for stockMarket is not
     * recorded. Routing errors are swallowed.
     */
    public void showRiskDialog(final String alertType, final String url,
                               final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("1".equals(alertType)) {
                    AlertDialog d = DialogUtils.createMessageDialogTwo(activity, "\u6e29\u99a8\u63d0\u793a", message,
                            StringResUtil.getString(R.string.trade_sure),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    try {
                                        if (!TextUtils.isEmpty(url)) {
                                            TradeRoute fulUrl = new CommonTradeEntry().setLoginMode(false)
                                                    .setNativeMode(false).setUrl(url).prepare().build();
                                            if (fulUrl != null) {
                                                fulUrl.dispatch(activity);
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }, null, null);
                    DialogUtils.showDialogSafely(activity, d);
                } else if ("2".equals(alertType)) {
                    AlertDialog d = DialogUtils.createMessageDialogTwo(activity, "\u6e29\u99a8\u63d0\u793a", message,
                            "\u7acb\u5373\u5f00\u901a", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    try {
                                        if (!TextUtils.isEmpty(url)) {
                                            TradeRoute fulUrl = new CommonTradeEntry().setLoginMode(false)
                                                    .setNativeMode(false).setUrl(url).prepare().build();
                                            if (fulUrl != null) {
                                                fulUrl.dispatch(activity);
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }, "\u53d6\u6d88", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    DialogUtils.showDialogSafely(activity, d);
                } else {
                    if (!TextUtils.isEmpty(message) && message
                            .contains("\u672a\u5f00\u901a\u5206\u7ea7\u57fa\u91d1\u5408\u683c\u6295\u8d44\u8005\u6743\u9650")
                            && !TradeRule.hasFjjjAuthenticated(stockMarket)) {
                        showNoticePopup(StringResUtil.getFormattedString(R.string.trade_fjjj_link, TradeJumpUtils.appendCommonParams
                                ("/StructuredFund/Index_App")));
                    } else {
                        showNoticePopup(message);
                    }
                }

            }
        });
    }

    /**
     * Holds only the most recent popup; onDestroy dismisses this one.
     */
    private NoticePopup noticePopup;

    /**
     * Builds a NoticEntity with show type 0 and fixed title and button text, then shows it at
     * once.
     */
    private void showNoticePopup(String content) {
        NoticEntity e = new NoticEntity();
        e.setTitle("\u6e29\u99a8\u63d0\u793a");
        e.setShowType(0);
        e.setContent(content);
        e.setBtnText("\u786e\u5b9a");
        noticePopup = new NoticePopup(activity, e);
        noticePopup.show();
    }

    /**
     * 处理交易会话超时
     */
    private void onTradeTimeout() {
        // Marks the current function as timed out in UserInfo, then lets uiHandler show the
        // re-login dialog on the main thread.
        UserInfo.getInstance().loginTimeoutCurrrentFunc();
        sendUiMessage(4, "");
    }

    private TradeLogoutDialogFragment logoutDialogFragment;

    public void showSessionTimeoutDialog() {
        try {
            // Prevents stacking: a second timeout while the dialog is showing is ignored. Any
            // exception while showing is swallowed.
            if (logoutDialogFragment != null && logoutDialogFragment.getDialog() != null
                    && logoutDialogFragment.getDialog()
                    .isShowing()) {
                return;
            }
            logoutDialogFragment = TradeLogoutDialogFragment.newInstance("1", "", "\u4f1a\u8bdd\u5df2\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55!", new TradeLogoutDialogFragment.LogoutCallback() {

                @Override
                public void onLogout() {
                    // The re-login returns to onActivityResult with request code 100. It carries a
                    // timeout flag and the current user id.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("istimeout", true);
                    bundle.putString("login_funcid", UserInfo.getInstance().getUser().getUserId());
                    new TradeFrameEntry().enterForResult(TradeThunderSellBuyFragment.this, 100, false,
                            null, bundle);
                }
            });
            logoutDialogFragment.show(getChildFragmentManager(), null);
        } catch (Exception e) {

        }
    }

    /**
     * Both senders build a fresh Message. Only the quantity path attaches the security unit, under
     * key "zqdw".
     */
    private void sendUiMessage(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        uiHandler.sendMessage(msg);
    }

    // zqdw证券单位
    public void sendUiMessageWithZqdw(int what, Object obj, String zqdw) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        Bundle bundle = new Bundle();
        bundle.putString("zqdw", zqdw);
        msg.setData(bundle);
        uiHandler.sendMessage(msg);
    }

    /**
     * 委托确认
     */
    private void onSubmitClick() {
        // Checks run in this order: tracking, empty price, empty amount, then at most one of the
        // account warning or the risk dialog, else the plain confirm. Accepting either risk dialog
        // leads to showOrderConfirm, so every order passes the confirm dialog before submitOrder.
        if (tradeType == 0) {
            Tracking.newEvent("fx.btn.ptbuy.buy", (View) null)
                    .send();
        } else {
            Tracking.newEvent("fx.btn.ptsell.sell", (View) null)
                    .send();
        }

        // An empty price asks for the buy or sell price in limit mode or off the special board. On
        // the special board outside limit mode it asks for the protected limit price.
        if (TextUtils.isEmpty(priceInput.getRealText().toString().trim())) {
            // 判断限价还是保护限价
            int resId = (isBsTrade() || !isSpecialBoard) ? tradeType == 0 ? R.string.trade_input_buy_price : R.string.trade_input_sell_price : R.string.trade_please_input_protected_limit_price;
            TradeUtils.showDialogRes(activity, resId);
            return;
        }

        if (TextUtils.isEmpty(amountInput.getRealText().toString().trim())) {
            if (tradeType == 0) {
                TradeUtils.showDialogRes(activity, R.string.trade_input_buy_amount);
            } else {
                TradeUtils.showDialogRes(activity, R.string.trade_input_sell_amount);
            }
            return;
        }

        // 检查重要提示
        if ("Z".equals(accountType)
                && TradeUtils.isNotEmptyAndNotDash(accountWarning)) {
            showRiskConfirm(accountWarning);
            return;
        }

        // The account warning applies only to account type "Z" and takes precedence. When it is
        // shown, the risk title dialog is skipped for this submission.
        if (TradeUtils.isNotEmptyAndNotDash(riskTitle)
                && TradeUtils.isNotEmptyAndNotDash(riskContent)) {
            showRiskSubmitDialog(riskTitle, riskContent, riskUrl);
            return;
        }

        // 正常委托提示
        showOrderConfirm();

    }

    /**
     * Dispatches by view id. The bottom two buttons change meaning with viewState; the other
     * controls record a direction-specific tracking event and then act.
     */
    @Override
    public void onClick(View v) {
        // In NoAccount the confirm button opens login. In NoKCB it opens the permission page
        // through CustomURL when a handler exists. Otherwise it submits. The button is then
        // disabled for 1000 ms against double taps.
        if (v.getId() == R.id.button_entrust_buy) {// 交易按钮
            switch (viewState) {
                case NoAccount:
                    Tracking.newEvent("fx.btn.ptnotlogged.login", (View) null)
                            .send();
                    openLoginPage();
                    break;
                case NoKCB:
                    Uri uri = Uri.parse("dfcft://quicktrade").buildUpon()
                            .appendQueryParameter("tradeflag", "webh5").appendQueryParameter("is_trade_shortcut", "1")
                            .appendQueryParameter("url",
                                    "/STIB/Open_App").build();
                    if (CustomURL.canHandle(uri.toString())) {
                        CustomURL.handle(uri.toString());
                    }
                    break;
                default:
                    // 委托确认
                    onSubmitClick();
                    break;
            }
            ViewClickUtil.disableClickTemporarily(v, 1000);
        } else if (v.getId() == R.id.close) {// 关闭按钮

            switch (viewState) {
                case NoAccount:
                    Tracking.newEvent("fx.btn.ptnotlogged.close", (View) null)
                            .send();
                    break;
                default:
                    if (tradeType == 0) {
                        Tracking.newEvent("fx.btn.ptbuy.close", closeButton)
                                .send();
                    } else {
                        Tracking.newEvent("fx.btn.ptsell.close", closeButton)
                                .send();
                    }
                    break;
            }

            if (null != closeListener) {
                closeListener.onShow();
            }
        } else if (v.getId() == R.id.button_entrust_cancel) {// 取消按钮
            // In NoAccount the cancel button opens account opening, using the configured menu URL
            // or a fixed fallback when that is empty. In the other states it closes the panel.
            switch (viewState) {
                case NoAccount:
                    Tracking.newEvent("fx.btn.ptnotlogged.kaihu", (View) null)
                            .send();
                    String url = TradeConfigManager.getInstance().fetchListMenuEntryUrl();
                    if (TextUtils.isEmpty(url)) {
                        TradeUtils.openCustomUrl("dfcft://kaihu?url=http%3A%2F%2Fkaihu.example%2F11071");
                    } else {
                        TradeUtils.openCustomUrl(url);
                    }
                    break;
                case NoKCB:
                    if (null != closeListener) {
                        closeListener.onShow();
                    }
                    break;
                default:
                    if (tradeType == 0) {
                        Tracking.newEvent("fx.btn.ptbuy.cancel", (View) null)
                                .send();
                    } else {
                        Tracking.newEvent("fx.btn.ptsell.cancel", (View) null)
                                .send();
                    }

                    if (null != closeListener) {
                        closeListener.onShow();
                    }
                    break;
            }
        } else if (v.getId() == R.id.view_my_trade) {// 查看我的交易
            if (tradeType == 0) {
                Tracking.newEvent("fx.btn.ptbuy.ckwt", (View) null)
                        .send();
            } else {
                Tracking.newEvent("fx.btn.ptsell.ckwt", (View) null)
                        .send();
            }
            openMyEntrusts();
        } else if (v.getId() == R.id.button_entrust_pay_all) {// 四个仓位按钮
            if (tradeType == 0) {
                Tracking.newEvent("fx.btn.ptbuy.all", (View) null)
                        .send();
            } else {
                Tracking.newEvent("fx.btn.ptsell.all", (View) null)
                        .send();
            }
            fillAmountByRatio(1);
        } else if (v.getId() == R.id.button_entrust_pay_1_2) {
            if (tradeType == 0) {
                Tracking.newEvent("fx.btn.ptbuy.half", (View) null)
                        .send();
            } else {
                Tracking.newEvent("fx.btn.ptsell.half", (View) null)
                        .send();
            }
            fillAmountByRatio(2);
        } else if (v.getId() == R.id.button_entrust_pay_1_3) {
            if (tradeType == 0) {
                Tracking.newEvent("fx.btn.ptbuy.third", (View) null)
                        .send();
            } else {
                Tracking.newEvent("fx.btn.ptsell.third", (View) null)
                        .send();
            }
            fillAmountByRatio(3);
        } else if (v.getId() == R.id.button_entrust_pay_1_4) {
            if (tradeType == 0) {
                Tracking.newEvent("fx.btn.ptbuy.quarter", (View) null)
                        .send();
            } else {
                Tracking.newEvent("fx.btn.ptsell.quarter", (View) null)
                        .send();
            }
            fillAmountByRatio(4);
        } else if (v.getId() == R.id.button_price_minus) {
            if (tradeType == 0) {
                Tracking.newEvent("fx.btn.ptbuy.pricefall", (View) null)
                        .send();
            } else {
                Tracking.newEvent("fx.btn.ptsell.pricefall", (View) null)
                        .send();
            }

            decreasePrice();
        } else if (v.getId() == R.id.button_price_plus) {
            if (tradeType == 0) {
                Tracking.newEvent("fx.btn.ptbuy.priceraise", (View) null)
                        .send();
            } else {
                Tracking.newEvent("fx.btn.ptsell.priceraise", (View) null)
                        .send();
            }

            increasePrice();
        } else if (v.getId() == R.id.button_amount_minus) {
            if (tradeType == 0) {
                Tracking.newEvent("fx.btn.ptbuy.numberfall", (View) null)
                        .send();
            } else {
                Tracking.newEvent("fx.btn.ptsell.numberfall", (View) null)
                        .send();
            }
            decreaseAmount();
        } else if (v.getId() == R.id.button_amount_plus) {
            if (tradeType == 0) {
                Tracking.newEvent("fx.btn.ptbuy.numberraise", (View) null)
                        .send();
            } else {
                Tracking.newEvent("fx.btn.ptsell.numberraise", (View) null)
                        .send();
            }
            increaseAmount();
        } else if (v.getId() == R.id.limit_down) {//跌停价
            if (tradeType == 0) {
                Tracking.newEvent("fx.btn.ptbuy.limitdown", (View) null)
                        .send();
            } else {
                Tracking.newEvent("fx.btn.ptsell.limitdown", (View) null)
                        .send();
            }

            // A limit label fills the price only when the value is known; setPriceFromLimit then
            // applies the state and mode gates.
            if (!TradeRule.PRICE_UNKNOWN.equals(limitDownPrice)) {
                setPriceFromLimit(limitDownPrice);
            }
        } else if (v.getId() == R.id.limit_up) {//涨停价
            if (tradeType == 0) {
                Tracking.newEvent("fx.btn.ptbuy.limitup", (View) null)
                        .send();
            } else {
                Tracking.newEvent("fx.btn.ptsell.limitup", (View) null)
                        .send();
            }

            if (!TradeRule.PRICE_UNKNOWN.equals(limitUpPrice)) {
                setPriceFromLimit(limitUpPrice);
            }
        } else if (v.getId() == R.id.entrust_limit_view) {
            // The label fills the entrust up limit when buying and the entrust down limit when
            // selling, each skipped when unknown.
            if (tradeType == 0) {
                if (!TradeRule.PRICE_UNKNOWN.equals(entrustLimitUpPrice)) {
                    setPriceFromLimit(entrustLimitUpPrice);
                }
            } else {
                if (!TradeRule.PRICE_UNKNOWN.equals(entrustLimitDownPrice)) {
                    setPriceFromLimit(entrustLimitDownPrice);
                }
            }
        }
    }

    /**
     * 减委托数量
     */
    private void decreaseAmount() {
        String manageAmout;
        String realAmount = amountInput.getRealText().toString().trim();
        // Steps the amount down through presenter.formatQuantity. When getAmountMode is "0" the
        // mode passed is null, whereas the ratio paths pass "100" in that case.
        if ("0".equals(getAmountMode())) {
            manageAmout = presenter.formatQuantity(realAmount, null);
        } else {
            manageAmout = presenter.formatQuantity(realAmount, getAmountMode());
        }
        amountInput.setText(manageAmout);
        amountInput.setSelection(amountInput.length());
    }

    /**
     * 加委托数量
     */
    private void increaseAmount() {
        // The cap is the whole available quantity formatted by formatRate with divisor 1. The next
        // amount comes from formatAmount, with a null mode when getAmountMode is "0". Any
        // exception leaves the box unchanged.
        try {
            String currentAmount = amountInput
                    .getRealText().toString().trim();
            String availableAmount;
            if ("0".equals(getAmountMode())) {
                availableAmount = presenter.formatRate(availableQuantityValue, 1, "100");
            } else {
                availableAmount = presenter.formatRate(availableQuantityValue, 1,
                        getAmountMode());
            }
            String multiplyAmount;
            if ("0".equals(getAmountMode())) {
                multiplyAmount = presenter.formatAmount(currentAmount, null);
            } else {
                multiplyAmount = presenter.formatAmount(currentAmount, getAmountMode());
            }
            // The cap check below is skipped when the formatted cap is "0" but the raw quantity is
            // not "0". When the raw quantity is "0", the check always runs. Example: with cap
            // "500", a next amount of "600" shows the tip and keeps the old text, while "400" is
            // written.
            TradeLog.logDebug(logTag, currentAmount + ">>>>>>" + availableAmount
                    + ">>>>>>" + multiplyAmount + ">>>>>>");
            // 超过可买/可卖数量时提示
            if (!TextUtils.isEmpty(multiplyAmount)
                    && !TextUtils.isEmpty(availableAmount)
                    && (!"0".equals(availableAmount) || "0"
                    .equals(availableQuantityValue))
                    && DecimalMath.compare(multiplyAmount, availableAmount) > 0) {
                int resId = R.string.trade_stocknum_exceed_max_message;
                if (tradeType != 0) {
                    resId = R.string.trade_stocknum_sell_exceed_max_message;
                }
                amountInput.showTipsPopupWindow(StringResUtil.getString(resId));
                return;
            }
            amountInput.setText(multiplyAmount);
            amountInput.setSelection(amountInput.length());
        } catch (Exception e) {
        }
    }

    private void showErrorDialog(int resId) {
        AlertDialog errorDialog = DialogUtils.createMessageDialogRes(activity, "",
                resId, "\u786e\u5b9a", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        DialogUtils.showDialogSafely(activity, errorDialog);
    }

    /**
     * After a successful order, the left button opens the order list page. The right button clears
     * the amount and requests a new quote.
     */
    private void showResultDialog(String entrustResult) {
        AlertDialog resultDialog = DialogUtils.createMessageDialogTwo(activity, "",
                entrustResult, StringResUtil.getString(R.string.trade_thunder_sell_buy_result_left_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tracking.newEvent("fx.btn.jiaoyi.jrwdcc", (View) null)
                                .send();
                        dialog.dismiss();
                        openTradeHelp();
                    }
                }, StringResUtil.getString(R.string.trade_thunder_sell_buy_result_right_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tracking.newEvent("fx.btn.jiaoyi.jrquxiao", (View) null)
                                .send();
                        dialog.dismiss();
                        amountInput.setText("");
                        requestQuote();
                    }
                });
        DialogUtils.showDialogSafely(activity, resultDialog);
    }

    /**
     * Accepting the warning continues to the normal order confirm; cancel ends the submission.
     */
    private void showRiskConfirm(final String content) {
        AlertDialog orderConfirmDialog = DialogUtils.createMessageDialogTwo(activity, "\u7cfb\u7edf\u63d0\u793a", content, "\u786e\u5b9a",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showOrderConfirm();
                    }
                }, "\u53d6\u6d88", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        DialogUtils.showDialogSafely(activity, orderConfirmDialog);
    }

    private void openTradeHelp() {
        String helpUrl = "dfcft://quicktrade?tab_position=3";
        // The link is opened only when CustomURL reports a handler; otherwise the tap does
        // nothing.
        if (CustomURL.canHandle(helpUrl)) {
            CustomURL.handle(helpUrl);
        }
    }

    private void openMyEntrusts() {
        String helpUrl = "dfcft://quicktrade?tab_position=3";
        if (CustomURL.canHandle(helpUrl)) {
            CustomURL.handle(helpUrl);
        }
    }

    /**
     * Kept so the confirm buttons can dismiss it and onDestroy can close it.
     */
    private AlertDialog confirmDialog;

    /**
     * 委托确认
     */
    private void showOrderConfirm() {
        // Price and amount are captured when the dialog is built, so edits made while it is open
        // do not change what submitOrder sends. The content is HTML text joined by <br/> breaks.
        final String price = priceInput.getRealText().toString();
        final String amount = amountInput.getRealText().toString();
        StringBuilder content = new StringBuilder();
        content.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_trade_account,
                UserInfo.getInstance().getUser().getKhmc(),
                UserInfo.getInstance().getUser().getUserId()));
        content.append("<br/>");

        content.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_stock_code, stockCode));
        content.append("<br/>");

        content.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_stock_name, stockName));
        content.append("<br/>");
        // Limit mode lists the entrust type (PHDJ label or plain limit), the price, optional
        // commission and settlement lines, the amount, and an extra note for PHDJ or the entrust
        // limit. Other modes list the entrust type; then, on the special board, the protected
        // price, amount and a note, and elsewhere only the amount.
        if (isBsTrade()) {
            if (isPhdjType()) {
                content.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_entrust_format, entrustType.getmLabel()));
            } else {
                content.append(StringResUtil.getString(R.string.trade_common_dialog_content_entrust_limit));
            }
            content.append("<br/>");
            content.append(StringResUtil.getFormattedString(tradeType == 0 ? R.string.trade_common_dialog_content_buy_price : R.string.trade_common_dialog_content_sell_price, "#FF0000", price));
            content.append("<br/>");
            // Commission and settlement lines appear only when the entrust flag is "1" and a
            // commission value exists. Settlement is computed from the captured price.
            if ("1".equals(getEntrustFlag()) && !TextUtils.isEmpty(getYjlxText())) {
                content.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_yjlx, "#FF0000", getYjlxText()));
                content.append("<br/>");
                content.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_jsjg, "#FF0000", getJsjgText(price)));
                content.append("<br/>");
            }
            content.append(StringResUtil.getFormattedString(tradeType == 0 ? R.string.trade_common_dialog_content_buy_amount : R.string.trade_common_dialog_content_sell_amount, "#FF0000", amount));
            content.append("<br/>");
            if (isPhdjType()) {
                content.append("<br/>");
                content.append(StringResUtil.getString((tradeType == 0) ? R.string.trade_common_dialog_content_extra_buy_phdj_entrust_type : R.string.trade_common_dialog_content_extra_sell_phdj_entrust_type));
            } else if (hasEntrustLimit()) {
                // The entrust limit note is added only when TradeUtils.checkEntrustLimit returns
                // text for the current price.
                String text = TradeUtils.checkEntrustLimit(entrustLimitDownPrice, entrustLimitUpPrice, tradeType, priceInput.getText().toString().trim(), false);
                if (!TextUtils.isEmpty(text)) {
                    content.append("<br/>");
                    content.append(text);
                }
            }
        } else {
            content.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_entrust_format, entrustType.getmLabel()));
            content.append("<br/>");
            if (isSpecialBoard) {
                content.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_protected_limit_price, "#FF0000", price));
                content.append("<br/>");
                content.append(StringResUtil.getFormattedString(tradeType == 0 ? R.string.trade_common_dialog_content_buy_amount : R.string.trade_common_dialog_content_sell_amount, "#FF0000", amount));
                content.append("<br/>");
                content.append("<br/>");
                content.append(StringResUtil.getString((tradeType == 0) ? R.string.trade_common_dialog_content_extra_buy_stiboard_not_bs_trade : R.string.trade_common_dialog_content_extra_sell_stiboard_not_bs_trade));
            } else {
                content.append(StringResUtil.getFormattedString(tradeType == 0 ? R.string.trade_common_dialog_content_buy_amount : R.string.trade_common_dialog_content_sell_amount, "#FF0000", amount));
            }
        }
        String strTitle = StringResUtil.getString(R.string.trade_buy_dialog_title);
        String strRight = StringResUtil.getString(R.string.trade_buy_dialog_right_btn_text);
        String strLeft = StringResUtil.getString(R.string.trade_buy_dialog_left_btn_text);
        if (tradeType != 0) {// 卖出时的文案
            strTitle = StringResUtil.getString(R.string.trade_sell_dialog_title);
            strRight = StringResUtil.getString(R.string.trade_sell_dialog_right_btn_text);
            strLeft = StringResUtil.getString(R.string.trade_sell_dialog_left_btn_text);
        }

        confirmDialog = DialogUtils.createConfirmDialog(activity, strTitle,
                content.toString(), Gravity.LEFT, strRight, new OnConfirmListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, int whichButton) {
                        if (tradeType == 0) {
                            Tracking.newEvent("fx.btn.ptbuyconfirmation.confirm", (View) null)
                                    .send();
                        } else {
                            Tracking.newEvent("fx.btn.ptsellconfirmation.confirm", (View) null)
                                    .send();
                        }
                        confirmDialog.dismiss();
                        // Connectivity is checked after the dialog is dismissed. An offline device
                        // gets an error dialog instead of a request.
                        boolean connected = NetworkUtil.isConnectedWithAppContext();
                        if (!connected) {
                            showErrorDialog(R.string.network_connect_check);
                            return;
                        }
                        submitOrder(price, amount);
                    }
                }, strLeft, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (tradeType == 0) {
                            Tracking.newEvent("fx.btn.ptbuyconfirmation.cancel", (View) null)
                                    .send();
                        } else {
                            Tracking.newEvent("fx.btn.ptsellconfirmation.cancel", (View) null)
                                    .send();
                        }
                        confirmDialog.dismiss();
                    }
                });

        confirmDialog.show();
    }

    /**
     * 提交订单到网络
     */
    private void submitOrder(String price, String amount) {
        // Shows progress via message 11. The 2017 reply or exception() hides it again.
        sendUiMessage(11, null);
        // 封装交易参数
        marketCode = (marketCode == null || marketCode.equals("")) ? TradeRule
                .getMarketWithCode(stockCode) : marketCode;

        String tradeMarketKey = getStockMarketCode();
        String stockHolder = TradeRule.getStockHolderWithMarket(marketCode);
        int marketType = stockMarket != null && stockMarket.startsWith("HK") ? 1 : 0;
        EntrustRequest entrustRequest = null;
        // The price is sent only in limit mode or on the special board; in market-type modes off
        // the board it is sent empty, since the box holds the mode text there. The stock holder
        // comes from TradeRule for marketCode, and marketType follows the same "HK" rule as
        // requestQuote.
        entrustRequest = new EntrustRequest(tradeMarketKey, marketCode, stockHolder, stockCode, isBsTrade() || isSpecialBoard ? price : "", amount, marketType);

        TradeRequest request = entrustRequest.build();
        sendRequest(new TradeRequestTask(request, 0, null, false));
    }

    /**
     * Quote price pushed from outside. A usable value is written with the quote flag, while an
     * unknown or empty one clears the box; both go through setPriceText's state and mode gates.
     * decimalDigits is then recomputed from the raw value.
     */
    @Override
    public void onEventMessage(String value) {
        try {
            if (!TextUtils.isEmpty(value) && !TradeRule.PRICE_UNKNOWN.equals(value)) {
                setPriceText(value, true);
            } else {
                setPriceText("", true);
            }
            calculateDecimals(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Status and entrust limits arrive from outside and are applied inside AppUtil2.post, after
     * which refreshEntrustLimitView shows them.
     */
    @Override
    public void onEventResult(final int status, final String limitDownValue, final String limitUpValue) {
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                quoteTradeStatus = status;
                entrustLimitDownPrice = limitDownValue;
                entrustLimitUpPrice = limitUpValue;
                refreshEntrustLimitView();
            }
        });
    }

    /**
     * Back first closes an open keyboard (price box, then amount box) and otherwise closes the
     * panel through closeListener. Returning false lets the host handle back when no listener is
     * set.
     */
    @Override
    public boolean onBackPressed() {
        if (priceInput != null && priceInput.isKeyboardShow()) {
            priceInput.dismissKeyboardView();
            return true;
        }

        if (amountInput != null && amountInput.isKeyboardShow()) {
            amountInput.dismissKeyboardView();
            return true;
        }

        if (null != closeListener) {
            closeListener.onShow();
            return true;
        }
        return false;
    }

    //提供了一个返回页面的回调到上层框架
    private StockBackHandler.PageCallback closeListener;

    @Override
    public void setPageCallback(StockBackHandler.PageCallback closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Opens the login flow with isFromTradeAccount set.
     */
    public void openLoginPage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromTradeAccount", true);
        new TradeFrameEntry().launch(activity, false, null, bundle);
    }

    /**
     * 有账户但当前用户不可用时关闭页面；否则在账户切换后刷新视图
     */
    public void refreshAccountState() {
        // There are three cases. If accounts exist but the current user is unusable, the panel
        // closes. If there is no account, the NoAccount view is applied every time. Otherwise the
        // view is refreshed only when the user id differs from lastUserId, as on the first resume
        // (null) or after a switch, which avoids clearing the amount and re-initialising the price
        // on every resume.
        if (hasAccount() && !isUserAvailable()) {
            if (closeListener != null) {
                closeListener.onShow();
            }
        } else if (!hasAccount()) {
            refreshAccountView();
        } else {
            String userId = UserInfo.getInstance().getUser().getUserId();
            if (lastUserId == null || !lastUserId.equals(userId)) {
                refreshAccountView();
                lastUserId = userId;
            }
        }
    }

    private TextView accountPrefixView;//账号前缀
    private String lastUserId;

    /**
     * 1.当用户没添加账户时 NoAccount <br/>
     * 2.当未开通科创板时 NoKCB;<br/>
     * 3.正常的账户 Normal;<br/>
     */
    enum ViewState {
        NoAccount, Normal, NoKCB
    }

    /**
     * Update view state
     */
    private void updateViewState() {
        // Computes the state with the same rules as refreshAccountView but without touching views;
        // onCreateView needs it before refreshPrice.
        if (!hasAccount()) {
            viewState = ViewState.NoAccount;
        } else if (isSpecialBoard && !TradeRule.hasKCBAuthenticated()) {
            viewState = ViewState.NoKCB;
        } else {
            // 正常状态
            viewState = ViewState.Normal;
        }
    }

    /**
     * 根据账户状态刷新视图
     */
    private void refreshAccountView() {
        // Applies one of three layouts and records the state. NoAccount and NoKCB clear and
        // disable the price box and show a tip in place of the funds. Normal enables trading,
        // loads the price and funds, and re-applies the entrust type so the confirm button and
        // entrust limit label match it.
        if (!hasAccount()) {
            // 无用户
            viewState = ViewState.NoAccount;

            noAccountTitleView.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.GONE);

            setTradeButtonsEnabled(false);
            setMyTradeEnabled(false);

            priceInput.setText("");
            priceInput.setEnabled(false);
            priceInput.setClickable(false);

            assetsLayout.setVisibility(View.GONE);
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(StringResUtil.getString(R.string.trade_thunder_tips_no_account));

            cancelButton.setText(StringResUtil.getString(R.string.trade_thunder_bottom_btn_left_open_account));

            confirmButton.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_trade_thunder_sell_buy_no_account_btn));
            confirmButton.setText(StringResUtil.getString(R.string.trade_thunder_bottom_btn_right_login));
        } else if (isSpecialBoard && !TradeRule.hasKCBAuthenticated()) {
            // 未开通科创板权限用户
            viewState = ViewState.NoKCB;

            noAccountTitleView.setVisibility(View.GONE);
            accountLayout.setVisibility(View.VISIBLE);
            accountView.resumeView(UserInfo.getInstance().getUser());

            setTradeButtonsEnabled(false);
            setMyTradeEnabled(true);

            priceInput.setText("");
            priceInput.setEnabled(false);
            priceInput.setClickable(false);

            assetsLayout.setVisibility(View.GONE);
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(StringResUtil.getString(R.string.trade_thunder_tips_account_kcb_privilege_acquired));

            cancelButton.setText(StringResUtil.getString(R.string.trade_thunder_bottom_btn_left_cancel));

            confirmButton.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_trade_thunder_sell_buy_no_account_btn));
            confirmButton.setText(StringResUtil.getString(R.string.trade_thunder_bottom_btn_right_open_privilege));
        } else {
            // 普通用户
            viewState = ViewState.Normal;
            noAccountTitleView.setVisibility(View.GONE);
            accountLayout.setVisibility(View.VISIBLE);
            accountView.resumeView(UserInfo.getInstance().getUser());
            setTradeButtonsEnabled(true);
            setMyTradeEnabled(true);
            // Coming from another state, or on the first call, the price is re-initialised without
            // forcing. Staying in Normal only requests a fresh quote.
            if (lastViewState != ViewState.Normal) {
                updatePriceView(false);
            } else {
                // 请求报价
                requestQuote();
            }
            requestHoldings();
            assetsLayout.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.GONE);
            cancelButton.setText(StringResUtil.getString(R.string.trade_thunder_bottom_btn_left_cancel));
            setEntrustType(entrustType);
        }
        lastViewState = viewState;
    }

    private void setMyTradeEnabled(boolean enabled) {
        if (!enabled) {
            viewMyTradeView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
        } else {
            viewMyTradeView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_23));
        }
        viewMyTradeView.setEnabled(enabled);
    }

    /**
     * Enables or disables the step buttons, amount box, limit labels and pay buttons together,
     * with icons and colours chosen by direction. It also sets the account prefix label for the
     * code. It always clears the amount, so every account refresh empties it.
     */
    private void setTradeButtonsEnabled(boolean enabled) {

        accountPrefixView.setText(TradeRule.getStockTypeWithStockMarket(stockCodeWithMarket));

        if (!enabled) {
            priceMinusButton.setImageResource(R.drawable.trade_minus_disable);
            pricePlusButton.setImageResource(R.drawable.trade_add_disable);
            amountMinusButton.setImageResource(R.drawable.trade_minus_disable);
            amountPlusButton.setImageResource(R.drawable.trade_add_disable);
        } else {
            if (tradeType == 0) {
                priceMinusButton.setImageResource(R.drawable.trade_minus_red);
                pricePlusButton.setImageResource(R.drawable.trade_add_red);
                amountMinusButton.setImageResource(R.drawable.trade_minus_red);
                amountPlusButton.setImageResource(R.drawable.trade_add_red);
            } else {
                priceMinusButton.setImageResource(R.drawable.trade_minus_new);
                pricePlusButton.setImageResource(R.drawable.trade_add_new);
                amountMinusButton.setImageResource(R.drawable.trade_minus_new);
                amountPlusButton.setImageResource(R.drawable.trade_add_new);
            }
        }
        priceMinusButton.setEnabled(enabled);
        pricePlusButton.setEnabled(enabled);
        amountMinusButton.setEnabled(enabled);
        amountPlusButton.setEnabled(enabled);
        amountInput.setEnabled(enabled);
        amountInput.setClickable(enabled);

        if (!enabled) {
            availableAmountView.setText("");
        }
        amountInput.setText("");
        limitDownView.setEnabled(enabled);
        limitUpView.setEnabled(enabled);
        limitDownView.setClickable(enabled);
        limitUpView.setClickable(enabled);

        if (enabled) {
            if (tradeType == 0) {
                payAllButton.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_20));
                payHalfButton.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_20));
                payThirdButton.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_20));
                payQuarterButton.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_20));
            } else {
                payAllButton.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_23));
                payHalfButton.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_23));
                payThirdButton.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_23));
                payQuarterButton.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_23));
            }
        } else {
            payAllButton.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
            payHalfButton.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
            payThirdButton.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
            payQuarterButton.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
        }
        payAllButton.setEnabled(enabled);
        payHalfButton.setEnabled(enabled);
        payThirdButton.setEnabled(enabled);
        payQuarterButton.setEnabled(enabled);
    }

    /**
     * 判断是否有账号
     */
    private boolean hasAccount() {
        LinkedHashMap<String, User> userMap = UserInfo.getInstance().getUserHashMap();
        if (userMap != null && !userMap.isEmpty()) {
            return true;
        }
        return false;
    }

    // 判断当前用户是否可用
    private boolean isUserAvailable() {
        return UserInfo.getInstance().isUserAvailable();
    }

    /**
     * 佣金利息文本
     */
    public String getYjlxText() {
        // Commission text is built with TradeUtils.prefixLeadingZero and then scaled to 3 places
        // by DecimalMath.setScale2. It is empty when no commission value has arrived.
        if (!TextUtils.isEmpty(yjlxValue)) {
            return DecimalMath.setScale2(TradeUtils.prefixLeadingZero(yjlxValue), 3);
        }
        return "";
    }

    /**
     * 结算价格文本
     */
    public String getJsjgText(@NonNull String price) {
        // The settlement price comes from the commission value and the given price via
        // TradeUtils.formatToScale3. It is empty when no commission value has arrived.
        if (!TextUtils.isEmpty(yjlxValue)) {
            return TradeUtils.formatToScale3(TradeUtils.prefixLeadingZero(yjlxValue), price);
        }
        return "";
    }

    /**
     * Normalises amountMode: null, empty or non-integer text such as "abc" yields "0", while "200"
     * is returned unchanged.
     */
    public String getAmountMode() {
        if (!TextUtils.isEmpty(amountMode)) {
            try {
                Integer.valueOf(amountMode);
                return amountMode;
            } catch (NumberFormatException numberFormatException) {
                return "0";
            }

        }
        return "0";
    }

    public String getEntrustFlag() {
        return entrustFlag;
    }

    /**
     * 读取设置中的委托方式
     */
    protected EntrustTypeDict getEntrustTypeDict() {
        // A tapped quote or a global ALL_XJWT setting wins first. Otherwise the stored setting for
        // the ShenShi, HuShi or STIBoard market type picks one of the listed types. Returns null
        // when the market is none of these or the stored label matches no listed type.
        EntrustTypeDict result = null;

        // 先读取全局的
        String topEntrustType = TradeSettings.getEntrustType();
        // A tapped quote always starts as a plain limit order, so updatePriceView writes the
        // tapped price into the box.
        if (thunderClickQuote || EntrustTypeDict.ALL_XJWT.getmLabel().equals(topEntrustType)) {
            return EntrustTypeDict.ALL_XJWT;
        }
        // 再按市场读取
        EntrustTypeDialog.MarketType marketType = EntrustTypeDialog.getMarketType(stockCodeWithMarket);
        if (marketType == EntrustTypeDialog.MarketType.ShenShi) { // 深市
            String szType = TradeSettings.getSzEntrustType();
            if (EntrustTypeDict.SZ_DFZYJ.getmLabel().equals(szType)) {
                result = EntrustTypeDict.SZ_DFZYJ;
            } else if (EntrustTypeDict.SZ_BFZYJ.getmLabel().equals(szType)) {
                result = EntrustTypeDict.SZ_BFZYJ;
            } else if (EntrustTypeDict.SZ_JSCJSYCX.getmLabel().equals(szType)) {
                result = EntrustTypeDict.SZ_JSCJSYCX;
            } else if (EntrustTypeDict.SZ_ZYWDSYCX.getmLabel().equals(szType)) {
                result = EntrustTypeDict.SZ_ZYWDSYCX;
            } else if (EntrustTypeDict.SZ_QECJHCX.getmLabel().equals(szType)) {
                result = EntrustTypeDict.SZ_QECJHCX;
            }
        } else if (marketType == EntrustTypeDialog.MarketType.HuShi) {// 沪市
            String shType = TradeSettings.getShEntrustType();
            if (EntrustTypeDict.SH_ZYWDSYCX.getmLabel().equals(shType)) {
                result = EntrustTypeDict.SH_ZYWDSYCX;
            } else if (EntrustTypeDict.SH_ZYWDSYZX.getmLabel().equals(shType)) {
                result = EntrustTypeDict.SH_ZYWDSYZX;
            }
        } else if (marketType == EntrustTypeDialog.MarketType.STIBoard) {// 科创板
            String shangHaiType = TradeSettings.getStiBoardEntrustType();
            if (EntrustTypeDict.STIBOARD_DFZYJ.getmLabel().equals(shangHaiType)) {
                result = EntrustTypeDict.STIBOARD_DFZYJ;
            } else if (EntrustTypeDict.STIBOARD_BFZYJ.getmLabel().equals(shangHaiType)) {
                result = EntrustTypeDict.STIBOARD_BFZYJ;
            } else if (EntrustTypeDict.STIBOARD_ZYWDSYCX.getmLabel().equals(shangHaiType)) {
                result = EntrustTypeDict.STIBOARD_ZYWDSYCX;
            } else if (EntrustTypeDict.STIBOARD_ZYWDSYZX.getmLabel().equals(shangHaiType)) {
                result = EntrustTypeDict.STIBOARD_ZYWDSYZX;
            } else if (EntrustTypeDict.STIBOARD_PHDJ.getmLabel().equals(shangHaiType)) {
                result = EntrustTypeDict.STIBOARD_PHDJ;
            }
        }
        return result;
    }

    /**
     * 委托方式选择
     */
    protected void showEntrustTypeDialog(String marketStr) {
        // Hides the keyboard, then shows the dialog with the current type preselected for the
        // market. Choosing a type applies it, forces a price refresh and moves focus to the amount
        // box. The dialog's onCancel opens the trade help page in the H5 host instead.
        KeyboardManager.getInstance().dismiss();
        final EntrustTypeDialog dialog = new EntrustTypeDialog(activity);
        dialog.show(entrustType, EntrustTypeDialog.getMarketType(marketStr));
        dialog.setListener(new EntrustTypeDialog.OnEntrustTypeListener() {

            @Override
            public void onSelect(EntrustTypeDict entrustType) {
                setEntrustType(entrustType);
                refreshPrice();
                amountInput.requestFocus();
                KeyboardManager.getInstance().dismiss();
            }

            @Override
            public void onCancel() {
                Intent intent = ModuleRouter.getService(H5Host.class)
                        .createIntent(TradeThunderSellBuyFragment.this.activity);
                TradeGlobalConfigManager.getInstance();
                intent.putExtra("url", TradeGlobalConfigManager.tradeHost + "/TradeHelp/Index");
                intent.putExtra("TRADE_TITLE", StringResUtil.getString(R.string.trade_entrust_desc_title));
                intent.putExtra("isdisplayfuncid", false);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Every type change also updates the confirm button and, through it, the entrust limit label.
     */
    protected void setEntrustType(EntrustTypeDict entrustType) {
        this.entrustType = entrustType;
        updateConfirmButton();
    }

    protected void updateConfirmButton() {
        if (tradeType == 0) {
            if (isPhdjType()) {
                // 科创板定价买入
                confirmButton.setText(R.string.trade_buy_button_phdy);
            } else {
                confirmButton.setText(R.string.trade_buy_button);
            }
            confirmButton.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_trade_thunder_sell_buy_red_btn));
        } else {
            // 科创板定价卖出
            if (isPhdjType()) {
                confirmButton.setText(R.string.trade_sale_button_phdy);
            } else {
                confirmButton.setText(R.string.trade_sale_button);
            }
            confirmButton.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_trade_thunder_sell_buy_green_btn));
        }

        // Called last because hasEntrustLimit depends on the type that was just set.
        refreshEntrustLimitView();
    }

    /**
     * 强制刷新价格
     */
    protected void refreshPrice() {
        updatePriceView(true);
    }

    /**
     * Sets the price box for the current mode, only in Normal state. Limit mode keeps an already
     * numeric price unless forced; otherwise it writes initPrice, or clears both boxes when none
     * is usable. The special board outside limit mode always clears both boxes and asks for the
     * protected price. Other modes show the mode text and send taps to the entrust-type dialog.
     */
    protected void updatePriceView(boolean updatePriceForce) {
        boolean isBsTrade = isBsTrade();
        TradeLog.logDebug(logTag, "updatePriceViewWithQuoteData ,updatePriceForce=" + updatePriceForce + ",mInitPrice=" + initPrice + ",isBsTrade=" + isBsTrade + "," + priceInput.getRealText().toString().trim() + ",mViewState=" + viewState);
        if (viewState != ViewState.Normal) {
            return;
        }
        priceInput.setEnabled(true);
        priceInput.setClickable(true);
        if (isBsTrade) {
            if (!updatePriceForce && TradeUtils.isDecimal(priceInput.getRealText().toString().trim())) {
                // 价格已填写
                return;
            }
            priceInput.setHint(R.string.trade_please_input_price);
            if (TextUtils.isEmpty(initPrice) || TradeRule.PRICE_UNKNOWN.equals(initPrice)) {
                priceInput.setText("");
                amountInput.setText("");
            } else {
                priceInput.setText(initPrice, true);
                priceInput.setSelection(priceInput.length());
            }
            // Removing the touch listener lets the box take focus and show its keyboard again
            // after leaving a market-type mode.
            priceInput.setOnTouchListener(null);
        } else if (isSpecialBoard) {
            priceInput.setHint(R.string.trade_please_input_protected_limit_price);
            priceInput.setText("");
            amountInput.setText("");
            priceInput.setOnTouchListener(null);
        } else {
            if (!updatePriceForce && StringResUtil.getString(R.string.trade_entrust_mode_text).equals(priceInput.getRealText().toString().trim())) {
                // 已显示委托方式文案时不刷新
                return;
            }
            priceInput.setText(StringResUtil.getString(R.string.trade_entrust_mode_text));
            priceInput.showDeleteImg(false);
            priceInput.setOnTouchListener(priceTouchListener);
        }
    }

    /**
     * 判断是否为限价委托
     */
    private boolean isBsTrade() {
        return TradeRule.isBSTrade(entrustType);
    }

    /**
     * 根据委托方式、买卖方向获取委托代码
     */
    protected String getStockMarketCode() {
        // Markets starting with "HK" use the fixed HK buy or sell codes. Other markets take the
        // buy or sell code of the current entrust type, so entrustType must be set before quoting
        // or submitting.
        String stocketmarket;
        if (stockMarket != null && stockMarket.startsWith("HK")) {
            stocketmarket = tradeType == 0 ? EntrustMode.HK_B.getText() : EntrustMode.HK_S.getText();
        } else {
            stocketmarket = tradeType == 0 ? entrustType.getmBuyCode() : entrustType.getmSellCode();
        }
        return stocketmarket;
    }

    /**
     * Fills from limits, steps and keys pass isFromQuote false; only onEventMessage passes true.
     */
    protected void setPriceFromLimit(String price) {
        setPriceText(price, false);
    }

    /**
     * 仅限价或保护限价时填入价格
     */
    protected void setPriceText(String price, boolean isFromQuote) {
        // The call is ignored outside Normal state and in market-type modes off the special board,
        // so the mode text in the box is never replaced by a price.
        if (viewState != ViewState.Normal) {
            return;
        }
        if (isBsTrade() || isSpecialBoard) {
            priceInput.setText(price, isFromQuote);
            priceInput.setSelection(priceInput.length());
        }
    }

    /**
     * Rebuilds the keyboard sub data from scratch: -26 for the holder code, -20 for the up limit
     * and -21 for the down limit. Each is left out when nonEmptyOrBlank empties it. Nothing is
     * applied until priceInput exists.
     */
    private void updateKeyboardData(String holderCode) {
        Map<Integer, String> subMap = new HashMap<Integer, String>();
        String nonEmptyHolderCode = nonEmptyOrBlank(holderCode);
        if (!TextUtils.isEmpty(nonEmptyHolderCode)) {// 股东代码
            subMap.put(-26, nonEmptyHolderCode);
        }
        String nonEmptyLimitUpPrice = nonEmptyOrBlank(limitUpPrice);
        if (!TextUtils.isEmpty(nonEmptyLimitUpPrice)) {// 涨停
            subMap.put(-20, nonEmptyLimitUpPrice);
        }
        String nonEmptyLimitDownPrice = nonEmptyOrBlank(limitDownPrice);
        if (!TextUtils.isEmpty(nonEmptyLimitDownPrice)) {// 跌停
            subMap.put(-21, nonEmptyLimitDownPrice);
        }
        if (priceInput != null) {
            priceInput.setKeyboardSubData(subMap);
        }
    }

    /**
     * Any value that TradeUtils.matchesPattern does not accept becomes an empty string.
     */
    private String nonEmptyOrBlank(String s) {
        if (!TradeUtils.matchesPattern(s)) {
            s = "";
        }
        return s;
    }

    /**
     * 请求当前股票的股东代码
     */
    private void requestStockHolder() {
        // Sent after each non-timeout 2003 reply, using the marketCode stored from that reply.
        TradeRequest request = new HoldingRequest(stockCode, marketCode, "", 0).build();
        sendRequest(new TradeRequestTask(request, 0, null));
    }

    /**
     * Shows a risk dialog whose content scrolls, with literal \n sequences turned into line
     * breaks; continuing leads to showOrderConfirm. The more link is hidden for an empty or "-"
     * url. Otherwise it closes the dialog and opens the url in the H5 host fragment, with islogin
     * "0" for urls starting with http and "1" for others.
     */
    public void showRiskSubmitDialog(final String title, final String content, final String url) {
        View view = View.inflate(activity, R.layout.ui_submit_risk_dialog_view, null);

        TextView tvTitle = (TextView) view.findViewById(R.id.CustomDlgTitle);
        tvTitle.setText(title);

        TextView tvContent = (TextView) view.findViewById(R.id.CustomDlgContentText);
        tvContent.setText(content.replace("\\n", "\n"));
        // 设置滚动
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        TextView tvMore = (TextView) view.findViewById(R.id.MoreText);
        if (TextUtils.isEmpty(url) || "-".equals(url)) {
            tvMore.setVisibility(View.GONE);
        }

        final AlertDialog dialog = DialogUtils.createViewDialog(activity, null, view, "\u7ee7\u7eed\u59d4\u6258", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showOrderConfirm();
            }
        }, "\u53d6\u6d88", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        DialogUtils.showDialogSafely(activity, dialog);

        tvMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("islogin", url != null && url.startsWith("http") ? "0" : "1");
                bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", ModuleRouter.getService(H5Host.class).getFragment().getClass()
                        .getCanonicalName());
                bundle.putString("url", url);
                bundle.putString("rightbtn", "\u5237\u65b0");
                new TradeFrameEntry().launch(activity, true, null, bundle);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    protected boolean isPhdjType() {
        return entrustType == EntrustTypeDict.STIBOARD_PHDJ;
    }

    /**
     * Runs once, after the first available-quantity reply or failure. On the special board with
     * trading status 10, it switches to STIBOARD_PHDJ and re-initialises the price without
     * forcing.
     */
    protected void onFirstLoadDone() {
        if (firstLoad) {
            //科创板处于交易状态 10 时转为定价委托
            if (isSpecialBoard && quoteTradeStatus == 10) {
                setEntrustType(EntrustTypeDict.STIBOARD_PHDJ);
                updatePriceView(false);
            }
            firstLoad = false;
        }
    }

    //键盘被显示，通过此回调更新键盘上的key可用状态
    @Override
    public void onKeyboardViewShown(EditTextWithDel editTextWithDel) {
        updateKeyboardEnableKeys(editTextWithDel);
    }

    /**
     * Enables the submit key only when both boxes are non-empty. isWTJGNULL is true for a
     * non-empty price; isWTSLNULL copies it and, when the price is present, is replaced by the
     * amount check. Example: price "10" with amount "" gives false, and price "" with amount "100"
     * also gives false. -27 is the buy key and -28 the sell key.
     */
    protected void updateKeyboardEnableKeys(EditTextWithDel editTextWithDel) {
        boolean isWTJGNULL = true;
        if (priceInput != null) {
            isWTJGNULL = !TextUtils.isEmpty(priceInput.getRealText().toString());
        }
        boolean isWTSLNULL = isWTJGNULL;
        if (isWTJGNULL) {
            if (amountInput != null) {
                isWTSLNULL = !TextUtils.isEmpty(amountInput.getRealText().toString());
            }
        }
        Map<Integer, Boolean> enableKeysMap = new HashMap<Integer, Boolean>();

        // 价格和数量都已填写时才可提交
        if (tradeType == 0) {
            enableKeysMap.put(-27, isWTSLNULL);
        } else if (tradeType == 1) {
            enableKeysMap.put(-28, isWTSLNULL);
        }
        editTextWithDel.setKeyboardEnableKeysMap(enableKeysMap);
    }

    /**
     * When a keyboard hides while the account popup is open, the popup is dismissed and reopened
     * after 50 ms.
     */
    @Override
    public void onKeyboardStateChanged(TradeKeyboardView keyboardView, boolean state) {
        if (!state && accountView.isPopupShowing()) {//键盘隐藏后账户弹窗仍显示时，重新弹出
            accountView.dismiss();
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    accountView.showPopup();
                }
            }, 50L);
        }
    }

    /**
     * 价格减一个步长
     */
    private void decreasePrice() {
        // Steps the price down by TradeUtils.getPriceUnit for decimalDigits, with the
        // special-board flag true outside limit mode. In market-type modes off the special board
        // nothing is computed, and setPriceFromLimit ignores the empty text.
        String tempStr = "";
        if (isBsTrade()) {
            String queShao = "" + TradeUtils.getPriceUnit(decimalDigits, false);
            tempStr = presenter.formatPrice(priceInput.getRealText().toString().trim(), decimalDigits, queShao);
        } else if (isSpecialBoard) {
            String queShao = "" + TradeUtils.getPriceUnit(decimalDigits, true);
            tempStr = presenter.formatPrice(priceInput.getRealText().toString().trim(), decimalDigits, queShao);
        }
        setPriceFromLimit(tempStr);
    }

    /**
     * 价格加一个步长
     */
    private void increasePrice() {
        // Works like decreasePrice but uses presenter.formatValue in place of formatPrice.
        String tempStr = "";
        if (isBsTrade()) {
            String queShao = "" + TradeUtils.getPriceUnit(decimalDigits, false);
            tempStr = presenter.formatValue(priceInput.getRealText().toString().trim(), decimalDigits, queShao);
        } else if (isSpecialBoard) {
            String queShao = "" + TradeUtils.getPriceUnit(decimalDigits, true);
            tempStr = presenter.formatValue(priceInput.getRealText().toString().trim(), decimalDigits, queShao);
        }
        setPriceFromLimit(tempStr);
    }

    /**
     * 买入时显示可委涨停价，卖出时显示可委跌停价
     */
    private void refreshEntrustLimitView() {
        // Shown only while hasEntrustLimit holds: a buy shows the entrust up limit and a sell the
        // entrust down limit. The colour comes from comparing the limit with yesterday's close.
        // For example, 11.00 against 10.00 compares above and takes colour 20; equal keeps colour
        // 16; below takes 19_1. Non-numeric values keep colour 16.
        if (hasEntrustLimit()) {
            entrustLimitView.setVisibility(View.VISIBLE);
            String entrustLimitPrice;
            int resId;
            if (tradeType == 0) {
                entrustLimitPrice = entrustLimitUpPrice;
                resId = R.string.trade_thunder_entrust_limit_up_fromat;
            } else {
                entrustLimitPrice = entrustLimitDownPrice;
                resId = R.string.trade_thunder_entrust_limit_down_fromat;
            }

            int colorId = SkinManager.getInstance().getId(R.color.em_skin_color_16); // 平盘
            if (TradeUtils.isDecimal(entrustLimitPrice) && TradeUtils.isDecimal(yesterdayClosePrice)) {
                int result = DecimalMath.compare(entrustLimitPrice, yesterdayClosePrice);
                if (result > 0) {
                    colorId = SkinManager.getInstance().getId(R.color.em_skin_color_20); // 涨
                } else if (result < 0) {
                    colorId = SkinManager.getInstance().getId(R.color.em_skin_color_19_1);// 跌
                }
            }

            Spanned spannable = Html.fromHtml(StringResUtil.getFormattedString(resId, TradeUtils.toHtmlColor(StringResUtil.getString(
                    SkinManager.getInstance().getId(R.color.em_skin_color_17))), TradeUtils.toHtmlColor(StringResUtil.getString(colorId)), entrustLimitPrice));
            entrustLimitView.setText(spannable);
        } else {
            if (entrustLimitView != null) {
                entrustLimitView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 科创板限价委托、交易状态为 3 且全局开关开启时才显示可委涨跌停价
     */
    private boolean hasEntrustLimit() {
        // All four conditions must hold: special board, ALL_XJWT entrust type, trading status 3,
        // and the global entrustLimitSwitch equal to 1.
        return isSpecialBoard && entrustType == EntrustTypeDict.ALL_XJWT && quoteTradeStatus == 3
                && TradeGlobalConfigManager.entrustLimitSwitch == 1;
    }
}
