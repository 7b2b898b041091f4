/*
 * Relative layout that paints a white rectangle with a blurred shadow inside its padding, behind
 * its own background and children. onLayout stores the padding-inset bounds. draw paints the
 * shadowed rectangle there and wraps the background in an InsetDrawable with the same insets
 * before the normal drawing runs. The shadow color comes from a color resource, so reSkin can
 * resolve it again for a new theme. The view registers with a hosting BaseSkinActivity while it is
 * attached.
 */
package com.elveza.android.ui.jgg;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.elveza.android.base.R;
import com.elveza.android.util.ScreenUtils;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

public class ShadowRelativeLayout extends RelativeLayout implements Skinnable {

    private Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int shadowColor;
    private float shadowBlur;
    private RectF shadowBounds = new RectF();
    /**
     * Kept as a resource id, not only as a color, so reSkin can look it up in whichever theme it
     * is given.
     */
    private int shadowColorRes = R.color.nineblockbox_nav_bottombar_shadow;
    /**
     * Set by setBackgroundColor so the next draw wraps the new plain background, even though the
     * old one was already an InsetDrawable.
     */
    private boolean backgroundChanged = false;

    public ShadowRelativeLayout(@NonNull Context context) {
        this(context, null);
    }

    public ShadowRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        shadowColor = SkinManager.getCurrentTheme().getColor(shadowColorRes);
        // Default blur of 2dp, replaced by the shadow_blur attribute when that attribute is
        // present.
        shadowBlur = ScreenUtils.dpToPx(2.0F);
        readAttributes(context, attrs);
        initShadow();
    }

    public void setShadowBlur(float shadowBlur) {
        this.shadowBlur = shadowBlur;
        // Neither setter invalidates the view, so the new shadow appears on the next draw.
        shadowPaint.setShadowLayer(shadowBlur, 0, 0, shadowColor);
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        shadowPaint.clearShadowLayer();
        shadowPaint.setShadowLayer(shadowBlur, 0, 0, shadowColor);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        backgroundChanged = true;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShadowRelativeLayout);
            if (typedArray != null) {
                // The shadow_color attribute is read twice: as a resource id for later reSkin
                // lookups and as a resolved color for now. A literal color value leaves the id at
                // its default.
                shadowColorRes = typedArray.getResourceId(R.styleable.ShadowRelativeLayout_shadow_color,
                        shadowColorRes);
                shadowColor = typedArray.getColor(R.styleable.ShadowRelativeLayout_shadow_color, shadowColor);
                shadowBlur = typedArray.getDimension(R.styleable.ShadowRelativeLayout_shadow_blur, shadowBlur);
                typedArray.recycle();
            }
        }
    }

    private void initShadow() {
        // 阴影需要软件绘制
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        shadowPaint.setAntiAlias(true);
        shadowPaint.setShadowLayer(shadowBlur, 0, 0, shadowColor);
        // The fill is white; only the shadow layer uses shadowColor.
        shadowPaint.setColor(Color.WHITE);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The rectangle covers the area inside the padding, so the blur spreads out into the
        // padding.
        shadowBounds.set(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
    }

    @Override
    public void draw(Canvas canvas) {
        // Runs before painting, so the background is already inset on this pass.
        wrapBackgroundWithInset();
        // Corner radii of 0 give square corners. It is drawn before super.draw, so the inset
        // background and the children paint over the fill, and only the shadow outside the bounds
        // stays visible.
        canvas.drawRoundRect(shadowBounds, 0, 0, shadowPaint);
        super.draw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).addCustomView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).removeCustomView(this);
        }
    }

    @Override
    public boolean isOpaque() {
        // Reporting the view as non-opaque keeps whatever lies behind it drawn, since the padding
        // area holds only a shadow.
        return false;
    }

    /**
     * 用 InsetDrawable 包裹背景，使背景按内边距缩进，
     * 背景颜色被重新设置过或背景还不是 InsetDrawable 时重新包裹
     *
     * @return 是否刷新了背景
     */
    private boolean wrapBackgroundWithInset() {
        // The return value reports whether a new background was set; draw does not use it.
        boolean changed = false;
        Drawable background = getBackground();
        if (backgroundChanged) {
            setBackground(new InsetDrawable(background, getPaddingLeft(), getPaddingTop(),
                    getPaddingRight(), getPaddingBottom()));
            backgroundChanged = false;
            changed = true;
        } else if (background != null && !(background instanceof InsetDrawable)) {
            setBackground(new InsetDrawable(background, getPaddingLeft(), getPaddingTop(),
                    getPaddingRight(), getPaddingBottom()));
            changed = true;
        }
        return changed;
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        // Resolves the stored resource in the new theme and then reapplies the shadow layer;
        // postInvalidate lets this run off the UI thread.
        shadowColor = skinTheme.getColor(shadowColorRes);
        setShadowColor(shadowColor);
        postInvalidate();
    }
}
