/*
 * A virtual pager component: attribute callbacks only record loop, autoFlip, flipInterval,
 * transformer and clipToPadding values or push expressions into the view cache.
 * onParseValueFinished then copies the recorded values onto the ViewPagerImp it owns. Data arrays
 * reach the pager through onSetData, and destroy releases the pager after the base view. Factory
 * creates a new instance for each call.
 */
package com.elveza.android.virtualview.ui.viewpager

import android.support.v4.view.ViewPager
import com.elveza.android.virtualview.util.getStringAttr
import com.elveza.android.virtualview.util.setBoolAttr
import com.tmall.wireless.vaf.virtualview.core.NativeViewBase
import com.tmall.wireless.vaf.virtualview.core.ViewBase
import com.tmall.wireless.vaf.virtualview.core.ViewCache
import org.json.JSONArray

/**
 * Virtual view that renders through a ViewPagerImp; attributes are collected first and only pushed
 * to the pager in onParseValueFinished().
 */
class VirtualViewPager(context: com.tmall.wireless.vaf.framework.VafContext, viewCache: ViewCache) : NativeViewBase(context, viewCache) {
    override fun isContainer(): Boolean {
        return true
    }

    /**
     * Null means the attribute was never set, so onParseValueFinished() leaves the pager's own default untouched.
     */
    private var loopEnabled: Boolean? = null
    private var autoFlipEnabled: Boolean? = null
    private var flipInterval: Int? = null
    private var transformer: String? = null

    /**
     * The int key is turned into its attribute name; names not handled here, including an unmapped
     * key that yields the empty string, fall through to the base class. Any nonzero value counts
     * as true, so 2 enables looping just like 1.
     */
    override fun setAttribute(key: Int, value: Int): Boolean {
        when (getStringAttr(mContext, key)) {
            loopAttr -> {
                loopEnabled = value != 0
                return true
            }
            autoFlipAttr -> {
                autoFlipEnabled = value != 0
                return true
            }
            flipIntervalAttr -> {
                flipInterval = value
                return true
            }
            clipToPaddingAttr -> {
                clipToPadding = value != 0
                return true
            }
        }
        return super.setAttribute(key, value)
    }

    override fun setAttribute(key: Int, value: String): Boolean {
        val context = mContext
        when (getStringAttr(context, key)) {
            // "true" and "false" come back through setAttribute(Int, Int) as 1 and 0; other strings are logged and
            // dropped.
            loopAttr -> setBoolAttr(context, key, loopAttr, value)
            autoFlipAttr -> setBoolAttr(context, key, autoFlipAttr, value)
            flipIntervalAttr -> {
                // A string interval is not parsed here; it is put in the view cache with 0 as the
                // last argument, and flipInterval stays unset.
                mViewCache.put(this, context.getStringLoader().a(flipIntervalAttr), value, 0)
            }
            transformerAttr -> {
                // An expression is cached with 2 as the last argument instead of being kept as a
                // name.
                if (com.a.d.isEL(value)) {
                    mViewCache.put(this, context.getStringLoader().a(transformerAttr), value, 2)
                } else {
                    // Only the name is kept here; the class is resolved in onParseValueFinished().
                    transformer = value
                }
            }
            clipToPaddingAttr -> setBoolAttr(context, key, clipToPaddingAttr, value)
            else -> return super.setAttribute(key, value)
        }
        return true
    }

    /**
     * Runs after super.onParseValueFinished() so the stored attributes are applied on top of the base setup.
     */
    override fun onParseValueFinished() {
        super.onParseValueFinished()
        viewPager.tag = mTag

        loopEnabled?.let { viewPager.mLoopEnabled = it }
        autoFlipEnabled?.let { viewPager.mAutoFlipEnabled = it }
        flipInterval?.let { viewPager.mFlipInterval = it }
        transformer?.let {
            try {
                // The stored name is joined into a class name, so transformer Cube loads
                // CubeTransformer from the transforms package; the class needs a no-argument
                // constructor and must implement ViewPager.PageTransformer.
                val transformerClazz =
                        Class.forName("com.ToxicBakery.viewpager.transforms.${it}Transformer")
                                .newInstance() as ViewPager.PageTransformer
                // true asks ViewPager to draw pages in reverse order.
                viewPager.setPageTransformer(true, transformerClazz)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Unlike the other flags, clipToPadding is always applied, so the pager gets true when the
        // attribute never appeared.
        viewPager.clipToPadding = clipToPadding
    }

    override fun onSetData(o: Any?) {
        // Only a JSONArray reaches the pager; the base class still gets every value, arrays
        // included.
        if (o is JSONArray) {
            viewPager.setData(o)
        }
        super.onSetData(o)
    }

    override fun destroy() {
        // The base view is torn down first, then the pager is told its owning view is gone.
        super.destroy()
        viewPager.onViewBaseDestroy()
    }

    private val typeName = "NViewPager"
    /**
     * Declared before the init block, so it already exists when that block assigns it.
     */
    private val viewPager = ViewPagerImp(context)
    private val loopAttr = "loop"
    private val autoFlipAttr = "autoFlip"
    private val flipIntervalAttr = "flipInterval"
    private val transformerAttr = "transformer"
    private val clipToPaddingAttr = "clipToPadding"
    private var clipToPadding = true

    init {
        a = viewPager
    }

    class Factory : ViewBase.IBuilder {

        /**
         * Each call builds a new VirtualViewPager from the given context and cache.
         */
        override fun a(context: com.tmall.wireless.vaf.framework.VafContext, viewCache: ViewCache): ViewBase {
            return VirtualViewPager(context, viewCache)
        }
    }
}
