/*
 * Shared scroll and drawing support for vertically scrolling charts drawn into one ChartView.
 * scrollOffset starts at 0 at the top and goes negative as the content moves up. lineHeight and
 * contentHeight, both in pixels, size the content against the view height. A fling needs
 * scrollVelocity to be set and initScrollAnimator to have run first, and onScrollFinished is
 * called when a fling ends or is canceled. The other helpers draw centered text, a scroll bar,
 * colored values and small arrows.
 */
package com.elveza.android.stockdetail.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.view.VelocityTracker;
import android.view.animation.DecelerateInterpolator;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

/**
 * Base class of vertically scrollable chart fragments. Subclass should
 * implement drawing function and interaction function.
 */
public abstract class ScrollChartFragment extends StockItemBaseFragment {
    /**
     * SCROLLING runs from drag detection or animator start until the animation ends or is
     * canceled; the state is IDLE otherwise and after a reset.
     */
    enum State {
        SCROLLING, IDLE
    }

    protected boolean isPortrait = true;
    protected ChartView chartView = new ChartView(AppContextHolder.getContext());
    protected double scrollOffset = 0; // the position of vertical scrolling
    protected State scrollState = State.IDLE; // the scroll state (scrolling, idle)
    // set when data arrives while the scroll animation is running
    protected boolean isAnimating = false;
    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float textSize;
    protected Drawable upArrow = SkinColors.getSkinDrawable(R.drawable.price_up_arrow);
    protected Drawable downArrow = SkinColors.getSkinDrawable(R.drawable.price_down_arrow);
    protected boolean isStockIndex = false;

    protected VelocityTracker velocityTracker; // for measure fling velocity
    protected ValueAnimator scrollAnimator; // for animating the fling process
    protected float scrollVelocity; // the vertical scroll velocity
    protected float touchDownY;
    protected float touchDownX;
    protected double lineHeight; // for measuring scroll position and content
    // height
    protected double contentHeight; // for measuring scroll position and content
    // height

    @Override
    protected void onReset() {
        // A reset clears all drawn layers and returns to the top in the idle state.
        chartView.removeAllLayer();
        this.scrollOffset = 0;
        this.scrollState = State.IDLE;
    }

    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);
        // Index-type stocks set isStockIndex; a null stock clears it.
        if (stock != null && StockMarketUtil.isIndexType(stock.getStockCodeWithMarket(), stock.getStockType())) {
            isStockIndex = true;
        } else {
            isStockIndex = false;
        }

    }

    @Override
    protected void onActivate() {
        // Any orientation value other than the portrait constant, including a missing one, selects
        // landscape and the smaller text size.
        isPortrait = "CHART_ORIENTATION_PORTRAIT".equals(getParameter("KEY_CHART_ORIENTATION_TYPE"));
        updateTextSize();
    }

    protected void updateTextSize() {
        if (!isPortrait) {
            textSize = AppContextHolder.getContext().getResources()
                    .getDimension(R.dimen.buynsale_textsize_one_small);
        } else {
            textSize = AppContextHolder.getContext().getResources()
                    .getDimension(R.dimen.buynsale_textsize_one);
        }
        // lineHeight is one and a half text heights, for example 30 px for 20 px text, so it must
        // be recomputed whenever textSize changes.
        lineHeight = 1.5f * getTextLineHeight();
    }

    /**
     * Gets the height of text
     *
     * @return the height of text
     */
    protected float getTextLineHeight() {
        // Sets the shared paint's text size as a side effect, so later drawing with paint uses
        // textSize.
        paint.setTextSize(textSize);
        return paint.getFontMetrics().bottom - paint.getFontMetrics().top;
    }

    /**
     * Draws the scroll bar
     *
     * @param canvas
     *            the canvas to draw on
     */
    protected void drawScrollBar(Canvas canvas) {
        paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_14));
        // Alpha is set after the color because setColor also replaces the alpha.
        paint.setAlpha(150);
        paint.setStyle(Paint.Style.FILL);
        // The 8 px bar spans the visible fraction of the content. With a 300 px view, 600 px of
        // content and an offset of -150, it runs from y 75 to 225.
        canvas.drawRect(
                chartView.getWidth() - 10,
                (int) (Math.abs(scrollOffset) / contentHeight * chartView.getHeight()),
                chartView.getWidth() - 2,
                (int) ((chartView.getHeight() + Math.abs(scrollOffset))
                        / contentHeight * chartView.getHeight()), paint);
    }

    /**
     * Gets the color of value of the changing
     *
     * @param value
     *            the value
     * @param average
     *            the value compared against
     * @return the color
     */
    protected int getChangeColor(int value, int average) {
        // Above the average, below it and equal each map to their own skin color.
        if (value > average) {
            return SkinColors.getSkinColor(R.color.em_skin_color_20);
        } else if (value < average) {
            return SkinColors.getSkinColor(R.color.em_skin_color_19);
        }
        return SkinColors.getSkinColor(R.color.em_skin_color_12);
    }


    /**
     * Draws text vertically centered on y.
     */
    protected void drawTextCentered(String text, float x, float y, Paint paint, Canvas canvas) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Moves the baseline down by half the text box height minus its descent. With top -20 and
        // bottom 5, the baseline sits 7.5 px below y, which centers the box on y.
        canvas.drawText(text, x, y + (fontMetrics.bottom - fontMetrics.top) / 2
                - fontMetrics.bottom, paint);
    }

    // Draws text through the decimal text drawer, vertically centered on y
    protected void drawFormattedText(String text, float x, float y, Paint paint, Canvas canvas) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();

        // Uses the same baseline offset as drawTextCentered.
        DataFormatter.DecimalTextDrawer.drawDecimalText(canvas, text, x,
                y + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom, paint);
    }

    protected void initScrollAnimator() {
        // Created with no values; startFling sets the start and end offsets before each start. The
        // decelerating interpolator slows the fling toward its end.
        scrollAnimator = ValueAnimator.ofInt();
        scrollAnimator.setInterpolator(new DecelerateInterpolator(2f));
        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            // Android calls onAnimationCancel and then onAnimationEnd for a canceled animation,
            // and this flag stops the end callback from reporting a second finish.
            private boolean canceled;

            @Override
            public void onAnimationEnd(Animator animation) {
                // End and cancel both reset the state; onScrollFinished runs once per fling, so an
                // interrupted fling still reports completion.
                scrollState = State.IDLE;
                isAnimating = false;
                if (canceled) {
                    canceled = false;
                    return;
                }
                onScrollFinished();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
                scrollState = State.IDLE;
                isAnimating = false;
                onScrollFinished();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                canceled = false;
                scrollState = State.SCROLLING;
            }
        });
    }

    /**
     * Hook for subclasses; empty by default.
     */
    protected void onScrollFinished() {

    }

    protected void startFling(double visibleHeight) {
        // Velocity is quartered, and the duration is 100 per unit of speed, capped at 800 ms. The
        // target offset is clamped between the chart view height minus visibleHeight and 0.
        float deceleration = 4f;
        float flingVelocity = scrollVelocity / deceleration;
        // The cast truncates before scaling, so a speed below 1 gives zero duration and distance.
        // The target then only snaps an out-of-range offset back into range.
        long flingDuration = Math.min(800, (long) Math.abs(scrollVelocity) * 100);
        int flingDistance = (int) (flingDuration * flingVelocity);
        // With scrollVelocity -2 and offset -50, flingVelocity is -0.5, the duration 200, the
        // distance -100 and the target -150. With a 300 px view and 1000 px of content the floor
        // is -700, so -150 stands.
        int scrollDistance = (int) (scrollOffset + flingDistance);
        scrollDistance = Math.max(scrollDistance,
                (int) (chartView.getHeight() - visibleHeight));
        // When visibleHeight is less than the view height the floor is positive, and this cap
        // keeps the target at 0.
        scrollDistance = Math.min(0, scrollDistance);
        scrollAnimator.setIntValues((int) scrollOffset, scrollDistance);
        // The duration is the clamped distance divided by the fling speed, at least 1 ms; in the
        // example above, 100 / 0.5 = 200.
        scrollAnimator.setDuration(Math.max(1, (long) Math.abs((scrollDistance - scrollOffset)
                / flingVelocity)));
        scrollAnimator.start();
    }

    /**
     * Enters SCROLLING only from IDLE, when vertical movement outweighs horizontal and the current
     * speed exceeds 0.02; otherwise the state is left unchanged.
     */
    protected void startScrollIfHorizontal(float deltaX, float deltaY) {
        // test scroll direction
        if (scrollState == State.IDLE && Math.abs(deltaY) > Math.abs(deltaX)
                && Math.abs(scrollVelocity) > 0.02) {
            scrollState = State.SCROLLING;
        }
    }

    /**
     * Fills a triangle whose tip lies 4 dp left of x and whose 6 dp tall base sits at x, centered
     * on y.
     */
    protected void drawLeftArrow(float x, float y, Paint arrowPaint, Canvas canvas) {
        arrowPaint.setStyle(Paint.Style.FILL);
        Path leftPath = new Path();
        leftPath.moveTo(x - ScreenUtils.dpToPx(4.0F), y);
        leftPath.lineTo(x, y - ScreenUtils.dpToPx(6.0F) / 2);
        leftPath.lineTo(x, y + ScreenUtils.dpToPx(6.0F) / 2);
        leftPath.lineTo(x - ScreenUtils.dpToPx(4.0F), y);
        canvas.drawPath(leftPath, arrowPaint);
    }

    /**
     * Mirror of drawLeftArrow, with the tip 4 dp to the right of x.
     */
    protected void drawRightArrow(float x, float y, Paint arrowPaint, Canvas canvas) {
        arrowPaint.setStyle(Paint.Style.FILL);
        Path rightPath = new Path();
        rightPath.moveTo(x + ScreenUtils.dpToPx(4.0F), y);
        rightPath.lineTo(x, y - ScreenUtils.dpToPx(6.0F) / 2);
        rightPath.lineTo(x, y + ScreenUtils.dpToPx(6.0F) / 2);
        rightPath.lineTo(x + ScreenUtils.dpToPx(4.0F), y);
        canvas.drawPath(rightPath, arrowPaint);
    }

}
