package com.elveza.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import com.elveza.emlive.live.widget.stock.StockItemView;

public class SmoothCheckBox extends CompoundButton {
    private int colorUnchecked;

    public SmoothCheckBox(Context context) {
        super(context);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorUnchecked(int colorUnchecked) {
        this.colorUnchecked = colorUnchecked;
    }

    /** Checks or unchecks the box; animate is the form with the box's check animation. */
    public void setChecked(boolean checked, boolean animate) {
        setChecked(checked);
    }
}
