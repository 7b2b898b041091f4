package com.elveza.android.common.presenter;

import com.elveza.android.common.view.CreditTradeView;
import com.elveza.service.trade.common.EntrustTypeDict;

/**
 * 列表查询委托Presenter
 */
public interface EntrustPresenter {

    /**
     * 设置View
     */
    void setView(CreditTradeView view);

    /**
     * 设定交易类型
     */
    void setEntrustType(EntrustTypeDict type);

    /**
     * 委托买入/卖出
     */
    void submitEntrust(String stockCode, String price, String quantity);

    /**
     * 委托买入/卖出
     */
    void submitEntrustWithPrice(String stockCode, String price, String quantity, String marketCode);

    /**
     * 委托买入/卖出
     */
    void submitEntrustDetailed(String stockCode, String price, String quantity, String marketCode, String accountId, String stockType);

    /**
     * 委托买入/卖出
     */
    void submitEntrustFull(String stockCode, String price, String quantity, String marketCode, String accountId, String entrustType, String creditType);

    /**
     * 撤单
     */
    void revokeEntrust(String entrustNo, String entrustSide);

    /**
     * 撤单
     */
    void revokeEntrustBatch(String entrustNo, String marketCode, String stockCode);

    /**
     * 查询委托列表列表
     */
    void selectEntrust(String marketCode);

	/**
	 * 未成交列表点击刷新,禁止使用缓存
	 */
	void refresh();

    /**
     * 重置交易操作页面
     */
    void reset();

    /**
     * 清除所有数据数据
     */
    void clear();

    /**
     * 判断交易记录是否加载
     * @return true: 已加载; 否则,未加载
     */
    boolean isLoaded();

    /**
     * 当前Entrust指向的是那个账号
     **/
    String getAccountId();


    /**
     * 交易的市场和类型
     */
    String getMarketCode();

    /**
     * 获取信用交易类型
     */
    String getTradeType();

    /**
     * 页面是否可用
     *
     * @return 状态位
     */
    boolean isEnabled();

    /**
     * 根据委托编号查询委托信息
     */
    String getEntrustStatus(String entrustNo);
}
