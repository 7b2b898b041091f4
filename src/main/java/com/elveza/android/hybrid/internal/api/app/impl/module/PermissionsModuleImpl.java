/*
 * Lets the hybrid page request runtime permissions, check their status and open the app's system
 * settings page. Request methods map short group names such as "location" onto Android permissions
 * and pass full "android.permission." names through unchanged. The prompt runs on the main thread
 * against the host activity. Status checks use the same groups but require every permission in a
 * group to be held.
 */
package com.elveza.android.hybrid.internal.api.app.impl.module;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.elveza.android.hybrid.internal.api.app.contract.module.PermissionsHybridModule;
import com.elveza.android.lib.hybrid.core.HybridContextWrapper;
import com.elveza.android.lib.hybrid.core.HybridModule2.Callback2;
import com.elveza.android.lib.hybrid.core.lifecycle.MainHandler;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.CollectionUtils;
import com.elveza.permission.PermissionCompat;
import com.elveza.permission.model.PermissionCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PermissionsModuleImpl extends PermissionsHybridModule {

    /**
     * Gives the context for checks and settings launches, and the activity that shows permission
     * prompts.
     */
    private final HybridContextWrapper host;

    public PermissionsModuleImpl(HybridContextWrapper host) {
        this.host = host;
    }

    @Override
    public void request(RequestRequest request, final Callback2<Void> callback) {
        // A single permission goes through the same mapping and prompt as a list of one.
        requestPermissions(Collections.singletonList(request.permission), callback);
    }

    @Override
    public void requestMultiple(RequestMultipleRequest request, final Callback2<Void> callback) {
        requestPermissions(request.permissions, callback);
    }

    @Override
    public void openSettings(OpenSettingsRequest request, Callback2<Void> callback) {
        Uri uri = Uri.parse("package:" + AppUtil2.getPackageName3());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        // NEW_TASK lets startActivity work even when host is not an activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        host.startActivity(intent);

        // Success is reported once the settings screen is launched, not after the user changes
        // anything there.
        callback.onSuccess(null);
    }

    @Override
    public void getPermissionStatus(GetPermissionStatusRequest request,
            Callback2<GetPermissionStatusResponse> callback) {

        String requestPermission = request.permission;
        boolean granted;
        // Group names need every listed permission; for example "contacts" counts as granted only
        // if both READ_CONTACTS and WRITE_CONTACTS are held.
        if ("calendar".equals(requestPermission)) {
            List<String> permissions = Arrays.asList(Manifest.permission.READ_CALENDAR,
                    Manifest.permission.WRITE_CALENDAR);
            granted = PermissionCompat.hasAllPermissions(host, permissions);

        } else if ("contacts".equals(requestPermission)) {
            List<String> permissions = Arrays.asList(Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS);
            granted = PermissionCompat.hasAllPermissions(host, permissions);

        } else if ("microphone".equals(requestPermission)) {
            String permission = Manifest.permission.RECORD_AUDIO;
            granted = PermissionCompat.hasPermission(host, permission);

        } else if ("location".equals(requestPermission)) {
            List<String> permissions = Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            granted = PermissionCompat.hasAllPermissions(host, permissions);

        } else if ("camera".equals(requestPermission)) {
            String permission = Manifest.permission.CAMERA;
            granted = PermissionCompat.hasPermission(host, permission);

        } else {
            // Anything else, including a full Android permission name, is checked as a single
            // permission string.
            granted = PermissionCompat.hasPermission(host, requestPermission);
        }

        GetPermissionStatusResponse response = new GetPermissionStatusResponse();
        // A missing grant is reported as "notDetermined"; no separate denied status is ever
        // returned.
        response.status = granted ? "authorized" : "notDetermined";

        callback.onSuccess(response);
    }

    /**
     * Builds the Android permission list and fails at once if nothing usable remains. Otherwise it
     * shows the prompt and answers from the granted or denied branch.
     */
    private void requestPermissions(List<String> permissionList, final Callback2<Void> callback) {
        final List<String> nativePermissions = new ArrayList<>();
        for (String permission : permissionList) {
            // Full names are kept as given and group names expand; for example ["location",
            // "android.permission.CAMERA"] becomes ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION
            // and CAMERA.
            if (permission.startsWith("android.permission.")) {
                nativePermissions.add(permission);
            } else {
                switch (permission) {
                    case "camera":
                        nativePermissions.add(Manifest.permission.CAMERA);
                        break;
                    case "microphone":
                        nativePermissions.add(Manifest.permission.RECORD_AUDIO);
                        break;
                    case "location":
                        nativePermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                        nativePermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                        break;
                    case "calendar":
                        nativePermissions.add(Manifest.permission.READ_CALENDAR);
                        nativePermissions.add(Manifest.permission.WRITE_CALENDAR);
                        break;
                    case "contacts":
                        nativePermissions.add(Manifest.permission.READ_CONTACTS);
                        nativePermissions.add(Manifest.permission.WRITE_CONTACTS);
                        break;
                    // Unknown short names are dropped silently, so ["foo"] alone ends in the
                    // bad-request error below.
                    default:
                        break;
                }
            }
        }

        if (CollectionUtils.isEmpty(nativePermissions)) {
            callback.onError("ERR_BAD_REQUEST", "请求权限为空或格式错误");
            return;
        }

        // The prompt is built on the main thread, and the activity is read there so a page closed
        // in the meantime is caught.
        MainHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Activity activity = host.getHostActivity();
                    // A missing or finishing activity cannot show the prompt, so the call fails
                    // with an error instead.
                    if (activity == null || activity.isFinishing()) {
                        callback.onError("ERR_UNSPECIFIED", "页面已关闭");
                        return;
                    }

                    String[] permissions = new String[nativePermissions.size()];
                    nativePermissions.toArray(permissions);

                    PermissionCompat.createRequest(activity)
                            .requestPermissions(permissions)
                            .onGranted(new PermissionCallback() {
                                @Override
                                public void dosth(List<String> strings) {
                                    callback.onSuccess(null);
                                }
                            })
                            .onDenied(new PermissionCallback() {
                                @Override
                                public void dosth(List<String> strings) {
                                    callback.onError("ERR_UNSPECIFIED", "请求失败");
                                }
                            })
                            .execute();
                } catch (Throwable throwable) {
                    // Any throwable from building or running the request goes to onException
                    // instead of escaping the handler.
                    callback.onException(throwable);
                }
            }
        });
    }

}
