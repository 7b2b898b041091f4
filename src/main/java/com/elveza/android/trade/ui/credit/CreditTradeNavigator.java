package com.elveza.android.trade.ui.credit;

import com.elveza.android.trade.ui.entry.quicklogin.BiometricLoginEntry;

/**
 * 融资融券登录入口 (CreditTradeFragment sets the credit check as its validator)
 */
public class CreditTradeNavigator extends BiometricLoginEntry {
}
