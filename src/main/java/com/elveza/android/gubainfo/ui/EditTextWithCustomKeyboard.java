/*
 * An AppCompatEditText whose onTouchEvent reports every touch as handled without calling the
 * superclass. Taps and drags therefore never reach the normal EditText touch handling, such as
 * placing the cursor or selecting text by touch.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class EditTextWithCustomKeyboard extends AppCompatEditText {

    public EditTextWithCustomKeyboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EditTextWithCustomKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextWithCustomKeyboard(Context context) {
        super(context);
    }

    /**
     * Consume all touch events without passing them to the EditText
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true still marks the gesture as consumed, so parent views do not receive it
        // either.
        return true;
    }

}
