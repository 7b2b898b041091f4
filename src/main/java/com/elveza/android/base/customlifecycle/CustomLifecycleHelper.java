package com.elveza.android.base.customlifecycle;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleRegistry;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * Fragment 自定义生命周期辅助帮助类，通过它可以在对生命周期感知的模块中添加自定义的生命周期操作
 * <p>
 * 具体思路是，在 {@link Fragment#onResume()} 中根据其内部状态决定是否转发调用到自定义 resume，
 * 在 {@link Fragment#onPause()} 中根据其内部状态决定是否转发调用到自定义 pause
 * </p>
 * <p>
 * 真实的调用都发往了 {@link CustomLifecycleOwner#onCustomResumed()} 和
 * {@link CustomLifecycleOwner#onCustomPaused()}
 * </p>
 * <p>
 * 使用说明：<br />
 * 在 fragment 中通过 {@code mCustomLifecycleHelper = new CustomLifecycleHelper(this);} 进行初始化
 * <br />
 * 具体分发规则，请使用在对应的生命周期中手动调用相应方法实现
 * </p>
 * <br />
 * 手动处理生命周期调用分发说明：
 * <ul>
 * <li>{@link Fragment#onCreate(android.os.Bundle)} 中调用 {@link #dispatchCreate()} 方法分发生命周期调用状态</li>
 * <li>{@link Fragment#onStart()} 中调用 {@link #dispatchStart()} 方法分发生命周期调用状态</li>
 * <li>{@link Fragment#onResume()} 中调用 {@link #dispatchResume()} 方法分发生命周期调用状态</li>
 * <li>{@link Fragment#onPause()} 中调用 {@link #pauseCustomIfVisible()} 方法分发生命周期调用状态</li>
 * <li>{@link Fragment#onStop()} 中调用 {@link #dispatchStop()} 方法分发生命周期调用状态</li>
 * <li>{@link Fragment#onDestroy()} 中调用 {@link #dispatchDestroy()} 方法分发生命周期调用状态</li>
 * <li>父 fragment 在 {@link Fragment#setUserVisibleHint(boolean)} 中调用
 * {@link #onVisibilityChanged(boolean)} 方法将其分发给子 fragment</li>
 * <li>用户在 {@link Fragment#setUserVisibleHint(boolean)} 中手动调用 {@link #markVisibilityDirty()}
 * 方法标记可见性状态脏，在下次 {@link #dispatchResume()} 时强制根据 {@link #isFragmentVisible()}
 * 和 {@link #isParentVisible()} 更新可见性状态</li>
 * </ul>
 */
public class CustomLifecycleHelper {
    /**
     * Keeps its own LifecycleRegistry. Its RESUMED state follows the fragment being visible to the
     * user, not the fragment's own onResume, so observers only see resume while the page is
     * actually shown.
     */
    private Fragment fragment;
    // 判断当前Fragment 的可见性
    private boolean visibleToUser = false;
    /**
     * Starts true, so the first dispatchResume always works out visibility from the fragment and
     * its parent.
     */
    private boolean visibilityDirty = true;
    private boolean inViewPager = false;
    /**
     * Makes resume and pause strictly alternate. A second resume or pause in a row does nothing,
     * so owners never get duplicate callbacks.
     */
    private boolean customResumed = false;
    /**
     * Set by the perform step and checked right after it. A callback that skips the perform step
     * makes checkSuperCalled throw.
     */
    private boolean resumed;
    private LifecycleRegistry lifecycleRegistry; // 生命周期状态

    public CustomLifecycleHelper(@NonNull Fragment fragment) {
        this.fragment = fragment;

        // Must pass before the registry is built. Every later cast to CustomLifecycleOwner relies
        // on this check.
        if (!(fragment instanceof CustomLifecycleOwner)) {
            throw new RuntimeException("Host fragment must be a CustomLifecycleOwner");
        }

        this.lifecycleRegistry = new LifecycleRegistry(fragment);
    }

    /**
     * 分发生命周期 create 调用
     * <p>
     * 调用位置：target fragment 的 {@link Fragment#onCreate(android.os.Bundle)} 方法中
     * </p>
     */
    public void dispatchCreate() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);

        // True only when the view's direct parent is a ViewPager. It is worked out once here. If
        // there is no view yet, it stays false and visibility falls back to isAdded/isHidden.
        inViewPager = fragment.getView() != null
                && fragment.getView().getParent() != null
                && fragment.getView().getParent() instanceof ViewPager;
    }

    /**
     * 分发生命周期 start 调用
     * <p>
     * 调用位置：target fragment 的 {@link Fragment#onStart()} 方法中
     * </p>
     */
    public void dispatchStart() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    /**
     * 分发生命周期 resume 调用
     * <p>
     * 调用位置：target fragment 的 {@link Fragment#onResume()} 方法中
     * </p>
     */
    public void dispatchResume() {
        // Visibility is only recomputed after markVisibilityDirty. Otherwise the value last set by
        // onVisibilityChanged/onHiddenChanged decides, so a page resumed while off screen does not
        // get onCustomResumed.
        if (visibilityDirty) {
            visibilityDirty = false;
            visibleToUser = isFragmentVisible() && isParentVisible();
        }
        if (visibleToUser) {
            resumeCustom();
        }
    }

    /**
     * 若当前可见则分发生命周期 pause 调用
     * <p>
     * 调用位置：target fragment 的 {@link Fragment#onPause()} 方法中
     * </p>
     */
    public void pauseCustomIfVisible() {
        // pauseCustom also does nothing when not custom-resumed, so an invisible fragment's
        // onPause causes no callback.
        if (visibleToUser) {
            pauseCustom();
        }
    }

    /**
     * 分发生命周期 stop 调用
     * <p>
     * 调用位置：target fragment 的 {@link Fragment#onStop()} 方法中
     * </p>
     */
    public void dispatchStop() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    /**
     * 标记可见性状态脏，下次 {@link #dispatchResume()} 时重新计算可见性
     */
    public void markVisibilityDirty() {
        visibilityDirty = true;
    }

    /**
     * 分发生命周期 destroy 调用
     * <p>
     * 调用位置：target fragment 的 {@link Fragment#onDestroy()} 方法中
     * </p>
     */
    public void dispatchDestroy() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    /**
     * 分发可见性状态改变的通知
     * <p>
     * 调用位置：target fragment 的 {@link Fragment#setUserVisibleHint(boolean)} 中
     * </p>
     *
     * @param visibleToUser 当前可见性标志
     */
    public void onVisibilityChanged(boolean visibleToUser) {
        dispatchVisibility(visibleToUser);
    }

    /**
     * 分发 hidden 状态变化的通知
     * <p>
     * 调用位置：target fragment 的 {@link Fragment#onHiddenChanged(boolean)} 中
     * </p>
     */
    public void onHiddenChanged(boolean hidden) {
        dispatchHiddenVisibility(hidden);
    }

    /**
     * 分发 visibility 给 target fragment 和其child fragments
     */
    private void dispatchVisibility(boolean visibility) {
        setVisibleFlag(visibility);

        // The flag is stored even without a view. The callbacks and the children wait until a view
        // exists.
        if (fragment.getView() == null) {
            return;
        }

        // Children go before this fragment, both when showing and when hiding.
        dispatchChildrenVisibility(visibility);

        if (visibility) {
            resumeCustom();
        } else {
            pauseCustom();
        }
    }

    /**
     * 如果其child fragment实现自定义声明周期回调接口，也要处理visibility
     */
    private void dispatchChildrenVisibility(boolean visibility) {
        List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
        if (fragments.isEmpty()) {
            return;
        }

        for (Fragment f : fragments) {
            // Only children that are CustomLifecycleOwner and visible by their own test are
            // updated. Hidden children and off-screen pages keep their state.
            if (isChildCustomVisible(f)) {
                ((CustomLifecycleOwner) f).getCustomLifecycleHelper()
                        .dispatchVisibility(visibility);
            }
        }
    }

    /**
     * 分发 hidden 给 target fragment 和其child fragments
     */
    private void dispatchHiddenVisibility(boolean hidden) {
        // hidden is the inverse of visible: hidden=true pauses, hidden=false resumes.
        setVisibleFlag(!hidden);

        if (fragment.getView() == null) {
            return;
        }

        dispatchChildrenHidden(hidden);

        if (!hidden) {
            resumeCustom();
        } else {
            pauseCustom();
        }
    }

    private void dispatchChildrenHidden(boolean hidden) {
        List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
        if (fragments.isEmpty()) {
            return;
        }

        for (Fragment f : fragments) {
            if (isChildCustomVisible(f)) {
                ((CustomLifecycleOwner) f).getCustomLifecycleHelper()
                        .dispatchHiddenVisibility(hidden);
            }
        }
    }

    private boolean isChildCustomVisible(Fragment f) {
        return f instanceof CustomLifecycleOwner
                && ((CustomLifecycleOwner) f).getCustomLifecycleHelper().isFragmentVisible();
    }

    /**
     * 判断 parent fragment 的可见性
     */
    private boolean isParentVisible() {
        Fragment parentFragment = fragment.getParentFragment();
        // A null parent, or one that is not a CustomLifecycleOwner, counts as visible.
        return !(parentFragment instanceof CustomLifecycleOwner) || ((CustomLifecycleOwner) parentFragment).getCustomLifecycleHelper()
                .isVisibleFlag();
    }

    /**
     * 设置可见性状态
     */
    private void setVisibleFlag(boolean visibleToUser) {
        this.visibleToUser = visibleToUser;
    }

    private boolean isVisibleFlag() {
        return visibleToUser;
    }

    /**
     * 按不同环境判断 {@link #fragment} 的显示状态
     */
    private boolean isFragmentVisible() {
        // In a ViewPager every page is added, so only the user-visible hint tells which page is
        // the current one.
        if (inViewPager) {
            return fragment.getUserVisibleHint();
        } else {
            return fragment.isAdded() && !fragment.isHidden();
        }
    }

    /**
     * 触发 {@link CustomLifecycleOwner#onCustomResumed()} 调用
     * <p>
     * 真实调用顺序：<br />
     * 1. 先将 lifecycleRegistry 切换为 Lifecycle.State.RESUMED
     * <br />
     * 2. 再将其调用转发给 {@link CustomLifecycleOwner#onCustomResumed()}，使其可以享受最新的 lifecycleRegistry 状态
     * </p>
     */
    private void resumeCustom() {
        // target fragment 自定义生命周期状态判定
        if (customResumed) {
            return;
        }

        // 标记 target fragment 自定义生命周期状态发生变化
        customResumed = true;
        // Cleared so checkSuperCalled can detect whether performCustomResume ran.
        resumed = false;

        performCustomResume();
        checkSuperCalled("onCustomResumed");
    }

    /**
     * 触发 {@link CustomLifecycleOwner#onCustomPaused()}调用
     * <p>
     * 真实调用顺序：<br />
     * 1. 先向 lifecycleRegistry 分发 {@link Lifecycle.Event#ON_PAUSE}
     * <br />
     * 2. 再将其调用转发给 {@link CustomLifecycleOwner#onCustomPaused()}
     * </p>
     */
    private void pauseCustom() {
        // target fragment 自定义生命周期状态判定，本逻辑与 resumeCustom 对称
        if (!customResumed) {
            return;
        }

        // 标记 target fragment 自定义生命周期状态发生变化
        customResumed = false;
        resumed = false;

        performCustomPause();
        checkSuperCalled("onCustomPaused");
    }

    private void checkSuperCalled(String name) {
        if (!resumed) {
            // The message names the fragment and the callback, for example "did not call through
            // to super.onCustomPaused()".
            throw new RuntimeException( "Fragment " + fragment
                    + " did not call through to super." + name + "()");
        }
    }

    /**
     * 触发 {@link CustomLifecycleOwner#onCustomResumed()} 调用公共方法
     */
    private void performCustomResume() {
        resumed = true;
        CustomLifecycleLogger.log(fragment.getClass().getSimpleName() + "-"
                + fragment.hashCode() + "#onCustomResumed");
        // The registry reaches RESUMED before onCustomResumed runs, so the owner and its observers
        // already see the new state.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        ((CustomLifecycleOwner) fragment).onCustomResumed();
    }

    /**
     * 触发 {@link CustomLifecycleOwner#onCustomPaused()} 调用公共方法
     */
    private void performCustomPause() {
        resumed = true;
        CustomLifecycleLogger.log(fragment.getClass().getSimpleName() + "-"
                + fragment.hashCode() + "#onCustomPaused");
        // ON_PAUSE is sent before onCustomPaused, matching the order in performCustomResume.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        ((CustomLifecycleOwner) fragment).onCustomPaused();
    }

    /**
     * 给监听传递 lifecycleRegistry，以便其可以知晓最新 lifecycle 状态
     */
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

}
