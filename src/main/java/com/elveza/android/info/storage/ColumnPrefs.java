package com.elveza.android.info.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户选择的资讯栏目: the names of the columns added after the fixed ones, kept as one string
 * joined by "&" (the form InfoNewEditColumn.splitColumnKeys reads back).
 */
public class ColumnPrefs {

    private static final String PREFS_NAME = "info_column_prefs";
    private static final String KEY_COLUMNS = "selected_columns";

    /**
     * The saved string, or "" when nothing is saved yet.
     */
    public static String load(Context context) {
        return prefs(context).getString(KEY_COLUMNS, "");
    }

    public static void save(Context context, String[] columns) {
        prefs(context).edit().putString(KEY_COLUMNS, join(columns)).apply();
    }

    /**
     * {"a", "b"} gives "a&b"; an empty or null array gives "".
     */
    public static String join(String[] columns) {
        StringBuilder builder = new StringBuilder();
        if (columns != null) {
            for (int i = 0; i < columns.length; i++) {
                if (i > 0) {
                    builder.append('&');
                }
                builder.append(columns[i]);
            }
        }
        return builder.toString();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
