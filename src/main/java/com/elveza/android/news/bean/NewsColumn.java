package com.elveza.android.news.bean;

import java.io.Serializable;

/**
 * A news column (a tab of the news screens): its id and the name shown on the tab.
 */
public class NewsColumn implements Serializable {

    private String id;
    private String name;

    public NewsColumn() {
    }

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
