package com.elribex.android.util.token;

import com.elribex.android.util.ConfigHelper;

/**
 * 宿主App拉起直播页时带来的令牌(Gtoken), 保存在配置里
 */
public class TokenStore {

    private static final String KEY_TOKEN = "invoke_gtoken";

    /** 空令牌不覆盖已保存的 */
    public static void saveToken(String token) {
        if (token == null || token.isEmpty()) {
            return;
        }
        ConfigHelper.putString(KEY_TOKEN, token);
    }
}
