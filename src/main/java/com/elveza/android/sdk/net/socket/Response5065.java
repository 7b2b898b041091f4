package com.elveza.android.sdk.net.socket;

import java.util.Arrays;

/**
 * 5065 登录应答，缓存为 json (PermissionManager)
 */
public class Response5065 {

    /** 0:权限通过 */
    public int resultCode;

    /** HS 权限：1~4 有权限 */
    public byte userHSPermission;

    /** HK 权限：1 开通 */
    public byte userHKPermission;

    public long permissionExtra;

    public byte[] reserved;

    /** 保存缓存的时间 */
    public long timestamp;

    @Override
    public String toString() {
        return "Response5065{resultCode=" + resultCode + ", userHSPermission=" + userHSPermission
                + ", userHKPermission=" + userHKPermission + ", permissionExtra=" + permissionExtra
                + ", reserved=" + Arrays.toString(reserved) + ", timestamp=" + timestamp + "}";
    }
}
