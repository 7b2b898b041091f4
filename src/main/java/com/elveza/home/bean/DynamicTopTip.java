/*
 * Carries a top-tip configuration: a login flag, a minimum value, a close period in hours, a
 * display type and a list of title and link items. String flags become booleans by comparing them
 * with "1". getCloseMillions turns the hour count into milliseconds, capped to the int range.
 */
package com.elveza.home.bean;

import android.support.annotation.Nullable;

import java.util.List;

public class DynamicTopTip {
    @Nullable
    String haslogin;

    int selfstockmin;
    /**
     * 关闭时间，单位：小时
     */
    int closehours;
    /**
     * 显示类型，1-表示随机展示其中一个
     */
    @Nullable
    String displaytype;
    @Nullable
    List<Item> textlist;

    @Nullable
    public String getHaslogin() {
        return haslogin;
    }

    public int getSelfstockmin() {
        return selfstockmin;
    }

    @Nullable
    public String getDisplaytype() {
        return displaytype;
    }

    /**
     * For example, closehours 24 gives 24*3600000 = 86,400,000. A value of 0 or less returns
     * Integer.MAX_VALUE, the same result as a count too large to fit, such as 1000 hours.
     */
    @Nullable
    public int getCloseMillions(){
        if(closehours > 0){
            // 计算时防止 int 溢出
            return (int) Math.min((long) closehours * 60 * 60 * 1000, Integer.MAX_VALUE);
        }
        return Integer.MAX_VALUE;
    }

    @Nullable
    public List<Item> getTextlist() {
        return textlist;
    }

    /**
     * Only the exact string "1" counts as true; null, "0" or any other text gives false.
     */
    public boolean showWhenLogin() {
        return "1".equals(haslogin);
    }

    public boolean isDisplayRandom(){
        return "1".equals(displaytype);
    }

    public static class Item{
        @Nullable
        String title;
        @Nullable
        String jumpurl;

        @Nullable
        public String getTitle() {
            return title;
        }

        @Nullable
        public String getJumpurl() {
            return jumpurl;
        }
    }
}
