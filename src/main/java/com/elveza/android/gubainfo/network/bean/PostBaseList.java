/*
 * Holds a list of PostBaseArticle items in re alongside rc, me, count and several bar_ fields, all
 * bound by Gson keys. Gson builds each list element through the adapter named on PostBaseArticle.
 * Only rc, me, re and count have accessors, so the remaining fields are read directly.
 */
package com.elveza.android.gubainfo.network.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 帖子列表信息
 */

public class PostBaseList implements Serializable {

    @SerializedName("rc")
    public int rc;
    @SerializedName("me")
    public String me;
    @SerializedName("count")
    public int count;
    /**
     * Null when not set, so check it before iterating. count is a separate field and is not
     * derived from this list's size.
     */
    @SerializedName("re")
    public ArrayList<PostBaseArticle> re;
    @SerializedName("classic_reply")
    public int classic_reply;

    @SerializedName("intelligent_reply")
    public int intelligent_reply;
    @SerializedName("apis")
    public int apis;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getMe() {
        return me;
    }

    public void setMe(String me) {
        this.me = me;
    }

    public ArrayList<PostBaseArticle> getRe() {
        return re;
    }

    public void setRe(ArrayList<PostBaseArticle> re) {
        this.re = re;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Primitive fields such as bar_rank and stockbar_fans_count read 0 when unset, while the
     * String ones stay null.
     */
    @SerializedName("bar_code")
    public String bar_code;

    @SerializedName("bar_quot_code")
    public String bar_quot_code;

    @SerializedName("bar_name")
    public String bar_name;

    @SerializedName("bar_rank")
    public int bar_rank;
    //吧介绍
    @SerializedName("stockbar_desc")
    public String stockbar_desc;
    //吧粉丝数
    @SerializedName("stockbar_fans_count")
    public int stockbar_fans_count;

    @SerializedName("time")
    public String time;
}
