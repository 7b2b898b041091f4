package com.elveza.android.share;

/**
 * 资讯分享海报的内容: 关键字(在标题中突出显示)和标题, 以及底部的副标题(如时间)
 */
public class NewsShareData {
    private final String keyword;
    private final String title;
    private final int titleTextSize;
    private final int titleColor;
    private String subTitle;
    private int subTitleTextSize;
    private int subTitleColor;

    public NewsShareData(String keyword, String title, int titleTextSize, int titleColor) {
        this.keyword = keyword;
        this.title = title;
        this.titleTextSize = titleTextSize;
        this.titleColor = titleColor;
    }

    public void setFooter(String subTitle, int subTitleTextSize, int subTitleColor) {
        this.subTitle = subTitle;
        this.subTitleTextSize = subTitleTextSize;
        this.subTitleColor = subTitleColor;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleTextSize() {
        return titleTextSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getSubTitleTextSize() {
        return subTitleTextSize;
    }

    public int getSubTitleColor() {
        return subTitleColor;
    }
}
