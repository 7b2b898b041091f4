/*
 * Holds the argument keys and the three list-type values that UserReplyFragment's factories write
 * into its Bundle and read back.
 */
package com.elveza.android.gubainfo.pages.userreplylist;

public class UserReplyConst {
    public static final String ARG_UID = "uid";
    public static final String ARG_TYPE = "type";
    public static final String TYPE_AT_ME_REPLY = "atMeReply"; //@我的
    public static final String TYPE_REPLY_ME = "replyMeMessage"; //回复我的
    public static final String TYPE_USER_REPLY = "userReply"; //用户自己的回复
}
