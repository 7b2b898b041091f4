/*
 * Holds a fixed set of named server endpoint paths as static constants of one final class, each
 * wrapping a relative path string. The constructor is private, so the constants declared here are
 * the only instances, and callers pick an endpoint by constant rather than by raw string. The path
 * leaves an instance only through toString, which prepends a slash, so read/User/UserInfo.aspx
 * comes out as /read/User/UserInfo.aspx. No code reassigns a path after construction, and since
 * equals is not overridden, two constants holding the same path still compare unequal.
 */
package com.elveza.android.gubainfo.network.util;

/**
 * Final with a private constructor, so no subclass or outside code can add endpoints. Every
 * instance is one of the static fields below, all created when the class is first loaded.
 */
public final class URLUtil {


    /**
     * Relative endpoint path, stored without a leading slash. It is private and no code here
     * writes it outside the constructor, so each constant keeps the path it was built with.
     */
    private String mEndUrl;

    /**
     * Private, so only the constant declarations below can call it. The argument is stored as
     * given, with no check. A null would be kept and later printed as the text null by toString.
     */
    private URLUtil(String endUrl) {
        this.mEndUrl = endUrl;
    }

    /**
     * The only accessor for the stored path. A caller that needs the endpoint string gets it from
     * here, so the slash rule below applies to every constant.
     */
    @Override
    public String toString() {
        // Adds exactly one slash in front. Stored paths must therefore not start with a slash:
        // POST_URL gives /write/Article/Post/Post.aspx, while a stored /x would print as //x. The
        // prefix is added on every call, and no value is cached.
        return "/" + mEndUrl;
    }

/***********************Guba Url*************************************/
    // 发帖
    public static final URLUtil POST_URL = new URLUtil("write/Article/Post/Post.aspx");

    // 2.帖子-我关注的股吧精彩动态
    public static final URLUtil USER_FOLLOW_GUBA_URL = new URLUtil("read/Article/Post/FollowGubaPostList.aspx");

    // 4.帖子-最热话题
    public static final URLUtil SHOW_HOT_GUBA_ARTICLE_URL = new URLUtil("suggest/api/Article/ShowHotGubaArticle");
    // 3.帖子-我关注的股吧精彩动态(增量)
    public static final URLUtil USER_FOLLOW_GUBA_URL_INC = new URLUtil("read/Article/Post/FollowGubaPostListIncr.aspx");
    // 芒果专家意见
    public static final URLUtil THE_EXPERTS_OPINION_URL = new URLUtil("read/Article/Post/MostHotArticle.aspx");
    // 帖子-达人热文
    public static final URLUtil HOT_POST_URL = new URLUtil("suggest/api/Article/ShowHotGubaArticle");

    /*
     * 芒果热榜
     */
    // 股吧-热门
    public static final URLUtil GUBA_HOT_URL = new URLUtil("suggest/api/guba/hotgubalist");
    // 股吧-热门话题
    public static final URLUtil HOT_TOPIC_URL = new URLUtil("suggest/api/guba/HotTopic");
    // 用户-热门用户
    public static final URLUtil HOT_USER_URL = new URLUtil("read/User/Suggest/HotUser.aspx");
    // 用户-潜力高手
    public static final URLUtil FAV_USER_URL = new URLUtil("read/User/Suggest/FavUser.aspx");
    // 热帖-热帖
    public static final URLUtil HOT_NEWS_URL = new URLUtil("read/Article/Post/HotNews.aspx");
    // 股吧综合搜索
    // 8-1.搜索相关股吧
    public static final URLUtil GUbBAPI_SEARCH_BY_GUBA_NAME = new URLUtil("read/Guba/Search/SearchGuba.aspx");
    // 8-2.搜索包含某内容的帖子
    public static final URLUtil GUBA_SEARCH_BY_CONTENT_URL = new URLUtil("read/Article/Search/SearchByContent.aspx");
    // 8-3.搜索某人的帖子
    public static final URLUtil GUBA_SEARCH_BY_NAME_URL = new URLUtil("read/Article/Search/SearchByName.aspx");
    //　6.查找通讯录好友
    public static final URLUtil GUBA_FRIEND_LIST_URL = new URLUtil("read/User/Follow/ContactFriendList.aspx");

    //　6.1查找新浪好友（新）
    public static final URLUtil GUBA_FRIEND_SINA_LIST_URL = new URLUtil("follow/api/Follow/GubaFriendList");

    //　4.1.36.股吧信息
    public static final URLUtil GUBA_INFO_URL = new URLUtil("followstock/api/Guba/GubaInfo");
    // 17.关注某用户
    public static final URLUtil FOLLOW_USER_URL = new URLUtil("write/User/Follow/FollowUser.aspx");

    // 18.批量添加关注某用户
    public static final URLUtil FOLLOW_USER_BATCH_URL = new URLUtil("write/User/Follow/BatchFollowUser.aspx");

    // 3.帖子-我关注的人精彩动态
    public static final URLUtil USER_FOLLOW_PERSON_URL = new URLUtil("read/Article/Post/FollowUserPostList.aspx");

    // 4.帖子-我关注的人精彩动态(增量)
    public static final URLUtil USER_FOLLOW_PERSON_URL_INC = new URLUtil("read/Article/Post/FollowUserPostListIncr.aspx");

    // 5.帖子-我所有的关注
    public static final URLUtil USER_FOLLOW_ALL_URL = new URLUtil("read/Article/Post/AllPost.aspx");

    // 6.帖子-我所有的关注(增量)
    public static final URLUtil USER_FOLLOW_ALL_URL_INC = new URLUtil("read/Article/Post/AllPostIncr.aspx");

    // 16帖子-我关注的股吧列表
    public static final URLUtil FOLLOWED_BAR_LIST_URL = new URLUtil("read/Guba/Follow/FollowGubaList.aspx");

    // 收藏的股吧列表
    public static final URLUtil COLLECTED_THEME_BAR_LIST_URL = new URLUtil(
            "read/Guba/Collect/UserCollectGubaList.aspx");

    // 1.股吧-帖子文章列表
    public static final URLUtil GUBA_POST_LIST_URL = new URLUtil("read/Article/Post/ArticleList.aspx");

    /**
     * Lives in the same read/User/Message folder as USER_MESSAGE_URL near the end of the class.
     * The two are separate pages, Count here and the plain message page there.
     */
    public static final URLUtil USER_MESSAGE_COUNT_URL = new URLUtil(
            "read/User/Message/UserMessageCount.aspx"); // Push

    // 帖子-文章详情
    public static final URLUtil ARTICLE_CONTENT_URL = new URLUtil("read/Article/Post/ArticleContent.aspx");

    // 3.帖子-回复列表
    public static final URLUtil POST_REPLY_LIST_URL = new URLUtil("read/Article/Reply/ArticleReplyList.aspx");

    /**
     * 页面 帖子-提到我的帖子列表
     */
    public static final URLUtil AT_USER_POST_LIST_URL = new URLUtil("read/Article/Post/AtUserPostList.aspx");
    /**
     * 页面 帖子-提到我的帖子列表（增量）
     */
    public static final URLUtil AT_USER_POST_LIST_URL_INC = new URLUtil("read/Article/Post/AtUserPostListIncr.aspx");
    /**
     * 提到我的回复列表
     */
    public static final URLUtil AT_USER_REPLY_LIST_URL = new URLUtil("read/Article/Reply/AtUserReplyList.aspx");

    /**
     * 提到我的回复列表（增量）
     */
    public static final URLUtil AT_USER_REPLY_LIST_URL_INC = new URLUtil("read/Article/Reply/AtUserReplyListIncr.aspx");
    /**
     * 回复我的列表
     */
    public static final URLUtil REPLY_USER_LIST_URL = new URLUtil("read/Article/Reply/RecivedReplyList.aspx");

    /**
     * 回复我的列表（增量）
     */
    public static final URLUtil REPLY_USER_LIST_URL_INC = new URLUtil("read/Article/Reply/RecivedReplyListIncr.aspx");
    /**
     * 给我点赞的帖子列表
     */
    public static final URLUtil LIKE_USER_POST_LIST_URL = new URLUtil("read/Article/Like/LikedPostList.aspx");
    /**
     * 给我点赞的帖子列表(增量)
     */
    public static final URLUtil LIKE_USER_POST_LIST_URL_INC = new URLUtil("read/Article/Like/LikedPostListIncr.aspx");

    /**
     * 给我点赞的回复列表
     */
    public static final URLUtil LIKE_USER_REPLY_LIST_URL = new URLUtil("read/Article/Like/LikedReplyList.aspx");
    /**
     * 给我点赞的回复列表(增量)
     */
    public static final URLUtil LIKE_USER_REPLY_LIST_URL_INC = new URLUtil("read/Article/Like/LikedReplyListIncr.aspx");
    /**
     * 用户帖子列表
     */
    public static final URLUtil USER_POST_LIST_URL = new URLUtil("read/Article/Post/UserPostList.aspx");
    /**
     * 用户帖子列表(增量)
     */
    public static final URLUtil USER_POST_LIST_URL_INC = new URLUtil("read/Article/Post/UserPostListIncr.aspx");

    /**
     * 用户回复列表
     */
    public static final URLUtil USER_REPLY_LIST_URL = new URLUtil("read/Article/Reply/UserReplyList.aspx");
    /**
     * 用户回复列表(增量)
     */
    public static final URLUtil USER_REPLY_LIST_URL_INC = new URLUtil("read/Article/Reply/UserReplyListIncr.aspx");

    // 19.用户中心-列表-我的收藏
    public static final URLUtil USER_COLLECT_LIST_URL = new URLUtil("read/Article/Collect/CollectArticle.aspx");
    // 20.用户中心-列表-我的收藏(增量)
    public static final URLUtil USER_COLLECT_LIST_URL_INC = new URLUtil("read/Article/Collect/CollectArticleIncr.aspx");

    /**
     * 我赞过的帖子列表
     */
    public static final URLUtil USER_LIKE_POST_LIST_URL = new URLUtil("read/Article/Like/LikePostList.aspx");
    /**
     * 我赞过的帖子列表(增量)
     */
    public static final URLUtil USER_LIKE_POST_LIST_URL_INC = new URLUtil("read/Article/Like/LikePostListIncr.aspx");

    /**
     * 我赞过的回复列表
     */
    public static final URLUtil USER_LIKE_REPLY_LIST_URL = new URLUtil("read/Article/Like/LikeReplyList.aspx");
    /**
     * 我赞过的回复列表(增量)
     */
    public static final URLUtil USER_LIKE_REPLY_LIST_URL_INC = new URLUtil("read/Article/Like/LikeReplyListIncr.aspx");

    /**
     * Resolves to /read/Article/Repost/RepostArticleList.aspx. It is the only constant in this
     * class whose path sits under the Repost folder.
     */
    public static final URLUtil REFER_POST_LIST_URL_INC = new URLUtil(
            "read/Article/Repost/RepostArticleList.aspx");
    /**
     * 用户信息页面
     */
    public static final URLUtil USER_INFO_URL = new URLUtil("read/User/UserInfo.aspx");

    // 22.取消关注某用户
    public static final URLUtil CANCEL_FOLLOW_USER_URL = new URLUtil("write/User/Follow/CancelFollowUser.aspx");

    // 隐藏列表信息
    public final static URLUtil HIDE_INFO_URL = new URLUtil("read/User/UserSetting/GetMyFollowGubaListAuthority.aspx");

    /**
     * Write side of guba collecting. COLLECTED_THEME_BAR_LIST_URL above reads the resulting list
     * from read/Guba/Collect/UserCollectGubaList.aspx.
     */
    public static final URLUtil COLLECT_GUBA_URL = new URLUtil("write/Guba/Collect/CollectGuba.aspx");
    /**
     * Undo counterpart of COLLECT_GUBA_URL, in the same write/Guba/Collect folder. The two paths
     * differ only by the Cancel prefix on the page name.
     */
    public static final URLUtil CANCEL_COLLECT_GUBA_URL = new URLUtil("write/Guba/Collect/CancelCollectGuba.aspx");

    /**
     * A single path, write/Guba/LookUpOrDown.aspx, covers both the up and the down choice. The
     * path alone does not tell the two apart.
     */
    public static final URLUtil LOOK_UP_OR_DOWN_URL = new URLUtil("write/Guba/LookUpOrDown.aspx");

    // 用户一起选过的股吧用户列表
    public static final URLUtil COMMON_SELECT_STOCK_USER_LIST_URL = new URLUtil(
            "read/User/Follow/CommonSelectStockUserList.aspx");

    // 表态收藏帖子接口
    public static final URLUtil COLLECT_ARTICLE_URL = new URLUtil("write/Article/Collect/CollectArticle.aspx");

    /**
     * Undo counterpart of COLLECT_ARTICLE_URL, under write/Article/Collect. The saved articles are
     * read back through USER_COLLECT_LIST_URL and its Incr variant from read/Article/Collect.
     */
    public static final URLUtil CANCEL_COLLECT_ARTICLE_URL = new URLUtil("write/Article/Collect/CancelCollectArticle.aspx");

    /**
     * Page AuthorOnly.aspx under read/Article/Reply. It is a different path from
     * ARTICLE_ANTHOR_ONLY_LIST_URL, which points at ArticleAuthorOnly.aspx in the same folder, so
     * the two constants cannot be swapped.
     */
    public static final URLUtil LOOK_AUTHOR_LIST_URL = new URLUtil("read/Article/Reply/AuthorOnly.aspx");

    // 关注股吧
    public static final URLUtil FOLLOW_GUBA_URL = new URLUtil("write/Guba/Follow/FollowGuba.aspx");
    /**
     * Batch form of FOLLOW_GUBA_URL, matching the way FOLLOW_USER_BATCH_URL pairs with
     * FOLLOW_USER_URL. Here the page name gets a Batch suffix, while the user variant uses a
     * BatchFollowUser prefix.
     */
    public static final URLUtil FOLLOW_GUBA_BATCH_URL = new URLUtil("write/Guba/Follow/FollowGubaBatch.aspx");
    /**
     * 回复评论
     */
    public static final URLUtil DO_COMMENT_URL = new URLUtil("write/Article/Reply/Reply.aspx");
    /**
     * 评论内的回复
     */
    public static final URLUtil COMMENT_OF_COMMENT_LIST = new URLUtil("read/Article/Reply/ViewReply.aspx");
    /**
     * 评论内的回复更多
     */
    public static final URLUtil COMMENT_OF_COMMENT_LIST_MORE = new URLUtil("read/Article/Reply/ViewReplyIncr.aspx");

    /**
     * Four like and unlike paths for posts and replies, all in write/Article/Like. Each Cancel
     * constant is the same page name with Cancel prepended.
     */
    public static final URLUtil LIKE_POST_URL = new URLUtil("write/Article/Like/LikePost.aspx");
    /**
     * Undo of LIKE_POST_URL: CancelLikePost.aspx versus LikePost.aspx.
     */
    public static final URLUtil CANCEL_LIKE_POST_URL = new URLUtil("write/Article/Like/CancelLikePost.aspx");
    /**
     * Reply-level counterpart of LIKE_POST_URL. It is a separate page from LIKE_ARTICLE_REPLY_URL
     * further down, which uses LikeArticleReply.aspx.
     */
    public static final URLUtil LIKE_REPLY_URL = new URLUtil("write/Article/Like/LikeReply.aspx");
    /**
     * Undo of LIKE_REPLY_URL. It differs from CANCEL_LIKE_ARTICLE_REPLY_URL, whose page is
     * CancelLikeArticleReply.aspx, so the pairs must be matched by name and not mixed.
     */
    public static final URLUtil CANCEL_LIKE_REPLY_URL = new URLUtil("write/Article/Like/CancelLikeReply.aspx");

    /**
     * 页面banner List
     */
    public static final URLUtil BANNER_LIST_URL = new URLUtil("suggest/api/discover/BannerList");
    //删除帖子接口
    public static final URLUtil DELETE_POST_URL = new URLUtil("write/Article/Post/PostDel.aspx");
    //删除回复接口
    public static final URLUtil DELETE_REPLY_URL = new URLUtil("write/Article/Reply/ReplyDel.aspx");
    //问董秘回复列表
    public static final URLUtil INTERVIEW_REPLY_LIST_URL = new URLUtil("read/Article/Interview/InterviewReply.aspx");
    //问董秘-文章详情
    public static final URLUtil INTERVIEW_CONTENT_URL = new URLUtil("read/Article/Interview/InterviewContent.aspx");
    //问董秘-精彩提问 列表
    public static final URLUtil INTERVIEW_GUEST_REPLY_LIST_URL = new URLUtil("read/Article/Interview/InterviewGuestReply.aspx");

    /**
     * 我关注的用户回复列表
     */
    public static final URLUtil FOLLOW_USER_REPLY_LIST_URL = new URLUtil("read/Article/Reply/FollowUserReplyList.aspx");
    /**
     * 股吧热帖列表
     */
    public static final URLUtil GUBA_POST_HOST_LIST_URL = new URLUtil("read/Article/Post/HotArticleList.aspx");

    /**
     * 获取股吧热门用户
     */
    public static final URLUtil GUBA_FIERCE_USER_LIST_URL = new URLUtil("read/User/Suggest/GubaFierceUserList.aspx");

    /**
     * 全部热点（22.关注股吧的热门文章 下拉刷新,上滑加载 ）
     */
    public static final URLUtil FOLLOW_GUBA_HOT_ARTICLE_LIST_URL = new URLUtil("read/Article/Post/FollowGubaHotArticleList.aspx");


    /**
     * 全部热点（23.关注股吧的热门文章 上滑加载 ）
     */
    public static final URLUtil FOLLOW_GUBA_HOT_ARTICLE_LIST_INCR_URL = new URLUtil("read/Article/Post/FollowGubaHotArticleListIncr.aspx");

    /**
     * 讨论页，推荐朋友接口
     */
    public static final URLUtil GUBA_RECOMMEND_FRIEND_URL = new URLUtil("read/Discover/RecommendUserList.aspx");
    /**
     * 10-3.讨论页，股吧达人接口
     */
    public static final URLUtil GUBA_EXPLORE_ADEPT_URL = new URLUtil("read/Discover/MasterViews.aspx");
    /**
     * 设置具体股吧的帖子对我的隐私设置
     */
    public static final URLUtil PERMISSION_SELECTED_URL = new URLUtil("write/User/UserSetting/SetMyFollowGubaListAuthority.aspx");
    /**
     * 举报接口
     */
    public static final URLUtil GUBA_REPORT_URL = new URLUtil("write/Common/Report.aspx");
    /**
     * 加入黑名单接口
     */
    public static final URLUtil GUBA_PULL_BLACK = new URLUtil("write/Common/SetToMyBlackUserList.aspx");

    /**
     * 移除黑名单接口
     */
    public static final URLUtil GUBA_REMOVE_BLACK = new URLUtil("write/Common/RemoveMyBlackUser.aspx");

    /**
     * 文章点赞
     */
    public static final URLUtil LIKE_ARTICLE_URL = new URLUtil("write/Article/Like/LikeArticle.aspx");
    /**
     * 取消文章点赞
     */
    public static final URLUtil CANCEL_LIKE_ARTICLE_URL = new URLUtil("write/Article/Like/CancelLikeArticle.aspx");
    /**
     * 回复点赞
     */
    public static final URLUtil LIKE_ARTICLE_REPLY_URL = new URLUtil("write/Article/Like/LikeArticleReply.aspx");
    /**
     * 取消回复点赞
     */
    public static final URLUtil CANCEL_LIKE_ARTICLE_REPLY_URL = new URLUtil("write/Article/Like/CancelLikeArticleReply.aspx");
    /**
     * 帖子-文章简要信息
     */
    public static final URLUtil ARTICLE_SHORT_INFO_URL = new URLUtil("read/Article/Post/ArticleShortInfo.aspx");
    /**
     * 主帖回复列表
     */
    public static final URLUtil MAIN_POST_REPLY_LIST_URL = new URLUtil("read/Article/Reply/MainPostReplyList.aspx");

    /**
     * 回复接口
     */
    public static final URLUtil REPLY_COMMON_URL = new URLUtil("write/Article/Reply/ReplyArticle.aspx");
    /**
     * 帖子-查看楼主
     */
    public static final URLUtil ARTICLE_ANTHOR_ONLY_LIST_URL = new URLUtil("read/Article/Reply/ArticleAuthorOnly.aspx");
    /**
     * 股吧聚合-24.获取关注的股吧中发帖的 股吧数 和 总用户数
     */
    public static final URLUtil GUBA_COUNT_URL = new URLUtil(
            "followstock/api/Custom/Mobie/GubaCount");

    /**
     * PostVoteArticle.aspx in write/Article/Vote. It shares the folder with VOTE_POST_URL but is a
     * different page, so the similar constant names do not point at the same endpoint.
     */
    public static final URLUtil POST_VOTE_URL = new URLUtil("write/Article/Vote/PostVoteArticle.aspx");

    /**
     * VoteArticle.aspx in the same write/Article/Vote folder as POST_VOTE_URL. The constant names
     * swap the words Post and Vote, and each must be taken from its path, not from its name.
     */
    public static final URLUtil VOTE_POST_URL = new URLUtil("write/Article/Vote/VoteArticle.aspx");

    // 30.推送信息
    public static final URLUtil USER_MESSAGE_URL = new URLUtil("read/User/Message/UserMessage.aspx");

   //  30.精选神文
   public static final URLUtil HOT_BLOG_ARTICLE_LIST_URL = new URLUtil("read/Article/Blogs/SpecialBlogArticleList.aspx");

    //30-1.最受欢迎的神文
    public static final URLUtil MOST_CLICK_BLOGS_URL = new URLUtil("read/Article/Blogs/MostClickBlogs.aspx");

    //发布神文
    public static final URLUtil POST_BLOG_URL = new URLUtil("write/Article/Blog/CreateBlog.aspx");

    //修改神文
    public static final URLUtil UPDATE_BLOG_URL = new URLUtil("write/Article/Blog/UpdateBlog.aspx");

    // 文章评论权限设置为指定用户之后，选择指定用户参与的url
    public static final URLUtil SET_ARTICLE_REPLY_AUTHORITY_URL = new URLUtil("write/Article/Post/SetArticleReplyAuthority.aspx");

    // 32.自定义股吧帖子列表（我的芒线-我的置顶）
    public static final URLUtil GUBA_CUSTOM_POST_LIST_URL = new URLUtil("read/Custom/Mobie/ArticleList.aspx");

}
