/*
 * Callback that receives the zero-based index of the tab checked in the title bar.
 */
package com.elveza.android.info.ui;

public interface TabItemSelectedListener {
    void onTabItemSelected(int position);
}
