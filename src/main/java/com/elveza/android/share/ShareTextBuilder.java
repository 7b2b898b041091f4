/*
 * Builds share text as "#" + app name + "#" + title + link + appName, and trims the title when the
 * weighted length exceeds 140.
 */
package com.elveza.android.share;

import com.elveza.android.base.R;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.AppContextHolder;

public class ShareTextBuilder {

    public static String buildShareText(String title, String link, String appName) {
        String text;
        String path = link;
        if (StringUtil.isNotBlank(path) && !path.startsWith("http")) {
            path = "http://" + path;
        }
        text = "#" + AppContextHolder.getContext().getString(R.string.app_name) + "#" + title + path + appName;
        int len = countWeightedLength(text);
        if (len > 140) {
            // E.g. weight 150 gives reducing 10, and a title of weight 30 keeps its longest prefix
            // of weight 20 or less.
            int reducing = len - 140;
            int titleLen = countWeightedLength(title);
            // Trims only if the title weighs more than the excess plus 5; otherwise the text is
            // returned over 140.
            if (titleLen > reducing + 5) {
                int end = 0;
                // Grows the prefix one character at a time while its weight stays within the
                // target.
                while (end < title.length()
                        && countWeightedLength(title.substring(0, end + 1)) <= titleLen - reducing) {
                    end++;
                }
                title = title.substring(0, end);
                text = "#" + AppContextHolder.getContext().getString(R.string.app_name) + "#" + title + path + appName;
            }
        }
        return text;
    }

    /**
     * 计算中英混合string的长度 一个中文为1, 一个英文或数字为0.5
     */
    public static int countWeightedLength(String s) {
        char[] chars = s.toCharArray();
        double len = 0;
        for (char aChar : chars) {
            // Any char with a nonzero high byte, meaning a code above 0xFF, weighs 1.
            if (aChar >>> 8 != 0) {
                len += 1;
            } else {
                len += 0.5;
            }
        }
        // Rounds half up, e.g. "abc" weighs 1.5 and returns 2.
        return (int) (len + 0.5);
    }

}
