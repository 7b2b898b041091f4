/*
 * Stores a context and a count source, set once through init, then on each updateBadge picks this
 * device's provider, caps the count and pushes it to the launcher, logging the outcome. Call init
 * before updateBadge: isReady reports whether both values are set, and updateBadge reads them
 * directly.
 */
package com.elveza.android.badge;

import android.content.Context;
import android.os.Build;

import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BadgeUpdater {

  private final static Logger logger = LoggerFactory.getLogger(BadgeUpdater.class);
  private static Context context;

  /**
   * badge number 提供者
   */
  private static Provider<Integer> numberSupplier;

  public static void init(Context context, Provider<Integer> numberSupplier) {
    BadgeUpdater.context = context;
    BadgeUpdater.numberSupplier = numberSupplier;
  }

  public static boolean isReady() {
    return context != null && numberSupplier != null;
  }

  public static boolean updateBadge() {
    // An unsupported maker becomes "unknown", which the factory does not match, so provider is
    // null and false is returned.
    final String manufacturer = BadgeSupportChecker.isSupported() ? Build.MANUFACTURER : "unknown";
    BadgeProvider provider = BadgeProviderFactory.create(manufacturer);
    boolean result = false;
    if (provider == null) {
      return false;
    }
    final int finalNum = numberSupplier.get();
    // Counts above 100 are capped: 250 is sent as 100, while 37 or a negative value passes through
    // unchanged.
    int rawNum = finalNum > 100 ? 100 : finalNum;
    try {
      // Any provider exception is printed and result stays false, so the log line still runs.
      result = provider.setBadgeNum(context, rawNum);
    } catch (Exception e) {
      e.printStackTrace();
    }
    logger.info("update badge num : " + rawNum + ",result:" + result);
    return result;
  }
}
