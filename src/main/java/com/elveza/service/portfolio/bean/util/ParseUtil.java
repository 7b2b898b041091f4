package com.elveza.service.portfolio.bean.util;

/**
 * 组合接口里以字符串下发的数字的解析
 */
public class ParseUtil {

    /**
     * "12" gives 12; null, blank or non-numeric text gives -1.
     */
    public static int parseStr2Int(String value) {
        if (value == null) {
            return -1;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
