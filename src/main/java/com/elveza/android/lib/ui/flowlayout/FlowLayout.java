package com.elveza.android.lib.ui.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局: 子视图从左到右排列, 放不下时换行, 最多 maxRows 行(其余子视图不显示).
 * 可在最后一个显示的子视图之后留一个空位(如放"展开"按钮): 空位所在的行数不少于 emptyPlaceMinRowNum
 * 时才保留, 放不下时去掉末尾的子视图给它让位.
 */
public class FlowLayout extends ViewGroup {

    private int maxRows = Integer.MAX_VALUE;
    private boolean needEmptyPlace;
    private int emptyPlaceWidth;
    private int emptyPlaceHeight;
    private int emptyPlaceMinRowNum;

    /** 空位所在的行(从1起), 0 为没有空位 */
    private int emptyPlaceRowNum;
    private int emptyPlaceX;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows > 0 ? maxRows : Integer.MAX_VALUE;
        requestLayout();
    }

    public void setNeedEmptyPlace(boolean needEmptyPlace) {
        this.needEmptyPlace = needEmptyPlace;
        requestLayout();
    }

    public void setEmptyPlaceWidth(int width) {
        this.emptyPlaceWidth = width;
        requestLayout();
    }

    public void setEmptyPlaceHeight(int height) {
        this.emptyPlaceHeight = height;
        requestLayout();
    }

    public void setEmptyPlaceMinRowNum(int rowNum) {
        this.emptyPlaceMinRowNum = rowNum;
        requestLayout();
    }

    public int getEmptyPlaceRowNum() {
        return emptyPlaceRowNum;
    }

    public int getEmptyPlaceX() {
        return emptyPlaceX;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int available = (widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize)
                - getPaddingLeft() - getPaddingRight();

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChild(child, MeasureSpec.makeMeasureSpec(Math.max(available, 0), MeasureSpec.AT_MOST), heightMeasureSpec);
            }
        }

        int shown = placeChildren(available, count);
        if (needEmptyPlace && emptyPlaceRowNum == 0) {
            // The empty place did not fit within the row cap: it takes room from the last children.
            int limit = shown;
            while (limit > 0 && emptyPlaceRowNum == 0 && rowsFor(available, limit) >= emptyPlaceMinRowNum) {
                limit--;
                placeChildren(available, limit);
            }
            if (emptyPlaceRowNum == 0) {
                placeChildren(available, count);
            }
        }

        int height = getPaddingTop() + getPaddingBottom() + contentHeight;
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : Math.min(widthSize > 0 ? widthSize : Integer.MAX_VALUE,
                getPaddingLeft() + getPaddingRight() + contentWidth);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private int shownIndexLimit;
    private int contentHeight;
    private int contentWidth;

    private int rowsFor(int available, int shown) {
        int rows = 0;
        int x = 0;
        for (int i = 0, placed = 0; i < getChildCount() && placed < shown; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = childWidth(child);
            if (rows == 0 || (x > 0 && x + w > available)) {
                rows++;
                x = 0;
            }
            x += w;
            placed++;
        }
        return rows;
    }

    /**
     * Works out how many children fit (at most {@code limit} of them) and where the empty place
     * goes; returns the number shown and sets the content size.
     */
    private int placeChildren(int available, int limit) {
        int rows = 0;
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int width = 0;
        int shown = 0;
        int index = 0;
        int count = getChildCount();
        for (; index < count && shown < limit; index++) {
            View child = getChildAt(index);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = childWidth(child);
            int h = childHeight(child);
            if (rows == 0 || (x > 0 && x + w > available)) {
                if (rows == maxRows) {
                    break;
                }
                height += rowHeight;
                rows++;
                x = 0;
                rowHeight = 0;
            }
            x += w;
            width = Math.max(width, x);
            rowHeight = Math.max(rowHeight, h);
            shown++;
        }
        shownIndexLimit = index;

        emptyPlaceRowNum = 0;
        emptyPlaceX = 0;
        if (needEmptyPlace) {
            int slotRow = rows == 0 ? 1 : rows;
            int slotX = x;
            int slotRowHeight = rowHeight;
            if (rows > 0 && x > 0 && x + emptyPlaceWidth > available) {
                slotRow = rows + 1;
                slotX = 0;
                slotRowHeight = 0;
            }
            if (slotRow <= maxRows && slotRow >= emptyPlaceMinRowNum) {
                emptyPlaceRowNum = slotRow;
                emptyPlaceX = getPaddingLeft() + slotX;
                if (slotRow > rows) {
                    height += rowHeight;
                    rowHeight = 0;
                }
                rowHeight = Math.max(Math.max(rowHeight, slotRowHeight), emptyPlaceHeight);
                width = Math.max(width, slotX + emptyPlaceWidth);
            }
        }
        contentHeight = height + rowHeight;
        contentWidth = width;
        return shown;
    }

    private static int childWidth(View child) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    private static int childHeight(View child) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int rowHeight = 0;
        boolean first = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (i >= shownIndexLimit) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = childWidth(child);
            if (!first && x > 0 && x + w > available) {
                y += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            first = false;
            int left = getPaddingLeft() + x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            rowHeight = Math.max(rowHeight, childHeight(child));
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
