/*
 * An EditText that shows a delete icon at its right edge while it holds text, and clears the text
 * when that icon is tapped. A text watcher and a focus listener both call updateClearIcon, and
 * onTouchEvent hit-tests the icon's area when the finger lifts.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.elveza.android.porfolio.R;

public class PfEditTextWithDel extends EditText {
    private Drawable clearIcon;

    public PfEditTextWithDel(Context context) {
        super(context);
        init(context);
    }

    public PfEditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PfEditTextWithDel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Loaded once, then the same Drawable is attached and detached as the right compound
        // drawable.
        clearIcon = context.getResources().getDrawable(R.drawable.pf_ic_delete);
        addTextChangedListener(new TextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including setText from code and the clear in onTouchEvent,
                // so clearing hides the icon again; focus is not checked here.
                updateClearIcon(length() > 0);
            }
        });
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus always hides the icon; gaining focus shows it only if there is
                // text.
                updateClearIcon(hasFocus && length() > 0);
            }
        });
    }

    private void updateClearIcon(boolean show) {
        if(show) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
        }  else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(clearIcon != null){
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int x = (int) event.getX();
                // The x range covers the right drawable plus its drawable padding: with width 600,
                // paddingRight 20 and totalPaddingRight 80, an x from 520 to 580 hits it.
                boolean isInnerClear = (x >= (getWidth() - getTotalPaddingRight()))
                        && (x <= (getWidth() - getPaddingRight()));
                int h = clearIcon.getBounds().height();
                int y = (int) event.getY();
                // The icon is centred vertically, so with height 100 and an icon 48 high, top is
                // 26 and y must lie in 26..74.
                int top = (getHeight() - h) / 2;

                boolean isInnerHeight = (y >= top) && (y <= (top + h));
                if (isInnerClear && isInnerHeight) {
                    setText("");
                }
            }
        }
        // The event still reaches EditText after a clear, so normal touch handling runs.
        return super.onTouchEvent(event);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
