/*
 * Four trade event callbacks, of which only onError carries a value: a nullable message.
 */
package com.elveza.android.trade.callback

interface TradeCallback {
    fun onRefresh();
    fun onError(str:String?);
    fun onLogin();
    fun onLogout();
}
