package com.elveza.account.login2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.elveza.account.AccountManager;
import com.elveza.account.bean.User;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CodecHolder;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.SyncCipher;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.selfstock.database.SelfStockDbHandler;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * @description 用户管理数据相关的工具类
 */
public class AccountUtil {
    /**
     * Copies login response fields onto the shared user one key at a time. A null from a getter,
     * or a missing key for the has() checks, leaves the user's current value untouched, so a
     * partial response merges into existing data instead of resetting it.
     */
    public static boolean loadLoginResponse(JSONObject jsonObject) {
        try {
            // The first four fields, CId, UID, CToken and UToken, go through the checked getter
            // with false. Every later string field uses the plain getter.
            String value = AccountLoginHelper.getStringFieldChecked(jsonObject, "CId", false);
            if (value != null) {
                AccountManager.user.setCID(value);
            }
            value = AccountLoginHelper.getStringFieldChecked(jsonObject, "UID", false);
            if (value != null) {
                AccountManager.user.setUID(value);
            }
            value = AccountLoginHelper.getStringFieldChecked(jsonObject, "CToken", false);
            if (value != null) {
                AccountManager.user.setCToken(value);
            }
            value = AccountLoginHelper.getStringFieldChecked(jsonObject, "UToken", false);
            if (value != null) {
                AccountManager.user.setUToken(value);
            }
            value = AccountLoginHelper.getStringField(jsonObject, "MPI");
            if (value != null) {
                AccountManager.user.setPI(value);
            }
            value = AccountLoginHelper.getStringField(jsonObject, "C1");
            if (value != null) {
                AccountManager.user.setC1(value);
            }
            value = AccountLoginHelper.getStringField(jsonObject, "C2");
            if (value != null) {
                AccountManager.user.setC2(value);
            }
            value = AccountLoginHelper.getStringField(jsonObject, "SSO");
            if (value != null) {
                AccountManager.user.setSSO(value);
            }
            // These three bind flags are kept as the strings "1" or "0", while the later Has*
            // flags are real booleans. `saveUserToPrefs` writes them with putString and putBoolean
            // to match.
            if (jsonObject.has("HasQQ")) {
                AccountManager.user.setBindQQ(jsonObject.optBoolean("HasQQ") ? "1" : "0");
            }
            if (jsonObject.has("HasSina")) {
                AccountManager.user.setBindSinaMicroBlog(jsonObject.optBoolean("HasSina") ? "1" : "0");
            }
            if (jsonObject.has("HasWeiXin")) {
                AccountManager.user.setIsBindWX(jsonObject.optBoolean("HasWeiXin") ? "1" : "0");
            }
            if (jsonObject.has("HasTaoBao")) {
                AccountManager.user.setHasTaoBao(jsonObject.optBoolean("HasTaoBao"));
            }
            if (jsonObject.has("HasJinRiTouTiao")) {
                AccountManager.user.setHasJinRiTouTiao(jsonObject.optBoolean("HasJinRiTouTiao"));
            }
            if (jsonObject.has("HasZaker")) {
                AccountManager.user.setHasZaker(jsonObject.optBoolean("HasZaker"));
            }
            if (jsonObject.has("HasFund")) {
                AccountManager.user.setHasFund(jsonObject.optBoolean("HasFund"));
            }
            if (jsonObject.has("HasSecurities")) {
                AccountManager.user.setHasSecurities(jsonObject.optBoolean("HasSecurities"));
            }
            value = AccountLoginHelper.getStringField(jsonObject, "UMobPhoneActed");
            if (value != null) {
                AccountManager.user.setBindPhone(value);
            }
            value = AccountLoginHelper.getStringField(jsonObject, "UMobPhone");
            if (value != null) {
                AccountManager.user.setuMobPhone(value);
            }
            // -1 is the missing-key sentinel, so an absent or non-numeric time never overwrites
            // the stored one. Zero and any positive value are accepted.
            long registerTime = jsonObject.optLong("RegisterTime", -1);
            if (registerTime >= 0) {
                AccountManager.user.setRegisterTime(registerTime);
            }
            value = AccountLoginHelper.getStringField(jsonObject, "UName");
            if (value != null) {
                AccountManager.user.setUName(value);
            }

            // The value is URL-decoded before the null check. `urlDecode` hands back null or blank
            // input as it is, so the null guard still works after decoding.
            value = AccountLoginHelper.getStringField(jsonObject, "Alias");
            value = urlDecode(value);
            if (value != null)
                AccountManager.user.setNickName(value);

            value = AccountLoginHelper.getStringField(jsonObject, "UIntroduce");
            value = urlDecode(value);
            if (value != null)
                AccountManager.user.setIntro(value);
            value = AccountLoginHelper.getStringField(jsonObject, "UProvince");
            if (value != null)
                AccountManager.user.setUProvince(value);

            value = AccountLoginHelper.getStringField(jsonObject, "UCity");
            if (value != null)
                AccountManager.user.setUCity(value);

            value = AccountLoginHelper.getStringField(jsonObject, "UGender");
            if (value != null)
                AccountManager.user.setUGender(value);

            // has() guards the boolean so that an absent key does not reset the flag. optBoolean
            // alone would return false for an absent key.
            if (jsonObject.has("VFlag")) {
                AccountManager.user.setvFlag(jsonObject.optBoolean("VFlag"));
            }
            value = AccountLoginHelper.getStringField(jsonObject, "VType");
            if (value != null) {
                AccountManager.user.setvType(value);
            }
            value = AccountLoginHelper.getStringField(jsonObject, "VTypeStatus");
            if (value != null) {
                AccountManager.user.setvTypeStatus(value);
            }
            value = AccountLoginHelper.getStringField(jsonObject, "InfluStar");
            if (value != null) {
                AccountManager.user.setInfluStar(value);
            }
            value = AccountLoginHelper.getStringField(jsonObject, "InfluVal");
            if (value != null) {
                AccountManager.user.setInfluVal(value);
            }
            value = AccountLoginHelper.getStringField(jsonObject, "Banned");
            if (value != null) {
                AccountManager.user.setBanned(value);
            }
            value = AccountLoginHelper.getStringField(jsonObject, "BannedMsg");
            if (value != null) {
                AccountManager.user.setBannedMsg(value);
            }
            value = AccountLoginHelper.getStringField(jsonObject, "VTitle");
            if (value != null) {
                AccountManager.user.setvTitle(value);
            }
            if(jsonObject.has("IsNewUser")){
                AccountManager.user.setNewUser(jsonObject.optBoolean("IsNewUser"));
            }
            if (jsonObject.has("IsNonRealNameUser")) {
                AccountManager.user.setNonRealNameUser(jsonObject.optBoolean("IsNonRealNameUser"));
            }
            if (jsonObject.has("IsGubaSuspiciousUser")) {
                AccountManager.user.setGubaSuspiciousUser(jsonObject.optBoolean("IsGubaSuspiciousUser"));
            }
            //获取apiContext
            value = AccountLoginHelper.getStringField(jsonObject, "ApiContext");
            if(null != value) {
                AccountManager.user.setUpdateInfoApiContext(value);
            }
            if (jsonObject.has("BizAvailFlag1")) {
                // The default 0 only applies when the key exists but is not a number. A missing
                // key skips the setter altogether.
                AccountManager.user.setBizAvailFlag1(jsonObject.optInt("BizAvailFlag1", 0));
            }
            if (jsonObject.has("BizAvailFlag2")) {
                AccountManager.user.setBizAvailFlag2(jsonObject.optInt("BizAvailFlag2", 0));
            }
            if (jsonObject.has("SecBindStatus")) {
                AccountManager.user.setSecBindStatus(jsonObject.optInt("SecBindStatus", 0));
            }

            //设置用户名密码
            value = AccountLoginHelper.getStringField(jsonObject, "Account");
            value = urlDecode(value);
            if (value != null)
                AccountManager.user.setUserName(value);
            value = AccountLoginHelper.getStringField(jsonObject, "UPassword");
            if (value != null)
                AccountManager.user.setUserPswd(value);
        } catch (Exception e) {
            // An exception stops the remaining fields, but those already set stay on the user. The
            // method then still falls through to persistence.
            e.getStackTrace();
            Logger3.log(TAG_LOG, "login: parseData uid=" + AccountManager.user.getUID() + " " + "e:" + e);
        }

        // Always persists in login mode. The return value is whether the UID was confirmed in
        // storage, not whether parsing succeeded.
        return saveUserInfo(true);
    }

    /**
     * Writes every persisted field in one editor and saves it with commit(), which blocks until
     * the file is written. That lets `saveUserInfo` read the UID back right after. Tokens, user
     * name and password pass through `encryptToken`, and versionOnSpecialUpdate is set to 1 so
     * that `restoreUserInfo` knows to decrypt them. SSO is kept under the key "mret0" and UID
     * under "muid".
     */
    private static void saveUserToPrefs() {
        SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        sp.edit()
                .putInt("versionOnSpecialUpdate", 1)
                .putString("cToken", encryptToken(AccountManager.user.getCToken()))
                .putString("uToken", encryptToken(AccountManager.user.getUToken()))
                .putString("PassUsrName", encryptToken(AccountManager.user.getUserName()))
                .putString("PassUsrPswd", encryptToken(AccountManager.user.getUserPswd()))
                .putString("muid", AccountManager.user.getUID())
                .putString("CId", AccountManager.user.getCID())
                .putString("pi", AccountManager.user.getPI())
                .putString("mret0", AccountManager.user.getSSO())
                .putString("c1", AccountManager.user.getC1())
                .putString("c2", AccountManager.user.getC2())
                .putString("UName", AccountManager.user.getUName())
                .putString("nickname", AccountManager.user.getNickName())
                .putString("intro", AccountManager.user.getIntro())
                .putString("UProvince", AccountManager.user.getUProvince())
                .putString("UCity", AccountManager.user.getUCity())
                .putString("UGender", AccountManager.user.getUGender())
                .putString("tencent", AccountManager.user.isBindQQ())
                .putString("sina", AccountManager.user.isBindSinaMicroBlog())
                .putString("weixin", AccountManager.user.getIsBindWX())
                .putBoolean("HasTaoBao", AccountManager.user.isHasTaoBao())
                .putBoolean("HasJinRiTouTiao", AccountManager.user.isHasJinRiTouTiao())
                .putBoolean("HasZaker", AccountManager.user.isHasZaker())
                .putBoolean("HasFund", AccountManager.user.isHasFund())
                .putBoolean("HasSecurities", AccountManager.user.isHasSecurities())
                .putString("bindmobile", AccountManager.user.isBindPhone())
                .putString("uMobPhone", AccountManager.user.getuMobPhone())
                .putLong("registerTime", AccountManager.user.getRegisterTime())
                .putBoolean("vuser", AccountManager.user.isvFlag())
                .putString("vType", AccountManager.user.getvType())
                .putString("vTypeStatus", AccountManager.user.getvTypeStatus())
                .putString("InfluStar", AccountManager.user.getInfluStar())
                .putString("InfluVal", AccountManager.user.getInfluVal())
                .putString("Banned", AccountManager.user.getBanned())
                .putString("BannedMsg", AccountManager.user.getBannedMsg())
                .putString("VTitle", AccountManager.user.getvTitle())
                .putBoolean("IsNonRealNameUser", AccountManager.user.isNonRealNameUser())
                .putBoolean("IsGubaSuspiciousUser", AccountManager.user.isGubaSuspiciousUser())
                .putString("loginType", AccountManager.user.getLoginType())
                .putString("LocationNo", AccountManager.user.getLocationNo())
                .putInt("BizAvailFlag1", AccountManager.user.getBizAvailFlag1())
                .putInt("BizAvailFlag2", AccountManager.user.getBizAvailFlag2())
                .putInt("SecBindStatus", AccountManager.user.getSecBindStatus())
                .putString("LastLoginTime", AccountManager.user.getLastLoginTime())//用户上次登录时间
                .commit();
    }

    /**
     * Log tag passed to every Logger3 call in this class.
     */
    private static final String TAG_LOG = "AccountUtil";

    /**
     * ifLogin true saves the current user. ifLogin false first swaps in a new empty User, so the
     * stored profile is overwritten with default values. Returns true only when the UID read back
     * from preferences equals the in-memory UID.
     */
    public static synchronized boolean saveUserInfo(boolean ifLogin) {
        //当需要加载新用户数据，却发现操作对象空时，做后退处理
        if (ifLogin && StringUtil.isBlank(AccountManager.user.getUID())) {
            if (StringUtil.isNotBlank(getStoredUid()))
                restoreUserInfo();
            Logger3.log(TAG_LOG, "login: saveUserInfo error isLogin:true " + "uid=" + AccountManager.user.getUID());
            return StringUtil.isNotBlank(AccountManager.user.getUID());
        }
        if (!ifLogin) {
            // Replaces the shared user object itself, so anything holding the previous instance
            // keeps the old data.
            AccountManager.setUser(new User());//数据需要全部清空
        }
        Logger3.log(TAG_LOG, "login: start saveUserInfo isLogin:" + ifLogin + " " + "uid=" + AccountManager.user.getUID ());
        String uidMuid = AccountManager.user.getUID();
        int times = 0;
        boolean savedUid = false;
        // 强制写入最多3次，直到确认写入UID
        while (times++ < 3 && !savedUid) {
            saveUserToPrefs();
            uidMuid = getStoredUid();
            // An empty in-memory UID that matches an empty stored UID counts as saved. Only then
            // is the nickname log line skipped.
            savedUid = AccountManager.user.getUID().equals(uidMuid);
            if (savedUid && StringUtil.isNotBlank(uidMuid)) {
                Logger3.log(TAG_LOG, "login: user Alias:" + AccountManager.user.getNickName() + " Introduce:" + AccountManager.user.getIntro());
            }
        }

        Logger3.log(TAG_LOG, "login: end saveUserInfo saveState:" + savedUid + " save_uid=" + uidMuid);

        return savedUid;
    }


    /**
     * Rebuilds the shared user from preferences; it needs a default stock group id for any
     * non-blank UID. Preferences are tried first, then a database lookup by UID. If both fail, all
     * user data is cleared and nothing is restored. A blank UID skips the check and restores empty
     * values.
     */
    public static synchronized void restoreUserInfo() {
        SharedPreferences sp = getSyncPreferences("eastmoney", Context.MODE_PRIVATE);
        String userId = sp.getString("muid", "");
        // The stock group id comes from preferences first; the database lookup below runs only
        // when it is blank and a UID exists.
        String defaultGroupId = sp.getString("stockGroupId", null);
        if (StringUtil.isBlank(defaultGroupId) && StringUtil.isNotBlank(userId)) {
            defaultGroupId = SelfStockDbHandler.getInstance().queryGroupIdByName(userId);
        }
        if (StringUtil.isBlank(defaultGroupId) && StringUtil.isNotBlank(userId)) {
            //这是异常情况，该情况将会清掉用户数据
            AccountManager.clearUserData(false);
            Logger3.log(TAG_LOG, "login: restoreUserInfo mUser defaultGroupId is null,so must to clear user data " + userId);
            return;
        }
        AccountManager.user.setUID(userId);
        AccountManager.user.setStockGroupId(defaultGroupId);
        String cid = sp.getString("CId", "");
        // A missing CId is regenerated from the UID by the codec instead of being left empty.
        if (cid == null || cid.equals("")) {
            cid = CodecHolder.codec.generateCid(userId);
        }
        AccountManager.user.setCID(cid);

        AccountManager.user.setUserName(readUserName(sp));
        AccountManager.user.setUserPswd(readPassword(sp));
        // cToken和uToken加密处理
        String encryptCToken = sp.getString("cToken", "");
        String encryptUToken = sp.getString("uToken", "");
        // Version 0 means the tokens were stored before encryption, so they are used as read. Any
        // other version runs them through `decryptToken`.
        int version = sp.getInt("versionOnSpecialUpdate", 0);
        if (version == 0) {
            AccountManager.user.setCToken(encryptCToken);
            AccountManager.user.setUToken(encryptUToken);
        } else {
            AccountManager.user.setCToken(decryptToken(encryptCToken));// 对cToken解密
            AccountManager.user.setUToken(decryptToken(encryptUToken));
        }
        // UserLevel is stored as an int and narrowed to a byte, so only its low 8 bits survive.
        AccountManager.user.setPermissionStatus((byte) sp.getInt("UserLevel", 0));
        AccountManager.user.setAuthMap(sp.getString("AuthMap", ""));
        AccountManager.user.setLoginType(sp.getString("loginType", ""));
        AccountManager.user.setPI(sp.getString("pi", ""));
        String c1 = sp.getString("c1", "");
        String c2 = sp.getString("c2", "");
        String sso = sp.getString("mret0", "");
        // When both c1 and the SSO string are non-blank, c1 and c2 are not taken from their own
        // keys. They come from the second and third "&"-separated parts of SSO, each with its
        // first 8 characters dropped.
        if(StringUtil.isNotBlank(c1)&&StringUtil.isNotBlank(sso)){
            String[] ssoArr = sso.split("&");
            c1 = ssoArr[1].substring(8);
            c2 = ssoArr[2].substring(8);
        }
        AccountManager.user.setC1(c1);
        AccountManager.user.setC2(c2);
        AccountManager.user.setSSO(sso);
        AccountManager.user.setUName(sp.getString("UName", ""));
        AccountManager.user.setNickName(sp.getString("nickname", ""));
        AccountManager.user.setIntro(sp.getString("intro", ""));
        AccountManager.user.setUProvince(sp.getString("UProvince", ""));
        AccountManager.user.setUCity(sp.getString("UCity", ""));
        AccountManager.user.setUGender(sp.getString("UGender", ""));
        AccountManager.user.setBindQQ(sp.getString("tencent", "0"));
        AccountManager.user.setBindSinaMicroBlog(sp.getString("sina", "0"));
        AccountManager.user.setIsBindWX(sp.getString("weixin", "0"));
        AccountManager.user.setHasTaoBao(sp.getBoolean("HasTaoBao", false));
        AccountManager.user.setHasJinRiTouTiao(sp.getBoolean("HasJinRiTouTiao", false));
        AccountManager.user.setHasZaker(sp.getBoolean("HasZaker", false));
        AccountManager.user.setHasFund(sp.getBoolean("HasFund", false));
        AccountManager.user.setHasSecurities(sp.getBoolean("HasSecurities", false));
        AccountManager.user.setBindPhone(sp.getString("bindmobile", ""));
        AccountManager.user.setuMobPhone(sp.getString("uMobPhone", ""));
        AccountManager.user.setRegisterTime(sp.getLong("registerTime", 0l));
        AccountManager.user.setvFlag(sp.getBoolean("vuser", false));
        AccountManager.user.setvType(sp.getString("vType", null));
        AccountManager.user.setvTypeStatus(sp.getString("vTypeStatus", null));
        AccountManager.user.setInfluStar(sp.getString("InfluStar", null));
        AccountManager.user.setInfluVal(sp.getString("InfluVal", null));
        AccountManager.user.setBanned(sp.getString("Banned", null));
        AccountManager.user.setBannedMsg(sp.getString("BannedMsg", null));
        AccountManager.user.setvTitle(sp.getString("VTitle", null));
        AccountManager.user.setNonRealNameUser(sp.getBoolean("IsNonRealNameUser", false));
        AccountManager.user.setGubaSuspiciousUser(sp.getBoolean("IsGubaSuspiciousUser", false));
        AccountManager.user.setLocationNo(sp.getString("LocationNo", null));
        AccountManager.user.setLastLoginTime(sp.getString("LastLoginTime", ""));//用户上次登录时间
        Logger3.log(TAG_LOG, "login: restoreUserInfo mUser uid=" + AccountManager.user.getUID());
        // One-time migration: version 0 tokens are re-saved encrypted and the version set to 1, so
        // the next restore takes the decrypt path.
        if (version == 0) {
            sp.edit()
                    .putString("cToken", encryptToken(AccountManager.user.getCToken()))
                    .putString("uToken", encryptToken(AccountManager.user.getUToken()))
                    .putInt("versionOnSpecialUpdate", 1)
                    .commit();
        }
    }

    /**
     * On API levels above GINGERBREAD, bit 0x4 is ORed into the caller's mode before the
     * preferences are opened. On older levels the mode is passed unchanged.
     */
    public static SharedPreferences getSyncPreferences(String name, int mode) {
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            mode|=0x4;
        }
        return AppContextHolder.getContext().getSharedPreferences(name, mode);
    }

    /**
     * Blank or null input is returned as it is. A decoding failure is swallowed and the undecoded
     * input is returned. '+' decodes to a space, so "a+b%20c" becomes "a b c".
     */
    private static String urlDecode(String str) {
        if(StringUtil.isNotBlank(str)) {
            try {
                str = URLDecoder.decode(str, "UTF-8");
            } catch (Exception e) {
            }
        }
        return str;
    }

    /**
     * 获取用户名
     * @param sp
     */
    private static String readUserName(SharedPreferences sp) {
        // Reads the value `saveUserToPrefs` encrypted under PassUsrName. A missing key yields ""
        // through `decryptToken`.
        return decryptToken(sp.getString("PassUsrName", ""));
    }
    /**
     * 获取用户密码
     * @param sp
     */
    private static String readPassword(SharedPreferences sp) {
        // Reads the value `saveUserToPrefs` encrypted under PassUsrPswd, the counterpart of
        // `readUserName`.
        return decryptToken(sp.getString("PassUsrPswd", ""));
    }

    /**
     * 读取sp中的uid
     * @return
     */
    public static String getStoredUid(){
        // Opens the file with plain MODE_PRIVATE rather than through `getSyncPreferences`. Returns
        // "" when no UID has been stored.
        SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        return sp.getString("muid", "");
    }

    /**
     * 加密CToken
     * @param token
     */
    public static String encryptToken(String token){
        // Blank input returns "" without touching the cipher. A new cipher is built with the same
        // fixed key on each call, and a null result is turned into "".
        String encryptCToken="";
        if(StringUtil.isNotBlank(token)){
            encryptCToken = new SyncCipher("eastmoney_sync_login").encrypt(token);
        }
        return encryptCToken==null?"":encryptCToken;
    }
    /**
     * 解密CToken
     * @param encryptToken
     */
    public static String decryptToken(String encryptToken){
        // Inverse of `encryptToken`, with the same fixed key. Blank input and null cipher output
        // both become "", so callers never get null.
        String token="";
        if(StringUtil.isNotBlank(encryptToken)){
            token = new SyncCipher("eastmoney_sync_login").decrypt(encryptToken);
        }
        return token==null?"":token;
    }
    /**
     * 截取cToken打印屏显
     * @param ctk
     */
    public static String maskToken(String ctk) {
        // Builds the masked form from the converted string and the original. Result = first two
        // chars of converted + original without its first char + last two chars of converted +
        // original's first char. For "abcd" with converted form "WXYZ", that is
        // "WX"+"bcd"+"YZ"+"a" = "WXbcdYZa". Inputs of two chars or fewer, and inputs whose
        // conversion is blank, come back unchanged.
        if(StringUtil.isBlank(ctk)) return "";
        int len = ctk.length();
        if (len <= 2)
            return ctk;
        String converted = StringUtils.convert(ctk);
        if(StringUtil.isBlank(converted))
            return ctk;
        String r = "1H";
        String l = "9E";
        int nLen = converted.length();
        if (len >= 2) {
            r = converted.substring(0, 2);
            l = converted.substring(nLen - 2);
        }
        String r1 = ctk.substring(0, 1);
        String l1 = ctk.substring(1);
        return r + l1 + l + r1;
    }

    /**
     * 替换部分字符后截取cToken
     * @param ctk
     */
    public static String toDisplayToken(String ctk) {
        // Swaps the digits 0, 1, 2, 3, 6, 7, 8 and 9 for letters before masking, while 4 and 5
        // stay digits; for example "a10" becomes "aLO". Inputs of two chars or fewer skip both the
        // swap and the mask.
        if (StringUtil.isBlank(ctk))
            return "";
        if (ctk.length() <= 2)
            return ctk;
        return maskToken(ctk.replaceAll("0", "O").replaceAll("1", "L").replaceAll("2", "R").replaceAll("3", "m")
                .replaceAll("6", "T").replaceAll("7", "u").replaceAll("8", "v").replaceAll("9", "w"));
    }

    /**
     * 转换文本，空值返回空串
     * @param str
     * @return
     */
    public static String decodeText(String str) {
        // Blank input and a null conversion both give "", so the result is never null.
        String t = "";
        if(StringUtil.isNotBlank(str)){
            t = StringUtils.convert(str);
        }
        return t==null?"":t;
    }

    /**
     * 设置用户名和密码
     * @param username
     * @param pwd
     */
    public static void setCredentials(String username, String pwd) {
        // Either value being null leaves both fields unchanged. Empty strings are accepted and
        // stored.
        if (username == null || pwd == null) {
            return;
        }
        AccountManager.user.setUserName(username);
        AccountManager.user.setUserPswd(pwd);
    }

    /**
     * 格式化手机号，中国手机号：3-4-4，其他地区手机号格式不统一
     *
     * @param phoneNo
     * @return
     */
    public static String formatPhoneWithSpaces(String areaCode, String phoneNo) {
        // 非中国地区，不格式化
        if (!isDomesticCode(areaCode))
            return phoneNo;

        // 空不格式化
        if (phoneNo == null || phoneNo.length() == 0)
            return phoneNo;

        // Only applies to domestic numbers. Index 3, 8 or 13 is copied even when it is a space,
        // while spaces at other positions are dropped. This lets already-formatted input pass
        // through as it is.
        int phoneLength = phoneNo.length();
        StringBuilder format = new StringBuilder();

        for (int i = 0; i < phoneLength; ++i)
            if (i == 3 || i == 8 || i == 13 || phoneNo.charAt(i) != ' ') {
                // 添加原数字和预定义的空格位
                format.append(phoneNo.charAt(i));

                // After each append, a buffer length of 4, 9 or 14 means a separator slot has just
                // been filled. If it holds a digit, a space is inserted before it. For example,
                // "13812345678" becomes "138 1234 5678", and "138 1234 5678" gives the same
                // result.
                int n = format.length();
                if ((n == 4 || n == 9 || n == 14) && format.charAt(n - 1) != ' ') {
                    // 非空格位，需手动添加空格
                    format.insert(n - 1, ' ');
                }
            }

        return format.toString();
    }

    /**
     * 去除手机号中的空格
     *
     * @param phoneNo
     * @return
     */
    public static String stripSpaces(String phoneNo) {
        // Null or empty input is returned as it is. Otherwise every space is removed, not just the
        // separators added by `formatPhoneWithSpaces`.
        if (phoneNo == null || phoneNo.length() == 0) {
            return phoneNo;
        }
        return phoneNo.replace(" ", "");
    }

    /**
     * 判断是否是中国地区
     *
     * @param code
     * @return
     */
    public static boolean isDomesticCode(String code) {
        // A blank code counts as domestic. Only the exact strings "86" and "0086" match, so "+86"
        // does not.
        return StringUtil.isBlank(code) || code.equals("86") || code.equals("0086");
    }

    /**
     * 判断手机号是否有效
     *
     * @param code
     * @param phone
     * @return
     */
    public static boolean isValidPhone(String code, String phone) {
        if (StringUtil.isBlank(phone)) {
            return false;
        }
        // The number must be all ASCII digits. For domestic codes, the same test as
        // `isDomesticCode`, it must be exactly 11 digits; any other code accepts a digit string of
        // any length.
        boolean success = phone.matches("^[0-9]*$");
        if (success && (StringUtil.isBlank(code) || code.equals("86") || code.equals("0086"))) {
            success = phone.matches("\\d{11}");
        }
        return success;
    }

    /**
     * 规范中国地区代码
     *
     * @param code
     * @return
     */
    public static String normalizeCountryCode(String code) {
        // A blank code becomes "86". Otherwise the first "00" is removed wherever it occurs, so
        // "0086" becomes "86" and "852" is unchanged.
        return StringUtil.isBlank(code) ? "86" : code.replaceFirst("00", "");
    }

    /**
     * 从手机号中去除区号
     *
     * @param phone
     * @param code
     * @return
     */
    public static String stripCountryCode(String phone, String code) {
        // A blank phone or code skips stripping. The unchanged phone is then validated with the
        // same code, and a blank phone always yields "".
        if (StringUtil.isNotBlank(phone) && StringUtil.isNotBlank(code)) {
            // The code is removed only when the number starts with it. For example, "85212345678"
            // with code "852" gives "12345678". A number that then fails validation comes back as "".
            if (phone.startsWith(code)) {
                phone = phone.substring(code.length());
            }
        }
        return !isValidPhone(code, phone) ? "" : phone;
    }

    /**
     * 为手机号添加区号
     *
     * @param code
     * @param phone
     * @return
     */
    public static String prependCountryCode(String code, String phone) {
        // Only a non-blank, non-domestic code is prefixed; for example, "852" with "12345678"
        // gives "85212345678". A blank phone under such a code is returned as it is.
        if (!StringUtil.isBlank(code) && !code.equals("86")
                && !code.equals("0086")) {
            if (StringUtil.isBlank(phone)) {
                return phone;
            }
            return new StringBuilder(code).append(phone).toString();
        }
        return phone;
    }

    /**
     * 设置手机账户、区号
     *
     * @param code
     * @param phone
     */
    public static void setLoginAccount(String code, String phone) {
        // A blank phone leaves both fields unchanged. The code is stored exactly as given, even
        // blank or "0086", while the user name gets the code prefix only for non-domestic codes.
        if (StringUtil.isBlank(phone)) {
            return;
        }
        AccountManager.user.setLocationNo(code);
        AccountManager.user.setUserName(prependCountryCode(code, phone));
    }

    /**
     * 设置密码
     *
     * @param pwd
     */
    public static void setPassword(String pwd) {
        // Only null is rejected. An empty password is stored.
        if (pwd == null) {
            return;
        }
        AccountManager.user.setUserPswd(pwd);
    }
}
