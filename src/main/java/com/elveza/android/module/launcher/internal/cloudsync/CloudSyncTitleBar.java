/*
 * Title bar that adds a custom subtitle layout to the base bar during initView and keeps that
 * layout's checked text view, so setTitle can change its text later.
 */
package com.elveza.android.module.launcher.internal.cloudsync;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.elveza.android.berlin.R;
import com.elveza.android.ui.titlebar.EMTitleBar;

public class CloudSyncTitleBar extends EMTitleBar {

    /**
     * Null until initView has run; setTitle checks for this and does nothing before then.
     */
    private AppCompatCheckedTextView title_ctv;

    public CloudSyncTitleBar(Context context) {
        super(context);
    }

    public CloudSyncTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloudSyncTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        // The cast assumes the inflated layout's root is a RelativeLayout holding the main title
        // view; any other root would throw ClassCastException here.
        RelativeLayout rl_title = (RelativeLayout) addCustomTitleBarView(R.layout.cloudsync_titlebar_subtitle);
        title_ctv = (AppCompatCheckedTextView) rl_title.findViewById(R.id.ctv_news_titlebar_maintitle);
        hiddenTitleCtv();
        // The custom view is added and looked up before the base class finishes its own setup.
        super.initView();
    }

    public void setTitle(String title) {
        if (title_ctv != null) {
            title_ctv.setText(title);
        }
    }

}
