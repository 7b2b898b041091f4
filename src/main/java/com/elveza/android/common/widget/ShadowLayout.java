/*
 * Draws a rounded, filled rectangle with a drop shadow as this frame's background bitmap, and pads
 * the children so the shadow has room. initView reads the attributes and sets the padding from the
 * shadow radius and offsets. updateBackground renders a bitmap of the view's size and picks the
 * dark or light shadow colour from the current skin theme. The background is rebuilt in
 * onSizeChanged, and also in onLayout after invalidateShadow marks it dirty, which reSkin does on
 * a theme change.
 */
package com.elveza.android.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.elveza.android.trade.R;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

public class ShadowLayout extends FrameLayout implements Skinnable {

    /**
     * When true, every size change redraws the bitmap. When false, only a missing background or
     * the dirty flag causes a redraw.
     */
    private boolean invalidateOnSizeChanged = true;
    /**
     * Set by invalidateShadow and cleared by whichever of onSizeChanged or onLayout redraws first,
     * so one request gives one redraw.
     */
    private boolean shadowDirty = false;

    private float cornerRadius;
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private int lightShadowColor;
    private int darkShadowColor;
    private int fillColor;
    private boolean showLeft = true;
    private boolean showTop = true;
    private boolean showRight = true;
    private boolean showBottom = true;

    public ShadowLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width or height is skipped because Bitmap.createBitmap rejects it.
        if(w > 0 && h > 0) {
            if (getBackground() == null ||
                    invalidateOnSizeChanged || shadowDirty) {
                shadowDirty = false;
                updateBackground(w, h);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if(shadowDirty) {
            shadowDirty = false;
            // r - l and b - t give the view's own width and height.
            updateBackground(r - l, b - t);
        }
    }

    public void setInvalidateShadowOnSizeChanged(boolean enabled) {
        invalidateOnSizeChanged = enabled;
    }

    public void invalidateShadow() {
        shadowDirty = true;
        // requestLayout makes onLayout run, so the dirty flag is acted on even when the size has
        // not changed.
        requestLayout();
        invalidate();
    }

    private void initView(Context context, AttributeSet attrs) {
        // A software layer is used so that the Paint shadow layer set in createShadowBitmap is
        // drawn.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        readAttributes(context, attrs);
        // Example: shadowRadius 10 and shadowDx -4 give 14 px of left and right padding. A side
        // that is turned off gets 0.
        int paddingLeft = showLeft ? (int) (shadowRadius + Math.abs(shadowDx)) : 0;
        int paddingRight = showRight ? (int) (shadowRadius + Math.abs(shadowDx)) : 0;
        int paddingTop = showTop ? (int) (shadowRadius + Math.abs(shadowDy)) : 0;
        int paddingBottom = showBottom ? (int) (shadowRadius + Math.abs(shadowDy)) : 0;

        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    private void updateBackground(int w, int h) {
        Resources resources = getResources();
        // Both colours are kept so that the shadow follows either the BLACK theme or any other
        // theme without rereading attributes.
        int shadowColor = SkinManager.getTheme() == SkinTheme.BLACK? darkShadowColor: lightShadowColor;
        Bitmap bitmap = createShadowBitmap(w, h, cornerRadius, shadowRadius, shadowDx, shadowDy, shadowColor, fillColor);
        BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(drawable);
        } else {
            setBackground(drawable);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {

        TypedArray attr = obtainAttrs(context, attrs, R.styleable.Shadow);

        if (attr == null) {
            return ;
        }

        try {
            // The corner and shadow radius default to 10 px, with no offset.
            cornerRadius = attr.getDimension(R.styleable.Shadow_sl_cornerRadius, 10.0F);
            shadowRadius = attr.getDimension(R.styleable.Shadow_sl_shadowRadius, 10.0F);
            shadowDx = attr.getDimension(R.styleable.Shadow_sl_dx, 0);
            shadowDy = attr.getDimension(R.styleable.Shadow_sl_dy, 0);
            // A colour resource is resolved for both the WHITE and BLACK themes. A literal colour,
            // which has no resource id, is used for both.
            int shadowColorResId = attr.getResourceId(R.styleable.Shadow_sl_shadowColor, -1);
            if (shadowColorResId == -1) {
                lightShadowColor = attr.getColor(R.styleable.Shadow_sl_shadowColor, 0);
                darkShadowColor = attr.getColor(R.styleable.Shadow_sl_shadowColor, 0);
            } else {
                lightShadowColor = SkinTheme.WHITE.getColor(shadowColorResId);
                darkShadowColor = SkinTheme.BLACK.getColor(shadowColorResId);
            }
            int fillColorResId = attr.getResourceId(R.styleable.Shadow_sl_fillColor, android.R.color.transparent);
            // The fill is resolved against the theme current when the attributes are read, and
            // defaults to transparent.
            fillColor = SkinManager.getTheme().getColor(fillColorResId);
            showLeft = attr.getBoolean(R.styleable.Shadow_sl_shadowShowLeft, true);
            showTop = attr.getBoolean(R.styleable.Shadow_sl_shadowShowTop, true);
            showRight = attr.getBoolean(R.styleable.Shadow_sl_shadowShowRight, true);
            showBottom = attr.getBoolean(R.styleable.Shadow_sl_shadowShowBottom, true);
        } finally {
            attr.recycle();
        }
    }

    private TypedArray obtainAttrs(Context context, AttributeSet attrs, int[] styleable) {
        return context.obtainStyledAttributes(attrs, styleable, 0, 0);
    }

    private Bitmap createShadowBitmap(int shadowWidth, int shadowHeight, float cornerRadius, float shadowRadius,
                                      float dx, float dy, int shadowColor, int fillColor) {
        Bitmap output = null;
        try {
            output = Bitmap.createBitmap(shadowWidth, shadowHeight, Bitmap.Config.ARGB_8888);
        }catch (Exception | OutOfMemoryError e){
            // 创建失败时不绘制阴影
        }

        if (output != null) {

            Canvas canvas = new Canvas(output);

            // The rectangle sits inside the padding, so the shadow can spread by shadowRadius plus
            // the offset and still stay inside the bitmap. Example: a 200x100 view with 14 px
            // padding on every side draws from (14,14) to (186,86).
            RectF shadowRect = new RectF(
                    getPaddingLeft(),
                    getPaddingTop(),
                    shadowWidth - getPaddingRight(),
                    shadowHeight - getPaddingBottom());

            Paint shadowPaint = new Paint();
            shadowPaint.setColor(fillColor);
            shadowPaint.setStyle(Paint.Style.FILL);

            // In the layout editor preview the shadow layer is skipped and only the fill is drawn.
            if (!isInEditMode()) {
                shadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
            }

            canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);
        }

        return output;
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        // Returns zero so that the background bitmap's size is not imposed as a minimum size
        // during measuring.
        return 0;
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        return 0;
    }

    @Override
    public void reSkin(SkinTheme theme) {
        // A theme change only marks the shadow dirty. The next layout redraws it with that theme's
        // shadow colour.
        invalidateShadow();
    }
}
