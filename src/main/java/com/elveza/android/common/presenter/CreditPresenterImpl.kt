/*
 * Checks whether the current user has a credit account and reports onLogin, onLogout, onRefresh or
 * onError to a TradeCallback. If UserInfo already marks the account as open, onLogin is posted
 * with no request. Otherwise, for devices that isUserAllowed accepts, it sends a query and this
 * object receives the reply as an HttpCallback. setView then handles only message 1219. Every
 * callback is delivered through AppUtil2.post. setCallback should be called before
 * checkCreditStatus, because callbacks are skipped while it is null.
 */
package com.elveza.android.common.presenter

import com.elveza.android.device.DeviceIdFacade
import com.elveza.android.trade.base.HttpCallback
import com.elveza.android.trade.base.HttpHandler
import com.elveza.android.trade.base.Packet2
import com.elveza.android.trade.base.Processor
import com.elveza.android.trade.callback.TradeCallback
import com.elveza.android.trade.network.TradeNetManager
import com.elveza.android.trade.network.TradeRequestTask
import com.elveza.android.trade.network.TradeResponseParser
import com.elveza.android.util.AppContextHolder
import com.elveza.android.util.AppUtil2
import com.elveza.android.util.TradeLog
import com.elveza.home.config.TradeGlobalConfigManager
import com.elveza.service.trade.common.TradeRule
import com.elveza.service.trade.common.UserInfo
import com.elveza.service.trade.util.CryptoUtil
import com.elveza.service.trade.manager.TradeLocalManager
import com.elveza.service.trade.request.credit.CreditAccountQueryRequest
import com.elveza.service.trade.response2.CreditAccountParser

class CreditPresenterImpl : CreditPresenter, HttpCallback {
    /**
     * Null until setCallback; every report uses ?. so reports are skipped while unset.
     */
    private var callback: TradeCallback? = null
    private val TAG = this.javaClass.simpleName

    constructor() {
        if (isUserAllowed) {
            // Runs only for devices that pass isUserAllowed, and that check reads the device id
            // again.
            TradeNetManager.getInstance().removeCallbackFromConnection(this)
        }
    }


    override fun setCallback(callback: TradeCallback) {
        this.callback = callback
    }

    override fun unregister() {
        if (isUserAllowed) {
            TradeNetManager.getInstance().removeAllCallbacks(this)
        }
    }


    /**
     * 信用帐号检查
     */
    override fun checkCreditStatus() {
        val userInfo = UserInfo.getInstance()
        // A user already known to have credit is reported as logged in without a network round
        // trip.
        if (userInfo.isCurrentUserOpenCredit) {
            AppUtil2.post {
                callback?.onLogin()
            }
        } else {
            // The query asks about the RMB currency account.
            val request = CreditAccountQueryRequest(TradeRule.BZ.RMB.name).build()
            val task = TradeRequestTask(request, 0, null)
            if (isUserAllowed) {
                // onRefresh is posted before the packet is sent, so the callback can show a
                // loading state first; neither happens for a device that fails isUserAllowed.
                AppUtil2.post { callback?.onRefresh() }
                TradeNetManager.getInstance().sendPacket(task, false, this)
            }
        }

    }

    override fun setView(resp: Processor) {
        if (resp is TradeResponseParser) {
            // Logs the packet size and message id for debugging.
            TradeLog.logDebug(TAG, resp.header.getmPkgSize().toString() + ">>>>>>>" + resp.header.getmMsgId().toInt())
            // Responses with any other message id are ignored here.
            if (resp.header.getmMsgId() == 1219.toShort()) {
                val recvBody = CreditAccountParser(resp)

                AppUtil2.post {
                    if (recvBody.isSuccess) {
                        val userInfo = UserInfo.getInstance()
                        // After a successful reply, the result comes from the shared UserInfo flag
                        // rather than from the parsed body. The fact that an account was seen is
                        // saved locally before onLogin.
                        if (userInfo.isCurrentUserOpenCredit) {
                            TradeLocalManager.saveHasCreditAccountBefore(AppContextHolder.getContext(), true)
                            callback?.onLogin()
                        } else {
                            callback?.onLogout()
                        }
                    } else {
                        // A failed reply passes the parser's message to onError.
                        callback?.onError(recvBody.message)
                    }
                }
            }
        }
    }

    /**
     * Returns true for every packet without inspecting it.
     */
    override fun setView(e1: Packet2?): Boolean {
        return true
    }

    override fun onError(e: Exception, handler: HttpHandler) {
        AppUtil2.post {
            // An exception with no message is reported as an empty string.
            callback?.onError(e.message ?: "")
        }
    }

    /**
     * 判断用户是否在白名单内
     */
    protected val isUserAllowed: Boolean
        get() {

            // Computed again on every read, with nothing cached between calls.
            val globalConfig = TradeGlobalConfigManager.getInstance()
            // The secure Android id is Base64-encoded and passed to isNativeTrade, whose result
            // decides the whitelist check.
            val alGos = CryptoUtil.Base64Util.encode(DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext()).toByteArray())
            return globalConfig.isNativeTrade(alGos)
        }
}
