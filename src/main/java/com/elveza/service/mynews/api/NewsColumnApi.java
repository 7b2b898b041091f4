/*
 * Builds and sends the news-column, self-message and portfolio requests through one lazily created
 * Retrofit service. Every method fills in the signed-in user's UID from
 * AccountManager.accountInfo, runs the host prefix through StringUtils3.ensureHttpPrefix, enqueues
 * the call with the caller's callback and returns that same Call. Column reads and writes go as
 * request bodies to the host in NewsConfig.newsColumnURLV2. The message and portfolio lists go as
 * query parameters to a base URL the caller passes in.
 */
package com.elveza.service.mynews.api;

import com.elveza.account.AccountManager;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.network.connect.RequestParams;
import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.StringUtils3;
import com.elveza.config.NewsConfig;
import com.elveza.service.mynews.bean.GetNewsColumnReq;
import com.elveza.service.mynews.bean.GetNewsColumnResp;
import com.elveza.service.mynews.bean.SetNewsColumnReq;
import com.elveza.service.mynews.bean.SetNewsColumnResp;
import com.elveza.service.mynews.bean.selfmsg.SelfMsgData;
import com.elveza.service.news.bean.PortfolioResult;

import java.util.Map;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;

public class NewsColumnApi extends RequestParams {
    /**
     * Cached service proxy: it is null until getApiService first runs, and after that every
     * request reuses it.
     */
    private static NewsColumnApiService apiService;

    private static NewsColumnApiService getApiService() {
        if (apiService == null) {
            apiService = ServiceFactory.create(NewsColumnApiService.class);
        }
        return apiService;
    }

    /**
     * Each read gets a fresh random UUID as its global id, so no two requests share one. enqueue
     * runs the call asynchronously, and the Call is returned so the caller can keep hold of it or
     * cancel it.
     */
    public static Call<GetNewsColumnResp> getNewsColumn(Callback<GetNewsColumnResp> callback) {
        GetNewsColumnReq req = new GetNewsColumnReq();
        req.setGlobalId(UUID.randomUUID().toString());
        req.setUserid(AccountManager.accountInfo.getUID());
        Call<GetNewsColumnResp> call = getApiService().getNewsColumn(StringUtils3.ensureHttpPrefix(NewsConfig.newsColumnURLV2.get()), req);
        call.enqueue(callback);
        return call;
    }

    /**
     * Overwrites the user, id, app, OS and device fields on the caller's req, so any values the
     * caller set there are replaced. The same req object is then sent as the body.
     */
    public static Call<SetNewsColumnResp> setNewsColumn(SetNewsColumnReq req, Callback<SetNewsColumnResp> callback) {
        req.setUserId(AccountManager.accountInfo.getUID());
        req.setGlobalId(UUID.randomUUID().toString());
        req.setAppId(AppContextHolder.getContext().getPackageName());
        req.setAppType(AppUtil2.getAppType());
        req.setAppVersion(AppUtil2.getVersionName());
        req.setOsName("android");
        req.setOsVersion(android.os.Build.VERSION.RELEASE);
        req.setDataType("newscolumn");
        req.setDeviceModel(android.os.Build.MODEL);
        req.setDeviceId(DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext()));
        Call<SetNewsColumnResp> call = getApiService().setNewsColumn(StringUtils3.ensureHttpPrefix(NewsConfig.newsColumnURLV2.get()), req);
        call.enqueue(callback);
        return call;
    }


    public static Call<SelfMsgData> getSelfMsg(String baseUrl, int page, int pageSize, final Callback<SelfMsgData> callback) {
        Map<String, Object> params = RequestParams.newParams();
        // One request asks for all three message kinds as a comma-separated type list. p and ps
        // pass the page number and page size through unchanged, with no range check here.
        params.put("type", "price_alert,report,notice");
        params.put("key", AccountManager.accountInfo.getUID());
        params.put("p", page);
        params.put("ps", pageSize);
        final Call<SelfMsgData> call = getApiService().getSelfMsg(StringUtils3.ensureHttpPrefix(baseUrl), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Differs from getGroup only in the type value. Both hit the same getPortfolio endpoint and
     * parse into PortfolioResult.
     */
    public static Call<PortfolioResult> getGroupShipan(String baseUrl, int page, int pageSize, final Callback<PortfolioResult> callback) {
        Map<String, Object> params = RequestParams.newParams();
        params.put("type", "group_shipan");
        params.put("key", AccountManager.accountInfo.getUID());
        params.put("p", page);
        params.put("ps", pageSize);
        final Call<PortfolioResult> call = getApiService().getPortfolio(StringUtils3.ensureHttpPrefix(baseUrl), params);
        call.enqueue(callback);
        return call;
    }

    public static Call<PortfolioResult> getGroup(String baseUrl, int page, int pageSize, final Callback<PortfolioResult> callback) {
        Map<String, Object> params = RequestParams.newParams();
        params.put("type", "group");
        params.put("key", AccountManager.accountInfo.getUID());
        params.put("p", page);
        params.put("ps", pageSize);
        final Call<PortfolioResult> call = getApiService().getPortfolio(StringUtils3.ensureHttpPrefix(baseUrl), params);
        call.enqueue(callback);
        return call;
    }
}
