package com.elveza.android.common.presenter;

/**
 * 信用卖出(普通股票)的数值格式化, 同DefaultPricePolicy.
 */
public class NormalPricePolicy extends DefaultPricePolicy {
}
