/*
 * Declares the Retrofit endpoints the home screen calls; HomeRequests, the only caller shown,
 * builds each host and body and enqueues the Call. Every method takes the server address as an
 * encoded path value, so a full base with scheme, host and slashes goes into the URL unescaped and
 * the fixed suffix is appended after it. Several methods share the infoAdviseService path and
 * differ only in body and reply type, so the body's contents, not the path, select the server
 * action.
 */
package com.elveza.sdk.home.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import com.elveza.sdk.home.ad.MarketAdRequest;
import com.elveza.sdk.home.ad.MarketAdResponse;
import com.elveza.sdk.home.bean.AbTestItem;
import com.elveza.sdk.home.bean.FlowRequestBody;
import com.elveza.sdk.home.bean.NewInstallGuideItem;
import com.elveza.sdk.home.bean.OffSiteAdResponse;
import com.elveza.sdk.home.bean.clipboard.GetClipboardActivityInfoResp;
import com.elveza.sdk.home.bean.dynamic.HomeDynamicResp;
import com.elveza.sdk.home.bean.me.SignedReply;
import com.elveza.sdk.home.bean.old.ServiceMessageReply;

import java.util.Map;

public interface HomeApiService {
    /**
     * Same path and body type as postFlowAdvise; the reply comes back as an unparsed String.
     */
    @Headers("Content-Type: application/json")
    @POST("{address}/infoAdviseService")
    Call<String> postFlow(@Path(value = "address", encoded = true) String address, @Body FlowRequestBody body);

    @Headers("Content-Type: application/json")
    @POST("{address}/messagecenter/msgList")
    Call<ServiceMessageReply> postServiceMessages(@Path(value = "address", encoded = true) String address, @Body Map<String, Object> args);

    @Headers("Content-Type: application/json")
    @POST("{address}/infoAdviseService")
    Call<String> postFlowAdvise(@Path(value = "address", encoded = true) String address, @Body FlowRequestBody body);

    /**
     * Shares the infoService suffix that fetchOffSiteAd appends by hand to the same ad host
     * config.
     */
    @Headers("Content-Type: application/json")
    @POST("{address}/infoService")
    Call<MarketAdResponse> postMarketAd(@Path(value = "address", encoded = true) String address, @Body MarketAdRequest body);

    /**
     * 会员签到
     */
    @FormUrlEncoded
    @POST("{address}/integralSystem/Signing")
    Call<SignedReply> postSign(@Path(value = "address", encoded = true) String address, @FieldMap Map<String, Object> args);

    /**
     * 会员签到信息查询
     */
    @FormUrlEncoded
    @POST("{address}/integralSystem/GetSignInfo")
    Call<SignedReply> postSignInfo(@Path(value = "address", encoded = true) String address, @FieldMap Map<String, Object> args);

    /**
     * The only GET here: the map entries become query parameters, not a body.
     */
    @GET("{address}/api/Activity/GetClipboardInfo")
    Call<GetClipboardActivityInfoResp> getClipboardInfo(@Path(value = "address", encoded = true) String address, @QueryMap Map<String, String> args);

    /**
     * ab实验
     */
    @POST("{address}/infoAdviseService")
    Call<AbTestItem> postAbTest(@Path(value = "address", encoded = true) String address, @Body Map<String, Object> args);

    /**
     * No fixed suffix is added, so the caller must supply the whole endpoint URL as the address.
     */
    @POST("{address}")
    Call<OffSiteAdResponse> postOffSiteAd(@Path(value = "address", encoded = true) String address, @Body Map<String, Object> args);

    /**
     * 新安装引导页
     */
    @POST("{address}/api/appinstallguide/query")
    Call<NewInstallGuideItem> postNewInstallGuide(@Path(value = "address", encoded = true) String address, @Body Map<String, Object> args);

    /**
     * 首页动态功能列表
     */
    @POST("{address}/infoAdviseService")
    Call<HomeDynamicResp> postHomeDynamic(@Path(value = "address", encoded = true) String address, @Body Map<String, Object> args);
}
