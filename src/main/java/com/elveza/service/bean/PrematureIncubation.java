package com.elveza.service.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 孵化中（潜伏）主题Bean
 */
public class PrematureIncubation {
    public static final String TAG = "PrematureIncubation";
    private String CategoryCode;
    private String CategoryName;
    private String IsImportant;//0：不重点，1：重点
    private String ParentCode;
    private String ParentName;
    private String Date;
    private String Reason;
    private String IsFocused;

    //parse到list
    public static List<PrematureIncubation> parseToList(InvestResp.Data data) {
        // Returns null when data or its row array is null. Rows that throw are logged and skipped.
        if (data == null || data.getDatas() == null) {
            return null;
        }
        String[] datas = data.getDatas();
        List<PrematureIncubation> list = new ArrayList<PrematureIncubation>(datas.length);
        Map<String, Integer> fieldNameMap = data.getFieldNameMap();
        for (String s : datas) {
            try {
                List<String> items = InvestResp.splitBySymbol(s, data.getSplitSymbol());
                PrematureIncubation info = new PrematureIncubation();
                info.CategoryCode = InvestResp.findValue(items, fieldNameMap.get("CategoryCode"));
                info.CategoryName = InvestResp.findValue(items, fieldNameMap.get("CategoryName"));
                info.IsImportant = InvestResp.findValue(items, fieldNameMap.get("IsImportant"));
                info.ParentCode = InvestResp.findValue(items, fieldNameMap.get("ParentCode"));
                info.ParentName = InvestResp.findValue(items, fieldNameMap.get("ParentName"));
                info.Date = InvestResp.findValue(items, fieldNameMap.get("Date"));
                info.Reason = InvestResp.findValue(items, fieldNameMap.get("Reason"));
                info.IsFocused = InvestResp.findValue(items, fieldNameMap.get("IsFocused"));
                list.add(info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public String getCategoryCode() {
        return CategoryCode;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public boolean isTopTheme() {
        return "1".equals(IsImportant);
    }

    public String getParentCode() {
        return ParentCode;
    }

    public String getParentName() {
        return ParentName;
    }

    public String getDate() {
        return Date;
    }

    public String getReason() {
        return Reason;
    }

    public boolean isFollow() {
        return "1".equals(IsFocused);
    }

    public void setFocused(boolean focused) {
        IsFocused = focused ? "1" : "0";
    }
}
