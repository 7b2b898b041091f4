/*
 * An EditText that shows a clear icon as its right compound drawable only while it has focus and
 * holds text, and empties itself when that icon is tapped. Focus changes and a text watcher both
 * go through setClearIconVisible, and the touch handler checks whether a release lands inside the
 * icon's area. The icon is loaded once and kept through a weak reference, so it is reloaded if
 * collected.
 */
package com.elveza.android.account.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.elveza.android.account.R;

import java.lang.ref.WeakReference;

/**
 * 带清空按钮的 EditText
 */
public class EditTextWithDelete extends EditText implements View.OnFocusChangeListener {

    /**
     * weakly cached clear icon
     */
    private WeakReference<Drawable> cachedClearIcon;

    /**
     * Mirrors the latest focus change, so text edits made while unfocused never show the icon.
     */
    private boolean hasFocus;

    public EditTextWithDelete(Context context) {
        this(context, null);
    }

    public EditTextWithDelete(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextWithDelete(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupListeners();
    }

    private void setupListeners() {
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // do nothing
            }

            public void afterTextChanged(Editable s) {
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
        // Clearing happens only on release and only when there is text. The event always goes on
        // to super, so normal EditText touch handling still runs.
        if (hasText()) {
            switch (action) {
                case MotionEvent.ACTION_UP:
                    if (isClearIconTouched(event)) {
                        setText("");
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * @return whether the clear_icon touched or not
     */
    private boolean isClearIconTouched(MotionEvent event) {
        // Index 2 is the right drawable; while it is hidden, no touch counts as hitting the icon.
        if (getCompoundDrawables()[2] == null) {
            return false;
        }
        float x = event.getX();
        // The icon area spans from the start of the total right padding to the inner edge of the
        // plain right padding. Example: width 300, totalPaddingRight 50 and paddingRight 10 accept
        // x from 250 to 290. Any y inside the view's height counts.
        if (x < getWidth() - getTotalPaddingRight() || x > getWidth() - getPaddingRight()) {
            return false;
        }
        float y = event.getY();
        if ((y < 0) || (y > getHeight())) {
            return false;
        }
        return true;
    }

    private boolean hasText() {
        return !TextUtils.isEmpty(getText());
    }

    public void onFocusChange(View v, boolean focus) {
        hasFocus = focus;
        if (focus) {
            setClearIconVisible(hasText());
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * Sets whether the clear icon is visible
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? getCacheNormalDrawable() : null;
        // The other three compound drawables are passed through unchanged.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    private Drawable getCacheNormalDrawable() {
        Drawable drawable = null;
        WeakReference<Drawable> cacheIconRef = cachedClearIcon;
        if (cacheIconRef != null) {
            drawable = cacheIconRef.get();
        }
        if (drawable == null) {
            drawable = getNormalDrawable();
            // The weak reference lets the drawable be collected; a new one is loaded and cached
            // when that happens.
            cachedClearIcon = new WeakReference<Drawable>(drawable);
        }
        return drawable;
    }

    private Drawable getNormalDrawable() {
        Drawable x = getResources().getDrawable(R.drawable.account_login_clear);
        int size = getClearIconSize(x);
        // setCompoundDrawables draws with the drawable's own bounds, so a square of the dimension
        // resource's size is set here.
        x.setBounds(0, 0, size, size);
        return x;
    }

    private int getClearIconSize(Drawable x) {
        return (int) getResources().getDimension(R.dimen.account_login_small_icon_size);
    }

}
