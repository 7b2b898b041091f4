package com.elveza.android.news.util;

import java.util.Collection;

/**
 * Small checks used by the news lists.
 */
public class ListUtil {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Whether a news type is a research report: "3" a stock's report, "4" an industry report.
     */
    public static boolean isReport(String newsType) {
        return "3".equals(newsType) || "4".equals(newsType);
    }
}
