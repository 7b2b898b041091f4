/*
 * Creates, removes and detects home-screen shortcuts. Older launchers are driven by install and
 * uninstall broadcasts. Existence is checked by querying the launcher's favorites content
 * provider, whose authority is found by scanning installed providers for the launcher settings
 * permission. On Android 8.0 and above, requestPinShortcut reaches ShortcutManager through
 * reflection instead. Every method swallows its failures; those that return a value report failure
 * as false.
 */
package com.elveza.android.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

public class ShortcutUtil {
    /**
     * 移除快捷方式
     *
     * @param shortcutName
     * 快捷方式的标题
     * @param targetIntent
     * 快捷方式指向意图
     */
    public static void removeShortcut(@NonNull Context context, @NonNull String shortcutName, @NonNull Intent targetIntent) {
        try {
            // The name and target intent go in the standard shortcut extras of the uninstall
            // broadcast; sendBroadcast returns nothing, so success cannot be observed here.
            Intent broadcastIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
            broadcastIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
            broadcastIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, targetIntent);
            context.sendBroadcast(broadcastIntent);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 添加快捷方式
     *
     * @param shortcutName
     * 快捷方式的标题
     * @param targetIntent
     * 快捷方式指向意图
     * @param iconResource
     * 快捷方式的图标资源 id
     */
    public static void addShortcut(@NonNull Context context, @NonNull String shortcutName, @NonNull Intent targetIntent, @DrawableRes int iconResource) {
        try {
            Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, targetIntent);
            addShortcutIntent.putExtra("duplicate", false);
            // The icon is passed as a resource reference tied to this context's package, not as a
            // bitmap.
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                                       Intent.ShortcutIconResource.fromContext(context, iconResource));
            context.sendBroadcast(addShortcutIntent);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 判断应用快捷方式是否存在的方法
     *
     * @param context
     * 上下文
     * @param shortcutName
     * 需要判断的应用名称
     */
    public static boolean hasShortcut(Context context, String shortcutName) {
        boolean result = false;
        try {
            ContentResolver cr = context.getContentResolver();
            // Without a provider guarded by the launcher read permission there is nothing to
            // query, so the answer is false.
            String AUTHORITY = findLauncherReadAuthority(context, "com.android.launcher.permission.READ_SETTINGS");
            if (AUTHORITY == null) {
                return false;
            }
            Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites?notify=true");
            //try 1
            Cursor c = cr.query(CONTENT_URI, null, "title=?", new String[] {shortcutName}, null);
            if (c == null) //try2
            {
                // When the found authority yields no cursor, a fixed launcher2 authority is tried
                // once.
                CONTENT_URI = Uri.parse("content://com.android.launcher2.settings/favorites?notify=true");
                c = cr.query(CONTENT_URI, null, "title=?", new String[] {shortcutName}, null);
            }
            // Any row means the shortcut exists; a null or empty cursor leaves result false.
            if (c != null && c.moveToFirst()) {
                result = true;
                c.close();
            }
        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * 仅在不存在的情况下添加快捷方式
     *
     * @see #addShortcut(Context, String, Intent, int)
     */
    public static void addShortcutIfAbsent(@NonNull Context context, @NonNull String shortcutName, @NonNull Intent targetIntent, @DrawableRes int iconResource) {
        // Only when no shortcut is found does it send an uninstall broadcast for the same name and
        // intent, then the install broadcast. hasShortcut also returns false when the lookup
        // fails, so this path also runs whenever the check cannot be made.
        if (!hasShortcut(context, shortcutName)) {
            removeShortcut(context, shortcutName, targetIntent);
            addShortcut(context, shortcutName, targetIntent, iconResource);
        }
    }

    /**
     * Scans every installed package's providers and records the authority of any provider whose
     * read or write permission matches. The break leaves only the inner loop, so a later package
     * overwrites an earlier match. The result is the last match in list order, or null if there is
     * none.
     */
    private static String findLauncherReadAuthority(Context c, String permission) {
        if (permission == null) {
            return null;
        }
        PackageManager pm = c.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_PROVIDERS);
        String result = null;
        for (int i = 0; i < packages.size(); i++) {
            ProviderInfo[] pi = packages.get(i).providers;
            if (pi == null) {
                continue;
            }
            for (int j = 0; j < pi.length; j++) {
                ProviderInfo p = pi[j];
                if (permission.equals(p.readPermission)) {
                    result = p.authority;
                    break;
                }
                if (permission.equals(p.writePermission)) {
                    result = p.authority;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 用ShortcutManager创建快捷方式，针对Android8.0系统
     */
    @SuppressWarnings ("unchecked")
    public static boolean requestPinShortcut(Context context,String id,String label,int iconRes, Intent launchIntent) {

        // ShortcutManager exists only from API 26, so older systems return false at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return false;

        try {
            // 先反射拿到 javaClass
            Class smClz = Class.forName("android.content.pm.ShortcutManager");

            // 再通过上下文 getSystemService方法拿到 系统ShortCutManager实例
            Object systemShortcutManager = context.getSystemService(smClz);
            // Rules out a missing service, or an object that is not a ShortcutManager, before any
            // reflective call is made on it.
            if (systemShortcutManager == null ||
                !smClz.isAssignableFrom(systemShortcutManager.getClass()))
                return false;

            // 看一下当前桌面是否支持 requestPinShortcut API
            Method isSupport = smClz.getMethod("isRequestPinShortcutSupported");
            // If the current launcher does not support pinning, false is returned before anything
            // is built.
            if (!((boolean) isSupport.invoke(systemShortcutManager))) {
                return false;
            }

            Class siClz = Class.forName("android.content.pm.ShortcutInfo");
            Class siBuilderClz = Class.forName("android.content.pm.ShortcutInfo$Builder");

            // 拿到 ShortcutInfo.Builder实例
            Constructor builderConstructor = siBuilderClz.getConstructor(Context.class, String.class);
            Object builderObject = builderConstructor.newInstance(context, id);

            // label、icon、intent 给其赋值
            Method setShortLabelMethod = siBuilderClz.getMethod("setShortLabel", CharSequence.class);
            setShortLabelMethod.invoke(builderObject, label);

            Method setIconMethod = siBuilderClz.getMethod("setIcon", Icon.class);
            setIconMethod.invoke(builderObject, Icon.createWithResource(context, iconRes));

            // Works on a copy so the caller's intent keeps its own action; only the copy is set to
            // ACTION_VIEW.
            Intent launchIntentTemp = new Intent(launchIntent).setAction(Intent.ACTION_VIEW);
            Method setIntentMethod = siBuilderClz.getMethod("setIntent", Intent.class);
            setIntentMethod.invoke(builderObject, launchIntentTemp);

            // 创建 shortcutInfo
            Method buildMethod = siBuilderClz.getMethod("build");
            Object shortcutInfo = buildMethod.invoke(builderObject);

            // 通过 ShortcutManager的requestPinShortcut方法，实现桌面快捷方式创建
            Method requestPinShortcutMethod = smClz.getMethod("requestPinShortcut", siClz, IntentSender.class);
            // Called with a null IntentSender, so no callback arrives; the boolean it returns is
            // passed straight back.
            return (boolean) requestPinShortcutMethod.invoke(systemShortcutManager, shortcutInfo, null);

        } catch (Throwable e) {
            // Any reflection or invocation failure is logged and ends in false.
            Log.e("ShortcutUtil", "Failed to create shortcut for android O", e);
        }

        return false;
    }
    
}
