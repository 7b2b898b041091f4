/*
 * Runs the message-center requests for the HK trade account. Each request method reads the current
 * user id and token from HkTradeAccountManager and fills a parameter map through
 * TradeMessageSkipper.putIfNotNull. It then passes that map, with the HK message-center URL, to a
 * TradeApiImpl request method and returns the resulting EMRequest. Messages are cached under a key
 * made of a fixed prefix and the user id. getCachedMessages reads that key, and clear removes it.
 * reportDeviceInfo also stores the fund number, device tag and push channel id in memory.
 */
package com.elveza.android.message.messagecenetr.contents.request;

import android.os.Build;

import com.elveza.account.AccountManager;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.message.messagecenetr.contents.request2.TradeMessageSkipper;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.push.PushManager;
import com.elveza.android.push.util.DeviceIdentity;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.home.config.HkUsaGlobalConfigManager;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.trade.api.TradeApiImpl;
import com.elveza.service.trade.bean.Message;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.util.CryptoUtil;

import java.util.HashMap;
import java.util.List;

public class HkMessageSource extends MessageRequestBase {

    /**
     * Read once when the object is built, so every request from this instance goes to this URL
     * even if the global config changes later.
     */
    private String appUrl = HkUsaGlobalConfigManager.pushTradeUrls().hkMessageCenterUrl;
    /**
     * Sent as FMd5 in every request, and as AppVersion as well in the device report.
     */
    private String appVersion = AppUtil2.getVersionName();

    @Override
    public List<Message> getCachedMessages() {
        String zjzh = HkTradeAccountManager.getInstance().getUser().getUserId();
        String token = HkTradeAccountManager.getInstance().getUser().getmToken();
        HashMap<String, Object> params = new HashMap<>();
        // The ucid goes out as an empty string here, while the other methods pass on the ucid they
        // receive.
        TradeMessageSkipper.putIfNotNull(params, "ucid", "");
        TradeMessageSkipper.putIfNotNull(params, "zjzh", zjzh);
        TradeMessageSkipper.putIfNotNull(params, "accessToken", token);
        TradeMessageSkipper.putIfNotNull(params, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        TradeMessageSkipper.putIfNotNull(params, "FMd5", appVersion);

        // The cached list is read before the refresh request is issued. That request's return
        // value is not kept, so the caller only gets what was already cached under this user's
        // key.
        List<Message> cachedList = TradeMessageSkipper.fetchMessages("KEY_CENTER_MESSAGE_CACHE_" + zjzh);
        TradeApiImpl.getInstance().requestMessagesAlt(appUrl, params);
        return cachedList;
    }

    @Override
    public EMRequest queryMessages(String account, String ucid, String cno, int ctype, int count) {
        // The account parameter is not read; the user id always comes from the current HK trade
        // user.
        String zjzh = HkTradeAccountManager.getInstance().getUser().getUserId();
        String token = HkTradeAccountManager.getInstance().getUser().getmToken();
        HashMap<String, Object> params = new HashMap<>();
        TradeMessageSkipper.putIfNotNull(params, "ucid", ucid);
        TradeMessageSkipper.putIfNotNull(params, "zjzh", zjzh);
        TradeMessageSkipper.putIfNotNull(params, "cno", cno);
        // ctype and count are boxed to Integer when they go into the Object map.
        TradeMessageSkipper.putIfNotNull(params, "ctype", ctype);
        TradeMessageSkipper.putIfNotNull(params, "count", count);
        TradeMessageSkipper.putIfNotNull(params, "accessToken", token);
        TradeMessageSkipper.putIfNotNull(params, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        TradeMessageSkipper.putIfNotNull(params, "FMd5", appVersion);
        return TradeApiImpl.getInstance().requestMessagesGet(appUrl, params);
    }

    @Override
    public EMRequest queryMessageDetail(String ucid) {
        // Only the ucid comes from the caller; account, token and hardware info come from the
        // current sessions.
        String zjzh = HkTradeAccountManager.getInstance().getUser().getUserId();
        String token = HkTradeAccountManager.getInstance().getUser().getmToken();
        HashMap<String, Object> params = new HashMap<>();
        TradeMessageSkipper.putIfNotNull(params, "ucid", ucid);
        TradeMessageSkipper.putIfNotNull(params, "zjzh", zjzh);
        TradeMessageSkipper.putIfNotNull(params, "accessToken", token);
        TradeMessageSkipper.putIfNotNull(params, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        TradeMessageSkipper.putIfNotNull(params, "FMd5", appVersion);
        return TradeApiImpl.getInstance().requestMessageDetail(appUrl, params);
    }

    @Override
    public EMRequest updateItemStatus(int flag, int status, String ucid) {
        String zjzh = HkTradeAccountManager.getInstance().getUser().getUserId();
        String token = HkTradeAccountManager.getInstance().getUser().getmToken();
        HashMap<String, Object> params = new HashMap<>();
        TradeMessageSkipper.putIfNotNull(params, "ucid", ucid);
        TradeMessageSkipper.putIfNotNull(params, "zjzh", zjzh);
        // flag is sent under the key citem and status under citemstatus.
        TradeMessageSkipper.putIfNotNull(params, "citem", flag);
        TradeMessageSkipper.putIfNotNull(params, "citemstatus", status);
        TradeMessageSkipper.putIfNotNull(params, "accessToken", token);
        TradeMessageSkipper.putIfNotNull(params, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        TradeMessageSkipper.putIfNotNull(params, "FMd5", appVersion);
        return TradeApiImpl.getInstance().requestUpdateItemStatus(appUrl, params);
    }

    @Override
    public EMRequest queryMessageConfig() {
        String zjzh = HkTradeAccountManager.getInstance().getUser().getUserId();
        String token = HkTradeAccountManager.getInstance().getUser().getmToken();
        // A fixed HWareInfo value is used here instead of the user's hardware info, which every
        // other request sends.
        String value = "6.3";
        HashMap<String, Object> params = new HashMap<>();
        // The user id fills both ucid and zjzh, and cno and ctype are fixed at -1 and 0, so the
        // config query always covers the current account.
        TradeMessageSkipper.putIfNotNull(params, "ucid", zjzh);
        TradeMessageSkipper.putIfNotNull(params, "zjzh", zjzh);
        TradeMessageSkipper.putIfNotNull(params, "cno", -1);
        TradeMessageSkipper.putIfNotNull(params, "ctype", 0);
        TradeMessageSkipper.putIfNotNull(params, "accessToken", token);
        TradeMessageSkipper.putIfNotNull(params, "HWareInfo", value);
        TradeMessageSkipper.putIfNotNull(params, "FMd5", appVersion);
        return TradeApiImpl.getInstance().requestMessageConfig(appUrl, params);
    }

    @Override
    public EMRequest queryMessagesByType(String zjzh, int type) {
        // The passed zjzh is overwritten, so any caller value is ignored.
        zjzh = HkTradeAccountManager.getInstance().getUser().getUserId();
        String token = HkTradeAccountManager.getInstance().getUser().getmToken();
        HashMap<String, Object> params = new HashMap<>();
        TradeMessageSkipper.putIfNotNull(params, "zjzh", zjzh);
        // mno is always -1; only ctype varies with the caller's type.
        TradeMessageSkipper.putIfNotNull(params, "mno", -1);
        TradeMessageSkipper.putIfNotNull(params, "ctype", type);
        TradeMessageSkipper.putIfNotNull(params, "accessToken", token);
        TradeMessageSkipper.putIfNotNull(params, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        TradeMessageSkipper.putIfNotNull(params, "FMd5", appVersion);
        return TradeApiImpl.getInstance().requestMessagesByType(appUrl, params);
    }

    @Override
    public EMRequest clearMessages(String zjzh, int type) {
        // As in the other queries, the current HK trade user is cleared whatever zjzh is passed.
        zjzh = HkTradeAccountManager.getInstance().getUser().getUserId();
        String token = HkTradeAccountManager.getInstance().getUser().getmToken();
        HashMap<String, Object> params = new HashMap<>();
        TradeMessageSkipper.putIfNotNull(params, "zjzh", zjzh);
        TradeMessageSkipper.putIfNotNull(params, "mno", -1);
        TradeMessageSkipper.putIfNotNull(params, "ctype", type);
        TradeMessageSkipper.putIfNotNull(params, "accessToken", token);
        TradeMessageSkipper.putIfNotNull(params, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        TradeMessageSkipper.putIfNotNull(params, "FMd5", appVersion);
        // Same parameters as queryMessagesByType; only the endpoint differs.
        return TradeApiImpl.getInstance().requestHkMessageDelete(appUrl, params);
    }

    @Override
    public void clear() {
        // Only the cached list: HK keeps no unread count in UserInfo.
        TradeMessageSkipper.removeMessages("KEY_CENTER_MESSAGE_CACHE_" + HkTradeAccountManager.getInstance().getUser().getUserId());
    }

    @Override
    public EMRequest queryMessageCount(String zjzh, int type) {
        // As elsewhere, the count is for the current HK trade user, whatever zjzh the caller
        // passes.
        zjzh = HkTradeAccountManager.getInstance().getUser().getUserId();
        String token = HkTradeAccountManager.getInstance().getUser().getmToken();
        HashMap<String, Object> params = new HashMap<>();
        TradeMessageSkipper.putIfNotNull(params, "zjzh", zjzh);
        TradeMessageSkipper.putIfNotNull(params, "ctype", type);
        TradeMessageSkipper.putIfNotNull(params, "accessToken", token);
        TradeMessageSkipper.putIfNotNull(params, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        TradeMessageSkipper.putIfNotNull(params, "FMd5", appVersion);
        return TradeApiImpl.getInstance().requestMessageCount(appUrl, params);
    }

    @Override
    public EMRequest reportDeviceInfo() {
        // The device id is the secure Android id, encoded as Base64 from its bytes in the
        // platform's default charset.
        String did = CryptoUtil.Base64Util.encode(DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext()).getBytes());
        String zjzh = HkTradeAccountManager.getInstance().getUser().getUserId();
        // The device tag built from the trade token is sent as both SessionId and Token, and is
        // the value stored in memory below.
        String token = PushManager.buildDeviceTag(HkTradeAccountManager.getInstance().getUser().getmToken());
        // A logged-in account supplies its UID; otherwise a device-derived unique id stands in, so
        // Uid is set in both cases.
        String uid = AccountManager.isLoggedIn() ? AccountManager.accountInfo.getUID() : DeviceIdentity.getUniqueId(AppContextHolder.getContext());
        String appType = String.valueOf(AppUtil2.getProductVersion(AppContextHolder.getContext()));
        String phoneType = PushManager.currentChannelName();
        HashMap<String, Object> params = new HashMap<>();
        TradeMessageSkipper.putIfNotNull(params, "SessionId", token);
        TradeMessageSkipper.putIfNotNull(params, "FundCode", zjzh);
        TradeMessageSkipper.putIfNotNull(params, "Token", token);
        TradeMessageSkipper.putIfNotNull(params, "Uid", uid);
        TradeMessageSkipper.putIfNotNull(params, "AppType", appType);
        TradeMessageSkipper.putIfNotNull(params, "PhoneType", phoneType);
        TradeMessageSkipper.putIfNotNull(params, "Did", did);
        TradeMessageSkipper.putIfNotNull(params, "AppVersion", appVersion);
        TradeMessageSkipper.putIfNotNull(params, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        TradeMessageSkipper.putIfNotNull(params, "PhoneName", Build.MODEL);
        TradeMessageSkipper.putIfNotNull(params, "FMd5", appVersion);
        // The fund number, tag and channel id are saved before the request is built, so they are
        // stored whether or not the report later succeeds.
        HkTradeLocalManager.saveTradeFuncNumberInMemory(
                zjzh, token,
                PushManager.currentChannelInfo().getChannelId());
        return TradeApiImpl.getInstance().requestReportDevice(appUrl, params);
    }

    @Override
    public EMRequest queryMessageStatus(String zjzh) {
        zjzh = HkTradeAccountManager.getInstance().getUser().getUserId();
        String token = HkTradeAccountManager.getInstance().getUser().getmToken();
        HashMap<String, Object> params = new HashMap<>();
        // The keys here start with a capital letter (Zjzh, Mno), and Mno and ctype are sent as the
        // strings "-1" and "7", not as integers as in the other methods.
        TradeMessageSkipper.putIfNotNull(params, "Zjzh", zjzh);
        TradeMessageSkipper.putIfNotNull(params, "Mno", "-1");
        TradeMessageSkipper.putIfNotNull(params, "ctype", "7");
        TradeMessageSkipper.putIfNotNull(params, "accessToken", token);
        TradeMessageSkipper.putIfNotNull(params, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        TradeMessageSkipper.putIfNotNull(params, "FMd5", appVersion);
        return TradeApiImpl.getInstance().requestMessageStatus(appUrl, params);
    }

}
