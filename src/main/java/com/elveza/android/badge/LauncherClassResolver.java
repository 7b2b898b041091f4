package com.elveza.android.badge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Finds the class name of this app's launcher activity, which launcher badge APIs ask for.
 */
public class LauncherClassResolver {

  /**
   * @return the launcher activity's class name, or null when the app has none
   */
  public static String getLauncherClassName(Context context) {
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    if (intent == null) {
      return null;
    }
    ComponentName component = intent.getComponent();
    return component == null ? null : component.getClassName();
  }
}
