/*
 * Sell side of the trade form, built on PfTradeBaseFragment. bindViews restyles the shared
 * controls with sell drawables and hides the buy/sell chooser. When the price changes,
 * refreshPriceDependents asks MaxSellLoader for the sellable quantity, which its callback stores
 * in holdingCount and shows as a hint. validateStock checks the entered quantity against
 * holdingCount under board-lot rules. submitOrder sends the order through OrderSubmitLoader, whose
 * callback reports the result in a dialog.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.format.NumberFormatter;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfTradeBaseFragment;
import com.elveza.android.porfolio.request.MaxSellLoader;
import com.elveza.android.porfolio.request.OrderSubmitLoader;
import com.elveza.android.porfolio.util.DefaultPriceCache;
import com.elveza.android.porfolio.util.PfDialogBuilder;
import com.elveza.android.porfolio.util.PfTextHelper;
import com.elveza.android.porfolio.util.PortfolioDialogs;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.service.portfolio.bean.PfOrder;
import com.elveza.service.portfolio.bean.VPfMaxSell;
import com.elveza.service.portfolio.bean.base.PfDR;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import skin.lib.SkinManager;

public class VPfTradeSellFragment extends PfTradeBaseFragment {

    private MaxSellLoader maxSellRequest;
    private OrderSubmitLoader sellRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both loaders are created and registered once per fragment and are reused for every query
        // and order.
        maxSellRequest = new MaxSellLoader(maxSellCallback);
        getReqModelManager().register(maxSellRequest);
        sellRequest = new OrderSubmitLoader(sellCallback);
        getReqModelManager().register(sellRequest);
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);

        rightIconView.setImageResource(R.drawable.btn_sanjiao_sell);
        stockCodeEdit.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.stock_query_edit_bg_blue));
        countEdit.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.stock_query_edit_bg_blue));
        priceEdit.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.stock_query_edit_bg_blue));

        minusPriceButton.setImageResource(SkinManager.getInstance().getId(R.drawable.trade_minus_sell));
        minusPriceButton.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.stock_add_minus_button_bg_sell_selector));
        addPriceButton.setImageResource(SkinManager.getInstance().getId(R.drawable.trade_add_sell));
        addPriceButton.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.stock_add_minus_button_bg_sell_selector));

        minusCountButton.setImageResource(SkinManager.getInstance().getId(R.drawable.trade_minus_sell));
        minusCountButton.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.stock_add_minus_button_bg_sell_selector));
        addCountButton.setImageResource(SkinManager.getInstance().getId(R.drawable.trade_add_sell));
        addCountButton.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.stock_add_minus_button_bg_sell_selector));

        buySellButton.setText(getResources().getString(R.string.vpf_trade_sell));
        priceEdit.setHint(getResources().getString(R.string.vpf_trade_sell_price_hin));
        buySellButton.setBackgroundResource(SkinManager.getInstance().getId(R.color.em_skin_color_23));

        buySellChooseView.setVisibility(View.GONE);
    }

    // 根据价格查询最大股数
    @Override
    protected void refreshPriceDependents() {
        String price = priceEdit.getText().toString();
        // This needs both a non-blank price and a recognised stock; otherwise nothing is sent and
        // the current hint stays. cancelRequest is called before the new parameters are set, and
        // the market value is derived from the code that carries the market.
        if (StringUtil.isNotBlank(price) && stock != null) {
            Logger2.info("PfTrade", "send get max buy count request...");
            maxSellRequest.cancelRequest();
            maxSellRequest.setParams(accountId, price,
                    String.valueOf(StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket())),
                    stock.getCode());
            maxSellRequest.request();
        }
    }

    // 委卖最大股数、最小股数查询回调
    private RequestCallback<PfDR<VPfMaxSell>> maxSellCallback = new RequestCallback<PfDR<VPfMaxSell>>() {
        @Override
        public void onSuccess(PfDR<VPfMaxSell> data) {
            maxHintView.setVisibility(View.VISIBLE);

            // holdingCount takes getMinVol. Any exception while reading it, such as a missing data
            // object, sets it to "0", so validateStock then works from zero.
            try {
                holdingCount = data.getData().getMinVol();
            } catch (Exception e) {
                holdingCount = "0";
            }

            setSpannedText(maxHintView, "可卖", "股", holdingCount, PfTextHelper.getRiseColor());
            // dataLoaded makes the autofill happen once. The first answer after the flag is set
            // fills countEdit with the whole sellable amount and clears the flag, so later price
            // changes only update the hint. An error clears the flag as well.
            if (dataLoaded) {
                dataLoaded = false;
                DefaultPriceCache.setQuantityText(activity, countEdit, holdingCount, false);
            }
        }

        @Override
        public void onError(int errorCode, String errorInfo) {
            dataLoaded = false;
            maxHintView.setVisibility(View.INVISIBLE);
        }
    };

    // 卖出
    private RequestCallback<PfDR<PfOrder>> sellCallback = new RequestCallback<PfDR<PfOrder>>() {

        @Override
        public void onSuccess(PfDR<PfOrder> data) {
            // After a successful sale, the last code and the available funds are cleared and the
            // funds hint is hidden. The loading dialog is closed even when no order data came
            // back, and in that case no result dialog is shown.
            lastStockCode = "";
            PortfolioDialogs.dismissLoadingDialog();
            if(data.getData()!=null){
                showSubmittedDialog(data.getMessage(),data.getData().getOrderId());
            }


            availableFunds = "";
            availableHintView.setVisibility(View.GONE);
        }

        @Override
        public void onError(int errorCode, String errorInfo) {
            PortfolioDialogs.dismissLoadingDialog();
            PfDialogBuilder.showMessage(activity, errorInfo);
        }

    };

    // 校验委卖股数
    @Override
    protected boolean validateStock(Stock stock) {
        boolean result = true;
        // 输入框内的股数
        long count = NumberFormatter.parseLongSafe(isCountMode ? countEdit.getText().toString() : buySellAmountEdit.getText().toString());
        // 总的可卖股数
        long saleCount = NumberFormatter.parseLongSafe(holdingCount);

        // remainder is the odd-lot part of the holding in 100s; the branch below recomputes it
        // against 200.
        boolean hasRemainder = saleCount % 100L != 0L;
        long remainder = saleCount % 100L;

        // Trace with a holding of 250. Input of 200 or more passes at once. Input 50 leaves 50,
        // which matches 250 % 200 = 50, so it passes. Input 150 leaves more than 50 and gets the
        // 200-share minimum message. Input 30 leaves less than 50 and gets the odd-lot message.
        if (StockMarketUtil.isPlainCodeAType23(stock.getStockCodeWithMarket(), stock.getStockType())) {
            // 获取是否是科创版股票

            if (count >= 200L) {
                return true;
            }

            long input_remainder = (count % 200L);
            remainder = saleCount % 200L;

            if(input_remainder == remainder){
                // 合法性验证通过
                return true;
            }

            if(input_remainder>remainder){
                // 科创板最低卖出200股
                PfDialogBuilder.showMessage(getActivity(),"科创板股票最低卖出200股");
                result = false;
                return  result;
            }

            PfDialogBuilder.showMessage(getActivity(),"零股须一次全部卖出，\n不允许拆分。");
            result = false;
            return result;
        }else {

            // Trace: a holding of 500 has no odd part, so 300 passes and 250 is rejected. A
            // holding of 530 has remainder 30, so 100, 130 and 30 pass, while 150 leaves 50 and is
            // rejected for splitting the odd lot.
            if (!hasRemainder) {
                if (count % 100L != 0) {
                    result = false;
                    PfDialogBuilder.showMessage(getActivity(), "卖出数量必须是100的整倍数");
                }
            } else {
                if (count % 100L != remainder &&  (count % 100L != 0) ) {
                    // 零股与整数混合持有，只能一次性全部卖出，否则不允许输入
                    result = false;
                    PfDialogBuilder.showMessage(getActivity(), "零股须一次全部卖出，\n不允许拆分。");
                }
            }

            return result;
        }
    }


    @Override
    protected void submitOrder(String price, String count) {
        // Without a recognised stock no order is sent; the loading dialog is closed and a toast is
        // shown instead.
        if (stock != null) {
            sellRequest.setOrderParams(accountId, "1",
                    String.valueOf(StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket())),
                    stock.getCode(), price, count);
            sellRequest.request();
        } else {
            PortfolioDialogs.dismissLoadingDialog();
            EMToast.show("无法识别您输入股票信息！");
        }
    }

    @Override
    protected void resetExtras() {
        // This shows the sellable hint with "--" in place of the count, using the same words as
        // the hint the max-sell callback builds.
        maxHintView.setText("可卖--股");
    }

    @Override
    protected void onModeSwitched() {
        // One edit serves both modes, so only its hint changes: the sell-quantity hint in count
        // mode and R.string.popup_win_price_hint otherwise.
        countEdit.setHint(isCountMode ? R.string.popup_win_num_sell_hint : R.string.popup_win_price_hint);

    }
}
