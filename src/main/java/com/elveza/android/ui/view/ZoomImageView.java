package com.elveza.android.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its picture to the view and lets it be zoomed by pinch or double tap and
 * panned while zoomed. A single tap and a long press still reach the view's click listeners.
 */
public class ZoomImageView extends ImageView {

    private static final float MAX_SCALE = 4.0f; // 最大缩放系数(相对适配大小)
    private static final float DOUBLE_TAP_SCALE = 2.0f; // 双击的目标缩放系数

    private final Matrix imageMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private final RectF rect = new RectF();

    private float fitScale = 1.0f; // 图片适配控件时的缩放系数
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // 已放大时还原，否则放大到双击系数
                float target = getScale() > fitScale * 1.01f ? fitScale : fitScale * DOUBLE_TAP_SCALE;
                zoomBy(target / getScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                imageMatrix.postTranslate(-distanceX, -distanceY);
                checkBounds();
                setImageMatrix(imageMatrix);
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Scales the picture to fit the view and centres it.
     */
    private void fitImage() {
        Drawable d = getDrawable();
        int width = getWidth();
        int height = getHeight();
        if (d == null || width == 0 || height == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        fitScale = Math.min(width * 1.0f / dw, height * 1.0f / dh);
        imageMatrix.reset();
        imageMatrix.postScale(fitScale, fitScale);
        imageMatrix.postTranslate((width - dw * fitScale) / 2, (height - dh * fitScale) / 2);
        setImageMatrix(imageMatrix);
    }

    private float getScale() {
        imageMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        float scale = getScale();
        float target = Math.max(fitScale, Math.min(fitScale * MAX_SCALE, scale * factor));
        imageMatrix.postScale(target / scale, target / scale, focusX, focusY);
        checkBounds();
        setImageMatrix(imageMatrix);
    }

    private RectF getImageRect() {
        Drawable d = getDrawable();
        rect.set(0, 0, d == null ? 0 : d.getIntrinsicWidth(), d == null ? 0 : d.getIntrinsicHeight());
        imageMatrix.mapRect(rect);
        return rect;
    }

    /**
     * Keeps the picture covering the view where it is larger than it, and centred where it is
     * smaller.
     */
    private void checkBounds() {
        RectF r = getImageRect();
        int width = getWidth();
        int height = getHeight();
        float dx = 0;
        float dy = 0;
        if (r.width() <= width) {
            dx = (width - r.width()) / 2 - r.left;
        } else if (r.left > 0) {
            dx = -r.left;
        } else if (r.right < width) {
            dx = width - r.right;
        }
        if (r.height() <= height) {
            dy = (height - r.height()) / 2 - r.top;
        } else if (r.top > 0) {
            dy = -r.top;
        } else if (r.bottom < height) {
            dy = height - r.bottom;
        }
        imageMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getScale() > fitScale * 1.01f && getParent() != null) {
            // 放大时由图片处理拖动，除非已拖到边缘(见 canScrollHorizontallyFroyo)
            getParent().requestDisallowInterceptTouchEvent(event.getPointerCount() > 1);
        }
        return true;
    }

    /**
     * Whether the picture can still pan horizontally: a negative direction asks about panning
     * towards its left edge, a positive one towards its right edge (as canScrollHorizontally).
     */
    public boolean canScrollHorizontallyFroyo(int direction) {
        if (getDrawable() == null) {
            return false;
        }
        RectF r = getImageRect();
        if (direction < 0) {
            return r.left < -1;
        } else if (direction > 0) {
            return r.right > getWidth() + 1;
        }
        return false;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return canScrollHorizontallyFroyo(direction);
    }
}
