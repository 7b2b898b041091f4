/*
 * Gson bean for an interview post. It carries every key Article maps, post_, source_post_ and
 * stockbar_ alike, plus four interview_ keys for state, guests, and start and end times. It is a
 * separate class, not a subclass of Article, so code typed to Article cannot take it, and a key
 * added to one is not added to the other.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

public class InterviewArticle
{

    @SerializedName(value = "source_post_pic_url")
    private String[] sourcePostPicUrl;
    @SerializedName(value = "post_is_collected")
    private boolean postIsCollected;
    /**
     * interviewState is an int and, like the other int and boolean fields, reads 0 or false when
     * the key is absent.
     */
    @SerializedName(value = "interview_state")
    private int interviewState;
    @SerializedName(value = "post_is_like")
    private boolean postIsLike;
    @SerializedName(value = "source_post_user_is_majia")
    private boolean sourcePostUserIsMajia;
    @SerializedName(value = "post_has_pic")
    private boolean postHasPic;
    @SerializedName(value = "post_top_status")
    private int postTopStatus;
    @SerializedName(value = "source_post_user_type")
    private int sourcePostUserType;
    @SerializedName(value = "post_like_count")
    private int postLikeCount;
    @SerializedName(value = "post_state")
    private int postState;
    @SerializedName(value = "post_status")
    private int postStatus;
    @SerializedName(value = "source_post_title")
    private String sourcePostTitle;
    @SerializedName(value = "source_post_user_id")
    private String sourcePostUserId;
    @SerializedName(value = "post_ip")
    private String postIp;
    @SerializedName(value = "post_pdf_url")
    private String postPdfUrl;
    @SerializedName(value = "source_post_user_nickname")
    private String sourcePostUserNickname;
    /**
     * sourcePostId is an int while postId is a String, so only the source id must be numeric and
     * fit in an int.
     */
    @SerializedName(value = "source_post_id")
    private int sourcePostId;
    @SerializedName(value = "post_click_count")
    private int postClickCount;
    @SerializedName(value = "source_post_content")
    private String sourcePostContent;
    /**
     * Guests arrive as a JSON array of user objects; an absent key leaves null, not an empty
     * array.
     */
    @SerializedName(value = "interview_guest")
    private User[] interviewGuest;
    @SerializedName(value = "post_last_time")
    private String postLastTime;
    @SerializedName(value = "source_post_guba")
    private Guba sourcePostGuba;
    /**
     * Start and end times stay raw strings, like the post times; nothing here parses or compares
     * them.
     */
    @SerializedName(value = "interview_start_time")
    private String interviewStartTime;
    @SerializedName(value = "post_publish_time")
    private String postPublishTime;
    @SerializedName(value = "post_type")
    private int postType;
    @SerializedName(value = "post_pic_url")
    private String[] postPicUrl;
    @SerializedName(value = "stockbar_code")
    private String stockbarCode;
    @SerializedName(value = "post_guba")
    private Guba postGuba;
    @SerializedName(value = "source_post_type")
    private int sourcePostType;
    @SerializedName(value = "post_from")
    private String postFrom;
    @SerializedName(value = "post_comment_count")
    private int postCommentCount;
    @SerializedName(value = "stockbar_name")
    private String stockbarName;
    @SerializedName(value = "interview_end_time")
    private String interviewEndTime;
    @SerializedName(value = "post_forward_count")
    private int postForwardCount;
    @SerializedName(value = "post_id")
    private String postId;
    @SerializedName(value = "source_post_state")
    private int sourcePostState;
    @SerializedName(value = "source_post_ip")
    private String sourcePostIp;
    @SerializedName(value = "post_title")
    private String postTitle;
    @SerializedName(value = "post_content")
    private String postContent;
    @SerializedName(value = "post_user")
    private User postUser;
}
