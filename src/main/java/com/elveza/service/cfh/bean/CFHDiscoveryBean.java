/*
 * Gson model of one discovery entry: a post's ids, title, cover image or image list, comment and
 * read counts, the author's organization tag and type, and a mark string.
 */
package com.elveza.service.cfh.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 发现
 **/
public class CFHDiscoveryBean {

    @SerializedName(value = "commentCount")
    public int commentCount;

    /**
     * Read as a long, so a value beyond the int range still fits.
     */
    @SerializedName(value = "updateTime")
    public long updateTime;

    @SerializedName(value = "code")
    public String code;

    @SerializedName(value = "title")
    public String title;

    @SerializedName(value = "imgUrl")
    public String imgUrl;

    @SerializedName(value = "infoCode")
    public String infoCode;

    @SerializedName(value = "postId")
    public String postId;

    @SerializedName(value = "organizationTag")
    public String organizationTag;

    @SerializedName(value = "organizationType")
    public String organizationType;

    @SerializedName(value = "readCount")
    public int readCount;

    @SerializedName(value = "imgUrlList")
    public List<String> imgUrlList;

    @SerializedName(value = "mark")
    public String mark;
}
