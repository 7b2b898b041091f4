/*
 * Draws a horizontal bar split in proportion into a rise part, a flat part and a fall part, with
 * the rise count at the left and the fall count at the right. Data is set with postInvalidateData,
 * which can be called from any thread and schedules onDraw. With no data, or a total of zero or
 * less, it draws a plain gray bar with dashes for both counts.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;

public class RiseFallBar extends View {
    private final int strokeWidth = ScreenUtils.dpToPx(5f);
    private final int textSize = ScreenUtils.dpToPx(12f);
    private final int textPadding = ScreenUtils.dpToPx(6f);
    private final Paint paint = new Paint();
    private RiseFallData data;
    /**
     * Reserved, with two text paddings, at each end of the bar as the space where the counts are
     * drawn.
     */
    private final float textWidth;

    public RiseFallBar(@NonNull Context context) {
        super(context);
        paint.setTextSize(textSize);
        textWidth = paint.measureText("");
    }

    public RiseFallBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(textSize);
        textWidth = paint.measureText("");
    }

    public RiseFallBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextSize(textSize);
        textWidth = paint.measureText("");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int middle = height / 2;

        //获取数据，无数据时全部为0
        int up = 0;
        int down = 0;
        int flat = 0;
        if (null != data) {
            up = data.getUpValue();
            down = data.getDownValue();
            flat = data.getFlatValue();
        }
        // Only the total is used for proportions; the fall part's length comes from what is left
        // of the bar, not from down.
        int sum = up + down + flat;

        //bar文字显示
        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);

        //bar坐标计算
        float xStart = getPaddingLeft() + textWidth + textPadding * 2;
        float xEnd = width - getPaddingRight() - (textWidth + textPadding * 2);
        float xBar = xEnd - xStart;
        String valueUp;
        String valueDown;

        // Catches null data as well as counts that sum to zero or less, so the divisions below
        // never divide by zero.
        if (sum <= 0) {
            float xGrayStart = xStart;
            float xGrayEnd = xEnd;
            valueUp = "" + DataFormatter.SYMBOL_DASH + "";
            valueDown = "" + DataFormatter.SYMBOL_DASH + "";
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(SkinColors.getSkinColor(R.color
                    .rise_fall_bar_gray));
            canvas.drawLine(xGrayStart, middle, xGrayEnd, middle, paint);
        } else {

            //红色部分 上涨
            float xRedStart = xStart;
            // Example: up 30, flat 20, down 50, sum 100, bar 200 px. Red covers xStart to +60,
            // gray +60 to +100, green +100 to xEnd.
            float xRedEnd = xRedStart + up * 1.0f / sum * xBar;
            valueUp = "" + up + "";
            valueDown = "" + down + "";

            //绿色部分 下跌
            float xGreenStart = xRedEnd + flat * 1.0f / sum * xBar;
            float xGreenEnd = xEnd;

            //灰色部分 平盘
            float xGrayStart = xRedEnd;
            float xGrayEnd = xGreenStart;

            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(SkinColors.getSkinColor(R.color
                    .rise_fall_bar_red));
            canvas.drawLine(xRedStart, middle, xRedEnd, middle, paint);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(SkinColors.getSkinColor(R.color
                    .rise_fall_bar_green));
            canvas.drawLine(xGreenStart, middle, xGreenEnd, middle, paint);
            // Gray is drawn last with square caps so it sits over the round inner ends of red and
            // green where the parts meet.
            paint.setStrokeCap(Paint.Cap.SQUARE);
            paint.setColor(SkinColors.getSkinColor(R.color
                    .rise_fall_bar_gray));
            canvas.drawLine(xGrayStart, middle, xGrayEnd, middle, paint);
        }

        // Each count is centered at the middle of its reserved gap: paddingLeft + textWidth/2 +
        // textPadding on the left, mirrored on the right.
        float xUpText = getPaddingLeft();
        float xDownText = width - getPaddingRight();
        float textMargin = textWidth / 2.0f + textPadding;
        float yText = middle;
        // Baseline that centers the text height on middle: middle + (bottom − top)/2 − bottom,
        // using the font metrics of the current text size.
        float calculateTy = yText + (paint.getFontMetrics().bottom - paint
                .getFontMetrics().top)
                / 2 - paint
                .getFontMetrics().bottom;

        //文字显示
        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(SkinColors.getSkinColor(R.color
                .up_red));
        canvas.drawText(valueUp, xUpText + textMargin, calculateTy, paint);

        paint.setColor(SkinColors.getSkinColor(R.color
                .down_green));
        canvas.drawText(valueDown, xDownText - textMargin, calculateTy, paint);
    }


    public RiseFallData getData() {
        return data;
    }

    /**
     * 可在子线程更新数据并重绘
     */
    public void postInvalidateData(RiseFallData data) {
        // postInvalidate only schedules a redraw, so onDraw picks up this data on the UI thread.
        this.data = data;
        postInvalidate();
    }

    /**
     * 数据模型
     */
    public static class RiseFallData {
        private String label;
        private int upValue;
        private int downValue;
        private int flatValue;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public int getUpValue() {
            return upValue;
        }

        public void setUpValue(int upValue) {
            this.upValue = upValue;
        }

        public int getDownValue() {
            return downValue;
        }

        public void setDownValue(int downValue) {
            this.downValue = downValue;
        }

        public int getFlatValue() {
            return flatValue;
        }

        public void setFlatValue(int flatValue) {
            this.flatValue = flatValue;
        }

    }
}
