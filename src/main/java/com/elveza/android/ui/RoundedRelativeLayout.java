/*
 * Clips its children to a rounded rectangle. The children are drawn into an offscreen layer, then
 * an alpha mask bitmap is drawn over them with DST_IN, which keeps child pixels only where the
 * mask is opaque. onLayout keeps roundRect at the measured size. The mask is built on the first
 * draw after the view has a positive measured size and is reused from then on. The radius comes
 * from the rounded_radius attribute or setCornerRadius.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.elveza.android.util.log.Logger3;

/**
 * 支持四个角圆角的 RelativeLayout
 */
public class RoundedRelativeLayout extends RelativeLayout {
    private RectF roundRect;
    private int cornerRadius;
    private Paint maskPaint;
    private Bitmap maskBitmap;

    public RoundedRelativeLayout(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public RoundedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps what is already in the layer and scales it by the mask's alpha, so pixels
        // outside the rounded rect become transparent.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // Clears the flag a ViewGroup sets by default so the layout takes part in drawing.
        setWillNotDraw(false);
        // Without attributes, the radius stays 0 unless setCornerRadius is called.
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable
                    .RoundedRelativeLayout);
            cornerRadius = typedArray.getDimensionPixelSize(R.styleable
                    .RoundedRelativeLayout_rounded_radius, 0);
            typedArray.recycle();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // roundRect must be set before buildMask reads it; a measured size above zero normally
        // comes only after layout.
        if (null == roundRect) {
            roundRect = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        } else {
            roundRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Bitmap mask = buildMask();
        if (null != mask) {
            // 目标图（添加圆角后）
            int layerId = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null,
                    Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            // 遮罩，大小与view一致
            canvas.drawBitmap(mask, 0, 0, maskPaint);
            canvas.restoreToCount(layerId);
        } else {
            // With no mask (zero size), children are drawn without clipping.
            super.dispatchDraw(canvas);
        }
    }

    private Bitmap buildMask() {
        // The mask is built once and cached, so a radius set or a size change after the first
        // build does not change it.
        if (null == maskBitmap) {
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();

            Logger3.debug("RoundedRelativeLayout", "measuredWidth: " + w + " " +
                    "measuredHeight: " + h);

            // A zero width or height yields no mask, so the draw falls back to unclipped drawing
            // and tries again next time.
            if (w > 0 && h > 0) {
                maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8);
                if (null != maskBitmap) {
                    final Canvas maskCanvas = new Canvas(maskBitmap);
                    // On an ALPHA_8 bitmap the default paint fills the rounded rect with full
                    // alpha and leaves the area outside it at zero alpha.
                    maskCanvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, new Paint());
                }
            }
        }
        return maskBitmap;
    }

    /**
     * Takes effect only if called before the first mask is built.
     */
    public void setCornerRadius(int radius) {
        this.cornerRadius = radius;
    }
}
