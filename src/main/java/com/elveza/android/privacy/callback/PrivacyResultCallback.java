package com.elveza.android.privacy.callback;

/**
 * 隐私授权或权限检查的结果
 */
public interface PrivacyResultCallback {

    void onResult(boolean result);
}
