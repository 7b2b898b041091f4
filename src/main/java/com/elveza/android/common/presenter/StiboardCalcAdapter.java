package com.elveza.android.common.presenter;

/**
 * 信用买入(科创板股票)的数值格式化, 同ProtectedLimitFormatter.
 */
public class StiboardCalcAdapter extends ProtectedLimitFormatter {
}
