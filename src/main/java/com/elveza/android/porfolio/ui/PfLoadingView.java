/*
 * Loading panel with two states: load() shows only the progress bar, and hint() shows only a
 * message. hide() removes the panel. A tap on the panel calls the ReloadListener, but only in the
 * message state, so taps during loading do nothing.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.util.StringUtil;

/**
 * 自选组合页，加载面板
 */
public class PfLoadingView extends LinearLayout {
    private ProgressBar progressBar;
    private TextView hintText;
    private ReloadListener reloadListener;

    public PfLoadingView(Context context) {
        super(context);
        initView(context);
    }

    public PfLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PfLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.pf_layout_loading, this, true);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        hintText = (TextView) findViewById(R.id.tv_hint);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress bar is GONE only after hint() has run, which makes it the test for
                // the message state.
                if (reloadListener != null && progressBar.getVisibility() == View.GONE) {
                    reloadListener.onReload();
                }
            }
        });
    }

    public void setOnReloadListener(ReloadListener listener) {
        this.reloadListener = listener;
    }

    public void load() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        hintText.setVisibility(GONE);
    }

    /**
     * Shows the default load-failure text.
     */
    public void hint() {
        hint(getResources().getString(R.string.pf_load_failure));
    }

    public void hide() {
        // Skips the visibility change when the panel is already hidden.
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
    }

    public void hint(String hint) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        hintText.setVisibility(VISIBLE);
        // Null or blank messages, as judged by StringUtil.isBlank, fall back to the default
        // failure text.
        hintText.setText(StringUtil.isBlank(hint) ? getResources().getString(R.string.pf_load_failure) : hint);
    }

    public interface ReloadListener {
        public void onReload();
    }
}
