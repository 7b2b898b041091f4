/*
 * Builds the JSON request bodies for phone-number verification and hands them to KaihuApiImpl,
 * always addressed to the endpoint held in configAppId. Each body either starts from
 * buildBaseParams, which adds device, product and version fields plus a RandomCode and a CheckCode
 * derived from them, or, in submitVerify, nests a model built from it. requestCmToken,
 * requestApiAuth and requestAuthCode each return the EMRequest from a different KaihuApiImpl call.
 * submitVerify uses operatorType (1, 2 or 3) to pick both the nested model key and the call. The
 * class is a lazily created, process-wide singleton.
 */
package com.elveza.android.verifyphone;

import android.os.Build;

import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.kaihu.R;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfoUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.server.kaihu.common.CommonParams;
import com.elveza.server.kaihu.net.KaihuApiImpl;
import com.sdk.base.api.ToolUtils;

import java.util.Calendar;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyPhoneApi {

    /**
     * Declared volatile so a thread that reads instance outside the lock in getInstance sees a
     * fully constructed object, which double-checked locking needs.
     */
    private static volatile VerifyPhoneApi instance;

    private VerifyPhoneApi() {

    }

    /**
     * The unsynchronized null test skips the class lock once instance exists. The second test
     * inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static VerifyPhoneApi getInstance() {
        if (instance == null) {
            synchronized (VerifyPhoneApi.class) {
                if (instance == null) {
                    instance = new VerifyPhoneApi();
                }
            }
        }
        return instance;
    }

    /**
     * Read once, when the singleton is constructed, so a later change to accountApiUrl in
     * TradeGlobalConfigManager does not reach this instance. Every request built here is sent to
     * this value.
     */
    private String configAppId = TradeGlobalConfigManager.getInstance().accountApiUrl;

    /**
     * Sends the base parameters with the given key and CMToken through KaihuApiImpl.uploadFile and
     * returns the resulting request. A JSONException is only printed, so the body is still sent
     * with whatever fields were added before it.
     */
    public EMRequest requestCmToken(String key, String CMToken){
        JSONObject requestParams = buildBaseParams();
        try {
            requestParams.put("", key);
            requestParams.put("CMToken", CMToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // okhttp3 encodes the string as UTF-8 because the media type names no charset.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestParams.toString());
        return KaihuApiImpl.getInstance().uploadFile(configAppId, body);
    }

    /**
     * Same flow as requestCmToken, but the buildAppInfo object is nested under AppInfo, the key
     * goes out as ApiKey and the token as AccessCode, and the call is uploadFileBody.
     */
    public EMRequest requestApiAuth(String key, String CMToken){
        JSONObject requestParams = buildBaseParams();
        try {
            requestParams.put("AppInfo",buildAppInfo());
            requestParams.put("ApiKey", key);
            requestParams.put("AccessCode", CMToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestParams.toString());
        return KaihuApiImpl.getInstance().uploadFileBody(configAppId, body);
    }

    /**
     * Puts accessToken under AccessCode and smsToken under AuthCode on top of the base parameters,
     * and sends them through KaihuApiImpl.cancelUpload.
     */
    public EMRequest requestAuthCode(String ydToken, String accessToken, String smsToken){
        JSONObject requestParams = buildBaseParams();
        try {
            requestParams.put("", ydToken);
            requestParams.put("AccessCode", accessToken);
            requestParams.put("AuthCode", smsToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestParams.toString());
        return  KaihuApiImpl.getInstance().cancelUpload(configAppId, body);
    }

    //应用信息参数
    public JSONObject buildAppInfo(){
        // Gathers the app label, version name, version code, package name and the value from
        // ToolUtils.getAppMd5. Any exception is swallowed, so a caller can get a partly filled
        // object.
        JSONObject appInfoParam = new JSONObject();
        try {
            appInfoParam.put("", AppInfoUtil.getAppLabel(AppContextHolder.getContext()));
            appInfoParam.put("", AppInfoUtil.getVersionName());
            appInfoParam.put("", AppInfoUtil.getVersionCode());
            appInfoParam.put("",AppInfoUtil.getPackageName());
            appInfoParam.put("", ToolUtils.getAppMd5(AppContextHolder.getContext()));
        }catch (Exception e){

        }
        return appInfoParam;
    }

    //请求公共参数
    public JSONObject buildBaseParams(){
        // A new object is built on every call, so each request carries its own RandomCode and a
        // CheckCode that matches it.
        JSONObject commonParam = new JSONObject();
        try {
            // If any call in this block throws, the empty catch below drops the failing field and
            // every field after it.
            commonParam.put("UniqueId",DeviceIdFacade.getSafeInstanceId(AppContextHolder.getContext()));
            commonParam.put("ProductType",StringResUtil.getFormattedString(R.string.emkey_passport_apptype, ""));
            commonParam.put("Version",AppInfoUtil.getVersionName());
            commonParam.put("DeviceType","Android"+Build.VERSION.RELEASE);
            commonParam.put("DomainName","SampleClient");
            // RandomCode is the current epoch time in milliseconds as a decimal string. It also
            // feeds the CheckCode below, so both must come from this one reading.
            String RadNum = "" + System.currentTimeMillis();
            commonParam.put("RandomCode",RadNum);
            // Day of month in the device's default time zone, 1 to 31, without zero padding.
            String sDate = ""+ Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            // Joins version name, the fixed DomainName value, RandomCode and day of month with no
            // separators. For version "1.2.0", RandomCode "123" and day 5 the result is
            // "1.2.0SampleClient1235", which CommonParams.encode turns into CheckCode.
            String sCheckValue = AppInfoUtil.getVersionName() + "SampleClient" + RadNum + sDate;
            String checkCode = CommonParams.encode(sCheckValue);
            commonParam.put("CheckCode",checkCode);
        }catch (Exception e){

        }


        return commonParam;
    }

    /**
     * 提交完整的验证信息
     */
    public void submitVerify(int operatorType, String newToken, String ydToken, String sourceId,
                             Map<String, String> extra, boolean isTransfer) {
        // These locals are fixed here and go into the body unchanged. The submitVerify parameters
        // only supply sourceId, otherParams, IsTransfer and the nested operator model.
        String mobile = "";
        String verificationCode = "";
        String priorityVideoModel = "";
        String recommandCode = "";
        String source = "Android";
        int type = 1;
        String device = Build.BRAND + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
        String phoneId = "";
        String outerSource = "";

        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("mobile", mobile);
            requestParams.put("verificationCode", verificationCode);
            requestParams.put("source", source);
            requestParams.put("type", type);
            requestParams.put("", device);
            requestParams.put("", phoneId);
            requestParams.put("outerSource", outerSource);
            requestParams.put("sourceId", sourceId);
            requestParams.put("priorityVideoModel", priorityVideoModel);
            requestParams.put("recommandCode", recommandCode);
            // When extra is null, the otherParams key is left out entirely. Otherwise each entry
            // is copied as is, so extra {"a":"1"} becomes otherParams {"a":"1"}.
            if(extra != null) {
                JSONObject otherParams = new JSONObject();
                Set<String> keys = extra.keySet();
                for (String key : keys) {
                    otherParams.put(key, extra.get(key));
                }
                requestParams.put("otherParams", otherParams);
            }
            requestParams.put("IsTransfer", isTransfer);
            requestParams.put("DcUserRandomKey", "");

            // operatorType 1 nests the model under ctmodel, 2 under cmmodel and 3 under cumodel.
            // Any other value sends no model.
            if (operatorType == 1){
                requestParams.put("ctmodel", buildOperatorModel(operatorType, newToken, ydToken));
            }else if (operatorType == 2){
                requestParams.put("cmmodel", buildOperatorModel(operatorType, newToken, ydToken));
            }else if (operatorType == 3){
                requestParams.put("cumodel", buildOperatorModel(operatorType, newToken, ydToken));
            }

        } catch (Exception e) {

        }
        // The body is built even if filling requestParams threw, because the catch above is empty.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestParams.toString());

        // The same operatorType mapping picks the KaihuApiImpl call. For any value other than 1, 2
        // or 3, nothing is sent.
        if (operatorType == 1){
            KaihuApiImpl.getInstance().loadOptionsBody(configAppId, body);
        }else if (operatorType == 2){
            KaihuApiImpl.getInstance().getInfoBody(configAppId, body);
        }else if (operatorType == 3){
            KaihuApiImpl.getInstance().loadDataBody(configAppId, body);
        }
    }

    /**
     * Starts from a new buildBaseParams object. Type 1 adds newToken as AccessCode and ydToken as
     * AuthCode, type 2 adds newToken as CMToken, and type 3 adds an ApiKey, AppInfo and newToken
     * as AccessCode. Any other type returns only the base fields.
     */
    public JSONObject buildOperatorModel(int operatorType, String newToken, String ydToken){
        JSONObject operatorModel = buildBaseParams();
        try {
            if (operatorType == 1) {
                operatorModel.put("", com.vellebex.android.socialsdk.SocialConfig.extraKeyOne);
                operatorModel.put("AccessCode", newToken);
                operatorModel.put("AuthCode", ydToken);
            } else if (operatorType == 2) {
                operatorModel.put("", com.vellebex.android.socialsdk.SocialConfig.extraKeyTwo);
                operatorModel.put("CMToken", newToken);
            }else if (operatorType == 3){
                operatorModel.put("ApiKey", com.vellebex.android.socialsdk.SocialConfig.extraKeyThree);
                operatorModel.put("AppInfo",buildAppInfo());
                operatorModel.put("AccessCode", newToken);
            }
        }catch (Exception e){

        }
        return operatorModel;
    }


}
