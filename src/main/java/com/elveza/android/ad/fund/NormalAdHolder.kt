/*
 * Shows a normal ad position as a rounded carousel added to the item view at runtime, sized from
 * the screen width and a height-to-width ratio. initView builds the carousel once and must run
 * before bindData, which gives it one entry per ad. onItemClicked recomputes the ratio from the
 * first ad's image size for the current skin theme; the ratio is read only when initView builds
 * the carousel.
 */
package com.elveza.android.ad.fund

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.elveza.android.ad.AdEntryFactory
import com.elveza.android.ad.CarouseAdView
import com.elveza.android.ad.fund.lib.FundAdItem2
import com.elveza.android.util.DeviceUtils
import com.elveza.android.util.ScreenUtils
import com.elveza.sdk.home.ad.NormalAdPosition
import skin.lib.SkinManager
import skin.lib.SkinTheme

class NormalAdHolder : FundAdItem2<NormalAdPosition> {

    private var carouselView: CarouseAdView? = null
    private var aspectRatio: Float = 0.228f
    private val marginDp: Float = 12f

    override fun getLayoutId(): Int = 0

    override fun initView(context: Context, itemView: View) {
        // Guard so repeated calls on the same holder do not add a second carousel.
        if (carouselView != null) return
        val screenWidthPx = DeviceUtils.measureScreenWidth(context)
        val contentWidthPx = screenWidthPx - ScreenUtils.dpToPx(marginDp * 2)
        // Example: on a 1080 px screen where dpToPx(24f) gives 72 px, 1008 px of width remain, and
        // 1008 × 0.228 = 229.8 truncates to 229 px.
        val heightPx = (contentWidthPx * aspectRatio).toInt()
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            heightPx
        ).apply {
            leftMargin = ScreenUtils.dpToPx(marginDp)
            rightMargin = ScreenUtils.dpToPx(marginDp)
            bottomMargin = ScreenUtils.dpToPx(marginDp)
        }
        carouselView = CarouseAdView(context, params).apply {
            setCornerRadius(ScreenUtils.dpToPx(5f).toFloat())
            setInterceptors(null)
        }
        (itemView as? ViewGroup)?.addView(carouselView)
    }

    override fun bindData(itemView: View, data: NormalAdPosition) {
        if (data.adlist != null) {
            // A null adlist leaves the carousel's previous data in place; the !! on carouselView
            // needs initView to have run.
            carouselView!!.setData(data.adlist!!.map { AdEntryFactory.create(data, it) })
        }
    }

    override fun onItemClicked(data: NormalAdPosition) {
        if (data.adlist?.firstOrNull() == null) return
        val item: NormalAdPosition.AdItem = data.adlist!![0]
        aspectRatio = if (SkinManager.getTheme() == SkinTheme.WHITE) {
            parseRatio(item.imagewidth_w, item.imageheight_w)
        } else if (SkinManager.getTheme() == SkinTheme.BLACK) {
            parseRatio(item.imagewidth_b, item.imageheight_b)
        } else {
            parseRatio(item.imagewidth, item.imageheight)
        }
    }

    /**
     * Empty body with no super call, so the listener passed in is never attached.
     */
    override fun setCloseListener(itemView: View, listener: View.OnClickListener?) {
    }

    // Height-to-width ratio of the image; keeps the current ratio when the sizes are missing or invalid
    private fun parseRatio(width: String?, height: String?): Float {
        return try {
            // Example: width "1000" and height "228" give 0.228. An empty or zero size keeps the
            // current ratio, and a non-numeric string throws and is caught below.
            val w = if (TextUtils.isEmpty(width)) 0f else width!!.toFloat()
            val h = if (TextUtils.isEmpty(height)) 0f else height!!.toFloat()
            if (h > 0 && w > 0) h / w else aspectRatio
        } catch (e: Exception) {
            e.printStackTrace()
            aspectRatio
        }
    }
}
