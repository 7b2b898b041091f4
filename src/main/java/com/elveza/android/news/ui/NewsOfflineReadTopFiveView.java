/*
 * Container that inflates a block with a title text, a bottom text and a RecyclerView, and exposes
 * all three as public fields for callers to fill and bind. Both constructors inflate the same
 * layout, so the fields are set as soon as construction returns.
 */
package com.elveza.android.news.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.content.R;

public class NewsOfflineReadTopFiveView extends LinearLayout {

    public TextView channelTitle;

    public TextView channelMore;

    public RecyclerView mRecyclerView;

    private LinearLayout rootLayout;

    private Context context;

    public NewsOfflineReadTopFiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public NewsOfflineReadTopFiveView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Attaching to this makes inflate return this view, so the lookups below search its
        // children.
        rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_offline_read_top_five, this);

        channelTitle = (TextView) rootLayout.findViewById(R.id.tv_title);
        channelMore = (TextView) rootLayout.findViewById(R.id.tv_bottom);

        mRecyclerView = (RecyclerView) rootLayout.findViewById(R.id.v_recycler);

    }
}
