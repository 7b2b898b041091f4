package com.elveza.sqlite;

/**
 * One column of a table to create.
 */
public class SQLiteColumn {

    private final String columnName;
    private final SQLiteDataType columnType;
    private boolean nullable = true;
    private boolean autoincrement;
    private boolean primaryKey;
    private boolean unionKey;
    private Object defaultValue;

    public SQLiteColumn(String columnName, SQLiteDataType columnType) {
        this.columnName = columnName;
        this.columnType = columnType;
    }

    public String getColumnName() {
        return columnName;
    }

    public SQLiteDataType getColumnType() {
        return columnType;
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    public boolean isAutoincrement() {
        return autoincrement;
    }

    public void setAutoIncrement(boolean autoincrement) {
        this.autoincrement = autoincrement;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }

    /**
     * Part of the table's composite primary key.
     */
    public boolean isUnionKey() {
        return unionKey;
    }

    public void setUnionKey(boolean unionKey) {
        this.unionKey = unionKey;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }
}
