/*
 * Builds and sends the Q&A service requests declared in QaApi. Each public request method starts
 * from createCommonParams, which holds app and device fields plus a fresh random OSN, then adds
 * its own fields, picks a URL from QAConfig, and calls the lazily created shared apiService. The
 * three answer-posting methods turn the map into a JSON string and add a Basic Authorization
 * header built from the current user's two tokens. getMyAnswerTotal sends form fields with a
 * comma-joined token header. The list, like and favorite methods pass the map itself as the body,
 * with empty header and query maps. Every request method except uploadImg enqueues its call at
 * once and returns it; uploadImg blocks until the response arrives.
 */
package com.elveza.service.guba.qa;

import retrofit2.Call;
import retrofit2.Callback;

import com.elveza.account.AccountManager;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.StringUtils;
import com.elveza.config.QAConfig;
import com.elveza.service.guba.bean.MyAnswerTotal;
import com.elveza.service.guba.bean.qa.MyQuestionList;
import com.elveza.service.guba.bean.qa.QAHotList;
import com.elveza.service.guba.bean.qa.QAImgListData;
import com.elveza.service.guba.bean.qa.QAImgUploadResult;
import com.elveza.service.guba.bean.qa.QALikeData;
import com.elveza.service.guba.bean.qa.QARespData;
import com.elveza.service.guba.bean.qa.QuestionHintList;
import com.elveza.service.guba.bean.qa.V2.QANativeListV2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Has only static members; the one mutable state is the cached apiService, which every request
 * method shares.
 */
public class QaRequests {

    /**
     * Null until the first getApiService call, then reused by every later request; nothing in this
     * class clears it.
     */
    private static QaApi apiService;

    // 创建通用参数
    private static Map<String, Object> createCommonParams() {
        // A new map per call, so each request method can add its own keys without affecting other
        // requests.
        Map<String, Object> params = new HashMap<>();
        params.put("AppId", "EMAPPAndroid");
        // A new random UUID each call, so no two requests built here carry the same OSN value.
        params.put("OSN", UUID.randomUUID().toString());
        params.put("OSName", "Android");
        // Numeric values are turned into strings by concatenating with an empty string; for
        // example, an SDK level of 30 is stored as "30".
        params.put("OSVersion", DeviceUtils.getSdkVersion() + "");
        params.put("AppType", AppUtil2.getAppType() + "");
        params.put("AppVersion", AppUtil2.getVersionCode()+"");
        params.put("DeviceModel",  DeviceUtils.getCompactModel());
        // The device id is run through StringUtils.normalize before it is stored, so the fallback
        // id from DeviceIdFacade goes through the same step as any other id.
        params.put("DeviceId", StringUtils.normalize(DeviceIdFacade.getDeviceIdWithFallback(AppContextHolder.getContext())));
        return params;
    }

    /**
     * Returns a new empty map each time. Callers pass it in the QueryMap slot, so these POST
     * requests carry no query string and every field travels in the body or form.
     */
    private static HashMap<String, Object>createEmptyMap(Map<String, Object> params){
        return new HashMap<>(1);
    }

    private static String withHttpPrefix(String input){
        if (input == null || input.startsWith("http")) {
            return input;
        } else {
            return "http://" + input;
        }
    }

    /**
     * QAConfig is read on every call, so a changed base URL takes effect on the next request
     * without rebuilding apiService.
     */
    private static String getBaseUrl() {
        return withHttpPrefix(QAConfig.qaBaseUrl.get());
    }

    /**
     * The Retrofit proxy is built on first use and then cached. Every endpoint method here goes
     * through this accessor rather than reading the field directly.
     */
    private static QaApi getApiService() {
        if (apiService == null) {
            apiService = ServiceFactory.create(QaApi.class);
        }
        return apiService;
    }

    /**
     * 添加用户问题的答案与配图
     *
     * @param qId          问题id
     * @param answerValue  回答内容
     * @param stockCodeStr 股票字符串
     * @param userIDs      UIDs
     * @param qUserID      question UID
     * @param imgList      图片内容
     * @param callback     回调
     * @return 请求
     */
    public static Call<String> addAnswerImg(String qId, String answerValue, String stockCodeStr, String userIDs, String qUserID, List<QAImgListData> imgList, Callback<String> callback) {
        // The common fields and the answer fields share one map, so they end up side by side at
        // the top level of one JSON object.
        Map<String, Object> params = createCommonParams();
        params.put("QId", qId);
        params.put("AnswerContent", answerValue);
        params.put("StockCodeStr", stockCodeStr);
        params.put("UserListStr", userIDs);
        params.put("QUserId", qUserID);
        // The image list goes in as objects, and JsonUtil2 turns it into a nested JSON array
        // inside the body.
        params.put("ImgList", imgList);
        // The body is sent as a JSON string that is already built, so the headers below declare
        // JSON content explicitly.
        String post = JsonUtil2.toJson(params);
        Map<String, Object> header = new HashMap<>();
        // Credentials.basic joins the two tokens as "ctoken:utoken", Base64-encodes the result and
        // adds the "Basic " prefix.
        header.put("Authorization", Credentials.basic(AccountManager.currentUser.getCToken(), AccountManager.currentUser.getUToken()));
        header.put("Content-Type", "application/json; charset=utf-8");
        header.put("Accept", "application/json; charset=utf-8");
        Call<String> call = getApiService().addAnswerImg(getBaseUrl(), header, post);
        // The call is already enqueued when it is returned. Callers may cancel it, but must not
        // enqueue or execute it again, because a Retrofit Call can run only once.
        call.enqueue(callback);
        return call;
    }

    /**
     * 添加用户问题的答案与配图 不需要query参数
     *
     * @param qId          问题id
     * @param answerValue  post参数 回答内容
     * @param stockCodeStr post参数 股票字符串
     * @param userIDs      post参数 UIDs
     * @param qUserID      post参数 question UID
     * @param imgList      post参数 图片内容
     * @param callback     回调
     * @return 请求
     */
    public static Call<String> addAnswerImgV3(String qId, String answerValue, String stockCodeStr, String userIDs, String qUserID, List<QAImgListData> imgList, Callback<String> callback) {
        // Builds the same fields and headers as addAnswerImg; the only difference is the
        // AddAnswerImgV3 endpoint under the same base URL.
        Map<String, Object> params = createCommonParams();
        params.put("QId", qId);
        params.put("AnswerContent", answerValue);
        params.put("StockCodeStr", stockCodeStr);
        params.put("UserListStr", userIDs);
        params.put("QUserId", qUserID);
        params.put("ImgList", imgList);
        String post = JsonUtil2.toJson(params);
        Map<String, Object> header = new HashMap<>();
        header.put("Authorization", Credentials.basic(AccountManager.currentUser.getCToken(), AccountManager.currentUser.getUToken()));
        header.put("Content-Type", "application/json; charset=utf-8");
        header.put("Accept", "application/json; charset=utf-8");
        // The base URL goes through withHttpPrefix; the path suffix comes from the QaApi
        // annotation.
        Call<String> call = getApiService().addAnswerImgV3(getBaseUrl(), header, post);
        call.enqueue(callback);
        return call;
    }

    /**
     * 添加用户问题的答案与配图 自定义url请求
     *
     * @param customUrl    自定义 url
     * @param qId          问题id
     * @param answerValue  回答内容
     * @param stockCodeStr 股票字符串
     * @param userIDs      UIDs
     * @param qUserID      question UID
     * @param imgList      图片内容
     * @param callback     回调
     * @return 请求
     */
    public static Call<String> addAnswerCustomUrl(String customUrl, String qId, String answerValue, String stockCodeStr, String userIDs, String qUserID, List<QAImgListData> imgList, Callback<String> callback) {
        // Same fields and headers as addAnswerImg; only the target address differs.
        Map<String, Object> params = createCommonParams();
        params.put("QId", qId);
        params.put("AnswerContent", answerValue);
        params.put("StockCodeStr", stockCodeStr);
        params.put("UserListStr", userIDs);
        params.put("QUserId", qUserID);
        params.put("ImgList", imgList);

        String post = JsonUtil2.toJson(params);
        Map<String, Object> header = new HashMap<>();
        header.put("Authorization", Credentials.basic(AccountManager.currentUser.getCToken(), AccountManager.currentUser.getUToken()));
        header.put("Content-Type", "application/json; charset=utf-8");
        header.put("Accept", "application/json; charset=utf-8");
        // customUrl is used as given, without withHttpPrefix or getBaseUrl. Because the path is
        // encoded, its characters are not escaped.
        Call<String> call = getApiService().addAnswerCustomUrl(customUrl, header, post);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取我的回答统计
     *
     * @param userId      userId
     * @param otherUserId otherUserId
     * @param callback    回调
     * @return 请求
     */
    public static Call<MyAnswerTotal> getMyAnswerTotal(String userId, String otherUserId, Callback<MyAnswerTotal> callback) {
        // The fields here are sent form-encoded, not as JSON, so each value goes out in its string
        // form.
        Map<String, Object> params = createCommonParams();
        params.put("UserId", userId);
        params.put("OtherUserId", otherUserId);
        Map<String, Object> header = new HashMap<>();
        // This header joins the two tokens with a comma and has no "Basic " scheme. For example,
        // tokens "c1" and "u1" produce "c1,u1".
        header.put("Authorization", AccountManager.currentUser.getCToken() + ","
                + AccountManager.currentUser.getUToken());
        // The whole request URL comes from getMyAnswerTotalUrl, because the endpoint path is only
        // the placeholder. The query map is empty and params fill the form fields.
        Call<MyAnswerTotal> call = getApiService().getMyAnswerTotal(withHttpPrefix(QAConfig.getMyAnswerTotalUrl.get()), header, createEmptyMap(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * post参数 获取热门列表
     * @param pageIndex 页码
     * @param pageSize 页面大小
     * @param type 排序方式
     * @param callback 回调
     * @return 请求
     */
    public static Call<QAHotList> getHotList(int pageIndex, int pageSize, int type, Callback<QAHotList> callback) {
        // Page number, page size and sort type are stored as boxed integers; they are not turned
        // into strings like the common fields.
        Map<String, Object> params = createCommonParams();
        params.put("PageNo", pageIndex);
        params.put("PageSize", pageSize);
        params.put("SortType", type);

        // The header map is empty, so this request carries no Authorization header. Only the
        // common fields and the paging fields identify the caller.
        HashMap<String, Object> header = new HashMap<>();
        // The map itself is the request body, so how it is encoded depends on the Retrofit
        // converter in use.
        Call<QAHotList> call = getApiService().getHotList(getBaseUrl(), header, createEmptyMap(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * qa社区底层使用Native列表
     *
     * @param userId   userId
     * @param callback 回调
     * @return 请求
     */
    public static Call<QANativeListV2> getNativeList(String userId, Callback<QANativeListV2> callback) {
        // Only UserId is added to the common fields; no paging fields are sent.
        Map<String, Object> params = createCommonParams();
        params.put("UserId", userId);

        HashMap<String, Object> header = new HashMap<>();
        Call<QANativeListV2> call = getApiService().getNativeList(getBaseUrl(), header, createEmptyMap(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取我的所有回答和所有问题
     *
     * @param userId      userId
     * @param otherUserId otherUserId
     * @param pageIndex   pageIndex
     * @param pageSize    pageSize
     * @param type        排序方式
     * @param callback    回调
     * @return 请求
     */
    public static Call<QAHotList> getAllMyQaList(String userId, String otherUserId, int pageIndex, int pageSize, int type, Callback<QAHotList> callback) {
        // The caller supplies both UserId and OtherUserId. Together with paging and sorting they
        // make up the body for the combined question-and-answer list.
        Map<String, Object> params = createCommonParams();
        params.put("UserId", userId);
        params.put("OtherUserId", otherUserId);
        params.put("PageNo", pageIndex);
        params.put("PageSize", pageSize);
        params.put("SortType", type);

        HashMap<String, Object> header = new HashMap<>();
        Call<QAHotList> call = getApiService().getAllMyQaList(getBaseUrl(), header, createEmptyMap(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取我的问题列表
     *
     * @param userId      userId
     * @param otherUserId otherUserId
     * @param pageIndex   pageIndex
     * @param pageSize    pageSize
     * @param type        排序方式
     * @param callback    回调
     * @return 请求
     */
    public static Call<MyQuestionList> getMyQuestionList(String userId, String otherUserId, int pageIndex, int pageSize, int type, Callback<MyQuestionList> callback) {
        // The fields match getAllMyQaList; only the endpoint and the MyQuestionList result type
        // differ.
        Map<String, Object> params = createCommonParams();
        params.put("UserId", userId);
        params.put("OtherUserId", otherUserId);
        params.put("PageNo", pageIndex);
        params.put("PageSize", pageSize);
        params.put("SortType", type);

        HashMap<String, Object> header = new HashMap<>();
        Call<MyQuestionList> call = getApiService().getMyQuestionList(getBaseUrl(), header, createEmptyMap(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取我的回答
     *
     * @param userId      userId
     * @param otherUserId otherUserId
     * @param pageIndex   pageIndex
     * @param pageSize    pageSize
     * @param type        排序方式
     * @param callback    回调
     * @return 请求
     */
    public static Call<QAHotList> getMyAnswerList(String userId, String otherUserId, int pageIndex, int pageSize, int type, Callback<QAHotList> callback) {
        // The fields match getAllMyQaList; the endpoint differs, and the result is parsed into the
        // same QAHotList type.
        Map<String, Object> params = createCommonParams();
        params.put("UserId", userId);
        params.put("OtherUserId", otherUserId);
        params.put("PageNo", pageIndex);
        params.put("PageSize", pageSize);
        params.put("SortType", type);

        HashMap<String, Object> header = new HashMap<>();
        Call<QAHotList> call = getApiService().getMyAnswerList(getBaseUrl(), header, createEmptyMap(params), params);

        call.enqueue(callback);
        return call;
    }

    /**
     * 获取问题提示列表
     *
     * @param stockCodeStr 股票代码
     * @param hintCount    显示数量
     * @param callback     回调
     * @return 请求
     */
    public static Call getQuestionHintList(String stockCodeStr, int hintCount, Callback<QuestionHintList> callback) {
        // StockCodeStr is passed on unchanged; any splitting of several codes happens on the
        // server.
        Map<String, Object> params = createCommonParams();
        params.put("StockCodeStr", stockCodeStr);
        // HintCount is the caller's requested number of hints, sent as a boxed integer.
        params.put("HintCount", hintCount);

        HashMap<String, Object> header = new HashMap<>();
        Call<QuestionHintList> call = getApiService().getQuestionHintList(getBaseUrl(), header, createEmptyMap(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 点赞问题
     * @param qId qId
     * @param aId aId
     * @param callback 回调
     * @return 请求
     */
    public static Call setQLike(String qId, String aId, Callback<QALikeData> callback) {
        Map<String, Object> params = createCommonParams();
        // UserId comes from the logged-in account, not from a parameter, so these calls act for
        // the current user.
        params.put("UserId", AccountManager.currentUser.getUID());
        params.put("QId", qId);
        params.put("AId", aId);
        HashMap<String, Object> header = new HashMap<>();
        Call<QALikeData> call = getApiService().setQLike(getBaseUrl(), header, createEmptyMap(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 点赞问题 V2
     * @param qId qId
     * @param aId aId
     * @param callback 回调
     * @return 请求
     */
    public static Call setQLikeV2(String qId, String aId, Callback<QALikeData> callback) {
        // Same body as setQLike; only the SetQLikeV2 endpoint differs.
        Map<String, Object> params = createCommonParams();
        params.put("UserId", AccountManager.currentUser.getUID());
        params.put("QId", qId);
        params.put("AId", aId);
        HashMap<String, Object> header = new HashMap<>();
        Call<QALikeData> call = getApiService().setQLikeV2(getBaseUrl(), header, createEmptyMap(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 点赞回答
     * @param qId qId
     * @param aId aId
     * @param callback 回调
     * @return 请求
     */
    public static Call setLike(String qId, String aId, Callback<QALikeData> callback) {
        // Sends the same three ids as setQLike, but to the SetLike endpoint.
        Map<String, Object> params = createCommonParams();
        params.put("UserId", AccountManager.currentUser.getUID());
        params.put("QId", qId);
        params.put("AId", aId);
        HashMap<String, Object> header = new HashMap<>();
        Call<QALikeData> call = getApiService().setLike(getBaseUrl(), header, createEmptyMap(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 点赞回答 V2
     * @param qId qId
     * @param aId aId
     * @param callback 回调
     * @return 请求
     */
    public static Call setLikeV2(String qId, String aId, Callback<QALikeData> callback) {
        // Same body as setLike; only the SetLikeV2 endpoint differs.
        Map<String, Object> params = createCommonParams();
        params.put("UserId", AccountManager.currentUser.getUID());
        params.put("QId", qId);
        params.put("AId", aId);
        HashMap<String, Object> header = new HashMap<>();
        Call<QALikeData> call = getApiService().setLikeV2(getBaseUrl(), header, createEmptyMap(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 收藏回答
     * @param qId qId
     * @param aId aId
     * @param callback 回调
     * @return 请求
     */
    public static Call setFavoriteAnswer(String qId, String aId, Callback<QARespData> callback) {
        // Sends both QId and AId, so the server can tell which answer of the question is meant.
        Map<String, Object> params = createCommonParams();
        params.put("UserId", AccountManager.currentUser.getUID());
        params.put("QId", qId);
        params.put("AId", aId);
        HashMap<String, Object> header = new HashMap<>();
        Call<QARespData> call = getApiService().setFavoriteAnswer(getBaseUrl(), header, createEmptyMap(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 收藏问题
     * @param qId qId
     * @param callback 回调
     * @return 请求
     */
    public static Call setFavorite(String qId, Callback<QARespData> callback) {
        // Only QId is sent, with no AId field, because this call targets the question itself.
        Map<String, Object> params = createCommonParams();
        params.put("UserId", AccountManager.currentUser.getUID());
        params.put("QId", qId);
        HashMap<String, Object> header = new HashMap<>();
        Call<QARespData> call = getApiService().setFavorite(getBaseUrl(), header, createEmptyMap(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 收藏回答 V2
     * @param qId qId
     * @param aId aId
     * @param callback 回调
     * @return 请求
     */
    public static Call setFavoriteAnswerV2(String qId, String aId, Callback<QARespData> callback) {
        // Same body as setFavoriteAnswer; only the SetFavoriteAnswerV2 endpoint differs.
        Map<String, Object> params = createCommonParams();
        params.put("UserId", AccountManager.currentUser.getUID());
        params.put("QId", qId);
        params.put("AId", aId);
        HashMap<String, Object> header = new HashMap<>();
        Call<QARespData> call = getApiService().setFavoriteAnswerV2(getBaseUrl(), header, createEmptyMap(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 收藏问题 V2, the question alone (no answer id)
     */
    public static Call setFavoriteAnswerV2(String qId, Callback<QARespData> callback) {
        // This overload takes no answer id. It sends only UserId and QId to the SetFavoriteV2
        // endpoint, the same endpoint that setFavoriteV2 calls with an AId.
        Map<String, Object> params = createCommonParams();
        params.put("UserId", AccountManager.currentUser.getUID());
        params.put("QId", qId);
        HashMap<String, Object> header = new HashMap<>();
        Call<QARespData> call = getApiService().setFavoriteV2(getBaseUrl(), header, createEmptyMap(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 收藏问题 V2
     * @param qId qId
     * @param aId aId
     * @param callback 回调
     * @return 请求
     */
    public static Call setFavoriteV2(String qId, String aId, Callback<QARespData> callback) {
        // Sends QId and AId to SetFavoriteV2; with an AId present the body is the same as
        // setFavoriteAnswerV2's.
        Map<String, Object> params = createCommonParams();
        params.put("UserId", AccountManager.currentUser.getUID());
        params.put("QId", qId);
        params.put("AId", aId);
        HashMap<String, Object> header = new HashMap<>();
        Call<QARespData> call = getApiService().setFavoriteV2(getBaseUrl(), header, createEmptyMap(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 取消收藏回答
     * @param qId qId
     * @param aId aId
     * @param callback 回调
     * @return 请求
     */
    public static Call cancelFavoriteAnswer(String qId, String aId, Callback<QARespData> callback) {
        // Mirrors setFavoriteAnswer with the same three ids, but posts to CancelFavoriteAnswer.
        Map<String, Object> params = createCommonParams();
        params.put("UserId", AccountManager.currentUser.getUID());
        params.put("QId", qId);
        params.put("AId", aId);
        HashMap<String, Object> header = new HashMap<>();
        Call<QARespData> call = getApiService().cancelFavoriteAnswer(getBaseUrl(), header, createEmptyMap(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 取消收藏问题
     * @param qId qId
     * @param callback 回调
     * @return 请求
     */
    public static Call cancelFavorite(String qId, Callback<QARespData> callback) {
        // Mirrors setFavorite and sends no AId field.
        Map<String, Object> params = createCommonParams();
        params.put("UserId", AccountManager.currentUser.getUID());
        params.put("QId", qId);
        HashMap<String, Object> header = new HashMap<>();
        Call<QARespData> call = getApiService().cancelFavorite(getBaseUrl(), header, createEmptyMap(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 取消收藏, of an answer when aId is given
     */
    public static Call cancelFavorite(String qId, String aId, Callback<QARespData> callback) {
        // A null or empty aId selects the question endpoint. For example, ("q1", "") calls
        // CancelFavorite, while ("q1", "a7") calls CancelFavoriteAnswer. Either way the returned
        // Call is already enqueued.
        if (aId == null || aId.isEmpty()) {
            return cancelFavorite(qId, callback);
        }
        return cancelFavoriteAnswer(qId, aId, callback);
    }

    /**
     * 取消收藏回答 V2
     * @param qId qId
     * @param aId aId
     * @param callback 回调
     * @return 请求
     */
    public static Call cancelFavoriteAnswerV2(String qId, String aId, Callback<QARespData> callback) {
        // Same body as cancelFavoriteAnswer; only the V2 endpoint differs.
        Map<String, Object> params = createCommonParams();
        params.put("UserId", AccountManager.currentUser.getUID());
        params.put("QId", qId);
        params.put("AId", aId);
        HashMap<String, Object> header = new HashMap<>();
        Call<QARespData> call = getApiService().cancelFavoriteAnswerV2(getBaseUrl(), header, createEmptyMap(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 取消收藏问题 V2
     * @param qId qId
     * @param aId aId
     * @param callback 回调
     * @return 请求
     */
    public static Call cancelFavoriteV2(String qId, String aId, Callback<QARespData> callback) {
        // Unlike cancelFavorite, this V2 variant always puts AId in the body, even when it is
        // null.
        Map<String, Object> params = createCommonParams();
        params.put("UserId", AccountManager.currentUser.getUID());
        params.put("QId", qId);
        params.put("AId", aId);
        HashMap<String, Object> header = new HashMap<>();
        Call<QARespData> call = getApiService().cancelFavoriteV2(getBaseUrl(), header, createEmptyMap(params), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Runs the upload on the calling thread and blocks until the response arrives, so it must not
     * run on the Android main thread. Network failures surface as IOException.
     */
    public static QAImgUploadResult uploadImg(String fileName, byte[] content) throws IOException {
        Map<String, Object> map = new HashMap<>();
        List<MultipartBody.Part> parts = new ArrayList<>();
        // The raw bytes become the part body; fileName is used as the filename of the multipart
        // part.
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), content);
        MultipartBody.Part part = MultipartBody.Part.createFormData("", fileName, body);
        parts.add(part);

        // Each entry of map is added as an extra text part after the file part.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            MultipartBody.Part formData = MultipartBody.Part.createFormData(entry.getKey(), String.valueOf(entry.getValue()));
            parts.add(formData);
        }

        // 同步执行请求并返回响应体
        Call<QAImgUploadResult> call = getApiService().uploadImg(QAConfig.qaUploadImgBaseUrl.get(), createEmptyMap(map), parts);
        // For a non-successful HTTP status, Retrofit's body() returns null, so callers must handle
        // a null result as well as the exception.
        return call.execute().body();
    }
}
