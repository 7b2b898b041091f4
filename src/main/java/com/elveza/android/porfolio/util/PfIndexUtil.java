package com.elveza.android.porfolio.util;

/**
 * 组合收益走势可对比的指数：名称与指数代码一一对应
 */
public class PfIndexUtil {

    /**
     * The names shown in the index switch dialog, in the order of INDEX_CODES.
     */
    public static final String[] INDEX_NAMES = {"沪深300", "上证指数", "深证成指", "创业板指", "中小板指", "上证50"};

    private static final String[] INDEX_CODES = {"000300", "000001", "399001", "399006", "399005", "000016"};

    /**
     * The name of the index with this code; a code of no listed index is returned as it is.
     */
    public static String getIndexName(String indexCode) {
        for (int i = 0; i < INDEX_CODES.length; i++) {
            if (INDEX_CODES[i].equals(indexCode)) {
                return INDEX_NAMES[i];
            }
        }
        return indexCode;
    }

    /**
     * The code of the index with this name; a name of no listed index is returned as it is.
     */
    public static String getIndexCode(String indexName) {
        for (int i = 0; i < INDEX_NAMES.length; i++) {
            if (INDEX_NAMES[i].equals(indexName)) {
                return INDEX_CODES[i];
            }
        }
        return indexName;
    }
}
