/*
 * Gson fills these permission values as raw strings. The getters for author_delete,
 * delete_reply_auth, settop_auth and limit_reply_user_auth turn them into ints through
 * parseInteger, so a value that is missing or not a plain number reads as 0. postUserId is
 * returned unchanged. Only limitReplyUserAuth has no setter.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MultiReplyListExtendObj implements Serializable {
    @SerializedName("author_delete")
    private String authorDelete;
    /**
     * Starts as "0" and keeps it when the key is absent; getDeleteReplyAuth then returns 0, as it
     * would for null.
     */
    @SerializedName(value = "delete_reply_auth")
    private String deleteReplyAuth="0";
    @SerializedName(value = "post_user_id")
    private String postUserId;
    @SerializedName(value = "settop_auth")
    private String settopAuth;
    @SerializedName(value = "limit_reply_user_auth")
    private String limitReplyUserAuth;
    public int getAuthorDelete()
    {
        return parseInteger(authorDelete);
    }
    public void setAuthorDelete(String data)
    {
        authorDelete = data;
    }
    public int getDeleteReplyAuth()
    {
        return parseInteger(deleteReplyAuth);
    }
    public void setDeleteReplyAuth(String data)
    {
        deleteReplyAuth = data;
    }
    public String getPostUserId()
    {
        return postUserId;
    }
    public void setPostUserId(String data)
    {
        postUserId = data;
    }

    public int getSettopAuth() {
        return parseInteger(settopAuth);
    }

    public void setSettopAuth(String settopAuth) {
        this.settopAuth = settopAuth;
    }

    public int getLimitReplyUserAuth() {
        return parseInteger(this.limitReplyUserAuth);
    }

    /**
     * Integer.parseInt throws on null, empty, non-digit or out-of-range text, and the catch turns
     * each of these into 0. For example "12" gives 12, while " 12", "abc" and "3000000000" all
     * give 0. Callers cannot tell a real "0" from bad input.
     */
    public static int parseInteger(String string) {
        int i = 0;
        try {
            i = Integer.parseInt(string);
        } catch (Exception e) {
        }
        return i;
    }
}
