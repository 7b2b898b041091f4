/*
 * Value type of BatchPostReplyInfo.re: code, type, postId and qId use their field names as JSON
 * keys, while count and reply_list are bound by annotation.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BatchPostRelyList implements Serializable{
    public String code;
    public String type;
    public String postId;
    public String qId;
    @SerializedName("count")
    public int count;
    @SerializedName("reply_list")
    public List<BatchPostReply> batchPostReplyList;

}
