/*
 * Holds one concept entry for a stock, parsed from a delimited response row: its category, its
 * parent category, and the security's code, name and market. parseToList fills every field through
 * the response's name-to-index map. The validity checks tell callers whether the security part is
 * complete enough to show, or to request quotes for.
 */
package com.elveza.service.bean;

import com.elveza.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 所属概念(关联股票)
 */
public class RelevantTheme {
    public static final String TAG = "RelevantTheme";

    private String CategoryCode;
    private String CategoryName;
    private String SecuCode;
    private String SecuName;
    private String Market;

    private String ParentCode;
    private String ParentName;

    /**
     * Same contract as the other parsers: a null input gives null, and bad rows are printed and
     * dropped without stopping the loop.
     */
    public static List<RelevantTheme> parseToList(InvestResp.Data data) {
        if (data != null && data.getDatas() != null) {
            String[] datas = data.getDatas();
            List<RelevantTheme> list = new ArrayList<>(datas.length);
            Map<String, Integer> fieldNameMap = data.getFieldNameMap();
            List<String> allCorrelationValues;
            for (String item : datas) {
                try {
                    allCorrelationValues = InvestResp.splitBySymbol(item, data.getSplitSymbol());
                    RelevantTheme info = new RelevantTheme();
                    info.CategoryCode = InvestResp.findValue(allCorrelationValues, fieldNameMap.get("CategoryCode"));
                    info.CategoryName = InvestResp.findValue(allCorrelationValues, fieldNameMap.get("CategoryName"));
                    info.ParentCode = InvestResp.findValue(allCorrelationValues, fieldNameMap.get("ParentCode"));
                    info.ParentName = InvestResp.findValue(allCorrelationValues, fieldNameMap.get("ParentName"));
                    info.SecuCode = InvestResp.findValue(allCorrelationValues, fieldNameMap.get("SecuCode"));
                    info.SecuName = InvestResp.findValue(allCorrelationValues, fieldNameMap.get("SecuName"));
                    // The raw market column is passed through InvestResp.getMarket before it is
                    // stored, so Market holds that method's result rather than the column text.
                    info.Market = InvestResp.getMarket(InvestResp.findValue(allCorrelationValues, fieldNameMap.get("Market")));

                    list.add(info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return list;
        }
        return null;
    }

    public boolean isStockDataValid() {
        return StringUtil.isNotBlank(SecuCode) && StringUtil.isNotBlank(SecuName) && StringUtil.isNotBlank(Market);
    }

    /**
     * Only code and market are checked, so a row with a blank name still passes here but fails
     * isStockDataValid.
     */
    public boolean isSendHQStockDataValid() {
        return StringUtil.isNotBlank(SecuCode) && StringUtil.isNotBlank(Market);
    }

    /**
     * Market comes first, then the code, with no separator. A null part is written as "null" by
     * string concatenation, so check isSendHQStockDataValid before using the result.
     */
    public String getCodeWithMarket() {
        return Market + SecuCode;
    }

    public String getCategoryCode() {
        return CategoryCode;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public String getSecuCode() {
        return SecuCode;
    }

    public String getSecuName() {
        return SecuName;
    }

    public String getMarket() {
        return Market;
    }

    public String getParentCode() {
        return ParentCode;
    }

    public String getParentName() {
        return ParentName;
    }
}
