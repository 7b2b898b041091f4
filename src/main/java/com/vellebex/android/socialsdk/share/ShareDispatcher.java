package com.vellebex.android.socialsdk.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elveza.android.util.AppContextHolder;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.vellebex.android.socialsdk.SocialConfig;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;
import com.vellebex.android.socialsdk.share.qq.QqShare;
import com.vellebex.android.socialsdk.share.Exception.WeChatUnistallException;
import com.vellebex.android.socialsdk.share.wechat.WeChatShare;
import com.vellebex.android.socialsdk.share.weibo.WeiboShare;

import java.io.ByteArrayOutputStream;

import org.greenrobot.eventbus.EventBus;

/**
 * Sends a share to its platform and posts the result as a {@link ShareBusEvent} carrying the
 * platform and the id of the scene that was shared. One share runs at a time.
 */
public class ShareDispatcher {

    public static final int PLATFORM_WECHAT = 1;
    public static final int PLATFORM_WECHAT_TIMELINE = 2;
    public static final int PLATFORM_QZONE = 3;
    public static final int PLATFORM_QQ = 4;
    public static final int PLATFORM_WEIBO = 5;
    public static final int PLATFORM_QQ_FAVORITE = 6;

    private static SocialShareScene currentScene;
    private static int currentPlatform;

    private static final IUiListener QQ_LISTENER = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            onShareSuccess();
        }

        @Override
        public void onError(UiError error) {
            onShareFailed(new Exception(String.valueOf(error)));
        }

        @Override
        public void onCancel() {
            onShareCancel();
        }
    };

    private static final WeiboAuthListener WEIBO_LISTENER = new WeiboAuthListener() {
        @Override
        public void onComplete(android.os.Bundle values) {
            onShareSuccess();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            onShareFailed(e);
        }

        @Override
        public void onCancel() {
            onShareCancel();
        }
    };

    /**
     * Runs the building of a share (pictures, files) off the main thread.
     */
    public static void dispatch(Runnable work) {
        new Thread(work, "social-share").start();
    }

    public static void shareWechat(Context context, SocialShareScene scene) {
        begin(scene, PLATFORM_WECHAT);
        if (!WeChatShare.isWxInstalled()) {
            onWechatMissing();
            return;
        }
        WeChatShare.share(context, scene, false);
    }

    public static void shareWechatTimeline(Context context, SocialShareScene scene) {
        begin(scene, PLATFORM_WECHAT_TIMELINE);
        if (!WeChatShare.isWxInstalled()) {
            onWechatMissing();
            return;
        }
        WeChatShare.share(context, scene, true);
    }

    /**
     * A WeChat share without WeChat installed ends at once with the exception that tells so.
     */
    private static void onWechatMissing() {
        ShareBusEvent event = new ShareBusEvent(ShareBusEvent.TYPE_EXCEPTION, currentPlatform, new WeChatUnistallException());
        event.setScene(sceneId(), sceneSource());
        post(event);
    }

    /**
     * @param reportResult whether the Weibo result is posted as a ShareBusEvent
     */
    public static void shareWeibo(Activity activity, String appKey, String redirectUrl, SocialShareScene scene,
                                  boolean reportResult) {
        begin(scene, PLATFORM_WEIBO);
        WeiboShare.share(activity, appKey, redirectUrl, scene, reportResult ? WEIBO_LISTENER : null);
    }

    public static void shareQq(Activity activity, String appId, SocialShareScene scene) {
        begin(scene, PLATFORM_QQ);
        QqShare.shareToQq(activity, appId, scene, QQ_LISTENER);
    }

    public static void shareQzone(Activity activity, String appId, SocialShareScene scene) {
        begin(scene, PLATFORM_QZONE);
        QqShare.shareToQzone(activity, appId, scene, QQ_LISTENER);
    }

    /**
     * QQ's own share screen offers keeping the share in the favorites.
     */
    public static void shareQqFavorite(Activity activity, String appId, SocialShareScene scene) {
        begin(scene, PLATFORM_QQ_FAVORITE);
        QqShare.shareToQq(activity, appId, scene, QQ_LISTENER);
    }

    /**
     * QQ reports its share result to the activity that started it.
     */
    public static void handleShareResult(int requestCode, int resultCode, Intent data) {
        Tencent.createInstance(SocialConfig.qqAppId, AppContextHolder.getContext())
                .onActivityResult(requestCode, resultCode, data);
    }

    public static void handleWeiboResponse(Intent intent, final IWeiboHandler.Response response) {
        WeiboShare.getApi(SocialConfig.weiboAppKey).handleWeiboResponse(intent, new IWeiboHandler.Response() {
            @Override
            public void onResponse(BaseResponse baseResponse) {
                // Weibo answers 0 for sent, 1 for cancelled, anything else for failed.
                if (baseResponse.errCode == 0) {
                    onShareSuccess();
                } else if (baseResponse.errCode == 1) {
                    onShareCancel();
                } else {
                    onShareFailed(new Exception(baseResponse.errMsg));
                }
                if (response != null) {
                    response.onResponse(baseResponse);
                }
            }
        });
    }

    public static void onShareSuccess() {
        post(new ShareBusEvent(ShareBusEvent.TYPE_SUCCEED, currentPlatform, sceneId(), sceneSource()));
    }

    public static void onShareCancel() {
        post(new ShareBusEvent(ShareBusEvent.TYPE_CANCEL, currentPlatform, sceneId(), sceneSource()));
    }

    public static void onShareFailed(Exception e) {
        ShareBusEvent event = new ShareBusEvent(ShareBusEvent.TYPE_FAILURE, currentPlatform, e);
        event.setScene(sceneId(), sceneSource());
        post(event);
    }

    /**
     * The scene's picture as JPEG of at most maxSizeKb kilobytes (0: as it is), scaled down and
     * compressed further until it fits; null when the scene has no picture.
     */
    public static byte[] buildThumb(SocialShareScene scene, int maxSizeKb) {
        Bitmap bitmap = scene.getShareBitmap();
        if (bitmap == null && scene.getThumbnailResId() != 0) {
            bitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), scene.getThumbnailResId());
        }
        if (bitmap == null) {
            return null;
        }
        byte[] bytes = compress(bitmap, 90);
        if (maxSizeKb <= 0) {
            return bytes;
        }
        Bitmap scaled = bitmap;
        while (bytes.length > maxSizeKb * 1024 && scaled.getWidth() > 16 && scaled.getHeight() > 16) {
            scaled = Bitmap.createScaledBitmap(scaled, scaled.getWidth() * 3 / 4, scaled.getHeight() * 3 / 4, true);
            bytes = compress(scaled, 80);
        }
        return bytes;
    }

    public static byte[] buildThumbnail(SocialShareScene scene, int maxSizeKb) {
        return buildThumb(scene, maxSizeKb);
    }

    private static byte[] compress(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    private static void begin(SocialShareScene scene, int platform) {
        currentScene = scene;
        currentPlatform = platform;
    }

    private static int sceneId() {
        return currentScene == null ? 0 : currentScene.getId();
    }

    private static String sceneSource() {
        return currentScene == null ? null : currentScene.getSource();
    }

    private static void post(ShareBusEvent event) {
        EventBus.getDefault().post(event);
    }

    /**
     * Shows a "please wait" dialog while a share is built: the first run shows it, the second
     * dismisses it. Post it to the main thread before and after the work.
     */
    public static class ShareProgress implements Runnable {

        private final Context context;
        private ProgressDialog dialog;

        public ShareProgress(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            if (dialog == null) {
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    dialog = ProgressDialog.show(context, null, "...", true, false);
                }
            } else if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
