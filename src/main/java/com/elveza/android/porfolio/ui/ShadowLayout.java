/*
 * FrameLayout whose background is a bitmap of a filled rounded rectangle with a drop shadow, sized
 * to the view. initAttributes reads the styled attributes and pads each enabled side by the shadow
 * radius plus its offset. Children therefore sit inside the rectangle, and the shadow fits in the
 * padding. The bitmap is rebuilt from onSizeChanged, or from the next onLayout after
 * invalidateShadow, through updateShadowBackground and createShadowBitmap. needsShadowRefresh is
 * the flag those callbacks share.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.elveza.android.porfolio.R;

import skin.lib.SkinManager;

public class ShadowLayout extends FrameLayout {

    /**
     * When true, which is the default, every positive size change rebuilds the bitmap; when false,
     * only a missing background or a pending refresh does.
     */
    private boolean invalidateOnSizeChanged = true;
    private boolean needsShadowRefresh = false;
    private boolean showLeft = true;
    private boolean showTop = true;
    private boolean showRight = true;
    private boolean showBottom = true;
    private float cornerRadius;
    private float shadowRadius;
    private float shadowDx, shadowDy;
    private int shadowColor, fillColor;

    public ShadowLayout(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Handles setting shadow size based on the size of the view
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A zero width or height is skipped, since a bitmap cannot be created with it.
        if ((w > 0 && h > 0) && (getBackground() == null || invalidateOnSizeChanged || needsShadowRefresh)) {
            needsShadowRefresh = false;
            updateShadowBackground(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Handles invalidateShadow requests even when the size did not change and onSizeChanged is
        // therefore not called.
        if (needsShadowRefresh && right - left > 0 && bottom - top > 0) {
            needsShadowRefresh = false;
            updateShadowBackground(right - left, bottom - top);
        }
    }

    public void setInvalidateShadowOnSizeChanged(boolean invalidateShadowOnSizeChanged) {
        this.invalidateOnSizeChanged = invalidateShadowOnSizeChanged;
    }

    public void invalidateShadow() {
        needsShadowRefresh = true;
        // requestLayout leads to onLayout, where the flag is consumed.
        requestLayout();
        invalidate();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        readAttributes(context, attrs);

        // Example: a shadowRadius of 10 px and a shadowDx of -4 px give 14 px of left and right
        // padding; sides that are turned off get none.
        int xPadding = (int) (shadowRadius + Math.abs(shadowDx));
        int yPadding = (int) (shadowRadius + Math.abs(shadowDy));

        int toLeft = showLeft ? xPadding : 0;
        int toRight = showRight ? xPadding : 0;
        int toTop = showTop ? yPadding : 0;
        int toBottom = showBottom ? yPadding : 0;

        // This padding replaces any padding set in the layout XML.
        setPadding(toLeft, toTop, toRight, toBottom);
    }

    private void updateShadowBackground(int w, int h) {
        Bitmap shadowBitmap = createShadowBitmap(w, h, cornerRadius, shadowRadius, shadowDx, shadowDy, shadowColor, fillColor);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), shadowBitmap);
        // Versions up to Jelly Bean use the older setBackgroundDrawable call.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(drawable);
        } else {
            setBackground(drawable);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attr = obtainStyledArray(context, attrs, R.styleable.Shadow);

        if (attr == null) {
            return;
        }

        try {
            // Defaults are a 10 px corner and shadow radius, no offset, shadow color 0 (fully
            // transparent) and all four sides on.
            cornerRadius = attr.getDimension(R.styleable.Shadow_sl_cornerRadius, 10);
            shadowRadius = attr.getDimension(R.styleable.Shadow_sl_shadowRadius, 10);
            shadowDx = attr.getDimension(R.styleable.Shadow_sl_dx, 0);
            shadowDy = attr.getDimension(R.styleable.Shadow_sl_dy, 0);
            shadowColor = attr.getColor(R.styleable.Shadow_sl_shadowColor, 0);
            // The fill color resource id goes through the skin manager so the color follows the
            // current skin; the default is the platform transparent color.
            fillColor = SkinManager.getSkin().getColor(attr.getResourceId(R.styleable.Shadow_sl_fillColor, android.R.color.transparent));
            showLeft = attr.getBoolean(R.styleable.Shadow_sl_shadowShowLeft, true);
            showTop = attr.getBoolean(R.styleable.Shadow_sl_shadowShowTop, true);
            showRight = attr.getBoolean(R.styleable.Shadow_sl_shadowShowRight, true);
            showBottom = attr.getBoolean(R.styleable.Shadow_sl_shadowShowBottom, true);
        } finally {
            // recycle in finally releases the array even if a read throws.
            attr.recycle();
        }
    }

    private TypedArray obtainStyledArray(Context context, AttributeSet attrs, int[] attrRes) {
        return context.obtainStyledAttributes(attrs, attrRes, 0, 0);
    }

    /**
     * Creates the shadow bitmap for this view's background based on the size and parameters provided
     */
    private Bitmap createShadowBitmap(int canvasW, int canvasH, float cornerRadius, float shadowRadius, float dx, float dy, int shadowColor, int fillColor) {
        Bitmap output = Bitmap.createBitmap(canvasW, canvasH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // The rectangle is inset by the padding so the shadow's blur and offset fall inside the
        // bitmap.
        RectF shadowRect = new RectF(
                this.getPaddingLeft(),
                this.getPaddingTop(),
                canvasW - this.getPaddingRight(),
                canvasH - this.getPaddingBottom());

        // shadow
        Paint shadowPaint = new Paint();
        shadowPaint.setColor(fillColor);
        shadowPaint.setStyle(Paint.Style.FILL);
        // Layout editor previews skip the shadow and draw only the fill.
        if (!this.isInEditMode()) {
            shadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
        }
        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);

        return output;
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        // Zero minimums stop the background bitmap's intrinsic size from imposing a minimum size
        // on the view.
        return 0;
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        return 0;
    }
}
