/*
 * Carries what the report screen shows for a reported comment: fields for the reply itself, a
 * second set of source fields for the reply and post it points at, the post author and feed info,
 * and the report label and reasons. Each getter returns its field and each setter overwrites it,
 * with no validation, conversion or link between fields. Keeping the source fields consistent with
 * one another is up to whoever fills the object. Numeric status fields start at Java's default 0
 * until set, and 0 is a meaningful code in several of them.
 */
package com.elveza.android.gubainfo.adapter.report.vo;

import com.elveza.android.gubainfo.adapter.report.bean.GbReportLabel;
import com.elveza.android.gubainfo.adapter.report.bean.GbReportReason;
import com.elveza.android.gubainfo.list.vo.base.BaseVo;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.service.guba.bean.FbInfo;
import com.elveza.service.guba.bean.Report;

import java.util.List;

/**
 * 描述： 举报评论 界面部件数据Vo类
 */
public class GbReportReplyVo extends BaseVo<Report> {

    /**
     * A separate User from replyUser, so both authors can be held at once.
     */
    private User postUser;

    private FbInfo fbInfo;

    private String postIp;

    private User replyUser;

    private Guba replyGuba;

    private String replyId;

    private String replyIp;

    private String replyPublishTime;

    /**
     * Defaults to 0, which the note reads as review not finished, so an object whose setter was
     * never called looks unreviewed.
     */
    private int replyState;//1：完成审核， // 0：未完成

    /**
     * An unset instance reads 0, the code the note gives for under review. setReplyCheckState
     * accepts any other int as is.
     */
    private int replyCheckState;//0:审核中,// 1:合格可见， // 2：目标已删除，// 3：全部不通过审核,// 4：帖主或级别为大于等于交易员可见，// 5：自己删除了帖子， // 6：自己删除了评论

    private String replyText;

    /**
     * A plain int count; no lower bound is enforced here.
     */
    private int replyLikeCount;

    /**
     * A boolean defaults to false, so the reply reads as not liked until setReplyIsLike(true) is
     * called.
     */
    private boolean replyIsLike;

    /**
     * Held as a String, so the codes in the note arrive as text, and null is possible as well as
     * the empty case the note mentions.
     */
    private String replyDialogId;//如果为空则不是审核中，1：普通审核中， // 2：直接推送审核中

    private String sourceReplyId;

    /**
     * Has the same 0 default as replyState, so an unset source reply reads as not finished.
     */
    private int sourceReplyState;//1：完成审核， // 0：未完成

    private String sourceReplyText;

    private String sourceReplyIp;

    private String sourceReplyUserId;

    private String sourceReplyUserNickName;

    /**
     * Defaults to 0, the ordinary-user code in the note. The listed codes are not contiguous, so a
     * check such as value <= 2 would miss codes 10 to 12.
     */
    private int sourceReplyUserType;//	0:普通用户，// 1：自选用户 // 2：大V // 10：吧主，// 11：副吧主，// 12:专家

    /**
     * The note says only comments on a reply carry this, so null here is an expected state rather
     * than an error.
     */
    private String sourcePostId;//只有对回复的评论，才有目标帖子ID

    private int sourcePostState;//1：完成审核， // 0：未完成

    private String sourcePostUserId;

    private String sourcePostUserNickName;

    /**
     * Uses the same code set and the same 0 default as sourceReplyUserType.
     */
    private int sourcePostUserType;//0:普通用户，// 1：自选用户 // 2：大V // 10：吧主，// 11：副吧主，// 12:专家

    /**
     * False by default, so the user reads as not a simulated-trading user unless this is set.
     */
    private boolean sourcePostUserIsMJ;//是否是模拟交易用户  true：是  false:不是

    private String sourcePostTitle;

    /**
     * Has no note of its own; only the int default of 0 applies until it is set.
     */
    private int sourcePostType;

    private String sourcePostIp;

    /**
     * Kept as the String it is set with; nothing here parses it into a date.
     */
    private String sourcePostTime;//目标帖子发布时间

    private String sourceAuthType;//评论认证类型

    private String ySourcePostId;//登录态原作者ID

    private String thirdPostId;//	第三方源id

    private String sourceReplyTime;


    //label标签
    private GbReportLabel reportLabel;

    /**
     * Holds the caller's list reference directly, so edits to that list after setReasonList show
     * through getReasonList.
     */
    private List<GbReportReason> reasonList;


    public User getPostUser() {
        return postUser;
    }

    public void setPostUser(User postUser) {
        this.postUser = postUser;
    }

    public FbInfo getFbInfo() {
        return fbInfo;
    }

    public void setFbInfo(FbInfo fbInfo) {
        this.fbInfo = fbInfo;
    }

    public String getPostIp() {
        return postIp;
    }

    public void setPostIp(String postIp) {
        this.postIp = postIp;
    }

    public User getReplyUser() {
        return replyUser;
    }

    public void setReplyUser(User replyUser) {
        this.replyUser = replyUser;
    }

    public Guba getReplyGuba() {
        return replyGuba;
    }

    public void setReplyGuba(Guba replyGuba) {
        this.replyGuba = replyGuba;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getReplyIp() {
        return replyIp;
    }

    public void setReplyIp(String replyIp) {
        this.replyIp = replyIp;
    }

    public String getReplyPublishTime() {
        return replyPublishTime;
    }

    public void setReplyPublishTime(String replyPublishTime) {
        this.replyPublishTime = replyPublishTime;
    }

    public int getReplyState() {
        return replyState;
    }

    public void setReplyState(int replyState) {
        this.replyState = replyState;
    }

    public int getReplyCheckState() {
        return replyCheckState;
    }

    /**
     * Overwrites the review state without checking it against replyState, so the two can disagree
     * if they are set inconsistently.
     */
    public void setReplyCheckState(int replyCheckState) {
        this.replyCheckState = replyCheckState;
    }

    public String getReplyText() {
        return replyText;
    }

    public void setReplyText(String replyText) {
        this.replyText = replyText;
    }

    public int getReplyLikeCount() {
        return replyLikeCount;
    }

    public void setReplyLikeCount(int replyLikeCount) {
        this.replyLikeCount = replyLikeCount;
    }

    /**
     * The boolean getter uses the is prefix, which gives isReplyIsLike for the field replyIsLike.
     */
    public boolean isReplyIsLike() {
        return replyIsLike;
    }

    public void setReplyIsLike(boolean replyIsLike) {
        this.replyIsLike = replyIsLike;
    }

    public String getReplyDialogId() {
        return replyDialogId;
    }

    public void setReplyDialogId(String replyDialogId) {
        this.replyDialogId = replyDialogId;
    }

    public String getSourceReplyId() {
        return sourceReplyId;
    }

    public void setSourceReplyId(String sourceReplyId) {
        this.sourceReplyId = sourceReplyId;
    }

    public int getSourceReplyState() {
        return sourceReplyState;
    }

    public void setSourceReplyState(int sourceReplyState) {
        this.sourceReplyState = sourceReplyState;
    }

    public String getSourceReplyText() {
        return sourceReplyText;
    }

    public void setSourceReplyText(String sourceReplyText) {
        this.sourceReplyText = sourceReplyText;
    }

    public String getSourceReplyIp() {
        return sourceReplyIp;
    }

    public void setSourceReplyIp(String sourceReplyIp) {
        this.sourceReplyIp = sourceReplyIp;
    }

    public String getSourceReplyUserId() {
        return sourceReplyUserId;
    }

    public void setSourceReplyUserId(String sourceReplyUserId) {
        this.sourceReplyUserId = sourceReplyUserId;
    }

    public String getSourceReplyUserNickName() {
        return sourceReplyUserNickName;
    }

    public void setSourceReplyUserNickName(String sourceReplyUserNickName) {
        this.sourceReplyUserNickName = sourceReplyUserNickName;
    }

    public int getSourceReplyUserType() {
        return sourceReplyUserType;
    }

    public void setSourceReplyUserType(int sourceReplyUserType) {
        this.sourceReplyUserType = sourceReplyUserType;
    }

    public String getSourcePostId() {
        return sourcePostId;
    }

    public void setSourcePostId(String sourcePostId) {
        this.sourcePostId = sourcePostId;
    }

    public int getSourcePostState() {
        return sourcePostState;
    }

    public void setSourcePostState(int sourcePostState) {
        this.sourcePostState = sourcePostState;
    }

    public String getSourcePostUserId() {
        return sourcePostUserId;
    }

    public void setSourcePostUserId(String sourcePostUserId) {
        this.sourcePostUserId = sourcePostUserId;
    }

    public String getSourcePostUserNickName() {
        return sourcePostUserNickName;
    }

    public void setSourcePostUserNickName(String sourcePostUserNickName) {
        this.sourcePostUserNickName = sourcePostUserNickName;
    }

    public int getSourcePostUserType() {
        return sourcePostUserType;
    }

    public void setSourcePostUserType(int sourcePostUserType) {
        this.sourcePostUserType = sourcePostUserType;
    }

    public boolean isSourcePostUserIsMJ() {
        return sourcePostUserIsMJ;
    }

    public void setSourcePostUserIsMJ(boolean sourcePostUserIsMJ) {
        this.sourcePostUserIsMJ = sourcePostUserIsMJ;
    }

    public String getSourcePostTitle() {
        return sourcePostTitle;
    }

    public void setSourcePostTitle(String sourcePostTitle) {
        this.sourcePostTitle = sourcePostTitle;
    }

    public int getSourcePostType() {
        return sourcePostType;
    }

    public void setSourcePostType(int sourcePostType) {
        this.sourcePostType = sourcePostType;
    }

    public String getSourcePostIp() {
        return sourcePostIp;
    }

    public void setSourcePostIp(String sourcePostIp) {
        this.sourcePostIp = sourcePostIp;
    }

    public String getSourcePostTime() {
        return sourcePostTime;
    }

    public void setSourcePostTime(String sourcePostTime) {
        this.sourcePostTime = sourcePostTime;
    }

    public String getSourceAuthType() {
        return sourceAuthType;
    }

    public void setSourceAuthType(String sourceAuthType) {
        this.sourceAuthType = sourceAuthType;
    }

    /**
     * The lowercase letter after get and set is kept as is. JavaBeans introspection derives the
     * property name ySourcePostId from this pair, and renaming it to getYSourcePostId would change
     * that derived name to YSourcePostId.
     */
    public String getySourcePostId() {
        return ySourcePostId;
    }

    public void setySourcePostId(String ySourcePostId) {
        this.ySourcePostId = ySourcePostId;
    }

    public String getThirdPostId() {
        return thirdPostId;
    }

    public void setThirdPostId(String thirdPostId) {
        this.thirdPostId = thirdPostId;
    }


    /**
     * Stored like sourcePostTime, as an unparsed String.
     */
    public String getSourceReplyTime() {
        return sourceReplyTime;
    }

    public void setSourceReplyTime(String sourceReplyTime) {
        this.sourceReplyTime = sourceReplyTime;
    }

    public GbReportLabel getReportLabel() {
        return reportLabel;
    }

    public void setReportLabel(GbReportLabel reportLabel) {
        this.reportLabel = reportLabel;
    }

    public List<GbReportReason> getReasonList() {
        return reasonList;
    }

    public void setReasonList(List<GbReportReason> reasonList) {
        this.reasonList = reasonList;
    }

}
