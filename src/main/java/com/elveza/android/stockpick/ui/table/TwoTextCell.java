/*
 * Cell made of two stacked text views inflated from a layout, which bindRow fills with a stock's
 * name and its display name. Both views always share one gravity, which starts as left and
 * vertically centred and changes only through setGravity or setGravity3. Each setter returns the
 * cell for chaining.
 */
package com.elveza.android.stockpick.ui.table;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.elveza.android.stock.R;

/**
 * 包含两行文字的Cell
 */
public class TwoTextCell extends TableCell {

    private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    private final AppCompatTextView firstTextView;
    private final AppCompatTextView secondTextView;

    public TwoTextCell(@NonNull Context context) {
        // Inflated without a parent, so the root's layout parameters are not applied here; the
        // adapter sets the cell's width later.
        super((LinearLayout) LayoutInflater.from(context).inflate(R.layout.stkpick_table_view_two_text_cell, null));
        firstTextView = (AppCompatTextView) ((LinearLayout) view).findViewById(R.id.tv_row1);
        secondTextView = (AppCompatTextView) ((LinearLayout) view).findViewById(R.id.tv_row2);
        // Applies the default gravity to both text views, so they match before the header's
        // gravity is copied over.
        setGravity(gravity);
    }

    @Override
    public TableCell setGravity3(int gravity) {
        // Called by the adapter with the header cell's gravity, so both lines follow the header's
        // alignment.
        return setGravity(gravity);
    }

    public TwoTextCell setGravity(int gravity) {
        this.gravity = gravity;
        firstTextView.setGravity(gravity);
        secondTextView.setGravity(gravity);
        return this;
    }

    public TwoTextCell setFirstText(CharSequence text) {
        firstTextView.setText(text);
        return this;
    }

    public TwoTextCell setFirstTextColor(@ColorInt int color) {
        firstTextView.setTextColor(color);
        return this;
    }

    public TwoTextCell setSecondText(CharSequence text) {
        secondTextView.setText(text);
        return this;
    }

    public TwoTextCell setSecondTextColor(@ColorInt int color) {
        secondTextView.setTextColor(color);
        return this;
    }
}
