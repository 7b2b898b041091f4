package com.elveza.sqlite;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JavaToSQLiteTypeMappingTest {

    @Test
    public void mapsFieldTypesToStorageClasses() {
        assertEquals(SQLiteDataType.INTEGER, JavaToSQLiteTypeMapping.getJavaSQLiteType(long.class));
        assertEquals(SQLiteDataType.INTEGER, JavaToSQLiteTypeMapping.getJavaSQLiteType(Boolean.class));
        assertEquals(SQLiteDataType.REAL, JavaToSQLiteTypeMapping.getJavaSQLiteType(double.class));
        assertEquals(SQLiteDataType.BLOB, JavaToSQLiteTypeMapping.getJavaSQLiteType(byte[].class));
        assertEquals(SQLiteDataType.TEXT, JavaToSQLiteTypeMapping.getJavaSQLiteType(String.class));
        assertEquals("INTEGER", SQLiteDataType.INTEGER.getSqliteDataName());
    }
}
