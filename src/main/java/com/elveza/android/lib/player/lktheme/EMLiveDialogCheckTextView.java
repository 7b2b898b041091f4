/*
 * A TextView that implements Checkable, where the checked flag picks the text color: setChecked
 * stores the flag and applies the select or unselect color, and toggle flips the flag through
 * setChecked.
 */
package com.elveza.android.lib.player.lktheme;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

public class EMLiveDialogCheckTextView extends TextView implements Checkable {
    protected boolean checked = false;
    /**
     * Both colors are read from resources after the superclass constructor has run, but neither is
     * applied until setChecked is called, so the setters do not recolor the view right away.
     */
    private int selectColor = getResources().getColor(R.color.emplayer_lk_color_0099fe);
    private int unSelectColor = getResources().getColor(R.color.emplayer_lk_black_text);

    public EMLiveDialogCheckTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EMLiveDialogCheckTextView(Context context) {
        this(context, null);
    }


    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    public void setUnSelectColor(int unSelectColor) {
        this.unSelectColor = unSelectColor;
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
