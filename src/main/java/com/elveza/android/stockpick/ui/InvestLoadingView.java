/*
 * A loading overlay with three states: loading shows the spinner, hint shows a message, and hide
 * sets the whole view GONE. load, hint and hide set the visibility of the view and its children
 * directly. A tap on the view calls the reload listener only while the spinner is gone, so taps
 * during loading are ignored.
 */
package com.elveza.android.stockpick.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.util.StringUtil;

public class InvestLoadingView extends FrameLayout {

    private ProgressBar progressBar;
    private TextView hintView;
    private OnReloadListener reloadListener;

    public void setOnReloadListener(OnReloadListener listener) {
        reloadListener = listener;
    }

    public InvestLoadingView(Context context) {
        super(context);
        initView(context);
    }

    public InvestLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InvestLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void load() {
        this.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        hintView.setVisibility(GONE);
    }

    public boolean isLoading() {
        // True only when both the overlay and the spinner are visible; after hint or hide it
        // returns false.
        return this.getVisibility() == VISIBLE && progressBar.getVisibility() == VISIBLE;
    }

    public void hide() {
        if (this.getVisibility() != GONE) {
            this.setVisibility(GONE);
        }
        // The hint view's visibility is left alone here; load and hint each set it explicitly.
        progressBar.setVisibility(GONE);
    }

    public void hint(String hint) {
        this.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        hintView.setVisibility(VISIBLE);
        // A null or blank hint falls back to the load-failure string from resources.
        if (StringUtil.isBlank(hint)) {
            hint = getResources().getString(R.string.invest_load_failure);
        }
        hintView.setText(hint);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.invest_layout_loading, this, true);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        hintView = (TextView) findViewById(R.id.tv_hint);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A GONE view gets no clicks, so in practice this fires only in the hint state.
                if (reloadListener != null && progressBar.getVisibility() == GONE) {
                    reloadListener.onReload();
                }
            }
        });
    }

    public interface OnReloadListener {
        void onReload();
    }
}
