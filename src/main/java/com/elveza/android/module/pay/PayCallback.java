package com.elveza.android.module.pay;

import android.os.Bundle;

/**
 * Base callback: OnPayListener implements it, and QA and red-packet requests accept it directly.
 */
public interface PayCallback {

    /**
     * 支付结果
     * @param payResult 支付结果码
     * @param payData 额外参数
     */
    void onReceivePayResult(int payResult, Bundle payData);

    /**
     * 获取支付界面需要显示的商品信息
     *
     * @return 商品信息
     */
    String getPayShowContent();
}
