/*
 * Stacks all of an adapter's item views vertically, with no scrolling or recycling: populate
 * clears the layout and wraps each position's fresh getView result in its own vertical
 * LinearLayout. The divider settings are read only during populate, so set them before setAdapter
 * or call notifyDataSetChange afterwards.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elveza.android.util.ScreenUtils;

public class EqualListView extends LinearLayout {
    /**
     * Must be non-null whenever populate runs.
     */
    private BaseTableAdapter adapter;
    private Context context;

    public EqualListView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public EqualListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public EqualListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseTableAdapter adapter) {
        this.adapter = adapter;
        populate();
    }

    private void populate() {
        removeAllViews();
        // getView gets a null convertView each time, so every rebuild creates new item views.
        for (int i = 0; i < adapter.getCount(); i++) {
            LinearLayout root = new LinearLayout(getContext());
            root.setOrientation(VERTICAL);
            LayoutParams rootLp;
            // A weight of -1 means no weight; any other value becomes the wrapper's layout weight.
            if (adapter.getItemWeight(i) != -1) {
                // 给Item设置指定权重
                rootLp = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT, adapter.getItemWeight(i));
            } else {
                rootLp = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);

            }
            root.setLayoutParams(rootLp);
            addView(root);
            View child = adapter.getView(i, null, root);
            root.addView(child);
            // 如果有分割线,则加上分割线
            if (dividerRes != 0) {
				// item间才需要添加分割线
				if(i != adapter.getCount() - 1){
					View divider = new View(context);
					divider.setBackgroundResource(dividerRes);
					LinearLayout.LayoutParams lllp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1);
					lllp.setMargins(ScreenUtils.dpToPx((float) dividerPadding), 0, ScreenUtils.dpToPx((float) dividerPadding), 0);
					divider.setLayoutParams(lllp);
					root.addView(divider);
				}
            }
        }
    }

    public void notifyDataSetChange() {
        populate();
    }


    /**
     * 分割线
     */
    private int dividerRes;

    /**
     * 分割线两边的边距 默认0
     */
    private int dividerPadding;

    /**
     * 设置分割线
     *
     * @param dividerRes 分割线drawalbe资源
     */
    public void setDividerRes(int dividerRes) {
        this.dividerRes = dividerRes;
    }

    /**
     * 设置分割线两端的边距
     *
     * @param padding 边距(dp)
     */
    @Override
    public void setDividerPadding(int padding) {
        this.dividerPadding = padding;
    }
}
