package com.elveza.android.trade.module;

/**
 * 交易模块对其他模块提供的用户身份查询(股吧按交易身份筛选帖子、上报是否交易用户), 由 TradeModule 注册为服务.
 */
public interface TradeLauncherModule {

    /**
     * 是否交易用户: 本机保存过 A 股交易账户
     */
    boolean isTradeUser();

    /**
     * 是否资金账户已登录(A 股交易账户当前可用)
     */
    boolean isFundUser();

    /**
     * 是否有过交易账户(A 股或港股); 调用方在得到 true 后自行保存, 之后不再询问
     */
    boolean isDealUser();
}
