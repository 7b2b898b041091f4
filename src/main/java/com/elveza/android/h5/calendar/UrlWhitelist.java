/*
 * Decides whether a URL may be loaded. For http and https URLs, the host is matched against the
 * app config whitelist, then the trade server whitelist, then the assistance config, stopping at
 * the first match. A file URL passes only under the bundled asset path or the app's private files
 * folder, and only when it has no "..". Any other scheme is refused. In test mode a refusal also
 * shows a toast naming the host and URL.
 */
package com.elveza.android.h5.calendar;

import android.text.TextUtils;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.HostUtil;
import com.elveza.config.H5Config;
import com.elveza.config.TestConfig;
import com.elveza.home.bean.AssistanceConfig;
import com.elveza.home.config.AppConfigManager;
import com.elveza.home.config.TradeServerManager;

public class UrlWhitelist {

    public static boolean isUrlAllowed(String url) {
        boolean result = false;

        // The skip flag, or a null or empty URL, allows the URL without checking any list.
        if (H5Config.isSkipWhiteList.get() || TextUtils.isEmpty(url)) {
            result = true;
        } else {
            url = url.trim();
            if (url.startsWith("http://") || url.startsWith("https://")) {
                // 检查应用配置中的白名单
                result = HostUtil.isHostMatching(url, AppConfigManager.getInstance().getWhitelist());
                // 检查交易的白名单
                if (!result) {
                    result = HostUtil.isHostMatching(url, TradeServerManager.getInstance().getWhitelist());
                }
                // 检查深度辅助中的白名单
                if (!result) {
                    result = AssistanceConfig.isUrlLegal(url);
                }
            } else if (url.startsWith("file://")) {
                String filePath = "file://" + AppContextHolder.getContext().getFilesDir().toString();
                if ((url.startsWith("file:///android_asset/") || url.startsWith(filePath))
                        && !url.contains("..")) {
                    result = true;
                }
            }
        }

        // 测试环境提示
        if (TestConfig.enableTestMode.get() && !result) {
            String host = HostUtil.getHost2(url);
            EMToast.show("【测试环境提示】" + "白名单地址判断错误" + "\n" + "「host」 " + host + "\n" + "「url」 " + url);
        }

        return result;
    }

}
