package com.elveza.service.news.bean;

import java.util.List;

/**
 * 专题页里模块超过 5 条时折叠起来的部分: 折叠的条目和折叠行在列表里的位置
 */
public class NewsTopicTypeTopicCloseItem {
    private List<Object> closeItemList;
    private int position;

    public List<Object> getCloseItemList() {
        return closeItemList;
    }

    public void setCloseItemList(List<Object> closeItemList) {
        this.closeItemList = closeItemList;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
