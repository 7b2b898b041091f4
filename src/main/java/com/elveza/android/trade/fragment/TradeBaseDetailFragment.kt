/*
 * Base for detail screens that page through a list of records one at a time. onCreate reads the
 * list and the starting index from the fragment arguments; initViewLastChance wires the previous
 * and next buttons and the title bar, then calls updateSwitchButtons once. Each button click moves
 * currentIndex by one and calls updateSwitchButtons again, which restyles both buttons for the new
 * position, picks currentItem out of dataList and asks the subclass to render it through
 * populateDetail. Subclasses supply title and populateDetail and read the state through the
 * protected getters.
 */
package com.elveza.android.trade.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.elveza.android.trade.R
import com.elveza.android.ui.titlebar.EMTitleBar
import skin.lib.SkinManager

/**
 * 查询类 详情页面基类封装
 */
abstract class TradeBaseDetailFragment<T> : TradeBaseFragment(), View.OnClickListener {
    /** 成交明细数据集合  */
    protected var dataList: MutableList<T>? = null
        /**
         * Setters are private, so subclasses can read the list, item and index, but only this
         * class moves them.
         */
        private set
    /** 当前成交Item数据  */
    protected var currentItem: T? = null
        private set
    /** 当前下标  */
    protected var currentIndex = 0
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadArguments()
    }

    private fun loadArguments() {
        val args = arguments
        if (args != null) {
            // The list must be stored as a Serializable under this key; the cast does not check
            // that its elements are T.
            dataList = args.getSerializable("BUNDLE_KEY_DETAIL_LIST") as MutableList<T>
            // Without this key the first record, index 0, is shown.
            currentIndex = args.getInt("BUNDLE_KEY_DETAIL", 0)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_base_detail
    }

    override fun initViewLastChance() {
        view?.findViewById<RelativeLayout>(R.id.layout_operation_switch_prev)?.setOnClickListener(
                this)
        view?.findViewById<RelativeLayout>(R.id.layout_operation_switch_next)?.setOnClickListener(
                this)
        (view?.findViewById<EMTitleBar>(R.id.layout_titlebar)?.setTitleText(title))?.setLeftCtvOnClickListener(
                View.OnClickListener {
                    // The title bar's left button closes the screen the same way as the system
                    // back button.
                    mActivity.onBackPressed()
                })
        // Sets the starting button states and renders the starting record before any click.
        updateSwitchButtons()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.layout_operation_switch_prev -> {
                // There is no bound check here: the prev button is disabled at index 0 and the
                // next button at the last index, so clicks keep the index within the list.
                currentIndex--
                updateSwitchButtons()
            }
            R.id.layout_operation_switch_next -> {
                currentIndex++
                updateSwitchButtons()
            }
        }
    }

    protected fun updateSwitchButtons() {
        // At index 0 there is nothing before, so prev is disabled and drawn with the disabled icon
        // and colour 17.
        if (currentIndex <= 0) {
            view?.findViewById<RelativeLayout>(R.id.layout_operation_switch_prev)?.setEnabled(
                    false)
            view?.findViewById<RelativeLayout>(R.id.layout_operation_switch_prev)?.setClickable(
                    false)
            view?.findViewById<ImageView>(R.id.operation_switch_prev)?.setImageResource(R.drawable.ic_bill_left_disable)
            view?.findViewById<TextView>(R.id.operation_switch_prev_tv)?.setTextColor(
                    SkinManager.getSkinResources().getColor(R.color.em_skin_color_17))
        } else {
            view?.findViewById<RelativeLayout>(R.id.layout_operation_switch_prev)?.setEnabled(
                    true)
            view?.findViewById<RelativeLayout>(R.id.layout_operation_switch_prev)?.setClickable(
                    true)
            view?.findViewById<ImageView>(R.id.operation_switch_prev)?.setImageResource(R.drawable.ic_bill_left)
            view?.findViewById<TextView>(R.id.operation_switch_prev_tv)?.setTextColor(
                    SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1))
        }

        // Next is disabled when the current record is the last one: with 3 records and index 2, 2
        // + 1 >= 3. A null list counts as size 0, so at index 0 both buttons end up disabled.
        if (currentIndex + 1 >= (dataList?.size ?: 0)) {
            view?.findViewById<RelativeLayout>(R.id.layout_operation_switch_next)?.setEnabled(
                    false)
            view?.findViewById<RelativeLayout>(R.id.layout_operation_switch_next)?.setClickable(
                    false)
            view?.findViewById<ImageView>(R.id.operation_switch_next)?.setImageResource(R.drawable.ic_bill_right_disable)
            view?.findViewById<TextView>(R.id.operation_switch_next_tv)?.setTextColor(
                    SkinManager.getSkinResources().getColor(R.color.em_skin_color_17))
        } else {
            view?.findViewById<RelativeLayout>(R.id.layout_operation_switch_next)?.setEnabled(
                    true)
            view?.findViewById<RelativeLayout>(R.id.layout_operation_switch_next)?.setClickable(
                    true)
            view?.findViewById<ImageView>(R.id.operation_switch_next)?.setImageResource(R.drawable.ic_bill_right)
            view?.findViewById<TextView>(R.id.operation_switch_next_tv)?.setTextColor(
                    SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1))
        }

        // An index outside the list leaves currentItem as it was, yet populateDetail below still
        // runs.
        if (currentIndex >= 0 && currentIndex < (dataList?.size ?: 0)) {
            currentItem = dataList?.get(currentIndex)
        }
        populateDetail()
    }

    /**
     * 填充详情数据
     */
    protected abstract fun populateDetail()

    /**
     * Shown in the title bar by initViewLastChance.
     */
    protected abstract val title: String

}
