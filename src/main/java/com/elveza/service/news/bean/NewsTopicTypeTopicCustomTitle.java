package com.elveza.service.news.bean;

/**
 * 专题页里一个模块的标题行; 第一个模块的标题带 firstTitleLabel
 */
public class NewsTopicTypeTopicCustomTitle {
    private String name;
    private boolean firstTitleLabel;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isFirstTitleLabel() {
        return firstTitleLabel;
    }

    public void setFirstTitleLabel(boolean firstTitleLabel) {
        this.firstTitleLabel = firstTitleLabel;
    }
}
