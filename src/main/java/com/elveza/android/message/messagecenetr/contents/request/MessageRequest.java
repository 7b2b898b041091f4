/*
 * Builds the message-center requests for the trade account. Most methods resolve the account (the
 * argument, or the current user's id when that is empty), look up that account's token, fill a
 * parameter map through putIfNotNull, and pass it with the message-center URL to the matching
 * TradeApiImpl call, returning its EMRequest. getCachedMessages and clear share a per-account
 * cache key: the first reads the cached list and the second removes it. reportDeviceInfo instead
 * gathers device and push-channel identifiers and stores some of them in memory before sending.
 */
package com.elveza.android.message.messagecenetr.contents.request;

import static com.elveza.android.message.messagecenetr.contents.request2.TradeMessageSkipper.fetchMessages;
import static com.elveza.android.message.messagecenetr.contents.request2.TradeMessageSkipper.putIfNotNull;

import android.os.Build;
import android.text.TextUtils;

import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.message.messagecenetr.contents.request2.TradeMessageSkipper;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.push.util.DeviceIdentity;
import com.elveza.android.push.PushManager;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.account.AccountManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.api.TradeApiImpl;
import com.elveza.service.trade.bean.Message;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.util.CryptoUtil;
import com.elveza.service.trade.manager.TradeLocalManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageRequest extends MessageRequestBase {
    /**
     * Read once when the object is built, so a later change to the configured URL is only seen by
     * a new instance.
     */
    private String serverUrl = TradeGlobalConfigManager.getInstance().messageCenterUrl;
    /**
     * Sent in every request under the FMd5 key, and also as AppVersion by reportDeviceInfo.
     */
    private String appVersion = AppUtil2.getVersionName();

    @Override
    public List<Message> getCachedMessages() {
        String zjzh = UserInfo.getInstance().getUser().getUserId();
        // The token starts as the account id and is replaced by that account's stored token only
        // when the id is non-empty; every query below repeats this pattern.
        String token = zjzh;
        if (!TextUtils.isEmpty(zjzh)) {
            token = UserInfo.getInstance().getCurrentUser(zjzh).getmToken();
        }

        Map<String, Object> mReqBuilder = new HashMap<>();
        // ucid is an empty string here, and NewCtype 1 is added as in queryMessageDetail.
        putIfNotNull(mReqBuilder, "ucid", "");
        putIfNotNull(mReqBuilder, "zjzh", zjzh);
        putIfNotNull(mReqBuilder, "accessToken", token);
        putIfNotNull(mReqBuilder, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        putIfNotNull(mReqBuilder, "FMd5", appVersion);
        putIfNotNull(mReqBuilder, "NewCtype", 1);

        // Same key that clear() removes, so clearing empties what this method reads.
        String key = "KEY_CENTER_MESSAGE_CACHE_" + zjzh;

        // The cached list is read first and is what the method returns; the POST is only sent, and
        // its result is not kept here.
        List<Message> cachedMessages = fetchMessages(key);
        TradeApiImpl.getInstance().requestMessagesPost(serverUrl, mReqBuilder);

        return cachedMessages;
    }

    @Override
    public EMRequest queryMessages(String iZjzh, String ucid, String iCno, int istartFlag, int ictypeFlag) {
        String zjzh = iZjzh;
        if (TextUtils.isEmpty(iZjzh)) {
            zjzh = UserInfo.getInstance().getUser().getUserId();
        }

        String token = zjzh;
        if (!TextUtils.isEmpty(zjzh)) {
            token = UserInfo.getInstance().getCurrentUser(zjzh).getmToken();
        }

        Map<String, Object> mReqBuilder = new HashMap<>();
        putIfNotNull(mReqBuilder, "ucid", ucid);
        putIfNotNull(mReqBuilder, "zjzh", zjzh);
        putIfNotNull(mReqBuilder, "cno", iCno);
        // istartFlag is sent as ctype and ictypeFlag as count, so callers must pass the values in
        // that order.
        putIfNotNull(mReqBuilder, "ctype", istartFlag);
        putIfNotNull(mReqBuilder, "count", ictypeFlag);
        putIfNotNull(mReqBuilder, "accessToken", token);
        putIfNotNull(mReqBuilder, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        putIfNotNull(mReqBuilder, "FMd5", appVersion);
        return TradeApiImpl.getInstance().requestMessages(serverUrl, mReqBuilder);

    }

    @Override
    public EMRequest queryMessageDetail(String iStrUcid) {
        String zjzh = UserInfo.getInstance().getUser().getUserId();

        String token = zjzh;
        if (!TextUtils.isEmpty(zjzh)) {
            token = UserInfo.getInstance().getCurrentUser(zjzh).getmToken();
        }

        Map<String, Object> mReqBuilder = new HashMap<>();
        putIfNotNull(mReqBuilder, "ucid", iStrUcid);
        putIfNotNull(mReqBuilder, "zjzh", zjzh);
        putIfNotNull(mReqBuilder, "accessToken", token);
        putIfNotNull(mReqBuilder, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        putIfNotNull(mReqBuilder, "FMd5", appVersion);
        putIfNotNull(mReqBuilder, "NewCtype", 1);

        // Goes through requestConfigs, with NewCtype 1 as in getCachedMessages.
        return TradeApiImpl.getInstance().requestConfigs(serverUrl, mReqBuilder);
    }

    @Override
    public EMRequest updateItemStatus(int iCitem, int iCitemStatus, String iUcid) {
        String zjzh = UserInfo.getInstance().getUser().getUserId();

        String token = zjzh;
        if (!TextUtils.isEmpty(zjzh)) {
            token = UserInfo.getInstance().getCurrentUser(zjzh).getmToken();
        }

        Map<String, Object> mReqBuilder = new HashMap<>();
        putIfNotNull(mReqBuilder, "ucid", iUcid);
        putIfNotNull(mReqBuilder, "zjzh", zjzh);
        putIfNotNull(mReqBuilder, "citem", iCitem);
        putIfNotNull(mReqBuilder, "citemstatus", iCitemStatus);
        putIfNotNull(mReqBuilder, "accessToken", token);
        putIfNotNull(mReqBuilder, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        putIfNotNull(mReqBuilder, "FMd5", appVersion);
        return TradeApiImpl.getInstance().requestUpdateItemStatus(serverUrl, mReqBuilder);
    }

    @Override
    public EMRequest queryMessageConfig() {
        String zjzh = UserInfo.getInstance().getUser().getUserId();

        String token = zjzh;
        if (!TextUtils.isEmpty(zjzh)) {
            token = UserInfo.getInstance().getCurrentUser(zjzh).getmToken();
        }

        Map<String, Object> mReqBuilder = new HashMap<>();
        // The account id doubles as ucid, cno is fixed at -1, and ctype is fixed at 0.
        putIfNotNull(mReqBuilder, "ucid", zjzh);
        putIfNotNull(mReqBuilder, "zjzh", zjzh);
        putIfNotNull(mReqBuilder, "cno", -1);
        putIfNotNull(mReqBuilder, "ctype", 0);
        putIfNotNull(mReqBuilder, "accessToken", token);
        // HWareInfo is the fixed string "6.3" here rather than the user's hardware info.
        putIfNotNull(mReqBuilder, "HWareInfo", "6.3");
        putIfNotNull(mReqBuilder, "FMd5", appVersion);
        // Uses messageCenterHintUrl instead of serverUrl, unlike every other request in this
        // class.
        return TradeApiImpl.getInstance().requestMessageConfig(TradeGlobalConfigManager.getInstance().messageCenterHintUrl, mReqBuilder);
    }

    @Override
    public EMRequest queryMessagesByType(String iZjzh, int ictypeFlag) {

        String zjzh = iZjzh;
        if (TextUtils.isEmpty(iZjzh)) {
            zjzh = UserInfo.getInstance().getUser().getUserId();
        }

        String token = zjzh;
        if (!TextUtils.isEmpty(zjzh)) {
            token = UserInfo.getInstance().getCurrentUser(zjzh).getmToken();
        }

        Map<String, Object> mReqBuilder = new HashMap<>();
        putIfNotNull(mReqBuilder, "zjzh", zjzh);
        putIfNotNull(mReqBuilder, "mno", -1);
        putIfNotNull(mReqBuilder, "ctype", ictypeFlag);
        putIfNotNull(mReqBuilder, "accessToken", token);
        putIfNotNull(mReqBuilder, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        putIfNotNull(mReqBuilder, "FMd5", appVersion);
        return TradeApiImpl.getInstance().requestMessagesByType(serverUrl, mReqBuilder);

    }

    @Override
    public EMRequest queryMessageCount(String iZjzh, int ictypeFlag) {

        String zjzh = iZjzh;
        if (TextUtils.isEmpty(iZjzh)) {
            zjzh = UserInfo.getInstance().getUser().getUserId();
        }

        String token = zjzh;
        if (!TextUtils.isEmpty(zjzh)) {
            token = UserInfo.getInstance().getCurrentUser(zjzh).getmToken();
        }
        Map<String, Object> mReqBuilder = new HashMap<>();
        putIfNotNull(mReqBuilder, "zjzh", zjzh);
        // Only the account and type are sent, with no mno or cno as in the list queries.
        putIfNotNull(mReqBuilder, "ctype", ictypeFlag);
        putIfNotNull(mReqBuilder, "accessToken", token);
        putIfNotNull(mReqBuilder, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        putIfNotNull(mReqBuilder, "FMd5", appVersion);
        return TradeApiImpl.getInstance().requestMessageCount(serverUrl, mReqBuilder);

    }

    @Override
    public EMRequest clearMessages(String iZjzh, int ictypeFlag) {
        String zjzh = iZjzh;
        if (TextUtils.isEmpty(iZjzh)) {
            zjzh = UserInfo.getInstance().getUser().getUserId();
        }

        String token = zjzh;
        if (!TextUtils.isEmpty(zjzh)) {
            token = UserInfo.getInstance().getCurrentUser(zjzh).getmToken();
        }
        Map<String, Object> mReqBuilder = new HashMap<>();
        // mno -1 stands for every message of the type, as in queryMessagesByType.
        putIfNotNull(mReqBuilder, "zjzh", zjzh);
        putIfNotNull(mReqBuilder, "mno", -1);
        putIfNotNull(mReqBuilder, "ctype", ictypeFlag);
        putIfNotNull(mReqBuilder, "accessToken", token);
        putIfNotNull(mReqBuilder, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        putIfNotNull(mReqBuilder, "FMd5", appVersion);
        // Same parameters as queryMessagesByType, sent to the delete endpoint instead.
        return TradeApiImpl.getInstance().requestMessageDelete(serverUrl, mReqBuilder);
    }

    @Override
    public void clear() {
        // Drops the current account's cached list and unread count; the next status query sets
        // the count again.
        UserInfo.getInstance().getUser().setUnReadMessageNumber(0);
        // Only the current user's key is removed, built the same way as in getCachedMessages, so
        // caches of other accounts stay in place.
        TradeMessageSkipper.removeMessages("KEY_CENTER_MESSAGE_CACHE_" + UserInfo.getInstance().getUser().getUserId());
    }

    @Override
    public EMRequest reportDeviceInfo() {
        // Did is the Base64 encoding of the secure Android ID's bytes, taken with the platform
        // default charset through getBytes().
        String did = CryptoUtil.Base64Util.encode(DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext()).getBytes());
        String sessionId = UserInfo.getInstance().getUser().getSessionId();
        String fundCode = UserInfo.getInstance().getUser().getUserId();
        // Token is the push device tag built from the user's token, not the raw token the other
        // queries send.
        String token = PushManager.buildDeviceTag(UserInfo.getInstance().getUser().getmToken());
        // Uid is the account UID when logged in and a device identifier otherwise, so it is filled
        // even without a login.
        String uid = AccountManager.isLoggedIn()?AccountManager.accountInfo.getUID():DeviceIdentity.getUniqueId(AppContextHolder.getContext());
        String appType = String.valueOf(AppUtil2.getProductVersion(AppContextHolder.getContext()));
        String phoneType = PushManager.currentChannelName();

        Map<String, Object> mReqBuilder = new HashMap<String, Object>();
        putIfNotNull(mReqBuilder, "SessionId", sessionId);
        putIfNotNull(mReqBuilder, "FundCode", fundCode);
        putIfNotNull(mReqBuilder, "Token", token);
        putIfNotNull(mReqBuilder, "Uid", uid);
        putIfNotNull(mReqBuilder, "AppType", appType);
        putIfNotNull(mReqBuilder, "PhoneType", phoneType);
        putIfNotNull(mReqBuilder, "Did", did);
        putIfNotNull(mReqBuilder, "AppVersion", appVersion);
        putIfNotNull(mReqBuilder, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        putIfNotNull(mReqBuilder, "PhoneName", android.os.Build.MODEL);
        putIfNotNull(mReqBuilder, "FMd5", appVersion);

        // The fund code, tag and push channel id are stored in memory before the report request is
        // made, so they are set whatever the request's outcome.
        TradeLocalManager.saveTradeFuncNumberInMemory(fundCode, token, PushManager.currentChannelInfo().getChannelId());

        return TradeApiImpl.getInstance().requestDeviceReport(serverUrl, mReqBuilder);
    }

    @Override
    public EMRequest queryMessageStatus(String iZjzh) {
        String zjzh = iZjzh;
        if (TextUtils.isEmpty(iZjzh)) {
            zjzh = UserInfo.getInstance().getUser().getUserId();

        }


        String token = zjzh;
        if (!TextUtils.isEmpty(zjzh)) {
            token = UserInfo.getInstance().getCurrentUser(zjzh).getmToken();
        }
        Map<String, Object> mReqBuilder = new HashMap<String, Object>();
        // Keys here are capitalized (Zjzh, Mno), and Mno and ctype are the strings "-1" and "7",
        // unlike the integer values the other queries send.
        putIfNotNull(mReqBuilder, "Zjzh", zjzh);
        putIfNotNull(mReqBuilder, "Mno", "-1");
        putIfNotNull(mReqBuilder, "ctype", "7");
        putIfNotNull(mReqBuilder, "accessToken", token);
        putIfNotNull(mReqBuilder, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        putIfNotNull(mReqBuilder, "FMd5", appVersion);

        return TradeApiImpl.getInstance().requestMessageStatus(serverUrl, mReqBuilder);
    }
}
