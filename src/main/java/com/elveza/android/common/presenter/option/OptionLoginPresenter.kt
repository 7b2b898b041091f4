/*
 * Runs the option-account login and reports each outcome to an attached LoadableView.
 * checkOptionLogin uses state already cached on the shared UserInfo user, or else hands off to an
 * OptionQuery. That query reports back through the StatusMessageView callbacks, because init
 * attaches this presenter as its view. showMessage starts optionLogin, which sends the
 * AccountProtocol request and writes the result into the UserInfo user: account list, name and
 * flag on success, or status and message on a business failure. attachView should be called before
 * checkOptionLogin.
 */
package com.elveza.android.common.presenter.option

import com.elveza.android.common.request.TradeRequestBuilder
import com.elveza.android.common.view.LoadableView
import com.elveza.android.common.view.StatusMessageView
import com.elveza.android.data.TypedDataMap
import com.elveza.android.trade.R
import com.elveza.android.trade.socket.protocol.optionaccount.AccountProtocol
import com.elveza.android.trade.socket.protocol.optionaccount.model.OptionAccountResponse
import com.elveza.android.util.AppUtil
import com.elveza.android.util.StringResUtil
import com.elveza.android.util.TradeLog
import com.elveza.service.trade.common.UserInfo

internal class OptionLoginPresenter : LoginPresenter, StatusMessageView {

    private val tag = javaClass.simpleName

    private var view: LoadableView? = null

    /**
     * Created eagerly, and init wires its results back into showMessage, showCodeMessage and
     * showTitle.
     */
    private var queryPresenter: OptionQueryPresenter? = OptionQuery()

    private var zczh: String? = null
    /**
     * Last login message from the server; onLoginStatus also copies it into UserInfo.
     */
    private var loginMsg: String? = ""

    init {
        queryPresenter?.attachView(this)
    }

    override fun attachView(view: LoadableView) {
        this.view = view
    }

    override fun onDestroy() {
        queryPresenter?.onDestroy()
    }

    override fun onRefresh() {
        view?.showLoading()
    }

    /**
     * When UserInfo says query and login already finished, the query is skipped and the stored
     * state decides the outcome.
     */
    override fun checkOptionLogin() {
        if (UserInfo.getInstance().getUser().ismOptionsQueryAndLoginComplete()) {
            if (UserInfo.getInstance().isCurrentUserOptionsNotOpen) {
                // Accounts without options opened get onRetry through AppUtil.post instead of a
                // direct call.
                AppUtil.post(Runnable {
                    run {
                        view?.onRetry()
                    }
                })
            } else {
                optionLogin(UserInfo.getInstance().user.getmOptionZczh())
            }
        } else {
            queryPresenter?.checkOptionLogin()
        }
    }

    /**
     * OptionQuery's message text is taken as the zczh to log in with.
     */
    override fun showMessage(msg: String?) {
        optionLogin(msg)
    }

    override fun showCodeMessage(code: Int, msg: String?) {
        // Both sides are compared as Short, so only the low 16 bits count: -99 and 65437 (0xFF9D)
        // both go to showError, any other code to onRetry.
        if (code.toShort() == (-99).toShort()) {
            view?.showError(msg)
        } else {
            view?.onRetry()
        }
    }

    override fun showTitle(msg: String?) {
        view?.showContent(msg)
    }

    private fun optionLogin(zczh: String?) {
        this.zczh = zczh
        val data = TypedDataMap()
        data.put2(AccountProtocol.yybdm, UserInfo.getInstance().user.yybdm)
        data.put2(AccountProtocol.zczh, this.zczh)
        TradeLog.logDebug(tag, "optionLogin mZczh=" + this.zczh)
        // The request carries the branch code (yybdm) and zczh, and each callback below handles
        // one outcome: data, network error, business status or timeout.
        TradeRequestBuilder.create(AccountProtocol(), "TP30089 option login")
                .addParams(data)
                .setJobCallback { job ->
                    TradeLog.logDebug(tag, "TP30089 option login onSuccess")
                    val typedDataMap = job.responseData
                    // A success with no response data is shown as a network error.
                    if (typedDataMap != null) {
                        onQueryResult(typedDataMap.get(AccountProtocol.dataSingle), typedDataMap.get(AccountProtocol.errorMsg))
                    } else {
                        view?.showContent(StringResUtil.getString(R.string.network_connect_error))
                    }
                }
                .setErrorCallback { job, errorMsg ->
                    TradeLog.logDebug(tag, "TP30089 option login tradeOnNetworkFail msg=" + errorMsg)
                    // The server's errorMsg is preferred over the transport error text when the
                    // response has one.
                    if (job.responseData != null && job.responseData.get(AccountProtocol.errorMsg) != null) {
                        view?.showContent(job.responseData.get(AccountProtocol.errorMsg))
                    } else {
                        view?.showContent(errorMsg)
                    }
                }
                .setResultCallback { job, status, msg, sessionId ->
                    TradeLog.logDebug(tag, "TP30089 option login tradeOnBusinessFail status=" + status +
                            " msg=" + msg)
                    onLoginStatus(status, msg, sessionId)
                }.setTimeoutCallback { msg -> view!!.showError(msg) }
                .build().start()
    }

    /**
     * A non-null response marks login complete, stores the account list and flag, and takes the
     * customer name (khmc) as the option account name; a null response only shows the message.
     */
    private fun onQueryResult(response: OptionAccountResponse?, message: String?) {
        if (response != null) {
            UserInfo.getInstance().user.setmOptionsQueryAndLoginComplete(true)
            UserInfo.getInstance().user.setmOptionList(response.accounts)
            UserInfo.getInstance().user.optionAccountName = UserInfo.getInstance().user.khmc
            UserInfo.getInstance().user.setmOptionsLoginStatus(response.flag.toInt())
            loginMsg = message
            view?.hideLoading()
        } else {
            view?.showContent(message)
        }
    }

    private fun onLoginStatus(status: Byte, msg: String?, sessionId: String?) {
        // Status -99 leaves the completion flag unset, so the next checkOptionLogin queries again,
        // yet the status itself is still stored.
        if (status.toShort() != (-99).toShort()) {
            UserInfo.getInstance().user.setmOptionsQueryAndLoginComplete(true)
        }
        UserInfo.getInstance().user.setmOptionsLoginStatus(status.toInt())
        loginMsg = msg

        // The view gets the status code and message before the message is saved to UserInfo.
        view!!.showCodeError(status.toInt(), loginMsg)

        UserInfo.getInstance().user.setmOptionsLoginMsg(loginMsg)
    }

}
