package com.elveza.service.guba.api3;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import priceCalculator.Call2;
import priceCalculator.Callback2;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.network.bean.DouGuCombatGain;
import com.elveza.android.gubainfo.network.bean.GubaBullBearResp;
import com.elveza.android.gubainfo.network.bean.GubaFollowInfo;
import com.elveza.android.gubainfo.network.bean.GubaHotTopicResp;
import com.elveza.android.gubainfo.network.bean.GubaVoteResp;
import com.elveza.android.gubainfo.network.bean.InteractMsgResp;
import com.elveza.android.gubainfo.network.bean.LikePostReplyList;
import com.elveza.android.gubainfo.network.bean.PostBaseList;
import com.elveza.android.gubainfo.network.bean.PostCFHList;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.gubainfo.network.bean.PostReplyList;
import com.elveza.android.gubainfo.network.bean.PostShareListResp;
import com.elveza.android.gubainfo.network.bean.ReplyList;
import com.elveza.android.gubainfo.network.bean.ReturnPost;
import com.elveza.android.gubainfo.network.bean.TopicPostList;
import com.elveza.android.gubainfo.network.bean.UploadImageResult;
import com.elveza.android.gubainfo.network.bean.ViewHistoryList;
import com.elveza.android.network.connect.RequestParams;
import com.elveza.android.network.connect.client.http.service.factory.ServiceFactory;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.StringUtil;
import com.elveza.config.GubaConfig;
import com.elveza.service.guba.api2.GubaRequests;
import com.elveza.service.guba.bean.BatchPostReplyInfo;
import com.elveza.service.guba.bean.ClassicReplyList;
import com.elveza.service.guba.bean.CollectTopic;
import com.elveza.service.guba.bean.GbFollowList;
import com.elveza.service.guba.bean.GbHotStock;
import com.elveza.service.guba.bean.GbIndex;
import com.elveza.service.guba.bean.GbUserLatestReplyList;
import com.elveza.service.guba.bean.GbVideo;
import com.elveza.service.guba.bean.GbVoteData;
import com.elveza.service.guba.bean.GubaBlackList;
import com.elveza.service.guba.bean.GubaUserStateResp;
import com.elveza.service.guba.bean.HotGuba;
import com.elveza.service.guba.bean.LikePostIdResp;
import com.elveza.service.guba.bean.MultiReplyDetail;
import com.elveza.service.guba.bean.MultiReplyList;
import com.elveza.service.guba.bean.NewsUser;
import com.elveza.service.guba.bean.PKVoteResp;
import com.elveza.service.guba.bean.RecommendFriends;
import com.elveza.service.guba.bean.ReplyAuthority;
import com.elveza.service.guba.bean.Reports;
import com.elveza.service.guba.bean.ReturnArticle;
import com.elveza.service.guba.bean.SimpleResponse;
import com.elveza.service.guba.bean.TopicCategory;
import com.elveza.service.guba.bean.TopicNormalList;
import com.elveza.service.guba.bean.TopicRecommendBanner;
import com.elveza.service.guba.bean.TopicRecommendList;
import com.elveza.service.guba.bean.UserMedalList;
import com.elveza.service.guba.bean.WriteRespData;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Static facade over GubaApiService. Nearly every method starts from commonParams() and adds its
 * own fields. It then passes withCommonParams(params) and params to the service method along with
 * getBaseUrl(), enqueues the callback and returns the call. uploadImage and getArticleContent
 * instead block on execute().
 */
public class GubaApi extends RequestParams {
    /**
     * Created by getApi() on first use and reused for every later request.
     */
    private static GubaApiService api;

    private static GubaApiService getApi() {
        if (api == null)
            api = ServiceFactory.create(GubaApiService.class);
        return api;
    }

    private static String getBaseUrl() {
        String prefix = GubaConfig.gubaNewPrefixSwitch.get();
        if (prefix != null && !prefix.startsWith("http"))
            prefix = "http://" + prefix;
        return prefix;
    }

    public static HashMap<String, Object> commonParams() {
        return GubaRequests.baseParams();
    }

    public static HashMap<String, Object> withCommonParams(Map<String, Object> params) {
        return GubaRequests.emptyParams(params);
    }

    /**
     * URL的querystring和body都带上通用参数
     */
    public static Call2<String> postToHeadUrl(String url, Map<String, Object> params, Callback2<String> callback) {
        // Caller entries are put after the common ones, so a caller key with the same name
        // replaces the common value.
        Map<String, Object> allParams = commonParams();
        allParams.putAll(params);
        // The relative url is appended to the prefix as-is, so it must bring its own leading
        // separator if the prefix lacks a trailing one.
        Call2<String> call = getApi().postToHeadUrl(getBaseUrl() + url, withCommonParams(allParams), allParams);
        call.enqueue(callback);
        return call;
    }

    public static Call2<String> postArticleSimple(String code, String text, String pic, String yid, boolean isReply,
                                                  String ytype, String ip,
                                                  String title, String tid, String stockexchangecode, int contenttype, Callback2<String> callback) {
        Map<String, Object> params = commonParams();
        // is_reply is always sent because a boolean has no absent value. contenttype goes through
        // putIfPositive, and the other fields go through putIfNotNull.
        putIfNotNull(params, "code", code);
        putIfNotNull(params, "text", text);
        putIfNotNull(params, "pic", pic);
        putIfNotNull(params, "yid", yid);
        params.put("is_reply", isReply);
        putIfNotNull(params, "ytype", ytype);
        putIfNotNull(params, "ip", ip);
        putIfNotNull(params, "title", title);
        // The tid argument is sent under the key ntopic_id.
        putIfNotNull(params, "ntopic_id", tid);
        putIfNotNull(params, "stockexchangecode",stockexchangecode);
        putIfPositive(params, "contenttype",contenttype);
        Call2<String> call = getApi().postArticleSimple(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 发普通帖
     */
    public static Call2<String> postArticleText(String text, String title,
                                                int replyauthority, int pitype, Callback2<String> callback) {
        Map<String, Object> params = commonParams();
        putIfNotNull(params, "text", text);
        putIfNotNull(params, "title", title);
        params.put("replyauthority", replyauthority);
        params.put("pitype", pitype);
        // code is fixed to "dcblog" for this kind of post, so callers cannot choose a bar here.
        params.put("code", "dcblog");
        Call2<String> call = getApi().postArticleText(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 更新帖文
     */
    public static Call2<String> updateBlog(String id,String text,
                                                int replyauthority, int pitype, Callback2<String> callback) {
        Map<String, Object> params = commonParams();
        // Unlike postArticleText, no title or code is sent; the post is addressed by postid.
        putIfNotNull(params, "postid", id);
        putIfNotNull(params, "text", text);
        params.put("replyauthority", replyauthority);
        params.put("pitype", pitype);
        Call2<String> call = getApi().updateBlog(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 发投票帖
     */
    public static Call2<ReturnPost> postVote(String code, String topic, String title, String text, String options,
                                             String endTime, int minselcount,
                                             int isshowvotecount, String stockexchange, Callback2<ReturnPost> callback) {
        Map<String, Object> params = commonParams();
        // Keys differ from the argument names: code goes out as gubaCode, text as content,
        // minselcount as voteType and isshowvotecount as showType. Every value is put directly, so
        // a null argument is still present in the map.
        params.put("gubaCode",code);
        params.put("topic",topic);
        params.put("title",title);
        params.put("content",text);
        params.put("options",options);
        params.put("endTime",endTime);
        params.put("voteType",minselcount);
        params.put("showType",isshowvotecount);
        params.put("stockexchangecode",stockexchange);
        Call2<ReturnPost> call = getApi().postVote(getBaseUrl(),withCommonParams(params),params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 所有回复
     */
    public static Call2<String> getMobileArticleAllReplyText(String zwid, int ltype, int lsort,
                                                             int lps, int lp, boolean needcontent, String manageruid, Callback2<String> callback) {
        Map<String, Object> params = commonParams();
        putIfNotNull(params, "id", zwid);
        // sort is always sent, even when 0, while type, ps and p go through putIfPositive.
        putIfPositive(params, "type", ltype);
        params.put("sort", lsort);
        putIfPositive(params, "ps", lps);
        putIfPositive(params, "p", lp);
        putIfNotNull(params, "manageruid", manageruid);
        // needcontent is only added when true; false is expressed by leaving the key out.
        if (needcontent)
            params.put("needcontent", needcontent);
        Call2<String> call = getApi().getMobileArticleAllReplyText(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 仅看楼主
     */
    public static Call2<String> getArticleAuthorOnlyText(String zwid, int ltype, String replyid, int lsort,
                                                         int lps, int lp, String uid, Callback2<String> callback) {
        Map<String, Object> params = commonParams();
        putIfNotNull(params, "id", zwid);
        putIfPositive(params, "type", ltype);
        putIfNotNull(params, "replyid", replyid);
        params.put("sort", lsort);
        putIfPositive(params, "ps", lps);
        putIfPositive(params, "p", lp);
        // uid is put directly, so a null uid is still present in the map, unlike replyid above.
        params.put("uid", uid);
        Call2<String> call = getApi().getArticleAuthorOnlyText(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * delete deleteUserReplyText
     *
     */
    public static Call2<String> deleteUserReplyText(String id, String replyid, Callback2<String> callback) {
        Map<String, Object> params = commonParams();
        // The post id goes out as postid in both delete-reply methods.
        params.put("postid", id);
        params.put("replyid", replyid);
        Call2<String> call = getApi().deleteUserReplyText(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * delete deleteUserReply
     *
     */
    public static Call2<WriteRespData> deleteUserReply(String id, String replyid, Callback2<WriteRespData> callback) {
        Map<String, Object> params = commonParams();
        params.put("postid", id);
        params.put("replyid", replyid);
        Call2<WriteRespData> call = getApi().deleteUserReply(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * delete deleteArticleReply
     *
     */
    public static Call2<WriteRespData> deleteArticleReply(String id, int type, String replyid, Callback2<WriteRespData> callback) {
        Map<String, Object> params = commonParams();
        // Here the post id is sent as tid, while setTopReply and cancelReplyTop send it as id.
        params.put("tid", id);
        params.put("type", type);
        params.put("replyid", replyid);

        Call2<WriteRespData> call = getApi().deleteArticleReply(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * setTopReply
     *
     */
    public static Call2<WriteRespData> setTopReply(String tid, int type, String replyid, Callback2<WriteRespData> callback) {
        Map<String, Object> params = commonParams();
        params.put("id", tid);
        params.put("type", type);
        params.put("replyid", replyid);
        Call2<WriteRespData> call = getApi().setTopReply(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * cancelReplyTop
     *
     */
    public static Call2<WriteRespData> cancelReplyTop(String tid, int type, String replyid, Callback2<WriteRespData> callback) {
        Map<String, Object> params = commonParams();
        params.put("id", tid);
        params.put("type", type);
        params.put("replyid", replyid);
        Call2<WriteRespData> call = getApi().cancelReplyTop(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 普通帖需要用code的，新闻用type的
     */
    public static Call2<PostList> getArticleList(String code, int type, int ps, int p, int sorttype, String uid, int is_deal_user, int firstps, String cachetag, Callback2<PostList> callback) {
        Map<String, Object> params = commonParams();
        params.put("p", p);
        params.put("ps", ps);
        // type is only sent when positive. Ordinary bar lists, which rely on code per the doc
        // comment, therefore pass 0 here.
        if (type > 0) {
            params.put("type", type);
        }
        params.put("sorttype", sorttype);
        // A firstps of 0 is still sent; only a negative value leaves it out. is_deal_user below
        // follows the same rule.
        if (firstps >= 0) {
            params.put("firstps", firstps);
        }
        // cachetag only accompanies the first page (p == 1) and only when non-empty, so later
        // pages never send it.
        if (p == 1 && !TextUtils.isEmpty(cachetag)) {
            params.put("cachetag", cachetag);
        }
        putIfNotNull(params, "uid", uid);
        if (is_deal_user >= 0) {
            params.put("is_deal_user", is_deal_user);
        }

        // code travels in this separate map built from withCommonParams(null) rather than in
        // params, so it is not part of the body. params itself is passed without going through
        // withCommonParams.
        Map<String, Object> params0 = withCommonParams(null);
        params0.put("code", code);

        Call2<PostList> call = getApi().getArticleList(getBaseUrl(), params0, params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 热门帖
     */
    public static Call2<PostList> getHotArticleList(String code, int type, int ps, int p, int sorttype, Callback2<PostList> callback) {
        Map<String, Object> params = commonParams();
        params.put("p", p);
        params.put("ps", ps);
        // Unlike getArticleList, code is sent inside params here.
        params.put("code", code);

        if (type > 0) {
            params.put("type", type);
        }
        params.put("sorttype", sorttype);

        Call2<PostList> call = getApi().getHotArticleList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 回复
     */
    public static Call2<String> replyArticle(String id, int type, String huifu, String text, String pic, boolean brp, int ttype, Callback2<String> callback) {
        Map<String, Object> params = commonParams();
        putIfNotNull(params, "id", id);
        // type is only sent when ttype is 1; t_type and is_repost are always sent.
        if (ttype == 1) {
            params.put("type", type);
        }
        putIfNotNull(params, "huifuid", huifu);
        putIfNotNull(params, "text", text);
        params.put("is_repost", brp);
        params.put("t_type", ttype);
        putIfNotNull(params, "pic", pic);
        Call2<String> call = getApi().replyArticle(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 新回复
     */
    public static Call2<String> newReplyArticle(String id, int type, String huifu, String text, String pic, boolean brp, int ttype, Callback2<String> callback) {
        Map<String, Object> params = commonParams();
        putIfNotNull(params, "id", id);
        // Same field rules as replyArticle; only the service endpoint differs.
        if (ttype == 1) {
            params.put("type", type);
        }
        putIfNotNull(params, "huifuid", huifu);
        putIfNotNull(params, "text", text);
        params.put("is_repost", brp);
        params.put("t_type", ttype);
        putIfNotNull(params, "pic", pic);
        Call2<String> call = getApi().newReplyArticle(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 话题收藏
     */
    public static Call2<CollectTopic> readCollectTopic(int start, int offset, Callback2<CollectTopic> callback) {
        Map<String, Object> params = commonParams();
        params.put("start", start);
        params.put("offset", offset);
        // type is fixed at 1 for the topic endpoints. getCategorySortList,
        // getHotCategoryTopicList, getCategoryTopicList and searchTopics do the same.
        params.put("type", 1);

        Call2<CollectTopic> call = getApi().readCollectTopic(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }


    public static Call2<PostList> getQaArticleList(String code, int ps, int p, Callback2<PostList> callback) {
        Map<String, Object> params = commonParams();
        params.put("ps", ps);
        params.put("p", p);
        params.put("code", code);
        Call2<PostList> call = getApi().getQaArticleList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 分类排序列表
     */
    public static Call2<TopicCategory> getCategorySortList(int start, int offset, Callback2<TopicCategory> callback) {
        Map<String, Object> params = commonParams();
        params.put("start", start);
        params.put("offset", offset);
        params.put("type", 1);
        Call2<TopicCategory> call = getApi().getCategorySortList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 排序热门列表
     */
    public static Call2<TopicRecommendList> getHotCategoryTopicList(int start, int offset, Callback2<TopicRecommendList> callback) {
        Map<String, Object> params = commonParams();
        params.put("start", start);
        params.put("offset", offset);
        params.put("type", 1);

        Call2<TopicRecommendList> call = getApi().getHotCategoryTopicList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 话题推荐热门列表
     */
    public static Call2<TopicRecommendBanner> getTopicBannerList(Callback2<TopicRecommendBanner> callback) {
        Map<String, Object> params = commonParams();
        Call2<TopicRecommendBanner> call = getApi().getTopicBannerList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 分类列表
     */
    public static Call2<TopicNormalList> getCategoryTopicList(int id, int start, int offset, Callback2<TopicNormalList> callback) {
        Map<String, Object> params = commonParams();
        params.put("cid", id);
        params.put("start", start);
        params.put("offset", offset);
        params.put("type", 1);

        Call2<TopicNormalList> call = getApi().getCategoryTopicList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 话题搜索
     */
    public static Call2<TopicNormalList> searchTopics(String content, int start, int offset, Callback2<TopicNormalList> callback) {
        Map<String, Object> params = commonParams();
        params.put("content", content);
        params.put("start", start);
        params.put("offset", offset);
        params.put("type", 1);

        Call2<TopicNormalList> call = getApi().searchTopics(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call2<GbFollowList> getUserFollowList(String uid, int ps, int p, Callback2<GbFollowList> callback) {
        Map<String, Object> params = commonParams();
        // p and ps are sent as decimal strings here, e.g. p = 2 becomes "2". Other methods put the
        // int itself, so check which form an endpoint expects before unifying them.
        params.put("p", "" + p);
        params.put("ps", "" + ps);
        params.put("uid", uid);
        Call2<GbFollowList> call = getApi().getUserFollowList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call2<JsonObject> batchFollowUser(String uid, Callback2<JsonObject> callback) {
        Map<String, Object> params = commonParams();
        params.put("followuid", uid);
        Call2<JsonObject> call = getApi().batchFollowUser(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call2<JsonObject> batchStarUser(String uid, Callback2<JsonObject> callback) {
        Map<String, Object> params = commonParams();
        params.put("followuid", uid);
        Call2<JsonObject> call = getApi().batchStarUser(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call2<JsonObject> batchCancelStarUser(String uid, Callback2<JsonObject> callback) {
        Map<String, Object> params = commonParams();
        params.put("followuid", uid);
        Call2<JsonObject> call = getApi().batchCancelStarUser(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取回复对话的所有回复列表
     */
    public static Call2<String> viewReply(int ps, String dialogid, Callback2<String> callback) {
        Map<String, Object> params = commonParams();
        params.put("ps", "" + ps);
        params.put("dialogid", dialogid);

        Call2<String> call = getApi().viewReply(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }


    /**
     * @param ps 每页回复数量
     * @param p 当前第几页
     * @param dialogid 要显示的对话帖id
     * @param callback
     * @return  获取回复对话的所有回复列表
     */
    public static Call2<String> viewReply(int ps, int p, String dialogid, Callback2<String> callback) {
        Map<String, Object> params = commonParams();
        params.put("ps", "" + ps);
        // In this overload ps is a string but p is put as an int.
        params.put("p", p);
        params.put("dialogid", dialogid);

        Call2<String> call = getApi().viewReply(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取关注吧的列表
     */
    public static Call2<PostList> getFollowGubaPostList(int p, int ps, Callback2<PostList> callback) {
        Map<String, Object> params = commonParams();
        params.put("p", p);
        params.put("ps", ps);
        Call2<PostList> call = getApi().getFollowGubaPostList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 相互关注
     */
    public static Call2<String> followEach(Callback2<String> callback) {
        Map<String, Object> params = commonParams();
        // Requires a logged-in account: currentUser is dereferenced directly, and a null value
        // throws NullPointerException.
        params.put("uid", AccountManager.currentUser.getUID());
        Call2<String> call = getApi().followEach(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call2<String> getUserFollowListRaw(int ps, int p, String uid, Callback2<String> callback) {
        Map<String, Object> params = commonParams();
        params.put("ps",  "" + ps);
        params.put("p", "" + p);
        params.put("uid", uid);
        Call2<String> call = getApi().getUserFollowListRaw(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call2<LikePostIdResp> userLikeAction(String uid, Callback2<LikePostIdResp> callback) {
        Map<String, Object> params = commonParams();
        params.put("uid", uid);
        Call2<LikePostIdResp> call = getApi().userLikeAction(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }


    /**
     * 吧友
     */
    public static Call2<String> getFansList(int ps, int p, String uid, Callback2<String> callback) {
        Map<String, Object> params = commonParams();
        params.put("ps", "" + ps);
        params.put("p", "" + p);
        params.put("uid", uid);
        Call2<String> call = getApi().getFansList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call2<String> getGubaFierceUserList(int ps, String uid, Callback2<String> callback) {
        Map<String, Object> params = commonParams();
        params.put("ps", "" + ps);
        // uid is sent under the key code, and only when non-null.
        if (uid != null) {
            params.put("code", uid);
        }
        Call2<String> call = getApi().getGubaFierceUserList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取用户关注的人发的最新帖子
     */
    public static Call2<PostList> getFollowUserPostList(int p, int ps, Callback2<PostList> callback) {
        Map<String, Object> params = commonParams();
        params.put("ps", "" + ps);
        params.put("p", "" + p);
        Call2<PostList> call2 = getApi().getFollowUserPostList(getBaseUrl(), withCommonParams(params), params);
        call2.enqueue(callback);
        return call2;
    }

    public static Call2<PostList> getUser10MinutePost(String uid, int ntype, Callback2<PostList> callback) {
        Map<String, Object> params = commonParams();
        params.put("uid", uid);
        params.put("type", ntype);
        Call2<PostList> call = getApi().getUser10MinutePost(getBaseUrl(),withCommonParams(params),params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 上传分享次数
     */
    public static Call2<String> reportPostShare(String postid, String type, int shareType, Callback2<String> callback) {
        Map<String, Object> params = commonParams();
        params.put("postid", postid);
        params.put("type", type);
        params.put("shareType", shareType);
        Call2<String> call = getApi().reportPostShare(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 帖子点击次数
     */
    public static Call2<String> incThirdArticleClick(String postid, String type, Callback2<String> callback) {
        Map<String, Object> params = commonParams();
        // postid is sent under the key id.
        params.put("id", postid);
        params.put("type", type);
        Call2<String> call = getApi().incThirdArticleClick(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 关注用户
     */

    public static Call2<SimpleResponse> followUser(String followuid, Callback2<SimpleResponse> callback) {

        Map<String, Object> params = commonParams();
        params.put("followuid", followuid);
        Call2<SimpleResponse> call = getApi().followUser(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;

    }

    /**
     * 取消关注用户
     */
    public static Call2<SimpleResponse> cancelFollowUser(String followuid, Callback2<SimpleResponse> callback) {

        Map<String, Object> params = commonParams();
        params.put("followuid", followuid);
        Call2<SimpleResponse> call = getApi().cancelFollowUser(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;

    }

    /**
     * 用户信息
     */
    public static Call2<String> getUserInfo(String followuid, Callback2<String> callback) {

        Map<String, Object> params = commonParams();

        // followuid is only sent when StringUtil.isNotBlank accepts it.
        if (StringUtil.isNotBlank(followuid))
            params.put("followuid", followuid);

        // "guba_isrefresh" in the "eastmoney" preferences acts as a one-shot flag. The first call
        // after it is set sends true and clears it, and later calls send false until it is set
        // again. It is cleared before the request is made, so a failed request does not resend
        // true. commit() writes on the calling thread.
        SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        boolean isreflesh = sp.getBoolean("guba_isrefresh", false);
        if (isreflesh) {
            sp.edit().putBoolean("guba_isrefresh", false).commit();
        }
        // Sent as the string "true" or "false"; getRecommendUserList sends its isreflesh as a
        // boolean instead.
        params.put("isreflesh", isreflesh + "");
        Call2<String> call = getApi().getUserInfo(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 删除帖子
     */
    public static Call2<WriteRespData> deletePost(String postid, Callback2<WriteRespData> callback) {

        Map<String, Object> params = commonParams();
        params.put("postid", postid);
        Call2<WriteRespData> call = getApi().deletePost(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 设置发帖人对回复的权限
     */
    public static Call2<WriteRespData> setArticleReplyAuthority(String postid, String type, String replyAuthority, Callback2<WriteRespData> callback) {

        Map<String, Object> params = commonParams();
        params.put("id", postid);
        params.put("type", type);
        params.put("replyauthority", replyAuthority);
        Call2<WriteRespData> call = getApi().setArticleReplyAuthority(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }


    public static Call2<String> getBlackUserList(int ps, int p, Callback2<String> callback) {

        Map<String, Object> params = commonParams();
        params.put("ps", "" + ps);
        params.put("p", "" + p);
        Call2<String> call = getApi().getBlackUserList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取用户设置的关注吧列表权限
     */
    public static Call2<SimpleResponse> getMyFollowGubaListAuthority(Callback2<SimpleResponse> callback) {

        Map<String, Object> params = commonParams();
        Call2<SimpleResponse> call = getApi().getMyFollowGubaListAuthority(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call2<WriteRespData> postTypeAction(String postid, String type, Callback2<WriteRespData> callback) {

        Map<String, Object> params = commonParams();
        params.put("postid", postid);
        params.put("type", type);
        Call2<WriteRespData> call = getApi().postTypeAction(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call2<WriteRespData> collectArticle(String postid, String type, Callback2<WriteRespData> callback) {

        Map<String, Object> params = commonParams();
        params.put("postid", postid);
        params.put("type", type);
        Call2<WriteRespData> call = getApi().collectArticle(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call2<WriteRespData> likeArticle(String id, int type, Callback2<WriteRespData> callback) {

        Map<String, Object> params = commonParams();
        putIfNotNull(params, "id", id);
        putIfPositive(params, "type", type);

        Call2<WriteRespData> call = getApi().likeArticle(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call2<WriteRespData> cancelLikeArticle(String id, int type, Callback2<WriteRespData> callback) {

        Map<String, Object> params = commonParams();
        putIfNotNull(params, "id", id);
        putIfPositive(params, "type", type);
        Call2<WriteRespData> call = getApi().cancelLikeArticle(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call2<SimpleResponse> likeArticleReply(String replyid, String id, int type, Callback2<SimpleResponse> callback) {
        Map<String, Object> params = commonParams();
        // replyid is put directly, so a null value is still present in the map.
        params.put("replyid", replyid);
        putIfNotNull(params, "id", id);
        putIfPositive(params, "type", type);

        Call2<SimpleResponse> call = getApi().likeArticleReply(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call2<SimpleResponse> cancelLikeArticleReply(String replyid, String id, int type, Callback2<SimpleResponse> callback) {

        Map<String, Object> params = commonParams();
        params.put("replyid", replyid);
        putIfNotNull(params, "id", id);
        putIfPositive(params, "type", type);

        Call2<SimpleResponse> call = getApi().cancelLikeArticleReply(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }


    /**
     * 设置用户的关注吧列表权限
     */
    public static Call2<WriteRespData> setMyFollowGubaListAuthority(int type, Callback2<WriteRespData> callback) {

        Map<String, Object> params = commonParams();
        putIfPositive(params, "type", type);
        Call2<WriteRespData> call = getApi().setMyFollowGubaListAuthority(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }


    public static Call2<WriteRespData> reportContent(String postid, String uid, int type, String replyid, String content, String email, String phoneno, Callback2<WriteRespData> callback) {
        Map<String, Object> params = commonParams();
        putIfNotNull(params, "postid", postid);
        putIfNotNull(params, "uid", uid);
        putIfPositive(params, "type", type);
        putIfNotNull(params, "replyid", replyid);
        putIfNotNull(params, "content", content);
        putIfNotNull(params, "email", email);
        putIfNotNull(params, "phoneno", phoneno);
        Call2<WriteRespData> call = getApi().reportContent(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call2<String> addToBlackUserList(String uid, Callback2<String> callback) {

        Map<String, Object> params = commonParams();
        putIfNotNull(params, "uid", uid);
        Call2<String> call = getApi().addToBlackUserList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call2<String> removeFromBlackUserList(String uid, Callback2<String> callback) {
        Map<String, Object> params = commonParams();
        putIfNotNull(params, "uid", uid);
        Call2<String> call = getApi().removeFromBlackUserList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * The return type is raw Call2, as it is for getIndexData, getSpecialBlogArticleList,
     * getMostClickBlogs and getInteractNotifyMessages.
     */
    public static Call2 getReportInfo(int systype, int type,
                                      Callback2<Reports> callback) {
        Map<String, Object> params = commonParams();
        putIfPositive(params, "systype", systype);
        putIfPositive(params, "type", type);
        Call2<Reports> call = getApi().getReportInfo(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call2<GubaBlackList> getAllBlackUsers(Callback2<GubaBlackList> callback) {
        Map<String, Object> params = commonParams();
        Call2<GubaBlackList> call = getApi().getAllBlackUsers(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 非旧回复接口
     *
     * @param type        type类型
     * @param postid      帖文id
     * @param manageruid  帖主uid
     * @param p           第几页
     * @param ps          一页多少个回复
     * @param sort        回复排序
     * @param sorttype    回复排序
     * @param callback    回调
     */
    public static Call2<MultiReplyList> getArticleNewReplyList(int type, String postid, String manageruid, int p, int ps, int sort, int sorttype, Callback2<MultiReplyList> callback) {
        Map<String, Object> params = commonParams();
        params.put("type", type);
        params.put("postid", postid);
        putIfNotNull(params, "manageruid", manageruid);
        params.put("p", p);
        params.put("ps", ps);
        params.put("sort", sort);
        params.put("sorttype", sorttype);
        Call2<MultiReplyList> call = getApi().getArticleNewReplyList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取回复详情
     *
     * @param type        类型
     * @param postid      帖子id
     * @param replyid     回复
     * @param p           第几页
     * @param ps          一页多少条
     * @param sort        排序
     * @param sorttype    排序类型
     */
    public static Call2<MultiReplyDetail> getArticleReplyDetail(int type, String postid, String replyid, int p, int ps, int sort, int sorttype, Callback2<MultiReplyDetail> callback) {
        Map<String, Object> params = commonParams();
        params.put("type", type);
        params.put("postid", postid);
        params.put("replyid", replyid);
        params.put("p", p);
        params.put("ps", ps);
        params.put("sort", sort);
        params.put("sorttype", sorttype);
        Call2<MultiReplyDetail> call = getApi().getArticleReplyDetail(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 提交被封解封申请
     *
     * @param words   理由
     * @param type    分类
     */
    public static Call2<WriteRespData> appealMyAccount(String words, int type, int pitype, Callback2<WriteRespData> callback) {
        Map<String, Object> params = commonParams();
        params.put("words", words);
        params.put("type", type);
        params.put("pitype", pitype);
        Call2<WriteRespData> call = getApi().appealMyAccount(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call2<PostShareListResp> getRepostList(int start, String id, String type, Callback2<PostShareListResp> callback) {
        Map<String, Object> params = commonParams();
        params.put("start", start);
        params.put("id", id);
        // Page size is fixed at 20; callers page by advancing start.
        params.put("offset", 20);
        params.put("type", type);
        Call2<PostShareListResp> call = getApi().getRepostList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call2<ReplyList> getAtUserReplyList(int p, int ps, Callback2<ReplyList> callback) {
        Map<String, Object> params = commonParams();
        params.put("p", p);
        params.put("ps", ps);
        Call2<ReplyList> call = getApi().getAtUserReplyList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call2<LikePostReplyList> getLikeUserMessageList(int p, int ps, Callback2<LikePostReplyList> callback) {
        Map<String, Object> params = commonParams();
        params.put("p", p);
        params.put("ps", ps);
        Call2<LikePostReplyList> call = getApi().getLikeUserMessageList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 清空消息列表
     */
    public static Call2<WriteRespData> clearUserMessageList(int type, Callback2<WriteRespData> callback) {
        Map<String, Object> params = commonParams();
        params.put("type", type);
        Call2<WriteRespData> call = getApi().clearUserMessageList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call2<GubaUserStateResp> getUserPostState(Callback2<GubaUserStateResp> callback) {
        Map<String, Object> params = commonParams();
        Call2<GubaUserStateResp> call = getApi().getUserPostState(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取多空部分详情
     */
    public static Call2<GubaBullBearResp> getHomePageBullOrBear(Callback2<GubaBullBearResp> callback) {
        Map<String, Object> params = commonParams();
        Call2<GubaBullBearResp> call = getApi().getHomePageBullOrBear(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call2<GbVoteData> getHomePageVote(Callback2<GbVoteData> callback) {
        Map<String, Object> params = commonParams();
        Call2<GbVoteData> call = getApi().getHomePageVote(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 多空投票
     *
     * @param id     活动id
     * @param select 多空投票值
     */
    public static Call2<GubaVoteResp> getBullOrBearVote(long id, int select, Callback2<GubaVoteResp> callback) {
        Map<String, Object> params = commonParams();
        params.put("id", id);
        params.put("select", select);
        Call2<GubaVoteResp> call = getApi().getBullOrBearVote(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 查询自选投票
     *
     * @param id 投票Id
     */
    public static Call2<GbVoteData> getVoteInfo(long id, Callback2<GbVoteData> callback) {
        Map<String, Object> params = commonParams();
        params.put("id", id);
        Call2<GbVoteData> call = getApi().getVoteInfo(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 参与自选投票
     *
     * @param id     id
     * @param select 选择
     */
    public static Call2<GbVoteData> vote(long id, String select, Callback2<GbVoteData> callback) {
        Map<String, Object> params = commonParams();
        params.put("id", id);
        params.put("select", select);
        Call2<GbVoteData> call = getApi().vote(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call2<ReplyList> getUserReplyList(String uid, int p, int ps, Callback2<ReplyList> callback) {
        Map<String, Object> params = commonParams();
        putIfNotNull(params, "uid", uid);
        params.put("p", p);
        params.put("ps", ps);
        Call2<ReplyList> call = getApi().getUserReplyList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call2<ReplyList> getReceivedReplyList(int p, int ps, Callback2<ReplyList> callback) {
        Map<String, Object> params = commonParams();
        params.put("p", p);
        params.put("ps", ps);
        Call2<ReplyList> call = getApi().getReceivedReplyList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call2<ReplyList> getReplyUserMessageList(int p, int ps, Callback2<ReplyList> callback) {
        Map<String, Object> params = commonParams();
        params.put("p", p);
        params.put("ps", ps);
        Call2<ReplyList> call = getApi().getReplyUserMessageList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call2<PostList> getUserPostList(String uid, int p, int ps, Callback2<PostList> callback) {
        Map<String, Object> params = commonParams();
        putIfNotNull(params, "uid", uid);
        params.put("p", p);
        params.put("ps", ps);
        Call2<PostList> call = getApi().getUserPostList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call2<PostList> getAtUserMessageList(int p, int ps, Callback2<PostList> callback) {
        Map<String, Object> params = commonParams();
        params.put("p", p);
        params.put("ps", ps);
        Call2<PostList> call = getApi().getAtUserMessageList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 最新收藏帖
     *
     * @param uid   uid
     * @param p     当前页
     * @param ps    每页大小
     */
    public static Call2<PostList> collectArticleList(String uid, int p, int ps, Callback2<PostList> callback) {
        Map<String, Object> params = commonParams();
        putIfNotNull(params, "uid", uid);
        params.put("p", p);
        params.put("ps", ps);
        Call2<PostList> call = getApi().collectArticleList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 同步上传图片，图片和通用参数都作为表单字段提交
     */
    public static UploadImageResult uploadImage(byte[] data) throws IOException {
        // A null array returns null without making any request.
        if (data == null) {
            return null;
        }
        Map<String, Object> params = commonParams();
        List<MultipartBody.Part> parts = new ArrayList<>();
        // The file part is named uploadfile, has an empty file name and is declared image/jpeg
        // whatever the bytes hold.
        parts.add(MultipartBody.Part.createFormData("uploadfile", "",
                RequestBody.create(MediaType.parse("image/jpeg"), data)));
        // Every common parameter is also sent as a form field; String.valueOf turns a null value
        // into "null".
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            parts.add(MultipartBody.Part.createFormData(entry.getKey(), String.valueOf(entry.getValue())));
        }
        // Posts to the GubaConfig.uploadImage URL, not getBaseUrl(). execute() blocks the calling
        // thread and any IOException reaches the caller, so call this off the main thread.
        Call2<UploadImageResult> call = getApi().uploadImage(GubaConfig.uploadImage.get(), withCommonParams(params), parts);
        return call.execute().body();
    }

    public static Call2<String> getHotGubaArticle(int ps, Callback2<String> callback) {
        Map<String, Object> params = commonParams();
        params.put("ps", "" + ps);
        Call2<String> call = getApi().getHotGubaArticle(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call2<String> getGubaInfo(String code, Callback2<String> callback) {
        Map<String, Object> params = commonParams();
        params.put("code", code);
        Call2<String> call = getApi().getGubaInfo(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }


    public static Call2<String> getHotGubaListRaw(int ps, Callback2<String> callback) {
        Map<String, Object> params = commonParams();
        params.put("ps", "" + ps);
        Call2<String> call = getApi().getHotGubaListRaw(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call2<HotGuba> getHotGubaListData(int ps, Callback2<HotGuba> callback) {
        Map<String, Object> params = commonParams();
        params.put("ps", "" + ps);
        Call2<HotGuba> call = getApi().getHotGubaListData(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call2<String> getHotTopic(int ps, Callback2<String> callback) {
        Map<String, Object> params = commonParams();
        params.put("ps", "" + ps);
        Call2<String> call = getApi().getHotTopic(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call2<String> getBannerList(Callback2<String> callback) {
        Map<String, Object> params = commonParams();
        Call2<String> call = getApi().getBannerList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取好友的列表
     *
     * @param taids     第三方ids String
     * @param tasource  第三方类型
     */
    public static Call2<String> getGubaFriendList(String taids, String tasource, Callback2<String> callback) {
        Map<String, Object> params = commonParams();
        putIfNotNull(params, "taids", taids);
        putIfNotNull(params, "tasource", tasource);
        Call2<String> call = getApi().getGubaFriendList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 提问接口
     */
    public static Call2<String> postQuestion(String code, String text, String pic, String yid, boolean isReply, String ip,
                                             String title, Callback2<String> callback) {
        Map<String, Object> params = commonParams();
        putIfNotNull(params, "code", code);
        // text is put directly even when null, unlike the optional fields around it.
        params.put("text", text);
        putIfNotNull(params, "pic", pic);
        putIfNotNull(params, "yid", yid);
        putIfNotNull(params, "yid", yid);
        params.put("is_reply", isReply);
        putIfNotNull(params, "ip", ip);
        putIfNotNull(params, "title", title);
        Call2<String> call = getApi().postQuestion(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 分享直播至直播贴
     *
     * @param channelId channelId
     * @param code      code
     */
    public static Call2<ReturnArticle> shareLive(String channelId, String code, Callback2<ReturnArticle> callback) {
        Map<String, Object> params = commonParams();
        params.put("channelId", channelId);
        putIfNotNull(params, "code", code);
        Call2<ReturnArticle> call = getApi().shareLive(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取热门话题列表
     *
     * @param p  当前页
     * @param ps 每页大小
     */
    public static Call2<GubaHotTopicResp> getHomeHotTopic(int p, int ps, Callback2<GubaHotTopicResp> callback) {
        Map<String, Object> params = commonParams();
        params.put("ps", "" + ps);
        params.put("p", "" + p);
        Call2<GubaHotTopicResp> call = getApi().getHomeHotTopic(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call2<GbVideo> getVideoArticleList(String uid, int ps, int p, Callback2<GbVideo> callback) {
        Map<String, Object> params = commonParams();
        params.put("uid", uid);
        params.put("p", p);
        params.put("ps", ps);
        Call2<GbVideo> call = getApi().getVideoArticleList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * @param text      帖子内容 (String)
     * @param tid       话题ID (String)
     * @param ntopic_id 作为t_type提交(int)
     */
    public static Call2<ReturnArticle> postArticle(String text, String tid, int ntopic_id, Callback2<ReturnArticle> callback) {
        Map<String, Object> params = commonParams();
        params.put("text", text);
        params.put("tid", tid);
        params.put("t_type", ntopic_id);
        Call2<ReturnArticle> call = getApi().postArticle(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取用户关注及黑名单信息
     */
    public static Call2<GubaFollowInfo> getUserFollowingAndBlackInfo(String baseuid, String himuid, Callback2<GubaFollowInfo> callback) {
        Map<String, Object> params = commonParams();
        // The arguments come in as (baseuid, himuid), but himuid is sent as uid and baseuid as
        // myuid.
        params.put("uid", himuid);
        params.put("myuid", baseuid);
        Call2<GubaFollowInfo> call = getApi().getUserFollowingAndBlackInfo(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 多空PK投票
     * @param id        投票id
     * @param select    所选阵营
     */
    public static Call2<PKVoteResp> pkVote(long id, String select, Callback2<PKVoteResp> callback) {
        Map<String, Object> params = commonParams();
        params.put("id", id);
        params.put("select", select);
        Call2<PKVoteResp> call = getApi().pkVote(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * @param tids        多个帖子id(String)
     * @param ps          每页数量
     * @param callback    回调
     */
    public static Call2<BatchPostReplyInfo> getArticleHotReplyListByTids(String tids, int ps, Callback2<BatchPostReplyInfo> callback) {
        Map<String, Object> params = commonParams();
        params.put("tids", tids);
        params.put("ps", ps);
        Call2<BatchPostReplyInfo> call = getApi().getArticleHotReplyListByTids(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call2<BatchPostReplyInfo> getSquareReplyList(String ids, int ps, Callback2<BatchPostReplyInfo> callback) {
        Map<String, Object> params = commonParams();
        // ids is sent under tids, as in getArticleHotReplyListByTids, but to a different endpoint.
        params.put("tids", ids);
        params.put("ps", ps);
        Call2<BatchPostReplyInfo> call = getApi().getSquareReplyList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取用户最新回复
     */
    public static Call2<GbUserLatestReplyList> getUserLatestReplyList(Callback2<GbUserLatestReplyList> callback) {
        Map<String, Object> params = commonParams();
        Call2<GbUserLatestReplyList> call = getApi().getUserLatestReplyList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call2<NewsUser> getUserInfoBySourceId(String sid, String type, Callback2<NewsUser> callback) {
        Map<String, Object> params = commonParams();
        params.put("sid", sid);
        params.put("type", type);
        Call2<NewsUser> call = getApi().getUserInfoBySourceId(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * @param code 股吧code
     */
    public static Call2<PostList> getUserFakePost(String code, Callback2<PostList> callback) {
        Map<String, Object> params = commonParams();
        params.put("code", code);
        Call2<PostList> call = getApi().getUserFakePost(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 非旧回复接口
     *
     * @param type        帖文类型
     * @param postid      帖文id
     * @param manageruid  帖主uid
     * @param p           第几页
     * @param ps          一页多少个回复
     * @param sort        回复排序
     * @param sorttype    回复排序
     * @param callback    回调
     */
    public static Call2<MultiReplyList> getArticleNewAuthorOnlyReplies(int type, String postid, String manageruid, int p, int ps, int sort, int sorttype,Callback2<MultiReplyList> callback) {
        Map<String, Object> params = commonParams();
        params.put("type", type);
        params.put("postid", postid);
        putIfNotNull(params, "manageruid", manageruid);
        params.put("p", p);
        params.put("ps", ps);
        params.put("sort", sort);
        params.put("sorttype", sorttype);
        Call2<MultiReplyList> call = getApi().getArticleNewAuthorOnlyReplies(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 热门评论
     *
     * @param type        帖文类型
     * @param postid      帖文id
     * @param p           第几页
     * @param ps          一页多少个回复
     * @param callback    回调
     */
    public static Call2<MultiReplyList> getArticleHotReplies(int type, String postid, int p, int ps, Callback2<MultiReplyList> callback) {
        Map<String, Object> params = commonParams();
        params.put("type", type);
        params.put("postid", postid);
        params.put("p", p);
        params.put("ps", ps);
        Call2<MultiReplyList> call = getApi().getArticleHotReplies(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取用户获得的所有勋章
     */
    public static Call2<UserMedalList> getPagedUserMedals(String uid, int p, int ps, Callback2<UserMedalList> callback) {
        Map<String, Object> params = commonParams();
        params.put("uid", uid);
        params.put("p", p);
        params.put("ps", ps);
        // mbiz and effect are always 0.
        params.put("mbiz", 0);
        params.put("effect", 0);
        Call2<UserMedalList> call = getApi().getPagedUserMedals(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call2<PostReplyList> getMobileArticleAllReplies(String zwid, int ltype, int lsort,
                                                                  int lps, int lp, boolean needcontent, String manageruid, Callback2<PostReplyList> callback) {
        // Same field rules as getMobileArticleAllReplyText, sent to its own endpoint with a typed
        // response.
        Map<String, Object> params = commonParams();
        putIfNotNull(params, "id", zwid);
        putIfPositive(params, "type", ltype);
        params.put("sort", lsort);
        putIfPositive(params, "ps", lps);
        putIfPositive(params, "p", lp);
        putIfNotNull(params, "manageruid", manageruid);
        if (needcontent)
            params.put("needcontent", needcontent);
        Call2<PostReplyList> call = getApi().getMobileArticleAllReplies(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }


    /**
     * 获取指数等信息
     */
    public static Call2 getIndexData(int version, Callback2<GbIndex> callback){
        Map<String, Object> params = commonParams();
        // version is sent under the key day.
        params.put("day", version);
        Call2<GbIndex> call = getApi().getIndexData(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call2 getSpecialBlogArticleList(int p, int ps, Callback2<PostList> callback) {
        Map<String, Object> params = commonParams();
        params.put("p", p);
        params.put("ps", ps);
        // type is fixed at 0, as in getMostClickBlogs and getHotBlogUsers.
        params.put("type", 0);
        Call2<PostList> call = getApi().getSpecialBlogArticleList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call2 getMostClickBlogs(int p, int ps, Callback2<PostList> callback) {
        Map<String, Object> params = commonParams();
        params.put("p", p);
        params.put("ps", ps);
        params.put("type", 0);
        Call2<PostList> call = getApi().getMostClickBlogs(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call2<String> getHotBlogUsers(int ps, int p, Callback2<String> callback) {
        Map<String, Object> params = commonParams();
        params.put("ps", "" + ps);
        params.put("p", "" + p);
        params.put("type", 0);
        Call2<String> call = getApi().getHotBlogUsers(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取热门股吧
     */
    public static Call2<GbHotStock> getHotGubaList(String market, String cycle, Callback2<GbHotStock> callback) {
        Map<String, Object> params = commonParams();
        // ps is fixed at "5", a string, so callers cannot change the list size.
        params.put("ps", "5");
        params.put("market", market);
        params.put("cycle", cycle);
        Call2<GbHotStock> call = getApi().getHotGubaList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取视频收藏列表
     */
    public static Call2<GbVideo> getUserCollectVideoList(int p, int ps, Callback2<GbVideo> callback) {
        Map<String, Object> params = commonParams();
        params.put("p", p);
        params.put("ps", ps);
        Call2<GbVideo> call = getApi().getUserCollectVideoList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取相关视频列表
     */
    public static Call2<GbVideo> getRelateVideoList(String postId, Callback2<GbVideo> callback) {
        Map<String, Object> params = commonParams();
        params.put("postid", postId);
        Call2<GbVideo> call = getApi().getRelateVideoList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Blocks through execute() instead of taking a callback; IOException propagates to the caller.
     */
    public static String getArticleContent(int type, String postId) throws IOException {
        Map<String, Object> params = commonParams();
        params.put("type", type);
        params.put("postid", postId);
        Call2<String> call = getApi().getArticleContent(getBaseUrl(), withCommonParams(params), params);
        return call.execute().body();
    }

    /**
     * 获取我关注的人的最新动帖列表
     */
    public static Call2<PostList> getFollowUserNewArticleList(String uid, int p, int ps, Callback2<PostList> callback) {
        Map<String, Object> params = commonParams();
        params.put("uid", uid);
        params.put("p", p);
        params.put("ps", ps);
        Call2<PostList> call = getApi().getFollowUserNewArticleList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取用户最新帖文
     *
     * @param uid  用户uid
     * @param p    当前页
     * @param ps   每页大小
     */
    public static Call2<PostCFHList> getUserArticleList(String uid, int p, int ps, Callback2<PostCFHList> callback) {
        Map<String, Object> params = commonParams();
        params.put("uid", uid);
        params.put("p", p);
        params.put("ps", ps);
        Call2<PostCFHList> call = getApi().getUserArticleList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取用户最新动帖
     *
     * @param uid  用户uid
     * @param p    当前页
     * @param ps   每页大小
     */
    public static Call2<PostBaseList> getUserDynamicList(String uid, int p, int ps, Callback2<PostBaseList> callback) {
        Map<String, Object> params = commonParams();
        params.put("uid", uid);
        params.put("p", p);
        params.put("ps", ps);
        Call2<PostBaseList> call = getApi().getUserDynamicList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 热门接口
     */
    public static Call2<PostList> getHotNewArticleList(int p, int ps, Callback2<PostList> callback) {
        Map<String, Object> params = commonParams();
        params.put("p", p);
        params.put("ps", ps);
        Call2<PostList> call = getApi().getHotNewArticleList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 最新发布接口
     */
    public static Call2<PostList> getLatestNewArticleList(int p, int ps, Callback2<PostList> callback) {
        Map<String, Object> params = commonParams();
        params.put("p", p);
        params.put("ps", ps);
        Call2<PostList> call = getApi().getLatestNewArticleList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }


    /**
     * 获取话题帖子列表
     *
     * @param p      当前页
     * @param ps     每页大小
     * @param htid   分类ID
     * @param type   帖子的类型
     * @param start  开始条数
     * @param offset 一页数据数量
     * @param ptype  权限类型
     * @param sort   排序
     * @param iscfh  iscfh
     */
    public static Call2<TopicPostList> getTopicPostList(int p, int ps, String htid, int type, int start, int offset, int ptype, int sort, boolean iscfh, Callback2<TopicPostList> callback) {
        Map<String, Object> params = commonParams();
        // Both paging pairs, start/offset and p/ps, are always sent.
        params.put("start", start);
        params.put("offset", offset);
        params.put("htid", htid);
        params.put("p", p);
        params.put("ps", ps);
        params.put("type", type);
        params.put("ptype", ptype);
        params.put("sort", sort);
        params.put("iscfh", iscfh);
        Call2<TopicPostList> call = getApi().getTopicPostList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }


    public static Call2<ClassicReplyList> getClassicAllReplies(String zwid, int ltype, int lsort,
                                                         int lps, int lp, boolean needcontent, String manageruid, Callback2<ClassicReplyList> callback) {
        // Same field rules as getMobileArticleAllReplyText, sent to the classic endpoint.
        Map<String, Object> params = commonParams();
        putIfNotNull(params, "id", zwid);
        putIfPositive(params, "type", ltype);
        params.put("sort", lsort);
        putIfPositive(params, "ps", lps);
        putIfPositive(params, "p", lp);
        putIfNotNull(params, "manageruid", manageruid);
        if (needcontent)
            params.put("needcontent", needcontent);
        Call2<ClassicReplyList> call = getApi().getClassicAllReplies(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 仅看楼主
     */
    public static Call2<ClassicReplyList> getClassicAuthorOnlyReplies(String zwid, int ltype, String replyid, int lsort,
                                                                int lps, int lp, String uid, Callback2<ClassicReplyList> callback) {
        // Same field rules as getArticleAuthorOnlyText, including a uid that is put even when
        // null.
        Map<String, Object> params = commonParams();
        putIfNotNull(params, "id", zwid);
        putIfPositive(params, "type", ltype);
        putIfNotNull(params, "replyid", replyid);
        params.put("sort", lsort);
        putIfPositive(params, "ps", lps);
        putIfPositive(params, "p", lp);
        params.put("uid", uid);
        Call2<ClassicReplyList> call = getApi().getClassicAuthorOnlyReplies(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 推荐关注用户
     */
    public static Call2<RecommendFriends> getRecommendUserList(String ps, boolean isreflesh, Callback2<RecommendFriends> callback) {
        Map<String, Object> params = commonParams();
        params.put("ps", ps);
        // isreflesh goes out as a boolean here, not as a string as in getUserInfo.
        params.put("isreflesh", isreflesh);
        Call2<RecommendFriends> call = getApi().getRecommendUserList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 浏览记录
     *
     * @param type     作为actId提交
     * @param code     code
     * @return 浏览记录
     */
    public static Call2<ViewHistoryList> getHistoryViewList(String type, String code, int pageSize, Callback2<ViewHistoryList> callback) {
        // A plain map with no common parameters, sent to GubaConfig.viewHistory as the only params
        // argument. The type argument is sent as actId.
        Map<String, Object> params = new HashMap<>();
        params.put("actId", type);
        params.put("code", code);
        params.put("pageSize", pageSize);
        Call2<ViewHistoryList> call = getApi().getHistoryViewList(GubaConfig.viewHistory.get(), params);
        call.enqueue(callback);
        return call;
    }

    public static Call2<ReplyAuthority> getUserReplyManageAuthority(String uid, Callback2<ReplyAuthority> callback) {
        Map<String, Object> params = commonParams();
        params.put("uid", uid);
        // field is fixed at "1" as a string.
        params.put("field", "1");
        Call2<ReplyAuthority> call = getApi().getUserReplyManageAuthority(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * @param uid      用户uid
     * @param ntype    类型
     * @param ps       一页多少个
     * @param p        第几页
     */
    public static Call2<PostList> getUserDouguList(String uid, int ntype, int ps, int p, Callback2<PostList> callback) {
        Map<String, Object> params = commonParams();
        putIfNotNull(params, "uid", uid);
        params.put("type", ntype);
        params.put("p", p);
        params.put("ps", ps);
        Call2<PostList> call = getApi().getUserDouguList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取用户信息
     */
    public static Call2<DouGuCombatGain> getTalentInfo(String uid, Callback2<DouGuCombatGain> callback) {
        Map<String, Object> params = commonParams();
        putIfNotNull(params, "uid", uid);
        Call2<DouGuCombatGain> call = getApi().getTalentInfo(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call2<PostList> collectDouguArticle(int p, int ps, Callback2<PostList> callback) {
        Map<String, Object> params = commonParams();
        params.put("p", p);
        params.put("ps", ps);
        Call2<PostList> call = getApi().collectDouguArticle(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call2 getInteractNotifyMessages(Callback2<InteractMsgResp> callback) {
        // Starts from GubaRequests.commonParams() rather than this class's commonParams(), which
        // returns baseParams(). It adds both tokens of the current user and passes one map only.
        // currentUser must be non-null, or the token reads throw NullPointerException.
        Map<String, Object> params = GubaRequests.commonParams();
        params.put("ctoken", AccountManager.currentUser.getCToken());
        params.put("utoken", AccountManager.currentUser.getUToken());
        Call2<InteractMsgResp> call = getApi().getInteractNotifyMessages(getBaseUrl(), params);
        call.enqueue(callback);
        return call;
    }
}
