/*
 * Gson bean for one post, with each private field bound to a snake_case key by @SerializedName.
 * Keys with the source_post_ prefix carry a second post's title, content, user, bar, pictures and
 * state beside the post's own. The class declares no methods, so its fields are reachable only
 * through reflection such as Gson's.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

public class Article
{

    @SerializedName(value = "post_content")
    private String postContent;
    @SerializedName(value = "post_forward_count")
    private int postForwardCount;
    /**
     * Like every boolean and int field here, this stays false or 0 when the key is absent, so
     * absence and a real false or 0 look the same.
     */
    @SerializedName(value = "post_is_collected")
    private boolean postIsCollected;
    @SerializedName(value = "post_has_pic")
    private boolean postHasPic;
    @SerializedName(value = "post_top_status")
    private int postTopStatus;
    @SerializedName(value = "post_user")
    private User postUser;
    @SerializedName(value = "post_ip")
    private String postIp;
    @SerializedName(value = "post_like_count")
    private int postLikeCount;
    @SerializedName(value = "source_post_content")
    private String sourcePostContent;
    /**
     * Picture URLs arrive as a JSON array of strings; a missing key leaves null rather than an
     * empty array.
     */
    @SerializedName(value = "post_pic_url")
    private String[] postPicUrl;
    @SerializedName(value = "source_post_ip")
    private String sourcePostIp;
    @SerializedName(value = "source_post_user_type")
    private int sourcePostUserType;
    @SerializedName(value = "source_post_user_is_majia")
    private boolean sourcePostUserIsMajia;
    @SerializedName(value = "post_comment_count")
    private int postCommentCount;
    @SerializedName(value = "post_pdf_url")
    private String postPdfUrl;
    @SerializedName(value = "source_post_state")
    private int sourcePostState;
    @SerializedName(value = "post_type")
    private int postType;
    @SerializedName(value = "post_status")
    private int postStatus;
    @SerializedName(value = "source_post_user_nickname")
    private String sourcePostUserNickname;
    @SerializedName(value = "post_title")
    private String postTitle;
    @SerializedName(value = "post_state")
    private int postState;
    @SerializedName(value = "post_is_like")
    private boolean postIsLike;
    @SerializedName(value = "source_post_pic_url")
    private String[] sourcePostPicUrl;
    @SerializedName(value = "post_guba")
    private Guba postGuba;
    /**
     * Times are kept as the strings the server sends; nothing here parses them.
     */
    @SerializedName(value = "post_publish_time")
    private String postPublishTime;
    @SerializedName(value = "source_post_title")
    private String sourcePostTitle;
    @SerializedName(value = "post_last_time")
    private String postLastTime;
    @SerializedName(value = "post_from")
    private String postFrom;
    @SerializedName(value = "post_click_count")
    private int postClickCount;
    @SerializedName(value = "source_post_guba")
    private Guba sourcePostGuba;
    @SerializedName(value = "stockbar_code")
    private String stockbarCode;
    @SerializedName(value = "source_post_type")
    private int sourcePostType;
    @SerializedName(value = "source_post_user_id")
    private String sourcePostUserId;
    @SerializedName(value = "stockbar_name")
    private String stockbarName;
    @SerializedName(value = "post_id")
    private String postId;
    /**
     * Unlike postId, which is a String, this is an int, so the source id must be numeric and fit
     * in an int for Gson to bind it.
     */
    @SerializedName(value = "source_post_id")
    private int sourcePostId;
}
