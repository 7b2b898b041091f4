package com.elveza.android.ui;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.home.ChildFragment;
import com.elveza.android.home.IHomeParentFragment;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.ptrlayout.recycler.PtrRecyclerView;

/**
 * Joins a home tab (a fragment nested in an {@link IHomeParentFragment}) to its parent: registers
 * the tab when it resumes, hands the parent's scroll listener to the tab's list, reports the load
 * status and the pages loaded, and runs the tab's own refresh header when the parent asks for it.
 * Without such a parent (the tab shown alone) only the refresh header part works.
 */
public class PtrStatusController {
    private final Fragment fragment;
    private IHomeParentFragment.Status status;
    private int pageIndex;

    public PtrStatusController(Fragment fragment) {
        this.fragment = fragment;
    }

    private IHomeParentFragment getParent() {
        Fragment parent = fragment.getParentFragment();
        return parent instanceof IHomeParentFragment ? (IHomeParentFragment) parent : null;
    }

    private ChildFragment getChild() {
        return fragment instanceof ChildFragment ? (ChildFragment) fragment : null;
    }

    /**
     * Either view may be null; the list gets the parent's scroll listener.
     */
    public void bind(View ptrLayout, RecyclerView recyclerView) {
        IHomeParentFragment parent = getParent();
        if (parent != null && recyclerView != null && parent.getScrollListener() != null) {
            recyclerView.removeOnScrollListener(parent.getScrollListener());
            recyclerView.addOnScrollListener(parent.getScrollListener());
        }
    }

    public void init(View ptrLayout, RecyclerView recyclerView) {
        bind(ptrLayout, recyclerView);
    }

    public void attach(View ptrLayout, RecyclerView recyclerView) {
        bind(ptrLayout, recyclerView);
    }

    /**
     * The tab is shown: it becomes the parent's current child.
     */
    public void resume() {
        IHomeParentFragment parent = getParent();
        ChildFragment child = getChild();
        if (parent != null && child != null) {
            parent.setChildFragment(child);
        }
    }

    public void onResume() {
        resume();
    }

    public void onResumed() {
        resume();
    }

    public void reset() {
        resume();
    }

    public void restoreStatus() {
        resume();
    }

    public IHomeParentFragment.Status getStatus() {
        return status;
    }

    public void setStatus(IHomeParentFragment.Status status) {
        this.status = status;
        IHomeParentFragment parent = getParent();
        ChildFragment child = getChild();
        if (parent != null && child != null && status != null) {
            parent.onChildStatusChanged(child, status);
        }
    }

    public void showStatus(IHomeParentFragment.Status status) {
        setStatus(status);
    }

    /**
     * The parent starts (refreshing true) or ends the tab's own refresh; fast starts it at once,
     * without the smooth pull. A null view does nothing.
     */
    public void setPtrStatus(View ptrView, boolean refreshing, boolean fast) {
        if (ptrView instanceof PtrFrameLayout) {
            PtrFrameLayout layout = (PtrFrameLayout) ptrView;
            if (refreshing) {
                layout.autoRefresh(fast);
            } else if (layout.isRefreshing()) {
                layout.refreshComplete();
            }
        } else if (ptrView instanceof PtrRecyclerView) {
            PtrRecyclerView list = (PtrRecyclerView) ptrView;
            if (refreshing) {
                list.forceToRefresh(!fast);
            } else {
                list.refreshComplete();
            }
        }
    }

    public void setChildPtrStatus(View ptrView, boolean refreshing, boolean fast) {
        setPtrStatus(ptrView, refreshing, fast);
    }

    public void setStatus(View ptrView, boolean refreshing, boolean fast) {
        setPtrStatus(ptrView, refreshing, fast);
    }

    public void update(View ptrView, boolean refreshing, boolean fast) {
        setPtrStatus(ptrView, refreshing, fast);
    }

    /**
     * A page further down than any before is logged by the parent; a first page starts over.
     */
    public void onPageLoaded(int page) {
        if (page <= 1) {
            pageIndex = page;
            return;
        }
        if (page > pageIndex) {
            pageIndex = page;
            IHomeParentFragment parent = getParent();
            if (parent != null) {
                parent.logPageDown(page);
            }
        }
    }

    public void showPage(int page) {
        onPageLoaded(page);
    }

    public void setPageIndex(int page) {
        onPageLoaded(page);
    }

    public void setLoadedPage(int page) {
        onPageLoaded(page);
    }

    public void onLoadMorePage(int page) {
        onPageLoaded(page);
    }

    public void setFailCount(int page) {
        onPageLoaded(page);
    }
}
