/*
 * Draws a rounded two-colour bar whose halves meet at a slanted divider running from 55% of the
 * width at the top to 45% at the bottom. setData parses the two percent strings and turns progress
 * mode on or off. draw reads the bounds, clamps the percents, paints both backgrounds, and then
 * may overlay a darker fill that rises from the bottom of each side. Each draw helper reuses the
 * shared paint, path and rect, resetting them before building its shape.
 */
package com.elveza.android.gubainfo.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;

public class PKBackgroundDrawable extends Drawable {

    /**
     * Shared by every draw helper; each helper resets the paint and path before building its own
     * shape.
     */
    private Paint mPaint = new Paint();
    private Path mPath = new Path();
    private RectF mRectF = new RectF();

    //画进度条
    private boolean mDrawProgress;

    //左边颜色比例
    private float mLeftPercent;
    //右边颜色比例
    private float mRightPercent;

    //画布宽度
    private int mWidth;
    //画布高度
    private int mHeight;
    //圆角半径
    private int mRadius = ScreenUtils.dpToPx(5.0F);

    @Override
    public void draw(Canvas canvas) {

        Rect rect = getBounds();
        mWidth = rect.right - rect.left;
        mHeight = rect.bottom - rect.top;

        if (mWidth == 0 || mHeight == 0) {
            return;
        }

        //最小圆角占比
        float min = (mRadius * 100) / mHeight;
        float max = 100 - min;
        // A percent at or below 0 becomes 0 and draws no fill. Above 0 but under min it is raised
        // to min, so the fill clears the rounded corner. At or above 100 it becomes 100, and the
        // darker background colour shows the full side. Between max and 100 it is lowered to max.
        // The clamped values are written back to the fields.
        if (mDrawProgress) {
            if (mLeftPercent <= 0) {
                mLeftPercent = 0;
            } else if (mLeftPercent < min) {
                mLeftPercent = min;
            } else if (mLeftPercent >= 100) {
                mLeftPercent = 100;
            } else if (mLeftPercent > max) {
                mLeftPercent = max;
            }

            if (mRightPercent <= 0) {
                mRightPercent = 0;
            } else if (mRightPercent < min) {
                mRightPercent = min;
            } else if (mRightPercent >= 100) {
                mRightPercent = 100;
            } else if (mRightPercent > max) {
                mRightPercent = max;
            }
        }

        drawLeftBackground(canvas);
        drawRightBackground(canvas);
        // Overlays are drawn only for percents strictly between 0 and 100. At 100 the background
        // helper has already used the darker colour.
        if (mDrawProgress && mLeftPercent > 0 && mLeftPercent < 100) {
            drawLeftProgress(canvas);
        }
        if (mDrawProgress && mRightPercent > 0 && mRightPercent < 100) {
            drawRightProgress(canvas);
        }
    }

    /**
     * 画左侧背景
     */
    private void drawLeftBackground(Canvas canvas) {

        mPaint.reset();
        // A full left side in progress mode takes the darker colour at once, so it needs no
        // overlay.
        int color = (mDrawProgress && mLeftPercent >= 100) ? Color.parseColor("#DC4031") : Color.parseColor("#E86E68");
        mPaint.setColor(color);//左侧PK条颜色
        mPaint.setAntiAlias(true);

        //斜边横坐标由0.55变化到0.45
        mPath.reset();
        // The outline starts after the top-left corner and runs along the top to the divider. It
        // goes down the slant, back along the bottom, round the lower-left arc, up the left edge,
        // and round the upper-left arc to the start.
        mPath.moveTo(mRadius, 0);
        mPath.lineTo((float) (mWidth * 0.55), 0);
        mPath.lineTo((float) (mWidth * 0.45), mHeight);
        mPath.lineTo(mRadius, mHeight);
        //左下角圆角
        mRectF.set(0, mHeight - mRadius * 2, mRadius * 2, mHeight);
        mPath.arcTo(mRectF, 90, 90);
        mPath.lineTo(0, mHeight - mRadius * 2);
        //左上角圆角
        mRectF.set(0, 0, mRadius * 2, mRadius * 2);
        mPath.arcTo(mRectF, 180, 90);

        canvas.drawPath(mPath, mPaint);
    }

    /**
     * 画右侧背景
     */
    private void drawRightBackground(Canvas canvas) {

        mPaint.reset();
        int color = (mDrawProgress && mRightPercent >= 100) ? Color.parseColor("#4C5DC9") : Color.parseColor("#546FE3");
        mPaint.setColor(color);
        mPaint.setAntiAlias(true);

        //斜边横坐标由0.55变化到0.45
        mPath.reset();
        // The region right of the slant, traced from the divider's top point round both right-hand
        // corners and back up the slant.
        mPath.moveTo((float) (mWidth * 0.55), 0);
        mPath.lineTo(mWidth - mRadius, 0);
        //右上角圆角
        mRectF.set(mWidth - mRadius * 2, 0, mWidth, mRadius * 2);
        mPath.addArc(mRectF, -90, 90);
        mPath.lineTo(mWidth, mHeight - mRadius);
        //右下角圆角
        mRectF.set(mWidth - mRadius * 2, mHeight - mRadius * 2, mWidth, mHeight);
        mPath.arcTo(mRectF, 0, 90);
        mPath.lineTo((float) (mWidth * 0.45), mHeight);
        mPath.lineTo((float) (mWidth * 0.55), 0);

        canvas.drawPath(mPath, mPaint);
    }

    /**
     * 画左侧进度
     */
    private void drawLeftProgress(Canvas canvas) {

        mPaint.reset();
        mPaint.setColor(Color.parseColor("#DC4031"));//左侧PK条颜色
        mPaint.setAntiAlias(true);

        //斜边横坐标由0.55变化到0.45
        mPath.reset();
        // The fill top sits at height × (1 − percent/100), and startX is the divider's x at that
        // height (0.55w − 0.1w·y/h). With w=200, h=60 and 50%, startY is 30 and startX is 110 − 10
        // = 100.
        float startHeightPos = 1.0f - (mLeftPercent / 100);
        float startY = startHeightPos * mHeight;
        float startX = (float) (mWidth * 0.55 + mWidth * (-0.1) * startY / (double) mHeight);
        // The polygon runs from the left edge across to the divider and down the slant to the
        // bottom. It goes left to the corner, round the lower-left arc, and up the left edge. The
        // clamp in draw keeps startY about one radius clear of the top, so no top arc is needed.
        mPath.moveTo(0, startY);
        mPath.lineTo(startX, startY);
        mPath.lineTo((float) (mWidth * 0.45), mHeight);
        mPath.lineTo(mRadius, mHeight);
        //左下角圆角
        mRectF.set(0, mHeight - mRadius * 2, mRadius * 2, mHeight);
        mPath.arcTo(mRectF, 90, 90);
        mPath.lineTo(0, startY);

        canvas.drawPath(mPath, mPaint);
    }

    /**
     * 画右侧进度
     */
    private void drawRightProgress(Canvas canvas) {

        mPaint.reset();
        mPaint.setColor(Color.parseColor("#4C5DC9"));
        mPaint.setAntiAlias(true);

        //斜边横坐标由0.55变化到0.45
        mPath.reset();
        float startHeightPos = 1.0f - (mRightPercent / 100);
        float startY = startHeightPos * mHeight;
        float startX = (float) (mWidth * 0.55 + mWidth * (-0.1) * startY / (double) mHeight);
        // Mirrors the left fill using the same startY and startX. It goes from the divider out to
        // the right edge, down, round the lower-right arc, left along the bottom to 0.45w, and up
        // the slant.
        mPath.moveTo(startX, startY);
        mPath.lineTo(mWidth, startY);
        mPath.lineTo(mWidth, mHeight - mRadius);
        //右下角圆角
        mRectF.set(mWidth - mRadius * 2, mHeight - mRadius * 2, mWidth, mHeight);
        mPath.arcTo(mRectF, 0, 90);
        mPath.lineTo((float) (mWidth * 0.45), mHeight);
        mPath.lineTo(startX, startY);

        canvas.drawPath(mPath, mPaint);
    }

    /**
     * 设置数据
     *
     * @param leftNumber   左侧数字
     * @param rightNumber  右侧数字
     * @param isPercentage 数字是否为百分比格式，是则以此为依据绘制pk进度条
     */
    public void setData(String leftNumber, String rightNumber, boolean isPercentage) {

        if (StringUtil.isNotBlank(leftNumber) && leftNumber.endsWith("%")) {
            try {
                mLeftPercent = Float.parseFloat(leftNumber.substring(0, leftNumber.length() - 1));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (StringUtil.isNotBlank(rightNumber) && rightNumber.endsWith("%")) {
            try {
                mRightPercent = Float.parseFloat(rightNumber.substring(0, rightNumber.length() - 1));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        this.mDrawProgress = isPercentage;
    }


    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // Translucent because the area outside the rounded corners is left unpainted.
        return PixelFormat.TRANSLUCENT;
    }

}
