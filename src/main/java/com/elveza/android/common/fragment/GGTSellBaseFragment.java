/*
 * Sell screen for Hong Kong stocks traded through the Shanghai and Shenzhen connect channels,
 * built on the shared buy/sell fragment. clearInput installs one SellPresenter as both presenter
 * and presenter3, and every later quote, entrust and quantity call goes to that one instance. The
 * stock query answer arrives through showStockInfo, which asks for a quote; showBatchQuote then
 * shows the maximum sellable quantity. onSubmit builds a confirmation dialog and sends the order
 * only after the user confirms and the network is up.
 */
package com.elveza.android.common.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.elveza.android.common.presenter.SellPresenter;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.hk.trade.calc.TradePriceCalc;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.HuGangTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.ShenGuTongFlag;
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

public abstract class GGTSellBaseFragment extends GGTBuySellBaseFragment {

    private String marketCode;

    @Override
    protected void onPrepareParams() {
        // A pending order is set up only when the stock code, market and gddm parameters are all
        // non-empty; if any is missing the screen opens without one.
        String stCode = (String) getParameter("stock_code");
        String market_type = getParameter("MIDGATE_MARKET", null);
        String gddm = getParameter("MIDGATE_GDDM", null);
        if(!TextUtils.isEmpty(stCode) && !TextUtils.isEmpty(market_type)
                && !TextUtils.isEmpty(gddm)) {
            setPendingOrder(stCode, market_type, gddm);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void clearInput() {
        // The same new presenter goes into both fields, so the presenter.setMarket call in
        // showBatchQuote and the presenter3 calls elsewhere reach one object.
        presenter = presenter3 = new SellPresenter(mActivity, this, this, openQuickTrade());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ggt_sell;
    }

    @Override
    protected void setupSubViews() {
        super.setupSubViews();
        buySellButton.setBackgroundResource(R.drawable.trade_sell_button_gradient_blue_bg);
        amountEdit.setmKeyboardType(24);
        priceEdit.setmKeyboardType(44);

        // marketCode comes from the activity's launch extras and is what getMarketFlag returns; it
        // stays null when there is no intent or no extras.
        Intent intent = mActivity.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                marketCode = bundle.getString("MIDGATE_MARKET");
            }
        }
    }

    @Override
    protected String getMarketFlag(){
        return marketCode;
    }

    @Override
    protected void updateSubmitLabel() {
        // The Shanghai button is checked first, so it wins if both are checked; with neither
        // checked the generic label is used.
        if (hgtRadioButton.isChecked()) {
            buySellButton.setText(R.string.trade_hgt_sell);
        } else if (sgtRadioButton.isChecked()) {
            buySellButton.setText(R.string.trade_sgt_sell);
        } else {
            buySellButton.setText(R.string.trade_ggt_sell_button);
        }
    }

    @Override
    public void onReset() {
    }

    @Override
    public void finishLoading() {
        super.finishLoading();

        // The order type is replaced after the base loading finishes, so the label and all later
        // submit calls use the session dictionary value.
        selectedTradeDict = TradePriceCalc.getGgtTbSessionDict();

        orderAttrText.setText(selectedTradeDict.getLabel());
    }

    @Override
    protected List<HkTradeDict> getTradeDicts() {
        return EntrustTypeDialog2.ggtThreeTypes;
    }

    @Override
    protected void resetMaxNumber() {
        super.resetMaxNumber();
        usableMoneyView.setVisibility(View.GONE);
        buySellHintText.setGravity(Gravity.CENTER);
        // The hint text is preset to a maximum of "0" but kept INVISIBLE, which keeps its layout
        // space, until showBatchQuote has a real maximum to show.
        buySellHintText.setText(StringResUtil.getFormattedString(R.string.hk_trade_stock_sell_max_number, "0"));
        buySellHintText.setVisibility(View.INVISIBLE);
    }

    /**
     * 查询StockInfo返回后的处理
     *
     * @param inStockInfo 查询返回的StockInfo
     */
    @Override
    public void showStockInfo(final StockInfo inStockInfo) {
        // While blocked, stock info is dropped and no quote is requested.
        if(blocked){
            return;
        }
        // The work is posted to the UI thread because it changes views.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (inStockInfo != null) {
                    // The amount field is cleared and given a unit hint only when a unit is
                    // present. The quote request below is sent even when the stock info is null,
                    // with an empty name.
                    if(!TextUtils.isEmpty(inStockInfo.getmMrdw())) {
                        amountEdit.setHint(StringResUtil.getFormattedString(R.string.hk_buy_sell_unit, inStockInfo.getmMrdw()));
                        amountEdit.setText("");
                    }
                }
                presenter3.submitGroupQuote(marketFlag, priceEdit.getRealText().toString().trim(), stockQueryInput.getmCurrentCode(), "", selectedTradeDict.getValue(), blocked);
            }
        });
        
    }

    @Override
    public void setHintVisible(boolean isPending) {
        if(blocked){
            return;
        }
        // Nothing is sent while blocked or while the price field is missing or holds no non-zero
        // value.
        if (priceEdit == null || !TradePriceCalc.hasNonZeroValue(priceEdit)) {
            return;
        }

        // isPending forces the entrust request even when the presenter does not report the group
        // as valid for this code.
        if (presenter3.isGroupValid(stockQueryInput.getmCurrentCode()) || isPending) {
            presenter3.submitGroupEntrust(marketFlag, stockQueryInput.getmCurrentCode(), stockQueryInput.getmCurrentName(), priceEdit.getRealText().toString().trim(), selectedTradeDict.getValue());
        } else {
            presenter3.submitGroupQuote(marketFlag, priceEdit.getRealText().toString().trim(), stockQueryInput.getmCurrentCode(), stockQueryInput
                    .getmCurrentName(), selectedTradeDict.getValue(), blocked);
        }
    }

    /**
     * 确认卖出委托
     */
    @Override
    public void onSubmit() {
        // Price, quantity and code are fixed when the dialog opens, so the order sent on confirm
        // matches what the dialog shows even if the fields change meanwhile.
        final String price = priceEdit.getRealText().toString().trim();
        final String quantity = amountEdit.getRealText().toString().trim();
        final String code = stockQueryInput.getmCurrentCode();

        StringBuilder message = new StringBuilder();
        // "HG" selects the Shanghai channel label and any other flag selects Shenzhen; marketFlag
        // must not be null here.
        message.append("委托通道：").append(marketFlag.equals("HG") ? "沪港通" : "深港通")
                .append("<br/>");
        message.append("证券代码：").append(code).append("<br/>");
        message.append("证券名称：").append(stockQueryInput.getmCurrentName()).append("<br/>");
        message.append("委托方式：").append(orderAttrText.getText()).append("<br/>");
        message.append("卖出价格：").append("<font color=\"#FF00000\">").append(price).append("（HKD）").append("</font>")
                .append("<br/>");
        message.append("卖出数量：").append("<font color=\"#FF00000\">").append(quantity).append("</font>");

        // 港股通预估人民币委托金额
        if (!TextUtils.isEmpty(referenceRate)) {
            message.append("<br/>");
            message.append("预估委托金额：").append(TradePriceCalc.multiplyScaled3(price, quantity, referenceRate))
                    .append("（RMB）");
            message.append("<br/>");
            message.append("<br/>");
            message.append("<font color=\"#f22323\">");
            message.append("温馨提示：预估人民币委托金额根据当日参考汇率计算得出，实际发生金额以交割单为准。");
            message.append("</font>");
        }

        AlertDialog dialog = DialogUtils.createMessageDialogGravityTwo(mActivity, "港股通卖出委托", message.toString(), 3, "确定卖出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The connection is checked when the user confirms, not when the dialog opens, so
                // a loss in between shows an error instead of submitting.
                if (!NetworkUtil.isConnectedWithAppContext()) {
                    showErrorCode(R.string.network_connect_check);
                    return;
                }
                presenter3.submitGroupEntrustDetailed(marketFlag, "0", price, quantity, code, selectedTradeDict.getValue());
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
    protected void onFivePricesUpdated(String code, String fiveprices) {
        // needRefresh makes this a one-shot: only the first update after the flag is set fills the
        // price, and later updates are ignored until it is set again.
        if (!this.needRefresh) {
            return;
        }
        this.needRefresh = false;

        // A dash means no five-level price. The price then falls back to yesterday's close when
        // TradeRule calls for it, and to newPrice otherwise.
        if (DataFormatter.SYMBOL_DASH.equals(fiveprices)) {
            if (TradeRule.isShowYesterdayPrice(newPrice)) {
                showSuccess(priceData.getStrYesterdayClosePrice());
            } else {
                showSuccess(newPrice);
            }
        } else {
            showSuccess(fiveprices);
        }
    }

    @Override
    public void showBatchQuote(final String maxNumber, final String mrdw, final String gddm, final String zqMmsl) {
        if(blocked){
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty or null maximum hides the hint instead of showing a blank value.
                if (maxNumber != null && maxNumber.length() != 0) {
                    buySellHintText.setText(StringResUtil.getFormattedString(R.string.ggt_trade_stock_sell_max_number, maxNumber));
                    buySellHintText.setTextColor(mActivity.getResources().getColor(R.color.color_orange7));
                    buySellHintText.setVisibility(View.VISIBLE);

                    // 初始化数量选择
                    if (TextUtils.isEmpty(amountEdit.getRealText().toString().trim())) {
                        int countIndex = GgtTradeSettings.getSellCountIndex(mActivity);
                        if (countIndex != -1) {

                            presenter.setMarket(countIndex);
                        }
                    }
                } else {
                    buySellHintText.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected String getBuyPriceText(){
        // A stored value of -2L gives an empty price text; any other value is formatted with
        // priceDecimals.
        return GgtTradeSettings.getBuyPriceValue(mActivity, fiveBsView) == -2L ? "" : DataFormatter.formatPrice(GgtTradeSettings.getBuyPriceValue(mActivity, fiveBsView), priceDecimals);
    }

    /**
     * 设置沪港通、深港通标志
     */
    @Override
    protected void setTongFlags(HuGangTongFlag huGangTongFlag, ShenGuTongFlag shenGuTongFlag) {
        this.huGangTongFlag = HuGangTongFlag.HGT;
        this.shenGuTongFlag = ShenGuTongFlag.SGT;
    }

    @Override
    protected int registerServerReceiver() {
        return -28;
    }

    /**
     * The value passed to SellPresenter whenever clearInput rebuilds the presenter.
     */
    protected abstract String openQuickTrade();
}
