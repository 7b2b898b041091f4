/*
 * Builds the text that lists the policy documents a user is asked to accept, plus a map from each
 * bracketed document title in that text to the URL it links to. getDefaultConfig returns built-in
 * titles chosen by app type. parseData turns a server JSON array into a config and stores it in
 * SystemSettingConfig.privacyPolicyConfig instead of returning it.
 */
package com.elveza.home.bean;

import com.elveza.android.util.StringUtil;
import com.elveza.config.AppConfig;
import com.elveza.config.SystemSettingConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrivacyPolicyConfig implements Serializable {


    public String content;
    /**
     * Keys are the same title strings that are joined into content.
     */
    public Map<String, String> jumpMap;

    public PrivacyPolicyConfig(String content, Map<String, String> jumpMap) {
        this.content = content;
        this.jumpMap = jumpMap;
    }

    public static PrivacyPolicyConfig getDefaultConfig() {

        Map<String, String> jumpMap = new HashMap<>(3);
        String content;
        // Both branches list three titles and join them as the first two separated by 、, then a
        // line break, then 及 before the last title. This is the same layout parseData produces for
        // three items.
        if (AppConfig.isZhengQuanAPP()) {
            jumpMap.put("《示例金融社区管理规定》", "http://forum.example/gltl.aspx");
            jumpMap.put("《示例金融证券服务协议》", "https://agreement.example/UserAgreement/ZQ/FWXY");
            jumpMap.put("《示例金融证券隐私政策》", "https://agreement.example/UserAgreement/ZQ/YSZC");
            content = "《示例金融社区管理规定》、《示例金融证券服务协议》\n及《示例金融证券隐私政策》";

        } else {
            jumpMap.put("《示例金融服务协议》", "https://agreement.example/useragreement/v2/fwxy");
            jumpMap.put("《示例金融隐私政策》", "https://agreement.example/useragreement/v2/yszc");
            jumpMap.put("《示例金融社区管理规定》", "http://forum.example/gltl.aspx");
            content = "《示例金融服务协议》、《示例金融隐私政策》\n及《示例金融社区管理规定》";
        }

        PrivacyPolicyConfig defaultConfig = new PrivacyPolicyConfig(content, jumpMap);
        return defaultConfig;
    }

    public static void parseData(JSONArray data) {
        // A null array returns without touching the stored config, while an empty array stores
        // empty content with an empty map.
        if (data == null) {
            return;
        }
        try {
            int size = data.length();
            Map<String, String> jumpMap = new HashMap<>(3);
            if (size == 0) {
                SystemSettingConfig.privacyPolicyConfig.update(new PrivacyPolicyConfig("", jumpMap));
                return;
            }

            List<String> preCharList = null;
            for (int i = 0; i < size; i++) {

                // A non-object element or a missing jumpurl key throws here. The catch below then
                // drops the whole array, and the stored config stays as it was.
                JSONObject json = (JSONObject) data.get(i);
                String text = json.optString("text", "").trim();
                String jumpUrl = json.getString("jumpurl");
                // Entries with blank text or a blank URL are skipped. A repeated text appears
                // twice in content, but the map keeps only the last URL for it.
                if (StringUtil.isNotBlank(text) && StringUtil.isNotBlank(jumpUrl)) {
                    if (preCharList == null) {
                        preCharList = new ArrayList<>(size);
                    }
                    preCharList.add(text);
                    jumpMap.put(text, jumpUrl);
                }
            }

            // When no entry was usable, empty content is stored, the same as for an empty array.
            if (preCharList == null) {
                SystemSettingConfig.privacyPolicyConfig.update(new PrivacyPolicyConfig("", jumpMap));
                return;
            }
            StringBuilder cs = new StringBuilder();
            int preSize = preCharList.size();
            // Before each item after the first, a line break is added when the index is even, then
            // 及 for the last item and 、 otherwise. For A, B, C: i=1 adds 、B and i=2 adds a newline
            // then 及C, giving A、B\n及C. Four items give A、B\n、C及D.
            for (int i = 0; i < preSize; i++) {
                if (i > 0) {
                    if (i % 2 == 0) {
                        cs.append("\n");
                    }
                    String char3 = (i == preSize - 1) ? "及" : "、";
                    cs.append(char3);

                }
                cs.append(preCharList.get(i));

            }

            PrivacyPolicyConfig config = new PrivacyPolicyConfig(cs.toString(), jumpMap);
            SystemSettingConfig.privacyPolicyConfig.update(config);

        } catch (Exception e) {
            //do nothing
        }
    }
}
