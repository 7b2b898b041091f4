/*
 * Single-line text view that scrolls text too long for the screen from right to left, repeating
 * without end, driven by a linear Scroller. setTextContent decides whether scrolling is needed and
 * holds the first pass back by 500 ms. computeScroll restarts each finished pass from just beyond
 * the right edge. Visibility changes pause and resume at the saved x offset, and detaching resets
 * the scroller and clears the text. The scrolling flag, scrollStartX and delayStart are shared by
 * these paths, and every path does nothing while scroller is null.
 */
package com.elveza.android.ui.jgg;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ScreenUtils;

/**
 * 描述：代替系统的TextView，实现跑马灯效果
 */
public class MarqueeTextView extends AppCompatTextView {

    /**
     * 开始滚动的x坐标【默认从0开始】
     */
    private int scrollStartX = 0;
    /**
     * 是否正在滚动
     */
    private boolean scrolling;
    /**
     * 延迟开始执行标记
     */
    private boolean delayStart = true;
    /**
     * Set to null when the text fits on one line. Every method checks for null. setTextContent
     * recreates it when longer text is set later.
     */
    private Scroller scroller;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScroller();
    }

    /**
     * 设置 Scroller
     */
    private void initScroller() {
        //设置为单行显示
        setSingleLine();
        //设置为不显示省略号
        setEllipsize(null);
        //实例化Scroller对象，传入一个匀速插值器
        scroller = new Scroller(getContext(), new LinearInterpolator());
        //设置滚动器
        setScroller(scroller);
        //设置水平滚动
        setHorizontallyScrolling(true);
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        if (isVisible) {
            if (!scrolling) { // 非滚动状态，启动滚动
                startMarqueeScroll();
            }
        } else {
            // 暂停滚动
            pauseMarquee();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        resetMarquee();
        setText("");
        super.onDetachedFromWindow();
    }

    /**
     * 设置显示内容
     *
     * @param text 显示的文本
     */
    public void setTextContent(CharSequence text) {
        setText(text);
        // 获取整个屏幕宽度减去间距
        int measureScreenWidth = DeviceUtils.measureScreenWidth(getContext()) - ScreenUtils.dpToPx(46.0F);
        // 绘制的宽度
        int drawWidth = measureScreenWidth;
        // 通过StaticLayout计算行数
        StaticLayout staticLayout = new StaticLayout(text, getPaint(), drawWidth, Layout.Alignment.ALIGN_NORMAL, 0, 0, false);
        // 判断行数
        int lineCount = staticLayout.getLineCount();
        if (lineCount > 1) { // 大于一行
            if (scroller == null) {
                initScroller();
            }
            // 开始滚动的x坐标
            scrollStartX = measureTextWidth();
            // 需要延迟开始执行
            delayStart = true;
            // 先隐藏，延迟开始滚动时再显示
            setVisibility(View.INVISIBLE);
            // 启动跑马灯
            startMarqueeScroll();
        } else {
            // 小于等于一行，不需要滚动
            scrolling = false;
            scroller = null;
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * 开启滚动
     */
    private void startMarqueeScroll() {
        // 滚动器不能为空，不需要滚动的时候可将其置空
        if (scrolling || scroller == null) {
            return;
        }
        // 开始滚动
        scrolling = true;
        // 文本宽度
        int width = measureTextWidth();
        // 滚动距离
        final int dx = width - scrollStartX;
        // 持续时间
        final int duration = dx * 5;
        if (delayStart) {
            // 延迟开始滚动
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Rechecked because setTextContent may have set scroller to null during the
                    // 500 ms wait.
                    if (scroller == null) {
                        return;
                    }
                    // 显示并开始滚动
                    setVisibility(View.VISIBLE);
                    scroller.startScroll(scrollStartX, 0, dx, 0, duration);
                    invalidate();
                }
            }, 500L);
        } else {
            // 开始滚动
            scroller.startScroll(scrollStartX, 0, dx, 0, duration);
            invalidate();
        }
    }

    /**
     * 重置滚动
     */
    private void resetMarquee() {
        // 滚动器不能为空，不需要滚动的时候可将其置空
        if (scroller == null) {
            return;
        }
        // 不需要滚动
        scrolling = false;
        // 重置动画，终点坐标一致
        scroller.startScroll(0, 0, 0, 0, 0);
    }

    /**
     * 暂停滚动
     */
    private void pauseMarquee() {
        // 非滚动状态或滚动器为空时不处理
        if (!scrolling || scroller == null) {
            return;
        }
        // 停止滚动
        scrolling = false;
        // 保存滚动的当前位置
        scrollStartX = scroller.getCurrX();
        // 停止动画
        scroller.abortAnimation();
    }

    /**
     * 获取文本的宽度
     *
     * @return 文本的宽度[px]
     */
    private int measureTextWidth() {
        TextPaint paint = getPaint();
        Rect rect = new Rect();
        // Uses the glyph bounds of the whole text, which can differ slightly from the advance
        // width that measureText reports.
        paint.getTextBounds(getText().toString(), 0, getText().toString().length(), rect);
        return rect.width();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // 不需要滚动的时候滚动器为null，不做任何处理
        if (scroller == null) {
            return;
        }
        // Only a pass that ended while scrolling is true is repeated; a paused or reset scroller
        // is also finished, but has scrolling set to false.
        if (scroller.isFinished() && scrolling) { // 滚动完成，重新开始滚动
            // 从控件右侧之外开始
            scrollStartX = getWidth() * (-1);
            // 滚动完成的时候，不需要进行任何延迟
            delayStart = false;
            // 非滚动状态
            scrolling = false;
            //启动跑马灯
            startMarqueeScroll();
        }
    }

}
