package com.elveza.live.ui;

import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup;

public class BackgroundLayout {
    private ViewGroup.LayoutParams layoutParams;
    private int baseColor;
    private float cornerRadius;

    public void setBaseColor(int baseColor) {
        this.baseColor = baseColor;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public ViewGroup.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void setLayoutParams(LayoutParams arg0) {
    }
}
