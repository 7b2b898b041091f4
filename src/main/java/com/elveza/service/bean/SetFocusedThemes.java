package com.elveza.service.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 添加/取消关注主题的结果，Result为0表示成功
 */
public class SetFocusedThemes {
    public static final String TAG = "SetFocusedThemes";
    private String CategoryCode;
    private String Result;
    /**
     * 请求的关注状态（添加为true，取消为false），不来自返回数据
     */
    private boolean isFocused;

    /**
     * Returns null when data or its row array is null. Rows that throw are logged and skipped.
     */
    public static List<SetFocusedThemes> parseToList(boolean isFocused, InvestResp.Data data) {
        if (data == null || data.getDatas() == null) {
            return null;
        }
        String[] datas = data.getDatas();
        List<SetFocusedThemes> list = new ArrayList<SetFocusedThemes>(datas.length);
        Map<String, Integer> fieldNameMap = data.getFieldNameMap();
        for (String s : datas) {
            try {
                List<String> items = InvestResp.splitBySymbol(s, data.getSplitSymbol());
                SetFocusedThemes info = new SetFocusedThemes();
                info.CategoryCode = InvestResp.findValue(items, fieldNameMap.get("CategoryCode"));
                info.Result = InvestResp.findValue(items, fieldNameMap.get("Result"));
                info.isFocused = isFocused;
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

    /**
     * An empty or non-numeric result reads as -1, which counts as a failure.
     */
    public int getResult() {
        try {
            return Integer.parseInt(Result.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    public boolean isFollow() {
        return isFocused;
    }
}
