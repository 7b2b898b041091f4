package com.elveza.emlive.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
public class ClearEditText extends EditText {

    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
