package com.elveza.android.privacy;

/**
 * 功能所需的授权：NORMAL 需要完整同意隐私政策；PARTIAL_NORMAL_* 在基本模式下也可使用，
 * 后缀为还需要的系统权限
 */
public enum PrivacyLevel {
    NORMAL(null),
    PARTIAL_NORMAL_NONE(null),
    PARTIAL_NORMAL_READ_PHONE_STATE(android.Manifest.permission.READ_PHONE_STATE);

    final String permission;

    PrivacyLevel(String permission) {
        this.permission = permission;
    }

    boolean allowsBasicMode() {
        return this != NORMAL;
    }
}
