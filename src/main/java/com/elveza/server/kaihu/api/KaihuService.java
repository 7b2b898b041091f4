package com.elveza.server.kaihu.api;

import c.b_2;
import c.b.a_2;
import c.b.d;
import c.b.e;
import c.b.f;
import c.b.i;
import c.b.k;
import c.b.o;
import c.b.s;
import c.b.u;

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
    /**
     * Same shape as checkHallNeedPvCode, except that queryMap values are Object here and String
     * there.
     */
    @o(a = "{headUrl}api/Regist/CheckNeedPVCode")
    @e
    b_2<BaseMessage<Boolean>> checkRegistNeedPvCode(@s(a = "headUrl", b = true) String url, @u Map<String, Object> queryMap, @d Map<String, String> fieldMap);

    @o(a = "{headUrl}api/Regist/VerificationCode")
    b_2<BaseMessage<String>> getVerificationCode(@s(a = "headUrl", b = true) String url, @a_2 Map<String, String> body);

    @o(a = "{headUrl}api/Regist/VoiceVerCode")
    b_2<BaseMessage<Boolean>> sendRegistVoiceVerCode(@s(a = "headUrl", b = true) String url, @a_2 Map<String, String> body);

    @o(a = "{headUrl}api/Regist/CheckVerificationCode")
    b_2<BaseMessage<Account>> checkVerificationCode(@s(a = "headUrl", b = true) String url, @a_2 Map<String, Object> body);

    @f(a = "{headUrl}api/Info/GetVocationList")
    b_2<BaseListMessage<VocationModel>> getVocationList(@s(a = "headUrl", b = true) String url, @u Map<String, Object> queryMap);

    @f(a = "{headUrl}api/Info/GetEducationList")
    b_2<BaseListMessage<Dict>> getEducationList(@s(a = "headUrl", b = true) String url, @u Map<String, Object> queryMap);

    /**
     * Methods that take a cookie bind it under the name "Cookie". Methods without a cookie
     * parameter declare none.
     */
    @o(a = "{headUrl}api/Regist/FillInOCR")
    b_2<BaseMessage<Boolean>> fillInOcr(@s(a = "headUrl", b = true) String url, @i(a = "Cookie") String cookie, @a_2 Map<String, Object> body);

    @f(a = "{headUrl}api/Info/GetProtocolInfo")
    b_2<BaseListMessage<ProtocolInfo>> getProtocolInfo(@s(a = "headUrl", b = true) String url, @u Map<String, Object> queryMap);

    @f(a = "{headUrl}api/Info/GetFundProtocolInfo")
    b_2<BaseListMessage<ProtocolInfo>> getFundProtocolInfo(@s(a = "headUrl", b = true) String url, @u Map<String, Object> queryMap);

    @o(a = "{headUrl}api/Regist/RegistPassword")
    b_2<BaseMessage<Boolean>> registPassword(@s(a = "headUrl", b = true) String url, @i(a = "Cookie") String cookie, @a_2 Map<String, String> body);

    @f(a = "{headUrl}api/Info/GetDepartmentList")
    b_2<BaseListMessage<Department>> getDepartmentList(@s(a = "headUrl", b = true) String url, @u Map<String, Object> queryMap);

    @f(a = "{headUrl}api/Info/GetRiskQAListNew")
    b_2<BaseListMessage<QAEntity>> getRiskQaList(@s(a = "headUrl", b = true) String url, @u Map<String, Object> queryMap);

    /**
     * The two query flags are fixed inside the path string, so every call sends isOld=false and
     * isProtocol=true. Changing either value means editing this template, not the caller's body.
     */
    @o(a = "{headUrl}api/Regist/SetRiskEvaluationNew2?isOld=false&isProtocol=true")
    b_2<BaseMessage<String>> setRiskEvaluation(@s(a = "headUrl", b = true) String url, @i(a = "Cookie") String cookie, @a_2 Map<String, List<String>> body);

    @f(a = "{headUrl}api/Info/GetRevistQAListNew")
    b_2<BaseListMessage<QAEntity>> getRevisitQaList(@s(a = "headUrl", b = true) String url, @u Map<String, Object> queryMap);

    @o(a = "{headUrl}api/Regist/SetReview")
    b_2<BaseMessage<Boolean>> setReview(@s(a = "headUrl", b = true) String url, @i(a = "Cookie") String cookie, @a_2 Map<String, List<String>> body);

    @f(a = "{headUrl}api/Addin/Get_BankTypeByCode")
    b_2<BaseMessage<String>> getBankTypeByCode(@s(a = "headUrl", b = true) String url, @i(a = "Cookie") String cookie, @u Map<String, Object> queryMap);

    @f(a = "{headUrl}api/Info/GetBankList")
    b_2<BaseListMessage<Bank>> getBankList(@s(a = "headUrl", b = true) String url, @u Map<String, Object> queryMap);

    @f(a = "{headUrl}api/Regist/GetUserInfo")
    b_2<BaseMessage<Account>> getUserInfo(@s(a = "headUrl", b = true) String url, @i(a = "Cookie") String cookie);

    @f(a = "{headUrl}api/Regist/GetKHStatus")
    b_2<BaseListMessage<StatusModel>> getKhStatus(@s(a = "headUrl", b = true) String url, @i(a = "Cookie") String cookie);

    /**
     * Declared with a raw Map payload, so no typed bean is built for this reply.
     */
    @o(a = "{headUrl}api/Regist/BindFields")
    b_2<BaseMessage<Map>> bindFields(@s(a = "headUrl", b = true) String url, @i(a = "Cookie") String cookie, @a_2 Map<String, List<String>> body);

    /**
     * The only method in this interface that fixes Content-Type and Accept values, both set to
     * application/json.
     */
    @k(a = {"Content-Type: application/json", "Accept: application/json"})
    @o(a = "{headUrl}api/Regist/RegistUserInfo")
    b_2<BaseMessage<Boolean>> registUserInfo(@s(a = "headUrl", b = true) String url, @i(a = "Cookie") String cookie, @a_2 Map<String, Object> body);

    @o(a = "{headUrl}api/Regist/CompleteOpenAccount")
    b_2<BaseMessage<Boolean>> completeOpenAccount(@s(a = "headUrl", b = true) String url, @i(a = "Cookie") String cookie, @a_2 Map<String, Object> body);

    @o(a = "{headUrl}api/Regist/SendAccountInfoReport")
    b_2<BaseMessage<Boolean>> sendAccountInfoReport(@s(a = "headUrl", b = true) String url, @i(a = "Cookie") String cookie, @a_2 Map<String, String> body);

    @f(a = "{headUrl}api/Regist/GetAccountInfoReport")
    b_2<BaseMessage<AccountInfoReport>> getAccountInfoReport(@s(a = "headUrl", b = true) String url, @i(a = "Cookie") String cookie);

    @o(a = "{headUrl}api/Regist/BindBank")
    b_2<BaseMessage<Boolean>> bindBank(@s(a = "headUrl", b = true) String url, @i(a = "Cookie") String cookie, @a_2 Map<String, Object> body);

    @o(a = "{headUrl}api/Regist/ReBindBank")
    b_2<BaseMessage<Boolean>> reBindBank(@s(a = "headUrl", b = true) String url, @i(a = "Cookie") String cookie, @a_2 Map<String, String> body);

    @e
    @o(a = "{headUrl}api/Regist/SuccessBindBank")
    b_2<BaseMessage<Integer>> successBindBank(@s(a = "headUrl", b = true) String url, @i(a = "Cookie") String cookie, @d Map<String, String> fieldMap);

    @e
    @o(a = "{headUrl}api/Regist/SendFundCodeMsg")
    b_2<BaseMessage<Boolean>> sendFundCodeMsg(@s(a = "headUrl", b = true) String url, @i(a = "Cookie") String cookie, @d Map<String, String> fieldMap);

    /**
     * The type argument fills the {type} segment. The reply is declared as a plain String rather
     * than a BaseMessage.
     */
    @f(a = "{headUrl}api/Addin/ActJSONWithAD/{type}")
    b_2<String> getActJsonWithAd(@s(a = "headUrl", b = true) String url, @s(a = "type", b = true) String type);

    @f(a = "{headUrl}api/Addin/GetShareContent/{type}")
    b_2<BaseMessage<KaihuShareContent>> getShareContent(@s(a = "headUrl", b = true) String url, @s(a = "type", b = true) String type);

    @f(a = "{headUrl}api/Regist/GetHKJumpPage")
    b_2<BaseMessage<String>> getHkJumpPage(@s(a = "headUrl", b = true) String url, @i(a = "Cookie") String cookie);

    @e
    @o(a = "{headUrl}api/Regist/ResetToAuditCert")
    b_2<BaseMessage<Boolean>> resetToAuditCert(@s(a = "headUrl", b = true) String url, @d Map<String, String> fieldMap);

    @f(a = "{headUrl}api/Addin/GetNoticeWithVersion")
    b_2<BaseListMessage<NoticeInfo>> getNoticeWithVersion(@s(a = "headUrl", b = true) String url, @u Map<String, Object> queryMap);

    @o(a = "{headUrl}api/Regist/CheckDynamicLogin")
    b_2<BaseMessage<Account>> checkDynamicLogin(@s(a = "headUrl", b = true) String url, @a_2 Map<String, Object> body);

    /**
     * These take an okhttp RequestBody, which carries its own media type, so the caller controls
     * the exact bytes sent.
     */
    @o(a = "{headUrl}api/Regist/CheckCMLogin")
    b_2<BaseMessage<Account>> checkCmLogin(@s(a = "headUrl", b = true) String url, @a_2 RequestBody body);

    @o(a = "{headUrl}api/Regist/CheckCULogin")
    b_2<BaseMessage<Account>> checkCuLogin(@s(a = "headUrl", b = true) String url, @a_2 RequestBody body);

    @o(a = "{headUrl}api/Regist/CheckCTLogin")
    b_2<BaseMessage<Account>> checkCtLogin(@s(a = "headUrl", b = true) String url, @a_2 RequestBody body);


    /**
     * From here the BZHall paths mirror several Regist paths: CheckNeedPVCode, VoiceVerCode,
     * VerificationCode and SendFundCodeMsg. A change on one side does not carry over to the other,
     * so edits to a pair must be made twice.
     */
    @e
    @o(a = "{headUrl}api/BZHall/CheckNeedPVCode")
    b_2<BaseMessage<Boolean>> checkHallNeedPvCode(@s(a = "headUrl", b = true) String url, @u Map<String, String> queryMap, @d Map<String, String> fieldMap);

    @o(a = "{headUrl}api/BZHall/VoiceVerCode")
    b_2<BaseMessage<Boolean>> sendHallVoiceVerCode(@s(a = "headUrl", b = true) String url, @a_2 Map<String, String> body);

    @e
    @o(a = "{headUrl}api/BZHall/VerificationCode")
    b_2<BaseMessage<String>> getHallVerificationCode(@s(a = "headUrl", b = true) String url, @d Map<String, String> fieldMap);

    @e
    @o(a = "{headUrl}api/BZHall/GainFundCodeByMobile")
    b_2<BaseListMessage<GainedAccount>> getGainedFundCodes(@s(a = "headUrl", b = true) String url, @d Map<String, String> fieldMap);

    @e
    @o(a = "{headUrl}api/BZHall/SendFundCodeMsg")
    b_2<BaseMessage<Boolean>> sendHallFundCodeMsg(@s(a = "headUrl", b = true) String url, @u Map<String, Object> queryMap, @d Map<String, String> fieldMap);

    @e
    @o(a = "{headUrl}api/BZHall/BindMobileCheckVerificationCode")
    b_2<BaseMessage<String>> bindMobileCheckVerificationCode(@s(a = "headUrl", b = true) String url, @d Map<String, String> fieldMap);

    @o(a = "{headUrl}api/BZHall/CheckPhoneWithCMOperatorAssistance")
    b_2<BaseMessage<Boolean>> checkPhoneWithCmOperatorAssistance(@s(a = "headUrl", b = true) String url, @a_2 RequestBody body);

    @o(a = "{headUrl}api/BZHall/CheckPhoneWithCUOperatorAssistance")
    b_2<BaseMessage<Boolean>> checkPhoneWithCuOperatorAssistance(@s(a = "headUrl", b = true) String url, @a_2 RequestBody body);

    @o(a = "{headUrl}api/BZHall/CheckPhoneWithCTOperatorAssistance")
    b_2<BaseMessage<Boolean>> checkPhoneWithCtOperatorAssistance(@s(a = "headUrl", b = true) String url, @a_2 RequestBody body);

    @f(a = "{headUrl}api/Info/GetRegions")
    b_2<BaseListMessage<Region>> getRegions(@s(a = "headUrl", b = true) String url, @u Map<String, String> queryMap);

    @o(a = "{headUrl}api/Regist/RegistContactAddress")
    b_2<BaseMessage<Boolean>> registContactAddress(@s(a = "headUrl", b = true) String url, @i(a = "Cookie") String cookie, @a_2 Map<String, String> body);

    @f(a = "{headUrl}api/Info/GetExitReasons")
    b_2<BaseListMessage<ExitReason>> getExitReasons(@s(a = "headUrl", b = true) String url, @u Map<String, String> queryMap);

    @o(a = "{headUrl}api/Regist/SubmitExitReasons")
    b_2<BaseMessage<Boolean>> submitExitReasons(@s(a = "headUrl", b = true) String url, @i(a = "Cookie") String cookie, @a_2 Map<String, String> body);

}
