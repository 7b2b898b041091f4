package com.elveza.android.trade.ui.entry.options;

import com.elveza.android.trade.ui.entry.quicklogin.BiometricLoginEntry;

/**
 * 期权登录入口
 */
public class OptionsTradeLoginFragment extends BiometricLoginEntry {
}
