/*
 * Draws a ring chart of up to five slices on the left with a legend beside it. onMeasure stores
 * the padding and the pie center; the pie is a square whose side equals the content height. onDraw
 * paints each slice as an arc in an offscreen layer, punches out the middle to leave a ring, then
 * writes one colored dot and one "name rate%" line per slice. Each rate is a percentage string
 * parsed with Float.parseFloat, and any exception while drawing is caught and printed.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.segment.PfDetailPieSegment;
import com.elveza.android.util.ScreenUtils;

import java.text.DecimalFormat;

import skin.lib.SkinManager;

/**
 * 持仓布局，饼图显示,控件
 */
public class PfPieView extends View {
    private static final int DEFAULT_GAP = ScreenUtils.dpToPx(10f);
    /**
     * One color per slice, chosen by index, so the data may hold at most five slices.
     */
    private static final int[] SEGMENT_COLORS = new int[]{
            R.color.pf_yellow_fcd241,
            R.color.pf_blue_3297d9,
            R.color.pf_orange_f8a53f,
            R.color.pf_blue_1b5079,
            R.color.pf_red_e84742};

    private int ringWidth = ScreenUtils.dpToPx(30f);
    private int labelTextSize = ScreenUtils.dpToPx(12f);
    private int labelPadding = ScreenUtils.dpToPx(20f);
    private int lineSpacing = DEFAULT_GAP;
    private int dotRadius = ScreenUtils.dpToPx(4f);
    private int textGap = DEFAULT_GAP;
    private int paddingLeft;
    private int paddingTop;
    private int contentWidth;
    private int contentHeight;
    private int centerX;
    private int centerY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF pieBounds = new RectF();
    private final PorterDuffXfermode xferMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    private final DecimalFormat percentFormat = new DecimalFormat("0.00");
    private PfDetailPieSegment.PieSlice[] segments;

    public PfPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PfPieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Null or empty input is ignored and the previous slices stay on screen. Otherwise the array
     * is kept by reference and a redraw is requested.
     */
    public void invalidateData(PfDetailPieSegment.PieSlice[] pieSlices) {
        if (pieSlices == null || pieSlices.length == 0) {
            return;
        }
        this.segments = pieSlices;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        paddingLeft = getPaddingLeft();
        paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        contentWidth = getMeasuredWidth() - paddingLeft - paddingRight;
        contentHeight = getMeasuredHeight() - paddingTop - paddingBottom;
        // The radius comes from the height only. For example, contentHeight 200 gives radius 100
        // and center (paddingLeft + 100, paddingTop + 100). The width beyond the pie holds the
        // legend.
        int radius = contentHeight >> 1;
        centerX = paddingLeft + radius;
        centerY = paddingTop + radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (segments == null || segments.length == 0) {
            return;
        }
        try {
            drawPieSlices(canvas);
            drawLegend(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawPieSlices(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        // The offscreen layer limits the DST_OUT circle below to the slices drawn here, so the
        // hole clears pie pixels instead of the view's background.
        final int saveCount = canvas.saveLayer(paddingLeft, paddingTop, paddingLeft + contentWidth, paddingTop + contentHeight, null, Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        pieBounds.left = paddingLeft;
        pieBounds.top = paddingTop;
        pieBounds.right = paddingLeft + contentHeight;
        pieBounds.bottom = paddingTop + contentHeight;
        // Slices start at 12 o'clock and run clockwise; a rate of "25" sweeps 25 / 100 * 360 = 90
        // degrees. Rates that sum to less than 100 leave a gap at the end.
        float startAngle = -90f;
        for (int i = 0, len = segments.length; i < len; i++) {
            PfDetailPieSegment.PieSlice slice = segments[i];
            paint.setColor(getResources().getColor(SEGMENT_COLORS[i]));
            float sweep = Float.parseFloat(slice.getRate()) / 100f * 360f;
            canvas.drawArc(pieBounds, startAngle, sweep, true, paint);
            startAngle += sweep;
        }
        paint.setXfermode(xferMode);
        int radius = (int) pieBounds.width() >> 1;
        // Clears the inner disc: with radius 100 px and a 30 px ring width, the hole has radius
        // 70, leaving a 30 px band.
        canvas.drawCircle(centerX, centerY, radius - ringWidth, paint);
        paint.setXfermode(null);
        canvas.restoreToCount(saveCount);
    }

    private void drawLegend(Canvas canvas) {
        paint.setTextSize(labelTextSize);
        // The legend starts to the right of the pie square, offset by labelPadding.
        float startX = paddingLeft + contentHeight + labelPadding;
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float lineHeight = fontMetrics.bottom - fontMetrics.top;
        float startY = centerY;
        // The block height is n lines plus n - 1 gaps. For example, 3 lines of 16 px with 10 px
        // gaps gives 3 * 26 - 10 = 68, so startY = centerY - 34, which centers the block on the
        // pie.
        float labelsHeight = segments.length * (lineHeight + lineSpacing) - lineSpacing;
        startY -= labelsHeight * 0.5f;
        for (int i = 0, len = segments.length; i < len; i++) {
            // Vertical middle of line i; with the numbers above, the lines center at 8, 34 and 60
            // px below startY.
            float y = startY + (i + 0.5f) * lineHeight + i * lineSpacing;
            paint.setColor(getResources().getColor(SEGMENT_COLORS[i]));
            canvas.drawCircle(startX, y, dotRadius, paint);
            paint.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_16));
            // Moves from the line's middle to its bottom, then up by the descent, which gives the
            // text baseline.
            y = y + lineHeight * 0.5f - fontMetrics.bottom;
            // percentFormat always prints two decimals, so a rate of "12.5" shows as "12.50%".
            canvas.drawText(segments[i].getName() + " " + percentFormat.format(Float.parseFloat(segments[i].getRate())) + "%", startX + textGap, y, paint);
        }
    }
}
