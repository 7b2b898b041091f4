/*
 * A TextView that implements Checkable with its own flag. Checking paints the selected-item colour
 * as its background, and unchecking restores the list button drawable.
 */
package com.elveza.android.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

import com.elveza.android.lib_dialog.R;

public class CheckTextView extends TextView implements Checkable {
    public CheckTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckTextView(Context context) {
        this(context, null);
    }

    protected boolean checked = false;

    /**
     * The background is replaced on every call, even when the flag is unchanged; toggle also
     * routes through here.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            this.setBackgroundColor(getResources().getColor(
                    R.color.dialog_list_selected_item));
        } else {
            this.setBackgroundResource(R.drawable.alert_dialog_list_button_bg);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void toggle() {
        setChecked(!checked);
    }
}
