/*
 * Builds social-share content for three kinds of portfolio detail beans and opens ShareHelper's
 * share panel with it. Each share method puts a title, content, link and bitmap into a
 * SocialShareScene, using fallbacks where the bean's fields are blank. It then calls
 * ShareHelper.shareWithListener with an array of channel ids and a listener that sends one
 * tracking event per handled channel. For channel 9 the listener also starts the activity built by
 * PortfolioIntents.createReplyIntent. prefetchSharePicture downloads a real-portfolio picture into
 * ShareImageCache with the same size argument 3 that shareRealPortfolio later passes to
 * loadBitmap, and getAppName reads the application label with a fixed fallback.
 */
package com.elveza.android.porfolio.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;

import com.elveza.android.portfolio.PortfolioFlags;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.config.ShareConfig;
import com.elveza.home.config.ShareImageCache;
import com.elveza.service.portfolio.bean.CPfDetailInfo;
import com.elveza.service.portfolio.bean.RPfNewDetailInfo;
import com.elveza.service.portfolio.bean.VPfDetailInfo;
import com.vellebex.android.socialsdk.model.SocialShareScene;

/**
 * 分享投资组合(虚拟组合, 实盘组合, 大赛组合)
 */
public final class PortfolioShareHelper {

    /**
     * Returns without showing the panel when detailInfo is null. zjzh is used twice: it is
     * appended to the virtual-portfolio share URL, and it is captured for the channel 9 intent.
     * The final parameters are needed because the anonymous listener reads them after this method
     * returns.
     */
    public static void shareVirtualPortfolio(final Activity activity, final String zjzh, VPfDetailInfo detailInfo, final int shareSource) {
        if (detailInfo == null) {
            return;
        }
        // share channel ids shown in the share panel; 9 opens the portfolio owner's home page
        final int[] shareChannel = new int[]{9, 1, 2, 3, 0};
        final String uidNick = detailInfo.getUidNick();
        final String zuheName = detailInfo.getZhuheName();
        final String zuheUrl = ShareConfig.getVPFShareUrl() + zjzh;
        final Bitmap bm = ShareHelper.getDefaultShareBitmap();
        // Plain string concatenation, so a null nickname, name or rate appears as the text "null"
        // rather than failing.
        final String content = "我发现" + uidNick + "管理的投资组合" +
                "【" + zuheName + "】" +
                ",最近一年收益率" + detailInfo.getRate250Day() +
                "%。你也来加关注吧";
        SocialShareScene scene = new SocialShareScene("我在云杉模拟组合发现一位牛人~分享给你", content, zuheUrl);
        scene.setShareBitmap(bm);
        // Both descriptions are the content, a space, then the link; for example, content "X" and
        // link "U" give "X U".
        scene.setWbDesc(content + " " + zuheUrl);
        scene.setOtherShareTypeDesc(content + " " + zuheUrl);
        scene.setShareToWXUseDigest(true);
        ShareHelper.shareWithListener(shareChannel, null, activity, scene,
                new ShareHelper.ShareListener() {
                    @Override
                    public void onItemShared(int channel) {
                        // The listener runs once per shared channel. Any id without a case,
                        // including 0 from the channel array, only falls through to default and
                        // does nothing.
                        switch (channel) {
                            case 1:
                                Tracking.newEvent("tzzh.share.zhw.weixin", (View) null).send();
                                break;
                            case 2:
                                Tracking.newEvent("tzzh.share.zhw.pengyouquan", (View) null).send();
                                break;
                            case 3:
                                Tracking.newEvent("tzzh.share.zhw.sina", (View) null).send();
                                break;
                            case 7:
                                Tracking.newEvent("tzzh.share.zhw.message", (View) null).send();
                                break;
                            case 8:
                                Tracking.newEvent("tzzh.share.zhw.mail", (View) null).send();
                                break;
                            case 9:
                                Tracking.newEvent("tzzh.share.zhw.gerenzhuye", (View) null).send();
                                // Virtual portfolios always pass false then true as the two flags;
                                // the real and contest methods pass different combinations.
                                Intent intent = PortfolioIntents.createReplyIntent(zjzh, false, true, shareSource);
                                activity.startActivity(intent);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Unlike shareVirtualPortfolio there is no null check, so detailInfo must be non-null or
     * getLinkurl throws a NullPointerException.
     */
    public static void shareRealPortfolio(final Activity activity, final RPfNewDetailInfo detailInfo, final int shareSource) {
        final int[] shareChannel = new int[]{1, 2, 3, 0};
        String linkurl = detailInfo.getLinkurl();
        // A non-blank link from the bean wins; otherwise the link is the real-portfolio share base
        // URL followed by the bean's zjzh.
        if (StringUtil.isBlank(linkurl)) {
            linkurl = ShareConfig.getRPFShareUrl() + detailInfo.getZjzh();
        }
        // Title and content each fall back independently, so a bean may supply its own title while
        // still getting the generated content, or the reverse.
        String title = detailInfo.getTitle();
        if (StringUtil.isBlank(title)) {
            title = "我在云杉实盘组合发现一位牛人~分享给你";
        }
        String content = detailInfo.getContent();
        if (StringUtil.isBlank(content)) {
            content = "我发现 @" + detailInfo.getUidNick() + " 管理的投资组合 " +
                    "【" + detailInfo.getZuheName() + "】，" +
                    "最近一年收益率" + detailInfo.getRate250Day() +
                    "%";
        }
        String description = content + " " + linkurl;
        // The cache is asked only when the bean has a picture URL. A blank URL or a failed load
        // both end with the default share bitmap, so the scene always gets a bitmap.
        Bitmap bm = null;
        if(StringUtil.isNotBlank(detailInfo.getPicurl())) {
            bm = ShareImageCache.getInstance().loadBitmap(detailInfo.getPicurl(), 3);
        }
        if (bm == null) {
            bm = ShareHelper.getDefaultShareBitmap();
        }
        SocialShareScene scene = new SocialShareScene(title, content, linkurl);
        scene.setShareBitmap(bm);
        scene.setWbDesc(description);
        scene.setOtherShareTypeDesc(description);
        scene.setShareToWXUseDigest(true);
        ShareHelper.shareWithListener(shareChannel, null, activity, scene,
                new ShareHelper.ShareListener() {
                    @Override
                    public void onItemShared(int channel) {
                        switch (channel) {
                            case 1:
                                Tracking.newEvent("tzzh.share.zhw.weixin", (View) null).send();
                                break;
                            case 2:
                                Tracking.newEvent("tzzh.share.zhw.pengyouquan", (View) null).send();
                                break;
                            case 3:
                                Tracking.newEvent("tzzh.share.zhw.sina", (View) null).send();
                                break;
                            case 7:
                                Tracking.newEvent("tzzh.share.zhw.message", (View) null).send();
                                break;
                            case 8:
                                Tracking.newEvent("tzzh.share.zhw.mail", (View) null).send();
                                break;
                            case 9:
                                Tracking.newEvent("tzzh.share.zhw.gerenzhuye", (View) null).send();
                                Intent intent = PortfolioIntents.createReplyIntent(
                                        detailInfo.getZjzh(),
                                        PortfolioFlags.isRealPortfolio(detailInfo.getZuheflag()), false, shareSource);
                                activity.startActivity(intent);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * detailInfo must be non-null. Unlike the real-portfolio method, linkurl is used exactly as
     * the bean returns it, with no fallback URL.
     */
    public static void shareContestPortfolio(final Activity activity, final CPfDetailInfo detailInfo, final int shareSource) {
        final int[] shareChannel = new int[]{1, 2, 3, 0};
        String linkurl = detailInfo.getLinkurl();
        String title = detailInfo.getTitle();
        if (StringUtil.isBlank(title)) {
            // The fallback title embeds getRate(); a rate of 12.5 yields "...收益率12.5%...".
            title = "我发现了一位实盘收益率" + detailInfo.getRate() + "%的股民~邀你火速来围观！";
        }
        String content = detailInfo.getContent();
        if (StringUtil.isBlank(content)) {
            content = "跟牛人买牛股，轻松赚钱一夜暴富！";
        }
        String description = content + " " + linkurl;
        String picUrl = detailInfo.getPicurl();
        // A picture is always requested from the cache: the bean's URL when non-blank, otherwise
        // the configured contest share picture URL; a null result falls back to the default
        // bitmap.
        Bitmap bm = ShareImageCache.getInstance().loadBitmap(StringUtil.isBlank(picUrl) ? ShareConfig.contestPfSharePicUrl.get() : picUrl, 3);
        if (bm == null) {
            bm = ShareHelper.getDefaultShareBitmap();
        }
        SocialShareScene scene = new SocialShareScene(title, content, linkurl);
        scene.setShareBitmap(bm);
        scene.setWbDesc(description);
        scene.setOtherShareTypeDesc(description);
        scene.setShareToWXUseDigest(true);
        ShareHelper.shareWithListener(shareChannel, null, activity, scene,
                new ShareHelper.ShareListener() {
                    @Override
                    public void onItemShared(int channel) {
                        switch (channel) {
                            case 1:
                                Tracking.newEvent("tzzh.share.zhw.weixin", (View) null).send();
                                break;
                            case 2:
                                Tracking.newEvent("tzzh.share.zhw.pengyouquan", (View) null).send();
                                break;
                            case 3:
                                Tracking.newEvent("tzzh.share.zhw.sina", (View) null).send();
                                break;
                            case 7:
                                Tracking.newEvent("tzzh.share.zhw.message", (View) null).send();
                                break;
                            case 8:
                                Tracking.newEvent("tzzh.share.zhw.mail", (View) null).send();
                                break;
                            case 9:
                                Tracking.newEvent("tzzh.share.zhw.gerenzhuye", (View) null).send();
                                Intent intent = PortfolioIntents.createReplyIntent(
                                        detailInfo.getZjzh(), true, false, shareSource);
                                activity.startActivity(intent);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * 获取应用名称
     */
    public static String getAppName(Context context) {
        // The label comes from the ApplicationInfo of this package. The cast to String sits inside
        // the try, so a label that is some other CharSequence causes a ClassCastException that is
        // caught here.
        try {
            PackageManager packageManager = context.getApplicationContext()
                    .getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
            return (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Exception e) {
            // Any exception leads to a fixed label: one for the package named here, another for
            // every other package.
            if (context.getPackageName().equals("com.elveza.android.gubaproj")) {
                return "股吧";
            } else {
                return "云杉网";
            }
        }
    }

    /**
     * detailInfo must be non-null. Nothing is downloaded when the picture URL is blank or when it
     * is already cached under size key 3. The download is therefore started at most once for each
     * URL that is already cached, though repeated calls before a download completes can start it
     * again.
     */
    public static void prefetchSharePicture(final RPfNewDetailInfo detailInfo) {//实盘组合分享
        String picUrl = detailInfo.getPicurl();
        if (StringUtil.isNotBlank(picUrl) && !ShareImageCache.getInstance().isCached(picUrl, 3)) {
            Logger2.log("AppConfigManager", "portfolio share image starts download...");
            ShareImageCache.getInstance().downloadImage(picUrl, 3);
        }
    }

}
