package com.elveza.android.trade.menu;

/**
 * 包含HsTradeMenuProcessor的所有功能
 */
public class ExtendedHsTradeMenuProcessor extends HsTradeMenuProcessor{



}
