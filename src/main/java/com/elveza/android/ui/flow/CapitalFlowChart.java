/*
 * Draws a capital-flow bar chart as a ChartView layer. Each item gets one of six equal-width
 * columns, with its name at the bottom, a bar rising from a shared baseline in proportion to its
 * absolute net inflow, and the value printed above the bar. Two setters fill the displayed list,
 * which is rebuilt only once both halves are non-empty. A tap on a column loads every item into a
 * NearStockManager and opens the stock screen at that column's index.
 */
package com.elveza.android.ui.flow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.stock.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 资金流向和资金流向趋势图表layer
 */
public class CapitalFlowChart extends ChartView.Layer {

    private final float ratio = 0.5f; // 一个矩形所占空间
    private Paint paint = new Paint();
    /**
     * Held weakly so the layer does not keep the activity alive. Taps are ignored while it is
     * unset or after it has been collected.
     */
    private WeakReference<Activity> activityRef;

    /**
     * 资金流向子项
     */
    public static class FlowItem {
        public String code;
        public String name;
        public long value; //净流入
    }

    private TouchArea[] regions;
    /**
     * The list that draw and onTargetTouched read: firstItems followed by secondItems, so index i
     * is column i and also the stock index used on a tap.
     */
    private final List<FlowItem> items;
    private List<FlowItem> firstItems;
    private List<FlowItem> secondItems;
    private final int regionHeight = 12;
    private final int gapSize = 3;
    /**
     * Measured once from the 12dp paint in the constructor; it sizes the rows reserved for text in
     * draw.
     */
    private final float textHeight;
    private final int minTextSize = 10;

    public CapitalFlowChart() {
        super();
        items = new ArrayList<>();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(ScreenUtils.dpToPx(12.0f));
        textHeight = paint.getFontMetrics().bottom - paint.getFontMetrics().top;
    }

    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Stores the list as given. The combined list is rebuilt only if secondItems is also
     * non-empty, so with one half set the chart keeps its previous content or shows nothing.
     */
    public synchronized void setFirstItems(List<FlowItem> items) {
        this.firstItems = items;
        if (firstItems != null && firstItems.size() != 0 && secondItems != null && secondItems.size() != 0) {
            this.items.clear();
            this.items.addAll(firstItems);
            this.items.addAll(secondItems);
        }
    }

    public synchronized void setSecondItems(List<FlowItem> items) {
        // Reverses the caller's list in place before storing it, so [A, B, C] is drawn as columns
        // C, B, A after the first half.
        Collections.reverse(items);
        this.secondItems = items;
        if (firstItems != null && firstItems.size() != 0 && secondItems != null && secondItems.size() != 0) {
            this.items.clear();
            this.items.addAll(firstItems);
            this.items.addAll(secondItems);
        }
    }

    @Override
    public TouchArea[] getTouchAreas() {
        if (regions == null) {
            regions = new TouchArea[1];

            TouchArea region = new TouchArea("整个区域", new Rect(0, 0, getWidth(), getHeight()));
            regions[0] = region;
        }
        return regions;
    }

    @Override
    public void onTargetTouched(TouchArea area) {
        synchronized (CapitalFlowChart.this) {
            if (items.isEmpty()) {
                return;
            }

            if ("整个区域".equals(area.name)) {
                // The hit test mirrors draw: column i is centred at (2i+1)*w/2 and accepts touches
                // within w/4 on either side, which is the bar width. Example: width 600 gives w
                // 100, so item 1 is centred at 150 and hit from 125 to 175.
                float width = getWidth() / 6.0f;
                float touchedX = area.touchX;
                float tW = 0.5f * width;
                for (int i = 0; i < items.size(); i++) {
                    float t1X = (2 * i + 1) * width * 0.5f;
                    float t2X = 0.5f * tW;
                    if (touchedX >= t1X - t2X && touchedX <= t1X + t2X) {
                        if (activityRef == null) {
                            return;
                        }
                        Activity activity = activityRef.get();
                        if (activity == null) {
                            return;
                        }
                        // A new manager is built on each tap and loaded with every non-null item
                        // in display order. It is then passed to the stock screen together with
                        // the stock at index i.
                        NearStockManager manager = NearStockManager.newInstance();
                        for (FlowItem item : items) {
                            if (item == null) {
                                continue;
                            }
                            manager.add(item.code, item.name);
                        }
                        Stock stock = manager.getStockAt(i);
                        if (stock == null) {
                            return;
                        }
                        manager.setCurrentPosition(i);
                        Intent intent = new Intent();
                        intent.setClassName(activity, "com.elveza.android.activity.StockActivity");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("stock", stock);
                        bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", manager);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                        Tracking.newEvent("bk.zj.click", (View) null).report();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();
        //上下的间隔加上字体的实际高度
        final float wordSpacing = textHeight + ScreenUtils.dpToPx(CapitalFlowChart.this.gapSize) * 2;
        float w = width / 6.0f;
        float textBottom = height;//从bottom往上展开
        float textTop = textBottom - paint.getFontMetrics().bottom - ScreenUtils.dpToPx(gapSize);

        float baseLineBottom = height - wordSpacing;
        // Used as the full range of bar heights. Example: height 300 and wordSpacing 40 give
        // baseLineBottom 260 and baseLineTop 220, so an item at half the largest magnitude gets
        // curY 260 - 110 = 150.
        float baseLineTop = height - wordSpacing * 2;

        long maxValue = 0; //找到净流入最大的额度
        for (FlowItem item : items) {
            long absValue = Math.abs(item.value);
            if (absValue > maxValue) {
                maxValue = absValue;
            }
        }

        //初始化大小
        int maxFontSize = ScreenUtils.dpToPx(CapitalFlowChart.this.regionHeight); // 最大字号
        int minFontSize = ScreenUtils.dpToPx(minTextSize); // 最小字号

        // With ratio 0.5, t2 is w/4, so each bar is w/2 wide and centred in its column.
        float t1 = w * ratio; // ratio 占整个空间的比例，相当于一个衡量的单位
        float t2 = t1 * ratio;
        for (int i = 0; i < items.size(); i++) {
            FlowItem item = items.get(i);

            //计算当前的x
            float curX = (2 * i + 1) * w * 0.5f;
            paint.setColor(SkinColors.getSkinColor(R.color.stock_code));

            String text = item.name;
            // 设置字号，为了显示统一，动态调整字体大小
            for(int fontSize = maxFontSize; w > 0 && fontSize >= minFontSize; fontSize--) {
                paint.setTextSize(fontSize);
                if (paint.measureText(text) <= w) {
                    break;
                }
            }
            // 测量能容纳文字的长度，若不够就截取
            int count = paint.breakText(text, true, w, null);
            if (count < item.name.length()) {
                // Keeps one character fewer than fits and appends an ellipsis; a count of 0 gives
                // just "...".
                text = text.substring(0, count-1 < 0 ? 0 : count-1) + "...";
            }

            canvas.drawText(text, curX, textTop, paint);
            //复位
            paint.setTextSize(maxFontSize);

            //底部图
            float curY;
            // When every value is zero, all bars collapse onto the baseline with zero height.
            if (maxValue != 0) {
                // 柱高按净流入占最大值的比例，在 baseLineTop 的高度范围内展开
                curY = baseLineBottom - Math.abs(item.value) * 1.0f / maxValue * baseLineTop;
            } else {
                //上下都放到底部去
                curY = baseLineBottom;
            }

            // The value label uses the largest font size and the name colour, and sits just above
            // the bar top. The bar colour is chosen only after the label is drawn.
            float numberY = curY - ScreenUtils.dpToPx(gapSize) - paint.getFontMetrics().bottom;
            //数值显示
            canvas.drawText(DataFormatter.formatNetInWithoutUnit(item.value), curX, numberY, paint);

            //柱图的颜色放到下面去定义
            if (item.value > 0) {
                paint.setColor(SkinColors.getSkinColor(R.color.up_red));
            } else if (item.value < 0) {
                paint.setColor(SkinColors.getSkinColor(R.color.down_green));
            } else {
                paint.setColor(SkinColors.getSkinColor(R.color.equal_white));
            }
            paint.setStyle(Paint.Style.FILL);
            //绘制矩形
            canvas.drawRect(curX - t2, curY, curX + t2, baseLineBottom, paint);
        }
    }
}
