/*
 * Order-book variant with eleven rows that draws no limit-up or limit-down rows, never shows the
 * latest-price row and always leaves a blank divider in its place. Both constructors run
 * computeLineHeight after the parent constructor, which sets both spacings to 10 dp and then
 * measures text height.
 */
package com.elveza.android.trade.chart;

import android.content.Context;
import android.util.AttributeSet;

import com.elveza.android.util.DensityUtil2;

/**
 * 不显示涨跌停价和最新价的买卖5档view
 */
public class AFiveBsViewV2 extends AFiveBsView {
    public AFiveBsViewV2(Context paramContext) {
        super(paramContext);
        computeLineHeight();
    }

    public AFiveBsViewV2(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        computeLineHeight();

    }


    @Override
    protected void initDimensions() {
        bottomSpacing = DensityUtil2.dp2px(10.0f);
        gapHeight = DensityUtil2.dp2px(15.0f);
        leftPadding = DensityUtil2.dp2px(8.0f);
        rightMargin = DensityUtil2.dp2px(8.0f);
        extraOffset = DensityUtil2.dp2px(8.0f);
        strokeInset = 0;
        rightInset = 0;
    }

    private void computeLineHeight() {
        bottomSpacing = gapHeight = DensityUtil2.dp2px(10.0f);
        measureTextHeight();
    }

    @Override
    protected void initRowCount() {
        rowCount = 11;
    }

    @Override
    protected float getInitLastY() {
        // Starting one row above contentTop means the first += rowHeight puts the top ask at
        // contentTop, since no limit-up row is drawn.
        return contentTop - rowHeight;
    }

    @Override
    protected float getPriceTextXCoordinate() {
        // A 400 px wide view places prices at 226.4 px.
        return 0.566f * viewWidth;
    }

    @Override
    protected int adjustIndex(int currentIndex) {
        // Both branches add one, so index 2 gives 3 and index 7 gives 8.
        if (currentIndex < 5) {
            return currentIndex + 1;
        } else {
            return currentIndex + 1;
        }

    }


    /**
     * 不绘制涨停价标签
     */
    @Override
    protected void onSaleStart(float lastY) {

    }

    @Override
    protected void drawTopPrice(String topPrice, float x, float y) {


    }

    @Override
    protected void onBuyEnd(float lastY) {

    }

    @Override
    protected void drawDownPrice(String bigPrice, float x, float y) {

    }

    @Override
    protected boolean isRowDisabled(int rowIndex) {
        // Row 5 is the blank middle row.
        return (5 == rowIndex);
    }

    @Override
    protected boolean showNewPriceRow() {
        return false;
    }

    @Override
    protected boolean showDividerLine() {
        return true;
    }

    @Override
    protected String getDefaultValue() {
        return "- -";
    }


}
