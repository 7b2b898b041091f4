/*
 * A template component that builds a PointTipImp page indicator from template attributes.
 * setAttribute(Int, String) keeps literal image URLs, or passes expression values and string-form
 * numbers to mViewCache. setAttribute(Int, Int) stores plain numbers in fields.
 * onParseValueFinished runs after all attributes are set and applies the stored values to the
 * indicator: sizes in dp are converted to pixels, and the margin is passed unchanged.
 * PointTipFactory creates one component for each template instance.
 */
package com.elveza.android.virtualview.ui.viewpager

import com.elveza.android.virtualview.util.dpToPx
import com.elveza.android.virtualview.util.getStringAttr
import com.tmall.wireless.vaf.virtualview.core.NativeViewBase
import com.tmall.wireless.vaf.virtualview.core.ViewBase
import com.tmall.wireless.vaf.virtualview.core.ViewCache

internal class PointTipComponent(context: com.tmall.wireless.vaf.framework.VafContext, viewCache: ViewCache) : NativeViewBase(context, viewCache) {
    private val vafContext = context
    private val tagName = "NPointTip"

    private val pointTip = PointTipImp(vafContext)

    private val pointSizeAttr = "pointSize"
    private val selectHeightAttr = "selectHeight"
    private val selectWidthAttr = "selectWidth"
    private val normalHeightAttr = "normalHeight"
    private val normalWidthAttr = "normalWidth"
    private val pointMarginAttr = "pointMargin"
    private val pointSelectedAttr = "pointSelected"
    private val pointNormalAttr = "pointNormal"

    private var normalResUrl: String? = null
    private var selectResUrl: String? = null

    /**
     * This stays null until the template gives it, so the single-size call runs only when the
     * attribute is present.
     */
    private var pointSize: Int? = null
    /**
     * These four stay 0 until set. 0 means "not given", because the four-way size call needs all
     * of them to be positive.
     */
    private var selectWidth = 0
    private var selectHeight = 0
    private var normalHeight = 0
    private var normalWidth = 0


    private var pointMargin: Int? = null

    init {
        a = pointTip
    }

    override fun setAttribute(key: Int, value: String): Boolean {
        when (getStringAttr(mContext, key)) {
            pointNormalAttr -> {
                // When com.a.d.isEL accepts the value, it is registered through mViewCache.put with kind 2.
                // Otherwise it is stored as a literal resource URL.
                if (com.a.d.isEL(value)) {
                    mViewCache.put(this, mContext.getStringLoader().a(pointNormalAttr), value, 2)
                } else {
                    normalResUrl = value
                }
            }
            pointSelectedAttr -> {
                if (com.a.d.isEL(value)) {
                    mViewCache.put(this, mContext.getStringLoader().a(pointSelectedAttr), value, 2)
                } else {
                    selectResUrl = value
                }
            }
            // String forms of the numeric attributes go through mViewCache.put with kind 0. Plain ints arrive
            // through setAttribute(Int, Int).
            pointSizeAttr -> mViewCache.put(this, mContext.getStringLoader().a(pointSizeAttr), value, 0)
            selectHeightAttr -> mViewCache.put(this, mContext.getStringLoader().a(selectHeightAttr), value, 0)
            selectWidthAttr -> mViewCache.put(this, mContext.getStringLoader().a(selectWidthAttr), value, 0)
            normalHeightAttr -> mViewCache.put(this, mContext.getStringLoader().a(normalHeightAttr), value, 0)
            normalWidthAttr -> mViewCache.put(this, mContext.getStringLoader().a(normalWidthAttr), value, 0)
            pointMarginAttr -> mViewCache.put(this, mContext.getStringLoader().a(pointMarginAttr), value, 0)
            else -> return super.setAttribute(key, value)
        }
        // Every handled key reports success. Unknown keys get the result from the superclass.
        return true
    }

    override fun setAttribute(key: Int, value: Int): Boolean {
        when (getStringAttr(mContext, key)) {
            // This only records the value. Nothing reaches the indicator before
            // onParseValueFinished.
            pointSizeAttr -> pointSize = value
            pointMarginAttr -> pointMargin = value
            selectHeightAttr -> selectHeight = value
            selectWidthAttr -> selectWidth = value
            normalHeightAttr -> normalHeight = value
            normalWidthAttr -> normalWidth = value
            else -> return super.setAttribute(key, value)
        }
        return true
    }

    override fun onParseValueFinished() {
        super.onParseValueFinished()
        // The indicator takes the component's tag. ViewPagerImp finds its indicator by its own tag
        // plus "Tip", so an indicator's tag must be the pager's tag followed by "Tip".
        pointTip.tag = mTag

        // The separate selected and normal sizes are used only when all four are above zero. If
        // one of them is missing, the other three are ignored.
        if (selectHeight > 0 && selectWidth > 0 && normalHeight > 0 && normalWidth > 0) {
            pointTip.setPointSize(dpToPx(selectHeight, vafContext.forViewConstruction()), dpToPx(selectWidth, vafContext.forViewConstruction()), dpToPx(normalHeight, vafContext.forViewConstruction()), dpToPx(normalWidth, vafContext.forViewConstruction()))
        }
        // This runs after the four-way call. When both forms are given, the single pointSize is
        // the last size the indicator receives.
        pointSize?.run { pointTip.setPointSize(dpToPx(this, vafContext.forViewConstruction())) }

        // The margin is passed without dp conversion, unlike the sizes above.
        pointMargin?.run { pointTip.setPointMargin(this) }

        // Only literal URLs are stored here. Expression values were passed to mViewCache in
        // setAttribute.
        normalResUrl?.run { pointTip.setResNormalUrl(this) }

        selectResUrl?.run { pointTip.setResSelectUrl(this) }
    }

    /**
     * The builder gives each template instance its own component, and each component creates its
     * own PointTipImp.
     */
    class PointTipFactory : ViewBase.IBuilder {
        override fun a(context: com.tmall.wireless.vaf.framework.VafContext, vc: ViewCache): ViewBase {
            return PointTipComponent(context, vc)
        }
    }
}
