/*
 * Starts a request from any context by hosting it in a fragment added by tag to the calling
 * activity. request turns away a context that is not an activity, or an activity that is closing,
 * and in those cases passes the registered callback holder to deny. Otherwise it uses a support
 * fragment for a FragmentActivity and a platform fragment for any other activity. The fragment is
 * found or added under a tag built from the request code and then given the request, and it builds
 * its handler through createHandler.
 */
package com.elveza.permission.source;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.support.annotation.UiThread;
import android.support.v4.app.FragmentActivity;

import com.elveza.permission.handler.ConfigActivityHandler;
import com.elveza.permission.handler.OverlayPermissionHandler;
import com.elveza.permission.handler.RequestHandler;
import com.elveza.permission.handler.RuntimePermissionHandler;
import com.elveza.permission.handler.UnknownSourceHandler;
import com.elveza.permission.model.CallbackHolder;
import com.elveza.permission.model.CallbackManager;
import com.elveza.permission.model.PermissionRequest;

import org.slf4j.Logger;

/**
 * Starts permission requests through a fragment attached to the requesting activity.
 */
public class PermissionUtil {

    private static Logger logger = com.elveza.permission.util.PermissionUtil.getLogger();

    /**
     * entrance of request.
     * @param context need to be a necessary param.
     * @param request request just for this moment.
     */
    public static void request(Context context, PermissionRequest request) {
        try {
            // determine specific source of request
            if (! (context instanceof Activity)) {
                logger.error("request {} but context [{}] is not an activity", request.permissions, context.getPackageName());
                // take removes the holder registered under this code and returns null for code -1
                // or an unknown code, in which case no callback runs.
                CallbackHolder holder = CallbackManager.take(request.requestCode);
                if (holder != null) {
                    com.elveza.permission.util.PermissionUtil.deny(holder, request.permissions);
                }
                return;
            }
            Activity activity = (Activity) context;
            if (isActivityDestroyed(activity)) {
                logger.error("activity has been closed when request {}", request.permissions);
                CallbackHolder holder = CallbackManager.take(request.requestCode);
                if (holder != null) {
                    com.elveza.permission.util.PermissionUtil.deny(holder, request.permissions);
                }
                return;
            }
            // FragmentActivity is checked first because it is also an Activity, and for it the
            // support fragment manager is used instead of the platform one.
            if (activity instanceof FragmentActivity) {
                requestWithV4Fragment((FragmentActivity) activity, request);
            } else {
                requestWithFragment(activity, request);
            }

        } catch (Exception e) {
            // Any exception thrown while starting the request is printed and logged here and is
            // not rethrown to the caller.
            e.printStackTrace();
            logger.error("request {} but found error {}", request.permissions, e.getMessage());
        }
    }

    private static void requestWithFragment(Activity activity, PermissionRequest request) {
        // The tag carries the request code, so requests with different codes get separate
        // fragments. A request with code 3 reuses any fragment tagged PermissionUtilFragment3 and
        // replaces its request and handler.
        String tag = "PermissionUtilFragment" + request.requestCode;
        logger.info("use android.app.Fragment with tag [{}] to request permission ", tag);
        PermissionFragment fragment = findOrAddFragment(activity, tag);
        fragment.startRequest(request);
    }

    private static void requestWithV4Fragment(FragmentActivity activity, PermissionRequest request) {
        String tag = "PermissionUtilV4Fragment" + request.requestCode;
        logger.info("use support.v4.app.Fragment with tag [{}] to request permission", tag);
        PermissionV4Fragment fragment = findOrAddV4Fragment(activity, tag);
        fragment.startRequest(request);
    }

    @UiThread
    private static PermissionFragment findOrAddFragment(Activity context, String tag) {
        Fragment fragment = context.getFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            fragment = new PermissionFragment();
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state. executePendingTransactions attaches the fragment at once, so startRequest
            // finds getActivity non-null.
            context.getFragmentManager().beginTransaction().add(fragment, tag).commitAllowingStateLoss();
            context.getFragmentManager().executePendingTransactions();
        }
        return (PermissionFragment) fragment;
    }

    @UiThread
    private static PermissionV4Fragment findOrAddV4Fragment(FragmentActivity context, String tag) {
        android.support.v4.app.Fragment fragment = context.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            fragment = new PermissionV4Fragment();
            // As on the platform path, the immediate execute makes getContext non-null before
            // startRequest runs.
            context.getSupportFragmentManager().beginTransaction().add(fragment, tag).commitAllowingStateLoss();
            context.getSupportFragmentManager().executePendingTransactions();
        }
        return (PermissionV4Fragment) fragment;
    }

    /**
     * Maps request types the same way as PermissionActivity.onCreate: 12, 13 and 14 get their own
     * handler, and any other type, such as 11, gets a runtime permission handler.
     */
    static RequestHandler createHandler(Context context, PermissionRequest request) {
        RequestHandler handler;
        switch (request.requestType) {
            case 12:
                handler = new ConfigActivityHandler(context, request);
                break;
            case 13:
                handler = new OverlayPermissionHandler(context, request);
                break;
            case 14:
                handler = new UnknownSourceHandler(context, request);
                break;
            default:    // runtime permissions
                handler = new RuntimePermissionHandler(context, request);
                break;
        }
        return  handler;
    }

    private static boolean isActivityDestroyed(Activity activity) {
        // isDestroyed exists only from API 17, so the version check comes first and older devices
        // fall through to the other checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return true;
        }

        if (activity instanceof FragmentActivity) {
            if (((FragmentActivity) activity).getSupportFragmentManager().isDestroyed()) {
                return true;
            }
        }

        // A finishing activity counts as destroyed, so no fragment is added to it.
        return activity.isFinishing();
    }

}
