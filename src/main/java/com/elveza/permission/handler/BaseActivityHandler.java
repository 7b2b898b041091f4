/*
 * Shared flow for permissions that are granted on a system settings screen. doRequest checks the
 * current state and opens the screen from createIntent under the request code. onActivityResult
 * then re-checks hasPermission and reports through PermissionUtil.grant or deny. Subclasses supply
 * shouldSkip, createIntent and hasPermission, and both phases report to the callback container
 * fetched by request code in the constructor.
 */
package com.elveza.permission.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elveza.permission.model.CallbackHolder;
import com.elveza.permission.model.CallbackManager;
import com.elveza.permission.model.PermissionRequest;
import com.elveza.permission.source.PermissionHost;
import com.elveza.permission.util.PermissionUtil;

import org.slf4j.Logger;

public abstract class BaseActivityHandler implements ActivityResultHandler {

    protected Context context;
    protected CallbackHolder callback;
    private PermissionRequest request;
    private Logger log = PermissionUtil.getLogger();

    public BaseActivityHandler(Context context, PermissionRequest request) {
        this.context = context;
        this.request = request;

        // 根据 request.requestCode 从 CallbackManager获取相应容器
        this.callback = CallbackManager.take(request.requestCode);
    }

    public BaseActivityHandler(Activity activity, PermissionRequest request) {
        this((Context) activity, request);
    }

    @Override
    public boolean doRequest(final PermissionHost host) {
        // A null callback means there is no container for this request code, so nothing can be
        // reported and the request ends at once.
        if (callback == null) {
            return true;
        }

        callback.notifyAlwaysDenied();

        // A skipped request returns true without grant or deny being called here; any notice is
        // left to shouldSkip.
        if (shouldSkip()) {
            return true;
        }

        // 跳转前判断是否拥有权限
        if (hasPermission()) {
            PermissionUtil.grant(callback, request.permissions);
            return true;
        }

        log.info("request activity handler do request {}", request.permissions);
        Intent intent = createIntent();
        // If no activity can handle the intent, the request is denied on the spot, and false is
        // returned just as for a launched screen.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            host.launchIntentForResult(intent, request.requestCode);
        } else {
            log.error("cant find intent: " + intent.getAction() + " uri: " + intent.getDataString());
            callback.notifyDenied(request.permissions);
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {
        // A different code means the result belongs to another request, so it is ignored here.
        if (requestCode != request.requestCode) {
            return;
        }
        // The returned Intent is not read; the result is judged only by asking hasPermission
        // again.
        if (hasPermission()) {
            log.info("permission {} granted", request.permissions);
            PermissionUtil.grant(callback, request.permissions);
        } else {
            log.info("permission {} denied", request.permissions);
            PermissionUtil.deny(callback, request.permissions);
        }
    }

    @Override
    public void onResume() {

    }

    abstract boolean shouldSkip();

    abstract Intent createIntent();

    /**
     * 权限是否被允许
     * @return true: 权限已允许, false: 权限被拒
     */
    abstract boolean hasPermission();
}
