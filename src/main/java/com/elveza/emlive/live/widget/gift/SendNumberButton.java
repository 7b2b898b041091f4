package com.elveza.emlive.live.widget.gift;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup.LayoutParams;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;

public class SendNumberButton {
    private Object onCheckedChangeListener;

    private Typeface typeface;
    private LayoutParams layoutParams;
    private int minimumWidth;
    private StateListDrawable buttonDrawable;
    private Integer id;
    private String text;
    private int textColor;
    private Drawable backgroundDrawable;
    private int gravity;

    public SendNumberButton(Context arg0) {
    }

    public void setLayoutParams(LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public void setMinimumWidth(int minimumWidth) {
        this.minimumWidth = minimumWidth;
    }

    public void setPadding(int arg0, int arg1, int arg2, int arg3) {
    }

    public void setButtonDrawable(StateListDrawable buttonDrawable) {
        this.buttonDrawable = buttonDrawable;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setTextSize(int arg0, int arg1) {
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setBackgroundDrawable(Drawable backgroundDrawable) {
        this.backgroundDrawable = backgroundDrawable;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setOnCheckedChangeListener(Object onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public void setTypeface(Typeface arg0, int arg1) {
    }
}
