package com.elveza.lkvideo.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.elveza.android.util.AppContext;

/**
 * Camera and microphone permissions of the video screens. The request runs through a headless
 * fragment, so the calling screen needs no onRequestPermissionsResult of its own.
 */
public class PermissionHelper {

    private static final String TAG = "lk_permission";
    private static final int REQUEST_CODE = 0x4c4b;
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /** True when the camera and the microphone may be used. */
    public static boolean hasPermissions() {
        return hasPermissions(AppContext.get());
    }

    public static boolean hasPermissions(Context context) {
        if (context == null) {
            return false;
        }
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void request(Activity activity, PermissionCallback callback) {
        requestPermissions(activity, callback);
    }

    /** Asks for the permissions still missing; the callback hears granted or denied. */
    public static void requestPermissions(Activity activity, PermissionCallback callback) {
        if (activity == null || callback == null) {
            return;
        }
        if (hasPermissions(activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            granted(callback);
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        fragment.request(callback);
    }

    static void granted(PermissionCallback callback) {
        callback.onPermissionsGranted();
        callback.onGranted();
    }

    static void denied(PermissionCallback callback) {
        callback.onPermissionsDenied();
        callback.onDenied();
    }

    /** Headless fragment that receives the system's answer. */
    public static class RequestFragment extends Fragment {

        private PermissionCallback callback;

        void request(PermissionCallback callback) {
            this.callback = callback;
            requestPermissions(PERMISSIONS, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            PermissionCallback cb = callback;
            callback = null;
            boolean ok = grantResults != null && grantResults.length > 0;
            if (ok) {
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        ok = false;
                        break;
                    }
                }
            }
            if (ok) {
                granted(cb);
            } else {
                denied(cb);
            }
        }
    }
}
