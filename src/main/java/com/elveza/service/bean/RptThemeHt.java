package com.elveza.service.bean;

import java.util.List;
import java.util.Map;

/**
 * 主题相关研报：返回热议页面的Id
 */
public class RptThemeHt {
    public static final String TAG = "RptThemeHt";

    /**
     * The Id column of the first row, or "" when there is no row.
     */
    public static String parseToStr(InvestResp.Data data) {
        if (data == null || data.getDatas() == null || data.getDatas().length == 0) {
            return "";
        }
        Map<String, Integer> fieldNameMap = data.getFieldNameMap();
        try {
            List<String> items = InvestResp.splitBySymbol(data.getDatas()[0], data.getSplitSymbol());
            return InvestResp.findValue(items, fieldNameMap.get("Id"));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
