/*
 * Extends CoordinatorLayout so callers can ask whether its first AppBarLayout child is fully
 * expanded. isReachTop gets that bar's AppBarLayout.Behavior from getBehavior and reads its top
 * offset. A missing bar or behavior counts as already at the top.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

@SuppressWarnings({"rawtypes","unused"})
public class NestedCoordinatorLayout extends CoordinatorLayout {

    // getBehavior returns this when it is set, but never stores its own scan result here, so while
    // it is null every call scans the children again.
    AppBarLayout.Behavior appBarBehavior;

    public NestedCoordinatorLayout(Context context) {
        super(context);
    }

    public NestedCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isReachTop() {
        boolean reachTop = true;
        AppBarLayout.Behavior behavior = getBehavior();
        if (behavior != null) {
            // The offset is zero when the bar is fully expanded and negative once it scrolls up,
            // so for example -40 gives false.
            reachTop = behavior.getTopAndBottomOffset() >= 0;
        }
        return reachTop;
    }

    private AppBarLayout.Behavior getBehavior() {
        AppBarLayout.Behavior behavior = this.appBarBehavior;
        if (behavior != null) {
            return behavior;
        }
        AppBarLayout appBarLayout = null;
        int childCount = this.getChildCount();

        // Only the first AppBarLayout child counts; any later ones are ignored.
        for (int j = 0; j < childCount; ++j) {
            View view = this.getChildAt(j);
            if (view instanceof AppBarLayout) {
                appBarLayout = (AppBarLayout) view;
                break;
            }
        }

        if (appBarLayout == null) {
            return null;
        } else {
            ViewGroup.LayoutParams viewLp = appBarLayout.getLayoutParams();
            // A behavior is found only through CoordinatorLayout params; any other params type or
            // behavior class yields null.
            if (viewLp instanceof LayoutParams) {
                LayoutParams lp = (LayoutParams) viewLp;
                Behavior realBehavior = lp.getBehavior();
                if (realBehavior instanceof AppBarLayout.Behavior) {
                    return (AppBarLayout.Behavior) realBehavior;
                }
            }

            return null;
        }
    }
}
