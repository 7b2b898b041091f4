/*
 * Asks the user for the draw-over-other-apps permission through the system settings screen and
 * reports the outcome to a callback. launch stores the callback in a process-wide registry under a
 * generated id, puts only that id in the intent and starts this activity. onCreate takes the
 * request out of the registry and opens the settings page for this package. When that page
 * returns, the permission is read again, passed to the callback, and the activity finishes. Across
 * configuration changes the request is carried over as the retained non-configuration instance.
 */
package com.elveza.android.lib.emma.view.overlay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.lib.hybrid.support.emma.AppContextProvider;

import java.util.HashMap;
import java.util.Map;

public class RequestOverlayPermissionActivity extends Activity {

    /**
     * This activity owns the request once it is taken from the registry. The field is null if the
     * id was unknown or already taken.
     */
    private OverlayRequestRegistry.PendingRequest pendingRequest;

    /**
     * 申请悬浮窗权限
     */
    public static void launch(OverlayRequestRegistry.PermissionCallback callback) {
        Intent intent = new Intent(
                AppContextProvider.getContext(),
                RequestOverlayPermissionActivity.class
        );
        // The callback object stays in the registry, and only its string id travels in the intent.
        OverlayRequestRegistry.PendingRequest pendingRequest = OverlayRequestRegistry.getInstance().register(callback);
        intent.putExtra("id", pendingRequest.id);
        // This flag lets startActivity succeed when the provided context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextProvider.getContext().startActivity(intent);
    }

    /**
     * 是否有悬浮窗权限
     */
    public static boolean canDrawOverlays() {
        // Reports false before Android M, where Settings.canDrawOverlays does not exist; the &&
        // keeps it from being called there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && Settings.canDrawOverlays(AppContextProvider.getContext());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 申请悬浮窗权限
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        // A non-null bundle means recreation. If the process itself was recreated, the retained
        // instance is null and no callback will fire.
        if (savedInstanceState != null) {
            // Recreated while the settings screen is open: keep the request taken before and do
            // not open the settings screen again.
            pendingRequest = (OverlayRequestRegistry.PendingRequest) getLastNonConfigurationInstance();
            return;
        }
        // take removes the entry, so the registry does not keep the callback and the same id
        // cannot be served twice.
        pendingRequest = OverlayRequestRegistry.getInstance().take(id);
        // The "package:" URI opens the permission page for this app rather than the full list.
        Uri uri = Uri.parse("package:" + getPackageName());
        Intent settingIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
        startActivityForResult(settingIntent, 999);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Hands the request to the next instance after a configuration change, where onCreate
        // reads it back.
        return pendingRequest;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes are not checked; the permission state is read afresh instead.
        if (pendingRequest != null && pendingRequest.callback != null) {
            pendingRequest.callback.onResult(canDrawOverlays());
        }
        // The activity finishes even when there is no callback to notify.
        finish();
    }

    // 悬浮窗权限申请注册表
    public static class OverlayRequestRegistry {
        private final static OverlayRequestRegistry INSTANCE = new OverlayRequestRegistry();
        /**
         * Only the synchronized register and take touch this map, so calls from several threads do
         * not interleave.
         */
        private final Map<String, PendingRequest> pendingRequests = new HashMap<>();

        private OverlayRequestRegistry() {
        }

        public static OverlayRequestRegistry getInstance() {
            return INSTANCE;
        }

        /**
         * 注册悬浮窗权限回调
         */
        @NonNull
        public synchronized PendingRequest register(PermissionCallback callback) {
            PendingRequest pendingRequest = new PendingRequest(callback);
            pendingRequests.put(pendingRequest.id, pendingRequest);
            return pendingRequest;
        }

        /**
         * 取出某个id的悬浮窗权限回调对象
         */
        @Nullable
        public synchronized PendingRequest take(String id) {
            return pendingRequests.remove(id);
        }

        // 申请悬浮窗权限结果回调接口
        public interface PermissionCallback {
            void onResult(boolean granted);
        }

        public static class PendingRequest {
            public final String id;
            public final PermissionCallback callback;

            PendingRequest(PermissionCallback callback) {
                // The id joins the identity hash and the elapsed-time milliseconds; for example,
                // hash 12345 at 987654 ms gives "@12345_987654".
                this.id = "@" + System.identityHashCode(this) + "_" + SystemClock.elapsedRealtime();
                this.callback = callback;
            }
        }
    }
}
