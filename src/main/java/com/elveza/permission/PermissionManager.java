/*
 * Process-wide permission filtering through one static PermissionPolicy set by setPolicy. Callers
 * pass permission maps or PermissionProvider lists, and each query defers to the policy, with
 * fixed answers when none is set.
 */
package com.elveza.permission;

import android.support.annotation.Nullable;

import com.elveza.android.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PermissionManager {

    /**
     * Shared by all callers; null until setPolicy is called.
     */
    private static PermissionPolicy policy;

    /**
     * 未设置 policy 时视为符合规则
     */
    public static boolean hasPermissionsMap(@Nullable Map<String, String> permissions) {
        if (policy != null) {
            return policy.hasPermissions(permissions);
        }
        return true;
    }

    @Nullable
    public static <T extends PermissionProvider> List<T> filterPermitted(@Nullable List<T> data) {
        // Empty input is returned as is, not copied; otherwise a new list is built.
        if (CollectionUtils.isEmpty(data)) return data;
        List<T> filterData = new ArrayList<>();
        for (T item : data) {
            Map<String, String> permissions = item.getPermission();
            // Items with no permission map always pass, so only items that declare requirements
            // reach the policy.
            if (permissions == null || hasPermissionsMap(permissions)) {
                filterData.add(item);
            }
        }
        return filterData;
    }

    /**
     * 获取policy的权限列表
     */
    public static Map<String, Boolean> getPolicyStates(){
        if (policy != null){
            return policy.getPermissionStates();
        }
        return null;
    }

    public static boolean hasAllPermissionStates(Map<String, Boolean> states){
        if (policy != null){
            return policy.allPermitted(states);
        }
        // Unlike hasPermissionsMap, a missing policy here means not permitted.
        return false;
    }

    public static void setPolicy(PermissionPolicy policy) {
        PermissionManager.policy = policy;
    }
}
