/*
 * Builds and sends the QA question requests. Each method starts from a map of device and app
 * parameters and adds the question fields. It also builds a Basic Authorization header from the
 * given username and password, then passes both to the lazily created RewardApi with a base URL
 * normalised by getBaseUrl. The same map goes out as form fields while the query map is empty. The
 * call is enqueued before it is returned, so the callback runs asynchronously and the caller holds
 * the Call only for tracking or cancelling.
 */
package com.elveza.service.pay.qa.api;

import retrofit2.Call;
import retrofit2.Callback;

import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.StringUtils;
import com.elveza.config.QAConfig;
import com.elveza.service.pay.qa.bean.QARewardResp;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Credentials;

public class RewardRequest {

    private static RewardApi api;

    public static Call<QARewardResp> addQuestion(String questContent, String stockCodeStr, String userListStr, String money,
                                                String answererId, String stockCode, int payType, String subject,
                                                String username, String password, Callback<QARewardResp> callback) {
        Map<String, Object> m = buildCommonParams();
        m.put("QuestContent", questContent);
        m.put("StockCodeStr", stockCodeStr);
        m.put("UserListStr", userListStr);
        m.put("Money", money);
        m.put("AnswererID", answererId);
        m.put("StockCode", stockCode);
        m.put("PayType", payType);
        m.put("Subject", subject);
        Map<String, Object> h = new HashMap<>();
        h.put("Authorization", Credentials.basic(username, password));
        Call<QARewardResp> call = getApi().addQuestionV1(getBaseUrl(), h, createBody(m), m);
        call.enqueue(callback);
        return call;
    }

    /**
     * Same as addQuestion except for the extra OpenStatus field and the V3 endpoint.
     */
    public static Call addQuestionV3(String questContent, String stockCodeStr, String userListStr, String money,
                                    String answererId, String stockCode, int openStatus, int payType, String subject,
                                    String username, String password, Callback<QARewardResp> callback) {
        Map<String, Object> m = buildCommonParams();
        m.put("QuestContent", questContent);
        m.put("StockCodeStr", stockCodeStr);
        m.put("UserListStr", userListStr);
        m.put("Money", money);
        m.put("AnswererID", answererId);
        m.put("StockCode", stockCode);
        m.put("OpenStatus", openStatus);
        m.put("PayType", payType);
        m.put("Subject", subject);
        Map<String, Object> h = new HashMap<>();
        h.put("Authorization", Credentials.basic(username, password));
        Call<QARewardResp> call = getApi().addQuestionV3(getBaseUrl(), h, createBody(m), m);
        call.enqueue(callback);
        return call;
    }

    /**
     * Parameters shared by both requests; OSN is a fresh random UUID on every call, and numeric
     * values such as the SDK version are turned into strings by concatenating with an empty
     * string.
     */
    private static Map<String, Object> buildCommonParams() {
        Map<String, Object> m = new HashMap<>();
        m.put("AppId", "YOUR_APP_ID");
        m.put("OSN", UUID.randomUUID().toString());
        m.put("OSName", "Android");
        m.put("OSVersion", DeviceUtils.getSdkVersion() + "");
        m.put("AppType", AppUtil2.getAppType() + "");
        m.put("AppVersion", AppUtil2.getVersionCode() + "");
        m.put("DeviceModel", DeviceUtils.getCompactModel());
        // The device id is sent through StringUtils.hashValue rather than as read.
        m.put("DeviceId", StringUtils.hashValue(DeviceIdFacade.getDeviceIdCompat(AppContextHolder.getContext())));
        m.put("AppName", AppUtil2.getPackageName3());
        return m;
    }

    // The query map stays empty; the given parameters are not copied into it.
    private static HashMap<String, Object> createBody(Map<String, Object> m) {
        HashMap<String, Object> m2 = new HashMap<>(1);
        return m2;
    }

    private static String getBaseUrl() {
        String url = QAConfig.qaBaseUrl.get();
        if (url != null && !url.startsWith("http")) {
            url = "http://" + url;
        }
        return url;
    }

    /**
     * Creates the Retrofit service on first use and reuses it afterwards.
     */
    private static RewardApi getApi() {
        if (api == null) {
            api = ServiceFactory.create(RewardApi.class);
        }
        return api;
    }

}
