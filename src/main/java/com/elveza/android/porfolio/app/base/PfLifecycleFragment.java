/*
 * Keeps one visibility flag, customVisible, for each fragment and turns it into
 * onCustomResume/onCustomPause callbacks. The flag comes from three sources: the first onResume
 * after the view is created, ViewPager user-visible hints and show/hide changes. On the first
 * resume the flag is worked out from the fragment's own visibility and that of each ancestor of
 * the same type. After that, setUserVisibleHint and onHiddenChanged overwrite it. Hint and hidden
 * changes are also passed down to child fragments of this type that are themselves visible, so
 * nested pages pause and resume with their container.
 */
package com.elveza.android.porfolio.app.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.elveza.android.util.log.Logger2;

import java.util.List;

import skin.lib.BaseSkinFragment;

public class PfLifecycleFragment extends BaseSkinFragment {

    /**
     * Built from the base class name, so every subclass logs under one tag; the concrete class
     * name goes into each message instead.
     */
    private final String logTag = PfLifecycleFragment.class.getSimpleName();
    /**
     * The only flag that onResume and onPause check before calling the custom hooks, and the value
     * that isFragmentVisible reports to child fragments.
     */
    private boolean customVisible = false;
    /**
     * Stays true until the first onResume after a view is created; onDestroyView sets it again so
     * a rebuilt view works out its visibility from scratch.
     */
    private boolean firstResume = true;
    /**
     * Chooses which source isSelfVisible reads: the user-visible hint when true, or added and not
     * hidden when false.
     */
    private boolean inViewPager = false;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the root view's direct parent is tested, so a ViewPager higher up the view tree
        // does not count.
        inViewPager = getView() != null && getView().getParent() != null && getView().getParent() instanceof ViewPager;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume works visibility out from scratch; later resumes reuse whatever
        // the hint and hidden dispatches last stored. Example: a fragment on an off-screen
        // ViewPager page has a false hint, so the flag becomes false and no onCustomResume fires.
        if (firstResume) {
            firstResume = false;
            if (isSelfVisible() && isParentVisible()) {
                Logger2.log(logTag, getClass().getSimpleName() + "_" + hashCode() +
                        "#first time resume:self is visible and parent is visible!");
                customVisible = true;
            } else {
                customVisible = false;
            }
        }
        if (customVisible) {
            onCustomResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume, so a fragment that is hidden or off-screen gets no onCustomPause when
        // the activity pauses.
        if (customVisible) {
            onCustomPause();
        }
    }

    @Override
    public void onDestroyView() {
        // Reset before super so the next view's first onResume works out visibility again rather
        // than trusting the old flag.
        firstResume = true;
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists; in that case dispatchUserVisibleHint only
        // stores the flag.
        dispatchUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dispatchHiddenChanged(hidden);
    }

    /**
     * 最总的visible判断是用customVisible来判断
     * <p>isVisibleToUser,
     * 标识着fragment的所在的viewpager页面，当前viewpager是否已经滑向该fragment。</p>
     */
    protected void dispatchUserVisibleHint(boolean isVisibleToUser) {
        //onDestroyView之后，无法调用customResume()/customPause()
        setCustomVisible(isVisibleToUser);
        // With no view, the hooks and children are skipped, and only the stored flag changes.
        if (getView() != null) {
            if (isVisibleToUser) {
                onCustomResume();
            } else {
                onCustomPause();
            }
            dispatchVisibilityToChildren(isVisibleToUser);
        }
    }

    private void dispatchVisibilityToChildren(boolean isVisibleToUser) {
        // Only children that are PfLifecycleFragment and visible on their own terms receive the
        // new state; a child on an unselected inner ViewPager page stays paused when its parent
        // becomes visible.
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        if (childFragments != null && !childFragments.isEmpty()) {
            for (Fragment childFragment : childFragments) {
                // The cast below is safe because isChildVisible has already checked the type.
                if (isChildVisible(childFragment)) {
                    ((PfLifecycleFragment) childFragment).dispatchUserVisibleHint(isVisibleToUser);
                }
            }
        }
    }


    /**
     * Unlike the hint path, this calls the hooks whether or not a view exists.
     */
    protected void dispatchHiddenChanged(boolean hidden) {
        setCustomVisible(!hidden);
        if (!hidden) {
            onCustomResume();
        } else {
            onCustomPause();
        }
        dispatchHiddenToChildren(hidden);
    }

    private void dispatchHiddenToChildren(boolean hidden) {
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        if (childFragments != null && !childFragments.isEmpty()) {
            for (Fragment childFragment : childFragments) {
                if (isChildVisible(childFragment)) {
                    ((PfLifecycleFragment) childFragment).dispatchHiddenChanged(hidden);
                }
            }
        }
    }

    /**
     * 判断当前child fragment是否可见
     */
    private boolean isChildVisible(Fragment childFragment) {
        // A null entry or a child of another type counts as not visible, so it is skipped.
        return childFragment != null &&
                childFragment instanceof PfLifecycleFragment &&
                ((PfLifecycleFragment) childFragment).isSelfVisible();
    }

    /**
     * Walks up the parent chain and returns true only if every ancestor of this type reports
     * customVisible. A parent of another type, or no parent, ends the walk as visible. Example:
     * child → parent (visible) → grandparent (not visible) gives false.
     */
    private boolean isParentVisible() {
        Fragment parentFragment = getParentFragment();
        //父fragment判断为true时，再判断更外层的fragment
        return parentFragment == null || !(parentFragment instanceof PfLifecycleFragment)
                ||
                ((PfLifecycleFragment) parentFragment).isFragmentVisible() &&
                        ((PfLifecycleFragment) parentFragment).isParentVisible();
    }

    private void setCustomVisible(boolean isVisibleToUser) {
        this.customVisible = isVisibleToUser;
    }

    public boolean isFragmentVisible() {
        return customVisible;
    }

    /**
     * @return fragment本身是否是正常显示，不考虑任何外部影响
     */
    private boolean isSelfVisible() {
        //如果在ViewPager内
        if (inViewPager) {
            // Inside a ViewPager only the hint counts; isHidden is ignored.
            return getUserVisibleHint();
        }
        //如果不在ViewPager内
        return isAdded() && !isHidden();
    }

    /**
     * The base version only logs; subclasses override it to act when the fragment really becomes
     * visible.
     */
    protected void onCustomResume() {
        Logger2.log(logTag, getClass().getSimpleName() + "-" + hashCode() + "#onCustomResumed");

    }

    protected void onCustomPause() {
        Logger2.log(logTag, getClass().getSimpleName() + "-" + hashCode() + "#onCustomPaused");

    }
}
