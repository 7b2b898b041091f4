/*
 * Contract for a priced buy/sell order screen bound to a BuySellView. Callers set the view and the
 * entrust type, then submit orders through four forms that add market code, account id and entrust
 * type in turn; they can also cancel, query and refresh orders. The remaining methods expose
 * screen state: trading hours, code support, market code, price type, enabled flag, current
 * account, and a reset.
 */
package com.elveza.android.common.presenter;

import com.elveza.android.common.view.BuySellView;
import com.elveza.service.trade.common.EntrustTypeDict;

/**
 * 有价格买卖Presenter
 */
public interface OrderPresenter {
    /**
     * 设置View
     */
    void setView(BuySellView view);

    /**
     * 设置买卖类型
     */
    void setEntrustType(EntrustTypeDict entrustType);

    /**
     * 委托买入/卖出
     */
    void submitOrder(String stockCode, String price, String quantity);

    /**
     * 委托买入/卖出
     */
    void submitOrderWithPrice(String stockCode, String price, String quantity, String marketCode);

    /**
     * 委托买入/卖出
     */
    void submitOrderDetailed(String stockCode, String price, String quantity, String marketCode, String accountId);

    /**
     * 委托买入/卖出
     */
    void submitOrderFull(String stockCode, String price, String quantity, String marketCode, String accountId, String entrustType);

    /**
     * 撤单
     */
    void cancelOrder(String stockCode, String entrustNo, String quantity);

	/**
     * 查询委托
     */
    void queryOrder(String accountId);

    /**
     * 上拉刷新
     */
    void refresh();

    /**
     * 查询某一指定委托的成交状态
     */
    String getOrderStatus(String entrustNo);

    /**
     * 判断当前买入/卖出时间是否为交易时间
     *
     * @return true: 交易时间; 否则非交易时间
     */
    boolean isTrading();

    /**
     * 根据code判断当前code是否支持所选类型的交易
     *
     * @return true: 支持; 否则,不支持
     */
    boolean isSupported(String code);

    /**
     * 交易的市场和类型
     */
    String getMarketCode();

    String getPriceType();

    /**
     * 页面是否可用
     *
     * @return 状态位
     */
    boolean isEnabled();

    /**
     * reset
     */
    void reset();

	/**
	 * 获取当前账号
     */
    String getAccountId();
}
