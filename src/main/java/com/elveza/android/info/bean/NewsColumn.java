package com.elveza.android.info.bean;

/**
 * 资讯栏目: a column's id and its display name.
 */
public class NewsColumn {

    private String id;
    private String name;

    public NewsColumn(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
