/*
 * Fluent builder that collects the permissions, request type, strategy and callbacks for one
 * request and sends it through execute. Each requestX method replaces the permission list and
 * decides whether this API level needs a runtime check. execute either answers straight through
 * the callbacks when no runtime check applies, or registers the callbacks with CallbackManager and
 * hands the request to an Activity-based flow. Call one requestX method and the callbacks before
 * execute.
 */
package com.elveza.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.elveza.permission.model.CallbackHolder;
import com.elveza.permission.model.CallbackManager;
import com.elveza.permission.model.PermissionCallback;
import com.elveza.permission.model.PermissionRequest;
import com.elveza.permission.source.PermissionActivity;
import com.elveza.permission.util.PermissionUtil;

import org.slf4j.Logger;

import java.util.Arrays;
import java.util.List;

public class PermissionRequestBuilder {

    private PermissionRequest request = new PermissionRequest();
    /**
     * True when created with an Activity context; execute then uses the in-place request path
     * instead of starting PermissionActivity.
     */
    private boolean fromActivity = false;
    /**
     * Whether this API level needs a real runtime request; when false, execute reports granted
     * without asking.
     */
    private boolean useRuntimeCheck = true;

    /**
     * Kept separately because a later requestX call overwrites requestType.
     */
    private boolean forceSettingsRequest = false;

    private CallbackHolder callbacks = new CallbackHolder();
    private PermissionCallback unsupportedCallback;
    private Logger logger = PermissionUtil.getLogger();
    private Context context;

    PermissionRequestBuilder(Context activity) {
        this.context = activity;
        // Any other Context, such as the application context, makes execute start
        // PermissionActivity instead.
        if (activity instanceof FragmentActivity || activity instanceof Activity)
            fromActivity = true;
    }

    public PermissionRequestBuilder requestPermissions(@NonNull String... permissions) {
        request.requestType = 11;
        // Clearing makes the last requestX call define the request; permissions do not accumulate
        // across calls.
        request.permissions.clear();
        List<String> list = Arrays.asList(permissions);
        request.permissions.addAll(list);
        // Ordinary runtime permissions only need asking from API 23.
        useRuntimeCheck = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        logger.info("request permission {}", list);
        return this;
    }

    public PermissionRequestBuilder onGranted(PermissionCallback callback) {
        callbacks.setGranted(callback);
        return this;
    }

    public PermissionRequestBuilder onDenied(PermissionCallback callback) {
        callbacks.setDenied(callback);
        return this;
    }

    /**
     * Called instead of granted when the system cannot grant an overlay at run time (below API 19).
     */
    public PermissionRequestBuilder onUnsupported(PermissionCallback callback) {
        unsupportedCallback = callback;
        return this;
    }

    public PermissionRequestBuilder onShowRationale(PermissionCallback callback) {
        callbacks.setRationale(callback);
        return this;
    }

    public PermissionRequestBuilder forceSettingsRequest() {
        forceSettingsRequest = true;
        request.requestType = 14;
        return this;
    }

    /**
     * 策略值不在 21~22 范围内时使用 22
     */
    public PermissionRequestBuilder setRequestStrategy(int strategy) {
        // requestInstallPackages and requestSystemAlertWindow overwrite the strategy with 21, so
        // call this after them.
        if (21 <= strategy && strategy <= 22) {
            request.requestStrategy = strategy;
        } else {
            request.requestStrategy = 22;
        }
        return this;
    }

    public PermissionRequestBuilder requestInstallPackages() {
        request.requestType = 12;
        request.requestStrategy = 21;
        request.permissions.clear();
        request.permissions.add(Manifest.permission.REQUEST_INSTALL_PACKAGES);
        // Only from API 26 does this need a runtime request; earlier levels take the granted path
        // in execute.
        useRuntimeCheck = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        logger.info("request permission: REQUEST_INSTALL_PACKAGES");
        return this;
    }

    public PermissionRequestBuilder requestSystemAlertWindow() {
        request.requestType = 13;
        request.permissions.clear();
        request.permissions.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
        request.requestStrategy = 21;
        // Below API 19 no runtime request is made; execute then uses the unsupported callback if
        // one is set.
        useRuntimeCheck = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        logger.info("request permission: SYSTEM_ALERT_WINDOW");
        return this;
    }

    public void execute() {
        try {
            // An empty list ends the call with only a log line; no callback is invoked.
            if (request.permissions.isEmpty()) {
                logger.error("request permissions are empty");
                return;
            }
            // Only the overlay request (type 13, set by requestSystemAlertWindow) has an
            // unsupported path; without an onUnsupported callback it falls through to granted.
            if (!useRuntimeCheck && request.requestType == 13 && unsupportedCallback != null) {
                unsupportedCallback.dosth(request.permissions);
                return;
            }
            if (!useRuntimeCheck) {
                try {
                    // If the granted callback throws, the denied callback is notified with the
                    // same list instead.
                    callbacks.notifyGranted(request.permissions);
                } catch (Exception e) {
                    callbacks.notifyDenied(request.permissions);
                }

            } else {
                // Restores the settings type when a requestX call after forceSettingsRequest
                // replaced it.
                if (forceSettingsRequest && request.requestType != 14) {
                    request.requestType = 14;
                }
                // Callbacks are registered before the request is sent, and the code returned for
                // them is stored on the request.
                request.requestCode = CallbackManager.register(callbacks);
                if (fromActivity) {
                    // Fully qualified because the imported PermissionUtil is the util one, used
                    // here only for the logger.
                    com.elveza.permission.source.PermissionUtil.request(context, request);
                } else {
                    PermissionActivity.start(context, request);
                }
            }
        } catch (Exception e) {
            // Any failure here is only logged; no callback reports it.
            logger.error("request {} but found error {}", request.permissions, e.getMessage());
        }
    }
}
