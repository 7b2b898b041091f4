/*
 * Maps integer report codes to display values: getStateColorByType picks a colour for a state, and
 * the other lookups return fixed Chinese text for reasons or states. Every text lookup starts from
 * an empty string and returns it for any code its switch does not list. Callers therefore get ""
 * rather than null for unknown codes.
 */
package com.elveza.android.gubainfo.fragment.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.elveza.android.content.R;
import com.elveza.android.util.StringUtil;

public class ReportUtil {
    /**
     * 获取状态颜色
     * @param context context
     * @param stateType 状态
     * @return 颜色
     */
    public static int getStateColorByType(Context context, int stateType) {
        //处理中 （灰色）
        int grayColor = context.getResources().getColor(R.color.report_search_gray);
        //举报失败 橘色
        int orangeColor = context.getResources().getColor(R.color.report_search_orange);
        int blueColor = context.getResources().getColor(R.color.report_search_blue);

        // Example: state 1 gives blue, 2 gives orange, and 0 or any other code falls to gray. All
        // three colours are resolved on every call even though only one is returned.
        int stateColor;
        switch (stateType) {
            case 1:
                stateColor = blueColor;
                break;
            case 2:
                stateColor = orangeColor;
                break;
            default:
                stateColor = grayColor;
        }
        return stateColor;
    }

    public static String getText(String str, @NonNull String str2) {
        return StringUtil.isNotBlank(str) ? str : str2;
    }

    /**
     * Covers codes 1 to 3 only. Code 0 returns an empty string here, whereas getResonByType has
     * its own text for 0.
     */
    public static String getCFHReasonByType(int type) {
        String text = "";
        switch (type) {
            case 1:
                text = "侵权(诽谤、抄袭、冒用)";
                break;
            case 2:
                text = "文章存在广告、谣言、内容严重不实";
                break;
            case 3:
                text = "其他";
                break;
        }
        return text;
    }

    /**
     * Covers codes 0 to 7. Negative codes, or codes above 7, return the empty string.
     */
    public static String getResonByType(int type) {
        String text = "";
        switch (type) {
            case 0:
                text = "默认";
                break;
            case 1:
                text = "广告";
                break;
            case 2:
                text = "色情反动";
                break;
            case 3:
                text = "人身攻击";
                break;
            case 4:
                text = "激进的政治话题";
                break;
            case 5:
                text = "谣言";
                break;
            case 6:
                text = "侵权";
                break;
            case 7:
                text = "恶意灌水";
                break;
        }
        return text;
    }

    /**
     * Uses the same 0 to 2 numbering as getStateColorByType, where 1 and 2 map to blue and orange
     * and 0 maps to gray.
     */
    public static String getStateByType(int type) {
        String text = "";
        switch (type) {
            case 0:
                text = "处理中";
                break;
            case 1:
                text = "举报成功";
                break;
            case 2:
                text = "举报失败";
                break;
        }
        return text;
    }

    /**
     * Has the same 0 to 7 range as getResonByType. Codes 0 and 4 return the same text in both
     * methods.
     */
    public static String getUserResonByType(int type) {
        String text = "";
        switch (type) {
            case 0:
                text = "默认";
                break;
            case 1:
                text = "多次发布垃圾垃圾广告";
                break;
            case 2:
                text = "多次发布色情低俗内容";
                break;
            case 3:
                text = "多次发布人身攻击内容";
                break;
            case 4:
                text = "激进的政治话题";
                break;
            case 5:
                text = "多次发布有害信息";
                break;
            case 6:
                text = "多次发布不实信息";
                break;
            case 7:
                text = "侵犯他人合法权益";
                break;
        }
        return text;
    }
}
