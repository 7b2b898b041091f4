package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 快速发帖界面的根视图：发帖 Fragment 放在底部的容器里，上方留空，点击空白处由界面处理（关闭或提示保存草稿）
 */
public class GbFastPostView extends FrameLayout {

    private final FrameLayout frame;

    public GbFastPostView(Context context) {
        super(context);
        frame = new FrameLayout(context);
        frame.setId(View.generateViewId());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        addView(frame, params);
    }

    /**
     * The id of the container that holds the post fragment.
     */
    public int getFrameId() {
        return frame.getId();
    }
}
