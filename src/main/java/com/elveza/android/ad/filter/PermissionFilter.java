/*
 * Hands the whole list to the permission manager, which decides which elements are kept; no null
 * or empty check happens here.
 */
package com.elveza.android.ad.filter;

import com.elveza.android.ad.AdFilter;
import com.elveza.permission.PermissionManager;
import com.elveza.permission.PermissionProvider;

import java.util.List;

/**
 * 权限过滤器
 */

public class PermissionFilter<T extends PermissionProvider> implements AdFilter<T> {

    @Override
    public List<T> filter(List<T> elements) {
        return PermissionManager.filterPermitted(elements);
    }

}
