/*
 * Lays out and draws the background grid of a K-line chart: a main chart area at the top, a label
 * strip under it, and two stacked index sections below. draw rebuilds the rectangles only when the
 * drawable size changes, and caches them in contentRect, labelRect, sections and hitRects, which
 * also serve getContentBottom. Column lines are placed by columnWeights and row lines by
 * rowWeights. The row boundary at rowWeights.length / 2 is drawn with accentPaint and a long dash.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.elveza.android.stock.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * K线图背景
 */
@SuppressLint("DrawAllocation")
public class GridLayer2 extends GridLayer {

    public GridLayer2() {

        // Two index sections are laid out under the main chart by draw.
        sectionCount = 2;
    }

    @Override
    public void draw(Canvas c) {
        // Colors are read again from the skin on every draw, so a skin change shows on the next
        // frame.
        fillPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_4));
        linePaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_18));
        accentPaint.setColor(SkinColors.getSkinColor(R.color.minute_chart_base_line));//和单股分时图的基线一样

        c.drawRect(0, 0, c.getWidth(), c.getHeight(), fillPaint);


        int kLineHegiht = c.getHeight() - paddingBottom - paddingTop;
        int kLineWidth = c.getWidth() - paddingRight - paddingLeft;

        int droptItemHeight = ScreenUtils.dpToPx(18.0F);
        // The main chart gets half of the height left after the 18dp gap, minus the 17dp label
        // strip. At density 1, with a 1000px inner height and no padding, this is (1000 - 18) / 2
        // - 17 = 474.
        int indexChartHeight = (kLineHegiht - droptItemHeight) / 2 - ScreenUtils.dpToPx(17.0F);

        // The layout is rebuilt only when it is missing or its size no longer matches, so
        // unchanged frames reuse the cached rects.
        if (contentRect == null || contentRect.isEmpty() || contentRect.height() != indexChartHeight || contentRect.width() != kLineWidth) {
            contentRect = new Rect(paddingLeft, paddingTop, paddingLeft + kLineWidth, paddingTop + indexChartHeight);
            labelRect = new Rect(paddingLeft, contentRect.bottom, paddingLeft + kLineWidth, contentRect.bottom + ScreenUtils.dpToPx(17.0F));

            // Despite its name, this is the height left for all sections. In the 1000px example it
            // is 1000 - 474 - 17 - 18 = 491, split into two sections of 245.
            int sectionTop = kLineHegiht - indexChartHeight - labelRect.height() - droptItemHeight;
            int sectionHeight = sectionTop / sectionCount;
            if (sectionCount > 0) {
                sections.clear();
                hitRects.clear();

                for (int i = 0; i < sectionCount; i++) {

                    // Each section sits below the label strip and the 18dp gap. In the example,
                    // section 0 starts at 491 + 18 = 509 and section 1 at 754, each a header of
                    // headerHeight followed by its body.
                    Rect sectionLabelRect = new Rect(paddingLeft, labelRect.bottom + droptItemHeight + sectionHeight * i, paddingLeft + kLineWidth, labelRect.bottom + droptItemHeight + sectionHeight * i + headerHeight);
                    Rect sectionRect = new Rect(paddingLeft, sectionLabelRect.bottom, paddingLeft + kLineWidth, sectionLabelRect.bottom + (sectionHeight - headerHeight));

                    // The touch target covers the left labelWidth of the header, inset 4px at the
                    // left, top and bottom.
                    Rect sectionHitRect = new Rect(sectionLabelRect.left + 4, sectionLabelRect.top + 4, sectionLabelRect.left + labelWidth, sectionLabelRect.bottom - 4);
                    hitRects.add(sectionHitRect);

                    ArrayList<Rect> ls = new ArrayList<Rect>(2);
                    ls.add(sectionLabelRect);
                    ls.add(sectionRect);

                    // Keyed by section index, with the header at position 0 and the body at
                    // position 1. The later loops and getContentBottom rely on that order and on
                    // there being two entries.
                    sections.put(i, ls);

                }
            }
        }
        drawWithSize(c);

        //特殊代码的股票调整列宽比例
        if (columnWeights.length == 4 && columnWeightSum == 4 && stock != null && StockMarketUtil.hasSpecialSubcode(stock.getStockCodeWithMarket(), stock.getStockType()))
            setColumnWeights(1, 1, 1, 1, 0.5f);

        float ws = 0;
        // Each column boundary except the last gets a line at its cumulative weight. With width
        // 400, four weights of 1 and a sum of 4, that gives x = 100, 200 and 300. Without
        // verticalLines, the first ratio of the width is an offset and the rest is shared, so
        // ratio 0.25 gives 175, 250 and 325.
        for (int i = 0; i < columnWeights.length - 1; i++) {
            ws += columnWeights[i];
            if (solidLines)
                linePaint.setPathEffect(null);
            else
                linePaint.setPathEffect(dashEffect);
            path.reset();
            float p;
            if (verticalLines)
                p = kLineWidth * ws / columnWeightSum;
            else
                p = kLineWidth * ratio + (1.0f - ratio) * kLineWidth * ws / columnWeightSum;
            path.moveTo(p + paddingLeft, paddingTop);
            path.lineTo(p + paddingLeft, contentRect.bottom);
            c.drawPath(path, linePaint);

            // The same x is repeated into each section body only, leaving the headers free for
            // labels.
            for (int s = 0; s < sections.size(); s++) {
                List<Rect> section = sections.get(s);
                if (section.size() == 2) {
                    Rect r = section.get(1);
                    path.reset();
                    path.moveTo(p + paddingLeft, r.top);
                    path.lineTo(p + paddingLeft, r.bottom);
                    c.drawPath(path, linePaint);
                }
            }
        }

        float wsRow = 0;
        // Horizontal lines span only the main chart. With four equal row weights and height 400,
        // they fall at 100, 200 and 300 below paddingTop.
        for (int i = 0; i < rowWeights.length - 1; i++) {
            wsRow += rowWeights[i];
            float p = contentRect.height() * wsRow / rowWeightSum;

            // The boundary after rowWeights.length / 2 rows is the accent line. With four rows
            // this is i = 1, the middle line at 200px.
            if (i + 1 == rowWeights.length / 2) {
                accentPaint.setStrokeWidth(2);
                accentPaint.setPathEffect(longDashEffect);
                path.reset();
                path.moveTo(paddingLeft, paddingTop + p);
                path.lineTo(paddingLeft + kLineWidth, paddingTop + p);
                c.drawPath(path, accentPaint);
            } else {
                linePaint.setPathEffect(dashEffect);
                path.reset();
                path.moveTo(paddingLeft, paddingTop + p);
                path.lineTo(paddingLeft + kLineWidth, paddingTop + p);
                c.drawPath(path, linePaint);
            }
        }

        // The path effect is cleared so the separators below are solid, whatever the loops above
        // set.
        linePaint.setPathEffect(null);
        c.drawLine(paddingLeft, labelRect.top, paddingLeft + kLineWidth, labelRect.top, linePaint);

        for (int s = 0; s < sections.size(); s++) {
            List<Rect> section = sections.get(s);
            if (section.size() == 2) {
                Rect r = section.get(1);
                if (showLeftLine)
                    c.drawLine(paddingLeft, r.top, paddingLeft, r.bottom, linePaint);
                if (showRightLine)
                    c.drawLine(paddingLeft + kLineWidth, r.top, paddingLeft + kLineWidth, r.bottom, linePaint);

                Rect sl = section.get(0);
                // The header background is painted over the area, then bordered at its bottom and,
                // except for the first section, at its top.
                c.drawRect(sl, fillPaint);

                if (s != 0)
                    c.drawLine(paddingLeft, sl.top, paddingLeft + kLineWidth, sl.top, linePaint);
                c.drawLine(paddingLeft, sl.bottom, paddingLeft + kLineWidth, sl.bottom, linePaint);
            }
        }

        // The outer side borders of the main chart run from the canvas top, across the top
        // padding, down to the chart bottom.
        if (showLeftLine)
            c.drawLine(paddingLeft, 0, paddingLeft, paddingTop + indexChartHeight, linePaint);
        if (showRightLine)
            c.drawLine(c.getWidth() - paddingRight, 0, c.getWidth() - paddingRight, paddingTop + indexChartHeight, linePaint);
    }

    /**
     * 填充标签栏背景
     */
    @Override
    public void drawWithSize(Canvas canvas) {
        // The base grid is drawn first, then the label strip is filled on top of it.
        super.drawWithSize(canvas);
        canvas.drawRect(labelRect, fillPaint);
    }

    @Override
    public int getContentBottom() {
        try {
            int bottom = 0;
            // Reports the bottom of the last section's body, or of the main chart when there are
            // no sections. Missing pieces or any exception yield 0.
            if (sections == null || sections.size() == 0)
                bottom = contentRect == null ? 0 : contentRect.bottom;
            else
                bottom = (sections.get(sections.size() - 1) == null || sections.get(sections.size() - 1).size() != 2 || sections.get(sections.size() - 1).get(1) == null) ? 0 : sections.get(sections.size() - 1).get(1).bottom;
            return bottom;
        }catch (Exception e)
        {
            return 0;
        }
    }
}
