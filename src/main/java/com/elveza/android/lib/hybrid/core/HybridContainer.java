/*
 * Hosts a HybridInstance's engine view beside other children that act as a splash, and reports its
 * idle, loading and ready state to a StateChangeListener. start() removes the previous engine view
 * and moves the InstanceListener to the new instance. It attaches the engine view at once if the
 * instance is ready, or keeps a pendingStart for the listener's onReady to run. The instance state
 * picks the container state: loading shows every child, ready or error hides all but the engine
 * view. While loading, the splash hides on hideSplashScreen, and also either when the engine view
 * turns active or, with the preventAutoHideSplashScreen option, after five seconds.
 */
package com.elveza.android.lib.hybrid.core;

import android.content.Context;
import android.support.annotation.MainThread;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.util.UUID;

public class HybridContainer extends FrameLayout implements SplashHost {
    /**
     * Container states. There is no error value, because an instance error is shown as STATE_READY
     * with the splash hidden.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_READY = 2;

    protected HybridView engineView;
    private StateChangeListener stateListener;
    private int state;
    /**
     * Deferred attach for an instance that is still idle or loading. The InstanceListener runs it
     * on onReady and clears it, and each start() discards it first.
     */
    private Runnable pendingStart;
    private HybridInstance instance;
    /**
     * The one pending auto-hide callback, either the five-second timer or the 20 ms poll;
     * showAllChildren and hideOtherChildren both cancel it before touching children.
     */
    private Runnable splashHideTask;
    /**
     * Random per container, passed to the engine view as the "$container" param and exposed by
     * getContainerId.
     */
    private String containerId;

    public HybridContainer(Context context) {
        super(context);
        initContainer();
    }

    public HybridContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContainer();
    }

    public HybridContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContainer();
    }

    private void initContainer() {
        this.state = STATE_IDLE;
        this.containerId = UUID.randomUUID().toString();
        ContainerRegistry.getInstance().register(this);
    }

    @Override
    protected void onFinishInflate() {
        // No engine view exists yet at inflation, so nothing is excluded and every inflated child
        // is set GONE.
        super.onFinishInflate();
        // 初始隐藏其他视图
        hideOtherChildren(false);
    }

    public String getContainerId() { return containerId; }

    @Override
    public void hideSplashScreen() {
        if (state == STATE_LOADING) finishSplash(true);
    }

    /**
     * Stops the pending timer or poll, so the splash stays until hideSplashScreen or another state
     * change hides it.
     */
    @Override
    public void preventAutoHideSplashScreen() { cancelSplashHide(); }

    public void setOnStateChangeListener(StateChangeListener listener) { this.stateListener = listener; }

    public HybridInstance getCurrentHybridInstance() { return instance; }

    @MainThread
    public void start(final HybridInstance instance) { start(instance, null); }

    @MainThread
    public void start(final HybridInstance instance, final HybridParams params) {
        pendingStart = null;
        // 断开存在的view
        if (engineView != null) {
            engineView.attachTo(null);
            // 移除原来的view
            getReactRootViewContainer().removeView(engineView.getView());
            engineView = null;
        }
        // 切换instance
        if (this.instance != instance) {
            // The listener moves only when the instance changes, so calling start() again with the
            // same instance leaves its registration alone.
            if (this.instance != null) this.instance.removeListener(instanceListener);
            this.instance = instance;
            if (instance != null) instance.addListener(instanceListener);
        }
        // 显示Engine
        if (instance != null) {
            int s = instance.getState();
            switch (s) {
                case HybridInstance.STATE_IDLE:
                case HybridInstance.STATE_LOADING:
                    pendingStart = new Runnable() {
                        @Override
                        public void run() {
                            attachInstance(instance, params);
                        }
                    };
                    // Only an idle instance is started; a loading one is already on its way to
                    // onReady.
                    if (s == HybridInstance.STATE_IDLE) instance.start();
                    break;
                case HybridInstance.STATE_READY:
                    attachInstance(instance, params);
                    break;
                case HybridInstance.STATE_DESTROYED:
                default:
                    break;
            }
            // 改变当前状态
            switch (instance.getState()) {
                // State is read again because instance.start() may have moved it on; for example,
                // HybridInstanceImpl leaves IDLE for LOADING before returning. A destroyed
                // instance matches no case and leaves the container state as it was.
                case HybridInstance.STATE_IDLE:
                    reset();
                    break;
                case HybridInstance.STATE_LOADING:
                    enterLoading();
                    break;
                case HybridInstance.STATE_READY:
                // In the ready case, the hide task that attachInstance just posted is cancelled
                // here by hideOtherChildren, and the splash goes without animation.
                case HybridInstance.STATE_ERROR:
                    finishSplash(false);
                    break;
            }
        } else {
            reset();
        }
    }

    @MainThread
    private void attachInstance(HybridInstance instance, HybridParams params) {
        // HybridInstanceImpl returns null while it has no engine; in that case nothing is attached
        // and no hide task is posted.
        HybridView hybridView = instance.createEngineView(getContext());
        if (hybridView != null) {
            this.engineView = hybridView;
            View view = hybridView.getView();
            if (view != null && view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Index 0 puts the engine view first in FrameLayout's drawing order, so the splash
            // children draw above it.
            getReactRootViewContainer().addView(view, 0);
            // The params are copied with the container id added; start(instance) passes null
            // params here.
            hybridView.open(new HybridParams(params).withParam("$container", containerId), this);
            if (shouldPreventAutoHide(instance)) {
                splashHideTask = new Runnable() {
                    @Override
                    public void run() {
                        if (state == STATE_LOADING) finishSplash(true);
                    }
                };
                postDelayed(splashHideTask, 5_000);
            } else {
                // 轮询直到引擎视图就绪
                splashHideTask = new Runnable() {
                    @Override
                    public void run() {
                        // Re-posts itself every 20 ms until the engine view reports active, and
                        // stops once the container leaves loading or loses its engine view.
                        if (state == STATE_LOADING && engineView != null) {
                            if (engineView.isActive()) finishSplash(true);
                            else postDelayed(this, 20);
                        }
                    }
                };
                postDelayed(splashHideTask, 20);
            }
        }
    }

    private static boolean shouldPreventAutoHide(HybridInstance instance) {
        HybridOptions options = instance.getOptions();
        return options != null && options.getBooleanParam("preventAutoHideSplashScreen", false);
    }

    @MainThread
    public void destroy() {
        reset();
        if (engineView != null) engineView.attachTo(getReactRootViewContainer());
        pendingStart = null;
        if (instance != null) {
            instance.removeListener(instanceListener);
            instance = null;
        }
    }

    private void reset() {
        hideOtherChildren(false);
        setState(STATE_IDLE);
    }

    private void enterLoading() {
        showAllChildren();
        setState(STATE_LOADING);
    }

    private void finishSplash(boolean animate) {
        hideOtherChildren(animate);
        setState(STATE_READY);
    }

    /**
     * The listener hears only real changes, new state first; for example, loading to ready calls
     * onStateChanged(STATE_READY, STATE_LOADING).
     */
    private void setState(int state) {
        int old = this.state;
        if (old != state) {
            this.state = state;
            if (stateListener != null) stateListener.onStateChanged(state, old);
        }
    }

    private final HybridInstance.InstanceListener instanceListener =
            new HybridInstance.InstanceListenerAdapter() {
                @Override
                public void onReady(int bundleSource) {
                    if (pendingStart != null) {
                        pendingStart.run();
                        pendingStart = null;
                    }
                }

                @Override
                public void onDestroyed() { destroy(); }
            };

    private void showAllChildren() {
        cancelSplashHide();
        final View exclude = engineView != null ? engineView.getView() : null;
        int count = getReactRootViewContainer().getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getReactRootViewContainer().getChildAt(i);
            child.clearAnimation();
            if (child == exclude) continue;
            child.setVisibility(VISIBLE);
        }
    }

    private void hideOtherChildren(final boolean animate) {
        cancelSplashHide();
        final View exclude = engineView != null ? engineView.getView() : null;
        int count = getReactRootViewContainer().getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getReactRootViewContainer().getChildAt(i);
            child.clearAnimation();
            // With animate, the engine view fades in from 0.3 to full alpha over 350 ms, while
            // every other child is set GONE and given a 150 ms fade-out.
            if (child == exclude) {
                if (animate) child.startAnimation(createFadeIn());
            } else {
                child.setVisibility(GONE);
                if (animate) {
                    child.startAnimation(createFadeOut());
                }
            }
        }
    }

    private Animation createFadeOut() {
        Animation anim = new AlphaAnimation(
                1f, 0f
        );
        anim.setDuration(150);
        anim.setInterpolator(new LinearInterpolator());
        return anim;
    }

    private android.view.animation.Animation createFadeIn() {
        Animation anim = new AlphaAnimation(
                0.3f, 1f
        );
        anim.setDuration(350);
        anim.setInterpolator(new LinearInterpolator());
        return anim;
    }

    private void cancelSplashHide() {
        if (splashHideTask != null) {
            removeCallbacks(splashHideTask);
            splashHideTask = null;
        }
    }

    /**
     * The base version returns the container itself; a subclass can return an inner group, and
     * every add, remove, show and hide pass goes through it.
     */
    protected ViewGroup getReactRootViewContainer() { return this; }

    @Override
    public View getView() { return this; }

    public interface StateChangeListener {
        void onStateChanged(int newState,int oldState);
    }
}
