package com.elveza.sqlite;

/**
 * The column type that stores a field of a Java type.
 */
public class JavaToSQLiteTypeMapping {

    public static SQLiteDataType getJavaSQLiteType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == java.util.Date.class) {
            return SQLiteDataType.INTEGER;
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return SQLiteDataType.REAL;
        }
        if (type == byte[].class || type == Byte[].class) {
            return SQLiteDataType.BLOB;
        }
        return SQLiteDataType.TEXT;
    }
}
