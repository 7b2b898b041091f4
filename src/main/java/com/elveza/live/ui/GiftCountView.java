/*
 * Draws an animated combo count such as X3 on a translucent SurfaceView from a background thread.
 * surfaceCreated starts the worker thread and surfaceDestroyed stops it. The worker animates each
 * number from currentCount up to endCount over a fixed number of frames, scaling the text through
 * the interpolator, then waits on this object's monitor until setEndCount raises the target. When
 * it runs out of numbers, it posts a 4-second message to a Handler; if no new count cancels it,
 * the handler calls the CountDownListener. The worker reads the duration, scales and interpolator
 * on every frame, so changing them affects an animation already in progress.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.Interpolator;

import com.elribex.android.util.haitunutil.DensityUtil;

import java.lang.ref.SoftReference;

/**
 * @desc: 礼物连击视图
 */

public class GiftCountView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    /**
     * The Handler is created on the thread that constructs the view, so the countdown callback
     * runs on that thread's looper, not on the worker.
     */
    private CountDownHandler handler;

    /**
     * running and worker together let an old thread notice it was stopped or replaced: the loop
     * continues only while running is true and worker is still the current thread.
     */
    private boolean running;
    private volatile Thread worker;
    //变换所需要的步数
    private int steps = 30;
    /**
     * Milliseconds slept after each frame, set by setDuration; until then it is 0, and frames run
     * back to back.
     */
    private long stepDuration;
    private SurfaceHolder surfaceHolder;
    private Canvas canvas;
    private Paint textPaint;
    private Paint strokePaint;
    private Interpolator interpolator;
    private Paint.FontMetrics fontMetrics;

    // 文字
    private String countText;
    //描边大小
    private float strokeWidth;

    /**
     * The scales at interpolation 0 and 1. Both default to 0, which makes the text invisible once
     * an interpolator is set.
     */
    private float fromScale;
    private float toScale;

    /**
     * Only ever rises; the worker keeps animating until currentCount passes it.
     */
    private int endCount;//最终的数目
    private int currentCount;//当前的数目，用于自动加1
    private float textX;
    private float textY;
    private CountDownListener countDownListener;//倒计时监听
    /**
     * Frame index within the current number, running from 0 to steps; it reaches steps + 1 just
     * before the number advances.
     */
    private float progress;//每步的时间进度
    private float scale;//每步的放大倍数


    public GiftCountView(Context context) {
        this(context, null);
    }

    public GiftCountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        handler = new CountDownHandler(this);
        // currentCount starts at 1 while endCount is 0, so the worker waits until setEndCount is
        // called with at least 1.
        countText = "X" + 1;
        strokeWidth = 2f;
        currentCount = 1;
        progress = 0;

        initPaints();
        initSurface();
    }

    private void initPaints() {
        float textSize = DensityUtil.dpToPx(24f);
        // The text is inset by half its size, and the baseline sits at 1.3 times the size. A
        // 72-pixel text size gives x 36 and baseline 93.6.
        textX = textSize / 2;
        textY = (float) (textSize * 1.3);
        //设置字体为等宽字体
        Typeface tf = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
        //用于绘制文字
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.gift_gold));
        textPaint.setTypeface(tf);

        //描边画笔，设置为描边
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setTextSize(textSize);
        strokePaint.setColor(Color.RED);
        strokePaint.setStyle(Paint.Style.STROKE);
        // The 2-pixel stroke straddles each glyph outline. The fill drawn over it in drawFrame
        // hides the inner half, leaving a red edge around the gold text.
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setTypeface(tf);

        // Measured once; drawFrame uses bottom for the vertical scale pivot.
        fontMetrics = textPaint.getFontMetrics();
    }

    private void initSurface() {
        // Places this surface above other media surfaces. The translucent format set below lets
        // cleared pixels show what is behind it.
        setZOrderMediaOverlay(true);//置于媒体层之上
        surfaceHolder = this.getHolder();
        surfaceHolder.addCallback(this);
        //设置surfaceview背景透明
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard stops a second worker from starting if this callback repeats while one is
        // running.
        if (!running) {
            running = true;
            worker = new Thread(this);
            worker.start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing worker and notifying under the lock wakes a worker parked in wait. That worker
        // then fails the thread check and exits.
        running = false;
        synchronized (this) {
            worker = null;
            notify();
        }
        if (handler != null) {
            // Drops any pending countdown, so the listener isn't called after the surface is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setGiftAnimationCountDownListener(CountDownListener animationCountDownListener) {
        this.countDownListener = animationCountDownListener;
    }

    /**
     * 设置插值器
     *
     * @param interpolator 插值器
     */
    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setDuration(long duration) {
        if (duration < 0) {
            throw new IllegalArgumentException("Animation duration cannot be negative");
        }
        // Uses integer division: 600 ms gives 20 ms per frame, and anything under 30 ms gives 0.
        // Each number draws steps + 1 frames, so one number lasts about 31 times this value plus
        // drawing time.
        stepDuration = duration / steps;
    }

    public void setmFromScale(float mFromScale) {
        this.fromScale = mFromScale;
    }

    public void setmToScale(float mToScale) {
        this.toScale = mToScale;
    }

    /**
     * 设置最终数目，会自动增加，如果不增加什么都不会显示
     */
    public synchronized void setEndCount(int endCount) {
        // Lower or equal targets are ignored, so the count never goes back. The notify shares the
        // monitor the worker waits on and wakes it if it is parked.
        if (endCount > this.endCount) {
            this.endCount = endCount;
            notify();
        }
    }

    private void drawFrame() {
        try {
            // lockCanvas can return null when the surface isn't ready. The resulting exception is
            // caught, and because canvas is then null, nothing is unlocked.
            if (surfaceHolder != null) {
                //要显示的文字
                countText = "X" + currentCount;
                // 文字宽度
                float numLength = textPaint.measureText(countText);
                //开始作画
                canvas = surfaceHolder.lockCanvas();
                //清画布
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                //开始缩放
                canvas.scale(scale, scale, (numLength + textX) / 2f, (textY + fontMetrics.bottom) / 2f);
                // Both draws use the scaled canvas set up above. Its pivot is derived from the
                // text width and baseline, so the text grows around its own area rather than the
                // surface origin.
                canvas.drawText(countText, textX, textY, strokePaint);
                canvas.drawText(countText, textX, textY, textPaint);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Posting happens in finally, so a canvas that was locked is released even when
            // drawing throws.
            if (canvas != null && surfaceHolder != null) {
                try {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected float getScale(float interpolatedTime) {
        // Without an interpolator, the text is drawn at its natural size and fromScale and toScale
        // are ignored.
        if (interpolator == null) {
            return 1f;
        }
        // Blends linearly by the interpolated fraction: going from 1.0 to 1.5 with an interpolator
        // returning 0.5 gives 1.25.
        return fromScale + (toScale - fromScale) * interpolator.getInterpolation(interpolatedTime);
    }


    @Override
    public void run() {
        while (running && worker == Thread.currentThread()) {
            if (handler != null) {
                // Each pass cancels any pending countdown, so the listener fires only after 4
                // seconds with no new count. A new count wakes the loop, which removes the message
                // before animating.
                handler.removeCallbacksAndMessages(null);
            }

            if (currentCount > endCount) {
                // 实现无事件时减数
                if (handler != null) {
                    // Once caught up, the worker arms the 4-second countdown, then waits for
                    // setEndCount or surfaceDestroyed.
                    handler.sendEmptyMessageDelayed(0, 4000);
                }
                synchronized (this) {
                    try {
                        // The condition is rechecked under the same lock that setEndCount and
                        // surfaceDestroyed take, so a notify arriving between the outer check and
                        // this point isn't missed.
                        if (running && worker == Thread.currentThread() && currentCount > endCount) {
                            wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                continue;
            }

            // Trace with steps 30: progress values 0 through 30 each draw a frame, the last at
            // fraction 1.0, which is full toScale. Then 31 exceeds 30, so progress resets and the
            // next number starts.
            if (progress > steps) {
                progress = 0;
                currentCount++;
                continue;
            }

            scale = getScale(progress / steps);
            progress++;

            drawFrame();
            try {
                // Paces the frames; with stepDuration 0, the loop redraws as fast as it can.
                Thread.sleep(stepDuration);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface CountDownListener {
        void countDown();
    }

    /**
     * Static, so it holds no implicit reference to the view; the SoftReference lets the view be
     * collected while a delayed message is pending.
     */
    private static class CountDownHandler extends Handler {
        private SoftReference<GiftCountView> viewRef;

        private CountDownHandler(GiftCountView view) {
            viewRef = new SoftReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GiftCountView view = viewRef.get();
            // If the view has been collected, the remaining messages are dropped and no listener
            // is called.
            if (view == null) {
                removeCallbacksAndMessages(null);
                return;
            }
            if (view.countDownListener != null) {
                view.countDownListener.countDown();
            }
        }
    }
}
