package com.elveza.android.trade.fragment;

/**
 * 交易设置页(A股、港股通)的基类
 */
public abstract class TradeSettingsBaseFragment extends TradeBaseFragment {
}
