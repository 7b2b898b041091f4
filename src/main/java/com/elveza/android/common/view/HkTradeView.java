/*
 * Callbacks for a buy/sell entry page built on the hk trade beans: refresh of the whole page, its
 * header or its input bar; display of the order, stock info, quote levels and each order field as
 * text; and refresh hooks after validate, submit and reset. showBatchQuote delivers buy and sell
 * price and volume in one call.
 */
package com.elveza.android.common.view;

import com.elveza.service.hk.trade.bean.BuySellEntrust;
import com.elveza.service.hk.trade.bean.StockInfo;

public interface HkTradeView {

    /**
     * 刷新全部界面
     */
    void refreshAll();

    /**
     * 显示头部信息栏, 持仓列表, 刷新按钮
     */
    void showHeader();

    /**
     * 显示买卖数量操作栏, 买卖价格, 检验按钮, 提交按钮
     */
    void showInfoBar();

    /**
     * 显示买卖委托信息
     */
    void showOrder(BuySellEntrust entity);

    /**
     * 显示股票信息
     */
    void showStockInfo(StockInfo entity);

    /**
     * 获取买卖五档数据
     */
    void showQuote(String price, String volume);

    /**
     * 显示委托数量
     */
    void showQuantity(String price);

    /**
     * 显示买卖方向
     */
    void showSide(String price);

    /**
     * 显示委托价格
     */
    void showPrice(String price);

    /**
     * 显示委托金额
     */
    void showAmount(String price);

    /**
     * 显示校验结果后的刷新
     */
    void onValidate();

    /**
     * 显示委托结果之后的刷新
     */
    void onSubmit();

    /**
     * 显示重置之后的刷新
     */
    void onReset();

    /**
     * 获取批量委托买五卖五的价格和数量
     */
    void showBatchQuote(String buyPrice, String buyVolume, String sellPrice, String sellVolume);
}
