package com.elveza.emlive.common.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * The target of an inflated property animation: hands each animated property (size, alpha,
 * place, scale) on to the wrapped view, the size through its layout params.
 */
public class ViewWrapper {

    private final View target;

    public ViewWrapper(View target) {
        this.target = target;
    }

    public int getWidth() {
        return target.getLayoutParams() != null ? target.getLayoutParams().width : target.getWidth();
    }

    public void setWidth(int width) {
        ViewGroup.LayoutParams params = target.getLayoutParams();
        if (params != null) {
            params.width = width;
            target.requestLayout();
        }
    }

    public int getHeight() {
        return target.getLayoutParams() != null ? target.getLayoutParams().height : target.getHeight();
    }

    public void setHeight(int height) {
        ViewGroup.LayoutParams params = target.getLayoutParams();
        if (params != null) {
            params.height = height;
            target.requestLayout();
        }
    }

    public float getAlpha() {
        return target.getAlpha();
    }

    public void setAlpha(float alpha) {
        target.setAlpha(alpha);
    }

    public float getTranslationX() {
        return target.getTranslationX();
    }

    public void setTranslationX(float value) {
        target.setTranslationX(value);
    }

    public float getTranslationY() {
        return target.getTranslationY();
    }

    public void setTranslationY(float value) {
        target.setTranslationY(value);
    }

    public float getScaleX() {
        return target.getScaleX();
    }

    public void setScaleX(float value) {
        target.setScaleX(value);
    }

    public float getScaleY() {
        return target.getScaleY();
    }

    public void setScaleY(float value) {
        target.setScaleY(value);
    }
}
