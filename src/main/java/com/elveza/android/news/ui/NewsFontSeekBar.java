/*
 * Draws a horizontal track with one evenly spaced tick and text label per entry in labels, plus a
 * round thumb that follows the finger and snaps to the nearest tick when the finger lifts. Tick x
 * positions are built during drawing from the measured width. The shared state thumbX,
 * selectedIndex and tickPositions links drawing, setIndex and touch handling. Lifting the finger
 * reports the snapped index to the OnIndexChangeListener, while setIndex moves the thumb without
 * notifying. If setIndex runs before the first draw, it only stores the index, and the thumb jumps
 * to that tick when positions are first built.
 */
package com.elveza.android.news.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.content.R;
import com.elveza.android.util.ScreenUtils;

import java.util.ArrayList;

import skin.lib.SkinManager;

/**
 * Description:  字号调节bar
 */

public class NewsFontSeekBar extends View {
    /**
     * Vertical gap between the top of a tick and the label baseline; labels are drawn at centerY -
     * tickHeight - labelOffset.
     */
    private static final int labelOffset = ScreenUtils.dpToPx(12f);
    private final String tag = "NewsFontSeekBar";
    /**
     * 每个刻度线的x坐标集合
     */
    private ArrayList<Integer> tickPositions;
    /**
     * 每个刻度线的宽度
     */
    private int tickWidth = 1;
    /**
     * 每个刻度线的高度
     */
    private int tickHeight = ScreenUtils.dpToPx(10f);
    private int viewWidth;
    private int viewHeight;
    /**
     * 左右两侧的边距
     */
    private int sidePadding = ScreenUtils.dpToPx(29f);
    /**
     * 控件活动块移动的坐标
     */
    private float thumbX = sidePadding;
    /**
     * 控件停留的刻度
     */
    private int selectedIndex = 0;
    /**
     * One paint is shared by the track, ticks, labels and both thumb circles, and its color is
     * reset before each element, so any new drawing step must set its own color first.
     */
    private Paint paint;
    /**
     * 控制圆点内边小半径
     */
    private int thumbInnerRadius = ScreenUtils.dpToPx(4f);

    /**
     * Outer thumb radius, filled with activeColor; the white inner circle of thumbInnerRadius is
     * drawn on top of it.
     */
    private int thumbRadius = ScreenUtils.dpToPx(9f);

    /**
     * 刻度线区域的总长度
     */
    private int tickSpacing;

    /**
     * 上一次触控控件的坐标
     */
    private int touchX = 0;

    /**
     * Read once from the skin resources in the constructor; used for the selected label and the
     * outer thumb circle.
     */
    private int activeColor;

    /**
     * Used for the track line, every tick and every unselected label.
     */
    private int inactiveColor;

    private float textSize;

    /**
     * Called only from snapToNearestTick, that is, on finger-up, and never from setIndex.
     */
    private OnIndexChangeListener indexListener;

    /**
     * One label per tick. The spacing formula divides by labels.size() - 1, so at least two labels
     * are needed.
     */
    private ArrayList<String> labels;

    public NewsFontSeekBar(Context context) {
        this(context, null);
    }

    public NewsFontSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets up colors, the text size and the shared paint, then fills in four default labels that
     * initData can replace.
     */
    public NewsFontSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activeColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_21_3);
        inactiveColor = context.getResources().getColor(R.color.color_aaaaaa);
        textSize = ScreenUtils.spToPx(12f);
        paint = new Paint(Paint.DITHER_FLAG);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(3);
        labels = new ArrayList<>();
        labels.add("小");
        labels.add("标准");
        labels.add("中");
        labels.add("大");
    }

    /**
     * Keeps the given list itself rather than a copy, and ignores null. No redraw is requested; a
     * new label count takes effect on the next draw, when updateTickPositions sees the size
     * change.
     */
    public void initData(ArrayList<String> indexPos) {
        if (indexPos != null)
            labels = indexPos;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is taken from the spec size whatever its mode, and the height is always fixed
        // at 100dp.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = ScreenUtils.dpToPx(100f);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Tick positions need the measured width, so they are built here. They are rebuilt only
        // when the label count or the track width has changed since they were last built.
        updateTickPositions();
        paint.setColor(inactiveColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        // The track sits at two thirds of the height, leaving the upper part for the labels; for
        // example, a 300px-tall view puts it at y=200.
        int centerY = getMeasuredHeight() * 2 / 3;
        //先绘制指示线
        canvas.drawLine(sidePadding, centerY, getMeasuredWidth() - sidePadding, centerY, paint);
        int itemCount = labels.size();
        for (int i = 0; i < itemCount; i++) {
            paint.setColor(inactiveColor);
            // Multiplying before dividing keeps the last tick exactly at the right end. Example:
            // tickSpacing 601 with 4 labels gives offsets 0, 200, 400, 601.
            int offset = i * tickSpacing / (itemCount - 1);
            int posX = offset + sidePadding;
            //绘制刻度线  起点坐标 左上角  终点坐标  右下角
            canvas.drawLine(posX, centerY - tickHeight / 2, posX + tickWidth, centerY + tickHeight / 2, paint);
            // This is half the label width, so subtracting it below centers the text on the tick.
            float measureTextWidth = paint.measureText(labels.get(i)) / 2;
            // The color is switched after measuring. The next pass resets it to inactiveColor at
            // the top of the loop, so only the selected label is highlighted.
            if (selectedIndex == i) {
                paint.setColor(activeColor);
            }
            canvas.drawText(labels.get(i), posX - measureTextWidth, centerY - tickHeight - labelOffset, paint);
        }

        //绘制可以移动的控制圆点
        paint.setColor(activeColor);
        // The thumb is drawn last so that it covers the track and the tick under it.
        canvas.drawCircle(thumbX, centerY, thumbRadius, paint);
        //绘制白色内圆点
        paint.setColor(Color.WHITE);
        canvas.drawCircle(thumbX, centerY, thumbInnerRadius, paint);
    }

    /**
     * 更新绘制坐标
     */
    private void updateTickPositions() {
        if (labels == null || labels.size() == 0) {
            return;
        }
        // Track length between the two side paddings, recomputed on every draw so a width change
        // can be detected below.
        tickSpacing = getMeasuredWidth() - sidePadding * 2;
        // A rebuild is needed when there is no list yet, when the label count has changed, or when
        // the last tick no longer sits at the right end because the width changed.
        if (tickPositions == null || tickPositions.size() != labels.size()
                || tickPositions.get(tickPositions.size() - 1) != tickSpacing + sidePadding) {
            int itemCount = labels.size();
            tickPositions = new ArrayList<>(itemCount);
            //更新刻度线位置
            for (int i = 0; i < itemCount; i++) {
                //根据itemOffset算出每个刻度线的偏移量
                int itemOffset = i * tickSpacing / (itemCount - 1);
                tickPositions.add(itemOffset + sidePadding);
            }
            // After a rebuild the thumb jumps back onto the selected tick, dropping any position
            // left by a drag.
            if (selectedIndex < tickPositions.size()) {
                thumbX = tickPositions.get(selectedIndex);
            }
        }
    }

    /**
     * Stores the index as given. The thumb only moves if positions already exist and the index is
     * in range; otherwise the move happens when positions are next built.
     */
    public void setIndex(int index) {
        selectedIndex = index;
        if (tickPositions != null && tickPositions.size() > selectedIndex) {
            this.thumbX = tickPositions.get(selectedIndex);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action keeps the rest of the gesture coming to this view after
        // ACTION_DOWN.
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Down and move both make the thumb follow the finger without changing
                // selectedIndex.
                touchX = (int) event.getX();
                moveThumbTo(touchX);
                break;
            case MotionEvent.ACTION_UP:
                touchX = (int) event.getX();
                // Finger-up is the only point where the index is chosen and reported.
                snapToNearestTick(touchX);
                break;
        }
        return true;
    }

    /**
     * 增加控件活动块 随着手指移动坐标
     */
    private void moveThumbTo(int x) {
        // Positions past either track end are ignored, so the thumb stays at its last in-range
        // spot.
        if ((x < sidePadding) || (x > (getMeasuredWidth() - sidePadding))) {
            return;
        }
        thumbX = (float) touchX;
        invalidate();
    }

    /**
     * Walks adjacent tick pairs from the left and stops at the first pair where x is strictly
     * closer to the left tick; ties go right. With ticks 29, 229, 429, 629, x=300 ends at index 1
     * (71 < 129), and x=329 ends at index 2. Needs tickPositions, which exist only after a draw.
     */
    private void snapToNearestTick(int x) {
        int preX, currX;
        preX = currX = sidePadding;
        selectedIndex = 0;
        int tickSize = tickPositions.size();
        for (int i = 0; i < tickSize; i++) {
            if (i + 1 >= tickSize) {
                break;
            }
            preX = tickPositions.get(i);
            currX = tickPositions.get(i + 1);
            if (Math.abs(x - preX) < Math.abs(x - currX)) {
                selectedIndex = i;
                currX = preX;
                break;
            } else {
                selectedIndex = i + 1;
            }
        }
        // currX is the left tick on a break; otherwise it is the right tick of the last pair, so a
        // touch past the right end selects the last tick.
        thumbX = currX;
        if (indexListener != null) {
            indexListener.onIndexChanged(selectedIndex);
        }
        invalidate();
    }

    /**
     * Replaces any earlier listener; pass null to stop callbacks.
     */
    public void setResponseOnTouch(OnIndexChangeListener listener) {
        indexListener = listener;
    }

    public interface OnIndexChangeListener {
        void onIndexChanged(int index);
    }
}
