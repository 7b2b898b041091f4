/*
 * Rotates a list of short notice strings through a single-line text switcher, sliding each new
 * line in vertically as the old one leaves. A Timer fires every 5 seconds and posts message 101 to
 * a main-thread handler, which advances the index and calls setText. The carousel runs only with
 * two or more entries. Call setDataList, then startTextAnima. stopTextAnima cancels the timer,
 * drops pending ticks and shows the first entry again.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import com.elveza.android.stock.R;
import com.elveza.android.util.SkinColors;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 重要事件提醒
 */
public class ImportantEventNoticeView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private Context context;
    private SlideAnimation inAnimation;
    private SlideAnimation outAnimation;
    private List<String> dataList;
    private int currentIndex = -1;
    /**
     * Timer ticks arrive on the timer's own thread, so they go through this main-looper handler
     * before any view is touched. currentIndex starts at -1, so the first tick shows entry 0; with
     * three entries, ticks show 0, 1, 2, 0 by the modulo.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                if (dataList == null || dataList.size() < 2) {
                    return;
                }
                currentIndex++;
                setText(dataList.get(currentIndex % dataList.size()));
                // The slide animations are installed here, after setText has already switched, so
                // the first switch after construction happens without animation.
                next();
            }
        };
    };
    private Timer timer;

    public ImportantEventNoticeView(Context context) {
        this(context, null);
    }

    public ImportantEventNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setFactory(this);
        inAnimation = createAnimation(true, true);
        outAnimation = createAnimation(false, true);
    }

    /**
     * Each slide lasts 1200 ms and speeds up as it goes; with fillAfter false, the transform is
     * not kept once the animation ends.
     */
    private SlideAnimation createAnimation(boolean in, boolean up) {
        SlideAnimation animation = new SlideAnimation(in, up);
        animation.setDuration(1200);
        animation.setFillAfter(false);
        animation.setInterpolator(new AccelerateInterpolator());

        return animation;
    }

    @Override
    public View makeView() {
        AppCompatTextView textView = new AppCompatTextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setLines(1);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
        return textView;
    }

    public void next() {
        if (getInAnimation() != inAnimation) {
            setInAnimation(inAnimation);
        }

        if (getOutAnimation() != outAnimation) {
            setOutAnimation(outAnimation);
        }
    }

    /**
     * 设置数据集合
     */
    public synchronized void setDataList(List<String> dataList) {
        this.dataList = dataList;
        // A single entry is shown directly, because the carousel will not run with fewer than two.
        if (null != this.dataList && this.dataList.size() == 1) {
            setText(this.dataList.get(0));
        }
    }

    /**
     * 开始自动轮播
     */
    public synchronized void startTextAnima() {
        if (dataList == null || dataList.size() < 2) {
            return;
        }

        // An existing timer is kept, so repeated calls do not stack schedules.
        if (timer != null) {
            return;
        }
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {

                handler.sendEmptyMessage(101);
            }
        }, 0, 5000);
    }

    /**
     * 停止自动轮播
     */
    public void stopTextAnima() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        handler.removeMessages(101);

        // After a stop, entry 0 is on screen and the index is 0, so a restarted carousel shows
        // entry 1 first.
        currentIndex = 0;
        if (dataList != null && dataList.size() > 0) {
            setText(dataList.get(currentIndex));
        }
    }

    /**
     * Moves the view only vertically, by the switcher's height. An entering view starts offset by
     * minus direction times height at time 0 and reaches 0 at time 1. A leaving view goes from 0
     * to direction times height. Passing up as false flips the sign.
     */
    class SlideAnimation extends Animation {

        private final boolean entering;
        private final boolean upward;

        private float viewWidth;
        private float viewHeight;
        private Camera camera;

        SlideAnimation(boolean in, boolean up) {
            entering = in;
            upward = up;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();
            // getHeight and getWidth resolve to the enclosing switcher and are captured when the
            // animation is initialised.
            viewHeight = getHeight();
            viewWidth = getWidth();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            float centerX = viewWidth;
            float centerY = viewHeight;
            Camera camera = this.camera;
            int direction = upward ? 1 : -1;

            final Matrix matrix = transformation.getMatrix();

            camera.save();
            if (entering) {
                camera.translate(0.0f, direction * viewHeight * (interpolatedTime - 1.0f), 0.0f);
            } else {
                camera.translate(0.0f, direction * viewHeight * interpolatedTime, 0.0f);
            }
            camera.getMatrix(matrix);
            camera.restore();

            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }
}
