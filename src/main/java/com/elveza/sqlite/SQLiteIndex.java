package com.elveza.sqlite;

/**
 * An index on one or more columns of a table.
 */
public class SQLiteIndex {

    private final String name;
    private final String tableName;
    private final String[] columnNames;
    private boolean unique;
    private boolean primaryKey;

    public SQLiteIndex(String name, String tableName, String[] columnNames) {
        this.name = name;
        this.tableName = tableName;
        this.columnNames = columnNames;
    }

    public String getName() {
        return name;
    }

    public String getTableName() {
        return tableName;
    }

    public String[] getColumnNames() {
        return columnNames;
    }

    public boolean isUnique() {
        return unique;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }
}
