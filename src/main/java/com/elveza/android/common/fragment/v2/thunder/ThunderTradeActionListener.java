/*
 * Receives button taps from TradeThunderTradeStatusFragmentV2, which picks each callback from the
 * order status and the current button label.
 */
package com.elveza.android.common.fragment.v2.thunder;

import android.view.View;

/**
 * 查询结果回调 (界面按钮点击)
 */
public interface ThunderTradeActionListener<T> {
    // 左按钮
    void onConfirm(View view);
    void onRevokeEntrust(View view, T t);
    void onRefreshEntrust(View view, String entrustNo);

    // 右按钮
    /**
     * 卖掉剩余
     * @param remainingVolume 剩余数量
     */
    void onSellRemaining(View view, String remainingVolume);
    // 关闭
    void onClose(View view);
    // 返回
    void onBack(View view);

    /**
     * Both the left and the right button can fire this.
     */
    void onGoEntrust(View view);
    void onGoDeal(View view);
}
