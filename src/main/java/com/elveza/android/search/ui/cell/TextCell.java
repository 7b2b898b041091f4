/*
 * A cell wrapping a single-line AppCompatTextView whose text shrinks to fit the cell width. By
 * default it is right-aligned and vertically centred, with a text size between 12 and 17 dp.
 */
package com.elveza.android.search.ui.cell;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.Px;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;

public class TextCell extends Cell2 {

    public TextCell(Context context) {
        super(new AppCompatTextView(context));
        setTextGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // The dp bounds are converted to pixels first because setupAutoSize takes pixel sizes.
        TextViewHelper.setupAutoSize((AppCompatTextView)view,
                TextViewHelper.dpToPx(context, 12), TextViewHelper.dpToPx(context, 17));
    }

    public TextCell setTextGravity(int gravity) {
        ((AppCompatTextView)view).setGravity(gravity);
        return this;
    }

    @Override
    public Cell2 setGravity2(int gravity) {
        return setTextGravity(gravity);
    }

    @Override
    public int getGravity2() {
        // Gravity is read back from the text view, so it reflects any change made to the view
        // directly.
        return ((AppCompatTextView)view).getGravity();
    }

    public TextCell setText3(CharSequence text) {
        ((AppCompatTextView)view).setText(text);
        return this;
    }

    public TextCell setTextColor2(@ColorInt int color) {
        ((AppCompatTextView)view).setTextColor(color);
        return this;
    }

    public TextCell setAutoSizeRange(@Px int minSize, @Px int maxSize) {
        TextViewHelper.setupAutoSize((AppCompatTextView)view, minSize, maxSize);
        return this;
    }
}
