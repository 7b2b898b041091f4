/*
 * Draws a rank history as a small line chart. setData finds the lowest and highest rank and
 * reformats the first, middle and last dates. onDraw uses those fields to lay out five grid lines
 * with rank labels on the left, a date row underneath, and one dot per entry, joined by segments
 * when there are three or more. calcXInterval and calcYInterval set the spacing fields that
 * getCircleX and getCircleY read, so onDraw calls them first on each frame. One shared Paint is
 * reconfigured for every element, so each step sets the colour, style and alignment it needs.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.PopularityHistory;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class RankHistoryLineChartView extends View {

    /**
     * Pixel sizes are converted from dp once, when the class loads. This one is the left margin
     * that holds the rank labels; grid lines and dates start after it.
     */
    private static int paddingLeftForText = ScreenUtils.dpToPx(30.0f);
    /**
     * Gap above the top grid line, and also between the bottom grid line and the top of the date
     * text.
     */
    private static int paddingTopBottomForText = ScreenUtils.dpToPx(8.0f);
    private static int paddingBottomText = ScreenUtils.dpToPx(12.0f);
    //数字的字号
    private static int textSize = ScreenUtils.dpToPx(11.0f);

    private static int lineHeight = ScreenUtils.dpToPx(1.0f);

    private static int circleRadius = ScreenUtils.dpToPx(2.0f);
    private static int circleStroke = ScreenUtils.dpToPx(1.0f);
    //折线两端与绘图区边界的间距
    private static int circlePadding = ScreenUtils.dpToPx(3.0f);
    private static int circleFillColor = SkinColors.getSkinColor(R.color.gb_hot_rank_card_circle_fill);
    /**
     * Colour of the connecting segments and of the dot outlines.
     */
    private static int circleStrokeColor = 0xFFF5A623;

    private Paint mPaint;

    private List<PopularityHistory.HistoryData> data;
    /**
     * -1 means no data; onDraw draws nothing while either bound is not positive, so ranks are
     * expected to be 1 or more.
     */
    private int max = -1;
    private int min = -1;

    /**
     * Dates shown under the first, middle and last points as MM-dd, or as the raw text if parsing
     * fails.
     */
    private String firstDate;
    private String endDate;
    private String middleDate;

    //相邻两点y轴间的坐标
    private double intervalY;
    //相邻两点x轴间的坐标
    private double intervalX;

    public RankHistoryLineChartView(Context context) {
        super(context);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    }

    public RankHistoryLineChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    }

    public RankHistoryLineChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    }

    /**
     * Stores the list and precomputes the rank range and date labels that onDraw reads.
     */
    public void setData(List<PopularityHistory.HistoryData> data) {
        this.data = data;
        if (CollectionUtils.isEmpty(data)) {
            max = -1;
            min = -1;
            return;
        } else {
            max = data.get(0).getRank();
            min = data.get(0).getRank();
        }


        for (PopularityHistory.HistoryData historyData : data) {
            if (historyData.getRank() > max) {
                max = historyData.getRank();
            }
            if (historyData.getRank() < min) {
                min = historyData.getRank();
            }
        }

        DateFormat fromformat = new SimpleDateFormat("yyyy-MM-dd");
        DateFormat toformat = new SimpleDateFormat("MM-dd");

        String start = TextUtils.isEmpty(data.get(0).getDate()) ? "" : data.get(0).getDate();
        firstDate = start;
        String end = TextUtils.isEmpty(data.get(data.size() - 1).getDate()) ? "" : data.get(data.size() - 1).getDate();
        endDate = end;
        // Lower of the two middles for even sizes: 5 entries give index 2, 4 entries give index 1.
        int middleIndex = (data.size() - 1) / 2;

        String midddel = TextUtils.isEmpty(data.get(middleIndex).getDate()) ? "" : data.get(middleIndex).getDate();
        middleDate = midddel;

        // Parsed in the order first, last, middle; when one fails, including an empty string, it
        // and any date after it in that order keep their raw text.
        try {
            firstDate = toformat.format(fromformat.parse(firstDate));
            endDate = toformat.format(fromformat.parse(endDate));
            middleDate = toformat.format(fromformat.parse(middleDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (max <= 0 || min <= 0 || CollectionUtils.isEmpty(data)) {
            return;
        }

        // reset clears the style and colour that drawCircle left from the previous frame, and it
        // also drops the anti-alias flag, hence the next line.
        mPaint.reset();
        mPaint.setAntiAlias(true);

        int width = getWidth();
        //显示的品高度 - 4等分
        int singleHight = (getHeight() - paddingTopBottomForText * 2 - paddingBottomText) / 4;

        // Dots are inset by circlePadding at both ends so the end circles are not cut off at the
        // plot edges.
        int circlelineLeft = paddingLeftForText + circlePadding;
        int circlelineRight = width - circlePadding;

        //画x轴等间距的横线，横线的间距= 总高度/4

        calcYInterval(singleHight * 4);
        calcXInterval(circlelineLeft, circlelineRight, data.size());

        // The label step is rounded up: ranks 1..11 give 10 / 4 = 2.5, then 3, so the labels read
        // 1, 4, 7, 10, 13, and calcYInterval then spaces ranks over 12 steps, which puts rank 11
        // above the bottom line.
        float singleInterval = (float) (max - min) / 4;
        int mutiHeight = (int) Math.ceil(singleInterval);

        mPaint.setColor(SkinColors.getSkinColor(R.color.gb_hot_rank_card_divider));
        mPaint.setStrokeWidth(lineHeight);
        // Five lines at paddingTopBottomForText + k * singleHight for k = 0..4, from the label
        // margin to the right edge.
        canvas.drawLine(paddingLeftForText, paddingTopBottomForText, width, paddingTopBottomForText, mPaint);
        canvas.drawLine(paddingLeftForText, paddingTopBottomForText + singleHight, width, paddingTopBottomForText + singleHight, mPaint);
        canvas.drawLine(paddingLeftForText, paddingTopBottomForText + singleHight * 2, width, paddingTopBottomForText + singleHight * 2, mPaint);
        canvas.drawLine(paddingLeftForText, paddingTopBottomForText + singleHight * 3, width, paddingTopBottomForText + singleHight * 3, mPaint);
        canvas.drawLine(paddingLeftForText, paddingTopBottomForText + singleHight * 4, width, paddingTopBottomForText + singleHight * 4, mPaint);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
        mPaint.setTextSize(textSize);

        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // Offset that vertically centres each label on its grid line, since top is negative and
        // bottom positive.
        float transY = -(fontMetrics.bottom + fontMetrics.top) / 2;

        // 排名越小越靠上
        canvas.drawText("" + min, 0, paddingTopBottomForText + transY, mPaint);
        canvas.drawText("" + (min + mutiHeight), 0, paddingTopBottomForText + singleHight + transY, mPaint);
        canvas.drawText("" + (min + mutiHeight * 2), 0, paddingTopBottomForText + singleHight * 2 + transY, mPaint);
        canvas.drawText("" + (min + mutiHeight * 3), 0, paddingTopBottomForText + singleHight * 3 + transY, mPaint);
        canvas.drawText("" + (min + mutiHeight * 4), 0, paddingTopBottomForText + singleHight * 4 + transY, mPaint);

        // This width applies both to the connecting segments and to the dot outlines.
        mPaint.setStrokeWidth(circleStroke);
        if (data.size() == 1) {
            mPaint.setTextAlign(Paint.Align.CENTER);

            // Subtracting the negative top metric sets the baseline so the top of the text sits
            // paddingTopBottomForText below the bottom grid line. With one point, intervalX is not
            // used, so its division by zero has no effect.
            canvas.drawText(firstDate, (width + paddingLeftForText) / 2, paddingTopBottomForText * 2 + 4 * singleHight - fontMetrics.top, mPaint);
            int y = (int) getCircleY(data.get(0).getRank());

            drawCircle(canvas, (circlelineLeft + circlelineRight) / 2, y);


        } else if (data.size() == 2) {
            // With two entries, only the end dots are drawn, at the left and right edges, with no
            // segment between them.
            mPaint.setTextAlign(Paint.Align.LEFT);

            canvas.drawText(firstDate, paddingLeftForText, paddingTopBottomForText * 2 + 4 * singleHight - fontMetrics.top, mPaint);

            mPaint.setTextAlign(Paint.Align.RIGHT);

            canvas.drawText(endDate, width, paddingTopBottomForText * 2 + 4 * singleHight - fontMetrics.top, mPaint);
            int y = (int) getCircleY(data.get(0).getRank());
            drawCircle(canvas, circlelineLeft, y);

            y = (int) getCircleY(data.get(1).getRank());
            drawCircle(canvas, circlelineRight, y);

        } else {
            mPaint.setTextAlign(Paint.Align.LEFT);

            canvas.drawText(firstDate, paddingLeftForText, paddingTopBottomForText * 2 + 4 * singleHight - fontMetrics.top, mPaint);

            mPaint.setTextAlign(Paint.Align.RIGHT);

            canvas.drawText(endDate, width, paddingTopBottomForText * 2 + 4 * singleHight - fontMetrics.top, mPaint);

            mPaint.setTextAlign(Paint.Align.CENTER);

            canvas.drawText(middleDate, (width + paddingLeftForText) / 2, paddingTopBottomForText * 2 + 4 * singleHight - fontMetrics.top, mPaint);

            float fromX = 0;
            float fromY = 0;

            // drawCircle leaves the paint in this colour, so later segments keep it too.
            mPaint.setColor(circleStrokeColor);
            for (int i = 0; i < data.size(); i++) {
                PopularityHistory.HistoryData historyData = data.get(i);
                if (i == 0) {
                    fromY = getCircleY(historyData.getRank());
                    fromX = circlelineLeft;
                    continue;
                }

                // Each segment is drawn before the dot at its start, so the dots cover the segment
                // ends. The dot at its far end is drawn on the next pass, or after the loop.
                canvas.drawLine(fromX, fromY, getCircleX(i, circlelineLeft), getCircleY(historyData.getRank()), mPaint);

                drawCircle(canvas, fromX, fromY);
                fromX = getCircleX(i, circlelineLeft);
                fromY = getCircleY(historyData.getRank());

            }

            // The last point is never a segment start, so its dot is drawn here.
            drawCircle(canvas, fromX, fromY);


        }

    }

    public void calcYInterval(int height) {
        int rank = max - min;
        // Pixels per rank step over the grid height, using the same rounded-up label step. Example:
        // height 400 and ranks 3..19 give 25 px per rank. With a range below 4, each rank step takes a quarter of the height, and
        // equal ranks all sit on the top line.
        intervalY = rank >= 4 ? ((float) height / ((int) Math.ceil((float) rank / 4) * 4)) : (float) height / 4;
    }

    public void calcXInterval(int leftPadding, int rightPadding, int size) {
        // The cast makes this a float division, so size 1 gives Infinity rather than an exception.
        // Example: ends 33 and 333 with 4 points give 100 px.
        intervalX = (float) (rightPadding - leftPadding) / (size - 1);
    }

    /**
     * 根据热度值计算当前热度值的y越左边位置
     */
    public float getCircleY(int rank) {
        // Canvas y grows downward, so smaller ranks sit higher. Example: min 3 and intervalY 25
        // put rank 7 at 100 px below the top line.
        return (float) ((rank - min) * intervalY + paddingTopBottomForText);
    }

    /**
     * 获取当前x坐标 ，
     *
     * @param leftPadding 坐标最左边padding值
     */
    public float getCircleX(int index, int leftPadding) {

        // Index 0 lands on the left end, and index size - 1 lands exactly on the right end that
        // calcXInterval was given.
        return (float) (intervalX * index + leftPadding);
    }

    /**
     * 根据xy周左边画圆
     */
    public void drawCircle(Canvas canvas, float x, float y) {
        // A filled disc followed by an outline ring of the same radius. The paint is left in
        // STROKE style with the stroke colour.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(SkinColors.getSkinColor(R.color.gb_hot_rank_card_circle_fill));
        canvas.drawCircle(x, y, circleRadius, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(circleStrokeColor);
        canvas.drawCircle(x, y, circleRadius, mPaint);
    }

}
