/*
 * Holds the display state for one reply in the classic reply list. It wraps a ClassicReply as its
 * BaseVo source data and adds author, quoted-source, content and fold fields. Every member is a
 * plain field with a getter and setter, and nothing is derived or checked here, so each value is
 * whatever the building code sets. InsertClassicReplyFilter creates these through its translator
 * and marks those from the hot list with setHotReply(true). On later pages it also reads
 * getSourceData().getReplyId() from these objects to drop repeated replies.
 */
package com.elveza.android.gubainfo.replylist.classic.bean;

import com.elveza.android.gubainfo.list.vo.base.BaseVo;
import com.elveza.service.guba.bean.ClassicReply;
import com.elveza.service.guba.bean.MultiReplyUser;

/**
 * The wrapped ClassicReply, reached through getSourceData, is what the later-page duplicate check
 * reads the reply id from. Any instance that ends up among the last 30 list items needs it set.
 */
public class ClassicReplyVo extends BaseVo<ClassicReply> {
    private String dialogId;
    /**
     * Both fold flags start as true, so a new object shows its source and its content folded until
     * setFoldSource(false) or setFold(false) is called.
     */
    private boolean isFoldSource = true;      // 是否折叠原文
    private boolean isFold = true;            // 是否折叠内容
    /**
     * InsertClassicReplyFilter sets this to true for each translated hot-list reply on the first
     * page.
     */
    private boolean isHotReply = false;       // 是否热点留言


    /**
     * replyUser holds a whole MultiReplyUser object, while the flat user fields below hold single
     * values, and this class does not keep the two in step.
     */
    private MultiReplyUser replyUser;
    private String userId;
    private String userName;
    private String userV;
    private String userAge;
    private float userInflu;
    private String userBizFlag;
    private boolean userIsMajia;
    private String replyTime;
    private long likeCount;
    private boolean isTop;
    private boolean isAuthor;
    /**
     * The quoted source reply's id is kept as a String, while this reply's own replyId is a long.
     */
    private String sourceReplyId;
    private String sourceUid;
    private String sourceName;
    private String sourceReplyText;
    /**
     * As a CharSequence, sourceContent can carry styled text alongside the plain String in
     * sourceReplyText; replyContent and replyText split the same way.
     */
    private CharSequence sourceContent;
    private int replyState;
    private boolean replyIsLike;
    private long replyId;
    private String replyText;
    private CharSequence replyContent;
    private String replyPicture;

    /**
     * Title and numeric id of the source post, held apart from the quoted-reply fields above.
     */
    private String sourcePostTitle;
    private long sourcePostId;

    public MultiReplyUser getReplyUser() {
        return replyUser;
    }

    public void setReplyUser(MultiReplyUser replyUser) {
        this.replyUser = replyUser;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserV() {
        return userV;
    }

    public void setUserV(String userV) {
        this.userV = userV;
    }

    public String getUserAge() {
        return userAge;
    }

    public void setUserAge(String userAge) {
        this.userAge = userAge;
    }

    public float getUserInflu() {
        return userInflu;
    }

    public void setUserInflu(float userInflu) {
        this.userInflu = userInflu;
    }

    public String getUserBizFlag() {
        return userBizFlag;
    }

    public void setUserBizFlag(String userBizFlag) {
        this.userBizFlag = userBizFlag;
    }

    public boolean getUserIsMajia() {
        return userIsMajia;
    }

    public void setUserIsMajia(boolean userIsMajia) {
        this.userIsMajia = userIsMajia;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    /**
     * Boolean getters use a getIsX form while most of their setters drop the Is (setTop,
     * setAuthor, setFoldSource, setFold, setHotReply), so search for both spellings when looking
     * for a flag's writers.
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

    public String getSourceReplyId() {
        return sourceReplyId;
    }

    public void setSourceReplyId(String sourceReplyId) {
        this.sourceReplyId = sourceReplyId;
    }

    public String getSourceUid() {
        return sourceUid;
    }

    public void setSourceUid(String sourceUid) {
        this.sourceUid = sourceUid;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSourceReplyText() {
        return sourceReplyText;
    }

    public void setSourceReplyText(String sourceReplyText) {
        this.sourceReplyText = sourceReplyText;
    }

    public CharSequence getSourceContent() {
        return sourceContent;
    }

    public void setSourceContent(CharSequence sourceContent) {
        this.sourceContent = sourceContent;
    }

    public boolean getIsFoldSource() {
        return isFoldSource;
    }

    public void setFoldSource(boolean foldSource) {
        isFoldSource = foldSource;
    }

    public int getReplyState() {
        return replyState;
    }

    public void setReplyState(int replyState) {
        this.replyState = replyState;
    }

    public boolean getReplyIsLike() {
        return replyIsLike;
    }

    public void setReplyIsLike(boolean replyIsLike) {
        this.replyIsLike = replyIsLike;
    }

    public long getReplyId() {
        return replyId;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    public String getReplyText() {
        return replyText;
    }

    public void setReplyText(String replyText) {
        this.replyText = replyText;
    }

    public CharSequence getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(CharSequence replyContent) {
        this.replyContent = replyContent;
    }

    public String getReplyPicture() {
        return replyPicture;
    }

    public void setReplyPicture(String replyPicture) {
        this.replyPicture = replyPicture;
    }

    public boolean getIsFold() {
        return isFold;
    }

    public void setFold(boolean fold) {
        isFold = fold;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public long getSourcePostId() {
        return sourcePostId;
    }

    public void setSourcePostId(long sourcePostId) {
        this.sourcePostId = sourcePostId;
    }

    public String getSourcePostTitle() {
        return sourcePostTitle;
    }

    public void setSourcePostTitle(String sourcePostTitle) {
        this.sourcePostTitle = sourcePostTitle;
    }

    public boolean getIsHotReply() {
        return isHotReply;
    }

    public void setHotReply(boolean hotReply) {
        isHotReply = hotReply;
    }
}
