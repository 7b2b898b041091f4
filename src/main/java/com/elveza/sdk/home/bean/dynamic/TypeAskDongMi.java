/*
 * Gson model for one TypeAskDongMi item, adding post, author, question and interaction data to the
 * shared TypeBaseData fields. Answers come in answerList as Answer objects and extra flags come in
 * an Extend object. Both nested types are Serializable, so a whole item can pass through Java
 * serialization. Most fields map one-to-one from camelCase JSON keys.
 */
package com.elveza.sdk.home.bean.dynamic;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TypeAskDongMi extends TypeBaseData implements Serializable {

    @SerializedName("gubaName")
    public String gubaName;
    @SerializedName("postId")
    public String postId;
    @SerializedName("quote")
    public boolean quote;
    @SerializedName("gubaId")
    public String gubaId;
    @SerializedName("codeWithMarket")
    public String codeWithMarket;
    @SerializedName("isFollow")
    public boolean isFollow;
    @SerializedName("organizationType")
    public String organizationType;
    @SerializedName("userIntroduce")
    public String userIntroduce;
    @SerializedName("from")
    public String from;
    @SerializedName("isLike")
    public boolean isLike;
    @SerializedName("uid")
    public String uid;
    @SerializedName("contentType")
    public String contentType;
    @SerializedName("questionContent")
    public String questionContent;
    @SerializedName("likeCount")
    public int likeCount;
    @SerializedName("shareCount")
    public int shareCount;
    @SerializedName("updateTime")
    public long updateTime;
    @SerializedName("category")
    public String category;
    @SerializedName("isLimitShare")
    public boolean isLimitShare;
    @SerializedName("orgTid")
    public String orgTid;
    @SerializedName("imgUrlList")
    public List<String> imgUrlList;
    @SerializedName("isLimitComment")
    public boolean isLimitComment;
    @SerializedName("source")
    public String source;
    @SerializedName("infoType")
    public int infoType;
    @SerializedName("author")
    public String author;
    @SerializedName("newsId")
    public String newsId;
    /**
     * Each Answer must stay Serializable, since Java serialization of this class also walks the
     * list elements.
     */
    @SerializedName("answerList")
    public List<Answer> answerList;
    @SerializedName("extend")
    public Extend extend;


    /**
     * One answer; answerTime is a long, and answer and answerContent are read from separate keys
     * and kept as separate strings.
     */
    public static class Answer implements Serializable {
        @SerializedName("answerContent")
        public String answerContent;
        @SerializedName("answerTime")
        public long answerTime;
        @SerializedName("answer")
        public String answer;
    }


    /**
     * Extra flags under the "extend" key; pState and qaType are read from the lower-case keys
     * "pstate" and "qatype", so renaming these Java fields leaves the mapping intact.
     */
    public static class Extend implements Serializable {
        @SerializedName("strMarket")
        public String strMarket;
        @SerializedName("pstate")
        public int pState;
        @SerializedName("qatype")
        public int qaType;
    }
}
