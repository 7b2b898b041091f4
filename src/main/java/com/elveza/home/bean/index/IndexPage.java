/*
 * Settings for one page: allzs gives the full list and defaultzs the named groups. The defaulting
 * getters replace a null or empty list with the caller's default and store it. The first call's
 * default therefore sticks, even if a later call passes a different one.
 */
package com.elveza.home.bean.index;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.util.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IndexPage {

    @SerializedName("defaultzs")
    private List<IndexGroup> groupList;

    @SerializedName("allzs")
    private List<ConfigIndex> allList;

    @NonNull
    public List<ConfigIndex> getAllList(@NonNull List<ConfigIndex> defaultList) {
        if (CollectionUtils.isEmpty(this.allList)) {
            this.allList = defaultList;
        }
        return allList;
    }

    public List<ConfigIndex> getAllList() {
        return allList;
    }

    public void setAllList(@NonNull List<ConfigIndex> allList) {
        this.allList = allList;
    }

    @NonNull
    public List<IndexGroup> getGroupList(@NonNull List<IndexGroup> defaultList) {
        if (CollectionUtils.isEmpty(this.groupList)) {
            this.groupList = defaultList;
        }
        return groupList;
    }

    public void setGroupList(@NonNull List<IndexGroup> groupList) {
        this.groupList = groupList;
    }

    @Nullable
    public List<IndexGroup> getGroupList() {
        return groupList;
    }

    /**
     * @param group        分组
     * @param defaultGroup 默认分组，防止为null
     * @return 对应的分组
     */
    @NonNull
    public IndexGroup getGroup(@NonNull String group, @NonNull IndexGroup defaultGroup) {
        // Returns the first group whose name equals the argument ignoring case, so asking for ALL
        // matches a stored all group. A null groupList, no match, or a group with a null name
        // falls through to defaultGroup. Unlike getGroupList, this never stores the default.
        if (groupList != null) {
            for (IndexGroup item : groupList) {
                if (group.equalsIgnoreCase(item.getGroup())) {
                    return item;
                }
            }
        }
        return defaultGroup;
    }

    @Override
    public String toString() {
        return "IndexPage{" +
                "allList=" + allList +
                ", groupList=" + groupList +
                '}';
    }
}
