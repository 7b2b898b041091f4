/*
 * A FrameLayout that paints a filled rounded rectangle with a drop shadow into a bitmap and
 * installs it as its own background. The constructor reads the styling attributes once and
 * reserves padding on each enabled side, so children sit inside the shadow margin. That same
 * padding later defines where the card sits inside the bitmap. The bitmap is rebuilt from
 * onSizeChanged, and also from onLayout after invalidateShadow marks it dirty.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.elveza.android.base.R;

import skin.lib.SkinManager;

/**
 * 自定义阴影效果FrameLayout
 */
public class ShadowLayout extends FrameLayout {
    /**
     * When true, every size change rebuilds the background; when false, a resize rebuilds it only
     * if there is no background yet or a rebuild was requested.
     */
    private boolean invalidateShadowOnSizeChanged = true;

    /**
     * Set by invalidateShadow and cleared by whichever of onSizeChanged or onLayout redraws first,
     * so one request leads to one rebuild.
     */
    private boolean shadowDirty = false;

    private int shadowColor;

    private float cornerRadius;

    private float shadowRadius;

    private float shadowDx;

    private float shadowDy;

    private int fillColor;

    /**
     * A hidden side gets zero padding, so the card reaches that edge of the bitmap and the shadow
     * is cut off there.
     */
    private boolean shadowShowLeft = true;

    private boolean shadowShowTop = true;

    private boolean shadowShowRight = true;

    private boolean shadowShowBottom = true;

    public ShadowLayout(Context context) {
        super(context);
        initShadow(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShadow(context, attrs);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initShadow(context, attrs);
    }

    /**
     * Returning zero keeps both minWidth and the size of the previous shadow bitmap out of
     * measuring, so an old background never holds the view at its former size.
     */
    @Override
    protected int getSuggestedMinimumWidth() {
        return 0;
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A bitmap of zero width or height cannot be created, so empty sizes skip drawing.
        if (w > 0 && h > 0) {
            if (getBackground() == null || invalidateShadowOnSizeChanged || shadowDirty) {
                shadowDirty = false;
                drawShadowBackground(w, h);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Handles invalidateShadow requests that arrive when the layout pass brings no size
        // change, using the current bounds.
        if (shadowDirty && right - left > 0 && bottom - top > 0) {
            shadowDirty = false;
            drawShadowBackground(right - left, bottom - top);
        }
    }

    public void setInvalidateShadowOnSizeChanged(boolean invalidateShadowOnSizeChanged) {
        this.invalidateShadowOnSizeChanged = invalidateShadowOnSizeChanged;
    }

    public void invalidateShadow() {
        shadowDirty = true;
        requestLayout();
        invalidate();
    }

    private void initShadow(Context context, AttributeSet attrs) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        readAttributes(context, attrs);

        // Each shown side reserves the blur radius plus the absolute offset on its axis, truncated
        // to int. For example, radius 10 with dx -4 gives 14 px left and right, and dy 0 gives 10
        // px top and bottom.
        int l = shadowShowLeft ? (int) (shadowRadius + Math.abs(shadowDx)) : 0;
        int r = shadowShowRight ? (int) (shadowRadius + Math.abs(shadowDx)) : 0;
        int t = shadowShowTop ? (int) (shadowRadius + Math.abs(shadowDy)) : 0;
        int b = shadowShowBottom ? (int) (shadowRadius + Math.abs(shadowDy)) : 0;

        // Besides insetting children, this padding is read back in createShadowBitmap to place the
        // card, so setting padding elsewhere moves the card too.
        setPadding(l, t, r, b);
    }

    private void drawShadowBackground(int w, int h) {
        Bitmap srcBitmap = createShadowBitmap(w, h, cornerRadius, shadowRadius, shadowDx, shadowDy, shadowColor, fillColor);

        BitmapDrawable drawable = new BitmapDrawable(getResources(), srcBitmap);
        // setBackground was added in API 16; at JELLY_BEAN and below the older setter is used.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(drawable);
        } else {
            setBackground(drawable);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = obtainAttributes(context, attrs, R.styleable.ShadowLayout);
        // With no array, every field keeps its Java default: zero radii and offsets, colour 0
        // (transparent) and all sides shown.
        if (a == null) {
            return;
        }

        try {
            // Dimensions come back in pixels. Missing attributes fall back to 10 px for the two
            // radii and to 0 for the offsets.
            cornerRadius = a.getDimension(R.styleable.ShadowLayout_sl_cornerRadius, 10.0f);
            shadowRadius = a.getDimension(R.styleable.ShadowLayout_sl_shadowRadius, 10.0f);
            shadowDx = a.getDimension(R.styleable.ShadowLayout_sl_dx, 0);
            shadowDy = a.getDimension(R.styleable.ShadowLayout_sl_dy, 0);
            shadowColor = a.getColor(R.styleable.ShadowLayout_sl_shadowColor, Color.TRANSPARENT);
            // The fill is read as a resource id and resolved once, here, through SkinManager. A
            // literal colour carries no id, so it falls back to the transparent resource.
            int clId = a.getResourceId(R.styleable.ShadowLayout_sl_fillColor, android.R.color.transparent);
            fillColor = SkinManager.getInstance().getColor(clId);

            shadowShowLeft = a.getBoolean(R.styleable.ShadowLayout_sl_shadowShowLeft, true);
            shadowShowTop = a.getBoolean(R.styleable.ShadowLayout_sl_shadowShowTop, true);
            shadowShowRight = a.getBoolean(R.styleable.ShadowLayout_sl_shadowShowRight, true);
            shadowShowBottom = a.getBoolean(R.styleable.ShadowLayout_sl_shadowShowBottom, true);
        } finally {
            // Recycling in finally returns the array even if a lookup throws.
            a.recycle();
        }
    }

    private TypedArray obtainAttributes(Context context, AttributeSet attrs, int[] attr) {
        return context.obtainStyledAttributes(attrs, attr, 0, 0);
    }

    private Bitmap createShadowBitmap(int shadowWidth, int shadowHeight, float cornerRadius, float shadowRadius, float dx, float dy, int shadowColor, int fillColor) {
        Bitmap output = Bitmap.createBitmap(shadowWidth, shadowHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // The card fills the bitmap minus the padding, leaving that margin empty for the blur and
        // offset to spread into.
        RectF shadowRect = new RectF(getPaddingLeft(), getPaddingTop(), shadowWidth - getPaddingRight(), shadowHeight - getPaddingBottom());

        Paint shadowPaint = new Paint();
        shadowPaint.setColor(fillColor);
        shadowPaint.setStyle(Paint.Style.FILL);
        // In the layout editor the shadow layer is skipped and only the filled card is drawn.
        if (!isInEditMode()) {
            shadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
        }
        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);

        return output;
    }
}
