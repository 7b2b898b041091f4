/*
 * Draws a fireworks show out of short-lived child views. startFire queues five rounds of
 * initLayout three seconds apart. Each round posts a fixed sequence of bursts at grid points
 * spaced by baseW and baseH. Each burst adds rings of LineView children that shoot out from a
 * centre, retract toward their tips, then fall, fade and remove themselves. Three Handlers hold
 * the rounds, the bursts and the delayed inner rings, so isAnim can check both children and
 * pending work, and onDetachedFromWindow can drop everything queued.
 */
package com.elveza.emlive.million.view.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.elribex.android.util.haitunutil.DensityUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FireWorkLayout extends FrameLayout {

    /**
     * Burst colours. Each ring parses an entry picked with (int) (Math.random() * 5), which gives
     * indices 0 to 4.
     */
    private static final String[] COLORS = {"#B3B0F566", "#B35CC9F5", "#B34AF2A1", "#B36638F0", "#B3F78AE0", "#B3FC982A"};

    /**
     * Fixed US symbols keep '.' as the decimal separator, so the strings this formats can be read
     * back by Float.parseFloat; a comma locale would make that parse throw.
     */
    private DecimalFormat df = new DecimalFormat("0.0000", new DecimalFormatSymbols(Locale.US));

    /**
     * Holds the delayed middle and small rings of a burst.
     */
    private Handler mHandler = new Handler();
    /**
     * Holds the timed bursts of each round.
     */
    private Handler mHandlerLayout = new Handler();
    /**
     * Holds the five queued rounds from startFire.
     */
    private Handler mHandlerAll = new Handler();

    /**
     * True when the screen is at least 1080 px wide; it selects both the grid divisor and the
     * nine- or four-burst sequence.
     */
    private boolean isBig;
    /**
     * Grid unit for burst centres, which sit at 1, 3 or 5 units on each axis.
     */
    private int baseW;
    private int baseH;

    public FireWorkLayout(@NonNull Context context) {
        this(context, null);
    }

    public FireWorkLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FireWorkLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Example: a 1080 x 1920 screen gives baseW 180 and baseH 240, so centres fall at x 180,
        // 540, 900 and y 240, 720, 1200; a 720 x 1280 screen gives 180 and 320.
        isBig = DensityUtil.getScreenWidth(context) >= 1080;
        if (isBig) {
            baseW = DensityUtil.getScreenWidth(context) / 6;
            baseH = DensityUtil.getScreenHeight(context) / 8;
        } else {
            baseW = DensityUtil.getScreenWidth(context) / 4;
            baseH = DensityUtil.getScreenHeight(context) / 4;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping queued rounds, bursts and rings keeps them from adding children to a detached
        // layout.
        mHandler.removeCallbacksAndMessages(null);
        mHandlerLayout.removeCallbacksAndMessages(null);
        mHandlerAll.removeCallbacksAndMessages(null);
    }

    /**
     * start Fire
     */
    public void startFire() {
        // Rounds run at 0, 3000, 6000, 9000 and 12000 ms. Calling this again while rounds are
        // pending adds five more on top.
        for (int i = 0; i < 5; i++) {
            mHandlerAll.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initLayout();
                }
            }, i * 3000);
        }
    }

    /**
     * is Still in Anim
     */
    public boolean isAnim() {
        // LineViews remove themselves when their fade animation ends; queued rounds and bursts
        // also count, so no children and nothing queued means no burst is left.
        return (this.getChildCount() > 0 || mHandlerAll.hasMessages(0)
                || mHandlerLayout.hasMessages(0) || mHandler.hasMessages(0)) ? true : false;
    }

    /**
     * Bursts go through mHandlerLayout so that isAnim can count them and detach can cancel them.
     */
    private void startRun(Runnable runnable, long delay) {
        mHandlerLayout.postDelayed(runnable, delay);
    }

    /**
     * init all fire
     */
    public void initLayout() {
        // Each Runnable places one burst at the multiples of baseW and baseH it passes. initOne
        // adds one ring, initTwo adds two and initThree adds three.
        Runnable saveOne_1x1 = new Runnable() {
            @Override
            public void run() {
                initTwo(baseW, baseH);
            }
        };

        Runnable saveTwo_3x1 = new Runnable() {
            @Override
            public void run() {
                initOne(baseW * 3, baseH);
            }
        };

        Runnable saveThree_5x1 = new Runnable() {
            @Override
            public void run() {
                initThree(baseW * 5, baseH);
            }
        };

        Runnable saveFour_1x3 = new Runnable() {
            @Override
            public void run() {
                initThree(baseW, baseH * 3);
            }
        };

        Runnable saveFive_3x3 = new Runnable() {
            @Override
            public void run() {
                initTwo(baseW * 3, baseH * 3);
            }
        };

        Runnable saveSix_5x3 = new Runnable() {
            @Override
            public void run() {
                initTwo(baseW * 5, baseH * 3);
            }
        };

        Runnable saveSeven_1x5 = new Runnable() {
            @Override
            public void run() {
                initTwo(baseW, baseH * 5);
            }
        };

        Runnable saveEight_3x5 = new Runnable() {
            @Override
            public void run() {
                initThree(baseW * 3, baseH * 5);
            }
        };

        Runnable saveNine_5x5 = new Runnable() {
            @Override
            public void run() {
                initOne(baseW * 5, baseH * 5);
            }
        };

        // Large screens get nine bursts 300 ms apart, ending at 2700 ms. Smaller screens get four,
        // ending at 1200 ms. Both end inside the 3000 ms gap between rounds.
        if (isBig) {
            startRun(saveOne_1x1, 300);
            startRun(saveFive_3x3, 600);
            startRun(saveEight_3x5, 900);
            startRun(saveThree_5x1, 1200);
            startRun(saveFour_1x3, 1500);
            startRun(saveNine_5x5, 1800);
            startRun(saveTwo_3x1, 2100);
            startRun(saveSeven_1x5, 2400);
            startRun(saveSix_5x3, 2700);
        } else {
            startRun(saveOne_1x1, 300);
            startRun(saveFive_3x3, 600);
            startRun(saveTwo_3x1, 900);
            startRun(saveFour_1x3, 1200);
        }
    }

    /**
     * Builds one LineView per circle point but does not add them. Callers add the views, sometimes
     * later, which is how the rings are staggered. initView runs here, before any addView, so the
     * paint exists by the first draw.
     */
    private List<LineView> initFire(int x, int y, int radius, int step, int color) {
        List<Point> startPointsList = initPointsCircular(x, y, radius, step);
        List<LineView> lineViewList = new ArrayList<>();
        for (int i = 0; i < startPointsList.size(); i++) {
            LineView lineView = new LineView(getContext());
            lineView.initView(x, y, startPointsList.get(i), radius, color);
            lineViewList.add(lineView);
        }
        return lineViewList;
    }

    private void initOne(int x, int y) {
        // One ring: radius 100 with a 45-degree step gives 8 lines, each stroked 10 px wide.
        List<LineView> lineViewList = initFire(x, y, 100, 45, Color.parseColor(COLORS[(int) (Math.random() * 5)]));
        for (LineView v : lineViewList) {
            addView(v);
        }
    }

    private void initThree(int x, int y) {
        // Three rings share one centre: 24 lines of radius 300 now, 12 of radius 200 after 200 ms
        // and 8 of radius 100 after 400 ms, each ring with its own random colour.
        List<LineView> lineViewList_r = initFire(x, y, 300, 15, Color.parseColor(COLORS[(int) (Math.random() * 5)]));
        final List<LineView> lineViewList_m = initFire(x, y, 200, 30, Color.parseColor(COLORS[(int) (Math.random() * 5)]));
        final List<LineView> lineViewList_s = initFire(x, y, 100, 45, Color.parseColor(COLORS[(int) (Math.random() * 5)]));
        for (LineView v : lineViewList_r) {
            addView(v);
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (LineView v : lineViewList_m) {
                    addView(v);
                }
            }
        }, 200);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (LineView v : lineViewList_s) {
                    addView(v);
                }
            }
        }, 400);
    }

    private List<Point> initPointsCircular(int x, int y, int radius, int step) {
        List<Point> pointList = new ArrayList<>();
        // Gives 360 / step points by integer division, starting at angle 0 on the positive x axis;
        // because screen y points down, angles advance clockwise. Example: step 45, radius 100,
        // centre (540, 240) gives (640, 240), then (610, 310), since the int cast truncates 70.71.
        // A step of 0 throws ArithmeticException.
        for (int i = 0; i < (360 / step); i++) {
            Point point = new Point();
            point.x = (int) (x + radius * Math.cos(i * step * Math.PI / 180));
            point.y = (int) (y + radius * Math.sin(i * step * Math.PI / 180));
            pointList.add(point);
        }

        Log.d("@cly: ", "points = " + pointList.size());
        return pointList;
    }

    private void initTwo(int x, int y) {
        // Two rings: 12 lines of radius 200 now and 8 of radius 100 after 200 ms.
        List<LineView> lineViewList = initFire(x, y, 200, 30, Color.parseColor(COLORS[(int) (Math.random() * 5)]));
        final List<LineView> lineViewList_s = initFire(x, y, 100, 45, Color.parseColor(COLORS[(int) (Math.random() * 5)]));
        for (LineView v : lineViewList) {
            addView(v);
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (LineView v : lineViewList_s) {
                    addView(v);
                }
            }
        }, 200);
    }

    /**
     * 自定义LineView
     */
    private class LineView extends View {
        /**
         * Frames per phase: the line grows over N frames and then retracts over N frames. The
         * class is inner so it can use df and call the layout's removeView.
         */
        private static final float N = 30;

        private float progress; // frame counter of the current phase
        private float DX; // per-frame step factor on X
        private float DY; // per-frame step factor on Y
        private int startX;
        private int startY;
        /**
         * Last step of the grow phase, reused as the first retract step.
         */
        private float lalaX;
        private float lalaY;
        private int endX;
        private int endY;
        /**
         * Moving end of the drawn segment: the tip while growing, the tail while retracting.
         */
        private float x;
        private float y;
        private float totalX;
        private float totalY;
        private int color;
        private Paint mPaint;

        /**
         * False while the tip grows toward the end point, true while the tail retracts toward it.
         */
        private boolean second;

        /**
         * Built once per line in initView, and started only after the retract phase ends.
         */
        AnimatorSet animatorSet;

        public LineView(Context context) {
            this(context, null);
        }

        public LineView(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public LineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * Must run before the view is drawn, because onDraw draws nothing until mPaint is set
         * here.
         */
        public void initView(int x1, int y1, Point point, int radius, int color) {
            this.startX = x1;
            this.startY = y1;
            this.endX = point.x;
            this.endY = point.y;
            this.color = color;
            x = this.startX;
            y = this.startY;
            // Distances are rounded to four decimals through df; with integer endpoints the value
            // is unchanged.
            this.totalX = Float.parseFloat(df.format((float) (this.endX - this.startX)));
            this.totalY = Float.parseFloat(df.format((float) (this.endY - this.startY)));
            this.DX = getD(totalX);
            this.DY = getD(totalY);
            Log.d("@cly: initView ", " startX = " + x1 + " startY = " + y1 + " endX = " + endX + " endY = " + endY + " totalX = " + totalX + " totalY = " + totalY + " DX = " + DX + " DY = " + DY);
            initPaint(radius, color);
            initObjectAnim();
        }

        /**
         * Picks a per-frame increment so that the steps 0, D, 2D, ..., (N-1)D sum to total, since
         * D * N(N-1)/2 = total. Example: total 100 with N 30 gives D = 200 / 870, about 0.2299, so
         * the last step is about 6.67 px.
         */
        private float getD(float total) {
            return (2 * total) / (N * (N - 1));
        }

        private void initObjectAnim() {
            float curTranslationY = 0;
            float endTranslationY = 40; //模拟落下距离
            ObjectAnimator translationY = ObjectAnimator.ofFloat(this, "translationY", curTranslationY, endTranslationY);
            // Runs alongside the 40 px drop, over 300 ms on a decelerating curve.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 1, 0.8f, 0.6f, 0.4f, 0.2f, 0);
            animatorSet = new AnimatorSet();
            animatorSet.setDuration(300)
                    .setInterpolator(new DecelerateInterpolator()); // 越来越慢
            animatorSet.play(translationY).with(alpha);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Removing itself from the enclosing FireWorkLayout is what lets
                    // getChildCount, and with it isAnim, fall back to zero.
                    removeView(LineView.this);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }

        private void initPaint(int radius, int color) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);//抗锯齿
            mPaint.setDither(true);//防抖动
            mPaint.setColor(color);
            // Stroke width is a tenth of the ring radius: 10, 20 or 30 px for radii 100, 200 and
            // 300.
            radius = radius/10;
            mPaint.setStrokeWidth(radius);
            mPaint.setStyle(Paint.Style.STROKE);//空心
            mPaint.setStrokeJoin(Paint.Join.ROUND);//转弯处变圆滑
            mPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (mPaint != null) {
                // Each onDraw is one frame, and postInvalidate requests the next, so the animation
                // advances once per draw pass with no timer.
                if (!second) {
                    // progress starts at 0, so the first frame adds a zero step and draws a
                    // zero-length line. After that, steps grow by D each frame and the tip
                    // accelerates.
                    progress++;
                    float currentX = (progress - 1) * DX;
                    float currentY = (progress - 1) * DY;
                    x += currentX;
                    y += currentY;
                    // Clamps an overshoot on whichever axis is moving. An axis with no travel has
                    // a step of 0, so only the other axis is tested, and an overshoot on either
                    // axis snaps both coordinates to the end point.
                    if ((currentX > 0 && x > endX) || (currentX < 0 && x < endX)
                            || (currentY > 0 && y > endY) || (currentY < 0 && y < endY)) {
                        x = endX;
                        y = endY;
                    }
                    canvas.drawLine(startX, startY, x, y, mPaint);
                    // Frame N+1 adds a step of N*D, which overshoots and is clamped, so phase two
                    // starts from a tip at the end point. lalaX keeps that N*D step.
                    if (progress > N) {
                        x = startX;
                        y = startY;
                        lalaX = currentX;
                        lalaY = currentY;
                        progress = 0;
                        second = true;
                    }
                    postInvalidate();
                } else {
                    progress++;
                    // The colour is restored each frame because the draw below leaves the paint
                    // transparent.
                    mPaint.setColor(color);
                    // Steps now shrink by D each frame: N*D, (N-1)*D, and so on. The N frames sum
                    // to N(N+1)/2 * D, which is more than total, so the tail reaches the end point
                    // and is clamped there.
                    float currentX = lalaX + (progress - 1) * -DX;
                    float currentY = lalaY + (progress - 1) * -DY;
                    x += currentX;
                    y += currentY;
                    if ((currentX > 0 && x > endX) || (currentX < 0 && x < endX)
                            || (currentY > 0 && y > endY) || (currentY < 0 && y < endY)) {
                        x = endX;
                        y = endY;
                    }
                    // Draws from the tail to just past the end point, so the visible segment
                    // shortens toward the tip.
                    canvas.drawLine(x, y, endX + 2, endY + 2, mPaint);
                    mPaint.setColor(Color.TRANSPARENT);
                    canvas.drawLine(startX, startY, x, y, mPaint);
                    // After N retract frames the invalidation loop stops and the fall-and-fade set
                    // takes over.
                    if (progress <= N) {
                        postInvalidate();
                    } else {
                        doObjectAnim();
                    }
                }
            }
        }

        private void doObjectAnim() {
            animatorSet.start();
        }
    }
}
