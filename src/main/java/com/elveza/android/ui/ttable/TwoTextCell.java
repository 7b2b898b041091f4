/*
 * Wraps an inflated two-line layout as a table cell and forwards gravity, text, color and size
 * calls to its two text views through chainable setters. The gravity is kept in a field so that
 * getGravity can report it. self() resets both lines to a dash in the default skin color.
 */
package com.elveza.android.ui.ttable;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.util.TableTextSizeUtil;

/**
 * 含有双排文字的表格列
 */
public class TwoTextCell extends TableCell {

    private final AppCompatTextView firstText;
    private final AppCompatTextView secondText;
    /**
     * Mirrors the gravity last given to both text views.
     */
    private int gravity;

    @Override
    protected TableCell self() {
        return applyDefaults();
    }

    @Override
    public TableCell setCellGravity(int gravity) {
        return setGravity(gravity);
    }

    public TwoTextCell(@NonNull Context context) {
        this(context, Gravity.CENTER);
    }

    public TwoTextCell(@NonNull Context context, int gravity) {
        // Inflated with no parent, so no container supplies layout params for the root.
        super((LinearLayout) LayoutInflater.from(context).inflate(R.layout.t_table_view_two_text_cell, null));
        firstText = ((LinearLayout) view).findViewById(R.id.tv_row1);
        secondText = ((LinearLayout) view).findViewById(R.id.tv_row2);
        setGravity(gravity);
        // Only the first line gets the table text size; the second keeps the size from its layout.
        setFirstTextSize(TableTextSizeUtil.getTableTextSize());
    }

    protected TwoTextCell applyDefaults() {
        setFirstText(DataFormatter.SYMBOL_DASH);
        setFirstTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
        setSecondText(DataFormatter.SYMBOL_DASH);
        setSecondTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
        return this;
    }

    public TwoTextCell setGravity(int gravity) {
        this.gravity = gravity;
        firstText.setGravity(gravity);
        secondText.setGravity(gravity);
        return this;
    }

    @Override
    public int getGravity() {
        return gravity;
    }

    public TwoTextCell setFirstText(String text) {
        firstText.setText(text);
        return this;
    }

    public TwoTextCell setFirstTextColor(@ColorInt int color) {
        firstText.setTextColor(color);
        return this;
    }

    public TwoTextCell setFirstTextSize(float textSize) {
        // The minimum passed is the smaller of 12sp in pixels and the requested size, and the
        // maximum is the requested size, both truncated to int. Example: at 3 pixels per sp, 12sp
        // is 36 px, so a 30 px size gives 30 to 30 and a 48 px size gives 36 to 48.
        TextViewUtil.setAutoSize(firstText, (int) Math.min(ScreenUtils.spToPx(12), textSize), (int) textSize);
        firstText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        return this;
    }

    public TwoTextCell setSecondText(String text) {
        secondText.setText(text);
        return this;
    }

    public TwoTextCell setSecondTextColor(@ColorInt int color) {
        secondText.setTextColor(color);
        return this;
    }

}
