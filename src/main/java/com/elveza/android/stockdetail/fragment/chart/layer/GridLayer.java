/*
 * Draws a stock chart's background grid: a main content area at the top, a stack of equal
 * sub-sections below it, each with an optional header strip, and a label strip in the bottom
 * padding. draw works out these layout rectangles from the canvas size and caches them until the
 * size changes or reset empties them. It then paints the background, optional ratio shading,
 * weighted vertical and horizontal lines, section borders and outer borders. Other layers read the
 * cached rectangles through getContentRect, getLabelRect, the section getters and getHitRects, so
 * they see empty rectangles until this layer has drawn once. draw and reset both lock on the
 * layer, so the cache is never cleared partway through a draw.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.SparseArray;

import com.elveza.android.chart.ChartView;
import com.elveza.android.stock.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格背景层，可设定分段显示
 */
@SuppressLint("DrawAllocation")
public class GridLayer extends ChartView.Layer {
    //页面常量
    protected final static int labelWidth = ScreenUtils.dpToPx(48);
    /**
     * Height in pixels of each section's header strip, used only when withHeader is set.
     */
    public final static int headerHeight = ScreenUtils.dpToPx(21);
    protected final static int padding = ScreenUtils.dpToPx(2.5f);
    protected Stock stock;
    /**
     * Cached totals of the weight arrays, recomputed by the setters and used as denominators when
     * placing lines.
     */
    protected float columnWeightSum, rowWeightSum;
    /**
     * Relative sizes of columns and rows; a divider is drawn after every entry except the last, so
     * n weights give at most n-1 lines.
     */
    protected float[] columnWeights, rowWeights;
    /**
     * contentRect is the top chart area; labelRect is the strip covering the bottom padding, from
     * the canvas height minus paddingBottom down to the canvas bottom.
     */
    protected Rect contentRect, labelRect;
    protected boolean solidLines = false;
    protected Paint linePaint, accentPaint, fillPaint;
    protected Path path = new Path();
    protected int paddingLeft = 0, paddingRight = 0, paddingTop = 0, paddingBottom = 0;
    private boolean withHeader = false;
    private boolean fillBorder = false, fillFromTop = false;
    private boolean showBottomLine = true;
    protected boolean showLeftLine = false;
    protected boolean showRightLine = false;
    protected DashPathEffect dashEffect, longDashEffect;
    protected int sectionCount = 1;
    /**
     * Maps section index 0..sectionCount-1 to a two-element list of header rect then body rect.
     */
    protected SparseArray<ArrayList<Rect>> sections = new SparseArray<ArrayList<Rect>>();
    /**
     * Fraction of the content width taken by the shaded band in drawWithSize; unless verticalLines
     * is set, the column lines are also pushed into the remaining width.
     */
    protected float ratio = 0;
    private boolean showOutline = false;
    private boolean highlighted = false;
    /**
     * One touch area per section, rebuilt together with sections.
     */
    protected List<Rect> hitRects = new ArrayList<Rect>();
    /**
     * When true, column lines are spread over the full width and ratio is ignored for them.
     */
    protected boolean verticalLines = false;

    /**
     * Sets skin-coloured paints and four equal columns and rows; the short dash is 1px on and
     * 1.5px off, the long dash 10px on and 10px off.
     */
    public GridLayer() {
        fillPaint = new Paint();
        fillPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_4));
        fillPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint();
        linePaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_18));
        linePaint.setStyle(Paint.Style.STROKE);
        accentPaint = new Paint();
        accentPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_30));
        accentPaint.setStyle(Paint.Style.STROKE);

        setColumnWeights(1, 1, 1, 1);
        setRowWeights(1, 1, 1, 1);

        dashEffect = new DashPathEffect(new float[]{1, 1.5f}, 0);
        longDashEffect = new DashPathEffect(new float[]{10, 10}, 0);
    }

    /**
     * Splits the drawable height so the content area counts as 2.4 shares and each section as one;
     * for example h=340 with one section gives 340*2.4/3.4=240 for content and 100 for the
     * section.
     */
    private int computeHeight(int canvasHeight) {
        return (int) (canvasHeight * 2.4f / (sectionCount * 1.0f + 2.4f));
    }

    @Override
    public void draw(Canvas canvas) {
        synchronized (this) {
            // Paint colours are re-read on every draw so skin changes apply and a highlight tint
            // from the last draw is undone; drawWithSize changes the fill paint's colour and
            // alpha, so alpha is set back to 255 before the background fill.
            fillPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_4));
            fillPaint.setAlpha(255);
            linePaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_18));
            accentPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_30));
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), fillPaint);
            int contentWidth = canvas.getWidth() - paddingRight - paddingLeft;
            int h = canvas.getHeight() - paddingBottom - paddingTop;
            int contentHeight = computeHeight(h);
            // The layout is rebuilt only when there is no cached rect or the content size has
            // changed; changing sectionCount or withHeader alone does not force a rebuild until
            // reset empties contentRect.
            if (contentRect == null || contentRect.isEmpty() || contentRect.height() != contentHeight || contentRect.width() != contentWidth) {
                contentRect = new Rect(paddingLeft, paddingTop, paddingLeft + contentWidth, paddingTop + contentHeight);
                labelRect = new Rect(paddingLeft, canvas.getHeight() - paddingBottom, paddingLeft + contentWidth, canvas.getHeight());
                if (sectionCount > 0) {
                    // Integer division, so leftover pixels are dropped: with 155 spare pixels and
                    // two sections, each section is 77 pixels tall and the last pixel is left
                    // unused.
                    int sectionHeight = (h - contentHeight) / sectionCount;
                    sections.clear();
                    hitRects.clear();
                    for (int index = 0; index < sectionCount; index++) {
                        int header = withHeader ? headerHeight : 0;
                        // When withHeader is false the header rect has zero height and the body
                        // takes the whole section.
                        Rect header_rect = new Rect(paddingLeft, paddingTop + contentHeight + sectionHeight * index, paddingLeft + contentWidth, paddingTop + contentHeight + sectionHeight * index + header);
                        Rect body_rect = new Rect(paddingLeft, header_rect.bottom, paddingLeft + contentWidth, header_rect.bottom + sectionHeight - header);
                        // The touch area spans the header's left label region, from 4 pixels past
                        // the left edge to labelWidth, inset vertically by padding.
                        Rect hitRect = new Rect(header_rect.left + 2 * 2, header_rect.top + padding, header_rect.left + labelWidth, header_rect.bottom - padding);
                        hitRects.add(hitRect);
                        ArrayList<Rect> arrayList = new ArrayList<Rect>(2);
                        arrayList.add(header_rect);
                        arrayList.add(body_rect);
                        sections.put(index, arrayList);
                    }
                }
            }
            // Called after the layout is built and before any lines are drawn, so the shading sits
            // under the grid and can use the section rects.
            drawWithSize(canvas);
            // Once a stock supports the after-close session, the default four columns become five
            // with a half-width last column; the new array no longer matches this check, so the
            // switch happens only once.
            if (columnWeights.length == 4 && columnWeightSum == 4f && stock != null
                    && StockDetailUtil.supportsAfterClose(stock.getStockCodeWithMarket(), stock.getStockType())) {
                setColumnWeights(1, 1, 1, 1, 0.5f);
            }
            if (highlighted) {
                linePaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_10_1));
            }
            float width = 0;
            // Lines fall at the running total of weights over the sum; for example, weights
            // 1,1,1,1,0.5 (sum 4.5) across 450 pixels put lines at 100, 200, 300 and 400, leaving
            // the last 50 pixels as the narrow column.
            for (int index = 0; index < columnWeights.length - 1; index++) {
                if (columnWeights[index] != 0) {
                    width += columnWeights[index];
                    if (solidLines) {
                        linePaint.setPathEffect(null);
                    } else {
                        linePaint.setPathEffect(dashEffect);
                    }
                    path.reset();
                    if (verticalLines) {
                        float translate = contentWidth * width / columnWeightSum;
                        path.moveTo(paddingLeft + translate, paddingTop);
                        path.lineTo(paddingLeft + translate, canvas.getHeight() - paddingBottom);
                    } else {
                        // The lines are spread over the part of the width right of the ratio band;
                        // with ratio 0.5, width 400 and four equal weights, the lines sit at 250,
                        // 300 and 350 past paddingLeft.
                        float translate = (1 - ratio) * contentWidth * width / columnWeightSum;
                        path.moveTo(paddingLeft + translate + contentWidth * ratio, paddingTop);
                        path.lineTo(paddingLeft + translate + contentWidth * ratio, canvas.getHeight() - paddingBottom);
                    }
                    canvas.drawPath(path, linePaint);
                }
            }
            float height = 0;
            // Horizontal lines cover only the content area; a zero weight draws no line at that
            // boundary.
            for (int index = 0; index < rowWeights.length - 1; index++) {
                if(rowWeights[index] != 0){
                    height += rowWeights[index];
                    float translate = contentRect.height() * height / rowWeightSum;
                    // With four row weights the accent line is the one after the second row, at
                    // half the content height; for example, a 240-pixel content area gets lines at
                    // 60, 120 (thick long dash) and 180.
                    if ((index + 1) == (rowWeights.length / 2)) {//在表格内部，最中间的那一条画粗一点
                        accentPaint.setStrokeWidth(2);
                        accentPaint.setPathEffect(longDashEffect);
                        path.reset();
                        path.moveTo(paddingLeft, paddingTop + translate);
                        path.lineTo(paddingLeft + contentWidth, paddingTop + translate);
                        canvas.drawPath(path, accentPaint);
                    } else {
                        // Horizontal lines always use the short dash; solidLines affects only the
                        // column lines.
                        linePaint.setPathEffect(dashEffect);
                        path.reset();
                        path.moveTo(paddingLeft, paddingTop + translate);
                        path.lineTo(paddingLeft + contentWidth, paddingTop + translate);
                        canvas.drawPath(path, linePaint);
                    }
                }
            }
            // Section borders and outer borders are drawn solid.
            linePaint.setPathEffect(null);
            // Draws each section's body top line, optional side lines, and a filled header with
            // top and bottom borders when headers are on.
            for (int index = 0; index < sections.size(); index++) {
                List<Rect> rects = sections.get(index);
                if (rects.size() == 2) {
                    Rect body_rect = rects.get(1);
                    if (highlighted) {
                        linePaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_10_1));
                    }
                    canvas.drawLine(paddingLeft, body_rect.top, paddingLeft + contentWidth, body_rect.top, linePaint);
                    if (showLeftLine) {
                        canvas.drawLine(paddingLeft, body_rect.top, paddingLeft, body_rect.bottom, linePaint);
                    }
                    if(showRightLine) {
                        canvas.drawLine(paddingLeft + contentWidth, body_rect.top, paddingLeft + contentWidth, body_rect.bottom, linePaint);
                    }
                    if (withHeader) {
                        Rect header_rect = rects.get(0);
                        if (header_rect.height() > 0) {
                            canvas.drawRect(header_rect, fillPaint);
                            canvas.drawLine(paddingLeft, header_rect.top, paddingLeft + contentWidth, header_rect.top, linePaint);
                            canvas.drawLine(paddingLeft, header_rect.bottom, paddingLeft + contentWidth, header_rect.bottom, linePaint);
                        }
                    }
                }
            }
            // fillBorder draws a closed stroked rectangle instead of the separate bottom and side
            // lines; the right edge is pulled in by one pixel.
            if (fillBorder) {
                if (fillFromTop) {
                    canvas.drawRect(paddingLeft, paddingTop, canvas.getWidth() - paddingRight - 1, canvas.getHeight() - paddingBottom, linePaint);
                } else {
                    canvas.drawRect(paddingLeft, 0, canvas.getWidth() - paddingRight - 1, canvas.getHeight() - paddingBottom, linePaint);
                }
            } else {
                if (showBottomLine) {
                    canvas.drawLine(paddingLeft, canvas.getHeight() - paddingBottom, canvas.getWidth() - paddingRight, canvas.getHeight() - paddingBottom, linePaint);
                }
                if (showLeftLine) {
                    // Outside fillBorder, the outer side lines run from the canvas top only down
                    // to the bottom of the content area; the section side lines come from the loop
                    // above.
                    canvas.drawLine(paddingLeft, 0, paddingLeft, paddingTop + contentHeight, linePaint);
                }
                if (showRightLine) {//右侧画线
                    canvas.drawLine(canvas.getWidth() - paddingRight, 0, canvas.getWidth() - paddingRight, paddingTop + contentHeight, linePaint);
                }
            }
            // Outline lines sit one pixel inside the layer's top and bottom edges; they use the
            // second highlight colour when highlighted.
            if (showOutline) {
                if (highlighted) {
                    linePaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_10_2));
                }
                canvas.drawLine(1, 1, getWidth() - 1, 1, linePaint);
                canvas.drawLine(1, getHeight() - 1, getWidth() - 1, getHeight() - 1, linePaint);
            }
        }
    }

    /**
     * 获取行数
     */
    public int getRowCount() {
        // Returns the number of row boundaries, one fewer than the number of row weights, or 0
        // when none are set.
        if (rowWeights != null && rowWeights.length > 0) {
            return rowWeights.length - 1;
        }
        return 0;
    }

    /**
     * 设置padding（dp），为0时使用1个像素的padding
     */
    public void setPadding(final int paddingLeft, final int paddingTop, final int paddingRight, final int paddingBottom) {
        setPaddingOrDefault(paddingLeft, paddingTop, paddingRight, paddingBottom, false);
    }

    /**
     * With trueValue every value is converted from dp, zero included; otherwise a zero becomes one
     * raw pixel, so setPadding(0, 10, 0, 0) gives left, right and bottom 1px and top dpToPx(10).
     */
    public void setPaddingOrDefault(final int paddingLeft, final int paddingTop, final int paddingRight, final int paddingBottom, final boolean trueValue) {
        if (trueValue) {
            this.paddingLeft = ScreenUtils.dpToPx(paddingLeft);
            this.paddingTop = ScreenUtils.dpToPx(paddingTop);
            this.paddingRight = ScreenUtils.dpToPx(paddingRight);
            this.paddingBottom = ScreenUtils.dpToPx(paddingBottom);
        } else {
            this.paddingLeft = paddingLeft != 0 ? ScreenUtils.dpToPx(paddingLeft) : 1;
            this.paddingTop = paddingTop != 0 ? ScreenUtils.dpToPx(paddingTop) : 1;
            this.paddingRight = paddingRight != 0 ? ScreenUtils.dpToPx(paddingRight) : 1;
            this.paddingBottom = paddingBottom != 0 ? ScreenUtils.dpToPx(paddingBottom) : 1;
        }
    }

    public void setStock(final Stock stock) {
        this.stock = stock;
    }

    /**
     * 设置是否有标题
     */
    public void setWithHeader(final boolean withHeader) {
        this.withHeader = withHeader;
    }

    /**
     * 是否画底线
     */
    public void setShowBottomLine(final boolean showBottomLine) {
        this.showBottomLine = showBottomLine;
    }

    /**
     * 是否将四周闭合
     */
    public void setFillBorder(final boolean fillBorder) {
        this.fillBorder = fillBorder;
    }

    /**
     * 设置是否画左边的竖线
     */
    public void setShowLeftLine(final boolean showLeftLine) {
        this.showLeftLine = showLeftLine;
    }

    /**
     * 设置显示右边的竖线
     */
    public void setShowRightLine(final boolean showRightLine){
        this.showRightLine = showRightLine;
    }
    /**
     * 如果用fillBorder，是否从顶端开始画
     */
    public void setFillFromTop(final boolean fillFromTop) {
        this.fillFromTop = fillFromTop;
    }

    /**
     * 设置是否使用实线
     */
    public void setSolidLines(final boolean solidLines) {
        this.solidLines = solidLines;
    }

    /**
     * Returns the cached instance itself, which the next layout rebuild replaces and reset
     * empties; before the first draw a fresh empty rect is returned.
     */
    public Rect getContentRect() {
        if (contentRect == null) {
            return new Rect(0, 0, 0, 0);
        } else {
            return contentRect;
        }
    }

    public Rect getLabelRect() {
        if (labelRect == null) {
            return new Rect(0, 0, 0, 0);
        } else {
            return labelRect;
        }
    }

    /**
     * 设置子表格显示段数
     */
    public void setSectionCount(final int sectionCount) {
        this.sectionCount = sectionCount;
    }

    /**
     * 获得子表格显示段数
     */
    public int getSectionCount() {
        return this.sectionCount;
    }

    /**
     * Exposes the live map, which draw and reset clear and refill.
     */
    public SparseArray<ArrayList<Rect>> getSections() {
        return sections;
    }

    /**
     * 获得某一段的标题部分的Rect
     *
     * @param section 索引（0表示第一段）
     */
    public Rect getSectionTitleRect(final int section) {
        List<Rect> sectionAreas = sections.get(section);
        if (sectionAreas != null && sectionAreas.size() == 2) {
            return sectionAreas.get(0);
        }
        return new Rect(0, 0, 0, 0);
    }

    /**
     * 获得某一段的内容部分的Rect
     *
     * @param section 索引（0表示第一段）
     */
    public Rect getSectionContentRect(final int section) {
        // Any index without a built section, including before the first draw, gives a fresh empty
        // rect.
        List<Rect> sectionAreas = sections.get(section);
        if (sectionAreas != null && sectionAreas.size() == 2) {
            return sectionAreas.get(1);
        }
        return new Rect(0, 0, 0, 0);
    }

    public List<Rect> getHitRects() {
        return hitRects;
    }

    /**
     * Returns the bottom of the last section's body, the content bottom when there are no
     * sections, or 0 before layout or on any exception.
     */
    public int getContentBottom() {
        try {
            if (sections == null || sections.size() == 0) {
                return (contentRect != null) ? contentRect.bottom : 0;
            }
            // Keys run from 0 to size-1 in order, so this key is the last section.
            List<Rect> sectionAreas = sections.get(sections.size() - 1);
            if (sectionAreas != null && sectionAreas.size() == 2 && sectionAreas.get(1) != null) {
                return sectionAreas.get(1).bottom;
            }
        } catch (Exception e) {
            // 出错时按0处理
        }
        return 0;
    }

    /**
     * When ratio is non-zero, shades a translucent band from the left edge across ratio of the
     * width, from the canvas top to the bottom of the last section, then restores the fill colour.
     */
    protected void drawWithSize(Canvas canvas) {
        if (ratio != 0) {
            if (sections == null || sections.size() == 0) {
                return;
            }
            fillPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_21_1));
            fillPaint.setAlpha(24);
            // Skips the band when the cached layout was built for a different section count.
            if (sectionCount == sections.size()) {
                List<Rect> rects = sections.get(sectionCount - 1);
                if (rects.size() == 2) {
                    Rect body_rect = rects.get(1);
                    canvas.drawRect(paddingLeft, 0, body_rect.width() * ratio + paddingLeft, body_rect.bottom, fillPaint);
                }
            }
            fillPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_4));
        }
    }

    public void setRatio(final float ratio) {
        this.ratio = ratio;
    }

    /**
     * Empties the cached rects in place, so the next draw rebuilds the layout; it takes the same
     * lock as draw.
     */
    public synchronized void reset() {
        if (contentRect != null) {
            contentRect.set(0, 0, 0, 0);
        }
        sections.clear();
        hitRects.clear();
        if (labelRect != null) {
            labelRect.set(0, 0, 0, 0);
        }
    }

    public void setOutlined(final boolean showOutline) {
        this.showOutline = showOutline;
    }

    public void setHighlighted(final boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * Keeps the given array itself and stores its sum; an empty array draws no column lines.
     */
    public void setColumnWeights(final float... weights) {
        columnWeightSum = 0;
        for (float weight : weights) {
            columnWeightSum += weight;
        }
        columnWeights = weights;
    }

    public void setRowWeights(final float... weights) {
        rowWeightSum = 0;
        for (float weight : weights) {
            rowWeightSum += weight;
        }
        rowWeights = weights;
    }

    public void setVerticalLines(final boolean verticalLines) {
        this.verticalLines = verticalLines;
    }
}
