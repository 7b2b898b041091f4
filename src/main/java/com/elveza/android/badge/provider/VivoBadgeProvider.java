/*
 * Sets the app icon badge on vivo launchers by broadcasting the package name, launcher activity
 * class and count. It returns false without broadcasting when LauncherClassResolver finds no
 * launcher class name (null or empty).
 */
package com.elveza.android.badge.provider;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elveza.android.badge.BadgeProvider;
import com.elveza.android.badge.LauncherClassResolver;

public class VivoBadgeProvider implements BadgeProvider {

  @Override
  public boolean setBadgeNum(Context context, int num) {
    Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
    intent.putExtra("packageName", context.getPackageName());
    String launcherClassName = LauncherClassResolver.getLauncherClassName(context);
    if (TextUtils.isEmpty(launcherClassName)) {
      return false;
    }
    intent.putExtra("className", launcherClassName);
    intent.putExtra("notificationNum", num);
    context.sendBroadcast(intent);
    // True only means the broadcast was sent; the result gives no confirmation that the launcher
    // applied it.
    return true;
  }
}
