/*
 * Holds the reply that another reply answers, as Gson maps it from keys prefixed source_reply_.
 * The quoted author's type, id and nickname are stored inline as flat fields rather than as a
 * nested user object. Each member is a plain getter or setter with no conversion.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MultiSourceReply implements Serializable {
    /**
     * A long, so a non-numeric id makes Gson fail the parse instead of leaving 0.
     */
    @SerializedName("source_reply_id")
    private long sourceReplyId;
    /**
     * The state is kept as the raw int sent; nothing here interprets its values.
     */
    @SerializedName("source_reply_state")
    private int sourceReplyState;
    @SerializedName("source_reply_text")
    private String sourceReplyText;
    /**
     * Picture and text are kept as the raw strings sent, or null when their keys are absent.
     */
    @SerializedName("source_reply_picture")
    private String sourceReplyPicture;
    /**
     * The author's type is an int and defaults to 0 when the key is absent.
     */
    @SerializedName("source_reply_user_type")
    private int sourceReplyUserType;
    @SerializedName("source_reply_user_id")
    private String sourceReplyUserId;
    /**
     * The nickname is kept inline here, so showing the quoted author needs no separate user
     * lookup.
     */
    @SerializedName("source_reply_user_nickname")
    private String sourceReplyUserNickName;
    public long getSourceReplyId()
    {
        return sourceReplyId;
    }
    public void setSourceReplyId(long data)
    {
        sourceReplyId = data;
    }
    public int getSourceReplyState()
    {
        return sourceReplyState;
    }
    public void setSourceReplyState(int data)
    {
        sourceReplyState = data;
    }
    public String getSourceReplyText()
    {
        return sourceReplyText;
    }
    public void setSourceReplyText(String data)
    {
        sourceReplyText = data;
    }
    public String getSourceReplyPicture()
    {
        return sourceReplyPicture;
    }
    public void setSourceReplyPicture(String data)
    {
        sourceReplyPicture = data;
    }
    public String getSourceReplyUserId()
    {
        return sourceReplyUserId;
    }
    public void setSourceReplyUserId(String data)
    {
        sourceReplyUserId = data;
    }
    public String getSourceReplyUserNickName()
    {
        return sourceReplyUserNickName;
    }
    public void setSourceReplyUserNickName(String data)
    {
        sourceReplyUserNickName = data;
    }
    public int getSourceReplyUserType()
    {
        return sourceReplyUserType;
    }
    public void setSourceReplyUserType(int data)
    {
        sourceReplyUserType = data;
    }
}
