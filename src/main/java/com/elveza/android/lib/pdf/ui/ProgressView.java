/*
 * Draws a logo bitmap and tints it from the bottom up to show progress as a fill level. The fill
 * is a rectangle limited to the logo's opaque pixels by SRC_IN compositing inside an offscreen
 * layer. A ValueAnimator drives the level. In load mode, each updateProgress call animates from
 * the current level to the target. In loop mode, the listener restarts a 0-to-100 fill whenever a
 * pass ends. The bitmap is decoded at construction and recycled on detach.
 */
package com.elveza.android.lib.pdf.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.elveza.android.lib.pdf.R;

public class ProgressView extends View {

    public static final int STATE_LOAD = 0;
    public static final int STATE_LOOP = 1;

    private Bitmap bitmap;
    private int bitmapWidth;
    private int bitmapHeight;

    private Paint paint;
    private Rect srcRect;
    private Rect dstRect;
    private Rect progressRect;
    private Xfermode xfermode;
    private ValueAnimator animator;
    private DecelerateInterpolator interpolator;
    private ProgressAnimatorListener animatorListener;

    /**
     * The last animated level, rounded to an int. animateProgress uses it as the start value of
     * the next animation.
     */
    private int progress = 0;
    private int state = STATE_LOAD;

    public ProgressView(Context context) {
        super(context);
        initView();
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void updateProgress(int progress) {
        if (state == STATE_LOAD && isValidProgress(progress)) {
            // Animates over 500 ms from the current level, so a jump from 20 to 80 grows smoothly
            // instead of snapping.
            animateProgress(progress, 500);
        }
    }

    public void setState(int state) {
        // Resetting to zero before animating means a loop always starts from an empty logo.
        progress = 0;
        stopAnimation();

        if (state == STATE_LOAD) {
            this.state = state;
            applyProgress(progress);
        } else if (state == STATE_LOOP) {
            this.state = state;
            animateProgress(100, 1500);
        } else {
            // Any unknown value falls back to load mode at zero.
            this.state = STATE_LOAD;
            applyProgress(progress);
        }
    }

    private void initView() {
        initPaint();
        initXfermode();

        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();

        interpolator = new DecelerateInterpolator();
        animatorListener = new ProgressAnimatorListener();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setColor(getResources().getColor(R.color.orange_ea5504));
    }

    private void initXfermode() {
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Wrap-content or unspecified sizes take the bitmap's size, and an exact size smaller than
        // the bitmap is raised to it, so the measured size is at least the bitmap's.
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
            widthSize =  bitmapWidth;
        } else if (widthSize < bitmapWidth) {
            widthSize = bitmapWidth;
        }

        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            heightSize = bitmapHeight;
        } else if (heightSize < bitmapHeight) {
            heightSize = bitmapHeight;
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        srcRect = new Rect(0, 0, bitmapWidth, bitmapHeight);

        // Centres the logo. For a view 300 wide and a bitmap 200 wide, dstLeft is 50.
        int dstLeft = (w - bitmapWidth) / 2;
        int dstTop = (h - bitmapHeight) / 2;
        dstRect = new Rect(dstLeft, dstTop, dstLeft + bitmapWidth, dstTop + bitmapHeight);
        // Starts with zero height, its top equal to the logo's bottom edge, so nothing is filled
        // until progress is applied.
        progressRect = new Rect(dstLeft, dstTop + bitmapHeight, dstLeft + bitmapWidth, dstTop + bitmapHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap != null && !bitmap.isRecycled()) {
            // The offscreen layer gives SRC_IN a transparent backdrop, so the rectangle is kept
            // only where the logo was just drawn.
            int saved = canvas.saveLayer(dstRect.left, dstRect.top, dstRect.right, dstRect.bottom, paint, Canvas.ALL_SAVE_FLAG);
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
            paint.setXfermode(xfermode);
            canvas.drawRect(progressRect, paint);
            // Clearing the mode keeps the next frame's bitmap draw from being composited with
            // SRC_IN.
            paint.setXfermode(null);
            canvas.restoreToCount(saved);
        }
    }

    private void animateProgress(int progress, int duration) {
        stopAnimation();
        animator = ValueAnimator.ofFloat(this.progress, progress);
        animator.setInterpolator(interpolator);
        animator.addListener(animatorListener);
        animator.addUpdateListener(animatorListener);
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Cancel also fires onAnimationEnd. The field is cleared first, so a cancelled pass does not
     * restart the loop.
     */
    public void stopAnimation() {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
    }

    private void applyProgress(float p) {
        // Does nothing before the first layout, when no rectangle exists yet.
        if (progressRect != null) {
            // Raises the top edge by that fraction of the bitmap height. With height 200 and p of
            // 25, the fill is 50 pixels tall.
            progressRect.top = progressRect.bottom - (int) (p * bitmapHeight / 100);
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Once recycled, the bitmap is not decoded again, so onDraw draws nothing after the view
        // is reattached.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        stopAnimation();
        super.onDetachedFromWindow();
    }

    private boolean isValidProgress(int progress) {
        return progress >= 0 && progress <= 100;
    }

    /**
     * One instance serves every animator as both its end listener and its per-frame updater.
     */
    private class ProgressAnimatorListener implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Only the current animator in loop mode restarts. A load-mode pass ending at 80, for
            // example, does nothing here.
            if (state == STATE_LOOP && animation == animator) {
                progress = 0;
                animateProgress(100, 1500);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = (float) animation.getAnimatedValue();
            // Rounds to the nearest int, so 42.6 is stored as 43 while the drawing uses the exact
            // float.
            progress = (int) (value + 0.5f);
            applyProgress(value);
        }
    }

}
