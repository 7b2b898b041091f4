/*
 * Holds the display state of one nested reply in a multi-level reply thread, layered over the raw
 * MultiChildReply that BaseVo carries. Apart from the itemType codes at the top, the class has
 * only fields with getters and setters that store and return values unchanged. Boolean getters are
 * named getIsX or getX while their setters are setX, so the names do not pair as standard bean
 * properties.
 */
package com.elveza.android.gubainfo.replylist.multilevel.bean;

import com.elveza.android.gubainfo.list.vo.base.BaseVo;
import com.elveza.service.guba.bean.MultiChildReply;
import com.elveza.service.guba.bean.MultiReplyUser;

public class MultiChildReplyVo extends BaseVo<MultiChildReply> {

    /**
     * These are the values stored in itemType. They are static but not final, so they can be
     * reassigned at run time; an itemType that was never set reads 0, which equals TYPE_NORMAL.
     */
    public static int TYPE_NORMAL = 0;
    public static int TYPE_FIRST = 1;
    public static int TYPE_LAST = 2;
    public static int TYPE_ONLY = 3;
    public static int TYPE_MORE = 4;

    /**
     * Like the other boolean fields here it starts false, and the numeric fields start at 0 until
     * set.
     */
    private boolean isClicked;
    /**
     * This is kept apart from replyText below; both are CharSequence, so styled spans can be
     * stored as they are.
     */
    private CharSequence childReplyText;
    private int itemType;

    private MultiReplyUser replyUser;
    private String replyUserName;
    private String replyUserId;
    private boolean isTop;
    private boolean isAuthor;
    private boolean isLike;
    private long likeCount;
    private CharSequence replyText;
    private String replyPicture;
    private String replyTime;
    /**
     * replyId is a long while rootReplyId is a String, so comparing a child's ids with its root
     * reply needs a conversion.
     */
    private long replyId;
    private String rootReplyId;
    private boolean showShade;

    /**
     * 多级回复楼中楼为删除状态
     */
    private boolean isSourceReplyDeleted;

    public CharSequence getChildReplyText() {
        return childReplyText;
    }

    public void setChildReplyText(CharSequence childReplyText) {
        this.childReplyText = childReplyText;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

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
     * The getter uses the getIs prefix while the setter is setTop, and isAuthor and isLike follow
     * the same split.
     */
    public boolean getIsTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public boolean getIsAuthor() {
        return isAuthor;
    }

    public void setAuthor(boolean author) {
        isAuthor = author;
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

    public long getReplyId() {
        return replyId;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    public String getRootReplyId() {
        return rootReplyId;
    }

    public void setRootReplyId(String rootReplyId) {
        this.rootReplyId = rootReplyId;
    }

    /**
     * 是否展示遮罩
     */
    public boolean getShowShade() {
        return showShade;
    }

    /**
     * 设置是否展示遮罩
     */
    public void setShowShade(boolean showShade) {
        this.showShade = showShade;
    }

    /**
     * This returns the deleted-state flag; it stays false unless setSourceReplyDeleted is called.
     */
    public boolean getSourceReplyDeleted() {
        return isSourceReplyDeleted;
    }

    public void setSourceReplyDeleted(boolean sourceReplyDeleted) {
        isSourceReplyDeleted = sourceReplyDeleted;
    }

    public boolean getIsClicked() {
        return isClicked;
    }

    public void setClicked(boolean clicked) {
        isClicked = clicked;
    }
}
