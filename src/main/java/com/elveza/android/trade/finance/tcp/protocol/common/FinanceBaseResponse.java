/*
 * Generic response envelope carrying a status, a message, a record count and a list of typed
 * records.
 */
package com.elveza.android.trade.finance.tcp.protocol.common;

import java.io.Serializable;
import java.util.List;

/**
 * 返回包的基类
 */
public class FinanceBaseResponse<T> implements Serializable {

    public int Count;
    public List<T> Data;
    public String Message;
    public int Status;

}
