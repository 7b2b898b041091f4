/*
 * Uses the same rc, me, count and re envelope as PostBaseList, but the list holds PostCFHArticle
 * items and no further fields follow. All four fields have plain accessors.
 */
package com.elveza.android.gubainfo.network.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 帖子列表信息
 */

public class PostCFHList implements Serializable {

    @SerializedName("rc")
    public int rc;
    @SerializedName("me")
    public String me;
    @SerializedName("count")
    public int count;
    /**
     * Null until set. count is stored separately rather than computed from this list.
     */
    @SerializedName("re")
    public ArrayList<PostCFHArticle> re;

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

    public ArrayList<PostCFHArticle> getRe() {
        return re;
    }

    public void setRe(ArrayList<PostCFHArticle> re) {
        this.re = re;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
