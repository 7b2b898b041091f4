/*
 * Host-aware base fragment: it caches the attaching activity, hands login and auth dialog requests
 * to it when it is a BaseActivity, and reports page show and hide to a PageEventTracker from
 * onResume, onPause and onHiddenChanged. isActive combines the fragment's lifecycle flags with
 * whether its view actually takes up screen space.
 */
package com.elveza.android.gubainfo.fragment.base;

import android.app.Activity;
import android.graphics.Rect;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.logevent.PageEventTracker;

public class BaseFragment extends ContentBaseFragment {
    /**
     * Set in onAttach and filled lazily by getBaseActivity; the two resource helpers read it
     * directly, so the fragment must be attached before they are called or they throw
     * NullPointerException.
     */
    protected Activity mActivity;
    protected final String TAG = getClass().getSimpleName();
    /**
     * Bound to this fragment when the instance is built; the lifecycle overrides below drive its
     * show, hide and hidden-change reports.
     */
    private PageEventTracker pageEvent = new PageEventTracker(this, null);


    protected String getStrResoure(int id) {
        return mActivity.getResources().getString(id);
    }

    protected String[] getArrayResoure(int id) {
        return mActivity.getResources().getStringArray(id);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    protected Activity getBaseActivity() {
        if (mActivity == null) {
            mActivity = getActivity();
        }
        return mActivity;
    }

    /**
     * Without a BaseActivity host, the dialog methods return true and show nothing, while isLogin
     * returns false in the same case.
     */
    public boolean openLoginDialog(RouteCallback callback) {
        if (mActivity != null && mActivity instanceof BaseActivity) {
            return ((BaseActivity) mActivity).openLoginDialog(callback);
        }
        return true;
    }

    public boolean openLoginDialog() {
        if (mActivity != null && mActivity instanceof BaseActivity) {
            return BaseActivity.openLoginDialog(mActivity);
        }
        return true;
    }

    public boolean isLogin() {
        if (mActivity != null && mActivity instanceof BaseActivity) {
            return BaseActivity.isLogin();
        }
        return false;
    }

    public boolean openAuthDialog() {
        if (mActivity != null && mActivity instanceof BaseActivity) {
            return ((BaseActivity) mActivity).openAuthDialog();
        }
        return true;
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

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        pageEvent.onHiddenChanged(hidden);
    }

    /**
     * 是否可见
     */
    protected boolean isActive() {
        // Detached, hidden, not visible or not resumed each end the check early; otherwise the
        // view must be shown and getGlobalVisibleRect must find some part of it on screen.
        if (isDetached() || isHidden() || !isVisible() || !isResumed()) {
            return false;
        }
        if (getView() != null && getView().isShown()) {
            return getView().getGlobalVisibleRect(new Rect());
        }
        return false;
    }
}
