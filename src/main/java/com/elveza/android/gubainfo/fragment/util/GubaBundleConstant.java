/*
 * Collects string constants used as keys. Code that stores a value and code that reads it must use
 * the same string. Some constants here share or nearly share wording, so compare the string values
 * rather than the field names.
 */
package com.elveza.android.gubainfo.fragment.util;

public class GubaBundleConstant {

    //是否是吧内的帖子
    public static final String TAG_IS_FROM_GUBA = "isFromGb";

    //来源
    public static final String TAG_GUBA_FROM = "gbFrom";

    /**
     * content 内容
     */
    public static final String TAG_IS_GUBACONTENT = "is_gubacontent";

    /**
     * content Id
     */
    public static final String TAG_POST_ID = "postid";

    /**
     * Like the other constants, only the string value matters when matching a stored entry with a
     * read.
     */
    public static final String TAG_POST_TYPE = "posttype";

    //评论
    public static final String TAG_IS_COMMENT = "isComment";

    //评论 id
    public static final String TAG_REPLY_ID = "replyid";

    //评论的二级回复id
    public static final String TAG_CHILD_REPLY_ID = "childReplyId";

    public static final String TAG_REPLY_TIME = "replyTime";

    //转发数
    public static final String TAG_FORWARD_COUNT = "forward_count";

    //评论数
    public static final String TAG_COMMENT_COUNT = "commen_tcount";

    /**
     * Uses snake_case in its value while neighbours such as TAG_SORT_TYPE use camelCase, so the
     * exact spelling must be copied when reading it.
     */
    public static final String TAG_IS_REAL = "is_real";
    // 可排序类型
    public static final String TAG_SORT_TYPE = "sortType";

    public static final String TAG_IS_REPLY_DELETED= "isReplyDeleted";

    public static final String TAG_ARTICLE_URL = "articleUrl";

    // 分享标题
    public static final String TAG_ARTICLE_TITLE = "articleTitle";

    public static final String TAG_IS_SHOW_TAB_SHARE = "isShowTabShare";

    //发起评论帖子的人是否是组主，true代表是。
    public static final String TAG_HAS_REPLY_MANAGER = "has_reply_manager";

    //组主id
    public static final String TAG_MANAGER_UID = "manager_uid";

    /**
     * 判断是否是组合个人帖子
     */
    public static final String TAG_IS_PORTFOLIO = "is_portfolio";

    public static final String TAG_PF_TYPE = "bundle_pf_type";
    //是否为假帖
    public static final String TAG_IS_FAKE_POST = "isFakePost";

    public static final String TAG_IS_FALL_GROUND_GRAY = "isFallGroundGray";

    /**
     * TAG_POST_ARTICLE and TAG_POSTARTICLE hold the same string, so a value stored under one is
     * read back by the other.
     */
    public static final String TAG_POST_ARTICLE = "postArticle";

    public static final String TAG_POSTARTICLE = "postArticle";
    /**
     * This value and TAG_AUTHOR_ID's carry an intent_ prefix that their field names lack.
     */
    public static final String TAG_REPLY_AUTH = "intent_reply_authority";
    //    发起评论的用户id

    public static final String TAG_REPLY_USER_ID = "replyUserId";

    //我的id
    public static final String TAG_MY_USER_ID = "myUserId";


    public static final String TAG_IS_LOOK_AUTHOR = "isLookAuthor";
    /**
     * Keys for boolean-style flags follow the is prefix in both field name and value.
     */
    public static final String TAG_IS_REFERVISIBLE = "isReferVisible";
    //作者id
    public static final String TAG_AUTHOR_ID = "intent_post_author_id";

    /**
     * The value differs from the field name only in case style.
     */
    public static final String TAG_DETAIL_TYPE = "detail_type";
    //删除作者
    public static final String TAG_DELETE_AUTHOR = "delete_author";
}
