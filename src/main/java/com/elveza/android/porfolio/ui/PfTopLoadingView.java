/*
 * A strip with a progress bar and a hint text, used in three states: load shows the spinner, hint
 * shows text without the spinner, and hide makes the strip gone. A tap calls the OnReloadListener
 * only while the spinner is gone, so taps during loading are ignored. isLoading derives its answer
 * purely from the current visibilities.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.util.StringUtil;

public class PfTopLoadingView extends LinearLayout {
    private ProgressBar progressBar;
    private TextView hintView;

    private OnReloadListener reloadListener;

    public PfTopLoadingView(Context context) {
        super(context);
        initView(context);
    }

    public PfTopLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PfTopLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setOnReloadListener(OnReloadListener reloadListener) {
        this.reloadListener = reloadListener;
    }

    public void load() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        hintView.setVisibility(GONE);
    }

    public boolean isLoading() {
        // True only when both the strip and the spinner are visible; after hide both are gone.
        return getVisibility() == VISIBLE && progressBar.getVisibility() == VISIBLE;
    }

    public void hint() {
        hint(getResources().getString(R.string.pf_load_failure));
    }

    public void hide() {
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
        // The spinner is hidden even when the strip already was, so a later tap counts as a reload
        // request.
        progressBar.setVisibility(GONE);
    }

    public void hint(String hint) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        hintView.setVisibility(VISIBLE);
        // A blank hint, as judged by StringUtil.isBlank, falls back to the default load-failure
        // string.
        hintView.setText(StringUtil.isBlank(hint) ? getResources().getString(R.string.pf_load_failure) : hint);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.pf_layout_top_loading, this, true);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        hintView = (TextView) findViewById(R.id.tv_hint);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner check blocks reloads while loading; a tap after hide can still fire,
                // although the strip is then gone.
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
