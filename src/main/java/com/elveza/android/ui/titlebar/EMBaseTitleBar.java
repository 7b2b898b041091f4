package com.elveza.android.ui.titlebar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.elveza.android.base.R;

/**
 * Title bar: a back button on the left, a title in the middle, two buttons on the right (shown once
 * they get a text or a drawable) and a divider at the bottom. A screen may put its own view in the
 * middle once through {@link #addCustomTitleBarView(int)}. Setters return the bar so calls chain.
 */
public class EMBaseTitleBar extends RelativeLayout {
    protected AppCompatCheckedTextView leftCtv;
    protected AppCompatCheckedTextView titleCtv;
    protected AppCompatCheckedTextView rightCtv;
    protected AppCompatCheckedTextView rightSecondaryCtv;
    protected View divider;
    private ViewStub customStub;

    public EMBaseTitleBar(Context context) {
        this(context, null);
    }

    public EMBaseTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EMBaseTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.ui_em_titlebar, this, true);
        initViews();
        initView();
    }

    /**
     * Looks up the views of the bar.
     */
    protected void initViews() {
        leftCtv = (AppCompatCheckedTextView) findViewById(R.id.ctv_em_titlebar_left);
        titleCtv = (AppCompatCheckedTextView) findViewById(R.id.ctv_em_titlebar_title);
        rightCtv = (AppCompatCheckedTextView) findViewById(R.id.ctv_em_titlebar_right);
        rightSecondaryCtv = (AppCompatCheckedTextView) findViewById(R.id.ctv_em_titlebar_right_secondary);
        divider = findViewById(R.id.v_em_titlebar_divider);
        customStub = (ViewStub) findViewById(R.id.vs_em_titlebar_custom);
    }

    /**
     * Hook for subclasses, called once the views are looked up.
     */
    protected void initView() {
    }

    /**
     * Inflates the layout into the middle of the bar and returns its root. Only one custom view can
     * be added.
     */
    public View addCustomTitleBarView(int resLayoutId) {
        customStub.setLayoutResource(resLayoutId);
        return customStub.inflate();
    }

    public AppCompatCheckedTextView getLeftCtv() {
        return leftCtv;
    }

    public AppCompatCheckedTextView getTitleCtv() {
        return titleCtv;
    }

    public AppCompatCheckedTextView getRightCtv() {
        return rightCtv;
    }

    public AppCompatCheckedTextView getRightSecondaryCtv() {
        return rightSecondaryCtv;
    }

    public EMBaseTitleBar setTitleText(int resId) {
        titleCtv.setText(resId);
        return this;
    }

    public EMBaseTitleBar setTitleText(CharSequence text) {
        titleCtv.setText(text);
        return this;
    }

    /**
     * A drawable to the right of the title text (e.g. a question mark that opens a help page).
     */
    public EMBaseTitleBar setTitleDrawable(Drawable drawable) {
        titleCtv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        return this;
    }

    public EMBaseTitleBar setTitleCtvOnClickListener(OnClickListener l) {
        titleCtv.setOnClickListener(l);
        return this;
    }

    public EMBaseTitleBar hiddenTitleCtv() {
        titleCtv.setVisibility(GONE);
        return this;
    }

    public EMBaseTitleBar showTitleCtv() {
        titleCtv.setVisibility(VISIBLE);
        return this;
    }

    public EMBaseTitleBar setLeftCtvOnClickListener(OnClickListener l) {
        leftCtv.setOnClickListener(l);
        return this;
    }

    public EMBaseTitleBar setLeftDrawable(Drawable drawable, int widthDp, int heightDp) {
        setDrawable(leftCtv, drawable, widthDp, heightDp);
        return this;
    }

    public EMBaseTitleBar setRightText(CharSequence text) {
        rightCtv.setText(text);
        rightCtv.setVisibility(VISIBLE);
        return this;
    }

    public EMBaseTitleBar setRightDrawable(int resId) {
        return setRightDrawable(ContextCompat.getDrawable(getContext(), resId));
    }

    public EMBaseTitleBar setRightDrawable(int resId, int widthDp, int heightDp) {
        setDrawable(rightCtv, ContextCompat.getDrawable(getContext(), resId), widthDp, heightDp);
        rightCtv.setVisibility(VISIBLE);
        return this;
    }

    public EMBaseTitleBar setRightDrawable(Drawable drawable) {
        rightCtv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        rightCtv.setVisibility(VISIBLE);
        return this;
    }

    public EMBaseTitleBar setRightCtvOnClickListener(OnClickListener l) {
        rightCtv.setOnClickListener(l);
        return this;
    }

    public EMBaseTitleBar hiddenRightCtv() {
        rightCtv.setVisibility(GONE);
        return this;
    }

    public EMBaseTitleBar showRightCtv() {
        rightCtv.setVisibility(VISIBLE);
        return this;
    }

    public EMBaseTitleBar setRightSecondaryDrawable(Drawable drawable) {
        rightSecondaryCtv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        rightSecondaryCtv.setVisibility(VISIBLE);
        return this;
    }

    public EMBaseTitleBar setRightSecondaryDrawable(Drawable drawable, int widthDp, int heightDp) {
        setDrawable(rightSecondaryCtv, drawable, widthDp, heightDp);
        rightSecondaryCtv.setVisibility(VISIBLE);
        return this;
    }

    public EMBaseTitleBar setRightSecondaryCtvOnClickListener(OnClickListener l) {
        rightSecondaryCtv.setOnClickListener(l);
        return this;
    }

    public EMBaseTitleBar hiddenRightSecondaryCtv() {
        rightSecondaryCtv.setVisibility(GONE);
        return this;
    }

    public EMBaseTitleBar showRightSecondaryCtv() {
        rightSecondaryCtv.setVisibility(VISIBLE);
        return this;
    }

    /**
     * Takes a colour or a colour resource id.
     */
    public EMBaseTitleBar setDividerColor(int color) {
        if ((color >>> 24) == 0x7f || (color >>> 24) == 0x01) {
            try {
                color = ContextCompat.getColor(getContext(), color);
            } catch (Resources.NotFoundException e) {
                // a colour value, not a resource id
            }
        }
        divider.setBackgroundColor(color);
        return this;
    }

    private void setDrawable(AppCompatCheckedTextView ctv, Drawable drawable, int widthDp, int heightDp) {
        if (drawable != null) {
            drawable.setBounds(0, 0, dp(widthDp), dp(heightDp));
        }
        if (ctv == leftCtv) {
            ctv.setCompoundDrawables(drawable, null, null, null);
        } else {
            ctv.setCompoundDrawables(null, null, drawable, null);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
