/*
 * Draws a logo bitmap centred in the view and fills it from the bottom up with the paint colour,
 * clipped to the logo's own pixels, as a progress indicator. Progress runs from 0 to 100 and sets
 * the height of maskRect, which onDraw composites with SRC_IN inside an offscreen layer. In load
 * state, updateProgress animates from the current progress to the target over 500 ms. In loop
 * state, each finished 0-to-100 animation of 1500 ms starts the next one from onAnimationEnd.
 * Detaching stops the animator and recycles the logo, and attaching decodes it again and resumes
 * looping.
 */
package com.elveza.android.lib.attachment.ui;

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

import com.elveza.android.lib.attachment.R;

public class ProgressView extends View {

    /** 加载状态 */
    public static final int STATE_LOAD = 0;

    /** 循环状态 */
    public static final int STATE_LOOP = 1;

    /** 进度 */
    private int progress = 0;

    /** 蒙版区域 */
    private Rect maskRect;

    /** Logo区域 */
    private Rect dstRect;

    /** Logo图片原始区域 */
    private Rect srcRect;

    /** 画笔 */
    private Paint paint;

    /** 图片处理模式 */
    private Xfermode xfermode;

    /** 值动画 */
    private ValueAnimator animator;

    /** 减速差值器 */
    private DecelerateInterpolator interpolator;

    /** logo原始宽度 */
    private int logoWidth;

    /** logo原始高度 */
    private int logoHeight;

    /** logo资源 */
    private Bitmap logo;

    /** 动画处理器 */
    private AnimationHandler animationHandler;

    /** 当前状态 */
    private int state = STATE_LOAD;

    public ProgressView(Context context) {
        super(context);
        initViews();
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 更新进度
     *
     * @param newProgress 新进度值
     */
    public void updateProgress(int newProgress) {
        // Only load state takes outside progress, and values outside 0..100 are dropped; for
        // example 120 is ignored, and so is any value while looping.
        if (state == STATE_LOAD && isValidPercent(newProgress)) {
            // The animator starts from the progress field, so a new target continues from the last
            // value reached instead of jumping back to 0.
            startAnimation(newProgress, 500);
        }
    }

    /**
     * 设置view状态
     *
     * @param state 状态值
     */
    public void setState(int state) {
        // Reset first so that the loop animation starts from 0 and load state shows an empty mask.
        progress = 0;
        if (state == STATE_LOAD) {
            this.state = STATE_LOAD;
            // The animator must stop before the mask is cleared, or its next update would move the
            // mask again.
            stopAnimation();
            setMaskProgress(progress);
        } else if (state == STATE_LOOP) {
            this.state = STATE_LOOP;
            // onAnimationEnd restarts this same 0-to-100 run while the state stays STATE_LOOP.
            startAnimation(100, 1500);
        } else {
            // Unknown state values are treated as load state.
            this.state = STATE_LOAD;
            setMaskProgress(progress);
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        //初始化画笔
        initPaint();
        //初始化图片处理器
        initXfermode();
        //初始化logo参数
        this.logo = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        // The size is taken once, from the first decode, and drives measuring, the centred layout
        // and the mask height.
        logoWidth = logo.getWidth();
        logoHeight = logo.getHeight();
        interpolator = new DecelerateInterpolator();
        animationHandler = new AnimationHandler();
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        // One paint draws both the bitmap and the mask, so this colour is the fill colour of the
        // progress.
        paint.setColor(getResources().getColor(R.color.orange_ea5504));
    }

    /**
     * 初始化图片处理器
     */
    private void initXfermode() {
        // With SRC_IN the mask rectangle (source) is kept only where the logo already drawn in the
        // layer (destination) has alpha, so the fill takes the logo's shape.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // For wrap-content or unspecified sizes the view is exactly the logo's size; for an exact
        // size it is never smaller than the logo, e.g. an exact 40 px with a 64 px logo gives 64.
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
            widthSize = logoWidth;
        } else {
            widthSize = widthSize >= logoWidth ? widthSize : logoWidth;
        }
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            heightSize = logoHeight;
        } else {
            heightSize = heightSize > logoHeight ? heightSize : logoHeight;
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 原始图片区域
        srcRect = new Rect(0, 0, logoWidth, logoHeight);
        // 展示区域
        int left = (w - logoWidth) / 2;
        int top = (h - logoHeight) / 2;
        dstRect = new Rect(left, top, left + logoWidth, top + logoHeight);

        // 蒙版区域
        maskRect = new Rect(left, top + logoHeight, left + logoWidth, top + logoHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The offscreen layer limited to the logo bounds makes SRC_IN composite against the logo
        // alone, not against whatever is behind the view.
        int count = canvas.saveLayer(dstRect.left, dstRect.top, dstRect.right, dstRect.bottom, paint, Canvas.ALL_SAVE_FLAG);
        // 画图片
        canvas.drawBitmap(logo, srcRect, dstRect, paint);
        // 蒙版
        paint.setXfermode(xfermode);
        canvas.drawRect(maskRect, paint);
        // Cleared so the bitmap is drawn normally on the next frame.
        paint.setXfermode(null);
        canvas.restoreToCount(count);
    }

    /**
     * One instance is added to every animator as both its lifecycle and update listener.
     */
    private class AnimationHandler implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float percent = (Float) animation.getAnimatedValue();
            // Rounded to the nearest whole percent, e.g. 49.6 gives 50, so the next animation
            // starts from about the reached value.
            progress = (int) (0.5F + percent);
            // The unrounded float keeps the mask movement smooth between whole percents.
            setMaskProgress(percent);
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (state == STATE_LOOP) {
                // The next loop run starts from 0, because startAnimation animates from the
                // progress field.
                progress = 0;
                startAnimation(100, 1500);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * 开始动画
     *
     * @param newProgress 最终进度
     * @param duration    动画时间
     */
    private void startAnimation(int newProgress, int duration) {
        // Only one animator runs at a time; the old one is torn down first.
        stopAnimation();
        animator = ValueAnimator.ofFloat(progress, newProgress);
        animator.setInterpolator(interpolator);
        animator.addListener(animationHandler);
        animator.addUpdateListener(animationHandler);
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * 结束动画
     */
    public void stopAnimation() {
        if (animator != null) {
            // Listeners are removed before cancel, because a cancel also ends the animator and
            // onAnimationEnd would otherwise restart the loop.
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    /**
     * 设置蒙版进度
     *
     * @param percent 进度
     */
    private void setMaskProgress(float percent) {
        if (maskRect != null) {
            // The mask height is percent of the logo height, e.g. a height of 80 px at 25 gives a
            // mask 20 px tall; before the first size change maskRect is null and the call does
            // nothing.
            maskRect.top = maskRect.bottom - (int) (percent * logoHeight / 100);
            invalidate();
        }
    }

    /**
     * 是否是进度有效范围
     *
     * @param percent 进度
     * @return 是否有效
     */
    private boolean isValidPercent(int percent) {
        return (percent >= 0 && percent <= 100);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The logo is recycled on detach, so it is decoded again when the view comes back.
        if (logo == null || logo.isRecycled()) {
            logo = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        }
        // Detaching stopped the animator, so looping resumes here when the view comes back in loop
        // state.
        if (state == STATE_LOOP && animator == null) {
            startAnimation(100, 1500);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The logo is decoded in initViews and again on attach; this frees its pixels when the
        // view leaves the window.
        stopAnimation();
        if (logo != null && !logo.isRecycled()) {
            logo.recycle();
        }
        super.onDetachedFromWindow();
    }
}
