/*
 * Implements the buy screen for the HG and S channels on top of the shared buy/sell base. It
 * installs a BuyAmountPresenter as both presenter and presenter3, labels the submit button by the
 * checked channel, and sets the order type to the session dict once loading finishes. Quote and
 * hint requests go out through presenter3.submitGroupQuote or submitGroupEntrust when stock info
 * arrives or setHintVisible runs, and showBatchQuote brings back the maximum buyable number.
 * Submitting opens a confirmation dialog built from the current inputs, and only its confirm
 * button sends submitGroupEntrustDetailed, after a connectivity check.
 */
package com.elveza.android.common.fragment;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.elveza.android.common.presenter.BuyAmountPresenter;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.hk.trade.calc.TradePriceCalc;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.GgtTradeSettings;
import com.elveza.android.trade.widget.EntrustTypeDialog2;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.trade.common.TradeRule;

import java.util.List;

public abstract class GGTBuyBaseFragment extends GGTBuySellBaseFragment {
    /**
     * Key passed to every new BuyAmountPresenter created in clearInput; each subclass chooses it.
     */
    protected abstract String getPresenterKey();

    @Override
    public void clearInput(){
        // Replaces both presenter fields with one fresh BuyAmountPresenter instead of clearing
        // fields one by one, so state held by the old presenter is dropped. presenter3 serves
        // quotes and orders here, presenter serves setMarket.
        presenter = presenter3 = new BuyAmountPresenter(mActivity, this,this,getPresenterKey());
    }
    @Override
    protected int registerServerReceiver() {
        return -27;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ggt_buy;
    }

    @Override
    protected void setupSubViews() {
        super.setupSubViews();
        amountEdit.setmKeyboardType(21);
        priceEdit.setmKeyboardType(41);
    }

    @Override
    protected void updateSubmitLabel() {
        // Checks the channel buttons in order; with neither checked, for example after the base
        // class clears the group, the generic buy label is used.
        if (hgtRadioButton.isChecked()) {
            buySellButton.setText(R.string.trade_hgt_buy);
        } else if (sgtRadioButton.isChecked()) {
            buySellButton.setText(R.string.trade_sgt_buy);
        } else {
            buySellButton.setText(R.string.trade_ggt_buy_button);
        }
    }

    @Override
    public void finishLoading() {
        super.finishLoading();
        // Whatever order type was chosen before loading is replaced by the session dict, and its
        // label is shown, so the text on screen matches the value sent with later quotes.
        selectedTradeDict = TradePriceCalc.getGgtSessionDict();
        orderAttrText.setText(selectedTradeDict.getLabel());

    }

    @Override
    protected List<HkTradeDict> getTradeDicts() {
        // These are the choices offered when the base class opens the order-type dialog.
        return EntrustTypeDialog2.ggtTwoTypes;
    }


    @Override
    public void showStockInfo(final StockInfo stockInfo) {
        // While the selected channel lacks permission, no hint change and no quote request
        // happens.
        if (blocked) {
            return;
        }

        // Posted to the UI thread because it edits views.
        mActivity.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                // The amount is reset only for a stock with a non-empty unit: the hint shows that
                // unit and old text is cleared. Otherwise the typed amount stays, but the quote is
                // still requested.
                if (stockInfo != null
                        && !TextUtils.isEmpty(stockInfo.getmMrdw())) {
                    amountEdit.setHint(StringResUtil.getFormattedString(R.string.hk_buy_sell_unit,stockInfo.getmMrdw()));
                   amountEdit.setText("");
                }
                // Sends an empty name here, whereas setHintVisible passes the current stock name.
                presenter3.submitGroupQuote(marketFlag, priceEdit
                                .getRealText().toString().trim(), stockQueryInput.getmCurrentCode(),
                        "",
                        selectedTradeDict.getValue(),
                        blocked);
            }

        });

    }

    @Override
    public void setHintVisible(boolean needForce) {
        if (blocked) {
            return;
        }
        if (priceEdit!=null&&TradePriceCalc.hasNonZeroValue(priceEdit)) {
        if (!presenter3.isGroupValid
                (stockQueryInput.getmCurrentCode())
                &&!needForce) {

            presenter3.submitGroupQuote(marketFlag, priceEdit
                            .getRealText().toString().trim(), stockQueryInput.getmCurrentCode(),
                    stockQueryInput.getmCurrentName(),
                    selectedTradeDict.getValue(),
                    blocked);
        } else {
            presenter3.submitGroupEntrust(marketFlag,
                    stockQueryInput.getmCurrentCode(),
                    stockQueryInput.getmCurrentName(),
                    priceEdit
                            .getRealText().toString().trim(),
                    selectedTradeDict.getValue()
            );
        }
    }

    }

    @Override
    public void onSubmit() {
        // Price, volume and code are read once and handed to the confirm listener, so the order
        // sent matches what the dialog displayed even if the fields change while it is open.
        final String priceStr = priceEdit.getRealText().toString().trim();
        final String volumeStr = amountEdit.getRealText().toString().trim();
        final String codeStr = stockQueryInput.getmCurrentCode();
        // 确认弹窗的message内容拼接
        StringBuilder messageBuilder = new StringBuilder();
        // Any marketFlag other than "HG" is labelled as the second channel.
        messageBuilder.append("委托通道：")
                .append(marketFlag.equals("HG") ? "沪港通" : "深港通")
                .append("<br/>");
        messageBuilder.append("证券代码：").append(codeStr).append("<br/>");
        messageBuilder.append("证券名称：").append(stockQueryInput.getmCurrentName()).append("<br/>");
        messageBuilder.append("委托方式：").append(orderAttrText.getText()).append("<br/>");
        messageBuilder.append("买入价格：<font color=\"#FF00000\">").append(priceStr).append("（HKD）").append("</font>").append("<br/>");
        messageBuilder.append("买入数量：<font color=\"#FF00000\">").append(volumeStr).append("</font>");
        // The RMB estimate appears only after showSide has stored a reference rate.
        // TradePriceCalc.multiplyScaled3 derives it from the price, the volume and that rate.
        if (!TextUtils.isEmpty(referenceRate)) {
            messageBuilder.append("<br/>").append("预估委托金额：")
                    .append(TradePriceCalc.multiplyScaled3(priceStr, volumeStr, referenceRate)).append("（RMB）")
                    .append("<br/>").append("<br/>")
                    .append("<font color=\"#f22323\">").append("温馨提示：预估人民币委托金额根据当日参考汇率计算得出，实际发生金额以交割单为准。")
                    .append("</font>");
        }
        AlertDialog dialog = DialogUtils.createMessageDialogGravityTwo(mActivity,
                "港股通买入委托", messageBuilder.toString(), Gravity.LEFT,
                "确定买入", new DialogInterception(priceStr, volumeStr, codeStr),
                "取消", new DialogCancelision());
        DialogUtils.showDialogSafely(mActivity, dialog);
    }

    /**
     * Confirm handler that carries the strings captured when the dialog was built.
     */
    private class DialogInterception implements DialogInterface.OnClickListener {
        private String priceStr;
        private String volumeStr;
        private String codeStr;

        public DialogInterception(String priceStr, String volumeStr, String codeStr) {
            this.priceStr = priceStr;
            this.volumeStr = volumeStr;
            this.codeStr = codeStr;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Without a connection the dialog still closes, an error is shown and no order is
            // sent.
            if(!NetworkUtil.isConnectedWithAppContext()){
                showErrorCode(R.string.network_connect_check);
                return;
            }
            // Channel and order type are read at click time, not when the dialog was created.
            presenter3.submitGroupEntrustDetailed(marketFlag, "0", priceStr, volumeStr, codeStr, selectedTradeDict.getValue());
        }
    }

    private class DialogCancelision implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
    @Override
    public void onReset() {

    }

    @Override
    protected void onFivePricesUpdated(String nNewPrice, String AfterEnlarge) {
        if(needRefresh) {
            needRefresh = false;
            if (DataFormatter.SYMBOL_DASH.equals(nNewPrice)) {
                if (TradeRule.isShowYesterdayPrice(newPrice)) {
                    showSuccess(priceData.getStrYesterdayClosePrice());
                } else {
                    showSuccess(newPrice);
                }
            } else {
                showSuccess(nNewPrice);
            }
        }
    }


    @Override
    public void showBatchQuote(final String maxNumber, String extra1, String extra2, String extra3) {
        if (blocked) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty maximum hides the hint rather than showing a blank count.
                if (maxNumber == null || maxNumber.length() == 0) {
                    buySellHintText.setVisibility(View.INVISIBLE);
                } else {
                    buySellHintText.setText(StringResUtil.getFormattedString(R.string.hk_trade_stock_buy_max_number, maxNumber));
                    buySellHintText.setTextColor(mActivity.getResources().getColor(R.color.color_orange7));
                    buySellHintText.setVisibility(View.VISIBLE);
                    // A stored buy-count preset is applied only when the amount field is empty, so
                    // a typed amount is never overwritten; an index of -1 skips it.
                    if (TextUtils.isEmpty(amountEdit.getRealText().toString().trim())) {
                        int countIndex = GgtTradeSettings.getBuyCountIndex(mActivity);
                        if (countIndex != -1) {
                            presenter.setMarket(countIndex);
                        }
                    }
                }
            }

        });
    }

    @Override
    protected String getSalePriceText() {
        // The setting is read twice. A value of -2 gives empty text, and any other value is
        // formatted to priceDecimals places.
        if(GgtTradeSettings.getSalePriceValue(mActivity,fiveBsView) == -2) {
            return "";
        }
        return DataFormatter.formatPrice(GgtTradeSettings.getSalePriceValue(mActivity,fiveBsView), priceDecimals);
    }
}
