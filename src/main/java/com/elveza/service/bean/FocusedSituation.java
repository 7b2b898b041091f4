package com.elveza.service.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 主题关注情况：每个主题代码是否已关注
 */
public class FocusedSituation {
    public static final String TAG = "FocusedSituation";
    private String CategoryCode;
    private String IsFocused;

    /**
     * Returns null when data or its row array is null. Rows that throw are logged and skipped.
     */
    public static List<FocusedSituation> parseToList(InvestResp.Data data) {
        if (data == null || data.getDatas() == null) {
            return null;
        }
        String[] datas = data.getDatas();
        List<FocusedSituation> list = new ArrayList<FocusedSituation>(datas.length);
        Map<String, Integer> fieldNameMap = data.getFieldNameMap();
        for (String s : datas) {
            try {
                List<String> items = InvestResp.splitBySymbol(s, data.getSplitSymbol());
                FocusedSituation info = new FocusedSituation();
                info.CategoryCode = InvestResp.findValue(items, fieldNameMap.get("CategoryCode"));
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

    public boolean isFocused() {
        return "1".equals(IsFocused);
    }
}
