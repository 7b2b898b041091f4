package com.elveza.service.guba.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;


import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.elveza.android.gubainfo.network.bean.GubaFollowInfo;
import com.elveza.android.gubainfo.network.bean.UploadImageResult;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.connect.EMCallback;
import com.elveza.service.guba.api2.GubaRequests;
import com.elveza.service.guba.api3.GubaApi;
import com.elveza.service.guba.bean.GbVoteExt;
import com.elveza.service.guba.bean.SimpleResponse;
import com.elveza.service.guba.bean.WriteRespData;
import com.elveza.service.guba.errors.GubaNetworkTask;
import com.elveza.service.guba.redpacket.RedPacketApi;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Singleton created on first use. Each request goes out through GubaApi and its result comes back
 * as a GubaNetworkTask (a GubaEvent) carrying the request's requestId and a type code; screens
 * that share one subscriber tell the replies apart by that type, list models by the requestId
 * alone (type 0).
 */
public class GubaApiImpl {
    private static volatile GubaApiImpl instance;

    private GubaApiImpl() {
    }

    public static GubaApiImpl getInstance() {
        if (instance == null) {
            synchronized (GubaApiImpl.class) {
                if (instance == null) {
                    instance = new GubaApiImpl();
                }
            }
        }
        return instance;
    }

    // ---- users, follow and black list ----

    public EMRequest requestUserInfo(String uid) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getUserInfo(uid, createCallback(request.requestId, 50)));
        return request;
    }

    public EMRequest requestByStringPairThird(String sid, String type) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getUserInfoBySourceId(sid, type, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestRecommendFriends(String ps, boolean isRefresh) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getRecommendUserList(ps, isRefresh, createCallback(request.requestId, 0)));
        return request;
    }

    /**
     * Type 99: the friends page reads the recommended users as raw json text.
     */
    public EMRequest requestRecommendFriends(int size) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaRequests.getRecommendUsers(size, createCallback(request.requestId, 99)));
        return request;
    }

    public EMRequest requestByIntOne(int count) {
        return requestRecommendFriends(count);
    }

    public EMRequest requestSearchUsers(int pageSize, int pageIndex, String key) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaRequests.searchUsers(pageSize, pageIndex, key, createCallback(request.requestId, 0)));
        return request;
    }

    /**
     * Type 88 marks a follow and 87 an unfollow; the event's msg is the server's message, its data
     * the SimpleResponse and its ext what the caller handed in (the user id).
     */
    public EMRequest followUser(String uid, String ext) {
        return follow(uid, (Object) ext);
    }

    public EMRequest followUser(String uid, Object ext) {
        return follow(uid, ext);
    }

    public EMRequest follow(String uid, Object ext) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.followUser(uid, createSimpleCallback(request.requestId, 88, ext)));
        return request;
    }

    public EMRequest unfollowUser(String uid, String ext) {
        return unfollow(uid, (Object) ext);
    }

    /**
     * Follow (88) and unfollow (87) with the user id as ext, for the follow managers.
     */
    public EMRequest requestByStringFour(String uid) {
        return follow(uid, (Object) uid);
    }

    public EMRequest requestByStringFive(String uid) {
        return unfollow(uid, (Object) uid);
    }

    /**
     * Follow (88) and unfollow (87) with a caller-given ext, as the follow buttons of the post
     * lists call them.
     */
    public EMRequest requestByStringObjectVariant(String uid, Object ext) {
        return follow(uid, ext);
    }

    public EMRequest requestByStringObject(String uid, Object ext) {
        return unfollow(uid, ext);
    }

    public EMRequest unfollow(String uid, Object ext) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.cancelFollowUser(uid, createSimpleCallback(request.requestId, 87, ext)));
        return request;
    }

    /**
     * The event's data is the FollowInfo of the reply, not the whole reply.
     */
    public EMRequest requestFollowState(String myUid, String uid) {
        return getFollowInfo(myUid, uid);
    }

    public EMRequest getFollowInfo(String myUid, String uid) {
        final EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getUserFollowingAndBlackInfo(myUid, uid, new EMCallback<GubaFollowInfo>() {
            @Override
            public void onSuccess(Call<GubaFollowInfo> call, Response<GubaFollowInfo> response) {
                GubaFollowInfo info = response.body();
                if (info == null || info.followInfo == null) {
                    postStatus(request.requestId, 0, -10000003, null);
                } else {
                    postResult(request.requestId, 0, info.rc, info.me, info.followInfo, null);
                }
            }

            @Override
            public void onFail(Call<GubaFollowInfo> call, Throwable t) {
                postNetworkError(request.requestId, 0);
            }
        }));
        return request;
    }

    public EMRequest requestByStringIntIntFollow(String uid, int pageSize, int pageNo) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getUserFollowList(uid, pageSize, pageNo, createCallback(request.requestId, 0)));
        return request;
    }

    /**
     * Type 55: the follow-each search page reads the reply as raw json text.
     */
    public EMRequest requestCategory() {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.followEach(createCallback(request.requestId, 55)));
        return request;
    }

    /**
     * Type 64: who may see my posts, as a SimpleResponse.
     */
    public EMRequest requestDefaultList() {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getMyFollowGubaListAuthority(createCallback(request.requestId, 64)));
        return request;
    }

    /**
     * Type 90: sets who may see my posts.
     */
    public EMRequest requestPermission(int type) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.setMyFollowGubaListAuthority(type, createWriteCallback(request.requestId, 90)));
        return request;
    }

    /** 清空消息列表 (type: 0 @我的, 1 评论我的, 2 赞我的) */
    public EMRequest requestByIntFour(int settingType) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.clearUserMessageList(settingType, createWriteCallback(request.requestId, 0)));
        return request;
    }

    /**
     * Type 116: the hot stocks of the given day (yyyy-MM-dd), at most count; the reply's list of
     * HotStockItem is posted.
     */
    public EMRequest requestByStringIntDetailVariant(String date, int count) {
        final EMRequest request = new EMRequest();
        request.bindTarget(GubaRequests.getHotStocks(date, count, new EMCallback<com.elveza.service.guba.bean.HotStockReply>() {
            @Override
            public void onSuccess(Call<com.elveza.service.guba.bean.HotStockReply> call,
                                  Response<com.elveza.service.guba.bean.HotStockReply> response) {
                com.elveza.service.guba.bean.HotStockReply reply = response.body();
                if (reply == null || reply.getData() == null) {
                    postStatus(request.requestId, 116, -10000003, null);
                } else {
                    postResult(request.requestId, 116, 0, "", reply.getData(), null);
                }
            }

            @Override
            public void onFail(Call<com.elveza.service.guba.bean.HotStockReply> call, Throwable t) {
                postNetworkError(request.requestId, 116);
            }
        }));
        return request;
    }

    public EMRequest fetchFollowList(String uid, int pageSize, int page) {
        return requestByStringIntIntFollow(uid, pageSize, page);
    }

    public EMRequest getBlackList() {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getAllBlackUsers(createCallback(request.requestId, 0)));
        return request;
    }

    /**
     * Type 63: the black list page reads the reply as raw json text.
     */
    public EMRequest requestByIntPairEighteen(int count, int page) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getBlackUserList(count, page, createCallback(request.requestId, 63)));
        return request;
    }

    public EMRequest requestPullBlack(String uid) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.addToBlackUserList(uid, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestByStringSix(String uid) {
        return requestPullBlack(uid);
    }

    public EMRequest requestCancelPullBlack(String uid) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.removeFromBlackUserList(uid, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestFollow(String uid) {
        return follow(uid, uid);
    }

    public EMRequest requestUnfollow(String uid) {
        return unfollow(uid, uid);
    }

    public EMRequest addBlackUser(String uid) {
        return requestPullBlack(uid);
    }

    public EMRequest removeBlackUser(String uid) {
        return requestCancelPullBlack(uid);
    }

    /**
     * The followings (getFollowingList) and the followers (getFollowerList) come as raw json text.
     */
    public EMRequest getFollowingList(String uid, int page, int pageSize) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getUserFollowListRaw(pageSize, page, uid, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest getFollowerList(String uid, int page, int pageSize) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getFansList(pageSize, page, uid, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestSinaFriendList(String userIds, String source) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getGubaFriendList(userIds, source, createCallback(request.requestId, 111)));
        return request;
    }

    public EMRequest requestByStringEleven(String uid) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getUserReplyManageAuthority(uid, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestUserMedalList(String uid, int page, int pageSize) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getPagedUserMedals(uid, page, pageSize, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestViewHistoryList(String uid, String lastId, int pageSize) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getHistoryViewList(uid, lastId, pageSize, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestLatestList() {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getUserPostState(createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestRecentList() {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getUserLatestReplyList(createCallback(request.requestId, 0)));
        return request;
    }

    @SuppressWarnings("unchecked")
    public EMRequest requestInteractMessages() {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getInteractNotifyMessages(createCallback(request.requestId, 0)));
        return request;
    }

    // ---- post lists ----

    public EMRequest getUserPostList(String uid, int pageIndex, int pageSize) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getUserPostList(uid, pageIndex, pageSize, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestByStringThree(String uid) {
        return requestUserInfo(uid);
    }

    /**
     * Type 192: the current user's own first page of posts (20 a page); the home page reads its
     * delete state to tell whether a recent post failed.
     */
    public EMRequest requestByStringIntSecond(String uid, int pageIndex) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getUserPostList(uid, pageIndex, 20, createCallback(request.requestId, 192)));
        return request;
    }

    public EMRequest getUserFakePostList(String code) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getUserFakePost(code, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestCollectPostList(String uid, int page, int pageSize) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.collectArticleList(uid, page, pageSize, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestPostBaseList(String uid, int page, int pageSize) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getUserDynamicList(uid, page, pageSize, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestPostCfhList(String uid, int page, int pageSize) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getUserArticleList(uid, page, pageSize, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestPostListByUid(String uid, int page, int pageSize) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getFollowUserNewArticleList(uid, page, pageSize, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestQAPostList(String code, int pageSize, int page) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getQaArticleList(code, pageSize, page, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestByIntPairFive(int page, int pageSize) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getAtUserMessageList(page, pageSize, createCallback(request.requestId, 0)));
        return request;
    }

    @SuppressWarnings("unchecked")
    public EMRequest requestMostClickPostList(int page, int pageSize) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getMostClickBlogs(page, pageSize, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestMasterViewPostList(int page, int pageSize) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaRequests.getMasterViews(page, pageSize, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestByStringIntIntInt(String uid, int type, int pageIndex, int pageSize) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getUserDouguList(uid, type, pageSize, pageIndex, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestByIntPairEleven(int pageIndex, int pageSize) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.collectDouguArticle(pageIndex, pageSize, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestByStringTen(String uid) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getTalentInfo(uid, createCallback(request.requestId, 0)));
        return request;
    }

    /**
     * Type 45: the hot guba page reads the reply as raw json text.
     */
    public EMRequest requestHotGuba(int pageSize) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getHotGubaListRaw(pageSize, createCallback(request.requestId, 45)));
        return request;
    }

    public EMRequest getHotStock(String market, String cycle) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getHotGubaList(market, cycle, createCallback(request.requestId, 0)));
        return request;
    }

    @SuppressWarnings("unchecked")
    public EMRequest getGubaIndex(int day) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getIndexData(day, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestByMultiParams(int page, int pageSize, String topicId, int type, int start, int offset,
                                          int postType, int sort, boolean isCfh) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getTopicPostList(page, pageSize, topicId, type, start, offset, postType, sort, isCfh,
                createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestHotPostList(int page, int pageSize) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getHotNewArticleList(page, pageSize, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestBarPostList(int page, int pageSize) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getLatestNewArticleList(page, pageSize, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest getHotTopicList(int page, int pageSize) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getHomeHotTopic(page, pageSize, createCallback(request.requestId, 0)));
        return request;
    }

    // ---- discover page: each section reads its reply as raw json text ----

    /**
     * Type 66: the banners.
     */
    public EMRequest requestDefaultDetail() {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getBannerList(createCallback(request.requestId, 66)));
        return request;
    }

    /**
     * Type 23: the hottest posts.
     */
    public EMRequest requestByIntFive(int pageSize) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getHotGubaArticle(pageSize, createCallback(request.requestId, 23)));
        return request;
    }

    /**
     * Type 45: the hot gubas.
     */
    public EMRequest requestByIntSeven(int pageSize) {
        return requestHotGuba(pageSize);
    }

    /**
     * Type 46: the hot topics.
     */
    public EMRequest requestByIntNine(int pageSize) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getHotTopic(pageSize, createCallback(request.requestId, 46)));
        return request;
    }

    /**
     * Type 58: the most active users.
     */
    public EMRequest requestByStringIntDetail(String articleId, int rows) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaRequests.getHotUsers(articleId, rows, createCallback(request.requestId, 58)));
        return request;
    }

    /**
     * Type 59: the certified users.
     */
    public EMRequest requestByIntEight(int rows) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaRequests.getFavUsers(rows, createCallback(request.requestId, 59)));
        return request;
    }

    // ---- topics ----

    public EMRequest requestRecommendTopicList(int start, int offset) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getHotCategoryTopicList(start, offset, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestByIntPairFifteen(int start, int offset) {
        return requestRecommendTopicList(start, offset);
    }

    public EMRequest requestByIntPairFourteen(int start, int offset) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getCategorySortList(start, offset, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestTopicList(int id, int start, int offset) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getCategoryTopicList(id, start, offset, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestSearchTopicList(String content, int start, int offset) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.searchTopics(content, start, offset, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestByIntPairThirteen(int start, int offset) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.readCollectTopic(start, offset, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestCollectTopicList() {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getTopicBannerList(createCallback(request.requestId, 0)));
        return request;
    }

    // ---- replies ----

    public EMRequest requestUserReplyList(String uid, int pageIndex, int pageSize) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getUserReplyList(uid, pageIndex, pageSize, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestAtMeReplyList(int pageIndex, int pageSize) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getAtUserReplyList(pageIndex, pageSize, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestReplyMeMessageList(int pageIndex, int pageSize) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getReplyUserMessageList(pageIndex, pageSize, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest getReplyMeList(int pageNo, int pageCount) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getReceivedReplyList(pageNo, pageCount, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestByIntPairTwo(int page, int pageSize) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getLikeUserMessageList(page, pageSize, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest getClassicReplyList(String postId, int postType, int sortType, int pageSize, int pageNo,
                                         boolean needContent, String managerUid) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getClassicAllReplies(postId, postType, sortType, pageSize, pageNo, needContent,
                managerUid, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest getLookAuthorReplyList(String postId, int postType, String replyId, int sortType, int pageSize,
                                            int pageNo, String uid) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getClassicAuthorOnlyReplies(postId, postType, replyId, sortType, pageSize, pageNo,
                uid, createCallback(request.requestId, 0)));
        return request;
    }

    /**
     * The reply lists of the news and portfolio pages come as raw json text; the live page's as
     * a PostReplyList.
     */
    public EMRequest getReplyList(String postId, int postType, int sort, int pageSize, int page, boolean needContent,
                                  String managerUid) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getMobileArticleAllReplyText(postId, postType, sort, pageSize, page, needContent,
                managerUid, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest getReplyListByAuthor(String postId, int postType, String replyId, int sort, int pageSize, int page,
                                          String uid) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getArticleAuthorOnlyText(postId, postType, replyId, sort, pageSize, page, uid,
                createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestByTypeFlags(String postId, int postType, int sort, int page, int pageSize,
                                        boolean needContent, String managerUid) {
        return getReplyList(postId, postType, sort, pageSize, page, needContent, managerUid);
    }

    public EMRequest requestByPage(String postId, int postType, String replyId, int sort, int page, int pageSize,
                                   String uid) {
        return getReplyListByAuthor(postId, postType, replyId, sort, pageSize, page, uid);
    }

    public EMRequest requestByTypeFlagsVariant(String postId, int postType, int sort, int pageSize, int page,
                                               boolean needContent, String managerUid) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getMobileArticleAllReplies(postId, postType, sort, pageSize, page, needContent,
                managerUid, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestByIntStringPair(int postType, String postId, int page, int pageSize) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getArticleHotReplies(postType, postId, page, pageSize, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestByIntStringsSecond(int postType, String postId, String managerUid, int page, int pageSize,
                                               int sort, int sortType) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getArticleNewAuthorOnlyReplies(postType, postId, managerUid, page, pageSize, sort,
                sortType, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestPostListThird(int postType, String postId, String replyId, int page, int pageSize,
                                          int sort, int sortType) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getArticleReplyDetail(postType, postId, replyId, page, pageSize, sort, sortType,
                createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest fetchBatchReplyInfo(String postIds, int pageSize) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getArticleHotReplyListByTids(postIds, pageSize, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest fetchSquareBatchReplyInfo(String postIds, int pageSize) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getSquareReplyList(postIds, pageSize, createCallback(request.requestId, 0)));
        return request;
    }

    /**
     * The reply writes below hand the caller's list position back as the event's ext.
     * Type 166: deleting a reply; the event's data is the server's raw json text.
     */
    public EMRequest requestByStringWithId(String postId, String replyId, int position) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.deleteUserReplyText(postId, replyId, createCallback(request.requestId, 166, position)));
        return request;
    }

    public EMRequest deleteReply(String postId, String replyId, int position) {
        return requestByStringWithId(postId, replyId, position);
    }

    public EMRequest requestByStringWithIdVariant(String postId, String replyId, int position) {
        return requestByStringWithId(postId, replyId, position);
    }

    public EMRequest requestByPageWithId(String postId, int postType, String replyId, int position) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.deleteArticleReply(postId, postType, replyId,
                createWriteCallback(request.requestId, 0, position)));
        return request;
    }

    public EMRequest requestByPageWithIdVariant(String postId, int postType, String replyId, int position) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.setTopReply(postId, postType, replyId, createWriteCallback(request.requestId, 0, position)));
        return request;
    }

    public EMRequest requestByPageWithIdSecond(String postId, int postType, String replyId, int position) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.cancelReplyTop(postId, postType, replyId,
                createWriteCallback(request.requestId, 0, position)));
        return request;
    }

    public EMRequest getDialogReplyList(int pageSize, String dialogId) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.viewReply(pageSize, dialogId, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest getMoreDialogReplyList(int pageSize, int page, String dialogId) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.viewReply(pageSize, page, dialogId, createCallback(request.requestId, 0)));
        return request;
    }

    /**
     * A new post; the reply is the server's raw json text.
     */
    public EMRequest requestWithEightParams(String code, String text, String pic, String topicId,
                                            String stockExchangeCode, int contentType, String title, String yid) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.postArticleSimple(code, text, pic, yid, false, null, null, title, topicId,
                stockExchangeCode, contentType, createCallback(request.requestId, 0)));
        return request;
    }

    /**
     * A question to the company's board secretary; the reply is the server's raw json text.
     */
    public EMRequest requestByTripleStrings(String code, String text, String pic) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.postQuestion(code, text, pic, null, false, null, null,
                createCallback(request.requestId, 0)));
        return request;
    }

    /**
     * A post that quotes (or replies to) the post yid.
     */
    public EMRequest requestWithFlag(String code, String yid, String text, String pic, boolean isReply, String yType) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.postArticleSimple(code, text, pic, yid, isReply, yType, null, null, null, null, 0,
                createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestByStringIntPair(String text, String title, int replyAuthority, int piType) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.postArticleText(text, title, replyAuthority, piType, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestByStringIntPairVariant(String postId, String text, int replyAuthority, int piType) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.updateBlog(postId, text, replyAuthority, piType, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestWithNineParams(String code, String topic, String title, String text, String options,
                                           String endTime, int minSelCount, int isShowVoteCount, String stockExchange) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.postVote(code, topic, title, text, options, endTime, minSelCount, isShowVoteCount,
                stockExchange, createCallback(request.requestId, 0)));
        return request;
    }

    /**
     * Type 44: the stock's guba home reads the reply as raw json text.
     */
    public EMRequest requestByStringTwo(String code) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getGubaInfo(code, createCallback(request.requestId, 44)));
        return request;
    }

    // ---- votes and videos ----

    public EMRequest getHomePageVote() {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getHomePageVote(createCallback(request.requestId, 0)));
        return request;
    }

    /**
     * Type 152: the vote page's status request.
     */
    public EMRequest requestVoteInfo(long postId) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getVoteInfo(postId, createCallback(request.requestId, 152)));
        return request;
    }

    /**
     * Type 139: the vote page's submission.
     */
    public EMRequest requestVote(long postId, String option) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.vote(postId, option, createCallback(request.requestId, 139)));
        return request;
    }

    public EMRequest vote(long postId, String option) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.vote(postId, option, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestByLongString(long postId, String option) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.pkVote(postId, option, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestPostCategory() {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getHomePageBullOrBear(createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestByLongInt(long postId, int optionId) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getBullOrBearVote(postId, optionId, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestByStringTwelve(String postId) {
        return deletePost(postId);
    }

    /**
     * Counts a click on a post shown outside guba; nobody waits for the reply.
     */
    public EMRequest requestByStringPairWithEmptyCallback(String postId, String type) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.incThirdArticleClick(postId, type, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestWithTypeFlag(String id, int type, String huifuId, String text, String pic, boolean isRepost,
                                         int replyType) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.replyArticle(id, type, huifuId, text, pic, isRepost, replyType,
                createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestWithTypeFlagVariant(String id, int type, String huifuId, String text, String pic,
                                                boolean isRepost, int replyType) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.newReplyArticle(id, type, huifuId, text, pic, isRepost, replyType,
                createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestLikePost(String postId, int type) {
        return likePost(postId, type);
    }

    public EMRequest requestUnlikePost(String postId, int type) {
        return unlikePost(postId, type);
    }

    public EMRequest requestLikeReply(String replyId, String postId, int type) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.likeArticleReply(replyId, postId, type, createSimpleCallback(request.requestId, 0, null)));
        return request;
    }

    public EMRequest requestUnlikeReply(String replyId, String postId, int type) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.cancelLikeArticleReply(replyId, postId, type,
                createSimpleCallback(request.requestId, 0, null)));
        return request;
    }

    public EMRequest requestCancelLike(String replyId, String postId, int type) {
        return requestUnlikeReply(replyId, postId, type);
    }

    public EMRequest replyLike(String replyId, String postId, int type) {
        return requestLikeReply(replyId, postId, type);
    }

    public EMRequest replyCancelLike(String replyId, String postId, int type) {
        return requestUnlikeReply(replyId, postId, type);
    }

    public EMRequest unlikeReply(String replyId, String postId, int type) {
        return requestUnlikeReply(replyId, postId, type);
    }

    /**
     * The list screens' form: post first, then reply, and the row's position, which comes back as
     * the event's ext. The post type is not known there and goes out as 0.
     */
    public EMRequest likeReply(String postId, String replyId, int position) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.likeArticleReply(replyId, postId, 0, createSimpleCallback(request.requestId, 0, position)));
        return request;
    }

    public EMRequest cancelLikeReply(String postId, String replyId, int position) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.cancelLikeArticleReply(replyId, postId, 0,
                createSimpleCallback(request.requestId, 0, position)));
        return request;
    }

    /**
     * Type 147: the bull/bear vote; ext is handed back as the event's ext.
     */
    public EMRequest sendVote(long postId, int option, GbVoteExt ext) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getBullOrBearVote(postId, option, createCallback(request.requestId, 147, ext)));
        return request;
    }

    public EMRequest requestVideoList(String uid, int pageSize, int page) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getVideoArticleList(uid, pageSize, page, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestMyCollectVideos(int page, int pageSize) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getUserCollectVideoList(page, pageSize, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestRelatedVideos(String postId) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getRelateVideoList(postId, createCallback(request.requestId, 0)));
        return request;
    }

    // ---- posts ----

    public EMRequest deletePost(String postId) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.deletePost(postId, createCallback(request.requestId, 0)));
        return request;
    }

    /**
     * Type 78: the delete helper's reply.
     */
    public EMRequest requestDeletePost(String postId) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.deletePost(postId, createWriteCallback(request.requestId, 78)));
        return request;
    }

    /**
     * Counts a share of the post; note goes out as the post's type, type as the share channel.
     */
    public EMRequest reportPostShare(String postId, String note, int type) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.reportPostShare(postId, note, type, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest likePost(String postId, int type) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.likeArticle(postId, type, createWriteCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest cancelLikePost(String postId, int type) {
        return unlikePost(postId, type);
    }

    public EMRequest unlikePost(String postId, int type) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.cancelLikeArticle(postId, type, createWriteCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestByStringNine(String uid) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.userLikeAction(uid, createCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestSetReplyAuthority(String postId, String type, String replyAuthority) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.setArticleReplyAuthority(postId, type, replyAuthority,
                createWriteCallback(request.requestId, 0)));
        return request;
    }

    /**
     * Type 95: the detail page shows the reply's message either way.
     */
    public EMRequest updateCommentAuthority(String postId, String type, String replyAuthority) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.setArticleReplyAuthority(postId, type, replyAuthority,
                createWriteCallback(request.requestId, 95)));
        return request;
    }

    public EMRequest requestReport(String postId, String uid, int type, String replyId, String content, String email,
                                   String phoneNo) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.reportContent(postId, uid, type, replyId, content, email, phoneNo,
                createWriteCallback(request.requestId, 0)));
        return request;
    }

    /**
     * Type 96: the petition dialog's reply.
     */
    public EMRequest submitPetition(String content, int type, int piType) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.appealMyAccount(content, type, piType, createWriteCallback(request.requestId, 96)));
        return request;
    }

    /**
     * Blocks until the upload is done; null when it fails.
     */
    public UploadImageResult uploadImage(byte[] imageData) {
        try {
            return GubaApi.uploadImage(imageData);
        } catch (IOException e) {
            return null;
        }
    }

    public EMRequest getArticleBriefInfo(String postId, int type) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaRequests.getArticleBriefInfo(postId, type, createCallback(request.requestId, 0)));
        return request;
    }

    /**
     * Type 196: the concept stocks of one stock.
     */
    public EMRequest requestConceptStocks(String code) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaRequests.getConceptualStocks(code, createCallback(request.requestId, 196)));
        return request;
    }

    public EMRequest requestConceptualStocks(String code) {
        return requestConceptStocks(code);
    }

    // ---- red packets ----

    /**
     * Type 136: whether the red packet of a post can still be grabbed.
     */
    public EMRequest verifyRedPacket(String packetId) {
        EMRequest request = new EMRequest();
        request.bindTarget(RedPacketApi.queryGrabStatus(packetId, createPacketCallback(request.requestId, 136)));
        return request;
    }

    /**
     * Type 137: grabs the red packet.
     */
    public EMRequest grabRedPacket(String packetId) {
        EMRequest request = new EMRequest();
        request.bindTarget(RedPacketApi.grabRedPacket(packetId, createPacketCallback(request.requestId, 137)));
        return request;
    }

    public EMRequest requestGrabDetail(String packetId) {
        EMRequest request = new EMRequest();
        request.bindTarget(RedPacketApi.queryGrabDetail(packetId, createPacketCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestByStringIntIntSix(String year, int pageIndex, int pageSize) {
        EMRequest request = new EMRequest();
        request.bindTarget(RedPacketApi.queryReceiveRecords(year, pageIndex, pageSize,
                createPacketCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestByStringIntIntEleven(String year, int pageIndex, int pageSize) {
        EMRequest request = new EMRequest();
        request.bindTarget(RedPacketApi.querySendRecords(year, pageIndex, pageSize,
                createPacketCallback(request.requestId, 0)));
        return request;
    }

    // ---- bar post lists (the code's bar, or a news type) ----

    public EMRequest requestPostList(String code, int type, int pageSize, int page, int sortType, String uid,
                                     int isDealUser, int firstPageSize, String cacheTag) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getArticleList(code, type, pageSize, page, sortType, uid, isDealUser, firstPageSize,
                cacheTag, createCallback(request.requestId, 0)));
        return request;
    }

    /**
     * Without a first page size (-1 leaves it out) and without a cache tag.
     */
    public EMRequest requestPostList(String code, int type, int pageSize, int page, int sortType, String uid,
                                     int isDealUser) {
        return requestPostList(code, type, pageSize, page, sortType, uid, isDealUser, -1, null);
    }

    public EMRequest requestPostListForUser(String code, int type, int pageSize, int page, int sortType, String uid,
                                            int isDealUser) {
        return requestPostList(code, type, pageSize, page, sortType, uid, isDealUser);
    }

    /**
     * Without a user: no uid, no is_deal_user.
     */
    public EMRequest getPostListRequest(String code, int type, int pageSize, int page, int sortType) {
        return requestPostList(code, type, pageSize, page, sortType, null, -1);
    }

    /**
     * The hot posts of a bar.
     */
    public EMRequest requestPostList(String code, int type, int pageSize, int page, int sortType) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getHotArticleList(code, type, pageSize, page, sortType,
                createCallback(request.requestId, 0)));
        return request;
    }

    /**
     * The reposts of a post, 20 a page from start (1-based).
     */
    public EMRequest requestPostList(int start, String postId, String postType) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getRepostList(start, postId, postType, createCallback(request.requestId, 0)));
        return request;
    }

    /**
     * The multi-level reply list of a post (all replies; requestByIntStringsSecond gives the
     * author's only).
     */
    public EMRequest requestPostList(int postType, String postId, String managerUid, int page, int pageSize,
                                     int sort, int sortType) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getArticleNewReplyList(postType, postId, managerUid, page, pageSize, sort, sortType,
                createCallback(request.requestId, 0)));
        return request;
    }

    /**
     * The report reasons of a system type (1 guba, 2 cfh, 5 qa) and a target type.
     */
    @SuppressWarnings("unchecked")
    public EMRequest requestByIntPairTwenty(int sysType, int type) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getReportInfo(sysType, type, createCallback(request.requestId, 0)));
        return request;
    }

    /**
     * The most active users of a bar (code null: of all bars), as raw json text.
     */
    public EMRequest requestByIntString(int count, String code) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getGubaFierceUserList(count, code, createCallback(request.requestId, 107)));
        return request;
    }

    /**
     * Type 97: a repost with a comment; a refusal carries the server's rc as ext.
     */
    public EMRequest sendRepost(String text, String postId, int postType) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.replyArticle(postId, postType, null, text, null, true, 1,
                createReplyCallback(request.requestId, 97)));
        return request;
    }

    /**
     * Collect (Variant) and cancel the collection of a post; the second value is the post type.
     */
    public EMRequest requestByStringPairVariant(String postId, String type) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.collectArticle(postId, type, createWriteCallback(request.requestId, 0)));
        return request;
    }

    public EMRequest requestByStringPair(String postId, String type) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.postTypeAction(postId, type, createWriteCallback(request.requestId, 0)));
        return request;
    }

    /**
     * After a follow (88) or an unfollow (87) went through on one screen, tells the others: a
     * successful task of that type with no request id and the user id as ext.
     */
    public void postTypeEvent(boolean followed, String uid) {
        postResult(-1, followed ? 88 : 87, 1, "", null, uid);
    }

    public void updateFollowState(boolean followed, String uid) {
        postTypeEvent(followed, uid);
    }

    /**
     * Scales the picture down to at most 1280 pixels a side, sends it as jpeg to the stock
     * recognition; the event's data is the RecognizeStockResp.
     */
    public EMRequest compressAndUploadImage(String path) {
        EMRequest request = new EMRequest();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > 1280) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            postStatus(request.requestId, 0, -10000002, "图片读取失败");
            return request;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bitmap.recycle();
        request.bindTarget(GubaRequests.recognizeStock(out.toByteArray(), createCallback(request.requestId, 0)));
        return request;
    }

    /**
     * The body of a guba article for the detail cache, read at once; null when it can't be had.
     */
    public String getDetailContent(int type, String postId) {
        try {
            return GubaApi.getArticleContent(type, postId);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * For the replies that answer as json text: rc 1 is success with me as msg; otherwise the
     * rc goes as ext (the forbidden-user check reads it).
     */
    private static Callback<String> createReplyCallback(final int requestId, final int requestType) {
        return new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String body = response.body();
                if (body == null) {
                    postStatus(requestId, requestType, -10000003, null);
                    return;
                }
                int rc;
                String me;
                try {
                    JSONObject json = new JSONObject(body);
                    rc = json.optInt("rc", -1);
                    me = json.optString("me");
                } catch (JSONException e) {
                    postStatus(requestId, requestType, -10000003, null);
                    return;
                }
                if (rc == 1) {
                    postResult(requestId, requestType, rc, me, body, null);
                } else {
                    EventBus.getDefault().post(new GubaNetworkTask()
                            .id(requestId)
                            .type(requestType)
                            .code(rc)
                            .msg(me)
                            .ext(rc));
                }
            }

            @Override
            public void onFail(Call<String> call, Throwable t) {
                postNetworkError(requestId, requestType);
            }
        };
    }

    /**
     * Shared callback: a reply with no body gives code -10000003, a failed call the network error;
     * any body gives success with code 0 and the body as data.
     */
    private static <T> Callback<T> createCallback(int requestId, int requestType) {
        return createCallback(requestId, requestType, null);
    }

    private static <T> Callback<T> createCallback(final int requestId, final int requestType, final Object ext) {
        return new EMCallback<T>() {
            @Override
            public void onSuccess(Call<T> call, Response<T> response) {
                T data = response.body();
                if (data == null) {
                    postStatus(requestId, requestType, -10000003, null);
                } else {
                    postResult(requestId, requestType, 0, "", data, ext);
                }
            }

            @Override
            public void onFail(Call<T> call, Throwable t) {
                postNetworkError(requestId, requestType);
            }
        };
    }

    /**
     * The same for the red packet requests.
     */
    private static <T> Callback<T> createPacketCallback(final int requestId, final int requestType) {
        return new com.elveza.android.network.connect.EMCallback<T>() {
            @Override
            public void onSuccess(Call<T> call, Response<T> response) {
                T data = response.body();
                if (data == null) {
                    postStatus(requestId, requestType, -10000003, null);
                } else {
                    postResult(requestId, requestType, 0, "", data, null);
                }
            }

            @Override
            public void onFail(Call<T> call, Throwable t) {
                postNetworkError(requestId, requestType);
            }
        };
    }

    /**
     * For the write actions that answer with rc and me: rc 1 is success; the event's msg is me
     * either way, and ext is handed back to the caller.
     */
    private static Callback<SimpleResponse> createSimpleCallback(final int requestId, final int requestType, final Object ext) {
        return new EMCallback<SimpleResponse>() {
            @Override
            public void onSuccess(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                SimpleResponse data = response.body();
                if (data == null) {
                    postStatus(requestId, requestType, -10000003, null);
                } else if (data.getRc() == 1) {
                    postResult(requestId, requestType, data.getRc(), data.getMe(), data, ext);
                } else {
                    // A refusal still carries the reply and ext, for the screens that read them.
                    EventBus.getDefault().post(new GubaNetworkTask()
                            .id(requestId)
                            .type(requestType)
                            .code(data.getRc())
                            .msg(data.getMe())
                            .data(data)
                            .ext(ext));
                }
            }

            @Override
            public void onFail(Call<SimpleResponse> call, Throwable t) {
                postNetworkError(requestId, requestType);
            }
        };
    }

    /**
     * The same for the write actions that answer with WriteRespData.
     */
    private static Callback<WriteRespData> createWriteCallback(int requestId, int requestType) {
        return createWriteCallback(requestId, requestType, null);
    }

    private static Callback<WriteRespData> createWriteCallback(final int requestId, final int requestType, final Object ext) {
        return new EMCallback<WriteRespData>() {
            @Override
            public void onSuccess(Call<WriteRespData> call, Response<WriteRespData> response) {
                WriteRespData data = response.body();
                if (data == null) {
                    postStatus(requestId, requestType, -10000003, null);
                } else if (data.getRc() == 1) {
                    postResult(requestId, requestType, data.getRc(), data.getMe(), data, ext);
                } else {
                    postStatus(requestId, requestType, data.getRc(), data.getMe());
                }
            }

            @Override
            public void onFail(Call<WriteRespData> call, Throwable t) {
                postNetworkError(requestId, requestType);
            }
        };
    }

    private static void postResult(int requestId, int requestType, int code, String message, Object data, Object extra) {
        EventBus.getDefault().post(new GubaNetworkTask()
                .id(requestId)
                .type(requestType)
                .success()
                .code(code)
                .msg(message)
                .data(data)
                .ext(extra));
    }

    private static void postStatus(int requestId, int requestType, int code, String message) {
        EventBus.getDefault().post(new GubaNetworkTask()
                .id(requestId)
                .type(requestType)
                .code(code)
                .msg(message));
    }

    private static void postNetworkError(int requestId, int requestType) {
        postStatus(requestId, requestType, -10000001, "数据请求失败!");
    }
}
