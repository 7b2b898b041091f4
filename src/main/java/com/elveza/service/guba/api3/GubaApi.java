/*
 * Builds and sends HTTP requests for the GubaApiService endpoints: posts, replies, votes, follows,
 * blacklists, topics, messages, videos and image upload. Most methods follow one path: start from
 * commonParams(), add their own keys, and pass getBaseUrl(), the map returned by withCommonParams
 * and the full map to the shared service proxy. They then enqueue the caller's callback and return
 * the live Call. uploadImage and getArticleContent instead block on execute() and return the body.
 * getHistoryViewList and getInteractNotifyMessages hand the service a single map, and uploadImage
 * and getHistoryViewList use their own configured URLs instead of getBaseUrl().
 */
package com.elveza.service.guba.api3;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import retrofit2.Call;
import retrofit2.Callback;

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
import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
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
 * Holds only static members; it extends RequestParams, which is where the unqualified putIfNotNull
 * and putIfPositive helpers used by the builders below come from.
 */
public class GubaApi extends RequestParams {
    /**
     * Service proxy shared by every request method; it stays null until getApi first runs and is
     * then reused for the rest of the process.
     */
    private static GubaApiService api;

    /**
     * Creates the proxy through ServiceFactory on first use and caches it in api, so later
     * requests skip creation.
     */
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

    /**
     * Seed map for almost every builder below: each adds its own keys to whatever
     * GubaRequests.baseParams returns and sends that map as the last service argument.
     */
    public static HashMap<String, Object> commonParams() {
        return GubaRequests.baseParams();
    }

    /**
     * Delegates to GubaRequests.emptyParams; its result is always the second service argument,
     * placed ahead of the full parameter map. getArticleList calls it with null and then adds code
     * to the result.
     */
    public static HashMap<String, Object> withCommonParams(Map<String, Object> params) {
        return GubaRequests.emptyParams(params);
    }

    /**
     * URL的querystring和body都带上通用参数
     */
    public static Call<String> postToHeadUrl(String url, Map<String, Object> params, Callback<String> callback) {
        // Common keys are inserted first so that putAll lets the caller's entries replace any
        // common key with the same name; a null params map makes putAll throw NullPointerException
        // before anything is sent.
        Map<String, Object> allParams = commonParams();
        allParams.putAll(params);
        // The caller's path is joined to the base URL by plain string concatenation, so any
        // separator between them has to be part of url or of the configured prefix.
        Call<String> call = getApi().postToHeadUrl(getBaseUrl() + url, withCommonParams(allParams), allParams);
        // Asynchronous: the callback runs when the response arrives. The returned Call is already
        // enqueued, so it can be cancelled but not executed again, which Retrofit rejects with
        // IllegalStateException. The same holds for every enqueued builder below.
        call.enqueue(callback);
        return call;
    }

    /**
     * Sends a post or reply in one request. tid travels under ntopic_id, and the optional strings
     * go through putIfNotNull while contenttype goes through putIfPositive.
     */
    public static Call<String> postArticleSimple(String code, String text, String pic, String yid, boolean isReply,
                                                  String ytype, String ip,
                                                  String title, String tid, String stockexchangecode, int contenttype, Callback<String> callback) {
        Map<String, Object> params = commonParams();
        putIfNotNull(params, "code", code);
        putIfNotNull(params, "text", text);
        putIfNotNull(params, "pic", pic);
        putIfNotNull(params, "yid", yid);
        // is_reply is put unconditionally, so a false value is sent explicitly rather than left
        // out of the map.
        params.put("is_reply", isReply);
        putIfNotNull(params, "ytype", ytype);
        putIfNotNull(params, "ip", ip);
        putIfNotNull(params, "title", title);
        putIfNotNull(params, "ntopic_id", tid);
        putIfNotNull(params, "stockexchangecode",stockexchangecode);
        putIfPositive(params, "contenttype",contenttype);
        // Both the wrapped map and the full map carry the same keys here, because withCommonParams
        // receives the already filled params.
        Call<String> call = getApi().postArticleSimple(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 发普通帖
     */
    public static Call<String> postArticleText(String text, String title,
                                                int replyauthority, int pitype, Callback<String> callback) {
        // code is fixed to dcblog, so this builder has no code argument. replyauthority and pitype
        // are put directly, so zero values are sent as zero.
        Map<String, Object> params = commonParams();
        putIfNotNull(params, "text", text);
        putIfNotNull(params, "title", title);
        params.put("replyauthority", replyauthority);
        params.put("pitype", pitype);
        params.put("code", "dcblog");
        Call<String> call = getApi().postArticleText(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 更新帖文
     */
    public static Call<String> updateBlog(String id,String text,
                                                int replyauthority, int pitype, Callback<String> callback) {
        // Edits an existing post: the id argument is sent as postid, and unlike postArticleText no
        // code or title key is added.
        Map<String, Object> params = commonParams();
        putIfNotNull(params, "postid", id);
        putIfNotNull(params, "text", text);
        params.put("replyauthority", replyauthority);
        params.put("pitype", pitype);
        Call<String> call = getApi().updateBlog(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 发投票帖
     */
    public static Call<ReturnPost> postVote(String code, String topic, String title, String text, String options,
                                             String endTime, int minselcount,
                                             int isshowvotecount, String stockexchange, Callback<ReturnPost> callback) {
        // Argument names differ from the keys sent: code becomes gubaCode, text becomes content,
        // minselcount becomes voteType, isshowvotecount becomes showType and stockexchange becomes
        // stockexchangecode. Every value is put directly, so nulls are stored as null entries.
        Map<String, Object> params = commonParams();
        params.put("gubaCode",code);
        params.put("topic",topic);
        params.put("title",title);
        params.put("content",text);
        params.put("options",options);
        params.put("endTime",endTime);
        params.put("voteType",minselcount);
        params.put("showType",isshowvotecount);
        params.put("stockexchangecode",stockexchange);
        Call<ReturnPost> call = getApi().postVote(getBaseUrl(),withCommonParams(params),params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 所有回复
     */
    public static Call<String> getMobileArticleAllReplyText(String zwid, int ltype, int lsort,
                                                             int lps, int lp, boolean needcontent, String manageruid, Callback<String> callback) {
        // sort is always put, even when zero or negative, while type, ps and p pass through
        // putIfPositive and the string arguments through putIfNotNull.
        Map<String, Object> params = commonParams();
        putIfNotNull(params, "id", zwid);
        putIfPositive(params, "type", ltype);
        params.put("sort", lsort);
        putIfPositive(params, "ps", lps);
        putIfPositive(params, "p", lp);
        putIfNotNull(params, "manageruid", manageruid);
        // needcontent is added only when true; a false flag leaves the key out of the map entirely
        // rather than sending false.
        if (needcontent)
            params.put("needcontent", needcontent);
        Call<String> call = getApi().getMobileArticleAllReplyText(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 仅看楼主
     */
    public static Call<String> getArticleAuthorOnlyText(String zwid, int ltype, String replyid, int lsort,
                                                         int lps, int lp, String uid, Callback<String> callback) {
        // Same filtering as the all-replies request plus an optional replyid. uid is put directly,
        // so a null uid still appears in the map as a key with a null value.
        Map<String, Object> params = commonParams();
        putIfNotNull(params, "id", zwid);
        putIfPositive(params, "type", ltype);
        putIfNotNull(params, "replyid", replyid);
        params.put("sort", lsort);
        putIfPositive(params, "ps", lps);
        putIfPositive(params, "p", lp);
        params.put("uid", uid);
        Call<String> call = getApi().getArticleAuthorOnlyText(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * delete deleteUserReplyText
     *
     */
    public static Call<String> deleteUserReplyText(String id, String replyid, Callback<String> callback) {
        // Sends the same postid and replyid pair as deleteUserReply, but through a service method
        // typed to hand back the raw String body.
        Map<String, Object> params = commonParams();
        params.put("postid", id);
        params.put("replyid", replyid);
        Call<String> call = getApi().deleteUserReplyText(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * delete deleteUserReply
     *
     */
    public static Call<WriteRespData> deleteUserReply(String id, String replyid, Callback<WriteRespData> callback) {
        // The id argument travels as postid; both keys are put directly without null checks.
        Map<String, Object> params = commonParams();
        params.put("postid", id);
        params.put("replyid", replyid);
        Call<WriteRespData> call = getApi().deleteUserReply(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * delete deleteArticleReply
     *
     */
    public static Call<WriteRespData> deleteArticleReply(String id, int type, String replyid, Callback<WriteRespData> callback) {
        // The post id goes under tid here, whereas setTopReply and cancelReplyTop send it under
        // id; the key names differ per endpoint and must be kept as they are.
        Map<String, Object> params = commonParams();
        params.put("tid", id);
        params.put("type", type);
        params.put("replyid", replyid);

        Call<WriteRespData> call = getApi().deleteArticleReply(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * setTopReply
     *
     */
    public static Call<WriteRespData> setTopReply(String tid, int type, String replyid, Callback<WriteRespData> callback) {
        // Shares its three keys (id, type, replyid) with cancelReplyTop; only the service method
        // called differs.
        Map<String, Object> params = commonParams();
        params.put("id", tid);
        params.put("type", type);
        params.put("replyid", replyid);
        Call<WriteRespData> call = getApi().setTopReply(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * cancelReplyTop
     *
     */
    public static Call<WriteRespData> cancelReplyTop(String tid, int type, String replyid, Callback<WriteRespData> callback) {
        // Undoes setTopReply with an identical parameter map sent through a different service
        // method.
        Map<String, Object> params = commonParams();
        params.put("id", tid);
        params.put("type", type);
        params.put("replyid", replyid);
        Call<WriteRespData> call = getApi().cancelReplyTop(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 普通帖需要用code的，新闻用type的
     */
    public static Call<PostList> getArticleList(String code, int type, int ps, int p, int sorttype, String uid, int is_deal_user, int firstps, String cachetag, Callback<PostList> callback) {
        // Builds a paged post list where only some keys are conditional. For example, with p=2,
        // type=0, firstps=-1 and cachetag "t", only p, ps and sorttype are added, along with uid
        // if it is non-null. type is skipped because it is not positive, firstps because it is
        // negative, and cachetag because it is not page 1.
        Map<String, Object> params = commonParams();
        params.put("p", p);
        params.put("ps", ps);
        // type is added only when strictly positive; zero or negative leaves it out.
        if (type > 0) {
            params.put("type", type);
        }
        params.put("sorttype", sorttype);
        // firstps is sent for zero and above, so callers pass a negative number to omit it.
        if (firstps >= 0) {
            params.put("firstps", firstps);
        }
        // cachetag is sent only with the first page and only when non-empty; TextUtils.isEmpty
        // treats null as empty, so a null tag is also skipped.
        if (p == 1 && !TextUtils.isEmpty(cachetag)) {
            params.put("cachetag", cachetag);
        }
        putIfNotNull(params, "uid", uid);
        // Same rule as firstps: zero is sent, negative values drop the key.
        if (is_deal_user >= 0) {
            params.put("is_deal_user", is_deal_user);
        }

        // code is kept out of the body map entirely: it goes only into the map built from
        // withCommonParams(null), which becomes the second service argument while params stays the
        // third.
        Map<String, Object> params0 = withCommonParams(null);
        params0.put("code", code);

        Call<PostList> call = getApi().getArticleList(getBaseUrl(), params0, params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 热门帖
     */
    public static Call<PostList> getHotArticleList(String code, int type, int ps, int p, int sorttype, Callback<PostList> callback) {
        // Unlike getArticleList, code goes straight into the body map and there is no cachetag,
        // firstps or uid handling; only type is conditional.
        Map<String, Object> params = commonParams();
        params.put("p", p);
        params.put("ps", ps);
        params.put("code", code);

        if (type > 0) {
            params.put("type", type);
        }
        params.put("sorttype", sorttype);

        Call<PostList> call = getApi().getHotArticleList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 回复
     */
    public static Call<String> replyArticle(String id, int type, String huifu, String text, String pic, boolean brp, int ttype, Callback<String> callback) {
        // type is conditional on ttype, not on its own value, while is_repost and t_type are
        // always put.
        Map<String, Object> params = commonParams();
        putIfNotNull(params, "id", id);
        // Only ttype 1 carries type. For example, ttype=1 with type=5 sends type=5 and t_type=1,
        // while ttype=0 sends t_type=0 and no type key.
        if (ttype == 1) {
            params.put("type", type);
        }
        putIfNotNull(params, "huifuid", huifu);
        putIfNotNull(params, "text", text);
        params.put("is_repost", brp);
        params.put("t_type", ttype);
        putIfNotNull(params, "pic", pic);
        Call<String> call = getApi().replyArticle(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 新回复
     */
    public static Call<String> newReplyArticle(String id, int type, String huifu, String text, String pic, boolean brp, int ttype, Callback<String> callback) {
        // Builds exactly the same map as replyArticle and differs only in the service method
        // called, so a change to one builder's keys usually needs the same change in the other.
        Map<String, Object> params = commonParams();
        putIfNotNull(params, "id", id);
        if (ttype == 1) {
            params.put("type", type);
        }
        putIfNotNull(params, "huifuid", huifu);
        putIfNotNull(params, "text", text);
        params.put("is_repost", brp);
        params.put("t_type", ttype);
        putIfNotNull(params, "pic", pic);
        Call<String> call = getApi().newReplyArticle(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 话题收藏
     */
    public static Call<CollectTopic> readCollectTopic(int start, int offset, Callback<CollectTopic> callback) {
        // Topic lists page by start and offset rather than p and ps, and this builder sends a
        // fixed type of 1.
        Map<String, Object> params = commonParams();
        params.put("start", start);
        params.put("offset", offset);
        params.put("type", 1);

        Call<CollectTopic> call = getApi().readCollectTopic(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }


    /**
     * Page-based list keyed by code; ps and p are stored as Integer values, while several builders
     * below store them as strings.
     */
    public static Call<PostList> getQaArticleList(String code, int ps, int p, Callback<PostList> callback) {
        Map<String, Object> params = commonParams();
        params.put("ps", ps);
        params.put("p", p);
        params.put("code", code);
        Call<PostList> call = getApi().getQaArticleList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 分类排序列表
     */
    public static Call<TopicCategory> getCategorySortList(int start, int offset, Callback<TopicCategory> callback) {
        // Uses the same start, offset and fixed type 1 scheme as readCollectTopic.
        Map<String, Object> params = commonParams();
        params.put("start", start);
        params.put("offset", offset);
        params.put("type", 1);
        Call<TopicCategory> call = getApi().getCategorySortList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 排序热门列表
     */
    public static Call<TopicRecommendList> getHotCategoryTopicList(int start, int offset, Callback<TopicRecommendList> callback) {
        // Same fixed type 1 and start/offset paging as the other topic lists, sent through its own
        // service method.
        Map<String, Object> params = commonParams();
        params.put("start", start);
        params.put("offset", offset);
        params.put("type", 1);

        Call<TopicRecommendList> call = getApi().getHotCategoryTopicList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 话题推荐热门列表
     */
    public static Call<TopicRecommendBanner> getTopicBannerList(Callback<TopicRecommendBanner> callback) {
        // Sends only the common keys: the map comes from commonParams and nothing is added.
        Map<String, Object> params = commonParams();
        Call<TopicRecommendBanner> call = getApi().getTopicBannerList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 分类列表
     */
    public static Call<TopicNormalList> getCategoryTopicList(int id, int start, int offset, Callback<TopicNormalList> callback) {
        // The category id argument is sent as cid, alongside the same start, offset and type 1
        // paging as the other topic lists.
        Map<String, Object> params = commonParams();
        params.put("cid", id);
        params.put("start", start);
        params.put("offset", offset);
        params.put("type", 1);

        Call<TopicNormalList> call = getApi().getCategoryTopicList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 话题搜索
     */
    public static Call<TopicNormalList> searchTopics(String content, int start, int offset, Callback<TopicNormalList> callback) {
        // The search text is put as-is under content, so a null query is stored as a null entry
        // rather than skipped.
        Map<String, Object> params = commonParams();
        params.put("content", content);
        params.put("start", start);
        params.put("offset", offset);
        params.put("type", 1);

        Call<TopicNormalList> call = getApi().searchTopics(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call<GbFollowList> getUserFollowList(String uid, int ps, int p, Callback<GbFollowList> callback) {
        // p and ps are turned into strings by concatenating with an empty string; for example, p=3
        // is stored as "3", so the map holds String values rather than Integer.
        Map<String, Object> params = commonParams();
        params.put("p", "" + p);
        params.put("ps", "" + ps);
        params.put("uid", uid);
        Call<GbFollowList> call = getApi().getUserFollowList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call<JsonObject> batchFollowUser(String uid, Callback<JsonObject> callback) {
        // Sends the given uid under followuid. batchStarUser and batchCancelStarUser build the
        // same single-key map for their own service methods.
        Map<String, Object> params = commonParams();
        params.put("followuid", uid);
        Call<JsonObject> call = getApi().batchFollowUser(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call<JsonObject> batchStarUser(String uid, Callback<JsonObject> callback) {
        // Same followuid-only map as batchFollowUser, aimed at the star endpoint.
        Map<String, Object> params = commonParams();
        params.put("followuid", uid);
        Call<JsonObject> call = getApi().batchStarUser(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call<JsonObject> batchCancelStarUser(String uid, Callback<JsonObject> callback) {
        // Reverses batchStarUser with the same followuid-only map.
        Map<String, Object> params = commonParams();
        params.put("followuid", uid);
        Call<JsonObject> call = getApi().batchCancelStarUser(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取回复对话的所有回复列表
     */
    public static Call<String> viewReply(int ps, String dialogid, Callback<String> callback) {
        // Overload without a page number: only ps (as a string) and dialogid are sent, and no p
        // key is added.
        Map<String, Object> params = commonParams();
        params.put("ps", "" + ps);
        params.put("dialogid", dialogid);

        Call<String> call = getApi().viewReply(getBaseUrl(), withCommonParams(params), params);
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
    public static Call<String> viewReply(int ps, int p, String dialogid, Callback<String> callback) {
        // Here p stays an Integer while ps is stringified; the other viewReply overload sends no p
        // at all.
        Map<String, Object> params = commonParams();
        params.put("ps", "" + ps);
        params.put("p", p);
        params.put("dialogid", dialogid);

        Call<String> call = getApi().viewReply(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取关注吧的列表
     */
    public static Call<PostList> getFollowGubaPostList(int p, int ps, Callback<PostList> callback) {
        // Parameter order is p then ps; both are stored as Integer values.
        Map<String, Object> params = commonParams();
        params.put("p", p);
        params.put("ps", ps);
        Call<PostList> call = getApi().getFollowGubaPostList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 相互关注
     */
    public static Call<String> followEach(Callback<String> callback) {
        Map<String, Object> params = commonParams();
        // Reads the uid from AccountManager.currentUser, so a signed-in user is a precondition. If
        // currentUser is null this line throws NullPointerException and no request is made.
        params.put("uid", AccountManager.currentUser.getUID());
        Call<String> call = getApi().followEach(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> getUserFollowListRaw(int ps, int p, String uid, Callback<String> callback) {
        // Argument order is ps, p, uid, unlike getUserFollowList's uid, ps, p; both numbers are
        // stringified and the response arrives as a raw String.
        Map<String, Object> params = commonParams();
        params.put("ps",  "" + ps);
        params.put("p", "" + p);
        params.put("uid", uid);
        Call<String> call = getApi().getUserFollowListRaw(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call<LikePostIdResp> userLikeAction(String uid, Callback<LikePostIdResp> callback) {
        // Sends a single uid key; the result is parsed into LikePostIdResp.
        Map<String, Object> params = commonParams();
        params.put("uid", uid);
        Call<LikePostIdResp> call = getApi().userLikeAction(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }


    /**
     * 吧友
     */
    public static Call<String> getFansList(int ps, int p, String uid, Callback<String> callback) {
        // Same ps, p, uid layout and string conversion as getUserFollowListRaw.
        Map<String, Object> params = commonParams();
        params.put("ps", "" + ps);
        params.put("p", "" + p);
        params.put("uid", uid);
        Call<String> call = getApi().getFansList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> getGubaFierceUserList(int ps, String uid, Callback<String> callback) {
        Map<String, Object> params = commonParams();
        params.put("ps", "" + ps);
        // The uid argument is sent under the key code, and only when it is non-null; with a null
        // uid the request carries just ps.
        if (uid != null) {
            params.put("code", uid);
        }
        Call<String> call = getApi().getGubaFierceUserList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取用户关注的人发的最新帖子
     */
    public static Call<PostList> getFollowUserPostList(int p, int ps, Callback<PostList> callback) {
        // Parameter order is p then ps, and both are stored as strings, unlike
        // getFollowGubaPostList, which keeps them as Integer.
        Map<String, Object> params = commonParams();
        params.put("ps", "" + ps);
        params.put("p", "" + p);
        Call<PostList> call2 = getApi().getFollowUserPostList(getBaseUrl(), withCommonParams(params), params);
        call2.enqueue(callback);
        return call2;
    }

    public static Call<PostList> getUser10MinutePost(String uid, int ntype, Callback<PostList> callback) {
        // ntype is sent as type with no range check, so zero or negative values are transmitted as
        // given.
        Map<String, Object> params = commonParams();
        params.put("uid", uid);
        params.put("type", ntype);
        Call<PostList> call = getApi().getUser10MinutePost(getBaseUrl(),withCommonParams(params),params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 上传分享次数
     */
    public static Call<String> reportPostShare(String postid, String type, int shareType, Callback<String> callback) {
        // type arrives as a String while shareType is an int; all three values are put without
        // checks.
        Map<String, Object> params = commonParams();
        params.put("postid", postid);
        params.put("type", type);
        params.put("shareType", shareType);
        Call<String> call = getApi().reportPostShare(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 帖子点击次数
     */
    public static Call<String> incThirdArticleClick(String postid, String type, Callback<String> callback) {
        // The post id is sent under id rather than postid, unlike reportPostShare, and type is a
        // String.
        Map<String, Object> params = commonParams();
        params.put("id", postid);
        params.put("type", type);
        Call<String> call = getApi().incThirdArticleClick(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 关注用户
     */

    public static Call<SimpleResponse> followUser(String followuid, Callback<SimpleResponse> callback) {

        // Sends only followuid, put directly with no null check; cancelFollowUser sends the same
        // key to the opposite endpoint.
        Map<String, Object> params = commonParams();
        params.put("followuid", followuid);
        Call<SimpleResponse> call = getApi().followUser(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;

    }

    /**
     * 取消关注用户
     */
    public static Call<SimpleResponse> cancelFollowUser(String followuid, Callback<SimpleResponse> callback) {

        // Mirror of followUser with the same single followuid key.
        Map<String, Object> params = commonParams();
        params.put("followuid", followuid);
        Call<SimpleResponse> call = getApi().cancelFollowUser(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;

    }

    /**
     * 用户信息
     */
    public static Call<String> getUserInfo(String followuid, Callback<String> callback) {

        Map<String, Object> params = commonParams();

        // followuid is added only when StringUtil.isNotBlank accepts it; otherwise the request
        // carries no followuid key.
        if (StringUtil.isNotBlank(followuid))
            params.put("followuid", followuid);

        // A one-shot refresh flag stored in private shared preferences is read here. When the flag
        // is true, it is cleared before the request is built.
        SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        boolean isreflesh = sp.getBoolean("guba_isrefresh", false);
        if (isreflesh) {
            // commit() writes synchronously on the calling thread. Because the flag is reset
            // before sending, only the first getUserInfo after the flag is set sends true; later
            // calls send false.
            sp.edit().putBoolean("guba_isrefresh", false).commit();
        }
        // The flag is sent as the string "true" or "false" under isreflesh, whereas
        // getRecommendUserList sends its isreflesh as a boolean.
        params.put("isreflesh", isreflesh + "");
        Call<String> call = getApi().getUserInfo(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 删除帖子
     */
    public static Call<WriteRespData> deletePost(String postid, Callback<WriteRespData> callback) {

        // Sends a single postid key; the response is parsed as WriteRespData.
        Map<String, Object> params = commonParams();
        params.put("postid", postid);
        Call<WriteRespData> call = getApi().deletePost(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 设置发帖人对回复的权限
     */
    public static Call<WriteRespData> setArticleReplyAuthority(String postid, String type, String replyAuthority, Callback<WriteRespData> callback) {

        // The post id is sent under id, and type and replyAuthority are Strings here, while
        // postArticleText sends replyauthority as an int.
        Map<String, Object> params = commonParams();
        params.put("id", postid);
        params.put("type", type);
        params.put("replyauthority", replyAuthority);
        Call<WriteRespData> call = getApi().setArticleReplyAuthority(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }


    /**
     * ps and p are stringified; no uid is sent.
     */
    public static Call<String> getBlackUserList(int ps, int p, Callback<String> callback) {

        Map<String, Object> params = commonParams();
        params.put("ps", "" + ps);
        params.put("p", "" + p);
        Call<String> call = getApi().getBlackUserList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取用户设置的关注吧列表权限
     */
    public static Call<SimpleResponse> getMyFollowGubaListAuthority(Callback<SimpleResponse> callback) {

        // Sends only the common keys; setMyFollowGubaListAuthority is the matching write.
        Map<String, Object> params = commonParams();
        Call<SimpleResponse> call = getApi().getMyFollowGubaListAuthority(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Sends postid and type through the service's cancelCollectArticle method; collectArticle
     * builds the same map for collectArticle.
     */
    public static Call<WriteRespData> postTypeAction(String postid, String type, Callback<WriteRespData> callback) {

        Map<String, Object> params = commonParams();
        params.put("postid", postid);
        params.put("type", type);
        Call<WriteRespData> call = getApi().cancelCollectArticle(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Same postid and type map as postTypeAction, sent to the collect endpoint.
     */
    public static Call<WriteRespData> collectArticle(String postid, String type, Callback<WriteRespData> callback) {

        Map<String, Object> params = commonParams();
        params.put("postid", postid);
        params.put("type", type);
        Call<WriteRespData> call = getApi().collectArticle(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * id goes through putIfNotNull and type through putIfPositive; cancelLikeArticle builds the
     * identical map.
     */
    public static Call<WriteRespData> likeArticle(String id, int type, Callback<WriteRespData> callback) {

        Map<String, Object> params = commonParams();
        putIfNotNull(params, "id", id);
        putIfPositive(params, "type", type);

        Call<WriteRespData> call = getApi().likeArticle(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Counterpart of likeArticle with the same id and type handling.
     */
    public static Call<WriteRespData> cancelLikeArticle(String id, int type, Callback<WriteRespData> callback) {

        Map<String, Object> params = commonParams();
        putIfNotNull(params, "id", id);
        putIfPositive(params, "type", type);
        Call<WriteRespData> call = getApi().cancelLikeArticle(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * replyid is put directly, while id and type go through the filtering helpers.
     * cancelLikeArticleReply uses the same three keys.
     */
    public static Call<SimpleResponse> likeArticleReply(String replyid, String id, int type, Callback<SimpleResponse> callback) {
        Map<String, Object> params = commonParams();
        params.put("replyid", replyid);
        putIfNotNull(params, "id", id);
        putIfPositive(params, "type", type);

        Call<SimpleResponse> call = getApi().likeArticleReply(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call<SimpleResponse> cancelLikeArticleReply(String replyid, String id, int type, Callback<SimpleResponse> callback) {

        // Same map as likeArticleReply, sent to the cancel endpoint.
        Map<String, Object> params = commonParams();
        params.put("replyid", replyid);
        putIfNotNull(params, "id", id);
        putIfPositive(params, "type", type);

        Call<SimpleResponse> call = getApi().cancelLikeArticleReply(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }


    /**
     * 设置用户的关注吧列表权限
     */
    public static Call<WriteRespData> setMyFollowGubaListAuthority(int type, Callback<WriteRespData> callback) {

        // The only key added is type, passed through putIfPositive.
        Map<String, Object> params = commonParams();
        putIfPositive(params, "type", type);
        Call<WriteRespData> call = getApi().setMyFollowGubaListAuthority(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }


    public static Call<WriteRespData> reportContent(String postid, String uid, int type, String replyid, String content, String email, String phoneno, Callback<WriteRespData> callback) {
        // Every optional string goes through putIfNotNull and type through putIfPositive, so
        // callers can leave any of postid, uid, replyid, content, email or phoneno null.
        Map<String, Object> params = commonParams();
        putIfNotNull(params, "postid", postid);
        putIfNotNull(params, "uid", uid);
        putIfPositive(params, "type", type);
        putIfNotNull(params, "replyid", replyid);
        putIfNotNull(params, "content", content);
        putIfNotNull(params, "email", email);
        putIfNotNull(params, "phoneno", phoneno);
        Call<WriteRespData> call = getApi().reportContent(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> addToBlackUserList(String uid, Callback<String> callback) {

        // uid passes through putIfNotNull; removeFromBlackUserList builds the same map.
        Map<String, Object> params = commonParams();
        putIfNotNull(params, "uid", uid);
        Call<String> call = getApi().addToBlackUserList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> removeFromBlackUserList(String uid, Callback<String> callback) {
        Map<String, Object> params = commonParams();
        // Same uid-only map as addToBlackUserList, sent to the removal endpoint.
        putIfNotNull(params, "uid", uid);
        Call<String> call = getApi().removeFromBlackUserList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * The return type is raw Call, as it is for getIndexData, getSpecialBlogArticleList,
     * getMostClickBlogs and getInteractNotifyMessages.
     */
    public static Call getReportInfo(int systype, int type,
                                      Callback<Reports> callback) {
        // systype and type each pass through putIfPositive before the request is enqueued.
        Map<String, Object> params = commonParams();
        putIfPositive(params, "systype", systype);
        putIfPositive(params, "type", type);
        Call<Reports> call = getApi().getReportInfo(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call<GubaBlackList> getAllBlackUsers(Callback<GubaBlackList> callback) {
        // Sends only the common keys and parses the reply into GubaBlackList.
        Map<String, Object> params = commonParams();
        Call<GubaBlackList> call = getApi().getAllBlackUsers(getBaseUrl(), withCommonParams(params), params);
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
    public static Call<MultiReplyList> getArticleNewReplyList(int type, String postid, String manageruid, int p, int ps, int sort, int sorttype, Callback<MultiReplyList> callback) {
        // type, p, ps, sort and sorttype are put directly with no range filtering; only manageruid
        // goes through putIfNotNull.
        Map<String, Object> params = commonParams();
        params.put("type", type);
        params.put("postid", postid);
        putIfNotNull(params, "manageruid", manageruid);
        params.put("p", p);
        params.put("ps", ps);
        params.put("sort", sort);
        params.put("sorttype", sorttype);
        Call<MultiReplyList> call = getApi().getArticleNewReplyList(getBaseUrl(), withCommonParams(params), params);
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
    public static Call<MultiReplyDetail> getArticleReplyDetail(int type, String postid, String replyid, int p, int ps, int sort, int sorttype, Callback<MultiReplyDetail> callback) {
        // All seven keys are put directly, including replyid, so null strings are stored as null
        // entries.
        Map<String, Object> params = commonParams();
        params.put("type", type);
        params.put("postid", postid);
        params.put("replyid", replyid);
        params.put("p", p);
        params.put("ps", ps);
        params.put("sort", sort);
        params.put("sorttype", sorttype);
        Call<MultiReplyDetail> call = getApi().getArticleReplyDetail(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 提交被封解封申请
     *
     * @param words   理由
     * @param type    分类
     */
    public static Call<WriteRespData> appealMyAccount(String words, int type, int pitype, Callback<WriteRespData> callback) {
        // words, type and pitype are put directly; pitype is not covered by the existing parameter
        // notes but is sent the same way.
        Map<String, Object> params = commonParams();
        params.put("words", words);
        params.put("type", type);
        params.put("pitype", pitype);
        Call<WriteRespData> call = getApi().appealMyAccount(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call<PostShareListResp> getRepostList(int start, String id, String type, Callback<PostShareListResp> callback) {
        // Page size is fixed: offset is always 20 and only start comes from the caller, so the
        // next page is requested with start advanced by 20.
        Map<String, Object> params = commonParams();
        params.put("start", start);
        params.put("id", id);
        params.put("offset", 20);
        params.put("type", type);
        Call<PostShareListResp> call = getApi().getRepostList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call<ReplyList> getAtUserReplyList(int p, int ps, Callback<ReplyList> callback) {
        // Plain p and ps paging stored as Integer values.
        Map<String, Object> params = commonParams();
        params.put("p", p);
        params.put("ps", ps);
        Call<ReplyList> call = getApi().getAtUserReplyList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call<LikePostReplyList> getLikeUserMessageList(int p, int ps, Callback<LikePostReplyList> callback) {
        // Same p and ps paging as getAtUserReplyList, parsed into LikePostReplyList.
        Map<String, Object> params = commonParams();
        params.put("p", p);
        params.put("ps", ps);
        Call<LikePostReplyList> call = getApi().getLikeUserMessageList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 清空消息列表
     */
    public static Call<WriteRespData> clearUserMessageList(int type, Callback<WriteRespData> callback) {
        // Sends the message category as type; no filtering is applied to its value.
        Map<String, Object> params = commonParams();
        params.put("type", type);
        Call<WriteRespData> call = getApi().clearUserMessageList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Sends only the common keys.
     */
    public static Call<GubaUserStateResp> getUserPostState(Callback<GubaUserStateResp> callback) {
        Map<String, Object> params = commonParams();
        Call<GubaUserStateResp> call = getApi().getUserPostState(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取多空部分详情
     */
    public static Call<GubaBullBearResp> getHomePageBullOrBear(Callback<GubaBullBearResp> callback) {
        // Sends only the common keys and parses the reply into GubaBullBearResp.
        Map<String, Object> params = commonParams();
        Call<GubaBullBearResp> call = getApi().getHomePageBullOrBear(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Common keys only; the result type GbVoteData is shared with getVoteInfo and vote.
     */
    public static Call<GbVoteData> getHomePageVote(Callback<GbVoteData> callback) {
        Map<String, Object> params = commonParams();
        Call<GbVoteData> call = getApi().getHomePageVote(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 多空投票
     *
     * @param id     活动id
     * @param select 多空投票值
     */
    public static Call<GubaVoteResp> getBullOrBearVote(long id, int select, Callback<GubaVoteResp> callback) {
        // id is a long and select an int, both put directly; pkVote uses the same keys with a
        // String select.
        Map<String, Object> params = commonParams();
        params.put("id", id);
        params.put("select", select);
        Call<GubaVoteResp> call = getApi().getBullOrBearVote(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 查询自选投票
     *
     * @param id 投票Id
     */
    public static Call<GbVoteData> getVoteInfo(long id, Callback<GbVoteData> callback) {
        // Sends the long id as the only extra key.
        Map<String, Object> params = commonParams();
        params.put("id", id);
        Call<GbVoteData> call = getApi().getVoteInfo(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 参与自选投票
     *
     * @param id     id
     * @param select 选择
     */
    public static Call<GbVoteData> vote(long id, String select, Callback<GbVoteData> callback) {
        // select is a String here, unlike getBullOrBearVote's int.
        Map<String, Object> params = commonParams();
        params.put("id", id);
        params.put("select", select);
        Call<GbVoteData> call = getApi().vote(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * uid passes through putIfNotNull, so a null uid sends only the paging keys.
     */
    public static Call<ReplyList> getUserReplyList(String uid, int p, int ps, Callback<ReplyList> callback) {
        Map<String, Object> params = commonParams();
        putIfNotNull(params, "uid", uid);
        params.put("p", p);
        params.put("ps", ps);
        Call<ReplyList> call = getApi().getUserReplyList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Plain p and ps paging with no user key.
     */
    public static Call<ReplyList> getReceivedReplyList(int p, int ps, Callback<ReplyList> callback) {
        Map<String, Object> params = commonParams();
        params.put("p", p);
        params.put("ps", ps);
        Call<ReplyList> call = getApi().getReceivedReplyList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Same p and ps paging as getReceivedReplyList, sent through a separate service method.
     */
    public static Call<ReplyList> getReplyUserMessageList(int p, int ps, Callback<ReplyList> callback) {
        Map<String, Object> params = commonParams();
        params.put("p", p);
        params.put("ps", ps);
        Call<ReplyList> call = getApi().getReplyUserMessageList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Same uid filtering as getUserReplyList but parsed as PostList.
     */
    public static Call<PostList> getUserPostList(String uid, int p, int ps, Callback<PostList> callback) {
        Map<String, Object> params = commonParams();
        putIfNotNull(params, "uid", uid);
        params.put("p", p);
        params.put("ps", ps);
        Call<PostList> call = getApi().getUserPostList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Plain p and ps paging, parsed into PostList.
     */
    public static Call<PostList> getAtUserMessageList(int p, int ps, Callback<PostList> callback) {
        Map<String, Object> params = commonParams();
        params.put("p", p);
        params.put("ps", ps);
        Call<PostList> call = getApi().getAtUserMessageList(getBaseUrl(), withCommonParams(params), params);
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
    public static Call<PostList> collectArticleList(String uid, int p, int ps, Callback<PostList> callback) {
        // uid goes through putIfNotNull; p and ps are stored as Integer values.
        Map<String, Object> params = commonParams();
        putIfNotNull(params, "uid", uid);
        params.put("p", p);
        params.put("ps", ps);
        Call<PostList> call = getApi().collectArticleList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 同步上传图片，图片和通用参数都作为表单字段提交
     */
    public static UploadImageResult uploadImage(byte[] data) throws IOException {
        // Returns null right away for a null buffer, before any map is built or the network is
        // touched.
        if (data == null) {
            return null;
        }
        Map<String, Object> params = commonParams();
        List<MultipartBody.Part> parts = new ArrayList<>();
        // The file part is named uploadfile with an empty file name and an image/jpeg media type,
        // whatever bytes are actually passed in.
        parts.add(MultipartBody.Part.createFormData("uploadfile", "",
                RequestBody.create(MediaType.parse("image/jpeg"), data)));
        // Each common parameter becomes its own form field; String.valueOf turns a null value into
        // the text "null" rather than skipping the field.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            parts.add(MultipartBody.Part.createFormData(entry.getKey(), String.valueOf(entry.getValue())));
        }
        // The upload URL comes from GubaConfig.uploadImage rather than getBaseUrl.
        Call<UploadImageResult> call = getApi().uploadImage(GubaConfig.uploadImage.get(), withCommonParams(params), parts);
        // execute() blocks the calling thread until the response is read, so this must run off the
        // Android main thread. Network failures surface as IOException, and body() is null for
        // non-successful responses.
        return call.execute().body();
    }

    public static Call<String> getHotGubaArticle(int ps, Callback<String> callback) {
        // ps is stringified; the response is delivered as a raw String.
        Map<String, Object> params = commonParams();
        params.put("ps", "" + ps);
        Call<String> call = getApi().getHotGubaArticle(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> getGubaInfo(String code, Callback<String> callback) {
        // Sends code directly; a null code is stored as a null entry.
        Map<String, Object> params = commonParams();
        params.put("code", code);
        Call<String> call = getApi().getGubaInfo(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }


    public static Call<String> getHotGubaListRaw(int ps, Callback<String> callback) {
        // Same stringified ps map as getHotGubaListData; this variant returns the raw String body.
        Map<String, Object> params = commonParams();
        params.put("ps", "" + ps);
        Call<String> call = getApi().getHotGubaListRaw(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call<HotGuba> getHotGubaListData(int ps, Callback<HotGuba> callback) {
        // Typed counterpart of getHotGubaListRaw, parsed into HotGuba.
        Map<String, Object> params = commonParams();
        params.put("ps", "" + ps);
        Call<HotGuba> call = getApi().getHotGubaListData(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> getHotTopic(int ps, Callback<String> callback) {
        // ps is stringified and is the only key added.
        Map<String, Object> params = commonParams();
        params.put("ps", "" + ps);
        Call<String> call = getApi().getHotTopic(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> getBannerList(Callback<String> callback) {
        // Sends only the common keys and returns the raw body.
        Map<String, Object> params = commonParams();
        Call<String> call = getApi().getBannerList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取好友的列表
     *
     * @param taids     第三方ids String
     * @param tasource  第三方类型
     */
    public static Call<String> getGubaFriendList(String taids, String tasource, Callback<String> callback) {
        // Both third-party fields go through putIfNotNull, so either can be omitted.
        Map<String, Object> params = commonParams();
        putIfNotNull(params, "taids", taids);
        putIfNotNull(params, "tasource", tasource);
        Call<String> call = getApi().getGubaFriendList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 提问接口
     */
    public static Call<String> postQuestion(String code, String text, String pic, String yid, boolean isReply, String ip,
                                             String title, Callback<String> callback) {
        // text is put directly while the other strings are filtered by putIfNotNull; is_reply is
        // always sent.
        Map<String, Object> params = commonParams();
        putIfNotNull(params, "code", code);
        params.put("text", text);
        putIfNotNull(params, "pic", pic);
        putIfNotNull(params, "yid", yid);
        putIfNotNull(params, "yid", yid);
        params.put("is_reply", isReply);
        putIfNotNull(params, "ip", ip);
        putIfNotNull(params, "title", title);
        Call<String> call = getApi().postQuestion(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 分享直播至直播贴
     *
     * @param channelId channelId
     * @param code      code
     */
    public static Call<ReturnArticle> shareLive(String channelId, String code, Callback<ReturnArticle> callback) {
        // channelId is put directly and code through putIfNotNull.
        Map<String, Object> params = commonParams();
        params.put("channelId", channelId);
        putIfNotNull(params, "code", code);
        Call<ReturnArticle> call = getApi().shareLive(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取热门话题列表
     *
     * @param p  当前页
     * @param ps 每页大小
     */
    public static Call<GubaHotTopicResp> getHomeHotTopic(int p, int ps, Callback<GubaHotTopicResp> callback) {
        // ps and p are stringified, with ps inserted first.
        Map<String, Object> params = commonParams();
        params.put("ps", "" + ps);
        params.put("p", "" + p);
        Call<GubaHotTopicResp> call = getApi().getHomeHotTopic(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * uid is put directly, and p and ps are stored as Integer values.
     */
    public static Call<GbVideo> getVideoArticleList(String uid, int ps, int p, Callback<GbVideo> callback) {
        Map<String, Object> params = commonParams();
        params.put("uid", uid);
        params.put("p", p);
        params.put("ps", ps);
        Call<GbVideo> call = getApi().getVideoArticleList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * @param text      帖子内容 (String)
     * @param tid       话题ID (String)
     * @param ntopic_id 作为t_type提交(int)
     */
    public static Call<ReturnArticle> postArticle(String text, String tid, int ntopic_id, Callback<ReturnArticle> callback) {
        // The int ntopic_id argument is sent under t_type and the String tid under tid, so the
        // parameter names do not match the keys.
        Map<String, Object> params = commonParams();
        params.put("text", text);
        params.put("tid", tid);
        params.put("t_type", ntopic_id);
        Call<ReturnArticle> call = getApi().postArticle(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取用户关注及黑名单信息
     */
    public static Call<GubaFollowInfo> getUserFollowingAndBlackInfo(String baseuid, String himuid, Callback<GubaFollowInfo> callback) {
        // The arguments are swapped relative to their key names: himuid goes out as uid and
        // baseuid as myuid.
        Map<String, Object> params = commonParams();
        params.put("uid", himuid);
        params.put("myuid", baseuid);
        Call<GubaFollowInfo> call = getApi().getUserFollowingAndBlackInfo(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 多空PK投票
     * @param id        投票id
     * @param select    所选阵营
     */
    public static Call<PKVoteResp> pkVote(long id, String select, Callback<PKVoteResp> callback) {
        // Same id and select keys as vote, but the result is parsed into PKVoteResp.
        Map<String, Object> params = commonParams();
        params.put("id", id);
        params.put("select", select);
        Call<PKVoteResp> call = getApi().pkVote(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * @param tids        多个帖子id(String)
     * @param ps          每页数量
     * @param callback    回调
     */
    public static Call<BatchPostReplyInfo> getArticleHotReplyListByTids(String tids, int ps, Callback<BatchPostReplyInfo> callback) {
        // tids is a single String sent as-is; any joining of several ids happens in the caller.
        Map<String, Object> params = commonParams();
        params.put("tids", tids);
        params.put("ps", ps);
        Call<BatchPostReplyInfo> call = getApi().getArticleHotReplyListByTids(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Sends the ids argument under tids with ps, the same layout as getArticleHotReplyListByTids,
     * through a different service method.
     */
    public static Call<BatchPostReplyInfo> getSquareReplyList(String ids, int ps, Callback<BatchPostReplyInfo> callback) {
        Map<String, Object> params = commonParams();
        params.put("tids", ids);
        params.put("ps", ps);
        Call<BatchPostReplyInfo> call = getApi().getSquareReplyList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取用户最新回复
     */
    public static Call<GbUserLatestReplyList> getUserLatestReplyList(Callback<GbUserLatestReplyList> callback) {
        // Sends only the common keys.
        Map<String, Object> params = commonParams();
        Call<GbUserLatestReplyList> call = getApi().getUserLatestReplyList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * sid and type are both Strings put directly.
     */
    public static Call<NewsUser> getUserInfoBySourceId(String sid, String type, Callback<NewsUser> callback) {
        Map<String, Object> params = commonParams();
        params.put("sid", sid);
        params.put("type", type);
        Call<NewsUser> call = getApi().getUserInfoBySourceId(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * @param code 股吧code
     */
    public static Call<PostList> getUserFakePost(String code, Callback<PostList> callback) {
        // Sends code directly with no null check.
        Map<String, Object> params = commonParams();
        params.put("code", code);
        Call<PostList> call = getApi().getUserFakePost(getBaseUrl(), withCommonParams(params), params);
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
    public static Call<MultiReplyList> getArticleNewAuthorOnlyReplies(int type, String postid, String manageruid, int p, int ps, int sort, int sorttype,Callback<MultiReplyList> callback) {
        // Identical map to getArticleNewReplyList; only the service method differs.
        Map<String, Object> params = commonParams();
        params.put("type", type);
        params.put("postid", postid);
        putIfNotNull(params, "manageruid", manageruid);
        params.put("p", p);
        params.put("ps", ps);
        params.put("sort", sort);
        params.put("sorttype", sorttype);
        Call<MultiReplyList> call = getApi().getArticleNewAuthorOnlyReplies(getBaseUrl(), withCommonParams(params), params);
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
    public static Call<MultiReplyList> getArticleHotReplies(int type, String postid, int p, int ps, Callback<MultiReplyList> callback) {
        // No manageruid or sort keys are sent here, only type, postid and paging.
        Map<String, Object> params = commonParams();
        params.put("type", type);
        params.put("postid", postid);
        params.put("p", p);
        params.put("ps", ps);
        Call<MultiReplyList> call = getApi().getArticleHotReplies(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取用户获得的所有勋章
     */
    public static Call<UserMedalList> getPagedUserMedals(String uid, int p, int ps, Callback<UserMedalList> callback) {
        // mbiz and effect are fixed to 0 for every request; only uid, p and ps vary.
        Map<String, Object> params = commonParams();
        params.put("uid", uid);
        params.put("p", p);
        params.put("ps", ps);
        params.put("mbiz", 0);
        params.put("effect", 0);
        Call<UserMedalList> call = getApi().getPagedUserMedals(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Builds the same map as getMobileArticleAllReplyText and getClassicAllReplies, including the
     * true-only needcontent rule, but parses into PostReplyList.
     */
    public static Call<PostReplyList> getMobileArticleAllReplies(String zwid, int ltype, int lsort,
                                                                  int lps, int lp, boolean needcontent, String manageruid, Callback<PostReplyList> callback) {
        Map<String, Object> params = commonParams();
        putIfNotNull(params, "id", zwid);
        putIfPositive(params, "type", ltype);
        params.put("sort", lsort);
        putIfPositive(params, "ps", lps);
        putIfPositive(params, "p", lp);
        putIfNotNull(params, "manageruid", manageruid);
        if (needcontent)
            params.put("needcontent", needcontent);
        Call<PostReplyList> call = getApi().getMobileArticleAllReplies(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }


    /**
     * 获取指数等信息
     */
    public static Call getIndexData(int version, Callback<GbIndex> callback){
        // The version argument is sent under the key day.
        Map<String, Object> params = commonParams();
        params.put("day", version);
        Call<GbIndex> call = getApi().getIndexData(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * type is fixed to 0, and the declared return type is the raw Call.
     */
    public static Call getSpecialBlogArticleList(int p, int ps, Callback<PostList> callback) {
        Map<String, Object> params = commonParams();
        params.put("p", p);
        params.put("ps", ps);
        params.put("type", 0);
        Call<PostList> call = getApi().getSpecialBlogArticleList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Same p, ps and type 0 map as getSpecialBlogArticleList, sent through a different service
     * method.
     */
    public static Call getMostClickBlogs(int p, int ps, Callback<PostList> callback) {
        Map<String, Object> params = commonParams();
        params.put("p", p);
        params.put("ps", ps);
        params.put("type", 0);
        Call<PostList> call = getApi().getMostClickBlogs(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * ps and p are stringified while type stays the Integer 0.
     */
    public static Call<String> getHotBlogUsers(int ps, int p, Callback<String> callback) {
        Map<String, Object> params = commonParams();
        params.put("ps", "" + ps);
        params.put("p", "" + p);
        params.put("type", 0);
        Call<String> call = getApi().getHotBlogUsers(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取热门股吧
     */
    public static Call<GbHotStock> getHotGubaList(String market, String cycle, Callback<GbHotStock> callback) {
        // ps is fixed to the string "5", so the caller chooses only market and cycle.
        Map<String, Object> params = commonParams();
        params.put("ps", "5");
        params.put("market", market);
        params.put("cycle", cycle);
        Call<GbHotStock> call = getApi().getHotGubaList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取视频收藏列表
     */
    public static Call<GbVideo> getUserCollectVideoList(int p, int ps, Callback<GbVideo> callback) {
        // Plain p and ps paging parsed into GbVideo.
        Map<String, Object> params = commonParams();
        params.put("p", p);
        params.put("ps", ps);
        Call<GbVideo> call = getApi().getUserCollectVideoList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取相关视频列表
     */
    public static Call<GbVideo> getRelateVideoList(String postId, Callback<GbVideo> callback) {
        // Sends the post id under postid.
        Map<String, Object> params = commonParams();
        params.put("postid", postId);
        Call<GbVideo> call = getApi().getRelateVideoList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Synchronous like uploadImage: it blocks until the response is read, throws IOException on
     * network failure, and returns null when body() is null.
     */
    public static String getArticleContent(int type, String postId) throws IOException {
        Map<String, Object> params = commonParams();
        params.put("type", type);
        params.put("postid", postId);
        Call<String> call = getApi().getArticleContent(getBaseUrl(), withCommonParams(params), params);
        return call.execute().body();
    }

    /**
     * 获取我关注的人的最新动帖列表
     */
    public static Call<PostList> getFollowUserNewArticleList(String uid, int p, int ps, Callback<PostList> callback) {
        // uid is put directly, so a null uid is stored as a null entry.
        Map<String, Object> params = commonParams();
        params.put("uid", uid);
        params.put("p", p);
        params.put("ps", ps);
        Call<PostList> call = getApi().getFollowUserNewArticleList(getBaseUrl(), withCommonParams(params), params);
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
    public static Call<PostCFHList> getUserArticleList(String uid, int p, int ps, Callback<PostCFHList> callback) {
        // Same uid, p, ps map as getUserDynamicList, parsed into PostCFHList.
        Map<String, Object> params = commonParams();
        params.put("uid", uid);
        params.put("p", p);
        params.put("ps", ps);
        Call<PostCFHList> call = getApi().getUserArticleList(getBaseUrl(), withCommonParams(params), params);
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
    public static Call<PostBaseList> getUserDynamicList(String uid, int p, int ps, Callback<PostBaseList> callback) {
        // Same map as getUserArticleList, parsed into PostBaseList.
        Map<String, Object> params = commonParams();
        params.put("uid", uid);
        params.put("p", p);
        params.put("ps", ps);
        Call<PostBaseList> call = getApi().getUserDynamicList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 热门接口
     */
    public static Call<PostList> getHotNewArticleList(int p, int ps, Callback<PostList> callback) {
        // Plain p and ps paging; getLatestNewArticleList builds the same map for a different
        // endpoint.
        Map<String, Object> params = commonParams();
        params.put("p", p);
        params.put("ps", ps);
        Call<PostList> call = getApi().getHotNewArticleList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 最新发布接口
     */
    public static Call<PostList> getLatestNewArticleList(int p, int ps, Callback<PostList> callback) {
        // Same paging map as getHotNewArticleList.
        Map<String, Object> params = commonParams();
        params.put("p", p);
        params.put("ps", ps);
        Call<PostList> call = getApi().getLatestNewArticleList(getBaseUrl(), withCommonParams(params), params);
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
    public static Call<TopicPostList> getTopicPostList(int p, int ps, String htid, int type, int start, int offset, int ptype, int sort, boolean iscfh, Callback<TopicPostList> callback) {
        // Both paging schemes are sent together: start and offset as well as p and ps, with no
        // attempt to derive one from the other. iscfh goes as a boolean.
        Map<String, Object> params = commonParams();
        params.put("start", start);
        params.put("offset", offset);
        params.put("htid", htid);
        params.put("p", p);
        params.put("ps", ps);
        params.put("type", type);
        params.put("ptype", ptype);
        params.put("sort", sort);
        params.put("iscfh", iscfh);
        Call<TopicPostList> call = getApi().getTopicPostList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }


    /**
     * Same keys and needcontent rule as getMobileArticleAllReplyText, parsed into
     * ClassicReplyList.
     */
    public static Call<ClassicReplyList> getClassicAllReplies(String zwid, int ltype, int lsort,
                                                         int lps, int lp, boolean needcontent, String manageruid, Callback<ClassicReplyList> callback) {
        Map<String, Object> params = commonParams();
        putIfNotNull(params, "id", zwid);
        putIfPositive(params, "type", ltype);
        params.put("sort", lsort);
        putIfPositive(params, "ps", lps);
        putIfPositive(params, "p", lp);
        putIfNotNull(params, "manageruid", manageruid);
        if (needcontent)
            params.put("needcontent", needcontent);
        Call<ClassicReplyList> call = getApi().getClassicAllReplies(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 仅看楼主
     */
    public static Call<ClassicReplyList> getClassicAuthorOnlyReplies(String zwid, int ltype, String replyid, int lsort,
                                                                int lps, int lp, String uid, Callback<ClassicReplyList> callback) {
        // Same map as getArticleAuthorOnlyText, including the unfiltered uid, parsed into
        // ClassicReplyList.
        Map<String, Object> params = commonParams();
        putIfNotNull(params, "id", zwid);
        putIfPositive(params, "type", ltype);
        putIfNotNull(params, "replyid", replyid);
        params.put("sort", lsort);
        putIfPositive(params, "ps", lps);
        putIfPositive(params, "p", lp);
        params.put("uid", uid);
        Call<ClassicReplyList> call = getApi().getClassicAuthorOnlyReplies(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 推荐关注用户
     */
    public static Call<RecommendFriends> getRecommendUserList(String ps, boolean isreflesh, Callback<RecommendFriends> callback) {
        // ps arrives as a String, and isreflesh is sent as a boolean, unlike getUserInfo's string
        // form.
        Map<String, Object> params = commonParams();
        params.put("ps", ps);
        params.put("isreflesh", isreflesh);
        Call<RecommendFriends> call = getApi().getRecommendUserList(getBaseUrl(), withCommonParams(params), params);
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
    public static Call<ViewHistoryList> getHistoryViewList(String type, String code, int pageSize, Callback<ViewHistoryList> callback) {
        // Starts from an empty HashMap, so no common parameters are included. The URL comes from
        // GubaConfig.viewHistory, and only this one map reaches the service.
        Map<String, Object> params = new HashMap<>();
        params.put("actId", type);
        params.put("code", code);
        params.put("pageSize", pageSize);
        Call<ViewHistoryList> call = getApi().getHistoryViewList(GubaConfig.viewHistory.get(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * field is fixed to the string "1", and uid is put directly.
     */
    public static Call<ReplyAuthority> getUserReplyManageAuthority(String uid, Callback<ReplyAuthority> callback) {
        Map<String, Object> params = commonParams();
        params.put("uid", uid);
        params.put("field", "1");
        Call<ReplyAuthority> call = getApi().getUserReplyManageAuthority(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * @param uid      用户uid
     * @param ntype    类型
     * @param ps       一页多少个
     * @param p        第几页
     */
    public static Call<PostList> getUserDouguList(String uid, int ntype, int ps, int p, Callback<PostList> callback) {
        // uid is filtered by putIfNotNull, while ntype is sent as type without a range check.
        Map<String, Object> params = commonParams();
        putIfNotNull(params, "uid", uid);
        params.put("type", ntype);
        params.put("p", p);
        params.put("ps", ps);
        Call<PostList> call = getApi().getUserDouguList(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取用户信息
     */
    public static Call<DouGuCombatGain> getTalentInfo(String uid, Callback<DouGuCombatGain> callback) {
        // Sends only uid, through putIfNotNull.
        Map<String, Object> params = commonParams();
        putIfNotNull(params, "uid", uid);
        Call<DouGuCombatGain> call = getApi().getTalentInfo(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Plain p and ps paging with no user key.
     */
    public static Call<PostList> collectDouguArticle(int p, int ps, Callback<PostList> callback) {
        Map<String, Object> params = commonParams();
        params.put("p", p);
        params.put("ps", ps);
        Call<PostList> call = getApi().collectDouguArticle(getBaseUrl(), withCommonParams(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Uses GubaRequests.commonParams rather than this class's commonParams, so its seed map can
     * differ from every other builder here. It adds ctoken and utoken from
     * AccountManager.currentUser, which must be non-null, and passes only this single map to the
     * service.
     */
    public static Call getInteractNotifyMessages(Callback<InteractMsgResp> callback) {
        Map<String, Object> params = GubaRequests.commonParams();
        params.put("ctoken", AccountManager.currentUser.getCToken());
        params.put("utoken", AccountManager.currentUser.getUToken());
        Call<InteractMsgResp> call = getApi().getInteractNotifyMessages(getBaseUrl(), params);
        call.enqueue(callback);
        return call;
    }
}
