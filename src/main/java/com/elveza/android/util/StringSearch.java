/*
 * Strips a repeated prefix, compares two strings with all blank values counted as one state, and
 * lists the start indexes of a substring. indexesOf finds the first match and hands the rest of
 * the string to the recursive collectIndexes, which carries along the offset already consumed.
 */
package com.elveza.android.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串搜索工具类
 */
public class StringSearch {

    /**
     * 去掉所有前缀
     * 比如 trimPrefix("[abc][cde][sfc]", "[");  返回 "abc][cde][sfc]"
     * 注意，仅过滤 多个连续string作为前缀的情况
     *
     * @param string 待处理的字符串
     * @param pre    待删除的子串（非正则表达式）
     */
    public static String trimPrefix(String string, String pre) {
        // Null or empty input returns string unchanged. Each recursion removes one copy of pre, so
        // trimPrefix("[[abc", "[") gives "abc".
        if (StringUtil.isEmpty(string) || StringUtil.isEmpty(pre)) return string;
        if (string.startsWith(pre)) {
            int index = pre.length();
            return trimPrefix(string.substring(index), pre);
        } else {
            return string;
        }
    }

    /**
     * 字符串是否处于不同状态
     * 即 两者不全为空，则两者不一定相等
     */
    public static boolean isDifferentState(String str, String other) {
        // True when exactly one side is blank, or when both are non-blank and unequal. null versus
        // "  " gives false, and non-blank values are compared exactly, so "a" and "a " differ.
        return  (StringUtil.isBlank(str) && StringUtil.isNotBlank(other))
                || (StringUtil.isNotBlank(str) && StringUtil.isBlank(other))
                || (StringUtil.isNotBlank(str) && StringUtil.isNotBlank(other) && !str.equals(other));
    }

    /**
     * 返回其中所有key出现的位置
     *
     * @param value  待搜索的字符串
     * @param target 待查找的子串
     */
    public static List<Integer> indexesOf(String value, String target) {
        // Returns null, not an empty list, for blank input or no match.
        if (StringUtil.isBlank(value) || StringUtil.isBlank(target)) return null;
        int index = value.indexOf(target);
        if (index == -1) return null;
        List<Integer> indexList = new ArrayList<>(2);
        indexList.add(index);
        // The search resumes after the whole match, so matches never overlap: "abcabc" with "bc"
        // gives [1, 4], and "aaa" with "aa" gives only [0].
        int nextIndex = index + target.length();
        collectIndexes(value.substring(nextIndex), target, nextIndex, indexList);
        return indexList;
    }

    private static void collectIndexes(String value, String target, int passedCount, List<Integer> indexList) {
        if (StringUtil.isBlank(value) || StringUtil.isBlank(target) || indexList == null) return;
        final int index = value.indexOf(target);
        if (index == -1) {
            return;
        }
        // passedCount maps the index within the shortened remainder back to the original string.
        indexList.add(passedCount + index);
        int nextIndex = index + target.length();
        collectIndexes(value.substring(nextIndex), target, passedCount + nextIndex, indexList);
    }

}
