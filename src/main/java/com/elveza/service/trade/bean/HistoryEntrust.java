package com.elveza.service.trade.bean;

/**
 * 历史委托(一行): 委托的各字段同当日委托, 另带分页定位串
 */
public class HistoryEntrust extends CommonEntrust {
    public String mDwc;

    public String toString() {
        return super.toString() + ",mDwc=" + mDwc;
    }
}
