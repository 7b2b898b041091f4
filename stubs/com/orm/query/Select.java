// Small working replacement for the Sugar ORM library's Select (not served here: see com.orm.SugarContext): selects, limits and deletes the rows of a record class.
package com.orm.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class Select<T> {
    private final Class<T> type;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();
    private String limit;

    private Select(Class<T> type) {
        this.type = type;
    }

    public static <T> Select<T> from(Class<T> type) {
        return new Select<>(type);
    }

    /** Each condition must hold. */
    public Select<T> where(Condition... conditions) {
        for (Condition c : conditions) {
            b("AND " + c.property + c.op);
            if (c.value != null) {
                args.add(String.valueOf(c.value));
            }
        }
        return this;
    }

    /** Adds raw SQL to the where clause, such as "AND key2 IS NULL". */
    public Select<T> b(String sql) {
        where.append(' ').append(sql.trim());
        return this;
    }

    public Select<T> limit(String limit) {
        this.limit = limit;
        return this;
    }

    public List<T> list() {
        List<T> result = new ArrayList<>();
        SQLiteDatabase db = com.orm.Orm.db(type);
        Cursor c = db.query(com.orm.Orm.table(type), null, whereSql(), whereArgs(), null, null, null, limit);
        try {
            while (c.moveToNext()) {
                result.add(com.orm.Orm.read(type, c));
            }
        } finally {
            c.close();
        }
        return result;
    }

    /** Deletes the selected rows. */
    public int b() {
        return com.orm.Orm.db(type).delete(com.orm.Orm.table(type), whereSql(), whereArgs());
    }

    private String whereSql() {
        String w = where.toString().trim();
        if (w.startsWith("AND ")) {
            w = w.substring(4);
        } else if (w.startsWith("OR ")) {
            w = w.substring(3);
        }
        return w.isEmpty() ? null : w;
    }

    private String[] whereArgs() {
        return args.isEmpty() ? null : args.toArray(new String[0]);
    }
}
