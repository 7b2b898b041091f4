/*
 * Named group of index entries, read from the JSON keys group and list. Pages look groups up by
 * name, and when a group's list is missing or empty a caller-supplied default takes its place.
 */
package com.elveza.home.bean.index;

import android.support.annotation.NonNull;

import com.elveza.android.util.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IndexGroup {

    @SerializedName("group")
    private String group;// 分组

    @SerializedName("list")
    private List<ConfigIndex> indexList;// 指数list

    @NonNull
    public String getGroup() {
        return group;
    }

    public void setGroup(@NonNull String group) {
        this.group = group;
    }

    @NonNull
    public List<ConfigIndex> getIndexList(@NonNull List<ConfigIndex> defaultList) {
        // A null or empty stored list is replaced by defaultList and kept, so later calls to
        // either getter return that same default object.
        if (CollectionUtils.isEmpty(this.indexList)) {
            this.indexList = defaultList;
        }
        return indexList;
    }

    public List<ConfigIndex> getIndexList() {
        return indexList;
    }

    public void setIndexList(@NonNull List<ConfigIndex> indexList) {
        this.indexList = indexList;
    }

    @Override
    public String toString() {
        return "IndexGroup{" +
                "group='" + group + '\'' +
                ", indexList=" + indexList +
                '}';
    }
}
