package com.elveza.android.privacy;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 使用功能前的隐私检查：未同意隐私政策时先弹出政策，同意后再申请功能需要的系统权限
 */
public class PrivacyChecker {

    private static final int REQUEST_PERMISSION = 0x7e01;

    public interface PrivacyResultCallback extends com.elveza.android.privacy.callback.PrivacyResultCallback {
    }

    public interface PrivacyCallback extends com.elveza.android.privacy.callback.PrivacyResultCallback {
    }

    public static void check(Activity activity, com.elveza.android.privacy.callback.PrivacyResultCallback callback) {
        check(activity, PrivacyLevel.NORMAL, false, callback);
    }

    /**
     * @param mustSureAgree 不同意时进入基本模式（启动页）
     */
    public static void check(final Activity activity, final PrivacyLevel level, boolean mustSureAgree,
                             final com.elveza.android.privacy.callback.PrivacyResultCallback callback) {
        PrivacyManager manager = PrivacyManager.getInstance();
        if (manager.isAgreed() || (level.allowsBasicMode() && manager.isBasicAgreed())) {
            callback.onResult(requestPermission(activity, level.permission));
            return;
        }
        manager.showDialog(activity, mustSureAgree, false, new com.elveza.android.privacy.callback.PrivacyResultCallback() {
            @Override
            public void onResult(boolean agreed) {
                callback.onResult(agreed && requestPermission(activity, level.permission));
            }
        });
    }

    public static void checkPrivacy(Activity activity, com.elveza.android.privacy.callback.PrivacyResultCallback callback) {
        check(activity, callback);
    }

    public static void checkPrivacy(Activity activity, PrivacyLevel level, boolean mustSureAgree,
                                    com.elveza.android.privacy.callback.PrivacyResultCallback callback) {
        check(activity, level, mustSureAgree, callback);
    }

    public static void handlePrivacyPermissionCheck(Activity activity, com.elveza.android.privacy.callback.PrivacyResultCallback callback) {
        requestPhotoPermission(activity, callback);
    }

    public static void handlePrivacyPermissionCheck(Activity activity, PrivacyLevel level, boolean mustSureAgree,
                                                    com.elveza.android.privacy.callback.PrivacyResultCallback callback) {
        check(activity, level, mustSureAgree, callback);
    }

    /**
     * 相册/拍照：同意隐私政策后申请存储权限
     */
    public static void requestPhotoPermission(final Activity activity, final com.elveza.android.privacy.callback.PrivacyResultCallback callback) {
        check(activity, PrivacyLevel.NORMAL, false, new com.elveza.android.privacy.callback.PrivacyResultCallback() {
            @Override
            public void onResult(boolean agreed) {
                callback.onResult(agreed && requestPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE));
            }
        });
    }

    /**
     * 已有权限时为 true；没有时向系统申请（结果由系统回调到页面），本次为 false
     */
    private static boolean requestPermission(Activity activity, String permission) {
        if (permission == null || activity == null) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_PERMISSION);
        return false;
    }
}
