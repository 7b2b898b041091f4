/*
 * Turns each QA call into an EMRequest whose result arrives later as a GubaNetworkBase event on
 * the default EventBus, not as a return value. Every public method creates an EMRequest and hands
 * its requestId and a fixed type code to one of the callback factories. It then passes that
 * callback to a QaRequests builder and binds what the builder returns to the request before
 * returning it. The callbacks post a success event carrying the body when one is present, code -2
 * for an empty body, and code -1 on failure, so subscribers match results by the id and type pair.
 */
package com.elveza.service.guba.network.qa;

import android.support.annotation.Nullable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.elveza.account.AccountManager;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.errors.GubaNetworkBase;
import com.elveza.service.guba.bean.qa.MyQuestionList;
import com.elveza.service.guba.bean.qa.QAHotList;
import com.elveza.service.guba.bean.qa.QAImgListData;
import com.elveza.service.guba.bean.qa.QALikeData;
import com.elveza.service.guba.bean.qa.QARespData;
import com.elveza.service.guba.bean.qa.QuestionHintList;
import com.elveza.service.guba.bean.qa.V2.QANativeListV2;
import com.elveza.service.guba.qa.QaRequests;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class QaServiceImpl implements QaService {
    
    /**
     * getInstance reads this field without locking on its fast path. The volatile modifier
     * guarantees that a thread which sees a non-null reference also sees a fully constructed
     * object.
     */
    private static volatile QaService instance;
    
    /**
     * Private, so getInstance is the only way to obtain the service.
     */
    private QaServiceImpl() {
    }
    
    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists. The
     * inner test, under the class lock, stops two threads that both saw null from each creating an
     * instance.
     */
    public static QaService getInstance() {
        if (instance == null) {
            synchronized (QaServiceImpl.class) {
                if (instance == null) {
                    instance = new QaServiceImpl();
                }
            }
        }
        return instance;
    }
    
    /**
     * Uses the retry callback with type 2. Unlike the other methods, a failed call here posts -1
     * with that callback's own message instead of the shared network-error message, and an empty
     * body posts -2 with that same message rather than null.
     */
    @Override
    public EMRequest getHotList(int userId, int questionId, int pageIndex) {
        // The request is created first because its requestId must exist before the callback is
        // built. That id is what lets a subscriber link the later event back to this call.
        final EMRequest request = new EMRequest();
        request.bindTarget(QaRequests.getHotList(userId, questionId, pageIndex, createHotRetryCallback(request.requestId, 2, null)));
        return request;
    }
    
    /**
     * Reads the current account's UID at call time, so AccountManager.accountInfo must be set
     * beforehand. A null accountInfo throws NullPointerException here, before any QaRequests
     * builder runs.
     */
    @Override
    public EMRequest getUserQuestions() {
        final EMRequest request = new EMRequest();
        request.bindTarget(QaRequests.getNativeList(AccountManager.accountInfo.getUID(), createNativeListCallback(request.requestId, 5, null)));
        return request;
    }
    
    /**
     * Sends QaRequests.getAllMyQaList with type 8 and parses the body as a QAHotList through
     * createHotListCallback.
     */
    @Override
    public EMRequest getQuestionList(String deviceId, String deviceUUID,
                                           int resultSize, int pageNum,
                                           int pageSize) {
        final EMRequest request = new EMRequest();
        request.bindTarget(QaRequests.getAllMyQaList(deviceId, deviceUUID, resultSize, pageNum, pageSize, createHotListCallback(request.requestId, 8, null)));
        return request;
    }
    
    /**
     * Sends QaRequests.getMyQuestionList with type 9, and the result is delivered as a
     * MyQuestionList body.
     */
    @Override
    public EMRequest getAnswerList(String deviceId, String deviceUUID,
                                         int pageNum, int pageSize,
                                         int questionId) {
        final EMRequest request = new EMRequest();
        request.bindTarget(QaRequests.getMyQuestionList(deviceId, deviceUUID, pageNum, pageSize, questionId, createMyQuestionCallback(request.requestId, 9, null)));
        return request;
    }
    
    /**
     * This overload sends getMyAnswerList, not the getHotList builder used by the three-int form.
     * It reports as type 10 through createHotCallback, so an empty body posts a null message.
     */
    @Override
    public EMRequest getHotList(String deviceId, String deviceUUID,
                                      int questionTypeId, int pageNum,
                                      int pageSize) {
        final EMRequest request = new EMRequest();
        request.bindTarget(QaRequests.getMyAnswerList(deviceId, deviceUUID, questionTypeId, pageNum, pageSize, createHotCallback(request.requestId, 10, null)));
        return request;
    }
    
    /**
     * Sends getQuestionHintList with type 12, and the event's code and msg come from the
     * QuestionHintList body.
     */
    @Override
    public EMRequest getQuestionHintList(String deviceId, int pageSize) {
        final EMRequest request = new EMRequest();
        request.bindTarget(QaRequests.getQuestionHintList(deviceId, pageSize, createHintCallback(request.requestId, 12, null)));
        return request;
    }
    
    /**
     * The four methods from here to getQuestionDetail all use createQaLikeCallback and differ only
     * in builder (setQLike, setQLikeV2, setLike, setLikeV2) and type code (13 to 16). The type is
     * therefore the only event field that tells their results apart.
     */
    @Override
    public EMRequest followQuestion(String deviceId, String questionId) {
        final EMRequest request = new EMRequest();
        request.bindTarget(QaRequests.setQLike(deviceId, questionId, createQaLikeCallback(request.requestId, 13, null)));
        return request;
    }
    
    @Override
    public EMRequest unfollowQuestion(String deviceId, String questionId) {
        final EMRequest request = new EMRequest();
        request.bindTarget(QaRequests.setQLikeV2(deviceId, questionId, createQaLikeCallback(request.requestId, 14, null)));
        return request;
    }
    
    /**
     * questionBody goes to setLike as its second argument, and the QALikeData reply supplies the
     * event's code and msg.
     */
    @Override
    public EMRequest searchQuestions(String deviceId, String questionBody) {
        final EMRequest request = new EMRequest();
        request.bindTarget(QaRequests.setLike(deviceId, questionBody, createQaLikeCallback(request.requestId, 15, null)));
        return request;
    }
    
    @Override
    public EMRequest getQuestionDetail(String type, String maxCount) {
        final EMRequest request = new EMRequest();
        request.bindTarget(QaRequests.setLikeV2(type, maxCount, createQaLikeCallback(request.requestId, 16, null)));
        return request;
    }
    
    /**
     * All three image-posting methods report as type 119, so a subscriber can tell their events
     * apart only by the requestId of the EMRequest each one returned.
     */
    @Override
    public EMRequest postQuestionWithImages(String questionBody, String attachments,
                                              String clientUd, String clientMac,
                                              String clientCode,
                                              List<QAImgListData> imgList) {
        final EMRequest request = new EMRequest();
        request.bindTarget(QaRequests.addAnswerImg(questionBody, attachments, clientUd, clientMac, clientCode, imgList, createStringCallback(request.requestId, 119, null)));
        return request;
    }
    
    @Override
    public EMRequest postAnswerWithImages(String questionId, String userId,
                                              String questionBody, String clientUd,
                                              String clientCode,
                                              List<QAImgListData> imgList) {
        final EMRequest request = new EMRequest();
        request.bindTarget(QaRequests.addAnswerImgV3(questionId, userId, questionBody, clientUd, clientCode, imgList, createStringCallback(request.requestId, 119, null)));
        return request;
    }
    
    @Override
    public EMRequest postAnswerWithCustomUrl(String questionId, String userId,
                                                 String questionBody, String clientUd,
                                                 String clientCode,
                                                 String imgUrl,
                                                 List<QAImgListData> imgList) {
        final EMRequest request = new EMRequest();
        request.bindTarget(QaRequests.addAnswerCustomUrl(questionId, userId, questionBody, clientUd, clientCode, imgUrl, imgList, createStringCallback(request.requestId, 119, null)));
        return request;
    }
    
    /**
     * The eight methods from here to getQuestionHints share createQaRespCallback with types 184 to
     * 191. That callback posts code 0 for any non-null body, so a failure recorded inside
     * QARespData has to be read from the event's data.
     */
    @Override
    public EMRequest getQuestionAnswers(String userId, String type) {
        final EMRequest request = new EMRequest();
        request.bindTarget(QaRequests.setFavoriteAnswer(userId, type, createQaRespCallback(request.requestId, 184, null)));
        return request;
    }
    
    /**
     * Sends setFavorite with type 189, which sits out of numeric order among its neighbours. Any
     * new code added to this group must differ from all of 184 to 191, or subscribers would mix up
     * the results.
     */
    @Override
    public EMRequest deleteQuestion(String questionId) {
        final EMRequest request = new EMRequest();
        request.bindTarget(QaRequests.setFavorite(questionId, createQaRespCallback(request.requestId, 189, null)));
        return request;
    }
    
    @Override
    public EMRequest getQuestionStatus(String questionId) {
        final EMRequest request = new EMRequest();
        request.bindTarget(QaRequests.setFavoriteAnswerV2(questionId, createQaRespCallback(request.requestId, 185, null)));
        return request;
    }
    
    @Override
    public EMRequest getAnswerComments(String clientUd, String questionId) {
        final EMRequest request = new EMRequest();
        request.bindTarget(QaRequests.setFavoriteV2(clientUd, questionId, createQaRespCallback(request.requestId, 186, null)));
        return request;
    }
    
    /**
     * Sends cancelFavoriteAnswer with type 187, and unlikeAnswer below sends the V2 variant with
     * type 188.
     */
    @Override
    public EMRequest likeAnswer(String clientUd, String questionId) {
        final EMRequest request = new EMRequest();
        request.bindTarget(QaRequests.cancelFavoriteAnswer(clientUd,questionId, createQaRespCallback(request.requestId, 187, null)));
        return request;
    }
    
    @Override
    public EMRequest unlikeAnswer(String clientUd, String questionId) {
        final EMRequest request = new EMRequest();
        request.bindTarget(QaRequests.cancelFavoriteAnswerV2(clientUd, questionId, createQaRespCallback(request.requestId, 188, null)));
        return request;
    }
    
    /**
     * Sends cancelFavorite with userId and type and reports as 190, while getQuestionHints uses
     * cancelFavoriteV2 with 191.
     */
    @Override
    public EMRequest getMyQuestions(String userId, String type) {
        final EMRequest request = new EMRequest();
        request.bindTarget(QaRequests.cancelFavorite(userId, type, createQaRespCallback(request.requestId, 190, null)));
        return request;
    }
    
    @Override
    public EMRequest getQuestionHints(String questionId, String userId) {
        final EMRequest request = new EMRequest();
        request.bindTarget(QaRequests.cancelFavoriteV2(questionId, userId, createQaRespCallback(request.requestId, 191, null)));
        return request;
    }
    
    /**
     * Unlike the other factories, this one reads no status or message from the body. Any non-null
     * body posts code 0 with an empty message and goes out as the event data.
     */
    private static Callback<QARespData> createQaRespCallback(int id, int type, @Nullable Object ext) {
        return new EMCallback<QARespData>() {
            @Override
            public void onSuccess(Call<QARespData> call, Response<QARespData> response) {
                QARespData data = response.body();
                // An empty body goes through the four-argument postResult, so the event is not
                // marked success and carries no data or ext.
                if (data == null) {
                    postResult(id, type, -2, null);
                    return;
                }
                postResult(id, type, 0, "", response.body(), ext);
            }
            
            @Override
            public void onFail(Call<QARespData> call, Throwable throwable) {
                postNetworkError(id, type);
            }
        };
    }
    
    /**
     * Copies the body's status and msg into the event's code and msg. Whatever status the server
     * sent, failure values included, arrives inside an event that the six-argument postResult
     * still marks as success.
     */
    private Callback<QALikeData> createQaLikeCallback(int id, int type, @Nullable Object ext) {
        return new EMCallback<QALikeData>() {
            @Override
            public void onSuccess(Call<QALikeData> call, Response<QALikeData> response) {
                QALikeData data = response.body();
                if (data == null) {
                    postResult(id, type, -2, null);
                    return;
                }
                postResult(id, type, data.getStatus(), data.getMsg(), data, ext);
            }
            
            @Override
            public void onFail(Call<QALikeData> call, Throwable throwable) {
                postNetworkError(id, type);
            }
        };
    }
    
    /**
     * This and the next four factories repeat createQaLikeCallback's pattern, each typed to the
     * body class its builder parses. An empty body posts -2 with a null message, and a failure
     * goes through postNetworkError.
     */
    private Callback<QuestionHintList> createHintCallback(int id, int type, @Nullable Object ext) {
        return new EMCallback<QuestionHintList>() {
            @Override
            public void onSuccess(Call<QuestionHintList> call, Response<QuestionHintList> response) {
                QuestionHintList body = response.body();
                if (body == null) {
                    postResult(id, type, -2, null);
                    return;
                }
                postResult(id, type, body.getStatus(), body.getMsg(), body, ext);
            }
            
            @Override
            public void onFail(Call<QuestionHintList> call, Throwable throwable) {
                postNetworkError(id, type);
            }
        };
    }
    
    private Callback<QAHotList> createHotCallback(int id, int type, @Nullable Object ext) {
        return new EMCallback<QAHotList>() {
            @Override
            public void onSuccess(Call<QAHotList> call, Response<QAHotList> response) {
                QAHotList body = response.body();
                if (body == null) {
                    postResult(id, type, -2, null);
                    return;
                }
                postResult(id, type, body.getStatus(), body.getMsg(), body, ext);
            }
            
            @Override
            public void onFail(Call<QAHotList> call, Throwable throwable) {
                postNetworkError(id, type);
            }
        };
    }
    
    private Callback<MyQuestionList> createMyQuestionCallback(int id, int type, @Nullable Object ext) {
        return new EMCallback<MyQuestionList>() {
            @Override
            public void onSuccess(Call<MyQuestionList> call, Response<MyQuestionList> response) {
                MyQuestionList body = response.body();
                if (body == null) {
                    postResult(id, type, -2, null);
                    return;
                }
                postResult(id, type, body.getStatus(), body.getMsg(), body, ext);
            }
            
            @Override
            public void onFail(Call<MyQuestionList> call, Throwable throwable) {
                postNetworkError(id, type);
            }
        };
    }
    
    /**
     * Behaves exactly like createHotCallback; getQuestionList uses this one and the String form of
     * getHotList uses that one.
     */
    private Callback<QAHotList> createHotListCallback(int id, int type, @Nullable Object ext) {
        return new EMCallback<QAHotList>() {
            @Override
            public void onSuccess(Call<QAHotList> call, Response<QAHotList> response) {
                QAHotList body = response.body();
                if (body == null) {
                    postResult(id, type, -2, null);
                    return;
                }
                postResult(id, type, body.getStatus(), body.getMsg(), body, ext);
            }
            
            @Override
            public void onFail(Call<QAHotList> call, Throwable throwable) {
                postNetworkError(id, type);
            }
        };
    }
    
    /**
     * Used only by getUserQuestions, with type 5.
     */
    private Callback<QANativeListV2> createNativeListCallback(int id, int type, @Nullable Object ext) {
        return new EMCallback<QANativeListV2>() {
            @Override
            public void onSuccess(Call<QANativeListV2> call, Response<QANativeListV2> response) {
                QANativeListV2 body = response.body();
                if (body == null) {
                    postResult(id, type, -2, null);
                    return;
                }
                postResult(id, type, body.getStatus(), body.getMsg(), body, ext);
            }
            
            @Override
            public void onFail(Call<QANativeListV2> call, Throwable throwable) {
                postNetworkError(id, type);
            }
        };
    }
    
    
    /**
     * Used only by the three-int getHotList. Both failure paths attach the same fixed message: an
     * empty body posts -2 and a failed call posts -1, where the other factories send null and the
     * shared network message.
     */
    private static EMCallback<QAHotList> createHotRetryCallback(int id, int type, @Nullable Object ext) {
        return new EMCallback<QAHotList>() {
            @Override
            public void onSuccess(Call<QAHotList> call, Response<QAHotList> response) {
                QAHotList body = response.body();
                if (body == null) {
                    postResult(id, type, -2, "加载失败，点击重试");
                    return;
                }
                postResult(id, type, body.getStatus(), body.getMsg(), body, ext);
            }
            
            @Override
            public void onFail(Call<QAHotList> call, Throwable throwable) {
                // Bypasses postNetworkError, so changing that method's message does not change
                // what this path posts.
                postResult(id, type, -1, "加载失败，点击重试");
            }
        };
    }
    
    /**
     * Serves the three image-posting methods. A non-null body posts code 0 with the raw String as
     * data and no parsing, so subscribers have to interpret the string themselves.
     */
    private static Callback<String> createStringCallback(int id, int type, @Nullable Object ext) {
        return new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                if (response.body() == null) {
                    postResult(id, type, -2, null);
                    return;
                }
                postResult(id, type, 0, "", response.body(), ext);
            }
            
            @Override
            public void onFail(Call<String> call, Throwable throwable) {
                postNetworkError(id, type);
            }
        };
    }
    
    /**
     * Success-path event: it calls success() on the builder and fills in data and ext. ext is null
     * for every event posted from this class, because every factory call here passes null.
     */
    private static void postResult(int id, int type, int code, String msg, Object data, Object ext) {
        EventBus.getDefault().post(new GubaNetworkBase()
                .id(id)
                .type(type)
                .success()
                .code(code)
                .msg(msg)
                .data(data)
                .ext(ext)
        );
    }
    
    /**
     * Failure-path event: it sets only id, type, code and msg, without success(), data or ext.
     * Subscribers should check the code or the success mark before reading data.
     */
    private static void postResult(int id, int type, int code, String msg) {
        EventBus.getDefault().post(new GubaNetworkBase()
                .id(id)
                .type(type)
                .code(code)
                .msg(msg)
        );
    }
    
    /**
     * Every -1 failure except the retry path of the three-int getHotList comes through here, so
     * all of them share this one fixed message.
     */
    private static void postNetworkError(int id, int type) {
        postResult(id, type, -1, "网络可能出问题了");
    }
}
