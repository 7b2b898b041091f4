package com.elveza.android.common.view;

/**
 * 交易入口页的登录回调
 */
public interface TradeEntryView {
    /**
     * 登录结果，funcId 为登录的功能号
     */
    void onTradeLoginCallback(String funcId, String message);

    /**
     * 交易已可用
     */
    void onTradeReady();

    /**
     * 显示交易提示信息
     */
    void onTradeMessage(String message);

    /**
     * 取消交易登录
     */
    void onTradeCancel();

    /**
     * 登录完成
     */
    void onLoginFinished();

    /**
     * 交易入口销毁
     */
    void onTradeDestroy();

    /**
     * 交易页标题
     */
    String getTradeTitle();
}
