package com.elveza.android.lib.hybrid.core.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.support.annotation.MainThread;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Activity 追踪器，可以通过 {@link #forActivity(Activity, boolean)} 获
 * 取指定 Activity 的实例。
 * <p>
 * 该类起到 Activity 生命周期发布者（Publisher）的作用。其它对象通过
 * {@link #addListener(ScopeListener)} 可以监听到该 Activity 生命周期的事件。
 */
public abstract class ActivityTracker {

    /**
     * One counter shared by all trackers. Each lifecycle event gets a new number, so a
     * ForegroundScope reached through several parents handles the event once.
     */
    private static final AtomicLong sequence = new AtomicLong();
    /**
     * Weak keys let a destroyed Activity be collected along with its scope. The map is read on the
     * main thread.
     */
    private static final WeakHashMap<Activity, ActivityScope> scopes = new WeakHashMap<>();
    private static boolean registered;

    private final ObjectPool<ActivityTracker> children = new ObjectPool<ActivityTracker>() {
        @Override
        protected ActivityTracker[] newArray(int length) {
            return new ActivityTracker[length];
        }
    };

    private final ObjectPool<ScopeListener> listeners = new ObjectPool<ScopeListener>() {
        @Override
        protected ScopeListener[] newArray(int length) {
            return new ScopeListener[length];
        }
    };

    // 包内可见的构造函数，子类只能在包内定义。
    ActivityTracker() {
    }

    static long nextSequence() {
        return sequence.incrementAndGet();
    }

    /**
     * 注册 {@code ScopeLifecycleCallbacks} 应用程序回调。
     * <p>
     * 该方法会被 {@link #getOrCreate(Activity, int)} 调用，以注册需要追踪（发布）
     * Activity 生命周期的回调，只会注册一次。
     *
     * @param application Application 实例。
     * @see ScopeLifecycleCallbacks
     */
    public static synchronized void register(Application application) {
        if (application == null) {
            return;
        }

        // Only one callback is registered per process, even if a different Application is passed
        // later.
        if (!registered) {
            registered = true;
            application.registerActivityLifecycleCallbacks(new ScopeLifecycleCallbacks());
        }
    }

    /**
     * 根据 Activity 获取追踪器。
     * <p>
     * 先根据 Activity 计算其状态，再通过 {@link #getOrCreate(Activity, int)} 获取（如果不存在则创建一个）
     * 该 Activity 的追踪器。
     *
     * @param activity 要监听的 Activity 实例。
     * @param immediate 为 {@literal true} 时未销毁的 Activity 视为已恢复，否则视为已暂停。
     * @return Activity 追踪器。
     */
    @MainThread
    public static ActivityTracker forActivity(Activity activity, boolean immediate) {
        if (activity == null) {
            return null;
        }

        int state = computeState(activity, immediate);
        return getOrCreate(activity, state);
    }

    /**
     * 计算 Activity 当前的状态。
     *
     * @param activity 要监听状态的 Activity 实例。
     * @param immediate 为 {@literal true} 时未销毁的 Activity 视为已恢复。
     * @return Activity 的状态，共三个状态 {@literal 0}（销毁），{@literal 1}（暂停）和
     * {@literal 2}（恢复）。
     */
    private static int computeState(Activity activity, boolean immediate) {
        final int state;
        // isDestroyed needs API 17, so older versions treat a finishing Activity as destroyed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? activity.isDestroyed() : activity.isFinishing()) {
            // Activity 已经销毁。
            state = 0;
        } else if (immediate) {
            state = 2;
        } else {
            state = 1;
        }
        return state;
    }

    /**
     * 根据 Activity 获取追踪器，不存在时以指定的初始状态创建一个。
     *
     * @param activity 要追踪的 Activity 实例。
     * @param state 创建追踪器时的初始状态。
     * @return Activity 追踪器，{@code activity} 为 null 时返回 null。
     */
    @MainThread
    public static ActivityTracker getOrCreate(Activity activity, int state) {
        if (activity == null) {
            return null;
        }
        ActivityScope scope = scopes.get(activity);
        // 1. 不存在则创建 2. 注册 Application 追踪生命周期。
        if (scope == null) {
            // Registering here lets a scope created before any lifecycle callback still receive
            // later events. Repeated calls do nothing.
            register(activity.getApplication());
            // The state argument is used only on creation. An existing scope keeps its own state.
            scope = new ActivityScope(activity, state);
            scopes.put(activity, scope);
        }
        return scope;
    }

    /**
     * 根据 Activity 获取追踪器。
     * <p>
     * 注意该方法并不会创建追踪器，因此可能返回 null。
     *
     * @param activity 要获取追踪器的 Activity 实例。
     * @return Activity 追踪器。
     */
    @MainThread
    public static ActivityTracker get(Activity activity) {
        // Returns null for an Activity that was never tracked or whose scope has been collected.
        return scopes.get(activity);
    }

    /**
     * 向当前追踪器中加入事件回调。
     * <p>
     * 事件分发时先分发给子追踪器，再通知当前追踪器的回调。
     *
     * @param listener 事件回调。
     */
    @MainThread
    public final void addListener(ScopeListener listener) {
        // Null is ignored. Adding the same listener twice makes it fire twice.
        listeners.add(listener);
    }

    /**
     * 清空当前追踪器中所有事件回调。
     */
    @MainThread
    public final void clearListeners() {
        listeners.clear();
    }

    final void addChild(ActivityTracker child) {
        children.add(child);
    }

    final void removeChild(ActivityTracker child) {
        children.remove(child);
    }

    /**
     * 分发 {@code onResume} 事件。
     * <p>
     * 先将事件分发给所有子追踪器，再通知当前追踪器注册的回调。
     *
     * @param activity 要发布生命周期事件的 Activity。
     * @param sequence 该事件的序列号，用于过滤重复的事件。
     * @param immediate 该事件是否由 Activity 生命周期回调直接触发。
     */
    void dispatchResumed(Activity activity, long sequence, boolean immediate) {
        // Dispatch works on snapshots, so children and listeners may be added or removed during
        // dispatch without affecting this pass.
        ActivityTracker[] trackers = children.snapshot();
        for (ActivityTracker tracker : trackers) {
            tracker.dispatchResumed(activity, sequence, immediate);
        }
        ScopeListener[] listeners = this.listeners.snapshot();
        for (ScopeListener listener : listeners) {
            listener.onResumed(activity);
        }
    }

    /**
     * 分发 {@code onPause} 事件。
     * <p>
     * 先将事件分发给所有子追踪器，再通知当前追踪器注册的回调。
     *
     * @param activity 要发布生命周期事件的 Activity。
     * @param sequence 该事件的序列号，用于过滤重复的事件。
     * @param immediate 该事件是否由 Activity 生命周期回调直接触发。
     */
    void dispatchPaused(Activity activity, long sequence, boolean immediate) {
        ActivityTracker[] trackers = children.snapshot();
        for (ActivityTracker tracker : trackers) {
            tracker.dispatchPaused(activity, sequence, immediate);
        }
        ScopeListener[] listeners = this.listeners.snapshot();
        for (ScopeListener listener : listeners) {
            listener.onPaused(activity);
        }
    }

    /**
     * 分发 {@code onDestroy} 事件。
     * <p>
     * 先将事件分发给所有子追踪器，再通知当前追踪器注册的回调。
     *
     * @param activity 要发布生命周期事件的 Activity。
     * @param sequence 该事件的序列号，用于过滤重复的事件。
     * @param immediate 该事件是否由 Activity 生命周期回调直接触发。
     */
    void dispatchDestroyed(Activity activity, long sequence, boolean immediate) {
        ActivityTracker[] trackers = children.snapshot();
        for (ActivityTracker tracker : trackers) {
            tracker.dispatchDestroyed(activity, sequence, immediate);
        }
        ScopeListener[] listeners = this.listeners.snapshot();
        for (ScopeListener listener : listeners) {
            listener.onDestroyed(activity);
        }
    }

    /**
     * 填充当前追踪器状态到 {@code ScopeState} 中。
     * <p>
     * 已销毁或 Activity 已被回收时，填充状态 {@literal 0} 和 null。
     *
     * @param state 用于接收状态的对象。
     */
    @MainThread
    public abstract void fillState(ScopeState state);

    /**
     * One scope per tracked Activity. It holds the Activity weakly so the scopes map does not keep
     * it alive.
     */
    private static class ActivityScope extends ActivityTracker {
        private final WeakReference<Activity> activityRef;

        private int state;

        ActivityScope(Activity activity, int state) {
            this.activityRef = new WeakReference<>(activity);
            this.state = state;
        }

        @Override
        public void fillState(ScopeState state) {
            // State 0 and a collected Activity both report 0 with a null Activity.
            if (this.state != 0) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    state.state = this.state;
                    state.activity = activity;
                    return;
                }
            }
            state.state = 0;
            state.activity = null;
        }

        void resume(Activity activity, long sequence) {
            // The state is set before dispatch, so a listener calling fillState sees the new
            // value.
            this.state = 2;
            dispatchResumed(activity, sequence, true);
        }

        void pause(Activity activity, long sequence) {
            this.state = 1;
            dispatchPaused(activity, sequence, true);
        }

        void destroy(Activity activity, long sequence) {
            this.state = 0;
            dispatchDestroyed(activity, sequence, true);
        }
    }
    /**
     * Activity 生命周期回调，将 Activity 的恢复、暂停和销毁事件交给对应的追踪器分发。
     */
    private static class ScopeLifecycleCallbacks extends ActivityLifecycleAdapter {
        @Override
        public void onActivityResumed(Activity activity) {
            // Activities never passed to forActivity or getOrCreate have no scope, and their
            // events are dropped.
            ActivityScope scope = scopes.get(activity);
            if (scope != null) {
                scope.resume(activity, nextSequence());
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            ActivityScope scope = scopes.get(activity);
            if (scope != null) {
                scope.pause(activity, nextSequence());
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ActivityScope scope = scopes.get(activity);
            if (scope != null) {
                scope.destroy(activity, nextSequence());
                scope.clearListeners();
            }
        }
    }

    /**
     * Activity 作用域状态。
     * <p>
     * 用于获取追踪器当前的状态码和 Activity。
     */
    public static class ScopeState {
        /**
         * 状态码，可能出现的状态码如下。
         * <ul>
         * <li>{@code 0} - 已销毁。</li>
         * <li>{@code 1} - 已暂停。</li>
         * <li>{@code 2} - 已恢复。</li>
         * </ul>
         */
        public int state;

        /**
         * 所属 Activity 实例。
         */
        public Activity activity;

        /**
         * 重置当前对象。每次使用完需要注意重置一下。
         *
         * @return 自身对象。
         */
        public ScopeState reset() {
            // Reset after reading so the object does not keep an Activity reachable.
            state = 0;
            activity = null;
            return this;
        }
    }

    /**
     * Activity 作用域生命周期回调监听。
     */
    public interface ScopeListener {

        @MainThread
        void onResumed(Activity activity);

        @MainThread
        void onPaused(Activity activity);

        @MainThread
        void onDestroyed(Activity activity);
    }
}
