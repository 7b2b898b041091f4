/*
 * Shows one index as a block of four text fields: name, price, change and change percent. They are
 * inflated from a layout into this frame. Each setter writes its text, and the three value setters
 * also apply a color the caller gives.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.stock.R;

public class GlobalIndexBlockView extends FrameLayout {

    private TextView nameView;
    private TextView priceView;
    private TextView changeView;
    private TextView changePercentView;

    public GlobalIndexBlockView(Context context) {
        super(context);
        initView(context);
    }

    public GlobalIndexBlockView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GlobalIndexBlockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // inflate attaches the layout to this view and returns it, so the lookups search the
        // inflated children. The cached views are the only ones the setters touch.
        View view = inflate(context, R.layout.layout_global_index_block_view, this);
        nameView = view.findViewById(R.id.tv_name);
        priceView = view.findViewById(R.id.tv_price);
        changeView = view.findViewById(R.id.tv_change);
        changePercentView = view.findViewById(R.id.tv_change_percent);
    }

    @UiThread
    public void setName(@Nullable String name) {
        // A null name shows an empty field. The setters do not post to the UI thread, so callers
        // must already be on it.
        nameView.setText(name);
    }

    @UiThread
    public void setPrice(@Nullable String price, @ColorInt int color) {
        priceView.setText(price);
        priceView.setTextColor(color);
    }

    @UiThread
    public void setChange(@Nullable String change, @ColorInt int color) {
        changeView.setText(change);
        changeView.setTextColor(color);
    }

    @UiThread
    public void setChangePercent(@Nullable String percent, @ColorInt int color) {
        changePercentView.setText(percent);
        changePercentView.setTextColor(color);
    }
}
