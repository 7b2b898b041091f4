/*
 * Holds per-carrier switches, MNC lists and privacy-agreement URLs for three carriers tagged CT,
 * CM and CU, parsed from a JSON object and stored through AccountConfig.assistanceConfig.
 * parseData builds a fresh instance and reads carrier settings only when the main switch is "1".
 * It fills a fixed agreement URL for any enabled carrier whose URL is empty or not http-like, and
 * turns the main switch off when no carrier is enabled. getAssistanceType then matches an IMSI
 * against the enabled carriers' MNC prefixes in CT, CM, CU order, and isUrlLegal checks a URL
 * against the stored config's agreement URLs.
 */
package com.elveza.home.bean;

import android.text.TextUtils;

import com.elveza.config.AccountConfig;
import com.elveza.config.AppConfig;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 运营商不暴露IMSI配置
 */
public class AssistanceConfig implements Serializable{


    /**
     * Values returned by getAssistanceType; 0 means the IMSI was rejected or no enabled carrier
     * matched.
     */
    public static final int NO_ASSISTANCE_TYPE = 0;
    public static final int CT_ASSISTANCE_TYPE = 1;
    public static final int CM_ASSISTANCE_TYPE = 2;
    public static final int CU_ASSISTANCE_TYPE = 3;

    private boolean mainSwitch;

    private boolean ctSwitch;
    public String ctMNC;
    public String ctPrivacyUrl;
    private boolean cmSwitch;
    public String cmMNC;
    public String cmPrivacyUrl;
    private boolean cuSwitch;
    public String cuMNC;
    public String cuPrivacyUrl;

    /**
     * Sets only the main switch: carrier switches stay false and MNC lists null, while the three
     * URLs start as empty strings rather than null.
     */
    public AssistanceConfig(boolean mainSwitch) {
        this.mainSwitch = mainSwitch;
        ctPrivacyUrl = "";
        cmPrivacyUrl = "";
        cuPrivacyUrl = "";
    }

    public AssistanceConfig(boolean mainSwitch, boolean ctSwitch, String ctMNC, String ctPrivacyUrl, boolean cmSwitch,
                            String cmMNC, String cmPrivacyUrl, boolean cuSwitch, String cuMNC, String cuPrivacyUrl) {
        this.mainSwitch = mainSwitch;

        this.ctSwitch = ctSwitch;
        this.ctMNC = ctMNC;
        this.ctPrivacyUrl = ctPrivacyUrl;

        this.cmSwitch = cmSwitch;
        this.cmMNC = cmMNC;
        this.cmPrivacyUrl = cmPrivacyUrl;

        this.cuSwitch = cuSwitch;
        this.cuMNC = cuMNC;
        this.cuPrivacyUrl = cuPrivacyUrl;
    }

    /**
     * A null argument returns without touching the stored config; an exception anywhere in parsing
     * is swallowed, and because update is the last step the stored config then also stays as it
     * was.
     */
    public static void parseData(JSONObject assistanceConfigJson) {
        if (assistanceConfigJson == null) {
            return;
        }
        AssistanceConfig assistanceConfig = new AssistanceConfig(false);
        try {
            // A switch counts as on only for the string "1"; a missing key falls back to "0".
            assistanceConfig.mainSwitch = assistanceConfigJson.optString("switch", "0").equals("1");
            if (assistanceConfig.mainSwitch) {
                assistanceConfig.ctSwitch = assistanceConfigJson.optString("ctswitch", "0").equals("1");
                // The default MNC list applies only when the key is missing from the JSON.
                assistanceConfig.ctMNC = assistanceConfigJson.optString("ctmnc", "03,05,11");
                // optString without a fallback yields an empty string for a missing key, which the
                // next check treats as an invalid URL.
                assistanceConfig.ctPrivacyUrl = assistanceConfigJson.optString("ctprotocolurl");
                // The prefix test is case-insensitive and covers both http and https; a disabled
                // carrier keeps whatever URL was read.
                if (assistanceConfig.ctSwitch && (TextUtils.isEmpty(assistanceConfig.ctPrivacyUrl) || !assistanceConfig.ctPrivacyUrl.toLowerCase().startsWith("http"))) {
                    assistanceConfig.ctPrivacyUrl = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
                }

                assistanceConfig.cmSwitch = assistanceConfigJson.optString("cmswitch", "0").equals("1");
                assistanceConfig.cmMNC = assistanceConfigJson.optString("cmmnc", "00,02,04,07,08");
                assistanceConfig.cmPrivacyUrl = assistanceConfigJson.optString("cmprotocolurl");
                if (assistanceConfig.cmSwitch && (TextUtils.isEmpty(assistanceConfig.cmPrivacyUrl) || !assistanceConfig.cmPrivacyUrl.toLowerCase().startsWith("http"))) {
                    assistanceConfig.cmPrivacyUrl = "https://wap.cmpassport.com/resources/html/contract.html";
                }

                assistanceConfig.cuSwitch = assistanceConfigJson.optString("cuswitch", "0").equals("1");
                assistanceConfig.cuMNC = assistanceConfigJson.optString("cumnc", "01,06,09");
                assistanceConfig.cuPrivacyUrl = assistanceConfigJson.optString("cuprotocolurl");
                if (assistanceConfig.cuSwitch && (TextUtils.isEmpty(assistanceConfig.cuPrivacyUrl) || !assistanceConfig.cuPrivacyUrl.toLowerCase().startsWith("http"))) {
                    assistanceConfig.cuPrivacyUrl = "https://ms.zzx9.cn/html/oauth/protocol.html";
                }
            }

            // Also reached when the main switch was off, since every carrier switch then stays
            // false; so any stored config with mainSwitch true has at least one enabled carrier.
            if (!assistanceConfig.ctSwitch && !assistanceConfig.cmSwitch && !assistanceConfig.cuSwitch) {
                assistanceConfig.mainSwitch = false;
            }

            AccountConfig.assistanceConfig.update(assistanceConfig);
        } catch (Exception e) {

        }
    }

    /**
     * Every carrier is enabled with the same MNC lists and URLs that parseData uses as defaults;
     * only the main switch varies, off when AppConfig.isJinNiuAPP() is true.
     */
    public static AssistanceConfig getDefaultConfig() {
        boolean mainSwitch = true;
        if (AppConfig.isJinNiuAPP()) {
            mainSwitch = false;
        }

        return new AssistanceConfig(mainSwitch, true, "03,05,11",
                "https://e.189.cn/sdk/agreement/detail.do?hidetop=true",
                true, "00,02,04,07,08", "https://wap.cmpassport.com/resources/html/contract.html",
                true, "01,06,09", "https://ms.zzx9.cn/html/oauth/protocol.html");
    }

    public boolean isMainSwitch() {
        return mainSwitch;
    }

    /**
     * The IMSI must begin with 460; the remainder is matched by prefix against each enabled
     * carrier's list, and mainSwitch is not consulted. Example with default lists: "46001..."
     * leaves "01...", fails CT's 03,05,11 and CM's 00,02,04,07,08, then matches CU's 01 and
     * returns 3.
     */
    public int getAssistanceType(String imsi) {
        try {
            if (TextUtils.isEmpty(imsi) || !imsi.startsWith("460")) {
                return 0;
            }

            String imsiProviderCode = imsi.substring(3);
            if (TextUtils.isEmpty(imsiProviderCode)) {
                return 0;
            }

            int checkType = 0;
            // A list is used only if it contains a comma, so a one-entry list like "03" matches
            // nothing; the full-width comma is the separator only when no ASCII comma is present.
            if (ctSwitch && !TextUtils.isEmpty(ctMNC) && (ctMNC.contains(",") || ctMNC.contains("，"))) {
                String[] mncs;
                if (ctMNC.contains(",")) {
                    mncs = ctMNC.split(",");
                } else {
                    mncs = ctMNC.split("，");
                }

                for (String mnc : mncs) {
                    // Blank entries are skipped, since an empty prefix would match every code.
                    if (!TextUtils.isEmpty(mnc.trim()) && imsiProviderCode.startsWith(mnc.trim())) {
                        checkType = CT_ASSISTANCE_TYPE;
                        break;
                    }
                }
            }

            // Checked only when CT found nothing, so CT wins over CM and CM over CU.
            if (checkType == NO_ASSISTANCE_TYPE && cmSwitch && !TextUtils.isEmpty(cmMNC) && (cmMNC.contains(",") || cmMNC.contains("，"))) {
                String[] mncs;
                if (cmMNC.contains(",")) {
                    mncs = cmMNC.split(",");
                } else {
                    mncs = cmMNC.split("，");
                }

                for (String mnc : mncs) {
                    if (!TextUtils.isEmpty(mnc.trim()) && imsiProviderCode.startsWith(mnc.trim())) {
                        checkType = CM_ASSISTANCE_TYPE;
                        break;
                    }
                }
            }

            if (checkType == NO_ASSISTANCE_TYPE && cuSwitch && !TextUtils.isEmpty(cuMNC) && (cuMNC.contains(",") || cuMNC.contains("，"))) {
                String[] mncs;
                if (cuMNC.contains(",")) {
                    mncs = cuMNC.split(",");
                } else {
                    mncs = cuMNC.split("，");
                }

                for (String mnc : mncs) {
                    if (!TextUtils.isEmpty(mnc.trim()) && imsiProviderCode.startsWith(mnc.trim())) {
                        checkType = CU_ASSISTANCE_TYPE;
                        break;
                    }
                }
            }


            return checkType;
        } catch (Exception e) {

        }

        // Reached only when an exception is thrown above.
        return NO_ASSISTANCE_TYPE;
    }

    /**
     * Compares exactly and case-sensitively against the stored config's three agreement URLs; an
     * empty URL or a missing stored config yields false.
     */
    public static boolean isUrlLegal(String requestUrl) {
        if (TextUtils.isEmpty(requestUrl)) {
            return false;
        }

        AssistanceConfig assistanceConfig = AccountConfig.assistanceConfig.get();

        if (assistanceConfig == null) {
            return false;
        }

        if (!TextUtils.isEmpty(assistanceConfig.ctPrivacyUrl) && assistanceConfig.ctPrivacyUrl.equals(requestUrl)) {
            return true;
        }

        if (!TextUtils.isEmpty(assistanceConfig.cmPrivacyUrl) && assistanceConfig.cmPrivacyUrl.equals(requestUrl)) {
            return true;
        }

        if (!TextUtils.isEmpty(assistanceConfig.cuPrivacyUrl) && assistanceConfig.cuPrivacyUrl.equals(requestUrl)) {
            return true;
        }

        return false;
    }

}
