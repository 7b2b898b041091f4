/*
 * Carries either portfolio data or order data parsed from the same JSON object, chosen by an
 * extendType string. "tzzh1" fills portfolioData, "tzzh2" fills orderData, and any other value
 * fills neither. The accessors that take extendType need the same value that was used for parsing,
 * because they test both the type and the matching holder; the other accessors only check that
 * their own holder is present. Each accessor returns null, or 0 for the flag, when its data is
 * absent.
 */
package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class SourceRelayData implements Serializable{

    private static final long serialVersionUID = 1L;

    private PortfolioData portfolioData;
    private OrderData orderData;

    /**
     * A null object gives null. An unknown or null extendType still gives a non-null bean, but
     * with both holders empty.
     */
    public static SourceRelayData parseData(JSONObject jsonObject, String extendType) {
        if (jsonObject == null) {
            return null;
        }
        SourceRelayData bean = new SourceRelayData();
        if (isPortfolioData(extendType)) {
            PortfolioData portfolioData = PortfolioData.parseData(jsonObject);
            bean.setPortfolioData(portfolioData);
        } else if (isOrderData(extendType)) {
            OrderData orderData = OrderData.parseData(jsonObject);
            bean.setOrderData(orderData);
        }
        return bean;
    }


    /**
     * Calling equals on the literal makes a null extendType simply return false instead of
     * throwing.
     */
    public static boolean isPortfolioData(String extendType) {
        return "tzzh1".equals(extendType);
    }

    public static boolean isOrderData(String extendType) {
        return "tzzh2".equals(extendType);
    }

    /**
     * Example: data parsed with "tzzh2" but queried with "tzzh1" finds portfolioData null and
     * isOrderData false, so the result is null instead of the order's value.
     */
    public String getPortfolioId(String extendType) {
        if (isPortfolioData(extendType) && portfolioData != null) {
            return portfolioData.getZjzh();
        } else if (isOrderData(extendType) && orderData != null) {
            return orderData.getZjzh();
        } else {
            return null;
        }
    }

    public String getPortfolioName(String extendType) {
        if (isPortfolioData(extendType) && portfolioData != null) {
            return portfolioData.getZhuheName();
        } else if (isOrderData(extendType) && orderData != null) {
            return orderData.getZhuheName();
        } else {
            return null;
        }
    }

    /**
     * This getter and the following portfolio getters ignore extendType and only check that
     * portfolioData was filled.
     */
    public String getPortfolioRate() {
        if (portfolioData != null) {
            return portfolioData.getRate();
        } else {
            return null;
        }
    }

    public String getPortfolioLabel() {
        if (portfolioData != null) {
            return portfolioData.getLabel();
        } else {
            return null;
        }
    }

    public String getPortfolioUserId() {
        if (portfolioData != null) {
            return portfolioData.getUserid();
        } else {
            return null;
        }
    }

    public String getPortfolioUserNickname() {
        if (portfolioData != null) {
            return portfolioData.getUidNick();
        } else {
            return null;
        }
    }

    public String getPortfolioFollowCount() {
        if (portfolioData != null) {
            return portfolioData.getConcernCnt();
        } else {
            return null;
        }
    }

    /**
     * This getter and the following order getters likewise check only that orderData was filled.
     */
    public String getOrderFlag() {
        if (orderData != null) {
            return orderData.getMmlx();
        } else {
            return null;
        }
    }

    public String getOrderStockName() {
        if (orderData != null) {
            return orderData.getZqmc();
        } else {
            return null;
        }
    }

    public String getOrderStockCode() {
        if (orderData != null) {
            return orderData.getStkCode();
        } else {
            return null;
        }
    }

    public String getOrderPrice() {
        if (orderData != null) {
            return orderData.getWtjg();
        } else {
            return null;
        }
    }

    /**
     * Joins the wtrq value and the wtsj value with a single space between them.
     */
    public String getOrderTime() {
        if (orderData != null) {
            return orderData.getWtrq() + " " + orderData.getWtsj();
        } else {
            return null;
        }
    }

    /**
     * Returns 0 when the type and the filled holder do not match.
     */
    public int getPortfolioFlag(String extendType) {
        if (isPortfolioData(extendType) && portfolioData != null) {
            return portfolioData.getZuheflag();
        } else if (isOrderData(extendType) && orderData != null) {
            return orderData.getZuheflag();
        } else {
            return 0;
        }
    }


    public PortfolioData getPortfolioData() {
        return portfolioData;
    }

    public void setPortfolioData(PortfolioData portfolioData) {
        this.portfolioData = portfolioData;
    }

    public OrderData getOrderData() {
        return orderData;
    }

    public void setOrderData(OrderData orderData) {
        this.orderData = orderData;
    }
}
