/*
 * An overlay that shows a ProgressView and a text tip in one of two modes. In load mode, callers
 * push percentages through updateProgress, which animate the inner view and show text such as 42%.
 * In loop mode the inner view fills repeatedly, and the tip shows a fixed message over a
 * translucent background. show and dismiss toggle visibility, and dismiss also stops the inner
 * animation.
 */
package com.elveza.android.lib.pdf.ui;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.lib.pdf.R;

public class LoadingView extends FrameLayout {

    public static final int STATE_LOAD = 0;
    public static final int STATE_LOOP = 1;

    private int state = STATE_LOAD;
    private ProgressView progressView;
    private TextView tipView;

    public LoadingView(@NonNull Context context) {
        super(context);
        initView();
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void updateProgress(int progress) {
        // Ignored in loop mode and outside 0..100, so for example 120 leaves both the bar and the
        // text unchanged.
        if (state == STATE_LOAD && isValidProgress(progress)) {
            progressView.updateProgress(progress);
            tipView.setText(String.valueOf(progress).concat("%"));
        }
    }

    /**
     * Values other than the two state constants are ignored, and the current mode stays in place.
     */
    public void setState(int state) {
        if (state == STATE_LOAD) {
            this.state = state;
            progressView.setState(state);
            tipView.setText("0%");
            setBackgroundColor(getResources().getColor(R.color.white_ffffff));
        } else if (state == STATE_LOOP) {
            this.state = state;
            progressView.setState(state);
            tipView.setText("正在加载...");
            setBackgroundColor(getResources().getColor(R.color.translucent_black));
        }
    }

    public void show() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    public void dismiss() {
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }
        // Resets only the inner view to load mode at zero. This view's own state and tip text are
        // kept.
        progressView.setState(STATE_LOAD);
        progressView.stopAnimation();
    }

    private void initView() {
        inflate(getContext(), R.layout.attachment_layout_loading, this);
        bindViews();
        // Being clickable makes the overlay consume taps, so views beneath it do not receive them.
        setClickable(true);
    }

    private void bindViews() {
        progressView = findViewById(R.id.v_progress);
        tipView = findViewById(R.id.tv_progress);
    }

    private boolean isValidProgress(int progress) {
        return progress >= 0 && progress <= 100;
    }
}
