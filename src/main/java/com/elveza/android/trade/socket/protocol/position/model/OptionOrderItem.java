package com.elveza.android.trade.socket.protocol.position.model;

/**
 * One record of the option history entrust reply (optionorder2.OptionQueryRequest, 30028), read by
 * PositionReplyParser in the order of OptionQueryRequest.orderFields: orderFieldNN holds the NNth
 * column as text. The getters name the columns the history list shows; the reply names none, so they
 * go by width and order (orderField06/07 the 4-character business type and status, orderField17/18
 * the 16-character price and quantity).
 */
public class OptionOrderItem {
    public String orderField01;
    public String orderField02;
    public String orderField03;
    public String orderField04;
    public String orderField05;
    public String orderField06;
    public String orderField07;
    public String orderField08;
    public String orderField09;
    public String orderField10;
    public String orderField11;
    public String orderField12;
    public String orderField13;
    public String orderField14;
    public String orderField15;
    public String orderField16;
    public String orderField17;
    public String orderField18;
    public String orderField19;
    public String orderField20;
    public String orderField21;
    public String orderField22;
    public String orderField23;
    public String orderField24;
    public String orderField25;
    public String orderField26;
    public String orderField27;
    public String orderField28;
    public String orderField29;
    public String orderField30;
    public String orderField31;
    public String orderField32;
    public String orderField33;
    public String orderField34;
    public String orderField35;
    public String orderField36;
    public String orderField37;
    public String orderField38;
    public String orderField39;
    public String orderField40;
    public String orderField41;
    public String orderField42;
    public String orderField43;
    public String orderField44;
    public String orderField45;
    public String orderField46;
    public String orderField47;
    public String orderField48;
    public String orderField49;
    public String orderField50;

    /** 委托时间 (date and time) */
    public String getOrderTime() {
        return orderField03;
    }

    /** 业务类型 */
    public String getBusinessType() {
        return orderField06;
    }

    /** 委托状态 */
    public String getOrderStatus() {
        return orderField07;
    }

    /** 合约简称 */
    public String getContractName() {
        return orderField10;
    }

    /** 委托价格 */
    public String getOrderPrice() {
        return orderField17;
    }

    /** 委托数量 */
    public String getOrderQuantity() {
        return orderField18;
    }

    /** 成交数量 */
    public String getDealQuantity() {
        return orderField21;
    }

    /** 成交金额 */
    public String getDealAmount() {
        return orderField22;
    }

    /** 合约单位 */
    public String getContractUnit() {
        return orderField23;
    }

}
