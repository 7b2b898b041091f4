/*
 * A transparent child view that turns touch gestures into pan and pinch-zoom of the image drawn by
 * its parent ImageEditor. The parent reports the image's on-screen display rectangle and its
 * drawing rectangle through onBoundsChanged, and the starting pair through onInitOriginalBorder.
 * Each gesture step computes a new display rectangle and maps the drawing rectangle through the
 * same rect-to-rect matrix. Both are then pushed back with updateDrawingBorder, along with a
 * matching postTranslate or postScale on the parent. When a pinch ends, a Scroller animates the
 * image back into place through computeScroll, and the state field keeps one-finger panning off
 * until the pinch and its animation finish.
 */
package com.elveza.android.module.launcher.internal.imageeditor;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Scroller;

import com.elveza.android.util.log.Logger2;

/**
 * 图像缩放和拖动， 添加到ImageEditor中作为子View
 */
public class ImageZoomer extends View implements ScaleGestureDetector.OnScaleGestureListener, ImageEditor.BorderListener {

    private final String TAG = ImageZoomer.class.getSimpleName();

    /**
     * Centroid of all pointers at the previous event; each move turns into a pan delta against it.
     */
    private float lastFocusX;
    private float lastFocusY;
    /**
     * Pointer count at the previous event; when it changes, the focus is re-read so that adding or
     * lifting a finger does not jump the image.
     */
    private int lastPointerCount;
    //边沿滑动阈值
    private int edgeSlop;

    /**
     * When false, dispatchTouchEvent still runs the normal dispatch but reports the event as
     * unhandled.
     */
    private boolean enabled = true;

    /**
     * Lowest allowed scale, read from the parent matrix in onInitOriginalBorder; pinches are
     * clamped to it, and ending at or below it restores the initial rectangles.
     */
    private float minScale = 1f;

    /**
     * Display and drawing rectangles at the starting scale, restored by onScaleEnd.
     */
    private final Rect initialDisplayBounds = new Rect();
    private final Rect initialDrawingBounds = new Rect();

    /**
     * Parent matrix scale recorded at the last onBoundsChanged; onScaleEnd tests this value, while
     * onScale reads the matrix afresh.
     */
    private float currentScale = 1f;
    /**
     * Upper zoom limit, rewritten by onInitOriginalBorder to four times minScale; being static, it
     * is shared by every instance.
     */
    public static float SCALE_MAX = 4.0F;

    /**
     * Latest display and drawing rectangles copied from the parent; every pan, zoom and scroll
     * step starts from them.
     */
    private final Rect displayBounds = new Rect();
    private final Rect drawingBounds = new Rect();
    private final float[] matrixValues = new float[9];

    private ScaleGestureDetector scaleDetector = null;

    /**
     * init allows one-finger panning; onScale and onScaleEnd mark a running pinch or its settle
     * animation, during which moves only refresh the focus.
     */
    enum STATE {
        init, onScale, onScaleEnd
    }

    private STATE state = STATE.init;

    /**
     * Scratch matrix and rectangles shared by translateImage, computeScroll and scaleAt, so that
     * the drawing rectangle moves with the display rectangle.
     */
    private Matrix editorMatrix = new Matrix();
    private final RectF srcRect = new RectF();
    private final RectF dstRect = new RectF();

    /**
     * Drives the settle animation; lastScrollX/Y keep the previous offset so each frame applies
     * only the increment.
     */
    private Scroller scroller;
    private float lastScrollX;
    private float lastScrollY;

    public ImageZoomer(Context context) {
        this(context, null);
    }

    public ImageZoomer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(Context context) {
        edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();

        // The detector calls back onScaleBegin, onScale and onScaleEnd on this view.
        scaleDetector = new ScaleGestureDetector(context, this);
        scroller = new Scroller(context);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Dispatch always runs first, so the touch logic still sees the event; only the result
        // changes, and a false on ACTION_DOWN means the parent does not keep this view as the
        // target for the rest of that gesture.
        boolean ret = super.dispatchTouchEvent(ev);
        if (enabled) {
            return ret;
        } else {
            return false;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The scale detector is fed first, so pinch callbacks may already have changed the bounds
        // and the state before the panning code below runs.
        scaleDetector.onTouchEvent(event);

        // For example, fingers at (100,200) and (300,400) give a focus of (200,300).
        int pointerCount = event.getPointerCount();
        float x = 0, y = 0;
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x = x / pointerCount;
        y = y / pointerCount;

        //If the touch count of the pointer changes, the previous value cannot be used,
        //otherwise a sudden displacement may occur
        if (pointerCount != lastPointerCount) {
            lastFocusX = x;
            lastFocusY = y;
        }
        lastPointerCount = pointerCount;

        // Pointer down and up events carry an index in getAction and match no case here; the
        // pointer-count check above covers them.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastFocusX;
                float dy = y - lastFocusY;
                // Pans only with one finger and no pinch running. The focus advances by the
                // rounded amount so the remainder carries over: a dx of 2.6 pans 3 and leaves -0.4
                // for the next move.
                if (pointerCount <= 1 && state == STATE.init) {
                    translateImage(Math.round(dx), Math.round(dy));
                    lastFocusX += Math.round(dx);
                    lastFocusY += Math.round(dy);
                } else {
                    // Otherwise the focus just follows the fingers, so panning can resume later
                    // without a jump.
                    lastFocusX = x;
                    lastFocusY = y;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the fingers re-enables panning and forces the next event to re-read the
                // focus.
                state = STATE.init;
                lastPointerCount = 0;
                break;
        }


        // Always claims the event so the rest of the gesture keeps arriving here.
        return true;
    }


    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Reads the live scale from the parent matrix; this local hides the field of the same
        // name.
        float currentScale = getScale();
        float scaleFactor = detector.getScaleFactor();

        Logger2.log(TAG, "scale:" + currentScale + " scaleFactor:" + scaleFactor);

        // Scales only when zooming in below the maximum or zooming out above the minimum, then
        // clamps the factor so the result lands exactly on a limit. For example, at scale 3.5 with
        // a maximum of 4, a factor of 1.2 becomes 4/3.5 ≈ 1.143.
        if ((currentScale < SCALE_MAX && scaleFactor > 1.0f)
                || (currentScale > minScale && scaleFactor < 1.0f)) {
            if (scaleFactor * currentScale < minScale) {
                scaleFactor = minScale / currentScale;
            }
            if (scaleFactor * currentScale > SCALE_MAX) {
                scaleFactor = SCALE_MAX / currentScale;
            }
            scaleAt(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
        }

        return true;
    }


    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector deliver onScale and onScaleEnd for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

        Logger2.log(TAG, "onScaleEnd drawingBounds:" + drawingBounds.toShortString() + " mCurrentScale:" + currentScale);

        //如果发现当前比例小于初始比例的时候，重新设置会原始比例
        if (currentScale <= minScale) {
            //reset to init position
            Logger2.log(TAG, "onScaleEnd reset");
            getImageEditor().updateDrawingBorder(initialDisplayBounds, initialDrawingBounds);
            getImageEditor().invalidate();
            state = STATE.onScaleEnd;
            return;
        }


        // Works out the settle offset: an axis smaller than the view is centred, and an axis
        // larger than the view is pulled until no gap shows at its edge.
        int dx = 0, dy = 0;

        Rect finalRect = new Rect(displayBounds);

        // For example, with a view height of 1000 and an image 600 tall at top 100, the centred
        // top is 200, so dy = 100.
        if (displayBounds.top > 0 || displayBounds.bottom < getHeight()) {//y
            if (displayBounds.height() < getHeight()) {
                int top = Math.round((getHeight() - displayBounds.height()) / 2f);
                finalRect.top = top;
                finalRect.bottom = top + displayBounds.height();
                dx = finalRect.left - displayBounds.left;
                dy = finalRect.bottom - displayBounds.bottom;
            } else {
                // When the image is taller than the view, its top moves to 0 or its bottom to the
                // view bottom.
                if (displayBounds.top > 0) {
                    dy = -displayBounds.top;
                } else if (displayBounds.bottom < getHeight()) {
                    dy = getHeight() - displayBounds.bottom;
                }
            }
        }

        // Same rule horizontally; dy is taken again from finalRect only when the vertical step
        // moved it.
        if (displayBounds.left > 0 || displayBounds.right < getWidth()) {
            if (displayBounds.width() < getWidth()) {
                int left = Math.round((getWidth() - displayBounds.width()) / 2f);
                finalRect.left = left;
                finalRect.right = left + displayBounds.width();
                dx = finalRect.left - displayBounds.left;
                if (finalRect.bottom != displayBounds.bottom) {
                    dy = finalRect.bottom - displayBounds.bottom;
                }
            } else {
                if (displayBounds.left > 0) {
                    dx = -displayBounds.left;
                } else if (displayBounds.right < getWidth()) {
                    dx = getWidth() - displayBounds.right;
                }
            }
        }
        if (dx != 0 || dy != 0) {
            // Takes two milliseconds per pixel of the longer offset, so offsets of 100 and 40
            // animate for 200 ms.
            int duration = Math.max(Math.abs(dx), Math.abs(dy)) * 2;
            // Offsets restart at 0 to match the scroll's start point, and invalidate leads to
            // computeScroll calls.
            lastScrollY = lastScrollX = 0;
            scroller.startScroll(0, 0, dx, dy, duration);
            invalidate();
            state = STATE.onScaleEnd;
        }

    }


    public void setEnable(boolean enable) {
        enabled = enable;
    }

    /**
     * Clamps a pan so the image edges never come inside the view on an axis where the image is
     * larger, and blocks the pan on an axis where it fits. For example, an image 1200 wide in a
     * 1000 view at left -50 has a dx of +80 cut to +50.
     */
    private void translateImage(int dx, int dy) {
        Logger2.log(TAG, "translateEditorImage dx:" + dx + " dy:" + dy);


        Rect finalRect = new Rect(displayBounds);

        if (finalRect.width() > getWidth()) {
            if (displayBounds.left + dx > 0) {
                dx = -displayBounds.left;
            }
            if (displayBounds.right + dx < getWidth()) {
                dx = getWidth() - displayBounds.right;
            }
        } else {
            dx = 0;
        }
        if (displayBounds.height() > getHeight()) {
            if (displayBounds.top + dy > 0) {
                dy = -displayBounds.top;
            }
            if (displayBounds.bottom + dy < getHeight()) {
                dy = getHeight() - displayBounds.bottom;
            }
        } else {
            dy = 0;
        }
        // Shifts the display rectangle, then maps the drawing rectangle through the old-to-new
        // rect matrix so both move together.
        if (dx != 0 || dy != 0) {

            finalRect.left = finalRect.left + dx;
            finalRect.top = finalRect.top + dy;
            finalRect.right = finalRect.right + dx;
            finalRect.bottom = finalRect.bottom + dy;

            srcRect.set(displayBounds);
            dstRect.set(finalRect);
            editorMatrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.FILL);
            RectF tempF = new RectF(drawingBounds);
            editorMatrix.mapRect(tempF);
            Rect drawingRect = new Rect(Math.round(tempF.left), Math.round(tempF.top), Math.round(tempF.right), Math.round(tempF.bottom));

            getImageEditor().updateDrawingBorder(finalRect, drawingRect);
            // Gives the parent matrix the same translation as the rectangles.
            getImageEditor().postTranslate(dx, dy);
            getImageEditor().invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // Each frame applies only the change since the last frame, moves both rectangles as
        // translateImage does, and keeps invalidating until the scroller ends, then re-enables
        // panning.
        if (scroller.computeScrollOffset()) {
            float dx = scroller.getCurrX() - lastScrollX;
            float dy = scroller.getCurrY() - lastScrollY;
            lastScrollX = scroller.getCurrX();
            lastScrollY = scroller.getCurrY();

            Logger2.log(TAG, "computeScroll dx:" + dx + " dy:" + dy);

            Rect tempRect = new Rect();
            tempRect.left = Math.round(displayBounds.left + dx);
            tempRect.top = Math.round(displayBounds.top + dy);
            tempRect.right = Math.round(displayBounds.right + dx);
            tempRect.bottom = Math.round(displayBounds.bottom + dy);

            srcRect.set(displayBounds);
            dstRect.set(tempRect);
            editorMatrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.FILL);
            RectF tempF = new RectF(drawingBounds);
            editorMatrix.mapRect(tempF);
            Rect drawingRect = new Rect(Math.round(tempF.left), Math.round(tempF.top), Math.round(tempF.right), Math.round(tempF.bottom));

            getImageEditor().updateDrawingBorder(tempRect, drawingRect);
            getImageEditor().postTranslate(dx, dy);
            getImageEditor().invalidate();

            if (scroller.isFinished()) {
                lastScrollY = lastScrollX = 0;
                state = STATE.init;
            } else {
                invalidate();
            }
        }
    }


    /**
     * Takes effect only when the pinch focus lies inside the image. The rectangle grows by (s-1)
     * times its size, split around the focus by its relative position: width 400 at left 100 with
     * focus x 200 and s 1.5 gives dw 200, pxpercent 0.25 and dl 50, so the new left is 50 and the
     * new right 650.
     */
    private void scaleAt(float sx, float sy, float px, float py) {
        if (!displayBounds.contains((int) px, (int) py)) {
            return;
        }

        float dw = displayBounds.width() * (sx - 1);
        float dh = displayBounds.height() * (sy - 1);

        float pxpercent = (px - displayBounds.left) / displayBounds.width();

        float pypercent = (py - displayBounds.top) / displayBounds.height();

        float dl = dw * pxpercent;

        float dt = dh * pypercent;

        int left = Math.round(displayBounds.left - dl);
        int top = Math.round(displayBounds.top - dt);
        int right = Math.round(displayBounds.right + (dw - dl));
        int bottom = Math.round(displayBounds.bottom + (dh - dt));

        String msg = String.format("sx:%f sy:%f px:%f py:%f dw:%f dh:%f dl:%f dt:%f", sx, sy, px, py, dw, dh, dl, dt);
        Logger2.log(TAG, msg);

        Rect finalRect = new Rect(left, top, right, bottom);

        srcRect.set(displayBounds);
        dstRect.set(finalRect);
        editorMatrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.FILL);
        RectF tempF = new RectF(drawingBounds);
        editorMatrix.mapRect(tempF);
        Rect drawingRect = new Rect(Math.round(tempF.left), Math.round(tempF.top), Math.round(tempF.right), Math.round(tempF.bottom));

        getImageEditor().updateDrawingBorder(finalRect, drawingRect);
        // Scales the parent matrix by the same factor about the same focus, keeping it in step
        // with the rectangles.
        getImageEditor().postScale(sx, sy, px, py);
        getImageEditor().invalidate();


        // Keeps one-finger panning off until the fingers lift.
        state = STATE.onScale;
    }


    /**
     * Horizontal scale entry of the parent's getMatrix().
     */
    public final float getScale() {
        getEditorMatrix().getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }


    private Matrix getEditorMatrix() {
        return getImageEditor().getMatrix();
    }

    /**
     * Returns the parent only when it is an ImageEditor, else null; callers here dereference the
     * result, so this view must be a direct child of an ImageEditor.
     */
    private ImageEditor getImageEditor() {
        ViewParent parent = getParent();
        if (parent != null && parent instanceof ImageEditor) {
            return (ImageEditor) parent;
        }
        return null;
    }

    @Override
    public void onBoundsChanged(Rect displayRect, Rect drawingRect) {

        Logger2.log(TAG, "displayBounds:" + displayRect.toShortString() + " drawingBounds:" + drawingRect.toShortString() + " scale:" + getScale());

        //记录
        currentScale = getScale();
        displayBounds.set(displayRect);
        drawingBounds.set(drawingRect);
        invalidate();
    }


    @Override
    public void onInitOriginalBorder(Rect displayRect, Rect drawingRect, Matrix matrix) {
        Logger2.log(TAG, "onInitOriginalBorder displayBounds:" + displayRect.toShortString() + " drawingBounds:" + drawingRect.toShortString() + " scale:" + getScale());
        //记录
        minScale = getScale();
        initialDisplayBounds.set(displayRect);
        initialDrawingBounds.set(drawingRect);

        SCALE_MAX = 4 * minScale;

    }
}
