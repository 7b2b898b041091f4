// Part of the small working replacement for the Sugar ORM library (not served here: see SugarContext): maps a record class's fields to columns of its table.
package com.orm;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

final class Records {
    private Records() {
    }

    static String table(Class<?> type) {
        com.orm.dsl.Table t = type.getAnnotation(com.orm.dsl.Table.class);
        return t != null && t.name().length() > 0 ? t.name() : type.getSimpleName();
    }

    static String column(Field f) {
        com.orm.dsl.Column c = f.getAnnotation(com.orm.dsl.Column.class);
        return c != null ? c.name() : f.getName();
    }

    /** The stored fields: instance fields of the class and its parents below SugarRecord, "id" first. */
    static List<Field> fields(Class<?> type) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = type; c != null && c != SugarRecord.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) {
                    continue;
                }
                f.setAccessible(true);
                if ("id".equals(column(f))) {
                    list.add(0, f);
                } else {
                    list.add(f);
                }
            }
        }
        return list;
    }

    static Field idField(Class<?> type) {
        for (Field f : fields(type)) {
            if ("id".equals(column(f))) {
                return f;
            }
        }
        return null;
    }

    static String createSql(Class<?> type) {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(type))
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(type)) {
            String name = column(f);
            if (!"id".equals(name)) {
                sb.append(", ").append(name).append(' ').append(sqlType(f.getType()));
            }
        }
        return sb.append(')').toString();
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return "INTEGER";
    }

    static ContentValues values(Object record) throws IllegalAccessException {
        ContentValues v = new ContentValues();
        for (Field f : fields(record.getClass())) {
            String name = column(f);
            Object o = f.get(record);
            if ("id".equals(name) && o == null) {
                continue;
            }
            if (o == null) {
                v.putNull(name);
            } else if (o instanceof Boolean) {
                v.put(name, (Boolean) o ? 1 : 0);
            } else if (o instanceof Number && (o instanceof Double || o instanceof Float)) {
                v.put(name, ((Number) o).doubleValue());
            } else if (o instanceof Number) {
                v.put(name, ((Number) o).longValue());
            } else if (o instanceof byte[]) {
                v.put(name, (byte[]) o);
            } else {
                v.put(name, o.toString());
            }
        }
        return v;
    }

    static <T> T read(Class<T> type, Cursor c) throws ReflectiveOperationException {
        java.lang.reflect.Constructor<T> ctor = type.getDeclaredConstructor();
        ctor.setAccessible(true);
        T record = ctor.newInstance();
        for (Field f : fields(type)) {
            int i = c.getColumnIndex(column(f));
            if (i < 0 || c.isNull(i)) {
                continue;
            }
            Class<?> t = f.getType();
            if (t == String.class) {
                f.set(record, c.getString(i));
            } else if (t == long.class || t == Long.class) {
                f.set(record, c.getLong(i));
            } else if (t == int.class || t == Integer.class) {
                f.set(record, c.getInt(i));
            } else if (t == boolean.class || t == Boolean.class) {
                f.set(record, c.getInt(i) != 0);
            } else if (t == double.class || t == Double.class) {
                f.set(record, c.getDouble(i));
            } else if (t == float.class || t == Float.class) {
                f.set(record, c.getFloat(i));
            } else if (t == short.class || t == Short.class) {
                f.set(record, c.getShort(i));
            } else if (t == byte[].class) {
                f.set(record, c.getBlob(i));
            }
        }
        return record;
    }
}
