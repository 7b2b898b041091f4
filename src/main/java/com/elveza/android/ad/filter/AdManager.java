/*
 * Lazily creates one shared manager that builds a permission filter, a group-weight filter and a
 * time-range filter once per instance; only the permission filter is reachable from outside.
 */
package com.elveza.android.ad.filter;

import android.support.annotation.NonNull;

import com.elveza.android.ad.AdFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告管理器
 *
 */
public class AdManager {

    private static volatile AdManager instance;

    private PermissionFilter permissionFilter = new PermissionFilter();
    private GroupWeightFilter groupFilter = new GroupWeightFilter();
    private TimeRangeFilter timeFilter = new TimeRangeFilter();

    private List<AdFilter> ads = new ArrayList<>();

    @NonNull
    public static AdManager getInstance() {
        // Checked again inside the lock so that two threads racing past the first check still
        // create only one instance; the volatile field lets other threads see it fully built.
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public PermissionFilter getPermissionFilter() {
        return permissionFilter;
    }
}
