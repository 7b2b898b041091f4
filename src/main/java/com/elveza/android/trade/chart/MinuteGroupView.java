package com.elveza.android.trade.chart;

import android.content.Context;
import android.widget.FrameLayout;

import com.elveza.service.trade.bean.quote.MinuteViewData;

/**
 * The minute chart block of the trade quote screens: holds the MinuteView that draws the day's
 * price line. A MinuteViewData given here sets the chart's trading time range.
 */
public class MinuteGroupView extends FrameLayout {

    private final MinuteView minView;

    public MinuteGroupView(Context context) {
        this(context, null);
    }

    public MinuteGroupView(Context context, MinuteViewData viewData) {
        super(context);
        minView = new MinuteView(context, null, viewData);
        addView(minView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public MinuteView getMinView() {
        return minView;
    }
}
