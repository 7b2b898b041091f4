/*
 * Java-serializable Gson model of a post that adds to GubaBase the original post as a
 * GubaOriginalPost, the list of original users, a content type, and two untyped values read from
 * extend and source_extend.
 */
package com.elveza.service.cfh.bean;

import com.elveza.service.cfh.bean.base.GubaBase;
import com.elveza.service.cfh.bean.base.GubaOriginalPost;
import com.elveza.service.cfh.bean.base.GubaOriginalUserList;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GubaPostBean extends GubaBase implements Serializable{

    @SerializedName(value = "extend")
    public Object extend;
    public @SerializedName("originalPost")
    GubaOriginalPost originalPost;
    @SerializedName(value = "source_extend")
    public Object sourceExtend;
    @SerializedName(value = "contentType")
    public String contentType;
    @SerializedName(value = "originalUserList")
    public List<GubaOriginalUserList> originalUserList;

}
