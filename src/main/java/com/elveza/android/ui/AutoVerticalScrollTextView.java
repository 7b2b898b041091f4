/*
 * Cycles a list of strings through a single-line text switcher, sliding each new line in while the
 * old one slides out. A java.util.Timer posts message 101 to a main-looper Handler every five
 * seconds. On each message the handler advances currentIndex, shows the entry at that index modulo
 * the list size and installs the two ScrollAnimation instances. setDataList supplies the list, and
 * startTextAnima starts the timer only when there are two or more entries. stopTextAnima cancels
 * the timer and shows the first entry again. The text views come from makeView, which uses the
 * colour and auto-size ceiling read from XML attributes in init.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.AppCompatTextView;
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
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自动垂直滚动TextView，定时切换文字并以垂直平移动画滚动
 */
public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * 文本数据
     */
    private List<String> dataList;
    /**
     * 下一项索引
     */
    private int currentIndex = -1;

    private long latestTime;

    // 文字动画
    private ScrollAnimation inAnimation;
    private ScrollAnimation outAnimation;

    private int textSize;
    private int textColor;

    private static final int defaultTextColor = R.color.em_skin_color_16_1;
    private static final int defaultTextSize = ScreenUtils.dpToPx(13f);
    private static final int minTextSize2 = ScreenUtils.dpToPx(8f);

    /**
     * Runs on the main looper, so setText happens on the UI thread even though the timer thread
     * sends the messages. With currentIndex at -1 and three entries, the first tick shows index 0,
     * later ticks show 1 and 2, and then 3 % 3 = 0 again.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                if (dataList == null || dataList.size() == 0) {
                    return;
                }
                currentIndex++;
                setText(dataList.get(currentIndex % dataList.size()));
                // Installs the scroll animations after the switch, so they are in place for the
                // following one.
                next();
            }
        };
    };

    private Timer timer;

    private Context context;

    public AutoVerticalScrollTextView(Context context) {
        this(context, null);
    }

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoVerticalScrollTextView);
        textColor = SkinColors.getSkinColor(typedArray.getResourceId(R.styleable.AutoVerticalScrollTextView_avsTextColor,
                defaultTextColor));
        textSize = typedArray.getDimensionPixelSize(R.styleable.AutoVerticalScrollTextView_avsTextSize,
                defaultTextSize);
        // Keeps the auto-size maximum above the 8dp minimum, because
        // setAutoSizeTextTypeUniformWithConfiguration rejects a maximum that is not larger than
        // the minimum; for example, a 6dp attribute becomes the 8dp pixel value plus 1.
        if (textSize <= minTextSize2) {
            textSize = minTextSize2 + 1;
        }
        typedArray.recycle();

        // setFactory makes the switcher build its two child views through makeView, so the colour
        // and size read above must already be set; both animations are created with the same
        // direction so the outgoing and incoming lines move together.
        setFactory(this);
        inAnimation = createAnimation(true, true);
        outAnimation = createAnimation(false, true);
    }

    /**
     * Builds a 1.2-second accelerating vertical slide; fillAfter is off, so the view drops the
     * transformation once the animation ends.
     */
    private ScrollAnimation createAnimation(boolean in, boolean up) {
        ScrollAnimation verticalAnimation = new ScrollAnimation(in, up);
        verticalAnimation.setDuration(1200);
        verticalAnimation.setFillAfter(false);
        verticalAnimation.setInterpolator(new AccelerateInterpolator());
        return verticalAnimation;
    }

    @Override
    public View makeView() {
        // Called by the switcher for each of its two children; the text size auto-fits between 8dp
        // and textSize in 1px steps, so a long string shrinks rather than overflowing its single
        // line.
        AppCompatTextView t = new AppCompatTextView(context);
        t.setLines(1);
        // 居左、垂直居中
        t.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        t.setTextColor(textColor);
        try {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(t, minTextSize2, textSize, 1, TypedValue.COMPLEX_UNIT_PX);
        } catch (Exception e) {
            // 出错时以默认字号作为自动缩放上限
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(t, minTextSize2, defaultTextSize, 1, TypedValue.COMPLEX_UNIT_PX);
        }
        return t;
    }

    /**
     * 设置切换时的进出动画
     */
    public void next() {
        if (getInAnimation() != inAnimation) {
            setInAnimation(inAnimation);
        }
        if (getOutAnimation() != outAnimation) {
            setOutAnimation(outAnimation);
        }
    }

    /**
     * 设置滚动内容
     */
    public synchronized void setDataList(List<String> dataList) {
        // Replaces the list without resetting currentIndex; the modulo in the handler keeps later
        // ticks in range for a shorter list. A single entry is shown at once because
        // startTextAnima never starts the timer for fewer than two.
        this.dataList = dataList;
        if (this.dataList == null || this.dataList.size() == 0) {
            return;
        }
        if (this.dataList.size() == 1) {
            setText(this.dataList.get(0));
        }
    }

    /**
     * 开始滚动
     */
    public synchronized void startTextAnima() {
        if (dataList == null || dataList.size() < 2) {
            return;
        }

        // A running timer is left alone, so repeated calls do not stack several five-second
        // schedules.
        if (timer != null) {
            return;
        }
        timer = new Timer();
        // A delay of 0 shows the first entry immediately, and later entries follow every 5000 ms
        // at a fixed rate.
        timer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(101);
            }
        }, 0, 5 * 1000);
    }

    /**
     * 停止滚动
     */
    public void stopTextAnima() {
        // Clearing timer lets a later startTextAnima create a new one.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        // Drops ticks that are already queued, so no switch happens after stopping. Because
        // currentIndex is set to 0, the first tick after a restart shows index 1.
        handler.removeMessages(101);
        currentIndex = 0;
        if (dataList != null && dataList.size() > 0) {
            setText(dataList.get(currentIndex));
        }

    }

    /**
     * Slides a view vertically by one switcher height as the animation progresses: the incoming
     * view moves from one height away into place, and the outgoing view moves from its place to
     * one height away in the same direction.
     */
    class ScrollAnimation extends Animation {

        private Camera camera;
        private final boolean isIn;
        private final boolean isUp;
        private float viewWidth;
        private float viewHeight;

        ScrollAnimation(boolean in, boolean up) {
            this.isIn = in;
            this.isUp = up;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // getHeight and getWidth resolve to the enclosing switcher, because Animation has no
            // such methods, so the slide distance is the switcher's size rather than the width and
            // height arguments.
            camera = new Camera();
            viewHeight = getHeight();
            viewWidth = getWidth();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final float w = viewWidth;
            final float h = viewHeight;
            final Camera camera = this.camera;
            final int length = isUp ? 1 : -1;

            final Matrix matrix = t.getMatrix();

            camera.save();
            if (isIn) {
                // At t = 0 the offset is -length * viewHeight and at t = 1 it is 0; with a
                // 40px-tall switcher, the incoming line starts offset by -40 and ends at 0.
                camera.translate(0.0f, length * viewHeight * (interpolatedTime - 1.0f), 0.0f);
            } else {
                // The outgoing offset runs from 0 to length * viewHeight, so it leaves by the same
                // distance the incoming view arrives from.
                camera.translate(0.0f, length * viewHeight * interpolatedTime, 0.0f);
            }
            camera.getMatrix(matrix);
            camera.restore();

            // The pre and post translations apply the camera matrix about the point (w, h).
            matrix.preTranslate(-w, -h);
            matrix.postTranslate(w, h);
        }

    }

    @SuppressWarnings("WeakerAccess")
    public void setLatestTime(long latestTime) {
        this.latestTime = latestTime;
    }

    @SuppressWarnings("unused")
    public long getLatestTime() {
        return latestTime;
    }
}
