/*
 * Gson model for one market-style category and the themes listed under it.
 */
package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MarketStyle {
    @SerializedName("Category")
    private String category;
    @SerializedName("ThemeList")
    private List<ThemeItem> themeList;

    public String getCategory() {
        return category;
    }

    public List<ThemeItem> getThemeList() {
        return themeList;
    }

    /**
     * Fields carry no SerializedName, so Gson matches them to JSON keys spelled exactly as the
     * field names, such as "Code" or "HotRate"; all values stay strings.
     */
    public static class ThemeItem{
        private String Code;
        private String Name;
        private String TopCode;
        private String DayType;
        private String Chg;
        private String HotRate;

        /**
         * 0:非重点
         * 1:重点
         */
        private String IsImportant;
        private String TopName;

        public String getCode() {
            return Code;
        }

        public String getName() {
            return Name;
        }

        public String getTopCode() {
            return TopCode;
        }

        public String getDayType() {
            return DayType;
        }

        public String getChg() {
            return Chg;
        }

        public String getHotRate() {
            return HotRate;
        }

        /**
         * True only when IsImportant is exactly "1"; null, "0" or any other text gives false.
         */
        public boolean isTopTheme() {
            return "1".equals(IsImportant);
        }

        public String getTopName() {
            return TopName;
        }
    }
}
