/*
 * Text cell over an AppCompatTextView that is clickable, right and vertically centered, and
 * auto-sizes its text between 12 and 17 sp converted to pixels. Its setters change the text,
 * colour or gravity, or show a fold or unfold icon on the right of the text.
 */
package com.elveza.android.stockpick.ui.table;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;

import com.elveza.android.stock.R;
import com.elveza.android.util.SkinColors;

public class TextCell extends TableCell<AppCompatTextView, TextCell> {


    public TextCell(Context context) {
        super(new AppCompatTextView(context));

        // Overrides the non-clickable default set by the base constructor.
        setClickable(true);
        setTextGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        ViewUtils.setAutoSizeText(view, ViewUtils.spToPx(context, 12), ViewUtils.spToPx(context, 17));
    }

    public TextCell setTextGravity(int gravity) {
        view.setGravity(gravity);
        return this;
    }

    public TextCell setTextWithFoldIcon(CharSequence text, boolean fold){
        view.setText(text);

        // A true fold picks the fold drawable and false the unfold one, both taken through the
        // skin helper.
        Drawable arrowDrawable = SkinColors.getSkinDrawable(fold ? R.drawable.invest_fold : R.drawable.invest_unfold);

        // setCompoundDrawablesWithIntrinsicBounds sizes the drawable to its intrinsic bounds.
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);

        return this;
    }

    public TextCell setTextColor3(@ColorInt int textColor) {
        view.setTextColor(textColor);
        return this;
    }

    @Override
    public TextCell setGravity3(int gravity) {
        return setTextGravity(gravity);
    }
}
