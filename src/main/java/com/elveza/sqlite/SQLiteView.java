package com.elveza.sqlite;

import java.util.List;

/**
 * A view: the query it is made of.
 */
public class SQLiteView {

    public enum ViewType {
        Temp("TEMP"),
        Temporary("TEMPORARY");

        public final String sqlName;

        ViewType(String sqlName) {
            this.sqlName = sqlName;
        }
    }

    private final String viewName;
    private final List<SQLiteViewColumn> columns;
    private final String from;
    private ViewType viewType;
    private boolean distinct;
    private String where;
    private String groupBy;
    private String having;
    private String orderBy;
    private String limit;

    public SQLiteView(String viewName, List<SQLiteViewColumn> columns, String from) {
        this.viewName = viewName;
        this.columns = columns;
        this.from = from;
    }

    public String getViewName() {
        return viewName;
    }

    public List<SQLiteViewColumn> getColumns() {
        return columns;
    }

    public String getFrom() {
        return from;
    }

    public ViewType getViewType() {
        return viewType;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    public boolean isDistinct() {
        return distinct;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    public String getGroupBy() {
        return groupBy;
    }

    public void setGroupBy(String groupBy) {
        this.groupBy = groupBy;
    }

    public String getHaving() {
        return having;
    }

    public void setHaving(String having) {
        this.having = having;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }
}
