/*
 * Declares the routes under the "guba" class path as an abstract class that a subclass elsewhere
 * extends. Each route is a final wrapper whose @RouteMethod path names the entry and whose
 * @RouteParam keys name the incoming values. The wrapper passes its arguments, in the same order
 * and unchanged, to an abstract method with the same purpose. Because the wrappers are final, a
 * subclass can only supply the abstract targets and cannot change the annotated entry points. No
 * fields are kept, so the routes are independent and need no call order.
 */
package com.elveza.android.router;

import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.lib.router.RouterContext;
import com.elveza.android.lib.router.annotation.RouteClass;
import com.elveza.android.lib.router.annotation.RouteMethod;
import com.elveza.android.lib.router.annotation.RouteParam;

import java.util.ArrayList;

/**
 * Guba路由表
 * <p>
 * 路由注解在 final 的 Wrapper 方法上，由 Wrapper 转发给对应的抽象实现方法。
 */
@RouteClass(path = "guba")
public abstract class GubaRouter {
    /**
     * Public no-argument constructor that a concrete subclass calls implicitly; the class has no
     * fields to set up.
     */
    public GubaRouter() {
    }

    /**
     * 启动股吧首页
     */
    @RouteMethod(path = "")
    public final void startGubaDefaultWrapper(RouterContext context) {
        // The empty path string marks this as the route with no sub-path under the class path;
        // forwarding is the wrapper's only work.
        startGubaDefault(context);
    }

    /**
     * Each abstract target like this one is what a subclass implements; its parameter list mirrors
     * its wrapper's exactly, without the annotations.
     */
    public abstract void startGubaDefault(RouterContext context);

    /**
     * 启动主力股吧对应的股吧首页
     */
    @RouteMethod(path = "main")
    public final void startGubaMainHomeWrapper(RouterContext context) {
        startGubaMainHome(context);
    }

    public abstract void startGubaMainHome(RouterContext context);

    /**
     * 启动个人股吧我的评论页
     */
    @RouteMethod(path = "myDiscuss")
    public final void startMyDiscussWrapper(RouterContext context) {
        startMyDiscuss(context);
    }

    public abstract void startMyDiscuss(RouterContext context);

    /**
     * 启动个人股吧我的收藏页
     */
    @RouteMethod(path = "myCollect")
    public final void startMyCollectWrapper(RouterContext context) {
        startMyCollect(context);
    }

    public abstract void startMyCollect(RouterContext context);

    /**
     * 启动股吧发现页
     */
    @RouteMethod(path = "explore")
    public final void startExploreWrapper(RouterContext context) {
        startExplore(context);
    }

    public abstract void startExplore(RouterContext context);

    /**
     * 启动主力股吧今日观点页
     */
    @RouteMethod(path = "masterOpinion")
    public final void startMasterOpinionWrapper(RouterContext context, @RouteParam(value = "index") int index) {
        // The int under key "index" is forwarded with no range check, so any bounds are left to
        // the implementation.
        startMasterOpinion(context, index);
    }

    public abstract void startMasterOpinion(RouterContext context, int index);

    /**
     * 启动推荐朋友页
     */
    @RouteMethod(path = "recommendFriends")
    public final void startRecommendFriendsWrapper(RouterContext context) {
        startRecommendFriends(context);
    }

    public abstract void startRecommendFriends(RouterContext context);

    /**
     * 启动会员关注列表页
     */
    @RouteMethod(path = "following")
    public final void startFollowingWrapper(RouterContext context, @RouteParam(value = "uid") String uid) {
        // uid reaches the implementation as given; the wrapper does not check it for null or empty
        // values.
        startFollowing(context, uid);
    }

    public abstract void startFollowing(RouterContext context, String uid);

    /**
     * 启动会员关注列表页
     */
    @RouteMethod(path = "myFollowing")
    public final void startMyFollowingWrapper(RouterContext context, @RouteParam(value = "type") int type, @RouteParam(value = "uid") String uid) {
        // Unlike the following route, this one adds a type int ahead of uid, and the order type
        // then uid must match the abstract signature.
        startMyFollowing(context, type, uid);
    }

    public abstract void startMyFollowing(RouterContext context, int type, String uid);

    /**
     * 启动帖子发表页
     *
     * @param context                  路由参数，直接传进来就ok
     * @param contentType              发帖类型,讨论值为1,问答值为2帖
     * @param isFromHome               是否是从首页过来的
     * @param showPostStockDraftLayout 是否显示PostStockDraftLayout
     */
    @RouteMethod(path = "post")
    public final void startProjPostActivityWrapper(RouterContext context, @RouteParam(value = "contentType", defaultValue = "2") int contentType, @RouteParam(value = "isFromHome") boolean isFromHome
            , @RouteParam(value = "showPostStockDraftLayout", defaultValue = "true") boolean showPostStockDraftLayout) {
        // contentType falls back to 2, which the Javadoc gives as the Q&A value, and
        // showPostStockDraftLayout falls back to true; isFromHome declares no defaultValue, so its
        // value when absent depends on the router library.
        startProjPostActivity(context, contentType, isFromHome, showPostStockDraftLayout);
    }

    public abstract void startProjPostActivity(RouterContext context, int contentType, boolean isFromHome
            , boolean showPostStockDraftLayout);

    /**
     * 启动编辑关注股票dialog
     */
    @RouteMethod(path = "postDialog")
    public final void startPostDialogWrapper(RouterContext context) {
        startPostDialog(context);
    }

    public abstract void startPostDialog(RouterContext context);

    /**
     * 启动发表提问dialog
     */
    @RouteMethod(path = "postQA")
    public final void startPostQAWrapper(RouterContext context) {
        startPostQA(context);
    }

    public abstract void startPostQA(RouterContext context);

    /**
     * 跳转到详情页面
     *
     * @param postType   paper news qa
     * @param postFrom 从哪里来
     */
    @RouteMethod(path = "content")
    @Deprecated
    public final void startGubaContentWrapper(RouterContext context, @RouteParam(value = "postId") String postId, @RouteParam(value = "postType") String postType, @RouteParam(value = "isComment") boolean isComment,
                                              @RouteParam(value = "postFrom") String postFrom) {
        // Both the wrapper and its target carry @Deprecated, so code that calls either gets a
        // deprecation warning, yet the route annotation remains and all four values are still
        // forwarded.
        startGubaContent(context, postId, postType, isComment, postFrom);
    }

    @Deprecated
    public abstract void startGubaContent(RouterContext context, String postId, String postType, boolean isComment,
                                          String postFrom);

    /**
     * 启动会员主页
     *
     * @param anchor  跳转到用户评论 = 0; 跳转到用户持仓 = 1; 跳转到关注列表 = 2; 跳转到粉丝列表 = 3; 跳转到等级页 = 4; 跳转到用户发帖 = 5
     * @param userType 0：整个页面刷新  1：页面tab未被打开过的，刷新对应锚点数据，tab已打开过，不做刷新操作  2：刷新用户模块信息
     */
    @RouteMethod(path = "userHome")
    public final void startUserHomeWrapper(RouterContext context, @RouteParam(value = "uid") String uid,
                                           @RouteParam(value = "anchor", defaultValue = "0") int anchor, @RouteParam(value = "userType", defaultValue = "0") int userType) {
        // Example: a request with only uid set delivers anchor 0 and userType 0 from the defaults,
        // which the Javadoc maps to the user-comments anchor and a full page refresh.
        startUserHome(context, uid, anchor, userType);
    }

    public abstract void startUserHome(RouterContext context, String uid,
                                       int anchor, int userType);

    /**
     * 启动批量导入股票页面
     */
    @RouteMethod(path = "batchImportStock")
    public final void startBatchImportStockWrapper(RouterContext context) {
        startBatchImportStock(context);
    }

    public abstract void startBatchImportStock(RouterContext context);

    /**
     * Proj 启动转发页（转发帖子）
     *
     * @param context    路由参数，直接传进来就ok
     */
    @RouteMethod(path = "refer")
    public final void startReferWrapper(RouterContext context, @RouteParam(value = "stockCode") String stockCode, @RouteParam(value = "yid") String yid,
                                        @RouteParam(value = "atText") String atText, @RouteParam(value = "postTitle") String postTitle,
                                        @RouteParam(value = "postText") String postText, @RouteParam(value = "imgUrl") String imgUrl, @RouteParam(value = "postArticle") PostArticle postArticle) {
        // The context and seven values pass through in declaration order; five adjacent String
        // parameters mean a reordering in either signature still compiles, so both lists must be
        // kept aligned.
        startRefer(context, stockCode, yid, atText, postTitle, postText, imgUrl, postArticle);
    }

    public abstract void startRefer(RouterContext context, String stockCode, String yid,
                                    String atText, String postTitle,
                                    String postText, String imgUrl, PostArticle postArticle);

    /**
     * 举报信息
     */
    @RouteMethod(path = "reportSearch")
    public final void startReportSearchWrapper(RouterContext context) {
        startReportSearch(context);
    }

    public abstract void startReportSearch(RouterContext context);

    /**
     * 启动我的互粉页
     */
    @RouteMethod(path = "myGubaFriend")
    public final void startMyGubaFriendWrapper(RouterContext context) {
        startMyGubaFriend(context);
    }

    public abstract void startMyGubaFriend(RouterContext context);

    /**
     * 启动我的关注/粉丝页面
     */
    @RouteMethod(path = "myGubaFans")
    public final void startMyGubaFansWrapper(RouterContext context) {
        startMyGubaFans(context);
    }

    public abstract void startMyGubaFans(RouterContext context);

    /**
     * 启动隐私设置页面
     */
    @RouteMethod(path = "privacySetting")
    public final void startPrivacySettingWrapper(RouterContext context) {
        startPrivacySetting(context);
    }

    public abstract void startPrivacySetting(RouterContext context);

    /***
     * 主题吧吧主页
     */
    @RouteMethod(path = "themeBarHome")
    public final void startStockHomeActivityWrapper(RouterContext context, @RouteParam(value = "code") String code, @RouteParam(value = "name") String name) {
        // The route path names a theme bar while the Java methods say stock home; the keys "code"
        // and "name" are what bind the two Strings.
        startStockHomeActivity(context, code, name);
    }

    public abstract void startStockHomeActivity(RouterContext context, String code, String name);

    /***
     * 他人自选单页面
     */
    @RouteMethod(path = "hisSelfStock")
    public final void startHisSelfStockWrapper(RouterContext context, @RouteParam(value = "uid") String uid) {
        startHisSelfStock(context, uid);
    }

    public abstract void startHisSelfStock(RouterContext context, String uid);

    /***
     * 草稿
     */
    @RouteMethod(path = "draft")
    public final void startDraftWrapper(RouterContext context) {
        startDraft(context);
    }

    public abstract void startDraft(RouterContext context);

    /***
     * 个人主页
     */
    @RouteMethod(path = "userProfile")
    public final void startUserProfileWrapper(RouterContext context, @RouteParam(value = "uid") String uid) {
        startUserProfile(context, uid);
    }

    public abstract void startUserProfile(RouterContext context, String uid);

    /***
     * 我的红包记录
     */
    @RouteMethod(path = "myRedPacket")
    public final void startMyRedPacketWrapper(RouterContext context, @RouteParam(value = "anchor") int anchor) {
        // anchor here declares no defaultValue, unlike userHome, where anchor defaults to 0.
        startMyRedPacket(context, anchor);
    }

    public abstract void startMyRedPacket(RouterContext context, int anchor);

    /**
     * 启动选择照片页
     *
     * @param selectMaxPdNum        可选择照片的最大数量
     * @param selectPhotoList       已选择照片的路径列表
     * @param selectConditionArray  筛选标签（图库、相册、最新）
     * @param goBackArriveMax   达到最大选择数量是否退到首页
     * @param imageCaptureFile  拍照存放的图片路径（缓存）
     */
    @RouteMethod(path = "selectPhoto")
    public final void selectPhotoWrapper(RouterContext context, @RouteParam(value = "maxSelectCount", defaultValue = "1") int selectMaxPdNum,
                                         @RouteParam(value = "selectPhotoPathList") ArrayList<String> selectPhotoList, @RouteParam(value = "selectConditionArray") String[] selectConditionArray,
                                         @RouteParam(value = "goBackArriveMax") boolean goBackArriveMax, @RouteParam(value = "imageCaptureFile") String imageCaptureFile) {
        // The route keys differ from the Java names: "maxSelectCount" feeds selectMaxPdNum and
        // defaults to 1, and "selectPhotoPathList" feeds selectPhotoList. The list and the array
        // are passed as the same references the wrapper received, so the implementation sees those
        // exact objects.
        selectPhoto(context, selectMaxPdNum, selectPhotoList, selectConditionArray, goBackArriveMax, imageCaptureFile);
    }

    public abstract void selectPhoto(RouterContext context, int selectMaxPdNum,
                                     ArrayList<String> selectPhotoList, String[] selectConditionArray,
                                     boolean goBackArriveMax, String imageCaptureFile);

    /**
     * 启动股吧配置页
     */
    @RouteMethod(path = "config")
    public final void startGubaConfigWrapper(RouterContext context) {
        startGubaConfig(context);
    }

    public abstract void startGubaConfig(RouterContext context);

    /**
     * 高级举报查询
     */
    @RouteMethod(path = "gubareportsearcher")
    public final void startGubaReportSearcherWrapper(RouterContext context, @RouteParam(value = "anchor") int anchor) {
        // anchor is forwarded as is, with no default declared.
        startGubaReportSearcher(context, anchor);
    }

    public abstract void startGubaReportSearcher(RouterContext context, int anchor);

    /***
     * 跳转到关注列表页面
     ***/
    @RouteMethod(path = "gubaFollowingOrFollowerList")
    public final void startGubaFollowingOrFollowerListPageWrapper(RouterContext context, @RouteParam(value = "uid") String uid, @RouteParam(value = "type") int fromIndex) {
        // The route key "type" binds to fromIndex, so renaming the Java parameter leaves the key
        // unchanged, while changing the key changes what callers must send.
        startGubaFollowingOrFollowerListPage(context, uid, fromIndex);
    }

    public abstract void startGubaFollowingOrFollowerListPage(RouterContext context, String uid, int fromIndex);

    /***
     *
     * 跳转到股吧用户主页
     *
     * @param uid 当前用户的uid
     ***/
    @RouteMethod(path = "gubaInfoProfile")
    public final void startGubaInfoProfilePageWrapper(RouterContext context, @RouteParam(value = "uid") String uid) {
        // uid is forwarded unchanged; this route and userProfile each take a single uid under
        // different paths.
        startGubaInfoProfilePage(context, uid);
    }

    public abstract void startGubaInfoProfilePage(RouterContext context, String uid);

    /***
     * 启动回复dialog
     */
    @RouteMethod(path = "gubaReplyDialog")
    public final void startGubaReplyDialogWrapper(RouterContext context, @RouteParam(value = "replyId") String replyId, @RouteParam(value = "replyName") String replyName
            , @RouteParam(value = "postId") String postId, @RouteParam(value = "postName") String postTitle, @RouteParam(value = "isReferVisible", defaultValue = "true") boolean isReferVisible) {
        // The key "postName" binds to postTitle, and isReferVisible defaults to true. Four String
        // parameters sit in a row, so their order must match the abstract signature exactly.
        startGubaReplyDialog(context, replyId, replyName, postId, postTitle, isReferVisible);
    }

    public abstract void startGubaReplyDialog(RouterContext context, String replyId, String replyName
            , String postId, String postTitle, boolean isReferVisible);

    /**
     * 启动新版股吧主页
     */
    @RouteMethod(path = "gubaStockHome")
    public final void startGubaStockHomeWrapper(RouterContext context, @RouteParam(value = "gubaInfo") String gubaInfoParam) {
        // The key "gubaInfo" binds to gubaInfoParam, which is handed over as one String for the
        // implementation to interpret.
        startGubaStockHome(context, gubaInfoParam);
    }

    public abstract void startGubaStockHome(RouterContext context, String gubaInfoParam);


    /**
     * 跳转个股页面
     *
     * @param stockCode   股票code
     * @param stockName   股票name
     * @param interactive 是否允许交互 （是否可以点击收藏 跳转到自选单 分享等按钮）
     */
    @RouteMethod(path = "gubaStock")
    public final void startGubaStockPageWrapper(RouterContext context, @RouteParam(value = "stockCode") String stockCode,
                                                @RouteParam(value = "stockName") String stockName,
                                                @RouteParam(value = "data") String interactive) {
        // The key "data" binds to interactive, which is a String even though the Javadoc describes
        // a yes/no choice; any parsing happens in the implementation.
        startGubaStockPage(context, stockCode, stockName, interactive);
    }

    public abstract void startGubaStockPage(RouterContext context, String stockCode,
                                            String stockName,
                                            String interactive);

    /**
     * 跳转股吧问答邀请回复页面
     */
    @RouteMethod(path = "inviteAnswerDetail")
    public final void startInviteAnswerDetailPageWrapper(RouterContext context, @RouteParam(value = "qId") String qId) {
        startInviteAnswerDetailPage(context, qId);
    }

    public abstract void startInviteAnswerDetailPage(RouterContext context, String qId);

    /**
     * 启动股吧问答详情页
     *
     * @param qaVersion  0: 旧版本  1: 新版本
     */
    @RouteMethod(path = "qaDetail")
    public final void startQADetailPageWrapper(RouterContext context, @RouteParam(value = "qId") String qId, @RouteParam(value = "aId") String Id, @RouteParam(value = "qaVersion") int qaVersion) {
        // The key "aId" binds to the parameter named Id; qaVersion has no defaultValue, and the
        // Javadoc lists 0 and 1 as its meanings.
        startQADetailPage(context, qId, Id, qaVersion);
    }

    public abstract void startQADetailPage(RouterContext context, String qId, String Id, int qaVersion);

    /**
     * 启动股吧回答页面
     *  @param qId 参数的为qid
     */
    @RouteMethod(path = "qaReply")
    public final void startQAReplyPageWrapper(RouterContext context, @RouteParam(value = "qId") String qId, @RouteParam(value = "summary") String summary, @RouteParam(value = "qaVersion") int qaVersion) {
        // Uses the same qId and qaVersion keys as qaDetail, with summary in place of the answer
        // id.
        startQAReplyPage(context, qId, summary, qaVersion);
    }

    public abstract void startQAReplyPage(RouterContext context, String qId, String summary, int qaVersion);


    /**
     * 启动个人勋章列表页
     */
    @RouteMethod(path = "userMedalList")
    public final void startUserMedalListWrapper(RouterContext context, @RouteParam(value = "uid") String uid) {
        startUserMedalList(context, uid);
    }

    public abstract void startUserMedalList(RouterContext context, String uid);


    /**
     * 启动勋章详情页
     *
     * @param type     0: 表示个人的勋章列表调过来  1:表示其他人和其他
     * @param medal_id 勋章id
     */
    @RouteMethod(path = "medalDetail")
    public final void startMedalDetailWrapper(RouterContext context, @RouteParam(value = "type") int type, @RouteParam(value = "mi_ids") String medal_id) {
        // The key "mi_ids" binds to medal_id and arrives as one String; the Javadoc gives type as
        // 0 or 1, but the wrapper does not enforce that.
        startMedalDetail(context, type, medal_id);
    }

    public abstract void startMedalDetail(RouterContext context, int type, String medal_id);

    /**
     * Route with no parameters beyond the context.
     */
    @RouteMethod(path = "articlePost")
    public final void startArticlePostWrapper(RouterContext context) {
        startArticlePost(context);
    }

    public abstract void startArticlePost( RouterContext context);

    /**
     * @param articleInfo 帖子信息
     */
    @RouteMethod(path = "attachment")
    public final void startAttachmentWrapper(RouterContext context, @RouteParam(value = "downloadUrl") String downloadUrl, @RouteParam(value = "mimeType") String mimeType, @RouteParam(value = "shareData") PostArticle articleInfo, @RouteParam(value = "infoCode") String infoCode) {
        // The key "shareData" binds to articleInfo, a PostArticle of the same type that refer
        // takes under "postArticle".
        startAttachment(context, downloadUrl, mimeType, articleInfo, infoCode);
    }

    public abstract void startAttachment(RouterContext context, String downloadUrl, String mimeType, PostArticle articleInfo, String infoCode);

    /**
     * 查看历史记录
     */
    @RouteMethod(path = "viewhistory")
    public final void startViewHistoryWrapper(RouterContext context) {
        startViewHistory(context);
    }

    public abstract void startViewHistory(RouterContext context);

    /**
     * 发表基金、组合回复
     */
    @RouteMethod(path = "pfReply")
    public final void startPfReplyWrapper(RouterContext context, @RouteParam(value = "uid") String userId,
                                          @RouteParam(value = "portfolioId") String productId,
                                          @RouteParam(value = "pfType") String productType,
                                          @RouteParam(value = "needUseNewLayout", defaultValue = "true") boolean needUseNewLayout,
                                          @RouteParam(value = "recentProfit", defaultValue = "--") String recentProfit,
                                          @RouteParam(value = "netValue", defaultValue = "--") String netValue,
                                          @RouteParam(value = "sortType", defaultValue = "0") int sortType
    ) {
        // Three keys differ from the Java names: "uid" feeds userId, "portfolioId" feeds productId
        // and "pfType" feeds productType. With only those three set, the defaults give
        // needUseNewLayout true, recentProfit "--", netValue "--" and sortType 0.
        startPfReply(context, userId, productId, productType, needUseNewLayout, recentProfit, netValue, sortType);
    }

    public abstract void startPfReply(RouterContext context, String userId,
                                      String productId,
                                      String productType,
                                      boolean needUseNewLayout,
                                      String recentProfit,
                                      String netValue,
                                      int sortType
    );

    /**
     * 启动新斗股发帖
     */
    @RouteMethod(path = "douGuPost")
    public final void startPostDouGuWrapper(RouterContext context) {
        // Takes only the context and forwards it.
        startPostDouGu(context);
    }

    public abstract void startPostDouGu(RouterContext context);

}
