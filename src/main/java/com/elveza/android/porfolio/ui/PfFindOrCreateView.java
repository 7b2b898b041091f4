/*
 * Shows a horizontal bar with two entries, left and right, inflated from a layout. By default a
 * click on either entry reports a tracking event and opens the portfolio home screen or the create
 * screen. resetLeft and resetRight make the bar visible and replace the matching entry's text and
 * click listener. They also load that entry's icon, which appears only if the load reports
 * success.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.util.ImageUtil;

/**
 * desc: 发现组合、创建组合的入口
 */
public class PfFindOrCreateView extends LinearLayout implements View.OnClickListener {

    private LinearLayout leftLayout, rightLayout;
    private ImageView leftIcon, rightIcon;
    private TextView leftText, rightText;

    public PfFindOrCreateView(Context context) {
        super(context);
        bindViews(context);
    }

    public PfFindOrCreateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindViews(context);
    }

    public PfFindOrCreateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindViews(context);
    }

    private void bindViews(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Passing true attaches the inflated views to this view, which lets the following
        // findViewById calls find them.
        LayoutInflater.from(context).inflate(R.layout.pf_layout_find_or_create, this, true);
        leftLayout = (LinearLayout) findViewById(R.id.fl_left);
        rightLayout = (LinearLayout) findViewById(R.id.fl_right);
        leftText = (TextView) findViewById(R.id.tv_left);
        rightText = (TextView) findViewById(R.id.tv_right);
        leftIcon = (ImageView) findViewById(R.id.iv_left);
        rightIcon = (ImageView) findViewById(R.id.iv_right);
        // This view is the default listener, and onClick tells the two entries apart by id.
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        // Skips the call when the view is already visible.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    public void resetLeft(String accountIcon, CharSequence text, OnClickListener listener) {
        show();
        leftText.setText(text);
        // Replaces the default listener, so onClick no longer handles this entry afterwards.
        leftLayout.setOnClickListener(listener);
        // The icon stays hidden unless the load callback reports success.
        leftIcon.setVisibility(GONE);
        ImageUtil.loadBitmapWithCallback(accountIcon, leftIcon, new ImageUtil.LoadCallback() {
            @Override
            public void onResourceReady(String url, Bitmap resource) {
                leftIcon.setVisibility(VISIBLE);
            }

            @Override
            public void onLoadError(String url) {
                leftIcon.setVisibility(GONE);
            }
        });
    }

    public void resetRight(String accountIcon, CharSequence text, OnClickListener listener) {
        show();
        rightText.setText(text);
        rightLayout.setOnClickListener(listener);
        // Same handling as the left entry: the icon stays hidden unless the load succeeds.
        rightIcon.setVisibility(GONE);
        ImageUtil.loadBitmapWithCallback(accountIcon, rightIcon, new ImageUtil.LoadCallback() {
            @Override
            public void onResourceReady(String url, Bitmap resource) {
                rightIcon.setVisibility(VISIBLE);
            }

            @Override
            public void onLoadError(String url) {
                rightIcon.setVisibility(GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks from views with any other id are ignored.
        if (v.getId() == R.id.fl_left) {
            Tracking.newEvent("zxzh.yidenglu.faxian.btn",v).report();
            PfNavigator.openPfHome(getContext());
        } else if (v.getId() == R.id.fl_right) {
            Tracking.newEvent("zxzh.yidenglu.chuangjian",v).report();
            PfNavigator.openCreatePf(getContext());
        }
    }
}
