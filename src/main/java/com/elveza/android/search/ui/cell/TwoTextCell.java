/*
 * A cell that inflates a vertical pair of text rows and keeps their gravity, text and colors in
 * step through chainable setters. Both rows share one gravity, which is also stored in a field so
 * getGravity2 can return it.
 */
package com.elveza.android.search.ui.cell;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.elveza.android.content.R;

public class TwoTextCell extends Cell2 {

    private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    private final AppCompatTextView firstText;
    private final AppCompatTextView secondText;

    public TwoTextCell(@NonNull Context context) {
        // The layout is inflated without a parent, so the view has no layout params until setWidth
        // creates them.
        super((LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.search_table_view_two_text_cell, null));

        firstText = ((LinearLayout) view).findViewById(R.id.tv_row1);
        secondText = ((LinearLayout) view).findViewById(R.id.tv_row2);

        // Applies the default left, vertically centred gravity to both rows.
        setTextGravity(gravity);
    }

    public TwoTextCell setTextGravity(int gravity) {
        this.gravity = gravity;
        firstText.setGravity(gravity);
        secondText.setGravity(gravity);
        return this;
    }

    @Override
    public Cell2 setGravity2(int gravity) {
        return setTextGravity(gravity);
    }

    @Override
    public int getGravity2() {
        // Returns the stored value, not either row's gravity, so changes made to the rows directly
        // are not reflected here.
        return gravity;
    }

    public TwoTextCell setFirstText(CharSequence text) {
        this.firstText.setText(text);
        return this;
    }

    public TwoTextCell setFirstTextColor(@ColorInt int color) {
        firstText.setTextColor(color);
        return this;
    }

    public TwoTextCell setSecondText(CharSequence text) {
        this.secondText.setText(text);
        return this;
    }

    public TwoTextCell setSecondTextColor(@ColorInt int color) {
        secondText.setTextColor(color);
        return this;
    }

}
