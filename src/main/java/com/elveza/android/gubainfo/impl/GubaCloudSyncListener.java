/*
 * Copies three reading settings to and from a cloud-sync map: the wifi-download flag, the body
 * font size and the post-ordering preference. onCollect writes the current values as strings, and
 * onRecovery applies back only the values that are non-empty and parse. The font size is stored
 * inverted, so local sizes 4, 3, 2, 1 travel as "1", "2", "3", "4". A single eagerly created
 * instance is shared through getInstance.
 */
package com.elveza.android.gubainfo.impl;

import android.text.TextUtils;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.news.util.WifiDownloadSetting;
import com.elveza.android.util.FontSizeUtil;
import com.elveza.android.util.PrefsHelper;
import com.elveza.cloudsync.SettingKeys;
import com.elveza.cloudsync.SyncListener;

/**
 * 资讯云同步
 */
public class GubaCloudSyncListener implements SyncListener {

    /**
     * Created when the class loads and returned by every getInstance call.
     */
    private static GubaCloudSyncListener instance = new GubaCloudSyncListener();

    public static GubaCloudSyncListener getInstance() {
        return instance;
    }

    @Override
    public void onCollect(TypedDataMap typedDataMap) {
        // 是否下载图片
        typedDataMap.put(SettingKeys.jztxKey, SettingKeys.toFlagString(WifiDownloadSetting.getInstance().isWifiDownloadEnabled()));
        // 正文字体大小
        typedDataMap.put(SettingKeys.zwztKey, fontSizeToString(FontSizeUtil.getFontSize()));
        // 资讯排序方式
        typedDataMap.put(SettingKeys.tzpxKey, PrefsHelper.getBoolean("key_guba_config_is_new_post", true) ? "1" : "2");
    }

    @Override
    public void onRecovery(TypedDataMap typedDataMap) {
        // A missing or empty value is skipped, so a partial sync map leaves that local setting as
        // it is.
        if (!TextUtils.isEmpty(typedDataMap.get(SettingKeys.jztxKey))) {
            int flag = SettingKeys.parseBoolFlag(typedDataMap.get(SettingKeys.jztxKey));
            // The flag is applied only when it is not -999, the value this code treats as no
            // result.
            if (flag != -999) {
                WifiDownloadSetting.getInstance().setWifiDownloadEnabled(SettingKeys.isFlagSet(flag));
            }
        }
        if (!TextUtils.isEmpty(typedDataMap.get(SettingKeys.zwztKey))) {
            // stringToFontSize returns -999 for anything outside "1" to "4", so a value like "5"
            // leaves the font size unchanged.
            int fontSize = stringToFontSize(typedDataMap.get(SettingKeys.zwztKey));
            if (fontSize != -999) {
                FontSizeUtil.setFontSize(fontSize);
            }
        }
        if (!TextUtils.isEmpty(typedDataMap.get(SettingKeys.tzpxKey))) {
            // Any non-empty value other than "1", for instance "2", stores false.
            PrefsHelper.putBoolean("key_guba_config_is_new_post", "1".equals(typedDataMap.get(SettingKeys.tzpxKey)));
        }
    }

    /**
     * 字符串转化成int
     *
     * @param fontSize 字符串数.
     * @return 由字符串代表的int数.
     */
    private int stringToFontSize(String fontSize) {
        // Inverse of fontSizeToString, for example "2" gives 3. The caller passes only non-empty
        // strings, and a switch on a null String would throw.
        switch (fontSize) {
            case "1":
                return 4;

            case "2":
                return 3;

            case "3":
                return 2;

            case "4":
                return 1;

            default:
                return -999;
        }
    }

    /**
     * int转化成字符串
     *
     * @param fontSize int数.
     * @return 由int数代表的字符串.
     */
    private String fontSizeToString(int fontSize) {
        // Sizes outside 1 to 4 fall back to "3", which recovery later turns into size 2.
        switch (fontSize) {
            case 4:
                return "1";

            case 3:
                return "2";

            case 2:
                return "3";

            case 1:
                return "4";

            default:
                return "3";
        }
    }
}
