/*
 * Publishes the app's dynamic shortcuts from the shortcut config, on API 25 and above. onCreate
 * reads the config items on a background thread and passes them back through messageHandler. The
 * handler trims the list and, only when the MD5 of the config differs from the cached one, loads
 * icons. Each icon, whether downloaded or taken from local drawables, is stored in bitmapCache
 * under its shortcut code. Once the cache holds one bitmap per item, the shortcuts go to
 * ShortcutManager, and the MD5 is cached only when that call succeeds with no fallback to the app
 * icon.
 */
package com.elveza.android.berlin.observers;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elveza.android.berlin.R;
import com.elveza.android.lib_image.ImageLoader;
import com.elveza.android.module.launcher.internal.router.RouterActivity;
import com.elveza.android.util.StringUtils;
import com.elveza.home.bean.ShortcutConfigItem;
import com.elveza.home.config.AppConfigManager;
import com.elveza.launcher.BaseLauncherLifeObserver;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.threadpool.EMThreadFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShortCutObserver extends BaseLauncherLifeObserver {

    private Activity activity;

    public ShortCutObserver(Activity activity, Lifecycle lifecycle) {
        super(lifecycle);
        this.activity = activity;
    }

    private ShortcutManager shortcutManager;
    private Bitmap defaultIcon;
    private List<ShortcutConfigItem> shortcutItems;
    /**
     * This is the upper bound on published shortcuts; onCreate lowers it to the system's
     * per-activity limit when that limit is under 4.
     */
    private int maxShortcuts = 4;
    /**
     * The map is keyed by shortcut code. Its size reaching the item count signals that every icon
     * is ready, which relies on the codes being distinct.
     */
    private Map<String, Bitmap> bitmapCache;
    private boolean configChanged = true;
    private String configMd5;
    /**
     * getDefaultIcon clears this flag, and nothing in this class sets it back to true.
     */
    private boolean shouldSaveMd5 = true;

    @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        // Dynamic shortcuts need API 25 (N_MR1). On older devices everything is skipped and
        // bitmapCache stays null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }

        shortcutManager = (ShortcutManager) activity.getSystemService(Context.SHORTCUT_SERVICE);

        if (shortcutManager == null) {
            return;
        }

        // Example: a limit of 5 gives min(4, 5) = 4, and a limit of 3 gives 3.
        maxShortcuts = Math.min(4, shortcutManager.getMaxShortcutCountPerActivity());
        bitmapCache = new HashMap<>();
        // The config is read off the main thread, and the list returns as message 1 so that the
        // rest of the work runs on the handler's looper.
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                List<ShortcutConfigItem> temp = AppConfigManager.getInstance().getShortcutItems();
                Message msg = Message.obtain();
                msg.obj = temp;
                msg.what = 1;
                messageHandler.sendMessage(msg);
            }
        });
    }

    @Override
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (bitmapCache != null) {
            bitmapCache.clear();
        }
    }

    private void trimShortcutItems() {
        if (shortcutItems == null) {
            return;
        }

        // Items are first dropped from the end, then any item missing a code, name or jump URL is
        // removed, so the result can fall below the cap. Example: 6 items with a cap of 4 keep the
        // first 4, and if one of those has no jump URL, 3 remain.
        while (shortcutItems.size() > maxShortcuts) {
            shortcutItems.remove(shortcutItems.size() - 1);
        }

        List<ShortcutConfigItem> removeItems = new ArrayList<>();
        for (ShortcutConfigItem item : shortcutItems) {
            if (!TextUtils.isEmpty(item.getShortcutCode())
                    && !TextUtils.isEmpty(item.getShortcutName())
                    && !TextUtils.isEmpty(item.getJumpUrl())) {
                continue;
            }
            removeItems.add(item);
        }

        if (removeItems.size() > 0) {
            shortcutItems.removeAll(removeItems);
        }
    }

    private boolean isConfigChanged(String json) {
        // A null JSON counts as changed and leaves configMd5 unchanged.
        if (json == null) {
            return true;
        }
        configMd5 = StringUtils.md5(json);
        String cacheConfig = CommonCache.where("shortcutConfigMd5").get();
        // The config counts as changed unless a cached MD5 exists and equals the new one.
        return !(!TextUtils.isEmpty(cacheConfig) && cacheConfig.equals(configMd5));
    }

    private void loadIcons() {
        // Items without an icon URL resolve at once from local drawables. The others load
        // asynchronously, and whichever callback completes the cache triggers the publish.
        for (final ShortcutConfigItem item : shortcutItems) {
            if (TextUtils.isEmpty(item.getIconUrl())) {
                putDefaultIcon(item.getShortcutCode());
            } else {
                // Returning here skips the remaining items, so the cache never fills and nothing
                // is published.
                if (isActivityGone()) {
                    return;
                }
                ImageLoader.with(activity)
                        .asBitmap()
                        .load(item.getIconUrl())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                if (isActivityGone()) {
                                    return;
                                }

                                if (resource == null) {
                                    resource = loadIconBitmap(item.getShortcutCode());
                                }
                                bitmapCache.put(item.getShortcutCode(), resource);

                                if (bitmapCache.size() == shortcutItems.size()) {
                                    updateDynamicShortcuts();
                                }
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                if (isActivityGone()) {
                                    return;
                                }
                                // A failed download is handled like a missing URL: the local
                                // drawable or the app icon is used, and the completion check runs.
                                putDefaultIcon(item.getShortcutCode());
                            }
                        });
            }
        }
    }

    private void updateDynamicShortcuts() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }

        try {
            List<ShortcutInfo> shortcutInfoList = new ArrayList<>();

            int maxCount = shortcutManager.getMaxShortcutCountPerActivity();

            for (int i = 0; i < shortcutItems.size(); i++) {
                ShortcutConfigItem item = shortcutItems.get(i);

                // Each shortcut opens RouterActivity with ACTION_VIEW and the item's jump URL as
                // its data. The shortcut code is the shortcut's ID, and the name serves as both
                // labels.
                Intent openLink = new Intent(activity, RouterActivity.class);
                openLink.setAction(Intent.ACTION_VIEW);
                openLink.setData(Uri.parse(item.getJumpUrl()));
                ShortcutInfo.Builder builder = new ShortcutInfo.Builder(activity, item
                        .getShortcutCode())
                        .setShortLabel(item.getShortcutName())
                        .setLongLabel(item.getShortcutName())
                        .setIcon(Icon.createWithBitmap(bitmapCache.get(item.getShortcutCode())))
                        .setIntent(openLink);

                shortcutInfoList.add(builder.build());
            }
            // setDynamicShortcuts replaces all dynamic shortcuts and returns false when the system
            // rate-limits the call. The MD5 is stored only on true and only if no icon fell back
            // to the app icon.
            if (shortcutManager.setDynamicShortcuts(shortcutInfoList) && shouldSaveMd5) {
                CommonCache.where("shortcutConfigMd5").put((Object) configMd5);
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed; the MD5 is then not stored, so a later launch
            // tries again.
            e.printStackTrace();
        }
    }


    /**
     * Only message 1 with a non-null list is handled. The list is copied so that trimming does not
     * change the list AppConfigManager returned.
     */
    private android.os.Handler messageHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && msg.obj != null) {
                List<ShortcutConfigItem> tempList = (List<ShortcutConfigItem>) msg.obj;
                if (tempList == null) {
                    shortcutItems = new ArrayList<>();
                } else {
                    shortcutItems = new ArrayList<>(tempList);
                }
                trimShortcutItems();
                configChanged = isConfigChanged(AppConfigManager.getInstance().getShortcutConfigJson());
                if (configChanged) {
                    loadIcons();
                }
            }
        }
    };

    private void putDefaultIcon(String code) {
        bitmapCache.put(code, loadIconBitmap(code));
        // This is the same completion check as in the download callback, so the publish runs when
        // the last missing icon arrives, whichever path supplies it.
        if (bitmapCache.size() == shortcutItems.size()) {
            updateDynamicShortcuts();
        }
    }

    // Falling back to the app icon means the config is not cached as applied
    private Bitmap getDefaultIcon() {
        shouldSaveMd5 = false;
        // The app icon is decoded once and reused for every fallback.
        if (defaultIcon == null) {
            defaultIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon);
        }
        return defaultIcon;
    }

    private Bitmap loadIconBitmap(String code) {
        Resources res = activity.getResources();

        if (TextUtils.isEmpty(code)) {
            return getDefaultIcon();
        }
        String iconName = code;
        // A code gets the "shortcut_" prefix unless it already has it: code "scan" looks up the
        // drawable "shortcut_scan", while "shortcut_scan" is used as it is.
        if (!TextUtils.isEmpty(code) && !code.startsWith("shortcut_")) {
            iconName = "shortcut_" + code;
        }
        int resId = activity.getResources().getIdentifier(iconName, "drawable", activity
                .getPackageName());
        // getIdentifier returns 0 when no such drawable exists, which falls through to the app
        // icon.
        if (resId > 0) {
            return BitmapFactory.decodeResource(res, resId);
        }
        return getDefaultIcon();
    }

    private boolean isActivityGone() {
        // isDestroyed needs API 17 (JELLY_BEAN_MR1), so below that only isFinishing is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return true;
        }
        return activity.isFinishing();
    }
}
