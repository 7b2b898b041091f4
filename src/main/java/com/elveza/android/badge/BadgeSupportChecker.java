/*
 * Reports whether the device maker is huawei, samsung or vivo, ignoring case, which are the makers
 * BadgeProviderFactory matches.
 */
package com.elveza.android.badge;

import android.os.Build;

public class BadgeSupportChecker {

  /**
   * 华为，三星，vivo 手机可支持未读数显示。
   */
  public static boolean isSupported() {
    final String manufacturer = Build.MANUFACTURER;
    return "huawei".equalsIgnoreCase(manufacturer)
        || "samsung".equalsIgnoreCase(manufacturer)
        || "vivo".equalsIgnoreCase(manufacturer);
  }
}
