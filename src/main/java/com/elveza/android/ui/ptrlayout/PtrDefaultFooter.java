/*
 * Shows a footer holding a progress bar and a text view, switching them between the prepare,
 * loading, failed and no-more looks as FooterUiHandler calls arrive. The loading, failed and
 * no-more calls each make the footer visible and record a FooterStatus that getFooterStatus
 * returns. onUIPrepare changes only the child views and keeps the recorded status. Of the four
 * calls, only the failed one sets the text clickable, and the others clear it.
 */
package com.elveza.android.ui.ptrlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.ui.R;
import com.elveza.android.ui.ptrlayout.base.FooterUiHandler;

public class PtrDefaultFooter extends FrameLayout implements FooterUiHandler {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Starts as RESET, and no method here sets RESET again.
     */
    private FooterStatus status = FooterStatus.RESET;

    public PtrDefaultFooter(Context context) {
        this(context, null);
    }

    public PtrDefaultFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrDefaultFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout to the footer, so root is the footer
        // itself.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.ptr_default_footer, this);
        progressBar = (ProgressBar) root.findViewById(R.id.default_footer_progressbar);
        textView = (TextView) root.findViewById(R.id.default_footer_btn);
    }

    @Override
    public void onUIPrepare(View frame, String tips) {
        textView.setVisibility(VISIBLE);
        textView.setText(tips);
        // Clears any clickability left from a failed state so the prompt text cannot trigger a
        // retry.
        textView.setClickable(false);
        progressBar.setVisibility(GONE);
    }

    @Override
    public void onUILoading(View frame) {
        setVisibility(VISIBLE);
        status = FooterStatus.LOADING;
        progressBar.setVisibility(VISIBLE);
        textView.setVisibility(VISIBLE);
        // The text stays visible but empty beside the progress bar while loading.
        textView.setText("");
        textView.setClickable(false);
    }

    @Override
    public void onUIFailed(View frame, String retryTip) {
        setVisibility(VISIBLE);
        status = FooterStatus.FAILED;
        textView.setVisibility(VISIBLE);
        textView.setClickable(true);
        textView.setText(retryTip);
        progressBar.setVisibility(GONE);
    }

    @Override
    public void onUINoMore(View frame, String noMoreTip) {
        setVisibility(VISIBLE);
        status = FooterStatus.NO_MORE;
        textView.setVisibility(VISIBLE);
        textView.setText(noMoreTip);
        textView.setClickable(false);
        progressBar.setVisibility(GONE);
    }

    @Override
    public void setOnRetryClickListener(OnClickListener clickListener) {
        // The listener is attached only while the text is visible; otherwise the call is dropped,
        // not kept for later.
        if (textView.getVisibility() == VISIBLE) {
            textView.setOnClickListener(clickListener);
        }
    }

    public FooterStatus getFooterStatus() {
        return status;
    }

    public enum FooterStatus {
        RESET,
        LOADING,
        NO_MORE,
        FAILED
    }

}
