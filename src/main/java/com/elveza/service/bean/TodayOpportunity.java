/*
 * Holds one focus theme entry: its category and parent category, a reason, flag columns, a news
 * summary, an importance number and up to two linked securities. parseToList builds entries from
 * delimited rows through the response's name-to-index map. The paired getters and validity checks
 * work on slot 1 or slot 2. setFocused rewrites the same text flag that isFocused reads.
 */
package com.elveza.service.bean;

import com.elveza.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 今日资金关注
 */
public class TodayOpportunity {
    public static final String TAG = "TodayOpportunity";

    public String CategoryCode;
    public String CategoryName;
    public String ParentCode;
    public String ParentName;
    public String Reason;
    /**
     * Flag fields keep the raw column text, and the boolean getters treat only "1" as true.
     */
    public String IsImportant;
    public String IsFocused;
    /**
     * Slot 1 is filled from the SecuCode, SecuName and Market columns, and slot 2 from the columns
     * whose names end in 2.
     */
    public String SecuCode1;
    public String SecuName1;
    public String Market1;
    public String SecuCode2;
    public String SecuName2;
    public String Market2;
    public String NewsSummary;
    public int Importance;

    /**
     * Returns null when data or its row array is null. Otherwise it returns one entry for each row
     * that parses, in row order.
     */
    public static List<TodayOpportunity> parseToList(InvestResp.Data data) {
        if (data != null && data.getDatas() != null) {
            String[] datas = data.getDatas();
            List<TodayOpportunity> list = new ArrayList<>(datas.length);
            Map<String, Integer> fieldNameMap = data.getFieldNameMap();
            List<String> allCorrelationValues;
            for (String item : datas) {
                try {
                    allCorrelationValues = InvestResp.splitBySymbol(item, data.getSplitSymbol());
                    TodayOpportunity info = new TodayOpportunity();
                    info.CategoryCode = InvestResp.findValue(allCorrelationValues, fieldNameMap.get("CategoryCode"));
                    info.CategoryName = InvestResp.findValue(allCorrelationValues, fieldNameMap.get("CategoryName"));
                    info.IsImportant = InvestResp.findValue(allCorrelationValues, fieldNameMap.get("IsImportant"));
                    info.ParentCode = InvestResp.findValue(allCorrelationValues, fieldNameMap.get("ParentCode"));
                    info.ParentName = InvestResp.findValue(allCorrelationValues, fieldNameMap.get("ParentName"));
                    info.Reason = InvestResp.findValue(allCorrelationValues, fieldNameMap.get("Reason"));
                    info.IsFocused = InvestResp.findValue(allCorrelationValues, fieldNameMap.get("IsFocused"));
                    info.SecuCode1 = InvestResp.findValue(allCorrelationValues, fieldNameMap.get("SecuCode"));
                    info.SecuName1 = InvestResp.findValue(allCorrelationValues, fieldNameMap.get("SecuName"));
                    // Both market columns go through InvestResp.getMarket before they are stored.
                    info.Market1 = InvestResp.getMarket(InvestResp.findValue(allCorrelationValues, fieldNameMap.get("Market")));
                    info.SecuCode2 = InvestResp.findValue(allCorrelationValues, fieldNameMap.get("SecuCode2"));
                    info.SecuName2 = InvestResp.findValue(allCorrelationValues, fieldNameMap.get("SecuName2"));
                    info.Market2 = InvestResp.getMarket(InvestResp.findValue(allCorrelationValues, fieldNameMap.get("Market2")));
                    info.NewsSummary = InvestResp.findValue(allCorrelationValues, fieldNameMap.get("NewsSummary"));
                    // Importance must parse as an int. If the value is not a valid integer, the
                    // exception lands in the catch below and the whole row is dropped, not just
                    // this field.
                    info.Importance = Integer.parseInt(InvestResp.findValue(allCorrelationValues, fieldNameMap.get("Importance")));
                    list.add(info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return list;
        }
        return null;
    }

    public String getCategoryCode() {
        return CategoryCode;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public String getParentCode() {
        return ParentCode;
    }

    public String getParentName() {
        return ParentName;
    }

    public String getReason() {
        return Reason;
    }

    public boolean isFocused() {
        return "1".equals(IsFocused);
    }

    public String getSecuName1() {
        return SecuName1;
    }

    /**
     * Market1 followed by SecuCode1, with no separator. A null part becomes the text "null", so
     * check isSendHQStockDataValid1 first.
     */
    public String getCodeWithMarket1() {
        return Market1 + SecuCode1;
    }

    public String getSecuName2() {
        return SecuName2;
    }

    public String getCodeWithMarket2() {
        return Market2 + SecuCode2;
    }

    public boolean isTopTheme() {
        return "1".equals(IsImportant);
    }

    /**
     * Slot 1 is complete for display only when code, name and market are all non-blank. The send
     * variant below skips the name.
     */
    public boolean isStockDataValid1() {
        return StringUtil.isNotBlank(SecuCode1) && StringUtil.isNotBlank(SecuName1) && StringUtil.isNotBlank(Market1);
    }

    public boolean isSendHQStockDataValid1() {
        return StringUtil.isNotBlank(SecuCode1) && StringUtil.isNotBlank(Market1);
    }

    /**
     * Same checks as slot 1, applied to the second security.
     */
    public boolean isStockDataValid2() {
        return StringUtil.isNotBlank(SecuCode2) && StringUtil.isNotBlank(SecuName2) && StringUtil.isNotBlank(Market2);
    }

    public boolean isSendHQStockDataValid2() {
        return StringUtil.isNotBlank(SecuCode2) && StringUtil.isNotBlank(Market2);
    }

    public int getImportance() {
        return Importance;
    }

    /**
     * Writes "1" or "0", the same values isFocused compares against, so setFocused(true) makes
     * isFocused() return true.
     */
    public void setFocused(boolean focused) {
        if (focused) {
            IsFocused = "1";
        } else {
            IsFocused = "0";
        }
    }
}
