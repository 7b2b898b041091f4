/*
 * A text view for one countdown field that switches its text color and background between two skin
 * themes. Each setTheme call fetches the color and drawable for the chosen theme from SkinColors.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.elveza.android.stock.R;
import com.elveza.android.util.SkinColors;

public class OTCCountDownTextView extends AppCompatTextView{

    public OTCCountDownTextView(Context context) {
        super(context);
    }

    public OTCCountDownTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OTCCountDownTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTheme(OTCCountDownTimerView.Theme theme) {
        // theme must be non-null, since a switch on a null enum throws NullPointerException.
        switch (theme) {
            case BLUE:
                setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_23_1));
                setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.shape_rect_stroke_solid_23_1_10_8));
                break;
            case YELLOW:
                setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_21));
                setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.shape_rect_stroke_solid_21_10_8));
                break;
            default:
                break;
        }
    }

}
