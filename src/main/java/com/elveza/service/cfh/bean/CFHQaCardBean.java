/*
 * Gson model of a question-and-answer card: a link and a label for showing more, plus the card's
 * rows as CfhQaVO entries, each with a portrait, ids, nickname, userV, like count, summary and
 * answer count.
 */
package com.elveza.service.cfh.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 财富会问答栏bean
 **/
public class CFHQaCardBean {

    @SerializedName(value = "moreUrl")
    public String moreUrl;

    @SerializedName(value = "moreText")
    public String moreText;

    /**
     * The JSON key is rows, but the Java field is item.
     */
    @SerializedName(value = "rows")
    public List<CfhQaVO> item;


    public static class CfhQaVO {

        @SerializedName(value = "portrait")
        public String portrait;

        @SerializedName(value = "authorId")
        public String authorId;

        @SerializedName(value = "uid")
        public String uid;

        @SerializedName(value = "nickname")
        public String nickname;

        @SerializedName(value = "userV")
        public String userV;

        @SerializedName(value = "likeCount")
        public int likeCount;

        @SerializedName(value = "summary")
        public String summary;

        @SerializedName(value = "answerCount")
        public int answerCount;
    }
}
