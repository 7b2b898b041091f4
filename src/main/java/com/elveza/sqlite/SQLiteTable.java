package com.elveza.sqlite;

/**
 * A table to create: its name and columns.
 */
public class SQLiteTable {

    private final String tableName;
    private final SQLiteColumn[] columns;

    public SQLiteTable(String tableName, SQLiteColumn[] columns) {
        this.tableName = tableName;
        this.columns = columns;
    }

    public String getTableName() {
        return tableName;
    }

    public SQLiteColumn[] getColumns() {
        return columns;
    }
}
