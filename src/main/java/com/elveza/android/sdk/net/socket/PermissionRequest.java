package com.elveza.android.sdk.net.socket;

/**
 * 5065 登录请求的数据 (PermissionManager.buildPermissionRequest)
 */
class PermissionRequest {

    /** 激活为 2，否则为 1 */
    byte requestType;

    /** 与 app 版本号绑定的请求号 */
    long clientVersion;

    short permissionVersion;

    /** 上报的本地权限类型 */
    byte localPermission;

    /** 保留字段 */
    long permissionExtra;

    String passport;
}
