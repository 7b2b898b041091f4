/*
 * Defines how trade pages are opened. The navigate overloads start from an Activity, a Context
 * with an action string, or a Fragment, and report through ActionCallback and NavigationListener.
 * Nested handler interfaces show, hide, open and close views by page id or scene string. Two
 * helper classes turn a plain start into a start-for-result. Both hold their host only through a
 * WeakReference, so a pending starter does not keep a finished screen alive. Both mask the intent
 * flags with the same constant before starting.
 */
package com.elveza.android.trade.callback;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * 功能：跳转接口
 */
public interface TradeNavigator {

    ViewOpener getValidator();

    ViewHandler getPrompt();

    ActivityHandler getHandler();

    void navigate(Activity activity, int pageId, Bundle extras, ActionCallback callback, NavigationListener listener);

    void navigate(Context context, Bundle extras, String action, ActionCallback callback, NavigationListener listener);

    void navigate(Fragment fragment, int pageId, Bundle extras, ActionCallback callback, NavigationListener listener);

    void setValidator(LoginValidator validator);

    interface NavigationListener {
        void onSuccess();

        void onFailure(String phone, String type);
    }

    interface ActionCallback {
        void onDone();

        void onError(String error);
    }

    interface ViewHandler {
        void onShow(Activity activity);

        void onShow(Activity activity, String scene);
    }

    interface ViewOpener {
        void show(Activity activity, int pageId);

        void show(Activity activity, String scene);

        void hide(Activity activity, int pageId);

        void hide(Activity activity, String scene);
    }

    interface ActivityHandler {
        void open(Activity activity);

        void open(Activity activity, String scene);

        void close(Activity activity);
    }

    /**
     * Holds the fragment weakly together with a fixed request code. startForResult does nothing
     * once the fragment has been collected, and getActivity then returns null.
     */
    class FragmentStarter {
        private int requestCode;
        private WeakReference<Fragment> fragmentRef;

        public FragmentStarter(Fragment fragment, int requestCode) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.requestCode = requestCode;
        }

        public void startForResult(Intent intent) {
            if (this.fragmentRef != null && this.fragmentRef.get() != null) {
                // Changes the caller's Intent in place, using the same mask that clearNewTaskFlag
                // applies below.
                intent.setFlags(intent.getFlags() & -268435457);
                this.fragmentRef.get().startActivityForResult(intent, this.requestCode);
            }

        }

        public Activity getActivity() {
            return this.fragmentRef != null && this.fragmentRef.get() != null ? this.fragmentRef.get().getActivity() : null;
        }
    }

    /**
     * Extends ContextWrapper so that code which only calls startActivity on a Context gets a
     * result-returning start on the host activity with requestCode.
     */
    class ActivityStarter extends ContextWrapper {
        private final int requestCode;
        private final WeakReference<Activity> activityRef;

        public ActivityStarter(Activity activity, int requestCode) {
            super(activity);
            this.activityRef = new WeakReference<>(activity);
            this.requestCode = requestCode;
        }

        private Activity getHostActivity() {
            return this.activityRef != null && this.activityRef.get() != null ? this.activityRef.get() : null;
        }

        @Override
        public void startActivity(Intent intent) {
            // The flags are rewritten even when the host is gone and nothing is started.
            clearNewTaskFlag(intent);
            if (this.getHostActivity() != null) {
                this.getHostActivity().startActivityForResult(intent, this.requestCode);

            }

        }

        /**
         * startActivityForResult with an options Bundle exists from API 16 onward, which the
         * annotation records.
         */
        @Override
        @TargetApi(16)
        public void startActivity(Intent intent, Bundle options) {
            clearNewTaskFlag(intent);
            if (this.getHostActivity() != null) {
                this.getHostActivity().startActivityForResult(intent, this.requestCode, options);
            }
        }

        /**
         * Tolerates a null Intent; otherwise it applies the fixed mask and writes the flags back
         * into the same Intent.
         */
        private static void clearNewTaskFlag(Intent intent) {
            if (intent != null) {
                intent.setFlags(intent.getFlags() & -268435457);
            }
        }
    }
}
