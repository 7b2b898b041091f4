/*
 * Lays children out in one horizontal row, measuring from the last child to the first so that
 * later children claim width before earlier ones are squeezed into what remains. onMeasure stores
 * the summed content width. onLayout uses that width with the horizontal gravity to find where the
 * row starts, then places children left to right with per-child vertical gravity. Children must
 * carry MarginLayoutParams, and GONE children are skipped in both passes.
 */
package com.elveza.android.news.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/*
 * Rtl -- Right to Left .
 *
 * */
public class SimpleRtlMeasuredLayout extends ViewGroup {

    /**
     * Lets the framework gravity attribute be read from XML.
     */
    private static final int[] GRAVITY_ATTRS = new int[]{android.R.attr.gravity};

    private int gravity;

    public SimpleRtlMeasuredLayout(Context context) {
        super(context);
        readGravityAttr(context, null);
    }

    public SimpleRtlMeasuredLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readGravityAttr(context, attrs);
    }

    public SimpleRtlMeasuredLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readGravityAttr(context, attrs);
    }

    private void readGravityAttr(Context context, AttributeSet attrs) {
        // A value of 0 matches no gravity case, so without the attribute the row starts at the
        // left padding and children sit at the top.
        gravity = 0;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, GRAVITY_ATTRS);
            gravity = a.getInt(0, gravity);
            a.recycle();
        }
    }

    /**
     * Measure and layout cast every child's params to MarginLayoutParams, so any other type is
     * converted through generateLayoutParams.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return createDefaultMarginParams();
    }

    protected MarginLayoutParams createDefaultMarginParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams lp) {
        return createMarginParams(lp);
    }

    protected MarginLayoutParams createMarginParams(LayoutParams lp) {
        return new MarginLayoutParams(lp);
    }

    @Override
    public MarginLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * Set in onMeasure and read in onLayout, so layout depends on the most recent measure pass.
     */
    private int measuredContentWidth;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 倒着计算子视图.
        int contentWidth = 0;
        int contentHeight = 0;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // The width already used by children to the right is passed in. For example, with an
            // exact 300 px width, no padding and a last child 100 px wide with 10 px side margins,
            // the earlier child is measured against 300 - 120 px, minus its own margins.
            measureChildWithMargins(child, widthMeasureSpec, contentWidth, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            contentWidth += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            contentHeight = Math.max(contentHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        measuredContentWidth = contentWidth;
        // Height is the tallest child plus its vertical margins, and resolveSize fits both sizes
        // to their specs.
        setMeasuredDimension(
                resolveSize(
                        contentWidth + getPaddingLeft() + getPaddingRight(),
                        widthMeasureSpec),
                resolveSize(
                        contentHeight + getPaddingTop() + getPaddingBottom(),
                        heightMeasureSpec));
    }

    @SuppressLint("RtlHardcoded")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        final int height = b - t;
        final int gravity = this.gravity;
        final int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        // initial for gravity.
        final int gravityLeft;
        // When the content is wider than the inner space, the centre and right cases give a start
        // left of the padding, so the row overflows on the left.
        switch (horizontalGravity) {
            case Gravity.CENTER_HORIZONTAL:
                // Centring: with width 300, content 200, paddingLeft 10 and paddingRight 0, the row
                // starts at 10 + 45 = 55.
                gravityLeft = getPaddingLeft()
                        + (width - getPaddingLeft() - getPaddingRight() - measuredContentWidth) / 2;
                break;
            case Gravity.RIGHT:
                // Right: with width 300, content 200 and paddingRight 10, the row starts at 300 -
                // 10 - 200 = 90.
                gravityLeft = width - getPaddingRight() - measuredContentWidth;
                break;
            case Gravity.LEFT:
            default:
                gravityLeft = getPaddingLeft();
                break;
        }
        // ended.

        // 正序计算子视图.
        int positionX = gravityLeft;
        int positionY;
        int childHeight;
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int childWidth = child.getMeasuredWidth();
            childHeight = child.getMeasuredHeight();
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            switch (verticalGravity) {
                case Gravity.CENTER_VERTICAL:
                    // Margins shift the centred child instead of shrinking the space: height 100,
                    // no padding, child 40, topMargin 4 and bottomMargin 0 give 30 + 4 = 34.
                    positionY = (height - getPaddingTop() - getPaddingBottom() - childHeight) / 2 +
                            getPaddingTop() + lp.topMargin - lp.bottomMargin;
                    break;
                case Gravity.TOP:
                    positionY = getPaddingTop() + lp.topMargin;
                    break;
                case Gravity.BOTTOM:
                    positionY = height - getPaddingBottom() - childHeight - lp.bottomMargin;
                    break;
                default:
                    positionY = getPaddingTop() + lp.topMargin;
                    break;
            }
            child.layout(
                    positionX + lp.leftMargin,
                    positionY,
                    positionX + lp.leftMargin + childWidth,
                    positionY + childHeight);
            // The advance matches the sum in onMeasure, so the row ends at gravityLeft +
            // measuredContentWidth.
            positionX += childWidth + lp.leftMargin + lp.rightMargin;
        }
    }

}
