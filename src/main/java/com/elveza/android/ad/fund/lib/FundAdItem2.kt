/*
 * Describes how one ad list item is laid out, filled with data and clicked. The holder calls
 * getLayoutId, then initView once per view, then bindData for each item. initView and
 * onItemClicked do nothing unless overridden. setCloseListener swaps the more text and arrow for a
 * close button.
 */
package com.elveza.android.ad.fund.lib

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elveza.android.base.R

/**
 * 每个Item中的图像渲染和点击处理
 */
interface FundAdItem2<in T> {

    // ViewHolder中的itemView
    fun getLayoutId(): Int

    /**
     * rootView 初始化 child view
     */
    fun initView(context: Context, rootView: View) {

    }

    /**
     * 给 ViewHolder 中的itemView 填充数据
     */
    fun bindData(itemView: View, item: T)

    /**
     * 设置关闭按钮可见，并且点击关闭
     */
    fun setCloseListener(itemView: View, closeListener: View.OnClickListener?) {
        // The layout from getLayoutId must contain fundAdClose, fundAdMore and fundAdArrow; each
        // view is looked up again on every call.
        itemView.findViewById<ImageView>(R.id.fundAdClose).visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.fundAdMore).visibility = View.GONE
        itemView.findViewById<ImageView>(R.id.fundAdArrow).visibility = View.GONE
        itemView.findViewById<ImageView>(R.id.fundAdClose).setOnClickListener(closeListener)
    }

    /**
     * 自定义点击处理
     */
    fun onItemClicked(item: T) {

    }

}
