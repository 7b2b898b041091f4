package com.elveza.android.info.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可添加的栏目: one row of the column pool, the column's name and an add mark whose tag is the
 * name (InfoNewEditColumn adds the tag's column when the row is tapped).
 */
public class ColumnItemView extends LinearLayout {

    private final String columnId;
    private final String columnName;
    private final TextView tvName;
    private final TextView tvAdd;

    public ColumnItemView(Context context, String columnId, String columnName) {
        super(context);
        this.columnId = columnId;
        this.columnName = columnName;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);

        tvName = new TextView(context);
        tvName.setText(columnName);
        addView(tvName, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        tvAdd = new TextView(context);
        tvAdd.setText("+");
        tvAdd.setTag(columnName);
        addView(tvAdd, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView gettvAdd() {
        return tvAdd;
    }

    public String getColumnName() {
        return columnName;
    }
}
