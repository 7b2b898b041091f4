/*
 * Copies passport settings from the common config into AccountConfig: the bind-account URL, the
 * privacy-policy hint flag, and the hint's texts and links. parseConfig always clears the shared
 * instance when it finishes, so the next getInstance builds a new object whose commonConfigStr is
 * null. With onCreate true it parses the current common config. Otherwise it parses the default
 * common config, unless that string was the last one this same object parsed.
 */
package com.elveza.home.config;

import com.elveza.android.util.StringUtil;
import com.elveza.config.AccountConfig;
import com.elveza.config.AllAppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通行证配置
 */

public class PassportConfigManager {
    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built object.
     */
    private static volatile PassportConfigManager instance;

    private String commonConfigStr;

    /**
     * Creates the instance without parsing; callers then call parseConfig on it.
     */
    public static PassportConfigManager getInstance() {

        if (instance == null) {
            synchronized (PassportConfigManager.class) {
                if (instance == null) {
                    instance = new PassportConfigManager();
                }
            }
        }

        return instance;
    }

    public static String getBindAccount() {
        return AccountConfig.bindAccount.get();
    }

    public synchronized void parseConfig(boolean onCreate) {
        try {
            JSONObject commonConfigJSON;
            if (onCreate) {
                commonConfigStr = AllAppConfig.commonConfig.get();
                commonConfigJSON = new JSONObject(commonConfigStr);
            } else {
                String defaultCommonConfig = AllAppConfig.commonConfig.getDefaultConfig();

                // A new instance starts with a null commonConfigStr, so this skip applies only to
                // a second call on the same object.
                if (commonConfigStr != null && commonConfigStr.equals(defaultCommonConfig)) {
                    return;
                }
                commonConfigJSON = new JSONObject(defaultCommonConfig);
                commonConfigStr = defaultCommonConfig;
            }
            JSONObject passportConfig = commonConfigJSON.optJSONObject("passportconfig");

            if (passportConfig != null) {
                // A missing bindaccounturl writes back the default, so a config without the key
                // overrides any earlier value.
                String bindAccountUrl = passportConfig.optString("bindaccounturl", AccountConfig.bindAccount.getDefaultConfig());
                AccountConfig.bindAccount.update(bindAccountUrl);

                JSONObject PrivacyPolicyHintCfg = passportConfig.optJSONObject("PrivacyPolicyHintCfg");

                // Stays false when the hint block is absent and is written below in either case,
                // so a config without the block turns the prompt off.
                boolean showPrivacyPolicy = false;
                if (PrivacyPolicyHintCfg != null) {
                    // Only the exact string "1" enables the prompt; "0", any other value, or a
                    // missing key gives false.
                    String isHint = PrivacyPolicyHintCfg.optString("ishint2", "0");
                    showPrivacyPolicy = isHint.equals("1");

                    String title = PrivacyPolicyHintCfg.optString("title", AccountConfig.privacyPolicyTitle.getDefaultConfig());
                    // A blank value is skipped and keeps the previously stored text, while a
                    // missing key stores the default; the same rule holds for each field below.
                    if (StringUtil.isNotBlank(title)) {
                        AccountConfig.privacyPolicyTitle.update(title);
                    }
                    String content = PrivacyPolicyHintCfg.optString("content", AccountConfig.privacyPolicyContent.getDefaultConfig());
                    if (StringUtil.isNotBlank(content)) {
                        AccountConfig.privacyPolicyContent.update(content);
                    }
                    String jumpText1 = PrivacyPolicyHintCfg.optString("jumptext1", AccountConfig.privacyPolicyJumpText1.getDefaultConfig());
                    if (StringUtil.isNotBlank(jumpText1)) {
                        AccountConfig.privacyPolicyJumpText1.update(jumpText1);
                    }
                    String jumpUrl1 = PrivacyPolicyHintCfg.optString("jumpurl1", AccountConfig.privacyPolicyJumpUrl1.getDefaultConfig());
                    if (StringUtil.isNotBlank(jumpUrl1)) {
                        AccountConfig.privacyPolicyJumpUrl1.update(jumpUrl1);
                    }
                    String jumpText2 = PrivacyPolicyHintCfg.optString("jumptext2", AccountConfig.privacyPolicyJumpText2.getDefaultConfig());
                    if (StringUtil.isNotBlank(jumpText2)) {
                        AccountConfig.privacyPolicyJumpText2.update(jumpText2);
                    }
                    String jumpUrl2 = PrivacyPolicyHintCfg.optString("jumpurl2", AccountConfig.privacyPolicyJumpUrl2.getDefaultConfig());
                    if (StringUtil.isNotBlank(jumpUrl2)) {
                        AccountConfig.privacyPolicyJumpUrl2.update(jumpUrl2);
                    }
                    String updateText = PrivacyPolicyHintCfg.optString("updatetime", AccountConfig.privacyPolicyUpdateTime.getDefaultConfig());
                    if (StringUtil.isNotBlank(updateText)) {
                        AccountConfig.privacyPolicyUpdateTime.update(updateText);
                    }
                    String popupText = PrivacyPolicyHintCfg.optString("popuptext", AccountConfig.privacyPolicyPopupText.getDefaultConfig());
                    if (StringUtil.isNotBlank(popupText)) {
                        AccountConfig.privacyPolicyPopupText.update(popupText);
                    }

                }

                AccountConfig.isShowPrivacyPolicy.update(showPrivacyPolicy);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs after every call, including an early return or a JSONException, so each parse
            // leaves no shared instance behind.
            resetInstance();
        }

    }

    private static void resetInstance() {
        instance = null;
    }
}
