package com.elveza.android.badge.provider;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elveza.android.badge.BadgeProvider;
import com.elveza.android.badge.LauncherClassResolver;

public class SamsungBadgeProvider implements BadgeProvider {

  @Override
  public boolean setBadgeNum(Context context, int num) {
    String launcherClassName = LauncherClassResolver.getLauncherClassName(context);
    if (TextUtils.isEmpty(launcherClassName)) {
      return false;
    }
    Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
    intent.putExtra("badge_count", num);
    intent.putExtra("badge_count_package_name", context.getPackageName());
    intent.putExtra("badge_count_class_name", launcherClassName);
    context.sendBroadcast(intent);
    // sending is all a broadcast can confirm
    return true;
  }
}
