package com.elveza.android.badge.provider;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.badge.BadgeProvider;
import com.elveza.android.badge.LauncherClassResolver;

public class HuaweiBadgeProvider implements BadgeProvider {

  @Override
  public boolean setBadgeNum(Context context, int num) {
    String launcherClassName = LauncherClassResolver.getLauncherClassName(context);
    if (TextUtils.isEmpty(launcherClassName)) {
      return false;
    }
    Bundle extras = new Bundle();
    extras.putString("package", context.getPackageName());
    extras.putString("class", launcherClassName);
    extras.putInt("badgenumber", num);
    try {
      context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
          "change_badge", null, extras);
      return true;
    } catch (Exception e) {
      // the launcher has no badge provider
      return false;
    }
  }
}
