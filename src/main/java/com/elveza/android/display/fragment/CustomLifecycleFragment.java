/*
 * Derives a visibility flag for a fragment and turns changes in it into onCustomResumed and
 * onCustomPaused calls. When the fragment's view sits directly in a ViewPager, the flag follows
 * the user-visible hint; otherwise it follows whether the fragment is added and not hidden. The
 * flag is computed at the first resume after each view creation and requires every
 * CustomLifecycleFragment ancestor to be visible too. setUserVisibleHint and onHiddenChanged then
 * update it and pass the same change on to child fragments that are visible in their containers.
 * Subclasses that override the custom callbacks must call super, or a RuntimeException is thrown.
 */
package com.elveza.android.display.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.elveza.android.util.log.LogUtil;
import com.elveza.android.util.log.Logger;

import java.util.List;

import skin.lib.BaseSkinFragment;

/**
 * 自定义Fragment生命周期。 Fragment的显示通过可见性（Visibility）来区分，它主要影响到Fragment嵌套Fragment的显示判断，如果
 * 父Fragment为可见，则嵌套到父Fragment里面的子Fragment也为可见，即遵循“子可见要父可见”的规则。
 */
public class CustomLifecycleFragment extends BaseSkinFragment {

    private final String TAG = CustomLifecycleFragment.class.getSimpleName();

    private boolean mIsVisible = false;
    /**
     * Reset in onDestroyView, so visibility is recomputed once the view is created again.
     */
    private boolean mIsFirstResume = true;
    /**
     * Picks the signal isVisibleInContainer reads; it stays false when the view or its parent is
     * null.
     */
    private boolean mContainerIsViewPager = false;
    /**
     * Cleared before each custom callback and set only by the base implementations, which is how a
     * missing super call is detected.
     */
    private boolean mCalled;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContainerIsViewPager = getView() != null && getView().getParent() != null &&
                getView().getParent() instanceof ViewPager;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIsFirstResume) {
            mIsFirstResume = false;
            // For example, a ViewPager page that is not current has a false hint, so mIsVisible
            // becomes false and no onCustomResumed runs on this resume.
            if (isVisibleInContainer() && isParentFragmentVisible()) {
                Logger.info(TAG, getClass().getSimpleName() + "_" + this.hashCode() + "#first time resume:self is visible and parent is visible!");
                mIsVisible = true;
            } else {
                mIsVisible = false;
            }
        }

        // Later resumes reuse the stored flag without recomputing it, so a hidden fragment stays
        // paused across activity resumes.
        if (mIsVisible) {
            performCustomResumed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mIsVisible) {
            performCustomPaused();
        }
    }

    @Override
    public void onDestroyView() {
        // Reset before super so the next onResume evaluates visibility again for the new view.
        mIsFirstResume = true;
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        handleUserVisibleHint(isVisibleToUser);
    }

    /**
     * 隐藏状态变化时先调用父类的onHiddenChanged()，再交由handleHiddenChanged()处理。
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        handleHiddenChanged(hidden);
    }

    /**
     * 处理UserVisibleHint的变化。
     */
    protected void handleUserVisibleHint(boolean isVisibleToUser) {
        // 保存Fragment的可见性
        setVisibility(isVisibleToUser);
        // The flag is stored even without a view, but children and callbacks are skipped; the
        // first onResume then recomputes the flag anyway.
        if (getView() == null) {
            // 视图尚未创建时不通知子Fragment，也不触发自定义生命周期
            return;
        }
        // 通知子Fragment
        notifyChildHandleUserVisibleHint(isVisibleToUser);

        // Each call fires a callback, even when the value is the same as before.
        if (isVisibleToUser) {
            performCustomResumed();
        } else {
            performCustomPaused();
        }
    }

    /**
     * 通知嵌套的子Fragment执行handleUserVisibleHint处理。
     */
    private void notifyChildHandleUserVisibleHint(boolean isVisibleToUser) {
        List<Fragment> fragments = this.getChildFragmentManager().getFragments();
        if (fragments == null || fragments.isEmpty()) {
            return;
        }

        for (Fragment fragment : fragments) {
            // Only children visible in their own container receive the parent's value; for
            // example, a hidden child stays untouched when its parent becomes visible.
            if (isTargetChildFragment(fragment)) {
                ((CustomLifecycleFragment) fragment).handleUserVisibleHint(isVisibleToUser);
            }
        }
    }

    /**
     * 处理Hidden状态的变化。
     */
    protected void handleHiddenChanged(boolean hidden) {
        // Unlike handleUserVisibleHint, the flag is not saved here when the view is missing.
        if (getView() == null) {
            // 视图尚未创建时不保存可见性，也不触发自定义生命周期
            return;
        }
        setVisibility(!hidden);
        notifyChildHandleHiddenChanged(hidden);
        if (!hidden) {
            performCustomResumed();
        } else {
            performCustomPaused();
        }
    }

    /**
     * 通知嵌套的子Fragment执行handleHiddenChanged处理。
     */
    private void notifyChildHandleHiddenChanged(boolean hidden) {
        List<Fragment> fragments = this.getChildFragmentManager().getFragments();
        if (fragments == null || fragments.isEmpty()) {
            return;
        }

        for (Fragment fragment : fragments) {
            if (isTargetChildFragment(fragment)) {
                ((CustomLifecycleFragment) fragment).handleHiddenChanged(hidden);
            }
        }
    }

    /**
     * 判断是否为符合目标的子Fragment。
     *
     * @param childFragment 子Fragment
     * @return true  - 是目标子Fragment，否则不是
     */
    private boolean isTargetChildFragment(Fragment childFragment) {
        // Returns true only for a non-null CustomLifecycleFragment that is visible in its own
        // container.
        if (childFragment == null) {
            return false;
        } else if (!(childFragment instanceof CustomLifecycleFragment)) {
            return false;
        } else if (!((CustomLifecycleFragment) childFragment).isVisibleInContainer()) {
            return false;
        }
        return true;
    }

    /**
     * 确定父Fragment是否可见，即向上查找父Fragment的可见性作为一个依据。
     *
     * @return true - 为可见，否则不可见
     */
    private boolean isParentFragmentVisible() {
        // Walks up recursively and stops at the first parent that is null or not a
        // CustomLifecycleFragment, treating it as visible. With A visible, B invisible and C
        // nested in B, C gets false from B.
        Fragment parent = getParentFragment();

        if (parent == null) {
            return true;
        } else if (!(parent instanceof CustomLifecycleFragment)) {
            return true;
        } else if (((CustomLifecycleFragment) parent).isFragmentVisible() &&
                ((CustomLifecycleFragment) parent).isParentFragmentVisible()) {
            return true;
        }
        return false;
    }

    private void setVisibility(boolean isVisibleToUser) {
        mIsVisible = isVisibleToUser;
    }

    public boolean isFragmentVisible() {
        return mIsVisible;
    }

    /**
     * 判断Fragment是否为容器的显示子元素。
     *
     * @return true - 其为容器的一个可显示的子元素，否则不是
     */
    private boolean isVisibleInContainer() {
        // For a page directly inside a ViewPager, the hint is the only signal; the added and
        // hidden state is ignored.
        if (mContainerIsViewPager) {
            return getUserVisibleHint();
        }
        return isAdded() && !isHidden();
    }

    /**
     * 触发自定义恢复生命周期。
     */
    private void performCustomResumed() {
        // Cleared first so a true left over from an earlier call cannot satisfy the check.
        mCalled = false;
        onCustomResumed();
        checkIsSuperMethodInvoked("onCustomResumed");
    }

    /**
     * 触发自定义暂停生命周期。
     */
    private void performCustomPaused() {
        mCalled = false;
        onCustomPaused();
        checkIsSuperMethodInvoked("onCustomPaused");
    }

    private void checkIsSuperMethodInvoked(String methodName) {
        if (!mCalled) {
            throw new RuntimeException("Fragment " + this + " did not call through to super." + methodName + "()");
        }
    }

    /**
     * Overrides must call super, because mCalled is set only here.
     */
    protected void onCustomResumed() {
        mCalled = true;
        LogUtil.debug(TAG, getClass().getSimpleName() + "-" + this.hashCode() + "#onCustomResumed");
    }

    protected void onCustomPaused() {
        mCalled = true;
        LogUtil.debug(TAG, getClass().getSimpleName() + "-" + this.hashCode() + "#onCustomPaused");
    }

}
