package com.elveza.live.ui.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
public class SwitchButton extends CompoundButton {
    private boolean checkedImmediately;

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnUserCheckedChangeListener {
    }

    public void setCheckedImmediately(boolean checkedImmediately) {
        this.checkedImmediately = checkedImmediately;
    }

    public Object setmOnUserCheckedChangeListener(Object arg0) {
        return null;
    }
}
