/*
 * A view group that grows to cover its children. During measure it sizes itself to the union of
 * its own bounds and its children's bounds. During layout it enlarges its parent the same way, so
 * the parent covers the parent's children, and neither pass calls layout on its own children.
 */
package com.elveza.android.lib.hybrid.support.react.plugin.design;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ReactContentWrapper extends ViewGroup {

    private static final String TAG = "ReactContentWrapper";

    public ReactContentWrapper(Context context) {
        super(context);
    }

    public ReactContentWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only a ViewGroup parent can be laid out again, so any other parent, or none, leaves
        // layout unchanged.
        if (getParent() == null || !(getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) getParent();
        int childCount = parent.getChildCount();
        int sLeft, sRight, sTop, sBottom;
        sLeft = parent.getLeft();
        sTop = parent.getTop();
        sRight = parent.getRight();
        sBottom = parent.getBottom();
        int tLeft, tRight, tTop, tBottom;
        tLeft = sLeft;
        tTop = sTop;
        tRight = sRight;
        tBottom = sBottom;
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // Child bounds are relative to the parent, so adding the parent's left and top puts
            // them in the same coordinates as the parent's edges. For a parent at 10,0,110,100
            // with a child whose right edge is 120, tRight becomes 130 and the parent is laid out
            // at 10,0,130,100.
            tLeft = Math.min(sLeft + child.getLeft(), tLeft);
            tRight = Math.max(sLeft + child.getRight(), tRight);
            tTop = Math.min(sTop + child.getTop(), tTop);
            tBottom = Math.max(sTop + child.getBottom(), tBottom);
        }
        // The union starts from the parent's bounds and so never shrinks them; layout runs only
        // when it extends past an edge.
        if (sLeft > tLeft || sTop > tTop || sRight < tRight || sBottom < tBottom) {
            parent.layout(tLeft, tTop, tRight, tBottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int useLeft = getLeft();
        int useTop = getTop();
        int useRight = getRight();
        int useBottom = getBottom();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // The same union is taken over this view's children, starting from the bounds of the
            // last layout.
            useLeft = Math.min(getLeft() + childView.getLeft(), useLeft);
            useRight = Math.max(getLeft() + childView.getRight(), useRight);
            useTop = Math.min(getTop() + childView.getTop(), useTop);
            useBottom = Math.max(getTop() + childView.getBottom(), useBottom);
        }
        // The measured size is the union's width and height, so the incoming measure specs are not
        // used.
        setMeasuredDimension(Math.abs(useRight - useLeft), Math.abs(useBottom - useTop));
        if (getLeft() > useLeft || getTop() > useTop || getRight() < useRight || getBottom() < useBottom) {
            layout(useLeft, useTop, useRight, useBottom);
        }
    }
}
