package com.elveza.sqlite;

/**
 * The storage classes a column is declared with.
 */
public enum SQLiteDataType {
    INTEGER("INTEGER"),
    REAL("REAL"),
    TEXT("TEXT"),
    BLOB("BLOB");

    private final String sqliteDataName;

    SQLiteDataType(String sqliteDataName) {
        this.sqliteDataName = sqliteDataName;
    }

    public String getSqliteDataName() {
        return sqliteDataName;
    }
}
