/*
 * Gives the rest of the program static entry points to the account-opening server endpoints
 * declared in KaihuService, all served by one service instance held in a static field and built on
 * the first call. Each method hands its arguments straight to the matching service method and
 * returns the unstarted Retrofit Call, so the caller decides whether to execute or enqueue it and
 * reads the BaseMessage or BaseListMessage result itself. Methods that need a session add a Cookie
 * header: most read it from CommonParams.getCookie() at the moment the Call is built, while
 * registContactAddress and submitExitReasons take it from the caller.
 */
package com.elveza.server.kaihu.api;

import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.server.kaihu.common.CommonParams;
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

import retrofit2.Call;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class KaihuApi {

    /**
     * Holds the one KaihuService instance; it stays null until getService first runs, and every
     * wrapper below reaches it only through getService.
     */
    private static KaihuService service;

    // Created lazily on first use
    private static KaihuService getService() {
        // ServiceFactory.create is reached only while the field is still null, so later calls
        // reuse the stored instance instead of building a new one.
        if (service == null) {
            service = ServiceFactory.create(KaihuService.class);
        }
        return service;
    }

    public static Call<BaseMessage<Boolean>> checkRegistNeedPvCode(String url, Map<String, Object> queryMap, Map<String, String> fieldMap) {
        return getService().checkRegistNeedPvCode(url, queryMap, fieldMap);
    }

    public static Call<BaseMessage<String>> getVerificationCode(String url, Map<String, String> fieldMap) {
        return getService().getVerificationCode(url, fieldMap);
    }

    public static Call<BaseMessage<Boolean>> sendRegistVoiceVerCode(String url, Map<String, String> body) {
        return getService().sendRegistVoiceVerCode(url, body);
    }

    public static Call<BaseMessage<Account>> checkVerificationCode(String url, Map<String, Object> body) {
        return getService().checkVerificationCode(url, body);
    }

    public static Call<BaseListMessage<VocationModel>> getVocationList(String url, Map<String, Object> queryMap) {
        return getService().getVocationList(url, queryMap);
    }

    public static Call<BaseListMessage<Dict>> getEducationList(String url, Map<String, Object> queryMap) {
        return getService().getEducationList(url, queryMap);
    }

    /**
     * The cookie is read from CommonParams.getCookie() when this method runs, not when the Call
     * executes, so a Call built before the session cookie changes still carries the old value.
     */
    public static Call<BaseMessage<Boolean>> fillInOcr(String url, Map<String, Object> body) {
        return getService().fillInOcr(url, CommonParams.getCookie(), body);
    }

    public static Call<BaseListMessage<ProtocolInfo>> getProtocolInfo(String url, Map<String, Object> queryMap) {
        return getService().getProtocolInfo(url, queryMap);
    }

    public static Call<BaseListMessage<ProtocolInfo>> getFundProtocolInfo(String url, Map<String, Object> queryMap) {
        return getService().getFundProtocolInfo(url, queryMap);
    }

    public static Call<BaseMessage<Boolean>> registPassword(String url, Map<String, String> body) {
        return getService().registPassword(url, CommonParams.getCookie(), body);
    }

    public static Call<BaseListMessage<Department>> getDepartmentList(String url, Map<String, Object> queryMap) {
        return getService().getDepartmentList(url, queryMap);
    }

    public static Call<BaseListMessage<QAEntity>> getRiskQaList(String url, Map<String, Object> queryMap) {
        return getService().getRiskQaList(url, queryMap);
    }

    /**
     * The body maps each key to a list of strings. The endpoint path also fixes isOld=false and
     * isProtocol=true in the query string, so callers cannot change those two flags through this
     * method.
     */
    public static Call<BaseMessage<String>> setRiskEvaluation(String url, Map<String, List<String>> body) {
        return getService().setRiskEvaluation(url, CommonParams.getCookie(), body);
    }

    public static Call<BaseListMessage<QAEntity>> getRevisitQaList(String url, Map<String, Object> queryMap) {
        return getService().getRevisitQaList(url, queryMap);
    }

    public static Call<BaseMessage<Boolean>> setReview(String url, Map<String, List<String>> body) {
        return getService().setReview(url, CommonParams.getCookie(), body);
    }

    public static Call<BaseMessage<String>> getBankTypeByCode(String url, Map<String, Object> queryMap) {
        return getService().getBankTypeByCode(url, CommonParams.getCookie(), queryMap);
    }

    public static Call<BaseListMessage<Bank>> getBankList(String url, Map<String, Object> queryMap) {
        return getService().getBankList(url, queryMap);
    }

    public static Call<BaseMessage<Account>> getUserInfo(String url) {
        return getService().getUserInfo(url, CommonParams.getCookie());
    }

    public static Call<BaseListMessage<StatusModel>> getKhStatus(String url) {
        return getService().getKhStatus(url, CommonParams.getCookie());
    }

    /**
     * The payload type is a raw Map with no key or value types, so callers must cast the entries
     * they read.
     */
    public static Call<BaseMessage<Map>> bindFields(String url, Map<String, List<String>> body) {
        return getService().bindFields(url, CommonParams.getCookie(), body);
    }

    public static Call<BaseMessage<Boolean>> registUserInfo(String url, Map<String, Object> body) {
        return getService().registUserInfo(url, CommonParams.getCookie(), body);
    }

    public static Call<BaseMessage<Boolean>> completeOpenAccount(String url, Map<String, Object> body) {
        return getService().completeOpenAccount(url, CommonParams.getCookie(), body);
    }

    public static Call<BaseMessage<AccountInfoReport>> getAccountInfoReport(String url) {
        return getService().getAccountInfoReport(url, CommonParams.getCookie());
    }

    public static Call<BaseMessage<Boolean>> sendAccountInfoReport(String url, Map<String, String> body) {
        return getService().sendAccountInfoReport(url, CommonParams.getCookie(), body);
    }

    public static Call<BaseMessage<Boolean>> bindBank(String url, Map<String, Object> body) {
        return getService().bindBank(url, CommonParams.getCookie(), body);
    }

    public static Call<BaseMessage<Boolean>> reBindBank(String url, Map<String, String> body) {
        return getService().reBindBank(url, CommonParams.getCookie(), body);
    }

    /**
     * Unlike bindBank and reBindBank, this call is sent form-encoded and its payload is an Integer
     * rather than a Boolean. A null key or value in body makes Retrofit throw when it builds the
     * request.
     */
    public static Call<BaseMessage<Integer>> successBindBank(String url, Map<String, String> body) {
        return getService().successBindBank(url, CommonParams.getCookie(), body);
    }

    public static Call<BaseMessage<Boolean>> sendFundCodeMsg(String url, Map<String, String> body) {
        return getService().sendFundCodeMsg(url, CommonParams.getCookie(), body);
    }

    /**
     * type is put into the path without URL escaping, so a value containing a slash adds path
     * segments. The result comes back as a plain String with no BaseMessage wrapper.
     */
    public static Call<String> getActJsonWithAd(String url, String type) {
        return getService().getActJsonWithAd(url, type);
    }

    public static Call<BaseMessage<KaihuShareContent>> getShareContent(String url, String type) {
        return getService().getShareContent(url, type);
    }

    public static Call<BaseMessage<String>> getHkJumpPage(String url) {
        return getService().getHkJumpPage(url, CommonParams.getCookie());
    }

    /**
     * No cookie is sent here even though the neighbouring Regist calls carry one; the map goes out
     * as form fields.
     */
    public static Call<BaseMessage<Boolean>> resetToAuditCert(String url, Map<String, String> body) {
        return getService().resetToAuditCert(url, body);
    }

    public static Call<BaseListMessage<NoticeInfo>> getNoticeWithVersion(String url, Map<String, Object> queryMap) {
        return getService().getNoticeWithVersion(url, queryMap);
    }

    public static Call<BaseMessage<Account>> checkDynamicLogin(String url, Map<String, Object> body) {
        return getService().checkDynamicLogin(url, body);
    }


    /**
     * Same flow as checkRegistNeedPvCode but against the BZHall endpoints, and its queryMap takes
     * String values instead of Object.
     */
    public static Call<BaseMessage<Boolean>> checkHallNeedPvCode(String url, Map<String, String> queryMap, Map<String, String> fieldMap) {
        return getService().checkHallNeedPvCode(url, queryMap, fieldMap);
    }

    public static Call<BaseMessage<Boolean>> sendHallVoiceVerCode(String url, Map<String, String> body) {
        return getService().sendHallVoiceVerCode(url, body);
    }

    public static Call<BaseMessage<String>> getHallVerificationCode(String url, Map<String, String> fieldMap) {
        return getService().getHallVerificationCode(url, fieldMap);
    }

    public static Call<BaseListMessage<GainedAccount>> getGainedFundCodes(String url, Map<String, String> fieldMap) {
        return getService().getGainedFundCodes(url, fieldMap);
    }

    public static Call<BaseMessage<Boolean>> sendHallFundCodeMsg(String url, Map<String, Object> queryMap, Map<String, String> fieldMap) {
        return getService().sendHallFundCodeMsg(url, queryMap, fieldMap);
    }

    public static Call<BaseMessage<String>> bindMobileCheckVerificationCode(String url, Map<String, String> fieldMap) {
        return getService().bindMobileCheckVerificationCode(url, fieldMap);
    }

    public static Call<BaseListMessage<Region>> getRegions(String url, Map<String, String> queryMap) {
        return getService().getRegions(url, queryMap);
    }

    /**
     * The cookie comes from the caller rather than CommonParams; if it is null, Retrofit leaves
     * the Cookie header out of the request.
     */
    public static Call<BaseMessage<Boolean>> registContactAddress(String url, String cookie, Map<String, String> body) {
        return getService().registContactAddress(url, cookie, body);
    }

    public static Call<BaseListMessage<ExitReason>> getExitReasons(String url, Map<String, String> queryMap) {
        return getService().getExitReasons(url, queryMap);
    }

    public static Call<BaseMessage<Boolean>> submitExitReasons(String url, String cookie, Map<String, String> body) {
        return getService().submitExitReasons(url, cookie, body);
    }


    /**
     * The body is a caller-built OkHttp RequestBody, so its bytes and media type are sent exactly
     * as given, with no converter involved.
     */
    public static Call<BaseMessage<Boolean>> checkPhoneWithCmOperatorAssistance(String url, RequestBody body) {
        return getService().checkPhoneWithCmOperatorAssistance(url, body);
    }

    public static Call<BaseMessage<Boolean>> checkPhoneWithCuOperatorAssistance(String url, RequestBody body) {
        return getService().checkPhoneWithCuOperatorAssistance(url, body);
    }

    public static Call<BaseMessage<Boolean>> checkPhoneWithCtOperatorAssistance(String url, RequestBody body) {
        return getService().checkPhoneWithCtOperatorAssistance(url, body);
    }

    public static Call<BaseMessage<Account>> checkCmLogin(String url, RequestBody body) {
        return getService().checkCmLogin(url, body);
    }

    public static Call<BaseMessage<Account>> checkCuLogin(String url, RequestBody body) {
        return getService().checkCuLogin(url, body);
    }

    public static Call<BaseMessage<Account>> checkCtLogin(String url, RequestBody body) {
        return getService().checkCtLogin(url, body);
    }

}
