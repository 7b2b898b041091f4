/*
 * Declares request builders for a multi-step account flow: each takes the base address first,
 * receives its fields by position and returns an EMRequest that stands for the call. uploadVideo,
 * the only default with its own body, returns at once and later posts a KaihuResultEvent tagged
 * with that request's requestId on the default EventBus, so a listener matches the reply to the
 * request by that id. The other defaults only forward to abstract methods under names for the
 * phone-login screen, so argument position is the contract between them.
 */
package com.elveza.server.kaihu.net;

import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.FileUtils;
import com.elveza.lkvideo.util.HttpUploader;
import com.elveza.server.kaihu.bean.ContactAddressModel;
import com.elveza.server.kaihu.bean.IdentInfoModel;
import com.elveza.server.kaihu.bean.OCRInfoModel;
import com.elveza.server.kaihu.bean.VocationDetailModel;
import com.elveza.server.kaihu.event.KaihuResultEvent;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import org.json.JSONObject;

import java.io.File;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * No endpoint is fixed here: every method takes the full request url first and returns an
 * EMRequest. The methods are those that KaihuApiImpl implements. Parameters named first, second and so on carry only their position, so callers must
 * pass values in exactly the order each method lists them.
 */
public interface KaihuApiService {

    EMRequest fetchOpenStep(String domainName, String mobile);

    /**
     * Takes seven arguments in the same order as updateStepDetails, the method requestSmsCode
     * forwards to.
     */
    EMRequest submitStepExtended(String domainName, String mobile, String smsRndVcode, String key, String value, String yzmRnd, String key12);

    EMRequest fetchStepById(String domainName, String code);

    EMRequest submitFormWithMap(String domainName, String mobile, String verificationCode, String source, String sysInfo, String yzm, String channelCode, String singleColumn, Map<String, String> infoMap, boolean isCrossBorder);

    EMRequest cancelStepById(String domainName, String key);

    EMRequest getInfoById(String domainName, String key);

    EMRequest submitFullForm(String domainName, String type, String name, String cardNo, String address, String supportBankName, String supportBankCode, String expireBeginDate, String expireEndDate, boolean isLongTerm);

    EMRequest checkStep(String domainName, String key, boolean flag);

    EMRequest fetchToken(String domainName, String key);

    EMRequest fetchStatusCode(String domainName, String key);

    EMRequest submitStep(String domainName, String registTradePass, String registNetPass);

    EMRequest loadDataById(String domainName, String key);

    EMRequest loadOptionsById(String domainName, String key);

    EMRequest uploadFileList(String domainName, List<String> values);

    EMRequest fetchDetail(String domainName, String key);

    EMRequest deleteFileList(String domainName, List<String> values);

    EMRequest fetchRecord(String domainName, String bankCode);

    EMRequest updateStepFlag(String domainName, String key, boolean flag);

    EMRequest submitFormFlagged(String domainName, String bankCode, String bankName, String bankAccount, String bankPWD, String videoUrl, boolean isNetWork);

    EMRequest submitStepData(String domainName, String bankCode, String bankName, String bankAccount, String bankPWD);

    EMRequest fetchAccountStatus(String domainName);

    EMRequest fetchStep(String domainName);

    EMRequest setFlag(String domainName, boolean flag);

    EMRequest uploadFileListPaged(String domainName, List<String> values, int type);

    EMRequest submitAccountInfo(String domainName, IdentInfoModel identInfoModel, OCRInfoModel ocrModel, VocationDetailModel vocationModel, ContactAddressModel contactAddressModel);

    EMRequest submitFlags(String domainName, String videoUrl, String videoType, boolean landscape, boolean isBlackPicture, boolean isStaff);

    EMRequest cancelStep(String domainName);

    EMRequest getInfo(String domainName);

    EMRequest fetchList(String domainName, String email);

    EMRequest fetchSummary(String domainName, String actJson);

    EMRequest fetchConfig(String domainName, String id);

    EMRequest loadData(String domainName);

    EMRequest loadOptions(String domainName);

    EMRequest fetchHistory(String domainName, String version);

    EMRequest submitFormWithFlag(String domainName, String key, String pubKey, String sysInfo, String sysStr, String sourceId, String singleColumn, Map<String, String> infoMap, boolean isCrossBorder);

    EMRequest fetchProgress(String domainName, String mobile);

    EMRequest fetchResult(String domainName, String code);

    EMRequest updateStepDetails(String domainName, String mobile, String smsRndVcode, String key, String value, String yzmRnd, String key12);

    EMRequest submitStepDetails(String domainName, String mobile, String verificationCode, String yzm, String sysInfo, String source);

    EMRequest submitStepFields(String domainName, String mobile, String custName, String fundCode);

    EMRequest cancelStepDetails(String domainName, String mobile, String verificationCode, String code, String yzm, String sysInfo, String source);

    EMRequest checkStepWithTag(String domainName, String contactAddress, boolean isSame, String detailAddress);

    EMRequest fetchNotice(String domainName, String key);

    EMRequest updateStep(String domainName, String key, String code);

    /**
     * These six RequestBody variants leave building the body, including its media type, to the
     * caller.
     */
    EMRequest uploadFile(String domainName, RequestBody body);

    EMRequest uploadFileBody(String domainName, RequestBody body);

    EMRequest cancelUpload(String domainName, RequestBody body);

    EMRequest getInfoBody(String domainName, RequestBody body);

    EMRequest loadDataBody(String domainName, RequestBody body);

    EMRequest loadOptionsBody(String domainName, RequestBody body);

    // The phone-login screen names the hall calls after what they do.

    /** 大厅短信验证码 (event 22002) */
    default EMRequest requestSmsCode(String domainName, String mobile, String smsRndVcode, String key, String value, String yzmRnd, String pvcode) {
        // pvcode goes in the seventh position, named key12 in updateStepDetails; the other
        // arguments keep their positions.
        return updateStepDetails(domainName, mobile, smsRndVcode, key, value, yzmRnd, pvcode);
    }

    /** 大厅语音验证码 (event 22007) */
    default EMRequest requestVoiceCode(String domainName, String mobile) {
        // The mobile number fills the second position, named code in fetchResult.
        return fetchResult(domainName, mobile);
    }

    /** 大厅是否需要图形验证码 (event 22004) */
    default EMRequest checkNeedImageCode(String domainName, String mobile) {
        // Forwards both arguments unchanged to fetchProgress.
        return fetchProgress(domainName, mobile);
    }

    /**
     * 重置密码的视频认证: 把 path 的视频上传到 domainName 下的认证地址, 回复 (code 30002) 的 data
     * 为服务端是否收下 (Status 0), 发在开户页面订阅的总线上
     */
    default EMRequest uploadVideo(final String domainName, final String path) {
        // Returned at once, before the upload starts; its requestId is the only link to the event
        // posted later from the worker thread.
        final EMRequest request = new EMRequest();
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                KaihuResultEvent event = new KaihuResultEvent();
                // The request id and code 30002 are set before the upload, so the event posted on
                // failure carries them too.
                event.id(request.requestId).code(30002);
                try {
                    // domainName is joined without a separator, so it must end with a slash; the
                    // whole file is read into memory before sending, and the two null arguments
                    // are passed as given.
                    String reply = HttpUploader.post(domainName + "api/BZHall/ResetPwdUploadIdentification?type=3",
                            null, null, new File(path).getName(), MediaType.parse("video/mp4"), FileUtils.readFileBytes(new File(path)));
                    JSONObject object = new JSONObject(reply);
                    // success is marked only when the upload and the JSON parse both finish; data
                    // is true only when Status is 0, and a missing Status defaults to -1, giving
                    // false.
                    event.success().msg(object.optString("Message")).data(object.optInt("Status", -1) == 0);
                } catch (Exception e) {
                    // On any failure the event carries the exception message and is not marked
                    // successful; this path sets no data.
                    event.msg(e.getMessage());
                }
                // Posted from the worker thread on both paths; with EventBus's default delivery,
                // subscribers run on this thread unless they ask for the main thread.
                EventBus.getDefault().post(event);
            }
        });
        return request;
    }

    /** 短信验证码登录, 回复为已开户的资金账号 (event 22003) */
    default EMRequest loginWithSmsCode(String domainName, String mobile, String verificationCode, String source, String sysInfo, String sysStr) {
        // Arguments pass through in order, so source, sysInfo and sysStr fill the positions named
        // yzm, sysInfo and source in submitStepDetails.
        return submitStepDetails(domainName, mobile, verificationCode, source, sysInfo, sysStr);
    }
}
