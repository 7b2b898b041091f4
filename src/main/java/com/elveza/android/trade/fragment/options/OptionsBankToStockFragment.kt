/*
 * Fragment for a bank transfer form: it loads the bank list, checks the fund password, the card
 * password and the amount, and sends trade protocol requests through TradeRequestBuilder. Request
 * callbacks never touch views themselves; they post Message codes to uiHandler, which runs on the
 * main looper and does all view updates and dialogs. The balance query has two steps: a TP30022
 * reply yields an lsxh, which is posted back after four seconds and fed into a TP30021 request,
 * and the zjdqye of that reply's first record is shown. Views are read through an id cache that
 * onDestroyView empties, and pending messages are dropped at the same time. The fragment must be
 * hosted by an OptionsBankFrameFragment, whose tabContainer holds the amount field's keyboard.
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
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.elveza.android.common.request.TradeRequestBuilder
import com.elveza.android.data.TypedDataMap
import com.elveza.android.lib.job.JobCallback2
import com.elveza.android.lib.job.jobs.Job
import com.elveza.android.lib.net.socket.PacketCodec
import com.elveza.android.logevent.LogEventTracker
import com.elveza.android.trade.R
import com.elveza.android.trade.fragment.TradeBaseFragment
import com.elveza.android.trade.socket.protocol.common.TradePackCodec
import com.elveza.android.trade.socket.protocol.optionaccount.model.OptionAccount
import com.elveza.android.trade.socket.protocol.tp30015.OptionStatusProtocol as StatusProtocol
import com.elveza.android.trade.socket.protocol.tp30021.OptionBankRecordProtocol
import com.elveza.android.trade.socket.protocol.tp30021.dto.OptionBankRecord
import com.elveza.android.trade.socket.protocol.tp30022.OptionStatusProtocol
import com.elveza.android.trade.socket.protocol.tp30022.dto.OptionStatus
import com.elveza.android.trade.socket.protocol.tp30047.BankListProtocol
import com.elveza.android.trade.socket.protocol.tp30047.dto.Bank
import com.elveza.android.trade.ui.EditTextWithDel
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry
import com.elveza.android.trade.util.DecimalMath
import com.elveza.android.trade.util.OptionsTradeUtil
import com.elveza.android.trade.widget.BankListDialog
import com.elveza.android.trade.widget.TouchChangeAlphaButton
import com.elveza.android.util.DialogUtils
import com.elveza.android.util.StringResUtil
import com.elveza.android.util.TradeLog
import com.elveza.home.config.TradeGlobalConfigManager
import com.elveza.service.trade.common.UserInfo

/**
 * One onClick implementation serves every wired button and dispatches on the view id.
 */
class OptionsBankToStockFragment : TradeBaseFragment(), View.OnClickListener {

    /**
     * Message dialog last opened by showMessageDialog or showBindCardDialog; each of them
     * dismisses it before replacing it, so only one of these is open at a time.
     */
    private var dialog: AlertDialog? = null
    /**
     * Last bank list from the TP30047 reply; the picker indexes it by the clicked position, which
     * lines up because bankNames is built from this list in the same order.
     */
    private var banks: List<Bank>? = null
    /**
     * Bank used by every request; it is set to the first bank of each non-empty list reply or
     * chosen in the picker. While it is null, queries and transfers stop with a message and the
     * card password row stays hidden.
     */
    private var selectBank: Bank? = null
    private var keyboardContainer: LinearLayout? = null
    private var launchCount = 0
    /**
     * Set by refreshBlocked after it requests the bank list and cleared on resume and on hide/show
     * changes, so the list is requested once per visit.
     */
    private var refreshed = false
    private val bankNames: ArrayList<String> = ArrayList()
    /**
     * Id-to-view cache used by findViewById; it is created lazily and emptied in onDestroyView so
     * that views from a destroyed hierarchy are not reused.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Bound to the main looper, so messages posted from request callbacks are handled on the main
     * thread, where views may be changed.
     */
    private val uiHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Replies can arrive after the activity is finishing or gone; those messages are
            // dropped.
            if (mActivity == null || mActivity!!.isFinishing) {
                return
            }

            if (msg.what == MSG_BALANCE) {
                try {
                    if (msg.obj != null) {
                        // The raw zjdqye string is rounded at scale 2 before display, and the
                        // fill-all button is revealed only when the result is non-empty and not
                        // "0.00".
                        val balance = DecimalMath.roundScale(
                            msg.obj as String, 2
                        )
                        findViewById<TextView>(R.id.bank_balance)!!
                            .setText(balance)
                        findViewById<TextView>(R.id.bank_balance)!!
                            .setTextSize(16f)
                        if (!TextUtils.isEmpty(balance) && "0.00" != balance) {
                            findViewById<TouchChangeAlphaButton>(R.id.click_me_all)!!
                                .visibility = View.VISIBLE
                        }
                    }
                } catch (e: Exception) {
                }
            } else if (msg.what == MSG_REFRESH_BANK) {
                // Posted after a bank is loaded or picked: shows the bank's name, then reveals the
                // card password row.
                refreshDepositBank()
                showCardPasswordLayout()
            } else if (msg.what == MSG_ERROR) {
                // MSG_ERROR ends a transfer: it closes the progress dialog opened in
                // submitTransfer and shows the reply text.
                hideProgressDialog()
                try {
                    if (msg.obj != null) {
                        showMessageDialog(msg.obj as String, Gravity.CENTER)
                    }
                } catch (e: Exception) {
                }
            } else if (msg.what == MSG_CLEAR_FIELDS) {
                // Transfer succeeded: closes the progress dialog, clears the amount and both
                // password fields, shows the text in obj (the lsxh from the reply) and blanks the
                // displayed balance.
                hideProgressDialog()
                findViewById<EditTextWithDel>(R.id.bank_value)!!.setText("")
                findViewById<EditTextWithDel>(R.id.bank_card_password)!!.setText("")
                findViewById<EditTextWithDel>(R.id.bank_fund_password)!!.setText("")

                if (msg.obj != null) {
                    showMessageDialog(msg.obj as String, Gravity.CENTER)
                }
                findViewById<TextView>(R.id.bank_balance)!!.setText("")
            } else if (msg.what == MSG_TOAST) {
                if (msg.obj != null) {
                    try {
                        // MSG_TOAST carries the lsxh from TP30022 and arrives four seconds after
                        // it was posted; it starts the TP30021 balance lookup.
                        queryBankBalance(msg.obj.toString())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else if (msg.what == MSG_TRANSFER_RESULT) {
                try {
                    if (msg.obj != null) {
                        val tip = msg.obj as String
                        // Failures from the list and balance requests arrive here; a text that
                        // contains the transfer-success tip string is not shown.
                        if (!tip.contains(
                                getString(R.string.trade_transfer_success_tips)
                            )
                        ) {
                            showMessageDialog(msg.obj as String, Gravity.CENTER)
                        }
                    }
                } catch (e: Exception) {
                }
            } else if (msg.what == MSG_BINDPROMPT) {
                // Opens the prompt that leads to the bank card binding page.
                showBindCardDialog()
            }
        }
    }

    /**
     * True only while the amount field's custom keyboard is showing; it is also false when the
     * view does not exist yet.
     */
    val isKeyboardShown: Boolean
        get() {
            if (findViewById<EditTextWithDel>(R.id.bank_value) != null) {
                if (findViewById<EditTextWithDel>(R.id.bank_value)!!
                        .isKeyboardShow()
                ) {
                    return true
                }
            }
            return false
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        launchCount = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_options_bank_to_stock, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initViews runs here because it reads views through getView and needs parentFragment's
        // tabContainer.
        initViews()
    }

    override fun onResume() {
        super.onResume()
        refreshed = false
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        refreshed = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes pending messages, including a delayed MSG_TOAST, so none of them runs against
        // the destroyed views, and then empties the view cache for the same reason.
        uiHandler.removeCallbacksAndMessages(null)
        clearFindViewByIdCache()
    }

    private fun initViews() {
        // The card password row and its divider start hidden; showCardPasswordLayout reveals them
        // once a bank is selected.
        findViewById<View>(R.id.line1)!!.visibility = View.GONE
        findViewById<LinearLayout>(R.id.bank_card_password_layout)!!.visibility = View.GONE

        // 直接从Container里面拿键盘容器
        this.keyboardContainer =
            (parentFragment as OptionsBankFrameFragment).tabContainer
        // The cast above throws unless the parent is an OptionsBankFrameFragment; a non-null
        // tabContainer then hosts the amount field's keyboard view.
        if (this.keyboardContainer != null) {
            findViewById<EditTextWithDel>(R.id.bank_value)!!
                .setupKeyboardViewContainer(this.keyboardContainer)
        }

        findViewById<Button>(R.id.trade_transfer_btn)!!.setOnClickListener(this)
        findViewById<TouchChangeAlphaButton>(R.id.click_me_query)!!.setOnClickListener(this)

        findViewById<TextView>(R.id.deposit_bank)!!.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.deposit_bank_layout)!!.setOnClickListener(this)
        // Focus on the amount field is reported through the shared FocusListener.
        findViewById<EditTextWithDel>(R.id.bank_value)!!
            .onFocusChangeListener = FocusListener

        findViewById<TouchChangeAlphaButton>(R.id.click_me_all)!!.setOnClickListener(this)
    }

    /**
     * Requests the bank list only while refreshed is false, then sets it; onResume and
     * onHiddenChanged clear it so that the next call asks again.
     */
    override fun refreshBlocked() {
        if (!refreshed) {
            requestBankList()
            refreshed = true
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.trade_transfer_btn) {
            LogEventTracker.trackViewEvent(v, "")
            submitTransfer()
        } else if (v.id == R.id.click_me_query) {
            LogEventTracker.trackViewEvent(v, "")
            // The throttle is checked before the bank check, so every query tap counts toward the
            // limit, including taps that then fail validation.
            if (isClickTooFrequent) {
                showMessageDialog(
                    getString(R.string.trade_click_too_frequent_tips),
                    Gravity.CENTER
                )
            } else if (checkBankSelected()) {
                // The spinner stays visible until a reply or a failed validation calls
                // hideQueryProgress, and the old balance is blanked in the meantime.
                if (findViewById<ProgressBar>(R.id.query_progress) != null) {
                    findViewById<ProgressBar>(R.id.query_progress)!!
                        .visibility = View.VISIBLE
                    findViewById<TextView>(R.id.bank_balance)!!.text = ""
                }
                requestBankBalance()
            }
        } else if (v.id == R.id.deposit_bank || v.id == R.id.deposit_bank_layout) {
            // If no names are loaded yet, this tap only requests the list; the picker opens on a
            // later tap once the reply has filled bankNames.
            if (bankNames.isEmpty()) {
                requestBankList()
                return
            }

            // Opens the picker with the current bank's yhmc preselected, or an empty string when
            // no bank is selected.
            val bankListDialog = BankListDialog(activity!!)
            bankListDialog.show(
                if (selectBank != null) selectBank!!.yhmc else "",
                bankNames.toTypedArray<String>(),
                AdapterView.OnItemClickListener { _, _, position, _ ->
                    banks.let {
                        // position indexes banks because bankNames was filled from the same list
                        // in order; a null or empty list leaves the selection unchanged.
                        if (it?.isNotEmpty() == true) {
                            selectBank = it[position]
                        }
                    }
                    TradeLog.logDebug(logTag, ">>>>>>>>UI_BANKINFO_MESSAGE_2>>>>>>")
                    // The refresh goes through the handler like the network replies do, updating
                    // the bank label and the card password row.
                    sendMessage(MSG_REFRESH_BANK, null)

                    bankListDialog.dismiss()
                })
        } else if (v.id == R.id.click_me_all) {
            // Copies the displayed balance text into the amount field and moves the cursor to its
            // end.
            findViewById<EditTextWithDel>(R.id.bank_value)!!
                .setText(findViewById<TextView>(R.id.bank_balance)!!.text.toString())
            findViewById<EditTextWithDel>(R.id.bank_value)!!.setSelection(
                findViewById<EditTextWithDel>(R.id.bank_value)!!.text.length
            )
        }
    }

    //  ==============================请求接口

    /**
     * 查询银行列表
     */
    private fun requestBankList() {
        // TP30047 request carrying the user's yybdm and an empty hybmKey.
        val map = TypedDataMap()
        map.put2(
            BankListProtocol.jybkKey,
            UserInfo.getInstance().getUser().getYybdm()
        )
        map.put2(BankListProtocol.hybmKey, "")

        TradeRequestBuilder.create(BankListProtocol() as PacketCodec<TypedDataMap, ByteArray>, "")
            .addParams(map)
            .setJobCallback(object : JobCallback2 {
                override fun run(job: Job) {
                    TradeLog.logDebug(
                        TAG,
                        "TP30047 onSuccess:"
                    )
                    hideQueryProgress()

                    val typedDataMap = job.getResponse()
                    typedDataMap?.let {
                        val bankInfos: List<Bank>? =
                            it.get(BankListProtocol.bankList)

                        // A null list changes nothing. A non-empty list replaces banks, selects
                        // its first entry and rebuilds bankNames in order. An empty list is
                        // stored, but the old selection and names are kept.
                        if (bankInfos != null) {
                            banks = bankInfos
                            if (bankInfos.isNotEmpty()) {
                                selectBank = bankInfos[0]
                                bankNames.clear()

                                bankInfos.forEach { bankInfo: Bank ->
                                    bankNames.add(bankInfo.yhmc)
                                }
                                sendMessage(MSG_REFRESH_BANK, null)
                            }
                        }
                    }
                }
            })
            .setResultCallback(object : TradeRequestBuilder.ResultCallback {
                override fun onResult(job: Job, status: Byte, msg: String?, reqId: String?) {
                    TradeLog.logDebug(
                        TAG,
                        "TP30047 tradeOnBusinessFail status=" + status + " msg=" + msg + " sessionId=" + reqId
                    )
                    // Business and network failures are both shown through MSG_TRANSFER_RESULT.
                    sendMessage(MSG_TRANSFER_RESULT, msg)
                }
            })
            .setErrorCallback(object : TradeRequestBuilder.ErrorCallback {
                override fun onError(job: Job, msg: String) {
                    TradeLog.logDebug(TAG, "TP30047 tradeOnNetworkFail msg=$msg")
                    sendMessage(MSG_TRANSFER_RESULT, msg)
                }
            })
            .build().start()
    }

    /**
     * 验证资金密码,银行卡密码
     */
    private fun requestBankBalance() {
        // Returns silently; onClick has already called checkBankSelected before this method runs.
        if (selectBank == null) {
            return
        }

        //验证资金密码
        val fundPassword: String =
            findViewById<EditTextWithDel>(R.id.bank_fund_password)!!
                .text.toString().trim { it <= ' ' }

        // Both passwords are trimmed of characters up to and including space. An empty password
        // hides the spinner and shows its own error, and the fund password is checked first.
        if (TextUtils.isEmpty(fundPassword)) {
            hideQueryProgress()
            showResourceErrorDialog(R.string.trade_bank_func_password_empty)
            return
        }

        //验证银行卡密码
        val bankPassword: String =
            findViewById<EditTextWithDel>(R.id.bank_card_password)!!
                .getText().toString().trim { it <= ' ' }

        if (TextUtils.isEmpty(bankPassword)) {
            hideQueryProgress()
            showResourceErrorDialog(R.string.trade_bank_password_empty)
            return
        }


        //查询保证金余额
        var khdm = ""
        // khdm is the khdmPart2 of the default option account, or empty when there is no such
        // account.
        val optionAccount: OptionAccount? = OptionsTradeUtil.getDefaultOptionAccount()
        if (optionAccount != null) {
            khdm = optionAccount.khdmPart2
        }

        // TP30022 parameters: yybdm, the bank's bz and yhdm, the fund password in
        // optionPriceField, the card password in optionQtyField, a fixed "1" in optionStateField
        // and khdm; the remaining fields are empty.
        val map = TypedDataMap()
        map.put2(
            OptionStatusProtocol.optionCodeField,
            UserInfo.getInstance().getUser().getYybdm()
        ) //营业部代码
        map.put2(OptionStatusProtocol.optionNameField, "")
        map.put2(OptionStatusProtocol.optionTypeField, selectBank!!.bz)
        map.put2(OptionStatusProtocol.optionSideField, selectBank!!.yhdm)
        map.put2(OptionStatusProtocol.optionPriceField, fundPassword)
        map.put2(OptionStatusProtocol.optionQtyField, bankPassword)
        map.put2(OptionStatusProtocol.optionStateField, "1")
        map.put2(OptionStatusProtocol.optionAmountField, khdm)
        map.put2(OptionStatusProtocol.optionExpiryField, "")
        map.put2(OptionStatusProtocol.optionStrikeField, "")

        TradeRequestBuilder
            .create(OptionStatusProtocol() as PacketCodec<TypedDataMap, ByteArray>, "")
            .addParams(map)
            .setJobCallback(object : JobCallback2 {
                override fun run(job: Job) {
                    TradeLog.logDebug(TAG, "TP30022 onSuccess:")
                    hideQueryProgress()

                    val typedDataMap = job.getResponse()
                    typedDataMap?.let {
                        val optionStatusRet: List<OptionStatus>? =
                            it.get(OptionStatusProtocol.optionStatusList)

                        // Only the first status is used: its lsxh is posted with a four-second
                        // delay and becomes the input of queryBankBalance, while the spinner was
                        // already hidden above. A null or empty list shows the reply's MESSAGE
                        // instead.
                        if (optionStatusRet != null && !optionStatusRet.isEmpty()) {
                            val status = optionStatusRet.get(0)
                            val traderId = status.lsxh
                            sendMessageDelayed(MSG_TOAST, traderId)
                        } else {
                            hideQueryProgress()
                            sendMessage(
                                MSG_TRANSFER_RESULT,
                                job.getResponse().get(TradePackCodec.MESSAGE)
                            )
                        }
                    }
                }
            })
            .setResultCallback(object : TradeRequestBuilder.ResultCallback {
                override fun onResult(job: Job, status: Byte, msg: String?, reqId: String?) {
                    TradeLog.logDebug(
                        TAG,
                        "TP30022 tradeOnBusinessFail status=" + status + " msg=" + msg + " sessionId=" + reqId
                    )
                    sendMessage(MSG_TRANSFER_RESULT, msg)
                }
            })
            .setErrorCallback(object : TradeRequestBuilder.ErrorCallback {
                override fun onError(job: Job, msg: String) {
                    TradeLog.logDebug(TAG, "TP30022 tradeOnNetworkFail msg=$msg")
                    sendMessage(MSG_TRANSFER_RESULT, msg)
                }
            })
            .build().start()
    }

    /**
     * Second step of the balance query; data is the lsxh returned by TP30022. selectBank is
     * dereferenced directly because the first step already required it and it is never set back to
     * null.
     */
    private fun queryBankBalance(data: String) {
        val map = TypedDataMap()
        map.put2(
            OptionBankRecordProtocol.bankField01,
            UserInfo.getInstance().getUser().getYybdm()
        )
        map.put2(OptionBankRecordProtocol.bankField02, data)
        map.put2(OptionBankRecordProtocol.bankField03, selectBank!!.bz)
        map.put2(OptionBankRecordProtocol.bankField04, selectBank!!.yhdm)
        map.put2(OptionBankRecordProtocol.bankField05, "")
        map.put2(OptionBankRecordProtocol.bankField06, "")
        map.put2(OptionBankRecordProtocol.bankField07, "")

        TradeRequestBuilder
            .create(OptionBankRecordProtocol() as PacketCodec<TypedDataMap, ByteArray>, "")
            .addParams(map)
            .setJobCallback(object : JobCallback2 {
                override fun run(job: Job) {
                    TradeLog.logDebug(TAG, "TP30021 onSuccess:")
                    hideQueryProgress()
                    job.getResponse()?.let {
                        val optionBankRecordRet: List<OptionBankRecord>? =
                            it.get(OptionBankRecordProtocol.optionBankRecordList)

                        // The zjdqye of the first record is posted as MSG_BALANCE; when there are
                        // no records, the reply's MESSAGE is shown instead.
                        if (!optionBankRecordRet.isNullOrEmpty()) {
                            val item = optionBankRecordRet[0]
                            sendMessage(MSG_BALANCE, item.zjdqye)
                        } else {
                            hideQueryProgress()
                            sendMessage(
                                MSG_TRANSFER_RESULT,
                                job.getResponse().get(TradePackCodec.MESSAGE)
                            )
                        }
                    }
                }
            })
            .setResultCallback(object : TradeRequestBuilder.ResultCallback {
                override fun onResult(job: Job, status: Byte, msg: String?, reqId: String?) {
                    TradeLog.logDebug(
                        TAG,
                        "TP30021 tradeOnBusinessFail status=" + status + " msg=" + msg + " sessionId=" + reqId
                    )
                    sendMessage(MSG_TRANSFER_RESULT, msg)
                }
            })
            .setErrorCallback(object : TradeRequestBuilder.ErrorCallback {
                override fun onError(job: Job, msg: String) {
                    TradeLog.logDebug(TAG, "TP30021 tradeOnNetworkFail msg=$msg")
                    sendMessage(MSG_TRANSFER_RESULT, msg)
                }
            })
            .build().start()
    }

    /**
     * 提交银行转账
     */
    private fun submitTransfer() {
        // Checks run in this order: bank, fund password, card password, amount present, amount
        // above zero. The first one that fails shows its message and stops the transfer.
        if (selectBank == null) {
            showMessageDialog("没有选择的银行", Gravity.CENTER)
            return
        }

        //验证资金密码
        val fundPassword: String =
            findViewById<EditTextWithDel>(R.id.bank_fund_password)!!
                .text.toString().trim { it <= ' ' }

        if (TextUtils.isEmpty(fundPassword)) {
            showResourceErrorDialog(R.string.trade_bank_func_password_empty)
            return
        }

        //验证银行卡密码
        val bankPassword: String =
            findViewById<EditTextWithDel>(R.id.bank_card_password)!!
                .text.toString().trim { it <= ' ' }

        if (TextUtils.isEmpty(bankPassword)) {
            showResourceErrorDialog(R.string.trade_bank_password_empty)
            return
        }

        //验证转账金额
        val zzje: String = findViewById<EditTextWithDel>(R.id.bank_value)!!
            .text.toString().trim { it <= ' ' }

        if (TextUtils.isEmpty(zzje)) {
            showResourceErrorDialog(R.string.trade_bank_zr_empty_text)
            return
        }


        try {
            // Example: "0" parses to 0.0 and "-5" to -5.0, and both are rejected; "100" passes,
            // and the original string, not the parsed value, is what gets sent.
            val balance: Double = zzje.toDouble()
            if (balance <= 0) {
                showResourceErrorDialog(R.string.trade_bank_zr_empty_text2)
                return
            }
        } catch (exception: Exception) {
        }

        //发起转帐
        var khdm = ""
        val optionAccount: OptionAccount? = OptionsTradeUtil.getDefaultOptionAccount()
        if (optionAccount != null) {
            khdm = optionAccount.khdmPart2
        }

        // This progress dialog is closed by the MSG_ERROR or MSG_CLEAR_FIELDS handler.
        showProgressDialog(R.string.loading_progress_text)
        val map =
            TypedDataMap()
        // TP30015 parameters: yybdm, bz, the fund password, yhdm, the card password, two fixed "1"
        // values, the amount text and khdm.
        map.put2(
            StatusProtocol.statusField01,
            UserInfo.getInstance().getUser().getYybdm()
        ) //营业部代码
        map.put2(StatusProtocol.statusField02, selectBank!!.bz)
        map.put2(StatusProtocol.statusField03, fundPassword)
        map.put2(StatusProtocol.statusField04, selectBank!!.yhdm)
        map.put2(StatusProtocol.statusField05, bankPassword) //银行密码(明文)
        map.put2(StatusProtocol.statusField06, "1")
        map.put2(StatusProtocol.statusField07, zzje) //金额
        map.put2(StatusProtocol.statusField08, "1")
        map.put2(
            StatusProtocol.statusField09,
            khdm
        )
        map.put2(StatusProtocol.statusField10, "")

        TradeRequestBuilder.create(StatusProtocol() as PacketCodec<TypedDataMap, ByteArray>, "")
            .addParams(map)
            .setJobCallback(object : JobCallback2 {
                override fun run(job: Job) {
                    TradeLog.logDebug(TAG, "TP30015 onSuccess:")
                    // hideQueryProgress hides only the balance spinner; the transfer's progress
                    // dialog is closed by the handler of the message posted below.
                    hideQueryProgress()

                    val typedDataMap = job.getResponse()
                    typedDataMap?.let {
                        val statusRet: List<OptionStatus>? =
                            it.get(StatusProtocol.optionStatusList)

                        if (statusRet != null && !statusRet.isEmpty()) {
                            // A non-empty lsxh in the first status counts as success and goes to
                            // MSG_CLEAR_FIELDS; otherwise the reply's MESSAGE is sent as
                            // MSG_ERROR.
                            if (!TextUtils.isEmpty(statusRet[0].lsxh)) {
                                sendMessage(MSG_CLEAR_FIELDS, statusRet[0].lsxh)
                            } else {
                                sendMessage(
                                    MSG_ERROR,
                                    job.getResponse().get(TradePackCodec.MESSAGE)
                                )
                            }
                        } else {
                            hideQueryProgress()
                            sendMessage(
                                MSG_ERROR,
                                job.getResponse().get(TradePackCodec.MESSAGE)
                            )
                        }
                    }
                }
            })
            .setResultCallback(object : TradeRequestBuilder.ResultCallback {
                override fun onResult(job: Job, status: Byte, msg: String?, reqId: String?) {
                    TradeLog.logDebug(
                        TAG,
                        "TP30015 tradeOnBusinessFail status=" + status + " msg=" + msg + " sessionId=" + reqId
                    )
                    // Business and network failures both end with MSG_ERROR, which closes the
                    // progress dialog.
                    sendMessage(MSG_ERROR, msg)
                }
            })
            .setErrorCallback(object : TradeRequestBuilder.ErrorCallback {
                override fun onError(job: Job, msg: String) {
                    TradeLog.logDebug(TAG, "TP30015 tradeOnNetworkFail msg=$msg")
                    sendMessage(MSG_ERROR, msg)
                }
            })
            .build().start()
    }

    /**
     * The return inside let exits refreshDepositBank itself, because let is inline, so nothing is
     * updated when the view is gone; banktime shows trade_bank_tips formatted with an empty
     * argument.
     */
    private fun refreshDepositBank() {
        selectBank?.let {
            if (findViewById<TextView>(R.id.deposit_bank) == null) {
                return
            }
            findViewById<TextView>(R.id.deposit_bank)!!.text = it.yhmc
            findViewById<TextView>(R.id.banktime)!!.text =
                StringResUtil.getFormattedString(R.string.trade_bank_tips, "")
        }
    }

    /**
     * Enables the card password field and shows its row and divider only once a bank is selected;
     * nothing here hides them again.
     */
    private fun showCardPasswordLayout() {
        if (selectBank != null) {
            findViewById<EditTextWithDel>(R.id.bank_card_password)!!.setEnabled(true)
            findViewById<View>(R.id.line1)!!.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.bank_card_password_layout)!!.visibility = View.VISIBLE
        }
    }

    /**
     * Builds a new dialog on each call and does not store it in dialog, so showMessageDialog will
     * not dismiss it; it needs an attached activity.
     */
    private fun showResourceErrorDialog(msgResId: Int) {
        val dialog = DialogUtils.createMessageDialogRes(
            activity!!,
            "",
            msgResId,
            "",
            DismissOnlyListener
        )
        dialog.show()
    }

    /**
     * Needs an attached activity (activity!!); dismissing the previous dialog first keeps at most
     * one tracked dialog open.
     */
    fun showMessageDialog(message: String, gravity: Int) {
        if (dialog != null) {
            dialog!!.dismiss()
        }
        dialog = DialogUtils.createMessageDialogGravity(
            activity!!,
            "",
            message,
            gravity,
            "",
            SafeDismissListener
        )
        dialog!!.show()
    }

    /**
     * The first button closes the dialog and launches TradeFrameEntry with a URL resolved by
     * TradeGlobalConfigManager, islogin "1" and an empty tradeflag; the other button only
     * dismisses.
     */
    fun showBindCardDialog() {
        if (activity == null) {
            return
        }

        if (dialog != null) {
            dialog!!.dismiss()
        }

        dialog = DialogUtils.createMessageDialogResTwo(activity!!, "", R.string.trade_bank_bind_info,
            "", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    if (dialog != null) {
                        dialog.dismiss()
                    }

                    val b = Bundle()
                    val url: String = TradeGlobalConfigManager.getInstance()
                        .resolveHttpUrl("/More/BindBankCard_App")
                    b.putString("url", url)
                    b.putString("islogin", "1")
                    b.putString("tradeflag", "")
                    TradeFrameEntry().launch(activity, true, null, b)
                }
            }, "", DismissClickListener)
        dialog!!.show()
    }

    /**
     * Hides the amount field's custom keyboard when it is showing; does nothing when the view is
     * absent.
     */
    fun dismissKeyboard() {
        if (findViewById<EditTextWithDel>(R.id.bank_value) != null) {
            if (findViewById<EditTextWithDel>(R.id.bank_value)!!.isKeyboardShow()) {
                findViewById<EditTextWithDel>(R.id.bank_value)!!
                    .dismissKeyboardView()
                return
            }
        }
    }

    /**
     * Can be called from request callbacks on any thread, because handling happens on the main
     * looper.
     */
    private fun sendMessage(what: Int, obj: Any?) {
        val msg = Message()
        msg.what = what
        msg.obj = obj
        uiHandler.sendMessage(msg)
    }

    /**
     * Fixed delay of 4000 ms; MSG_TOAST is the only message sent this way.
     */
    private fun sendMessageDelayed(what: Int, obj: Any?) {
        val msg = Message()
        msg.what = what
        msg.obj = obj
        uiHandler.sendMessageDelayed(msg, 4 * 1000L)
    }

    private fun hideQueryProgress() {
        // Wrapped in runOnUiThread because request callbacks call this method, and views may only
        // be changed on the main thread.
        runOnUiThread(object : Runnable {
            override fun run() {
                if (findViewById<ProgressBar>(R.id.query_progress) != null) {
                    findViewById<ProgressBar>(R.id.query_progress)!!
                        .visibility = View.GONE
                }
            }
        })
    }

    /**
     * lastClickTime marks the start of the current one-minute window, and -1 means no query tap
     * has happened yet.
     */
    private var lastClickTime: Long = -1
    private var clickCount = 0

    /**
     * Example with clickLimit 5: the first tap opens the window and sets clickCount to 1, and taps
     * two to five within 60 s reach 2 to 5 and pass. The sixth tap reaches 6 and is refused. The
     * window does not slide; it restarts, with the count back at 1, only on a tap more than 60 s
     * after its start.
     */
    private val isClickTooFrequent: Boolean
        //查询保证金点击限制
        get() {
            if (lastClickTime == -1L) {
                lastClickTime = System.currentTimeMillis()
            }
            if ((System.currentTimeMillis() - lastClickTime) > (60 * 1000L)) {
                lastClickTime = System.currentTimeMillis()
                clickCount = 1
            } else {
                clickCount++
            }

            return clickCount > clickLimit
        }

    /**
     * When selectBank is null, shows the no-bank message and returns false.
     */
    private fun checkBankSelected(): Boolean {
        if (selectBank == null) {
            showMessageDialog("没有选择的银行", Gravity.CENTER)
            return false
        }
        return true
    }

    // Looks a view up under the fragment's root view and caches it by id
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewById(id: Int): T? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A null lookup result is stored as well, but it reads the same as a missing entry, so the
        // lookup is tried again on the next call.
        var cached: View? = viewCache!![id]
        if (cached == null) {
            // Returns null before the view is created and after it is destroyed.
            val root = view ?: return null
            cached = root.findViewById(id)
            viewCache!![id] = cached
        }
        // T is not checked at this point, so asking for the wrong type fails with
        // ClassCastException where the result is used.
        return cached as T?
    }

    fun clearFindViewByIdCache() {
        viewCache?.clear()
    }

    companion object {
        private val logTag = "OptionsBankToStockFragment"

        /**
         * Handler message codes; they are all distinct, and MSG_CLEAR_FIELDS is 0x0010, which is
         * 16.
         */
        private const val MSG_CLEAR_FIELDS: Int = 0x0010
        private const val MSG_BALANCE = 0x0001
        private const val MSG_REFRESH_BANK: Int = 0x0002
        private const val MSG_ERROR = 0x0003
        private const val MSG_TOAST = 0x0004
        private const val MSG_TRANSFER_RESULT = 0x0005
        private const val MSG_BINDPROMPT = 0x0006

        /**
         * Query taps allowed in one window; a sixth tap within 60 s is refused.
         */
        private const val clickLimit: Int = 5
    }
}
