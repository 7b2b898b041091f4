/*
 * Builds a text cell around an AppCompatTextView whose self() fills it with the dash placeholder
 * in a skin color. Any call to self() therefore overwrites the current text and color. The setters
 * change the text view directly and return the same cell for chaining. A new cell starts centered
 * by default, at the table title text size.
 */
package com.elveza.android.ui.ttable;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ScreenUtils;
import com.elveza.stock.util.TableTextSizeUtil;

public class PlaceholderTextCell extends TableCell<AppCompatTextView, PlaceholderTextCell> {

    public PlaceholderTextCell(Context context) {
        this(context, Gravity.CENTER);
    }

    public PlaceholderTextCell(Context context, int textGravity) {
        super(new AppCompatTextView(context));
        setTextGravity(textGravity);
        setTextSize(TableTextSizeUtil.getTableTitleTextSize());
    }

    protected PlaceholderTextCell applyPlaceholder() {
        setText(DataFormatter.SYMBOL_DASH);
        setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
        return this;
    }

    @Override
    protected PlaceholderTextCell self() {
        // Unlike a self() that simply returns this, this call resets the text and color every
        // time.
        return applyPlaceholder();
    }

    @Override
    public PlaceholderTextCell setGravity(int textGravity) {
        return setTextGravity(textGravity);
    }

    public PlaceholderTextCell setTextGravity(int textGravity) {
        view.setGravity(textGravity);
        return this;
    }

    @Override
    public int getGravity() {
        return view.getGravity();
    }

    public PlaceholderTextCell setText(CharSequence text) {
        view.setText(text);
        return this;
    }

    public PlaceholderTextCell setTextColor(@ColorInt int textColor) {
        view.setTextColor(textColor);
        return this;
    }

    /**
     * The range passed on runs from min(12sp in pixels, textSize) up to textSize. For example, at
     * a 3x scale 12sp is 36px, so a textSize of 60 gives 36..60, while a textSize of 30 gives
     * 30..30.
     */
    public PlaceholderTextCell setTextSize(float textSize) {
        // 不能让文字显示小于12sp
        TextViewUtil.setTextSizeRange(view, (int)Math.min(ScreenUtils.spToPx(12f), textSize), (int)textSize);
        // textSize is applied as pixels, not sp.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        return this;
    }

}
