/*
 * Helpers that carry a logged-in trading user's identity and device data into JSON, URLs and
 * parameter maps, and that open trade screens, web pages and stock pages. Identity comes from the
 * UserInfo singleton for the main account or from HkTradeAccountManager for the HK account. User
 * and customer ids are passed through DesUtils.encrypt under DesUtils.getAppointKey() and then
 * Base64-encoded. Most builders catch exceptions and print them, returning what was built so far
 * instead of failing. The navigation methods pack a Bundle, usually with "islogin" set to "1" and
 * a target "uri" or "url", and hand it to a launcher, or they build and dispatch a TradeRoute.
 */
package com.elveza.android.trade.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.android.b.a.a.route.TradeRoute.TradeRouteBuilder;
import com.elveza.android.decode.DesUtils;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.device.DeviceInfoUtils;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.helper.PhoneInfoHelper;
import com.elveza.android.trade.ui.credit.CreditTradeFragment;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.TelephonyUtils;
import com.elveza.phoneauth.TradeAppType;
import com.elveza.phoneauth.TradeSecretStore;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.bean.Bank;
import com.elveza.service.trade.bean.BankDayAccount;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.util.Base64Util;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Has no state of its own; every method is static and reads shared singletons, so results depend
 * on which account is logged in at call time.
 */
public class TradeJumpUtils {

    /**
     * stockCode and stockName are concatenated into the query as given, with no URL encoding.
     */
    public static void openStockDetail(Context context, String stockCode, String stockName) {
        try {
            String uri = "dfcft://stock?stockcode=" + stockCode + "&stockname=" + stockName;

            Intent stockDetailPageIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            stockDetailPageIntent.putExtra("fromGuba", true);
            // setPackage limits resolution to this app's own package, so another app that handles
            // the same scheme cannot receive this VIEW intent.
            stockDetailPageIntent.setPackage(context.getPackageName());
            context.startActivity(stockDetailPageIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes the main account's identity fields into a JSON string. The JSON is appended only
     * after every put has succeeded, so any exception, for example a null user, yields "" rather
     * than partial JSON.
     */
    public static String buildUserJson() {
        StringBuilder sb = new StringBuilder();
        try {
            JSONObject json = new JSONObject();
            // A fresh random UUID on each call, unlike buildHkUserJson, which sends the account's
            // stored Uuid.
            json.put("Uuid", UUID.randomUUID().toString());
            json.put("AccessToken", UserInfo.getInstance().getUser().getmToken());
            byte[] encodedUid = null;
            // Only null skips encryption: an empty id is still encrypted, while a null id gives an
            // empty "Uid".
            if (UserInfo.getInstance().getUser().getUserId() != null) {
                encodedUid = DesUtils.encrypt(
                    UserInfo.getInstance().getUser().getUserId().getBytes("UTF-8"),
                    DesUtils.getAppointKey());
            }
            if (encodedUid != null) {
                json.put("Uid", Base64Util.encode(encodedUid));
            } else {
                json.put("Uid", "");
            }
            json.put("UserNm", UserInfo.getInstance().getUser().getKhmc());
            json.put("mobilephone", UserInfo.getInstance().getUser().getMobile());
            json.put("Yybdm", UserInfo.getInstance().getUser().getYybdm());
            // The device id comes from DeviceIdFacade here, whereas the HK variant sends the
            // hardware info stored on the account.
            json.put("mobileimei", DeviceIdFacade.getDeviceIdCompat(AppContextHolder.getContext()));
            byte[] encodedCustomId = null;
            if (UserInfo.getInstance().getUser().getCustomID() != null) {
                encodedCustomId = DesUtils.encrypt(
                    UserInfo.getInstance().getUser().getCustomID().getBytes("UTF-8"),
                    DesUtils.getAppointKey());
            }
            if (encodedCustomId != null) {
                json.put("customerId", Base64Util.encode(encodedCustomId));
            } else {
                json.put("customerId", "");
            }
            // IsNative is the integer 1, not the string "1".
            json.put("IsNative", 1);
            sb.append(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * HK-account counterpart of buildUserJson, with the same all-or-nothing result: "" on any
     * exception.
     */
    public static String buildHkUserJson() {
        StringBuilder sb = new StringBuilder();
        try {
            JSONObject json = new JSONObject();
            json.put("Uuid", HkTradeAccountManager.getInstance().getUser().getUuid());
            json.put("AccessToken", HkTradeAccountManager.getInstance().getUser().getmToken());

            byte[] encodedUid = null;
            if (HkTradeAccountManager.getInstance().getUser().getUserId() != null) {
                encodedUid = DesUtils.encrypt(
                    HkTradeAccountManager.getInstance().getUser().getUserId().getBytes("UTF-8"),
                    DesUtils.getAppointKey());
            }
            if (encodedUid != null) {
                json.put("Uid", Base64Util.encode(encodedUid));
            } else {
                json.put("Uid", "");
            }
            // The same name is written under both "userName" and "UserNm", so both keys carry
            // identical values.
            json.put("userName", HkTradeAccountManager.getInstance().getUser().getKhmc());
            json.put("UserNm", HkTradeAccountManager.getInstance().getUser().getKhmc());
            json.put("mobilephone", HkTradeAccountManager.getInstance().getUser().getMobile());
            json.put("Yybdm", HkTradeAccountManager.getInstance().getUser().getYybdm());
            json.put("mobileimei",
                HkTradeAccountManager.getInstance().getUser().getHardwareinfo());

            // Sent as the string "1", while IsNative below is the integer 1.
            json.put("needRefreshSession", "1");
            json.put("IsNative", 1);
            json.put("ggkrz", HkTradeAccountManager.getInstance().getUser().getGgkrz());
            json.put("mgkrz", HkTradeAccountManager.getInstance().getUser().getMgkrz());

            sb.append(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Inserts the HK account parameters right after the URL's '?', ahead of any existing query.
     * userId and hsUserId are encrypted without null checks. If one is null, the call throws and
     * the empty catch swallows it. uri is reassigned only at the last step, so the original uri
     * then comes back unchanged.
     */
    public static String appendHkUserParams(String uri) {
        try {
            StringBuilder params = new StringBuilder();
            params.append("token=").append(URLEncoder.encode(
                HkTradeAccountManager.getInstance().getUser().getmToken(), "UTF-8"));
            params.append("&userid=").append(URLEncoder.encode(
                Base64Util.encode(DesUtils.encrypt(
                    HkTradeAccountManager.getInstance().getUser().getUserId().getBytes("UTF-8"),
                    DesUtils.getAppointKey())), "UTF-8"));
            params.append("&HSUserid=").append(URLEncoder.encode(
                Base64Util.encode(DesUtils.encrypt(
                    HkTradeAccountManager.getInstance().getUser().getHsUserId().getBytes("UTF-8"),
                    DesUtils.getAppointKey())), "UTF-8"));

            // Name, hardware id and MAC are optional and left out when empty; token, userid and
            // HSUserid are written whenever the method gets this far.
            String khmc = HkTradeAccountManager.getInstance().getUser().getKhmc();
            if (!TextUtils.isEmpty(khmc)) {
                params.append("&username=").append(URLEncoder.encode(khmc, "UTF-8"));
            }

            String hardwareId = HkTradeAccountManager.getInstance().getUser().getHardwareinfo();
            if (!TextUtils.isEmpty(hardwareId)) {
                params.append("&mobileimei=").append(URLEncoder.encode(hardwareId, "UTF-8"));
            }
            String macAddress = DeviceInfoUtils.getMacAddress(
                AppContextHolder.getContext());
            if (!TextUtils.isEmpty(macAddress)) {
                params.append("&mobilemac=").append(URLEncoder.encode(macAddress, "UTF-8"));
            }

            // osversion, ggkrz and mgkrz are appended without URL encoding.
            params.append("&osversion=").append(
                HkTradeAccountManager.getInstance().getUser().getVersioncode());
            params.append("&appversion=").append(
                URLEncoder.encode(AppUtil2.getVersionName(), "UTF-8"));

            params.append("&ggkrz=").append(HkTradeAccountManager.getInstance().getUser().getGgkrz());
            params.append("&mgkrz=").append(HkTradeAccountManager.getInstance().getUser().getMgkrz());

            if (uri.contains("?")) {
                String[] split = uri.split("\\?", 2);
                uri = split[0] + "?" + params.toString() + "&" + split[1];
            } else {
                uri = uri + "?" + params.toString();
            }

        } catch (Exception e) {

        }
        return uri;
    }

    /**
     * 带上设备信息
     */
    public static String appendDeviceParams(String uri) {

        // Adds a single parameter, yjxx, which holds the Base64 of the secure Android id's bytes
        // in the platform default charset. It is inserted after '?' as in appendHkUserParams, and
        // if the lookup throws, the uri is returned unchanged.
        try {
            StringBuilder params = new StringBuilder();
            params.append("yjxx=").append(URLEncoder.encode(
                Base64Util.encode(
                    DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext()).getBytes()),
                "UTF-8"));

            if (uri.contains("?")) {
                String[] split = uri.split("\\?", 2);
                uri = split[0] + "?" + params.toString() + "&" + split[1];
            } else {
                uri = uri + "?" + params.toString();
            }

        } catch (Exception e) {

        }
        return uri;

    }

    /**
     * Builds the main account's common query string, without a leading '?'. Each parameter up to
     * _mc ends with '&', _rd has no separator, and each later one starts with '&', so a full run
     * leaves no trailing separator. An exception midway returns the part built so far, which may
     * end in '&'.
     */
    public static String buildCommonQuery() {
        StringBuilder params = new StringBuilder();
        try {
            // _un and _sd are present even when their value is missing, as "_un=" for example,
            // while _mp, _ud, _me, _mc and _cd are omitted when empty.
            String khmc = UserInfo.getInstance().getUser().getKhmc();
            params.append("_un=" + URLEncoder
                .encode(TextUtils.isEmpty(khmc) ? "" : khmc, "UTF-8") + "&");
            String token = UserInfo.getInstance().getUser().getmToken();
            params.append("_sd=" + URLEncoder
                .encode(TextUtils.isEmpty(token) ? "" : token, "UTF-8") + "&");
            // _ov, _av and _dev are appended without URL encoding.
            params.append("_ov=" + TradeAppType.getTradeAppType() + "&");
            params.append("_av=" + AppUtil2.getVersionName() + "&");
            params.append("_dev=" + android.os.Build.VERSION.RELEASE + "&");
            String mobile = UserInfo.getInstance().getUser().getMobile();
            if (!TextUtils.isEmpty(mobile)) {
                params.append("_mp=" + URLEncoder.encode(mobile, "UTF-8") + "&");
            }
            String userId = UserInfo.getInstance().getUser().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                params.append("_ud=" + URLEncoder.encode(Base64Util.encode(
                                DesUtils.encrypt(userId.getBytes("UTF-8"), DesUtils.getAppointKey())),
                        "UTF-8")
                        + "&");
            }
            String deviceId = DeviceIdFacade.getDeviceIdCompat(AppContextHolder.getContext());
            if (!TextUtils.isEmpty(deviceId)) {
                params.append("_me=" + URLEncoder.encode(deviceId, "UTF-8") + "&");
            }
            String macAddress = DeviceInfoUtils.getMacAddress(
                AppContextHolder.getContext());
            if (!TextUtils.isEmpty(macAddress)) {
                params.append("_mc=" + URLEncoder.encode(macAddress, "UTF-8") + "&");
            }

            // A UUID string has 36 characters including four hyphens, and URLEncoder leaves hex
            // digits and hyphens as they are, so stripping the hyphens leaves 32 hex characters.
            params.append(
                "_rd=" + URLEncoder.encode(UUID.randomUUID().toString(), "UTF-8").replace("-", ""));
            String customId = UserInfo.getInstance().getUser().getCustomID();
            if (!TextUtils.isEmpty(customId)) {
                params.append("&_cd=" + URLEncoder.encode(Base64Util.encode(
                                DesUtils.encrypt(customId.getBytes("UTF-8"), DesUtils.getAppointKey())),
                        "UTF-8"));
            }
            // _ms, _iccid and _up are written even when empty, as "&_ms=" and so on; of the three,
            // only _up is URL-encoded.
            String subscriberId = PhoneInfoHelper.getSubscriberId(AppContextHolder.getContext());
            params.append("&_ms=" + (TextUtils.isEmpty(subscriberId) ? "" : subscriberId));
            String simSerialNumber = TelephonyUtils.getSimSerialNumber2(AppContextHolder.getContext());
            params.append("&_iccid=" + (TextUtils.isEmpty(simSerialNumber) ? "" : simSerialNumber));
            String hope = TradeSecretStore.getUpValue(AppContextHolder.getContext());
            params.append("&_up=" + (TextUtils.isEmpty(hope) ? "" : URLEncoder.encode(hope, "UTF-8")));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // for encrypt

            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Map form of buildCommonQuery. Values are encoded the same way as in the query, so _un, _sd,
     * _mp, _ud, _me, _mc, _cd and _up hold already URL-encoded strings, while _ms and _iccid hold
     * raw values. After an exception, the map keeps the keys put before it.
     */
    public static Map<String, Object> buildCommonParamMap() {
        Map<String, Object> map = new HashMap<>();
        try {
            String khmc = UserInfo.getInstance().getUser().getKhmc();
            map.put("_un", URLEncoder.encode(TextUtils.isEmpty(khmc) ? "" : khmc, "UTF-8"));

            String token = UserInfo.getInstance().getUser().getmToken();

            map.put("_sd", URLEncoder.encode(TextUtils.isEmpty(token) ? "" : token, "UTF-8"));

            map.put("_ov", TradeAppType.getTradeAppType());
            map.put("_av", AppUtil2.getVersionName());
            map.put("_dev", android.os.Build.VERSION.RELEASE);

            String mobile = UserInfo.getInstance().getUser().getMobile();
            if (!TextUtils.isEmpty(mobile)) {
                map.put("_mp", URLEncoder.encode(mobile, "UTF-8"));
            }

            String userId = UserInfo.getInstance().getUser().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                map.put("_ud", URLEncoder.encode(Base64Util.encode(
                                DesUtils.encrypt(userId.getBytes("UTF-8"), DesUtils.getAppointKey())),
                        "UTF-8"));
            }
            String deviceId = DeviceIdFacade.getDeviceIdCompat(AppContextHolder.getContext());

            if (!TextUtils.isEmpty(deviceId)) {
                map.put("_me", URLEncoder.encode(deviceId, "UTF-8"));
            }
            String macAddress = DeviceInfoUtils.getMacAddress(
                AppContextHolder.getContext());
            if (!TextUtils.isEmpty(macAddress)) {
                map.put("_mc", URLEncoder.encode(macAddress, "UTF-8"));
            }
            // The same 32-character hex random token as in buildCommonQuery, fresh on each call.
            map.put("_rd", URLEncoder.encode(UUID.randomUUID().toString(), "UTF-8").replace("-", ""));
            String customId = UserInfo.getInstance().getUser().getCustomID();
            if (!TextUtils.isEmpty(customId)) {
                map.put("_cd", URLEncoder.encode(Base64Util.encode(
                                DesUtils.encrypt(customId.getBytes("UTF-8"), DesUtils.getAppointKey())),
                        "UTF-8"));
            } else {
                // Unlike buildCommonQuery, this always includes _cd, set to "" when there is no
                // customer id.
                map.put("_cd", "");
            }
            String subscriberId = PhoneInfoHelper.getSubscriberId(AppContextHolder.getContext());
            map.put("_ms", TextUtils.isEmpty(subscriberId) ? "" : subscriberId);
            String simSerialNumber = TelephonyUtils.getSimSerialNumber2(AppContextHolder.getContext());
            map.put("_iccid", TextUtils.isEmpty(simSerialNumber) ? "" : simSerialNumber);
            String hope = TradeSecretStore.getUpValue(AppContextHolder.getContext());
            map.put("_up", TextUtils.isEmpty(hope) ? "" : URLEncoder.encode(hope, "UTF-8"));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // for encrypt
            e.printStackTrace();
        }
        return map;
    }

    /**
     * @功能 10位随机数 + 当前时间秒 + 盐值进行SHA256加密 结果转16进制字符串 + 用户ID + 用户Token，DES加密后拼成查询串
     */
    public static String buildSignedQuery() {
        // Returns a complete query that starts with '?'. s carries "<hash>,<userId>,<token>" after
        // DES encryption, Base64 and URL encoding. t and n repeat, in plain form, the timestamp
        // and digit string that went into the hash.
        String userId = UserInfo.getInstance().getUser().getUserId();
        String token = UserInfo.getInstance().getUser().getmToken();
        String mDomain = TradeGlobalConfigManager.tradeServerUrl;
        Random random = new Random();
        String randomStr = "";
        // Ten independent digits from 0 to 9, so the nonce is a 10-character string that may start
        // with zero, for example "0384710295".
        for (int i = 0; i < 10; i++) {
            randomStr = randomStr + random.nextInt(10);
        }
        // Whole seconds since the epoch: a currentTimeMillis of 1234567890123 gives "1234567890".
        String timeChuo = String.valueOf(System.currentTimeMillis() / 1000);
        // A null id or token becomes "", so res still has two commas, for example "<64 hex>,,".
        if (userId == null) {
            userId = "";
        }
        if (token == null)
            token = "";
        String res = String.format("%s,%s,%s", sha256Hex(timeChuo, randomStr, "YOUR_SIGN_SALT"),
            userId, token);
        // getBytes() with no argument uses the platform default charset.
        byte[] encodedS = DesUtils.encrypt(res.getBytes(), DesUtils.getAppointKey());
        String s = "";
        try {
            s = URLEncoder.encode(Base64Util.encode(encodedS), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The one-argument URLEncoder.encode uses the platform default charset. It is outside any
        // try, so a null tradeServerUrl throws to the caller. If encoding s failed above, s stays
        // "".
        return String.format("?s=%s&t=%s&n=%s&domain=%s", s, timeChuo, randomStr,
            URLEncoder.encode(mDomain));
    }

    /**
     * Hashes the concatenation salt + timeChuo + randomStr, in that order, and returns the digest
     * as uppercase hex, or "" if anything throws.
     */
    private static String sha256Hex(String timeChuo, String randomStr, String salt) {
        String result = "";
        try {
            MessageDigest mMessageDigest = null;
            try {
                mMessageDigest = MessageDigest.getInstance("SHA-256");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            mMessageDigest.reset();

            // The default charset again; the three parts are joined with no separator before
            // hashing.
            byte[] encryptByte = mMessageDigest
                .digest((salt + timeChuo + randomStr).getBytes());

            // Signum 1 makes the BigInteger non-negative whatever the first byte is.
            BigInteger bigInteger = new BigInteger(1, encryptByte);

            // SHA-256 gives 32 bytes, so the format is "%064X": leading zero bytes are kept as
            // zero digits and the result is 64 uppercase hex characters. For example, a digest
            // that starts with 0x0A gives a string that starts with "0A".
            result = String.format("%0" + (encryptByte.length * 2) + "X", bigInteger).replace("-",
                "");
            return result;
        } catch (Exception e) {
            // for encrypt
        }
        // Reached only when hashing threw, in which case buildSignedQuery signs with an empty
        // hash.
        return result;
    }

    public static String appendCommonParams(String uri) {
        String commonParams = buildCommonQuery();
        if (uri.contains("?")) {
            uri = uri + "&" + commonParams;
        } else {
            uri = uri + "?" + commonParams;
        }

        return TradeGlobalConfigManager.getInstance().resolveHttpUrl(uri);
    }

    public static void openBankCardManage(Context context) {
        // Same as openBankCardManageWithNotice, with the risk-notification option off.
        openBankCardManageWithNotice(context, false);
    }

    /**
     * options is stored under "bundle_key_options_risk_notification", and the target screen is
     * chosen by the tradeflag in the "uri" entry.
     */
    public static void openBankCardManageWithNotice(Context context, boolean options) {
        Bundle args = new Bundle();
        args.putBoolean(
            "bundle_key_options_risk_notification",
            options);
        args.putString("islogin", "1");
        args.putString("uri", "dfcft://quicktrade?tradeflag=TradeBankCardManage");
        new TradeFrameEntry().launch(context, true, null, args);
    }

    /**
     * Builds a non-native, login-required route for uriStr with handlers enabled, then dispatches
     * it; if build() returns null, nothing is opened.
     */
    public static void openQuickTradeUri(Context context, String uriStr) {
        TradeRoute route = new TradeRouteBuilder()
                .setNativeMode(false)
                .setLoginMode(true)
                .setUrl(uriStr)
                .enableHandlers()
                .build();

        if (route != null) {
            route.dispatch(context);
        }
    }

    /**
     * Uses exactly the same builder settings as openQuickTradeUri, including setNativeMode(false).
     */
    public static void openNativeUri(Context context, String uriStr) {
        TradeRoute route = new TradeRouteBuilder()
            .setNativeMode(false)
            .setLoginMode(true)
            .setUrl(uriStr)
            .enableHandlers()
            .build();

        if (route != null) {
            route.dispatch(context);
        }
    }

    /**
     * The content fragment is named by the canonical class name of the fragment returned by the
     * H5Host service. The page gets "刷新" as its right-button text.
     */
    public static void openTradeWebPage(Context context, String url) {
        Bundle args = new Bundle();
        args.putString("islogin", "1");
        args.putString(
                "KEY_CONTENT_FRAGMENT_CLASS_NAME",
                ModuleRouter.getService(H5Host.class).getFragment().getClass().getCanonicalName());
        args.putString("url", url);
        args.putString("rightbtn", "刷新");
        new TradeFrameEntry().launch(context, true, null, args);
    }

    /**
     * Same bundle as openTradeWebPage, but launched through CreditTradeFragment instead of
     * TradeFrameEntry.
     */
    public static void openTradeWebPageInFrame(Context context, String url) {
        Bundle args = new Bundle();
        args.putString("islogin", "1");
        args.putString(
                "KEY_CONTENT_FRAGMENT_CLASS_NAME",
                ModuleRouter.getService(H5Host.class).getFragment().getClass().getCanonicalName());
        args.putString("url", url);
        args.putString("rightbtn", "刷新");
        new CreditTradeFragment().launch(context, true, null, args);
    }


    /**
     * Passes the transfer type, the amount, and the Bank and BankDayAccount objects as
     * Serializable extras to the screen chosen by the bankStockTransferResult tradeflag.
     */
    public static void openBankTransferResult(
            Context context,
            int requestType,
            String requestAmount,
            Bank bank,
            BankDayAccount tradeResult
    ) {
        Bundle options = new Bundle();
        options.putInt("bank_transfer_type", requestType);
        options.putString("bank_transfer_amount", requestAmount);
        options.putSerializable("bank_transfer_bank", bank);
        options.putSerializable("bank_transfer_order", tradeResult);
        options.putString("islogin", "1");
        options.putString("uri", "dfcft://quicktrade?tradeflag=bankStockTransferResult");
        new TradeFrameEntry().launch(context, true, null, options);
    }

    /**
     * Like openBankTransferResult, but passes only the Bank, and the target is the
     * bankStockTransferHistoryRecorder screen.
     */
    public static void openBankTransferHistory(Context context, Bank bank) {
        Bundle options = new Bundle();
        options.putString("islogin", "1");
        options.putSerializable("bank_transfer_bank", bank);
        options.putString("uri", "dfcft://quicktrade?tradeflag=bankStockTransferHistoryRecorder");
        new TradeFrameEntry().launch(context, true, null, options);
    }


    /** Same as {@link #openStockDetail(Context, String, String)}. */
    public static void openStockQuote(Context context, String stockCode, String stockName) {
        openStockDetail(context, stockCode, stockName);
    }

    /**
     * 打开交易站点上的页面, path为相对交易站点(tradeBaseUrl)的路径
     */
    public static void openPage(Context context, String path) {
        openTradeWebPage(context, TradeGlobalConfigManager.tradeBaseUrl + path);
    }
}
