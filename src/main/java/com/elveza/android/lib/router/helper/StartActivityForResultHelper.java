/*
 * Starts activities for a result from an activity or fragment and hands each result to a callback
 * instead of the host's onActivityResult. Each start finds or adds a hidden fragment by tag in the
 * host's fragment manager. It takes a fresh request code from a shared counter, stores the
 * callback in a static map under that code, and launches through that fragment. The fragment's
 * onActivityResult passes the code to dispatchResult, which runs and removes the callback.
 * Destroying the fragment drops every callback it still owns. executePendingTransactions requires
 * the main thread, so every start must run there.
 */
package com.elveza.android.lib.router.helper;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 使用此类可以使用原生startActivityForResult方法，新增res返回值回调方法
 */

public class StartActivityForResultHelper {
    /**
     * Codes start at 1 and rise by one per start across every host; the third start in a process
     * gets 3.
     */
    private static final AtomicInteger requestCodes = new AtomicInteger(1);
    /**
     * Entries are added on each start and removed in dispatchResult once a result for their
     * code arrives, or when the hidden fragment that started them is destroyed.
     */
    private static final Map<Integer, ResultCallback> pendingCallbacks = new HashMap<>();

    /**
     * 使用原生FragmentManager调用原生startActivityForResult
     */
    private static void startWithFragment(FragmentManager fManager, Intent intent, ResultCallback callback) {
        // A null callback returns before anything happens, so the intent is never launched.
        if (callback == null) {
            return;
        }
        ActivityResultFragment fragment = getOrAddFragment(fManager);
        // The callback is stored and recorded as the fragment's own before the launch, so both the
        // result and the fragment's destruction can find it.
        int requestCode = requestCodes.getAndIncrement();
        pendingCallbacks.put(requestCode, callback);
        fragment.ownCodes.add(requestCode);
        fragment.startActivityForResult(intent, requestCode);
    }

    private static ActivityResultFragment getOrAddFragment(FragmentManager fManager) {
        // One fragment per manager is found by this tag and reused, so its ownCodes gathers the
        // codes of every start made through that manager.
        ActivityResultFragment fragment = (ActivityResultFragment) fManager.findFragmentByTag("START_FOR_RESULT_FRAGMENT");
        if (fragment == null) {
            fragment = new ActivityResultFragment();
            // commitAllowingStateLoss lets the add go through even after the host has saved its
            // state, where commit would throw.
            fManager.beginTransaction()
                    .add(fragment, "START_FOR_RESULT_FRAGMENT")
                    .commitAllowingStateLoss()
            ;
        } else if (fragment.isDetached()) {
            // A detached fragment is still in the manager, so it is attached again rather than
            // added twice.
            fManager.beginTransaction()
                    .attach(fragment)
                    .commitAllowingStateLoss()
            ;
        }
        // Commits are asynchronous. Running them now ensures a new fragment is attached before
        // startActivityForResult is called on it, which throws on a fragment with no host.
        fManager.executePendingTransactions();
        return fragment;
    }

    /**
     * 使用支持类FragmentManager调用原生startActivityForResult
     */
    private static void startWithFragmentV4(android.support.v4.app.FragmentManager fManager, Intent intent, ResultCallback callback) {
        if (callback == null) {
            return;
        }
        ActivityResultFragmentV4 fragmentV4 = getOrAddFragmentV4(fManager);
        int requestCode = requestCodes.getAndIncrement();
        pendingCallbacks.put(requestCode, callback);
        fragmentV4.ownCodes.add(requestCode);
        fragmentV4.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as startWithFragmentV4, but it passes launch options through to the fragment.
     */
    private static void startWithFragmentV4Bundle(android.support.v4.app.FragmentManager fManager, Intent intent, Bundle options, ResultCallback callback) {
        if (callback == null) {
            return;
        }
        ActivityResultFragmentV4 fragmentV4 = getOrAddFragmentV4(fManager);
        int requestCode = requestCodes.getAndIncrement();
        pendingCallbacks.put(requestCode, callback);
        fragmentV4.ownCodes.add(requestCode);
        fragmentV4.startActivityForResult(intent, requestCode, options);
    }

    /**
     * Support-library twin of getOrAddFragment, with its own tag.
     */
    private static ActivityResultFragmentV4 getOrAddFragmentV4(android.support.v4.app.FragmentManager fManager) {
        ActivityResultFragmentV4 fragment = (ActivityResultFragmentV4) fManager.findFragmentByTag("START_FOR_RESULT_FRAGMENT_V4");
        if (fragment == null) {
            fragment = new ActivityResultFragmentV4();
            fManager.beginTransaction()
                    .add(fragment, "START_FOR_RESULT_FRAGMENT_V4")
                    .commitAllowingStateLoss()
            ;
        } else if (fragment.isDetached()) {
            fManager.beginTransaction()
                    .attach(fragment)
                    .commitAllowingStateLoss()
            ;
        }
        fManager.executePendingTransactions();
        return fragment;
    }

    /**
     * Uses the framework fragment manager, so results reach ActivityResultFragment.
     */
    public static void startActivityForResult(Activity activity, Intent intent, ResultCallback callback) {
        startWithFragment(activity.getFragmentManager(), intent, callback);
    }

    public static void startActivityForResult(FragmentActivity activity, Intent intent, ResultCallback callback) {
        startWithFragmentV4(activity.getSupportFragmentManager(), intent, callback);
    }

    public static void startActivityForResultWithBundle(FragmentActivity activity, Intent intent, Bundle options, ResultCallback callback) {
        startWithFragmentV4Bundle(activity.getSupportFragmentManager(), intent, options, callback);
    }

    /**
     * The hidden fragment is added as a child of the given fragment, so it is destroyed with that
     * fragment rather than with its activity.
     */
    public static void startFragmentForResult(Fragment fragment, Intent intent, ResultCallback callback) {
        startWithFragmentV4(fragment.getChildFragmentManager(), intent, callback);
    }

    public static void startFragmentForResultWithBundle(Fragment fragment, Intent intent, Bundle options, ResultCallback callback) {
        startWithFragmentV4Bundle(fragment.getChildFragmentManager(), intent, options, callback);
    }

    static void dispatchResult(int requestCode, int resultCode, Intent data) {
        // The callback runs before its entry is removed; if it throws, the entry stays until the
        // owning fragment is destroyed. Codes not in the map, such as those started elsewhere, are
        // ignored.
        ResultCallback callback = pendingCallbacks.get(requestCode);
        if (callback != null) {
            callback.onResult(resultCode, data);
            pendingCallbacks.remove(requestCode);
        }
    }

    /**
     * Removes each listed code from the shared map and empties the set; codes already delivered
     * are simply absent.
     */
    private static void releaseCallbacks(Set<Integer> codes) {
        for (Integer code : codes) {
            pendingCallbacks.remove(code);
        }
        codes.clear();
    }

    public static class ActivityResultFragmentV4 extends Fragment {
        /**
         * Request codes started through this fragment, kept only so onDestroy can drop their
         * callbacks.
         */
        final Set<Integer> ownCodes = new HashSet<>();

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            StartActivityForResultHelper.dispatchResult(requestCode, resultCode, data);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Releasing here keeps the static map from holding callbacks after this fragment is
            // gone; a result that arrives later for one of these codes finds nothing and is
            // dropped.
            releaseCallbacks(ownCodes);
        }
    }

    public static class ActivityResultFragment extends android.app.Fragment {
        final Set<Integer> ownCodes = new HashSet<>();

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            StartActivityForResultHelper.dispatchResult(requestCode, resultCode, data);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Same release as in the support fragment.
            releaseCallbacks(ownCodes);
        }
    }
}
