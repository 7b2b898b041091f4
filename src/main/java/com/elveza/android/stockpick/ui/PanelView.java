/*
 * Draws a 240-degree gauge that is open at the bottom. The outer ring is filled with a
 * start-to-end color sweep up to the current fraction and split into blocks by thin lines, with a
 * thinner progress arc inside it, a teardrop pointer at the value's angle, a center label and a
 * bottom hint. Callers chain setValue or setError and the optional setters, then call show(),
 * which either redraws at once or runs a ValueAnimator whose listener writes each frame into
 * value. Every drawing step resets and refills one shared Paint and one shared RectF.
 */
package com.elveza.android.stockpick.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.util.ScreenUtils;

import java.text.DecimalFormat;

import skin.lib.SkinManager;

public class PanelView extends View {
    /**
     * With this viewType the center shows one of three level labels instead of a percentage.
     */
    public static final int EARN_EFFECT = 0;

    /**
     * Any viewType other than EARN_EFFECT, this one included, shows the percentage text and the
     * second hint label.
     */
    public static final int HOLD_SUGGESTION = 1;

    /**
     * Fraction from 0 to 1 that is currently drawn; during an animation it holds the in-between
     * value, not the target.
     */
    float value = 0;

    /**
     * Target of the last animation started by show(); it is set when the animation starts and
     * compared with value to decide whether a new one is needed.
     */
    private float displayedValue = 0;

    private int viewType;

    private int blockCount;

    private int startColor;

    private int endColor;

    /**
     * Used for the block separator lines and the pointer's inner circle.
     */
    private int backgroundColor;

    private int hintTextColor;

    private int blockBackgroundColor;

    private Paint paint = new Paint();

    private boolean error = false;

    private boolean useAnimation;

    private ValueAnimator animator;

    private int animationDuration;

    private int outerRingWidth;

    private int innerRingWidth;

    private int ringGap;

    private int pointerGap;

    private int pointerRadius;

    private int pointerInnerRadius;

    private int centerTextSize;

    private int hintTextSize;

    /**
     * Color blended from startColor to endColor by value, computed in the value-text setup and
     * reused for the pointer fill.
     */
    private int currentColor;

    /**
     * Diameter of the gauge circle in pixels, set in onMeasure; the circle is centered at
     * (centerX, centerX), while centerY, half the measured height, only positions the value text.
     */
    private int viewSize;

    private int centerX;

    private int centerY;

    private float baselineY;

    private RectF arcRect = new RectF();

    /**
     * No decimal digits, so the percentage is rounded to a whole number, e.g. 45.6 gives 46.
     */
    private final DecimalFormat percentFormat = new DecimalFormat("#");

    private Path pointerPath = new Path();

    public PanelView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Each attribute has a default, e.g. 48 blocks and a 2000 ms duration; colors are read as
        // resource ids and resolved through the skin resources at construction.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.pick_panel_view);
        viewType = a.getInteger(R.styleable.pick_panel_view_panel_view_type, EARN_EFFECT);
        blockCount = a.getInteger(R.styleable.pick_panel_view_panel_view_block_count, 48);
        int startColorId = a.getResourceId(R.styleable.pick_panel_view_panel_view_start_color,
                R.color.stkpick_panel_view_start_color);
        startColor = SkinManager.getSkinResources().getColor(startColorId);
        int endColorId = a.getResourceId(R.styleable.pick_panel_view_panel_view_end_color,
                R.color.stkpick_panel_view_end_color);
        endColor = SkinManager.getSkinResources().getColor(endColorId);
        int backgroundColorId = a.getResourceId(R.styleable.pick_panel_view_panel_view_background_color,
                R.color.em_skin_color_5_1);
        backgroundColor = SkinManager.getSkinResources().getColor(backgroundColorId);
        int hintTextColorId = a.getResourceId(R.styleable.pick_panel_view_panel_view_hint_text_color,
                R.color.em_skin_color_16_1);
        hintTextColor = SkinManager.getSkinResources().getColor(hintTextColorId);
        int blockBgColorId = a.getResourceId(R.styleable.pick_panel_view_panel_view_block_background,
                R.color.stkpick_panel_view_block_background_color);
        blockBackgroundColor = SkinManager.getSkinResources().getColor(blockBgColorId);
        useAnimation = a.getBoolean(R.styleable.pick_panel_view_panel_view_use_animation, false);
        animationDuration = a.getInteger(R.styleable.pick_panel_view_panel_view_animation_duration, 2000);
        int micro2Dp = ScreenUtils.dpToPx(2.0f);
        int micro3Dp = ScreenUtils.dpToPx(3.0f);
        outerRingWidth = a.getDimensionPixelOffset(R.styleable.pick_panel_view_panel_view_outer_ring_width,
                ScreenUtils.dpToPx(10.0f));
        innerRingWidth = a.getDimensionPixelOffset(R.styleable.pick_panel_view_panel_view_inner_ring_width,
                micro2Dp);
        ringGap = a.getDimensionPixelOffset(R.styleable.pick_panel_view_panel_view_ring_gap,
                micro3Dp);
        pointerGap = a.getDimensionPixelOffset(R.styleable.pick_panel_view_panel_view_pointer_gap,
                micro2Dp);
        pointerRadius = a.getDimensionPixelOffset(R.styleable.pick_panel_view_panel_view_pointer_radius,
                micro3Dp);
        pointerInnerRadius = a.getDimensionPixelOffset(R.styleable.pick_panel_view_panel_view_pointer_inner_radius,
                micro2Dp);
        centerTextSize = a.getDimensionPixelOffset(R.styleable.pick_panel_view_panel_view_center_text_size,
                ScreenUtils.dpToPx(24.0f));
        hintTextSize = a.getDimensionPixelOffset(R.styleable.pick_panel_view_panel_view_hint_text_size,
                ScreenUtils.dpToPx(12.0f));

        a.recycle();
    }

    public PanelView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Expects 0 to 100 and stores a fraction, e.g. 45 becomes 0.45; anything outside that range
     * switches to the error state. Nothing is redrawn until show() is called.
     */
    public PanelView setValue(int percent) {
        if (percent < 0 || percent > 100) {
            return setError();
        }

        error = false;
        value = percent / 100f;
        return this;
    }

    /**
     * The error state shows a dash in the center and drops the gauge to zero.
     */
    public PanelView setError() {
        error = true;
        value = 0;
        return this;
    }

    public PanelView setViewType(int viewType) {
        this.viewType = viewType;
        return this;
    }

    public PanelView setBlockCount(int blockCount) {
        if (this.blockCount >= 0)
            this.blockCount = blockCount;
        return this;
    }

    public PanelView useAnimation() {
        return useAnimation(2000);
    }

    /**
     * Only records the setting; the animation itself starts in show().
     */
    public PanelView useAnimation(int inMillis) {
        useAnimation = true;
        animationDuration = inMillis;
        return this;
    }

    public void show() {
        // The animation starts from the previous target rather than from zero, and a running
        // animator is cancelled first so two listeners do not both write value.
        if (useAnimation && value != displayedValue) {
            if (animator != null) {
                animator.cancel();
            }
            animator = ValueAnimator.ofFloat(displayedValue, value);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new AnimationValueListener());
            animator.setDuration(animationDuration);

            // Recorded as the target before the first frame, so calling show() again with the same
            // value does not restart the animation.
            displayedValue = value;
            animator.start();
        } else {

            // Without animation the new value is drawn on the next frame.
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = 0;
        int heightSize = 0;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Only EXACTLY sizes are taken; AT_MOST and UNSPECIFIED count as zero.
        if (widthMode == MeasureSpec.EXACTLY) {
            widthSize = MeasureSpec.getSize(widthMeasureSpec);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            heightSize = MeasureSpec.getSize(heightMeasureSpec);
        }

        // With no exact size the gauge is 120dp wide; otherwise the larger of the two exact sizes
        // wins.
        if (widthSize == 0 && heightSize == 0) {
            viewSize = ScreenUtils.dpToPx(120.0f);
        } else {
            viewSize = Math.max(widthSize, heightSize);
        }
        centerX = viewSize >> 1;
        // Height is three quarters of the width because the arc ends sit 30 degrees below the
        // horizontal, half a radius under the center: with viewSize 400 the center is at y 200 and
        // the ends reach y 300.
        int height = viewSize * 3 / 4;
        centerY = height >> 1;
        setMeasuredDimension(viewSize, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Order matters: the ring is painted first so everything else lies on top, and
        // drawValueText sets currentColor before drawPointer reads it.
        drawBackgroundRing(canvas);

        drawProgressArc(canvas);

        drawValueText(canvas);

        drawHintText(canvas);

        drawPointer(canvas);
    }

    private void drawValueText(Canvas canvas) {
        setupPaint(TYPE_VALUE_TEXT);

        // Error takes priority over the view type. For EARN_EFFECT the label is picked by the
        // thresholds 0.45 and 0.65, so 0.5 gives the middle label.
        String value = null;
        if (error) {
            value = DataFormatter.SYMBOL_DASH;
        } else if (viewType == EARN_EFFECT) {
            if (this.value < 0.45f) {
                value = "弱";
            } else if (this.value < 0.65f) {
                value = "中";
            } else {
                value = "强";
            }
        } else {
            value = percentFormat.format(this.value * 100) + "%";
        }

        int size = value.length();
        float txtWidth = paint.measureText(value, 0, size);

        // The baseline is centerY plus half the font's top-to-bottom height, so the text box
        // starts a little above centerY and hangs below it.
        baselineY = getTextBaseline(paint, centerY);
        canvas.drawText(value, 0, size, (viewSize - txtWidth) * 0.5f, baselineY, paint);
    }

    private void drawHintText(Canvas canvas) {
        setupPaint(TYPE_HINT_TEXT);

        Paint.FontMetrics fm = paint.getFontMetrics();

        String hint = null;
        if (viewType == EARN_EFFECT) {
            hint = "赚钱效应";
        } else {
            hint = "建议仓位";
        }

        int tlen = hint.length();
        float txtWidth = paint.measureText(hint, 0, tlen);

        // The baseline is raised by the font's bottom metric so the lowest glyph parts end at the
        // view's bottom edge.
        canvas.drawText(hint, 0, tlen, (viewSize - txtWidth) * 0.5f, (getHeight() - fm.bottom), paint);
    }

    private static float getTextBaseline(Paint paint, float dy) {

        Paint.FontMetrics fm = paint.getFontMetrics();
        return dy + (fm.bottom - fm.top) * 0.5f;
    }

    private void drawProgressArc(Canvas canvas) {

        canvas.save();
        // Rotating 150 degrees around the circle center turns angle 0 into the lower-left end of
        // the gauge; a 240-degree sweep then ends at 30 degrees, lower right, leaving the bottom
        // open.
        canvas.rotate(150, centerX, centerX);

        setupPaint(TYPE_PROGRESS_ARC);

        // The inner arc's stroke is centered one outer-ring width plus the ring gap in from the
        // edge.
        arcRect.left = arcRect.top = outerRingWidth + ringGap;
        arcRect.right = arcRect.bottom = viewSize - arcRect.left;

        // The sweep grows linearly with value, e.g. 0.5 covers 120 degrees.
        canvas.drawArc(arcRect, 0, (value * 240f), false, paint);

        canvas.restore();
    }

    private void drawBackgroundRing(Canvas canvas) {

        canvas.save();
        canvas.rotate(150, centerX, centerX);

        setupPaint(TYPE_BACKGROUND_RING);

        // Inset by half the stroke width so the ring's outer edge touches the view edge.
        arcRect.left = arcRect.top = outerRingWidth * 0.5f;
        arcRect.right = arcRect.bottom = viewSize - arcRect.left;

        canvas.drawArc(arcRect, 0, 240f, false, paint);

        // The colored fill is drawn over the unfilled ring on the same rectangle and at the same
        // width.
        setupPaint(TYPE_PERCENT_ARC);
        canvas.drawArc(arcRect, 0, (value * 240f), false, paint);

        setupPaint(TYPE_BACKGROUND_BLOCK);
        // Each pass rotates one block step and draws a short radial line across the outer ring.
        // Starting at 1 draws blockCount - 1 separators, so the default 48 splits the 240 degrees
        // into 48 blocks of 5 degrees, with no lines at the two ends.
        for (int i = 1; i < blockCount; i++) {
            canvas.rotate(240f / blockCount, centerX, centerX);
            canvas.drawLine(viewSize - outerRingWidth, centerX, viewSize, centerX, paint);
        }

        canvas.restore();
    }

    private void drawPointer(Canvas canvas) {
        canvas.save();

        setupPaint(TYPE_POINTER);

        // The pointer is built at the left of the horizontal axis, at 180 degrees. Value 0 rotates
        // it by -30 to 150 degrees, 0.5 by 90 to straight up, and 1 by 210 to 30 degrees, matching
        // the arc ends.
        float angleDelta = (value - 0.5f) * 240 + 90;
        canvas.rotate(angleDelta, centerX, centerX);

        pointerPath.reset();

        // The tip's distance from the left edge adds the outer ring, the ring gap, the inner ring
        // width and the pointer gap.
        float sx = outerRingWidth + ringGap + innerRingWidth + pointerGap;
        float sy = centerX;

        pointerPath.moveTo(sx, sy);

        // The tip has a tangent to a circle of pointerRadius centered 2 radii to its right. The
        // tangent point lies 1.5 radii across and sqrt(3)/2 radii up, the circle's 240-degree
        // point, so the arc from 240 sweeping 240 degrees ends at the mirrored point below, and
        // close() returns to the tip, giving a teardrop that points outward.
        float d = pointerRadius * (float) Math.sqrt(3) * 0.5f;
        float toX = sx + pointerRadius * 1.5f;
        float toY = sy - d;
        pointerPath.lineTo(toX, toY);

        pointerPath.arcTo(buildPointerRect(sx, sy), 240, 240);
        pointerPath.close();

        canvas.clipPath(pointerPath);
        canvas.drawPath(pointerPath, paint);

        setupPaint(TYPE_POINTER_SUB_CIRCLE);
        // A smaller circle in the background color sits at the center of the teardrop's round end.
        canvas.drawCircle(sx + (pointerRadius << 1), sy, pointerInnerRadius, paint);

        canvas.restore();
    }

    /**
     * Overwrites the shared arcRect; each other drawing step sets its own bounds before use.
     */
    private RectF buildPointerRect(float sx, float sy) {
        int d2 = pointerRadius << 1;
        arcRect.left = sx + pointerRadius;
        arcRect.top = sy - pointerRadius;
        arcRect.right = arcRect.left + d2;
        arcRect.bottom = arcRect.top + d2;
        return arcRect;
    }

    private static final byte TYPE_VALUE_TEXT = 0;

    private static final byte TYPE_HINT_TEXT = 1;

    private static final byte TYPE_PROGRESS_ARC = 2;

    private static final byte TYPE_BACKGROUND_RING = 3;

    private static final byte TYPE_PERCENT_ARC = 4;

    private static final byte TYPE_BACKGROUND_BLOCK = 5;

    private static final byte TYPE_POINTER = 6;

    private static final byte TYPE_POINTER_SUB_CIRCLE = 7;

    /**
     * Reset first so the shader, style and stroke from the previous step do not carry over.
     */
    private void setupPaint(byte type) {
        paint.reset();
        paint.setAntiAlias(true);

        switch (type) {
            case TYPE_VALUE_TEXT:
                currentColor = getGradientColor(value, startColor, endColor);

                paint.setColor(currentColor);
                paint.setTextSize(centerTextSize);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                break;

            case TYPE_HINT_TEXT:
                paint.setColor(hintTextColor);
                paint.setTextSize(hintTextSize);
                break;

            case TYPE_PROGRESS_ARC:
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(innerRingWidth);
                setShader(centerX);
                break;

            case TYPE_BACKGROUND_RING:
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(outerRingWidth);
                paint.setColor(blockBackgroundColor);
                break;

            case TYPE_PERCENT_ARC:
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(outerRingWidth);
                setShader(centerX);
                break;

            case TYPE_BACKGROUND_BLOCK:
                paint.setColor(backgroundColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(ScreenUtils.dpToPx(0.5f));
                break;

            case TYPE_POINTER:
                paint.setColor(currentColor);
                paint.setStyle(Paint.Style.FILL);
                break;

            case TYPE_POINTER_SUB_CIRCLE:
                paint.setColor(backgroundColor);
                paint.setStyle(Paint.Style.FILL);
                break;
        }
    }

    /**
     * The sweep runs from startColor at angle 0 to endColor at two thirds of a turn, 240 degrees.
     * Because it is created in the rotated canvas frame, it spans exactly the gauge from start to
     * end.
     */
    private void setShader(float p1) {
        int[] colors = new int[]{startColor, endColor};
        float[] positions = new float[]{0, 0.6666667f};
        paint.setShader(new SweepGradient(p1, p1, colors, positions));
    }

    /**
     * Writes each animated frame into value and redraws, so the text, color and pointer all follow
     * the animation.
     */
    private class AnimationValueListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            value = (float) animation.getAnimatedValue();
            invalidate();
        }
    }

    /**
     * Blends the red, green and blue channels linearly and rounds half up, with alpha always 255.
     * E.g. red going from 0 to 255 at 0.5 gives 0 + 127.5 + 0.5, truncated to 128.
     */
    public static int getGradientColor(float percent, int startColor, int endColor) {
        int r1 = Color.red(startColor);
        int b1 = Color.blue(startColor);
        int g1 = Color.green(startColor);
        int r2 = Color.red(endColor);
        int b2 = Color.blue(endColor);
        int g2 = Color.green(endColor);
        return Color.argb(255, (int) (r1 + ((r2 - r1) * percent + 0.5)), (int) (g1 + ((g2 - g1) * percent + 0.5)),
                (int) (b1 + ((b2 - b1) * percent + 0.5)));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A detach mid-animation jumps value to the target so a later redraw shows the final
        // state, and the animator is dropped so show() builds a new one.
        if (animator != null) {
            if (animator.isRunning()) {
                value = displayedValue;
            }
            animator.cancel();
            animator = null;
        }
    }
}
