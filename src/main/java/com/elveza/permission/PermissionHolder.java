/*
 * PermissionProvider backed by a map of permission entries parsed from a JSON object string.
 */
package com.elveza.permission;

import android.support.annotation.Nullable;

import com.elveza.android.util.JsonUtil2;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class PermissionHolder implements PermissionProvider {
    @Nullable
    protected Map<String, String> permissionDic;

    @Override
    public Map<String, String> getPermission() {
        return permissionDic;
    }

    public void setPermissionDic(@Nullable String permission) {
        // The anonymous TypeToken subclass keeps the Map<String, String> type argument available
        // to Gson at run time.
        permissionDic = JsonUtil2.fromJson(permission, new TypeToken<Map<String, String>>() {
        });
    }
}
