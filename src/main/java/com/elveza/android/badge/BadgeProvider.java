package com.elveza.android.badge;

import android.content.Context;

/**
 * One implementation per launcher vendor, chosen by manufacturer in BadgeProviderFactory.
 */
public interface BadgeProvider {

  /**
   * @param num 未读数
   * @return 是否设置成功
   */
  boolean setBadgeNum(Context context, int num);
}
