/*
 * Drives the Stock Connect sell order screen through the same base-class hooks as the buy screen,
 * with sell-side choices. clearInput installs one SellPresenter as both tradePresenter and
 * orderPresenter. finishLoading takes entrustType from TradePriceCalc.getGgtTbSessionDict, which
 * is a different entry from the one the buy side reads, and later requests pass
 * entrustType.getValue() to that presenter. Stock info and account refreshes go through
 * updateGroup rather than submitGroupQuote and are skipped unless accountState is Normal.
 * formatTotal and formatMaxAvailable are also overridden so totals and available quantity use sell
 * wording, and the entrust button is styled green with a blue order-type arrow.
 */
package com.elveza.android.trade.fragment.ggt;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.common.presenter.SellPresenter;
import com.elveza.android.hk.trade.calc.TradePriceCalc;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.GgtTradeSettings;
import com.elveza.android.trade.util.TextHolder;
import com.elveza.android.trade.util.TradeUtils;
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
 * 港股通卖出界面
 */
public class GGTTradeThunderSellFragment extends GGTTradeThunderSellBuyBaseFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // 设置价格、数量输入框的键盘类型及按键拦截
    @Override
    protected void initViewLastChance() {
        // Base setup runs first. The sell screen then sets its own keyboard types and the same
        // single-entry intercept map as the buy screen.
        super.initViewLastChance();
        priceEdit.setmKeyboardType(45);
        amountEdit.setmKeyboardType(25);
        HashMap<Integer, Boolean> map = new HashMap<>();
        map.put(-3, true);
        priceEdit.setKeyboardInterceptMap(map);
        amountEdit.setKeyboardInterceptMap(map);
    }

    @Override
    public void clearInput() {
        // A fresh SellPresenter fills both roles, so price stepping and order requests share one
        // object; on each clear the previous presenter is replaced.
        SellPresenter presenter = new SellPresenter(mActivity, this, this, tradeMarket);
        tradePresenter = presenter;
        orderPresenter = presenter;
    }

    @Override
    protected List<HkTradeDict> getEntrustTypes() {
        // Selling offers the three-entry type list, one entry more than the buy screen's list.
        return EntrustTypeDialog2.ggtThreeTypes;
    }

    @Override
    public void finishLoading() {
        // Uses getGgtTbSessionDict, not the entry the buy screen reads. Its label becomes the
        // order method in the confirmation, and its value goes with every quote, refresh and order
        // request.
        entrustType = TradePriceCalc.getGgtTbSessionDict();
        orderAttrText.setText(entrustType.getLabel());
    }

    @Override
    public void onSubmit() {
        // These texts are only used for the dialog text; the confirm handler reads both edits
        // again when clicked.
        String price = priceEdit.getRealText().toString().trim();
        String count = amountEdit.getRealText().toString().trim();

        StringBuilder sb = new StringBuilder();
        // Any tradeMarket other than "HG" is shown as the Shenzhen channel.
        sb.append("委托通道：").append(tradeMarket.equals("HG") ? "沪港通" : "深港通").append("<br/>");
        sb.append("证券代码：").append(stockCode).append("<br/>");
        sb.append("证券名称：").append(stockName).append("<br/>");
        sb.append("委托方式：").append(orderAttrText.getText()).append("<br/>");
        sb.append("卖出价格：").append("<font color=\"#FF00000\">").append(price).append("</font>").append("<br/>");
        sb.append("卖出数量：").append("<font color=\"#FF00000\">").append(count).append("</font>");

        // Kept in the field so both button handlers can dismiss it; a new submit replaces the
        // reference.
        alertDialog = DialogUtils.createMessageDialogGravityTwo(mActivity, "港股通卖出委托", sb.toString(), 3,
            "确定卖出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The confirm event is sent and the dialog closed before the network check, so
                    // an offline tap is tracked but submits nothing.
                    Tracking.newEvent("fx.btn.ptsellconfirmation.confirm", (View) null).send();
                    alertDialog.dismiss();
                    if (!NetworkUtil.isConnectedWithAppContext()) {
                        // Offline, an error string is shown and the handler returns; the user must
                        // submit again.
                        showErrorCode(R.string.network_connect_check);
                        return;
                    }
                    String bestPrice = "0";//港股通使用0
                    // Sends tradeMarket, the fixed best-price value, the current price and amount
                    // texts, stockCode and the entrust type value together.
                    orderPresenter.submitGroupEntrustDetailed(tradeMarket, bestPrice, priceEdit.getRealText()
                            .toString().trim(), amountEdit.getRealText().toString().trim(), stockCode, entrustType
                            .getValue());
                }
            }, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel only records the event and closes the dialog.
                    Tracking.newEvent("fx.btn.ptsellconfirmation.cancel", (View) null).send();
                    alertDialog.dismiss();
                }
            });
        alertDialog.show();
    }

    @Override
    void initPresenters() {
        // Fills the tracking map for the shared layout's buttons with sell events; the button id
        // named button_entrust_buy is mapped to the sell event here.
        firstLabels = new HashMap<>();
        firstLabels.put(R.id.close, "fx.btn.ggtsell.close");
        firstLabels.put(R.id.view_my_trade, "fx.btn.ggtsell.ckwt");
        firstLabels.put(R.id.button_price_minus, "fx.btn.ggtsell.pricefall");
        firstLabels.put(R.id.button_price_plus, "fx.btn.ggtsell.priceraise");
        firstLabels.put(R.id.button_amount_minus, "fx.btn.ggtsell.numberfall");
        firstLabels.put(R.id.button_amount_plus, "fx.btn.ggtsell.numberraise");// 增加
        firstLabels.put(R.id.trade_type_layout, "fx.btn.ggtsell.choose");
        firstLabels.put(R.id.button_entrust_cancel, "fx.btn.ggtsell.cancel");
        firstLabels.put(R.id.button_entrust_pay_all, "fx.btn.ggtsell.all");
        firstLabels.put(R.id.button_entrust_pay_1_2, "fx.btn.ggtsell.half");
        firstLabels.put(R.id.button_entrust_pay_1_3, "fx.btn.ggtsell.third");
        firstLabels.put(R.id.button_entrust_pay_1_4, "fx.btn.ggtsell.quarter");
        firstLabels.put(R.id.button_entrust_buy, "fx.btn.ggtsell.sell");
    }

    @Override
    void initData() {
        // Price and amount input events go in secondLabels, separate from the button map.
        secondLabels = new HashMap<>();
        secondLabels.put(R.id.buy_sell_price, "fx.btn.ggtsell.price");
        secondLabels.put(R.id.buy_sell_amount, "fx.btn.ggtsell.number");
    }

    @Override
    TextHolder getSwitchUserLogEvent() {
        return new TextHolder("fx.btn.ggtsell.switch");
    }

    @Override
    void setTradeEnabled(boolean enabled) {
        // Only the enabled case restyles, using the _new step drawables, skin colour 23 on the
        // fraction buttons and a blue arrow; false leaves the views unchanged.
        if (enabled) {
            priceMinusButton.setImageResource(R.drawable.trade_minus_new);
            pricePlusButton.setImageResource(R.drawable.trade_add_new);
            amountMinusButton.setImageResource(R.drawable.trade_minus_new);
            amountPlusButton.setImageResource(R.drawable.trade_add_new);
            payAllButton.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_23));
            payHalfButton.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_23));
            payThirdButton.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_23));
            payQuarterButton.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_23));
            orderAttrIcon.setImageResource(R.drawable.arrow_blue_down);

            entrustButton.setText(StringResUtil.getString3(R.string.trade_thunder_sell_buy_entrust_bottom_right_sell_btn));//绿色卖出
            // The green background id is resolved through SkinManager, so it follows the active
            // skin.
            entrustButton.setBackgroundResource(SkinManager.getSkinResources().getId(R.drawable.shape_trade_thunder_sell_buy_green_btn));
        }
    }

    @Override
    protected String formatTotal(String buyTotal) {
        // The parameter is named buyTotal but is placed into the sell total format string, so the
        // total line uses sell wording.
        return StringResUtil.getFormattedString(R.string.trade_thunder_ggt_sell_buy_sell_total_fromat, buyTotal);
    }

    @Override
    protected Spanned formatMaxAvailable(String availableStockCount) {
        // Fills the available-to-sell format with two colour strings from skin colours 13 and 20,
        // each passed through TradeUtils.formatHashColor, then the count and the share unit 股.
        // Html.fromHtml turns the result into styled text.
        return Html.fromHtml(StringResUtil.getFormattedString(R.string.trade_thunder_sell_buy_amount_available_sell_fromat,
                TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getSkinResources().getId(R.color.em_skin_color_13))),
                TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getSkinResources().getId(R.color.em_skin_color_20))),
                availableStockCount, "股"));
    }

    @Override
    public void showStockInfo(final StockInfo stockInfo) {
        // When the account state is not Normal, nothing happens, not even the group update below.
        if (accountState != AccountState.Normal) {
            return;
        }
        // runOnUiThread runs the block immediately on the UI thread and posts it from any other
        // thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The hint and the cleared amount only change when stockInfo has a non-empty
                // getmMrdw value; a null stockInfo still triggers the update call.
                if (stockInfo != null && !TextUtils.isEmpty(stockInfo.getmMrdw())) {
                    amountEdit.setHint(StringResUtil.getFormattedString(R.string.hk_buy_sell_unit, stockInfo.getmMrdw()));
                    // 提示变化后清空已输入的数量
                    amountEdit.setText("");
                }
                // Calls updateGroup where the buy screen calls submitGroupQuote, passing an empty
                // stock name and false as the last argument.
                orderPresenter.updateGroup(tradeMarket, priceEdit.getRealText().toString().trim(), stockCode, "",
                        entrustType.getValue(),false);
            }
        });
    }

    @Override
    public void refreshAccountData(boolean isFirstTime) {
        if (accountState != AccountState.Normal) {
            return;
        }
        // An absent price edit, or a price that TradePriceCalc.hasNonZeroValue rejects, such as
        // empty or zero, skips the whole refresh.
        if (priceEdit != null && TradePriceCalc.hasNonZeroValue(priceEdit)) {
            // Re-runs updateGroup only when the group for stockCode is invalid and this is not the
            // first call. For example, a first call with an invalid group goes straight to
            // submitGroupEntrust.
            if (!orderPresenter.isGroupValid(stockCode) && !isFirstTime) {//非法且刷新
                orderPresenter.updateGroup(tradeMarket, priceEdit.getRealText().toString().trim(), stockCode,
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
        // maxBuyAmount is ignored. The stored sell index, with -1 meaning none, is applied only
        // when the thunder setting is also enabled.
        int priceIndex = GgtTradeSettings.getSellCountIndex(mActivity);
        if (GgtTradeSettings.isApplyToThunderBuySell(mActivity) && priceIndex != -1) {
            tradePresenter.setMarket(priceIndex);
        }
    }

    //根据设置选择默认选中价格
    @Override
    protected String getInitialPrice(String price, String[] labels, String[] values) {
        // When the setting applies, GgtTradeSettings chooses using the labels array, where the buy
        // screen passes values, with price as the fallback; otherwise price is returned unchanged.
        return GgtTradeSettings.isApplyToThunderBuySell(mActivity) ?
                GgtTradeSettings.getBuyPriceOrDefault(mActivity, labels, price) : price;
    }

    @Override
    protected int getKeyboardKey() {
        // The sell screen reports -28, one below the buy screen's -27.
        return -28;
    }
}
