/*
 * Gson target for a follow-list reply: public fields take the keys me, count and rc, and re fills
 * the user list.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GbFollowList implements Serializable {
    @SerializedName("me")
    public String message;
    @SerializedName("count")
    public int count;
    @SerializedName("rc")
    public int rc;

    @SerializedName("re")
    public List<com.elveza.android.gubainfo.network.bean.UserInfo> followList;
}
