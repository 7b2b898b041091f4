/*
 * Merges the lifecycle events of several attached trackers into one stream. It registers itself as
 * a child of each tracker, so their dispatches reach the overrides here. Events with a repeated
 * sequence number are dropped. Events that would not change the state are filtered out. The scope
 * keeps one current Activity through a weak reference. Accepted events go on, through the base
 * class, to this scope's own children and listeners. When a tracker is attached or detached, its
 * state is replayed as a non-immediate event.
 */
package com.elveza.android.lib.hybrid.core.lifecycle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.MainThread;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 可挂接多个 {@link ActivityTracker} 的作用域，跟随其中的 Activity 分发生命周期事件。
 */
public class ForegroundScope extends ActivityTracker {

    /**
     * This is a single scratch object shared by all instances, with no lock. Each read is followed
     * by reset so it does not keep holding an Activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static final ScopeState sharedState = new ScopeState();
    private Set<ActivityTracker> childScopes;
    private int state = 0;
    private WeakReference<Activity> activityRef;
    /**
     * This starts at 0 and sequence numbers start at 1, so the first event is always accepted.
     */
    private long lastSequence;

    @MainThread
    public void attach(ActivityTracker tracker) {
        if (tracker == null) {
            return;
        }
        if (childScopes == null) {
            childScopes = new LinkedHashSet<>();
        }
        // Adding an already attached tracker returns false, so the whole block is skipped. This
        // scope is registered as the tracker's child, so the tracker's later dispatches reach this
        // scope.
        if (childScopes.add(tracker)) {
            tracker.addChild(this);

            ScopeState state = sharedState;
            tracker.fillState(state);
            int trackerState = state.state;
            Activity activity = state.activity;
            state.reset();

            // The tracker's current state is replayed. State 2 sends a resume and state 1 a pause.
            // State 0 (destroyed or collected) sends nothing.
            if (trackerState == 2) {
                dispatchResumed(activity, nextSequence(), false);
            } else if (trackerState == 1) {
                dispatchPaused(activity, nextSequence(), false);
            }
        }
    }

    @MainThread
    public void detach(ActivityTracker tracker) {
        if (tracker == null) {
            return;
        }
        if (childScopes != null && childScopes.remove(tracker)) {
            tracker.removeChild(this);

            // The tracker was removed above, so the child scan in dispatchDestroyed no longer sees
            // it. If another attached tracker still reports the same Activity, the destroy is held
            // back.
            if (currentActivity() != null) {
                ScopeState state = sharedState;
                tracker.fillState(state);
                Activity activity = state.activity;
                state.reset();

                dispatchDestroyed(activity, nextSequence(), false);
            }
        }
    }

    @MainThread
    public void detachAll() {
        if (childScopes != null) {
            for (ActivityTracker tracker : childScopes) {
                tracker.removeChild(this);
            }
            // With no children left, the destroy sent next cannot be blocked by a sub-activity
            // check.
            childScopes.clear();

            Activity activity = currentActivity();
            if (activity != null) {
                dispatchDestroyed(activity, nextSequence(), false);
            }
        }
    }

    @Override
    public void fillState(ScopeState state) {
        if (this.state != 0) {
            Activity activity = currentActivity();
            if (activity != null) {
                state.state = this.state;
                state.activity = activity;
                return;
            }
        }
        state.state = 0;
        state.activity = null;
    }

    @Override
    void dispatchResumed(Activity activity, long sequence, boolean immediate) {
        // Immediate events come straight from lifecycle callbacks and always apply. Replayed
        // events apply only when they change the state. The sequence number is used up even when
        // the event is then ignored.
        if (advanceSequence(sequence)) {
            if (immediate) {
                setState(2, activity);
                super.dispatchResumed(activity, sequence, true);
            } else if (state != 2) {
                setState(2, activity);
                super.dispatchResumed(activity, sequence, false);
            } else if (DebuggableChecker.isDebuggable(activity)) {
                if (currentActivity() != activity) {
                    throw new AssertionError("Multiple resumed Activities");
                }
            }
        }
    }

    @Override
    void dispatchPaused(Activity activity, long sequence, boolean immediate) {
        if (advanceSequence(sequence)) {
            if (immediate) {
                setState(1, activity);
                super.dispatchPaused(activity, sequence, true);
            } else if (state == 0) {
                setState(1, activity);
                super.dispatchPaused(activity, sequence, false);
            }
        }
    }

    @Override
    void dispatchDestroyed(Activity activity, long sequence, boolean immediate) {
        if (advanceSequence(sequence)) {
            if (immediate) {
                // A destroy for an Activity other than the current one is ignored. Example: B is
                // destroyed after A became current, and nothing changes.
                if (currentActivity() == activity) {
                    setState(0, null);
                    super.dispatchDestroyed(activity, sequence, true);
                }
            } else if (state != 0) {
                if (currentActivity() == activity) {
                    // Destroys the current Activity only if no remaining child still reports that
                    // same Activity.
                    ScopeState state = sharedState.reset();
                    boolean hasSubActivity = false;
                    if (childScopes != null) {
                        Iterator<ActivityTracker> iterator = childScopes.iterator();
                        while (iterator.hasNext()) {
                            iterator.next().fillState(state);
                            Activity subActivity = state.activity;
                            state.reset();
                            if (subActivity == activity) {
                                hasSubActivity = true;
                                break;
                            }
                        }
                    }
                    // 仍有子追踪器持有该 Activity 时不分发销毁事件。
                    if (!hasSubActivity) {
                        // Passing null clears the weak reference, so currentActivity returns null
                        // afterwards.
                        setState(0, null);
                        super.dispatchDestroyed(activity, sequence, false);
                    }
                }
            }
        }
    }

    private Activity currentActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    // 序列号与上次相同则视为重复事件。
    private boolean advanceSequence(long sequence) {
        boolean flag = lastSequence != sequence;
        if (flag) {
            lastSequence = sequence;
        }
        return flag;
    }

    private void setState(int state, Activity activity) {
        this.state = state;
        if (activity != null) {
            // An existing reference to the same Activity is reused, and a new WeakReference is
            // made only on change.
            if (activityRef == null || activityRef.get() != activity) {
                activityRef = new WeakReference<>(activity);
            }
        } else {
            activityRef = null;
        }
    }
    
}
