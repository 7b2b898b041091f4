package com.elveza.android.util.haitunutil;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.HashSet;
import java.util.Set;

/**
 * 运行时权限: 记下已经询问过的权限, 以区分"从未询问"和"询问后被拒绝(且不再提示)"
 */
public class PermissionUtil {

    private static final String PREF_NAME = "permission_util";
    private static final String KEY_ASKED = "asked_permissions";

    /**
     * 是否有权限在询问过之后仍未授予; 调用方在此后去请求, 所以未授予的权限都记为已询问
     */
    public static boolean hasDeniedPermission(Activity activity, String[] permissions) {
        SharedPreferences prefs = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        Set<String> asked = new HashSet<>(prefs.getStringSet(KEY_ASKED, new HashSet<String>()));
        boolean denied = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                if (!asked.add(permission)) {
                    denied = true;
                }
            }
        }
        prefs.edit().putStringSet(KEY_ASKED, asked).apply();
        return denied;
    }

    public static boolean hasDeniedPermissions(Activity activity, String[] permissions) {
        return hasDeniedPermission(activity, permissions);
    }
}
