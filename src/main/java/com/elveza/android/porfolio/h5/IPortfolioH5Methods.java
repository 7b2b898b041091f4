package com.elveza.android.porfolio.h5;

import com.elveza.android.lib.h5.JsBridgeMethod;

/**
 * 港股交易H5页面可调用的组合方法
 */
@JsBridgeMethod
public interface IPortfolioH5Methods {
    /**
     * 港股默认买入价档位，json 中的 callbackname 为回调名称
     */
    @JsBridgeMethod
    void getEMH5HkBuyPrice(String json);

    /**
     * 港股默认卖出价档位，json 中的 callbackname 为回调名称
     */
    @JsBridgeMethod
    void getEMH5HkSellPrice(String json);
}
