/*
 * Connects a ViewHost to script-driven routing. Actions from events or bundle labels are first
 * reported as tracking events when they carry a parameter. They are then dispatched through
 * VirtualViewRouter together with this object as replace and result listener, a lazily created JS
 * evaluator and the host's current JSON. Script results come back through onResult as operate
 * commands that make the host init, bind or patch its data. URL interception and template
 * replacement requests are routed back to the host in the same way.
 */
package com.elveza.android.virtualview

import android.text.TextUtils
import android.util.Base64
import com.elveza.android.virtualview.js.JsEvaluator
import com.elveza.android.virtualview.js.JsEvaluatorFactory
import com.elveza.android.virtualview.js.JsResultListener
import com.elveza.android.virtualview.js.rhino.VVJsWrapper
import com.elveza.android.virtualview.router.TemplateReplaceListener
import com.elveza.android.virtualview.router.VirtualViewRouter
import com.elveza.android.virtualview.util.logError
import com.tmall.wireless.vaf.framework.VafContext
import com.tmall.wireless.vaf.virtualview.event.EventData
import javax.inject.Provider
import org.json.JSONObject
import org.slf4j.LoggerFactory

class EMVirtualViewHybridPresenter(
    private val mView: VirtualViewCallbacks.ViewHost
) : TemplateReplaceListener, JsResultListener, VirtualViewCallbacks.TrackParamsProvider {

    private val jsLogger = LoggerFactory.getLogger("EMVirtualViewJS")
    private var mVafContext: VafContext = mView.vafContext
    /**
     * Action of the event being processed; it serves as the fallback in the tracking params and is
     * cleared once they are built.
     */
    private var mCurrentProcessAction: String? = null
    private val vvJsWrapper = VVJsWrapper(this)
    private var mJsEvaluator: JsEvaluator? = null
    /**
     * Creates the rhino evaluator on the first get and reuses it until destroy clears it, after
     * which the next get creates a new one.
     */
    private val jsEvaluatorProvider = object : Provider<JsEvaluator> {
        override fun get(): JsEvaluator? {
            if (mJsEvaluator == null) {
                mJsEvaluator = JsEvaluatorFactory.create(mVafContext.forViewConstruction(), "rhino")
            }
            return mJsEvaluator
        }
    }

    /**
     * The invoker is optional; without a configured factory no invoker is set on the wrapper.
     */
    init {
        VirtualViewConfig2.getInvokerFactory()?.let {
            vvJsWrapper.setHMInvoker(it.getVVHMInvoker(mView.getCurActivity()))
        }
    }

    /**
     * Expects a JSON string such as {"operate":"update","data":{...}}; a missing operate is
     * ignored, and unparsable text is logged and never rethrown.
     */
    override fun onResult(jsonString: String?) {
        if (jsonString == null) return
        try {
            val jsonObj = JSONObject(jsonString)
            val operate = jsonObj.optString("operate")
            if (operate.isNullOrEmpty()) return

            when (operate) {
                "init" -> {
                    jsLogger.info("onJsResult init")
                    mView.initView()
                }
                "update" -> {
                    jsLogger.info("onJsResult update")
                    jsonObj.optJSONObject("data")?.let { data ->
                        jsLogger.info("js callback set data object")
                        mView.bindData(data)
                    }
                }
                "modifyJsonData" -> {
                    jsLogger.info("onJsResult modify json data")
                    jsonObj.optJSONObject("data")?.let { data ->
                        jsLogger.info("js callback refresh particular data")
                        mView.setData(data)
                    }
                }
                else -> jsLogger.error("operate identification failure,$operate")
            }
        } catch (t: Throwable) {
            jsLogger.logError(t, null, true)
        }
    }

    override fun onError(error: String?) {
        jsLogger.error("execute js found error: $error")
    }

    /**
     * Only urls with one of the two recognised prefixes are dispatched and reported as handled;
     * anything else, including an empty url, returns false.
     */
    override fun intercept(url: String): Boolean {
        if (TextUtils.isEmpty(url)) return false
        jsLogger.info(" intercept : $url")
        if (url.startsWith("dfcft") || url.startsWith("http")) {
            VirtualViewRouter.dispatch(mVafContext, url, null,
                mView.getBundle(), this, this, jsEvaluatorProvider, vvJsWrapper, mView.getJsonData())
            return true
        }
        return false
    }

    override fun onReplaceTemplate(
        vafContext: VafContext,
        event: EventData?,
        layoutId: String?,
        templateId: String?,
        src: String?
    ) {
        mView.replaceTemplate(vafContext, event, layoutId, templateId, src)
    }

    fun processEvent(action: String?, event: EventData?) {
        try {
            mCurrentProcessAction = action
            // Tracking failures are caught separately so that the action is still dispatched.
            try {
                event?.let {
                    it.b?.getActionParam()?.let { param ->
                        val decode = Base64.decode(param, Base64.DEFAULT)
                        val paramStr = String(decode)
                        vvJsWrapper.sendTrackEvent(getTrackEventBaseParams(paramStr, mCurrentProcessAction))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            VirtualViewRouter.dispatch(mVafContext, action, event, mView.getBundle(), this, this,
                jsEvaluatorProvider, vvJsWrapper, mView.getJsonData())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the event JSON with a "params" entry that holds bundle metadata as a string, not as
     * a nested object, or null when no bundle is loaded or building fails. An empty action falls
     * back to mCurrentProcessAction, which is cleared afterwards, so only the first call per
     * processEvent can use that fallback.
     */
    override fun getTrackEventBaseParams(eventJson: String?, action: String?): String? {
        val bundle = mView.getBundle() ?: return null
        try {
            val paramsJsonObj = JSONObject(eventJson)
            val params = JSONObject().apply {
                put("bundleVersion", bundle.name)
                put("bundleId", bundle.bundleId)
                put("bundleLibVersion", bundle.versionName)
                put("appLibVersion", "1.0.30")
                put("action", if (action.isNullOrEmpty()) mCurrentProcessAction else action)
                put("lastModified", bundle.lastModified)
                put("protocolVersion", bundle.protocolVersion)
                put("infoCode", mVafContext.o)
            }
            paramsJsonObj.put("params", params.toString())
            mCurrentProcessAction = null
            return paramsJsonObj.toString()
        } catch (t: Throwable) {
            jsLogger.logError(t, bundle, true)
            return null
        }
    }

    /**
     * Calling again does nothing further, because the evaluator reference is nulled.
     */
    fun destroy() {
        mJsEvaluator?.release()
        mJsEvaluator = null
    }
}
