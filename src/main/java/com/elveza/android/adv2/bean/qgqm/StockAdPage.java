/*
 * Declares the stock ad page interface, which has no members.
 */
package com.elveza.android.adv2.bean.qgqm;

public interface StockAdPage {
}
