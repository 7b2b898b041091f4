package com.elveza.service.guba.manager;

import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.network.connect.NetRequest;
import com.elveza.connect.EMCallback;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.api2.GubaRequests;
import com.elveza.service.guba.api3.GubaApi;
import com.elveza.android.gubainfo.network.bean.SearchUserList;
import com.elveza.service.guba.bean.SimpleResponse;
import com.elveza.service.guba.bean.UserInfo;
import com.elveza.service.guba.bean.WriteRespData;
import com.elveza.service.guba.errors.GubaNetworkTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The older guba request entry of the user lists, the article page and the reply managers. Each
 * call returns at once with its requestId; its reply comes back on the EventBus as a
 * GubaNetworkTask of the type its screen switches on:
 * 11 article content, 51/52 fans (first/more), 53/54 following (first/more), 55 follow each
 * other, 62 user search, 67/68 cancel/collect, 78 delete, 87/88 unfollow/follow, 91 report,
 * 95 reply authority, 97 repost, 99 recommended users, 105/106 article html (real/fake),
 * 125 report reasons.
 */
public class GubaRequestManager {
    // Endpoints with no method of their own in GubaApiService, sent through postToHeadUrl.
    private static final String URL_FOLLOW_LIST = "/follow/api/Follow/UserFollowList";
    private static final String URL_FANS_LIST = "/follow/api/Follow/FansList";
    private static final String URL_ARTICLE_CONTENT = "/preload/api/Post/ArticleContent";
    private static final String URL_ARTICLE_CONTENT_HTML = "/preload/api/Post/ArticleContentHtml";
    private static final String URL_FAKE_ARTICLE_CONTENT_HTML = "/preload/api/Post/FakeArticleContentHtml";

    private static volatile GubaRequestManager instance;

    protected GubaRequestManager() {
    }

    public static GubaRequestManager instance() {
        return getInstance();
    }

    public static GubaRequestManager getInstance() {
        if (instance == null) {
            synchronized (GubaRequestManager.class) {
                if (instance == null) {
                    instance = new GubaRequestManager();
                }
            }
        }
        return instance;
    }

    // ---- users ----

    /**
     * Type 99: the data is the list of recommended users (the reply's "re").
     */
    public NetRequest requestRecommendUsers(int count) {
        final NetRequest request = new NetRequest();
        request.bindTarget(GubaRequests.getRecommendUsers(count, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                List<UserInfo> users = null;
                try {
                    JSONObject json = new JSONObject(response.body());
                    JSONArray re = json.optJSONArray("re");
                    if (json.optInt("rc") == 1 && re != null) {
                        users = new Gson().fromJson(re.toString(), new TypeToken<List<UserInfo>>() {
                        }.getType());
                    }
                } catch (Exception e) {
                    users = null;
                }
                if (users == null) {
                    post(new GubaNetworkTask().id(request.requestId).type(99).code(-10000003));
                } else {
                    post(new GubaNetworkTask().id(request.requestId).type(99).success().code(0).data(users));
                }
            }

            @Override
            public void onFail(Call<String> call, Throwable t) {
                postNetworkError(request.requestId, 99);
            }
        }));
        return request;
    }

    /**
     * Follow (88) and unfollow (87), the user id as ext.
     */
    public NetRequest followUser(String uid) {
        NetRequest request = new NetRequest();
        request.bindTarget(GubaApi.followUser(uid, simpleCallback(request.requestId, 88, uid)));
        return request;
    }

    public NetRequest unfollowUser(String uid) {
        NetRequest request = new NetRequest();
        request.bindTarget(GubaApi.cancelFollowUser(uid, simpleCallback(request.requestId, 87, uid)));
        return request;
    }

    /**
     * The users that uid follows (53) and that follow uid (51), page by page; the "more" forms
     * go on after the last user shown (54, 52). The data is the reply's json text.
     */
    public NetRequest requestFollowingList(int pageSize, int page, String uid) {
        NetRequest request = new NetRequest();
        request.bindTarget(GubaApi.getUserFollowListRaw(pageSize, page, uid, textCallback(request.requestId, 53)));
        return request;
    }

    public NetRequest requestFansList(int pageSize, int page, String uid) {
        NetRequest request = new NetRequest();
        request.bindTarget(GubaApi.getFansList(pageSize, page, uid, textCallback(request.requestId, 51)));
        return request;
    }

    public NetRequest requestFollowerList(int pageSize, int page, String uid) {
        return requestFansList(pageSize, page, uid);
    }

    public NetRequest requestMoreFollowingList(int pageSize, String uid, String lastUid) {
        return afterList(URL_FOLLOW_LIST, 54, pageSize, uid, null, lastUid);
    }

    public NetRequest requestFollowingListAfter(int pageSize, String uid, String lastUid) {
        return requestMoreFollowingList(pageSize, uid, lastUid);
    }

    public NetRequest requestMoreFansList(int pageSize, String uid, String lastUid) {
        return afterList(URL_FANS_LIST, 52, pageSize, uid, null, lastUid);
    }

    public NetRequest requestFollowerListAfter(int pageSize, String uid, String lastUid) {
        return requestMoreFansList(pageSize, uid, lastUid);
    }

    /**
     * The current user's own following (53, 54) and fans (51, 52) lists; lastTime, when given,
     * bounds the page by the time of the last row shown.
     */
    public NetRequest requestFollowList(int pageSize, int page, String lastTime) {
        NetRequest request = new NetRequest();
        Map<String, Object> params = listParams(pageSize, currentUid(), lastTime, null);
        params.put("p", page);
        request.bindTarget(GubaApi.postToHeadUrl(URL_FOLLOW_LIST, params, textCallback(request.requestId, 53)));
        return request;
    }

    public NetRequest requestMoreFollowList(int pageSize, String lastTime, String lastUid) {
        return afterList(URL_FOLLOW_LIST, 54, pageSize, currentUid(), lastTime, lastUid);
    }

    public NetRequest requestUserList(int pageSize, int page, String lastTime) {
        NetRequest request = new NetRequest();
        Map<String, Object> params = listParams(pageSize, currentUid(), lastTime, null);
        params.put("p", page);
        request.bindTarget(GubaApi.postToHeadUrl(URL_FANS_LIST, params, textCallback(request.requestId, 51)));
        return request;
    }

    public NetRequest requestUserListMore(int pageSize, String lastTime, String lastUid) {
        return afterList(URL_FANS_LIST, 52, pageSize, currentUid(), lastTime, lastUid);
    }

    /**
     * Type 55: the users the current user and who follow each other, as json text.
     */
    public NetRequest requestFollowEachList() {
        NetRequest request = new NetRequest();
        request.bindTarget(GubaApi.followEach(textCallback(request.requestId, 55)));
        return request;
    }

    /**
     * Type 62: the data is the reply as json text, for SearchUserList.parseData.
     */
    public NetRequest searchUser(int pageSize, int pageIndex, String key) {
        final NetRequest request = new NetRequest();
        request.bindTarget(GubaRequests.searchUsers(pageSize, pageIndex, key, new EMCallback<SearchUserList>() {
            @Override
            public void onSuccess(Call<SearchUserList> call, Response<SearchUserList> response) {
                SearchUserList data = response.body();
                if (data == null) {
                    post(new GubaNetworkTask().id(request.requestId).type(62).code(-10000003));
                } else {
                    post(new GubaNetworkTask().id(request.requestId).type(62).success().code(0)
                            .data(new Gson().toJson(data)));
                }
            }

            @Override
            public void onFail(Call<SearchUserList> call, Throwable t) {
                postNetworkError(request.requestId, 62);
            }
        }));
        return request;
    }

    // ---- reports ----

    /**
     * Type 125: the report reasons (Reports) of a system type and a target type.
     */
    @SuppressWarnings("unchecked")
    public NetRequest requestReports(int sysType, int type) {
        NetRequest request = new NetRequest();
        request.bindTarget(GubaApi.getReportInfo(sysType, type, dataCallback(request.requestId, 125)));
        return request;
    }

    public NetRequest searchReports(int sysType, int type) {
        return requestReports(sysType, type);
    }

    /**
     * Type 91.
     */
    public NetRequest reportPost(String postId, String uid, int type, String replyId, String content, String email,
                                 String phone) {
        NetRequest request = new NetRequest();
        request.bindTarget(GubaApi.reportContent(postId, uid, type, replyId, content, email, phone,
                writeCallback(request.requestId, 91, null)));
        return request;
    }

    // ---- articles ----

    /**
     * Type 11: the article's content as json text.
     */
    public NetRequest requestArticleContent(String postId, String postType) {
        NetRequest request = new NetRequest();
        Map<String, Object> params = new HashMap<>();
        params.put("postid", postId);
        params.put("type", postType);
        request.bindTarget(GubaApi.postToHeadUrl(URL_ARTICLE_CONTENT, params, textCallback(request.requestId, 11)));
        return request;
    }

    /**
     * Types 105 (a published article) and 106 (the user's own one not yet published): the
     * article as html in the skin's theme (classic, white, black).
     */
    public NetRequest requestArticleContentHtml(String postId, String postType, String theme) {
        return contentHtml(URL_ARTICLE_CONTENT_HTML, 105, postId, postType, theme);
    }

    public NetRequest requestFakeArticleContentHtml(String postId, String postType, String theme) {
        return contentHtml(URL_FAKE_ARTICLE_CONTENT_HTML, 106, postId, postType, theme);
    }

    /**
     * Type 78.
     */
    public NetRequest deleteArticle(String postId) {
        NetRequest request = new NetRequest();
        request.bindTarget(GubaApi.deletePost(postId, writeCallback(request.requestId, 78, null)));
        return request;
    }

    /**
     * Types 68 (collect) and 67 (cancel).
     */
    public NetRequest collectArticle(String postId, String postType) {
        NetRequest request = new NetRequest();
        request.bindTarget(GubaApi.collectArticle(postId, postType, writeCallback(request.requestId, 68, null)));
        return request;
    }

    public NetRequest cancelCollectArticle(String postId, String postType) {
        NetRequest request = new NetRequest();
        request.bindTarget(GubaApi.postTypeAction(postId, postType, writeCallback(request.requestId, 67, null)));
        return request;
    }

    public NetRequest likeArticle(String postId, int type) {
        NetRequest request = new NetRequest();
        request.bindTarget(GubaApi.likeArticle(postId, type, writeCallback(request.requestId, 0, null)));
        return request;
    }

    public NetRequest cancelLikeArticle(String postId, int type) {
        NetRequest request = new NetRequest();
        request.bindTarget(GubaApi.cancelLikeArticle(postId, type, writeCallback(request.requestId, 0, null)));
        return request;
    }

    /**
     * Type 95: the authority sent ("0" all, "3" none) comes back as ext.
     */
    public NetRequest setReplyAuthority(String postId, String postType, String authority) {
        NetRequest request = new NetRequest();
        request.bindTarget(GubaApi.setArticleReplyAuthority(postId, postType, authority,
                writeCallback(request.requestId, 95, authority)));
        return request;
    }

    /**
     * Tells the server that the article was shared (the content shared is not sent).
     */
    public NetRequest reportShare(String postId, String postType, String content, int shareType) {
        NetRequest request = new NetRequest();
        request.bindTarget(GubaApi.reportPostShare(postId, postType, shareType, textCallback(request.requestId, 0)));
        return request;
    }

    /**
     * Type 97: a repost with a comment.
     */
    public NetRequest repost(String text, String postId, int postType) {
        NetRequest request = new NetRequest();
        request.requestId = GubaApiImpl.getInstance().sendRepost(text, postId, postType).requestId;
        return request;
    }

    /**
     * A reply to the guba post tid, or to the news newsid when tid is empty (then the news type
     * goes with it); hid is the reply answered. The data is the reply's json text.
     */
    public NetRequest replyPost(String tid, String newsId, String type, String hid, String content, boolean isRepost) {
        NetRequest request = new NetRequest();
        boolean isNews = TextUtils.isEmpty(tid);
        int postType = 0;
        try {
            postType = TextUtils.isEmpty(type) ? 0 : Integer.parseInt(type);
        } catch (NumberFormatException e) {
            postType = 0;
        }
        request.bindTarget(GubaApi.replyArticle(isNews ? newsId : tid, postType, hid, content, null, isRepost,
                isNews ? 1 : 0, textCallback(request.requestId, 0)));
        return request;
    }

    /**
     * The bar's counts (followers, posts) as json text, for GubaCount.parseData.
     */
    public NetRequest requestGubaCount(String code) {
        NetRequest request = new NetRequest();
        request.bindTarget(GubaApi.getGubaInfo(code, textCallback(request.requestId, 0)));
        return request;
    }

    public NetRequest requestPostList(String code, int type, int pageSize, int page, int sortType, String uid,
                                      int isDealUser) {
        NetRequest request = new NetRequest();
        request.requestId = GubaApiImpl.getInstance()
                .requestPostList(code, type, pageSize, page, sortType, uid, isDealUser).requestId;
        return request;
    }

    // ---- helpers ----

    private NetRequest afterList(String url, int type, int pageSize, String uid, String lastTime, String lastUid) {
        NetRequest request = new NetRequest();
        request.bindTarget(GubaApi.postToHeadUrl(url, listParams(pageSize, uid, lastTime, lastUid),
                textCallback(request.requestId, type)));
        return request;
    }

    private static Map<String, Object> listParams(int pageSize, String uid, String lastTime, String lastUid) {
        Map<String, Object> params = new HashMap<>();
        params.put("ps", "" + pageSize);
        if (uid != null) {
            params.put("uid", uid);
        }
        if (!TextUtils.isEmpty(lastTime)) {
            params.put("lasttime", lastTime);
        }
        if (!TextUtils.isEmpty(lastUid)) {
            params.put("lastuid", lastUid);
        }
        return params;
    }

    private NetRequest contentHtml(String url, int type, String postId, String postType, String theme) {
        NetRequest request = new NetRequest();
        Map<String, Object> params = new HashMap<>();
        params.put("postid", postId);
        params.put("type", postType);
        params.put("theme", theme);
        request.bindTarget(GubaApi.postToHeadUrl(url, params, textCallback(request.requestId, type)));
        return request;
    }

    private static String currentUid() {
        return AccountManager.accountInfo.getUID();
    }

    private static Callback<String> textCallback(int requestId, int type) {
        return dataCallback(requestId, type);
    }

    /**
     * Any body is success with code 0 and the body as data.
     */
    private static <T> Callback<T> dataCallback(final int requestId, final int type) {
        return new EMCallback<T>() {
            @Override
            public void onSuccess(Call<T> call, Response<T> response) {
                T data = response.body();
                if (data == null) {
                    post(new GubaNetworkTask().id(requestId).type(type).code(-10000003));
                } else {
                    post(new GubaNetworkTask().id(requestId).type(type).success().code(0).msg("").data(data));
                }
            }

            @Override
            public void onFail(Call<T> call, Throwable t) {
                postNetworkError(requestId, type);
            }
        };
    }

    /**
     * rc 1 is success; msg is the server's me either way, ext what the caller handed in.
     */
    private static Callback<WriteRespData> writeCallback(final int requestId, final int type, final Object ext) {
        return new EMCallback<WriteRespData>() {
            @Override
            public void onSuccess(Call<WriteRespData> call, Response<WriteRespData> response) {
                WriteRespData data = response.body();
                if (data == null) {
                    post(new GubaNetworkTask().id(requestId).type(type).code(-10000003).ext(ext));
                    return;
                }
                GubaNetworkTask task = new GubaNetworkTask();
                task.id(requestId).type(type).code(data.getRc()).msg(data.getMe()).data(data).ext(ext);
                if (data.getRc() == 1) {
                    task.success();
                }
                post(task);
            }

            @Override
            public void onFail(Call<WriteRespData> call, Throwable t) {
                postNetworkError(requestId, type);
            }
        };
    }

    private static Callback<SimpleResponse> simpleCallback(final int requestId, final int type, final Object ext) {
        return new EMCallback<SimpleResponse>() {
            @Override
            public void onSuccess(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                SimpleResponse data = response.body();
                if (data == null) {
                    post(new GubaNetworkTask().id(requestId).type(type).code(-10000003).ext(ext));
                    return;
                }
                GubaNetworkTask task = new GubaNetworkTask();
                task.id(requestId).type(type).code(data.getRc()).msg(data.getMe()).data(data).ext(ext);
                if (data.getRc() == 1) {
                    task.success();
                }
                post(task);
            }

            @Override
            public void onFail(Call<SimpleResponse> call, Throwable t) {
                postNetworkError(requestId, type);
            }
        };
    }

    private static void postNetworkError(int requestId, int type) {
        post(new GubaNetworkTask().id(requestId).type(type).code(-10000001).msg("数据请求失败!"));
    }

    private static void post(Object task) {
        EventBus.getDefault().post(task);
    }
}
