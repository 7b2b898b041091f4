/*
 * Pairs a Fragment with a search call; GubaActionHandler.newStockQueryFragment returns one.
 */
package com.elveza.d.navigation;

import android.support.v4.app.Fragment;

public interface QueryFragmentHolder {
    void search(String s, boolean isDX, boolean isXTEnable);
    Fragment getFragment();
}
