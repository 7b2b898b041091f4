package com.elveza.sqlite;

/**
 * A selected column of a view, with its table and alias.
 */
public class SQLiteViewColumn {

    private final String columnName;
    private String columnAlias;
    private String tableName;

    public SQLiteViewColumn(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getColumnAlias() {
        return columnAlias;
    }

    public void setColumnAlias(String columnAlias) {
        this.columnAlias = columnAlias;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
