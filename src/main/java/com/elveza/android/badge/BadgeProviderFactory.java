/*
 * Maps a device maker name, ignoring case, to the badge provider for that maker's launcher; any
 * other name, such as "unknown", yields null.
 */
package com.elveza.android.badge;

import android.support.annotation.Nullable;

import java.util.Locale;

import com.elveza.android.badge.provider.HuaweiBadgeProvider;
import com.elveza.android.badge.provider.SamsungBadgeProvider;
import com.elveza.android.badge.provider.VivoBadgeProvider;

class BadgeProviderFactory {

  @Nullable
  public static BadgeProvider create(String manufacturerName) {
    // Locale.ROOT keeps the lower-casing the same whatever the device's default locale is.
    switch (manufacturerName.toLowerCase(Locale.ROOT)) {
      case "vivo":
        return new VivoBadgeProvider();
      case "huawei":
        return new HuaweiBadgeProvider();
      case "samsung":
        return new SamsungBadgeProvider();
    }

    return null;
  }
}
