package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 市场风格页的推荐卡片: 标题、无推荐时的提示文字和推荐的题材(每个题材带几只个股)
 */
public class MarketStyleRecommend {
    @SerializedName("Title")
    private String title;
    @SerializedName("DefaultText")
    private String defaultText;
    @SerializedName("ThemeList")
    private List<ThemeListBean> themeList;

    public String getTitle() {
        return title;
    }

    public String getDefaultText() {
        return defaultText;
    }

    public List<ThemeListBean> getThemeList() {
        return themeList;
    }

    public static class ThemeListBean {
        @SerializedName("Code")
        private String code;
        @SerializedName("Name")
        private String name;
        @SerializedName("TopName")
        private String topName;
        @SerializedName("Reason")
        private String reason;
        @SerializedName("StockList")
        private List<StockListBean> stockList;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getTopName() {
            return topName;
        }

        public String getReason() {
            return reason;
        }

        public List<StockListBean> getStockList() {
            return stockList;
        }

        public static class StockListBean {
            @SerializedName("CodeWithMarket")
            private String codeWithMarket;
            @SerializedName("Name")
            private String name;
            @SerializedName("Chg")
            private String chg;

            public String getCodeWithMarket() {
                return codeWithMarket;
            }

            public String getName() {
                return name;
            }

            public String getChg() {
                return chg;
            }
        }
    }
}
