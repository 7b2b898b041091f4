/*
 * Shows one market index as a block of four text views (name, value, change amount, change
 * percent) plus an indicator view, all inflated from one layout into this FrameLayout. The values
 * come from an IndexData2 record, and the trend picks the text colour. setIndexData, setLightTheme
 * and setIndicatorOn only store their argument and queue message 0 on a main-looper Handler. That
 * handler then repaints every view from the current fields, so each redraw always reflects the
 * latest state of all three.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.util.ColorUtils2;

public class HSIndexBlockView extends FrameLayout {

    /**
     * Plain holder for one index row. Every text field starts as DataFormatter.SYMBOL_DASH, and
     * each text setter turns null or empty input into that dash, so the block never shows a blank
     * field.
     */
    public static class IndexData2 {
        private String name = DataFormatter.SYMBOL_DASH;
        private String price = DataFormatter.SYMBOL_DASH;
        private String change = DataFormatter.SYMBOL_DASH;
        private String delta = DataFormatter.SYMBOL_DASH;
        private String changePercent = DataFormatter.SYMBOL_DASH;
        private String code;

        /**
         * Its sign is handed to ColorUtils2 when the block is redrawn; getChangeValue and
         * setChangeValue read and write this same field.
         */
        private int trend;

        public int getTrend() {
            return trend;
        }

        public void setTrend(int trend) {
            this.trend = trend;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = TextUtils.isEmpty(name) ? DataFormatter.SYMBOL_DASH : name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = TextUtils.isEmpty(price) ? DataFormatter.SYMBOL_DASH : price;
        }

        public String getChange() {
            return change;
        }

        public void setChange(String change) {
            this.change = TextUtils.isEmpty(change) ? DataFormatter.SYMBOL_DASH : change;
        }

        public String getDelta() {
            return delta;
        }

        public void setDelta(String delta) {
            this.delta = TextUtils.isEmpty(delta) ? DataFormatter.SYMBOL_DASH : delta;
        }

        public String getChangePercent() {
            return changePercent;
        }

        public void setChangePercent(String changePercent) {
            this.changePercent = TextUtils.isEmpty(changePercent) ? DataFormatter.SYMBOL_DASH : changePercent;
        }

        /**
         * The index code; kept as given (null while unset), for callers that open the index.
         */
        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        /**
         * The raw change, whose sign picks the text colour: the same value as {@link #getTrend()}.
         */
        public int getChangeValue() {
            return trend;
        }

        public void setChangeValue(int changeValue) {
            this.trend = changeValue;
        }

        /**
         * The value text: what the block's price view shows ({@link #getChange()}).
         */
        public String getValueText() {
            return getChange();
        }

        /**
         * This alias and the two below write the same backing fields as setChange, setDelta and
         * setChangePercent, so a later call from either family overwrites the other.
         */
        public void setValueText(String valueText) {
            setChange(valueText);
        }

        /**
         * The change amount text, shown in the delta view ({@link #getDelta()}).
         */
        public String getChangeText() {
            return getDelta();
        }

        public void setChangeText(String changeText) {
            setDelta(changeText);
        }

        public String getChangePercentText() {
            return getChangePercent();
        }

        public void setChangePercentText(String changePercentText) {
            setChangePercent(changePercentText);
        }
    }

    /**
     * Both flags are read only when the handler repaints, so a new value shows once the queued
     * message runs.
     */
    private boolean lightTheme = false;
    private boolean indicatorOn = false;

    private TextView nameView;
    private TextView priceView;
    private TextView deltaView;
    private TextView changePercentView;
    private View indicatorView;

    /**
     * Starts as an empty record, so getIndexData returns dashes rather than null before any data
     * is set.
     */
    private IndexData2 indexData = new IndexData2();

    public HSIndexBlockView(@NonNull Context context) {
        super(context);

        initViews(context);
    }

    public HSIndexBlockView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public HSIndexBlockView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private void initViews(@NonNull Context context) {
        // Inflating with this as root attaches the layout and returns this view, so the lookups
        // below search the block's own children. Every constructor must run this before a setter
        // queues a redraw, because the handler uses these views without null checks.
        View view = inflate(context, R.layout.layout_index_block_view, this);

        nameView = view.findViewById(R.id.tv_name);
        priceView = view.findViewById(R.id.tv_price);
        deltaView = view.findViewById(R.id.tv_delta);
        changePercentView = view.findViewById(R.id.tv_change_percent);
        indicatorView = view.findViewById(R.id.indicator);
    }

    public boolean isLightTheme() {
        return lightTheme;
    }

    public void setLightTheme(boolean lightTheme) {
        this.lightTheme = lightTheme;

        // Only queues message 0; the views change when the main looper handles it, not before this
        // method returns.
        uiHandler.sendEmptyMessage(0);
    }

    public boolean isIndicatorOn() {
        return indicatorOn;
    }

    public void setIndicatorOn(boolean indicatorOn) {
        this.indicatorOn = indicatorOn;

        uiHandler.sendEmptyMessage(0);
    }

    /**
     * Passed to getChangeBgColor as a zero change, giving the name the colour used for an
     * unchanged value in the light theme.
     */
    private final int zeroOffset = 0;

    @Nullable
    public IndexData2 getIndexData() {
        return indexData;
    }

    /**
     * Keeps the caller's object itself, so later edits to it appear at the next redraw that any
     * setter queues.
     */
    public void setIndexData(@NonNull IndexData2 data) {
        this.indexData = data;

        uiHandler.sendEmptyMessage(0);
    }

    /**
     * Runs on the main looper whichever thread sent the message, and each message 0 repaints all
     * views from the current fields.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Reads the field once so every view in this pass comes from the same record.
                    final IndexData2 data = indexData;
                    if (data != null) {
                        nameView.setText(data.getName());
                        // The price view shows the change text, the field getValueText returns.
                        priceView.setText(data.getChange());
                        deltaView.setText(data.getDelta());
                        changePercentView.setText(data.getChangePercent());

                        // The name colour is set only in the light theme, so switching back to
                        // dark leaves the name with the last colour it got.
                        if (lightTheme) {
                            nameView.setTextColor(ColorUtils2.getChangeBgColor(zeroOffset));
                        }

                        // The light theme uses getChangeBgColor and the dark theme uses
                        // getChangeColor, both keyed on trend. The same colour goes to all three
                        // value views.
                        int colorV = lightTheme
                                ? ColorUtils2.getChangeBgColor(data.getTrend())
                                : ColorUtils2.getChangeColor(data.getTrend());
                        priceView.setTextColor(colorV);
                        deltaView.setTextColor(colorV);
                        changePercentView.setTextColor(colorV);

                        // GONE rather than INVISIBLE, so a hidden indicator takes no room in the
                        // layout.
                        indicatorView.setVisibility(indicatorOn ? View.VISIBLE : View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
