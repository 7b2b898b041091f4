package com.elveza.android.ui.titlebar;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.base.R;

/**
 * Title bar with a main title over a subtitle in the middle.
 */
public class EMTitleBarWithSubTitle extends EMTitleBar {
    private AppCompatCheckedTextView mainTitleCtv;
    private AppCompatCheckedTextView subTitleCtv;

    public EMTitleBarWithSubTitle(Context context) {
        super(context);
    }

    public EMTitleBarWithSubTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EMTitleBarWithSubTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        super.initViews();
        View titles = addCustomTitleBarView(R.layout.ui_em_titlebar_subtitle);
        mainTitleCtv = (AppCompatCheckedTextView) titles.findViewById(R.id.ctv_em_titlebar_maintitle);
        subTitleCtv = (AppCompatCheckedTextView) titles.findViewById(R.id.ctv_em_titlebar_subtitle);
        titleCtv.setVisibility(GONE);
    }

    public AppCompatCheckedTextView getMainTitleCtv() {
        return mainTitleCtv;
    }

    public AppCompatCheckedTextView getSubTitleCtv() {
        return subTitleCtv;
    }

    @Override
    public AppCompatCheckedTextView getTitleCtv() {
        return mainTitleCtv;
    }

    @Override
    public EMTitleBarWithSubTitle setTitleText(int resId) {
        mainTitleCtv.setText(resId);
        return this;
    }

    @Override
    public EMTitleBarWithSubTitle setTitleText(CharSequence text) {
        mainTitleCtv.setText(text);
        return this;
    }

    public EMTitleBarWithSubTitle setSubTitleText(CharSequence text) {
        subTitleCtv.setText(text);
        subTitleCtv.setVisibility(VISIBLE);
        return this;
    }

    public EMTitleBarWithSubTitle hiddenSubTitleCtv() {
        subTitleCtv.setVisibility(GONE);
        return this;
    }
}
