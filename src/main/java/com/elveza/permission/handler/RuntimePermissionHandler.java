/*
 * Requests ordinary runtime permissions through the host's system permission dialog and turns the
 * answer into callback notices. doRequest reports a grant at once if the permissions are already
 * held; otherwise it asks the host to show the dialog. onRequestPermissionsResult later sorts the
 * answer by request strategy: 21 is all-or-nothing, and any other value is per permission. Both
 * phases use the callback container taken by request code in the constructor, and each notice is
 * followed by notifySettled.
 */
package com.elveza.permission.handler;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.elveza.permission.model.CallbackHolder;
import com.elveza.permission.model.CallbackManager;
import com.elveza.permission.model.PermissionRequest;
import com.elveza.permission.source.PermissionHost;
import com.elveza.permission.util.PermissionUtil;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RuntimePermissionHandler implements PermissionResultHandler {

    /**
     * Same list object as request.permissions; this is the set reported when the result is missing
     * or empty.
     */
    private List<String> permissions;
    private CallbackHolder callback;

    private Context context;
    private PermissionRequest request;
    private Logger log = PermissionUtil.getLogger();

    public RuntimePermissionHandler(Context context, PermissionRequest request) {
        this.context = context;
        this.request = request;
        permissions = request.permissions;

        // 根据 request.requestCode 从 CallbackManager获取相应容器
        this.callback = CallbackManager.take(request.requestCode);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public boolean doRequest(PermissionHost host) {
        if (callback == null) {
            return true;
        }

        callback.notifyAlwaysDenied();

        // 检查是否有权限
        if (PermissionUtil.isGranted(context, request, permissions)) {
            log.info("already have permission {} before request", permissions);
            notifyGranted(permissions);
            return true;
        }

        String[] permArray = new String[permissions.size()];
        permissions.toArray(permArray);

        log.info("normal handler do request {}", permissions);
        // The outcome is delivered later to onRequestPermissionsResult, so false is returned.
        host.requestSystemPermissions();
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (callback == null) {
            return;
        }

        // onRequestPermissionsResult无结果
        if (permissions == null || grantResults == null) {
            // The parameter shadows the field here, so this.permissions is the list originally
            // requested.
            log.info("request {} but onRequestPermissionsResult found null result", this.permissions);
            notifyDenied(this.permissions);
            return;
        }

        // 无结果
        List<String> permList = Arrays.asList(permissions);
        // An empty result, as when the system request is interrupted, denies everything
        // originally requested.
        if (permList.isEmpty() || grantResults.length == 0) {
            log.info("request {} but onRequestPermissionsResult found empty result", this.permissions);
            notifyDenied(this.permissions);
            return;
        }

        // 有结果，进一步分类处理

        if (request.requestStrategy == 21) {
            // 1. strategy(21): 全部允许，才能算允许

            // 是否允许
            boolean granted = true;
            // One DENIED entry denies the whole list; e.g. results [GRANTED, DENIED] for [A, B]
            // deny both A and B.
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    granted = false;
                }
            }
            // Even when every code says granted, the names are checked again with isGranted, and a
            // failed check denies the whole list.
            if (granted && !PermissionUtil.isGranted(context, request, permList)) {
                granted = false;
            }

            // 根据是否允许进行分发
            if (granted) {
                log.info("(strategy:all grant)permission {} granted", permList);
                notifyGranted(permList);
            } else {
                log.info("(strategy:all grant)permission {} denied", permList);
                notifyDenied(permList);
            }
        } else {
            // 2. strategy: 部分允许

            List<String> grantedList = new ArrayList<>();
            List<String> deniedList = new ArrayList<>();
            // Entries are paired by index, so permissions must be at least as long as
            // grantResults, and codes other than GRANTED or DENIED land in neither list. Example:
            // [A, B] with [GRANTED, DENIED] give granted [A] and denied [B].
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    grantedList.add(permissions[i]);
                } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    deniedList.add(permissions[i]);
                }
            }

            // 再次校验已允许的权限, 未真正允许的移入拒绝列表
            PermissionUtil.checkAndCollectDenied(context, request, grantedList, deniedList);


            // Both lists may be reported, and each call ends with its own notifySettled.
            if (!grantedList.isEmpty()) {
                log.info("(strategy:part grant)permission {} granted", grantedList);
                notifyGranted(grantedList);
            }
            if (!deniedList.isEmpty()) {
                log.info("(strategy:part grant)permission {} denied", deniedList);
                notifyDenied(deniedList);
            }
        }
    }

    /**
     * Same contract as PermissionUtil.grant: if onGranted throws, the same list is denied, and the
     * settled notice is sent either way.
     */
    private void notifyGranted(List<String> granted) {
        if (callback == null) {
            return;
        }

        try {
            callback.notifyGranted(granted);
        } catch (Exception e) {
            e.printStackTrace();
            log.info("normal handler: catch exception when executing onGranted");
            callback.notifyDenied(granted);
        } finally {
            // 通知settled
            callback.notifySettled();
        }
    }

    /**
     * The settled notice runs even if notifyDenied throws, and the exception still propagates to
     * the caller.
     */
    private void notifyDenied(List<String> denied) {
        if (callback == null) {
            return;
        }

        try {
            callback.notifyDenied(denied);
        } finally {
            callback.notifySettled();
        }
    }

    @Override
    public void onResume() {

    }
}
