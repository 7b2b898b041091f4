/*
 * Drives the shared order form for credit-account buying and selling. Subclasses supply the order
 * kind through tradeMode, the price mode, the parsing of quantity data and the stock list, and
 * this class wires the form to an EntrustPresenter. Most presenter callbacks from CreditTradeView
 * become numbered messages posted to uiHandler2 on the main looper, which fill the quantity, show
 * hints, dialogs and the progress spinner in the order they were sent. In this class entrustType
 * is assigned only in selectEntrustType, which also refreshes the limit-price tips. Keyboard
 * shortcut keys, tracking events and the order-result dialogs read the same quote data and trade
 * mode.
 */
package com.elveza.android.trade.fragment.credit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.common.handler.MessageHandlerHelper;
import com.elveza.android.common.adapter.CreditTradeListBaseAdapter;
import com.elveza.android.common.fragment.BuySellBaseFragment;
import com.elveza.android.common.presenter.EntrustPresenter;
import com.elveza.android.common.view.CreditTradeView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.b.a.a.route.CreditTradeEntry;
import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.android.message.layerednotic.popws.NoticePopup;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeFrameFragment;
import com.elveza.android.trade.fragment.ggt.GGTFrameFragment;
import com.elveza.android.trade.ui.credit.CreditTradeFragment;
import com.elveza.android.trade.util.CreditTradePreferences;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.android.trade.widget.EntrustTypeDialog;
import com.elveza.android.trade.widget.TradeScrollView;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.service.trade.bean.NoticEntity;
import com.elveza.service.trade.bean.credit.CreditCustomerCapital;
import com.elveza.service.trade.bean.credit.CreditMoneyFundPosition;
import com.elveza.service.trade.common.EntrustTypeDict;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.lib.SkinManager;

/**
 * As the focus listener it reacts only to the price field. As the MessageHandlerHelper callback it
 * receives the messages sent through sendUiMessage2.
 */
public abstract class CreditBuySellBaseFragment extends BuySellBaseFragment implements View.OnFocusChangeListener, MessageHandlerHelper.Callback, CreditTradeView {

    /**
     * Right-hand hint next to the quantity. Messages 4, 5 and 6 fill it with the remaining stock,
     * the debt money or the stock still to repay, and hide it when the value is empty.
     */
    protected TextView hintRight;
    /**
     * Title of the order kind (normal, financing, lending ...); subclasses set its text.
     */
    protected TextView titleView;
    /**
     * Set to false by resumePresenter and to true by selectStockIfValid, and only while presenter5
     * is still null. It records which request arrived before the presenter existed.
     */
    protected boolean quoteEnabled = true;
    protected int tradeMode = 0;//交易模式，取值 0~5，对应 getTrackingPrefix() 中的埋点前缀
    protected EntrustTypeDict entrustType;
    /**
     * Subclasses must assign this before the form is used. submitOrder, selectEntrustType,
     * shouldFetchPriceFromQuote2 and messages 1 and 2 call it directly. Only setHintVisible,
     * resumePresenter and selectStockIfValid check it for null.
     */
    protected EntrustPresenter presenter5;
    /**
     * Code, market and name passed to selectStockIfValid while presenter5 was still null.
     */
    protected String stockCode2, stockMarket2, stockName3;
    /**
     * Set by onStockBound and cleared in handlePriceLoaded once a price passes isPriceValid. This
     * limits the switch to STIBOARD_PHDJ to at most once per bound stock.
     */
    protected boolean waitingForPrice;
    /**
     * Created in onCreate and released in onDestroy. sendUiMessage2 sends nothing while it is
     * null.
     */
    protected MessageHandlerHelper messenger;
    /**
     * Supplies holding text for the -26 shortcut and is refreshed by refreshBlocked. When it is
     * null, holdings read as an empty string.
     */
    protected CreditTradeTabBottomFragment bottomFragment;
    /**
     * Unit text from the last showOrderDetail or showOrderResult call. Messages 4 and 6 append it
     * unless it is empty or "-". setHintVisible and resetMaxNumber reset it to "".
     */
    protected String creditSuffix;

    protected View tipsLayout;
    protected View tipsLine;
    protected TextView tipsContent;
    protected View tipsRqhydqrLine;
    protected View tipsRqhydqrLayout;
    protected TextView tipsRqhydqrText;
    /**
     * Holds the structured-fund permission notice so that onDestroy can dismiss it if it is still
     * showing.
     */
    private NoticePopup noticePopup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The messenger is created before any callback can arrive, and registering this fragment
        // routes its messages to onMessage.
        this.messenger = MessageHandlerHelper.create();
        messenger.setCallback(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_credit_buy_sell_style_other;
    }

    @Override
    protected void setupSubViews() {
        // Focus changes on the price field drive both the detail query and the keyboard shortcut
        // values; see onFocusChange.
        priceEdit.setOnFocusChangeListener(this);
        hintRight = (TextView) mRootView.findViewById(R.id.buy_sell_hint_right);
        titleView = (TextView) mRootView.findViewById(R.id.title_tv);
        if (mScrollView instanceof TradeScrollView) {
            ((TradeScrollView) mScrollView).setDisableEnableRequestFocusInDescendants();
        }

        tipsLayout = mRootView.findViewById(R.id.tips_layout);
        tipsLine = mRootView.findViewById(R.id.tips_line);
        tipsContent = (TextView) mRootView.findViewById(R.id.tips_content_tv);
        tipsRqhydqrLine = mRootView.findViewById(R.id.tips_rqhydqr_line);
        tipsRqhydqrLayout = mRootView.findViewById(R.id.tips_rqhydqr_layout);
        tipsRqhydqrText = (TextView) mRootView.findViewById(R.id.tips_rqhydqr_tv);
        // Tapping the date row opens an error dialog with the fixed
        // credit_tips_rqhydqr_dialog_text string.
        tipsRqhydqrLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showErrorCode(R.string.credit_tips_rqhydqr_dialog_text);
            }
        });
        // The general tips row starts hidden and empty.
        hideTips();
    }

    /**
     * Only the general tips row is reset here. The date row is shown and hidden by showTips.
     */
    protected void hideTips() {
        tipsContent.setText("");
        tipsLayout.setVisibility(View.GONE);
        tipsLine.setVisibility(View.GONE);
    }

    /**
     * The date row appears only for non-empty content that normalizeDate accepts. Empty content
     * hides it. The general tips row is left unchanged.
     */
    protected void showTips(String content) {
        if (!TextUtils.isEmpty(content)){
            try {
                // The date row is shown before parsing. A failure in normalizeDate hides it
                // again and is logged.
                tipsRqhydqrLine.setVisibility(View.VISIBLE);
                tipsRqhydqrLayout.setVisibility(View.VISIBLE);
                String date = TradeUtils.normalizeDate(content);
                tipsRqhydqrText.setText(StringResUtil.getFormattedString(R.string.credit_tips_rqhydqr_text, date));
            } catch (Exception e) {
                tipsRqhydqrLine.setVisibility(View.GONE);
                tipsRqhydqrLayout.setVisibility(View.GONE);
                TradeLog.logWarnDefault(e.getMessage());
            }
        } else {
            tipsRqhydqrLine.setVisibility(View.GONE);
            tipsRqhydqrLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isEditingLocked() {
        return true;
    }

    @Override
    protected boolean canSelectTradeType() {
        // Every credit order kind lets the user pick the entrust type.
        return true;
    }

    protected boolean isCreditMode() {
        return true;
    }

    @Override
    protected void submitOrder() {
        // Code, price and amount are trimmed before they go to presenter5. For price and amount
        // the fields' getRealText is read.
        String stockcode = stockQueryInput.getText().toString().trim();
        String price = priceEdit.getRealText().toString().trim();
        String amount = amountEdit.getRealText().toString().trim();

        presenter5.submitEntrust(stockcode, price, amount);
    }

    /**
     * Message 1 compares this value with -1 when presenter5 is enabled.
     */
    protected abstract int getPriceMode();

    @Override
    protected void showError(String stockcode) {
        // Opens the entrust type picker with the market type resolved from stockcode and the
        // primary-mode flag. Picking a type reconfigures the price field in one of three ways.
        // Cancelling opens the trading help page.
        EntrustTypeDialog dialog = new EntrustTypeDialog(mActivity);
        dialog.show(entrustType, EntrustTypeDialog.resolveMarketType(stockcode, true, isPrimaryMode()));
        dialog.setListener(new EntrustTypeDialog.OnEntrustTypeListener() {
            @Override
            public void onSelect(EntrustTypeDict entrustType) {
                selectEntrustType(entrustType);
                // After a choice the label turns to colour 16_1. resetMaxNumber sets it back to
                // 18_1.
                orderAttrText.setTextColor(SkinManager.getTheme().getColor(R.color.em_skin_color_16_1));
                // With presenter5 enabled, the price becomes editable and empty. needRefresh and
                // priceLoaded are set true, autoFillPrice is turned off, and the quote's sale and
                // buy prices are passed to applyQuotePrices.
                if (presenter5.isEnabled()) {
                    priceEdit.setEnabled(true);
                    priceEdit.setClickable(true);
                    priceEdit.setHint(R.string.trade_please_input_price);
                    priceEdit.setText("");
                    needRefresh = true;
                    priceLoaded = true;

                    autoFillPrice = false;
                    applyQuotePrices(getSalePriceText(), getBuyPriceText());
                } else if (isMarginStock()) {
                    priceEdit.setEnabled(true);
                    priceEdit.setClickable(true);
                    priceEdit.setHint(R.string.trade_please_input_protected_limit_price);
                    priceEdit.setText("");
                    amountEdit.setText("");
                    priceEdit.requestFocus();
                } else {
                    priceEdit.setEnabled(false);
                    priceEdit.setClickable(false);
                    priceEdit.setHint(R.string.trade_please_input_price);
                    priceEdit.setText(StringResUtil.getString3(R.string.trade_entrust_mode_text));
                }
                KeyboardManager.getInstance().hideKeyboard();
            }

            @Override
            public void onCancel() {
                // The help page is opened in the H5 host at the configured trade base URL plus
                // "/TradeHelp/Index", titled with the entrust description string.
                Intent intent = ModuleRouter.getService(H5Host.class).createIntent(mActivity);
                intent.putExtra("url", TradeGlobalConfigManager.getInstance().tradeBaseUrl + "/TradeHelp/Index");
                intent.putExtra("TRADE_TITLE", StringResUtil.getString3(R.string.trade_entrust_desc_title));
                intent.putExtra("isdisplayfuncid", false);
                mActivity.startActivity(intent);
            }
        });
    }

    @Override
    public void setHintVisible(boolean visible) {
        creditSuffix = "";
        if (presenter5 != null) {
            presenter5.submitEntrustDetailed(stockQueryInput.getmCurrentCode(), stockQueryInput.getmCurrentName(), priceEdit.getRealText().toString().trim(), stockQueryInput.getmMarket(), newPrice, priceData.getStrYesterdayClosePrice());
        }
    }

    @Override
    public void showGgtTip(String msg) {
        // Once the user has confirmed the dialog, the choice is saved, and later calls go straight
        // to startTongFlagLoop. Cancelling leaves nothing saved, so the dialog appears again next
        // time.
        if (TradeLocalManager.isShowGGTTradeDialog(mActivity)) {
            startTongFlagLoop();
        } else {
            AlertDialog dialog = DialogUtils.createMessageDialogTwo(mActivity, "", msg, StringResUtil.getString3(R.string.trade_ggt_button_text), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    TradeLocalManager.saveGGTTradeDialog(mActivity);
                    startTongFlagLoop();
                }
            }, "取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            DialogUtils.showDialogSafely(mActivity, dialog);
        }
    }

    @Override
    public void showCancelled(String message) {
        // Confirming continues through onStop3. Cancel only closes the dialog.
        AlertDialog dialog = DialogUtils.createMessageDialogTwo(mActivity, "系统提示", message, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onStop3();
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        DialogUtils.showDialogSafely(mActivity, dialog);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Leaving the price field re-runs the detail query with the newly typed price. Entering it
        // rebuilds the keyboard shortcut values from the latest quote.
        if (v.getId() == R.id.buy_sell_price) {
            if (!hasFocus) {
                setHintVisible(false);
            } else {
                onQuoteDelayedRefresh();
            }
        }
    }

    @Override
    public void showCapital(final CreditCustomerCapital capital, final String username) {
    }

    @Override
    public void showPositions(final List<CreditMoneyFundPosition> positions2, final String username) {
    }

    /**
     * Bound to the main looper, so presenter callbacks on any thread can post here, and messages
     * are handled in the order they were sent. Keys: 1 quantity data, 2 message text, 3 clear
     * amount, 4 to 6 right-hand hint, 7 and 8 show or hide progress, 9 date tips.
     */
    private Handler uiHandler2 = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        // Empty data or no bound stock clears the hint text and leaves the amount
                        // untouched.
                        if (TextUtils.isEmpty((String) msg.obj) || stock == null) {
                            buySellHintText.setText("");
                            break;
                        }
                        // The subclass receives the raw data first. formatCode then turns the same
                        // data into amount text.
                        applyCode((String) msg.obj);
                        String createAmount = amountEdit.getRealText().toString().trim();
                        // Both paths fill the amount only when it is empty, so this message never
                        // replaces a quantity already typed.
                        if (entrustType != null) {
                            if (presenter5.isEnabled() && getPriceMode() != -1) {
                                if (TextUtils.isEmpty(createAmount)) {
                                    amountEdit.setText(formatCode(msg.obj.toString()));
                                    amountEdit.setSelection(amountEdit.length());
                                }
                                break;
                            }
                        }
                        if (TextUtils.isEmpty(createAmount)) {
                            amountEdit.setText(formatCode(msg.obj.toString()));
                            amountEdit.setSelection(amountEdit.length());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        // Null or empty text shows nothing.
                        if (msg.obj == null || msg.obj.equals("")) {
                            break;
                        }
                        // The message about missing structured-fund qualified-investor permission
                        // gets a notice popup with a link to the fund page, unless presenter5
                        // reports it is loaded.
                        if (msg.obj.toString().contains("未开通分级基金合格投资者权限") && !presenter5.isLoaded()) {
                            NoticEntity entity = new NoticEntity();
                            entity.setTitle("温馨提示");
                            entity.setShowType(0);
                            String url = TradeJumpUtils.appendCommonParams("/StructuredFund/Index_App");
                            entity.setContent(StringResUtil.getFormattedString(R.string.trade_fjjj_link, url));
                            entity.setBtnText("确定");
                            noticePopup = new NoticePopup(mActivity, entity);
                            noticePopup.show();
                            break;
                        }

                        // Any other text gets a confirm dialog. Confirming refreshes the form and
                        // re-runs the detail query.
                        showConfirmDialog((String) msg.obj, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CreditBuySellBaseFragment.this.refresh();
                                CreditBuySellBaseFragment.this.setHintVisible(false);
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 3:
                    amountEdit.setText("");
                    break;
                case 4:
                    // Remaining stock count. With data "500" and a non-empty, non-dash
                    // creditSuffix, the formatted template gets the suffix appended at its end.
                    // Non-string or empty data hides the hint.
                    if (msg.obj instanceof String && !TextUtils.isEmpty((String) msg.obj)) {
                        String canSellText = String.format(StringResUtil.getString3(R.string.credit_stock_remain_number),
                                (String) msg.obj);
                        if (TradeUtils.isNotEmptyAndNotDash(creditSuffix))
                            canSellText += creditSuffix;
                        hintRight.setText(canSellText);
                        hintRight.setVisibility(View.VISIBLE);
                    } else {
                        hintRight.setText("");
                        hintRight.setVisibility(View.GONE);
                    }
                    break;
                case 5:
                    // Debt money, built like key 4 except that creditSuffix is never appended.
                    if (msg.obj instanceof String && !TextUtils.isEmpty((String) msg.obj)) {
                        String canSellText = String.format(StringResUtil.getString3(R.string.credit_debt_money_number),
                                (String) msg.obj);

                        hintRight.setText(canSellText);
                        hintRight.setVisibility(View.VISIBLE);
                    } else {
                        hintRight.setText("");
                        hintRight.setVisibility(View.GONE);
                    }
                    break;
                case 6:
                    // Stock still to repay, with the same suffix rule as key 4.
                    if (msg.obj instanceof String && !TextUtils.isEmpty((String) msg.obj)) {
                        String canSellText = String.format(StringResUtil.getString3(R.string.credit_need_repay_stock_number),
                                (String) msg.obj);
                        if (TradeUtils.isNotEmptyAndNotDash(creditSuffix))
                            canSellText += creditSuffix;
                        hintRight.setText(canSellText);
                        hintRight.setVisibility(View.VISIBLE);
                    } else {
                        hintRight.setText("");
                        hintRight.setVisibility(View.GONE);
                    }
                    break;
                case 7:
                    // Keys 7 and 8 pair up. clearForm sends 7, and onBack and the result callbacks
                    // send 8.
                    showProgressDialog(R.string.tips_entrust_loading, true);
                    break;
                case 8:
                    hideProgressDialog();
                    break;
                case 9:
                    // Non-string or empty data is passed on as "", which hides the date row.
                    if (msg.obj instanceof String && !TextUtils.isEmpty((String) msg.obj)) {
                        showTips((String) msg.obj);
                    } else {
                        showTips("");
                    }
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Goes through messenger, whose callback is onMessage, not through uiHandler2.
     */
    protected void sendUiMessage2(int key, Object data) {
        if (messenger != null) {
            messenger.sendMessage(messenger.obtainMessage(key, data));
        }
    }


    /**
     * Safe to call from any thread; see the key list on uiHandler2.
     */
    public void sendUiMessage3(int key, Object data) {
        android.os.Message msg = new android.os.Message();
        msg.what = key;
        msg.obj = data;

        uiHandler2.sendMessage(msg);
    }

    protected abstract CreditTradeListBaseAdapter.SourceType getSourceType();

    /**
     * True only for a margin stock with entrust type ALL_XJWT, a loaded quote whose trade status
     * is 3, and kcbLimitSwitch set to 1. It gates the limit tips in updateEntrustTips and the
     * price warnings in hidePriceTips.
     */
    protected boolean isSpecialEntrustAvailable() {
        return isMarginStock() && entrustType == EntrustTypeDict.ALL_XJWT && priceData != null && priceData.getTradeStatus() == 3 && TradeGlobalConfigManager.kcbLimitSwitch == 1;
    }

    protected boolean isSpecialEntrustAvailableJ() {
        // Same test, except that the stock check is applyLaunchParams, which also requires
        // newCybSwitch to be 1.
        if (applyLaunchParams() && entrustType == EntrustTypeDict.ALL_XJWT && priceData != null && priceData.getTradeStatus() == 3 && TradeGlobalConfigManager.kcbLimitSwitch == 1) {
            return true;
        }
        return false;
    }

    protected boolean isMarginStock() {
        // The market and the code are joined as one string before the test. For example, market
        // "1" and code "123456" become "1123456".
        return StockMarketUtil.isPlainCodeAType23(stockQueryInput.getmMarket() + stockQueryInput.getmCurrentCode(), -1);
    }

    protected boolean applyLaunchParams() {
        // True only when the joined market and code pass isPlainCodeBType80 and newCybSwitch is 1.
        return StockMarketUtil.isPlainCodeBType80(stockQueryInput.getmMarket() + stockQueryInput.getmCurrentCode(), -1)
                && TradeGlobalConfigManager.newCybSwitch == 1;
    }

    protected boolean hideSoftInput() {
        // Same code test as applyLaunchParams without the switch. Result dialog type "2" uses it
        // to choose its button label.
        return StockMarketUtil.isPlainCodeBType80(stockQueryInput.getmMarket() + stockQueryInput.getmCurrentCode(), -1);
    }

    protected boolean isPrimaryMode() {
        // True for modes 0 and 3. The entrust type dialog receives it when resolving the market
        // type.
        return tradeMode == 0 || tradeMode == 3;
    }

    protected boolean isPriceValid(String price) {
        // This class accepts no price, so handlePriceLoaded changes nothing unless a subclass
        // overrides this.
        return false;
    }

    @Override
    public void showOrderDetail(String priceKey, String market, final String unit, final String price0, String currentPrice, final String data, String suggestEndtime) {
        // The quantity data is queued as message 1 before the unit and market are stored. Because
        // runOnUiThread runs at once when already on the main thread, handlePriceLoaded can run
        // before message 1 is handled.
        sendUiMessage3(1, data);
        creditSuffix = unit;

        //xml值为 -，不显示market的值
        if (TradeUtils.isNotEmptyAndNotDash(market))
            stockQueryInput.setCreditMarket(market);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handlePriceLoaded(price0);

            }
        });
    }

    @Override
    public void showOrderResult(String resultType, String market, final String unit, final String price0, String currentPrice, final String data) {
        // Same handling as showOrderDetail. resultType and currentPrice are not read.
        sendUiMessage3(1, data);
        creditSuffix = unit;

        //xml值为 -，不显示market的值
        if (TradeUtils.isNotEmptyAndNotDash(market))
            stockQueryInput.setCreditMarket(market);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handlePriceLoaded(price0);
            }
        });
    }

    private void handlePriceLoaded(String price0) {
        // Acts only while waitingForPrice is set. If the field does not hold a decimal, it is
        // enabled, cleared and refilled from the quote. STIBOARD_PHDJ is then selected and the
        // wait ends.
        if (waitingForPrice && isPriceValid(price0)) {
            if (!TradeUtils.isDecimal(getPriceText())) {
                priceEdit.setEnabled(true);
                priceEdit.setClickable(true);
                priceEdit.setText("");
                applyQuotePrices(getSalePriceText(), getBuyPriceText());
            }
            selectEntrustType(EntrustTypeDict.STIBOARD_PHDJ);
            waitingForPrice = false;
        }
    }

    private String getPriceText() {
        return priceEdit.getRealText().toString();
    }

    @Override
    public void onBack() {
        // Hides the progress spinner via message 8.
        sendUiMessage3(8, null);
    }

    @Override
    public void clearForm() {
        // Shows the entrust loading spinner via message 7.
        sendUiMessage3(7, null);
    }

    @Override
    public void showQuote(String syl, String zgb) {
        // The order matters: hide progress, clear the amount, then show zgb as message text. syl
        // is not read.
        sendUiMessage3(8, null);
        sendUiMessage3(3, zgb);
        sendUiMessage3(2, zgb);
    }

    @Override
    public void showPending(String message) {
    }

    @Override
    public void showDenied(String message) {
    }

    @Override
    public void showConfirmMessage(String message) {
    }

    @Override
    public void showEntrustResult(final String resultType, final String url, final String message, final String title, final String backTxt, final String reverseTxt) {
        // Progress is hidden first, and the dialog is built in a posted runnable. In types 1 to 3,
        // confirming routes url through CreditTradeEntry when it is non-empty. Exceptions are
        // ignored in types 1 and 2 and logged in type 3.
        sendUiMessage3(8, null);
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                // Type "1": a single OK button and no cancel button.
                if ("1".equals(resultType)) {
                    AlertDialog dialog = DialogUtils.createMessageDialogGravityTwo(mActivity, StringResUtil.getString3(R.string.buy_sell_panel_common_dlg_title), message,
                            Gravity.LEFT, StringResUtil.getString3(R.string.buy_sell_panel_common_dlg_btn_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    try {
                                        if (!TextUtils.isEmpty(url)) {
                                            TradeRoute route = new CreditTradeEntry().setLoginMode(false).setUrl(url).enableHandlers().build();
                                            if (route != null) {
                                                route.dispatch(mActivity);
                                            }
                                        }
                                    } catch (Exception ex) {

                                    }
                                }
                            }, null, null);
                    DialogUtils.showDialogSafely(mActivity, dialog);
                } else if ("2".equals(resultType)) {
                    AlertDialog dialog = DialogUtils.createMessageDialogGravityTwo(mActivity,
                            StringResUtil.getString3(R.string.buy_sell_panel_common_dlg_title), message,
                            Gravity.LEFT, StringResUtil.getString3(isMarginStock() || hideSoftInput() ? R.string.buy_sell_panel_common_error_jump : R.string.buy_sell_panel_common_error_open),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    try {
                                        if (!TextUtils.isEmpty(url)) {
                                            TradeRoute route = new CreditTradeEntry().setLoginMode(false).setUrl(url).enableHandlers().build();
                                            if (route != null) {
                                                route.dispatch(mActivity);
                                            }
                                        }
                                    } catch (Exception ex) {

                                    }
                                }
                            }, StringResUtil.getString3(R.string.buy_sell_panel_common_dlg_btn_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    DialogUtils.showDialogSafely(mActivity, dialog);
                } else if ("3".equals(resultType)) {
                    AlertDialog dialog = DialogUtils.createMessageDialogGravityTwo(mActivity,
                            TextUtils.isEmpty(title) ? StringResUtil.getString3(R.string.buy_sell_panel_common_dlg_title) : title, message,
                            Gravity.LEFT, TextUtils.isEmpty(reverseTxt) ? StringResUtil.getString3(R.string.buy_sell_panel_common_dlg_btn_ok) : reverseTxt, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    try {
                                        if (!TextUtils.isEmpty(url)) {
                                            TradeRoute route = new CreditTradeEntry().setLoginMode(false).setUrl(url).enableHandlers().build();
                                            if (route != null) {
                                                route.dispatch(mActivity);
                                            }
                                        }
                                    } catch (Exception e) {
                                        TradeLog.logWarnDefault(e.getMessage());
                                    }
                                }
                            }, TextUtils.isEmpty(backTxt) ? StringResUtil.getString3(R.string.buy_sell_panel_common_dlg_btn_cancel) : backTxt,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    DialogUtils.showDialogSafely(mActivity, dialog);
                } else {
                    sendUiMessage3(2, message);
                }
            }
        });

    }

    @Override
    public void showSubmitted(String message) {
    }

    @Override
    public void showFailure(String data) {
        // Progress is hidden before the failure text is shown through message 2.
        sendUiMessage3(8, null);
        sendUiMessage3(2, data);
    }

    @Override
    public void showNotice(String content) {
    }

    @Override
    public void showSuccess2(String content) {
        // Success only hides the progress spinner.
        sendUiMessage3(8, null);
    }

    @Override
    public void showWarn(String message) {
    }

    @Override
    public void showTip(String content) {
    }

    @Override
    public void onStart3() {
    }

    @Override
    protected boolean shouldFetchPriceFromQuote2() {
        // The price comes from the quote when presenter5 is enabled or the stock is a margin
        // stock.
        return presenter5.isEnabled() || isMarginStock();

    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void showProgressText(String text) {
    }

    @Override
    public void showLimit(String message) {

    }

    @Override
    protected void refreshBlocked() {
        // Refreshes the bottom list when it exists. onVisibilityChanged(true) then re-runs the
        // detail query through setHintVisible.
        if (bottomFragment != null)
            bottomFragment.refresh();
        onVisibilityChanged(true);
    }

    @Override
    public void finishLoading() {
        // After the base class finishes loading, a TradeFrameFragment parent has its stock params
        // cleared.
        super.finishLoading();
        if ((getParentFragment() != null && getParentFragment() instanceof TradeFrameFragment)) {
            ((TradeFrameFragment) getParentFragment()).clearStockParams();
        }
    }

    @Override
    protected void resetMaxNumber() {
        // Returns the form to its default state: no suffix, empty hint with its tag cleared, an
        // editable price, and ALL_XJWT selected, which may also clear the price and redraws the
        // tips. The label returns to colour 18_1.
        creditSuffix = "";
        //清除融资融券里的融资融券提示信息
        buySellHintText.setText("");
        buySellHintText.setTag(null);
        priceEdit.setEnabled(true);
        priceEdit.setClickable(true);
        selectEntrustType(EntrustTypeDict.ALL_XJWT);
        orderAttrText.setTextColor(SkinManager.getTheme().getColor(R.color.em_skin_color_18_1));
    }

    @Override
    protected void onQuoteCleared() {
        // Removes the keyboard shortcut values when the quote is cleared.
        priceEdit.clearKeyboardSubData();
    }

    public String getCodeWithSuffix(String code) {
        // Returns "" without a bottom fragment. The keyboard data and the -26 shortcut both skip
        // empty values.
        return bottomFragment != null ? bottomFragment.queryHoldInfo(code) : "";
    }

    @Override
    protected LinearLayout getKeyboardContainer() {
        // The parent must be a GGTFrameFragment or a TradeFrameFragment. Any other parent fails
        // the cast to TradeFrameFragment.
        if (getParentFragment() instanceof GGTFrameFragment) {
            return ((GGTFrameFragment) getParentFragment()).getContainer();
        } else {
            return ((TradeFrameFragment) getParentFragment()).getTabContainer();
        }
    }

    @Override
    protected void onQuoteDelayedRefresh() {
        // Rebuilds the keyboard shortcut map from the quote and holdings. A positive next-day
        // limit is preferred. For example, getNexttopprice of 0 makes -20 use getStrTopPrice.
        // Values that sanitize to empty leave their key out instead of adding a blank.
        if (priceData == null || stock == null) {
            return;
        }
        Map<Integer, String> data = new HashMap<>();
        String value;

        // -26 持仓，-20 涨停，-21 跌停
        value = sanitizeQuoteValue(getCodeWithSuffix(stock.getCode()));
        if (!TextUtils.isEmpty(value)) {
            data.put(-26, value);
        }

        value = sanitizeQuoteValue(priceData.getNexttopprice() > 0 ? priceData.getStrNextTopPrice() : priceData.getStrTopPrice());
        if (!TextUtils.isEmpty(value)) {
            data.put(-20, value);
        }

        value = sanitizeQuoteValue(priceData.getNextlimitprice() > 0 ? priceData.getStrNextDownPrice() : priceData.getStrDownPrice());
        if (!TextUtils.isEmpty(value)) {
            data.put(-21, value);
        }
        if (priceEdit != null) {
            priceEdit.setKeyboardSubData(data);
        }
    }

    @Override
    protected void onUnhandledKey(int keyCode) {
        // Shortcut keys the base class did not handle. -19 opens the quote through presenter, not
        // presenter5. -20 and -21 fill the price with the limit chosen as in
        // onQuoteDelayedRefresh. -26 fills it with the holding value; with priceDecimals 3 that
        // value is scaled to 3 places.
        switch (keyCode) {
            case -19://盘口
                presenter.showStock(stock);
                break;
            case -20://涨停
                if (priceData != null && stock != null) {
                    onFiveBSValueChanged(priceData.getNexttopprice() > 0 ? priceData.getStrNextTopPrice() : priceData.getStrTopPrice());
                }
                break;
            case -21://跌停
                if (priceData != null && stock != null) {
                    onFiveBSValueChanged(priceData.getNextlimitprice() > 0 ? priceData.getStrNextDownPrice() : priceData.getStrDownPrice());
                }
                break;
            case -26://持仓
                if (stock != null) {
                    String pstr = getCodeWithSuffix(stock.getCode());
                    if (!TextUtils.isEmpty(sanitizeQuoteValue(pstr))) {
                        // A priceDecimals of 0 is treated as 2 decimal places.
                        onFiveBSValueChanged(DecimalMath.setScale2(pstr, priceDecimals == 0 ? 2 : priceDecimals));
                    }
                }
                break;
        }
    }

    @Override
    protected List<EditTextStockQueryNew.StockItem2> getStockQueryList() {
        TradeLog.logDebug(TAG, "getRecommendData start");
        List<StockDataBaseHelper.StockRecord> queryList = initWidgets();
        List<EditTextStockQueryNew.StockItem2> recommendList = new ArrayList<EditTextStockQueryNew.StockItem2>();
        for (StockDataBaseHelper.StockRecord stockRecord : queryList) {
            TradeLog.logDebug(TAG, "getRecommendData start tempItem=" + stockRecord);
            EditTextStockQueryNew.StockItem2 tempItem = new EditTextStockQueryNew.StockItem2();
            tempItem.code = stockRecord.code;
            tempItem.option = stockRecord.pinyin;

            tempItem.name = stockRecord.name != null ? stockRecord.name.replaceAll("\\s*", "") : stockRecord.name;
            tempItem.type = StockDataBaseHelper.getMarketName(stockRecord);
            tempItem.market = StockDataBaseHelper.getStockNumericCode(stockRecord);
            if (tempItem.market != null) {
                recommendList.add(tempItem);
            }
            TradeLog.logDebug(TAG, "getRecommendData end tempItem=" + stockRecord);
        }

        TradeLog.logDebug(TAG, "getRecommendData end");

        return recommendList;
    }

    protected abstract List<StockDataBaseHelper.StockRecord> initWidgets();

    @Override
    protected void onQueryStateChanged(boolean expanded) {
        if (expanded) {
            // Tracked only when the query list expands.
            Tracking.newEvent(getTrackingPrefix() + ".jy.putcode", (View) null).send();
        }
    }

    @Override
    protected void requestGangChart() {
        Tracking.newEvent(getTrackingPrefix() + ".jy.codetriangle", (View) null).send();
    }

    @Override
    protected void onTradeTypeClick() {
        Tracking.newEvent(getTrackingPrefix() + ".jy.xjwt", (View) null).send();
    }

    @Override
    protected boolean isValidStockCode(String code) {
        // Requires exactly six digits. "123456" passes, while "12345", "12345a" and an empty
        // string fail.
        return !TextUtils.isEmpty(code) && TradeUtils.isDigitsOnly(code) && code.length() == 6;
    }

    /**
     * Receives message 1 data before the amount is filled from formatCode.
     */
    protected abstract void applyCode(String code);

    public void setAutoRefresh(boolean b) {
        // Writes the base class's needRefresh flag directly.
        this.needRefresh = b;
    }

    public void refreshIfVisible() {
        // finishLoading runs only while the fragment is visible.
        if (isVisible()) {
            finishLoading();
        }
    }

    /**
     * Turns message 1 data into the text placed in the amount field.
     */
    protected abstract String formatCode(String code);

    /**
     * 设置当前委托方式，并据此更新界面的状态
     */
    protected void selectEntrustType(EntrustTypeDict entrustType) {
        // The field is stored before presenter5 and the tips read it, so updateEntrustTips and
        // isStiboardMode see the new type.
        this.entrustType = entrustType;
        orderAttrText.setText(this.entrustType.getmLabel());
        presenter5.setEntrustType(this.entrustType);

        // With presenter5 disabled for a margin stock, the typed price is kept and only the hint
        // changes. In every other case the price is cleared.
        if (!presenter5.isEnabled() && isMarginStock()) {
            priceEdit.setHint(R.string.trade_please_input_protected_limit_price);
        } else {
            priceEdit.setHint(R.string.trade_please_input_price);
            priceEdit.setText("");
        }
        // Tips are redrawn after the presenter has the new type. Subclasses then learn whether
        // STIBOARD_PHDJ is active.
        updateEntrustTips();
        onPriceModeChanged(isStiboardMode());
    }

    private void updateEntrustTips() {
        // Tips need type ALL_XJWT, text in the stock field and isSpecialEntrustAvailable. Buy mode
        // uses the top limit and sell mode the bottom limit. For example, a limit of 10.50 against
        // newPrice 10.00 compares above zero, so colour 20 is used. A lower limit uses 19_1, and
        // an equal or non-decimal newPrice keeps 16.
        if (entrustType == EntrustTypeDict.ALL_XJWT && !TextUtils.isEmpty(stockQueryInput.getText()) && isSpecialEntrustAvailable()) {
            String price = "";
            if (isBuyMode()) {
                price = getOrderLimitTopPriceText();
            } else {
                price = getOrderLimitDownPriceText();
            }
            String price2 = newPrice;

            int color = SkinManager.getTheme().getId(R.color.em_skin_color_16);
            if (TradeUtils.isDecimal(price)) {
                if (TradeUtils.isDecimal(price2)) {
                    int result = DecimalMath.compare(price, price2);
                    if (result > 0) {
                        color = SkinManager.getTheme().getId(R.color.em_skin_color_20);
                    } else if (result < 0) {
                        color = SkinManager.getTheme().getId(R.color.em_skin_color_19_1);
                    }
                }
            } else {
                // A limit that is not a decimal is shown as "-", and the tag then holds "-", which
                // hidePriceTips ignores.
                price = "-";
            }
            // The template receives the normal colour hex, the chosen colour hex and the price.
            // Html.fromHtml applies them as markup.
            Spanned tips = Html.fromHtml(StringResUtil.getFormattedString(isBuyMode() ? R.string.trade_kcb_continuous_auction_buy_tips : R.string.trade_kcb_continuous_auction_sell_tips, TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getTheme().getId(R.color.em_skin_color_16))), TradeUtils.formatHashColor(StringResUtil.getString3(color)), price));
            limitText.setText(tips);
            // The tag carries the limit price to hidePriceTips.
            limitText.setTag(price);
            limitText.setVisibility(View.VISIBLE);
        } else {
            limitText.setVisibility(View.GONE);
            limitText.setTag(null);
        }
    }

    /**
     * Empty in this class. Callers pass it the quote's sale and buy price text.
     */
    protected void applyQuotePrices(String salePrice, String buyPrice) {

    }

    /**
     * Empty in this class. selectEntrustType passes it whether STIBOARD_PHDJ is active.
     */
    protected void onPriceModeChanged(boolean stiboard) {
    }

    @Override
    protected void onQuoteUpdated() {
        super.onQuoteUpdated();
        // When five-level data exists, the bottom order limit goes into stockCode and the top
        // limit into stockMarket, and the tips are then recomputed with the new quote.
        if (fiveBsView != null && fiveBsView.getFivePriceData() != null) {
            stockCode = fiveBsView.getOrderLimitDownPrice();
            stockMarket = fiveBsView.getOrderLimitTopPrice();
        }
        updateEntrustTips();
    }

    protected boolean isBuyMode() {
        // Modes 0, 1 and 2 count as buying. Every other value counts as selling for the tips and
        // warnings.
        if (tradeMode == 0
                || tradeMode == 1
                || tradeMode == 2) {
            return true;
        }
        return false;
    }

    protected void refreshEstimatedAmount() {
        showEstimatedAmount();
    }

    @Override
    protected boolean hidePriceTips() {
        // Returns true only when a warning popup is shown. In buy mode with tag "10.50" and price
        // "10.60", the comparison is above zero and the buy warning appears. In sell mode, "10.40"
        // against "10.50" shows the sell warning. The amount popup is hidden first so only one
        // popup is visible.
        if (limitText != null && limitText.getVisibility() == View.VISIBLE && isSpecialEntrustAvailable()) {
            Object text = limitText.getTag();
            if (text instanceof String) {
                String limit = (String) text;
                if (TradeUtils.isDecimal(limit)) {
                    String price = priceEdit.getRealText().toString();
                    if (TradeUtils.isDecimal(price)) {
                        String tips = "";
                        int result = DecimalMath.compare(price, limit);
                        if (result > 0 && isBuyMode()) {
                            tips = StringResUtil.getString3(R.string.trade_buy_price_higher_than_entrust_limit_up);
                        } else if (result < 0 && !isBuyMode()) {
                            tips = StringResUtil.getString3(R.string.trade_sell_price_lower_than_entrust_limit_down);
                        }
                        if (!TextUtils.isEmpty(tips)) {
                            amountEdit.hideTipsPopupWindow();
                            priceEdit.showOrangeTipsPopupWindowV2(tips, true);
                            return true;
                        }
                    }
                }
            }
        }
        // Any other case hides the price popup and reports false.
        priceEdit.hideTipsPopupWindow();
        return false;
    }

    protected boolean isStiboardMode() {
        return entrustType == EntrustTypeDict.STIBOARD_PHDJ;
    }

    @Override
    public void onDestroy() {
        // The popup is dismissed and the messenger created in onCreate is released after the base
        // class is destroyed.
        super.onDestroy();
        if (noticePopup != null) {
            noticePopup.dismiss();
        }
        messenger.release();
    }

    @Override
    protected String getSalePriceText() {
        // A preference value of -2L gives empty text. Any other value is formatted with
        // priceDecimals. The preference is read twice.
        return CreditTradePreferences.getSalePrice(mActivity, fiveBsView) == -2L
                ? "" : DataFormatter.formatPrice(CreditTradePreferences.getSalePrice(mActivity, fiveBsView), priceDecimals);
    }

    @Override
    protected String getBuyPriceText() {
        // Same rule as getSalePriceText, using the buy quote.
        return CreditTradePreferences.getBuyQuote(mActivity, fiveBsView) == -2L
                ? "" : DataFormatter.formatPrice(CreditTradePreferences.getBuyQuote(mActivity, fiveBsView), priceDecimals);
    }

    public void resumePresenter() {
        // Refreshes when the presenter exists. Otherwise it only records quoteEnabled as false.
        if (presenter5 != null) {
            presenter5.refresh();
        } else {
            quoteEnabled = false;
        }
    }

    public void selectStockIfValid(String stockCode, String stockMarket, String stockName) {
        // With a presenter, the stock goes to revokeEntrustBatch. Otherwise the values are stored
        // in the fields with quoteEnabled set true.
        if (presenter5 != null) {
            presenter5.revokeEntrustBatch(stockCode, stockMarket, stockName);
        } else {
            quoteEnabled = true;
            stockCode2 = stockCode;
            stockMarket2 = stockMarket;
            stockName3 = stockName;
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Becoming visible re-runs the detail query through setHintVisible.
        if (visible) {
            setHintVisible(true);
        }
    }

    @Override
    protected void onStockBound(String stockCode, String stockMarket, String stockName) {
        // Arms the one-time entrust type switch in handlePriceLoaded.
        waitingForPrice = true;
    }

    @Override
    public void onMessage(Message msg) {
    }

    @Override
    protected void onFiveBSPositionSelected(int number) {
        // Only positions 0 and 12 are tracked, as limit up and limit down.
        switch (number) {
            case 0:
                Tracking.newEvent(getTrackingPrefix() + ".jy.limitup", (View) null).send();
                break;
            case 12:
                Tracking.newEvent(getTrackingPrefix() + ".jy.limitdown", (View) null).send();
                break;
        }
    }

    @Override
    protected void onBuySellClick() {
        // Modes other than 0 and 3 send ".jy." with no action suffix.
        if (tradeMode == 0) {
            Tracking.newEvent(getTrackingPrefix() + ".jy.buy", (View) null).send();
        } else if (tradeMode == 3) {
            Tracking.newEvent(getTrackingPrefix() + ".jy.sell", (View) null).send();
        } else {
            Tracking.newEvent(getTrackingPrefix() + ".jy.", (View) null).send();
        }
    }

    @Override
    protected void onPriceFocusChanged(boolean focused) {
        if (focused) {
            Tracking.newEvent(getTrackingPrefix() + ".jy.putprice", (View) null).send();
        }
    }

    @Override
    protected void onAmountFocusChanged(boolean focused) {
        if (focused) {
            Tracking.newEvent(getTrackingPrefix() + ".jy.putnumber", (View) null).send();
        }
    }

    @Override
    protected void onPriceSubmit() {
        Tracking.newEvent(getTrackingPrefix() + ".jy.pricedelete", (View) null).send();
    }

    @Override
    protected void onPriceMinus() {
        Tracking.newEvent(getTrackingPrefix() + ".jy.pricefall", (View) null).send();
    }

    @Override
    protected void onPricePlus() {
        Tracking.newEvent(getTrackingPrefix() + ".jy.priceraise", (View) null).send();
    }

    @Override
    protected void onAmountMinus() {
        Tracking.newEvent(getTrackingPrefix() + ".jy.numberfall", (View) null).send();
    }

    @Override
    protected void onAmountPlus() {
        Tracking.newEvent(getTrackingPrefix() + ".jy.numberraise", (View) null).send();
    }

    @Override
    protected void onPayAll() {
        Tracking.newEvent(getTrackingPrefix() + ".jy.all", (View) null).send();
    }

    @Override
    protected void onPay12() {
        Tracking.newEvent(getTrackingPrefix() + ".jy.half", (View) null).send();
    }

    @Override
    protected void onPay13() {
        Tracking.newEvent(getTrackingPrefix() + ".jy.third", (View) null).send();
    }

    @Override
    protected void onPay14() {
        Tracking.newEvent(getTrackingPrefix() + ".jy.quarter", (View) null).send();
    }

    @Override
    protected void onClearClick() {
        Tracking.newEvent(getTrackingPrefix() + ".jy.clear", (View) null).send();
    }

    protected String getTrackingPrefix() {
        // A tradeMode outside 0 to 5 gives "", so event names then begin with ".jy.".
        String code = "";
        if (tradeMode == 0) {
            code = "ptmr";
        } else if (tradeMode == 1) {
            code = "rzmr";
        } else if (tradeMode == 2) {
            code = "mqhq";
        } else if (tradeMode == 3) {
            code = "ptmc";
        } else if (tradeMode == 4) {
            code = "rqmc";
        } else if (tradeMode == 5) {
            code = "mqhk";
        }
        return code;
    }


    @Override
    public void showRevokeResult(String title, String data, final String moreUrl) {
        // Shows a scrolling dialog whose text has each literal backslash-n turned into a line
        // break. The more link is hidden when moreUrl is empty or "-". Continuing goes through
        // onStop3.
        View view = View.inflate(mActivity, R.layout.ui_submit_risk_dialog_view, null);
        TextView titleText = (TextView) view.findViewById(R.id.CustomDlgTitle);
        titleText.setText(title);
        TextView contentText = (TextView) view.findViewById(R.id.CustomDlgContentText);
        contentText.setText(data.replace("\\n", "\n"));
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView moreText = (TextView) view.findViewById(R.id.MoreText);
        if (!TradeUtils.isNotEmptyAndNotDash(moreUrl)) {
            moreText.setVisibility(View.GONE);
        }

        final AlertDialog dialog = DialogUtils.createViewDialog(mActivity,null,view,"继续委托", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onStop3();
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        DialogUtils.showDialogSafely(mActivity, dialog);

        moreText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                // islogin is "0" for a URL starting with "http" and "1" otherwise, including null.
                // The page opens in a new CreditTradeFragment hosted by the H5 fragment class, and
                // the dialog is then dismissed.
                data.putString("islogin", moreUrl != null && moreUrl.startsWith("http") ? "0" : "1");
                data.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", ModuleRouter.getService(H5Host.class).getFragment().getClass().getCanonicalName());

                data.putString("url", moreUrl);
                data.putString("rightbtn", "刷新");

                CreditTradeFragment tradeFragment = new CreditTradeFragment();
                tradeFragment.launch(mActivity, true, null, data);
                DialogUtils.dismissDialog(dialog);
            }
        });
    }

}
