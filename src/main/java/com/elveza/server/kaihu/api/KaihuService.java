/*
 * Declares the HTTP interface that Retrofit turns into the service KaihuApi calls; each method
 * pairs an endpoint path with the way its arguments are placed in the request. The first parameter
 * of every method fills the headUrl token with encoded set, so the scheme and slashes in the
 * prefix are copied in unescaped. Arguments reach the request in four ways: @QueryMap into the
 * query string, @FieldMap into a form-encoded body, @Body through a converter or as a raw
 * RequestBody, and @Header("Cookie") as the session cookie. Every method returns a Call that sends
 * nothing until it is executed or enqueued.
 */
package com.elveza.server.kaihu.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import com.elveza.server.kaihu.bean.Account;
import com.elveza.server.kaihu.bean.AccountInfoReport;
import com.elveza.server.kaihu.bean.Bank;
import com.elveza.server.kaihu.bean.BaseListMessage;
import com.elveza.server.kaihu.bean.BaseMessage;
import com.elveza.server.kaihu.bean.Department;
import com.elveza.server.kaihu.bean.Dict;
import com.elveza.server.kaihu.bean.ExitReason;
import com.elveza.server.kaihu.bean.GainedAccount;
import com.elveza.server.kaihu.bean.KaihuShareContent;
import com.elveza.server.kaihu.bean.NoticeInfo;
import com.elveza.server.kaihu.bean.ProtocolInfo;
import com.elveza.server.kaihu.bean.QAEntity;
import com.elveza.server.kaihu.bean.Region;
import com.elveza.server.kaihu.bean.StatusModel;
import com.elveza.server.kaihu.bean.VocationModel;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * One method per endpoint. Every path template starts with the {headUrl} token, and each url
 * parameter carries the matching name "headUrl". Every template puts api/ straight after the token
 * with no slash between them.
 */
public interface KaihuService {
    @POST("{headUrl}api/Regist/CheckNeedPVCode")
    @FormUrlEncoded
    Call<BaseMessage<Boolean>> checkRegistNeedPvCode(@Path(value = "headUrl", encoded = true) String url, @QueryMap Map<String, Object> queryMap, @FieldMap Map<String, String> fieldMap);

    @POST("{headUrl}api/Regist/VerificationCode")
    Call<BaseMessage<String>> getVerificationCode(@Path(value = "headUrl", encoded = true) String url, @Body Map<String, String> body);

    @POST("{headUrl}api/Regist/VoiceVerCode")
    Call<BaseMessage<Boolean>> sendRegistVoiceVerCode(@Path(value = "headUrl", encoded = true) String url, @Body Map<String, String> body);

    @POST("{headUrl}api/Regist/CheckVerificationCode")
    Call<BaseMessage<Account>> checkVerificationCode(@Path(value = "headUrl", encoded = true) String url, @Body Map<String, Object> body);

    @GET("{headUrl}api/Info/GetVocationList")
    Call<BaseListMessage<VocationModel>> getVocationList(@Path(value = "headUrl", encoded = true) String url, @QueryMap Map<String, Object> queryMap);

    @GET("{headUrl}api/Info/GetEducationList")
    Call<BaseListMessage<Dict>> getEducationList(@Path(value = "headUrl", encoded = true) String url, @QueryMap Map<String, Object> queryMap);

    /**
     * The Cookie header carries whatever string the caller passes; a null value makes Retrofit
     * omit the header rather than send an empty one.
     */
    @POST("{headUrl}api/Regist/FillInOCR")
    Call<BaseMessage<Boolean>> fillInOcr(@Path(value = "headUrl", encoded = true) String url, @Header("Cookie") String cookie, @Body Map<String, Object> body);

    @GET("{headUrl}api/Info/GetProtocolInfo")
    Call<BaseListMessage<ProtocolInfo>> getProtocolInfo(@Path(value = "headUrl", encoded = true) String url, @QueryMap Map<String, Object> queryMap);

    @GET("{headUrl}api/Info/GetFundProtocolInfo")
    Call<BaseListMessage<ProtocolInfo>> getFundProtocolInfo(@Path(value = "headUrl", encoded = true) String url, @QueryMap Map<String, Object> queryMap);

    @POST("{headUrl}api/Regist/RegistPassword")
    Call<BaseMessage<Boolean>> registPassword(@Path(value = "headUrl", encoded = true) String url, @Header("Cookie") String cookie, @Body Map<String, String> body);

    @GET("{headUrl}api/Info/GetDepartmentList")
    Call<BaseListMessage<Department>> getDepartmentList(@Path(value = "headUrl", encoded = true) String url, @QueryMap Map<String, Object> queryMap);

    @GET("{headUrl}api/Info/GetRiskQAListNew")
    Call<BaseListMessage<QAEntity>> getRiskQaList(@Path(value = "headUrl", encoded = true) String url, @QueryMap Map<String, Object> queryMap);

    /**
     * The fixed query after the path goes out on every request. Retrofit allows a query string in
     * the relative URL only if it holds no replacement token, and here the only token is headUrl
     * at the front.
     */
    @POST("{headUrl}api/Regist/SetRiskEvaluationNew2?isOld=false&isProtocol=true")
    Call<BaseMessage<String>> setRiskEvaluation(@Path(value = "headUrl", encoded = true) String url, @Header("Cookie") String cookie, @Body Map<String, List<String>> body);

    @GET("{headUrl}api/Info/GetRevistQAListNew")
    Call<BaseListMessage<QAEntity>> getRevisitQaList(@Path(value = "headUrl", encoded = true) String url, @QueryMap Map<String, Object> queryMap);

    @POST("{headUrl}api/Regist/SetReview")
    Call<BaseMessage<Boolean>> setReview(@Path(value = "headUrl", encoded = true) String url, @Header("Cookie") String cookie, @Body Map<String, List<String>> body);

    @GET("{headUrl}api/Addin/Get_BankTypeByCode")
    Call<BaseMessage<String>> getBankTypeByCode(@Path(value = "headUrl", encoded = true) String url, @Header("Cookie") String cookie, @QueryMap Map<String, Object> queryMap);

    @GET("{headUrl}api/Info/GetBankList")
    Call<BaseListMessage<Bank>> getBankList(@Path(value = "headUrl", encoded = true) String url, @QueryMap Map<String, Object> queryMap);

    @GET("{headUrl}api/Regist/GetUserInfo")
    Call<BaseMessage<Account>> getUserInfo(@Path(value = "headUrl", encoded = true) String url, @Header("Cookie") String cookie);

    @GET("{headUrl}api/Regist/GetKHStatus")
    Call<BaseListMessage<StatusModel>> getKhStatus(@Path(value = "headUrl", encoded = true) String url, @Header("Cookie") String cookie);

    /**
     * The response Map declares no key or value types, so the converter picks them and callers
     * must cast what they read.
     */
    @POST("{headUrl}api/Regist/BindFields")
    Call<BaseMessage<Map>> bindFields(@Path(value = "headUrl", encoded = true) String url, @Header("Cookie") String cookie, @Body Map<String, List<String>> body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("{headUrl}api/Regist/RegistUserInfo")
    Call<BaseMessage<Boolean>> registUserInfo(@Path(value = "headUrl", encoded = true) String url, @Header("Cookie") String cookie, @Body Map<String, Object> body);

    @POST("{headUrl}api/Regist/CompleteOpenAccount")
    Call<BaseMessage<Boolean>> completeOpenAccount(@Path(value = "headUrl", encoded = true) String url, @Header("Cookie") String cookie, @Body Map<String, Object> body);

    @POST("{headUrl}api/Regist/SendAccountInfoReport")
    Call<BaseMessage<Boolean>> sendAccountInfoReport(@Path(value = "headUrl", encoded = true) String url, @Header("Cookie") String cookie, @Body Map<String, String> body);

    @GET("{headUrl}api/Regist/GetAccountInfoReport")
    Call<BaseMessage<AccountInfoReport>> getAccountInfoReport(@Path(value = "headUrl", encoded = true) String url, @Header("Cookie") String cookie);

    @POST("{headUrl}api/Regist/BindBank")
    Call<BaseMessage<Boolean>> bindBank(@Path(value = "headUrl", encoded = true) String url, @Header("Cookie") String cookie, @Body Map<String, Object> body);

    @POST("{headUrl}api/Regist/ReBindBank")
    Call<BaseMessage<Boolean>> reBindBank(@Path(value = "headUrl", encoded = true) String url, @Header("Cookie") String cookie, @Body Map<String, String> body);

    @FormUrlEncoded
    @POST("{headUrl}api/Regist/SuccessBindBank")
    Call<BaseMessage<Integer>> successBindBank(@Path(value = "headUrl", encoded = true) String url, @Header("Cookie") String cookie, @FieldMap Map<String, String> fieldMap);

    @FormUrlEncoded
    @POST("{headUrl}api/Regist/SendFundCodeMsg")
    Call<BaseMessage<Boolean>> sendFundCodeMsg(@Path(value = "headUrl", encoded = true) String url, @Header("Cookie") String cookie, @FieldMap Map<String, String> fieldMap);

    /**
     * type is a second path token, also encoded, so its characters, slashes included, go into the
     * URL as given. Call<String> needs a converter able to produce a plain String.
     */
    @GET("{headUrl}api/Addin/ActJSONWithAD/{type}")
    Call<String> getActJsonWithAd(@Path(value = "headUrl", encoded = true) String url, @Path(value = "type", encoded = true) String type);

    @GET("{headUrl}api/Addin/GetShareContent/{type}")
    Call<BaseMessage<KaihuShareContent>> getShareContent(@Path(value = "headUrl", encoded = true) String url, @Path(value = "type", encoded = true) String type);

    @GET("{headUrl}api/Regist/GetHKJumpPage")
    Call<BaseMessage<String>> getHkJumpPage(@Path(value = "headUrl", encoded = true) String url, @Header("Cookie") String cookie);

    /**
     * Unlike the surrounding Regist endpoints, this reset call takes no Cookie header.
     */
    @FormUrlEncoded
    @POST("{headUrl}api/Regist/ResetToAuditCert")
    Call<BaseMessage<Boolean>> resetToAuditCert(@Path(value = "headUrl", encoded = true) String url, @FieldMap Map<String, String> fieldMap);

    @GET("{headUrl}api/Addin/GetNoticeWithVersion")
    Call<BaseListMessage<NoticeInfo>> getNoticeWithVersion(@Path(value = "headUrl", encoded = true) String url, @QueryMap Map<String, Object> queryMap);

    @POST("{headUrl}api/Regist/CheckDynamicLogin")
    Call<BaseMessage<Account>> checkDynamicLogin(@Path(value = "headUrl", encoded = true) String url, @Body Map<String, Object> body);

    /**
     * These three login checks take an OkHttp RequestBody, which Retrofit sends as-is with its own
     * media type and without any converter; the caller builds the bytes.
     */
    @POST("{headUrl}api/Regist/CheckCMLogin")
    Call<BaseMessage<Account>> checkCmLogin(@Path(value = "headUrl", encoded = true) String url, @Body RequestBody body);

    @POST("{headUrl}api/Regist/CheckCULogin")
    Call<BaseMessage<Account>> checkCuLogin(@Path(value = "headUrl", encoded = true) String url, @Body RequestBody body);

    @POST("{headUrl}api/Regist/CheckCTLogin")
    Call<BaseMessage<Account>> checkCtLogin(@Path(value = "headUrl", encoded = true) String url, @Body RequestBody body);


    /**
     * Mirrors checkRegistNeedPvCode on the BZHall path, but its query map is typed String to
     * String.
     */
    @FormUrlEncoded
    @POST("{headUrl}api/BZHall/CheckNeedPVCode")
    Call<BaseMessage<Boolean>> checkHallNeedPvCode(@Path(value = "headUrl", encoded = true) String url, @QueryMap Map<String, String> queryMap, @FieldMap Map<String, String> fieldMap);

    /**
     * Sent as a converter body rather than as form fields, unlike the BZHall verification-code
     * request just below it.
     */
    @POST("{headUrl}api/BZHall/VoiceVerCode")
    Call<BaseMessage<Boolean>> sendHallVoiceVerCode(@Path(value = "headUrl", encoded = true) String url, @Body Map<String, String> body);

    @FormUrlEncoded
    @POST("{headUrl}api/BZHall/VerificationCode")
    Call<BaseMessage<String>> getHallVerificationCode(@Path(value = "headUrl", encoded = true) String url, @FieldMap Map<String, String> fieldMap);

    @FormUrlEncoded
    @POST("{headUrl}api/BZHall/GainFundCodeByMobile")
    Call<BaseListMessage<GainedAccount>> getGainedFundCodes(@Path(value = "headUrl", encoded = true) String url, @FieldMap Map<String, String> fieldMap);

    @FormUrlEncoded
    @POST("{headUrl}api/BZHall/SendFundCodeMsg")
    Call<BaseMessage<Boolean>> sendHallFundCodeMsg(@Path(value = "headUrl", encoded = true) String url, @QueryMap Map<String, Object> queryMap, @FieldMap Map<String, String> fieldMap);

    @FormUrlEncoded
    @POST("{headUrl}api/BZHall/BindMobileCheckVerificationCode")
    Call<BaseMessage<String>> bindMobileCheckVerificationCode(@Path(value = "headUrl", encoded = true) String url, @FieldMap Map<String, String> fieldMap);

    /**
     * Each operator check posts a caller-built RequestBody and gets back only a Boolean result,
     * with no Cookie header.
     */
    @POST("{headUrl}api/BZHall/CheckPhoneWithCMOperatorAssistance")
    Call<BaseMessage<Boolean>> checkPhoneWithCmOperatorAssistance(@Path(value = "headUrl", encoded = true) String url, @Body RequestBody body);

    @POST("{headUrl}api/BZHall/CheckPhoneWithCUOperatorAssistance")
    Call<BaseMessage<Boolean>> checkPhoneWithCuOperatorAssistance(@Path(value = "headUrl", encoded = true) String url, @Body RequestBody body);

    @POST("{headUrl}api/BZHall/CheckPhoneWithCTOperatorAssistance")
    Call<BaseMessage<Boolean>> checkPhoneWithCtOperatorAssistance(@Path(value = "headUrl", encoded = true) String url, @Body RequestBody body);

    /**
     * Query values here are plain strings, so callers convert numbers and other values to text
     * before calling.
     */
    @GET("{headUrl}api/Info/GetRegions")
    Call<BaseListMessage<Region>> getRegions(@Path(value = "headUrl", encoded = true) String url, @QueryMap Map<String, String> queryMap);

    /**
     * This endpoint and submitExitReasons are reached through KaihuApi methods that pass the
     * caller's cookie straight through instead of reading CommonParams.
     */
    @POST("{headUrl}api/Regist/RegistContactAddress")
    Call<BaseMessage<Boolean>> registContactAddress(@Path(value = "headUrl", encoded = true) String url, @Header("Cookie") String cookie, @Body Map<String, String> body);

    @GET("{headUrl}api/Info/GetExitReasons")
    Call<BaseListMessage<ExitReason>> getExitReasons(@Path(value = "headUrl", encoded = true) String url, @QueryMap Map<String, String> queryMap);

    @POST("{headUrl}api/Regist/SubmitExitReasons")
    Call<BaseMessage<Boolean>> submitExitReasons(@Path(value = "headUrl", encoded = true) String url, @Header("Cookie") String cookie, @Body Map<String, String> body);

}
