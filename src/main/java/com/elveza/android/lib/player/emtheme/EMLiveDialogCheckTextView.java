/*
 * A TextView that acts as Checkable by switching its text color between a selected and an
 * unselected color. setChecked stores the state and recolors, and toggle goes through setChecked.
 * The color setters only take effect on the next setChecked call.
 */
package com.elveza.android.lib.player.emtheme;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

public class EMLiveDialogCheckTextView extends TextView implements Checkable {
    public EMLiveDialogCheckTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EMLiveDialogCheckTextView(Context context) {
        this(context, null);
    }

    protected boolean checked = false;
    /**
     * Defaults come from resources and are read when the view is constructed.
     */
    private int selectColor = getResources().getColor(R.color.emplayer_color_0099fe);
    private int unSelectColor = getResources().getColor(R.color.emplayer_black_text);

    public void setSelectColor(int color) {
        // The current text color is not changed until setChecked runs again.
        selectColor = color;
    }

    public void setUnSelectColor(int color) {
        unSelectColor = color;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            setTextColor(selectColor);
        } else {
            setTextColor(unSelectColor);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
