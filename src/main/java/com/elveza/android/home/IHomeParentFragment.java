package com.elveza.android.home;

import android.support.v7.widget.RecyclerView;

/**
 * The home screen that hosts the tab fragments and the outer pull refresh. Children report their
 * load state to it.
 */
public interface IHomeParentFragment {

    enum Status {
        SUB_REFRESHING,
        LOADED,
        FAILED
    }

    void onChildStatusChanged(ChildFragment child, Status status);

    void logPageDown(int index);

    void onChildRemoved(ChildFragment fragment);

    void setChildFragment(ChildFragment fragment);

    RecyclerView.OnScrollListener getScrollListener();
}
