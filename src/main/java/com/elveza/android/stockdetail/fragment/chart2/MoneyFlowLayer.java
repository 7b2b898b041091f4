package com.elveza.android.stockdetail.fragment.chart2;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;

/**
 * Today's money flow by order size: for 超大单, 大单, 中单 and 小单 a pair of bars, inflow (buy) in
 * the rise colour and outflow (sell) in the fall colour, all scaled to the largest amount, each
 * with its amount above it and the size's name below.
 */
public class MoneyFlowLayer extends ChartView.Layer {
    private static final String[] NAMES = {"超大单", "大单", "中单", "小单"};

    private MoneyFlowPoint point;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MoneyFlowLayer() {
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(ScreenUtils.spToPx(11));
        barPaint.setStyle(Paint.Style.FILL);
    }

    public void setPoint(MoneyFlowPoint point) {
        this.point = point;
    }

    @Override
    public void draw(Canvas canvas) {
        MoneyFlowPoint p = point;
        if (p == null) {
            return;
        }
        long[][] values = {
                {p.superBuy, p.superSell}, {p.bigBuy, p.bigSell}, {p.midBuy, p.midSell}, {p.smallBuy, p.smallSell}};
        long max = 0;
        for (long[] pair : values) {
            max = Math.max(max, Math.max(Math.abs(pair[0]), Math.abs(pair[1])));
        }
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.bottom - fm.top;
        float baseY = h - textHeight - ScreenUtils.dpToPx(4);
        float top = textHeight + ScreenUtils.dpToPx(4);
        float groupWidth = w / (float) values.length;
        float barWidth = groupWidth / 4f;
        int inColor = SkinColors.getSkinColor(R.color.em_skin_color_20);
        int outColor = SkinColors.getSkinColor(R.color.em_skin_color_19);
        for (int i = 0; i < values.length; i++) {
            float center = groupWidth * i + groupWidth / 2f;
            for (int j = 0; j < 2; j++) {
                long value = values[i][j];
                float left = j == 0 ? center - barWidth - 2 : center + 2;
                // A zero maximum draws no bars, only the amounts.
                float barTop = max == 0 ? baseY : baseY - (baseY - top) * Math.abs(value) / max;
                barPaint.setColor(j == 0 ? inColor : outColor);
                canvas.drawRect(left, barTop, left + barWidth, baseY, barPaint);
                textPaint.setColor(j == 0 ? inColor : outColor);
                canvas.drawText(DataFormatter.formatMoneyOuter(value), left + barWidth / 2f,
                        barTop - fm.bottom, textPaint);
            }
            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
            canvas.drawText(NAMES[i], center, h - fm.bottom, textPaint);
        }
    }

    /**
     * Today's buy (inflow) and sell (outflow) amounts of each order size.
     */
    public static class MoneyFlowPoint {
        private long superBuy, superSell, bigBuy, bigSell, midBuy, midSell, smallBuy, smallSell;

        public void setSuperBuy(long superBuy) {
            this.superBuy = superBuy;
        }

        public void setSuperSell(long superSell) {
            this.superSell = superSell;
        }

        public void setBigBuy(long bigBuy) {
            this.bigBuy = bigBuy;
        }

        public void setBigSell(long bigSell) {
            this.bigSell = bigSell;
        }

        public void setMidBuy(long midBuy) {
            this.midBuy = midBuy;
        }

        public void setMidSell(long midSell) {
            this.midSell = midSell;
        }

        public void setSmallBuy(long smallBuy) {
            this.smallBuy = smallBuy;
        }

        public void setSmallSell(long smallSell) {
            this.smallSell = smallSell;
        }
    }
}
