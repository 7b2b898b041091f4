package com.elveza.orm.annotation;

import com.elveza.sqlite.SQLiteView;

public class View {
    private boolean distinct;

    public static class ViewColumn {
    }

    public String name() {
        return null;
    }

    public SQLiteView.ViewType viewType() {
        return null;
    }

    public boolean isDistinct() {
        return distinct;
    }

    public String from() {
        return null;
    }

    public String where() {
        return null;
    }

    public String groupBy() {
        return null;
    }

    public String having() {
        return null;
    }

    public String orderBy() {
        return null;
    }

    public String limit() {
        return null;
    }
}
