/*
 * Supplies a RecyclerView with one clickable banner cell per item. onCreateViewHolder inflates
 * item_qrqm_grid; onBindViewHolder sizes the banner image from the screen width, loads the item's
 * imgUrl into it and sends clicks to the listener set through setOnItemClickListener. The item
 * list is kept as given and never changed here, so getItemCount always follows it.
 */
package com.elveza.android.trade.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.elveza.android.common.widget.ShadowLayout
import com.elveza.android.lib_image.transform.rounded.RoundedImageView
import com.elveza.android.trade.R
import com.elveza.android.util.ImageUtil
import com.elveza.android.util.ScreenUtils
import skin.lib.BaseSkinActivity

/**
 * banner网格列表适配器
 */
class TradeQrqmGridAdapter(
        mData: List<TradeQrqmGridItem>,
        mActivity: Activity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** 数据内容集合 */
    private val items: List<TradeQrqmGridItem> = mData
    /** 上下文 */
    private val activity: Activity
    /** 监听器 */
    private var listener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_qrqm_grid, parent, false)
        // The holder keeps no view references, so every bind looks up its children again with
        // findViewById.
        return TradeQrqmGridViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * 设置回收布局，绘制内容
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: TradeQrqmGridItem = items[position]
        val itemView: View = holder.itemView
        // Only a host that is a BaseSkinActivity gets the item's ShadowLayout passed to
        // addCustomView, and this happens on every bind, recycled views included.
        if (activity is BaseSkinActivity) {
            (activity as BaseSkinActivity).addCustomView(itemView.findViewById<View>(R.id.sl_shadow) as ShadowLayout)
        }

        // 设置banner图片，高度按固定宽高比计算
        val banner: RoundedImageView = itemView.findViewById(R.id.iv_banner)
        val bannerView: RoundedImageView = itemView.findViewById(R.id.iv_banner)
        val layoutParams = bannerView.layoutParams
        // Width is half the screen less 17dp; for example a 1080px screen where dpToPx(17f)
        // returns 51 gives 540 - 51 = 489px.
        layoutParams.width = ScreenUtils.getScreenWidth() / 2 - ScreenUtils.dpToPx(17.0f)
        // Height keeps a fixed ratio to that width: 489 * 0.36416184971098264 is truncated to
        // 178px.
        layoutParams.height =
                (layoutParams.width * 0.36416184971098264).toInt()
        // Assigning the params back makes the view request a new layout with the changed size.
        banner.layoutParams = layoutParams
        ImageUtil.loadImage(item.imgUrl, itemView.findViewById<RoundedImageView>(R.id.iv_banner))

        // 设置item点击事件
        itemView.setOnClickListener { listener?.onItemClick(item) }
    }

    /**
     * 自定义矩阵数据Holder
     */
    private class TradeQrqmGridViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }

    /**
     * 设置点击事件
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        // The click lambda reads this field when the click happens, so a listener set after
        // binding still gets clicks; with none set, clicks do nothing.
        this.listener = listener
    }

    /**
     * 矩阵数据的点击事件
     */
    interface OnItemClickListener {
        /**
         * item点击事件
         */
        fun onItemClick(item: TradeQrqmGridItem?)
    }

    init {
        this.activity = mActivity
    }

    /**
     * banner数据
     * @property imgUrl 图片地址
     * @property jumpUrl 跳转地址
     */
    data class TradeQrqmGridItem(var imgUrl: String, val jumpUrl: String)
}
