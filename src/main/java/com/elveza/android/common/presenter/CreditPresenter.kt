/*
 * Contract for checking the credit account status and reporting the result to a TradeCallback.
 */
package com.elveza.android.common.presenter

import com.elveza.android.trade.callback.TradeCallback

interface CreditPresenter {
    fun setCallback(callback: TradeCallback)
    fun unregister()
    fun checkCreditStatus()
}
