package com.elveza.android.ui;

import android.view.View;

/**
 * Asked before a tab is selected; false keeps the current tab.
 */
public interface TabSelectListener {
    boolean onTabSelected(View view, int position);
}
