/*
 * A fragment-backed child that accepts its refresh parent and refresh requests.
 */
package com.elveza.android.lib.content.refresh;

import android.support.v4.app.Fragment;

public interface RefreshChild {

    void onSetRefreshParent(RefreshParent refreshParent);

    void onRefresh();

    Fragment getFragment();
}
