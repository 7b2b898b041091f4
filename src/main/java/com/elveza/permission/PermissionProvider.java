/*
 * Implemented by items that carry a permission map for PermissionManager.filterPermitted to check.
 */
package com.elveza.permission;

import java.util.Map;

public interface PermissionProvider {
    Map<String, String> getPermission();
}
