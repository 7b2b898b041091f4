/*
 * A TextView that draws its own rounded, stroked, solid-colour background from layout attributes
 * and redraws it when the app skin changes. The constructor reads the attributes into resource ids
 * and sizes, then pushes them onto one GradientDrawable per state. If any pressed or selected
 * value differs from the normal one, the background becomes a StateListDrawable wrapping three
 * drawables. Colours are always looked up through SkinManager, and the view registers with a
 * BaseSkinActivity host while attached so that reSkin can re-resolve them.
 */
package com.elveza.android.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.elveza.android.ui.R;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;
import skin.lib.SkinManager;

public class ShapeTextView extends AppCompatTextView implements Skinnable {

    private GradientDrawable defaultDrawable;
    private GradientDrawable pressedDrawable;
    private GradientDrawable selectedDrawable;
    private StateListDrawable stateListDrawable;

    // 能否设置 selector
    private boolean hasSelector;
    // 纯色模式按钮颜色
    private int solidColorResId = android.R.color.transparent;
    private int solidPressedColorResId = android.R.color.transparent;
    private int solidSelectedColorResId = android.R.color.transparent;
    // 描边粗细
    private int strokeWidth;
    // 描边颜色
    private int strokeColorResId = android.R.color.transparent;
    private int strokePressedColorResId = android.R.color.transparent;
    private int strokeSelectedColorResId = android.R.color.transparent;
    // 圆角
    private int cornersRadius;
    // 4个角的圆角
    private float[] cornerRadii;

    /**
     * Rows are matched in this order: pressed, selected, then the empty set that matches anything.
     */
    private int[][] stateSets;

    public ShapeTextView(Context context) {
        this(context, null);
    }

    public ShapeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Must run before setHasSelector, because addState reads stateSets. At this point
        // hasSelector is still false, so only defaultDrawable is created and installed.
        initStateSets();
        setHasSelector(hasSelector);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShapeTextView);
        readSolidColors(a);
        readStrokeAttributes(a);
        readCornerAttributes(a);
        a.recycle();
        // The read steps may already have applied values through setHasSelector(true) before the
        // stroke and corner attributes were read, so every group is applied again here with the
        // final values.
        applySolidColors();
        applyStrokeColors();
        applyCornerRadii();
    }

    private void readSolidColors(TypedArray a) {
        this.solidColorResId = a.getResourceId(R.styleable.ShapeTextView_solid_color, solidColorResId);
        // An unset pressed or selected colour falls back to the normal colour just read, so it
        // only differs when it is given explicitly. getResourceId also returns that fallback when
        // the attribute holds a literal colour rather than a reference.
        this.solidPressedColorResId = a.getResourceId(R.styleable.ShapeTextView_solid_pressed_color, solidColorResId);
        this.solidSelectedColorResId = a.getResourceId(R.styleable.ShapeTextView_solid_selected_color, solidColorResId);
        if (solidPressedColorResId != solidColorResId || solidSelectedColorResId != solidColorResId) {
            setHasSelector(true);
        }
    }

    private void readStrokeAttributes(TypedArray a) {
        strokeWidth = a.getDimensionPixelSize(R.styleable.ShapeTextView_stroke_width, strokeWidth);
        strokeColorResId = a.getResourceId(R.styleable.ShapeTextView_stroke_color, strokeColorResId);
        // Same fallback rule as the solid colours. A stroke that differs only in pressed or
        // selected state also turns the selector on.
        strokePressedColorResId = a.getResourceId(R.styleable.ShapeTextView_stroke_pressed_color, strokeColorResId);
        strokeSelectedColorResId = a.getResourceId(R.styleable.ShapeTextView_stroke_selected_color, strokeColorResId);
        if (strokePressedColorResId != strokeColorResId || strokeSelectedColorResId != strokeColorResId) {
            setHasSelector(true);
        }
    }

    private void readCornerAttributes(TypedArray a) {
        cornersRadius = a.getDimensionPixelSize(R.styleable.ShapeTextView_corners_radius, cornersRadius);
        // Each corner defaults to the shared radius. A separate array is built only when at least
        // one corner differs.
        int topLeftRadius = a.getDimensionPixelSize(R.styleable.ShapeTextView_corners_topLeftRadius, cornersRadius);
        int topRightRadius = a.getDimensionPixelSize(R.styleable.ShapeTextView_corners_topRightRadius, cornersRadius);
        int bottomLeftRadius = a.getDimensionPixelSize(R.styleable.ShapeTextView_corners_bottomLeftRadius, cornersRadius);
        int bottomRightRadius = a.getDimensionPixelSize(R.styleable.ShapeTextView_corners_bottomRightRadius, cornersRadius);
        if (topLeftRadius != cornersRadius || topRightRadius != cornersRadius ||
                bottomLeftRadius != cornersRadius || bottomRightRadius != cornersRadius) {
            // GradientDrawable expects an x,y pair per corner, clockwise from top-left. For
            // example, radius 8 with topLeft 16 gives [16,16,8,8,8,8,8,8].
            float[] radii = new float[8];
            // top-left, top-right, bottom-right, bottom-left
            radii[0] = radii[1] = topLeftRadius;
            radii[2] = radii[3] = topRightRadius;
            radii[4] = radii[5] = bottomRightRadius;
            radii[6] = radii[7] = bottomLeftRadius;
            this.cornerRadii = radii;
        }
    }

    private void applySolidColors() {
        // Colours are resolved through the skin's Resources rather than the context, so the active
        // theme decides the value. The pressed and selected drawables exist only once the selector
        // is on, so they are touched only then.
        defaultDrawable.setColor(SkinManager.getSkinResources().getColor(solidColorResId));
        if (hasSelector) {
            pressedDrawable.setColor(SkinManager.getSkinResources().getColor(solidPressedColorResId));
            selectedDrawable.setColor(SkinManager.getSkinResources().getColor(solidSelectedColorResId));
        }
    }

    private void applyStrokeColors() {
        defaultDrawable.setStroke(strokeWidth, SkinManager.getSkinResources().getColor(strokeColorResId));
        if (hasSelector) {
            pressedDrawable.setStroke(strokeWidth, SkinManager.getSkinResources().getColor(strokePressedColorResId));
            selectedDrawable.setStroke(strokeWidth, SkinManager.getSkinResources().getColor(strokeSelectedColorResId));
        }
    }

    private void applyCornerRadii() {
        // A per-corner array, once read, takes precedence over cornersRadius. After that,
        // setCornersRadius changes only the field.
        if (this.cornerRadii != null) {
            defaultDrawable.setCornerRadii(cornerRadii);
            if (hasSelector) {
                pressedDrawable.setCornerRadii(cornerRadii);
                selectedDrawable.setCornerRadii(cornerRadii);
            }
        } else {
            defaultDrawable.setCornerRadius(cornersRadius);
            if (hasSelector) {
                pressedDrawable.setCornerRadius(cornersRadius);
                selectedDrawable.setCornerRadius(cornersRadius);
            }
        }
    }

    public void setHasSelector(boolean hasSelector) {
        this.hasSelector = hasSelector;
        if (this.hasSelector) {
            // The state list and its two extra drawables are built only once. The existing
            // defaultDrawable is reused, so whatever was already applied to it carries over.
            if (stateListDrawable == null) {
                if (defaultDrawable == null) {
                    defaultDrawable = new GradientDrawable();
                }
                pressedDrawable = new GradientDrawable();
                selectedDrawable = new GradientDrawable();
                stateListDrawable = new StateListDrawable();
                // Order matters, because StateListDrawable uses the first matching row. Pressed
                // therefore wins over selected, and the empty catch-all must come last.
                stateListDrawable.addState(stateSets[0], pressedDrawable);
                stateListDrawable.addState(stateSets[1], selectedDrawable);
                stateListDrawable.addState(stateSets[2], defaultDrawable);
            }
            // Fills the new drawables, which start blank, with the current field values.
            applySolidColors();
            applyStrokeColors();
            applyCornerRadii();
            setBackgroundDrawable(stateListDrawable);
        } else {
            // Turning the selector off keeps the pressed and selected drawables but shows only the
            // default one.
            if (defaultDrawable == null) {
                defaultDrawable = new GradientDrawable();
            }
            setBackgroundDrawable(defaultDrawable);
        }
    }

    private void initStateSets() {
        stateSets = new int[3][];
        stateSets[0] = new int[]{android.R.attr.state_pressed};
        stateSets[1] = new int[]{android.R.attr.state_selected};
        stateSets[2] = new int[]{};
    }

    @Override
    public void reSkin(SkinTheme theme) {
        applySolidColors();
        applyStrokeColors();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration happens only when the context itself is a BaseSkinActivity. A wrapped
        // context fails the instanceof check, and the view then never receives reSkin calls.
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).addCustomView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Mirrors the registration done in onAttachedToWindow, so the host only keeps views that
        // are currently attached.
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).removeCustomView(this);
        }
    }

    public void setSolidColorResId(int solidColorResId) {
        // Each setter stores its value and reapplies just its own group. Pressed and selected
        // values only show when hasSelector is already true, because setters never enable it.
        this.solidColorResId = solidColorResId;
        applySolidColors();
    }

    public void setSolidPressedColorResId(int solidPressedColorResId) {
        this.solidPressedColorResId = solidPressedColorResId;
        applySolidColors();
    }

    public void setSolidSelectedColorResId(int solidSelectedColorResId) {
        this.solidSelectedColorResId = solidSelectedColorResId;
        applySolidColors();
    }

    public void setStrokeWidth(int strokeWidth) {
        // The width is applied to every state's stroke, together with that state's colour.
        this.strokeWidth = strokeWidth;
        applyStrokeColors();
    }

    public void setStrokeColorResId(int strokeColorResId) {
        this.strokeColorResId = strokeColorResId;
        applyStrokeColors();
    }

    public void setStrokePressedColorResId(int strokePressedColorResId) {
        this.strokePressedColorResId = strokePressedColorResId;
        applyStrokeColors();
    }

    public void setStrokeSelectedColorResId(int strokeSelectedColorResId) {
        this.strokeSelectedColorResId = strokeSelectedColorResId;
        applyStrokeColors();
    }

    public void setCornersRadius(int cornersRadius) {
        this.cornersRadius = cornersRadius;
        applyCornerRadii();
    }
}
