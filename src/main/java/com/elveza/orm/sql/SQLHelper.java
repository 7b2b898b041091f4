package com.elveza.orm.sql;

import com.elveza.sqlite.SQLiteColumn;

/**
 * Small helpers for building SQL statements.
 */
public final class SQLHelper {

    private SQLHelper() {
    }

    public static int countAutoIncrementColumns(SQLiteColumn[] columns) {
        int count = 0;
        for (SQLiteColumn column : columns) {
            if (column != null && column.isAutoincrement()) {
                count++;
            }
        }
        return count;
    }
}
