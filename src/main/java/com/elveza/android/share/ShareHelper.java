/*
 * Shows a share dialog for a SocialShareScene and sends the chosen item tag to a channel:
 * SocialSdk calls for WeChat, WeChat timeline, QQ and Weibo, or Android intents for a plain-text
 * chooser, SMS, a browser and a routed skin settings page. The public entry points all lead to
 * showShareDialog, which works on a clone of the scene and stamps it with the activity's hash and
 * app name. It builds click and dismiss callbacks that share one flag, so the listener gets the
 * clicked tag, or -1 when the dialog closes without a click. One static Bitmap slot and one
 * in-progress flag for background bitmap building are shared by every call.
 */
package com.elveza.android.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.base.R;
import com.elveza.android.listener.ShareItemClickListener;
import com.elveza.android.ui.ShareDialogHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.android.lib.router.Router;
import com.elveza.home.config.AppConfigManager;
import com.elveza.home.config.ShareImageCache;
import com.elveza.threadpool.EMThreadFactory;
import com.vellebex.android.socialsdk.SocialSdk;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.util.concurrent.atomic.AtomicBoolean;

public class ShareHelper {

    /**
     * Holds the bitmap last passed to cacheShareBitmap and owns it, so replacing or clearing it
     * recycles the previous one.
     */
    private static Bitmap cachedBitmap;

    public static void cacheShareBitmap(Bitmap bitmap) {
        // Recycles the earlier bitmap first so only one cached share image is held at a time; a
        // caller still drawing the old one must stop using it.
        clearShareBitmap();
        cachedBitmap = bitmap;
    }

    public static void clearShareBitmap() {
        // Recycle is skipped for null or already-recycled bitmaps, and the field is nulled either
        // way.
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
        }
        cachedBitmap = null;
    }

    /**
     * Passes no card content, no bitmap supplier and the default dialog position.
     */
    public static void shareWithListener(int[] iconId, int[] labelId, @NonNull Activity activity, SocialShareScene socialShareScene, ShareListener listener) {
        shareWithCardOptions(iconId, labelId, activity, socialShareScene, null, null, listener);
    }

    public static void shareWithBitmapSupplier(int[] iconId, int[] labelId, @NonNull Activity activity, SocialShareScene socialShareScene, ShareBitmapSupplier bitmapSupplier, ShareListener listener) {
        shareWithCardOptions(iconId, labelId, activity, socialShareScene, null, bitmapSupplier, listener);
    }

    /**
     * Passes a null anchor and a zero top offset, so the dialog helper decides where the dialog
     * goes.
     */
    public static void shareWithCardOptions(int[] iconId, int[] labelId, @NonNull Activity activity, SocialShareScene socialShareScene, ShareContent shareContent, ShareBitmapSupplier bitmapSupplier, ShareListener listener) {
        showShareDialog(iconId, labelId, activity, socialShareScene, shareContent, null, 0, bitmapSupplier, listener);
    }

    public static void showShareDialog(int[] iconId, int[] labelId, @NonNull Activity activity, SocialShareScene socialShareScene, ShareContent content, View showAnchor, int topOffset, ShareBitmapSupplier bitmapSupplier, ShareListener listener) {
        // A missing activity or scene ends with a toast and no dialog, and the listener is never
        // called.
        if (activity == null || socialShareScene == null) {
            EMToast.show("分享缺少参数,请查看");
            return;
        }
        // Works on a copy so the per-channel edits below, such as title and desc swaps or cleared
        // fields, do not reach the caller's scene; if clone returns null, the original is edited
        // in place.
        SocialShareScene clonedScene = (SocialShareScene) socialShareScene.clone();
        if (clonedScene != null) {
            socialShareScene = clonedScene;
        }
        if (socialShareScene == null) {
            EMToast.show("分享缺少参数,请查看");
            return;
        }
        // The id is the activity's hash code, which ties the share to the activity that opened the
        // dialog.
        socialShareScene.setId(activity.hashCode());
        socialShareScene.setAppName(activity.getResources().getString(R.string.app_name));
        // Card shares always go out as images.
        if (socialShareScene.getIsShareCard()) {
            socialShareScene.setShareImg(true);
        }
        final SocialShareScene finalSocialShareScene = socialShareScene;
        // This is a one-element array so the click callback can set a flag that the dismiss
        // callback reads; both run after this method returns.
        final boolean[] isShared = new boolean[]{false};
        final ShareBitmapSupplier finalBitmapSupplier = bitmapSupplier;
        ShareItemClickListener onClickListener = new ShareItemClickListener() {
            @Override
            public void onClick(int shareTag) {
                // Set before the switch so a later dismiss does not also report -1, even for tags
                // that share nothing.
                isShared[0] = true;
                // The supplier is asked at click time; a null or recycled result leaves the
                // scene's bitmap unchanged.
                if (finalBitmapSupplier != null) {
                    Bitmap bitmap = finalBitmapSupplier.onRequireShareBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        finalSocialShareScene.setShareBitmap(bitmap);
                    }
                }
                switch (shareTag) {
                    case 1:
                        // The mini-program path runs only when card content was given and the
                        // scene's mini key and type enable news sharing; otherwise a plain WeChat
                        // share is made.
                        if (content != null && MiniProgramShare.isNewsShareEnabled(finalSocialShareScene.getMiniKey(), finalSocialShareScene.getMiniType())) {
                            // Drawing runs on a background thread; if a build is already running,
                            // this request is dropped and nothing is shared.
                            buildShareBitmapAsync(new BitmapProvider() {
                                @Override
                                public Bitmap provideBitmap() {
                                    return MiniProgramShare.createShareBitmap(content);
                                }

                                @Override
                                public void onBitmapReady(Bitmap event) {
                                    // A null bitmap means no WeChat share happens for this click.
                                    if (event != null) {
                                        // Caching keeps the bitmap referenced while the SDK uses
                                        // it, and it is recycled on the next cache or clear.
                                        cacheShareBitmap(event);
                                        if (StringUtil.isNotBlank(content.getLink())) {
                                            finalSocialShareScene.setTitle(content.getLink());
                                        }
                                        finalSocialShareScene.setShareBitmap(event);
                                        MiniProgramShare.applyNewsSharePath(finalSocialShareScene, finalSocialShareScene.getMiniKey(), finalSocialShareScene.getMiniType());
                                        SocialSdk.shareToWechat(activity, finalSocialShareScene);
                                    }
                                }
                            });
                        } else {
                            // The WeChat-specific title and content are used only as a pair; if
                            // either is empty, the scene's own title and desc stay.
                            if (!TextUtils.isEmpty(finalSocialShareScene.getWxShareTitle())
                                    && !TextUtils.isEmpty(finalSocialShareScene.getWxShareContent())) {
                                finalSocialShareScene.setTitle(finalSocialShareScene.getWxShareTitle());
                                finalSocialShareScene.setDesc(finalSocialShareScene.getWxShareContent());
                            }
                            SocialSdk.shareToWechat(activity, finalSocialShareScene);
                        }
                        break;
                    case 2:
                        // For the timeline, title/desc merging is flagged, and with
                        // isShareToWXUseDigest the two swap, e.g. title "A" and desc "B" become
                        // title "B" and desc "A".
                        finalSocialShareScene.setMergeTitleDesc(true);
                        if (finalSocialShareScene.isShareToWXUseDigest()) {
                            String title = finalSocialShareScene.getTitle();
                            String desc = finalSocialShareScene.getDesc();
                            finalSocialShareScene.setTitle(desc);
                            finalSocialShareScene.setDesc(title);
                        }
                        // A dedicated timeline text wins over both: it replaces the title and
                        // blanks the desc.
                        if (!TextUtils.isEmpty(finalSocialShareScene.getTitleOrContentForWXPYQ())) {
                            finalSocialShareScene.setTitle(finalSocialShareScene.getTitleOrContentForWXPYQ());
                            finalSocialShareScene.setDesc("");
                        }
                        SocialSdk.shareToWechatTimeline(activity, finalSocialShareScene);
                        break;
                    case 5: {
                        // qq 分享
                        if (StringUtil.isNotBlank(finalSocialShareScene.getQqThumbnailUrl())) {
                            // A QQ-specific thumbnail URL, when not blank, overrides the generic
                            // thumbnail.
                            finalSocialShareScene.setThumbnail(finalSocialShareScene.getQqThumbnailUrl());
                        }
                        SocialSdk.shareToQq(activity, finalSocialShareScene);
                        break;
                    }
                    // These tags share nothing here, but they still count as a choice and reach
                    // the listener.
                    case 9:
                    case 10:
                        break;
                    case 3:
                        // shareByDefault re-stamps the id and app name and rewrites desc, title
                        // and url on the cloned scene before sending it to Weibo.
                        shareByDefault(activity, finalSocialShareScene);
                        break;
                    case 0: {
                        // The scene's own text for other channels is preferred; when it is blank,
                        // a sentence is built from the app name, title and URL.
                        String shareDesc = finalSocialShareScene.getOtherShareTypeDesc();
                        if (StringUtil.isBlank(shareDesc)) {
                            shareDesc = "我在" + finalSocialShareScene.getAppName() + "app看到了这个—《" +
                                    finalSocialShareScene.getTitle() + "》，分享给你瞧瞧，链接是" + finalSocialShareScene.getUrl();
                        }
                        shareText(activity, shareDesc);
                        break;
                    }
                    case 7:
                    case 8: {
                        // Uses the same fallback text as tag 0, sent through the SMS composer with
                        // no recipient.
                        String shareDesc = finalSocialShareScene.getOtherShareTypeDesc();
                        if (StringUtil.isBlank(shareDesc)) {
                            shareDesc = "我在" + finalSocialShareScene.getAppName() + "app看到了这个—《" +
                                    finalSocialShareScene.getTitle() + "》，分享给你瞧瞧，链接是" + finalSocialShareScene.getUrl();
                        }
                        sendSms(activity, shareDesc);
                        break;
                    }
                    case 17: {
                        // Navigates to the skin settings page instead of sharing.
                        openSkinSetting();
                        break;
                    }
                    case 38: {
                        // 在外部浏览器中打开链接
                        String url = finalSocialShareScene.getUrl();
                        // With no URL there is nothing to open, but the listener is still told.
                        if (url == null) {
                            break;
                        }
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // NEW_TASK is needed because the application context, not the activity,
                        // starts the browser.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            AppContextHolder.getContext().startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            Logger3.d("EMShare", "Could not find browser activity");
                        }
                        break;
                    }
                    default:
                        break;
                }
                // Runs for every tag, including tags that shared nothing and tag 1 when its share
                // finishes later in the background.
                if (listener != null) {
                    listener.onItemShared(shareTag);
                }
            }
        };
        DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A dismiss without any click reports -1; after a click, onClick has already
                // called the listener.
                if (listener != null && !isShared[0]) {
                    listener.onItemShared(-1);
                }
            }
        };
        // Card scenes use the card dialog, which takes no top offset.
        if (socialShareScene.getIsShareCard()) {
            ShareDialogHelper.showCardDialog(activity, iconId, labelId, showAnchor, onClickListener, onDismissListener);
        } else {
            ShareDialogHelper.showDialog(activity, iconId, labelId, showAnchor, topOffset, onClickListener, onDismissListener);
        }
    }

    /**
     * Returns null when the scene is null or news mini-program sharing is off, which sends
     * showShareDialog's tag 1 down the plain WeChat path.
     */
    public static ShareContent buildMiniProgramShare(SocialShareScene socialShareScene, String shareUrl, String nickName, String time, String desc, String extraKeyword) {
        if (socialShareScene != null && MiniProgramShare.isNewsShareEnabled(socialShareScene.getMiniKey(), socialShareScene.getMiniType())) {
            ShareContent shareContent = new ShareContent(shareUrl);
            shareContent.setSourceAndTime(nickName, time);
            shareContent.setTextAndImage(desc, extraKeyword);
            return shareContent;
        }
        return null;
    }

    /**
     * Takes the Weibo text from wbDesc, building it with ShareTextBuilder when blank, then clears
     * the title and URL so only that text, which already holds the link, is sent; the given scene
     * is changed in place.
     */
    public static void shareByDefault(Activity activity, SocialShareScene socialShareScene) {
        if (socialShareScene == null || activity == null) {
            return;
        }
        socialShareScene.setId(activity.hashCode());
        socialShareScene.setAppName(activity.getResources().getString(R.string.app_name));
        if (StringUtil.isBlank(socialShareScene.getWbDesc())) {
            socialShareScene.setWbDesc(ShareTextBuilder.buildShareText(socialShareScene.getTitle(), socialShareScene.getUrl(), socialShareScene.getAppName()));
        }
        socialShareScene.setDesc(socialShareScene.getWbDesc());
        socialShareScene.setTitle(null);
        socialShareScene.setUrl(null);
        SocialSdk.shareToWeibo(activity, socialShareScene);
    }

    /**
     * Uses SocialSdk.shareToWechatTimeline when the scene already has title/description merging on, and SocialSdk.shareToWechat otherwise.
     */
    public static void shareMerged(Activity activity, SocialShareScene socialShareScene) {
        if (socialShareScene == null || activity == null) {
            return;
        }
        // Changes the passed scene in place: the id comes from the activity's hash and the app
        // name from resources.
        socialShareScene.setId(activity.hashCode());
        socialShareScene.setAppName(activity.getResources().getString(R.string.app_name));
        if (socialShareScene.isMergeTitleDesc()) {
            socialShareScene.setMergeTitleDesc(true);
            SocialSdk.shareToWechatTimeline(activity, socialShareScene);
        } else {
            SocialSdk.shareToWechat(activity, socialShareScene);
        }
    }

    public static void sendSms(@NonNull Activity activity, @NonNull String smsBody) {
        // An empty recipient and requestCode -1 open the composer through startActivity with no
        // result.
        sendSmsTo(activity, smsBody, "", -1);
    }

    /**
     * Builds hashtag-style text, e.g. title "T", time "10:00" and url "u" give "#T#10:00u"
     * followed by the fixed source suffix.
     */
    public static String formatShareText(String title, String dateTime, String detailsUrl) {
        StringBuilder builder = new StringBuilder();
        builder.append("#").append(title).append("#").append(dateTime).append(detailsUrl).append("来自@示例资讯");
        return builder.toString();
    }

    public static void sendSmsTo(@NonNull Activity activity, @NonNull String smsBody, @NonNull String iphoneNum, int requestCode) {
        // Builds an smsto URI with the given number; an empty number leaves the recipient for the
        // user to fill in.
        Uri smsToUri = Uri.parse("smsto:" + iphoneNum);
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", smsBody);
        try {
            // A requestCode of -1 means no result is wanted.
            if (requestCode == -1) {
                activity.startActivity(intent);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (ActivityNotFoundException ex) {
            Logger3.d("EMShare", "Could not find smsto activity");
        }
    }

    static void shareText(@NonNull Activity activity, @NonNull String shareText) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        try {
            // Wrapping the intent in a chooser shows the app list every time instead of a saved
            // default.
            activity.startActivity(Intent.createChooser(sendIntent, "分享到"));
        } catch (ActivityNotFoundException ex) {
            Logger3.d("EMShare", "Could not find text/plain activity");
        }
    }

    static void openSkinSetting() {
        // Uses the application context, so no activity is needed.
        Router.newBuilder("launcher", "skinSetting").navigate(
                AppContextHolder.getContext()
        );
    }


    /**
     * Runs provideBitmap on a new thread and hands its result, which may be null, to onBitmapReady
     * through AppUtil2.post; the shared buildInProgress flag allows one build at a time, so a call
     * made while one runs returns with no callback.
     */
    public static void buildShareBitmapAsync(final BitmapProvider provider) {
        try {
            // compareAndSet claims the flag atomically, so two quick clicks cannot both start
            // builds.
            if (BitmapProvider.buildInProgress.compareAndSet(false, true)) {
                EMThreadFactory.newThread().start(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final Bitmap bitmap = provider.provideBitmap();
                            AppUtil2.post(new Runnable() {
                                @Override
                                public void run() {
                                    provider.onBitmapReady(bitmap);
                                }
                            });
                        } catch (Exception e) {
                            // If provideBitmap throws, onBitmapReady is not called.
                            Logger3.error("EMShare", "buildShareBitmapForShare error", e);
                        }
                        // The flag is cleared on the worker thread right after posting, so it may
                        // be free before onBitmapReady runs.
                        BitmapProvider.buildInProgress.set(false);
                    }
                });
            }
        } catch (Exception e) {
            Logger3.error("EMShare", "buildShareBitmapForShare error", e);
            // Releases the flag if starting the thread itself fails, so later builds are not
            // blocked.
            BitmapProvider.buildInProgress.set(false);
        }
    }

    public static Bitmap getDefaultShareBitmap() {
        // Tries the configured logo from the image cache first and falls back to the bundled
        // default image.
        Bitmap bitmap = ShareImageCache.getInstance().loadBitmap(AppConfigManager.getInstance().getAdvisoryLogo());
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.wx_default_image);
        }
        return bitmap;
    }

    public interface ShareListener {
        /**
         * Receives the clicked tag, or -1 when the dialog closed without a click.
         */
        void onItemShared(int shareTag);
    }

    public interface BitmapProvider {
        /**
         * Interface fields are static, so this one flag is shared by every provider and guards
         * buildShareBitmapAsync.
         */
        AtomicBoolean buildInProgress = new AtomicBoolean(false);

        Bitmap provideBitmap();

        void onBitmapReady(Bitmap bitmap);
    }

    public static interface ShareBitmapSupplier {
        /**
         * Called on each click in the share dialog, before the tag is handled.
         */
        Bitmap onRequireShareBitmap();
    }
}
