/*
 * Single-line, right-aligned text cell whose font shrinks between 12sp and 17sp to fit the cell
 * width. The setters return the cell for chaining, and setGravity3 lets the header's gravity reach
 * the text view.
 */
package com.elveza.android.stockpick.ui.table;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;

/**
 * 单行、字号自动缩放的文字Cell
 */

public class TextCell2 extends TableCell {
    public TextCell2 setGravity4(int gravity) {
        ((AppCompatTextView) view).setGravity(gravity);
        return this;
    }

    public TextCell2 setText5(CharSequence text) {
        ((AppCompatTextView) view).setText(text);
        return this;
    }

    public TextCell2 setTextColor4(@ColorInt int color) {
        ((AppCompatTextView) view).setTextColor(color);
        return this;
    }

    @Override
    public TableCell setGravity3(int gravity) {
        return setGravity4(gravity);
    }

    public TextCell2(Context context) {
        super(new AppCompatTextView(context));
        setGravity4(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // Both sizes are converted to pixels here because setAutoSizeText configures autosizing in
        // px units.
        ViewUtils.setAutoSizeText(((AppCompatTextView) view), ViewUtils.spToPx(context, 12), ViewUtils.spToPx(context, 17));
    }
}
