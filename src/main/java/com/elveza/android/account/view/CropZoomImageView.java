/*
 * Shows a picture decoded off the main thread from picFilePath and lets the user pan, pinch-zoom
 * and double-tap-zoom it under a square crop window, then cuts that window out as a Bitmap. onDraw
 * starts an ImageDecodeThread while a path is set and no drawable is installed; the bitmap comes
 * back through loadHandler, which installs it and calls fitInitialImage to set the base scale,
 * vPadding and the double-tap and maximum scales. Every gesture edits the one imageMatrix, and
 * constrainTranslation then pulls the image edges back to the window before setImageMatrix applies
 * it. cropPic renders the view into a snapshot and copies the square that starts at (hPadding,
 * vPadding).
 */
package com.elveza.android.account.view;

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

import com.elveza.android.account.image.ImageDecodeThread;
import com.elveza.android.util.AppContextHolder;

public class CropZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {

    private int hPadding; // 指定左右基准边距

    private float minScale = 1.0f; //最小缩放系数

    /**
     * Static, like SCALE_MAX, so all instances share these values and fitInitialImage in any
     * instance overwrites them.
     */
    private static float doubleTapScale = 2.0f; //双击的目标缩放系数
    public static float SCALE_MAX = (float) (doubleTapScale * 2.0); //最大缩放系数(定为双击缩放系数的2倍)

    private final Matrix imageMatrix = new Matrix(); // 图片的变化矩阵
    /**
     * Scratch buffer reused by getScale to read the matrix entries.
     */
    private final float[] matrixValues = new float[9];

    private ScaleGestureDetector scaleDetector = null; // 缩放手势的监听器

    private float lastCenterX; // 最后一个中心点的X轴坐标
    private float lastCenterY; // 最后一个中心点的Y轴坐标
    /**
     * Pointer count from the previous touch event; a change re-anchors the pan centre so adding or
     * lifting a finger does not make the image jump.
     */
    private int lastPointerCount;

    /**
     * Vertical margin of the crop window, set in fitInitialImage; it stays 0 until an image has
     * been fitted.
     */
    private int vPadding;

    private GestureDetector gestureDetector;
    private Handler mainHandler; // 双击动画的handler
    /**
     * Set when a double-tap animation is posted and cleared when ZoomAnimator reaches its target,
     * so double taps during an animation are ignored.
     */
    private boolean animating; // 动画中？

    private ImageDecodeThread loadThread;
    public Handler loadHandler;

    public String picFilePath; // 图片路径

    public CropZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mainHandler = new Handler(AppContextHolder.getContext().getMainLooper());
        // The no-argument Handler binds to the looper of the thread running this constructor, and
        // the decode thread posts its result message here.
        loadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(msg == null) {
                    return;
                }

                Bundle bundle = msg.getData();
                if(bundle == null) {
                    return;
                }

                // Once a result arrives, the thread reference is dropped so a later loadPic starts
                // a new one instead of interrupting a finished thread.
                if(loadThread != null) {
                    loadThread.interrupt();
                    loadThread = null;
                }

                // A path cleared while decoding leaves the result unused.
                if(picFilePath == null) {
                    return;
                }

                Bitmap bitmap = (Bitmap) bundle.get(ImageDecodeThread.BITMAP_KEY);

                if(bitmap != null && !bitmap.isRecycled()) {
                    Drawable drawable = getDrawable();
                    if(drawable != null) { // 已有图片则不再重复设置
                        return;
                    }

                    // The drawable must be installed first, because fitInitialImage reads its
                    // intrinsic size.
                    setImageDrawable(new BitmapDrawable(bitmap));
                    fitInitialImage();
                }
            }
        };

        initView(context);
    }

    public CropZoomImageView(Context context) {
        this(context, null);
    }

    public CropZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        setScaleType(ScaleType.MATRIX);

        // 双击手势监听
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // 防止操作过度
                if (animating) {
                    return true;
                }

                float x = e.getX();
                float y = e.getY();

                // Toggles: below the double-tap scale it zooms in to it, otherwise it zooms back
                // to minScale, about the tapped point after a 50 ms delay.
                if (getScale() < doubleTapScale) {
                    mainHandler.postDelayed(new ZoomAnimator(doubleTapScale, x, y), 50);
                    animating = true;
                } else {
                    mainHandler.postDelayed(new ZoomAnimator(minScale, x, y), 50);
                    animating = true;
                }

                return true; // 双击已处理，返回true
            }

        });

        // 双指缩放监听
        scaleDetector = new ScaleGestureDetector(context, this);

        this.setOnTouchListener(this);
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        float scale = getScale(); // 当前缩放系数
        float scaleFactor = scaleGestureDetector.getScaleFactor(); // 本次scale事件中的缩放系数

        Drawable drawable = getDrawable();
        if (drawable == null) {
            return true;
        }

        /*放大时不超过最大系数，缩小时不低于最小系数*/
        if (scale < SCALE_MAX && scaleFactor > 1.0f || scale > minScale && scaleFactor < 1.0f) {
            // Only a pinch that zooms in below SCALE_MAX or out above minScale gets here; the
            // clamps trim the factor so the product lands exactly on the bound, e.g. scale 3.5,
            // SCALE_MAX 4, factor 1.2 gives 4.2, trimmed to 4 / 3.5 ≈ 1.143.
            if (scale * scaleFactor < minScale) {
                // 如果缩小即将小于最小缩放系数，则强制缩放系数为最小
                scaleFactor = minScale / scale;
            }
            if (scale * scaleFactor > SCALE_MAX) {
                // 如果继续放大即将超出最大缩放系数，则强制缩放系数为最大
                scaleFactor = SCALE_MAX / scale;
            }

            // 缩放
            imageMatrix.postScale(scaleFactor, scaleFactor,
                    scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());

            // Scaling about the fingers' focus can move an image edge inside the crop window, so
            // the edges are pulled back before display.
            constrainTranslation();

            setImageMatrix(imageMatrix);
        }

        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {

    }

    /**
     * Maps the drawable's intrinsic rectangle through imageMatrix to get its on-screen bounds;
     * with no drawable it returns an empty rectangle.
     */
    private RectF getMatrixRectF() {
        Matrix matrix = this.imageMatrix;
        RectF rectF = new RectF();
        Drawable drawable = getDrawable();
        if (drawable != null) {
            rectF.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(rectF);
        }

        return rectF;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // 首先处理双击
        if (gestureDetector.onTouchEvent(ev)) {
            return true;
        }

        // 处理缩放
        scaleDetector.onTouchEvent(ev);

        // Events taken by the double-tap detector stop above; all others go to the scale detector
        // and then drive panning by the average position of every pointer, so one- and two-finger
        // drags behave alike.
        int pointerCount = ev.getPointerCount();
        float x = 0, y = 0, centerX, centerY;

        for (int i = 0; i < pointerCount; i++) {
            x += ev.getX(i);
            y += ev.getY(i);
        }

        //通过多点触控的中心平均点来完成图片的移动
        centerX = x / pointerCount;
        centerY = y / pointerCount;

        // Re-anchors on a new pointer count, so the first MOVE after a finger is added or lifted
        // moves the image by zero.
        if (pointerCount != lastPointerCount) {
            lastCenterX = centerX;
            lastCenterY = centerY;
        }
        lastPointerCount = pointerCount;

        switch (ev.getAction()) {

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Zeroing forces the next gesture's first event to re-anchor the centre.
                lastPointerCount = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                float dx = centerX - lastCenterX;
                float dy = centerY - lastCenterY;

                Drawable drawable = getDrawable();
                if (drawable != null) {
                    RectF rectF = getMatrixRectF();
                    // An axis on which the image is no larger than the crop window is locked, e.g.
                    // with view width 1080 and hPadding 60, an image 900 px wide cannot move
                    // sideways.
                    if (rectF.width() <= this.getWidth() - this.hPadding * 2) {
                        // 图片宽度不超过裁剪区域时不水平移动
                        dx = 0;
                    }
                    if (rectF.height() <= this.getHeight() - this.vPadding * 2) {
                        dy = 0;
                    }

                    imageMatrix.postTranslate(dx, dy);
                    constrainTranslation();

                    setImageMatrix(imageMatrix);
                }

                lastCenterX = centerX;
                lastCenterY = centerY;

                break;
        }

        return true;
    }

    /**
     * Every postScale here uses equal x and y factors, so the X scale entry stands for the overall
     * zoom.
     */
    public final float getScale() {
        imageMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int canvasWidth = getWidth();
        int screenHeight = getHeight();

        if (canvasWidth <= 0 || screenHeight <= 0) {
            return;
        }

        // Each draw with a path set calls loadPic, which decodes only while no drawable is
        // installed; the decode target is the crop window width.
        if (this.picFilePath == null) {
            return;
        }

        // 加载图片
        loadPic(canvasWidth - this.hPadding * 2);

    }

    /**
     * 限制最大的拖动范围，防止拖出边框
     */
    private void constrainTranslation() {
        // On each axis where the image covers the crop window, an edge lying inside the window is
        // shifted back onto the window border, e.g. window left at hPadding 40 and image left at
        // 55 give dx = -15. The right or bottom check runs second and overwrites the first if both
        // apply.
        RectF rectF = getMatrixRectF();

        // 控件的宽高
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        // dx dy指当前拖动系数
        float dx = 0;
        float dy = 0;

        // The 0.01 margin lets an image that matches the window width within float rounding still
        // count as covering it.
        if (rectF.width() + 0.01 >= viewWidth - this.hPadding * 2) {
            // 图片的左边框在控件左边内侧
            if (rectF.left > this.hPadding) {
                dx = -rectF.left + this.hPadding;
            }
            // 图片的右边框在控件右边内侧
            if (rectF.right < viewWidth - this.hPadding) {
                dx = viewWidth - this.hPadding - rectF.right;
            }
        }

        if (rectF.height() + 0.01 >= viewHeight - this.vPadding * 2) {
            // 图片的上边框在控件上边内侧
            if (rectF.top > this.vPadding) {
                dy = -rectF.top + this.vPadding;
            }
            // 图片的底边框在控件底部内侧
            if (rectF.bottom < viewHeight - this.vPadding) {
                dy = viewHeight - this.vPadding - rectF.bottom;
            }
        }

        // Only the matrix changes; each caller applies it with setImageMatrix.
        imageMatrix.postTranslate(dx, dy);
    }

    /**
     * 设置左右的间距，同时控制剪切的大小
     *
     * @param hPadding 左右间距
     */
    public void setHPadding(int hPadding) {
        // Set this before the image loads: fitInitialImage derives vPadding and the scales from
        // it, and they are not recomputed later.
        this.hPadding = hPadding;
    }

    /**
     * 设置图片路径
     *
     * @param picFilePath 图片路径
     */
    public void setPicFilePath(String picFilePath) {
        this.picFilePath = picFilePath;
    }

    /**
     * 加载图片
     *
     * @param size 解码的目标尺寸
     */
    private void loadPic(int size) {
        // Runs on each draw that finds no drawable; a decode already in flight is interrupted and
        // replaced by a new one.
        boolean fitEnable = getDrawable() == null;
        if (fitEnable) {
            if (loadThread != null) {
                loadThread.interrupt();
                loadThread = null;
            }

            loadThread = new ImageDecodeThread(loadHandler, picFilePath, size);
            loadThread.start();
        }
    }

    /**
     * 设置初始化图片大小
     * 对图片。使得其长/宽至少必须和控件的长/宽一致
     */
    private void fitInitialImage() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        float scale = 1.0f;
        int canvasWidth = getWidth();
        int screenHeight = getHeight();

        // The crop window is a centred square as wide as the view minus both paddings: e.g. 1080
        // wide, hPadding 60, 1600 high give a 960 window and vPadding (1600 - 960) / 2 = 320; a
        // view shorter than the window gets 0.
        this.vPadding = (screenHeight - (canvasWidth - this.hPadding * 2)) / 2;
        if (this.vPadding < 0) {
            this.vPadding = 0;
        }

        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();

        // A side shorter than the window is scaled up to fill it: e.g. a 480 x 2000 image in a 960
        // window gets 960 / 480 = 2. When both sides already exceed the window, scale stays 1.
        if (drawableWidth < canvasWidth - this.hPadding * 2 && drawableHeight > screenHeight - this.vPadding * 2) {
            scale = (canvasWidth * 1.0f - this.hPadding * 2) / drawableWidth;
        }

        if (drawableHeight < screenHeight - this.vPadding * 2 && drawableWidth > canvasWidth - this.hPadding * 2) {
            scale = (screenHeight * 1.0f - this.vPadding * 2) / drawableHeight;
        }

        // With both sides short, the larger factor fills both: 500 x 400 in a 960 window gives
        // max(1.92, 2.4) = 2.4.
        if (drawableWidth < canvasWidth - this.hPadding * 2 && drawableHeight < screenHeight - this.vPadding * 2) {
            float scaleX = (canvasWidth * 1.0f - this.hPadding * 2) / drawableWidth;
            float scaleY = (screenHeight * 1.0f - this.vPadding * 2) / drawableHeight;
            scale = Math.max(scaleX, scaleY);
        }

        minScale = scale;

        // Double tap goes to twice the fitted scale and pinching is capped at four times it, e.g.
        // fit 2.4 gives 4.8 and 9.6.
        doubleTapScale = minScale * 2;
        SCALE_MAX = (float) (minScale * 2 * 2.0);

        // Centres the drawable with integer division, then scales about the view centre so it
        // stays centred.
        imageMatrix.postTranslate((canvasWidth - drawableWidth) / 2, (screenHeight - drawableHeight) / 2);
        imageMatrix.postScale(scale, scale, canvasWidth / 2, screenHeight / 2);

        setImageMatrix(imageMatrix);
    }

    /**
     * 双击放大缩小动画
     *
     */
    private class ZoomAnimator implements Runnable {

        private float pivotX; // 中心点X轴坐标
        private float pivotY; // 中心点y轴坐标
        private float step; // 缩放步距
        private float targetScale; // 目标缩放比例

        public ZoomAnimator(float scale, float x, float y) {
            this.targetScale = scale;
            this.pivotX = x;
            this.pivotY = y;

            // Multiplies by 1.07 per frame to grow or by 0.93 to shrink, depending on which side
            // of the target the current scale is.
            if (getScale() < targetScale) {
                step = 1.07f; // 初始是放大动画
            } else {
                step = 0.93f; // 初始是缩小动画
            }
        }

        /**
         * Each frame scales about the tap point and re-constrains, and re-posts itself every 16 ms
         * until it passes the target; one corrective scale then lands exactly on it.
         */
        public void run() {
            imageMatrix.postScale(step, step, pivotX, pivotY); // 继续缩放
            constrainTranslation(); // 限制缩放越界
            setImageMatrix(imageMatrix);

            float scale = getScale();
            // E.g. from 1.0 to 2.0: 1.07^10 ≈ 1.967 keeps going and 1.07^11 ≈ 2.105 stops, so the
            // correction is 2 / 2.105 ≈ 0.95.
            if ((step > 1f && scale < targetScale)
                    || (step < 1f && targetScale < scale)) {
                // 尚未到达目标系数，继续执行
                CropZoomImageView.this.postDelayed(this, 16);
            } else { // 设置为目标系数
                float newScale = targetScale / scale; // 最终缩放比例
                imageMatrix.postScale(newScale, newScale, pivotX, pivotY); // 设置为最终缩放比例
                constrainTranslation(); // 限制缩放越界
                setImageMatrix(imageMatrix);
                // 最后设置动画完成
                animating = false;
            }
        }

    }

    /**
     * 对图片进行裁剪
     * 裁剪区域为从左右、上下边距处开始的正方形
     *
     * @return 裁剪出的图片，无法裁剪时为null
     */
    public Bitmap cropPic(int zoomRectWidth) {
        // A non-positive size, no path or no drawable returns null.
        if (zoomRectWidth <= 0 || picFilePath == null) {
            return null;
        }

        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }

        int screenWidth = getWidth();
        int screenHeight = getHeight();

        // Shrinks the square so it fits in the view from its padded corner, e.g. view width 1080,
        // hPadding 60, request 1100 gives 1020.
        if(this.hPadding + zoomRectWidth > screenWidth) {
            zoomRectWidth = screenWidth - this.hPadding;
        }

        if(this.vPadding + zoomRectWidth > screenHeight) {
            zoomRectWidth = screenHeight - this.vPadding;
        }

        // 创建一个新的快照Bitmap
        Bitmap snapshot = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);

        // 将控件绘制到快照上
        Canvas snapshotCanvas = new Canvas(snapshot);
        // Renders the view, with its current matrix, into the snapshot so the crop holds exactly
        // what is shown.
        this.draw(snapshotCanvas);

        // Copies the square whose top-left corner is the crop window corner (hPadding, vPadding).
        Bitmap bitmap = Bitmap.createBitmap(snapshot, this.hPadding, this.vPadding, zoomRectWidth, zoomRectWidth);

        return bitmap;
    }

}
