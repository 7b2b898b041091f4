/*
 * Mutable holder with public fields only and no parsing of its own.
 */
package com.elveza.android.gubainfo.network.bean;

public class ReplyData {
    public String picUrl;
    public String text;
    public String huifuid;
    public String id;
    public boolean isrepost;//是否是转发评论 true 转发评论
}
