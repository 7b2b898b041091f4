package com.elveza.emlive.sdk.channel.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A live or recorded channel as the server sends it; RecordEntity adds the recording files.
 */
public class Channel implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("title")
    private String title;

    @SerializedName("intro")
    private String intro;

    @SerializedName("state")
    private int state;

    @SerializedName("type")
    private int type;

    @SerializedName("view_type")
    private int viewType;

    @SerializedName("screen_type")
    private int screenType;

    @SerializedName("width")
    private int width;

    @SerializedName("height")
    private int height;

    @SerializedName("anchor")
    private Anchor anchor;

    @SerializedName("record_img_url")
    private String recordImgUrl;

    @SerializedName("viewer_count")
    private int viewerCount;

    @SerializedName("like_count")
    private int likeCount;

    @SerializedName("is_like")
    private boolean like;

    @SerializedName("share")
    private int share;

    @SerializedName("distance")
    private String distance;

    @SerializedName("upstream_address")
    private String upstreamAddress;

    @SerializedName("flv_downstream_address")
    private String flvDownstreamAddress;

    @SerializedName("trailer_message")
    private String trailerMessage;

    @SerializedName("redirect_url")
    private String redirectUrl;

    @SerializedName("op_id")
    private String opId;

    @SerializedName("op_type")
    private int opType;

    @SerializedName("op_style")
    private int opStyle;

    @SerializedName("op_vote_duration")
    private int opVoteDuration;

    @SerializedName("op_title")
    private String opTitle;

    @SerializedName("op_detail")
    private String opDetail;

    @SerializedName("op_img_url")
    private String opImgUrl;

    @SerializedName("shared_url")
    private String shareUrl;

    @SerializedName("shared_title")
    private String shareTitle;

    @SerializedName("shared_intro")
    private String shareIntro;

    @SerializedName("shared_describe")
    private String sharedDescribe;

    @SerializedName("charge")
    private int charge;

    @SerializedName("charge_state")
    private int chargeState;

    @SerializedName("del_state")
    private int delState;

    @SerializedName("list_state")
    private int listState;

    @SerializedName("start_time")
    private long startTime;

    @SerializedName("live_start_time")
    private String liveStartTime;

    @SerializedName("post_time")
    private String postTime;

    @SerializedName("publish_time_stamp")
    private String publishTimeStamp;

    @SerializedName("reward_cnt")
    private int rewardCnt;

    @SerializedName("reward_user_cnt")
    private int rewardUserCnt;

    @SerializedName("social_reply_count")
    private int socialReplyCount;

    @SerializedName("social_video")
    private String socialVideo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getScreenType() {
        return screenType;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Anchor getAnchor() {
        return anchor;
    }

    public void setAnchor(Anchor anchor) {
        this.anchor = anchor;
    }

    public String getRecordImgUrl() {
        return recordImgUrl;
    }

    public void setRecordImgUrl(String recordImgUrl) {
        this.recordImgUrl = recordImgUrl;
    }

    public int getViewerCount() {
        return viewerCount;
    }

    public void setViewerCount(int viewerCount) {
        this.viewerCount = viewerCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getUpstreamAddress() {
        return upstreamAddress;
    }

    public void setUpstreamAddress(String upstreamAddress) {
        this.upstreamAddress = upstreamAddress;
    }

    public String getFlvDownstreamAddress() {
        return flvDownstreamAddress;
    }

    public void setFlvDownstreamAddress(String flvDownstreamAddress) {
        this.flvDownstreamAddress = flvDownstreamAddress;
    }

    public String getTrailerMessage() {
        return trailerMessage;
    }

    public void setTrailerMessage(String trailerMessage) {
        this.trailerMessage = trailerMessage;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getOpId() {
        return opId;
    }

    public void setOpId(String opId) {
        this.opId = opId;
    }

    public int getOpType() {
        return opType;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public int getOpStyle() {
        return opStyle;
    }

    public void setOpStyle(int opStyle) {
        this.opStyle = opStyle;
    }

    public int getOpVoteDuration() {
        return opVoteDuration;
    }

    public void setOpVoteDuration(int opVoteDuration) {
        this.opVoteDuration = opVoteDuration;
    }

    public String getOpTitle() {
        return opTitle;
    }

    public void setOpTitle(String opTitle) {
        this.opTitle = opTitle;
    }

    public String getOpDetail() {
        return opDetail;
    }

    public void setOpDetail(String opDetail) {
        this.opDetail = opDetail;
    }

    public String getOpImgUrl() {
        return opImgUrl;
    }

    public void setOpImgUrl(String opImgUrl) {
        this.opImgUrl = opImgUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareIntro() {
        return shareIntro;
    }

    public void setShareIntro(String shareIntro) {
        this.shareIntro = shareIntro;
    }

    public String getSharedDescribe() {
        return sharedDescribe;
    }

    public void setSharedDescribe(String sharedDescribe) {
        this.sharedDescribe = sharedDescribe;
    }

    public int getCharge() {
        return charge;
    }

    public void setCharge(int charge) {
        this.charge = charge;
    }

    public int getChargeState() {
        return chargeState;
    }

    public void setChargeState(int chargeState) {
        this.chargeState = chargeState;
    }

    public int getDelState() {
        return delState;
    }

    public void setDelState(int delState) {
        this.delState = delState;
    }

    public int getListState() {
        return listState;
    }

    public void setListState(int listState) {
        this.listState = listState;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getLiveStartTime() {
        return liveStartTime;
    }

    public void setLiveStartTime(String liveStartTime) {
        this.liveStartTime = liveStartTime;
    }

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public String getPublishTimeStamp() {
        return publishTimeStamp;
    }

    public void setPublishTimeStamp(String publishTimeStamp) {
        this.publishTimeStamp = publishTimeStamp;
    }

    public int getRewardCnt() {
        return rewardCnt;
    }

    public void setRewardCnt(int rewardCnt) {
        this.rewardCnt = rewardCnt;
    }

    public int getRewardUserCnt() {
        return rewardUserCnt;
    }

    public void setRewardUserCnt(int rewardUserCnt) {
        this.rewardUserCnt = rewardUserCnt;
    }

    public int getSocialReplyCount() {
        return socialReplyCount;
    }

    public void setSocialReplyCount(int socialReplyCount) {
        this.socialReplyCount = socialReplyCount;
    }

    public String getSocialVideo() {
        return socialVideo;
    }

    public void setSocialVideo(String socialVideo) {
        this.socialVideo = socialVideo;
    }

    /**
     * Whether watching costs coins.
     */
    public boolean isCharge() {
        return charge > 0;
    }

    /**
     * A charged channel (charge above 0 coins) that the current user has not paid for: the server
     * sends charge_state 1 once paid.
     */
    public boolean isChargeNotPaid() {
        return charge > 0 && chargeState != 1;
    }
}
