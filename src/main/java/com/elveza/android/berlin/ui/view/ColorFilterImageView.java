/*
 * Darkens the image while it is pressed and restores it when the touch ends or is cancelled, by
 * swapping color filters from its own touch listener.
 */
package com.elveza.android.berlin.ui.view;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ColorFilterImageView extends ImageView implements View.OnTouchListener {
    public ColorFilterImageView(Context context) {
        this(context, null, 0);
    }

    public ColorFilterImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorFilterImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            // 按下图片
            case MotionEvent.ACTION_DOWN:
                // With degree -80, the matrix subtracts 80 from red, green and blue on the 0–255
                // scale, so a grey of 128 becomes 48. Alpha stays unchanged.
                applyBrightness(-80);
                break;
            // 当手指离开屏幕的时候，图片变回原样子
            case MotionEvent.ACTION_CANCEL:
            // CANCEL shares this branch so the image does not stay dark when a parent takes over
            // the gesture.
            case MotionEvent.ACTION_UP:
                setColorFilter(0);
                break;
        }
        // Returning false leaves the event unconsumed, so the view's normal click handling still
        // runs.
        return false;
    }

    // 设置亮度
    private void applyBrightness(int degree) {
        ColorMatrix cMatrix = new ColorMatrix();
        cMatrix.set(new float[]{1, 0, 0, 0, degree, 0, 1, 0, 0, degree, 0, 0, 1, 0, degree, 0, 0, 0,
                1, 0});

        this.setColorFilter(new ColorMatrixColorFilter(cMatrix));
    }
}
