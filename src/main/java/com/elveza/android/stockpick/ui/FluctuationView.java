/*
 * Draws a horizontal bar split into three colored sections whose widths are proportional to three
 * integer values, and prints each nonzero value at its section's center. A caller passes the
 * values to invalidateView, which waits for the next global layout pass before computing widths.
 * onGlobalLayout then divides the padded width, onSizeChanged keeps the padded bounds, and draw
 * reads both. The sections are painted in an offscreen layer with SRC_IN over a rounded rectangle,
 * which gives the bar rounded corners. When no values are set or their sum is not positive, a
 * single bar in the first color with a centered 0 is drawn instead.
 */
package com.elveza.android.stockpick.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.elveza.android.stock.R;
import com.elveza.android.util.DensityUtil;

import skin.lib.SkinManager;

public class FluctuationView extends View implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Radius in pixels, for both axes, of the rounded background that the section colors are
     * clipped to.
     */
    private static final int CORNER_RADIUS = DensityUtil.dp2px(5.0F);

    private Paint paint = new Paint();
    /**
     * SRC_IN mode set by applyPaintForLayer for section fills, so a fill shows only where the
     * rounded background already has pixels in the layer.
     */
    private Xfermode xfermode;

    /**
     * Padded height, set in onGlobalLayout; each section rectangle is this tall.
     */
    private int viewHeight;

    /**
     * Pixel width of each section, from onGlobalLayout; draw reads only the first two, because it
     * stretches the third to the right edge.
     */
    private int[] sectionWidth = new int[3];
    /**
     * Horizontal centers of the sections as last drawn; the fill pass in draw sets them just
     * before the text pass reads them.
     */
    private int[] sectionCenters = new int[3];
    /**
     * Fill colors for the first, second and third sections; index 0 also fills the empty-state
     * bar.
     */
    private int[] sectionColors = new int[3];
    /**
     * Values from invalidateView; null until it is called, which draw treats as the empty state.
     */
    private int[] values;
    private Rect sectionBounds = new Rect();
    /**
     * Padded content area, updated in onSizeChanged; it serves as the layer bounds, the rounded
     * background and the vertical center for text.
     */
    private RectF bounds = new RectF();
    /**
     * Sum of the values, computed in onGlobalLayout; draw shows the proportional bar only when it
     * is positive.
     */
    private int total = 0;
    /**
     * 文字颜色、大小
     */
    private int textColor;
    private float textSize;

    public FluctuationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public FluctuationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // When the XML attributes are absent, colors fall back to skin resources and white, and
        // text size falls back to 12dp converted to pixels.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.invest_fluctuation_view);

        sectionColors[0] = typedArray.getColor(R.styleable.invest_fluctuation_view_invest_fluctuation_red_color, SkinManager.getSkinResources().getColor(R.color.invest_fluctuation_view_red));
        sectionColors[1] = typedArray.getColor(R.styleable.invest_fluctuation_view_invest_fluctuation_gray_color, SkinManager.getSkinResources().getColor(R.color.invest_fluctuation_view_gray));
        sectionColors[2] = typedArray.getColor(R.styleable.invest_fluctuation_view_invest_fluctuation_green_color, SkinManager.getSkinResources().getColor(R.color.invest_fluctuation_view_green));
        textColor = typedArray.getColor(R.styleable.invest_fluctuation_view_invest_fluctuation_text_color, (getResources().getColor(R.color.color_white)));
        textSize = typedArray.getDimension(R.styleable.invest_fluctuation_view_invest_fluctuation_text_size, DensityUtil.dp2px(12.0F));

        typedArray.recycle();

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * 重新赋值调用此方法
     *
     * @param values 每段的值
     */
    public void invalidateView(int... values) {
        // Exactly three values are required because every array and loop assumes three sections; a
        // call with no arguments gives a zero-length array and is rejected too.
        if (values == null || values.length != 3) {
            throw new IllegalArgumentException("RiseFallDistributionView -> invalidateView() 参数异常");
        }
        // Widths need the measured size, so they are not computed here but in the next
        // onGlobalLayout call.
        this.values = values;
        //设置 layout 监听
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        //设置条形图排列
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        // Example: a padded width of 300 with values 2, 1 and 3 gives a total of 6 and widths of
        // 100, 50 and 150; integer division truncates, so the widths can sum to less than the full
        // width.
        total = values[0] + values[1] + values[2];
        if (total > 0) {
            for (int i = 0; i < 3; i++) {
                sectionWidth[i] = viewWidth * values[i] / total;
            }
            // The listener is removed only in this branch, so when the total is zero or negative
            // it stays registered and recomputes on later layout passes.
            postInvalidate();

            //取消监听
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // Before Jelly Bean only this older, differently named removal method exists.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.left = getPaddingLeft();
        bounds.top = getPaddingTop();
        bounds.right = w - getPaddingRight();
        bounds.bottom = h - getPaddingBottom();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The text paint also draws the rounded background, so the background takes the text
        // color; only its alpha matters, because the sections are drawn over it with SRC_IN.
        applyPaintForLayer(-1);
        if (values != null && total > 0) {

            // A separate layer keeps SRC_IN limited to the rounded background drawn here instead
            // of blending with what is already on the canvas.
            int count = canvas.saveLayer(bounds, null, Canvas.MATRIX_SAVE_FLAG
                    | Canvas.CLIP_SAVE_FLAG
                    | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                    | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                    | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

            //画圆角背景
            canvas.drawRoundRect(bounds, CORNER_RADIUS, CORNER_RADIUS, paint);

            //画色块
            for (int i = 0; i < 3; i++) {
                // Each section starts where the previous one ended, because sectionBounds is
                // reused across iterations.
                sectionBounds.left = i == 0 ? getPaddingLeft() : sectionBounds.right;
                sectionBounds.top = getPaddingTop();
                // The third section runs to the rounded-up right bound and absorbs pixels lost to
                // integer division: width 100 with values 1, 1, 1 gives 33, 33, 33, and the last
                // section grows to 34.
                sectionBounds.right = i == 2 ? (int) Math.ceil(bounds.right) : sectionBounds.left + sectionWidth[i];
                sectionBounds.bottom = sectionBounds.top + viewHeight;

                sectionCenters[i] = sectionBounds.centerX();
                //画色块
                applyPaintForLayer(i);
                canvas.drawRect(sectionBounds, paint);
            }

            // Restoring composites the clipped sections onto the canvas; the text is drawn
            // afterwards so it is not masked.
            canvas.restoreToCount(count);

            // Switches the paint from the last section's SRC_IN mode back to plain text drawing.
            applyPaintForLayer(-1);
            //画文字
            for (int i = 0; i < 3; i++) {
                if (values[i] == 0) continue;
                String text = String.valueOf(values[i]);
                float textWidth = paint.measureText(text, 0, text.length());
                float textX = sectionCenters[i] - textWidth * 0.5f;
                // Labels are centered on their section, but the first may not start left of x 0
                // and the last may not end past the bar's right edge; after the loop,
                // sectionBounds still holds the third section, so its right is that edge.
                if (i == 0 && textX < 0) {
                    textX = 0;
                } else if (i == 2 && (textX + textWidth) > sectionBounds.right) {
                    textX = sectionBounds.right - textWidth;
                }
                float baseLine = getBaseLine();
                canvas.drawText(text, textX, baseLine, paint);
            }
        } else {
            drawEmptyState(canvas);
        }
    }

    /**
     * Fills the whole bar with the first section color, clipped to the rounded background as in
     * draw, then centers a 0 label; draw has already set the text paint that draws the background
     * mask.
     */
    private void drawEmptyState(Canvas canvas) {
        int count = canvas.saveLayer(bounds, null, Canvas.MATRIX_SAVE_FLAG
                | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        //画圆角背景
        canvas.drawRoundRect(bounds, CORNER_RADIUS, CORNER_RADIUS, paint);

        applyPaintForLayer(0);
        canvas.drawRect(bounds, paint);
        canvas.restoreToCount(count);

        // 画0
        applyPaintForLayer(-1);
        String zero = "0";
        float textWidth = paint.measureText(zero);
        float textX = bounds.centerX() - textWidth * 0.5f;
        float textY = getBaseLine();

        canvas.drawText(zero, textX, textY, paint);
    }

    /**
     * 获取基线
     *
     * @return baseLine
     */
    private float getBaseLine() {
        // Moves the vertical middle of the text onto the bar center: with top -14, bottom 4 and
        // center 20, the middle is 9 + 20 = 29 and the baseline is 25, so the glyph box spans 11
        // to 29.
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float center = (fontMetrics.bottom - fontMetrics.top) * 0.5f + bounds.centerY();
        return center - fontMetrics.bottom;
    }

    /**
     * @param layer 根据layer 定制画笔
     */
    private void applyPaintForLayer(int layer) {
        // -1 selects plain text drawing with no transfer mode; 0 to 2 select SRC_IN fills in that
        // section's color; any other value leaves the paint unchanged.
        switch (layer) {
            case -1:
                //画文字
                paint.setXfermode(null);
                paint.setColor(textColor);
                paint.setTextSize(textSize);
                break;
            case 0:
                //画色块
                paint.setXfermode(xfermode);
                paint.setColor(sectionColors[0]);
                break;
            case 1:
                paint.setXfermode(xfermode);
                paint.setColor(sectionColors[1]);
                break;
            case 2:
                paint.setXfermode(xfermode);
                paint.setColor(sectionColors[2]);
                break;
            default:
                break;
        }

    }


}
