package com.elveza.live.ui.switchbutton;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An on/off switch that tells apart a change the user made by tapping or dragging it (reported to the
 * OnUserCheckedChangeListener) from one the code made (setChecked / setCheckedImmediately, which
 * report nothing).
 */
public class SwitchButton extends SwitchCompat {

    public interface OnUserCheckedChangeListener {
        void onUserCheckedChanged(boolean checked);
    }

    private OnUserCheckedChangeListener mOnUserCheckedChangeListener;
    private boolean settingFromCode;
    private boolean inTouchEvent;

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmOnUserCheckedChangeListener(OnUserCheckedChangeListener listener) {
        mOnUserCheckedChangeListener = listener;
    }

    /** Sets the state without the thumb's slide and without telling the user listener. */
    public void setCheckedImmediately(boolean checked) {
        settingFromCode = true;
        try {
            setChecked(checked);
            jumpDrawablesToCurrentState();
        } finally {
            settingFromCode = false;
        }
    }

    /** The user's tap. */
    @Override
    public void toggle() {
        super.toggle();
        if (!settingFromCode && !inTouchEvent && mOnUserCheckedChangeListener != null) {
            mOnUserCheckedChangeListener.onUserCheckedChanged(isChecked());
        }
    }

    /** The user's drag, which sets the state without going through toggle. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean wasChecked = isChecked();
        boolean handled;
        inTouchEvent = true;
        try {
            handled = super.onTouchEvent(ev);
        } finally {
            inTouchEvent = false;
        }
        if (isChecked() != wasChecked && mOnUserCheckedChangeListener != null) {
            mOnUserCheckedChangeListener.onUserCheckedChanged(isChecked());
        }
        return handled;
    }
}
