/*
 * Draws an optional bitmap badge at the top-right corner of a TextView. setCornerMark decodes the
 * image and right-aligns the text. On each layout, onLayout scales the badge so its longer side is
 * the ratio times the view's shorter side, keeping the image's aspect, places it flush with the
 * top-right corner and pads the text away from it. onDraw then paints the badge over the text.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.elveza.android.util.log.LogUtil;

/**
 * <p>在右上角显示角标的TextView。
 * <p>角标尺寸按ratio乘以控件较短一边计算，未设置ratio时默认为0.4。
 */
public class TextViewWithCircle extends TextView {

    private Bitmap cornerBitmap;
    /**
     * Badge bounds in view coordinates; rebuilt only when the computed size changes.
     */
    private Rect markRect;
    private int markWidth, markHeight;

    private final float defaultRatio = 0.4f;
    /**
     * Read at the next layout; zero or negative values fall back to defaultRatio.
     */
    private float ratio;

    public TextViewWithCircle(Context context) {
        super(context);
    }

    public TextViewWithCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewWithCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cornerBitmap != null) {
            // A null source rectangle draws the whole bitmap, scaled into markRect.
            canvas.drawBitmap(cornerBitmap, null, markRect, null);
        }
    }

    /**
     * 右侧显示角标
     */
    public void setCornerMark(int resId) {
        // The badge is sized and placed only in onLayout, so it appears after the next layout
        // pass.
        cornerBitmap = BitmapFactory.decodeResource(getResources(), resId);
        // 文字右对齐
        setGravity(Gravity.RIGHT);
    }

    /**
     * 移除角标
     */
    public void removeCornerMark() {
        if (cornerBitmap != null) {
            // recycle frees the bitmap's pixels, and clearing the field makes onDraw and onLayout
            // skip the badge.
            cornerBitmap.recycle();
            cornerBitmap = null;
        }
    }

    /**
     * 角标相对控件较短一边的比例
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();
        if (cornerBitmap != null) {
            int bmpWidth = cornerBitmap.getWidth();
            int bmpHeight = cornerBitmap.getHeight();
            // Width over height of the badge image, used to keep its aspect when scaling.
            float bmpRatio = (float)bmpWidth / bmpHeight;

            float cornerRatio;
            if (ratio > 0) {
                cornerRatio = ratio;
            } else {
                cornerRatio = defaultRatio;
            }

            int newWidth, newHeight;
            // Worked example: a 200x100 view, a 40x20 image (bmpRatio 2) and ratio 0.4 take the
            // first branch, giving width 100 * 0.4 = 40 and height 40 / 2 = 20.
            if (viewWidth > viewHeight) {
                if (bmpWidth > bmpHeight) {
                    newWidth = (int) (viewHeight * cornerRatio);
                    newHeight = (int) (newWidth / bmpRatio);
                } else {
                    newHeight = (int) (viewHeight * cornerRatio);
                    newWidth = (int) (newHeight * bmpRatio);
                }
            } else {
                if (bmpWidth > bmpHeight) {
                    newWidth = (int) (viewWidth * cornerRatio);
                    newHeight = (int) (newWidth / bmpRatio);
                } else {
                    newHeight = (int) (viewWidth * cornerRatio);
                    newWidth = (int) (newHeight * bmpRatio);
                }
            }
            LogUtil.log("<<<", newWidth + " " + newHeight);

            // Continuing the example, markRect is (160, 0, 200, 20) and the padding becomes top
            // 10, right 20, bottom 10. Skipping unchanged sizes avoids calling setPadding, which
            // requests another layout, on every pass.
            if (markRect == null || markWidth != newWidth || markHeight != newHeight) {
                markWidth = newWidth;
                markHeight = newHeight;
                markRect = new Rect(viewWidth - newWidth, 0, viewWidth, newHeight);

                setPadding(0, newHeight / 2, newWidth / 2, newHeight / 2);
            }
        }
    }
}
