/*
 * Shows a bull-versus-bear split as a progress bar with a rate label on each side, plus two vote
 * buttons. Every constructor inflates the layout into this frame and wires the vote labels. Clicks
 * go to the single listener set through setListener, and setBullBearData pushes a BullBearData
 * holder onto the bar and the two labels.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.stock.R;

public class BullBearBar extends FrameLayout {

    private ProgressBar progressBar;
    private TextView bullRateView;
    private TextView bearRateView;

    private BullBearListener listener;

    public BullBearBar(Context context) {
        super(context);
        initViews(context);
    }

    public BullBearBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BullBearBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // attachToRoot is true, so the inflated views become children of this frame and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.layout_bull_bear_bar, this, true);

        progressBar = (ProgressBar) findViewById(R.id.pb_rate_bar);
        bullRateView = (TextView) findViewById(R.id.tv_bull_rate);
        bearRateView = (TextView) findViewById(R.id.tv_bear_rate);
        TextView bullVote = (TextView) findViewById(R.id.tv_vote_bull);
        TextView bearVote = (TextView) findViewById(R.id.tv_vote_bear);
        bullVote.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before setListener is called are ignored; the listener
                // receives this bar rather than the tapped label.
                if (listener != null) {
                    listener.onBullClick(BullBearBar.this);
                }
            }
        });
        bearVote.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBearClick(BullBearBar.this);
                }
            }
        });

    }

    @UiThread
    public void setBullBearData(BullBearData data) {
        // Null data leaves everything untouched. Progress is always applied, but a null or empty
        // text keeps whatever label was shown before.
        if (data == null) {
            return;
        }
        progressBar.setProgress(data.getProgress());
        String bearText = data.getBearText();
        String bullText = data.getBullText();
        if (!TextUtils.isEmpty(bearText)) {
            bearRateView.setText(bearText);
        }
        if (!TextUtils.isEmpty(bullText)) {
            bullRateView.setText(bullText);
        }
    }

    /**
     * Plain value holder; progress is passed unchanged to ProgressBar.setProgress, which clamps it
     * to the bar's range.
     */
    public static class BullBearData {

        private int progress;
        private String bearText;
        private String bullText;

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public String getBullText() {
            return bullText;
        }

        public void setBullText(String bullText) {
            this.bullText = bullText;
        }

        public String getBearText() {
            return bearText;
        }

        public void setBearText(String bearText) {
            this.bearText = bearText;
        }
    }

    public void setListener(BullBearListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the two vote buttons, each invoked on the UI thread from a click handler.
     */
    public interface BullBearListener {
        void onBullClick(View view);

        void onBearClick(View view);
    }
}
