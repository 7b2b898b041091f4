/*
 * Builds WeChat share messages from a SocialShareScene inside a Runnable handed to
 * ShareDispatcher.dispatch, sends them through the shared API from WxApiHolder, and maps WeChat's
 * reply back onto ShareDispatcher callbacks. share picks one media kind in a fixed order (an
 * existing file, then an image, then a web page, then text). It then adjusts the title for
 * Timeline and falls back to a plain text object when nothing matched. shareMiniProgram always
 * targets a chat session. Progress, toasts and failure reports go through AppUtil2.post, and
 * handleResponse is where the outcome of a send returns.
 */
package com.vellebex.android.socialsdk.share.wechat;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.elveza.android.util.AppUtil2;
import com.vellebex.android.socialsdk.SocialConfig;
import com.vellebex.android.socialsdk.SocialUtils;
import com.vellebex.android.socialsdk.WxApiHolder;
import com.vellebex.android.socialsdk.utils.StringUtils;
import com.vellebex.android.socialsdk.utils.ToastUtils;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.vellebex.android.socialsdk.share.ShareDispatcher;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;

/**
 * 微信分享
 */
public class WeChatShare {
    /**
     * 分享到微信(朋友圈)
     *
     * @param context Context
     * @param scene   SocialShareScene
     * @param toFriendSession true 发布到朋友圈  false 发送给好友
     */
    public static void share(final Context context, final SocialShareScene scene, final boolean toFriendSession) {
        ShareDispatcher.dispatch(new Runnable() {
            @Override
            public void run() {
                final ShareDispatcher.ShareProgress progress = new ShareDispatcher.ShareProgress(context);
                // The same progress runnable is posted here and again in finally, so it runs once
                // before building and once after on every exit path, including the early return
                // for an old WeChat.
                AppUtil2.post(progress);
                // Any exception while building or sending is reported as a share failure on the main
                // thread.
                try {
                    WXMediaMessage msg = new WXMediaMessage();
                    // type only feeds the transaction name: it stays "text" unless the image or
                    // webpage branch sets it, so a file share also uses "text".
                    String type = "text";
                    File file = scene.getShareFile();
                    // A file that is set but absent on disk does not count; the scene then falls
                    // through to the image, URL and text checks.
                    if (file != null && file.exists()) {
                        WXFileObject fileObject = new WXFileObject(file.getAbsolutePath());
                        msg.description = scene.getDesc();
                        msg.mediaObject = fileObject;
                        // Thumbnail built with limit 32 by ShareDispatcher.buildThumb; a null
                        // result leaves thumbData unset, as in the other branches.
                        byte[] thumbBmp = ShareDispatcher.buildThumb(scene, 32);
                        if (thumbBmp != null) {
                            msg.thumbData = thumbBmp;
                        }
                    } else if (scene.isShareImg() || StringUtils.isNotEmpty(scene.getImagePath())) {
                        //优先处理需要的分享图片
                        type = "img";
                        String imagePath = scene.getImagePath();
                        WXImageObject imgObjet = new WXImageObject();
                        // With no explicit path, the scene's bitmap and thumb bytes are saved by
                        // SocialUtils.saveShareImage and that saved path is used instead.
                        if (StringUtils.isEmpty(imagePath)) {
                            imagePath = SocialUtils.saveShareImage(ShareDispatcher.buildThumb(scene, scene.getShareBitmapMaxSize()),
                                    scene.getShareBitmap());
                        }
                        // Only on SDK levels above Q is the path swapped for one granted to the
                        // WeChat package via grantFileUri, and that route requires
                        // isWxApiLevelSupported to pass.
                        if (isAndroidAbove10()) {
                            if (!isWxApiLevelSupported()) {
                                AppUtil2.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.show("分享失败，请先升级微信到最新版本");
                                    }
                                });
                                // Returning here sends nothing and calls no failure callback
                                // beyond the toast; the finally block still posts the progress.
                                return;
                            }
                            File imageFile = new File(imagePath);
                            String shareImagePath = SocialUtils.grantFileUri(context, imageFile, "com.tencent.mm");
                            imagePath = shareImagePath;
                        }
                        imgObjet.setImagePath(imagePath);
                        msg.mediaObject = imgObjet;
                    } else if (StringUtils.isNotEmpty(scene.getUrl())) {
                        WXWebpageObject webpageObject = new WXWebpageObject();
                        webpageObject.webpageUrl = scene.getUrl();
                        type = "webpage";
                        msg.mediaObject = webpageObject;
                        // description is never left null in this branch: an empty desc becomes "".
                        msg.description = StringUtils.isNotEmpty(scene.getDesc()) ? scene.getDesc() : "";
                        byte[] thumbBmp = ShareDispatcher.buildThumb(scene, 32);
                        if (thumbBmp != null) {
                            msg.thumbData = thumbBmp;
                        }
                    } else if (StringUtils.isNotEmpty(scene.getDesc())) {
                        WXTextObject textObjet = new WXTextObject();
                        textObjet.text = scene.getDesc();
                        msg.mediaObject = textObjet;
                        msg.description = StringUtils.isNotEmpty(scene.getDesc()) ? scene.getDesc() : "";
                        byte[] thumbBmp = ShareDispatcher.buildThumb(scene, 32);
                        if (thumbBmp != null) {
                            msg.thumbData = thumbBmp;
                        }
                    }
                    // The title is only touched when the scene has one; otherwise msg.title stays
                    // null.
                    if (StringUtils.isNotEmpty(scene.getTitle())) {
                        msg.title = scene.getTitle();
                        // For Timeline a non-empty desc replaces the title; with merging on and a
                        // desc that does not contain the title, both are joined, e.g. title "Sale"
                        // and desc "50% off" give "Sale 50% off".
                        if (toFriendSession) {
                            // 微信-分享到朋友圈时，title不要用分享的标题。
                            if (!TextUtils.isEmpty(scene.getDesc())) {
                                msg.title = scene.getDesc();
                            }
                            if (scene.isMergeTitleDesc() && scene.getDesc() != null && !scene.getDesc().contains(scene.getTitle())) {
                                msg.title = scene.getTitle() + " " + scene.getDesc();
                            }
                        }
                        // A title over 512 chars is cut to its first 500: 600 chars become 500,
                        // while 510 is left as is.
                        if (msg.title != null && msg.title.length() > 512) {
                            msg.title = msg.title.substring(0, 500);
                        }
                    }
                    // Reached when no branch set a media object, e.g. no file, image, URL or desc;
                    // the text falls back to the title, or stays unset when both are empty.
                    if (msg.mediaObject == null) {
                        WXTextObject textObjet = new WXTextObject();
                        if (StringUtils.isNotEmpty(scene.getDesc())) {
                            textObjet.text = scene.getDesc();
                        } else if (StringUtils.isNotEmpty(scene.getTitle())) {
                            textObjet.text = scene.getTitle();
                        }
                        msg.mediaObject = textObjet;
                    }
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The transaction name comes from SocialUtils.uniqueName with the type chosen
                    // above.
                    req.transaction = SocialUtils.uniqueName(type);
                    req.message = msg;
                    // true targets Timeline, false a chat session.
                    req.scene = toFriendSession ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                    WxApiHolder.getWxApi().sendReq(req);
                } catch (final Exception e) {
                    AppUtil2.post(new Runnable() {
                        @Override
                        public void run() {
                            ShareDispatcher.onShareFailed(e);
                        }
                    });
                } finally {
                    AppUtil2.post(progress);
                }
            }
        });
    }

    /**
     * Compares the installed WeChat's supported API level with a fixed threshold; only the image
     * branch on SDK levels above Q uses it.
     */
    private static boolean isWxApiLevelSupported() {
        return WxApiHolder.getWxApi().getWXAppSupportAPI() >= 654314752;
    }

    private static boolean isAndroidAbove10() {
        // True only for SDK levels strictly greater than Q.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.Q;
    }

    /**
     * 分享小程序
     *
     * @param scene SocialShareScene
     */
    public static void shareMiniProgram(final SocialShareScene scene) {
        ShareDispatcher.dispatch(new Runnable() {
            @Override
            public void run() {
                // Exceptions are reported as a share failure on the main thread, and no progress is
                // posted for this share.
                try {
                    WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
                    miniProgramObject.webpageUrl = scene.getUrl();
                    // An empty mini program id falls back to SocialConfig.wechatExtra.
                    miniProgramObject.userName = TextUtils.isEmpty(scene.getMiniProgramId()) ? SocialConfig.wechatExtra : scene.getMiniProgramId();
                    miniProgramObject.miniprogramType = SocialConfig.loginType;
                    miniProgramObject.path = scene.getMiniProgramPath();
                    WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
                    msg.title = scene.getTitle();
                    msg.description = scene.getDesc();
                    byte[] thumbBmp;
                    // A local image path is decoded and compressed with limit 120; otherwise the
                    // scene thumb is built with the same limit, and a null result leaves thumbData
                    // unset.
                    if (StringUtils.isNotEmpty(scene.getImagePath())) {
                        int maxSize = 120;
                        thumbBmp = SocialUtils.compressBitmapToSize(BitmapFactory.decodeFile(scene.getImagePath()), maxSize);
                    } else {
                        thumbBmp = ShareDispatcher.buildThumb(scene, 120);
                    }
                    if (thumbBmp != null) {
                        msg.thumbData = thumbBmp;
                    }
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = SocialUtils.uniqueName("miniProgramPath");
                    req.message = msg;
                    // Mini programs always go to a chat session, never Timeline.
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    WxApiHolder.getWxApi().sendReq(req);
                } catch (final Exception e) {
                    AppUtil2.post(new Runnable() {
                        @Override
                        public void run() {
                            ShareDispatcher.onShareFailed(e);
                        }
                    });
                }
            }
        });
    }

    /**
     * 微信是否已经安装
     */
    public static boolean isWxInstalled() {
        return WxApiHolder.getWxApi().isWXAppInstalled();
    }

    /**
     * 微信支持的API版本是否过低
     */
    public static boolean isWxApiOutdated() {
        // Uses a different fixed threshold from isWxApiLevelSupported; share does not call it.
        return WxApiHolder.getWxApi().getWXAppSupportAPI() < 553779201;
    }

    /**
     * OK maps to success and user cancel to cancel; auth denied and every other code become a
     * failure whose message names ERR_AUTH_DENIED even when the code differs.
     */
    public static void handleResponse(SendMessageToWX.Resp response) {
        switch (response.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                ShareDispatcher.onShareSuccess();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ShareDispatcher.onShareCancel();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            default:
                ShareDispatcher.onShareFailed(new Exception("BaseResp.ErrCode.ERR_AUTH_DENIED"));
                break;
        }
    }
}
