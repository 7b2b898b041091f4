/*
 * Holds one top-level reply as Gson maps it from JSON. Each annotated field takes the value under
 * its snake_case key, and plain getter/setter pairs hand it back unchanged with no conversion or
 * checks. The author arrives as a nested MultiReplyUser. Nested answers arrive as two separate
 * lists of MultiChildReply, one under child_replys and one under fake_child_replys. Because the
 * class is Serializable, every nested type it holds must also be serializable for a whole reply to
 * serialize.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MultiReply implements Serializable {
    /**
     * A long, so a reply_id that is not numeric makes Gson fail the whole parse rather than leave
     * this at 0.
     */
    @SerializedName("reply_id")
    private long replyId;
    @SerializedName("source_post_id")
    private long sourcePostId;
    @SerializedName("source_post_code")
    private String sourcePostCode;
    @SerializedName("reply_state")
    private int replyState;
    @SerializedName("reply_text")
    private String replyText;
    @SerializedName("reply_picture")
    private String replyPicture;
    /**
     * Both times stay as the raw strings sent; nothing here parses or compares them, so formatting
     * is left to the caller.
     */
    @SerializedName("reply_time")
    private String replyTime;
    @SerializedName("reply_publish_time")
    private String replyPublishTime;
    /**
     * The boolean and int fields keep false or 0 when their key is absent, so a missing flag reads
     * the same as an explicit false.
     */
    @SerializedName("reply_is_top")
    private boolean replyIsTop;
    @SerializedName("reply_like_count")
    private int replyLikeCount;
    @SerializedName("reply_is_like")
    private boolean replyIsLike;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("reply_is_author")
    private boolean replyIsAuthor;
    @SerializedName("reply_is_follow")
    private boolean replyIsFollow;
    /**
     * Null when reply_user is absent, so callers must check it before reading the author's fields.
     */
    @SerializedName("reply_user")
    private MultiReplyUser replyUser;
    /**
     * Null rather than empty when child_replys is absent; the getter returns this same list
     * reference, so changes made through it change this reply.
     */
    @SerializedName("child_replys")
    private List<MultiChildReply> childReplyList;
    /**
     * Filled from its own key and never merged with childReplyList; callers choose which list to
     * show.
     */
    @SerializedName("fake_child_replys")
    private List<MultiChildReply> fakeChildReplyList;
    @SerializedName("reply_count")
    private int replyCount;
    /**
     * Has no SerializedName, so it does not follow the snake_case keys; it stays false unless
     * setHotReply is called.
     */
    private boolean isHotReply = false; //是否为热簿回复


    public int getReplyCount()
    {
        return replyCount;
    }
    public void setReplyCount(int data)
    {
        replyCount = data;
    }
    public long getReplyId()
    {
        return replyId;
    }
    public void setReplyId(long data)
    {
        replyId = data;
    }
    public String getSourcePostCode()
    {
        return sourcePostCode;
    }
    public void setSourcePostCode(String data)
    {
        sourcePostCode = data;
    }
    public long getSourcePostId()
    {
        return sourcePostId;
    }
    public void setSourcePostId(long data)
    {
        sourcePostId = data;
    }
    public int getReplyState()
    {
        return replyState;
    }
    public void setReplyState(int data)
    {
        replyState = data;
    }
    public String getUserId()
    {
        return userId;
    }
    public void setUserId(String data)
    {
        userId = data;
    }
    public String getReplyTime()
    {
        return replyTime;
    }
    public void setReplyTime(String data)
    {
        replyTime = data;
    }
    public String getReplyPublishTime()
    {
        return replyPublishTime;
    }
    public void setReplyPublishTime(String data)
    {
        replyPublishTime = data;
    }
    public String getReplyText()
    {
        return replyText;
    }
    public void setReplyText(String data)
    {
        replyText = data;
    }
    public String getReplyPicture()
    {
        return replyPicture;
    }
    public void setReplyPicture(String data)
    {
        replyPicture = data;
    }
    public boolean getReplyIsTop()
    {
        return replyIsTop;
    }
    public void setReplyIsTop(boolean data)
    {
        replyIsTop = data;
    }
    public int getReplyLikeCount()
    {
        return replyLikeCount;
    }
    public void setReplyLikeCount(int data)
    {
        replyLikeCount = data;
    }
    public boolean getReplyIsLike()
    {
        return replyIsLike;
    }
    public void setReplyIsLike(boolean data)
    {
        replyIsLike = data;
    }
    public boolean getReplyIsAuthor()
    {
        return replyIsAuthor;
    }
    public void setReplyIsAuthor(boolean data)
    {
        replyIsAuthor = data;
    }
    public boolean getReplyIsFollow()
    {
        return replyIsFollow;
    }
    public void setReplyIsFollow(boolean data)
    {
        replyIsFollow = data;
    }
    public MultiReplyUser getReplyUser()
    {
        return replyUser;
    }
    public void setReplyUser(MultiReplyUser data)
    {
        replyUser = data;
    }
    /**
     * Returns the stored reference, not a copy.
     */
    public List<MultiChildReply> getChildReplyList()
    {
        return childReplyList;
    }
    public void setChildReplyList(List<MultiChildReply> data)
    {
        childReplyList = data;
    }
    public List<MultiChildReply> getFakeChildReplyList()
    {
        return fakeChildReplyList;
    }
    public void setFakeChildReplyList(List<MultiChildReply> data)
    {
        fakeChildReplyList = data;
    }

    public boolean isHotReply() {
        return isHotReply;
    }

    public void setHotReply(boolean hotReply) {
        isHotReply = hotReply;
    }
}
