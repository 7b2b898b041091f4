/*
 * Base for entrust-detail chart fragments: draws trade records on a ChartView as a six-column grid
 * of amounts that scrolls vertically with drag and fling. updateChartData hands records from
 * entrustData to the EntrustBarLayer and redraws. The layer reads the inherited scrollOffset and
 * lineHeight to choose and place the visible rows. setEntrustParams must run before onActivate,
 * which copies the flag and id into the TradeSummary created by onReset. The touch handler, the
 * scroll animator and the layer share scrollOffset. The touch handler keeps it between 0 and the
 * chart height minus contentHeight.
 */
package com.elveza.android.stockdetail.fragment;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.sdk.net.socket.protocol.p5025.dto.BigFlag;
import com.elveza.android.sdk.net.socket.protocol.p5025.dto.BuySellFlag;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.TradeSummary;
import com.elveza.android.ui.ScrollRelativeLayout;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 委托详情内Chart的基类 ，包括实现ScrollView的chart的UI滑动效果
 */
public class AbsEntrustChartFragment extends ScrollChartFragment {
    /**
     * Row height in pixels that onActivate assigns to lineHeight on each activation.
     */
    protected static final int defaultRowHeight = ScreenUtils.dpToPx(20.0F);
    protected BuySellFlag buySellFlag;
    protected Stock stock;
    protected TradeSummary entrustData;
    protected EntrustBarLayer barLayer;
    protected long stockId;

    /**
     * Needs a list from setVolumeList before its first draw; updateChartData sets one before each
     * redraw.
     */
    private class EntrustBarLayer extends ChartView.Layer {
        private List<TradeSummary.TradeRecord> items;

        @Override
        public void draw(Canvas canvas) {
            // Resetting the shared paint first clears the style and color left by the previous
            // cell.
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_4));
            // Fills the whole chart with the background color, painting over cells drawn at an
            // earlier offset.
            canvas.drawRect(0, 0, chartView.getWidth(), chartView.getHeight(), paint);
            drawWithSize(canvas);
        }

        private void drawWithSize(Canvas canvas) {
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            Rect rc = new Rect();
            int columnNum = 6;
            int w = canvas.getWidth() / columnNum;
            if (items.size() > 0) {
                int currentRow;
                int currentColumn;
                boolean isIndex = items.get(0).volume > 0;// 首项成交量大于0时，首格绘制成交量，其余各格依次后移一格
                // Once scrolled, scrollOffset is negative, so its row distance is taken as
                // absolute, and the window starts one row above the first visible row. Example:
                // offset -100 and lineHeight 20 give rowCount 4 and first 24, and last is at most
                // 24 + 66 = 90.
                int rowCount = (int) Math.abs(scrollOffset / lineHeight) - 1;
                int offset = 1;
                int first = Math.max(0, rowCount * offset * columnNum);
                int last = Math.min(first + (10 * columnNum + offset * columnNum), items.size());// 防止滑动时，底部出现空白
                for (int i = first; i < last; i++) {
                    currentRow = i / columnNum;
                    currentColumn = i % columnNum;
                    TradeSummary.TradeRecord item = items.get(i);
                    if (isIndex) {
                        // Record 0 is drawn only when the window starts at 0, and it always sits
                        // in row 0 at the current offset.
                        if (i == 0) {//第一个绘制 手
                            rc.set(2, (int) scrollOffset, w - 2, (int) scrollOffset + (int) lineHeight);//必须画一个 自适应框
                            paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_14));
                            paint.setStyle(Paint.Style.FILL);
                            // The volume text uses the inherited isStockIndex flag, while the
                            // amount beside it uses the stock's own code-and-type check.
                            DataFormatter.DecimalTextDrawer.drawFittedTextBox(canvas, rc, DataFormatter.formatVolume2Hand(item.volume, isStockIndex, DataFormatter.FormatType.FORMAT_MONEYOUTER), paint, 0, 0, 0.0f);

                            //第二个绘制金额
                            rc.offset(w, 0);
                            // Big-flag records use one color pair and the others use another;
                            // within each pair the choice is SELL against any other flag.
                            if (item.bigFlag == BigFlag.YES) {
                                paint.setColor(SkinColors.getSkinColor(buySellFlag == BuySellFlag.SELL ? R.color.color_3074c2 : R.color.color_ea5504));
                            } else {
                                paint.setColor(SkinColors.getSkinColor(buySellFlag == BuySellFlag.SELL ? R.color.em_skin_color_19 : R.color.em_skin_color_20));
                            }
                            DataFormatter.DecimalTextDrawer.drawFittedTextBox(canvas, rc, DataFormatter.formatVolume2Hand(item.amount, StockMarketUtil.isPlainCodeAType23(getStock().getStockCodeWithMarket(), getStock().getStockType()), DataFormatter.FormatType.FORMAT_MONEYOUTER), paint, 0, 0, 0.0f);

                            paint.setStyle(Paint.Style.STROKE);
                            if (item.isBig) {
                                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_28));
                                rc.set(rc.left + 6, rc.top + 6, rc.right - 6, rc.bottom - 6);
                                canvas.drawRect(rc, paint);
                            }
                            paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_32));
                            // One outline surrounds the volume and amount cells, anchored at the
                            // top of row 0.
                            rc.set(4, (int) scrollOffset + 4, rc.right - 2, rc.bottom - 2);
                            canvas.drawRect(rc, paint);
                            // Record 0 is complete here, so the shared amount drawing below is
                            // skipped for it.
                            continue;
                        }
                        // Example: with the shift, record 5 goes to row 1, column 0 instead of row
                        // 0, column 5.
                        currentRow = (i + 1) / columnNum;
                        currentColumn = (i + 1) % columnNum;
                    }
                    //除第一个外，画金额
                    if (item.bigFlag == BigFlag.YES) {
                        paint.setColor(SkinColors.getSkinColor(buySellFlag == BuySellFlag.SELL ? R.color.color_3074c2 : R.color.color_ea5504));
                    } else {
                        paint.setColor(SkinColors.getSkinColor(buySellFlag == BuySellFlag.SELL ? R.color.em_skin_color_19 : R.color.em_skin_color_20));
                    }
                    paint.setStyle(Paint.Style.FILL);
                    // The top of a cell is the row times lineHeight plus the offset, so a negative
                    // offset moves rows up; a 2 px inset on each side keeps columns apart.
                    rc.set(currentColumn * w + 2, (int) lineHeight * currentRow + (int) scrollOffset, (currentColumn + 1) * w - 2,
                            (currentRow + 1) * (int) lineHeight + (int) scrollOffset);
                    DataFormatter.DecimalTextDrawer.drawFittedTextBox(canvas, rc, DataFormatter.formatVolume2Hand(item.amount, isStockIndex, DataFormatter.FormatType.FORMAT_MONEYOUTER), paint, 0, 0, 0.0f);
                    // Big records get an extra stroke rectangle 6 px inside the cell.
                    if (item.isBig) {
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_28));
                        rc.set(rc.left + 6, rc.top + 6, rc.right - 6, rc.bottom - 6);
                        canvas.drawRect(rc, paint);
                    }
                }
            }
        }

        /**
         * Stores the list as given; the layer reads it on the next draw.
         */
        void setVolumeList(List<TradeSummary.TradeRecord> list) {
            items = list;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_intrust_detail, container, false);
        ScrollRelativeLayout view = (ScrollRelativeLayout) contentView.findViewById(R.id.chartview_rl);
        // -1 for width and height is MATCH_PARENT, so the chart fills the scroll container.
        view.addView(chartView, -1, -1);
        view.setScrollChartViewListener(new ScrollRelativeLayout.ScrollChartViewListener() {
            @Override
            public boolean checkReachTop() {
                // The container hears that the grid is at its top only while scrollOffset
                // truncates to 0.
                return (int) scrollOffset == 0;
            }
        });
        initScrollAnimator();
        return contentView;
    }

    @Override
    protected void initScrollAnimator() {
        // The inherited setup runs first because the listener below is added to scrollAnimator.
        super.initScrollAnimator();
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // An update that finds isAnimating set clears the flag and stops the animation
                // instead of moving the grid.
                if (isAnimating) {
                    isAnimating = false;
                    animation.cancel();
                } else {
                    // The animator must produce Integer values; each frame becomes the new offset
                    // and redraws layer 1.
                    scrollOffset = ((Integer) animation.getAnimatedValue()).intValue();
                    chartView.drawLayer(1, new ChartView.Layer[]{barLayer});
                }
            }
        });
        chartView.setOnTouchListener(new View.OnTouchListener() {
            {
                // The tracker is obtained once, when the listener is built, and then reused for
                // every gesture.
                velocityTracker = VelocityTracker.obtain();
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With no entries the gesture is consumed, but nothing scrolls.
                if (null == entrustData || entrustData.entryMap == null || entrustData.entryMap.size() <= 0) {
                    return true;
                }
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        velocityTracker.clear();
                        // A new touch stops a running fling at its current offset.
                        if (scrollAnimator != null && scrollAnimator.isRunning()) {
                            scrollAnimator.cancel();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        velocityTracker.addMovement(event);
                        // Units of 1 give velocity in pixels per millisecond, stored for the fling
                        // on release.
                        velocityTracker.computeCurrentVelocity(1);
                        scrollVelocity = velocityTracker.getYVelocity();

                        // Deltas are measured from the previous event, because the touch-down
                        // point is reset at the end of each move.
                        final float x = event.getX() - touchDownX;
                        final float y = event.getY() - touchDownY;
                        startScrollIfHorizontal(x, y);
                        if (scrollState == State.SCROLLING) {
                            // A drag past the top clamps the offset to 0. A drag past the bottom
                            // leaves the offset and frame unchanged. Example: a chart of 400 and
                            // content of 1000 allow only offsets above -600.
                            if (scrollOffset + y < 0) {
                                if (scrollOffset + y > chartView.getHeight() - contentHeight) {
                                    scrollOffset += y;
                                    chartView.drawLayer(1, new ChartView.Layer[]{barLayer});
                                }
                            } else {
                                scrollOffset = 0;
                                chartView.drawLayer(1, new ChartView.Layer[]{barLayer});
                            }
                        }
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (scrollState == State.SCROLLING) {
                            // Only a gesture that reached the scrolling state ends in a fling
                            // sized by contentHeight.
                            startFling(contentHeight);
                        }
                        break;
                }
                // Returning true keeps the rest of the gesture's events coming to this listener.
                return true;
            }
        });
    }

    @Override
    protected void onReset() {
        // Each reset replaces the data holder and the layer, so rows from before are dropped.
        super.onReset();
        stock = getStock();
        entrustData = new TradeSummary();
        barLayer = new EntrustBarLayer();
    }

    @Override
    @CallSuper
    protected void onActivate() {
        super.onActivate();
        // Row height returns to the default on each activation.
        lineHeight = defaultRowHeight;
        entrustData.flag = buySellFlag;
        // The stock id is kept in the summary's buyVolume field; without setEntrustParams the flag
        // is null and the id 0.
        entrustData.buyVolume = stockId;
    }

    /**
     * 更新 数据对象的 MAP 给 LAYER
     */
    public void updateChartData(int updateRange) {
        // Range 2 draws a copy of the map's values in its iteration order, so later map changes
        // need another call. Any other range draws the entries list itself.
        if (updateRange == 2) {
            barLayer.setVolumeList(new ArrayList<>(entrustData.entryMap.values()));
            chartView.drawLayer(new ChartView.Layer[]{barLayer});
        } else {
            barLayer.setVolumeList(entrustData.entries);
            chartView.drawLayer(new ChartView.Layer[]{barLayer});
        }
    }

    /**
     * 设置 委托详情 参数
     */
    public void setEntrustParams(long stockId, BuySellFlag buySellFlag) {
        // Only stored here; onActivate copies both into entrustData.
        this.buySellFlag = buySellFlag;
        this.stockId = stockId;
    }

    /**
     * 更新父 DIALOG 上的内容
     */
    protected void updateParentDialog() {
        // Only a parent of this dialog type is updated; any other parent is ignored.
        if (getParentFragment() != null && getParentFragment() instanceof EntrustDetailDialogFragment) {
            final EntrustDetailDialogFragment parentFragment = (EntrustDetailDialogFragment) getParentFragment();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The volumes are read when the runnable runs on the UI thread, not when it is
                    // posted.
                    parentFragment.updateQuote(entrustData.sellVolume, entrustData.buyVolume);
                }
            });
        }
    }
}
