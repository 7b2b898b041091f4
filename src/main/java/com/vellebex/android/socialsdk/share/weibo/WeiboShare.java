/*
 * Builds a Weibo multi-message from a SocialShareScene and sends it through one lazily created
 * IWeiboShareAPI. share supplies a fixed permission scope and a default redirect URL, then
 * sendShare runs inside ShareDispatcher.dispatch. It sends either an image with optional text, or
 * a web page, text and a saved thumbnail image. sendRequest2 attaches auth info and any stored
 * access token, and results reach the caller through the WeiboAuthListener passed in.
 */
package com.vellebex.android.socialsdk.share.weibo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.vellebex.android.socialsdk.SocialUtils;
import com.vellebex.android.socialsdk.utils.StringUtils;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.vellebex.android.socialsdk.model.SocialUser;
import com.vellebex.android.socialsdk.share.ShareDispatcher;
import com.vellebex.android.socialsdk.sso.SsoAccountStore;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.utils.LogUtil;

/**
 * 微博分享，分享文字、图片、网页支持
 */
public class WeiboShare {
    /**
     * Shared by every send; created by the first getApi call and kept afterwards.
     */
    private static IWeiboShareAPI api;

    /**
     * 获取IWeiboShareAPI
     */
    public static IWeiboShareAPI getApi(String key) {
        //创建微博SDK接口实例
        LogUtil.enableLog();
        // The key only matters on the first call: later calls return the existing instance
        // whatever key they pass, and registerApp runs once.
        if (api == null) {
            api = WeiboShareSDK.createWeiboAPI(AppContextHolder.getContext(), key);
            api.registerApp();
        }
        return api;
    }

    private static void sendShare(final Activity activity, final String appkey, final String redirectUrl,
                                  final String scope, final SocialShareScene scene, final WeiboAuthListener listener) {
        ShareDispatcher.dispatch(new Runnable() {
            @Override
            public void run() {
                ShareDispatcher.ShareProgress progress = new ShareDispatcher.ShareProgress(activity);
                // Posted before building and again after sendRequest2 returns.
                AppUtil2.post(progress);
                //初始化WeiboMultiMessage对象
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                // Image mode wins whenever the scene asks for an image or has a path; the URL then
                // goes out only as the text's actionUrl, never as a web page object.
                if (scene.isShareImg() || StringUtils.isNotEmpty(scene.getImagePath())) {
                    //优先处理需要的分享图片
                    String shareImagePath = scene.getImagePath();
                    if (StringUtils.isEmpty(shareImagePath)) {
                        shareImagePath = SocialUtils.saveShareImage(ShareDispatcher.buildThumb(scene, scene.getShareBitmapMaxSize()),
                                scene.getShareBitmap());
                    }
                    // If the file cannot be decoded the message carries no image, but text can
                    // still be attached.
                    Bitmap bitmap = BitmapFactory.decodeFile(shareImagePath);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        ImageObject image = new ImageObject();
                        image.setImageObject(bitmap);
                        weiboMessage.imageObject = image;
                        // The bitmap is recycled right after it is handed to the ImageObject.
                        bitmap.recycle();
                    }
                    TextObject text = buildText(scene, null);
                    if (text != null) {
                        weiboMessage.textObject = text;
                    }
                } else {
                    // The same limit-32 thumb feeds both the web page thumbnail and the saved
                    // image built below.
                    byte[] thumbByte = ShareDispatcher.buildThumb(scene, 32);
                    WebpageObject webpageObject = buildWebpage(scene);
                    if (webpageObject != null) {
                        webpageObject.thumbData = thumbByte;
                        weiboMessage.mediaObject = webpageObject;
                    }
                    TextObject text = buildText(scene, webpageObject);
                    if (text != null) {
                        weiboMessage.textObject = text;
                    }
                    ImageObject image = buildImage(thumbByte, scene.getShareBitmap());
                    if (image != null) {
                        weiboMessage.imageObject = image;
                    }
                }
                sendRequest2(activity, appkey, redirectUrl, scope, weiboMessage, listener);
                AppUtil2.post(progress);
            }
        });
    }

    private static void sendRequest2(Activity activity, String appKey, String redirectUrl, String scope, WeiboMultiMessage weiboMessage,
                                     WeiboAuthListener listener) {
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The transaction is the current time in milliseconds, so two sends in the same
        // millisecond share one value.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        AuthInfo authInfo = new AuthInfo(activity, appKey, redirectUrl, scope);
        // The token defaults to "" when there is no stored account, token object or access token,
        // so sendRequest always gets a non-null string.
        String token = "";
        // Looks up the account stored under key 1 in SsoAccountStore.
        SocialUser account = SsoAccountStore.getAccount(AppContextHolder.getContext(), 1);
        if (account != null && account.getToken() != null) {
            token = account.getToken().getAccessToken();
            if (token == null) {
                token = "";
            }
        }
        getApi(appKey).sendRequest(activity, request, authInfo, token, listener);
    }

    /**
     * 分享到微博
     *
     * @param activity Activity
     * @param scene    SocialShareScene 类
     */
    public static void share(Activity activity, String appkey, String redirectUrl, SocialShareScene scene,
                             WeiboAuthListener listener) {
        String scope = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
        // An empty redirect URL is replaced by a fixed default.
        sendShare(activity, appkey, StringUtils.isEmpty(redirectUrl) ? "http://www.sina.com" : redirectUrl, scope, scene, listener);
    }

    private static WebpageObject buildWebpage(SocialShareScene scene) {
        // 创建网页分享对象
        if (scene.getUrl() == null) {
            return null;
        }
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.description = scene.getDesc();
        mediaObject.actionUrl = scene.getUrl();
        mediaObject.identify = scene.getSharePicUrl();
        // The title is filled from the description, not the scene title.
        mediaObject.title = scene.getDesc();
        return mediaObject;
    }

    private static TextObject buildText(SocialShareScene scene, WebpageObject webpageObject) {
        // No text object without a description, even when a title exists.
        if (scene == null || StringUtils.isEmpty(scene.getDesc())) {
            return null;
        }
        TextObject textObject = new TextObject();
        textObject.text = scene.getDesc();
        textObject.title = scene.getTitle();
        // The URL goes on the text only when no web page object carries it.
        if (webpageObject == null) {
            textObject.actionUrl = scene.getUrl();
        }
        return textObject;
    }

    private static ImageObject buildImage(byte[] thumbBytes, Bitmap bitmap) {
        // Saves the thumb bytes and bitmap through SocialUtils.saveShareImage; an empty path means
        // there is no image to attach.
        String imagePath = SocialUtils.saveShareImage(thumbBytes, bitmap);
        if (StringUtils.isEmpty(imagePath)) {
            return null;
        }
        ImageObject imageObject = new ImageObject();
        imageObject.imagePath = imagePath;
        return imageObject;
    }
}
