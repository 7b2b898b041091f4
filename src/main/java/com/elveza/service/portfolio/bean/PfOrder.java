package com.elveza.service.portfolio.bean;

import java.io.Serializable;

/**
 * 组合委托下单的结果：委托编号
 */
public class PfOrder implements Serializable {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }
}
