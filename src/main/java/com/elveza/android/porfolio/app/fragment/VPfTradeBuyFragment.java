/*
 * Buy side of the trade form, built on the fields and views of PfTradeBaseFragment. onCreate
 * registers two loaders: MaxBuyLoader, queried when the price changes to show how many shares can
 * be bought, and OrderSubmitLoader, which places the order with action "0". validateStock enforces
 * a 200-share minimum for stocks that StockMarketUtil.isPlainCodeAType23 accepts. The callbacks
 * write back into inherited state such as holdingCount, dataLoaded, availableFunds and the hint
 * views.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.format.NumberFormatter;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfTradeBaseFragment;
import com.elveza.android.porfolio.request.MaxBuyLoader;
import com.elveza.android.porfolio.request.OrderSubmitLoader;
import com.elveza.android.porfolio.util.DefaultPriceCache;
import com.elveza.android.porfolio.util.PfDialogBuilder;
import com.elveza.android.porfolio.util.PfTextHelper;
import com.elveza.android.porfolio.util.PortfolioDialogs;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.service.portfolio.bean.PfOrder;
import com.elveza.service.portfolio.bean.VPfMaxBuy;
import com.elveza.service.portfolio.bean.base.PfDR;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

/**
 * 买入操作Fragment
 */

public class VPfTradeBuyFragment extends PfTradeBaseFragment {

    /**
     * Both loaders are created in onCreate and added to the request manager.
     */
    private MaxBuyLoader maxBuyLoader;
    private OrderSubmitLoader orderSubmitLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        maxBuyLoader = new MaxBuyLoader(maxBuyCallback);
        getReqModelManager().add(maxBuyLoader);
        orderSubmitLoader = new OrderSubmitLoader(orderCallback);
        getReqModelManager().add(orderSubmitLoader);
    }

    @Override
    protected void refreshPriceDependents() {
        // A query is sent only when a price is entered and a stock is chosen. cancelRequest runs
        // before the new parameters are set.
        String price = priceEdit.getText().toString();
        if (StringUtil.isNotBlank(price) && stock != null) {
            Logger2.log("PfTrade", "send get max buy count request...");
            maxBuyLoader.cancelRequest();
            // The exchange ID is the market value derived from the stock's market-and-code,
            // converted to a string.
            maxBuyLoader.setParams(accountId, price, String.valueOf(StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket())), stock.getCode());
            maxBuyLoader.request();
        }
    }

    @Override
    protected boolean validateStock(Stock stock) {
        // 科创板股票最少买入200股
        if (StockMarketUtil.isPlainCodeAType23(stock.getStockCodeWithMarket(), stock.getStockType())) {
            // The quantity is read from countEdit in count mode and from buySellAmountEdit
            // otherwise. For example, "100" parses to 100, which is below 200, so a message is
            // shown and false is returned.
            long count = NumberFormatter.parseLongSafe((isCountMode ? countEdit : buySellAmountEdit).getText().toString());
            if (count < 200) {
                PfDialogBuilder.showMessage(getActivity(), "科创板股票最少买入200股");
                return false;
            }
        }
        return true;
    }


    private RequestCallback<PfDR<VPfMaxBuy>> maxBuyCallback = new RequestCallback<PfDR<VPfMaxBuy>>() {
        @Override
        public void onSuccess(PfDR<VPfMaxBuy> result) {
            onMaxBuySuccess(result);
        }

        public void onMaxBuySuccess(PfDR<VPfMaxBuy> dr) {
            maxHintView.setVisibility(View.VISIBLE);
            try {
                // Any exception while reading the result, such as missing data, sets holdingCount
                // to "0".
                holdingCount = dr.getData().getMaxVol();
            } catch (Exception e) {
                holdingCount = "0";
            }

            setSpannedText(maxHintView, "可买", "股", holdingCount, PfTextHelper.getRiseColor());

            // dataLoaded lets countEdit be filled with the maximum only once per load. Clearing it
            // stops later price changes from overwriting what the user typed.
            if (dataLoaded) {
                dataLoaded = false;
                DefaultPriceCache.setQuantityText(activity, countEdit, holdingCount, true);
            }
        }

        @Override
        public void onError(int errorCode, String message) {
            // On failure the flag is cleared and the hint hidden, so a stale maximum is never
            // shown.
            dataLoaded = false;
            maxHintView.setVisibility(View.INVISIBLE);
        }
    };

    private RequestCallback<PfDR<PfOrder>> orderCallback = new RequestCallback<PfDR<PfOrder>>() {
        @Override
        public void onSuccess(PfDR<PfOrder> result) {
            onOrderSuccess(result);
        }

        public void onOrderSuccess(PfDR<PfOrder> dr) {
            // After success lastStockCode and availableFunds are cleared and the funds hint
            // hidden; the submitted dialog appears only when data came back.
            lastStockCode = "";
            PortfolioDialogs.dismissLoadingDialog();
            if (dr.getData() != null) {
                showSubmittedDialog(dr.getMessage(), dr.getData().getOrderId());
            }

            availableFunds = "";
            availableHintView.setVisibility(View.GONE);
        }

        @Override
        public void onError(int errorCode, String message) {
            PortfolioDialogs.dismissLoadingDialog();
            // The loading dialog is closed and the error message shown.
            PfDialogBuilder.showMessage(activity, message);
        }
    };

    @Override
    protected void submitOrder(String countStr, String priceStr) {
        if (stock != null) {
            orderSubmitLoader.setOrderParams(accountId, "0", String.valueOf(StockMarketUtil.getMarketValue
                            (stock.getStockCodeWithMarket())), stock.getCode(),
                    countStr, priceStr);
            orderSubmitLoader.request();
        } else {
            PortfolioDialogs.dismissLoadingDialog();
            EMToast.show("无法识别您输入股票信息！");
        }
    }

    @Override
    protected void resetExtras() {
        // Puts the max-buy hint back to its placeholder text.
        maxHintView.setText("可买--股");
    }

    @Override
    protected void onModeSwitched() {
        // The hint follows the input mode: the quantity hint in count mode, otherwise the price
        // hint.
        countEdit.setHint(isCountMode ? R.string.popup_win_num_buy_hint : R.string.popup_win_price_hint);

    }

}
