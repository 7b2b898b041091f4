/*
 * Holds one stock news item with category, display time and major-event fields. The market keeps
 * the raw server code and is turned into SH or SZ only when read through getMarket or
 * getCodeWithMarket, both of which use InvestResp.getMarket.
 */
package com.elveza.service.bean;

import com.elveza.android.util.StringUtil;

public class InvestNewsItem {
    private String code;
    private String secuCode; //股票代码
    private String secuName; //股票名称
    private String title; //内容
    private String categoryCode; //分类代码
    private String categoryName; //分类名称
    private long showDateTime; //显示时间
    /**
     * Raw code: "01" reads back as SH and "02" as SZ; any other value reads back as an empty
     * string.
     */
    private String market; //股票市场 01-上海 02-深圳
    
    private String rootCode; //重大事件一级分类代码
    private String rootName; //重大事件一级分类名称
    private boolean isImportant; //是否是重大事件

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public long getShowDateTime() {
        return showDateTime;
    }

    public String getMarket() {
        return InvestResp.getMarket(market);
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public String getSecuCode() {
        return secuCode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getSecuName() {
        return secuName;
    }

    /**
     * Checks the raw market value, so a non-blank but unmapped code passes here while getMarket
     * still returns an empty string.
     */
    public boolean isStockDataValid() {
        return StringUtil.isNotBlank(secuCode)
                && StringUtil.isNotBlank(secuName)
                && StringUtil.isNotBlank(market);
    }

    /**
     * Same check as isStockDataValid without the name requirement.
     */
    public boolean isSendHQStockDataValid() {
        return StringUtil.isNotBlank(secuCode)
                && StringUtil.isNotBlank(market);
    }

    public String getCodeWithMarket() {
        // For an unmapped market the result is the bare code.
        return InvestResp.getMarket(market) + secuCode;
    }

    public String getRootName() {
        return rootName;
    }

    public String getRootCode() {
        return rootCode;
    }

    public boolean isImportant() {
        return isImportant;
    }
}
