/*
 * Drives the Stock Connect buy order screen by filling in the hooks of
 * GGTTradeThunderSellBuyBaseFragment. clearInput installs one BuyAmountPresenter as both
 * tradePresenter and orderPresenter. finishLoading sets entrustType from the current session
 * dictionary. Later quote, refresh and order calls pass entrustType.getValue() to that presenter,
 * so both setup steps are needed before those calls. showStockInfo and refreshAccountData do
 * nothing unless accountState is Normal, and onSubmit only sends an order from the confirm button
 * of its HTML confirmation. The label maps and setTradeEnabled give the shared layout buy-side
 * tracking events and red styling.
 */
package com.elveza.android.trade.fragment.ggt;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.common.presenter.BuyAmountPresenter;
import com.elveza.android.hk.trade.calc.TradePriceCalc;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.GgtTradeSettings;
import com.elveza.android.trade.util.TextHolder;
import com.elveza.android.trade.widget.EntrustTypeDialog2;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.common.HkTradeDict;

import java.util.HashMap;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 港股通买入界面
 */
public class GGTTradeThunderBuyFragment extends GGTTradeThunderSellBuyBaseFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // 设置价格、数量输入框的键盘类型及按键拦截
    @Override
    protected void initViewLastChance() {
        // Runs the base setup before setting keyboard types and the intercept map, so these
        // buy-side settings are the ones in place afterwards; the sell screen sets different
        // keyboard types with the same intercept entry.
        super.initViewLastChance();
        priceEdit.setmKeyboardType(42);
        amountEdit.setmKeyboardType(22);
        HashMap<Integer, Boolean> map = new HashMap<>();
        map.put(-3, true);
        priceEdit.setKeyboardInterceptMap(map);
        amountEdit.setKeyboardInterceptMap(map);
    }

    @Override
    public void clearInput() {
        // One presenter object fills both the price and the order role, so price stepping and
        // order requests share state. Each clear replaces both with a fresh buy presenter for the
        // current tradeMarket.
        BuyAmountPresenter presenter = new BuyAmountPresenter(mActivity, this, this, tradeMarket);
        tradePresenter = presenter;
        orderPresenter = presenter;
    }

    @Override
    protected List<HkTradeDict> getEntrustTypes() {
        // The buy screen offers the two-entry type list; the sell screen returns the three-entry
        // list instead.
        return EntrustTypeDialog2.ggtTwoTypes;
    }

    @Override
    public void finishLoading() {
        // Each completed load replaces entrustType with the session entry from TradePriceCalc. Its
        // label is what the confirmation dialog later shows as the order method, and its value is
        // sent with every quote and order request.
        entrustType = TradePriceCalc.getGgtSessionDict();
        orderAttrText.setText(entrustType.getLabel());
    }

    @Override
    public void onSubmit() {
        // These trimmed texts are only used for the dialog text; the confirm handler reads both
        // edits again at click time rather than reusing them.
        String price = priceEdit.getRealText().toString().trim();
        String count = amountEdit.getRealText().toString().trim();

        StringBuilder sb = new StringBuilder();
        // Any tradeMarket other than "HG" is labelled as the Shenzhen channel.
        sb.append("委托通道：").append(tradeMarket.equals("HG") ? "沪港通" : "深港通").append("<br/>");
        sb.append("证券代码：").append(stockCode).append("<br/>");
        sb.append("证券名称：").append(stockName).append("<br/>");
        sb.append("委托方式：").append(orderAttrText.getText()).append("<br/>");
        sb.append("买入价格：").append("<font color=\"#FF00000\">").append(price).append("</font>").append("<br/>");
        sb.append("买入数量：").append("<font color=\"#FF00000\">").append(count).append("</font>");
        // Stored in the field so both click handlers can dismiss it; each submit replaces the
        // previous reference.
        alertDialog = DialogUtils.createMessageDialogGravityTwo(mActivity, "港股通买入委托", sb.toString(),
                3, "确定买入", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The event is recorded and the dialog closed before the network check, so an
                    // offline tap is still tracked and the user has to submit again.
                    Tracking.newEvent("fx.btn.ptbuyconfirmation.confirm", (View) null).send();
                    alertDialog.dismiss();
                    // When offline, an error string is shown and no order request is made.
                    if (!NetworkUtil.isConnectedWithAppContext()) {
                        showErrorCode(R.string.network_connect_check);
                        return;
                    }
                    String bestPrice = "0";//港股通使用0
                    // Sends tradeMarket, the fixed best-price value, the current price and amount
                    // texts, stockCode and the entrust type value in one call.
                    orderPresenter.submitGroupEntrustDetailed(tradeMarket, bestPrice, priceEdit.getRealText()
                            .toString().trim(), amountEdit.getRealText().toString().trim(), stockCode, entrustType
                            .getValue());
                }
            }, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel only records the event and closes the dialog; no presenter call is
                    // made.
                    Tracking.newEvent("fx.btn.ptbuyconfirmation.cancel", (View) null).send();
                    alertDialog.dismiss();
                }
            });
        alertDialog.show();
    }

    /**
     * Despite the method name, no presenter is built here, since clearInput does that. It fills
     * firstLabels, mapping each button id of the shared layout to a buy-side tracking event, with
     * the entrust button mapped to the buy event.
     */
    @Override
    void initPresenters() {
        firstLabels = new HashMap<>();
        firstLabels.put(R.id.close, "fx.btn.ggtbuy.close");
        firstLabels.put(R.id.view_my_trade, "fx.btn.ggtbuy.ckwt");
        firstLabels.put(R.id.button_price_minus, "fx.btn.ggtbuy.pricefall");
        firstLabels.put(R.id.button_price_plus, "fx.btn.ggtbuy.priceraise");
        firstLabels.put(R.id.button_amount_minus, "fx.btn.ggtbuy.numberfall");
        firstLabels.put(R.id.button_amount_plus, "fx.btn.ggtbuy.numberraise");
        firstLabels.put(R.id.trade_type_layout, "fx.btn.ggtbuy.choose");
        firstLabels.put(R.id.button_entrust_cancel, "fx.btn.ggtbuy.cancel");
        firstLabels.put(R.id.button_entrust_pay_all, "fx.btn.ggtbuy.all");
        firstLabels.put(R.id.button_entrust_pay_1_2, "fx.btn.ggtbuy.half");
        firstLabels.put(R.id.button_entrust_pay_1_3, "fx.btn.ggtbuy.third");
        firstLabels.put(R.id.button_entrust_pay_1_4, "fx.btn.ggtbuy.quarter");
        firstLabels.put(R.id.button_entrust_buy, "fx.btn.ggtbuy.buy");
    }

    @Override
    void initData() {
        // Tracking events for the price and amount inputs go in the separate secondLabels map.
        secondLabels = new HashMap<>();
        secondLabels.put(R.id.buy_sell_price, "fx.btn.ggtbuy.price");
        secondLabels.put(R.id.buy_sell_amount, "fx.btn.ggtbuy.number");
    }

    @Override
    TextHolder getSwitchUserLogEvent() {
        return new TextHolder("fx.btn.ggtbuy.switch");
    }

    @Override
    void setTradeEnabled(boolean enabled) {
        // Only the enabled case restyles, using red step buttons, skin colour 20 on the fraction
        // buttons and a red arrow; passing false changes nothing here and leaves the views as they
        // are.
        if (enabled) {
            priceMinusButton.setImageResource(R.drawable.trade_minus_red);
            pricePlusButton.setImageResource(R.drawable.trade_add_red);
            amountMinusButton.setImageResource(R.drawable.trade_minus_red);
            amountPlusButton.setImageResource(R.drawable.trade_add_red);
            payAllButton.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_20));
            payHalfButton.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_20));
            payThirdButton.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_20));
            payQuarterButton.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_20));
            orderAttrIcon.setImageResource(R.drawable.arrow_red_down);

            entrustButton.setText(StringResUtil.getString3(R.string.trade_thunder_sell_buy_entrust_bottom_right_buy_btn));//红色买入
            // The background id is resolved through SkinManager so the button follows the active
            // skin.
            entrustButton.setBackgroundResource(SkinManager.getSkinResources().getId(R.drawable.shape_trade_thunder_sell_buy_red_btn));
        }
    }

    @Override
    public void showStockInfo(final StockInfo stockInfo) {
        // Outside the Normal account state the stock info is ignored entirely, including the quote
        // request below.
        if (accountState != AccountState.Normal) {
            return;
        }
        // View updates go through runOnUiThread, which runs the block at once when already on the
        // UI thread and queues it otherwise.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The hint changes and the amount is cleared only when stockInfo carries a
                // non-empty getmMrdw value; a null stockInfo still reaches the quote request.
                if (stockInfo != null && !TextUtils.isEmpty(stockInfo.getmMrdw())) {
                    amountEdit.setHint(StringResUtil.getFormattedString(R.string.hk_buy_sell_unit, stockInfo.getmMrdw()));
                    // 提示变化后清空已输入的数量
                    amountEdit.setText("");
                }
                // Requests a quote with the current price text and an empty stock name, whereas
                // refreshAccountData passes stockName.
                orderPresenter.submitGroupQuote(tradeMarket, priceEdit.getRealText().toString().trim(), stockCode, "",
                        entrustType.getValue(),false);
            }
        });
    }

    @Override
    public void refreshAccountData(boolean isFirstTime) {
        if (accountState != AccountState.Normal) {
            return;
        }
        // Nothing is requested until the price edit exists and TradePriceCalc.hasNonZeroValue
        // accepts its content, so an empty or zero price skips the refresh.
        if (priceEdit != null && TradePriceCalc.hasNonZeroValue(priceEdit)) {
            // Only a later refresh whose group for stockCode is invalid re-quotes. A valid group,
            // or any first call, goes to submitGroupEntrust; for example, isFirstTime true with an
            // invalid group still takes the else branch.
            if (!orderPresenter.isGroupValid(stockCode) && !isFirstTime) {//非法且刷新
                orderPresenter.submitGroupQuote(tradeMarket, priceEdit.getRealText().toString().trim(), stockCode,
                        stockName, entrustType.getValue(),false);
            } else {
                orderPresenter.submitGroupEntrust(tradeMarket, stockCode, stockName, priceEdit.getRealText()
                        .toString().trim(), entrustType.getValue());
            }
        }
    }

    // 按设置选择默认价格档位
    @Override
    protected void onMaxAmountLoaded(String maxBuyAmount) {
        // maxBuyAmount is not read. The stored buy index picks the price level; -1 means none is
        // stored, and the thunder setting must also be on, otherwise the presenter keeps its
        // current level.
        int priceIndex = GgtTradeSettings.getBuyCountIndex(mActivity);
        if (GgtTradeSettings.isApplyToThunderBuySell(mActivity) && priceIndex != -1) {
            tradePresenter.setMarket(priceIndex);
        }
    }

    //根据设置选择默认选中价格
    @Override
    protected String getInitialPrice(String price, String[] labels, String[] values) {
        // With the thunder setting off, the incoming price is returned unchanged. Otherwise
        // GgtTradeSettings chooses from the values array, with price as the fallback.
        return GgtTradeSettings.isApplyToThunderBuySell(mActivity) ?
                GgtTradeSettings.getSalePriceOrDefault(mActivity, values, price) : price;
    }

    @Override
    protected int getKeyboardKey() {
        // The buy screen reports -27 and the sell screen reports -28.
        return -27;
    }
}
