/*
 * Turns JSON objects into ViewPager pages. setData fills items, and in loop mode it pads the list
 * so the pager can wrap around. instantiateItem gets a view for an item from the ViewRecycler,
 * binds the item to it and adds it to the container. destroyItem returns the view to the recycler
 * with the same item. Each page's view is also its key, and the current page's view is kept in
 * primaryView.
 */
package com.elveza.android.virtualview.ui.viewpager

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import com.tmall.wireless.vaf.framework.VafContext
import com.tmall.wireless.vaf.virtualview.core.IContainer
import org.json.JSONArray
import org.json.JSONObject

internal class NViewPagerAdapter(private val vafContext: VafContext) : PagerAdapter() {
    private val items: MutableList<JSONObject> = mutableListOf()
    private val viewCreator: ViewRecycler = ViewRecycler()

    var looping = false
        private set
    var primaryView: View? = null
        private set

    fun setData(array: JSONArray?, loop: Boolean) {
        items.clear()
        array?.run {
            for (i in 0..length() - 1) {
                optJSONObject(i)?.let {
                    items.add(it)
                }
            }
        }

        // Looping needs at least two items. For [a, b, c], the list becomes [c, a, b, c, a]: a
        // copy of the last item goes in front and a copy of the first goes at the end.
        looping = loop && items.size >= 2
        if (looping) {
            items.last().let {
                items.add(items.first())
                items.add(0, it)
            }
        }
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        return view === o
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = items[position]
        var view = viewCreator.obtain(vafContext, item)
        if (view is IContainer) {
            view.virtualView?.setVData(item)
        }
        // When the recycler gives no view, a blank View stands in, so the page slot is never
        // empty.
        view = view ?: View(vafContext.getContext())

        if (view.parent == null) {
            // A view that already has a parent is not added again.
            container.addView(view)
        }
        return view
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        super.setPrimaryItem(container, position, item)
        if (item is View) {
            primaryView = item
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        if (item is View) {
            container.removeView(item)
            items[position].let {
                viewCreator.recycle(vafContext, item, it)
            }
        }
    }

    override fun getItemPosition(obj: Any): Int {
        // Every page is treated as changed, so notifyDataSetChanged rebuilds all pages from the
        // new items.
        return POSITION_NONE
    }
}
