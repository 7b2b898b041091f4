package com.elveza.service.news.bean;

import java.util.List;

/**
 * 资讯搜索页的一行：type 为列表视图类型（0 标题头、1 热词、2 关键词 ... 8 提示），
 * fields 为一行各列的文字。
 */
public class SearchDataBean {
    private int type;
    private String title;
    private List<String> fields;
    private String tips;

    public SearchDataBean(int type, String title, List<String> fields) {
        this.type = type;
        this.title = title;
        this.fields = fields;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getFields() {
        return fields;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
