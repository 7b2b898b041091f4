/*
 * A CoordinatorLayout whose children always carry BehaviorLayoutParams, which add a behavior that
 * can be swapped by name at runtime. checkLayoutParams rejects any other params, so the
 * generateLayoutParams overloads convert them when a child is added or inflated.
 */
package com.elveza.android.lib.hybrid.support.react.plugin.design;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class ReactCoordinatorLayout extends CoordinatorLayout {

    public ReactCoordinatorLayout(Context context) {
        super(context);
    }

    public ReactCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReactCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof BehaviorLayoutParams;
    }

    @Override
    protected BehaviorLayoutParams generateDefaultLayoutParams() {
        return new BehaviorLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected BehaviorLayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // The most specific copy constructor is chosen: coordinator params first, then margin
        // params, then plain width and height.
        if (p instanceof LayoutParams) {
            return new BehaviorLayoutParams((LayoutParams) p);
        } else if (p instanceof ViewGroup.MarginLayoutParams) {
            return new BehaviorLayoutParams((MarginLayoutParams) p);
        }
        return new BehaviorLayoutParams(p);
    }

    @Override
    public BehaviorLayoutParams generateLayoutParams(AttributeSet attrs) {
        // Params inflated from attributes are built by CoordinatorLayout first and then wrapped.
        return new BehaviorLayoutParams(super.generateLayoutParams(attrs));
    }

    static class BehaviorLayoutParams extends LayoutParams {

        private String behaviorName;

        BehaviorLayoutParams(int width, int height) {
            super(width, height);
        }

        BehaviorLayoutParams(LayoutParams p) {
            super(p);
        }

        BehaviorLayoutParams(MarginLayoutParams p) {
            super(p);
        }

        BehaviorLayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        boolean updateBehavior(String name) {
            // TextUtils.equals treats two nulls as equal, so passing the current name, or null
            // twice, leaves the behavior untouched and returns false; the manager uses the result
            // to decide whether to request layout.
            boolean changed = !TextUtils.equals(this.behaviorName, name);
            if (changed) {
                this.behaviorName = name;
                setBehavior(BehaviorResolver.resolve(name));
            }
            return changed;
        }
    }
}
