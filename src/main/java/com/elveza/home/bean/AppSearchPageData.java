package com.elveza.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索页的一个一级分签（股票、资讯、用户 ...）及其下的卡片。
 */
public class AppSearchPageData implements Serializable {
    private String code;
    private String title;
    private List<Card> cards;

    public AppSearchPageData() {
    }

    public AppSearchPageData(String code, String title) {
        this.code = code;
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public List<Card> getCards() {
        return cards;
    }

    /**
     * 分签下的一张卡片：编号、标题和数据地址
     */
    public static class Card implements Serializable {
        private String code;
        private String title;
        private String url;

        public String getCode() {
            return code;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
