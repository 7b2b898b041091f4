/*
 * Turns each step of the account-opening flow into an asynchronous Retrofit call whose outcome is
 * published on the default EventBus instead of being returned. Each public method builds a
 * parameter map, gets a Call from the static KaihuApi, enqueues a callback tagged with a fresh
 * EMRequest's requestId and a numeric event type, binds the Call to that EMRequest and returns it
 * at once. The three callback factories unwrap a BaseMessage, a BaseListMessage or a bare String
 * body and pass it to the post helpers. Those helpers publish a KaihuEvent whose status is 0 for
 * success, -1 for an error reported by the server and -2 for a transport failure or a missing
 * envelope. The requestId and type carried by each event let a subscriber tell which call and
 * which step a result belongs to, and successful login-type responses also store their Set-Cookie
 * header through CommonParams.
 */
package com.elveza.server.kaihu.net;

import android.os.Build;
import android.util.Log;

import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.StringResUtil;
import com.elveza.server.kaihu.R;
import com.elveza.server.kaihu.api.KaihuApi;
import com.elveza.server.kaihu.common.CommonParams;
import com.elveza.server.kaihu.bean.Account;
import com.elveza.server.kaihu.bean.AccountInfoReport;
import com.elveza.server.kaihu.bean.Bank;
import com.elveza.server.kaihu.bean.BaseListMessage;
import com.elveza.server.kaihu.bean.BaseMessage;
import com.elveza.server.kaihu.bean.ContactAddressModel;
import com.elveza.server.kaihu.bean.Department;
import com.elveza.server.kaihu.bean.Dict;
import com.elveza.server.kaihu.bean.ExitReason;
import com.elveza.server.kaihu.bean.GainedAccount;
import com.elveza.server.kaihu.bean.IdentInfoModel;
import com.elveza.server.kaihu.bean.KaihuShareContent;
import com.elveza.server.kaihu.bean.NoticeInfo;
import com.elveza.server.kaihu.bean.OCRInfoModel;
import com.elveza.server.kaihu.bean.ProtocolInfo;
import com.elveza.server.kaihu.bean.QAEntity;
import com.elveza.server.kaihu.bean.Region;
import com.elveza.server.kaihu.bean.StatusModel;
import com.elveza.server.kaihu.bean.VocationDetailModel;
import com.elveza.server.kaihu.bean.VocationModel;
import com.elveza.server.kaihu.event.KaihuEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no instance fields; everything a response needs travels in the callback closures, so one
 * shared instance can have many calls in flight at once.
 */
public class KaihuApiImpl implements KaihuApiService {

    private static final String TAG = "KaihuApi";

    /**
     * Private so that the only way to get an instance is getInstance.
     */
    private KaihuApiImpl() {

    }

    /**
     * Double-checked lazy initialisation: the unlocked first test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static KaihuApiService getInstance() {
        if (instance == null) {
            synchronized (KaihuApiImpl.class) {
                if (instance == null) {
                    instance = new KaihuApiImpl();
                }
            }
        }
        return instance;
    }

    /**
     * volatile is what makes the double-checked read in getInstance sound; without it a thread
     * could see a non-null reference before the constructor's writes are visible to it.
     */
    private static volatile KaihuApiService instance;

    /**
     * 检查是否需要图片验证码
     *
     * @param domainName
     * @param mobile
     * @return Bool
     */
    @Override
    public EMRequest fetchOpenStep(String domainName, String mobile) {
        // The EMRequest is created before the Call because the callback captures its requestId,
        // and that same id is stamped on the KaihuEvent posted later, which is how a caller pairs
        // the event with this request.
        EMRequest request = new EMRequest();
        Map<String, Object> param = new HashMap<>();
        param.put("mobile", mobile);
        Map<String, String> param2 = new HashMap<>();
        // The second map is passed empty; only the mobile number is sent by this method.
        Call<BaseMessage<Boolean>> call = KaihuApi.checkRegistNeedPvCode(domainName, param, param2);
        // 10003 is the event type subscribers see; Boolean.class only fixes T, so the callback is
        // typed Callback<BaseMessage<Boolean>>.
        call.enqueue(createCallback(request.requestId, 10003, Boolean.class));
        // Binding happens after enqueue and gives the caller a handle on the in-flight Call
        // through the returned request; the result itself still arrives only as an event.
        request.bindTarget(call);
        return request;
    }

    /**
     * 短信验证码
     *
     * @param domainName
     * @param mobile
     * @param smsRndVcode
     * @param key
     * @param value
     * @param yzmRnd
     * @param key12
     * @return String
     */
    @Override
    public EMRequest submitStepExtended(String domainName, String mobile, String smsRndVcode, String key, String value, String yzmRnd, String key12) {
        EMRequest request = new EMRequest();
        Map<String, String> param = new HashMap<>();
        param.put("mobile", mobile);
        param.put("smsRndVcode", smsRndVcode);
        param.put("smsRndKey", key);
        // Only smsRndValue goes through CommonParams.encodeValue; mobile, smsRndVcode, the random
        // key, yzmRnd and pvcode are sent exactly as passed.
        param.put("smsRndValue", CommonParams.encodeValue(value));
        param.put("yzmRnd", yzmRnd);
        param.put("pvcode", key12);
        Call<BaseMessage<String>> call = KaihuApi.getVerificationCode(domainName, param);
        // updateStepDetails sends the same six fields to the hall endpoint and posts under 22002
        // instead of 10004.
        call.enqueue(createCallback(request.requestId, 10004, String.class));
        request.bindTarget(call);
        return request;
    }

    /**
     * 语音验证码
     *
     * @param domainName
     * @param code
     * @return Bool
     */
    @Override
    public EMRequest fetchStepById(String domainName, String code) {
        EMRequest request = new EMRequest();
        Map<String, String> param = new HashMap<>();
        // The phone number arrives in the parameter named code and is sent as MobileNumber.
        param.put("MobileNumber", code);
        param.put("Origin", "Android");
        // Type is fixed to "1" here, while fetchResult sends "3" to the hall voice endpoint; the
        // origin is always the literal Android.
        param.put("Type", "1");
        Call<BaseMessage<Boolean>> call = KaihuApi.sendRegistVoiceVerCode(domainName, param);
        call.enqueue(createCallback(request.requestId, 10030, Boolean.class));
        request.bindTarget(call);
        return request;
    }

    /**
     * 进行第一步开户，查询该用户是否在系统中有手机号码记录或账户信息
     *
     * @param domainName
     * @param mobile
     * @param verificationCode
     * @param source
     * @param sysInfo
     * @param yzm
     * @param channelCode
     * @param infoMap
     * @param isCrossBorder
     * @return Account
     */
    @Override
    public EMRequest submitFormWithMap(String domainName, String mobile, String verificationCode, String source, String sysInfo, String yzm, String channelCode, String singleColumn, Map<String, String> infoMap, boolean isCrossBorder) {
        EMRequest request = new EMRequest();
        Map<String, Object> param = new HashMap<>();
        param.put("mobile", mobile);
        param.put("verificationCode", verificationCode);
        param.put("source", source);
        param.put("sysInfo", sysInfo);
        param.put("sysStr", yzm);
        param.put("sourceId", channelCode);
        // outerSource is sent as an empty string; no argument of this method can set it.
        param.put("outerSource", "");
        param.put("recommandCode", singleColumn);
        // The caller's map is stored as one nested value under otherParams rather than having its
        // entries merged into param.
        param.put("otherParams", infoMap);
        // IsTransfer goes in as a Boolean, which is why param is typed Map<String, Object>.
        param.put("IsTransfer", isCrossBorder);
        Call<BaseMessage<Account>> call = KaihuApi.checkVerificationCode(domainName, param);

        // 10005 is one of the four event types for which createCallback stores the response's
        // Set-Cookie header on success.
        call.enqueue(createCallback(request.requestId, 10005, Account.class));
        request.bindTarget(call);
        return request;
    }

    /**
     * 获取职业列表
     *
     * @param domainName
     * @param key
     * @return List<VocationModel>
     */
    @Override
    public EMRequest cancelStepById(String domainName, String key) {
        EMRequest request = new EMRequest();
        Map<String, Object> param = new HashMap<>();
        param.put("ver", key);
        Call<BaseListMessage<VocationModel>> call = KaihuApi.getVocationList(domainName, param);
        // List results go through createListCallback, so the event data is whatever
        // BaseListMessage.getResult returns, posted under 10056.
        call.enqueue(createListCallback(request.requestId, 10056, VocationModel.class));
        request.bindTarget(call);
        return request;
    }

    /**
     * 获取文化程度
     *
     * @param domainName
     * @param key
     * @return List<Dict>
     */
    @Override
    public EMRequest getInfoById(String domainName, String key) {
        EMRequest request = new EMRequest();
        Map<String, Object> param = new HashMap<>();
        param.put("ver", key);
        Call<BaseListMessage<Dict>> call = KaihuApi.getEducationList(domainName, param);
        // Posted under 10007 as a list of Dict entries.
        call.enqueue(createListCallback(request.requestId, 10007, Dict.class));
        request.bindTarget(call);
        return request;
    }

    /**
     * 身份信息内容填写完毕提交
     *
     * @param domainName
     * @param type
     * @param name
     * @param cardNo
     * @param address
     * @param supportBankName
     * @param supportBankCode
     * @param expireBeginDate
     * @param expireEndDate
     * @param isLongTerm
     * @return Bool
     */
    @Override
    public EMRequest submitFullForm(String domainName, String type, String name, String cardNo, String address, String supportBankName, String supportBankCode, String expireBeginDate, String expireEndDate, boolean isLongTerm) {
        EMRequest request = new EMRequest();
        Map<String, Object> param = new HashMap<>();
        // Each argument is copied into a fixed server key; the key names, not the parameter names,
        // decide what the server receives, so match on the key when changing a field.
        param.put("Type", type);
        param.put("Name", name);
        param.put("CertNo", cardNo);
        param.put("IssueOrg", address);
        param.put("Address", supportBankName);
        param.put("Nation", supportBankCode);
        param.put("StartDate", expireBeginDate);
        param.put("EndDate", expireEndDate);
        param.put("Changed", isLongTerm);

        Call<BaseMessage<Boolean>> call = KaihuApi.fillInOcr(domainName, param);
        // Posted under 10008 with a Boolean result.
        call.enqueue(createCallback(request.requestId, 10008, Boolean.class));
        request.bindTarget(call);
        return request;
    }

    /**
     * 获取基金协议
     *
     * @param domainName
     * @param key
     * @param flag
     * @return List<ProtocolInfo>
     */
    @Override
    public EMRequest checkStep(String domainName, String key, boolean flag) {
        EMRequest request = new EMRequest();
        Map<String, Object> param = new HashMap<>();
        param.put("ver", key);
        Call<BaseListMessage<ProtocolInfo>> call = KaihuApi.getProtocolInfo(domainName, param);
        // flag selects only the event type, not the request: true posts under 12001 and false
        // under 12002, so a subscriber for 12001 never receives the result of a call made with
        // flag false.
        call.enqueue(createListCallback(request.requestId, flag ? 12001 : 12002, ProtocolInfo.class));
        request.bindTarget(call);
        return request;
    }

    /**
     * 获取协议信息
     *
     * @param domainName
     * @param key
     * @return List<ProtocolInfo>
     */
    @Override
    public EMRequest fetchToken(String domainName, String key) {
        EMRequest request = new EMRequest();
        Map<String, Object> param = new HashMap<>();
        param.put("ver", key);
        Call<BaseListMessage<ProtocolInfo>> call = KaihuApi.getFundProtocolInfo(domainName, param);
        // Same ver-only request shape as checkStep but against a different endpoint and a single
        // event type, 10044.
        call.enqueue(createListCallback(request.requestId, 10044, ProtocolInfo.class));
        request.bindTarget(call);
        return request;
    }

    /**
     * 获取地区
     *
     * @param domainName
     * @param key
     * @return List<Region>
     */
    @Override
    public EMRequest fetchStatusCode(String domainName, String key) {
        EMRequest request = new EMRequest();
        Map<String, String> param = new HashMap<>();
        param.put("ver", key);
        Call<BaseListMessage<Region>> call = KaihuApi.getRegions(domainName, param);
        // Regions arrive as a list under 10049; this map is typed Map<String, String> since ver is
        // the only value.
        call.enqueue(createListCallback(request.requestId, 10049, Region.class));
        request.bindTarget(call);
        return request;
    }

    /**
     * 注册交易密码、基金密码
     *
     * @param domainName
     * @param registTradePass
     * @param registNetPass
     * @return Bool
     */
    @Override
    public EMRequest submitStep(String domainName, String registTradePass, String registNetPass) {
        EMRequest request = new EMRequest();
        Map<String, String> param = new HashMap<>();
        // PwdTrade is filled from the first password argument and PwdFund from the second;
        // swapping the arguments swaps which password the server stores under each key.
        param.put("PwdTrade", registTradePass);
        param.put("PwdFund", registNetPass);
        Call<BaseMessage<Boolean>> call = KaihuApi.registPassword(domainName, param);
        call.enqueue(createCallback(request.requestId, 10010, Boolean.class));
        request.bindTarget(call);
        return request;
    }

    /**
     * 获取所属部门
     *
     * @param domainName
     * @param key
     * @return List<Department>
     */
    @Override
    public EMRequest loadDataById(String domainName, String key) {
        EMRequest request = new EMRequest();
        Map<String, Object> param = new HashMap<>();
        param.put("ver", key);
        Call<BaseListMessage<Department>> call = KaihuApi.getDepartmentList(domainName, param);
        // Posted under 10012 as a list of Department entries.
        call.enqueue(createListCallback(request.requestId, 10012, Department.class));
        request.bindTarget(call);
        return request;
    }

    /**
     * 获取风险测评问卷
     *
     * @param domainName
     * @param key
     * @return List<QAEntity>
     */
    @Override
    public EMRequest loadOptionsById(String domainName, String key) {
        EMRequest request = new EMRequest();
        Map<String, Object> param = new HashMap<>();
        param.put("ver", key);
        Call<BaseListMessage<QAEntity>> call = KaihuApi.getRiskQaList(domainName, param);
        // The questionnaire arrives under 10013; its answers are later sent back through
        // uploadFileList.
        call.enqueue(createListCallback(request.requestId, 10013, QAEntity.class));
        request.bindTarget(call);
        return request;
    }

    /**
     * 风险评测选项答案
     *
     * @param domainName
     * @param values
     * @return String
     */
    @Override
    public EMRequest uploadFileList(String domainName, List<String> values) {
        EMRequest request = new EMRequest();
        Map<String, List<String>> param = new HashMap<>();
        // The answer list goes in whole under Values, so param is Map<String, List<String>>; an
        // empty list is still sent, as no size check is made.
        param.put("Values", values);
        Call<BaseMessage<String>> call = KaihuApi.setRiskEvaluation(domainName, param);
        // The server's String reply is posted under 10014.
        call.enqueue(createCallback(request.requestId, 10014, String.class));
        request.bindTarget(call);
        return request;
    }

    /**
     * 获取回访问卷
     *
     * @param domainName
     * @param key
     * @return List<QAEntity>
     */
    @Override
    public EMRequest fetchDetail(String domainName, String key) {
        EMRequest request = new EMRequest();
        Map<String, Object> param = new HashMap<>();
        param.put("ver", key);
        Call<BaseListMessage<QAEntity>> call = KaihuApi.getRevisitQaList(domainName, param);
        // Posted under 10015; answers to this questionnaire go out through deleteFileList.
        call.enqueue(createListCallback(request.requestId, 10015, QAEntity.class));
        request.bindTarget(call);
        return request;
    }

    /**
     * 回访选项答案
     *
     * @param domainName
     * @param values
     * @return Bool
     */
    @Override
    public EMRequest deleteFileList(String domainName, List<String> values) {
        EMRequest request = new EMRequest();
        Map<String, List<String>> param = new HashMap<>();
        // Same Values shape as uploadFileList, but posted under 10016 with a Boolean result.
        param.put("Values", values);
        Call<BaseMessage<Boolean>> call = KaihuApi.setReview(domainName, param);
        call.enqueue(createCallback(request.requestId, 10016, Boolean.class));
        request.bindTarget(call);
        return request;
    }

    /**
     * 根据银行卡获取银行信息
     *
     * @param domainName
     * @param bankCode
     * @return String
     */
    @Override
    public EMRequest fetchRecord(String domainName, String bankCode) {
        EMRequest request = new EMRequest();
        Map<String, Object> param = new HashMap<>();
        param.put("bankCode", bankCode);
        Call<BaseMessage<String>> call = KaihuApi.getBankTypeByCode(domainName, param);
        // The bank code is sent as bankCode and the String reply is posted under 10017.
        call.enqueue(createCallback(request.requestId, 10017, String.class));
        request.bindTarget(call);
        return request;
    }

    //***********绑定银行****************

    /**
     * 获取第三方支付支持的银行列表
     *
     * @param domainName
     * @param key
     * @param flag
     * @return List<Bank>
     */
    @Override
    public EMRequest updateStepFlag(String domainName, String key, boolean flag) {
        EMRequest request = new EMRequest();
        Map<String, Object> param = new HashMap<>();
        param.put("ver", key);
        Call<BaseListMessage<Bank>> call = KaihuApi.getBankList(domainName, param);
        // flag again picks only the event type: true gives 13001 and false gives 13002, while the
        // request is identical in both cases.
        call.enqueue(createListCallback(request.requestId, flag ? 13001 : 13002, Bank.class));
        request.bindTarget(call);
        return request;
    }

    /**
     * 绑银行
     *
     * @param domainName
     * @param bankCode
     * @param bankName
     * @param bankAccount
     * @param bankPWD
     * @param videoUrl
     * @param isNetWork
     * @return Bool
     */
    @Override
    public EMRequest submitFormFlagged(String domainName, String bankCode, String bankName, String bankAccount, String bankPWD, String videoUrl, boolean isNetWork) {
        EMRequest request = new EMRequest();
        Map<String, Object> param = new HashMap<>();
        param.put("BankCode", bankCode);
        param.put("BankName", bankName);
        param.put("BankCardNo", bankAccount);
        param.put("Pwd", bankPWD);
        // videoType is filled from the videoUrl argument and IsNewImg from isNetWork; with the
        // Boolean value in it, param has to be Map<String, Object>, unlike the all-string map of
        // submitStepData.
        param.put("videoType", videoUrl);
        param.put("IsNewImg", isNetWork);
        Call<BaseMessage<Boolean>> call = KaihuApi.bindBank(domainName, param);
        // Posted under 10028 with a Boolean result.
        call.enqueue(createCallback(request.requestId, 10028, Boolean.class));
        request.bindTarget(call);
        return request;
    }

    /**
     * 重绑银行
     *
     * @param domainName
     * @param bankCode
     * @param bankName
     * @param bankAccount
     * @param bankPWD
     * @return Bool
     */
    @Override
    public EMRequest submitStepData(String domainName, String bankCode, String bankName, String bankAccount, String bankPWD) {
        EMRequest request = new EMRequest();
        // Sends the same four bank fields as submitFormFlagged but without the video and image
        // flags, so all values are strings.
        Map<String, String> param = new HashMap<>();
        param.put("BankCode", bankCode);
        param.put("BankName", bankName);
        param.put("BankCardNo", bankAccount);
        param.put("Pwd", bankPWD);
        Call<BaseMessage<Boolean>> call = KaihuApi.reBindBank(domainName, param);
        // Posted under 10029; the Boolean result comes back as the event data.
        call.enqueue(createCallback(request.requestId, 10029, Boolean.class));
        request.bindTarget(call);
        return request;
    }

    /***************绑定银行-end*****************/

    /**
     * 开户完成时，检测认证是否成功
     *
     * @param domainName
     * @return int
     */
    @Override
    public EMRequest fetchAccountStatus(String domainName) {
        EMRequest request = new EMRequest();
        // The map stays empty; it is passed only because KaihuApi.successBindBank takes one.
        Map<String, String> param = new HashMap<>();
        Call<BaseMessage<Integer>> call = KaihuApi.successBindBank(domainName, param);
        // The Integer in the envelope becomes the event data under 10031.
        call.enqueue(createCallback(request.requestId, 10031, Integer.class));
        request.bindTarget(call);
        return request;
    }

    /**
     * 获取用户信息(第二步开户第一次进入身份信息)
     *
     * @param domainName
     * @return Account
     */
    @Override
    public EMRequest fetchStep(String domainName) {
        EMRequest request = new EMRequest();
        // Needs nothing beyond the domain name.
        Call<BaseMessage<Account>> call = KaihuApi.getUserInfo(domainName);
        // The Account here is posted under 10019, which is not a cookie-saving type; only 10005,
        // 40004, 40005 and 40006 trigger that.
        call.enqueue(createCallback(request.requestId, 10019, Account.class));
        request.bindTarget(call);
        return request;
    }

    /**
     * 获取开户状态
     *
     * @param domainName
     * @param flag
     * @return List<StatusModel>
     */
    @Override
    public EMRequest setFlag(String domainName, boolean flag) {
        EMRequest request = new EMRequest();
        Call<BaseListMessage<StatusModel>> call = KaihuApi.getKhStatus(domainName);
        // true posts under 14001 and false under 14002; the StatusModel list is the same either
        // way.
        call.enqueue(createListCallback(request.requestId, flag ? 14001 : 14002, StatusModel.class));
        request.bindTarget(call);
        return request;
    }

    /**
     * 多个字段
     *
     * @param domainName
     * @param values
     * @param type
     * @return Map
     */
    @Override
    public EMRequest uploadFileListPaged(String domainName, List<String> values, int type) {
        EMRequest request = new EMRequest();
        Map<String, List<String>> param = new HashMap<>();
        param.put("Values", values);
        // 不同的字段类型对应不同的事件类型，未知类型为0
        int eventType = 0;
        // Worked mapping: type 3 yields 11001 and type 7 yields 11006; the codes do not follow the
        // type numbers in order, since type 1 maps to 11003 and type 2 to 11000.
        switch (type) {
            case 1:
                eventType = 11003;
                break;
            case 2:
                eventType = 11000;
                break;
            case 3:
                eventType = 11001;
                break;
            case 4:
                eventType = 11002;
                break;
            case 5:
                eventType = 11004;
                break;
            case 6:
                eventType = 11005;
                break;
            case 7:
                eventType = 11006;
                break;
        }
        // The server call is the same for every type; type changes only which event type the
        // response is posted under.
        Call<BaseMessage<Map>> call = KaihuApi.bindFields(domainName, param);
        // Map.class makes the event data a raw Map taken straight from the envelope's result.
        call.enqueue(createCallback(request.requestId, eventType, Map.class));
        request.bindTarget(call);
        return request;
    }

    /**
     * 提交个人信息，包括身份信息、OCR信息、职业信息和联系地址
     *
     * @param domainName
     * @param identInfoModel
     * @param ocrModel
     * @param vocationModel
     * @param contactAddressModel
     * @return Bool
     */
    @Override
    public EMRequest submitAccountInfo(String domainName, IdentInfoModel identInfoModel, OCRInfoModel ocrModel, VocationDetailModel vocationModel, ContactAddressModel contactAddressModel) {
        EMRequest request = new EMRequest();
        Map<String, Object> param = new HashMap<>();
        // The four model objects are put whole under their keys instead of being flattened into
        // param.
        param.put("Ident", identInfoModel);
        param.put("OCR", ocrModel);
        param.put("VocationDetail", vocationModel);
        param.put("NewContactAddress", contactAddressModel);
        Call<BaseMessage<Boolean>> call = KaihuApi.registUserInfo(domainName, param);
        // Posted under 10024 with a Boolean result.
        call.enqueue(createCallback(request.requestId, 10024, Boolean.class));
        request.bindTarget(call);
        return request;
    }

    /**
     * 开户状态完成
     *
     * @param domainName
     * @param videoUrl
     * @param videoType
     * @param landscape
     * @param isBlackPicture
     * @return Bool
     */
    @Override
    public EMRequest submitFlags(String domainName, String videoUrl, String videoType, boolean landscape, boolean isBlackPicture, boolean isStaff) {
        EMRequest request = new EMRequest();
        // A raw HashMap lets String and Boolean values share one map without casts.
        Map param = new HashMap();
        param.put("VideoUrl", videoUrl);
        param.put("VideoType", videoType);
        param.put("Source", "Android");
        // UniqueID comes from DeviceIdFacade using the context held by AppContextHolder, so no
        // Activity is needed to build this request.
        param.put("UniqueID", DeviceIdFacade.getSafeInstanceId(AppContextHolder.getContext()));
        // The domain name is sent twice: as the endpoint argument to KaihuApi and as the
        // DomainName value in the body.
        param.put("DomainName", domainName);
        param.put("ProductType", StringResUtil.getStringOrDefault(R.string.emkey_passport_apptype, "DFCFT"));
        param.put("Version", AppUtil2.getVersionName());
        // DeviceType joins the word Android and the OS release with no separator, so a release of
        // 13 gives Android13.
        param.put("DeviceType", "Android" + Build.VERSION.RELEASE);
        param.put("DeviceModel", Build.MODEL);
        // DeviceAlias is always sent as an empty string.
        param.put("DeviceAlias", "");
        // lowVolume receives landscape, videoDark receives isBlackPicture and incompleteHead
        // receives isStaff; the server keys, not the argument names, fix what each flag means.
        param.put("lowVolume", landscape);
        param.put("videoDark", isBlackPicture);
        param.put("incompleteHead", isStaff);
        Call<BaseMessage<Boolean>> call = KaihuApi.completeOpenAccount(domainName, param);
        // Posted under 10025 with a Boolean result.
        call.enqueue(createCallback(request.requestId, 10025, Boolean.class));
        request.bindTarget(call);
        return request;
    }

    /**
     * 取消重绑银行
     * @param domainName
     * @return Bool
     */
    @Override
    public EMRequest cancelStep(String domainName) {
        EMRequest request = new EMRequest();
        // The map stays empty; it is passed only because KaihuApi.sendFundCodeMsg takes one.
        Map<String, String> param = new HashMap<>();
        Call<BaseMessage<Boolean>> call = KaihuApi.sendFundCodeMsg(domainName, param);
        // Posted under 10032 with a Boolean result.
        call.enqueue(createCallback(request.requestId, 10032, Boolean.class));
        request.bindTarget(call);
        return request;
    }

    /**
     * 获取账户信息报告
     *
     * @param domainName
     * @return AccountInfoReport
     */
    @Override
    public EMRequest getInfo(String domainName) {
        EMRequest request = new EMRequest();
        Call<BaseMessage<AccountInfoReport>> call = KaihuApi.getAccountInfoReport(domainName);
        // The AccountInfoReport envelope's result becomes the event data under 10026.
        call.enqueue(createCallback(request.requestId, 10026, AccountInfoReport.class));
        request.bindTarget(call);
        return request;
    }

    /**
     * 发送邮件
     *
     * @param domainName
     * @param email
     * @return Bool
     */
    @Override
    public EMRequest fetchList(String domainName, String email) {
        EMRequest request = new EMRequest();
        Map<String, String> param = new HashMap<>();
        // The address is sent as given under email, and the Boolean reply is posted under 10027.
        param.put("email", email);
        Call<BaseMessage<Boolean>> call = KaihuApi.sendAccountInfoReport(domainName, param);
        call.enqueue(createCallback(request.requestId, 10027, Boolean.class));
        request.bindTarget(call);
        return request;
    }

    /**
     * 获取带广告的信息页
     *
     * @param domainName
     * @param actJson
     * @return String
     */
    @Override
    public EMRequest fetchSummary(String domainName, String actJson) {
        // A null actJson is replaced by an empty string before it reaches KaihuApi, so the request
        // is still made, carrying an empty value instead of null.
        actJson = actJson == null ? "" : actJson;
        EMRequest request = new EMRequest();
        // This endpoint returns a bare String instead of a BaseMessage, so it goes through
        // createStringCallback, which posts the body under 10034 without any status check.
        Call<String> call = KaihuApi.getActJsonWithAd(domainName, actJson);
        call.enqueue(createStringCallback(request.requestId, 10034));
        request.bindTarget(call);
        return request;
    }

    /**
     * 获取分享内容
     *
     * @param domainName
     * @param id
     * @return KaihuShareContent
     */
    @Override
    public EMRequest fetchConfig(String domainName, String id) {
        EMRequest request = new EMRequest();
        Call<BaseMessage<KaihuShareContent>> call = KaihuApi.getShareContent(domainName, id);
        // The id is passed straight to KaihuApi without a parameter map; the share content is
        // posted under 10048.
        call.enqueue(createCallback(request.requestId, 10048, KaihuShareContent.class));
        request.bindTarget(call);
        return request;
    }

    /**
     * 是否弹出跳转的页面
     *
     * @param domainName
     * @return String
     */
    @Override
    public EMRequest loadData(String domainName) {
        EMRequest request = new EMRequest();
        Call<BaseMessage<String>> call = KaihuApi.getHkJumpPage(domainName);
        // Posted under 10035 with the String from the envelope as data.
        call.enqueue(createCallback(request.requestId, 10035, String.class));
        request.bindTarget(call);
        return request;
    }

    /**
     * 重新认证
     *
     * @param domainName
     * @return Bool
     */
    @Override
    public EMRequest loadOptions(String domainName) {
        EMRequest request = new EMRequest();
        // The map stays empty; it is passed only because KaihuApi.resetToAuditCert takes one.
        Map<String, String> param = new HashMap<>();
        Call<BaseMessage<Boolean>> call = KaihuApi.resetToAuditCert(domainName, param);
        // Posted under 10038 with a Boolean result.
        call.enqueue(createCallback(request.requestId, 10038, Boolean.class));
        request.bindTarget(call);
        return request;
    }

    /**
     * 获取公告信息
     * @param domainName  域名
     * @param version    版本号
     */
    @Override
    public EMRequest fetchHistory(String domainName, String version) {
        EMRequest request = new EMRequest();
        Map<String, Object> param = new HashMap<>();
        // type and platForm are fixed string values; only version comes from the caller.
        param.put("type","1");
        param.put("platForm","16");
        param.put("version", version);
        Call<BaseListMessage<NoticeInfo>> call = KaihuApi.getNoticeWithVersion(domainName, param);
        // Notices arrive as a list under 10040.
        call.enqueue(createListCallback(request.requestId, 10040, NoticeInfo.class));
        request.bindTarget(call);
        return request;
    }

    /**
     * 开户提交
     *
     * @return Account
     */
    @Override
    public EMRequest submitFormWithFlag(String domainName, String key, String pubKey, String sysInfo, String sysStr, String sourceId, String singleColumn, Map<String, String> infoMap, boolean isCrossBorder) {
        EMRequest request = new EMRequest();
        Map param = new HashMap();
        param.put("hashcode", key);
        param.put("dynamicCode", pubKey);
        // dynamicVerCode is CommonParams.encodeValue applied to key, a fixed literal and pubKey
        // joined in that order; changing the order or the literal changes the value sent.
        param.put("dynamicVerCode", CommonParams.encodeValue(key + "DFCFLOGIN" + pubKey));
        param.put("sysInfo", sysInfo);
        param.put("sysStr", sysStr);
        param.put("sourceId", sourceId);
        param.put("recommandCode", singleColumn);
        // IsTransfer and otherParams are filled as in submitFormWithMap: a Boolean and a nested
        // map.
        param.put("IsTransfer", isCrossBorder);
        param.put("otherParams", infoMap);
        Call<BaseMessage<Account>> call = KaihuApi.checkDynamicLogin(domainName, param);
        // 10041 is not among the cookie-saving types, unlike 10005 from submitFormWithMap, so a
        // successful result here stores no Set-Cookie header.
        call.enqueue(createCallback(request.requestId, 10041, Account.class));
        request.bindTarget(call);
        return request;
    }

    /**
     * Hall counterpart of fetchOpenStep: the same mobile map and empty second map, but sent to
     * checkHallNeedPvCode and posted under 22004.
     */
    @Override
    public EMRequest fetchProgress(String domainName, String mobile) {
        EMRequest request = new EMRequest();
        Map<String, String> param = new HashMap<>();
        param.put("mobile", mobile);
        Map<String, String> param2 = new HashMap<>();
        Call<BaseMessage<Boolean>> call = KaihuApi.checkHallNeedPvCode(domainName, param, param2);
        call.enqueue(createCallback(request.requestId, 22004, Boolean.class));
        request.bindTarget(call);
        return request;
    }

    /**
     * 语音验证码
     *
     * @param domainName
     * @param code
     * @return Bool
     */
    @Override
    public EMRequest fetchResult(String domainName, String code) {
        EMRequest request = new EMRequest();
        Map<String, String> param = new HashMap<>();
        param.put("MobileNumber", code);
        param.put("Origin", "Android");
        // Type is fixed to "3" here, against "1" in fetchStepById.
        param.put("Type", "3");
        Call<BaseMessage<Boolean>> call = KaihuApi.sendHallVoiceVerCode(domainName, param);
        // Posted under 22007 with a Boolean result.
        call.enqueue(createCallback(request.requestId, 22007, Boolean.class));
        request.bindTarget(call);
        return request;
    }

    /**
     * Sends the same six fields as submitStepExtended, with smsRndValue encoded the same way, but
     * to the hall endpoint and under 22002.
     */
    @Override
    public EMRequest updateStepDetails(String domainName, String mobile, String smsRndVcode, String key, String value, String yzmRnd, String key12) {
        EMRequest request = new EMRequest();
        Map<String, String> param = new HashMap<>();
        param.put("mobile", mobile);
        param.put("smsRndVcode", smsRndVcode);
        param.put("smsRndKey", key);
        param.put("smsRndValue", CommonParams.encodeValue(value));
        param.put("yzmRnd", yzmRnd);
        param.put("pvcode", key12);
        Call<BaseMessage<String>> call = KaihuApi.getHallVerificationCode(domainName, param);
        call.enqueue(createCallback(request.requestId, 22002, String.class));
        request.bindTarget(call);
        return request;
    }

    /**
     * Arguments map to server keys by the puts below, not by name: yzm goes to source and source
     * goes to sysStr.
     */
    @Override
    public EMRequest submitStepDetails(String domainName, String mobile, String verificationCode, String yzm, String sysInfo, String source) {
        EMRequest request = new EMRequest();
        Map<String, String> param = new HashMap<>();
        param.put("mobile", mobile);
        param.put("verificationCode", verificationCode);
        param.put("source", yzm);
        param.put("sysInfo", sysInfo);
        param.put("sysStr", source);
        Call<BaseListMessage<GainedAccount>> call = KaihuApi.getGainedFundCodes(domainName, param);
        // The GainedAccount list is posted under 22003 through createListCallback.
        call.enqueue(createListCallback(request.requestId, 22003, GainedAccount.class));
        request.bindTarget(call);
        return request;
    }

    /**
     * Sends mobile, customer name and fund code with an empty second map, and posts the Boolean
     * reply under 22006.
     */
    @Override
    public EMRequest submitStepFields(String domainName, String mobile, String custName, String fundCode) {
        EMRequest request = new EMRequest();
        Map<String, Object> param = new HashMap<>();
        param.put("mobile", mobile);
        param.put("custName", custName);
        param.put("fundCode", fundCode);
        Map<String, String> param2 = new HashMap<>();
        Call<BaseMessage<Boolean>> call = KaihuApi.sendHallFundCodeMsg(domainName, param, param2);
        call.enqueue(createCallback(request.requestId, 22006, Boolean.class));
        request.bindTarget(call);
        return request;
    }

    @Override
    public EMRequest cancelStepDetails(String domainName, String mobile, String verificationCode, String code, String yzm, String sysInfo, String source) {
        EMRequest request = new EMRequest();
        Map<String, String> param = new HashMap<>();
        param.put("mobile", mobile);
        param.put("verificationCode", verificationCode);
        param.put("source", yzm);
        // The code argument is sent as type; outerSource and sourceId are sent as empty strings.
        param.put("type", code);
        param.put("sysInfo", sysInfo);
        param.put("sysStr", source);
        param.put("outerSource", "");
        param.put("sourceId", "");
        Call<BaseMessage<String>> call = KaihuApi.bindMobileCheckVerificationCode(domainName, param);
        // Posted under 22005 with a String result; this type does not save cookies.
        call.enqueue(createCallback(request.requestId, 22005, String.class));
        request.bindTarget(call);
        return request;
    }

    @Override
    public EMRequest checkStepWithTag(String domainName, String contactAddress, boolean isSame, String detailAddress) {
        EMRequest request = new EMRequest();
        Map<String, String> param = new HashMap<>();
        param.put("contactAddress", contactAddress);
        // param holds only strings, so the flag becomes "1" for true and "0" for false.
        param.put("sameAddress", isSame?"1":"0");
        param.put("detailAddress", detailAddress);
        // CommonParams.getCommonParams() is passed as its own argument next to param rather than
        // merged into it.
        Call<BaseMessage<Boolean>> call = KaihuApi.registContactAddress(domainName, CommonParams.getCommonParams(), param);
        // Posted under 10050 with a Boolean result.
        call.enqueue(createCallback(request.requestId, 10050, Boolean.class));
        request.bindTarget(call);
        return request;
    }

    @Override
    public EMRequest fetchNotice(String domainName, String key) {
        EMRequest request = new EMRequest();
        Map<String, String> param = new HashMap<>();
        param.put("ver", key);
        Call<BaseListMessage<ExitReason>> call = KaihuApi.getExitReasons(domainName, param);
        // Exit reasons arrive as a list under 10051; the chosen reason is sent back through
        // updateStep.
        call.enqueue(createListCallback(request.requestId, 10051, ExitReason.class));
        request.bindTarget(call);
        return request;
    }

    @Override
    public EMRequest updateStep(String domainName, String key, String code) {
        EMRequest request = new EMRequest();
        Map<String, String> param = new HashMap<>();
        // OptionReason carries key and OtherReason carries code, sent together with
        // CommonParams.getCommonParams() like checkStepWithTag.
        param.put("OptionReason", key);
        param.put("OtherReason", code);
        Call<BaseMessage<Boolean>> call = KaihuApi.submitExitReasons(domainName, CommonParams.getCommonParams(), param);
        call.enqueue(createCallback(request.requestId, 10052, Boolean.class));
        request.bindTarget(call);
        return request;
    }

    /**
     * The first of three calls that send a prepared RequestBody as is, one per carrier endpoint;
     * their Boolean results go under 40001, 40002 and 40003.
     */
    @Override
    public EMRequest uploadFile(String domainName, RequestBody body) {
        EMRequest request = new EMRequest();
        Call<BaseMessage<Boolean>> call = KaihuApi.checkPhoneWithCmOperatorAssistance(domainName, body);
        call.enqueue(createCallback(request.requestId, 40001, Boolean.class));
        request.bindTarget(call);
        return request;
    }

    @Override
    public EMRequest uploadFileBody(String domainName, RequestBody body) {
        EMRequest request = new EMRequest();
        // Same shape as uploadFile, differing only in the KaihuApi endpoint and event type 40002.
        Call<BaseMessage<Boolean>> call = KaihuApi.checkPhoneWithCuOperatorAssistance(domainName, body);
        call.enqueue(createCallback(request.requestId, 40002, Boolean.class));
        request.bindTarget(call);
        return request;
    }

    @Override
    public EMRequest cancelUpload(String domainName, RequestBody body) {
        EMRequest request = new EMRequest();
        // Same shape as uploadFile, differing only in the KaihuApi endpoint and event type 40003.
        Call<BaseMessage<Boolean>> call = KaihuApi.checkPhoneWithCtOperatorAssistance(domainName, body);
        call.enqueue(createCallback(request.requestId, 40003, Boolean.class));
        request.bindTarget(call);
        return request;
    }

    /**
     * First of three login calls taking a RequestBody; 40004, 40005 and 40006 are all
     * cookie-saving types in createCallback.
     */
    @Override
    public EMRequest getInfoBody(String domainName, RequestBody body) {
        EMRequest request = new EMRequest();
        Call<BaseMessage<Account>> call = KaihuApi.checkCmLogin(domainName, body);
        call.enqueue(createCallback(request.requestId, 40004, Account.class));
        request.bindTarget(call);
        return request;
    }

    @Override
    public EMRequest loadDataBody(String domainName, RequestBody body) {
        EMRequest request = new EMRequest();
        // Same shape as getInfoBody with endpoint checkCuLogin and event type 40005.
        Call<BaseMessage<Account>> call = KaihuApi.checkCuLogin(domainName, body);
        call.enqueue(createCallback(request.requestId, 40005, Account.class));
        request.bindTarget(call);
        return request;
    }

    @Override
    public EMRequest loadOptionsBody(String domainName, RequestBody body) {
        EMRequest request = new EMRequest();
        // Same shape as getInfoBody with endpoint checkCtLogin and event type 40006.
        Call<BaseMessage<Account>> call = KaihuApi.checkCtLogin(domainName, body);
        call.enqueue(createCallback(request.requestId, 40006, Account.class));
        request.bindTarget(call);
        return request;
    }

    /**
     * 字符串类型的Callback
     *
     * @param requestId
     * @param type
     * @return
     */
    private Callback<String> createStringCallback(final int requestId, final int type) {
        // On success the body goes to postResult with status 0 and an empty message and ext; a
        // null body is posted as null data rather than treated as a failure, unlike the envelope
        // callbacks.
        return new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                Log.d(TAG, "body:" + response.body());
                postResult(requestId, type, 0, "", response.body(), "");
            }

            @Override
            public void onFail(Call<String> call, Throwable t) {
                // Any transport failure is reported with code -1, whatever the Throwable is.
                postNetworkError(requestId, type, -1);
            }
        };
    }

    /**
     * 单个对象 Callback
     *
     * @param requestId
     * @param type
     * @return
     */

    private <T> Callback<BaseMessage<T>> createCallback(final int requestId, final int type,
                                                 Class<T> clazz) {
        // Used by every method whose response is a single-object BaseMessage; clazz only fixes T.
        return new EMCallback<BaseMessage<T>>() {
            @Override
            public void onSuccess(Call<BaseMessage<T>> call, Response<BaseMessage<T>> response) {
                // Only the HTTP code is logged: the body may hold the user's details.
                BaseMessage<T> result = response.body();
                Log.d(TAG, "code:" + response.code());
                // A response with no parsable body is reported through postNetworkError with code
                // -1, so subscribers see status -2 instead of a success with null data.
                if (result == null) {
                    postNetworkError(requestId, type, -1);
                } else if (result.getStatus() == 0) {// 请求处理成功
                    // Cookies are saved only for login-style results: 10005 from submitFormWithMap
                    // and 40004 to 40006 from the three carrier login calls.
                    if (type == 10005 || type == 40006 ||
                            type == 40004 || type == 40005) {
                        //记录登录信息
                        String cookie = response.headers().get("Set-Cookie");
                        if (cookie != null) {
                            // The cookie is saved before postResult, so a subscriber reacting to
                            // the success event already finds it stored in CommonParams.
                            CommonParams.saveCookie(cookie.trim());
                        }
                    }
                    // result.getStatus() is 0 on this branch, so the event code is 0 as well.
                    postResult(requestId, type, result.getStatus(), result.getMessage(), result.getResult(),
                            result.getOtherInfo());
                } else { // 请求出错
                    // A non-zero status passes the server's own code, message and otherInfo
                    // through, with otherInfo carried as ext.
                    postErrorResult(requestId, type, result.getStatus(), result.getMessage(), result.getOtherInfo());
                }
            }

            @Override
            public void onFail(Call<BaseMessage<T>> call, Throwable t) {
                int responseCode = -1;
                // An EMHttpResponseFailureException carries the HTTP error code, which replaces
                // -1; any other Throwable keeps -1.
                if (t instanceof EMCallback.EMHttpResponseFailureException) {
                    responseCode = ((EMCallback.EMHttpResponseFailureException) t).getErrorResponseCode();
                }
                postNetworkError(requestId, type, responseCode);
            }
        };
    }

    /**
     * 集合对象 Callback
     *
     * @param requestId
     * @param type
     * @return
     */

    private <T> Callback<BaseListMessage<T>> createListCallback(final int requestId, final int type,
                                                         Class<T> clazz) {
        // Same envelope handling as createCallback but without cookie saving, for endpoints whose
        // result is a list.
        return new EMCallback<BaseListMessage<T>>() {
            @Override
            public void onSuccess(Call<BaseListMessage<T>> call, Response<BaseListMessage<T>> response) {
                BaseListMessage<T> result = response.body();
                Log.d(TAG, "code:" + response.code());
                if (result == null) {
                    postNetworkError(requestId, type, -1);
                } else if (result.getStatus() == 0) {// 请求处理成功
                    postResult(requestId, type, result.getStatus(), result.getMessage(), result.getResult(),
                            result.getOtherInfo());
                } else { // 请求出错
                    postErrorResult(requestId, type, result.getStatus(), result.getMessage(), result.getOtherInfo());
                }
            }

            @Override
            public void onFail(Call<BaseListMessage<T>> call, Throwable t) {
                // Reports -1 for every failure, even an EMHttpResponseFailureException, unlike
                // createCallback's onFail.
                postNetworkError(requestId, type, -1);
            }
        };
    }

    /**
     * 请求处理成功的结果
     *
     * @param requestId
     * @param type
     * @param status
     * @param msg
     * @param data
     */
    private void postResult(int requestId, int type, int status, String msg, Object data, Object ext) {
        // Status 0 is set on the new event before the fluent setters add id, type, success, code,
        // message, data and ext.
        KaihuEvent event = new KaihuEvent();
        event.setStatus(0);
        // EventBus delivers the event to every registered KaihuEvent subscriber; the thread each
        // one runs on depends on its own subscription mode.
        EventBus.getDefault().post(event.id(requestId).type(type).success()
                .code(status).msg(msg).data(data).ext(ext));
    }


    /**
     * 请求失败的结果，附加信息为字符串
     *
     * @param requestId
     * @param type
     * @param status
     * @param msg
     * @param data
     */
    private void postStringResult(int requestId, int type, int status, String msg, String data) {
        // Status -2 marks failures with no server envelope; in this class it is reached only
        // through postNetworkError.
        KaihuEvent event = new KaihuEvent();
        event.setStatus(-2);
        // No data is set on this event; the string argument is carried as ext.
        EventBus.getDefault().post(event.id(requestId).type(type).code(status).msg(msg).ext(data));
    }

    /**
     * 请求处理出错的结果
     *
     * @param requestId
     * @param type
     * @param status
     * @param msg
     * @param data
     */
    private void postErrorResult(int requestId, int type, int status, String msg, Object data) {
        // Status -1 marks an envelope whose status was non-zero; the server's extra info is
        // carried as ext, and no data is set.
        KaihuEvent event = new KaihuEvent();
        event.setStatus(-1);
        EventBus.getDefault().post(event.id(requestId).type(type).code(status).msg(msg).ext(data));
    }

    /**
     * 通信错误结果
     *
     * @param requestId
     */
    private void postNetworkError(int requestId, int type, int responseCode) {
        // Each null envelope and each transport failure ends here, with a fixed message meaning
        // the network connection failed, responseCode as the code and an empty ext.
        postStringResult(requestId, type, responseCode, "网络连接失败", "");
    }
}
