/*
 * Draws a fixed-height chart of IndexData values over a time window. The chart is split at its mid
 * line into a rising band and a falling band, with quarter grid lines, time labels below and
 * percentage labels on the left. setData filters the points to the window, derives the label text
 * and the vertical stretch factor, then invalidates. onSizeChanged must run before the first draw,
 * because it builds the grid arrays that drawSeparatorLine iterates. onDraw paints through one
 * shared Paint, which each helper resets and reconfigures.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.content.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.log.Logger2;
import com.elveza.service.guba.bean.GbIndex;
import com.elveza.service.guba.bean.IndexData;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 相对于基准值，大盘走势图
 */
public class GbIndexView extends View {

    /**
     * Top of the normalised value scale: after scaling, getY puts 1 at the top of the trend area,
     * 0 at its bottom and 0.5 at the mid line.
     */
    private static final float MAX_VALUE = 1f;
    private final String TAG = getClass().getSimpleName();

    /**
     * Points kept by the time filter in setData, in source order; null before setData and after
     * reset, which makes drawTrendLine skip.
     */
    private List<IndexData> mDataList;
    private String[] mXTexts;
    /**
     * x轴的起点时间戳，即时间轴范围的左边界
     */
    private long mStartTime;
    /**
     * x轴的总时长，即时间轴的范围为mStartTime ~ mStartTime + mTimeWidth
     */
    private long mTimeWidth;

    private Paint mPaint = new Paint();
    private Rect mRect = new Rect();
    private int mWidth;
    private int mTrendHeight = ScreenUtils.dpToPx(102);
    private final int mTrendLineWidth = ScreenUtils.dpToPx(1);
    private final int mXTextSize = ScreenUtils.dpToPx(11);
    private final int mYTextSize = ScreenUtils.dpToPx(11);
    private final int mXTextMarginTop = ScreenUtils.dpToPx(5);//X轴坐标文字和趋势图的间隔
    private final int mYTextMargin = ScreenUtils.dpToPx(5);//Y轴坐标文字和控件边界的间隔
    private final int mTrendPaddingY = ScreenUtils.dpToPx(2);//趋势图Y轴上方和下方的预留空间
    private int mUpBgColor = 0xB3F9EBEE;
    private int mUpBgColorBlackMode = 0xB39E261E;
    private int mDownBgColor = 0xB3DDF9F3;
    private int mDownBgColorBlackMode = 0xB3268225;
    private int mSeparatorLineColor = SkinManager.getTheme().getColor(R.color.em_skin_color_5);
    private int mTrendLineColor = 0xFF3381E3;
    private int mTrendLineColorBlackMode = 0xFFFFFFFF;
    private int mXTextColor = SkinManager.getTheme().getColor(R.color.em_skin_color_17);
    private int mUpTextColor = 0xCCEC0000;
    private int mDownTextColor = 0xCC18B03F;
    private int mRowLines[];
    private int mColumnLines[];
    private String mPercent = "";//基准值±mPercent算出的上下边界值
    private float mMultiple = 1f;//= 基准值/上下边界值，获取值height = (value - 基准值)*mMultiple + 基准值

    public GbIndexView(Context context) {
        super(context);
    }

    public GbIndexView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GbIndexView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置数据
     * @param data 数据，为null时不处理
     * @param xTexts x坐标文字
     * @param startTime x轴的起始时间
     * @param timeWidth x轴的总时长
     * @param maxPercent 上下边界百分比
     */
    public void setData(GbIndex data, String[] xTexts, long startTime, long timeWidth, float maxPercent) {
        // A null payload or null point list leaves the previous data, labels and scale untouched.
        if(data == null || data.getRe() == null){
            return;
        }
        mXTexts = xTexts;
        mStartTime = startTime;
        mTimeWidth = timeWidth;
        long endTime = mStartTime + mTimeWidth;

        mDataList = new ArrayList<>();
        // The scan stops at the first point earlier than startTime, so points listed after it are
        // dropped even if in range; later-than-window points are skipped one by one. With
        // startTime 100, timeWidth 50 and times 160, 140, 120, 90, 130, only 140 and 120 are kept.
        for(IndexData indexData : data.getRe()){
            //早于起始时间的数据不再处理
            if (indexData.getTime() < startTime) {
                break;
            }
            //晚于结束时间的数据跳过
            if(indexData.getTime() > endTime){
                continue;
            }
            mDataList.add(indexData);
        }

        // maxPercent is the allowed distance from the 0.5 baseline, and the label shows it doubled
        // as a percentage: 0.01 gives height 0.02 and mPercent "2.00". The abs calls drop the
        // sign, so -0.01 gives the same label and multiple.
        float height = Math.abs(maxPercent / 0.5f);
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        mPercent = df.format(height * 100);
        // Stretch used by getY so that 0.5 ± maxPercent reaches the top and bottom of the trend
        // area; 0.01 gives 50.
        mMultiple = Math.abs(0.5f / maxPercent);

        invalidate();
    }

    /**
     * mPercent and mMultiple keep their last values, so the Y labels still show after a reset.
     */
    public void reset(){
        mDataList = null;
        mXTexts = null;
        mStartTime = 0;
        mTimeWidth = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the same font settings as drawCoordinateXText, so the space reserved below the
        // chart matches the drawn label height.
        mPaint.reset();
        mPaint.setTextSize(mXTextSize);
        mPaint.setColor(mXTextColor);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        float height = mTrendHeight + mXTextMarginTop + textHeight + mTrendPaddingY * 2;

        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), (int) height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger2.log(TAG, "onSizeChanged");
        mWidth = w;

        // Offset by the top padding to line up with plotted values; integer division truncates,
        // e.g. a 306 px trend height gives 76, 153 and 229 before padding.
        mRowLines = new int[3];
        mRowLines[0] = (mTrendHeight / 4) + mTrendPaddingY;
        mRowLines[1] = (mTrendHeight / 2) + mTrendPaddingY;
        mRowLines[2] = (mTrendHeight * 3 / 4) + mTrendPaddingY;
        mColumnLines = new int[3];
        mColumnLines[0] = mWidth / 4;
        mColumnLines[1] = mWidth / 2;
        mColumnLines[2] = mWidth * 3 / 4;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each step paints over the previous one, so the grid lies on the bands and the line and
        // labels lie on top.
        drawBackGround(canvas);
        drawSeparatorLine(canvas);
        drawTrendLine(canvas);
        drawCoordinateXText(canvas);
        drawCoordinateYText(canvas);
    }

    private void drawBackGround(Canvas canvas){
        //上半部分
        mPaint.reset();
        mPaint.setColor(SkinManager.getTheme() == SkinTheme.BLACK ? mUpBgColorBlackMode : mUpBgColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        // The rising band ends at half the trend height plus padding, the same y that getY gives
        // for a value of exactly 0.5.
        mRect.set(0, 0, mWidth, mTrendHeight / 2 + mTrendPaddingY);
        canvas.drawRect(mRect, mPaint);

        //下半部分
        mPaint.reset();
        mPaint.setColor(SkinManager.getTheme() == SkinTheme.BLACK ? mDownBgColorBlackMode : mDownBgColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mRect.set(0, mTrendHeight / 2 + mTrendPaddingY, mWidth, mTrendHeight + mTrendPaddingY * 2);
        canvas.drawRect(mRect, mPaint);
    }

    private void drawSeparatorLine(Canvas canvas){
        mPaint.reset();
        mPaint.setColor(mSeparatorLineColor);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        for(int ay : mRowLines){
            canvas.drawLine(0, ay, mWidth, ay, mPaint);
        }

        for(int ax : mColumnLines){
            canvas.drawLine(ax, 0, ax, mTrendHeight + mTrendPaddingY * 2, mPaint);
        }
    }

    private void drawTrendLine(Canvas canvas){
        if(mDataList == null){
            return;
        }

        mPaint.reset();
        mPaint.setColor(SkinManager.getTheme() == SkinTheme.BLACK ? mTrendLineColorBlackMode : mTrendLineColor);
        mPaint.setStrokeWidth(mTrendLineWidth);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        // mPath is a reused field; without this reset the previous frame's segments would be drawn
        // again.
        mPath.reset();

        int size = mDataList.size();
        for (int i= 0; i<size; i++){
            IndexData data = mDataList.get(i);
            float x = getX(data.getTime());
            if (x < 0){
                break;
            }
            // The first kept point starts the path and each later one adds a straight segment, so
            // the line follows list order, not sorted time.
            if (i == 0) {
                mPath.moveTo(x, getY(data.getValue()));
            } else {
                mPath.lineTo(x, getY(data.getValue()));
            }
        }
        canvas.drawPath(mPath, mPaint);
    }

    private void drawCoordinateXText(Canvas canvas){
        if (mXTexts == null){
            return;
        }
        mPaint.reset();
        mPaint.setTextSize(mXTextSize);
        mPaint.setColor(mXTextColor);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        float bottom = -mPaint.getFontMetrics().top;
        //让最后一个显示在右边
        int length = mXTexts.length;
        // Needs at least one label. The last label is right-aligned to the edge; the others start
        // at quarter marks, e.g. with five labels on 1000 px at 0, 250, 500 and 750.
        float lastTextWidth = mPaint.measureText(mXTexts[length - 1]);

        float y = mTrendHeight + mXTextMarginTop + bottom + mTrendPaddingY * 2;
        for(int i=0;i<length;i++){
            if(i == length - 1){
                canvas.drawText(mXTexts[i], mWidth - lastTextWidth, y, mPaint);
            }else{
                canvas.drawText(mXTexts[i], mWidth * i / 4, y, mPaint);
            }
        }
    }

    private void drawCoordinateYText(Canvas canvas){
        mPaint.reset();
        mPaint.setTextSize(mYTextSize);
        mPaint.setColor(mUpTextColor);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        float top = -fontMetrics.top;
        // The positive label's top sits mYTextMargin below the view top; the negative label's
        // bottom sits mYTextMargin above the bottom of the padded trend area.
        canvas.drawText(mPercent, mYTextMargin, mYTextMargin + top, mPaint);

        mPaint.setColor(mDownTextColor);
        canvas.drawText("-" + mPercent, mYTextMargin, mTrendHeight - mYTextMargin - fontMetrics.bottom + mTrendPaddingY * 2, mPaint);
    }

    /**
     * 线的路径对象
     */
    Path mPath = new Path();

    /**
     * Long arithmetic truncates before the float conversion: start 0, timeWidth 240, time 30 on
     * 1000 px gives 125. After reset timeWidth is 0, but mDataList is null then, so drawTrendLine
     * returns before reaching here.
     */
    private float getX(long value){
        return (value - mStartTime) * mWidth / mTimeWidth;
    }

    /**
     * Scales the distance from 0.5 by mMultiple, then flips it so larger values sit higher. With
     * mMultiple 50, 0.505 becomes 0.75 and lands on the first row line, and 0.51 becomes 1.0 at
     * the top padding. Values beyond 0.5 ± maxPercent fall outside the trend area.
     */
    private float getY(float value){
        if(value == 0.5f){
            return mTrendHeight * 0.5f / MAX_VALUE + mTrendPaddingY;
        }

        value = (value - 0.5f)* mMultiple + 0.5f;
        return mTrendHeight * (MAX_VALUE - value) / MAX_VALUE + mTrendPaddingY;
    }
}
