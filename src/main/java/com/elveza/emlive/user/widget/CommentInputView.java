package com.elveza.emlive.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.text.Editable;
import android.view.inputmethod.InputMethodManager;

public class CommentInputView extends LinearLayout {
    private Object onEditorActionListener;

    private Editable text;
    private int hint;

    public CommentInputView(Context context) {
        super(context);
    }

    public CommentInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Editable getText() {
        return text;
    }

    public void setText(String arg0) {
    }

    public Object addTextChangedListener(Object arg0) {
        return null;
    }

    public void setHint(int hint) {
        this.hint = hint;
    }

    public void setOnEditorActionListener(Object onEditorActionListener) {
        this.onEditorActionListener = onEditorActionListener;
    }
}
