package com.elveza.android.trade.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.elveza.android.data.DataFormatter;
import com.elveza.service.trade.bean.quote.MinuteViewData;

/**
 * 分时图画图基类: 持有分时数据, 画非对称刻度与昨收线
 */
public abstract class AbsBaseView extends BaseView {

    /**
     * Starts empty so the draw methods have fields to read before setMinuteViewData runs.
     */
    protected MinuteViewData viewData = new MinuteViewData();

    /** 价格区宽度(MinuteFullView) */
    protected int plotWidth = 0;

    /** 价格区宽度(MinuteView) */
    protected int splitX = 0;

    public AbsBaseView(Context context) {
        super(context);
    }

    public AbsBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMinuteViewData(MinuteViewData data) {
        viewData = data;
    }

    /**
     * 没有数据算刻度时, 用中心价上下 0.5%、1% 的固定刻度
     */
    protected boolean useDefaultScale() {
        return viewData.data == null || viewData.length <= 0
                || viewData.max1 == viewData.min1 || viewData.getCenterPrice() <= 0;
    }

    /**
     * 非对称刻度(MinuteFullView): 上沿为最高价, 下沿为最低价
     */
    protected void drawAsymmetricScale(long maxPrice, long minPrice, Canvas canvas) {
        fillAsymmetricScale(maxPrice, minPrice);
        drawScaleLabels(canvas);
    }

    /**
     * 非对称刻度(MinuteView)
     */
    protected void drawPriceAxisNotSymmetric(long maxPrice, long minPrice, Canvas canvas) {
        fillAsymmetricScale(maxPrice, minPrice);
        drawRateLabels(canvas);
    }

    private void fillAsymmetricScale(long maxPrice, long minPrice) {
        long center = viewData.getCenterPrice();
        long midUp = (maxPrice + center) / 2;
        long midDown = (minPrice + center) / 2;
        viewData.upPrices[0] = DataFormatter.formatOuterPrice((int) maxPrice,
                viewData.decLen, viewData.decLen2, viewData.isWaihui);
        viewData.upPrices[1] = DataFormatter.formatOuterPrice((int) midUp,
                viewData.decLen, viewData.decLen2, viewData.isWaihui);
        viewData.downPrices[0] = DataFormatter.formatOuterPrice((int) midDown,
                viewData.decLen, viewData.decLen2, viewData.isWaihui);
        viewData.downPrices[1] = DataFormatter.formatOuterPrice((int) minPrice,
                viewData.decLen, viewData.decLen2, viewData.isWaihui);
        viewData.upRates[0] = formatRate(maxPrice, center);
        viewData.upRates[1] = formatRate(midUp, center);
        viewData.downRates[0] = formatRate(midDown, center);
        viewData.downRates[1] = formatRate(minPrice, center);
    }

    /**
     * 相对中心价的涨跌幅, 如 1010 对 1000 为 "1.00%"
     */
    private static String formatRate(long price, long center) {
        if (center == 0) {
            return "0.00%";
        }
        return String.format("%.2f%%", Math.abs(price - center) * 100f / center);
    }

    /**
     * 非对称时画昨收价虚线(MinuteFullView)
     */
    protected void drawAsymmetricLabels() {
        drawClosePriceLine(plotWidth);
    }

    /**
     * 非对称时画昨收价虚线(MinuteView)
     */
    protected void paintNotSymmetric() {
        drawClosePriceLine(splitX);
    }

    private void drawClosePriceLine(int right) {
        // max1 and min1 carry one more decimal digit than the close price, hence the x 10.
        long range = viewData.max1 - viewData.min1;
        if (canvas == null || range == 0 || viewData.getClosePrice() == viewData.getCenterPrice()) {
            return;
        }
        Paint paint = new Paint();
        paint.setColor(0xff999999);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0f);
        float closeY = (int) priceToY(viewData.getClosePrice() * 10 - viewData.min1, range);
        for (int x = 0; x < right; x += 3) {
            canvas.drawPoint(x, closeY, paint);
        }
    }

    /**
     * 刻度标签(MinuteFullView)
     */
    protected void drawScaleLabels(Canvas canvas) {
    }

    /**
     * 刻度标签(MinuteView)
     */
    protected void drawRateLabels(Canvas canvas) {
    }

    protected abstract float priceToY(long total, long max);
}
