/*
 * Draws dividers under the rows of a CloudConfigItemAdapter list. Where the next item has a
 * different view type, getItemOffsets reserves a 10dp gap below the row. onDraw fills that gap
 * only if dividerDrawable is set. Between rows of the same view type, onDrawOver paints a 1px line
 * in a skin colour.
 */
package com.elveza.android.module.launcher.internal.cloudsync.adapter

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.View
import com.elveza.android.berlin.R
import com.elveza.android.util.DensityUtil2
import skin.lib.SkinManager

open class CloudConfigItemDecoration : RecyclerView.ItemDecoration() {

    companion object {
        /**
         * Height in pixels of the thin line between rows of the same type.
         */
        private var dividerHeight = 1
        /**
         * Height in pixels of the gap reserved where the view type changes.
         */
        private val dividerSize = DensityUtil2.dpToPx(10f)
    }

    private val defaultDivider =
        ColorDrawable(SkinManager.getResources().getColor(R.color.em_skin_color_10))
    /**
     * Stays null unless assigned elsewhere; while null, onDraw paints nothing but the gap is still
     * reserved.
     */
    private var dividerDrawable: Drawable? = null

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
        if (dividerDrawable != null) {
            val childCount = parent.childCount
            for (i in 0 until childCount) {
                val view: View = parent.getChildAt(i)
                val params = view.layoutParams as RecyclerView.LayoutParams
                val adapterPosition = parent.getChildAdapterPosition(view)
                if (shouldDrawDivider(parent, adapterPosition)) {
                    // The gap starts just below the child's bottom margin, matching the offset
                    // reserved in getItemOffsets.
                    val top = view.bottom + params.bottomMargin
                    val bottom = top + dividerSize
                    dividerDrawable?.setBounds(0, top, parent.width, bottom)
                    dividerDrawable?.draw(canvas)
                }
            }
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapterPosition = parent.getChildAdapterPosition(view)
        if (shouldDrawDivider(parent, adapterPosition)) {
            outRect.bottom = dividerSize
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
        val childCount = parent.childCount
        val left: Int = parent.paddingLeft
        val right: Int = parent.width - parent.paddingRight
        // Stops before the last visible child, so no thin line is drawn under the bottom view on
        // screen.
        for (i in 0 until childCount - 1) {
            val view: View = parent.getChildAt(i)
            val params = view.layoutParams as RecyclerView.LayoutParams
            val adapterPosition = parent.getChildAdapterPosition(view)
            // Rows with a type-change gap get no thin line, so each boundary gets one kind of
            // divider only.
            if (shouldDrawDivider(parent, adapterPosition)) continue
            val top: Int = view.bottom + params.bottomMargin
            val bottom = top + dividerHeight
            // The left edge is inset by the child's own left padding, so the line lines up with
            // the row content.
            defaultDivider.setBounds(left + view.paddingLeft, top, right, bottom)
            defaultDivider.draw(canvas)
        }
    }

    /**
     * Returns true only when the adapter is a CloudConfigItemAdapter and the next item has another
     * view type. For view types [single, single, multi], only position 1 returns true. The last
     * position always returns false.
     */
    fun shouldDrawDivider(parent: RecyclerView, position: Int): Boolean {
        val adapter = parent.adapter
        if (adapter !is CloudConfigItemAdapter) {
            return false
        }
        if (position < adapter.itemCount - 1) {
            val nextItemType = adapter.getItemViewType(position + 1)
            val curItemType = adapter.getItemViewType(position)
            if (nextItemType != curItemType) {
                return true
            }
        }
        return false
    }
}
