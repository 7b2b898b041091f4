/*
 * Holds the shared order-entry logic for a trading screen: it tracks the chosen entrust type,
 * keeps the price and amount inputs and their keyboard shortcuts in step with quote data, and
 * turns presenter callbacks into dialogs and view updates. Presenter callbacks post integer-coded
 * messages through sendMsg to a main-looper Handler, which runs the query, price, clear, progress
 * and available-funds updates on the UI thread. The entrust type is resolved from saved per-market
 * settings or picked in a popup, and is only assigned inside updateCurrentTypeDict, which hands it
 * to the presenter before the price tips are redrawn. Subclasses supply recommended stocks, the
 * order price, the selected index and the handling of a received code, and can override the empty
 * openQuickTrade, openOptionPage, showPriceInfo and onEntrustTypeChanged hooks.
 */
package com.elveza.android.common.fragment.v2;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import retrofit2.Response;

import com.elveza.android.b.a.a.route.CommonTradeEntry;
import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.android.common.adapter.EntrustTypeAdapter;
import com.elveza.android.common.adapter.SingleChoiceAdapter;
import com.elveza.android.common.fragment.TradeSwitchTabBaseFragment;
import com.elveza.android.common.presenter.OrderPresenter;
import com.elveza.android.common.presenter.ValueFormatter;
import com.elveza.android.common.view.BuySellView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.message.layerednotic.popws.NoticePopup;
import com.elveza.android.trade.R;
import com.elveza.android.trade.chart.MinuteFullView;
import com.elveza.android.trade.fragment.TradeFrameFragment;
import com.elveza.android.trade.fragment.TradeTabBottomFragment;
import com.elveza.android.trade.fragment.ggt.GGTFrameFragment;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.android.trade.widget.EntrustTypeDialog;
import com.elveza.android.trade.widget.FullScreenDialog;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.ScreenMetrics;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.service.trade.api.TradeApi;
import com.elveza.service.trade.api.TradeApiImpl;
import com.elveza.service.trade.bean.NoticEntity;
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
 * 买卖基类
 */
public abstract class ABuySellBaseFragmentV2 extends BuySellBaseFragmentV2 implements View.OnFocusChangeListener,
        BuySellView {
    /**
     * Turns a price and the selected index into the text that handlePriceMessage fills into the
     * amount field.
     */
    protected ValueFormatter priceCalculator;

    /**
     * Set to true by onStockSelected; nothing shown here sets it back to false.
     */
    protected boolean priceLoaded;
    /**
     * Declared here with the OrderPresenter type, so it hides any presenter field of the base
     * class; super.presenter in onKeyboardAction reaches the base one. Most methods below
     * dereference it without a null check, so it must be assigned before they run.
     */
    protected OrderPresenter presenter;
    /**
     * 委托类型
     */
    protected EntrustTypeDict entrustType;
    /**
     * Set when the user picks another entrust type from the popup.
     */
    protected boolean entrustTypeChanged;
    /**
     * Source of holding text for the keyboard shortcut and of the refresh done in refreshBlocked;
     * every use checks it for null.
     */
    protected TradeTabBottomFragment tabBottomFragment;
    /**
     * Starts true; cancelEntrust sets it true when it has to keep a code for later, and
     * refreshOnShow sets it false when no presenter exists yet.
     */
    protected boolean hasPendingData = true;
    /**
     * pendingCode, pendingName and pendingMarket keep the arguments of a cancelEntrust call made
     * while presenter was still null.
     */
    protected String pendingCode;
    /**
     * Kept in a field so that a second third-board prompt can dismiss the one still on screen
     * before a new one is built.
     */
    private android.app.Dialog thirdBoardDialog;
    protected String pendingName;
    protected String pendingMarket;
    /** 加载中对话框 */
    private FullScreenDialog intermediateLoadingDialog;
    /**
     * Computed in onStockSelected from the market-prefixed code and cleared in finishLoading; it
     * enables the price input and changes the quantity rules when the entrust type is not a limit
     * type.
     */
    protected boolean isProtectedStock;
    /**
     * True only when the stock passes the same check as isTradeAllowed and the global newCybSwitch
     * equals 1; it feeds isSpecialPriceEnabled and the type choice in onQuoteRefresh.
     */
    protected boolean isSpecialSupported;
    /**
     * Only read to choose the button text of the type "2" dialog in showLimitRetry.
     */
    protected boolean isTradeAllowed;
    /**
     * When true, the first quote refresh after a load empties the stock query and amount fields.
     */
    protected boolean clearInputsOnLoad;
    /**
     * Built once on first use in showEntrustTypePopup and reused, together with entrustAdapter,
     * for every later popup.
     */
    private PopupWindow popupWindow;
    private EntrustTypeAdapter entrustAdapter;
    /**
     * 消息处理
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so sendMsg can be called from any thread while the views are
        // only touched on the UI thread. Codes: 1 holder/query result, 2 message dialog, 3 clear
        // amount, 4 show progress, 5 hide progress, 6 available funds text.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 1 first updates or clears the stock field, then lets handlePriceMessage
                // fill the amount; handlePriceMessage returns at once unless item-number mode is
                // on.
                case 1 :
                    handleQueryMessage(msg);
                    handlePriceMessage(msg);
                    break;
                case 2 :
                    // The loading dialog is hidden even when no message is shown, so an empty or
                    // null text still ends the wait.
                    hideIntermediateLoading();
                    if (msg.obj == null || msg.obj.equals("")
                            || isFundPermissionError((String) msg.obj)) {
                        break;
                    } else {
                        showMessage((String) msg.obj, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // After the user acknowledges the message, the screen reloads and
                                // setKeysEnabled passes the current inputs to the presenter again.
                                refresh();
                                setKeysEnabled(false);
                            }
                        });
                    }
                    break;
                case 3 :
                    amountInput.setText("");
                    break;
                case 4 :
                    showProgressDialog(R.string.tips_entrust_loading, true);
                    break;
                case 5 :
                    hideProgressDialog();
                    break;
                case 6 :
                    if (null != msg.obj) {
                        // The format string takes the label colour, the value colour and the funds
                        // text; colours are read from the current skin each time so a theme switch
                        // is honoured.
                        Spanned spanned = Html.fromHtml(StringResUtil.getFormattedString(
                                R.string.buy_sell_available_assets_format,
                                TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getInstance().getId(R.color.em_skin_color_16))),
                                TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getInstance().getId(R.color.em_skin_color_20))),
                                msg.obj));
                        hintRightText.setText(spanned);
                    } else {
                        // A null funds value, as sent by showAssetsError, clears the hint instead
                        // of showing stale funds.
                        hintRightText.setText("");
                    }
                    break;
                default :
                    break;
            }
        }
    };

    /**
     * Registers this fragment as the price field's focus listener; onFocusChange reacts only to
     * that field's id.
     */
    @Override
    protected void initTradeUi() {
        priceInput.setOnFocusChangeListener(this);
    }

    /**
     * Reads the stock code, the unformatted price text and the amount from the inputs and hands
     * them to the presenter, which owns validation and submission.
     */
    @Override
    protected void confirmOrder() {
        // 提交委托单
        String code = stockQueryView.getText().toString().trim();
        String price = priceInput.getRealText().toString().trim();
        String volume = getAmountText();
        presenter.submitOrder(code, price, volume);
    }

    /**
     * Chooses the default entrust type: the saved global setting wins when it is ALL_XJWT,
     * otherwise the setting for the stock's market is matched label by label. Returns null when no
     * label matches or the market is none of the four listed, and updateCurrentTypeDict maps null
     * to ALL_XJWT.
     */
    protected EntrustTypeDict resolveEntrustType() {
        String entrustType = TradeSettings.getEntrustType();

        if (EntrustTypeDict.ALL_XJWT.getmLabel().equals(entrustType)) {
            return EntrustTypeDict.ALL_XJWT;
        }

        EntrustTypeDict type = null;
        EntrustTypeDialog.MarketType marketType =
                EntrustTypeDialog.getMarketType(stock != null ? stock.getStockCodeWithMarket() : "");
        if (marketType == EntrustTypeDialog.MarketType.ShenShi) {
            String szEntrustType = TradeSettings.getSzEntrustType();
            if (EntrustTypeDict.SZ_DFZYJ.getmLabel().equals(szEntrustType)) {
                type = EntrustTypeDict.SZ_DFZYJ;
            } else if (EntrustTypeDict.SZ_BFZYJ.getmLabel().equals(szEntrustType)) {
                type = EntrustTypeDict.SZ_BFZYJ;
            } else if (EntrustTypeDict.SZ_JSCJSYCX.getmLabel().equals(szEntrustType)) {
                type = EntrustTypeDict.SZ_JSCJSYCX;
            } else if (EntrustTypeDict.SZ_ZYWDSYCX.getmLabel().equals(szEntrustType)) {
                type = EntrustTypeDict.SZ_ZYWDSYCX;
            } else if (EntrustTypeDict.SZ_QECJHCX.getmLabel().equals(szEntrustType)) {
                type = EntrustTypeDict.SZ_QECJHCX;
            }
        } else if (marketType == EntrustTypeDialog.MarketType.GEMBoard) {
            // GEMBoard reads the same saved setting as ShenShi but also accepts the STIBOARD_PHDJ
            // label, which the ShenShi branch does not.
            String gemBoardEntrustType = TradeSettings.getSzEntrustType();
            if (EntrustTypeDict.SZ_DFZYJ.getmLabel().equals(gemBoardEntrustType)) {
                type = EntrustTypeDict.SZ_DFZYJ;
            } else if (EntrustTypeDict.SZ_BFZYJ.getmLabel().equals(gemBoardEntrustType)) {
                type = EntrustTypeDict.SZ_BFZYJ;
            } else if (EntrustTypeDict.SZ_JSCJSYCX.getmLabel().equals(gemBoardEntrustType)) {
                type = EntrustTypeDict.SZ_JSCJSYCX;
            } else if (EntrustTypeDict.SZ_ZYWDSYCX.getmLabel().equals(gemBoardEntrustType)) {
                type = EntrustTypeDict.SZ_ZYWDSYCX;
            } else if (EntrustTypeDict.SZ_QECJHCX.getmLabel().equals(gemBoardEntrustType)) {
                type = EntrustTypeDict.SZ_QECJHCX;
            } else if (EntrustTypeDict.STIBOARD_PHDJ.getmLabel().equals(gemBoardEntrustType)) {
                type = EntrustTypeDict.STIBOARD_PHDJ;
            }
        } else if (marketType == EntrustTypeDialog.MarketType.HuShi) {
            String shEntrustType = TradeSettings.getShEntrustType();
            if (EntrustTypeDict.SH_ZYWDSYCX.getmLabel().equals(shEntrustType)) {
                type = EntrustTypeDict.SH_ZYWDSYCX;
            } else if (EntrustTypeDict.SH_ZYWDSYZX.getmLabel().equals(shEntrustType)) {
                type = EntrustTypeDict.SH_ZYWDSYZX;
            }
        } else if (marketType == EntrustTypeDialog.MarketType.STIBoard) {
            String stiBoardEntrustType = TradeSettings.getStiBoardEntrustType();
            if (EntrustTypeDict.STIBOARD_DFZYJ.getmLabel().equals(stiBoardEntrustType)) {
                type = EntrustTypeDict.STIBOARD_DFZYJ;
            } else if (EntrustTypeDict.STIBOARD_BFZYJ.getmLabel().equals(stiBoardEntrustType)) {
                type = EntrustTypeDict.STIBOARD_BFZYJ;
            } else if (EntrustTypeDict.STIBOARD_ZYWDSYCX.getmLabel().equals(stiBoardEntrustType)) {
                type = EntrustTypeDict.STIBOARD_ZYWDSYCX;
            } else if (EntrustTypeDict.STIBOARD_ZYWDSYZX.getmLabel().equals(stiBoardEntrustType)) {
                type = EntrustTypeDict.STIBOARD_ZYWDSYZX;
            } else if (EntrustTypeDict.STIBOARD_PHDJ.getmLabel().equals(stiBoardEntrustType)) {
                type = EntrustTypeDict.STIBOARD_PHDJ;
            }
        }

        return type;
    }

    /**
     * Offers only the entrust types that TradeUtils lists for the market of the code now in the
     * query field.
     */
    @Override
    protected void onTradeTypeClick() {
        String code = stockQueryView.getmCurrentCode();
        // 弹出该代码所属市场可选的委托类型
        showEntrustTypePopup(TradeUtils.getEntrustTypes(EntrustTypeDialog.getMarketType(code)));
    }

    /**
     * Does nothing until a presenter exists; otherwise it sends code, name, price, market, latest
     * price and yesterday's close to submitOrderFull. groupPriceData must be non-null here.
     */
    @Override
    public void setKeysEnabled(boolean needVolume) {
        if (null == presenter) {
            return;
        }

        presenter.submitOrderFull(stockQueryView.getmCurrentCode(), stockQueryView.getmCurrentName(),
                priceInput.getRealText().toString().trim(), stockQueryView.getmMarket(), latestPrice,
                groupPriceData.getStrYesterdayClosePrice());
    }

    /**
     * Once the user has confirmed this prompt, TradeLocalManager remembers it and later calls go
     * straight to openQuickTrade without a dialog.
     */
    @Override
    public void showTips(String msg) {
        boolean isShowGGTTradeDialog = TradeLocalManager.isShowGGTTradeDialog(mActivity);
        if (isShowGGTTradeDialog) {
            openQuickTrade();
            return;
        }

        AlertDialog dialog = DialogUtils.createMessageDialogTwo(mActivity, "", msg, StringResUtil.getString3(R.string.trade_ggt_button_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                TradeLocalManager.saveGGTTradeDialog(mActivity);

                openQuickTrade();
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        DialogUtils.showDialogSafely(mActivity, dialog);
    }

    @Override
    public void showThirdBoardTips(String msg) {
        // Same remember-the-confirmation rule as showTips, but the choice is stored separately and
        // leads to openOptionPage.
        boolean isShowDialog = TradeLocalManager.isShowThirdBoardTradeDialog(mActivity);
        if (isShowDialog) {
            openOptionPage();
            return;
        }
        if (thirdBoardDialog != null && thirdBoardDialog.isShowing()) {
            DialogUtils.dismissDialogSafely(mActivity, thirdBoardDialog);
        }

        thirdBoardDialog = DialogUtils.createMessageDialogTwo(mActivity, "", msg, StringResUtil.getString3(R.string.trade_third_board_button_jump), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                TradeLocalManager.saveThirdBoardTradeDialog(mActivity);

                openOptionPage();
            }
        }, StringResUtil.getString3(R.string.trade_third_board_button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        DialogUtils.showDialogSafely(mActivity, thirdBoardDialog);
    }

    /**
     * Confirming the risk text either offers the split-order dialog, when the presenter supports
     * splitting for this code, or calls confirmSubmit directly; cancelling only closes the dialog.
     */
    @Override
    public void showTszqRiskTips(String msg, final String code, final String price, final String quantity, final String market, final String suffix) {
        AlertDialog dialog =
                DialogUtils.createMessageDialogTwo(mActivity, "系统提示", msg, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        if (presenter.isSupported(code)) {
                            showSplitOrder(price, quantity, market, suffix);
                        } else {
                            confirmSubmit();
                        }
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        DialogUtils.showDialogSafely(mActivity, dialog);
    }

    /**
     * Asks before splitting the order; only the confirm button calls submitOrderWithPrice, and the
     * other button just closes the dialog.
     */
    @Override
    public void showSplitOrder(final String code, final String price, final String quantity, final String market) {
        AlertDialog dialog = DialogUtils.createMessageDialogTwo(mActivity, StringResUtil.getString3(R.string.trade_dailog_title),
                StringResUtil.getString3(R.string.trade_split_order_tips), StringResUtil.getString3(R.string.trade_split_order_right_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                        presenter.submitOrderWithPrice(code, price, quantity, market);
                    }
                }, StringResUtil.getString3(R.string.trade_split_order_left_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

        DialogUtils.showDialogSafely(mActivity, dialog);
    }

    /**
     * Leaving the price field hands the typed price to the presenter through setKeysEnabled;
     * entering it rebuilds the keyboard's shortcut values.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.buy_sell_price) {
            if (!hasFocus) {
                setKeysEnabled(false);
            } else {
                onAfterQuoteShown();
            }
        }
    }

    /**
     * 判断基金权限
     */
    private boolean isFundPermissionError(String content) {
        // Returns true only when the text mentions the missing graded-fund qualified-investor
        // permission and the presenter is not trading, and in that case it shows the notice popup
        // itself as a side effect. Any exception is printed and the method then reports false.
        try {
            if (content != null && !content.equals("")
                    && content.contains("未开通分级基金合格投资者权限")
                    && !presenter.isTrading()) {
                showNoticePopup(StringResUtil.getFormattedString(R.string.trade_fjjj_link, TradeJumpUtils.appendCommonParams("/StructuredFund/Index_App")));
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds a fresh Message and queues it; messages are handled in the order they are sent, on
     * the main thread.
     */
    public void sendMsg(int key, Object object) {
        Message msg = new Message();
        msg.what = key;
        msg.obj = object;
        messageHandler.sendMessage(msg);
    }

    /**
     * Same as sendMsg but also attaches a string in the message bundle under the key zqdw, which
     * handleQueryMessage later passes on to onStockCodeReceived.
     */
    public void sendMsgWithZqdw(int key, Object object, String zqdw) {
        Message msg = new Message();
        msg.what = key;
        msg.obj = object;
        Bundle bundle = new Bundle();
        bundle.putString("zqdw", zqdw);
        msg.setData(bundle);
        messageHandler.sendMessage(msg);
    }

    /**
     * A non-empty code goes to code 1 together with the second argument, which travels in the
     * bundle under zqdw; an empty code sends null so that handleQueryMessage clears the stock
     * field.
     */
    @Override
    public void showHolderInfo(String stockCode, String stockName) {
        if (!TextUtils.isEmpty(stockCode)) {
            sendMsgWithZqdw(1, stockCode, stockName);
        } else {
            sendMsg(1, null);
        }

        // Outside item-number mode the amount is cleared, which through clearAmountInput also asks
        // the presenter to query again with an empty code.
        if (!isItemNumMode) {
            clearAmountInput();
        }
    }

    @Override
    public void showHolderError(String stockCode) {
        // Sends the code itself, so the query field is only cleared when the code is empty or no
        // stock is loaded.
        sendMsg(1, stockCode);

        if (!isItemNumMode) {
            clearAmountInput();
        }
    }

    @Override
    public void dismissAll() {
        sendMsg(5, null);
    }

    /**
     * The three messages run in order: hide progress, clear the amount, then show the result text
     * in a dialog.
     */
    @Override
    public void showEntrustSuccess(String code, String msg) {
        sendMsg(5, null);
        sendMsg(3, msg);
        sendMsg(2, msg);
    }

    @Override
    public void showSessionExpired() {
        sendMsg(5, null);
    }

    @Override
    public void showOrderNumber(String msg) {
        sendMsg(5, null);
    }

    /**
     * Clears the amount, then shows the all-success split dialog; the count argument is not used
     * by that dialog.
     */
    @Override
    public void showRevokeSuccess(String msg, int count) {
        sendMsg(3, msg);
        showSplitAllSuccess(msg, count);
    }

    /**
     * Hides progress and then picks the dialog by type: "1" is a single-button notice that opens
     * url, "2" adds a cancel button and words its action by the stock flags, and any other type
     * shows a notice popup.
     */
    @Override
    public void showLimitRetry(final String type, final String url, final String msg) {
        sendMsg(5, null);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("1".equals(type)) {
                    final AlertDialog dialog = DialogUtils.createMessageDialogGravityTwo(mActivity, "温馨提示",
                            msg, Gravity.LEFT, StringResUtil.getString3(R.string.trade_sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // Routing failures are caught and ignored, so a bad url leaves the
                            // dialog dismissed with no further action.
                            try {
                                if (!TextUtils.isEmpty(url)) {
                                    TradeRoute action = new CommonTradeEntry().setNativeMode(false)
                                            .setLoginMode(true).setUrl(url).enableHandlers().build();
                                    if (action != null) {
                                        action.dispatch(mActivity);
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    }, null, null);
                    DialogUtils.showDialogSafely(mActivity, dialog);
                } else if ("2".equals(type)) {
                    final AlertDialog dialog = DialogUtils.createMessageDialogGravityTwo(mActivity, "温馨提示",
                            msg, Gravity.LEFT, !isProtectedStock && !isTradeAllowed ? "立即开通" : "立即前往", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            try {
                                if (!TextUtils.isEmpty(url)) {
                                    TradeRoute action = new CommonTradeEntry().setNativeMode(false)
                                            .setLoginMode(true).setUrl(url).enableHandlers().build();
                                    if (action != null) {
                                        action.dispatch(mActivity);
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
                    });
                    DialogUtils.showDialogSafely(mActivity, dialog);
                } else {
                    // The fund-permission text is replaced by the graded-fund link notice, under
                    // the same condition as isFundPermissionError.
                    if (!TextUtils.isEmpty(msg) && msg.contains("未开通分级基金合格投资者权限") && !presenter.isTrading()) {
                        showNoticePopup(StringResUtil.getFormattedString(R.string.trade_fjjj_link, TradeJumpUtils.appendCommonParams("/StructuredFund/Index_App")));
                    } else {
                        showNoticePopup(msg);
                    }
                }
            }
        });

    }

    /**
     * Holds only the most recent notice popup, so onDestroy can dismiss that one.
     */
    private NoticePopup noticeDialog;

    /**
     * Each call creates a new popup and overwrites noticeDialog, so any earlier popup is no longer
     * tracked by this field.
     */
    private void showNoticePopup(String msg) {
        NoticEntity noticEntity = new NoticEntity();
        noticEntity.setTitle("温馨提示");
        noticEntity.setShowType(0);
        noticEntity.setContent(msg);
        noticEntity.setBtnText("确定");
        noticeDialog = new NoticePopup(getContext(), noticEntity);
        noticeDialog.show();
    }

    /**
     * Hides progress first, then queues the text for the message-dialog handler (code 2).
     */
    @Override
    public void showMessage(String msg) {
        sendMsg(5, null);
        sendMsg(2, msg);
    }

    /**
     * Trading is enabled for limit-type entrust types, and also for protected stocks whatever the
     * type.
     */
    @Override
    protected boolean isTradeEnabled() {
        return isBsTrade() || isProtectedStock;
    }

    /**
     * Refreshes the bottom list first and then runs the same path as a five-level quote update,
     * which also pushes the inputs to the presenter.
     */
    @Override
    protected void refreshBlocked() {
        if (null != tabBottomFragment) {
            tabBottomFragment.refresh();
        }
        onHqStateChanged(true);
    }

    /**
     * Clears the per-stock flags before the base reset, so nothing run by super.finishLoading sees
     * the previous stock's flags; a TradeFrameFragment parent is then told to drop its stock
     * parameters.
     */
    @Override
    public void finishLoading() {
        isProtectedStock = false;
        isSpecialSupported = false;

        super.finishLoading();

        if (null != getParentFragment() && getParentFragment() instanceof TradeFrameFragment) {
            TradeFrameFragment tradeFrameFragment = (TradeFrameFragment) getParentFragment();
            tradeFrameFragment.clearStockParams();
        }
    }

    /**
     * Needs presenter to be set, because updateCurrentTypeDict passes the resolved type to it
     * before the price view is reset.
     */
    @Override
    protected void initDefaultState() {
        super.initDefaultState();
        updateCurrentTypeDict(resolveEntrustType());
        resetPriceView();
    }

    /**
     * Drops the keyboard shortcut values when the quote is cleared, so the keyboard does not offer
     * the old stock's prices.
     */
    @Override
    protected void onQuoteCleared() {
        priceInput.clearKeyboardSubData();
    }

    /**
     * Returns "" when there is no bottom fragment, and otherwise whatever queryHoldingText gives
     * for the code.
     */
    public String getHoldingText(String code) {
        String holdText = "";
        if (tabBottomFragment != null) {
            holdText = tabBottomFragment.queryHoldingText(code);
        }

        return holdText;
    }

    /**
     * The parent must be a GGTFrameFragment or a TradeFrameFragment; any other parent type fails
     * in the cast.
     */
    @Override
    protected LinearLayout getKeyboardContainer() {
        LinearLayout container = null;
        if (getParentFragment() instanceof GGTFrameFragment) {
            container = ((GGTFrameFragment) getParentFragment()).getContainer();
        } else {
            container = ((TradeFrameFragment) getParentFragment()).getTabContainer();
        }
        return container;
    }

    /**
     * Builds the keyboard shortcut map under the same ids that onKeyboardAction handles: -26
     * holding, -20 limit up, -21 limit down. Entries whose filtered text is empty are left out.
     */
    @Override
    protected void onAfterQuoteShown() {
        if (null == groupPriceData || null == stock) {
            return;
        }

        Map<Integer, String> keyboardSubData = new HashMap<>();

        String holdingData = filterCode(getHoldingText(stock.getCode()));
        if (!TextUtils.isEmpty(holdingData)) {
            keyboardSubData.put(-26, holdingData);
        }

        // The next-day limit price is used when it is above 0, otherwise the current one; for
        // example a next top price of 0 falls back to getStrTopPrice.
        String limitupData = filterCode
                (groupPriceData.getNexttopprice() > 0 ? groupPriceData.getStrNextTopPrice() : groupPriceData.getStrTopPrice());
        if (!TextUtils.isEmpty(limitupData)) {
            keyboardSubData.put(-20, limitupData);
        }

        String limitdownData = filterCode(
                groupPriceData.getNextlimitprice() > 0 ? groupPriceData.getStrNextDownPrice() : groupPriceData.getStrDownPrice());
        if (!TextUtils.isEmpty(limitdownData)) {
            keyboardSubData.put(-21, limitdownData);
        }

        if (null != priceInput) {
            priceInput.setKeyboardSubData(keyboardSubData);
        }
    }

    /**
     * Handles the custom keyboard keys: -19 shows the stock through the base class presenter, -21,
     * -20 and -26 fill the price, and -8 hides the keyboard before submitting.
     */
    @Override
    protected void onKeyboardAction(int id) {
        switch (id) {
            // This is the base class's presenter field, not the OrderPresenter declared in this
            // class.
            case -19 :
                super.presenter.showStock(stock);
                break;
            case -21 :
                // 跌停
                if (null == groupPriceData || null == stock) {
                    break;
                }
                onPriceSelected(
                        groupPriceData.getNextlimitprice() > 0 ? groupPriceData.getStrNextDownPrice() : groupPriceData.getStrDownPrice());
                break;
            case -20 :
                // 涨停
                if (null == groupPriceData || null == stock) {
                    break;
                }
                onPriceSelected(groupPriceData.getNexttopprice() > 0 ? groupPriceData.getStrNextTopPrice() : groupPriceData.getStrTopPrice());
                break;
            case -26 :
                // 持仓
                if (null != stock) {
                    // The filtered holding text decides whether to act, but the unfiltered text is
                    // what onPriceSelected receives.
                    String priceText = getHoldingText(stock.getCode());
                    if (!TextUtils.isEmpty(filterCode(priceText))) {
                        onPriceSelected(priceText);
                    }
                }
                break;
            case -8 :
                KeyboardManager.getInstance().hide();
                confirmOrder();
                break;
            default :
                break;
        }
    }

    /**
     * Converts recommended stock records into query-field items; the \\s* pattern removes all
     * whitespace from the name, so a name with an inner space comes out without it, and records
     * without a numeric market code are dropped.
     */
    @Override
    protected List<EditTextStockQueryNew.StockItem2> getStockHistory() {
        TradeLog.logDebug(TAG, "getRecommendData start");
        List<StockDataBaseHelper.StockRecord> list = queryRecommendStocks();
        List<EditTextStockQueryNew.StockItem2> result = new ArrayList<>();
        for (StockDataBaseHelper.StockRecord record : list) {
            TradeLog.logDebug(TAG, "getRecommendData start tempItem=" + record);
            EditTextStockQueryNew.StockItem2 item = new EditTextStockQueryNew.StockItem2();
            item.code = record.code;
            item.option = record.pinyin;

            String chineseName = record.name;
            if (chineseName != null) {
                chineseName = chineseName.replaceAll("\\s*", "");
            }
            item.name = chineseName;

            item.type = StockDataBaseHelper.getMarketName(record);
            item.market = StockDataBaseHelper.getStockNumericCode(record);
            if (item.market != null) {
                result.add(item);
            }
            TradeLog.logDebug(TAG, "getRecommendData end tempItem=" + record);
        }
        TradeLog.logDebug(TAG, "getRecommendData end");

        return result;
    }

    /**
     * True only for a non-empty, all-digit code of exactly 6 characters; for example "600000"
     * passes and "60000" fails.
     */
    @Override
    protected boolean isFiveDigitCode(String code) {
        return !TextUtils.isEmpty(code) && TradeUtils.isDigitsOnly(code)
                && code.length() == 6;
    }

    /**
     * Reloads only while the fragment is visible; a hidden fragment keeps its state.
     */
    public void refreshIfVisible() {
        if (isVisible()) {
            finishLoading();
        }
    }

    /**
     * Dismisses only the notice popup still referenced by noticeDialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (noticeDialog != null) {
            noticeDialog.dismiss();
        }
    }

    /**
     * With no presenter yet, nothing is refreshed and hasPendingData is set false.
     */
    public void refreshOnShow() {
        if (null != presenter) {
            presenter.refresh();
        } else {
            hasPendingData = false;
        }
    }

    /**
     * Without a presenter the cancel request is stored in the pending fields and hasPendingData is
     * set, rather than being lost.
     */
    public void cancelEntrust(String code, String name, String market) {
        if (null != presenter) {
            presenter.cancelOrder(code, name, market);
        } else {
            hasPendingData = true;
            pendingCode = code;
            pendingName = name;
            pendingMarket = market;
        }
    }

    /**
     * Goes through the handler (code 6) so the funds hint is updated on the main thread.
     */
    @Override
    public void showAvailableFunds(String assets) {
        sendMsg(6, assets);
    }

    /**
     * Sends null, which makes the code 6 handler clear the funds hint.
     */
    @Override
    public void showAssetsError(String msg) {
        sendMsg(6, null);
    }

    /**
     * Only a five-level update (true) resends the current inputs to the presenter; false only runs
     * the base handling.
     */
    @Override
    public void onHqStateChanged(boolean isFiveBuySell) {
        super.onHqStateChanged(isFiveBuySell);

        if (isFiveBuySell) {
            setKeysEnabled(true);
        }
    }

    /**
     * The server text arrives with literal backslash-n pairs, which are turned into real line
     * breaks; the more link is hidden when url is empty or "-". Confirming follows the same
     * split-or-submit choice as showTszqRiskTips.
     */
    @Override
    public void showPreBuyRisk(String title, String content, final String url, final String code, final String price, final String quantity, final String market, final String suffix) {
        View contentView = View.inflate(getActivity(), R.layout.ui_submit_risk_dialog_view, null);
        ((TextView) contentView.findViewById(R.id.CustomDlgTitle)).setText(title);
        TextView contentTv = (TextView) contentView.findViewById(R.id.CustomDlgContentText);
        contentTv.setText(content.replace("\\n", "\n"));
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        final TextView moreTv = (TextView) contentView.findViewById(R.id.MoreText);
        if (TextUtils.isEmpty(url) || "-".equals(url)) {
            moreTv.setVisibility(View.GONE);
        }
        final AlertDialog dialog = DialogUtils.createViewDialog(mActivity, null, contentView, "继续委托", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if (presenter.isSupported(code)) {
                    showSplitOrder(price, quantity, market, suffix);
                } else {
                    confirmSubmit();
                }
            }
        }, "取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        DialogUtils.showDialogSafely(mActivity, dialog);

        moreTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // islogin is "0" for a url starting with http and "1" for anything else, including
                // null.
                bundle.putString("islogin", url != null && url.startsWith("http") ? "0" : "1");
                bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME",
                        ModuleRouter.getService(H5Host.class).getFragment().getClass().getCanonicalName());
                bundle.putString("url", url);
                bundle.putString("rightbtn", "刷新");
                new TradeFrameEntry().launch(mActivity, true, null, bundle);

                // The risk dialog is closed after the web page is launched, so the user returns to
                // the order screen without it.
                DialogUtils.dismissDialogSafely(mActivity, dialog);
            }
        });
    }

    /**
     * 显示中间加载动画
     */
    public FullScreenDialog showIntermediateLoading() {
        // Created once and reused; back can cancel it but touches outside cannot, and its close
        // icon is hidden.
        if (null == intermediateLoadingDialog) {
            intermediateLoadingDialog = new FullScreenDialog(mActivity);
            intermediateLoadingDialog.setCanceledOnTouchOutside(false);
            intermediateLoadingDialog.setCancelable(true);
            View contentView =
                    LayoutInflater.from(mActivity).inflate(R.layout.dialog_intermediate_loading, null);
            ImageView dialogClose = (ImageView) (contentView.findViewById(R.id.dialog_close));
            dialogClose.setVisibility(View.GONE);
            intermediateLoadingDialog.setContentView(contentView);
        }
        DialogUtils.showDialogSafely(mActivity, intermediateLoadingDialog);

        return intermediateLoadingDialog;
    }

    /**
     * 隐藏中间加载动画
     */
    public boolean hideIntermediateLoading() {
        // Returns true only when the dialog existed and was showing, so callers can tell whether
        // anything was dismissed.
        if (null != intermediateLoadingDialog && intermediateLoadingDialog.isShowing()) {
            DialogUtils.dismissDialog(intermediateLoadingDialog);
            return true;
        }
        return false;
    }

    /**
     * 拆单委托全部成功
     */
    private void showSplitAllSuccess(final String msg, int total) {
        // Runs through AppUtil2.post; it hides the loading dialog first so it never stays behind
        // the result dialog, and a fund-permission message shows its notice instead of the result.
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                hideIntermediateLoading();

                // 合格投资者提醒不展示
                if (isFundPermissionError(msg)) {
                    return;
                }

                View contentView = View.inflate(getActivity(), R.layout.dialog_options_split_entrust_result_all_success, null);
                TextView bottomTipsTv = (TextView) contentView.findViewById(R.id.bottom_tips_tv);
                bottomTipsTv.setVisibility(View.GONE);

                AlertDialog dialog = DialogUtils.createViewDialog(getActivity(), "拆单委托", contentView, "查看委托",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                refresh();

                                // View orders reloads the screen and, if the parent is a
                                // TradeSwitchTabBaseFragment, moves it to tab position 3.
                                Fragment parentFragment = getParentFragment();
                                if (parentFragment instanceof TradeSwitchTabBaseFragment) {
                                    ((TradeSwitchTabBaseFragment) parentFragment).setTabPosition(3);
                                }
                            }
                        }, "返回", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Back also reloads and resends the inputs to the presenter
                                // through setKeysEnabled.
                                refresh();
                                setKeysEnabled(false);
                            }
                        });

                DialogUtils.showDialogSafely(mActivity, dialog);

            }
        });
    }

    /**
     * The partial-success variant of showSplitAllSuccess: it clears the amount, shows the
     * result-tips line instead of hiding it, and its back button only reloads.
     */
    @Override
    public void showRevokeRetry(final String msg, int success) {
        sendMsg(3, msg);

        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                hideIntermediateLoading();

                // 合格投资者提醒不展示
                if (isFundPermissionError(msg)) {
                    return;
                }

                View contentView = View.inflate(getActivity(), R.layout.dialog_options_split_entrust_result_part_success, null);
                TextView bottomTipsTv = (TextView) contentView.findViewById(R.id.bottom_tips_tv);
                bottomTipsTv.setText(R.string.trade_split_result_tips);

                AlertDialog dialog = DialogUtils.createViewDialog(getActivity(), "拆单委托", contentView, "查看委托",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                refresh();

                                Fragment parentFragment = getParentFragment();
                                if (parentFragment instanceof TradeSwitchTabBaseFragment) {
                                    ((TradeSwitchTabBaseFragment) parentFragment).setTabPosition(3);
                                }
                            }
                        }, "返回", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                refresh();
                            }
                        });

                DialogUtils.showDialogSafely(mActivity, dialog);
            }
        });
    }

    /**
     * 跳转港股通交易页, 由买入、卖出页面实现
     */
    public void openQuickTrade() {
    }

    /**
     * 跳转新三板交易页, 由买入、卖出页面实现
     */
    public void openOptionPage() {
    }

    /**
     * True only for the STIBOARD_PHDJ type; it chooses the short label in updateCurrentTypeDict.
     */
    protected boolean isPhdjType() {
        return entrustType == EntrustTypeDict.STIBOARD_PHDJ;
    }

    /**
     * market must be non-null, since concat is called on it; the market-prefixed code decides the
     * protected, trade-allowed and special flags for this stock.
     */
    @Override
    protected void onStockSelected(String code, String market, String name) {
        super.onStockSelected(code, market, name);
        priceLoaded = true;
        isProtectedStock = StockMarketUtil.isPlainCodeAType23(market.concat(code), -1);
        isTradeAllowed = StockMarketUtil.isPlainCodeBType80(market.concat(code), -1);
        isSpecialSupported = StockMarketUtil.isPlainCodeBType80(market.concat(code), -1) && TradeGlobalConfigManager.newCybSwitch == 1;
    }

    /**
     * 切换委托类型
     */
    protected void updateCurrentTypeDict(EntrustTypeDict typeDict) {
        // Null becomes ALL_XJWT, so entrustType is never set to null here; the presenter gets the
        // type before the label, price tips and subclass hook are updated.
        if (typeDict == null) {
            typeDict = EntrustTypeDict.ALL_XJWT;
        }
        TradeLog.logDebug(TAG, "updateCurrentTypeDict " + typeDict.getmBuyCode() + "," + typeDict.getmSellCode() + "," + typeDict.getmLabel() + ",mStock=" + stock);
        entrustType = typeDict;
        presenter.setEntrustType(entrustType);

        // Limit types show the PH label for STIBOARD_PHDJ and the XJ label otherwise; every other
        // type shows the SJ label.
        tradeTypeLayout.getmTV_Text().setText(isBsTrade() ? (isPhdjType() ? StringResUtil.getString3(R.string.trade_entrust_mode_text_tiny_ph) : StringResUtil.getString3(R.string.trade_entrust_mode_text_tiny_xj)) : StringResUtil.getString3(R.string.trade_entrust_mode_text_tiny_sj));

        updatePriceInfo();

        onEntrustTypeChanged();
    }

    /**
     * 更新价格tips
     */
    private void updatePriceInfo() {
        // 从五档获取涨跌停价
        if (fiveBSView != null && fiveBSView.getFivePriceData() != null) {
            // Limit prices are refreshed from the five-level view whenever it has data, before
            // deciding whether to show the tip.
            downLimitPrice = fiveBSView.getOrderLimitDownPrice();
            upLimitPrice = fiveBSView.getOrderLimitTopPrice();
        }

        if (shouldShowPriceInfo()) {
            String limitUp = getLimitUpPrice();
            // This local named priceInput holds yesterday's close and hides the price field inside
            // this block.
            String priceInput = getYesterdayClosePrice();
            int colorHash1 = SkinManager.getInstance().getId(R.color.em_skin_color_16);
            int colorHash2 = colorHash1;
            if (TradeUtils.isDecimal(limitUp)) {
                if (TradeUtils.isDecimal(priceInput)) {
                    // The limit-up value is coloured against yesterday's close: for example
                    // "11.00" against "10.00" compares above 0 and gets colour 20, below gets
                    // colour 19_1, and an equal or non-decimal close keeps colour 16.
                    int compare = DecimalMath.compare(limitUp, priceInput);
                    if (compare > 0) {
                        colorHash2 = SkinManager.getInstance().getId(R.color.em_skin_color_20);
                    } else if (compare < 0) {
                        colorHash2 = SkinManager.getInstance().getId(R.color.em_skin_color_19_1);
                    }
                }
            } else {
                // A limit-up value that is not a decimal is shown as "-" and still kept in
                // pendingPrice.
                limitUp = "-";
            }

            pendingPrice = limitUp;
            int labelRes = getLimitUpLabelRes();

            Spanned spanned = Html.fromHtml(StringResUtil.getFormattedString(labelRes,
                    TradeUtils.formatHashColor(StringResUtil.getString3(colorHash1)),
                    TradeUtils.formatHashColor(StringResUtil.getString3(colorHash2)),
                    limitUp));
            showPriceInfo(true, spanned);
        } else {
            // When the tip is not shown, pendingPrice is emptied so no stale limit price remains.
            pendingPrice = "";
            showPriceInfo(false, null);
        }
    }

    /**
     * Every data update redraws the limit-price tip after the base handling.
     */
    @Override
    protected void onDataUpdated() {
        super.onDataUpdated();

        updatePriceInfo();
    }

    /**
     * 是否显示价格提示信息
     */
    protected boolean shouldShowPriceInfo() {
        // Shown only for a protected stock using ALL_XJWT, when the quote's trade status is 3 and
        // the global kcbLimitSwitch equals 1.
        return isProtectedStock && entrustType == EntrustTypeDict.ALL_XJWT && groupPriceData != null && groupPriceData.getTradeStatus() == 3
                && TradeGlobalConfigManager.kcbLimitSwitch == 1;
    }

    /**
     * Same conditions as shouldShowPriceInfo, but keyed on isSpecialSupported instead of
     * isProtectedStock.
     */
    protected boolean isSpecialPriceEnabled() {
        return isSpecialSupported && entrustType == EntrustTypeDict.ALL_XJWT && groupPriceData != null && groupPriceData.getTradeStatus() == 3
                && TradeGlobalConfigManager.kcbLimitSwitch == 1;
    }

    /**
     * 触发一次价格设置逻辑
     *
     * @see #updatePriceView(boolean)
     */
    protected void updatePriceViewForced() {
        // Forced mode overwrites a price the user already typed.
        updatePriceView(true);
    }

    /**
     * Sets the price field for the current entrust type. For limit types, an unforced call keeps a
     * decimal the user typed; otherwise the subclass price, or yesterday's close or the latest
     * price in place of a dash, fills the field.
     */
    protected void updatePriceView(boolean updatePriceForce) {
        String price = getPriceText();
        String yesterdayPrice = groupPriceData != null ? groupPriceData.getStrYesterdayClosePrice() : "";
        boolean isBsTrade = isBsTrade();
        TradeLog.logDebug(TAG, "updatePriceViewWithQuoteData " + "updatePriceForce=" + updatePriceForce + "," +
                "price=" + price + ",mCurrentPrice=" + latestPrice + ",yesterdayPrice=" + yesterdayPrice + ","
                + "isBsTrade=" + isBsTrade + "," + priceInput.getRealText().toString().trim());

        resetPriceHint();

        if (isBsTrade) {
            if (!updatePriceForce && TradeUtils.isDecimal(priceInput.getRealText().toString().trim())) {
                return;
            }

            priceLayoutParams.setMargins(LinearLayout.LayoutParams.MATCH_PARENT, 0, LinearLayout.LayoutParams.MATCH_PARENT, 0);
            priceInput.setEnabled(true);
            priceInput.setClickable(true);
            priceInput.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1));

            // 实时价格未显示时按规则用昨收或当前价替代
            if (DataFormatter.SYMBOL_DASH.equals(price)) {
                price = TradeRule.isShowYesterdayPrice(latestPrice) ? yesterdayPrice : latestPrice;
            }

            // No usable price clears both price and amount, so no amount computed from an old
            // price remains.
            if (TextUtils.isEmpty(price) || DataFormatter.SYMBOL_DASH.equals(price)) {
                priceInput.setText("");
                amountInput.setText("");
            } else {
                priceInput.setText(price, true);
                priceInput.setSelection(priceInput.length());
            }

            pricePlusButton.setVisibility(View.VISIBLE);
            priceMinusButton.setVisibility(View.VISIBLE);
        } else {
            // For market-type orders a protected stock still takes a typed protective limit price;
            // any other stock gets a disabled field showing the entrust type's label and no plus
            // or minus buttons.
            if (isProtectedStock) {
                priceInput.setEnabled(true);
                priceInput.setClickable(true);
                priceInput.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1));
                priceInput.setHint(R.string.buy_sell_hint_protected_limit_price);
                priceInput.setText("");
                amountInput.setText("");

                pricePlusButton.setVisibility(View.VISIBLE);
                priceMinusButton.setVisibility(View.VISIBLE);
            } else {
                priceInput.setEnabled(false);
                priceInput.setClickable(false);
                priceInput.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1));
                priceInput.setText(entrustType.getmLabel());
                priceInput.showDeleteImg(false);

                pricePlusButton.setVisibility(View.GONE);
                priceMinusButton.setVisibility(View.GONE);
            }
            priceLayoutParams.setMargins(0, 0, 0, 0);
        }

        // Focus always moves to the amount field after the price is set.
        amountInput.requestFocus();
    }

    /**
     * Unlike updatePriceView, this always empties the price; the disabled branch uses the dimmer
     * colour 18_1.
     */
    protected void resetPriceView() {
        boolean isBsTrade = isBsTrade();
        TradeLog.logDebug(TAG, "resetPriceView isBsTrade=" + isBsTrade);
        resetPriceHint();

        if (isBsTrade) {
            priceInput.setEnabled(true);
            priceInput.setClickable(true);
            priceInput.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1));
            priceInput.setText("");
            priceInput.hideTipsPopupWindow();

            priceLayoutParams.setMargins(LinearLayout.LayoutParams.MATCH_PARENT, 0, LinearLayout.LayoutParams.MATCH_PARENT, 0);
            pricePlusButton.setVisibility(View.VISIBLE);
            priceMinusButton.setVisibility(View.VISIBLE);
        } else {
            priceInput.setEnabled(false);
            priceInput.setClickable(false);
            priceInput.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_18_1));
            priceInput.setText("");
            priceInput.showDeleteImg(false);
            priceInput.hideTipsPopupWindow();

            priceLayoutParams.setMargins(0, 0, 0, 0);
            pricePlusButton.setVisibility(View.GONE);
            priceMinusButton.setVisibility(View.GONE);
        }
    }

    /**
     * The limit-type test behind most branches here; it reads entrustType, so it follows the
     * latest updateCurrentTypeDict call.
     */
    protected boolean isBsTrade() {
        return TradeRule.isBSTrade(entrustType);
    }

    /**
     * shouldRefresh makes this run once per load. The entrust type must be set before the
     * forced price update, because updatePriceView branches on isBsTrade(), which reads
     * entrustType.
     */
    @Override
    protected void onQuoteRefresh() {
        // Only the first refresh after a load picks the type: a protected or special stock whose
        // quote trade status is 10 gets STIBOARD_PHDJ, and any other case uses the saved setting.
        super.onQuoteRefresh();

        TradeLog.logDebug(TAG, "onBsFiveDataRecvFirst ");

        if (shouldRefresh) {
            shouldRefresh = false;

            if ((isProtectedStock || isSpecialSupported) && groupPriceData != null && groupPriceData.getTradeStatus() == 10) {
                updateCurrentTypeDict(EntrustTypeDict.STIBOARD_PHDJ);
            } else {
                updateCurrentTypeDict(resolveEntrustType());
            }

            updatePriceViewForced();

            // Runs after the forced price update, so only the code and amount are cleared and the
            // price set from the quote stays.
            if (clearInputsOnLoad) {
                stockQueryView.setText("");
                amountInput.setText("");
            }
        }
    }

    /**
     * Recomputes the quantity before the tips are updated.
     */
    @Override
    protected void onRefreshViews() {
        onInputUpdated();
        updateTips();
    }

    @Override
    public void showOrderError(String price, String priceTag) {

    }

    /**
     * Routes the status text through the same progress-hiding message dialog as showMessage.
     */
    @Override
    public void showError(String statusTag) {
        showMessage(statusTag);
    }

    @Override
    protected void showTradeError(String msg) {
        showMessage(msg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_buy_v2;
    }

    /**
     * The minute chart is added only when the layout has a container view.
     */
    @Override
    protected void initSubViews() {
        ViewGroup container = (ViewGroup) mRootView.findViewById(R.id.container);
        if (null != container) {
            minuteView = new MinuteFullView(mActivity, null, null);
            container.addView(minuteView);
        }
    }

    /**
     * Feeds getStockHistory; records without a numeric market code are dropped there.
     */
    protected abstract List<StockDataBaseHelper.StockRecord> queryRecommendStocks();

    /**
     * 获取委托价格
     */
    protected abstract String getPriceText();

    /**
     * Called from handleQueryMessage with a non-empty code and the zqdw bundle value, or "" when
     * the message has no such value.
     */
    protected abstract void onStockCodeReceived(String code, String unit);

    /**
     * Defaults to the upLimitPrice field, which updatePriceInfo refreshes from the five-level
     * view.
     */
    protected String getLimitUpPrice() {
        return upLimitPrice;
    }

    /**
     * Label format for the limit-up tip; it must take two colour arguments and the price.
     */
    protected int getLimitUpLabelRes() {
        return R.string.buy_sell_stiboard_entrust_limit_up;
    }

    /**
     * Empty hook; updatePriceInfo calls it with false and null when the tip should be hidden.
     */
    protected void showPriceInfo(boolean needShow, Spanned priceInfo) {

    }

    /**
     * The global codeOnlineSwitchHttp chooses between the remote search (value 1) and the base
     * suggestions.
     */
    @Override
    protected ArrayList<EditTextStockQueryNew.StockItem2> loadSuggestions(String query) {
        if (TradeGlobalConfigManager.codeOnlineSwitchHttp == 1) { // 实时请求接口获取代码
            return searchRemoteStocks(query);
        } else {
            return super.loadSuggestions(query);
        }
    }

    /**
     * Reloads the global config before reading the search URL, then turns each JSON array element
     * into a suggestion. Any failure is printed and the items parsed so far are returned, so the
     * result can be empty or partial but never null.
     */
    private ArrayList<EditTextStockQueryNew.StockItem2> searchRemoteStocks(String query) {
        ArrayList<EditTextStockQueryNew.StockItem2> arrayList = new ArrayList<>();
        try {
            TradeApi tradeApi = TradeApiImpl.getInstance();
            TradeGlobalConfigManager.load();
            String url = TradeGlobalConfigManager.quoteSwitchUrl1 + "search";
            Response response = tradeApi.requestSync(url, query, false);

            if (response != null && response.isSuccessful()) {
                if (response.body() != null) {
                    String json = response.body().toString();
                    JSONArray jsonArray = new JSONArray(json);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        EditTextStockQueryNew.StockItem2 stockItem = new EditTextStockQueryNew.StockItem2();
                        stockItem.code = item.getString("Code");
                        stockItem.option = item.getString("Pinyin");
                        stockItem.name = item.getString("Name");
                        // Market is read as an int for the suffix and again as a string for the
                        // prefix; each element also needs Code, Pinyin, Name and Leibie or the
                        // loop stops there.
                        stockItem.type = StockMarketUtil.getSuffixByMarketAndType(item.getInt("Market"),
                                item.getInt("Leibie"), 1);
                        stockItem.market = StockMarketUtil.parseMarketPrefix(item.getString("Market"), false);
                        arrayList.add(stockItem);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * After the base clears the amount, the presenter is asked to query again with an empty code.
     */
    @Override
    public void clearAmountInput() {
        super.clearAmountInput();
        presenter.queryOrder("");
    }

    protected void resetPriceHint() {
        priceInput.setHint(R.string.trade_please_input_price);
    }

    /**
     * Recomputes the possible quantity from the total field and the price; nothing is done in
     * item-number mode. Market-type orders on non-protected stocks use getDefaultPriceText, which
     * is "" here.
     */
    @Override
    protected void onInputUpdated() {
        if (isItemNumMode) {
            return;
        }

        String volume = amountTotalInput.getRealText().toString().trim();
        String price = priceInput.getRealText().toString().trim();
        if (!isBsTrade() && !isProtectedStock) {
            price = getDefaultPriceText();
        }
        long quantity = 0;
        if (isProtectedStock) {
            // Protected stocks use a plain division; others use calcMaxVolume with the market
            // code, where "0" is replaced by "100".
            quantity = TradeUtils.calcDivideLong(volume, price);
        } else {
            // 计算可买
            String marketCode = "0".equals(presenter.getMarketCode()) ? "100" : presenter.getMarketCode();
            quantity = TradeUtils.calcMaxVolume(volume, price, marketCode);
        }

        if (isQuantityValid(quantity)) {
            showQuantity(String.valueOf(quantity));
        } else {
            hideQuantity();
        }
    }

    /**
     * 显示可买
     */
    protected void showQuantity(String quantity) {
        // Fills the amount with the computed quantity and enables both the prefix and the amount
        // field.
        amountPrefix.setTextColor(SkinManager.getInstance().getColor(R.color.em_kb_skin_color_15_1));
        amountInput.setText(quantity);
        amountInput.showDeleteImg(false);
        amountPrefix.setEnabled(true);
        amountInput.setEnabled(true);
    }

    /**
     * 隐藏可买
     */
    protected void hideQuantity() {
        // Clears the amount and disables its prefix and field, so the user cannot edit an amount
        // below the minimum.
        amountPrefix.setTextColor(SkinManager.getInstance().getColor(R.color.em_kb_skin_color_18_1));
        amountInput.setText("");
        amountPrefix.setEnabled(false);
        amountInput.setEnabled(false);
    }

    /**
     * 可买是否合法
     */
    protected boolean isQuantityValid(long quantity) {
        // Protected stocks need at least 200. Other stocks need at least the market code read as a
        // number, or 100 when the code is "0", not all digits or unparsable; for example code "10"
        // accepts 10, while code "0" needs 100.
        if (isProtectedStock) {
            if (quantity >= 200) {
                return true;
            }
        } else {
            int volume = 100;
            if (!"0".equals(presenter.getMarketCode()) && TradeUtils.isDigitsOnly(presenter.getMarketCode())) {
                try {
                    volume = Integer.parseInt(presenter.getMarketCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (quantity >= volume) {
                return true;
            }
        }
        return false;
    }

    /**
     * 处理查询消息
     */
    private void handleQueryMessage(Message msg) {
        // 股票代码为空
        if (TextUtils.isEmpty((String) msg.obj) || stock == null) {
            // An empty code or no loaded stock clears the query field instead of calling the
            // subclass.
            stockQueryView.setText("");
        } else {
            String zqdw = "";
            if (null != msg.getData()) {
                zqdw = msg.getData().getString("zqdw", "");
            }
            onStockCodeReceived(msg.obj.toString(), zqdw);
        }
    }

    /**
     * Fills the amount only in item-number mode; a pending volume always wins over the rate
     * computed from the price.
     */
    private void handlePriceMessage(Message msg) {
        if (!isItemNumMode) {
            return;
        }

        try {
            if (!TextUtils.isEmpty((String) msg.obj) && stock != null) {
                String stockPrice = msg.obj.toString();
                String quantity = getAmountText();

                if (!TextUtils.isEmpty(pendingVolume)) {
                    amountInput.setText(pendingVolume);
                    amountInput.setSelection(amountInput.length());
                    pendingVolume = "";
                } else {
                    String priceRate = "";
                    // An index of -1 means nothing is selected, and the amount is then set to ""
                    // when the field is empty.
                    int selectedIndex = getSelectedIndex();
                    if (selectedIndex != -1) {

                        if ("0".equals(presenter.getMarketCode())) {
                            priceRate = priceCalculator.formatRate(stockPrice, selectedIndex, "100");
                        } else {
                            priceRate = priceCalculator.formatRate(stockPrice, selectedIndex,
                                    presenter.getMarketCode());
                        }
                    }
                    // Both branches fill the amount only when it is still empty, so text the user
                    // already typed is never replaced.
                    if (entrustType != null && isBsTrade() && TextUtils.isEmpty(quantity)) {
                        amountInput.setText(priceRate);
                        amountInput.setSelection(amountInput.length());
                    } else if (TextUtils.isEmpty(quantity)) {
                        amountInput.setText(priceRate);
                        amountInput.setSelection(amountInput.length());
                    }
                }
            } else if (!TextUtils.isEmpty(pendingVolume)) {
                amountInput.setText(pendingVolume);
                amountInput.setSelection(amountInput.length());
                pendingVolume = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true, after a toast, to block the action only when the type is not a limit type, the
     * stock is not protected and no latest price is known.
     */
    @Override
    protected boolean handleSelection(boolean checkPrice) {
        if (isBsTrade() || isProtectedStock || (!TextUtils.isEmpty(latestPrice) && !TradeRule.PRICE_UNKNOWN.equals(latestPrice))) {
            return false;
        }
        showToastDialog(StringResUtil.getString3(R.string.buy_sell_tips_entrust_mode_not_supported));
        return true;
    }

    /**
     * The popup is built once and reused, while the adapter gets fresh data and the current type
     * on every call.
     */
    private void showEntrustTypePopup(List<EntrustTypeDict> typeDicts) {
        int padding = ScreenUtils.dpToPx(8.0F);
        int popupWidth = ScreenMetrics.getScreenWidth() - padding * 2;

        if (null == popupWindow) {
            final PopupWindow pop = new PopupWindow(mActivity);
            pop.setWidth(popupWidth);
            pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setOutsideTouchable(true);
            // A background drawable is set so touches outside can close the popup; its dismiss
            // listener undoes the dimWindow call made on show.
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    restoreWindowAlpha();
                }
            });
            pop.setFocusable(true);

            View view = LayoutInflater.from(mActivity).inflate(R.layout.ui_buy_sell_new_style_pop, null, false);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            pop.setContentView(view);

            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
            recyclerView.setLayoutManager(linearLayoutManager);

            DividerItemDecoration itemDecoration = new DividerItemDecoration(mActivity, linearLayoutManager.getOrientation());
            itemDecoration.setDrawable(SkinManager.getInstance().getDrawable(R.drawable.layer_list_buy_sell_list_divider));
            recyclerView.addItemDecoration(itemDecoration);

            entrustAdapter = new EntrustTypeAdapter();
            entrustAdapter.setOnItemSelectListener(new SingleChoiceAdapter.OnItemSelectListener<EntrustTypeDict>() {
                @Override
                public void onItemSelected(int position, EntrustTypeDict item) {
                    // The changed flag is only raised when a different type is picked, but the
                    // type and a forced price update are applied on every selection.
                    if (item != entrustType) {
                        setEntrustTypeChanged(true);
                    }

                    updateCurrentTypeDict(item);
                    updatePriceViewForced();
                    KeyboardManager.getInstance().hide();
                    pop.dismiss();
                }
            });

            recyclerView.setAdapter(entrustAdapter);
            popupWindow = pop;
        }

        entrustAdapter.setData(typeDicts, entrustType);

        final int[] pos = new int[2];
        tradeTypeLayout.getLocationOnScreen(pos);
        // Moves the popup so its left edge sits padding pixels from the screen edge; for example a
        // padding of 24 and a layout at x 100 gives an offset of -76.
        int offsetX = padding - pos[0];
        int offsetY = -DensityUtil.dpToPx(mActivity, 6.0F);
        popupWindow.showAsDropDown(tradeTypeLayout, offsetX, offsetY);
        dimWindow();
        KeyboardManager.getInstance().hide();
    }

    /**
     * Always true in this class; subclasses can override it.
     */
    @Override
    protected boolean isAmountLocked() {
        return true;
    }

    @Override
    protected boolean shouldFetchPrice() {
        return true;
    }

    /**
     * Closes the type popup when the fragment pauses, so it does not stay attached while the
     * screen is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Empty hook, called at the end of updateCurrentTypeDict after the presenter, the label and
     * the price tip are updated.
     */
    protected void onEntrustTypeChanged() {

    }

    /**
     * Only called with true in this class, when the popup picks a type different from the current
     * one.
     */
    protected void setEntrustTypeChanged(boolean changed) {
        entrustTypeChanged = changed;
    }

    /**
     * Returns -1 when nothing is selected; handlePriceMessage then computes no rate.
     */
    protected abstract int getSelectedIndex();

    /**
     * The price used for quantity when a market-type order has no typed price; "" here, so
     * subclasses that need it must override.
     */
    protected String getDefaultPriceText() {
        return "";
    }
}
