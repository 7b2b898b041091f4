package com.elveza.android.lib.h5.delegate;

import org.json.JSONObject;

/**
 * H5发起的分享
 */
public interface ShareHandler {

    /**
     * @param type 分享渠道, "all"为由用户选择
     */
    void share(String type, String title, String desc, String url, String img, JSONObject data);

    void shareToWeixin(String title, String desc, String url, String img, JSONObject data);

    void shareToPengyouquan(String title, String desc, String url, String img, JSONObject data);

    void shareToWeibo(String title, String desc, String url, String img, JSONObject data);

    void shareToQQ(String title, String desc, String url, String img, JSONObject data);

    void shareToQQWeibo(String title, String desc, String url, String img, JSONObject data);

    void weChatAuth(boolean force);
}
