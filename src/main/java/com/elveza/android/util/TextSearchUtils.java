package com.elveza.android.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本查找: where a text occurs in another, whether two texts differ, and a text without a prefix.
 */
public class TextSearchUtils {

    private TextSearchUtils() {
    }

    /** The start of every occurrence of target in content (not overlapping); empty when none. */
    public static List<Integer> findAllIndexes(String content, String target) {
        List<Integer> indexes = new ArrayList<>();
        if (content == null || target == null || target.length() == 0) {
            return indexes;
        }
        int at = content.indexOf(target);
        while (at >= 0) {
            indexes.add(at);
            at = content.indexOf(target, at + target.length());
        }
        return indexes;
    }

    /** True when the texts are not equal (null equals only null). */
    public static boolean isDifferent(String a, String b) {
        return a == null ? b != null : !a.equals(b);
    }

    /** The text without the prefix when it starts with it. */
    public static String stripPrefix(String text, String prefix) {
        if (text != null && prefix != null && text.startsWith(prefix)) {
            return text.substring(prefix.length());
        }
        return text;
    }
}
