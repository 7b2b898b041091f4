/*
 * Draws a hot-rank progress bar split into four equal colored segments. An arrow bitmap above the
 * bar marks where current lies between start and end. The end value is written to the right of the
 * bar, and current is centered under the arrow. Values come from setParam and are read on the next
 * onDraw; the bar is laid out from the view's width, the end text's width and fixed dp sizes.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.content.R;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ScreenUtils;

/**
 * 热帖榜单进度条
 */
public class GbHotRankIndicator extends View {

    /**
     * Segment colors from left to right.
     */
    private int[] indicatorColors = {0xFFFD6F4E, 0xFFFE9A83, 0xFFFEC7B8, 0xFF9CE1BF};

    private Paint mPaint;

    Drawable indicator0;
    Drawable indicator1;
    Drawable indicator2;
    Drawable indicator3;
    BitmapDrawable arrow;

    /**
     * Pixel sizes are converted from dp once, when the class is first loaded.
     */
    private static int indicatorHeight = ScreenUtils.dpToPx(8.0F);
    private static int textPaddingTop = ScreenUtils.dpToPx(6.0F);
    private static int arrowPaddingBottom = ScreenUtils.dpToPx(3.0F);
    private static int padding = ScreenUtils.dpToPx(12.0F);
    private static int textSize = ScreenUtils.dpToPx(12.0F);
    private static int arrowPadding = ScreenUtils.dpToPx(4.0F);
    /**
     * Sample values shown until setParam is called.
     */
    int start = 0;
    int current = 1000;
    int end = 4000;

    public GbHotRankIndicator(Context context) {
        super(context);
        init();
    }

    public GbHotRankIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GbHotRankIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Only stores the values; nothing here requests a redraw.
     */
    public void setParam(int start, int end, int current) {
        this.start = start;
        this.end = end;
        this.current = current;
    }


    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arrow = (BitmapDrawable) getResources().getDrawable(R.drawable.gb_hot_rank_indicator_arrow);

        // Only the first and last segments get non-zero corner values, each on a different pair of
        // arguments.
        indicator0 = DrawableUtils.createCornerRoundRect(4.0F, 4.0F, 0.0F, 0.0F, indicatorColors[0]);
        indicator1 = DrawableUtils.createCornerRoundRect(0.0F, 0.0F, 0.0F, 0.0F, indicatorColors[1]);
        indicator2 = DrawableUtils.createCornerRoundRect(0.0F, 0.0F, 0.0F, 0.0F, indicatorColors[2]);
        indicator3 = DrawableUtils.createCornerRoundRect(0.0F, 0.0F, 4.0F, 4.0F, indicatorColors[3]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(textSize);
        // The end label's text width is reserved to the right of the bar.
        float endWith = mPaint.measureText(end + "");

        Bitmap bitMap = arrow.getBitmap();
        // The bar's top sits below the arrow bitmap plus a gap.
        int indicatorY = arrowPaddingBottom + bitMap.getHeight();
        int arrowWith = bitMap.getWidth();

        // Segment width is the view width minus three paddings and the end label, split into four;
        // e.g. width 400, padding 36 and label 60 give (400 - 108 - 60) / 4 = 58.
        int b = (getWidth() - padding * 3 - (int) endWith) / 4;
        indicator0.setBounds(padding, indicatorY, padding + b, indicatorY + indicatorHeight);
        indicator1.setBounds(padding + b, indicatorY, padding + b * 2, indicatorY + indicatorHeight);
        indicator2.setBounds(padding + b * 2, indicatorY, padding + b * 3, indicatorY + indicatorHeight);
        indicator3.setBounds(padding + b * 3, indicatorY, padding + b * 4, indicatorY + indicatorHeight);

        indicator0.draw(canvas);
        indicator1.draw(canvas);
        indicator2.draw(canvas);
        indicator3.draw(canvas);

        // Equal start and end would divide by zero, so only the bar is drawn.
        if(end - start == 0){
            return;
        }
        // The fraction is not clamped, so current outside start..end puts the arrow past an end of
        // the bar.
        float percent = (float)(current - start)/ (end - start);
        // Maps the fraction onto the bar inset by arrowPadding at each end; with the numbers
        // above, arrowPadding 12 and current 1000 of 0..4000, 0.25 × (232 - 24) + 36 + 12 = 100.
        int indicatorWith = (int) (percent * (getWidth() - padding * 3 - (int) endWith - arrowPadding * 2) + padding + arrowPadding);
        // Centers the arrow horizontally on that x, at the top of the view.
        canvas.drawBitmap(bitMap, indicatorWith - arrowWith / 2f, 0, mPaint);


        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Subtracting the midpoint of the font's top and bottom centers the text vertically on the
        // bar.
        float baseline = indicatorY + indicatorHeight / 2f - (fm.bottom + fm.top) / 2f;
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_17_1));
        // This x simplifies to width − padding − label width, so the label ends one padding from
        // the right edge.
        canvas.drawText(end + "", getWidth() - padding * 3 - (int) endWith + padding * 2, baseline, mPaint);


        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(0xFFF22323);
        // fm.top is negative, so subtracting it places the top of the glyphs textPaddingTop below
        // the bar, centered under the arrow.
        canvas.drawText(current + "", indicatorWith, indicatorY + indicatorHeight + textPaddingTop - fm.top, mPaint);

    }
}
