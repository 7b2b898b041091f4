/*
 * Edit text that shows a clear icon as its right compound drawable while it has focus and holds
 * text; lifting a finger on that icon empties the field. Focus changes and text changes both call
 * setClearIconVisible, which keeps the left, top and bottom drawables and swaps only the right
 * one. The icon is loaded once, held through a weak reference, and reloaded if it has been
 * collected.
 */
package com.elveza.android.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.base.R;
import com.elveza.android.util.ScreenUtils;

import java.lang.ref.WeakReference;

/**
 * 带有删除图标的EditText
 *
 */
public class EditTextWithDelete extends AppCompatEditText implements View.OnFocusChangeListener {


    // 是否有焦点
    private boolean hasFocus;

    // 删除图标Drawable的弱引用
    private WeakReference<Drawable> clearDrawableCache;

    public EditTextWithDelete(Context context) {
        this(context, null);
    }

    public EditTextWithDelete(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextWithDelete(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initListeners();
    }

    private void initListeners() {
        // The icon starts hidden because the view has no focus yet.
        setClearIconVisible(false);
        // The view registers itself as its own focus listener; replacing it with another listener
        // would stop the icon following focus.
        setOnFocusChangeListener(this);
        addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only while focused: text set while unfocused leaves the icon hidden.
                if (hasFocus) {
                    setClearIconVisible(hasText());
                }
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        if (hasText() && action == MotionEvent.ACTION_UP && isClearIconTouched(event)) {
            // The text is cleared before the base class handles the up, so that event still gets
            // normal handling.
            setText("");
        }
        boolean result = false;
        // Any exception from the base handling is discarded and the event is reported as not
        // consumed.
        try {
            result = super.onTouchEvent(event);
        } catch (Exception e) {
        }
        return result;
    }

    private boolean isClearIconTouched(MotionEvent event) {
        final Drawable[] drawables = getCompoundDrawables();
        // Index 2 is the right drawable; null means the icon is currently hidden, so no tap can
        // hit it.
        if (drawables[2] == null) {
            return false;
        }

        final float x = event.getX();
        final int width = getWidth();
        // The icon spans from width minus total right padding to width minus plain right padding:
        // width 600, padding 20 and total 120 give x from 480 to 580.
        if (x < (width - getTotalPaddingRight())) {
            return false;
        } else if (x > (width - getPaddingRight())) {
            return false;
        }

        final float y = event.getY();
        final int height = getHeight();
        if (y < 0 || y > height) {
            return false;
        }
        return true;
    }

    private boolean hasText() {
        return !TextUtils.isEmpty(getText());
    }

    public void onFocusChange(View v, boolean focused) {
        hasFocus = focused;
        if (focused) {
            setClearIconVisible(hasText());
        } else {
            setClearIconVisible(false);
        }
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable rightDrawable = visible ? getCacheNormalDrawable() : null;
        // Compound drawables come as left, top, right and bottom, and only the right one is
        // swapped.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1],
                rightDrawable, getCompoundDrawables()[3]);
    }

    private Drawable getCacheNormalDrawable() {
        Drawable clearDrawable = (clearDrawableCache != null ? clearDrawableCache.get() : null);
        if (clearDrawable == null) {
            clearDrawable = getNormalDrawable();
            // The weak reference lets the drawable be collected while the icon is hidden; the next
            // show loads it again.
            clearDrawableCache = new WeakReference<Drawable>(clearDrawable);
        }
        return clearDrawable;
    }

    private Drawable getNormalDrawable() {
        Drawable clearDrawable = getResources().getDrawable(R.drawable.account_login_clear);
        int drawableHeight = getDrawableHeight();
        // Bounds must be set because setCompoundDrawables draws using the drawable's own bounds,
        // here a 32 dp square.
        clearDrawable.setBounds(0, 0, drawableHeight, drawableHeight);
        return clearDrawable;
    }

    private int getDrawableHeight() {
        return ScreenUtils.dpToPx(32.0F);
    }


}
