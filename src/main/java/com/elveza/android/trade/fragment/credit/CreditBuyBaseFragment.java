/*
 * Buy screen shared by the credit-trading buy fragments: each subclass supplies a presenter
 * through getPriceText, and clearInput installs it as both presenter5 and presenter. When quote
 * data arrives, onFivePricesUpdated or onDataLoaded fills the price field and may choose an
 * entrust type, but only while the needRefresh flag is set. onStop3 builds the confirmation text
 * from the current inputs, records the stock locally and shows a dialog. Confirming that dialog
 * submits through presenter5.submitEntrustWithPrice. Stock history is read and cleared through
 * TradeLocalManager, and the bottom tab area is created in onRetry.
 */
package com.elveza.android.trade.fragment.credit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elveza.android.common.adapter.CreditTradeListBaseAdapter;
import com.elveza.android.common.presenter.AmountCalcAdapter;
import com.elveza.android.common.presenter.BaseTradePresenter2;
import com.elveza.android.common.presenter.StiboardCalcAdapter;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.CreditTradePreferences;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.OnConfirmListener;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.trade.common.EntrustTypeDict;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.stock.stockquery.StockDataBaseHelper.StockRecord;

import java.util.List;

import skin.lib.SkinManager;

/**
 * 信用交易-买入基类
 */
public abstract class CreditBuyBaseFragment extends CreditBuySellBaseFragment {

    /**
     * 子类创建对应的交易 presenter
     */
    protected abstract BaseTradePresenter2 getPriceText();


    /**
     * Runs the parent setup first, then sets the keyboard types of the amount and price fields and
     * turns on a custom footer, header and empty text for the stock search list.
     */
    @Override
    protected void setupSubViews() {
        super.setupSubViews();
        amountEdit.setmKeyboardType(20);
        priceEdit.setmKeyboardType(40);
        stockQueryInput.setmListFootCustom(true);
        stockQueryInput.setmListHeadCustom(true);
        stockQueryInput.setmListEmptyCustom(true, StringResUtil.getString3(R.string.trade_stock_buy_history_list_empty));
    }

    @Override
    public void clearInput() {
        // Each call asks the subclass for a new presenter, so any presenter installed earlier is
        // replaced. The same instance goes into both presenter5 and presenter, so the two setView
        // calls bind one object twice.
        BaseTradePresenter2 tradePresenter = getPriceText();
        presenter5 = tradePresenter;
        presenter = tradePresenter;
        presenter5.setView(this);
        presenter.setView(this);
    }

    @Override
    protected void onFivePricesUpdated(String rang, String realLastPrice) {
        if (needRefresh) {
            needRefresh = false;
            if (isPrimaryMode() && applyLaunchParams() && priceData != null && priceData.getTradeStatus() == 10) {
                selectEntrustType(EntrustTypeDict.STIBOARD_PHDJ);//科创板时应用默认委托类型
            } else {
                selectEntrustType(EntrustTypeDict.ALL_XJWT);
            }
            orderAttrText.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_16_1));
            // The amount is wiped only when autoFillPrice is set, and UI message 1 is sent
            // along with it.
            if (autoFillPrice) {
                amountEdit.setText("");
                sendUiMessage3(1, null);
            }

            //获取到买入价以后，自动为买入价赋值
            if (DataFormatter.SYMBOL_DASH.equals(rang)) {
                if (TradeRule.isShowYesterdayPrice(newPrice)) {//停牌展示昨收
                    onFiveBSValueChanged(priceData.getStrYesterdayClosePrice());
                } else {
                    onFiveBSValueChanged(newPrice);
                }
            } else {
                onFiveBSValueChanged(rang);
            }
        }
    }

    /**
     * Does the same guarded one-time fill as onFivePricesUpdated, using buyPrice in place of rang,
     * but it does not select an entrust type.
     */
    protected void onDataLoaded(String buyPrice, String buyCount) {
        if (needRefresh) {
            needRefresh = false;
            orderAttrText.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_16_1));
            if (autoFillPrice) {
                amountEdit.setText("");
                sendUiMessage3(1, null);
            }
            //获取到买入价以后，自动为买入价赋值
            if (DataFormatter.SYMBOL_DASH.equals(buyPrice)) {
                if (TradeRule.isShowYesterdayPrice(newPrice)) {//停牌展示昨收
                    onFiveBSValueChanged(priceData.getStrYesterdayClosePrice());
                } else {
                    onFiveBSValueChanged(newPrice);
                }
            } else {
                onFiveBSValueChanged(buyPrice);
            }
        }
    }


    /**
     * 信用买入，读取本地保存的设置
     */
    @Override
    protected int getPriceMode() {
        return CreditTradePreferences.getBuyCountValue(AppContextHolder.getContext());
    }

    /**
     * 信用买入，按本地保存的设置格式化数量，默认单位为 "100"
     */
    @Override
    protected String formatCode(String code) {
        // Uses the presenter's market code unless presenter5 is null or that code is "0", and
        // falls back to "100" in those cases. For example, a presenter returning "0" formats the
        // quantity with "100".
        String marketCode = presenter5 != null && !"0".equals(presenter5.getMarketCode()) ? presenter5.getMarketCode() : "100";
        return CreditTradePreferences.formatBuyQuantity(AppContextHolder.getContext(), code, marketCode);
    }

    /**
     * 显示最大可买数量
     *
     * @param formatCode 最大可买数量
     */
    @Override
    protected void applyCode(String formatCode) {
        // Fills the localized max-buy template with the formatted quantity. creditSuffix is
        // appended only when TradeUtils.hasText accepts it.
        String maxnumber = String.format(StringResUtil.getString3(R.string.trade_stock_buy_max_number), formatCode);
        if (TradeUtils.hasText(creditSuffix)) {
            maxnumber += creditSuffix;
        }
        buySellHintText.setText(maxnumber);
    }

    /**
     * 本地保存的信用买入股票记录
     */
    @Override
    protected List<StockRecord> initWidgets() {
        return TradeLocalManager.getCreditTradeEntrustBuyStockInfo(mActivity);
    }

    /**
     * 清除本地保存的信用买入股票记录
     */
    @Override
    protected void subscribeTongFlags() {
        // Clears the same credit-buy stock records that initWidgets reads.
        TradeLocalManager.clearCreditTradeEntrustBuyStockInfo(mActivity);
    }


    /**
     * 以选中的股票打开快速交易页面
     */
    @Override
    public void startTongFlagLoop() {
        // The link is built from stock. Any exception is swallowed, and closeSelf runs
        // only if handle returns normally, so a failure leaves the page open.
        try {
            // The stock code, name and market are concatenated into the link without encoding, and
            // tradeflag and tab_position are fixed. finishLoading runs only after handle returns
            // without throwing.
            CustomURL.handle("dfcft://quicktrade?tradeflag=ggt"
                    + "&stock_code=" + stock.getCode()
                    + "&stock_name=" + stock.getStockName()
                    + "&stock_market=" + stock.getStockMarketStr()
                    + "&tab_position=0");
            finishLoading();
        } catch (Exception e) {
            //do nothing
        }
    }

    @Override
    protected LinearLayout getKeyboardContainer() {
        // Only a CreditBuyTagFragment parent supplies the container; any other parent, or no
        // parent, yields null.
        if (getParentFragment() instanceof CreditBuyTagFragment) {
            return ((CreditBuyTagFragment) getParentFragment()).getContentLayout();
        }
        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onRetry() {
        // Scrolls back to the top, then shows the bottom tab fragment, or creates it under a fixed
        // tag, passing this screen's source type. The cast requires the helper to return a
        // CreditTradeTabBottomFragment, and the scroll view is then handed to it.
        mScrollView.scrollTo(0, 0);

        Bundle bundle = new Bundle();
        bundle.putSerializable("source_to_position", getSourceType());

        bottomFragment = (CreditTradeTabBottomFragment) showOrCreateFragment(getChildFragmentManager(), R.id.tab_bottom, CreditTradeTabBottomFragment.class,
                "CreditTradeTabBottomFragment", -1, -1, true, bundle);
        bottomFragment.setScrollView(mScrollView);
    }

    @Override
    protected CreditTradeListBaseAdapter.SourceType getSourceType() {
        // Subclasses override this so the bottom lists know which screen hosts them.
        return CreditTradeListBaseAdapter.SourceType.buyFragment;
    }


    @Override
    protected void onStockBound(String tag, String code, String market) {
        // The parent binding runs first. A new formatter is then set on each bind:
        // StiboardCalcAdapter for a margin stock, AmountCalcAdapter otherwise.
        super.onStockBound(tag, code, market);
        if (isMarginStock()) {
            presenter.setFormatter(new StiboardCalcAdapter());
        } else {
            presenter.setFormatter(new AmountCalcAdapter());
        }
    }


    @Override
    public void onRefresh() {
        // Shows a prompt to enter a buy amount. Its one button only dismisses the dialog.
        AlertDialog dialog = DialogUtils.createMessageDialogRes(mActivity, "", R.string.trade_input_buy_amount, "确定", (dialog1, which) -> dialog1.dismiss());
        DialogUtils.showDialogSafely(mActivity, dialog);
    }

    @Override
    protected int registerServerReceiver() {
        return -27;
    }

    @Override
    public void onStop3() {
        // These four values are captured before the dialog is built, and the confirm listener
        // submits them, so editing the fields while the dialog is open does not change what is
        // sent.
        final String code = stockQueryInput.getmCurrentCode();
        final String price = priceEdit.getRealText().toString().trim();
        final String amount = amountEdit.getRealText().toString().trim();
        final String market = stockQueryInput.getCreditMarket();

        StringBuilder builder = new StringBuilder();
        // Each line ends with <br/>, and values are wrapped in font tags, so the dialog content is
        // built as HTML-style markup.
        builder.append("交易账户：").append(UserInfo.getInstance().getUser().getKhmc()).append("(").append(UserInfo.getInstance().getUser().getUserId()).append(")").append("<br/>");
        builder.append("证券代码：").append(stockQueryInput.getmCurrentCode()).append("<br/>");
        builder.append("证券名称：").append(stockQueryInput.getmCurrentName()).append("<br/>");
        // When presenter5 is enabled, the entrust line depends on STIBOARD mode, and a trade type
        // of "1" with a non-empty getAccountId adds two more lines derived from the price. When it
        // is not enabled, the entrust type label is shown, plus the price as a protective limit
        // for margin stocks.
        if (presenter5.isEnabled()) {
            if (isStiboardMode()) {
                builder.append(mActivity.getResources().getString(R.string.trade_common_dialog_content_entrust_format, entrustType.getmLabel())).append("<br/>");
            } else {
                builder.append(mActivity.getResources().getString(R.string.trade_common_dialog_content_entrust_limit)).append("<br/>");
            }

            builder.append("买入价格：").append("<font color=\"#FF00000\">").append(priceEdit.getRealText().toString().trim()).append("</font>").append("<br/>");
            if ("1".equals(presenter5.getTradeType())) {
                if (!TextUtils.isEmpty(presenter5.getAccountId())) {
                    builder.append("应计利息：").append("<font color=\"#FF00000\">").append(presenter5.getAccountId()).append("</font>").append("<br/>");
                    builder.append("结算价格：").append("<font color=\"#FF00000\">").append(presenter5.getEntrustStatus(priceEdit.getRealText().toString().trim())).append("</font>").append("<br/>");
                }
            }
        } else {
            builder.append("委托方式：").append(entrustType.getmLabel()).append("<br/>");
            if (isMarginStock()) {
                builder.append("保护限价：").append("<font color=\"#FF00000\">").append(priceEdit.getRealText().toString().trim()).append("</font>").append("<br/>");
            }
        }

        builder.append("买入数量：").append("<font color=\"#FF00000\">").append(amountEdit.getRealText().toString().trim()).append("</font>");

        // At most one of these three notes is added: the STIBOARD note, the limit-price warning,
        // or the price tip from stockMarket.
        if (isStiboardMode()) {
            builder.append("<br/>").append("<br/>");
            builder.append(mActivity.getResources().getString(R.string.trade_common_dialog_content_extra_buy_phdj_entrust_type));
        } else if (limitText != null && limitText.getVisibility() == View.VISIBLE && isSpecialEntrustAvailable()) { //涨停价校验
            Object object = limitText.getTag();
            if (object instanceof String) {
                String limit = (String) object;
                if (TradeUtils.isDecimal(limit)) {
                    //价格格式检查
                    String content = priceEdit.getRealText().toString();
                    if (TradeUtils.isDecimal(content)) {
                        String string = "";
                        int temp = DecimalMath.compare(content, limit);
                        // && binds tighter than ||: the warning is raised for a price above the
                        // limit in buy mode, or below it otherwise.
                        if (temp > 0 && isBuyMode() || temp < 0 && !isBuyMode()) {
                            string = StringResUtil.getString3(R.string.trade_common_dialog_content_extra_entrust_limit);
                        }

                        if (!TextUtils.isEmpty(string)) {
                            builder.append("<br/>").append("<br/>");
                            builder.append(string);
                        }
                    }
                }
            }
        } else if (isSpecialEntrustAvailableJ()) {
            String string = TradeUtils.checkExtraEntrustLimitGem(stockMarket, price, false);
            if (!TextUtils.isEmpty(string)) {
                builder.append("<br/>").append("<br/>");
                builder.append(string);
            }
        }

        // This check stands outside the chain above, so this note can appear along with one of
        // those three.
        if (isMarginStock() && !presenter5.isEnabled()) {
            builder.append("<br/>").append("<br/>");
            builder.append(mActivity.getResources().getString(R.string.trade_common_dialog_content_extra_buy_stiboard_not_bs_trade));
        }

        /**
         * 记录委托过的股票
         */
        TradeLocalManager.saveCreditTradeEntrustBuyStockInfo(mActivity, stockQueryInput.getmCurrentCode(), stockQueryInput.getmMarket());

        // The stock was saved to local records just above, before the user decides, so a cancelled
        // order is still recorded.
        AlertDialog alertDialog = DialogUtils.createConfirmDialog(
                mActivity,
                StringResUtil.getString3(R.string.trade_buy_dialog_title),
                builder.toString(),
                3,
                StringResUtil.getString3(R.string.trade_buy_dialog_right_btn_text), new OnConfirmListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the network check, so a missing
                        // connection leaves only the error message on screen.
                        dialog.dismiss();

                        if (!NetworkUtil.isConnectedWithAppContext()) {
                            showErrorCode(R.string.network_connect_check);
                            return;
                        }

                        // Submit errors show a failure message, and the confirm tracking event is
                        // not sent.
                        try {
                            presenter5.submitEntrustWithPrice(code, price, amount, market);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mActivity, "委托提交失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Reached only when the submit call did not throw and the network was
                        // connected.
                        Tracking.event(getTrackingPrefix().concat(".jy.tcqr"), (View) null).send();
                    }

                },
                "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Cancelling sends its own tracking event and submits nothing.
                        Tracking.event(getTrackingPrefix().concat(".jy.tcqx"), (View) null).send();
                    }
                });
        DialogUtils.showDialogSafely(mActivity, alertDialog);
    }
}
