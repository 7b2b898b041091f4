/*
 * Base custom view that records its size at each onSizeChanged, using 320 by 480 until then, and
 * recycles its cache bitmap when it is detached from the window.
 */
package com.elveza.android.trade.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import skin.lib.Skinnable;

public abstract class BaseView extends View implements Skinnable {
    protected int width = 320;
    protected int height = 480;
    protected Bitmap backBitmap;
    protected Bitmap cacheBitmap;
    protected Canvas canvas = null;

    public BaseView(Context paramContext) {
        super(paramContext);
    }

    public BaseView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }


    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
    }


    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseMemory();
    }

    /**
     * 释放资源
     */
    public void releaseMemory() {
        // Runs on detach, after which cacheBitmap is recycled and can no longer be drawn.
        recycleBitmap(cacheBitmap);
    }

    /**
     * 绘图
     */
    public abstract void paint();

    /**
     * 回收bitmap
     */
    public void recycleBitmap(Bitmap... bitmaps) {
        // Null or empty input returns at once, and null or already recycled bitmaps in the list
        // are skipped.
        if (bitmaps == null || bitmaps.length == 0) {
            return;
        }
        for (int i = 0; i < bitmaps.length; ++i) {
            if (bitmaps[i] != null && !bitmaps[i].isRecycled()) {
                bitmaps[i].recycle();
            }
        }
    }
}
