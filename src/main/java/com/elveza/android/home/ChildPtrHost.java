package com.elveza.android.home;

/**
 * A home tab whose pull-to-refresh is driven by the home parent.
 */
public interface ChildPtrHost {

    /**
     * The parent asks the child to refresh; force is true when the user tapped for it.
     */
    void onChildRefresh(boolean force);

    /**
     * Turns the child's own pull refresh and load more on or off.
     */
    void setChildPtrStatus(boolean refreshEnable, boolean loadingMoreEnable);

    long getLastRefreshedTime();

    /**
     * Whether the child's refresh header is back at rest.
     */
    boolean isChildPtrReset();

    void onPermissionChanged();
}
