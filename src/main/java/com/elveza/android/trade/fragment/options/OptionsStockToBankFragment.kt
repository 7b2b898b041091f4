/*
 * Options money-transfer form: it loads the user's bank list (TP30047) and available amount
 * (TP30023), lets the user pick a bank and enter an amount and two passwords, then submits them
 * through OptionStatusProtocol (TP30015). Every request callback reports through postMessage, and
 * the main-looper handler then updates labels, clears inputs or shows dialogs. queryBankList fills
 * the shared bankList, bankNames and selectedBank, which the bank picker and transfer read, so a
 * bank list must have loaded before a transfer can be sent. One dialog field is shared by the
 * message and bind-card dialogs, so opening one closes the other.
 */
package com.elveza.android.trade.fragment.options

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.TextView

import com.elveza.android.common.request.TradeRequestBuilder
import com.elveza.android.common.request.TradeRequestBuilder.ErrorCallback
import com.elveza.android.common.request.TradeRequestBuilder.ResultCallback
import com.elveza.android.data.TypedDataMap
import com.elveza.android.lib.job.JobCallback2
import com.elveza.android.lib.job.jobs.Job
import com.elveza.android.lib.net.socket.PacketCodec
import com.elveza.android.logevent.LogEventTracker
import com.elveza.android.trade.R
import com.elveza.android.trade.fragment.TradeBaseFragment
import com.elveza.android.trade.socket.protocol.common.TradePackCodec
import com.elveza.android.trade.socket.protocol.tp30015.OptionStatusProtocol
import com.elveza.android.trade.socket.protocol.tp30022.dto.OptionStatus
import com.elveza.android.trade.socket.protocol.tp30023.OptionAvailableMoneyProtocol
import com.elveza.android.trade.socket.protocol.tp30023.dto.OptionAvailableMoney
import com.elveza.android.trade.socket.protocol.tp30047.BankListProtocol
import com.elveza.android.trade.socket.protocol.tp30047.dto.Bank
import com.elveza.android.trade.ui.EditTextWithDel
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry
import com.elveza.android.trade.util.DecimalMath
import com.elveza.android.trade.util.OptionsTradeUtil
import com.elveza.android.trade.widget.BankListDialog
import com.elveza.android.util.DialogUtils
import com.elveza.android.util.StringResUtil
import com.elveza.android.util.TradeLog
import com.elveza.home.config.TradeGlobalConfigManager
import com.elveza.service.trade.common.TradeRule
import com.elveza.service.trade.common.UserInfo

/**
 * 期权转入银行信息
 */
class OptionsStockToBankFragment : TradeBaseFragment(), View.OnClickListener {

    /**
     * Last dialog opened by showMessageDialog or showBindBankDialog; each closes it before
     * replacing it, so at most one such dialog stays open. Dialogs from showErrorDialog are not
     * tracked here.
     */
    private var dialog: AlertDialog? = null
    /**
     * Banks from the latest non-null TP30047 response; its order matches bankNames, so a picker
     * position selects the same bank in both.
     */
    private var bankList: List<Bank>? = null
    /**
     * Display names built from bankList in the same order and passed to BankListDialog. While it
     * is empty, a tap on the bank row starts a query instead of opening the picker.
     */
    private val bankNames = ArrayList<String>()
    /**
     * Bank read by showBankInfo and transfer; it is set to the first bank when a list loads and
     * replaced by the user's pick. transfer refuses to send while it is null.
     */
    private var selectedBank: Bank? = null
    private var selectedTab = 0

    /**
     * Bound to the main looper, so every view and dialog update requested by request callbacks
     * through postMessage runs on the UI thread; msg.obj carries the string payload for each code.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Drops the message when the host activity is gone or finishing, so no view or dialog
            // is touched on a dead window.
            if (mActivity == null || mActivity.isFinishing) {
                return
            }
            when (msg.what) {
                MSG_AMOUNT -> try {
                    // Rounds the raw amount string to scale 2 through DecimalMath for display.
                    val num = DecimalMath.roundScale(msg.obj as String, 2)
                    val amountView = requireView()!!
                            .findViewById<TextView>(R.id.could_transfer_amount)
                    (amountView)!!.text = num
                    // The fill-all shortcut is revealed only when the raw amount (not the rounded
                    // one) is non-empty and not exactly "0.00"; nothing in this handler hides it
                    // again once shown.
                    if (!TextUtils.isEmpty(msg.obj as String)
                            && "0.00" != msg.obj) {
                        val clickMe = requireView()!!
                                .findViewById<View>(R.id.click_me_all)
                        (clickMe)!!.visibility = View.VISIBLE
                    }
                } catch (e: Exception) {
                    // Any failure in rounding, casting or view lookup is only printed, and the
                    // previously shown amount stays on screen.
                    e.printStackTrace()
                }

                MSG_BANK_INFO -> showBankInfo()
                MSG_ERROR -> {
                    // Every failure path ends here, so this also clears the progress dialog that
                    // transfer showed; a null message hides the progress without opening a dialog.
                    hideProgressDialog()
                    if (msg.obj != null) {
                        showMessageDialog(msg.obj as String, Gravity.CENTER)
                    }
                }
                MSG_SUCCESS -> {
                    // A finished transfer clears the amount field and both password fields, then
                    // queries available money again so the shown amount is fetched anew. obj is
                    // the lsxh value from the response.
                    hideProgressDialog()
                    val bankValue = requireView()!!
                            .findViewById<EditTextWithDel>(R.id.bank_value)
                    (bankValue)!!.setText("")
                    val funcPassword = requireView()!!
                            .findViewById<EditTextWithDel>(R.id.func_password)
                    (funcPassword)!!.setText("")
                    val bankCardPassword = requireView()!!
                            .findViewById<EditTextWithDel>(R.id.bank_card_password)
                    (bankCardPassword)!!.setText("")
                    queryAvailableMoney()
                    if (msg.obj != null) {
                        showMessageDialog(msg.obj as String, Gravity.CENTER)
                    }
                }
                MSG_BIND_BANK -> showBindBankDialog()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        selectedTab = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_options_stock_to_bank, null)
    }

    /**
     * setupViews runs here, once the fragment's view exists, because every lookup in it goes
     * through requireView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes messages already queued for the handler, so results posted before the view went
        // away are not handled against it.
        handler.removeCallbacksAndMessages(null)
    }

    private fun setupViews() {
        val bankLayout = requireView()
            .findViewById<View>(R.id.bank_card_num_layout)
        (bankLayout)!!.visibility = View.GONE
        // This fragment must be hosted inside OptionsBankFrameFragment; with any other parent the
        // cast throws.
        val frameFragment = parentFragment as OptionsBankFrameFragment
        val tabCon = frameFragment.tabContainer
        // The amount field's custom keyboard is attached to the parent's tab container only when
        // that container exists.
        if (tabCon != null) {
            val bankValue = requireView()
                .findViewById<EditTextWithDel>(R.id.bank_value)
            (bankValue)!!.setupKeyboardViewContainer(tabCon)
        }
        val transferButton = requireView()
            .findViewById<Button>(R.id.trade_transfer_btn)
        (transferButton)!!.setOnClickListener(this)
        val depositBank = requireView()
            .findViewById<View>(R.id.deposit_bank)
        (depositBank)!!.setOnClickListener(this)
        val depositBankLayout = requireView()
            .findViewById<View>(R.id.deposit_bank_layout)
        (depositBankLayout)!!.setOnClickListener(this)
        val bankValueEdit = requireView()
            .findViewById<EditTextWithDel>(R.id.bank_value)
        // The amount field and the fund password field log a view event when they gain focus; the
        // bank card password field has no such listener.
        bankValueEdit.onFocusChangeListener = FocusLogListener
        val funcPwdEdit = requireView()
            .findViewById<EditTextWithDel>(R.id.func_password)
        funcPwdEdit.onFocusChangeListener = FocusLogListenerAlt
        val clickMeAll = requireView()
            .findViewById<View>(R.id.click_me_all)
        (clickMeAll)!!.setOnClickListener(this)
    }

    /**
     * Reloads both the bank list and the available amount; the two requests are independent, and
     * their results can arrive in either order.
     */
    override fun refreshBlocked() {
        queryBankList()
        queryAvailableMoney()
    }

    override fun onClick(v: View) {
        // Transfer button: the click is logged, then transfer checks the inputs before any request
        // is sent.
        if (v.id == R.id.trade_transfer_btn) {
            LogEventTracker.trackViewEvent(v, "")
            transfer()
        } else if (v.id == R.id.deposit_bank || v.id == R.id.deposit_bank_layout) {
            // With no names loaded yet, the picker is not opened; a bank list query starts
            // instead, and the user must tap again after it arrives.
            if (bankNames.isEmpty()) {
                queryBankList()
                return
            }
            val dialog = BankListDialog(activity)
            // The current bank's yhmc, or an empty string when none is selected, is passed to the
            // dialog as the preselected name.
            var bankName = ""
            if (selectedBank != null) {
                bankName = selectedBank!!.yhmc
            }
            val listener = object : AdapterView.OnItemClickListener {

                    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        // The position indexes bankList directly because bankNames was built from
                        // it in the same order; when bankList is empty, the old selection stays.
                        if (bankList != null && !bankList!!.isEmpty()) {
                            selectedBank = bankList!![position]
                        }
                        // The bank label is refreshed through the handler even when the pick did
                        // not change the selection.
                        postMessage(MSG_BANK_INFO, null)
                        dialog.dismiss()
                    }
                }
            dialog.show(bankName, bankNames.toTypedArray(), listener)
        } else if (v.id == R.id.click_me_all) {
            val bankValue = requireView()
                .findViewById<EditTextWithDel>(R.id.bank_value)
            val amountView = requireView()
                .findViewById<View>(R.id.could_transfer_amount)
            (bankValue)!!.setText((amountView as TextView).text.toString())
            val bankValue2 = requireView()
                .findViewById<EditTextWithDel>(R.id.bank_value)
            val bankValue3 = requireView()
                .findViewById<EditTextWithDel>(R.id.bank_value)
            bankValue2.setSelection(bankValue3.text.length)
        }
    }

    /**
     * 查询银行列表
     */
    private fun queryBankList() {
        val pk = TypedDataMap()
        val userInfo = UserInfo.getInstance()
        // The user's yybdm from the shared UserInfo is the only non-empty parameter of this
        // request.
        val yybdm = userInfo.user.yybdm

        pk.put<String?>(BankListProtocol.jybkKey, yybdm)
        pk.put<String?>(BankListProtocol.hybmKey, "")

        val request = TradeRequestBuilder.create(BankListProtocol() as PacketCodec<TypedDataMap, ByteArray>, "")
                .addParams(pk)
                .setJobCallback(object : JobCallback2 {
                    override fun run(job: Job) {
                        TradeLog.logDebug(TAG, "TP30047 onSuccess:")
                        // A null response or a null list changes nothing. A non-empty list
                        // replaces bankList, selects its first bank, rebuilds bankNames in the
                        // same order and posts a label refresh.
                        if (job.responseData != null) {
                            val bankList = job.responseData.get(BankListProtocol.bankList) as MutableList<Bank>?
                            if (bankList != null) {
                                this@OptionsStockToBankFragment.bankList = bankList
                                // A non-null but empty list still replaces bankList, while
                                // bankNames and selectedBank keep their old values.
                                if (this@OptionsStockToBankFragment.bankList != null && !this@OptionsStockToBankFragment.bankList!!.isEmpty()) {
                                    selectedBank = bankList[0]
                                    bankNames.clear()
                                    for (bank in bankList) {
                                        bankNames.add(bank.yhmc)
                                    }
                                    postMessage(MSG_BANK_INFO, null)
                                }
                            }
                        }
                    }
                })
                .setResultCallback(object : ResultCallback {
                    // Business failures here and network errors below both go to the handler's
                    // MSG_ERROR branch, which hides any progress dialog and shows the message if
                    // there is one.
                    override fun onResult(job: Job?, fundsflag: Byte, message: String?, relateID: String?) {
                        TradeLog.logDebug(TAG, "TP30047 tradeOnBusinessFail status=" + fundsflag + " msg=" + message + " sessionId=" + relateID)
                        postMessage(MSG_ERROR, message)
                    }
                })
                .setErrorCallback(object : ErrorCallback {
                    override fun onError(job: Job?, message: String?) {
                        TradeLog.logDebug(TAG, "TP30047 tradeOnNetworkFail msg=" + message)
                        postMessage(MSG_ERROR, message)
                    }
                })
                .build()
        // Results come back only through the callbacks set above.
        request.start()
    }

    /**
     * 查询可用资金
     */
    private fun queryAvailableMoney() {
        val pk = TypedDataMap()
        val userInfo = UserInfo.getInstance()
        val yybdm = userInfo.user.yybdm

        // yybdm is sent under leadingKey; the currency code and the trailing key are left empty.
        pk.put<String?>(OptionAvailableMoneyProtocol.leadingKey, yybdm)
        pk.put<String?>(OptionAvailableMoneyProtocol.currencyCode, "")
        pk.put<String?>(OptionAvailableMoneyProtocol.trailingKey, "")

        val request = TradeRequestBuilder.create(OptionAvailableMoneyProtocol() as PacketCodec<TypedDataMap, ByteArray>, "")
                .addParams(pk)
                .setJobCallback(object : JobCallback2 {
                    override fun run(job: Job) {
                        TradeLog.logDebug(TAG, "TP30023 onSuccess:")
                        // Only the first OptionAvailableMoney entry is used, and its zjkqje string
                        // goes to MSG_AMOUNT. A null or empty list leaves the shown amount
                        // unchanged.
                        if (job.responseData != null) {
                            val dataList = job.responseData.get(OptionAvailableMoneyProtocol.moneyListKey) as MutableList<*>?
                            if (dataList != null && !dataList.isEmpty()) {
                                val data = dataList[0] as OptionAvailableMoney
                                postMessage(MSG_AMOUNT, data.zjkqje)
                            }
                        }
                    }
                })
                .setResultCallback(object : ResultCallback {
                    // Failures take the same MSG_ERROR path as the bank list query.
                    override fun onResult(job: Job?, fundsflag: Byte, message: String?, relateID: String?) {
                        TradeLog.logDebug(TAG, "TP30023 tradeOnBusinessFail status=" + fundsflag + " msg=" + message + " sessionId=" + relateID)
                        postMessage(MSG_ERROR, message)
                    }
                })
                .setErrorCallback(object : ErrorCallback {
                    override fun onError(job: Job?, message: String?) {
                        TradeLog.logDebug(TAG, "TP30023 tradeOnNetworkFail msg=" + message)
                        postMessage(MSG_ERROR, message)
                    }
                })
                .build()
        request.start()
    }

    /**
     * 转账
     */
    private fun transfer() {
        // The func_password field is read into bankpassword. Each of the three inputs is trimmed
        // of leading and trailing characters with code 32 or less (space and control characters)
        // before it is checked.
        var bankpassword =
                (requireView()
                    .findViewById<EditTextWithDel>(R.id.func_password))!!.text.toString()
        // Trim loop: index_start moves right past low characters, then finish_left switches to
        // moving index_end left until a higher character is found. Example: "  12.5 " (length 7)
        // ends with index_start 2 and index_end 5, giving "12.5". An all-space input leaves
        // index_start past index_end and yields an empty string.
        var index_start = 0
        var index_end = bankpassword.length - 1
        var finish_left = false
        while (index_start <= index_end) {
            val left = bankpassword[if (finish_left) index_end else index_start].code <= 32
            if (!finish_left) {
                if (!left) {
                    finish_left = true
                } else {
                    index_start++
                }
            } else {
                if (!left) {
                    break
                }
                index_end--
            }
        }
        bankpassword = bankpassword.subSequence(index_start, index_end + 1).toString()
        // An empty result, including input that was only spaces, stops here with an error dialog,
        // before the progress dialog or any request.
        if (TextUtils.isEmpty(bankpassword)) {
            showErrorDialog(R.string.trade_bank_func_password_empty)
            return
        }

        // The bank card password gets the same trim and empty check.
        var banksecuritpassword =
                (requireView()
                    .findViewById<EditTextWithDel>(R.id.bank_card_password))!!.text.toString()
        index_start = 0
        index_end = banksecuritpassword.length - 1
        finish_left = false
        while (index_start <= index_end) {
            val left = banksecuritpassword[if (finish_left) index_end else index_start].code <= 32
            if (!finish_left) {
                if (!left) {
                    finish_left = true
                } else {
                    index_start++
                }
            } else {
                if (!left) {
                    break
                }
                index_end--
            }
        }
        banksecuritpassword = banksecuritpassword.subSequence(index_start, index_end + 1).toString()
        if (TextUtils.isEmpty(banksecuritpassword)) {
            showErrorDialog(R.string.trade_bank_password_empty)
            return
        }

        // The amount gets the same trim and is sent to the server as this trimmed string.
        var bankvalue = (requireView()
            .findViewById<EditTextWithDel>(R.id.bank_value))!!.text.toString()
        index_start = 0
        index_end = bankvalue.length - 1
        finish_left = false
        while (index_start <= index_end) {
            val left = bankvalue[if (finish_left) index_end else index_start].code <= 32
            if (!finish_left) {
                if (!left) {
                    finish_left = true
                } else {
                    index_start++
                }
            } else {
                if (!left) {
                    break
                }
                index_end--
            }
        }
        bankvalue = bankvalue.subSequence(index_start, index_end + 1).toString()
        if (TextUtils.isEmpty(bankvalue)) {
            showErrorDialog(R.string.trade_bank_zr_empty_text)
            return
        }
        try {
            val value = bankvalue.toDouble()
            // Zero or negative amounts, such as "0" or "-5", are rejected here before any request.
            if (value <= 0) {
                showErrorDialog(R.string.trade_bank_zr_empty_text2)
                return
            }
        } catch (e: Exception) {
        }

        // A bank must be selected, which happens only after queryBankList has loaded a non-empty
        // list.
        if (selectedBank == null) {
            showMessageDialog("没有选择的银行", Gravity.CENTER)
            return
        }
        // zczh comes from the default option account's khdmPart2 and stays empty when there is no
        // such account.
        var zczh = ""
        val optionAccount = OptionsTradeUtil.getDefaultOptionAccount()
        if (optionAccount != null) {
            zczh = optionAccount.khdmPart2
        }

        // The progress dialog shown here stays until the handler receives MSG_SUCCESS or
        // MSG_ERROR.
        showProgressDialog(R.string.loading_progress_text)

        val pk = TypedDataMap()
        val userInfo = UserInfo.getInstance()
        val yybdm = userInfo.user.yybdm

        // Request fields, in order: yybdm, the bank's bz, the func_password value, the bank's
        // yhdm, the bank card password, a fixed "2", the amount, a fixed "1", zczh and an empty
        // string.
        pk.put<String?>(OptionStatusProtocol.statusField01, yybdm)
        pk.put<String?>(OptionStatusProtocol.statusField02, selectedBank!!.bz)
        pk.put<String?>(OptionStatusProtocol.statusField03, bankpassword)
        pk.put<String?>(OptionStatusProtocol.statusField04, selectedBank!!.yhdm)
        pk.put<String?>(OptionStatusProtocol.statusField05, banksecuritpassword)
        pk.put<String?>(OptionStatusProtocol.statusField06, "2")
        pk.put<String?>(OptionStatusProtocol.statusField07, bankvalue)
        pk.put<String?>(OptionStatusProtocol.statusField08, "1")
        pk.put<String?>(OptionStatusProtocol.statusField09, zczh)
        pk.put<String?>(OptionStatusProtocol.statusField10, "")

        val request = TradeRequestBuilder.create(OptionStatusProtocol() as PacketCodec<TypedDataMap, ByteArray>, "")
                .addParams(pk)
                .setJobCallback(object : JobCallback2 {
                    override fun run(job: Job) {
                        TradeLog.logDebug(TAG, "TP30015 onSuccess:")
                        // Success needs a non-empty lsxh on the first OptionStatus, and that lsxh
                        // is passed on as the success message. An empty lsxh or an empty list
                        // posts the response's MESSAGE entry as an error instead.
                        if (job.responseData != null) {
                            val dataList = job.responseData.get(OptionStatusProtocol.optionStatusList) as MutableList<OptionStatus>?
                            if (dataList != null && !dataList.isEmpty()) {
                                val data = dataList[0]
                                if (!TextUtils.isEmpty(
                                                data.lsxh)) {
                                    postMessage(MSG_SUCCESS, data.lsxh)
                                } else {
                                    postMessage(MSG_ERROR, job.responseData.get(TradePackCodec.MESSAGE))
                                }
                            } else {
                                postMessage(MSG_ERROR, job.responseData.get(TradePackCodec.MESSAGE))
                            }
                        }
                    }
                })
                .setResultCallback(object : ResultCallback {
                    override fun onResult(job: Job?, fundsflag: Byte, message: String?, relateID: String?) {
                        TradeLog.logDebug(TAG, "TP30015 tradeOnBusinessFail status=" + fundsflag + " msg=" + message + " sessionId=" + relateID)
                        postMessage(MSG_ERROR, message)
                    }
                })
                .setErrorCallback(object : ErrorCallback {
                    override fun onError(job: Job?, message: String?) {
                        TradeLog.logDebug(TAG, "TP30015 tradeOnNetworkFail msg=" + message)
                        postMessage(MSG_ERROR, message)
                    }
                })
                .build()
        request.start()
    }

    private fun showBankInfo() {
        // Exits without change when no bank is chosen, or when the view or either label is gone,
        // as after the view is destroyed.
        if (selectedBank == null) {
            return
        }
        val depositBank = view?.findViewById<TextView>(R.id.deposit_bank)
        if (depositBank == null) {
            return
        }
        val bankCardNum = view?.findViewById<TextView>(R.id.bank_card_num)
        if (bankCardNum == null) {
            return
        }
        depositBank.text = selectedBank!!.yhmc
        // The card label shows yhdm as returned by TradeRule.getHiddenBankcode, not the raw value.
        bankCardNum.text = TradeRule.getHiddenBankcode(selectedBank!!.yhdm)
        (requireView()
            .findViewById<View>(R.id.banktime) as TextView).text = StringResUtil.getFormattedString(R.string.trade_bank_tips, "")
    }

    private fun showErrorDialog(resourceId: Int) {
        // This error dialog is dismissed by its own button and is not stored in the dialog field,
        // so showMessageDialog and showBindBankDialog do not close it.
        val dialog = DialogUtils.createMessageDialogRes(mActivity, "",
                resourceId, "", NullSafeDismissListenerAlt)
        dialog.show()
    }

    /**
     * 对话框
     */
    fun showMessageDialog(message: String, gravity: Int) {
        // The previously tracked dialog is closed first, so repeated results or errors do not
        // stack; the new dialog becomes the tracked one.
        if (dialog != null) {
            dialog!!.dismiss()
        }
        dialog = DialogUtils.createMessageDialogGravity(mActivity, "",
                message, gravity, "", NullSafeDismissListener)
        dialog!!.show()
    }

    /**
     * Hands a code and a payload to the main-looper handler. Every request callback in this class
     * reports through here instead of touching views directly.
     */
    private fun postMessage(what: Int, obj: Any?) {
        val message = Message()
        message.what = what
        message.obj = obj
        handler.sendMessage(message)
    }

    fun showBindBankDialog() {
        // Shares the tracked dialog with showMessageDialog and closes whichever of them is open.
        if (dialog != null) {
            dialog!!.dismiss()
        }
        // Positive button: closes the dialog and opens TradeFrameEntry with the bind-card page URL
        // resolved by TradeGlobalConfigManager, islogin "1" and an empty tradeflag. The negative
        // button only dismisses.
        val listener = object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    if (dialog != null) {
                        dialog!!.dismiss()
                    }
                    val bundle = Bundle()
                    val url = TradeGlobalConfigManager.getInstance().resolveHttpUrl("/More/BindBankCard_App")
                    bundle.putString("url", url)
                    bundle.putString("islogin", "1")
                    bundle.putString("tradeflag", "")
                    val helper = TradeFrameEntry()
                    // getActivity()!! throws if the fragment is detached when the button is
                    // tapped.
                    helper.launch(getActivity()!!, true, null, bundle)
                }
            }
        dialog = DialogUtils.createMessageDialogResTwo(activity,
                "", R.string.trade_bank_bind_info, "", listener, "", DismissListener)
        dialog!!.show()
    }

    fun onPageHidden() {
    }

    companion object {
        private const val LOG_TAG = "OptionsStockToBankFragment"
        /**
         * Codes shared by postMessage and the handler's when branches; each handled code must keep
         * a distinct value.
         */
        private const val MSG_AMOUNT = 1
        private const val MSG_BANK_INFO = 2
        private const val MSG_ERROR = 3
        private const val MSG_RESERVED = 4
        private const val MSG_SUCCESS = 16
        private const val MSG_BIND_BANK = 6
        private const val EMPTY_PLACEHOLDER = "--"
    }

    /**
     * True while the amount input shows its keyboard, as OptionsBankToStockFragment.isKeyboardShown.
     */
    fun isKeyboardVisible(): Boolean {
        // Returns false once the view is gone.
        val bankValue = view?.findViewById<EditTextWithDel>(R.id.bank_value)
        return bankValue != null && bankValue.isKeyboardShow()
    }

    fun hideKeyboard() {
        val bankValue = view?.findViewById<EditTextWithDel>(R.id.bank_value)
        // Dismisses the keyboard only while it is shown, and does nothing once the view is gone.
        if (bankValue != null && bankValue.isKeyboardShow()) {
            bankValue.dismissKeyboardView()
        }
    }

    fun canGoBack(): Boolean {
        // Always returns false, whatever the state of the form or the keyboard.
        return false
    }
}
