/*
 * Holds the display state of one top-level reply in a multi-level reply list, layered over the raw
 * MultiReply from BaseVo. A caller sets the fields and reads them back unchanged, because no
 * getter computes anything. Nested replies are kept as raw MultiChildReply items. The hasChild
 * flag and the comment count are stored apart from that list.
 */
package com.elveza.android.gubainfo.replylist.multilevel.bean;

import com.elveza.android.gubainfo.list.vo.base.BaseVo;
import com.elveza.service.guba.bean.MultiChildReply;
import com.elveza.service.guba.bean.MultiReply;
import com.elveza.service.guba.bean.MultiReplyUser;

import java.util.List;

public class MultiReplyVo extends BaseVo<MultiReply> {
    private boolean isClicked;//是否已经点击过
    private MultiReplyUser replyUser;
    private String replyUserName;
    private String replyUserId;
    private boolean isAuthor;
    private boolean isTop;
    private boolean isFollow;
    private boolean isLike;
    private long likeCount;
    /**
     * This is stored as a raw int, and the class defines no codes for it.
     */
    private int replyState;
    private CharSequence replyText;
    private String replyPicture;
    private String replyTime;
    /**
     * This is not derived from childReplyList, so setting one does not update the other.
     */
    private boolean hasChild;
    private long replyId;
    /**
     * The setter keeps the caller's list reference, so later changes made through that list are
     * seen here.
     */
    private List<MultiChildReply> childReplyList;
    private boolean showItemMore;
    private int commentCount;//共多少评论

    public MultiReplyUser getReplyUser() {
        return replyUser;
    }

    public void setReplyUser(MultiReplyUser replyUser) {
        this.replyUser = replyUser;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    public String getReplyUserId() {
        return replyUserId;
    }

    public void setReplyUserId(String replyUserId) {
        this.replyUserId = replyUserId;
    }

    /**
     * Boolean getters use a getIs prefix while the setters drop it, for example getIsFollow with
     * setFollow.
     */
    public boolean getIsAuthor() {
        return isAuthor;
    }

    public void setAuthor(boolean author) {
        isAuthor = author;
    }

    public boolean getIsTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public boolean getIsFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public boolean getIsLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public int getReplyState() {
        return replyState;
    }

    public void setReplyState(int replyState) {
        this.replyState = replyState;
    }

    public CharSequence getReplyText() {
        return replyText;
    }

    public void setReplyText(CharSequence replyText) {
        this.replyText = replyText;
    }

    public String getReplyPicture() {
        return replyPicture;
    }

    public void setReplyPicture(String replyPicture) {
        this.replyPicture = replyPicture;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public boolean getHasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public long getReplyId() {
        return replyId;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    public List<MultiChildReply> getChildReplyList() {
        return childReplyList;
    }

    public void setChildReplyList(List<MultiChildReply> childReplyList) {
        this.childReplyList = childReplyList;
    }


    /**
     * 是否展示更多按钮
     */
    public boolean getShowItemMore() {
        return showItemMore;
    }

    /**
     * 设置是否展示更多按钮
     */
    public void setShowItemMore(boolean showItemMore) {
        this.showItemMore = showItemMore;
    }


    /**
     * This is stored apart from childReplyList.size(), so it can exceed the list; for example, 12
     * comments may be recorded while only 3 children are loaded.
     */
    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public boolean getIsClicked() {
        return isClicked;
    }

    public void setClicked(boolean clicked) {
        isClicked = clicked;
    }
}
