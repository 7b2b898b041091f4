package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 组合简介：默认折叠为两行，点击展开/收起；可临时换成别的点击处理
 */
public class PfExpandableTextView extends TextView {

    private static final int COLLAPSED_LINES = 2;

    private boolean expanded;

    private final OnClickListener defaultClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            setExpanded(!expanded);
        }
    };

    public PfExpandableTextView(Context context) {
        this(context, null);
    }

    public PfExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PfExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setEllipsize(TextUtils.TruncateAt.END);
        setExpanded(false);
        resumeDefaultClickListener();
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }

    /**
     * Replaces the expand/collapse toggle; the text is shown whole while the other listener is set.
     */
    public void setNewClickListener(OnClickListener listener) {
        setExpanded(true);
        setOnClickListener(listener);
    }

    /**
     * Brings back the expand/collapse toggle, folded.
     */
    public void resumeDefaultClickListener() {
        setExpanded(false);
        setOnClickListener(defaultClickListener);
    }
}
