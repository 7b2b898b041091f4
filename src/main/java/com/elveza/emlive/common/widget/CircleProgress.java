package com.elveza.emlive.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
public class CircleProgress extends View {
    private int type;
    private String text;
    private int maxProgress;
    private int subCurProgress;
    private int subStyle;
    private int paintColor;

    public CircleProgress(Context context) {
        super(context);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setSubCurProgress(int subCurProgress) {
        this.subCurProgress = subCurProgress;
    }

    public void setSubStyle(int subStyle) {
        this.subStyle = subStyle;
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
    }
}
