/*
 * Builds a text cell of a given width around an AppCompatTextView, with the text size bounded
 * between 12sp and 14sp converted to pixels. The shorter constructors fill in centered gravity and
 * a default skin text color. All setup then runs in the full constructor, and each setter returns
 * the cell for chaining.
 */
package com.elveza.android.ui.ttable;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;

import com.elveza.android.stock.R;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ScreenUtils;

public class TextCell extends TableCell<AppCompatTextView, TextCell> {

    public TextCell(Context context, String text, int width) {
        this(context, text, width, Gravity.CENTER, SkinColors.getSkinColor(R.color.em_skin_color_16_1));
    }

    public TextCell(Context context, String text, int width, int textGravity) {
        this(context, text, width, textGravity, SkinColors.getSkinColor(R.color.em_skin_color_16_1));
    }

    public TextCell(Context context, String text, int width, int textGravity, int textColor) {
        super(new AppCompatTextView(context));
        TextViewUtil.setTextSizeRange(view, (int) ScreenUtils.spToPx(12f), (int) ScreenUtils.spToPx(14f));
        setCellWidth(width);
        setTextGravity(textGravity);
        setText(text);
        setTextColor(textColor);
    }

    @Override
    protected TextCell self() {
        return this;
    }

    @Override
    public TextCell setGravity(int textGravity) {
        return setTextGravity(textGravity);
    }

    @Override
    public TextCell setWidth(int cellWidth) {
        return setCellWidth(cellWidth);
    }

    public TextCell setCellWidth(int cellWidth) {
        return super.setWidth(cellWidth);
    }

    public TextCell setTextGravity(int textGravity) {
        view.setGravity(textGravity);
        // self() returns this here, so chained calls keep the TextCell type.
        return self();
    }

    @Override
    public int getGravity() {
        return view.getGravity();
    }

    public TextCell setText(CharSequence text) {
        view.setText(text);
        return self();
    }

    public TextCell setTextColor(@ColorInt int textColor) {
        view.setTextColor(textColor);
        return self();
    }

}
