/*
 * Drives an abstract buy/sell order screen: it picks a default entrust type from saved settings
 * and the stock's market, fills the price and amount fields from quotes and holdings, and passes
 * orders to an OrderPresenter. The presenter reports back through the BuySellView callbacks here.
 * Most callbacks post integer-coded messages to a main-looper handler, so the view changes they
 * cause run on the main thread in the order they were sent. Risk, split-order, permission and
 * result dialogs route the user's choice back into the presenter or into H5 pages. Subclasses
 * supply the holding parser, the quantity choice, the recommended stock list and the current
 * price.
 */
package com.elveza.android.common.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.b.a.a.route.CommonTradeEntry;
import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.android.common.presenter.OrderPresenter;
import com.elveza.android.common.presenter.ValueFormatter;
import com.elveza.android.common.view.BuySellView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.message.layerednotic.popws.NoticePopup;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeFrameFragment;
import com.elveza.android.trade.fragment.TradeTabBottomFragment;
import com.elveza.android.trade.fragment.ggt.GGTFrameFragment;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.android.trade.widget.EntrustTypeDialog;
import com.elveza.android.trade.widget.FullScreenDialog;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.service.trade.bean.NoticEntity;
import com.elveza.service.trade.common.EntrustTypeDict;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.lib.SkinManager;

/**
 * 买入卖出基础页面
 */
public abstract class ABuySellBaseFragment extends BuySellBaseFragment implements View.OnFocusChangeListener, BuySellView {

    /**
     * These three hold a stock selection only when selectStockIfValid is called before presenter2
     * exists; pendingPrice receives that call's requestId argument.
     */
    protected String pendingCode;
    protected String pendingMarket;
    protected String pendingPrice;
    /**
     * Set to true in onStockBound and never reset in this class.
     */
    protected boolean dataLoaded;
    /**
     * Receives submissions, entrust-type changes and split-order decisions. setHintVisible and
     * refreshWhenReady check it for null, but updateEntrustType, the handler and the dialog
     * callbacks dereference it directly, so it has to be set before those paths run.
     */
    protected OrderPresenter presenter2;
    /**
     * Every sendUiMessage2 and sendMessageWithData call lands here on the main looper. Code 4
     * shows the entrust progress dialog, 5 hides it, 1 applies holding text to the amount field, 2
     * shows a result message and 3 clears the amount.
     */
    private Handler messageHandler2 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 4:
                    showProgressDialog(R.string.tips_entrust_loading, true);
                    break;
                case 5:
                    hideProgressDialog();
                    break;
                case 1:
                    try {
                        // msg.obj is the holding text from showHolderInfo or showHolderError. It
                        // is parsed only when it is non-empty and a stock is bound; otherwise the
                        // else branch just clears the hint.
                        if (!TextUtils.isEmpty((String) msg.obj) && stock != null) {
                            String zqdw = "";
                            // zqdw comes from the bundle that sendMessageWithData attaches;
                            // messages sent without it leave zqdw empty.
                            if(msg.getData() != null){
                                zqdw = msg.getData().getString("zqdw");
                            }
                            handleStockInput((String)msg.obj, zqdw);
                            String amount = amountEdit.getRealText().toString().trim();
                            // A pending stockCount wins over any computed quantity and is cleared
                            // after one use, so it is applied only once.
                            if(!TextUtils.isEmpty(stockCount)){
                                amountEdit.setText(stockCount);
                                amountEdit.setSelection(amountEdit.length());
                                stockCount = "";
                            }else{
                                // A value of -1 from the subclass means no quantity is selected,
                                // and amountValue stays empty. Market code "0" passes "100" to
                                // formatRate in place of the market code itself.
                                int firstFiveNum = getSelectedQuantity();
                                String amountValue = "";
                                if (firstFiveNum != -1) {
                                    if ("0".equals(presenter2.getMarketCode())) {
                                        amountValue = priceCalculator.formatRate(msg.obj.toString(), firstFiveNum, "100");
                                    }else{
                                        amountValue = priceCalculator.formatRate(msg.obj.toString(), firstFiveNum, presenter2.getMarketCode());
                                    }
                                }
                                // Both branches write the computed amount only when the field is
                                // empty, so an amount the user has already typed is kept.
                                if (entrustTypeDict != null && isBsTrade() && TextUtils.isEmpty(amount)) {
                                    amountEdit.setText(amountValue);
                                    amountEdit.setSelection(amountEdit.length());
                                }else {
                                    if (TextUtils.isEmpty(amount)) {
                                        amountEdit.setText(amountValue);
                                        amountEdit.setSelection(amountEdit.length());
                                    }
                                }
                            }
                        } else {
                            // With no holding text or no bound stock, the hint is cleared, but a
                            // pending stockCount is still applied and consumed.
                            buySellHintText.setText("");
                            if(!TextUtils.isEmpty(stockCount)){
                                amountEdit.setText(stockCount);
                                amountEdit.setSelection(amountEdit.length());
                                stockCount = "";
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 2://委托失败
                    // The loading dialog is closed first, so the message dialog is not covered by
                    // it.
                    applyLaunchParams();
                    // isFundPermissionError shows its own notice when it matches, so this generic
                    // dialog is skipped in that case. Confirming the dialog refreshes the page and
                    // resends the current inputs through setHintVisible.
                    if (msg.obj != null && !msg.obj.equals("") && !isFundPermissionError((String) msg.obj)) {
                        showConfirmDialog((String) msg.obj,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        refresh();
                                        setHintVisible(false);
                                    }
                                });
                    }
                    break;
                case 3:
                    // Code 3 empties the amount field after an order result.
                    amountEdit.setText("");
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The current entrust type. It is null until the first updateEntrustType call, which is the
     * only place here that assigns it and also pushes it to presenter2. isBsTrade, hideSoftInput
     * and the tip checks compare against it.
     */
    protected EntrustTypeDict entrustTypeDict;
    /**
     * Used in message case 1 to turn the holding text and the chosen quantity into the amount
     * text.
     */
    protected ValueFormatter priceCalculator;
    /**
     * The three stock flags are computed in onStockBound from the market and the code.
     * finishLoading resets the first two but not isStructuredFund.
     */
    protected boolean isProtectedLimitStock;
    protected boolean isThirdBoardStock;
    protected boolean isStructuredFund;
    /**
     * Supplies holding text per stock code through queryHoldingText and is refreshed in
     * refreshBlocked. When it is null, getTabTitle returns "".
     */
    protected TradeTabBottomFragment tabBottomFragment;
    /**
     * Starts true. It is lowered by refreshWhenReady and raised by selectStockIfValid, and only
     * when presenter2 is still null.
     */
    protected boolean refreshPending = true;
    /**
     * 0 is the buy direction for isBuyDirection; any other value takes the sell branch in
     * updateAuctionTips.
     */
    protected int tradeDirection = 0;
    /**
     * Kept so that a second third-board tip dismisses the dialog still on screen before it shows a
     * new one.
     */
    private android.app.Dialog tipsDialog;

    /**
     * Created lazily by getLoadingDialog and closed through applyLaunchParams.
     */
    private FullScreenDialog loadingDialog;
    /**
     * The most recent notice is kept so that onDestroy can dismiss it.
     */
    private NoticePopup noticePopup;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_buy;
    }

    /**
     * Routes focus changes on the price field to onFocusChange in this class.
     */
    @Override
    protected void setupSubViews() {
        priceEdit.setOnFocusChangeListener(this);
    }

    /**
     * Reads the trimmed code, price and amount from the inputs and hands them to the presenter
     * unchanged. Any checking of the values happens in the presenter.
     */
    @Override
    protected void submitOrder() {
        String code = stockQueryInput.getText().toString().trim();
        String price = priceEdit.getRealText().toString().trim();
        String amount = amountEdit.getRealText().toString().trim();
        presenter2.submitOrder(code, price, amount);
    }

    /**
     * 根据本地保存的委托方式和当前股票所属市场得到默认委托类型
     */
    protected EntrustTypeDict initWidgets() {
        // A saved global default equal to ALL_XJWT's label wins for every market. Otherwise the
        // stock's market picks which saved label is matched: Shenzhen and GEM read the SZ label,
        // GEM also accepts STIBOARD_PHDJ, Shanghai matches two types and STI board matches five.
        // An unmatched label or market returns null.
        String globalLabel = TradeSettings.getDefaultEntrustLabel();
        if (EntrustTypeDict.ALL_XJWT.getmLabel().equals(globalLabel)) {
            return EntrustTypeDict.ALL_XJWT;
        }
        EntrustTypeDict dict = null;
        // With no bound stock the market type is looked up for an empty code.
        EntrustTypeDialog.MarketType type = EntrustTypeDialog.getMarketType(stock != null ? stock.getStockCodeWithMarket() : "");
        if (type == EntrustTypeDialog.MarketType.ShenShi) {
            String label = TradeSettings.getSzEntrustLabel();
            if (EntrustTypeDict.SZ_DFZYJ.getmLabel().equals(label)) {
                dict = EntrustTypeDict.SZ_DFZYJ;
            } else if (EntrustTypeDict.SZ_BFZYJ.getmLabel().equals(label)) {
                dict = EntrustTypeDict.SZ_BFZYJ;
            } else if (EntrustTypeDict.SZ_JSCJSYCX.getmLabel().equals(label)) {
                dict = EntrustTypeDict.SZ_JSCJSYCX;
            } else if (EntrustTypeDict.SZ_ZYWDSYCX.getmLabel().equals(label)) {
                dict = EntrustTypeDict.SZ_ZYWDSYCX;
            } else if (EntrustTypeDict.SZ_QECJHCX.getmLabel().equals(label)) {
                dict = EntrustTypeDict.SZ_QECJHCX;
            }
        } else if (type == EntrustTypeDialog.MarketType.GEMBoard) {
            String label = TradeSettings.getSzEntrustLabel();
            if (EntrustTypeDict.SZ_DFZYJ.getmLabel().equals(label)) {
                dict = EntrustTypeDict.SZ_DFZYJ;
            } else if (EntrustTypeDict.SZ_BFZYJ.getmLabel().equals(label)) {
                dict = EntrustTypeDict.SZ_BFZYJ;
            } else if (EntrustTypeDict.SZ_JSCJSYCX.getmLabel().equals(label)) {
                dict = EntrustTypeDict.SZ_JSCJSYCX;
            } else if (EntrustTypeDict.SZ_ZYWDSYCX.getmLabel().equals(label)) {
                dict = EntrustTypeDict.SZ_ZYWDSYCX;
            } else if (EntrustTypeDict.SZ_QECJHCX.getmLabel().equals(label)) {
                dict = EntrustTypeDict.SZ_QECJHCX;
            } else if (EntrustTypeDict.STIBOARD_PHDJ.getmLabel().equals(label)) {
                dict = EntrustTypeDict.STIBOARD_PHDJ;
            }
        } else if (type == EntrustTypeDialog.MarketType.HuShi) {
            String label = TradeSettings.getShEntrustLabel();
            if (EntrustTypeDict.SH_ZYWDSYCX.getmLabel().equals(label)) {
                dict = EntrustTypeDict.SH_ZYWDSYCX;
            } else if (EntrustTypeDict.SH_ZYWDSYZX.getmLabel().equals(label)) {
                dict = EntrustTypeDict.SH_ZYWDSYZX;
            }
        } else if (type == EntrustTypeDialog.MarketType.STIBoard) {
            String label = TradeSettings.getStibEntrustLabel();
            if (EntrustTypeDict.STIBOARD_DFZYJ.getmLabel().equals(label)) {
                dict = EntrustTypeDict.STIBOARD_DFZYJ;
            } else if (EntrustTypeDict.STIBOARD_BFZYJ.getmLabel().equals(label)) {
                dict = EntrustTypeDict.STIBOARD_BFZYJ;
            } else if (EntrustTypeDict.STIBOARD_ZYWDSYCX.getmLabel().equals(label)) {
                dict = EntrustTypeDict.STIBOARD_ZYWDSYCX;
            } else if (EntrustTypeDict.STIBOARD_ZYWDSYZX.getmLabel().equals(label)) {
                dict = EntrustTypeDict.STIBOARD_ZYWDSYZX;
            } else if (EntrustTypeDict.STIBOARD_PHDJ.getmLabel().equals(label)) {
                dict = EntrustTypeDict.STIBOARD_PHDJ;
            }
        }
        return dict;
    }

    /**
     * Shows the entrust-type picker for the current type and for the market of the stockCode
     * field. The listener is attached right after show().
     */
    @Override
    protected void onTradeTypeClick() {
        String code = stockCode;
        EntrustTypeDialog dialog = new EntrustTypeDialog(mActivity);
        dialog.show(entrustTypeDict, EntrustTypeDialog.getMarketType(code));
        dialog.setListener(new EntrustTypeDialog.OnEntrustTypeListener() {
            @Override
            public void onCancel() {
                // The cancel callback opens the H5 trade-help page with a fixed title and function
                // id display turned off.
                Intent intent = ModuleRouter.getService(H5Host.class).createIntent(mActivity);
                // The config is ensured before tradeH5BaseUrl is read, so the URL is built from a
                // loaded base value.
                TradeGlobalConfigManager.ensureConfig();
                intent.putExtra("url", TradeGlobalConfigManager.tradeH5BaseUrl + "/TradeHelp/Index");
                intent.putExtra("TRADE_TITLE", StringResUtil.getString3(R.string.trade_entrust_desc_title));
                intent.putExtra("isdisplayfuncid", false);
                mActivity.startActivity(intent);
            }

            @Override
            public void onSelect(EntrustTypeDict dict) {
                // The type is stored first, so resetPriceAndRefresh sees the new isBsTrade value
                // when it forces the price field to update.
                updateEntrustType(dict);
                resetPriceAndRefresh();
                KeyboardManager.getInstance().hideKeyboard();
            }
        });
    }

    /**
     * Ignores its boolean argument. It sends the current code, name, typed price, market, newPrice
     * and yesterday's close (empty without a quote) to submitOrderFull. It runs when the price
     * field loses focus, when the fragment becomes visible and after some dialogs close.
     */
    @Override
    public void setHintVisible(boolean refresh) {
        OrderPresenter presenter = this.presenter2;
        if (presenter == null) {
            return;
        }
        presenter.submitOrderFull(stockQueryInput.getmCurrentCode(), stockQueryInput.getmCurrentName(),
                priceEdit.getRealText().toString().trim(), stockQueryInput.getmMarket(), newPrice,
                priceData == null ? "" : priceData.getStrYesterdayClosePrice());
    }

    /**
     * Once the GGT notice has been accepted and stored, startTongFlagLoop runs directly. Otherwise
     * a dialog asks first, and its confirm button stores the flag so the dialog is not shown the
     * next time.
     */
    @Override
    public void showGgtTip(String tips) {
        if (TradeLocalManager.isShowGGTTradeDialog(mActivity)) {
            startTongFlagLoop();
        } else {
            AlertDialog dialog = DialogUtils.createMessageDialogTwo(mActivity, "", tips,
                    StringResUtil.getString3(R.string.trade_ggt_button_text),
                    new DialogInterface.OnClickListener() {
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
            DialogUtils.showDialog(mActivity, dialog);
        }
    }

    /**
     * Once the stored third-board flag is set, onPageHidden runs at once. Otherwise confirming the
     * dialog stores the flag and then calls onPageHidden, while cancel only closes it.
     */
    @Override
    public void showThirdBoardTip(String tips) {
        if (TradeLocalManager.isShowThirdBoardTradeDialog(mActivity)) {
            onPageHidden();
        } else {
            // A tip dialog still showing is dismissed before the reference is replaced, so dialogs
            // do not stack.
            if (tipsDialog != null && tipsDialog.isShowing()) {
                DialogUtils.dismissDialogSafely(mActivity, (DialogInterface) tipsDialog);
            }
            tipsDialog = DialogUtils.createMessageDialogTwo(mActivity, "", tips,
                    StringResUtil.getString3(R.string.trade_third_board_button_jump),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            TradeLocalManager.saveThirdBoardTradeDialog(mActivity);
                            onPageHidden();
                        }
                    }, StringResUtil.getString3(R.string.trade_third_board_button_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            DialogUtils.showDialog(mActivity, tipsDialog);
        }
    }

    /**
     * Confirming either opens the split-order dialog, when the presenter supports splitting for
     * this market, or submits directly through confirmSubmit. Cancel closes the dialog without
     * submitting.
     */
    @Override
    public void showTszqRiskTips(String tips, final String marketCode, final String code, final String entrustPrice,
                               final String targetVolume, final String total) {
        AlertDialog dialog = DialogUtils.createMessageDialogTwo(mActivity, "系统提示", tips, "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (presenter2.isSupported(marketCode)) {
                            showSplitOrder(code, entrustPrice, targetVolume, total);
                            return;
                        }
                        confirmSubmit();
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        DialogUtils.showDialog(mActivity, dialog);
    }

    /**
     * Confirming submits with the given code, price, target volume and total through
     * submitOrderWithPrice; the other button only closes the dialog.
     */
    @Override
    public void showSplitOrder(final String code, final String entrustPrice, final String targetVolume,
                                      final String total) {
        AlertDialog dialog = DialogUtils.createMessageDialogTwo(mActivity,
                StringResUtil.getString3(R.string.trade_dailog_title),
                StringResUtil.getString3(R.string.trade_split_order_tips),
                StringResUtil.getString3(R.string.trade_split_order_right_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        presenter2.submitOrderWithPrice(code, entrustPrice, targetVolume, total);
                    }
                }, StringResUtil.getString3(R.string.trade_split_order_left_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        DialogUtils.showDialog(mActivity, dialog);
    }

    /**
     * Only the price field is handled. Losing focus resends the inputs through setHintVisible, and
     * gaining focus loads the custom keyboard's extra key values.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.buy_sell_price) {
            if (!hasFocus) {
                setHintVisible(false);
            } else {
                onQuoteDelayedRefresh();
            }
        }
    }

    /**
     * 是否是分级基金的错误
     */
    private boolean isFundPermissionError(String errorMessage) {
        // Returns true only for a message that contains the structured-fund permission text while
        // the presenter is not trading. In that case it also shows a notice with a link to the
        // structured-fund page, so callers skip their own dialog. Any exception gives false.
        try {
            if (errorMessage != null && !errorMessage.equals("") && errorMessage.contains("未开通分级基金合格投资者权限") &&
                    !presenter2.isTrading()) {
                // 分级A和B跳转到分级基金申请页时给出提示
                String tishi = StringResUtil.getFormattedString(R.string.trade_fjjj_link,
                        TradeJumpUtils.appendCommonParams("/StructuredFund/Index_App"));
                showNotice(tishi);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Uses a new Message on each call. It can be called from any thread because the handler runs
     * on the main looper.
     */
    public void sendUiMessage2(int what, Object object) {
        Message message = new Message();
        message.what = what;
        message.obj = object;
        messageHandler2.sendMessage(message);
    }

    /**
     * Puts zqdw in the bundle under the key that handler case 1 reads back.
     */
    public void sendMessageWithData(int what, Object o, String zqdw) {
        Message message = new Message();
        message.what = what;
        message.obj = o;
        Bundle bundle = new Bundle();
        bundle.putString("zqdw", zqdw);
        message.setData(bundle);
        messageHandler2.sendMessage(message);
    }

    /**
     * An empty zt is sent as a null object, so case 1 takes the branch that only clears the hint.
     */
    @Override
    public void showHolderInfo(String zt, String zqdw) {
        if (!TextUtils.isEmpty(zt)) {
            sendMessageWithData(1, zt, zqdw);
        } else {
            sendUiMessage2(1, null);
        }
    }

    /**
     * The error text goes to case 1 like holding text without zqdw; non-empty text still reaches
     * handleStockInput.
     */
    @Override
    public void showHolderError(String zt) {
        sendUiMessage2(1, zt);
    }

    /**
     * Sends code 4, which the handler turns into the entrust progress dialog.
     */
    @Override
    public void dismissAll(){
        sendUiMessage2(4, null);
    }

    /**
     * The three messages run in order: hide progress, clear the amount, then show the path text in
     * the result dialog of case 2.
     */
    @Override
    public void showEntrustSuccess(String errorMessage, String path) {
        sendUiMessage2(5, null);
        sendUiMessage2(3, path);
        sendUiMessage2(2, path);

    }

    /**
     * Session expiry and order-number callbacks only hide the progress dialog.
     */
    @Override
    public void showSessionExpired(){
        sendUiMessage2(5, null);
    }

    @Override
    public void showOrderNumber(String wtbh) {
        sendUiMessage2(5, null);
    }

    /**
     * Clears the amount, then posts the all-success split result dialog.
     */
    @Override
    public void showRevokeSuccess(String message,int statusCode) {
        sendUiMessage2(3, message);
        showSplitAllSuccess(message,statusCode);
    }

    /**
     * Hides progress, then builds the dialog on the UI thread. Type "1" gives a single-button
     * dialog, type "2" gives a two-button one, and any other type becomes a notice.
     */
    @Override
    public void showLimitRetry(final String type, final String link, final String tishi) {
        sendUiMessage2(5, null);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("1".equals(type)) {
                    AlertDialog dialog = DialogUtils.createMessageDialogGravityTwo(mActivity, "温馨提示", tishi, 3,
                            StringResUtil.getString3(R.string.trade_sure),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // An empty link only closes the dialog. A route that builds to
                                    // null is skipped, and any exception while routing is
                                    // swallowed.
                                    try {
                                        if(!TextUtils.isEmpty(link)){
                                            TradeRoute route = new CommonTradeEntry().setLoginMode(false).setNativeMode(true).setUrl(link).prepare().build();
                                            if (route != null) {
                                                route.dispatch(mActivity);
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            },
                            null, null
                    );
                    DialogUtils.showDialog(mActivity, dialog);
                } else if ("2".equals(type)) {
                    AlertDialog dialog = DialogUtils.createMessageDialogGravityTwo(mActivity, "温馨提示", tishi, 3,
                            (!isProtectedLimitStock && !isStructuredFund) ? "立即开通" : "立即前往",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    try {
                                        if(!TextUtils.isEmpty(link)){
                                            TradeRoute route = new CommonTradeEntry().setLoginMode(false).setNativeMode(true).setUrl(link).prepare().build();
                                            if (route != null) {
                                                route.dispatch(mActivity);
                                            }
                                        }
                                    } catch (Exception e) {
                                    }

                                }
                            },
                            "取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    DialogUtils.showDialog(mActivity, dialog);
                } else {
                    // The structured-fund permission text is swapped for the formatted link
                    // notice, but only while the presenter is not trading.
                    if (!TextUtils.isEmpty(tishi) && tishi.contains("未开通分级基金合格投资者权限")
                            && !presenter2.isTrading()) {//分级A和B跳转到分级基金申请页时给出提示
                        String tipsJjjfFlag = StringResUtil.getFormattedString(R.string.trade_fjjj_link,
                                TradeJumpUtils.appendCommonParams("/StructuredFund/Index_App"));
                        showNotice(tipsJjjfFlag);
                    } else {
                        showNotice(tishi);
                    }
                }
            }
        });

    }

    /**
     * 展示notice
     */
    private void showNotice(String msg) {
        // Builds a notice with a fixed title and button text and keeps it in noticePopup. A popup
        // already in that field is not dismissed here.
        NoticEntity noticEntity = new NoticEntity();
        noticEntity.setTitle("温馨提示");
        noticEntity.setShowType(0);
        noticEntity.setContent(msg);
        noticEntity.setBtnText("确定");
        noticePopup = new NoticePopup(mActivity, noticEntity);
        noticePopup.show();
    }

    /**
     * Hides progress, then shows the text through handler case 2. showError also ends up here.
     */
    @Override
    public void showMessage(String wtbh) {
        sendUiMessage2(5, null);
        sendUiMessage2(2, wtbh);
    }

    /**
     * The price comes from the quote for limit-price entrust types and for protected-limit stocks.
     */
    @Override
    protected boolean shouldFetchPriceFromQuote2() {
        return isBsTrade() || isProtectedLimitStock;
    }

    /**
     * Refreshes the bottom tab, then reports the page as visible, which in turn resends the inputs
     * through setHintVisible.
     */
    @Override
    protected void refreshBlocked() {
        if (tabBottomFragment != null) {
            tabBottomFragment.refresh();
        }
        onVisibilityChanged(true);
    }

    /**
     * The stock flags are cleared before super runs, so the base class's work does not see the
     * previous stock's flags. A parent TradeFrameFragment also drops its stored stock parameters.
     */
    @Override
    public void finishLoading() {
        isProtectedLimitStock = false;
        isThirdBoardStock = false;
        super.finishLoading();
        if (getParentFragment() != null && getParentFragment() instanceof TradeFrameFragment) {
            ((TradeFrameFragment) getParentFragment()).clearStockParams();
        }
    }

    /**
     * The hint and its tag are cleared. The default type is then reapplied before resetPriceView,
     * because resetPriceView reads isBsTrade.
     */
    @Override
    protected void resetMaxNumber() {
        buySellHintText.setText("");
        buySellHintText.setTag(null);
        updateEntrustType(initWidgets());
        resetPriceView();
    }

    @Override
    protected void onQuoteCleared() {
        // 清除自定义键盘数据
        priceEdit.clearKeyboardSubData();
    }

    /**
     * Returns the holding text for the code from the bottom tab, or "" when there is no bottom
     * tab.
     */
    public String getTabTitle(String stockCode) {
        if (tabBottomFragment != null) {
            String tabTitle = tabBottomFragment.queryHoldingText(stockCode);
            return tabTitle;
        }
        return "";
    }

    /**
     * A GGT parent provides its own container. Any other parent is cast to TradeFrameFragment, so
     * the fragment must sit under one of these two parents.
     */
    @Override
    protected LinearLayout getKeyboardContainer() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof GGTFrameFragment) {
            return ((GGTFrameFragment) getParentFragment()).getContainer();
        } else {
            return ((TradeFrameFragment) getParentFragment()).getTabContainer();
        }
    }

    /**
     * Builds the custom keyboard's extra labels: key -26 holds the holding text, -20 the limit-up
     * price and -21 the limit-down price. The next-session price is used when it is positive; for
     * example, getNexttopprice() of 0 falls back to getStrTopPrice(). Empty values are left out of
     * the map.
     */
    @Override
    protected void onQuoteDelayedRefresh() {
        if (priceData == null || stock == null) {
            return;
        }
        Map<Integer, String> subData = new HashMap<>();
        String holdVolume = sanitizeQuoteValue(getTabTitle(stock.getCode()));
        if (!TextUtils.isEmpty(holdVolume)) {
            subData.put(-26, holdVolume);
        }
        String nextLimitUp = sanitizeQuoteValue(priceData.getNexttopprice() > 0 ? priceData.getStrNextTopPrice() : priceData.getStrTopPrice());
        if (!TextUtils.isEmpty(nextLimitUp)) {
            subData.put(-20, nextLimitUp);
        }
        String nextLimitDown = sanitizeQuoteValue(priceData.getNextlimitprice() > 0 ? priceData.getStrNextDownPrice() : priceData.getStrDownPrice());
        if (!TextUtils.isEmpty(nextLimitDown)) {
            subData.put(-21, nextLimitDown);
        }
        if (priceEdit != null) {
            priceEdit.setKeyboardSubData(subData);
        }
    }

    /**
     * 当键盘上的 自定义键 被点击时
     */
    @Override
    protected void onUnhandledKey(int keyCode) {
        // Handles the same key codes as the map built in onQuoteDelayedRefresh. -26 fills the
        // holding text only when it is non-empty after sanitizing; -20 and -21 pick their prices
        // by the same next-versus-current rule; -19 asks presenter to show the stock.
        switch (keyCode) {
            case -26:
                if (stock != null) {
                    String currentCount = getTabTitle(stock.getCode());
                    if (!TextUtils.isEmpty(sanitizeQuoteValue(currentCount))) {
                        onFiveBSValueChanged(currentCount);
                    }
                }
                break;
            case -20:
                if (priceData != null && stock != null) {
                    String texUp = priceData.getNexttopprice() > 0 ? priceData.getStrNextTopPrice() : priceData.getStrTopPrice();
                    onFiveBSValueChanged(texUp);
                }
                break;
            case -21:
                if (priceData != null && stock != null) {
                    String texDown = priceData.getNextlimitprice() > 0 ? priceData.getStrNextDownPrice() : priceData.getStrDownPrice();
                    onFiveBSValueChanged(texDown);
                }
                break;
            case -19:
                presenter.showStock(stock);
                break;
            default:
                break;
        }
    }

    /**
     * Converts the subclass's recommended records into query items. Every whitespace run in names
     * is removed, so "Ab C" becomes "AbC". Records whose numeric market code is null are dropped,
     * and the list returned by getRecommendStocks must not be null for the loop.
     */
    @Override
    protected List<EditTextStockQueryNew.StockItem2> getStockQueryList() {
        TradeLog.logDebug(TAG, "getRecommendData start");
        List<StockDataBaseHelper.StockRecord> list = getRecommendStocks();
        List<EditTextStockQueryNew.StockItem2> stockItems = new ArrayList<>();
        EditTextStockQueryNew.StockItem2 tempStockItem;
        for (StockDataBaseHelper.StockRecord tempItem : list) {
            TradeLog.logDebug(TAG, "getRecommendData start tempItem=" + tempItem);
            tempStockItem = new EditTextStockQueryNew.StockItem2();
            tempStockItem.code = tempItem.code;
            tempStockItem.option = tempItem.pinyin;
            tempStockItem.name = tempItem.name != null ? tempItem.name.replaceAll("\\s*", "") : tempItem.name;
            tempStockItem.type = StockDataBaseHelper.getMarketName(tempItem);
            tempStockItem.market = StockDataBaseHelper.getStockNumericCode(tempItem);
            if (tempStockItem.market != null) {
                stockItems.add(tempStockItem);
            }
            TradeLog.logDebug(TAG, "getRecommendData end tempItem=" + tempItem);
        }
        TradeLog.logDebug(TAG, "getRecommendData end");
        return stockItems;

    }

    /**
     * Accepts exactly six digits, so "600000" passes while "60000" or "60000A" fail.
     */
    @Override
    protected boolean isValidStockCode(String stockCode) {
        return !TextUtils.isEmpty(stockCode)
                && TradeUtils.isDigitsOnly(stockCode)
                && stockCode.length() == 6;
    }

    /**
     * Runs finishLoading only while the fragment is visible.
     */
    public void refreshIfVisible() {
        if (isVisible()) {
            finishLoading();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Dismisses the last notice popup so it does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (noticePopup != null){noticePopup.dismiss();}
    }

    /**
     * The setting is read twice. A value of -2 or -1 gives an empty string; any other value is
     * formatted with priceDecimals.
     */
    @Override
    protected String getSalePriceText() {
        long salePrice = TradeSettings.getBuyOrderPrice(mActivity, fiveBsView);
        return salePrice != -2L && salePrice != -1L
                ? DataFormatter.formatPrice(TradeSettings.getBuyOrderPrice(mActivity, fiveBsView), priceDecimals) : "";
    }

    /**
     * Same sentinel handling as getSalePriceText, reading the sell order price setting.
     */
    @Override
    protected String getBuyPriceText() {
        long buyPrice = TradeSettings.getSellOrderPrice(mActivity, fiveBsView);
        return buyPrice != -2L && buyPrice != -1L
                ? DataFormatter.formatPrice(TradeSettings.getSellOrderPrice(mActivity, fiveBsView), priceDecimals) : "";
    }

    /**
     * With a presenter this refreshes at once; otherwise it only lowers refreshPending.
     */
    public void refreshWhenReady() {
        if (presenter2 != null) {
            presenter2.refresh();
        } else {
            refreshPending = false;
        }
    }

    /**
     * With a presenter the arguments go to cancelOrder. Without one they are stored in the pending
     * fields and refreshPending is raised.
     */
    public void selectStockIfValid(String stockCode, String marketCode, String requestId) {
        if (presenter2 != null) {
            presenter2.cancelOrder(stockCode, marketCode, requestId);
        } else {
            refreshPending = true;
            this.pendingCode = stockCode;
            this.pendingMarket = marketCode;
            this.pendingPrice = requestId;
        }
    }

    /**
     * On becoming visible, the current inputs are resent through setHintVisible.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            setHintVisible(true);
        }
    }

    /**
     * Shows a scrollable risk notice whose content has literal "\n" sequences turned into line
     * breaks. The more link is hidden when url is empty or "-". Continuing follows the same
     * split-or-submit rule as showTszqRiskTips.
     */
    @Override
    public void showPreBuyRisk(final String title, final String content, final String url, final String marketCode, final String code,final String entrustPrice,final String targetVolume,final String total) {
        View contentView = View.inflate(mActivity, R.layout.ui_submit_risk_dialog_view, null);
        TextView tvTitle = contentView.findViewById(R.id.CustomDlgTitle);
        tvTitle.setText(title);
        TextView textView =  contentView.findViewById(R.id.CustomDlgContentText);
        textView.setText(content.replace("\\n", "\n"));
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        final TextView tvUrl =  contentView.findViewById(R.id.MoreText);
        if (TextUtils.isEmpty(url) || "-".equals(url)){
            tvUrl.setVisibility(View.GONE);
        }
        final AlertDialog dialog = DialogUtils.createViewDialog(mActivity, null, contentView,
                "继续委托", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (presenter2.isSupported(marketCode)) {
                            showSplitOrder(code, entrustPrice, targetVolume, total);
                            return;
                        }
                        confirmSubmit();
                    }
                },"取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        DialogUtils.showDialog(mActivity, dialog);
        tvUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens url in the H5 host fragment through TradeFrameEntry, then closes the risk
                // dialog.
                Bundle args = new Bundle();
                // An http-prefixed url sends islogin "0", and anything else, such as a relative
                // path, sends "1".
                args.putString("islogin", (url != null && url.startsWith("http")) ? "0" : "1");
                args.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", ModuleRouter.getService(H5Host.class).getFragment().getClass().getCanonicalName());
                args.putString("url", url);
                args.putString("rightbtn", "刷新");
                TradeFrameEntry entry = new TradeFrameEntry();
                entry.launch(mActivity, true, null, args);
                DialogUtils.dismissDialogSafely(mActivity, dialog);
            }
        });
    }

    /**
     * Created once and reused. A touch outside does not cancel it, but back does, and its close
     * icon is hidden. Every call shows it again before returning it.
     */
    public FullScreenDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new FullScreenDialog(mActivity);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(true);
            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_intermediate_loading,null);
            ImageView dialogClose = contentView.findViewById(R.id.dialog_close);
            dialogClose.setVisibility(View.GONE);
            loadingDialog.setContentView(contentView);
        }
        DialogUtils.showDialog(mActivity, loadingDialog);
        return loadingDialog;
    }

    /**
     * Closes the loading dialog only if it is showing, and reports whether it did.
     */
    public boolean applyLaunchParams() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            DialogUtils.dismissDialog(loadingDialog);
            return true;
        }
        return false;
    }

    /**
     * Posted through AppUtil2 and closes the loading dialog first. When the text is the
     * structured-fund permission error, the notice replaces this dialog. "查看委托" refreshes and
     * switches a TradeSwitchTabBaseFragment parent to tab 3; "返回" refreshes and resends the
     * inputs.
     */
    private void showSplitAllSuccess(final String tips,final int statusCode) {
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                applyLaunchParams();
                if(!isFundPermissionError(tips)) {
                    View dialogView = View.inflate(mActivity, R.layout.dialog_options_split_entrust_result_all_success, null);
                    TextView bottomText = (TextView) dialogView.findViewById(R.id.bottom_tips_tv);
                    bottomText.setVisibility(View.GONE);
                    AlertDialog dialog = DialogUtils.createViewDialog(mActivity, "拆单委托", dialogView,
                            "查看委托",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    refresh();
                                    Fragment f = getParentFragment();
                                    if (f instanceof TradeSwitchTabBaseFragment) {
                                        ((TradeSwitchTabBaseFragment) f).setTabPosition(3);
                                    }
                                }
                            },
                            "返回",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    refresh();
                                    setHintVisible(false);
                                }
                            });
                    DialogUtils.showDialog(mActivity, dialog);

                }
            }
        });

    }

    /**
     * Clears the amount, then shows the part-success split result with its bottom tip. It uses the
     * same permission check and tab switch as the all-success dialog, but "返回" only refreshes.
     */
    @Override
    public void showRevokeRetry(final String tips,final int statusCode) {
        sendUiMessage2(3, tips);
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                applyLaunchParams();
                if (!isFundPermissionError(tips)) {
                    View dialogView = View.inflate(mActivity, R.layout.dialog_options_split_entrust_result_part_success, null);
                    TextView bottomText = (TextView) dialogView.findViewById(R.id.bottom_tips_tv);
                    bottomText.setText(R.string.trade_split_result_tips);
                    AlertDialog dialog = DialogUtils.createViewDialog(mActivity, "拆单委托", dialogView,
                            "查看委托",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    refresh();
                                    Fragment f = getParentFragment();
                                    if (f instanceof TradeSwitchTabBaseFragment) {
                                        ((TradeSwitchTabBaseFragment) f).setTabPosition(3);
                                    }
                                }
                            },
                            "返回",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    refresh();
                                }
                            });
                    DialogUtils.showDialog(mActivity, dialog);
                }
            }
        });

    }

    /**
     * True only for the STI-board PHDJ entrust type.
     */
    protected boolean hideSoftInput(){
        return entrustTypeDict == EntrustTypeDict.STIBOARD_PHDJ;
    }

    /**
     * The market and code are joined, market first, before the classification checks.
     * isStructuredFund and isThirdBoardStock use the same check, and the third-board flag also
     * needs newCybSwitch to be 1.
     */
    @Override
    protected void onStockBound(String stockCode, String marketCode, String stockName) {
        super.onStockBound(stockCode, marketCode, stockName);
        dataLoaded = true;
        isProtectedLimitStock = StockMarketUtil.isPlainCodeAType23(marketCode.concat(stockCode), -1);
        isStructuredFund = StockMarketUtil.isPlainCodeBType80(marketCode.concat(stockCode), -1);
        isThirdBoardStock = StockMarketUtil.isPlainCodeBType80(marketCode.concat(stockCode), -1)  && TradeGlobalConfigManager.newCybSwitch == 1;
    }

    /**
     * 更新当前委托类型
     *
     * @param dict
     */
    protected void updateEntrustType(EntrustTypeDict dict) {
        // dict is dereferenced in this log call, so it must be non-null. The type is stored and
        // pushed to presenter2 before the label changes. With no stock, the label shows only for
        // BS-trade types, otherwise the generic mode text, in the muted colour.
        TradeLog.logDebug(TAG, "updateCurrentTypeDict " + dict.getmBuyCode() + "," + dict.getmSellCode() + "," + dict.getmLabel() + ",stock=" + stock);
        this.entrustTypeDict = dict;
        presenter2.setEntrustType(entrustTypeDict);
        if (stock == null) {
            if (isBsTrade()) {
                orderAttrText.setText(entrustTypeDict.getmLabel());
            } else {
                orderAttrText.setText(StringResUtil.getString3(R.string.trade_entrust_mode_text));
            }
            orderAttrText.setTextColor(SkinManager.getSkin().getColor(R.color.em_skin_color_18_1));
        } else {
            orderAttrText.setText(entrustTypeDict.getmLabel());
            orderAttrText.setTextColor(SkinManager.getSkin().getColor(R.color.em_skin_color_16));
        }
        // Auction tips and the subclass hook run last, so both see the new type.
        updateAuctionTips();
        onEntrustTypeChanged();
    }

    private void updateAuctionTips() {
        // The price shown is the limit-up price when buying and the limit-down price when selling.
        // Its colour is compared with yesterday's close: "10.50" against "10.00" gives a positive
        // compare and the rise colour. A lower price gets the fall colour, and an equal price or a
        // non-decimal close keeps the default. A non-decimal price is shown as "-".
        if (canShowAuctionTips()) {
            String valleryPrice = isBuyDirection() ? getOrderLimitTopPriceText() : getOrderLimitDownPriceText();
            String yestodayPrice = getYesterdayClosePriceText();
            int defaultColor = SkinManager.getSkin().getId(R.color.em_skin_color_16);
            int riseColor = defaultColor;
            if (TradeUtils.isDecimal(valleryPrice)) {
                if (TradeUtils.isDecimal(yestodayPrice)) {
                    int value = DecimalMath.compare(valleryPrice, yestodayPrice);
                    if (value > 0) {
                        riseColor = SkinManager.getSkin().getId(R.color.em_skin_color_20);
                    } else if (value < 0) {
                        riseColor = SkinManager.getSkin().getId(R.color.em_skin_color_19_1);
                    }
                }
            } else {
                valleryPrice = "-";
            }
            stockName = valleryPrice;
            // Both colours go into the HTML format string as hash colour text, and the result is
            // rendered through Html.fromHtml.
            Spanned tips = Html.fromHtml(StringResUtil.getFormattedString((isBuyDirection() ? R.string.trade_kcb_continuous_auction_buy_tips : R.string.trade_kcb_continuous_auction_sell_tips), TradeUtils.formatHashColor(StringResUtil.getString3(defaultColor)), TradeUtils.formatHashColor(StringResUtil.getString3(riseColor)), valleryPrice));
            limitText.setText(tips);
            limitText.setVisibility(View.VISIBLE);
        } else {
            limitText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFiveDataApplied() {
        super.onFiveDataApplied();
        if(fiveBsView != null && fiveBsView.getFivePriceData() != null){
            stockCode =  fiveBsView.getOrderLimitDownPrice();
            stockMarket = fiveBsView.getOrderLimitTopPrice();
        }
        updateAuctionTips();
    }

    /**
     * Only 0 counts as buying.
     */
    protected boolean isBuyDirection() {
        return tradeDirection == 0;
    }

    /**
     * 是否显示科创板连续竞价提示
     *
     * @return
     */
    protected boolean canShowAuctionTips() {
        // All of these must hold: protected-limit stock, ALL_XJWT type, a loaded quote with trade
        // status 3, and kcbLimitSwitch set to 1.
        return isProtectedLimitStock && entrustTypeDict == EntrustTypeDict.ALL_XJWT
                && priceData != null && priceData.getTradeStatus() == 3 && TradeGlobalConfigManager.kcbLimitSwitch == 1;
    }

    protected boolean canShowThirdBoardTips() {
        // The same conditions as canShowAuctionTips, checked on the third-board flag and still
        // gated by kcbLimitSwitch.
        return isThirdBoardStock && entrustTypeDict == EntrustTypeDict.ALL_XJWT
                && priceData != null && priceData.getTradeStatus() == 3 && TradeGlobalConfigManager.kcbLimitSwitch == 1;
    }

    /**
     * 重置价格，始终更新
     */
    protected void resetPriceAndRefresh() {
        // Passes true so a price already typed is overwritten.
        updatePriceView(true);
    }

    /**
     * 根据行情更新价格
     *
     * @param updatePrice
     */
    protected void updatePriceView(boolean updatePrice) {
        // Has three modes. For BS-trade types it keeps a decimal price already typed unless
        // forced. Otherwise it fills from getCurrentPrice, using yesterday's close or newPrice
        // when that price is a dash, and clears both fields when no price remains. Protected-limit
        // stocks get an empty editable field with their own hint, and all other types get a
        // disabled field showing the mode text.
        String reservePrice = getCurrentPrice();
        String yesterdayClosePrice = priceData == null ? "" : priceData.getStrYesterdayClosePrice();
        boolean isBSTrade = isBsTrade();
        TradeLog.logDebug(TAG, "updatePriceViewWithQuoteData " +
                "updatePriceForce=" + updatePrice + ",price=" + reservePrice + ",currentPrice=" + newPrice
                + ",yesterdayPrice=" + yesterdayClosePrice + ",isBsTrade=" + isBSTrade + "," + priceEdit.getRealText().toString().trim());
        if (isBSTrade) {
            // For example, with updatePrice false and "10.5" in the field, the method returns here
            // and also skips the amount focus at the end.
            if (!updatePrice && TradeUtils.isDecimal(priceEdit.getRealText().toString().trim())) {
                return;
            }
            priceEdit.setEnabled(true);
            priceEdit.setClickable(true);
            priceEdit.setTextColor(SkinManager.getSkin().getColor(R.color.em_skin_color_16));
            priceEdit.setHint(R.string.trade_please_input_price);
            if (DataFormatter.SYMBOL_DASH.equals(reservePrice)) {
                reservePrice = TradeRule.isShowYesterdayPrice(newPrice) ? yesterdayClosePrice : newPrice;
            }
            if (!TextUtils.isEmpty(reservePrice) && !DataFormatter.SYMBOL_DASH.equals(reservePrice)) {
                priceEdit.setText(reservePrice, true);
                priceEdit.setSelection(priceEdit.length());
            } else {
                priceEdit.setText("");
                amountEdit.setText("");
            }
        } else if (isProtectedLimitStock) {
            priceEdit.setEnabled(true);
            priceEdit.setClickable(true);
            priceEdit.setTextColor(SkinManager.getSkin().getColor(R.color.em_skin_color_16));
            priceEdit.setHint(R.string.trade_please_input_protected_limit_price);
            priceEdit.setText("");
            amountEdit.setText("");
        } else {
            priceEdit.setEnabled(false);
            priceEdit.setClickable(false);
            priceEdit.setTextColor(SkinManager.getSkin().getColor(R.color.em_skin_color_16));
            priceEdit.setText(StringResUtil.getString3(R.string.trade_entrust_mode_text));
            priceEdit.showDeleteImg(false);
        }
        // Focus moves to the amount field after every path that gets this far.
        amountEdit.requestFocus();
    }

    /**
     * 重置价格
     */
    protected void resetPriceView() {
        // Like updatePriceView but ignores the quote. BS-trade types get empty editable fields,
        // and other types get a disabled field with the mode text in the muted colour.
        boolean isBSTrade = isBsTrade();
        TradeLog.logDebug(TAG, "resetPriceView isBsTrade=" + isBSTrade);
        if (isBSTrade) {
            priceEdit.setEnabled(true);
            priceEdit.setClickable(true);
            priceEdit.setTextColor(SkinManager.getSkin().getColor(R.color.em_skin_color_16));
            priceEdit.setHint(R.string.trade_please_input_price);
            priceEdit.setText("");
            amountEdit.setText("");
        } else {
            priceEdit.setEnabled(false);
            priceEdit.setClickable(false);
            priceEdit.setTextColor(SkinManager.getSkin().getColor(R.color.em_skin_color_18_1));
            priceEdit.setText(StringResUtil.getString3(R.string.trade_entrust_mode_text));
            priceEdit.showDeleteImg(false);
        }
    }

    protected boolean isBsTrade() {
        // Delegates to TradeRule with the current type, which is null before the first
        // updateEntrustType call.
        return TradeRule.isBSTrade(entrustTypeDict);
    }

    @Override
    protected void onFivePricesUpdated(String buyPrice, String sellPrice) {
        // Runs only once per raised needRefresh flag, and the flag is lowered at once. A
        // protected-limit or third-board stock whose quote has trade status 10 is forced to
        // STI-board PHDJ; other stocks get the default from settings. The price is then
        // force-reset, and autoFillPrice also clears the hint and amount. The two prices are only
        // logged.
        TradeLog.logDebug(TAG, "setBSPrice " + "buyPrice=" + buyPrice + ",sellPrice=" + sellPrice + ",isRefresh=" + needRefresh);
        if (needRefresh) {
            needRefresh = false;
            if ((isProtectedLimitStock || isThirdBoardStock) && (priceData != null && priceData.getTradeStatus() == 10)) {
                updateEntrustType(EntrustTypeDict.STIBOARD_PHDJ);
            } else {
                EntrustTypeDict dict = initWidgets();
                updateEntrustType(dict);
            }
            resetPriceAndRefresh();
            if (autoFillPrice) {
                buySellHintText.setText("");
                amountEdit.setText("");
            }
        }
    }

    /**
     * Refreshing the data means requesting new quotes.
     */
    protected void onDataRefresh() {
        refreshQuotes();
    }

    /**
     * Receives the holding text and zqdw from handler case 1 on the main thread.
     */
    protected abstract void handleStockInput(String content,String zqdw);

    /**
     * Returns the chosen quantity option, or -1 for none, which leaves the computed amount empty.
     */
    protected abstract int getSelectedQuantity();

    /**
     * These presenter callbacks do nothing in this class.
     */
    @Override
    public void showOrderError(String wtbh, String bdbh) {

    }

    /**
     * Must return a non-null list, because getStockQueryList iterates it directly.
     */
    protected abstract List<StockDataBaseHelper.StockRecord> getRecommendStocks();

    @Override
    public void showAvailableFunds(String msgs) {

    }

    /**
     * Errors are shown through the same path as messages: hide progress, then the case 2 dialog.
     */
    @Override
    public void showError(String msgs) {
        showMessage(msgs);
    }

    @Override
    public void showAssetsError(String handler) {

    }

    /**
     * Called at the end of updateEntrustType, after the label and auction tips are updated.
     */
    protected void onEntrustTypeChanged() {
    }

    /**
     * May return the dash symbol, which updatePriceView replaces with yesterday's close or
     * newPrice.
     */
    protected abstract String getCurrentPrice();

    /**
     * Trade-type selection is always allowed on this screen.
     */
    @Override
    protected boolean canSelectTradeType() {
        return true;
    }

    /**
     * Editing is always reported as locked here.
     */
    @Override
    protected boolean isEditingLocked() {
        return true;
    }
}
