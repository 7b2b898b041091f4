/*
 * Gson model of a news item with a reduced set of the ItemData fields: it has no summary, no like
 * or share count, no author account or topic data, and none of the security fields of HqDataBean.
 * It reads the author name from the lower-case key nickname and does not implement Serializable.
 */
package com.elveza.service.cfh.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * ItemData的bean
 **/
public class CFHItemNewsBean {

    @SerializedName(value = "code")
    public String code;
    @SerializedName(value = "imgUrl")
    public String imgUrl;
    @SerializedName(value = "infoCode")
    public String infoCode;
    @SerializedName(value = "commentCount")
    public int commentCount;
    @SerializedName(value = "updateTime")
    public long updateTime;
    @SerializedName(value = "nickname")
    public String nickName;
    @SerializedName(value = "title")
    public String title;
    @SerializedName(value = "userV")
    public String userV;
    @SerializedName(value = "containVideo")
    public boolean containVideo;
    @SerializedName(value = "imgUrlList")
    public List<String> imgUrlList;
    @SerializedName(value = "portrait")
    public String portrait;
    @SerializedName(value = "postId")
    public String postId;
    @SerializedName(value = "readCount")
    public int readCount;
    @SerializedName(value = "videoType")
    public int videoType;
    @SerializedName(value = "videoTime")
    public int videoTime;

}
