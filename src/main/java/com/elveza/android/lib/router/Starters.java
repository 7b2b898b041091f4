/*
 * Context wrappers that turn plain startActivity calls into start-for-result calls on an Activity
 * or a support Fragment, using a fixed request code. Router passes one as the navigation context,
 * so a handler that calls startActivity on the context it receives launches for result on the
 * caller's behalf. Both startActivity overloads strip FLAG_ACTIVITY_NEW_TASK before launching.
 * When the helper field holds a ResultCallback, the launch goes through
 * StartActivityForResultHelper instead of the request code.
 */
package com.elveza.android.lib.router;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.elveza.android.lib.router.helper.ResultCallback;
import com.elveza.android.lib.router.helper.StartActivityForResultHelper;

class Starters {
    private static abstract class BaseStarter extends ContextWrapper {
        protected ResultCallback helper;
        private final int requestCode;

        public BaseStarter(Context context, int requestCode) {
            super(context);
            this.requestCode = requestCode;
        }

        @Override
        public void startActivity(Intent intent) {
            // With FLAG_ACTIVITY_NEW_TASK set, startActivityForResult delivers a cancelled result
            // at once, so the flag is removed first.
            clearNewTaskFlag(intent);
            startForResult(intent, requestCode);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void startActivity(Intent intent, Bundle options) {
            clearNewTaskFlag(intent);
            startForResultWithOptions(intent, requestCode, options);
        }

        protected abstract void startForResult(Intent intent, int requestCode);

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        protected abstract void startForResultWithOptions(Intent intent, int requestCode, Bundle options);

        private static void clearNewTaskFlag(Intent intent) {
            if (intent == null) {
                return;
            }
            // Clears only that one bit and keeps every other flag.
            intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    public static class ActivityStarter extends BaseStarter {
        private final Activity activity;

        public ActivityStarter(Activity activity, int requestCode) {
            super(activity, requestCode);
            this.activity = activity;
        }

        @Override
        protected void startForResult(Intent intent, int requestCode) {
            if (helper != null) {
                // A FragmentActivity gets the helper's FragmentActivity overload; any other
                // Activity gets the plain Activity one.
                if (activity instanceof FragmentActivity) {
                    StartActivityForResultHelper.startActivityForResult((FragmentActivity) activity,
                            intent, helper);
                } else {
                    StartActivityForResultHelper.startActivityForResult(activity, intent, helper);
                }

            } else {
                // Without a helper, the result returns through the Activity's onActivityResult
                // with this requestCode.
                activity.startActivityForResult(intent, requestCode);
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        protected void startForResultWithOptions(Intent intent, int requestCode, Bundle options) {
            if (helper != null) {
                if (activity instanceof FragmentActivity) {
                    StartActivityForResultHelper.startActivityForResultWithBundle((FragmentActivity) activity,
                            intent, options, helper);
                } else {
                    StartActivityForResultHelper.startActivityForResult(activity, intent, helper);
                }

            } else {
                activity.startActivityForResult(intent, requestCode, options);
            }
        }
    }


    public static class FragmentStarter extends BaseStarter {
        private final Fragment fragment;

        public FragmentStarter(Fragment fragment, int requestCode) {
            // The base context comes from the fragment, so the fragment should be attached when
            // the starter is made, since getContext is null otherwise.
            super(fragment.getContext(), requestCode);
            this.fragment = fragment;
        }

        @Override
        protected void startForResult(Intent intent, int requestCode) {
            if (helper != null) {
                StartActivityForResultHelper.startFragmentForResult(fragment, intent, helper);
            } else {
                // Fragment.startActivityForResult delivers the result to this fragment's
                // onActivityResult.
                fragment.startActivityForResult(intent, requestCode);
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        protected void startForResultWithOptions(Intent intent, int requestCode, Bundle options) {
            if (helper != null) {
                // The helper's fragment variant receives the options Bundle along with the
                // callback.
                StartActivityForResultHelper.startFragmentForResultWithBundle(fragment, intent, options, helper);
            } else {
                fragment.startActivityForResult(intent, requestCode, options);
            }
        }
    }
}
