/*
 * Generic envelope for settings replies; TradeSettingApi treats code 0 as success and reads data.
 */
package com.elveza.android.tradesetting.bean;

import java.io.Serializable;

/**
 * Describe: 交易设置接口基本返回结果
 */

public class TradeSettingBaseResponse<T> implements Serializable {
    public int code;
    public T data;

    public String message;

    public String requestId;

    public long costTime;
}
