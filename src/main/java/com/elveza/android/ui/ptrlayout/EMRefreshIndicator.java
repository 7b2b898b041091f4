/*
 * Draws a logo bitmap centred in the view and tints the part of it below a rising water line with
 * the paint colour, so the logo fills from the bottom up. In the load state the caller sets the
 * fill directly through updateProgress with a value from 0 to 100. In the loop state a
 * ValueAnimator raises the fill from the current progress to 100 over one second, then starts
 * again from 0. layoutRects places the logo, source and fill rectangles from the view size,
 * updateFillRect moves only the fill's top edge, and onDraw composites them. While attached, the
 * view passes itself to the hosting BaseSkinActivity, and reSkin reloads the theme's logo and
 * colour.
 */
package com.elveza.android.ui.ptrlayout;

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

import com.elveza.android.ui.R;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

/**
 * 下拉刷新时，界面中心位置出现的logo，logo底部出现水位
 *
 */
public class EMRefreshIndicator extends View implements Skinnable {

    public static final int STATE_LOAD = 0;// 处于等待状态
    public static final int STATE_LOOP = 1;// 处于循环状态

    /**
     * Decoded for the current theme; its pixel size sets the minimum measured size and the size of
     * every rectangle.
     */
    private Bitmap logoBitmap;
    private Paint paint = new Paint();
    private Rect sourceRect = new Rect();
    private Rect destRect = new Rect();
    private Rect fillRect = new Rect();
    /**
     * SRC_IN paints the fill colour only where the logo already has alpha, so the water line takes
     * the logo's shape.
     */
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    /**
     * The colour resource id last given to setPaintColor, with 0 meaning the theme colour;
     * setupPaint reapplies it after resetting the paint.
     */
    private int color;
    private int state;
    /**
     * The loop animation's current rounded value, which startLoopAnimation resumes from;
     * updateProgress never writes it.
     */
    private int progress;
    private int logoWidth, logoHeight;
    private ValueAnimator animator;
    private DecelerateInterpolator interpolator;
    private AnimatorCallback animatorListener;

    public EMRefreshIndicator(Context context) {
        super(context);
        progress = 0;
        interpolator = new DecelerateInterpolator();
        animatorListener = new AnimatorCallback();
        state = STATE_LOAD;
        // The logo must be loaded here because onMeasure and layoutRects read its size.
        loadResources();
    }

    public EMRefreshIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        progress = 0;
        interpolator = new DecelerateInterpolator();
        animatorListener = new AnimatorCallback();
        state = STATE_LOAD;
        loadResources();
    }

    public EMRefreshIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progress = 0;
        interpolator = new DecelerateInterpolator();
        animatorListener = new AnimatorCallback();
        state = STATE_LOAD;
        loadResources();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The cast fails when the context is not a BaseSkinActivity; the catch only logs it, and a
        // loop animation started just before still runs.
        try {
            // Restarts the loop that onDetachedFromWindow cancelled, resuming from the last stored
            // progress.
            if (state == STATE_LOOP) {
                startLoopAnimation();
            }
            BaseSkinActivity skinActivity = (BaseSkinActivity) getContext();
            skinActivity.addCustomView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // Cancelling sets the callback's cancelled flag before the animator's end callback
            // runs, so the loop does not restart on a detached view.
            cancelAnimator();
            BaseSkinActivity skinActivity = (BaseSkinActivity) getContext();
            skinActivity.removeCustomView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 精确模式下取view宽高（不小于logo尺寸），wrap content或未指定时取logo固有宽高
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, with a 60x40 logo and exact specs of 100x30, the result is 100x40; AT_MOST
        // and UNSPECIFIED ignore the spec size and give 60x40.
        int resolveWidth = 0, resolveHeight = 0;
        int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (specModeWidth == MeasureSpec.AT_MOST || specModeWidth == MeasureSpec.UNSPECIFIED) {
            resolveWidth = logoWidth;
        } else {
            resolveWidth = specSizeWidth < logoWidth ? logoWidth : specSizeWidth;
        }
        if (specModeHeight == MeasureSpec.AT_MOST || specModeHeight == MeasureSpec.UNSPECIFIED) {
            resolveHeight = logoHeight;
        } else {
            resolveHeight = specSizeHeight <= logoHeight ? logoHeight : specSizeHeight;
        }
        setMeasuredDimension(resolveWidth, resolveHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutRects(w, h);
    }

    @Override
    public void reSkin(SkinTheme theme) {
        // The new theme's logo may have a different size, so the rectangles are laid out again;
        // this also empties the fill rectangle.
        loadResources();
        layoutRects(getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The offscreen layer over the logo lets SRC_IN work only against the logo pixels, not
        // against whatever lies behind the view.
        int sc = canvas.saveLayer(destRect.left, destRect.top, destRect.right, destRect.bottom, paint, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(logoBitmap, sourceRect, destRect, paint);
        paint.setXfermode(xfermode);
        canvas.drawRect(fillRect, paint);
        // The xfermode is cleared so that the next frame draws the bitmap normally with the shared
        // paint.
        paint.setXfermode(null);
        canvas.restoreToCount(sc);
    }

    /**
     * 仅在STATE_LOAD状态下有效
     *
     * @param progress 进度 0-100
     */
    public void updateProgress(int progress) {
        // Values outside 0 to 100, and any call during the loop state, are ignored so that pull
        // progress cannot fight the animation.
        if (state == STATE_LOAD && isValidProgress(progress)) {
            updateFillRect(progress);
        }
    }

    /**
     * Any value other than STATE_LOAD is treated as STATE_LOOP; progress resets to 0 so both
     * states start from an empty fill.
     */
    public void setState(int state) {
        cancelAnimator();
        progress = 0;
        if (state == STATE_LOAD) {
            this.state = STATE_LOAD;
            updateFillRect(progress);
        } else {
            this.state = STATE_LOOP;
            startLoopAnimation();
        }
    }

    private void loadResources() {
        boolean whiteTheme = SkinManager.getCurrentTheme() == SkinTheme.WHITE;
        setupPaint();
        logoBitmap = BitmapFactory.decodeResource(getResources(), whiteTheme ? R.drawable.ic_gray_logo_whitetheme : R.drawable.ic_gray_logo);
        logoWidth = logoBitmap.getWidth();
        logoHeight = logoBitmap.getHeight();
    }

    private void setupPaint() {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        // paint.reset() cleared the colour, so the saved resource id is applied again.
        setPaintColor(color);
    }

    private void startLoopAnimation() {
        cancelAnimator();
        animator = ValueAnimator.ofFloat(progress, 100f);
        animator.setInterpolator(interpolator);
        // One callback instance serves every animator; its cancelled flag is reset in
        // onAnimationStart.
        animator.addListener(animatorListener);
        animator.addUpdateListener(animatorListener);
        animator.setDuration(1000L);
        animator.start();
    }

    private void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            // Nulling the field makes repeated calls do nothing.
            animator = null;
        }
    }

    private void updateFillRect(float progress) {
        if (fillRect != null) {
            // With logoHeight 80 and progress 25, the top sits 20 pixels above the bottom; the
            // float parameter takes fractional animation values, and the cast truncates them.
            fillRect.top = fillRect.bottom - (int) (progress * (float) logoHeight / 100f);
            invalidate();
        }
    }

    /**
     * The argument is a colour resource id, not a colour value; 0 selects the theme's
     * refresh_indicator colour.
     */
    public void setPaintColor(int resId) {
        color = resId;
        if (resId == 0) {
            paint.setColor(SkinManager.getCurrentTheme().getColor(R.color.refresh_indicator));
        } else {
            paint.setColor(getResources().getColor(resId));
        }
    }

    private void layoutRects(int w, int h) {
        sourceRect.set(0, 0, logoWidth, logoHeight);
        // Centres the logo: a view 200 wide with a 60-wide logo gives left 70.
        int left = (w - logoWidth) / 2;
        int top = (h - logoHeight) / 2;
        destRect.set(left, top, left + logoWidth, top + logoHeight);
        // The fill starts with zero height at the logo's bottom edge.
        fillRect.set(left, top + logoHeight, left + logoWidth, top + logoHeight);
    }

    private boolean isValidProgress(int progress) {
        return progress >= 0 && progress <= 100;
    }

    private class AnimatorCallback implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

        /**
         * Stops a cancelled animator's trailing callbacks from moving the fill or restarting the
         * loop.
         */
        private boolean cancelled = false;

        @Override
        public void onAnimationStart(Animator animation) {
            cancelled = false;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Restarts from 0 only while still in the loop state and not cancelled, which makes
            // each cycle run from 0 to 100.
            if (state == STATE_LOOP && !cancelled) {
                progress = 0;
                startLoopAnimation();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            cancelled = true;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (!cancelled) {
                float value = (float) animation.getAnimatedValue();
                // Rounds to the nearest integer for resuming later, for example 42.6 becomes 43,
                // while the fill itself uses the raw float.
                progress = (int) (value + 0.5f);
                updateFillRect(value);
            }
        }
    }

}
