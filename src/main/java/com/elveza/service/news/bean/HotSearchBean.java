package com.elveza.service.news.bean;

import java.io.Serializable;

/**
 * 资讯搜索页的一行：type 为行的种类（0 标题、1 热搜词、2 搜索记录、3/4 提示等），showResult 为显示的文字。
 */
public class HotSearchBean implements Serializable {
    private int type;
    private String showResult;

    public HotSearchBean(int type, String showResult) {
        this.type = type;
        this.showResult = showResult;
    }

    public int getType() {
        return type;
    }

    public String getShowResult() {
        return showResult;
    }
}
