/*
 * Base class shared by the credit order screens for buying and selling. It builds the order form,
 * picks the entrust type and fills the price and the quantity, and it shows what the presenter
 * reports back. Presenter callbacks arrive through the CreditTradeView methods, which turn them
 * into numbered messages with postMessage or postMessageWithZqdw; uiHandler then applies them to
 * the views on the main thread. entrustMode (0 to 5: modes 0 to 2 track as buys, 3 to 5 as sells)
 * decides which hints, quantity fills and tracking names apply, and entrustType, changed only
 * through setEntrustType, decides whether the price box takes a limit price. Quote data in
 * groupPriceData and in the five-level view feed the keyboard shortcut keys and the limit label,
 * and subclasses supply the stock source, the current price and the position index.
 */
package com.elveza.android.trade.fragment.credit.v2;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import retrofit2.Response;

import com.elveza.android.common.handler.MessageHandlerHelper;
import com.elveza.android.common.adapter.CreditTradeListBaseAdapter;
import com.elveza.android.common.adapter.EntrustTypeAdapter;
import com.elveza.android.common.adapter.SingleChoiceAdapter;
import com.elveza.android.common.fragment.v2.BuySellBaseFragmentV2;
import com.elveza.android.common.presenter.EntrustPresenter;
import com.elveza.android.common.view.CreditTradeView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.b.a.a.route.CreditTradeEntry;
import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.android.message.layerednotic.popws.NoticePopup;
import com.elveza.android.trade.R;
import com.elveza.android.trade.chart.MinuteFullView;
import com.elveza.android.trade.fragment.TradeFrameFragment;
import com.elveza.android.trade.fragment.credit.CreditTradeTabBottomFragment;
import com.elveza.android.trade.fragment.ggt.GGTFrameFragment;
import com.elveza.android.trade.ui.PaddedImageSpan;
import com.elveza.android.trade.ui.credit.CreditTradeFragment;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.android.trade.widget.EntrustTypeDialog;
import com.elveza.android.trade.widget.TradeScrollView;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.ScreenMetrics;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.service.trade.api.TradeApi;
import com.elveza.service.trade.api.TradeApiImpl;
import com.elveza.service.trade.bean.NoticEntity;
import com.elveza.service.trade.bean.credit.CreditCustomerCapital;
import com.elveza.service.trade.bean.credit.CreditMoneyFundPosition;
import com.elveza.service.trade.common.EntrustTypeDict;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import skin.lib.SkinManager;

/**
 * Serves three roles: focus listener for the price box, a MessageHandlerHelper callback whose
 * onMessage does nothing here, and the CreditTradeView the presenter reports to.
 */
public abstract class CreditBuySellBaseFragmentV2 extends BuySellBaseFragmentV2 implements View.OnFocusChangeListener, MessageHandlerHelper.Callback, CreditTradeView {
    /**
     * Bottom tab fragment. It may stay null: convertCode then returns an empty string, and
     * refreshBlocked only updates the quote state.
     */
    protected CreditTradeTabBottomFragment creditTabFragment;
    protected View tipsLayout;
    protected View tipsLine;
    protected TextView tipsContent;
    protected View tipsRqLine;
    protected View tipsRqLayout;
    protected TextView tipsRqText;
    protected TextView remainHintText;
    /**
     * Current entrust type. Change it only through setEntrustType, which also hands it to
     * priceController, updates the limit label and calls onPriceReset. It can be null when
     * getEntrustTypeForMarket matches no saved label.
     */
    protected EntrustTypeDict entrustType;
    /**
     * 委托类型 0-普通买入 1-融资买入 2-买券还券 3-普通卖出 4-融券卖出 5-卖券还款
     */
    protected int entrustMode = 0;

    /**
     * 是否已接收到行情信息
     */
    protected boolean isQuoteReceived;
    /**
     * Taken from zqdw in showOrderDetail and showOrderResult, and appended to the hints of
     * messages 4 and 6 when it is neither empty nor a dash. setKeysEnabled and resetTradeState
     * reset it to an empty string.
     */
    protected String creditSuffix;

    /**
     * Several paths call this without a null check (setEntrustType, confirmOrder,
     * shouldFetchPrice, the quantity checks and message 2), so it must be assigned before any of
     * them runs. loadPendingPrice and setPendingQuote record their request in the fields below
     * while it is still null.
     */
    protected EntrustPresenter priceController;
    /**
     * Built once on the first call to showEntrustTypePopup and reused after that. onPause
     * dismisses it if it is showing.
     */
    private PopupWindow dropdownPopup;
    private EntrustTypeAdapter entrustTypeAdapter;
    /**
     * Holds the notice popup that message 2 may open, so that onDestroy can dismiss it.
     */
    private NoticePopup noticePopup;
    /**
     * Shared hub, taken in onCreate; onDestroy unregisters this fragment from it.
     */
    protected MessageHandlerHelper messageHub;

    protected String pendingCode; // 待查询的代码
    protected String pendingName;// 待查询的名字
    protected String pendingMarket;// 待查询的市场
    protected boolean priceReady = true; // presenter 未就绪时记录的待执行请求: true-查询待查询的代码, false-刷新
    /**
     * Set for each stock in onStockSelected and cleared in finishLoading. When true, a non-limit
     * entrust type still gets an editable price box, the quantity is plain division of the
     * available amount by the price, and at least 200 is needed before it is shown.
     */
    protected boolean isProtectedLimit;
    /**
     * True only when the stock is special and the global special-limit switch is 1.
     * canUseSpecialLimit and getEntrustTypeForMarket read it.
     */
    protected boolean isSpecialFlag;
    /**
     * Taken from the same special-stock check as isSpecialFlag, but without the switch. It only
     * chooses the confirm label of type "2" results.
     */
    protected boolean isNotOpenCredit;
    /**
     * Read only in onQuoteRefresh. When true, the first five-level data after a reset also clears
     * the hint and the amount.
     */
    protected boolean clearInputsOnFirstData;
    /**
     * Order limit prices of the five-level view (down and top), kept for the protected-limit tips.
     */
    protected String orderLimitDownPrice = "";
    /**
     * Copied from fiveBSView in updatePriceColor while that view holds data. getLimitTopPrice
     * returns it as the upper price shown in the limit label.
     */
    protected String orderLimitTopPrice = "";
    /**
     * Upper limit shown in the limit label, "" while the label is hidden.
     */
    protected String limitUpPrice = "";
    /**
     * Set when the user picks another entrust type from the popup.
     */
    protected boolean entrustTypeChanged;
    /**
     * Reference price of a market order and its label text; empty while no such price is known.
     */
    protected String fallbackPrice = "";
    protected String fallbackText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base setup runs first, and the registration here pairs with messageHub.unregister()
        // in onDestroy.
        super.onCreate(savedInstanceState);
        messageHub = MessageHandlerHelper.getInstance();
        messageHub.register(this);
    }

    protected void sendHubMessage(int what, Object obj) {
        // Reads the field once into a local, so the check and the send use the same reference.
        // When the hub is null the message is dropped without error.
        MessageHandlerHelper hub = this.messageHub;
        if (hub != null) {
            hub.sendMessage(hub.obtainMessage(what, obj));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_credit_buy_sell_style_other_v2;
    }

    @Override
    protected void initSubViews() {
        // The minute chart is created and added only when the layout has the container view;
        // otherwise minuteView is left as it was.
        ViewGroup container = (ViewGroup) mRootView.findViewById(R.id.container);
        if (container != null) {
            minuteView = new MinuteFullView(mActivity, null, null);
            container.addView(minuteView);
        }
    }

    @Override
    protected void initTradeUi() {
        // Routes focus changes of the price box to onFocusChange, which requests order details or
        // sets the keyboard shortcut data.
        priceInput.setOnFocusChangeListener(this);
        remainHintText = (TextView) mRootView.findViewById(R.id.buy_sell_hint_right);
        if (mScrollView instanceof TradeScrollView) {
            ((TradeScrollView) mScrollView).setDisableEnableRequestFocusInDescendants();
        }
        tipsLayout = mRootView.findViewById(R.id.tips_layout);
        tipsLine = mRootView.findViewById(R.id.tips_line);
        tipsContent = (TextView) mRootView.findViewById(R.id.tips_content_tv);
        tipsRqLine = mRootView.findViewById(R.id.tips_rqhydqr_line);
        tipsRqLayout = mRootView.findViewById(R.id.tips_rqhydqr_layout);
        tipsRqText = (TextView) mRootView.findViewById(R.id.tips_rqhydqr_tv);
        // A tap on the tips_rqhydqr row shows its explanatory string resource through
        // showErrorCode.
        tipsRqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreditBuySellBaseFragmentV2.this.showErrorCode(R.string.credit_tips_rqhydqr_dialog_text);
            }
        });
        // The general tip starts hidden. The tips_rqhydqr row keeps its layout state until message
        // 9 arrives.
        clearTips();
    }

    @Override
    protected void initDefaultState() {
        super.initDefaultState();
        // Runs after the base defaults, so getEntrustTypeForMarket sees the stock and quote state
        // they leave. setEntrustType needs priceController to be assigned already.
        setEntrustType(getEntrustTypeForMarket());
    }

    /**
     * Empties the text and hides both the tip and its divider line. The tips_rqhydqr row is left
     * alone.
     */
    protected void clearTips() {
        tipsContent.setText("");
        tipsLayout.setVisibility(View.GONE);
        tipsLine.setVisibility(View.GONE);
    }

    /**
     * 融券回购到期日提示
     */
    protected void showRqhydqrText(String date) {
        // An empty or null date hides the row and its line. Any other date shows them, with the
        // date normalized by TradeUtils.
        if (!TextUtils.isEmpty(date)) {
            try {
                // Both views are made visible before the text is built. If formatting or loading
                // the drawable throws, the exception is swallowed and the previous text stays on
                // screen.
                tipsRqLine.setVisibility(View.VISIBLE);
                tipsRqLayout.setVisibility(View.VISIBLE);
                String str = StringResUtil.getFormattedString(
                        R.string.credit_tips_rqhydqr_text, new Object[]{TradeUtils.normalizeDate(date)});
                // Two spaces are appended and the image span covers only the last one, so the icon
                // follows one space. A 10-character text becomes 12 characters with the span on
                // [11, 12).
                SpannableString ss = new SpannableString(str + "  ");
                int length = ss.length();
                Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.ic_rqhydqr_question_new);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                ss.setSpan(new PaddedImageSpan(drawable, 1), length - 1, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tipsRqText.setText(ss);
            } catch (Exception ignored) {
            }
        } else {
            tipsRqLine.setVisibility(View.GONE);
            tipsRqLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void confirmOrder() {
        // The code comes from the query view, the price from the raw text of the price box and the
        // amount from getAmountText. All three are trimmed and handed to the presenter without any
        // checks here.
        String code = stockQueryView.getText().toString().trim();
        String price = priceInput.getRealText().toString().trim();
        String amount = getAmountText();
        priceController.submitEntrust(code, price, amount);
    }

    @Override
    protected void showTradeError(final String code) {
        // Resolves the market type of code in credit mode, with plain mode taken from
        // isPlainMode(), and opens the entrust type popup with the list TradeUtils returns for
        // that type.
        List<EntrustTypeDict> entrustTypeList = TradeUtils.getEntrustTypes(EntrustTypeDialog.resolveMarketType(code, true, isPlainMode()));
        showEntrustTypePopup(entrustTypeList);
    }

    @Override
    public void setKeysEnabled(boolean isRefresh) {
        // Clears creditSuffix first, so remain hints shown before the next order detail arrives
        // carry no suffix. It then asks the presenter for order details from the current code,
        // name, price text, market, latestPrice and yesterday's close, which is empty while no
        // quote is held.
        creditSuffix = "";
        if(null != priceController){
            priceController.submitEntrustDetailed(stockQueryView.getmCurrentCode(), stockQueryView.getmCurrentName(), priceInput.getRealText().toString().trim(), stockQueryView.getmMarket(), latestPrice, groupPriceData == null ? "" : groupPriceData.getStrYesterdayClosePrice());
        }
    }

    @Override
    public void showTips(String ggthint) {
        // Once the notice has been accepted and saved through TradeLocalManager, later calls skip
        // the dialog and go straight to openQuickTrade. Cancel only closes the dialog and saves
        // nothing, so the dialog returns on the next call.
        if (TradeLocalManager.isShowGGTTradeDialog(mActivity)) {
            openQuickTrade();
        } else {
            AlertDialog alertDialog = DialogUtils.createMessageDialogTwo(mActivity, "", ggthint, StringResUtil.getString3(R.string.trade_ggt_button_text), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    TradeLocalManager.saveGGTTradeDialog(mActivity);
                    openQuickTrade();
                }
            }, "取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            DialogUtils.showDialogSafely(mActivity, alertDialog);
        }
    }

    @Override
    public void showCancelled(String message) {
        // Confirm closes the dialog and calls onStop3. Cancel only closes it.
        AlertDialog alertDialog = DialogUtils.createMessageDialogTwo(mActivity, "系统提示", message, "确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onStop3();
            }
        }, "取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        DialogUtils.showDialogSafely(mActivity, alertDialog);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the price box counts. Losing focus re-requests order details for the typed price,
        // and gaining focus refreshes the keyboard shortcut values.
        if (v.getId() == R.id.buy_sell_price) {
            if (!hasFocus) {
                setKeysEnabled(false);
            } else {
                onAfterQuoteShown();
            }
        }
    }

    /**
     * 在主线程处理界面更新消息
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes: 1 passes code data to handleCodeMessage and handleSelectMessage, 2
            // shows a text in a dialog, 3 clears the amount, 4 to 6 fill or hide remainHintText, 7
            // and 8 show and hide the progress dialog, 9 updates the tips_rqhydqr row and 10 sets
            // hintText. Any other code is ignored.
            switch (msg.what) {
                case 1: {
                    // Both run for every code-1 message. handleSelectMessage returns at once for
                    // modes 0 to 2, so only sell modes get the amount prefilled.
                    handleCodeMessage(msg);
                    handleSelectMessage(msg);
                }
                break;
                case 2: {
                    try {
                        // A null or empty text shows nothing. The break here leaves the whole
                        // switch.
                        if (msg.obj == null || msg.obj.equals("")) {
                            break;
                        }
                        // When the text contains the fixed phrase checked here and the presenter
                        // reports not loaded, a notice popup with a formatted link is shown in
                        // place of the dialog and the handler returns.
                        if (msg.obj.toString().contains("未开通分级基金合格投资者权限") && !priceController.isLoaded()) {
                            NoticEntity entity = new NoticEntity();
                            entity.setTitle("温馨提示");
                            entity.setShowType(0);
                            entity.setContent(StringResUtil.getFormattedString(
                                    R.string.trade_fjjj_link, new Object[]{TradeJumpUtils.appendCommonParams("/StructuredFund/Index_App")}));
                            entity.setBtnText("确定");
                            noticePopup = new NoticePopup(getContext(), entity);
                            noticePopup.show();
                            return;
                        }
                        // Closing the dialog refreshes, re-requests order details and, for modes 0
                        // to 2 only, clears the presenter's selected entrust. An exception thrown
                        // while showing the dialog is only printed.
                        showMessage((String) msg.obj, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                refresh();
                                setKeysEnabled(false);
                                if (!(entrustMode >= 3)) {
                                    clearPresenterInput();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 3: {
                    // Clears only the amount. Its value, if any, is ignored.
                    amountInput.setText("");
                }
                break;
                case 4: {
                    // A String value such as "500" is formatted into the remain-count resource,
                    // and creditSuffix is appended when it is neither empty nor a dash. An empty
                    // value or any non-String value hides the view.
                    if (msg.obj instanceof String && !TextUtils.isEmpty((String) msg.obj)) {
                        String infoText = String.format(StringResUtil.getString3(R.string.credit_stock_remain_number), (String) msg.obj);
                        if (TradeUtils.isNotEmptyAndNotDash(creditSuffix)) {
                            infoText += creditSuffix;
                        }
                        remainHintText.setText(infoText);
                        remainHintText.setVisibility(View.VISIBLE);
                    } else {
                        remainHintText.setText("");
                        remainHintText.setVisibility(View.GONE);
                    }
                }
                break;
                case 5: {
                    if (msg.obj instanceof String && !TextUtils.isEmpty((String) msg.obj)) {
                        // Same show-or-hide rule as code 4, but no creditSuffix is appended to
                        // this amount.
                        String infoText = String.format(StringResUtil.getString3(R.string.credit_debt_money_number), (String) msg.obj);
                        remainHintText.setText(infoText);
                        remainHintText.setVisibility(View.VISIBLE);
                    } else {
                        remainHintText.setText("");
                        remainHintText.setVisibility(View.GONE);
                    }
                }
                break;
                case 6: {
                    if (msg.obj instanceof String && !TextUtils.isEmpty((String) msg.obj)) {
                        // Same rule as code 4, with its own resource; creditSuffix is appended
                        // under the same condition.
                        String infoText = String.format(StringResUtil.getString3(R.string.credit_need_repay_stock_number), (String) msg.obj);
                        if (TradeUtils.isNotEmptyAndNotDash(creditSuffix)) {
                            infoText += creditSuffix;
                        }
                        remainHintText.setText(infoText);
                        remainHintText.setVisibility(View.VISIBLE);
                    } else {
                        remainHintText.setText("");
                        remainHintText.setVisibility(View.GONE);
                    }
                }
                break;
                case 7: {
                    // Shows the entrust progress dialog; the true argument is passed through to
                    // showProgressDialog unchanged. Code 8 hides it.
                    showProgressDialog(R.string.tips_entrust_loading, true);
                }
                break;
                case 8: {
                    hideProgressDialog();
                }
                break;
                case 9: {
                    // Any value that is not a non-empty String is mapped to an empty string, so
                    // showRqhydqrText hides the row.
                    if (msg.obj instanceof String && !TextUtils.isEmpty((String) msg.obj)) {
                        showRqhydqrText((String) msg.obj);
                    } else {
                        showRqhydqrText("");
                    }
                }
                break;
                case 10: {
                    if (msg.obj != null) {
                        // Two skin colours are turned into hash colour strings and formatted,
                        // together with the value, into an HTML resource that Html.fromHtml
                        // renders as coloured text. A null value, as showDenied posts, clears
                        // hintText.
                        Spanned tipsStr = Html.fromHtml(StringResUtil.getFormattedString(R.string.buy_sell_available_assets_format,
                                TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getInstance().getId(R.color.em_skin_color_16))),
                                TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getInstance().getId(R.color.em_skin_color_20))),
                                msg.obj));
                        hintText.setText(tipsStr);
                    } else {
                        hintText.setText("");
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Can be called from any thread: the handler is bound to the main Looper, so messages are
     * applied there in the order they were posted.
     */
    public void postMessage(int what, Object text) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = text;
        uiHandler.sendMessage(msg);
    }

    /**
     * Works like postMessage but puts zqdw into the message Bundle under "zqdw", which
     * handleCodeMessage reads back as scdm.
     */
    public void postMessageWithZqdw(int what, Object text, String zqdw) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = text;
        Bundle bundle = new Bundle();
        bundle.putString("zqdw", zqdw);
        msg.setData(bundle);
        uiHandler.sendMessage(msg);
    }

    /**
     * 是否可使用保护限价
     */
    protected boolean canUseProtectedLimit() {
        // All four conditions must hold: the stock flag set in onStockSelected, the ALL_XJWT type,
        // a quote whose trade status is 3 and the global limit switch at 1. With no quote the
        // result is false.
        return isProtectedLimit && entrustType == EntrustTypeDict.ALL_XJWT && groupPriceData != null
                && groupPriceData.getTradeStatus() == 3
                && TradeGlobalConfigManager.kcbLimitSwitch == 1;
    }

    /**
     * Same conditions as canUseProtectedLimit, but driven by isSpecialFlag, which already needs
     * the special-limit switch.
     */
    protected boolean canUseSpecialLimit() {
        return isSpecialFlag && entrustType == EntrustTypeDict.ALL_XJWT && groupPriceData != null
                && groupPriceData.getTradeStatus() == 3
                && TradeGlobalConfigManager.kcbLimitSwitch == 1;
    }

    protected boolean isPlainMode() {
        // Only modes 0 and 3 count as plain. Modes 1, 2, 4 and 5 return false.
        return entrustMode == 0 || entrustMode == 3;
    }

    @Override
    public void showOrderDetail(String entrustNo, String marketCode, String zqdw, String isold, String zjye, String refresh, String appendInfo) {
        // The message is queued before creditSuffix is set. Called on the main thread, the handler
        // runs after this method returns and so sees the new suffix. The market code is applied
        // only when it is neither empty nor a dash.
        postMessageWithZqdw(1, refresh, zqdw);
        creditSuffix = zqdw;
        if (TradeUtils.isNotEmptyAndNotDash(marketCode)) {
            stockQueryView.setCreditMarket(marketCode);
        }
    }

    @Override
    public void showOrderResult(String entrustNo, String marketCode, String zqdw, String isold, String zjye, String refresh) {
        // Same as showOrderDetail, but the message carries no zqdw data, so handleCodeMessage gets
        // a null scdm.
        postMessage(1, refresh);
        creditSuffix = zqdw;
        if (TradeUtils.isNotEmptyAndNotDash(marketCode)) {
            stockQueryView.setCreditMarket(marketCode);
        }
    }

    @Override
    public void clearForm() {
        // Only shows the entrust progress dialog. No field is cleared here.
        postMessage(7, null);
    }

    @Override
    public void showQuote(String availableFund, String creditFundInfo) {
        // Posted in this order: hide progress, clear the amount, then show creditFundInfo as a
        // dialog message.
        postMessage(8, null);
        postMessage(3, creditFundInfo);
        postMessage(2, creditFundInfo);
    }

    @Override
    public void showEntrustResult(final String type, final String url, final String message, final String param4, final String param5, final String param6) {
        // Result types are as follows. "1" gives one button that opens url. "2" gives confirm and
        // cancel, with the confirm label chosen by isProtectedLimit or isNotOpenCredit. "3" takes
        // its title, cancel label and confirm label from param4, param5 and param6, with defaults
        // for an empty title, cancel or confirm label. Any other type is shown as an error through
        // message 2. Routing failures in the buttons are swallowed, and only type "3" logs them.
        postMessage(8, null);
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {

                if ("1".equals(type)) {//直接提示信息,跳转信息
                    AlertDialog alertDialog = DialogUtils.createMessageDialogGravityTwo(mActivity, StringResUtil.getString3(R.string.buy_sell_panel_common_dlg_title), message, 3,
                            StringResUtil.getString3(R.string.buy_sell_panel_common_dlg_btn_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    try {
                                        if (!TextUtils.isEmpty(url)) {
                                            TradeRoute tradeRoute = new CreditTradeEntry().setLoginMode(false).setUrl(url).enableHandlers().build();
                                            if (tradeRoute != null) {
                                                tradeRoute.dispatch(mActivity);
                                            }
                                        }
                                    } catch (Exception urle) {
                                    }
                                }
                            }, null, null);
                    DialogUtils.showDialogSafely(mActivity, alertDialog);
                } else if ("2".equals(type)) {//询问提示信息跳转信息
                    AlertDialog alertDialog = DialogUtils.createMessageDialogGravityTwo(mActivity, StringResUtil.getString3(R.string.buy_sell_panel_common_dlg_title), message, 3,
                            StringResUtil.getString3((isProtectedLimit || isNotOpenCredit) ? R.string.buy_sell_panel_common_error_jump : R.string.buy_sell_panel_common_error_open),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    try {
                                        if (!TextUtils.isEmpty(url)) {
                                            TradeRoute tradeRoute = new CreditTradeEntry().setLoginMode(false).setUrl(url).enableHandlers().build();
                                            if (tradeRoute != null) {
                                                tradeRoute.dispatch(mActivity);
                                            }
                                        }
                                    } catch (Exception urle) {
                                    }

                                }
                            }, StringResUtil.getString3(R.string.buy_sell_panel_common_dlg_btn_cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    DialogUtils.showDialogSafely(mActivity, alertDialog);
                } else if ("3".equals(type)) {//可自定义提示信息、跳转信息
                    AlertDialog alertDialog = DialogUtils.createMessageDialogGravityTwo(mActivity, TextUtils.isEmpty(param4) ? StringResUtil.getString3(R.string.buy_sell_panel_common_dlg_title) : param4, message, 3,
                            TextUtils.isEmpty(param6) ? StringResUtil.getString3(R.string.buy_sell_panel_common_dlg_btn_ok) : param6, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    try {
                                        if (!TextUtils.isEmpty(url)) {
                                            TradeRoute tradeRoute = new CreditTradeEntry().setLoginMode(false).setUrl(url).enableHandlers().build();
                                            if (tradeRoute != null) {
                                                tradeRoute.dispatch(mActivity);
                                            }
                                        }
                                    } catch (Exception urle) {
                                        TradeLog.logWarnDefault(urle.getMessage());
                                    }

                                }
                            }, TextUtils.isEmpty(param5) ? StringResUtil.getString3(R.string.buy_sell_panel_common_dlg_btn_cancel) : param5, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    DialogUtils.showDialogSafely(mActivity, alertDialog);
                } else {
                    postMessage(2, message);
                }
            }
        });
    }

    @Override
    public void showFailure(String message) {
        // Hides the progress dialog before showing the message, so the two do not stay on screen
        // together.
        postMessage(8, null);
        postMessage(2, message);
    }

    @Override
    public void onBack() {
        // Only hides the progress dialog, as showSuccess2 does.
        postMessage(8, null);
    }

    @Override
    public void showSuccess2(String message) {
        postMessage(8, null);
    }

    @Override
    public void onMessage(Message message) {
    }

    @Override
    public void showCapital(CreditCustomerCapital capital, String tips) {

    }

    @Override
    public void showPositions(List<CreditMoneyFundPosition> positionList, String tips) {

    }

    @Override
    public void showConfirmMessage(String res) {

    }

    @Override
    public void showNotice(String message) {
    }

    @Override
    public void showWarn(String message) {

    }

    @Override
    public void showPending(String message) {
    }

    @Override
    public void showLimit(String message) {

    }

    @Override
    public void showTip(String message) {
        // Message 10 formats the text into the coloured available-assets hint.
        postMessage(10, message);
    }

    @Override
    public void showDenied(String message) {
        // Posting null makes message 10 clear the hint.
        postMessage(10, null);
    }

    @Override
    public void showSubmitted(String message) {
    }

    @Override
    protected boolean shouldFetchPrice() {
        // Prices are fetched while the presenter is enabled or the stock uses a protected limit,
        // whatever the entrust type.
        return priceController.isEnabled() || isProtectedLimit;
    }

    @Override
    public void showProgressText(String message) {
    }

    @Override
    protected void refreshBlocked() {
        // Refreshes the bottom tab if there is one, then runs onHqStateChanged(true), which
        // re-requests details and clears the presenter input.
        if (creditTabFragment != null) {
            creditTabFragment.refresh();
        }
        onHqStateChanged(true);
    }

    @Override
    public void onStart3() {

    }

    @Override
    public void finishLoading() {
        // The flags are cleared before super.finishLoading(), so anything the base class triggers
        // from there sees them false.
        isProtectedLimit = false;
        isSpecialFlag = false;
        super.finishLoading();
        // The instanceof check also covers a null parent. Only a TradeFrameFragment parent has its
        // stock params cleared.
        if (getParentFragment() != null && getParentFragment() instanceof TradeFrameFragment) {
            ((TradeFrameFragment) getParentFragment()).clearStockParams();
        }
    }

    @Override
    public void resetTradeState() {
        // After the base reset, clears the suffix and the hint's text and tag, and picks the
        // entrust type again for the current market. setEntrustType must run before
        // resetPriceView, because resetPriceView reads isBsTrade() from the new type.
        super.resetTradeState();
        creditSuffix = "";
        hintText.setText("");
        hintText.setTag(null);
        setEntrustType(getEntrustTypeForMarket());
        resetPriceView();
    }

    @Override
    protected void onQuoteCleared() {
        // Removes the shortcut values that onAfterQuoteShown put on the price keyboard.
        priceInput.clearKeyboardSubData();
    }

    public String convertCode(String stockCode) {
        // Returns the holding info string for the code from the bottom tab, or an empty string
        // when there is no tab. Key -26 shows it and enters it as a price.
        return creditTabFragment != null ? creditTabFragment.queryHoldInfo(stockCode) : "";
    }

    /**
     * 获取股票信息
     *
     * @param zqdm
     * @param scdm
     */
    protected abstract void handleQuoteMessage(String zqdm, String scdm);

    protected abstract CreditTradeListBaseAdapter.SourceType getSourceType();

    protected abstract String formatMessagePrice(String price);

    protected abstract int getPositionIndex();

    /**
     * Opens the quick trade page for the current Hong Kong connect stock once the user has
     * accepted the connect notice.
     */
    public abstract void openQuickTrade();

    @Override
    protected LinearLayout getKeyboardContainer() {
        // The parent must be a GGTFrameFragment or a TradeFrameFragment; any other parent fails
        // the cast.
        if (getParentFragment() instanceof GGTFrameFragment) {
            return ((GGTFrameFragment) getParentFragment()).getContainer();
        } else {
            return ((TradeFrameFragment) getParentFragment()).getTabContainer();
        }
    }

    @Override
    protected void onAfterQuoteShown() {
        // Needs both a quote and a stock. Without them the keyboard keeps whatever shortcut data
        // it had.
        if (groupPriceData == null || stock == null) {
            return;
        }
        // The keys are the tags handled in onKeyboardAction: -26 the holding value, -20 the upper
        // price and -21 the lower price. A key whose filtered value is empty is left out.
        Map<Integer, String> atrs = new HashMap<>();
        String kyNum = filterCode(convertCode(stock.getCode()));
        if (!TextUtils.isEmpty(kyNum)) {
            atrs.put(-26, kyNum);
        }
        // The next-session price replaces today's only when its raw value is above 0. For example,
        // getNexttopprice() of 0 selects getStrTopPrice().
        String zgj = filterCode(groupPriceData.getNexttopprice() > 0L ? groupPriceData.getStrNextTopPrice() : groupPriceData.getStrTopPrice());
        if (!TextUtils.isEmpty(zgj)) {
            atrs.put(-20, zgj);
        }
        String zdj = filterCode(groupPriceData.getNextlimitprice() > 0L ? groupPriceData.getStrNextDownPrice() : groupPriceData.getStrDownPrice());
        if (!TextUtils.isEmpty(zdj)) {
            atrs.put(-21, zdj);
        }
        if (priceInput != null) {
            priceInput.setKeyboardSubData(atrs);
        }
    }

    @Override
    protected void onKeyboardAction(int tag) {
        // Tags -21 and -20 enter the lower and upper price chosen by the same next-session rule as
        // onAfterQuoteShown. -26 enters the holding value, -19 shows the stock and -8 submits.
        switch (tag) {
            case -21: {
                if (groupPriceData != null && stock != null) {
                    String text = groupPriceData.getNextlimitprice() > 0L ? groupPriceData.getStrNextDownPrice() : groupPriceData.getStrDownPrice();
                    onPriceSelected(text);
                }
            }
            break;
            case -20: {
                if (groupPriceData != null && stock != null) {
                    String text = groupPriceData.getNexttopprice() > 0L ? groupPriceData.getStrNextTopPrice() : groupPriceData.getStrTopPrice();
                    onPriceSelected(text);
                }
            }
            break;
            case -26: {
                if (stock != null) {
                    String nums = convertCode(stock.getCode());
                    if (!TextUtils.isEmpty(filterCode(nums))) {
                        // A decLen of 0 is treated as two decimal places.
                        onPriceSelected(DecimalMath.setScale2(nums, decLen == 0 ? 2 : decLen));
                    }
                }
            }
            break;
            // Hands the current stock to the presenter; stock is not null-checked here.
            case -19: {
                presenter.showStock(stock);
            }
            break;
            // The keyboard is hidden before confirmOrder reads the fields and submits.
            case -8: {
                KeyboardManager.getInstance().hideKeyboard();
                confirmOrder();
            }
            break;
            default:
                break;
        }
    }

    protected abstract List<StockDataBaseHelper.StockRecord> getRecommendSource();

    @Override
    protected boolean isTradeEnabled() {
        // Every credit order kind lets the user pick the entrust type.
        return true;
    }

    protected boolean isCreditTrade() {
        return true;
    }

    @Override
    protected List<EditTextStockQueryNew.StockItem2> getStockHistory() {
        // Converts the subclass's recommended records into query items. Records whose numeric
        // market code resolves to null are dropped.
        TradeLog.logDebug(TAG, "getRecommendData start");
        List<StockDataBaseHelper.StockRecord> result = getRecommendSource();
        List<EditTextStockQueryNew.StockItem2> stockItems = new ArrayList<>();

        for (int i = 0; i < result.size(); i++) {
            StockDataBaseHelper.StockRecord tempItem = result.get(i);
            TradeLog.logDebug(TAG, "getRecommendData start tempItem=" + tempItem);
            EditTextStockQueryNew.StockItem2 item = new EditTextStockQueryNew.StockItem2();
            item.code = tempItem.code;
            item.option = tempItem.pinyin;
            // The pattern removes all whitespace, so "AB C" becomes "ABC". A null name stays null.
            item.name = tempItem.name != null ? tempItem.name.replaceAll("\\s*", "") : tempItem.name;
            item.type = StockDataBaseHelper.getMarketName(tempItem);
            item.market = StockDataBaseHelper.getStockNumericCode(tempItem);

            if (item.market != null) {
                stockItems.add(item);
            }
            TradeLog.logDebug(TAG, "getRecommendData end tempItem=" + tempItem);
        }
        TradeLog.logDebug(TAG, "getRecommendData end");
        return stockItems;

    }

    protected boolean useCreditLayout() {
        return true;
    }

    @Override
    protected boolean isFiveDigitCode(String code) {
        // Only six-character, all-digit codes return true. For example, "600000" passes, while
        // "60000" and "HK0700" fail; null or empty fails first.
        if (TextUtils.isEmpty(code))
            return false;
        return TradeUtils.isDigitsOnly(code)
                && code.length() == 6;
    }

    public void setPendingRefresh(boolean shouldRefresh) {
        // shouldRefresh is the base class flag that onQuoteRefresh consumes once, resetting the
        // type and price on the next first quote.
        this.shouldRefresh = shouldRefresh;
    }

    public void handleBackRefresh() {
        // Only a visible fragment resets. A hidden one keeps its state until it is shown.
        if (isVisible()) {
            finishLoading();
        }
    }

    private void updatePriceColor() {
        // The limit prices are copied only while the five-level view holds data, so the last
        // values stay when it has none.
        if (fiveBSView != null && fiveBSView.getFivePriceData() != null) {
            orderLimitDownPrice = fiveBSView.getOrderLimitDownPrice();
            orderLimitTopPrice = fiveBSView.getOrderLimitTopPrice();
        }
        // A type other than ALL_XJWT, an empty code or a stock that cannot use the protected limit
        // hides the label and clears limitUpPrice.
        if (entrustType == EntrustTypeDict.ALL_XJWT
                && !TextUtils.isEmpty(stockQueryView.getText())
                && canUseProtectedLimit()) {
            String zgj = getLimitTopPrice();
            String price = priceInput.getRealText().toString().trim();
            String infoText = null;
            int color = SkinManager.getInstance().getId(R.color.em_skin_color_16);
            int greatColor = color;
            // Example: zgj "10.50" against price "10.20" compares above zero, so the value shows
            // in color_20; a price of "10.80" gives color_19_1. Equal values, or a price that is
            // not a decimal, keep the label colour.
            if (TradeUtils.isDecimal(zgj)) {
                if (TradeUtils.isDecimal(price)) {
                    int compare = DecimalMath.compare(zgj, price);
                    if (compare > 0) {
                        greatColor = SkinManager.getInstance().getId(R.color.em_skin_color_20);
                    } else if (compare < 0) {
                        greatColor = SkinManager.getInstance().getId(R.color.em_skin_color_19_1);
                    }
                }
                infoText = zgj;
            } else {
                // An upper price that is not a decimal is shown as "-" and stored in limitUpPrice
                // as "-".
                infoText = "-";
            }
            limitUpPrice = infoText;
            Spanned tipsStr = Html.fromHtml(StringResUtil.getFormattedString(getLimitUpLabelRes(),
                    TradeUtils.formatHashColor(StringResUtil.getString3(color)),
                    TradeUtils.formatHashColor(StringResUtil.getString3(greatColor)),
                    infoText));
            // setLimitLabel does nothing in this class; subclasses that show a limit label
            // override it.
            setLimitLabel(true, tipsStr);
        } else {
            limitUpPrice = "";
            setLimitLabel(false, null);
        }
    }

    @Override
    protected void onDataUpdated() {
        // The base update runs first, so the limit colours are computed from the freshly updated
        // five-level data.
        super.onDataUpdated();
        updatePriceColor();
    }

    @Override
    protected void onInputUpdated() {
        // Recomputes the quantity for the new input, then updates the keyboard keys for the
        // available-amount field.
        checkAmountAndSubmit();
        updateKeyboardKeys(amountTotalInput);
    }

    /**
     * 当前委托类型是否为 STIBOARD_PHDJ
     */
    protected boolean isStiPhdjType() {
        return entrustType == EntrustTypeDict.STIBOARD_PHDJ;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (noticePopup != null) {
            noticePopup.dismiss();
        }
        // The popup is dismissed and the hub unregistered after the base teardown, which pairs
        // with the registration in onCreate.
        messageHub.unregister();
    }

    public void loadPendingPrice() {
        // Without a presenter, priceReady is set to false, so the recorded pending request becomes
        // a refresh.
        if (priceController != null) {
            priceController.refresh();
        } else {
            priceReady = false;
        }
    }

    public void setPendingQuote(String code, String name, String market) {
        // Without a presenter, the code, name and market are kept with priceReady true, so the
        // recorded pending request becomes a query for that code.
        if (priceController != null) {
            priceController.revokeEntrustBatch(code, name, market);
        } else {
            priceReady = true;
            pendingCode = code;
            pendingName = name;
            pendingMarket = market;
        }
    }

    @Override
    public void onHqStateChanged(boolean isRefresh) {
        super.onHqStateChanged(isRefresh);
        // Only a refresh re-requests order details and clears the presenter's selected entrust.
        // The base class handles every call first.
        if (isRefresh) {
            setKeysEnabled(true);
            clearPresenterInput();
        }
    }

    @Override
    public void showRevokeResult(String title, String message, final String url) {
        // Builds a custom dialog view. Its title, message and the link row come from the
        // arguments, and "\n" in the message is shown as a line break.
        View contentView = View.inflate(getActivity(), R.layout.ui_submit_risk_dialog_view, null);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.CustomDlgTitle);
        tvTitle.setText(title);
        TextView tvContent = (TextView) contentView.findViewById(R.id.CustomDlgContentText);
        // The server text carries a literal backslash followed by n, which becomes a real newline.
        // The content can scroll when it is long.
        tvContent.setText(message.replace("\\n", "\n"));
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        final TextView tvCopyId = (TextView) contentView.findViewById(R.id.MoreText);
        // The link row is hidden when url is empty or a dash, so its click listener can never fire
        // in that case.
        if (!TradeUtils.isNotEmptyAndNotDash(url)) {
            tvCopyId.setVisibility(View.GONE);
        }
        // Continue closes the dialog and calls onStop3. Cancel only closes it.
        final AlertDialog dialog = DialogUtils.createViewDialog(mActivity, null, contentView, "继续委托", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onStop3();
            }
        }, "取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        DialogUtils.showDialogSafely(mActivity, dialog);

        tvCopyId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // A url starting with "http" gives islogin "0"; any other url, or null, gives "1".
                // The page opens in the H5 host's fragment class with a refresh button label.
                bundle.putString("islogin", url != null && url.startsWith("http") ? "0" : "1");
                bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", ModuleRouter.getService(H5Host.class).getFragment().getClass().getCanonicalName());
                bundle.putString("url", url);
                bundle.putString("rightbtn", "刷新");
                new CreditTradeFragment().launch(mActivity, true, null, bundle);
                DialogUtils.dismissDialogSafely(mActivity, dialog);
            }
        });

    }

    /**
     * Subclasses may override this to supply a different upper price for the limit label.
     */
    protected String getLimitTopPrice() {
        return orderLimitTopPrice;
    }

    /**
     * Subclasses may override this to change the format resource, which takes two colours and the
     * price.
     */
    protected int getLimitUpLabelRes() {
        return R.string.buy_sell_stiboard_entrust_limit_up;
    }

    protected void setLimitLabel(boolean visible, Spanned text) {
    }

    /**
     * Shows the market-order reference text in the limit label, or hides the label while there is
     * no reference price.
     */
    protected void setLimitText(String price, String text) {
        // An empty or null price hides the label whatever text is passed; otherwise the text is
        // shown.
        if (TextUtils.isEmpty(price)) {
            orderLimitText.setVisibility(View.GONE);
        } else {
            orderLimitText.setText(text);
            orderLimitText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStockSelected(String zqdm, String scdm, String zqlb) {
        isQuoteReceived = true;
        // Each flag is looked up from scdm followed by zqdm, so scdm must not be null.
        // isNotOpenCredit and isSpecialFlag use the same check, but only isSpecialFlag also needs
        // specialLimitSwitch at 1.
        isProtectedLimit = StockMarketUtil.isProtectedLimitStock(scdm.concat(zqdm), -1);
        isNotOpenCredit = StockMarketUtil.isSpecialStock(scdm.concat(zqdm), -1);
        isSpecialFlag = StockMarketUtil.isSpecialStock(scdm.concat(zqdm), -1) && TradeGlobalConfigManager.specialLimitSwitch == 1;
    }

    protected void setEntrustType(EntrustTypeDict entrustType) {
        TradeLog.logDebug(TAG, "updateCurrentTypeDict " + (entrustType != null ? entrustType.getmBuyCode() + "," + entrustType.getmSellCode() + "," + entrustType.getmLabel() : "null") + ",mStock=" + stock);
        this.entrustType = entrustType;
        // Pushes the new type to the presenter at once, so priceController must be assigned before
        // any call.
        priceController.setEntrustType(this.entrustType);
        String text;
        // Buy/sell types show the PHDJ label when the type is STIBOARD_PHDJ and the limit label
        // otherwise. All other types show the market label.
        if (isBsTrade()) {
            text = isStiPhdjMode() ?
                    StringResUtil.getString3(R.string.trade_entrust_mode_text_tiny_ph) : StringResUtil.getString3(R.string.trade_entrust_mode_text_tiny_xj);
        } else {//市价
            text = StringResUtil.getString3(R.string.trade_entrust_mode_text_tiny_sj);
        }
        tradeTypeLayout.getmTV_Text().setText(text);
        // The limit label and onPriceReset run after the type and label are in place, because both
        // read the new entrustType.
        updatePriceColor();
        onPriceReset();
    }

    /**
     * Subclasses may override this to react after each entrust type change.
     */
    protected void onPriceReset() {
    }

    /**
     * 首次收到买卖五档数据后的回调，用于只执行一次的动作
     */
    @Override
    protected void onQuoteRefresh() {
        super.onQuoteRefresh();
        TradeLog.logDebug(TAG, "onBsFiveDataRecvFirst ");
        // shouldRefresh is cleared first, so the reset runs once per request.
        if (shouldRefresh) {
            shouldRefresh = false;
            setEntrustType(getEntrustTypeForMarket());
            refreshPriceView();
            if (clearInputsOnFirstData) {
                hintText.setText("");
                amountInput.setText("");
            }
        }
    }

    protected EntrustTypeDict getEntrustTypeForMarket() {
        EntrustTypeDict entrustType = null;
        // Checked in priority order. First, a plain mode with isSpecialFlag and trade status 10
        // forces STIBOARD_PHDJ. Next, a saved global ALL_XJWT. Last, the saved choice for the
        // stock's market.
        if (isPlainMode() && isSpecialFlag && groupPriceData != null && groupPriceData.getTradeStatus() == 10) {
            return EntrustTypeDict.STIBOARD_PHDJ;
        }
        String et = TradeSettings.getEntrustType();
        if (EntrustTypeDict.ALL_XJWT.getmLabel().equals(et)) {
            return EntrustTypeDict.ALL_XJWT;
        }
        // With no stock, the market type is resolved from an empty code.
        EntrustTypeDialog.MarketType marketType = EntrustTypeDialog.resolveMarketType(stock != null ? stock.getStockCodeWithMarket() : "", true, isPlainMode());
        // The Shenzhen and GEM markets both read the Shenzhen setting, but only GEM also accepts
        // STIBOARD_PHDJ.
        if (marketType == EntrustTypeDialog.MarketType.ShenShi) {
            et = TradeSettings.getSzEntrustType();
            if (EntrustTypeDict.SZ_DFZYJ.getmLabel().equals(et)) {
                entrustType = EntrustTypeDict.SZ_DFZYJ;
            } else if (EntrustTypeDict.SZ_BFZYJ.getmLabel().equals(et)) {
                entrustType = EntrustTypeDict.SZ_BFZYJ;
            } else if (EntrustTypeDict.SZ_JSCJSYCX.getmLabel().equals(et)) {
                entrustType = EntrustTypeDict.SZ_JSCJSYCX;
            } else if (EntrustTypeDict.SZ_ZYWDSYCX.getmLabel().equals(et)) {
                entrustType = EntrustTypeDict.SZ_ZYWDSYCX;
            } else if (EntrustTypeDict.SZ_QECJHCX.getmLabel().equals(et)) {
                entrustType = EntrustTypeDict.SZ_QECJHCX;
            }
        } else if (marketType == EntrustTypeDialog.MarketType.GEMBoard) {
            et = TradeSettings.getSzEntrustType();
            if (EntrustTypeDict.SZ_DFZYJ.getmLabel().equals(et)) {
                entrustType = EntrustTypeDict.SZ_DFZYJ;
            } else if (EntrustTypeDict.SZ_BFZYJ.getmLabel().equals(et)) {
                entrustType = EntrustTypeDict.SZ_BFZYJ;
            } else if (EntrustTypeDict.SZ_JSCJSYCX.getmLabel().equals(et)) {
                entrustType = EntrustTypeDict.SZ_JSCJSYCX;
            } else if (EntrustTypeDict.SZ_ZYWDSYCX.getmLabel().equals(et)) {
                entrustType = EntrustTypeDict.SZ_ZYWDSYCX;
            } else if (EntrustTypeDict.SZ_QECJHCX.getmLabel().equals(et)) {
                entrustType = EntrustTypeDict.SZ_QECJHCX;
            } else if (EntrustTypeDict.STIBOARD_PHDJ.getmLabel().equals(et)) {
                entrustType = EntrustTypeDict.STIBOARD_PHDJ;
            }
        } else if (marketType == EntrustTypeDialog.MarketType.HuShi) {
            // The Shanghai market reads its own setting and accepts two types.
            et = TradeSettings.getShEntrustType();
            if (EntrustTypeDict.SH_ZYWDSYCX.getmLabel().equals(et)) {
                entrustType = EntrustTypeDict.SH_ZYWDSYCX;
            } else if (EntrustTypeDict.SH_ZYWDSYZX.getmLabel().equals(et)) {
                entrustType = EntrustTypeDict.SH_ZYWDSYZX;
            }
        }else if(marketType == EntrustTypeDialog.MarketType.STIBoard_Credit){
            et = TradeSettings.getStiboardEntrustType();
            if(EntrustTypeDict.STIBOARD_DFZYJ.getmLabel().equals(et)) {
                entrustType = EntrustTypeDict.STIBOARD_DFZYJ;
            } else if (EntrustTypeDict.STIBOARD_BFZYJ.getmLabel().equals(et)) {
                entrustType = EntrustTypeDict.STIBOARD_BFZYJ;
            } else if (EntrustTypeDict.STIBOARD_ZYWDSYCX.getmLabel().equals(et)) {
                entrustType = EntrustTypeDict.STIBOARD_ZYWDSYCX;
            }else if (EntrustTypeDict.STIBOARD_ZYWDSYZX.getmLabel().equals(et)) {
                entrustType = EntrustTypeDict.STIBOARD_ZYWDSYZX;
            }
        }
        // Null when the saved label matches none of the listed types, or when the market type is
        // none of the four handled.
        return entrustType;
    }

    protected void resetPriceView() {
        // Unlike updatePriceView, this always clears a limit price and ignores isProtectedLimit.
        // The branches differ in margins (-1 against 0), enabled state, text colour and whether
        // the step buttons show.
        boolean isBsTrade = isBsTrade();
        TradeLog.logDebug(TAG, "resetPriceView isBsTrade=" + isBsTrade);
        setPriceHint();
        if (isBsTrade) {//允许输入限价
            priceLayoutParams.setMargins(-1, 0, -1, 0);
            priceInput.setEnabled(true);
            priceInput.setClickable(true);
            priceInput.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1));
            priceInput.setText("");
            priceInput.hideTipsPopupWindow();
            priceMinusButton.setVisibility(View.VISIBLE);
            pricePlusButton.setVisibility(View.VISIBLE);
        } else {//不允许输入限价
            priceLayoutParams.setMargins(0, 0, 0, 0);
            priceInput.setEnabled(false);
            priceInput.setClickable(false);
            priceInput.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_18_1));
            priceInput.showDeleteImg(false);
            priceInput.hideTipsPopupWindow();
            priceMinusButton.setVisibility(View.GONE);
            pricePlusButton.setVisibility(View.GONE);
        }
    }

    /**
     * 是否为买卖交易下单类型
     */
    protected boolean isBsTrade() {
        return TradeRule.isBSTrade(entrustType);
    }

    /**
     * 当前委托类型是否为 STIBOARD_PHDJ
     */
    protected boolean isStiPhdjMode() {
        return entrustType == EntrustTypeDict.STIBOARD_PHDJ;
    }

    protected abstract String getCurrentPrice();

    protected String getFallbackPrice() {
        return "";
    }

    protected void refreshPriceView() {
        updatePriceView(true);
    }

    protected void updatePriceView(boolean updatePriceForce) {
        // Reads getCurrentPrice() and yesterday's close first. Yesterday's close is empty while no
        // quote is held.
        String price = getCurrentPrice();
        String yesterdayPrice = groupPriceData == null ? "" : groupPriceData.getStrYesterdayClosePrice();
        boolean isBsTrade = isBsTrade();
        TradeLog.logDebug(TAG, "updatePriceViewWithQuoteData "
                + "updatePriceForce=" + updatePriceForce
                + ",price=" + price
                + ",mCurrentPrice=" + latestPrice
                + ",yesterdayPrice=" + yesterdayPrice
                + ",isBsTrade=" + isBsTrade
                + "," + priceInput.getRealText().toString().trim());
        setPriceHint();
        if (isBsTrade) {//允许输入限价
            // Without a forced update, a decimal the user already typed is kept and nothing else
            // changes, not even the focus.
            if (!updatePriceForce && TradeUtils.isDecimal(priceInput.getRealText().toString().trim())) {
                return;
            }
            priceInput.setEnabled(true);
            priceInput.setClickable(true);
            priceInput.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1));
            // A dash means no usable current price. Fall back to yesterday's close or to
            // latestPrice, as TradeRule.isShowYesterdayPrice decides. If the result is still
            // empty or a dash, both price and amount are cleared.
            if (DataFormatter.SYMBOL_DASH.equals(price)) {
                if (TradeRule.isShowYesterdayPrice(latestPrice)) {
                    price = yesterdayPrice;
                } else {
                    price = latestPrice;
                }
            }
            if (!TextUtils.isEmpty(price) && !DataFormatter.SYMBOL_DASH.equals(price)) {
                priceInput.setText(price, true);
                priceInput.setSelection(priceInput.length());
            } else {
                priceInput.setText("");
                amountInput.setText("");
            }
            priceLayoutParams.setMargins(-1, 0, -1, 0);
            priceMinusButton.setVisibility(View.VISIBLE);
            pricePlusButton.setVisibility(View.VISIBLE);
        } else {//不允许输入限价
            // For a non-limit type, protected-limit stocks keep an editable, empty price box with
            // its own hint. Other stocks show the entrust type label as the disabled price text.
            if (isProtectedLimit) {
                //如果有保护限价，则价格栏为可编辑状态
                priceInput.setEnabled(true);
                priceInput.setClickable(true);
                priceInput.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1));
                priceInput.setHint(R.string.buy_sell_hint_protected_limit_price);
                priceInput.setText("");
                amountInput.setText("");
                priceMinusButton.setVisibility(View.VISIBLE);
                pricePlusButton.setVisibility(View.VISIBLE);
            } else {
                priceInput.setEnabled(false);
                priceInput.setClickable(false);
                priceInput.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1));
                // entrustType must not be null on this path, since its label is read directly.
                priceInput.setText(entrustType.getmLabel());
                priceInput.showDeleteImg(false);
                priceMinusButton.setVisibility(View.GONE);
                pricePlusButton.setVisibility(View.GONE);
            }
            priceLayoutParams.setMargins(0, 0, 0, 0);
        }
        // Focus moves to the amount on every path that reaches here.
        amountInput.requestFocus();
    }

    protected void setPriceHint() {
        // Both resetPriceView and updatePriceView call this hook. The protected-limit branch
        // overrides its hint right after.
        priceInput.setHint(R.string.trade_please_input_price);
    }

    protected void clearPresenterInput() {
        if (priceController != null) {
            // Selecting an empty value clears the presenter's current entrust choice; nothing
            // happens without a presenter.
            priceController.selectEntrust("");
        }
    }

    @Override
    protected ArrayList<EditTextStockQueryNew.StockItem2> loadSuggestions(String keyword) {
        // The global switch chooses between the HTTP search below and the base class lookup.
        if (TradeGlobalConfigManager.codeOnlineSwitchHttp == 1) {
            return queryStocksRemote(keyword);
        } else {
            return super.loadSuggestions(keyword);
        }
    }

    /**
     * Makes the search call and waits for its response, then turns each JSON object into a query
     * item.
     */
    private ArrayList<EditTextStockQueryNew.StockItem2> queryStocksRemote(String keyword) {
        ArrayList<EditTextStockQueryNew.StockItem2> stocks = new ArrayList<>();

        try {
            TradeApi authApi = TradeApiImpl.getInstance();
            TradeGlobalConfigManager.getInstance();
            // The URL is the configured quote base followed by "search".
            Response response = authApi.searchStock(TradeGlobalConfigManager.quoteSwitchUrl1 + "search", keyword, false);
            if (response != null && response.isSuccessful()) {
                if (response.body() != null) {
                    JSONArray jsonArray = new JSONArray(response.body().toString());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        EditTextStockQueryNew.StockItem2 item = new EditTextStockQueryNew.StockItem2();
                        item.code = jo.getString("Code");
                        item.option = jo.getString("Pinyin");
                        item.name = jo.getString("Name");

                        // Market and Leibie are read as numbers for the type name, while the
                        // market code is built from Market read as a string.
                        item.type = StockMarketUtil.getTypeName(jo.getInt("Market"), jo.getInt("Leibie"), 1);
                        item.market = StockMarketUtil.toMarketCode(jo.getString("Market"), false);

                        stocks.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return stocks;
    }

    /**
     * Sell modes (3 and above) return at once, so only buy modes get an automatic maximum
     * quantity.
     */
    protected void checkAmountAndSubmit() {
        if ((entrustMode >= 3)) {
            return;
        }
        String availableCount = amountTotalInput.getRealText().toString().trim();
        String price = priceInput.getRealText().toString().trim();
        // For a non-limit type without protected limit, the typed price is replaced by
        // getFallbackPrice(), which is empty in this class.
        if (!isBsTrade() && !isProtectedLimit) {
            price = getFallbackPrice();
        }
        long maxAmount;
        // With protected limit, the maximum is plain long division of the available amount by the
        // price. Otherwise calcMaxVolume also takes the trading unit.
        if (isProtectedLimit) {
            maxAmount = TradeUtils.calcDivideLong(availableCount, price);
        } else {
            // A market code of "0" is turned into a unit of "100". Any other value, such as "10",
            // is passed as the unit unchanged.
            String allowUnit = "0".equals(priceController.getMarketCode()) ? "100" : priceController.getMarketCode();
            maxAmount = TradeUtils.calcMaxVolume(availableCount, price, allowUnit);
        }
        // The quantity is shown only when it reaches the minimum from isQuantityValid; otherwise
        // the amount is cleared and disabled.
        if (isQuantityValid(maxAmount)) {
            showQuantity(String.valueOf(maxAmount));
        } else {
            hideQuantity();
        }
    }

    /**
     * Fills the amount and enables both the amount field and its prefix, with the enabled colour.
     */
    protected void showQuantity(String quantity) {
        amountPrefix.setTextColor(SkinManager.getInstance().getColor(R.color.em_kb_skin_color_15_1));
        amountInput.setText(quantity);
        amountInput.showDeleteImg(false);
        amountInput.setEnabled(true);
        amountPrefix.setEnabled(true);
    }

    /**
     * Empties and disables the amount field and its prefix, with the disabled colour.
     */
    protected void hideQuantity() {
        amountPrefix.setTextColor(SkinManager.getInstance().getColor(R.color.em_kb_skin_color_18_1));
        amountInput.setText("");
        amountInput.setEnabled(false);
        amountPrefix.setEnabled(false);
    }

    /**
     * Protected limit needs at least 200. Otherwise the minimum is the market code when it is all
     * digits and not "0", else 100. For example, a code of "10" accepts 10, and "0" or "ABC" needs
     * 100.
     */
    protected boolean isQuantityValid(long maxAmount) {
        if (isProtectedLimit) {
            if (maxAmount >= 200) {
                return true;
            }
        } else {
            int basicAllowUnit = 100;
            if (!"0".equals(priceController.getMarketCode()) && TradeUtils.isDigitsOnly(priceController.getMarketCode())) {
                try {
                    // A code too large for an int is caught here and printed, and the minimum
                    // stays 100.
                    basicAllowUnit = Integer.parseInt(priceController.getMarketCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (maxAmount >= basicAllowUnit) {
                return true;
            }
        }
        return false;
    }

    private void handleCodeMessage(Message msg) {
        // With no text or no stock, the hint is cleared and nothing else runs.
        if (TextUtils.isEmpty((String) msg.obj) || stock == null) {
            hintText.setText("");
            return;
        }
        final String zqdm = msg.obj.toString();
        // getData() always returns a Bundle. For messages sent by postMessage it holds no "zqdw",
        // so scdm is null.
        final String scdm = msg.getData() != null ? msg.getData().getString("zqdw") : "";
        handleQuoteMessage(zqdm, scdm);
    }

    private void handleSelectMessage(Message msg) {
        // Only modes 3 and up prefill the amount.
        if (!(entrustMode >= 3)) {
            return;
        }
        try {
            if (!TextUtils.isEmpty((String) msg.obj) && stock != null) {
                String ot = getAmountText();
                // Both branches write the same value, and only while the amount is still empty, so
                // a typed amount is never overwritten.
                if (entrustType != null
                        && priceController.isEnabled()
                        && getPositionIndex() != -1
                        && TextUtils.isEmpty(ot)) {
                    amountInput.setText(formatMessagePrice(msg.obj.toString()));
                    amountInput.setSelection(amountInput.length());
                } else if (TextUtils.isEmpty(ot)) {
                    amountInput.setText(formatMessagePrice(msg.obj.toString()));
                    amountInput.setSelection(amountInput.length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the order must be blocked: a non-limit type, no protected limit, and a
     * fallback price that is empty or unknown. In that case it also shows a toast. A false result
     * lets the order go on.
     */
    protected boolean checkEntrustModeSupported(boolean isRecheck) {
        //市价委托类型不支持
        if (!isBsTrade() && !isProtectedLimit && (TextUtils.isEmpty(getFallbackPrice()) || TradeRule.PRICE_UNKNOWN.equals(getFallbackPrice()))) {
            showToastDialog(StringResUtil.getString3(R.string.buy_sell_tips_entrust_mode_not_supported));
            return true;
        }
        return false;
    }

    private void showEntrustTypePopup(List<EntrustTypeDict> entrustTypeList) {
        // The popup width leaves the padding on each side. For example, at 3 px per dp, 8 dp
        // becomes 24 px, and a 1080 px screen gives a 1032 px popup.
        int padding = ScreenUtils.dpToPx(8.0F);
        int width = ScreenMetrics.getScreenWidth() - padding * 2;
        if (dropdownPopup == null) {
            final PopupWindow popup = new PopupWindow(mActivity);
            popup.setWidth(width);
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setOutsideTouchable(true);
            // A background drawable is set so that outside touches can dismiss the popup on
            // platform versions that need one.
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Undoes the dimWindow call made each time the popup is shown.
                    restoreWindowAlpha();
                }
            });
            popup.setFocusable(true);
            View popupView = LayoutInflater.from(mActivity).inflate(R.layout.ui_buy_sell_new_style_pop, null, false);
            popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            popup.setContentView(popupView);
            RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.recyclerView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
            recyclerView.setLayoutManager(layoutManager);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mActivity, layoutManager.getOrientation());
            dividerItemDecoration.setDrawable(SkinManager.getInstance().getDrawable(R.drawable.layer_list_buy_sell_list_divider));
            recyclerView.addItemDecoration(dividerItemDecoration);
            entrustTypeAdapter = new EntrustTypeAdapter();
            entrustTypeAdapter.setOnItemSelectListener(new SingleChoiceAdapter.OnItemSelectListener<EntrustTypeDict>() {
                @Override
                public void onItemSelected(int position, EntrustTypeDict item) {
                    // The flag is set only when the picked type differs from the current one, and
                    // nothing here clears it again.
                    if (item != entrustType) {
                        entrustTypeChanged = true;
                    }
                    // The new type is applied first, then the price is refilled with force, so a
                    // typed price is replaced by the one suited to the type.
                    setEntrustType(item);
                    refreshPriceView();
                    KeyboardManager.getInstance().hideKeyboard();
                    popup.dismiss();
                }
            });
            recyclerView.setAdapter(entrustTypeAdapter);
            dropdownPopup = popup;
        }
        // The list and its selected item are reset on every show, as the offered types depend on
        // the market of the code passed in.
        entrustTypeAdapter.setData(entrustTypeList, entrustType);
        // 按当前 View 的屏幕坐标计算弹窗的偏移值
        int[] location = new int[2];
        tradeTypeLayout.getLocationOnScreen(location);
        // This offset moves the popup's left edge to the padding. With the anchor at x = 40 and
        // padding 24, xOff is -16, so the popup starts at 24, matching the right margin left by
        // the width.
        int xOff = padding - location[0];
        // Lifts the popup by 6 dp so it overlaps the anchor slightly.
        int yOff = -DensityUtil.dip2px(mActivity, 6F);
        dropdownPopup.showAsDropDown(tradeTypeLayout, xOff, yOff);
        dimWindow();
        KeyboardManager.getInstance().hideKeyboard();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A popup left open would stay tied to a paused screen, so it is closed here.
        if (dropdownPopup != null && dropdownPopup.isShowing()) {
            dropdownPopup.dismiss();
        }
    }

    @Override
    protected void onPriceMinus() {
        // Every event name is getTrackPrefix() followed by a fixed suffix. For example, mode 1
        // gives "rzrq.xbjy.rzmr.jgsrkjminus".
        Tracking.newEvent(getTrackPrefix() + ".jgsrkjminus", null).send();
    }

    @Override
    protected void onPricePlus() {
        Tracking.newEvent(getTrackPrefix() + ".jgsrkadd", null).send();
    }

    @Override
    protected void onAmountMinus() {
        Tracking.newEvent(getTrackPrefix() + ".slsrkminus", null).send();
    }

    @Override
    protected void onAmountPlus() {
        Tracking.newEvent(getTrackPrefix() + ".slsrkadd", null).send();
    }

    @Override
    protected void onPayAll() {
        Tracking.newEvent(getTrackPrefix() + ".all", null).send();
    }

    @Override
    protected void onPay12() {
        Tracking.newEvent(getTrackPrefix() + ".half", null).send();
    }

    @Override
    protected void onPay13() {
        Tracking.newEvent(getTrackPrefix() + ".third", null).send();
    }

    @Override
    protected void onPay14() {
        Tracking.newEvent(getTrackPrefix() + ".quarter", null).send();
    }

    @Override
    protected void afterSubmit() {
        // Modes 0 to 2 send the buy event and modes 3 to 5 the sell event. Any other mode sends
        // nothing.
        if (0 == entrustMode || 1 == entrustMode || 2 == entrustMode) {
            Tracking.newEvent(getTrackPrefix() + ".buybutton", null).send();
        } else if (3 == entrustMode || 4 == entrustMode || 5 == entrustMode) {
            Tracking.newEvent(getTrackPrefix() + ".sellbutton", null).send();
        }
    }

    @Override
    protected void onFocusChanged(boolean focus) {
        if (focus) {
            Tracking.newEvent(getTrackPrefix() + ".dmsrk", null).send();
        }
    }

    @Override
    protected void onRightIconClick() {
        Tracking.newEvent(getTrackPrefix() + ".dmsrkxl", null).send();
    }

    @Override
    protected void onTradeTypeClick() {
        Tracking.newEvent(getTrackPrefix() + ".xjwtxz", null).send();
    }

    @Override
    protected void onPriceFocusChanged(boolean focus) {
        if (focus) {
            Tracking.newEvent(getTrackPrefix() + ".jgsrk", null).send();
        }
    }

    @Override
    protected void onPriceClick() {
        Tracking.newEvent(getTrackPrefix() + ".jgsrkcha", null).send();
    }

    @Override
    protected void onVolumeFocusChanged(boolean focus) {
        if (focus) {
            Tracking.newEvent(getTrackPrefix() + ".slsrk", null).send();
        }
    }

    @Override
    protected void onAmountClick() {
        Tracking.newEvent(getTrackPrefix() + ".slsrkcha", null).send();
    }

    @Override
    protected void onExpandClick() {
        Tracking.newEvent(getTrackPrefix() + ".fst", null).send();
    }

    @Override
    protected void onLimitUp() {
        Tracking.newEvent(getTrackPrefix() + ".ztbutton", null).send();
    }

    @Override
    protected void onLimitDown() {
        Tracking.newEvent(getTrackPrefix() + ".dtbutton", null).send();
    }

    @Override
    protected void onNextLimitUp() {
        Tracking.newEvent(getTrackPrefix() + ".ygztbutton", null).send();
    }

    @Override
    protected void onNextLimitDown() {
        Tracking.newEvent(getTrackPrefix() + ".ygdtbutton", null).send();
    }

    /**
     * Positions 1 to 5 map to sellBuyIds 0 to 4, and positions 7 to 11 map to 5 to 9. Position 6
     * and any other value send no event.
     */
    @Override
    protected void onFiveBSChanged(int position) {
        // 点击买卖盘价格
        switch (position) {
            case 1:
                Tracking.newEvent(getTrackPrefix() + ActionEvent.sellBuyIds[0], null).send();
                break;
            case 2:
                Tracking.newEvent(getTrackPrefix() + ActionEvent.sellBuyIds[1], null).send();
                break;
            case 3:
                Tracking.newEvent(getTrackPrefix() + ActionEvent.sellBuyIds[2], null).send();
                break;
            case 4:
                Tracking.newEvent(getTrackPrefix() + ActionEvent.sellBuyIds[3], null).send();
                break;
            case 5:
                Tracking.newEvent(getTrackPrefix() + ActionEvent.sellBuyIds[4], null).send();
                break;
            case 7:
                Tracking.newEvent(getTrackPrefix() + ActionEvent.sellBuyIds[5], null).send();
                break;
            case 8:
                Tracking.newEvent(getTrackPrefix() + ActionEvent.sellBuyIds[6], null).send();
                break;
            case 9:
                Tracking.newEvent(getTrackPrefix() + ActionEvent.sellBuyIds[7], null).send();
                break;
            case 10:
                Tracking.newEvent(getTrackPrefix() + ActionEvent.sellBuyIds[8], null).send();
                break;
            case 11:
                Tracking.newEvent(getTrackPrefix() + ActionEvent.sellBuyIds[9], null).send();
                break;
            default:
                break;
        }
    }

    protected String getModeKey() {
        // Gives only the mode suffix, for example "ptmr" for mode 0.
        return appendModeKey("");
    }

    protected String getTrackPrefix() {
        // For example, mode 4 gives "rzrq.xbjy.rqmc".
        return appendModeKey("rzrq.xbjy.");
    }

    /**
     * Adds the code for modes 0 to 5. Any other mode returns the key unchanged, so the prefix then
     * has no mode part.
     */
    private String appendModeKey(String key) {
        if (entrustMode == 0) {
            key += "ptmr";
        } else if (entrustMode == 1) {
            key += "rzmr";
        } else if (entrustMode == 2) {
            key += "mqhq";
        } else if (entrustMode == 3) {
            key += "ptmc";
        } else if (entrustMode == 4) {
            key += "rqmc";
        } else if (entrustMode == 5) {
            key += "mqhk";
        }
        return key;
    }
}
