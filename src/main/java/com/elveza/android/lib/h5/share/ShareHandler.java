package com.elveza.android.lib.h5.share;

import org.json.JSONObject;

/**
 * 宿主的分享和微信授权, 以宿主的名字声明; {@link com.elveza.android.lib.h5.delegate.ShareHandler}
 * 的方法交给这些名字(朋友圈为微信时间线, QQ微博走其他渠道)
 */
public interface ShareHandler extends com.elveza.android.lib.h5.delegate.ShareHandler {

    void loginWechat(boolean isUserInfoLogin);

    void oneKeyShare(String type, String title, String desc, String link, String imgUrl, JSONObject data);

    void shareToWechatFriend(String title, String desc, String link, String imgUrl, JSONObject data);

    void shareToWechatTimeline(String title, String desc, String link, String imgUrl, JSONObject data);

    void shareToOtherChannel(String title, String desc, String link, String imgUrl, JSONObject data);

    void shareToQq(String title, String desc, String link, String imgUrl, JSONObject data);

    @Override
    default void share(String type, String title, String desc, String url, String img, JSONObject data) {
        oneKeyShare(type, title, desc, url, img, data);
    }

    @Override
    default void shareToWeixin(String title, String desc, String url, String img, JSONObject data) {
        shareToWechatFriend(title, desc, url, img, data);
    }

    @Override
    default void shareToPengyouquan(String title, String desc, String url, String img, JSONObject data) {
        shareToWechatTimeline(title, desc, url, img, data);
    }

    @Override
    default void shareToQQ(String title, String desc, String url, String img, JSONObject data) {
        shareToQq(title, desc, url, img, data);
    }

    @Override
    default void shareToQQWeibo(String title, String desc, String url, String img, JSONObject data) {
        shareToOtherChannel(title, desc, url, img, data);
    }

    @Override
    default void weChatAuth(boolean force) {
        loginWechat(force);
    }
}
