/*
 * Gates its host activity behind an authorization check run by a separate test-center app. On the
 * first onResume it starts that app's validation screen for a result and arms a three-second
 * timeout. The verdict can come back either as that activity result or as a broadcast caught by
 * resultReceiver, and handleAuthResult acts only on whichever arrives first. Success removes the
 * fragment, a refusal may pass through the test-center login screen, and every failure path
 * finishes the activity's whole affinity. A broadcast that lands while no activity is resumed is
 * held until ActivityLifecycleManager reports a resume.
 */
package com.elveza.android.module.launcher.internal.testing;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.startup.ActivityLifecycleManager;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.log.Logger2;

public class TestCenterAuthFragment extends BaseFragment {

    /**
     * Set on the first onResume, so authorization starts once per fragment instance and not on
     * every resume.
     */
    private boolean authStarted;

    /**
     * Makes handleAuthResult act only once, even when both the activity result and the broadcast
     * arrive.
     */
    private boolean resultHandled;

    private final Handler handler = new Handler();

    /**
     * At most one deferred broadcast handler is registered at a time, and a newer broadcast
     * replaces the older one.
     */
    private ActivityLifecycleManager.ActivityStateAdapter pendingResumeListener;

    private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent != null) {
                Logger2.log("test_center_auth", "on receive authenticate : " + intent.getBooleanExtra("authenticated", false));
            }

            // When no activity is resumed, the intent is captured in a one-shot resume listener
            // that unregisters itself before handling it.
            if (ActivityLifecycleManager.getInstance().isResumed()) {
                Logger2.log("test_center_auth", "has resumed activity handle intent directly");
                handleAuthResult(intent);
            } else {
                if (pendingResumeListener != null) {
                    ActivityLifecycleManager.getInstance().removeListener(pendingResumeListener);
                }
                pendingResumeListener = new ActivityLifecycleManager.ActivityStateAdapter() {
                    @Override
                    public void onResumed() {
                        Logger2.log("test_center_auth", "on activity resumed callback handle intent");
                        ActivityLifecycleManager.getInstance().removeListener(this);
                        handleAuthResult(intent);
                    }
                };
                ActivityLifecycleManager.getInstance().addListener(pendingResumeListener);
            }
        }
    };

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs 3000 ms after the validation screen starts, unless handleAuthResult cancels it
            // first.
            exitOnFailure(true);
        }
    };
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered in onCreate and unregistered in onDestroy, so it stays live
        // for the fragment's lifetime. With no attached activity, it is neither registered nor
        // unregistered.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elveza.android.testcenter.app.action.RESULT_AUTHORIZATION");
        if (getActivity() != null) {
            getActivity().registerReceiver(resultReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending timeout and any deferred listener, so neither can fire after the
        // fragment is destroyed.
        handler.removeCallbacks(timeoutRunnable);
        if (pendingResumeListener != null) {
            ActivityLifecycleManager.getInstance().removeListener(pendingResumeListener);
        }
        if (getActivity() != null) {
            getActivity().unregisterReceiver(resultReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!authStarted) {
            authStarted = true;
            startAuthorization();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.log("test_center_auth", "authenticate onActivityResult requestCode : " + requestCode);
        // Code 1 is the validation screen, whose data goes through the same once-only path as the
        // broadcast. Code 2 is the login screen, where only RESULT_OK counts as success.
        switch (requestCode) {
            case 1:
                handleAuthResult(data);
                break;

            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    removeSelf();
                } else {
                    exitOnFailure(true);
                }
                break;
        }

    }

    private void handleAuthResult(Intent data) {
        if (resultHandled) {
            Logger2.log("test_center_auth", "authenticate result is handled and return");
            return;
        }

        resultHandled = true;
        handler.removeCallbacks(timeoutRunnable);
        if (data == null) {
            exitOnFailure(true);
            return;
        }

        // A missing authenticated extra counts as false and leads to the login branch.
        if (data.getBooleanExtra("authenticated", false)) {
            removeSelf();
        } else {
            Intent loginIntent = data.getParcelableExtra("loginIntent");
            // The login intent is launched only if it resolves to an activity inside the
            // test-center package. A missing intent, an unresolvable one or any other target exits
            // with the toast.
            ComponentName loginTarget = loginIntent != null ? loginIntent.resolveActivity(getActivity().getPackageManager()) : null;
            if (loginTarget != null && "com.elveza.android.testcenter.app".equals(loginTarget.getPackageName())) {
                loginIntent.setComponent(loginTarget);
                startActivityForResult(loginIntent, 2);
            } else {
                exitOnFailure(true);
            }
        }
    }

    private void startAuthorization() {
        Activity activity = getActivity();
        Intent intent = new Intent();
        intent.setAction("com.elveza.android.testcenter.app.action.VALIDATE_AUTHORIZATION");
        intent.setPackage("com.elveza.android.testcenter.app");
        intent.putExtra("packageName", activity.getPackageName());
        intent.addCategory("android.intent.category.DEFAULT");

        // If nothing in the test-center package answers the validation action, a non-cancelable
        // dialog is shown instead. Its only button exits without the failure toast, and no timeout
        // is armed.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            startActivityForResult(intent, 1);
            resultHandled = false;
            handler.postDelayed(timeoutRunnable, 3000L);
        } else {
            // testcenter not install
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.launcher_main_dialog_testcenter_not_found_title)
                    .setMessage(R.string.launcher_main_dialog_testcenter_not_found_message)
                    .setPositiveButton(R.string.launcher_main_dialog_testcenter_not_found_action, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exitOnFailure(false);
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    private void removeSelf() {
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    private void exitOnFailure(boolean showToast) {
        FragmentActivity activity = getActivity();
        if (showToast) {
            EMToast.show(R.string.launcher_main_message_authenticate_failed);
        }
        // Finishes this activity and every activity below it in the current task that shares its
        // affinity.
        ActivityCompat.finishAffinity(activity);
    }
}
