/*
 * Loads user avatars into ImageViews. URLs come from PassportDynConfigManager, except that for the
 * logged-in user a stored modified avatar path takes precedence. Every load goes through
 * loadIntoView. That method builds an ImageLoader bitmap request with a
 * RoundedBitmapTransformation that carries the badge bitmap from getVipBitmap, and keys the
 * request by a time bucket plus the current skin. When a load fails while the network is up, the
 * error callback asks for a replacement URL and starts the same load again. This repeats until the
 * replacement is blank or equals the failed URL.
 */
package com.elveza.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.elveza.account.AccountManager;
import com.elveza.android.base.R;
import com.elveza.android.lib_image.ImageLoader;
import com.elveza.android.lib_image.ImageRequestBuilder;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.AccountConfig;
import com.elveza.passport.PassportDynConfigManager;

import java.lang.ref.WeakReference;

import skin.lib.SkinManager;

/**
 * 头像加载。给ImageView设置头像地址，ImageView显示的位置及大小，V认证标识，此类负责加载头像
 */
public class UserAvatar {
    /**
     * Shown while loading whenever the caller passes 0 as its placeholder.
     */
    private static int defaultAvatarRes = R.drawable.icon;
    /**
     * Shown on error whenever the caller passes 0. loadIntoView reaches this field because its own
     * parameter is spelled placeHolderRes.
     */
    private static int placeholderRes = R.drawable.ic_gray_logo;


    /**
     * 拿到头像的远程路径
     */
    public static String getAvatarUrl(String uid) {
        // Requests a 180-pixel avatar, passing 0 and null for the last two arguments, the same
        // values the other-user branch of loadAvatar passes.
        return PassportDynConfigManager.getInstance().getAvatarUrl(uid, 180, 0, null);
    }

    /**
     * The shorter overloads fill in isNight false, trySysHead true and isGray false before
     * reaching the full version.
     */
    public static void loadAvatar(ImageView imageView, int radius, int placeholderRes, String uid, int vipType, int avatarPixel) {
        loadAvatar(imageView, radius, placeholderRes, uid, vipType, avatarPixel, false, true);
    }

    public static void loadAvatar(ImageView imageView, int radius, int placeholderRes, String uid, int vipType, int avatarPixel, boolean trySysHead) {
        loadAvatar(imageView, radius, placeholderRes, uid, vipType, avatarPixel, false, trySysHead);
    }

    public static void loadAvatar(ImageView imageView, int radius, int placeholderRes, String uid, int vipType, int avatarPixel, boolean isNight, boolean trySysHead) {
        loadAvatar(imageView, radius, placeholderRes, uid, vipType, avatarPixel, isNight, trySysHead, false);
    }

    /**
     * A non-positive avatarPixel becomes 180, and a blank uid leaves the URL empty. AccountConfig
     * is consulted only for the logged-in user's own uid at 180 pixels. Its stored modified path
     * is used when it is not blank; otherwise a URL is built with the stored trigger time. Other
     * users get a URL built with 0.
     */
    public static void loadAvatar(ImageView imageView, int radius, int placeholderRes, String uid, int vipType, int avatarPixel, boolean isNight, boolean trySysHead, boolean isGray) {
        String url = "";
        Bitmap vipBitmap = getVipBitmap(vipType);
        long modifiedAvatarTiggerTime = 0;
        if (avatarPixel <= 0) {
            avatarPixel = 180;

        }
        if (StringUtil.isNotBlank(uid)) {
            String accountUid = AccountManager.accountInfo.getUID();
            if (avatarPixel == 180 && StringUtil.isNotBlank(accountUid) && uid.equals(accountUid)) {
                url = AccountConfig.modifiedAvatarPath.get();
                if (!StringUtil.isNotBlank(url)) {
                    modifiedAvatarTiggerTime = AccountConfig.modifiedAvatarTiggerTime.get();
                    url = PassportDynConfigManager.getInstance().getAvatarUrl(uid, avatarPixel, modifiedAvatarTiggerTime, null);
                }
            } else {
                url = PassportDynConfigManager.getInstance().getAvatarUrl(uid, avatarPixel, 0, null);
            }
        }
        loadAvatarWithFallback(url, imageView, radius, placeholderRes, vipBitmap, uid, avatarPixel, modifiedAvatarTiggerTime, isNight, trySysHead, isGray);
    }

    /**
     * The error callback captures every argument, so a retry repeats the same view, size and flags
     * with only the URL replaced. Retries stop when the network is down, when the failed URL is
     * not http or https, or when the resolver returns a blank or identical URL.
     */
    private static void loadAvatarWithFallback(String url, ImageView imageView, int radius, int placeholderRes, Bitmap vipBitmap, String uid, int avatarPixel, long modifiedAvatarTiggerTime, boolean isNight, boolean trySysHead, boolean isGray) {
        String avatarUrl = url != null ? url : "";
        ImageUtil.LoadCallback loadCallback = new ImageUtil.LoadCallback() {
            @Override
            public void onLoadError(String errorUrl) {
                if (!NetworkUtil.isConnectedWithAppContext()) {
                    return;
                }
                if (!URLUtil.isNetworkUrl(errorUrl)) {
                    return;
                }
                Logger3.debug("UserAvatarManager", "login:loadAvatar errorUrl:" + errorUrl);
                // The failed URL goes back to the manager; a blank or equal answer ends the retry
                // chain.
                String newUrl = PassportDynConfigManager.getInstance().getAvatarUrl(uid, avatarPixel, modifiedAvatarTiggerTime, errorUrl);
                if (!StringUtil.isBlank(newUrl) && !errorUrl.equals(newUrl)) {
                    loadAvatarWithFallback(newUrl, imageView, radius, placeholderRes, vipBitmap, uid, avatarPixel, modifiedAvatarTiggerTime, isNight, trySysHead, isGray);
                }
            }

            @Override
            public void onResourceReady(final String url, final Bitmap result) {
            }
        };
        loadIntoView(AppContextHolder.getContext(), avatarUrl, imageView, placeholderRes, 0, 0, radius, vipBitmap, 0, loadCallback, 8640000L, isNight, trySysHead, isGray);
    }

    /**
     * 按url加载头像，请求错误的时候换url重新加载
     */
    public static void loadAvatarByUrl(String url, final ImageView imageView, int radius, int placeholderRes, int vipType) {
        String url2 = url != null ? url : "";
        Bitmap vipBitmap = getVipBitmap(vipType);
        ImageUtil.LoadCallback loadCallback = new ImageUtil.LoadCallback() {
            @Override
            public void onLoadError(String errorUrl) {
                if (!NetworkUtil.isConnectedWithAppContext()) {
                    return;
                }
                if (!URLUtil.isNetworkUrl(errorUrl)) {
                    return;
                }
                Logger3.debug("UserAvatarManager", "login:loadAvatar errorUrl:" + errorUrl);
                String newUrl = PassportDynConfigManager.getInstance().resolveUrl(errorUrl);
                if (!StringUtil.isBlank(newUrl) && !errorUrl.equals(newUrl)) {
                    loadAvatarByUrl(newUrl, imageView, radius, placeholderRes, vipType);
                }
            }

            @Override
            public void onResourceReady(String url, Bitmap bitmap) {
            }
        };
        loadIntoView(AppContextHolder.getContext(), url2, imageView, placeholderRes, 0, 0, radius, vipBitmap, 0, loadCallback, 8640000L, false, true, false);
    }

    /**
     * 和上一个不同的在于该方法可以指定上下文{@link Context}对象
     */
    public static void loadAvatar(Context context,
                                  String url,
                                  final ImageView imageView,
                                  int radius,
                                  int placeHolderRes,
                                  int width,
                                  int height,
                                  int vipType) {
        loadAvatar(context, url, imageView, radius, placeHolderRes, width, height, vipType, false);
    }

    /**
     * 和上一个不同的在于该方法可以指定是否设置圆边
     *
     * @param hasRound       是否设置圆边
     */
    public static void loadAvatar(final Context context,
                                  String url,
                                  final ImageView imageView,
                                  int radius,
                                  int placeHolderRes,
                                  int width,
                                  int height,
                                  int vipType,
                                  boolean hasRound) {
        // Replacing null with an empty string keeps errorUrl non-null in the callback, where
        // equals is called on it.
        url = url == null ? "" : url;
        Bitmap vipBitmap = getVipBitmap(vipType);
        ImageUtil.LoadCallback loadCallback = new ImageUtil.LoadCallback() {
            @Override
            public void onLoadError(String errorUrl) {
                if (!NetworkUtil.isConnectedWithAppContext()) {
                    return;
                }
                if (!URLUtil.isNetworkUrl(errorUrl)) {
                    return;
                }
                Logger3.debug("UserAvatarManager", "login:loadAvatar errorUrl:" + errorUrl);
                String newUrl = PassportDynConfigManager.getInstance().resolveUrl(errorUrl);
                if (!StringUtil.isBlank(newUrl) && !errorUrl.equals(newUrl)) {
                    // The retry keeps the hasRound flag of the failed load.
                    loadAvatar(context, newUrl, imageView, radius, placeHolderRes, width, height, vipType, hasRound);
                }
            }

            @Override
            public void onResourceReady(String url, Bitmap bitmap) {
            }
        };
        loadIntoView(context, url, imageView, placeHolderRes, width, height, radius, vipBitmap, 0,
                loadCallback, 8640000L, hasRound, true, false);
    }

    /**
     * 当前登录账号的V认证类型
     */
    public static int getVipType() {
        // The personal check runs first, so an account reporting both kinds gets 1. A logged-out
        // user gets 0.
        if (AccountManager.isLoggedIn()) {
            if (AccountManager.accountInfo.isPersonalV()) {
                return 1;
            } else if (AccountManager.accountInfo.isEnterpriseV()) {
                return 2;
            }
        }
        return 0;
    }

    /**
     * Decodes the badge resource anew on every call, and returns null when getVipDrawableRes gives
     * 0.
     */
    public static Bitmap getVipBitmap(int vipType) {
        int vipRes = getVipDrawableRes(vipType);
        if (vipRes != 0) {
            return BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), vipRes);
        }
        return null;
    }

    /**
     * The exact values 1 and 2 are tested before any bit, so they never reach the flag checks.
     * Other values are read as flags in the order 0x10, 0x04, 0x08, and the first set bit wins:
     * 0x14 gives v_new_blue, 0x0C gives v_new_yellow, and 3 gives 0.
     */
    public static int getVipDrawableRes(int vipType) {
        if (vipType == 1) { // 个人V
            return R.drawable.v_yellow;
        } else if (vipType == 2) { // 企业V
            return R.drawable.v_blue;
        } else {
            if ((vipType & 0x10) > 0) {
                return R.drawable.v_new_blue;
            }
            if ((vipType & 0x04) > 0) {
                return R.drawable.v_new_yellow;
            }
            if ((vipType & 0x08) > 0) {
                return R.drawable.v_new_pink;
            }
        }
        return 0;
    }


    /**
     * 加载图片
     *
     * @param avatarUrl      url
     * @param imageView      需要给谁赋值
     * @param placeHolderRes 占位图
     * @param loadCallback   加载回调
     * @param cacheTime      缓存时间，这里允许使用的缓存时间
     */
    private static void loadIntoView(Context context, String avatarUrl, final ImageView imageView,
                                     int placeHolderRes, int width, int height, int radius,
                                     Bitmap vipBitmap, int borderWidth,
                                     final ImageUtil.LoadCallback loadCallback, long cacheTime,
                                     boolean hasRound, boolean trySysHead, boolean isGray) {
        RoundedBitmapTransformation transformation = new RoundedBitmapTransformation(vipBitmap, borderWidth, radius, hasRound, trySysHead, isGray);
        ImageRequestBuilder requestBuilder = ImageLoader.with(context).asBitmap()
                .centerCrop().load(avatarUrl)
                .placeholder(placeHolderRes != 0 ? placeHolderRes : defaultAvatarRes)
                .error(placeHolderRes != 0 ? placeHolderRes : placeholderRes)
                .transform(transformation);
        // The key changes once every cacheTime milliseconds, and every caller here passes 8640000.
        // For example, a clock reading of 1,000,000,000,000 ms falls in bucket 115740, and the key
        // holds until 1,000,002,240,000 ms. Appending the skin key means a skin change also yields
        // a new key.
        if (cacheTime > 0) {
            long currentTime = System.currentTimeMillis();
            long timestampRandomParam = currentTime / cacheTime;
            requestBuilder.set(new ObjectKey(String.valueOf(timestampRandomParam) + SkinManager.getSkinKey()));
        } else {
            requestBuilder.set(new ObjectKey(SkinManager.getSkinKey()));
        }
        // Both callbacks return early once this reference is cleared, skipping both the load
        // callback and the view update.
        final WeakReference<ImageView> viewRef = new WeakReference<>(imageView);
        requestBuilder.into(new BitmapImageViewTarget(imageView) {

            @Override
            public void setRequest(@Nullable Request request) {
                super.setRequest(request);
            }

            @Override
            public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                ImageView view = viewRef.get();
                if (view == null) {
                    return;
                }
                // The load callback runs before the bitmap is set on the view.
                if (loadCallback != null) {
                    loadCallback.onResourceReady(avatarUrl, resource);
                }
                super.onResourceReady(resource, transition);
            }

            // Left empty, so the target does not set a placeholder when loading starts; the view
            // keeps its current image until a result or an error arrives.
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                ImageView view = viewRef.get();
                if (view == null) {
                    return;
                }
                // The callback runs first, so a retry load may already have started when super
                // shows the error drawable.
                if (loadCallback != null) {
                    loadCallback.onLoadError(avatarUrl);
                }
                super.onLoadFailed(errorDrawable);
            }
        });
    }
}
