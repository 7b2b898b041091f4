/*
 * Strategy that PermissionManager consults to judge permission maps and permission state maps.
 */
package com.elveza.permission;

import java.util.Map;

public interface PermissionPolicy {

    /**
     * 获取权限列表授权信息
     */
    Map<String, Boolean> getPermissionStates();

    /**
     * 判断权限列表是否可用
     */
    boolean hasPermissions(Map<String, String> permissions);

    boolean allPermitted(Map<String, Boolean> permissions);
}
