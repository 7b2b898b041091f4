/*
 * A text field that shows a clear icon as its right compound drawable while it has focus and holds
 * text, and empties the text when a tap lands on that icon's area. A text watcher and a focus
 * listener both feed setDeleteIconVisibility, which keeps the other three compound drawables and
 * records the shown state. When hosted by a BaseSkinActivity, the view registers itself on attach
 * and unregisters on detach, and reSkin reloads a custom icon from SkinManager.
 */
package com.elveza.android.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.lib.content.R;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

public class EditTextWithClear extends AppCompatEditText implements Skinnable {

    private Drawable clearIcon;

    /**
     * When false, setDeleteIconVisibility does nothing, so the icon stays in whatever state it had
     * when this was set.
     */
    private boolean deletable = true;
    /**
     * Records whether clearIcon is currently set as the right drawable, so repeated updates are
     * skipped and reSkin knows whether to swap it.
     */
    private boolean deleteIconShown;

    /**
     * 0 means no custom icon was given; only a non-zero id is resolved through SkinManager.
     */
    private int deleteIconRes;

    public EditTextWithClear(Context context) {
        super(context);
        init(context, null);
    }

    public EditTextWithClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EditTextWithClear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    public void setIsDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    protected void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EditTextWithClear);
            deleteIconRes = array.getResourceId(R.styleable.EditTextWithClear_deleteIcon, 0);
            array.recycle();
        }
        // Without a deleteIcon attribute a fixed drawable is used, and reSkin leaves it unchanged.
        if (deleteIconRes == 0) {
            clearIcon = context.getResources().getDrawable(R.drawable.con_ic_delete);
        } else {
            clearIcon = SkinManager.getInstance().getDrawable(deleteIconRes);
        }
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setDeleteIconVisibility(length() > 0);
            }
        });
        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setDeleteIconVisibility(length() > 0);
                } else {
                    setDeleteIconVisibility(false);
                }
            }
        });
    }


    private void setDeleteIconVisibility(boolean shown) {
        // Skips the work when deletion is off or the requested state is already shown.
        if (!deletable || deleteIconShown == shown) {
            return;
        }
        // getCompoundDrawables returns left, top, right and bottom in that order, so only index 2
        // is replaced.
        Drawable[] compoundDrawables = getCompoundDrawables();
        if (shown) {
            setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], compoundDrawables[1], clearIcon, compoundDrawables[3]);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], compoundDrawables[1], null, compoundDrawables[3]);
        }
        deleteIconShown = shown;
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
    public void reSkin(SkinTheme theme) {
        // Only a skinned icon is reloaded, and it is reapplied at once only if it is currently
        // visible.
        if (deleteIconRes != 0) {
            clearIcon = SkinManager.getInstance().getDrawable(deleteIconRes);
            if (deleteIconShown) {
                Drawable[] compoundDrawables = getCompoundDrawables();
                setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], compoundDrawables[1], clearIcon, compoundDrawables[3]);
                invalidate();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearIcon != null) {
            final int action = event.getAction();
            if (action == MotionEvent.ACTION_UP) {
                final int x = (int) event.getX();
                // The tap counts when x lies in the right padding strip that holds the drawable.
                // For example, width 400, total right padding 60 and plain padding 12 give x from
                // 340 to 388.
                boolean isInnerWidth = (x >= (getWidth() - getTotalPaddingRight())) && (x <= (getWidth() - getPaddingRight()));
                Rect rect = clearIcon.getBounds();
                int rectHeight = rect.height();
                int y = (int) event.getY();
                // The icon is treated as vertically centred: with height 100 and an icon height of
                // 40, y from 30 to 70 counts.
                int distance = (getHeight() - rectHeight) / 2;
                boolean isInnerHeight = isInnerWidth && (y >= distance) && (y <= (distance + rectHeight));
                if (isInnerHeight) {
                    this.setText("");
                }
            }
        }

        // The event is still passed to the normal handler, whether or not the text was cleared.
        return super.onTouchEvent(event);
    }
}
