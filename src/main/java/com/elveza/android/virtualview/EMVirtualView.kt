/*
 * Hosts a VirtualView template inside a LinearLayout and keeps it fed with data. loadBundleView
 * stores the bundle and template name, then either builds the view directly through initView or
 * hands the bundle's label to the presenter, whose script results can call back into initView,
 * bindData and setData. Bound JSON is merged with the bundle's resData, resolved against the
 * current skin theme and kept in dataHolder. lastData and layoutStatusRecorder let an identical
 * rebind skip resolution and only reapply recorded template replacements. Attaching and detaching
 * register the view with the event manager and the skin activity, and detaching releases the
 * presenter's evaluator.
 */
package com.elveza.android.virtualview

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.elveza.android.virtualview.bundle.VirtualViewBundle
import com.elveza.android.virtualview.status.LayoutStatus
import com.elveza.android.virtualview.status.LayoutStatusRecorder
import com.elveza.android.virtualview.util.findLayout
import com.elveza.android.virtualview.util.logError
import com.elveza.android.virtualview.util.replaceTemplate
import com.elveza.android.virtualview.util.restoreStatus
import com.tmall.wireless.vaf.framework.VafContext
import com.tmall.wireless.vaf.virtualview.event.EventData
import com.tmall.wireless.vaf.virtualview.event.IEventProcessor
import org.json.JSONObject
import org.slf4j.LoggerFactory
import skin.lib.BaseSkinActivity
import skin.lib.SkinTheme
import skin.lib.Skinnable

class EMVirtualView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), IEventProcessor, VirtualViewCallbacks.ViewHost, Skinnable {

    private val logger = LoggerFactory.getLogger("EMVirtualView")
    override val vafContext: VafContext = VafManager.createVafContext(context)
    private var templateView: View? = null
    private val dataHolder = JsonDataHolder(null)
    private var bundle: VirtualViewBundle? = null
    private var templateName: String? = null
    /**
     * Merged input from the last real bind, serialized; applyData compares against it to skip
     * resolving resources again for identical data.
     */
    private var lastData: String? = null
    /**
     * Result of the last restoreStatus call or template replacement; it is fed back into
     * restoreStatus so recorded layout swaps carry over to the next bind.
     */
    private var layoutStatusRecorder: LayoutStatusRecorder? = null
    private var showEventEmitted = false
    /**
     * Theme name passed to resource resolution; reSkin maps SkinTheme values onto "white", "black"
     * or "default".
     */
    private var skinTheme = "default"
    /**
     * Declared after vafContext so that it is already set when the presenter's initialiser reads
     * it through this host.
     */
    private val presenter = EMVirtualViewHybridPresenter(this)

    override fun getBundle(): VirtualViewBundle? = bundle

    fun setSkinTheme(theme: String) {
        skinTheme = theme
    }

    fun getSkinTheme(): String = skinTheme

    /**
     * Returns true only when a new, non-null bundle with a non-empty template name was accepted
     * and its setup ran without throwing.
     */
    fun loadBundleView(bundle: VirtualViewBundle?, templateName: String, identifier: String): Boolean {
        // The identifier is stored before any early return, so even a rejected call changes it;
        // the presenter later reports it as infoCode.
        vafContext.o = identifier

        // The equality check comes first, so passing null while no bundle is loaded returns here
        // rather than at the empty-input check.
        if (this.bundle == bundle) {
            logger.info("load bundle view bundle not changed and return")
            return false
        }

        if (bundle == null || TextUtils.isEmpty(templateName)) {
            logger.error("VirtualView bundle and templateName should not be empty!!")
            return false
        }

        return try {
            val oldBundle = this.bundle
            logger.info("bundle changed mBundle : ${oldBundle?.toString()} new bundle : ${bundle.toString()}")
            this.bundle = bundle
            this.templateName = templateName
            // Without a label the template is built immediately; with one, the label is dispatched
            // as an action through the presenter, whose script results can then call initView.
            val label = bundle.label
            if (label.isNullOrEmpty()) {
                initView()
            } else {
                presenter.processEvent(label, null)
            }
            true
        } catch (t: Throwable) {
            logger.logError(t, this.bundle, true)
            false
        }
    }

    override fun bindData(jsonObject: JSONObject?): Boolean {
        return applyData(jsonObject, forceUpdate = false)
    }

    /**
     * forceUpdate bypasses the lastData comparison so that a theme change re-resolves resources
     * even for identical input.
     */
    private fun applyData(jsonObject: JSONObject?, forceUpdate: Boolean): Boolean {
        return try {
            if (jsonObject == null) return false

            // Bundle resData overwrites same-named keys in the caller's object, e.g. resData {a:1}
            // with input {a:0,b:2} yields {a:1,b:2}; the input object itself is modified.
            bundle?.resData?.let { map ->
                val keys = map.keys()
                while (keys.hasNext()) {
                    val k = keys.next()
                    val v = map.opt(k)
                    if (v != null) jsonObject.put(k, v)
                }
            }

            // Unchanged data only restores the recorded layout status
            val hasSameData = !forceUpdate && lastData == jsonObject.toString()
            if (hasSameData) {
                (templateView as? com.tmall.wireless.vaf.virtualview.core.IContainer)?.let { root ->
                    layoutStatusRecorder = root.restoreStatus(vafContext, dataHolder.data, layoutStatusRecorder)
                }
            } else {
                // lastData holds the merged JSON before theme resolution, so the next comparison
                // does not depend on skinTheme.
                lastData = jsonObject.toString()
                dataHolder.data = VirtualViewResManager.instance.resolveResources(
                    context,
                    bundle,
                    jsonObject,
                    lastData,
                    skinTheme
                )
                logger.info("data with theme, ${dataHolder.data?.toString()}")
                (templateView as? com.tmall.wireless.vaf.virtualview.core.IContainer)?.let { root ->
                    root.virtualView?.setVData(dataHolder.data)
                    // Restore runs after setVData so that the recorded layout status is applied on
                    // top of the freshly bound data.
                    layoutStatusRecorder = root.restoreStatus(vafContext, dataHolder.data, layoutStatusRecorder)
                }
            }
            true
        } catch (t: Throwable) {
            logger.logError(t, bundle, true)
            false
        }
    }

    /**
     * Posts to the event manager with no EventData and records that this was done.
     */
    fun emitShowEvent() {
        vafContext.getEventManager().a(7, null as EventData?)
        showEventEmitted = true
    }

    /**
     * Exceptions from registration are logged and swallowed so that they do not propagate out of
     * the framework callback.
     */
    override fun onAttachedToWindow() {
        try {
            super.onAttachedToWindow()
            vafContext.getEventManager().a(0, this)
            if (context is BaseSkinActivity) {
                (context as BaseSkinActivity).addCustomView(this)
            }
        } catch (t: Throwable) {
            logger.logError(t)
        }
    }

    override fun onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow()
            if (context is BaseSkinActivity) {
                (context as BaseSkinActivity).removeCustomView(this)
            }
            // Mirrors the a(0, this) call made on attach; destroy then releases the presenter's JS
            // evaluator, which the presenter creates again lazily if it is needed later.
            vafContext.getEventManager().b(0, this)
            destroy()
        } catch (t: Throwable) {
            logger.logError(t)
        }
    }

    fun destroy() {
        presenter.destroy()
    }

    /**
     * Forwards the event's action to the presenter and always reports the event as consumed.
     */
    override fun process(event: EventData?): Boolean {
        val currentEvent = event?.b?.getAction()
        presenter.processEvent(currentEvent, event)
        return true
    }

    /**
     * Example: SkinTheme.BLACK while skinTheme is "default" sets "black" and reapplies the current
     * data with forceUpdate; the same theme again returns early. Any other theme, including null,
     * maps to "default".
     */
    override fun reSkin(theme: SkinTheme?) {
        val themeName = when (theme) {
            SkinTheme.WHITE -> "white"
            SkinTheme.BLACK -> "black"
            else -> "default"
        }

        if (skinTheme == themeName) return
        skinTheme = themeName
        // Re-resolve the current data with the new theme
        val json = dataHolder.data
        // dataHolder.data is null until a bind has succeeded, so a theme change before any data
        // only updates skinTheme.
        if (bundle != null && json != null) {
            applyData(json, forceUpdate = true)
        }
    }

    override fun getCurActivity(): Activity = context as Activity

    override fun initView() {
        try {
            // Every bundle template is passed to the view manager on each call, before the
            // template name check, so they are handed over even when no view is built.
            bundle?.templates?.forEach { vafContext.getViewManager().a(it) }
            if (templateName.isNullOrEmpty()) return
            // If the created view is not an IContainer, templateView is still replaced but nothing
            // is added and the existing children stay.
            templateView = vafContext.getContainerService().a(templateName, true)

            (templateView as? com.tmall.wireless.vaf.virtualview.core.IContainer)?.let { root ->
                val vvView = root.virtualView
                // Width, height and margins come from the virtual view's own layout params so that
                // the native wrapper matches the template's declared size.
                val vvl = vvView.getComLayoutParams()
                val lp = LayoutParams(vvl.mLayoutWidth, vvl.mLayoutHeight).apply {
                    leftMargin = vvl.mLayoutMarginLeft
                    rightMargin = vvl.mLayoutMarginRight
                    topMargin = vvl.mLayoutMarginTop
                    bottomMargin = vvl.mLayoutMarginBottom
                }
                // Clearing first keeps exactly one template view as the child when initView runs
                // again.
                removeAllViews()
                addView(templateView, lp)
            }
        } catch (t: Exception) {
            logger.logError(t, bundle, true)
        }
    }

    /**
     * Merges keys into the already bound data without rebinding and does nothing before the first
     * bind; values are stored as strings, e.g. {count: 3} puts "3". An exception stops the merge
     * silently, leaving earlier keys applied.
     */
    override fun setData(data: JSONObject) {
        try {
            val keys = data.keys()
            val oldData = dataHolder.data ?: return
            while (keys.hasNext()) {
                val key = keys.next() ?: continue
                val value = data.getString(key) ?: continue
                oldData.put(key, value)
            }
        } catch (_: Exception) {
        }
    }

    override fun getJsonData(): JSONObject? = dataHolder.data

    /**
     * Records the replacement when a layoutId is given, so that later binds can restore it, and
     * swaps the template only when the target layout is found and src is non-null. On the normal
     * path the event is recycled here, so callers must not use it afterwards.
     */
    override fun replaceTemplate(
        vafContext: VafContext,
        event: EventData?,
        layoutId: String?,
        templateId: String?,
        src: String?
    ) {
        try {
            if (event != null) {
                val templateId2 = event.b?.getViewCache()?.b()
                val target = findLayout(event.b, layoutId)
                if (layoutId != null) {
                    layoutStatusRecorder = LayoutStatusRecorder.record(
                        vafContext,
                        templateId2,
                        LayoutStatus(layoutId, templateId, src)
                    )
                }
                if (target != null && src != null) {
                    target.replaceTemplate(this.vafContext, templateId, src)
                }
                event.recycle()
            }
        } catch (t: Throwable) {
            logger.logError(t, bundle, true)
        }
    }
}
