package com.elveza.live.ui.tabIndicator.indicator.transition;

import android.view.View;

/**
 * Styles a tab view by how far it is selected (0: not selected, 1: selected, in between while
 * the pager is dragged).
 */
public interface OnTransitionListener {

    void onTransition(View tabView, int position, float selectPercent);
}
