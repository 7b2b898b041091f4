/*
 * An ExpandableListView that pins the header of the group at the top of the visible rows. A scroll
 * listener, installed by each constructor, asks the adapter for that group's view, reusing the
 * previous one, and lays it out at the top. The header is pushed upward as the next group row
 * reaches it. onMeasure measures the header and dispatchDraw paints it over the rows, so it is
 * drawn without ever being added as a child.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class AEListView extends ExpandableListView {

    /**
     * Null until the first scroll callback with a non-empty adapter.
     */
    private View stickyHeader;

    public AEListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupStickyHeader();
    }

    public AEListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupStickyHeader();
    }

    public AEListView(Context context) {
        super(context);
        setupStickyHeader();
    }

    public void setupStickyHeader() {
        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ExpandableListAdapter adapter = getExpandableListAdapter();
                if (adapter == null || adapter.getGroupCount() <= 0)
                    return;

                // The top row's positions come from the list itself, so any adapter works. A
                // childPosition of -1 marks a group row.
                long packed = getExpandableListPosition(firstVisibleItem);
                int groupPosition = getPackedPositionGroup(packed);
                int childPosition = getPackedPositionChild(packed);
                // Passing the previous header as convertView lets the adapter reuse it instead of
                // inflating a new one.
                stickyHeader = adapter.getGroupView(groupPosition, isGroupExpanded(groupPosition), stickyHeader, AEListView.this);

                // the row that will push the pinned group header up
                View nextHeader;
                if (childPosition == -1) {
                    // A collapsed group is directly followed by the next group row, at visible
                    // index 1. An expanded group is followed by its own children, so nothing
                    // pushes. For a child row, the remaining child count gives the next group's
                    // visible index: 5 children with child 2 on top gives getChildAt(3).
                    nextHeader = (!isGroupExpanded(groupPosition)) ? view.getChildAt(1) : null;
                } else {
                    nextHeader = view.getChildAt(adapter.getChildrenCount(groupPosition) - childPosition);
                }

                int top = 0;
                if (nextHeader != null) {
                    int realY = nextHeader.getTop();
                    int head_h = stickyHeader.getMeasuredHeight();
                    // Example: with a 60px header and the next header's top at 40, top becomes -20
                    // and the header slides up 20px. At 60 or more, top stays 0.
                    top = realY < head_h ? realY - head_h : 0;
                }
                stickyHeader.layout(0, top, stickyHeader.getMeasuredWidth(), top + stickyHeader.getMeasuredHeight());
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (stickyHeader != null) {
            // The header is measured with the list's own specs, so its measured size is ready for
            // the layout call in onScroll.
            measureChild(stickyHeader, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (stickyHeader != null) {
            // Drawn after the rows so that it covers them.
            drawChild(canvas, stickyHeader, getDrawingTime());
        }
    }
}
