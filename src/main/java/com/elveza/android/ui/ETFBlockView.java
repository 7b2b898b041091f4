/*
 * Displays one ETF block with an index name, a stock name, a change value and a change percentage,
 * inflated from a layout into this FrameLayout. setETFData copies an EtfBlockData into the four
 * text views, running at once on the main thread and otherwise posting through AppUtil2.post.
 * Empty names show a dash, and the parsed sign of the change value picks one colour shared by both
 * change fields.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.SkinColors;

public class ETFBlockView extends FrameLayout {

    private TextView stockNameView;

    private TextView indexNameView;

    private TextView deltaView;

    private TextView changePercentView;

    public ETFBlockView(Context context) {
        super(context);
        initViews(context);
    }

    public ETFBlockView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ETFBlockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Passing this as the root attaches the layout to this view, so the returned view is this
        // one and the lookups find its children.
        View itemView = inflate(context, R.layout.layout_etf_block_view, this);
        indexNameView = (TextView) itemView.findViewById(R.id.tv_index_name);
        stockNameView = (TextView) itemView.findViewById(R.id.tv_stock_name);
        deltaView = (TextView) itemView.findViewById(R.id.tv_delta);
        changePercentView = (TextView) itemView.findViewById(R.id.tv_change_percent);
    }

    public void setETFData(final EtfBlockData etfData) {
        if (etfData == null) {
            // Null data returns early and the views keep whatever they showed before.
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Skin colours are read each time the update runs, so every refresh uses the skin
                // current at that moment.
                final int textColor = SkinColors.getSkinColor(R.color.em_skin_color_12);
                final int colorD = SkinColors.getSkinColor(R.color.em_skin_color_19);
                final int colorU = SkinColors.getSkinColor(R.color.em_skin_color_20);

                String indexName = etfData.getIndexName();
                if (!TextUtils.isEmpty(indexName)) {
                    indexNameView.setText(indexName);
                } else {
                    indexNameView.setText(DataFormatter.SYMBOL_DASH);
                }

                String stockName = etfData.getStockName();
                if (!TextUtils.isEmpty(stockName)) {
                    stockNameView.setText(stockName);
                    // A present stock name gets its own skin colour; the dash for a missing one
                    // uses the default text colour.
                    stockNameView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
                } else {
                    stockNameView.setText(DataFormatter.SYMBOL_DASH);
                    stockNameView.setTextColor(textColor);
                }

                String delta = etfData.getDelta();
                String changePercent = etfData.getChangePercent();

                try {
                    // The sign of delta picks the colour: "1.5" gives the up colour, "-0.2" the
                    // down colour, "0" the default; changePercent is shown as given, in delta's
                    // colour.
                    double val = Double.parseDouble(delta);
                    int color = val > 0 ? colorU : (val < 0 ? colorD : textColor);
                    deltaView.setText(delta);
                    deltaView.setTextColor(color);

                    changePercentView.setText(changePercent);
                    changePercentView.setTextColor(color);
                } catch (Exception e) {
                    // A null or non-numeric delta lands here, and both change fields show a dash,
                    // even when a percentage was supplied.
                    deltaView.setText(DataFormatter.SYMBOL_DASH);
                    deltaView.setTextColor(textColor);

                    changePercentView.setText(DataFormatter.SYMBOL_DASH);
                    changePercentView.setTextColor(textColor);
                }

            }
        };
        // View updates must happen on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            AppUtil2.post(runnable);
        }
    }

    public static class EtfBlockData {
        private String indexName;
        private String stockName;
        private String delta;
        private String changePercent;
        public String getIndexName() {
            return indexName;
        }

        public void setIndexName(String indexName) {
            this.indexName = indexName;
        }

        public String getStockName() {
            return stockName;
        }

        public void setStockName(String stockName) {
            this.stockName = stockName;
        }

        public String getDelta() {
            return delta;
        }

        public void setDelta(String delta) {
            this.delta = delta;
        }

        public String getChangePercent() {
            return changePercent;
        }

        public void setChangePercent(String changePercent) {
            this.changePercent = changePercent;
        }
    }
}
