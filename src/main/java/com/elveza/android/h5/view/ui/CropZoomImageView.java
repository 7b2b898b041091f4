/*
 * An ImageView that loads a picture file in a background thread, fits it to a centred square crop
 * frame, and lets the user pinch, double-tap zoom and pan it. It then renders the framed square
 * into a Bitmap. Every change goes through the one matrix field and is followed by keepInBounds
 * and setImageMatrix. Loading starts in onDraw once the view has a size and a path has been set.
 * The handler installs the first bitmap, and fitImage then sets verticalPadding and the scale
 * limits that pinch and double-tap obey. cropPic cuts at horizontalPadding, from setHPadding, and
 * at that verticalPadding.
 */
package com.elveza.android.h5.view.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 可缩放的图片
 */

public class CropZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {
    /**
     * Static, so it is shared by all instances. fitImage rewrites it to four times the fit scale,
     * so the most recently fitted image sets the limit for every instance.
     */
    public static float SCALE_MAX = 4f;

    /**
     * Also static and rewritten by fitImage, to twice the fit scale.
     */
    private static float doubleTapScale = 2f;
    /**
     * The fit scale from fitImage. Pinch and keepInBounds work from this floor.
     */
    private float minScale = 1f;

    // 手势识别
    private GestureDetector gestureDetector;
    /**
     * Only postScale and postTranslate touch this matrix, so X and Y scale stay equal. That is why
     * getScale can read MSCALE_X alone.
     */
    private final Matrix matrix = new Matrix();
    private final float[] matrixValues = new float[9];

    // 缩放的手势检测
    private ScaleGestureDetector scaleDetector = null;

    // 当前是否处于缩放动画
    private boolean isAnimating;
    private float lastFocusX;
    private float lastFocusY;
    /**
     * Lets onTouch notice a finger being added or lifted and restart the pan from the new
     * centroid.
     */
    private int lastPointerCount;

    // 水平padding
    private int horizontalPadding;
    /**
     * Set only by fitImage, so that the crop frame's height equals its width.
     */
    private int verticalPadding;

    private BitmapLoadThread loadThread;

    /**
     * A non-null path enables loading in onDraw and is also required by cropPic.
     */
    public String picFilePath;

    public CropZoomImageView(Context context) {
        this(context, null);
    }

    public CropZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(final Context context) {
        setScaleType(ScaleType.MATRIX);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Blocks a second double-tap while an animation runs. ZoomAnimator clears the flag
                // on reaching its target.
                if (!isAnimating) {
                    float x = e.getX();
                    float y = e.getY();
                    // Toggles the zoom: from below the double-tap scale it zooms in to that scale,
                    // otherwise it zooms back out to the fit scale.
                    if (getScale() < doubleTapScale) {
                        postDelayed(new ZoomAnimator(doubleTapScale, x, y), 50L);
                        isAnimating = true;
                    } else {
                        postDelayed(new ZoomAnimator(minScale, x, y), 50L);
                        isAnimating = true;
                    }
                }
                return true;
            }
        });

        scaleDetector = new ScaleGestureDetector(context, this);
        setOnTouchListener(this);
    }

    /**
     * 图片缩放
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        final float scale = getScale();
        float scaleFactor = detector.getScaleFactor();
        if (getDrawable() != null) {
            // Only zooms in while below the maximum, or out while above the minimum. The factor is
            // then clamped so the product lands exactly on the limit. Example: with the scale at
            // 3.8, a maximum of 4 and a factor of 1.1, the product 4.18 is over the limit, so the
            // factor becomes 4/3.8 ≈ 1.053.
            if (((scale < SCALE_MAX && scaleFactor > 1f) || (scale > minScale && scaleFactor < 1f))) {
                if (scaleFactor * scale < minScale) {
                    scaleFactor = minScale / scale;
                }
                if (scaleFactor * scale > SCALE_MAX) {
                    scaleFactor = SCALE_MAX / scale;
                }
                matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
                keepInBounds();
                setImageMatrix(matrix);
            }
        }
        return true;
    }

    /**
     * 缩放动画
     */
    private class ZoomAnimator implements Runnable {
        private float targetScale;
        static final float zoomInStep = 1.07F;
        static final float zoomOutStep = 0.93F;
        private float step;
        private float focusX;
        private float focusY;

        public ZoomAnimator(float targetScale, float focusX, float focusY) {
            this.targetScale = targetScale;
            this.focusX = focusX;
            this.focusY = focusY;

            if (getScale() < this.targetScale) {
                // Picks a fixed multiplier for each frame. An equal start and target scale takes
                // the zoom-out step, and the final correction undoes it.
                step = zoomInStep;
            } else {
                step = zoomOutStep;
            }
        }

        @Override
        public void run() {
            matrix.postScale(step, step, focusX, focusY);
            keepInBounds();
            setImageMatrix(matrix);

            final float currentScale = getScale();

            // Keeps stepping every 16 ms until the scale passes the target. Example: from 1 to 2,
            // 1.07^10 ≈ 1.967 is still below, so the 11th step reaches ≈ 2.105 and stops.
            if ((step > 1F && currentScale < targetScale) || (step < 1F && targetScale < currentScale)) {
                postDelayed(this, 16L);
            } else {
                // Scales by the ratio so the animation ends exactly on the target, for example 2 /
                // 2.105 ≈ 0.95.
                final float deltaScale = targetScale / currentScale;
                matrix.postScale(deltaScale, deltaScale, focusX, focusY);
                keepInBounds();
                setImageMatrix(matrix);

                isAnimating = false;
            }
        }
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Events the gesture detector reports as handled, such as the double-tap, skip pinch and
        // pan.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }

        // Move
        scaleDetector.onTouchEvent(event);
        final int pointerCount = event.getPointerCount();

        float focusX = 0F;
        float focusY = 0F;
        {
            float sumX = 0F;
            float sumY = 0F;
            // The focus point is the centroid of all pointers, so panning follows the fingers'
            // average position.
            for (int i = 0; i < pointerCount; i++) {
                sumX += event.getX(i);
                sumY += event.getY(i);
            }
            focusX = sumX / pointerCount;
            focusY = sumY / pointerCount;
        }

        // Resets the reference point when the finger count changes. Without this, adding or
        // lifting a finger would make the image jump by the centroid shift.
        if (pointerCount != lastPointerCount) {
            lastFocusX = focusX;
            lastFocusY = focusY;
        }

        lastPointerCount = pointerCount;

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                final float deltaX = focusX - lastFocusX;
                final float deltaY = focusY - lastFocusY;

                if (getDrawable() != null) {
                    RectF rectF = getMatrixRectF();
                    float x = 0, y = 0;
                    // Pans only along an axis where the image is larger than the crop frame, so a
                    // smaller image stays put on that axis.
                    x = rectF.width() <= getWidth() - horizontalPadding * 2 ? 0 : deltaX;
                    y = rectF.height() <= getHeight() - verticalPadding * 2 ? 0 : deltaY;
                    matrix.postTranslate(x, y);
                    keepInBounds();
                    setImageMatrix(matrix);
                }

                lastFocusX = focusX;
                lastFocusY = focusY;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Zeroing the count makes the next touch reset the reference focus.
                lastPointerCount = 0;
                break;
        }

        return true;
    }

    /**
     * 获取矩阵的缩放系数
     */
    public final float getScale() {
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Runs on every draw, but loadPic only acts while no drawable is set. The loader is given
        // the crop frame's width as its size limit.
        if (width > 0 && height > 0 && picFilePath != null) {
            loadPic(width - horizontalPadding * 2);
        }
    }

    /**
     * 在范围内放置
     */
    private void keepInBounds() {
        RectF rectF = getMatrixRectF();

        final int viewWidth = getWidth();
        final int viewHeight = getHeight();
        float deltaX = 0F;
        float deltaY = 0F;
        // Clamps only along an axis where the image covers the frame. The 0.01 tolerance absorbs
        // float rounding for an image that fits exactly. Example: with a frame from 40 to 1040 and
        // an image 1200 wide with its left edge at 60, deltaX is -20, which pulls the edge back to
        // 40.
        if (rectF.width() + 0.01 >= viewWidth - horizontalPadding * 2) {
            if (rectF.left > horizontalPadding) {
                deltaX = -rectF.left + horizontalPadding;
            }

            if (rectF.right < (viewWidth - horizontalPadding)) {
                deltaX = (viewWidth - horizontalPadding) - rectF.right;
            }
        }

        if (rectF.height() + 0.01 >= (viewHeight - verticalPadding * 2)) {
            if (rectF.top > verticalPadding) {
                deltaY = -rectF.top + verticalPadding;
            }

            if (rectF.bottom < (viewHeight - verticalPadding)) {
                deltaY = (viewHeight - verticalPadding) - rectF.bottom;
            }
        }

        matrix.postTranslate(deltaX, deltaY);
    }

    /**
     * 获取图片矩形
     */
    private RectF getMatrixRectF() {
        Matrix matrix = this.matrix;
        RectF rectF = new RectF();
        Drawable drawable = getDrawable();
        if (drawable != null) {
            rectF.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // Maps the drawable's intrinsic bounds through the matrix to get its on-screen
            // rectangle. Without a drawable the rectangle stays empty.
            matrix.mapRect(rectF);
        }
        return rectF;
    }

    /**
     * Must be called before the first fit. fitImage derives verticalPadding from this value, and
     * cropPic cuts at it.
     */
    public void setHPadding(int hPadding) {
        this.horizontalPadding = hPadding;
    }

    public void setPicFilePath(String filePath) {
        this.picFilePath = filePath;
    }

    /**
     * 载入图片
     */
    private void loadPic(int maxSide) {
        // While no image is shown, each call interrupts any running loader and starts a new one.
        if (this.getDrawable() == null) {
            if (loadThread != null) {
                loadThread.interrupt();
                loadThread = null;
            }
            loadThread = new BitmapLoadThread(loadHandler, picFilePath, maxSide);
            loadThread.start();
        }
    }

    /**
     * Built on the view's creating thread, so the bitmap is applied on that thread, where views
     * may be changed.
     */
    public Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                Bundle data = msg.getData();
                if (data != null) {
                    if (loadThread != null) {
                        loadThread.interrupt();
                        loadThread = null;
                    }

                    if (picFilePath != null) {
                        Bitmap bitmap = (Bitmap) data.get(BitmapLoadThread.KEY_BITMAP);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            // Only the first delivered bitmap is installed and fitted; later ones
                            // are ignored.
                            if (CropZoomImageView.this.getDrawable() == null) {
                                CropZoomImageView.this.setImageDrawable(new BitmapDrawable(bitmap));
                                fitImage();
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * 适应图片,放置在屏幕中央
     */
    private void fitImage() {

        Drawable d = getDrawable();
        if (d != null) {
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            // Makes the frame square. Example: a 1080 × 1920 view with a horizontal padding of 40
            // gives a 1000 wide frame and a vertical padding of (1920 − 1000) / 2 = 460, so the
            // frame is also 1000 tall.
            this.verticalPadding = (viewHeight - (viewWidth - horizontalPadding * 2)) / 2;
            int dw = d.getIntrinsicWidth();
            int dh = d.getIntrinsicHeight();

            // Stays 1 when none of the cases below applies, for example an image at least as large
            // as the frame on both axes.
            float scale = 1.0f;
            // 图片的宽小于裁剪框的宽、图片的高大于裁剪框的高
            if (dw < viewWidth - horizontalPadding * 2 && dh > viewHeight - verticalPadding * 2) {
                scale = (viewWidth * 1f - horizontalPadding * 2) / dw;
            }

            // 图片的高小于裁剪框的高、图片的宽大于裁剪框的宽
            if (dh < viewHeight - verticalPadding * 2 && dw > viewWidth - horizontalPadding * 2) {
                scale = (viewHeight * 1f - verticalPadding * 2) / dh;
            }

            // 图片的宽小于裁剪框的宽、图片的高也小于裁剪框的高
            if (dw < viewWidth - horizontalPadding * 2 && dh < viewHeight - verticalPadding * 2) {
                float xScale = (viewWidth * 1f - horizontalPadding * 2) / dw;
                float yScale = (viewHeight * 1f - verticalPadding * 2) / dh;
                // Takes the larger ratio so both sides cover the frame. Example: a 500 × 800 image
                // in a 1000 frame gets max(2, 1.25) = 2.
                scale = Math.max(xScale, yScale);
            }

            // The fit scale becomes the zoom floor, and the double-tap and maximum scales are
            // derived from it.
            minScale = scale;
            doubleTapScale = minScale * 2;
            SCALE_MAX = minScale * 4;

            // Centres the image with integer division, then scales it about the view's centre so
            // it stays centred.
            matrix.postTranslate((viewWidth - dw) / 2, (viewHeight - dh) / 2);
            matrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
            setImageMatrix(matrix);
        }
    }

    /**
     * 裁剪图片，生成被裁剪的图片
     */
    public Bitmap cropPic(int cropWidth) {
        Bitmap bitmap = null;

        if (cropWidth > 0 && this.picFilePath != null && this.getDrawable() != null) {
            // Renders the whole view at its on-screen size with the current matrix applied, then
            // cuts the square from that.
            Bitmap srcBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(srcBitmap);
            draw(canvas);

            // A square that extends past the view's size makes createBitmap throw.
            bitmap = Bitmap.createBitmap(srcBitmap, horizontalPadding, verticalPadding, cropWidth, cropWidth);
        }

        return bitmap;
    }

}
