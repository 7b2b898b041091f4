package com.elveza.android.stocktable.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.ui.DividerBar;

/**
 * Section header of the outer quote lists (港股, 美股, 全球): a DividerBar whose whole row is
 * clickable and opens the section's full list.
 */
public class QuoteDividerBar extends DividerBar {

    public interface OnDividerClickListener {
        void onDividerClick(View view);
    }

    public QuoteDividerBar(Context context) {
        super(context);
    }

    public QuoteDividerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDividerClickListener(final OnDividerClickListener listener) {
        if (listener == null) {
            setOnClickListener(null);
            return;
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDividerClick(v);
            }
        });
    }
}
