// Small working replacement for the Sugar ORM library's Select, renamed into the IM SDK (no registry serves this copy): selects, limits and deletes the rows of a record class, values as parameters.
package com.elveza.android.imessage.cache.orm.query;

import android.database.Cursor;

import com.elveza.android.imessage.cache.orm.Records;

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
            whereAppendSQLFragment("AND " + c.property + c.op);
            if (c.value != null) {
                args.add(String.valueOf(c.value));
            }
        }
        return this;
    }

    /** Adds raw SQL to the where clause, such as "AND key2 IS NULL". */
    public Select<T> whereAppendSQLFragment(String sql) {
        where.append(' ').append(sql.trim());
        return this;
    }

    public Select<T> limit(String limit) {
        this.limit = limit;
        return this;
    }

    public List<T> list() {
        List<T> result = new ArrayList<>();
        Cursor c = Records.db(type).query(Records.table(type), null, whereSql(), whereArgs(), null, null, null, limit);
        try {
            while (c.moveToNext()) {
                result.add(Records.read(type, c));
            }
        } finally {
            c.close();
        }
        return result;
    }

    /** Deletes the selected rows. */
    public int deleteAll() {
        return Records.db(type).delete(Records.table(type), whereSql(), whereArgs());
    }

    private String whereSql() {
        String w = where.toString().trim();
        if (w.startsWith("AND ")) {
            w = w.substring(4);
        }
        return w.isEmpty() ? null : w;
    }

    private String[] whereArgs() {
        return args.isEmpty() ? null : args.toArray(new String[0]);
    }
}
