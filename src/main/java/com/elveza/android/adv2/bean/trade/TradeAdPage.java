/*
 * Declares an empty TradeAdPage class with no fields or methods.
 */
package com.elveza.android.adv2.bean.trade;

public class TradeAdPage {
}
