/*
 * Expandable list that pins the group header of the topmost visible row to the top and pushes it
 * up as the next group's row scrolls into it. The scroll listener set in init rebuilds the pinned
 * view through the adapter's getGroupView, reusing the previous pinned view, and lays it out.
 * onMeasure measures the pinned view and dispatchDraw paints it over the rows. Rows must carry a
 * ServerListAdapter.ViewTag as their tag, with childPosition -1 marking group rows.
 */
package com.elveza.android.module.launcher.internal.testing;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class AEListView extends ExpandableListView {

    // 吸附悬停的view
    private View stickyHeader;

    public AEListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AEListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    public AEListView(Context context) {
        super(context);
        init();
    }

    public void init() {
        this.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ExpandableListAdapter adapter = getExpandableListAdapter();
                if (adapter == null || adapter.getGroupCount() <= 0) {
                    return;
                }
                // 不断地将firstVisibleItem塞进去吧。
                View itemView = view.getChildAt(0);

                // The tag gives the group and child position of the first visible row; passing
                // stickyHeader as the convert view lets the adapter reuse it.
                ServerListAdapter.ViewTag vt = (ServerListAdapter.ViewTag) itemView.getTag();

                stickyHeader = adapter.getGroupView(vt.groupPosition, isGroupExpanded(
                        vt.groupPosition), stickyHeader, AEListView.this);

                itemView = null;
                // 计算当前显示的位置。
                if (vt.childPosition == -1) {
                    // group Item
                    // 如果未展开，取下一个的Top。
                    if (!isGroupExpanded(vt.groupPosition)) {
                        itemView = view.getChildAt(1);
                    }
                } else {
                    itemView = view.getChildAt(adapter.getChildrenCount(
                            vt.groupPosition) - vt.childPosition);
                }

                // 设置Header需要的Top值。
                int top = 0;
                if (itemView != null) {
                    int currentItemTop = itemView.getTop();
                    int height = stickyHeader.getMeasuredHeight();
                    // Example: with a header 60 px high and the next group's top at 40 px, top
                    // becomes -20, so the header spans -20 to 40 and slides off as that row rises.
                    if (currentItemTop < height) {
                        top = (currentItemTop - height);
                    }
                }
                stickyHeader.layout(0, top, stickyHeader.getMeasuredWidth(),
                        top + stickyHeader.getMeasuredHeight());
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (stickyHeader != null) {
            // The header is never added as a child, so it is measured here with the list's own
            // specs and drawn after the rows, which puts it on top.
            measureChild(stickyHeader, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (stickyHeader != null) {
            drawChild(canvas, stickyHeader, getDrawingTime());
        }
    }

}
