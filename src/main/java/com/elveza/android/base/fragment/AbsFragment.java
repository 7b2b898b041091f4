/*
 * Base fragment that keeps the host activity from onAttach, offers string resource lookups and
 * back-stack pops, and reports page show and hide through a PageEventTracker. onResume and onPause
 * report show and hide after the superclass call, and onHiddenChanged passes the hidden flag to
 * the same tracker. Subclasses that override these callbacks must call super to keep reporting.
 * isActive combines fragment state checks with whether the view actually occupies part of the
 * screen.
 */
package com.elveza.android.base.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;

import com.elveza.android.base.EmBaseFragment;
import com.elveza.android.logevent.PageEventTracker;
import com.elveza.android.util.AppContextHolder;

/**
 * Fragment 基类
 */
public abstract class AbsFragment extends EmBaseFragment {
    public Activity mActivity;
    private PageEventTracker pageEvent = new PageEventTracker(this, null);
    /**
     * Built on the main looper of the application context, so posted work runs on the UI thread
     * even before the fragment is attached.
     */
    protected Handler uiHandler = new Handler(AppContextHolder.getContext().getMainLooper());

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Fragment#onLowMemory()
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * 获得string 的资源
     */
    protected String getStrResoure(int id) {
        Resources res = getResources();
        return res.getString(id);
    }

    /**
     * 获得String[] 的资源
     */
    protected String[] getArrayResoure(int arrayId) {
        Resources res = getResources();
        return res.getStringArray(arrayId);
    }

    /**
     * Pops only when the back stack has entries; any exception, including one from calling
     * getFragmentManager while not attached, is printed and swallowed.
     */
    public void gobackFragment() {
        try {
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void gobackChildFragment() {
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
        }
    }

    /**
     * Counts the child back stack, which is not the stack that gobackFragment pops.
     */
    public int gobackFragmentCount() {
        return getChildFragmentManager().getBackStackEntryCount();
    }


    @Override
    public void onResume() {
        super.onResume();
        pageEvent.reportPageShow();
    }


    @Override
    public void onPause() {
        super.onPause();
        pageEvent.reportPageHide();
    }

    /**
     * 判断页面是否可见
     */
    public boolean isActive() {
        // Returns false early for detached, hidden, not-visible or not-resumed state; only after
        // all these pass does it ask whether the view is on screen.
        if (isDetached()) {
            return false;
        }
        if (isHidden()) {
            return false;
        }
        if (!isVisible() || !isResumed()) {
            return false;
        }
        // getGlobalVisibleRect returns false when the view is fully clipped, such as when it has
        // been scrolled out of its parent, so a shown view can still count as inactive.
        if (getView() != null && getView().isShown()) {
            Rect rawFrame = new Rect();
            return getView().getGlobalVisibleRect(rawFrame);
        } else {
            return false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        pageEvent.onHiddenChanged(hidden);
    }
}
