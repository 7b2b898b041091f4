/*
 * Persists account-opening data in one private SharedPreferences file. Most entries come in pairs:
 * a list stored as Gson JSON with nulls kept, and a version string that reads back as "-1" until
 * saved; KaihuHomeHelper sends the bank version with its request and falls back to the saved bank
 * list. The phone number is stored encrypted by DesCipher and Base64-encoded, and loadPhoneNumber
 * moves older plaintext values to that form. The rest are single values, namely flags, a
 * timestamp, a cookie, a code and a URL, each with its own default. Every write uses apply(),
 * which updates the in-memory values at once and writes the file in the background.
 */
package com.elveza.android.kaihu.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.server.kaihu.bean.Bank;
import com.elveza.server.kaihu.bean.Department;
import com.elveza.server.kaihu.bean.Dict;
import com.elveza.server.kaihu.bean.ExitReason;
import com.elveza.server.kaihu.bean.ProtocolInfo;
import com.elveza.server.kaihu.bean.QAEntity;
import com.elveza.server.kaihu.bean.Region;
import com.elveza.server.kaihu.bean.VocationModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 开户模块的SharedPreference工具类
 */

public class KaihuPrefs {
    /**
     * Each accessor reopens the file by name; Android caches one SharedPreferences instance per
     * name, so repeated calls share state.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("Kaihu_SP_File", Context.MODE_PRIVATE);
    }

    // 风险评估内容
    public static void saveRiskAssessmentContent(Context context, List<QAEntity> riskAssessmentContent) {
        // serializeNulls writes null fields as explicit JSON nulls; a null list serializes to
        // "null", which loads back as an empty list.
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        String json = gson.toJson(riskAssessmentContent);
        // apply() returns before the disk write ends, but a load later in the same process already
        // sees the new value.
        getPrefs(context).edit().putString("risk_assessment_content", json).apply();
    }

    public static List<QAEntity> loadRiskAssessmentContent(Context context) {
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        // A missing key yields "", which Gson parses to null, so an empty list comes back; stored
        // text that is not valid JSON for this type makes fromJson throw JsonSyntaxException to
        // the caller.
        String json = getPrefs(context).getString("risk_assessment_content", "");
        List<QAEntity> list = gson.fromJson(json, new TypeToken<List<QAEntity>>() {
        }.getType());
        if (list == null) {
            list = new ArrayList<>();
        }

        return list;
    }

    // 风险评估版本号
    public static void saveRiskAssessmentVersion(Context context, String riskAssessmentVersion) {
        getPrefs(context).edit().putString("risk_assessment_version", riskAssessmentVersion).apply();
    }

    public static String loadRiskAssessmentVersion(Context context) {
        // "-1" is what callers get until a version has been saved.
        return getPrefs(context).getString("risk_assessment_version", "-1");
    }

    // 回访内容
    public static void saveRevisitContent(Context context, List<QAEntity> revisitContent) {
        // Same format as the risk assessment pair but under separate keys, so the two question
        // lists never overwrite each other.
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        String json = gson.toJson(revisitContent);
        getPrefs(context).edit().putString("revisit_content", json).apply();
    }

    public static List<QAEntity> loadRevisitContent(Context context) {
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        String json = getPrefs(context).getString("revisit_content", "");
        // The TypeToken must describe the type that was saved; Gson skips JSON fields the target
        // class lacks, so a mismatch loses data without an error.
        List<QAEntity> list = gson.fromJson(json, new TypeToken<List<QAEntity>>() {
        }.getType());
        if (list == null) {
            list = new ArrayList<>();
        }

        return list;
    }

    // 回访版本号
    public static void saveRevisitVersion(Context context, String revisitVersion) {
        // Versions are plain strings, compared or sent by callers as given, with no parsing here.
        getPrefs(context).edit().putString("revisit_version", revisitVersion).apply();
    }

    public static String loadRevisitVersion(Context context) {
        return getPrefs(context).getString("revisit_version", "-1");
    }


    // 行业内容
    public static void saveVocationContent(Context context, List<VocationModel> vocationContent) {
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        String json = gson.toJson(vocationContent);
        getPrefs(context).edit().putString("vocation_content", json).apply();
    }

    /**
     * Falls back to an empty list on a missing key, like the other list loads, so callers never
     * receive null.
     */
    public static List<VocationModel> loadVocationContent(Context context) {
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        String json = getPrefs(context).getString("vocation_content", "");
        List<VocationModel> list = gson.fromJson(json, new TypeToken<List<VocationModel>>() {
        }.getType());
        if (list == null) {
            list = new ArrayList<>();
        }

        return list;
    }

    // 行业版本号
    public static void saveVocationVersion(Context context, String vocationVersion) {
        getPrefs(context).edit().putString("vocation_version", vocationVersion).apply();
    }

    public static String loadVocationVersion(Context context) {
        return getPrefs(context).getString("vocation_version", "-1");
    }


    // 学历列表
    public static void saveEducationContent(Context context, List<Dict> educationContent) {
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        String json = gson.toJson(educationContent);
        // Education entries are stored as Dict objects under their own key.
        getPrefs(context).edit().putString("education_content", json).apply();
    }

    public static List<Dict> loadEducationContent(Context context) {
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        String json = getPrefs(context).getString("education_content", "");
        List<Dict> list = gson.fromJson(json, new TypeToken<List<Dict>>() {
        }.getType());
        if (list == null) {
            list = new ArrayList<>();
        }

        return list;
    }

    // 学历版本号
    public static void saveEducationVersion(Context context, String educationVersion) {
        getPrefs(context).edit().putString("education_version", educationVersion).apply();
    }

    public static String loadEducationVersion(Context context) {
        return getPrefs(context).getString("education_version", "-1");
    }


    // 协议内容
    public static void saveProtocolContent(Context context, List<ProtocolInfo> protocolContent) {
        // Protocol and fund-protocol content share the ProtocolInfo type but use distinct keys, so
        // saving one never replaces the other.
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        String json = gson.toJson(protocolContent);
        getPrefs(context).edit().putString("protocol_content", json).apply();
    }

    public static List<ProtocolInfo> loadProtocolContent(Context context) {
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        String json = getPrefs(context).getString("protocol_content", "");
        List<ProtocolInfo> list = gson.fromJson(json, new TypeToken<List<ProtocolInfo>>() {
        }.getType());
        if (list == null) {
            list = new ArrayList<>();
        }

        return list;
    }

    // 协议版本号
    public static void saveProtocolVersion(Context context, String version) {
        getPrefs(context).edit().putString("protocol_version", version).apply();
    }

    public static String loadProtocolVersion(Context context) {
        return getPrefs(context).getString("protocol_version", "-1");
    }


    // 基金开户协议内容
    public static void saveFundProtocolContent(Context context, List<ProtocolInfo> fundProtocolContent) {
        // Written under the fund_protocol_content key, separate from the protocol list.
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        String json = gson.toJson(fundProtocolContent);
        getPrefs(context).edit().putString("fund_protocol_content", json).apply();
    }

    public static List<ProtocolInfo> loadFundProtocolContent(Context context) {
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        String json = getPrefs(context).getString("fund_protocol_content", "");
        List<ProtocolInfo> list = gson.fromJson(json, new TypeToken<List<ProtocolInfo>>() {
        }.getType());
        if (list == null) {
            list = new ArrayList<>();
        }

        return list;
    }

    // 基金开户协议版本号
    public static void saveFundProtocolVersion(Context context, String version) {
        // The fund-protocol version is tracked apart from the protocol version, so each list can
        // be refreshed on its own.
        getPrefs(context).edit().putString("fund_protocol_version", version).apply();
    }

    public static String loadFundProtocolVersion(Context context) {
        return getPrefs(context).getString("fund_protocol_version", "-1");
    }


    // 部门列表
    public static void saveDepartmentContent(Context context, List<Department> educationContent) {
        // Despite its name, the educationContent parameter holds the Department list and is stored
        // under department_content.
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        String json = gson.toJson(educationContent);
        getPrefs(context).edit().putString("department_content", json).apply();
    }

    public static List<Department> loadDepartmentContent(Context context) {
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        String json = getPrefs(context).getString("department_content", "");
        List<Department> list = gson.fromJson(json, new TypeToken<List<Department>>() {
        }.getType());
        if (list == null) {
            list = new ArrayList<>();
        }

        return list;
    }

    // 部门版本号
    public static void saveDepartmentVersion(Context context, String departmentVersion) {
        getPrefs(context).edit().putString("department_version", departmentVersion).apply();
    }
    public static String loadDepartmentVersion(Context context) {
        return getPrefs(context).getString("department_version", "-1");
    }


    // 地址列表
    public static void saveRegionList(Context context, List<Region> list) {
        // Region and exit-reason keys carry an sp_key_ prefix unlike most keys; renaming any key
        // leaves data saved under the old name unread.
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        String json = gson.toJson(list);
        getPrefs(context).edit().putString("sp_key_region_list_key", json).apply();
    }

    public static List<Region> loadRegionList(Context context) {
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        String json = getPrefs(context).getString("sp_key_region_list_key", "");
        List<Region> list = gson.fromJson(json, new TypeToken<List<Region>>() {
        }.getType());
        if (list == null) {
            list = new ArrayList<>();
        }

        return list;
    }

    public static void saveRegionListVersion(Context context, String regionListVersionKey) {
        getPrefs(context).edit().putString("sp_key_region_list_version_key", regionListVersionKey).apply();
    }

    public static String loadRegionListVersion(Context context) {
        return getPrefs(context).getString("sp_key_region_list_version_key", "-1");
    }


    // 注销原因列表
    public static void saveExitReasonList(Context context, List<ExitReason> list) {
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        String json = gson.toJson(list);
        getPrefs(context).edit().putString("sp_key_exit_reason_list_key", json).apply();
    }

    public static List<ExitReason> loadExitReasonList(Context context) {
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        String json = getPrefs(context).getString("sp_key_exit_reason_list_key", "");
        List<ExitReason> list = gson.fromJson(json, new TypeToken<List<ExitReason>>() {
        }.getType());
        if (list == null) {
            list = new ArrayList<>();
        }

        return list;
    }

    /**
     * The regionListVersionKey parameter carries the exit-reason version and is written to the
     * exit-reason version key.
     */
    public static void saveExitReasonVersion(Context context, String regionListVersionKey) {
        getPrefs(context).edit().putString("sp_key_exit_reason_version_key", regionListVersionKey).apply();
    }

    public static String loadExitReasonVersion(Context context) {
        return getPrefs(context).getString("sp_key_exit_reason_version_key", "-1");
    }

    // 银行卡支持列表
    public static void saveBankList(Context context, List<Bank> list) {
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        String json = gson.toJson(list);
        getPrefs(context).edit().putString("bank_list_content", json).apply();
    }

    public static List<Bank> loadBankList(Context context) {
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        String json = getPrefs(context).getString("bank_list_content", "");
        // KaihuHomeHelper reads this when a bank list event has no data and relies on the
        // empty-list result when nothing is cached.
        List<Bank> list = gson.fromJson(json, new TypeToken<List<Bank>>() {
        }.getType());
        if (list == null) {
            list = new ArrayList<>();
        }

        return list;
    }

    public static void saveBankListVersion(Context context, String bankListVersionKey) {
        getPrefs(context).edit().putString("bank_list_version", bankListVersionKey).apply();
    }

    /**
     * KaihuHomeHelper sends this with its bank list request, so "-1" goes out before any version
     * is saved.
     */
    public static String loadBankListVersion(Context context) {
        return getPrefs(context).getString("bank_list_version", "-1");
    }

    // 首页顶部URL
    public static void saveHomeTopUrl(Context context, String url) {
        getPrefs(context).edit().putString("home_top_url", url).apply();
    }

    public static String loadHomeTopUrl(Context context) {
        // Returns "" rather than null when no URL has been saved.
        return getPrefs(context).getString("home_top_url", "");
    }

    // 手机号加密后保存
    public static void savePhoneNumber(Context context, String url) {
        // Null or empty values are written without encryption; putString with null removes the
        // key, and in both cases loadPhoneNumber returns "".
        if (TextUtils.isEmpty(url)) {
            getPrefs(context).edit().putString("home_phone_num", url).apply();
            return;
        }

        try {

            // The UTF-8 bytes are encrypted with DesCipher's key bytes and then Base64-encoded; if
            // encoding throws, nothing is written and the previous value stays.
            String secretStr = Base64Utils.Base64Codec.encode(DesCipher.encrypt(url.getBytes("UTF-8"), DesCipher.getKeyBytes()));
            getPrefs(context).edit().putString("home_phone_num", secretStr).apply();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    // 以"="结尾视为已加密；否则为旧的明文，重新加密保存后返回
    public static String loadPhoneNumber(Context context) {
        String holeText = getPrefs(context).getString("home_phone_num", "");
        if (TextUtils.isEmpty(holeText)) {
            return "";
        }

        // A null result from decryption, or empty plaintext, returns "" rather than the stored
        // text.
        if (holeText.endsWith("=")) {
            byte[] decrypt = DesCipher.decrypt(Base64Utils.Base64Codec.decode(holeText), DesCipher.getKeyBytes());
            if (decrypt != null) {
                // The default charset, UTF-8 on Android, matches the UTF-8 bytes encrypted in
                // savePhoneNumber.
                String secretStr = new String(decrypt);
                if (TextUtils.isEmpty(secretStr)) {
                    return "";
                }
                return secretStr;
            }

            return "";
        } else {
            // The plaintext is re-saved through savePhoneNumber, and this call still returns it
            // unchanged.
            savePhoneNumber(context, holeText);
            return holeText;
        }
    }

    public static void saveLastLoginTime(Context context, long time) {
        getPrefs(context).edit().putLong("last_login_time", time).apply();
    }


    public static long loadLastLoginTime(Context context) {
        // 0 means no login time has been saved.
        return getPrefs(context).getLong("last_login_time", 0L);
    }


    public static void saveInterfaceCookie(Context context, String cookie) {
        getPrefs(context).edit().putString("interface_cookie", cookie).apply();
    }


    public static String loadInterfaceCookie(Context context) {
        // Returns "" when no cookie has been saved.
        return getPrefs(context).getString("interface_cookie", "");
    }


    public static void saveDynamicCode(Context context, String code) {
        getPrefs(context).edit().putString("dynamic_code", code).apply();
    }


    public static String loadDynamicCode(Context context) {
        // Returns "" when no code has been saved.
        return getPrefs(context).getString("dynamic_code", "");
    }

    public static void saveFirstOpenFlag(Context context, boolean isFirstOpen) {
        getPrefs(context).edit().putBoolean("is_first_open_7_0", isFirstOpen).apply();
    }

    public static boolean isFirstOpen(Context context) {
        // Defaults to true, so a fresh install reads as first open until saveFirstOpenFlag stores
        // false.
        return getPrefs(context).getBoolean("is_first_open_7_0", true);
    }


    public static void saveVerifyPhoneCookieFlag(Context context, boolean isfirst) {
        getPrefs(context).edit().putBoolean("isVerifyPhoneCookie", isfirst).apply();
    }

    public static boolean isVerifyPhoneCookie(Context context) {
        // Defaults to false until saveVerifyPhoneCookieFlag stores true.
        return getPrefs(context).getBoolean("isVerifyPhoneCookie", false);
    }


    /**
     * Only ever stores true; no method in this class clears the flag.
     */
    public static void markPrivacyAgreed(Context context) {
        getPrefs(context).edit().putBoolean("kaihuAgreePrivacy", true).apply();
    }

    /**
     * Reads false until markPrivacyAgreed has run.
     */
    public static boolean isPrivacyAgreed(Context context) {
        return getPrefs(context).getBoolean("kaihuAgreePrivacy", false);
    }

}
