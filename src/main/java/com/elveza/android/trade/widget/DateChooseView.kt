/*
 * A compound view that steps through a sorted list of allowed dates. updateRange parses date
 * strings into Calendars, and updateCurDate clamps an index into that list, sets the arrows' and
 * label's enabled states, shows the date and notifies mDateListener. Tapping the label or its icon
 * opens a DatePickerDialog bounded by the first and last entries. A picked day that is not in the
 * list shows an error dialog instead. All controls stay disabled behind a default label until
 * updateRange supplies at least one date.
 */
package com.elveza.android.trade.widget

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.elveza.android.trade.R
import com.elveza.android.util.DialogUtils
import com.elveza.android.util.StringResUtil
import skin.lib.SkinManager
import java.text.SimpleDateFormat
import java.util.Calendar

class DateChooseView : RelativeLayout {

    interface OnDateSelectListener {
        fun onDateSelected(calendar: Calendar)
    }

    private lateinit var activity: Activity
    private lateinit var rootView: View
    var mListCalendar: MutableList<Calendar>? = null
    var mCurDate: Calendar? = null
    var mCurDateIndex = -1

    var mDialog: Dialog? = null
    var mDateListener: OnDateSelectListener? = null
    private var datePickerDialog: DatePickerDialog? = null

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        // The cast throws ClassCastException unless the view is inflated with an Activity context;
        // that activity is later used for inflation, resources and dialogs.
        activity = context as Activity
        initView(attrs)
    }

    // Only dates contained in the list may be picked; any other date shows an error dialog
    private val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
        val cal = Calendar.getInstance()
        cal.set(year, month, day)
        // Only year, month and day are compared, because the Calendars here carry differing times
        // of day, so a plain equality check would not match.
        val index = mListCalendar?.indexOfFirst { it.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && it.get(Calendar.MONTH) == cal.get(Calendar.MONTH) && it.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH) } ?: -1
        if (index == -1) {
            val title = activity.resources.getString(R.string.trade_dailog_title)
            val msg = activity.resources.getString(R.string.trade_ggt_exchange_rate_query_error_select)
            showDialog(title, msg, null, true)
        } else {
            updateCurDate(index)
        }
    }

    private fun initView(attr: AttributeSet) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.view_layout_date_choose, this)
        val a = activity.obtainStyledAttributes(attr, R.styleable.DateChooseView)

        rootView.findViewById<TextView>(R.id.currentDate)?.setOnClickListener {
            showDatePicker()
        }
        rootView.findViewById<ImageView>(R.id.selCurrentDate)?.setOnClickListener {
            showDatePicker()
        }

        // Falls back to the built-in selector when the attribute is absent, then maps the id
        // through the current skin theme.
        var resId = a.getResourceId(R.styleable.DateChooseView_dcv_left_bg, R.drawable.selector_trade_ggt_left)
        rootView.findViewById<ImageView>(R.id.iv_left)?.setImageResource(SkinManager.getSkinTheme().getId(resId))
        rootView.findViewById<ImageView>(R.id.iv_left)?.setOnClickListener {
            updateCurDate(mCurDateIndex - 1)
        }

        resId = a.getResourceId(R.styleable.DateChooseView_dcv_right_bg, R.drawable.selector_trade_ggt_right)
        rootView.findViewById<ImageView>(R.id.iv_right)?.setImageResource(SkinManager.getSkinTheme().getId(resId))
        rootView.findViewById<ImageView>(R.id.iv_right)?.setOnClickListener {
            updateCurDate(mCurDateIndex + 1)
        }

        a.recycle()

        // Before any range is loaded the label shows the default text, and the label and both
        // arrows are disabled so no step or picker runs on an empty list.
        rootView.findViewById<TextView>(R.id.currentDate)?.text = defaultDateStr
        rootView.findViewById<TextView>(R.id.currentDate)?.isEnabled = false
        rootView.findViewById<ImageView>(R.id.iv_left)?.isEnabled = false
        rootView.findViewById<ImageView>(R.id.iv_right)?.isEnabled = false
    }

    val defaultDateStr: String
        get() = StringResUtil.getString(R.string.trade_ggt_exchange_rate_date_default)

    /**
     * Refills the list in place, keeping only strings of at least 8 characters and sorting them as
     * text first. For fixed-width yyyyMMdd strings this matches date order, so ["20240105",
     * "20231231", "2024"] yields 2023-12-31 then 2024-01-05.
     */
    fun updateRange(listTime: List<String>) {
        if (null == mListCalendar) {
            mListCalendar = ArrayList()
        } else {
            mListCalendar!!.clear()
        }
        mListCalendar!!.addAll(listTime.sorted().filter { it.length >= 8 }.map { time ->
            val date = Calendar.getInstance()
            try {
                val year = time.substring(0, 4).toInt()
                val month = time.substring(4, 6).toInt()
                val day = time.substring(6, 8).toInt()
                // Calendar months are zero-based, so "20240315" becomes set(2024, 2, 15). If
                // parsing throws, the entry keeps the current moment and is still added.
                date.set(year, month - 1, day)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            date
        })
        // Jumps to the newest entry only when nothing has been selected yet; later calls leave
        // mCurDate unchanged.
        if (null == mCurDate) {
            updateCurDate(mListCalendar!!.size - 1)
        }
    }

    /**
     * Clamps index into 0..count-1 and disables the arrow at each end. With count 5, index 7
     * becomes 4 and the right arrow is disabled, while index -1 becomes 0 and the left arrow is
     * disabled. With one entry both arrows end up disabled. An empty list returns before any state
     * changes.
     */
    fun updateCurDate(index: Int) {
        val count = mListCalendar?.size ?: 0
        if (0 == count) {
            return
        }
        mCurDateIndex = index

        if (mCurDateIndex >= count - 1) {
            mCurDateIndex = count - 1
            rootView.findViewById<ImageView>(R.id.iv_right)?.isEnabled = false
        } else {
            rootView.findViewById<ImageView>(R.id.iv_right)?.isEnabled = true
        }
        if (index <= 0) {
            mCurDateIndex = 0
            rootView.findViewById<ImageView>(R.id.iv_left)?.isEnabled = false
        } else {
            rootView.findViewById<ImageView>(R.id.iv_left)?.isEnabled = true
        }

        mCurDate = mListCalendar?.get(mCurDateIndex)
        mCurDate?.let {
            rootView.findViewById<TextView>(R.id.currentDate)?.text = SimpleDateFormat("yyyy-MM-dd").format(it.time)
            rootView.findViewById<TextView>(R.id.currentDate)?.isEnabled = true
            // The listener fires on every call, even when the index is unchanged.
            mDateListener?.onDateSelected(it)
        }
    }

    /**
     * Does nothing until a date is selected. The picker limits the range to the list's ends, but
     * days between entries can still be picked and are checked by dateSetListener.
     */
    private fun showDatePicker() {
        mCurDate?.let {
            datePickerDialog?.dismiss()
            datePickerDialog = DatePickerDialog(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK, dateSetListener, it.get(Calendar.YEAR), it.get(Calendar.MONTH), it.get(Calendar.DAY_OF_MONTH))
            mListCalendar?.firstOrNull()?.let {
                datePickerDialog!!.datePicker?.minDate = it.timeInMillis
            }
            mListCalendar?.lastOrNull()?.let {
                datePickerDialog!!.datePicker?.maxDate = it.timeInMillis
            }
            datePickerDialog!!.show()
        }
    }

    /**
     * Stateless, so one shared instance serves every dialog's button.
     */
    private class DismissClickListener : DialogInterface.OnClickListener {
        companion object {
            val instance = DismissClickListener()
        }

        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Forwards to an optional listener so a null one can still be installed.
     */
    private class DismissListenerWrapper(private val listener: DialogInterface.OnDismissListener?) : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface) {
            listener?.onDismiss(dialog)
        }
    }

    private fun showDialog(title: String, msg: String, dismissListener: DialogInterface.OnDismissListener?, isCancelable: Boolean) {
        // Any earlier message dialog is dismissed and replaced, so at most one is held in mDialog.
        mDialog?.dismiss()
        mDialog = DialogUtils.createMessageDialog(activity, title, msg, "确定", DismissClickListener.instance)
        mDialog!!.setOnDismissListener(DismissListenerWrapper(dismissListener))
        mDialog!!.setCancelable(isCancelable)
        if (!mDialog!!.isShowing) {
            mDialog!!.show()
        }
    }
}
