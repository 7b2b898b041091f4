package com.elveza.emlive.svod;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.elribex.android.util.haitunutil.DensityUtil;

import java.util.List;

/**
 * 一行标签: 每个关键词一个 LabelMsgView, 没有标签时隐藏
 */
public class LabelFlexBoxView extends LinearLayout {

    public LabelFlexBoxView(Context context) {
        this(context, null);
    }

    public LabelFlexBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setLableView(boolean clickable, List<String> labels) {
        removeAllViews();
        if (labels == null || labels.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        for (String label : labels) {
            LabelMsgView view = new LabelMsgView(getContext());
            if (clickable) {
                view.setKeyWords(label);
            } else {
                view.setText(label);
            }
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = DensityUtil.dip2px(6);
            addView(view, params);
        }
        setVisibility(VISIBLE);
    }
}
