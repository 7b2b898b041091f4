/*
 * Turns off change animations on a RecyclerView when its item animator is a SimpleItemAnimator;
 * any other animator, or none, is left untouched.
 */
package com.elveza.android.stockpick.navigation;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;

public class RecyclerAnimatorUtils {

    public static void disableChangeAnimations(RecyclerView recyclerView) {
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if(animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }
}
