/*
 * Java-serializable Gson model of a feed item's payload. It extends HqDataBean, so one object
 * holds the security fields declared there next to the post's own text, images, counters, author,
 * video and topic fields, plus two unannotated client-side fields.
 */
package com.elveza.service.cfh.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * ItemData的bean
 **/
public class CFHItemDataBean extends HqDataBean implements Serializable{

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
    /**
     * Reads the lower-case key nickname into nickName; Gson matches keys case-sensitively, so a
     * nickName key in the JSON is ignored here.
     */
    @SerializedName(value = "nickname")
    public String nickName;
    @SerializedName(value = "title")
    public String title;
    @SerializedName(value = "summary")
    public String summary;
    @SerializedName(value = "likeCount")
    public int likeCount;
    @SerializedName(value = "shareCount")
    public int shareCount;
    @SerializedName(value = "userV")
    public String userV;
    @SerializedName(value = "containVideo")
    public boolean containVideo;
    /**
     * imgUrlList is a list of strings, whereas topicImgList below is a single string, so a JSON
     * array under topicImgList fails to parse.
     */
    @SerializedName(value = "imgUrlList")
    public List<String> imgUrlList;
    @SerializedName(value = "isVip")
    public boolean isVip;
    @SerializedName(value = "portrait")
    public String portrait;
    @SerializedName(value = "postId")
    public String postId;
    @SerializedName(value = "readCount")
    public int readCount;
    @SerializedName(value = "accountName")
    public String accountName;
    @SerializedName(value = "authorId")
    public String authorId;
    @SerializedName(value = "accountSummary")
    public String accountSummary;
    @SerializedName(value = "videoType")
    public int videoType;
    @SerializedName(value = "videoTime")
    public int videoTime;
    @SerializedName(value = "organizationTag")
    public String organizationTag;
    @SerializedName(value = "organizationType")
    public String organizationType;
    @SerializedName(value = "videoImgUrl")
    public String videoImgUrl;
    @SerializedName(value = "topicHotUids")
    public List<String> topicHotUids;
    @SerializedName(value = "topicId")
    public String topicId;
    @SerializedName(value = "topicName")
    public String topicName;
    @SerializedName(value = "topicImgList")
    public String topicImgList;
    @SerializedName(value = "topicTotalUsers")
    public int topicTotalUsers;
    @SerializedName(value = "isCollect")
    public boolean isCollect;

    /**
     * commentObj has no annotation and no initial value, so it is null until code or a commentObj
     * key sets it; post_is_like below starts as the string false and keeps it when that key is
     * absent.
     */
    public Object commentObj;

    public String post_is_like = "false";


}
