/*
 * Title bar that replaces the inherited title view with its own text view from a separate layout,
 * and routes title text and title click handling to it.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.stock.R;
import com.elveza.android.ui.titlebar.EMBaseTitleBar;
import com.elveza.android.ui.titlebar.EMTitleBar;

/**
 * title自适应标题栏
 */

public class AutoSizeTitleBar extends EMTitleBar {
    /**
     * Has no initializer, so a value set during a superclass constructor is kept.
     */
    AppCompatTextView titleTextView;

    public AutoSizeTitleBar(Context context) {
        super(context);
    }

    public AutoSizeTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSizeTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
        // super is called directly because this class's addCustomTitleBarView always throws, which
        // blocks callers from adding their own custom view.
        titleTextView = (AppCompatTextView) super.addCustomTitleBarView(R.layout.titlebar_auto_size_title);

        // Copies any text already on the inherited title, then hides that view.
        titleTextView.setText(getTitleCtv().getText());
        hiddenTitleCtv();
    }

    @Override
    public View addCustomTitleBarView(int resLayoutId) {
        throw new IllegalStateException("ViewStub must have a non-null ViewGroup viewParent");
    }

    @Override
    public EMBaseTitleBar setTitleText(int resId) {
        // Text set before titleTextView exists is dropped.
        if(titleTextView != null) {
            titleTextView.setText(resId);
        }
        return this;
    }

    @Override
    public EMBaseTitleBar setTitleText(CharSequence text) {
        if(titleTextView != null) {
            titleTextView.setText(text);
        }

        return this;
    }

    @Override
    public EMBaseTitleBar setTitleCtvOnClickListener(OnClickListener l) {
        if(titleTextView != null) {
            titleTextView.setOnClickListener(l);
        }

        return this;
    }
}
