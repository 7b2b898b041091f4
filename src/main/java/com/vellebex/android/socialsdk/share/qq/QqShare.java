/*
 * Builds Tencent share request bundles from a SocialShareScene and hands them to the Tencent SDK
 * for three targets: a QQ share, a Qzone share and a Qzone publish. The QQ share and Qzone publish
 * paths run on a new worker thread. They post a progress view before and after the work, and they
 * may save a local image file first. The Qzone share path runs on the caller's thread. Every path
 * picks the Tencent instance the same way: above Android Q it requires QQ 8.2.8 or newer and
 * passes the app's fileprovider authority, otherwise it uses the plain factory.
 */
package com.vellebex.android.socialsdk.share.qq;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.util.AppUtil2;
import com.elveza.threadpool.EMThreadFactory;
import com.vellebex.android.socialsdk.SocialUtils;
import com.vellebex.android.socialsdk.util.StringUtils;
import com.vellebex.android.socialsdk.util.ToastUtils;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.vellebex.android.socialsdk.share.ShareDispatcher;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QqShare {

    /**
     * 创建一个腾讯的对象
     */
    private static Tencent createTencent(Context context, String appId) {
        // Plain factory with no file provider authority, reached only on Android Q and earlier.
        return Tencent.createInstance(appId, context);
    }

    /**
     * 在主线程回调分享失败
     */
    private static void notifyError(final IUiListener listener, final Exception e) {
        // With a null listener the error goes no further than the caller's stack trace.
        if (listener == null) {
            return;
        }
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                // Code -1 marks a local failure; the exception message becomes the error message
                // and its toString the detail.
                listener.onError(new UiError(-1, e.getMessage(), e.toString()));
            }
        });
    }

    /**
     * 分享到QQ ,分享前会判断QQ应用是否支持分享
     *
     * @param activity 当前Activity
     * @param appId    QQ AppId
     * @param scene    分享内容
     * @param listener 分享回调
     */
    public static void shareToQq(final Activity activity, final String appId, final SocialShareScene scene, IUiListener listener) {
        // Work moves off the caller's thread because building the thumbnail and saving the file
        // can take time.
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                ShareDispatcher.ShareProgress progress = new ShareDispatcher.ShareProgress(activity); // 图片裁剪缩放需要一点时间，显示这个缓冲一下
                // Posted here and again in finally, so the second post runs after success, after
                // an exception, and after the early return for an old QQ version.
                AppUtil2.post(progress);
                try {
                    final Bundle params = new Bundle();
                    // A non-empty image path forces this branch even when isShareImg is false, and
                    // title, summary and target URL are then not sent.
                    if (scene.isShareImg() || StringUtils.isNotEmpty(scene.getImagePath())) { //QQ分享图片
                        //分享图片一定是分享本地路径URI,所以设置图片类型为请求码和本地路径
                        params.putInt("req_type", 5);
                        String shareImage = scene.getImagePath();
                        // With no path given, the scene bitmap is scaled to the max size and
                        // saved, and the returned path becomes the local image.
                        if (StringUtils.isEmpty(shareImage)) {
                            shareImage = SocialUtils.saveShareImage(ShareDispatcher.buildThumbnail(scene, scene.getShareBitmapMaxSize()), scene.getShareBitmap());
                        }
                        params.putString("imageLocalUrl", shareImage);
                    } else { //默认分享图文或文字
                        params.putInt("req_type", 1);
                        params.putString("title", scene.getTitle());
                        params.putString("summary", scene.getDesc());
                        params.putString("targetUrl", scene.getUrl());

                        // A positive resource id wins over the picture URL; with an id of 0 and an
                        // empty URL no imageUrl key is set.
                        if (scene.getImageUrlId() > 0) {
                            params.putInt("imageUrl", scene.getImageUrlId());
                        } else if (StringUtils.isNotEmpty(scene.getSharePicUrl())) {
                            params.putString("imageUrl", scene.getSharePicUrl());
                        }
                    }
                    if (StringUtils.isNotEmpty(scene.getAppName())) {
                        params.putString("appName", scene.getAppName());
                    }
                    Tencent tencent;
                    // Q is API 29, so API 30 and above take this branch while API 29 falls through
                    // to createTencent.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        if (SocialUtils.isQqVersionAtLeast(activity, "8.2.8")) {
                            // The authority is the package name plus .fileprovider, so com.foo.app
                            // becomes com.foo.app.fileprovider.
                            tencent = Tencent.createInstance(appId, activity, activity.getPackageName() + ".fileprovider");
                        } else {
                            AppUtil2.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show("分享失败，请先升级QQ到最新版本");
                                }
                            });
                            // Returns without calling the listener, so the caller sees only the
                            // toast; finally still posts the progress view again.
                            return;
                        }
                    } else {
                        tencent = createTencent(activity, appId);
                    }
                    tencent.shareToQQ(activity, params, listener);
                } catch (Exception e) {
                    // Any exception, including one from saving the image, is reported to the
                    // listener, because nothing else would see an exception thrown on this thread.
                    e.printStackTrace();
                    notifyError(listener, e);
                } finally {
                    AppUtil2.post(progress);
                }
            }
        });
    }

    /**
     * 分享到QQ空间 ,分享前会判断QQ空间应用是否支持分享
     */
    public static void shareToQzone(Activity activity, String appId, SocialShareScene scene, IUiListener listener) {
        // Runs synchronously with no progress view and no catch, so exceptions thrown here reach
        // the caller directly.
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);

        params.putString("title", scene.getTitle());
        params.putString("summary", scene.getDesc());
        params.putString("targetUrl", scene.getUrl());
        // Holds zero or one URL; with no picture URL an empty list is still put under imageUrl.
        ArrayList<String> imageUrls = new ArrayList<>();
        if (!TextUtils.isEmpty(scene.getSharePicUrl())) {
            imageUrls.add(scene.getSharePicUrl());
        }
        params.putStringArrayList("imageUrl", imageUrls);
        if (StringUtils.isNotEmpty(scene.getAppName())) {
            params.putString("appName", scene.getAppName());
        }
        Tencent tencent;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            if (SocialUtils.isQqVersionAtLeast(activity, "8.2.8")) {
                tencent = Tencent.createInstance(appId, activity, activity.getPackageName() + ".fileprovider");
            } else {
                AppUtil2.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show("分享失败，请先升级QQ到最新版本");
                    }
                });
                // Returns before any Tencent call, so the listener gets no callback.
                return;
            }
        } else {
            tencent = createTencent(activity, appId);
        }
        tencent.shareToQzone(activity, params, listener);
    }

    /**
     * 发布到QQ空间
     */
    public static void publishToQzone(final Activity activity, final String appId, final SocialShareScene scene, IUiListener listener) {
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                ShareDispatcher.ShareProgress progress = new ShareDispatcher.ShareProgress(activity); // 图片裁剪缩放需要一点时间，显示这个缓冲一下
                AppUtil2.post(progress);
                try {
                    final Bundle params = new Bundle();
                    // Publishing sends a summary and optional images only; title, target URL and
                    // app name are never set here.
                    params.putInt("req_type", 3);
                    params.putString("summary", scene.getDesc());
                    if (scene.isShareImg() || StringUtils.isNotEmpty(scene.getImagePath())) {
                        String shareImage = scene.getImagePath();
                        if (StringUtils.isEmpty(shareImage)) {
                            shareImage = SocialUtils.saveShareImage(ShareDispatcher.buildThumbnail(scene, scene.getShareBitmapMaxSize()), scene.getShareBitmap());
                        }
                        // The key takes a list, but only one local path is ever added.
                        final ArrayList<String> shareImageLists = new ArrayList<>();
                        shareImageLists.add(shareImage);
                        params.putStringArrayList("imageUrl", shareImageLists);
                    }
                    Tencent tencent;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        if (SocialUtils.isQqVersionAtLeast(activity, "8.2.8")) {
                            tencent = Tencent.createInstance(appId, activity, activity.getPackageName() + ".fileprovider");
                        } else {
                            AppUtil2.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show("分享失败，请先升级QQ到最新版本");
                                }
                            });
                            return;
                        }
                    } else {
                        tencent = createTencent(activity, appId);
                    }
                    tencent.publishToQzone(activity, params, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyError(listener, e);
                } finally {
                    // The second post runs even when the version check returned early inside the
                    // try block.
                    AppUtil2.post(progress);
                }
            }
        });
    }
}
