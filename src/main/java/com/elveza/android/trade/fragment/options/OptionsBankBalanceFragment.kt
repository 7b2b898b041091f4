/*
 * Shows a paged list of bank transfer records for an options account within a date range picked in
 * a TimeChooseQueryView. A query tap or blocked refresh checks the range, clears the list and
 * sends a socket request encoded by OptionBankCodec. The job callback posts the decoded record
 * list to a main-looper Handler, which renders it, closes the progress dialog and broadcasts a
 * title-bar refresh. Tapping a row copies the record into a BankDayAccount and opens the detail
 * fragment through TradeFrameEntry. The view and list fields are set in onViewCreated, and all
 * later steps use them with non-null assertions, so those steps must run after view creation.
 */
package com.elveza.android.trade.fragment.options

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elveza.android.common.request.TradeRequestBuilder
import com.elveza.android.data.TypedDataMap
import com.elveza.android.logevent.LogEventTracker
import com.elveza.android.trade.R
import com.elveza.android.trade.adapter.BankRecordAdapter
import com.elveza.android.trade.fragment.TradeBankBalanceDetailFragment
import com.elveza.android.trade.fragment.TradeBaseFragment
import com.elveza.android.lib.net.socket.PacketCodec
import com.elveza.android.trade.socket.protocol.option3.OptionBankCodec
import com.elveza.android.trade.socket.protocol.tp30021.dto.OptionBankRecord
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry
import com.elveza.android.trade.util.TradeAction
import com.elveza.android.trade.util.TradeUtils
import com.elveza.android.trade.widget.ListHeadView
import com.elveza.android.trade.widget.TimeChooseQueryView
import com.elveza.android.trade.widget.TradeListView
import com.elveza.android.util.AppContextHolder
import com.elveza.android.util.LocalBroadcastUtil
import com.elveza.android.util.StringResUtil
import com.elveza.android.util.TradeLog
import com.elveza.service.trade.bean.BankDayAccount
import com.elveza.service.trade.common.TradeRule
import com.elveza.service.trade.common.UserInfo
import skin.lib.SkinManager
import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

class OptionsBankBalanceFragment : TradeBaseFragment() {

    /**
     * Kept from onCreateView so that onViewCreated can look up the child views in it.
     */
    private var rootView: View? = null
    private var timeChooseView: TimeChooseQueryView? = null
    private var listView: TradeListView? = null
    /**
     * Zero marks the first page: showRecords uses it to decide whether to clear the old rows and
     * whether an empty result means "no data" or "no more data".
     */
    private var pageIndex = 0
    private var adapter: BankRecordAdapter? = null
    /**
     * The same list instance is given to the adapter, so rows change by clearing or adding to it
     * in place and then calling notifyDataSetChanged.
     */
    private var records: MutableList<OptionBankRecord>? = null
    private var emptyView: TextView? = null
    private var headView: ListHeadView? = null
    private val pageSize = 10

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_bank_balance, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each lookup is cast without a check, so a layout missing any of these ids throws here.
        listView = rootView!!.findViewById<View>(R.id.bank_balance_list) as TradeListView
        emptyView = rootView!!.findViewById<View>(R.id.empty_list) as TextView
        headView = rootView!!.findViewById<View>(R.id.list_head_view) as ListHeadView
        // Four column titles, shown in this order: time, transferred amount, fund balance, and
        // direction with state.
        headView!!.showStringList(arrayOf(getString(R.string.trade_list_title_time),
                getString(R.string.trade_list_title_transfer_fund), getString(R.string.trade_list_title_fund_balance),
                getString(R.string.trade_list_title_direction_state)))
        headView!!.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_6))
        headView!!.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_16))
        records = ArrayList()
        // The adapter receives the records list itself rather than a copy, which is what lets
        // resetListState and showRecords update the rows.
        adapter = BankRecordAdapter(records!!, activity)
        listView!!.setHeaderDividersEnabled(false)
        listView!!.setFooterDividersEnabled(false)
        listView!!.adapter = adapter
        listView!!.setGetMoreEnabled(true)
        listView!!.setAutoGetMoreEnabled(true)
        // Pull-to-refresh resends the request without resetting pageIndex or clearing the rows;
        // showRecords then replaces or appends rows according to the current pageIndex.
        listView!!.setOnRefreshListener(object : TradeListView.OnRefreshListener {
            override fun onRefresh() {
                requestBankBalance()
            }
        })
        listView!!.setParentView(mScrollView)


        timeChooseView = rootView!!.findViewById<View>(R.id.time_choose_view) as TimeChooseQueryView

        // A query tap runs the inherited refresh(); the range checks and the reload are in
        // refreshBlocked below.
        timeChooseView!!.setOnQueryListener(object : TimeChooseQueryView.OnQueryListener {
            override fun onQuery() {
                LogEventTracker.trackClickLegacy(mActivity, "")
                refresh()
            }
        })
        timeChooseView!!.setOnPickTimeListener(object : TimeChooseQueryView.OnPickTimeListener {
            override fun onStartTimePicked() {
                LogEventTracker.trackClickLegacy(mActivity, "")
            }

            override fun onEndTimePicked() {
                LogEventTracker.trackClickLegacy(mActivity, "")
            }
        })
        // An optional "time" argument sets both ends of the query range to that same parsed
        // moment; a missing key or an empty string leaves the view's default range.
        val args1 = arguments
        if (args1 != null && args1.containsKey("time")) {
            val time = args1.getString("time", "")
            if (!TextUtils.isEmpty(time)) {
                try {
                    // The parse uses the device's default locale and time zone, and the full
                    // "yyyy-MM-dd HH:mm:ss" pattern is required or a ParseException is thrown.
                    val tradeDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time)
                    val calendar = Calendar.getInstance()
                    calendar.time = tradeDate
                    timeChooseView!!.setStartTimeFromCalendar(calendar)
                    timeChooseView!!.setEndTimeFromCalendar(calendar)
                } catch (e: ParseException) {
                    // an unparsable time keeps the default query range
                }

            }
        }
        // Direction and status codes are turned into display text by TradeRule. The status text
        // fills both jyztsm and qrxx, while the raw code is kept in jyzt. A null record throws at
        // the assertion.
        adapter!!.setListener(object : BankRecordAdapter.OnBankRecordClickListener {
            override fun onBankRecordClick(record: OptionBankRecord?) {
                val args = Bundle()
                args.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeBankBalanceDetailFragment::class.java.name)
                val dayAccount = BankDayAccount()
                dayAccount.zzrq = record!!.fsrq
                dayAccount.zzsj = record.fssj
                dayAccount.ywmc = TradeRule.formatBankRecordDirection(record.yyywbs)
                dayAccount.zzje = record.ywje
                dayAccount.fshye = record.zjdqye
                dayAccount.jyztsm = TradeRule.formatBankRecordStatus(record.yyywzt)
                dayAccount.jyzt = record.yyywzt
                dayAccount.qrxx = TradeRule.formatBankRecordStatus(record.yyywzt)
                // The class-name key tells TradeFrameEntry which fragment to host, and the detail
                // data travels under bundle_key_bank_balance.
                args.putSerializable("bundle_key_bank_balance", dayAccount as Serializable?)
                args.putBoolean("LOGIN_TO_FRAME_PAGE", true)
                TradeFrameEntry().launch(mActivity, true, null, args)
            }
        })

    }

    /**
     * The checks run in order: an invalid range shows the date error; a valid range for which
     * isDatePeriodBig(100) returns true shows the day-limit error; only a range that passes both
     * reloads from the first page.
     */
    override fun refreshBlocked() {
        if (!timeChooseView!!.isTimeValid) {
            TradeUtils.showQueryDateError(context)
        } else if (timeChooseView!!.isDatePeriodBig(100)) {
            TradeUtils.showDayLimitError(context)
        } else {
            // pageIndex is reset before the request, so the reply is treated as a first page and
            // replaces any old rows.
            pageIndex = 0
            resetListState()
            requestBankBalance()
        }
    }

    /**
     * Does nothing before the list view is looked up. Otherwise it shows the list, hides the empty
     * text, drops the old rows, rebuilds the footer and starts the refresh indicator.
     */
    private fun resetListState() {
        if (listView != null) {
            listView!!.visibility = View.VISIBLE
            emptyView!!.visibility = View.GONE
            records!!.clear()
            adapter!!.notifyDataSetChanged()
            listView!!.removeFooter()
            listView!!.initFooterView()
            listView!!.refreshStart()
        }
    }

    /**
     * Sends the user's yybdm and the picked start and end strings, each under its codec field key;
     * every other field is sent as an empty string.
     */
    private fun requestBankBalance() {
        val requestParams = TypedDataMap()
        val user = UserInfo.getInstance().user
        requestParams.put(OptionBankCodec.requestField1, user.yybdm)
        requestParams.put(OptionBankCodec.requestField2, timeChooseView!!.startTimeString)
        requestParams.put(OptionBankCodec.requestField3, timeChooseView!!.endTimeString)
        requestParams.put(OptionBankCodec.requestField4, "")
        requestParams.put(OptionBankCodec.requestField5, "")
        requestParams.put(OptionBankCodec.recordField5, "")
        requestParams.put(OptionBankCodec.requestField6, "")
        requestParams.put(OptionBankCodec.requestField7, "")
        requestParams.put(OptionBankCodec.requestField8, "")
        // Only the job callback passes data on. The business-failure and network-failure callbacks
        // only log, and nothing is posted to the handler for them.
        val builder = TradeRequestBuilder.create(OptionBankCodec() as PacketCodec<TypedDataMap, ByteArray>, "")
                .addParams(requestParams)
                .setJobCallback {
                    TradeLog.logDebug(TAG, "TP30098 onSuccess:")
                    val resultParams = it.responseData
                    if (resultParams != null) {
                        // The value stored under recordsKey becomes the message object. If
                        // responseData is null, no message is sent.
                        val list = resultParams.get(OptionBankCodec.recordsKey)
                        val message = Message.obtain()
                        message.obj = list
                        message.what = loadMessageId
                        handler.sendMessage(message)
                    }
                }
                .setResultCallback { _, status, msg, sessionId ->
                    TradeLog.logDebug(TAG, "TP30098 tradeOnBusinessFail " +
                            "status=$status msg=$msg sessionId=$sessionId")
                }
                .setErrorCallback { _, msg ->
                    TradeLog.logDebug(TAG, "TP30098 tradeOnNetworkFail msg=$msg")
                }.build()
        builder.start()
    }

    /**
     * Closes the progress dialog and broadcasts a local intent so the trade title bar can update
     * its refresh state.
     */
    private fun finishLoading() {
        hideProgressDialog()
        val intent = Intent(TradeAction.ACTION_OPEN_TRADE_TITLEBAR_REFRESH)
        LocalBroadcastUtil.sendBroadcast(AppContextHolder.getContext(), intent)
    }

    /**
     * A null list hides both the list and the empty text. An empty first page shows the empty
     * text, and an empty later page shows the "no more" footer. Rows are otherwise replaced on
     * page 0 and appended on later pages, and the footer is formatted with the total row count;
     * for example, 7 records returned on page 0 leave 7 rows and a footer built with 7.
     */
    private fun showRecords(list: List<OptionBankRecord>?) {
        if (list == null || list.size < 0) {
            hideListAndEmpty()
            finishLoading()
            return
        } else {
            if (list.isEmpty()) {
                if (pageIndex == 0) {
                    listView!!.visibility = View.GONE
                    emptyView!!.visibility = View.VISIBLE
                } else {
                    val noMore = StringResUtil.getString(R.string.query_list_bottom_history_day_account)
                    listView!!.showNoMoreData(String.format(noMore, records!!.size))
                }
            } else {
                if (pageIndex == 0) {
                    records!!.clear()
                }
                records!!.addAll(list)
                adapter!!.notifyDataSetChanged()
                emptyView!!.visibility = View.GONE
                listView!!.visibility = View.VISIBLE
                val noMore = StringResUtil.getString(R.string.query_list_bottom_history_day_account)
                listView!!.showNoMoreData(String.format(noMore, records!!.size))
            }
        }
    }

    /**
     * Hides both the list and the empty text.
     */
    private fun hideListAndEmpty() {
        listView!!.visibility = View.GONE
        emptyView!!.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * The what value the job callback and the handler use to match a load result.
         */
        private var loadMessageId = 1
    }

    /**
     * Bound to the main looper so that the list and view updates in showRecords run on the UI
     * thread, whichever thread delivers the job callback.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == loadMessageId) {
                // The cast is unchecked, so an element of another type fails only when the adapter
                // reads it.
                val list = msg.obj as List<OptionBankRecord>
                showRecords(list)
                finishLoading()
            }
            super.handleMessage(msg)
        }
    }
}
