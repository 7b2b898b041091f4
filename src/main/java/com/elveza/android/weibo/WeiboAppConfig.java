package com.elveza.android.weibo;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.vellebex.android.socialsdk.SocialConfig;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享配置: the WeChat app id (the one the social SDK is set up with) and the sharing of a web
 * page to a WeChat friend or to the timeline.
 */
public final class WeiboAppConfig {

    /** The WeChat app id under its several names; SocialConfig holds it once configured. */
    public static String WX_APP_ID = SocialConfig.wechatAppId;
    public static String WEIXIN_APP_ID = WX_APP_ID;
    public static String APP_ID = WX_APP_ID;

    /** WeChat takes thumbs up to 32 KB. */
    private static final int THUMB_MAX_BYTES = 32 * 1024;
    private static final int THUMB_SIZE = 120;

    private WeiboAppConfig() {
    }

    /**
     * Shares the page url with its title and description; timeline true posts to 朋友圈, false
     * sends to a friend. thumb may be null.
     */
    public static void shareToWeixin(Context context, IWXAPI api, String url, String title, String desc,
                                     boolean timeline, Bitmap thumb) {
        if (api == null) {
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        if (thumb != null && !thumb.isRecycled()) {
            msg.thumbData = toThumbData(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    private static byte[] toThumbData(Bitmap bitmap) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        int quality = 90;
        byte[] data;
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
            data = out.toByteArray();
            quality -= 20;
        } while (data.length > THUMB_MAX_BYTES && quality > 0);
        if (scaled != bitmap) {
            scaled.recycle();
        }
        return data;
    }
}
