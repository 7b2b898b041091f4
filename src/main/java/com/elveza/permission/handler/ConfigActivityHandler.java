/*
 * Sends the user to this app's system details settings screen and decides the outcome when the app
 * resumes, not from an activity result. doRequest grants at once if every permission is already
 * held; otherwise it launches the screen. onResume checks each permission and reports by request
 * strategy: 21 is all-or-nothing and 22 is per permission. Both phases report to the callback
 * container taken by request code in the constructor.
 */
package com.elveza.permission.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.elveza.permission.PermissionCompat;
import com.elveza.permission.model.CallbackHolder;
import com.elveza.permission.model.CallbackManager;
import com.elveza.permission.model.PermissionRequest;
import com.elveza.permission.source.PermissionHost;
import com.elveza.permission.util.PermissionUtil;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.List;

public class ConfigActivityHandler implements RequestHandler {

    private Context context;
    private PermissionRequest request;
    private CallbackHolder callback;
    private Logger log = PermissionUtil.getLogger();

    public ConfigActivityHandler(Context context, PermissionRequest request) {
        this.context = context;
        this.request = request;

        // 根据 request.requestCode 从 CallbackManager获取相应容器
        this.callback = CallbackManager.take(request.requestCode);
    }

    @Override
    public boolean doRequest(final PermissionHost host) {
        // Without a callback container there is no one to notify, so the request is treated as
        // finished.
        if (callback == null) {
            return true;
        }

        callback.notifyAlwaysDenied();

        // 跳转前判断是否拥有权限
        if (PermissionCompat.hasAllPermissions(context, request.permissions)) {
            log.info("already have permission {} before request", request.permissions);
            PermissionUtil.grant(callback, request.permissions);
            return true;
        }

        log.info("start config activity handler do request {}", request.permissions);
        // The package: URI points the details screen at this app.
        Uri uri = Uri.parse("package:" + context.getPackageName());
        host.launchIntentForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri), request.requestCode);
        return false;
    }

    @Override
    public void onResume() {
        // results[i] holds the plain hasPermission check for permissions.get(i), keeping the
        // request's index order.
        boolean[] results = new boolean[request.permissions.size()];
        for (int i = 0; i < request.permissions.size(); i++) {
            results[i] = PermissionCompat.hasPermission(context, request.permissions.get(i));
        }
        // Strategies other than 21 and 22 report nothing.
        switch (request.requestStrategy) {
            // 全部允许，才能算允许
            case 21:
                boolean allGranted = true;
                // Every entry is visited, and one false result denies the whole request; e.g.
                // [true, false] denies both permissions.
                for (boolean result : results) {
                    if (!result) {
                        allGranted = false;
                    }
                }
                if (allGranted) {
                    log.info("(strategy:all grant)permission {} granted", request.permissions);
                    PermissionUtil.grant(callback, request.permissions);
                } else {
                    log.info("(strategy:all grant)permission {} denied", request.permissions);
                    PermissionUtil.deny(callback, request.permissions);
                }
                break;
            // 部分允许
            case 22:
                List<String> grantedList = new ArrayList<>();
                List<String> deniedList = new ArrayList<>();
                // Example: permissions [A, B] with results [true, false] give granted [A] and
                // denied [B].
                for (int i = 0; i < results.length; i++) {
                    if (results[i]) {
                        grantedList.add(request.permissions.get(i));
                    } else {
                        deniedList.add(request.permissions.get(i));
                    }
                }

                // 再次校验已允许的权限, 未真正允许的移入拒绝列表
                PermissionUtil.checkAndCollectDenied(context, request, grantedList, deniedList);

                // After the re-check, A may have moved to denied, leaving granted empty so only
                // deny runs; when both lists are filled, grant and deny each run and each ends
                // with notifySettled.
                if (!grantedList.isEmpty()) {
                    log.info("(strategy:part grant)permission {} granted", grantedList);
                    PermissionUtil.grant(callback, grantedList);
                }
                if (!deniedList.isEmpty()) {
                    log.info("(strategy:part grant)permission {} denied", deniedList);
                    PermissionUtil.deny(callback, deniedList);
                }
                break;
        }
    }
}
