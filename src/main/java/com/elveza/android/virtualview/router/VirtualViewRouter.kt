package com.elveza.android.virtualview.router

import android.content.Context
import android.text.TextUtils
import com.elveza.android.lib.router.Router
import com.elveza.android.lib.router.annotation.RouteClass
import com.elveza.android.lib.router.annotation.RouteMethod
import com.elveza.android.lib.router.annotation.RouteParam
import com.elveza.android.virtualview.bundle.VirtualViewBundle
import com.elveza.android.virtualview.js.JsEvaluator
import com.elveza.android.virtualview.js.JsResultListener
import com.elveza.android.virtualview.js.rhino.VVJsWrapper
import com.elveza.android.virtualview.util.logError
import com.elveza.android.virtualview.util.logger
import com.tmall.wireless.vaf.framework.VafContext
import com.tmall.wireless.vaf.virtualview.event.EventData
import java.io.File
import javax.inject.Provider
import org.json.JSONArray
import org.json.JSONObject

/**
 * Dispatches the actions of virtual view templates. A router url (dfcft://router/...) goes through
 * the app Router, with this view's objects as route params, so the "virtualview" routes below reach
 * them; other urls (http, dfcft) go to the registered UrlOpener; any other action names a function
 * of the bundle's scripts, "file.function" or just "function" (then the "index" file, or the only
 * file), which runs with the view's data.
 */
@RouteClass(path = "virtualview")
object VirtualViewRouter {

    private const val KEY_VAF_CONTEXT = "__vafContext"
    private const val KEY_EVENT = "__vvEvent"
    private const val KEY_BUNDLE = "__vvBundle"
    private const val KEY_REPLACE_LISTENER = "__vvReplaceListener"
    private const val KEY_RESULT_LISTENER = "__vvResultListener"
    private const val KEY_JS_PROVIDER = "__vvJsProvider"
    private const val KEY_JS_WRAPPER = "__vvJsWrapper"
    private const val KEY_DATA = "__vvData"

    private var urlOpener: UrlOpener? = null

    @JvmStatic
    fun setCallback(opener: UrlOpener?) {
        urlOpener = opener
    }

    @JvmStatic
    fun dispatch(
        vafContext: VafContext,
        action: String?,
        event: EventData?,
        bundle: VirtualViewBundle?,
        replaceListener: TemplateReplaceListener?,
        resultListener: JsResultListener?,
        jsEvaluatorProvider: Provider<JsEvaluator>,
        jsWrapper: VVJsWrapper?,
        data: JSONObject?
    ): Boolean {
        if (action.isNullOrEmpty()) return false
        val context = vafContext.getContext()
        return try {
            when {
                Router.isRouterUrl(action) -> Router.newBuilderByUrl(action)
                    .addParam(KEY_VAF_CONTEXT, vafContext)
                    .addParam(KEY_EVENT, event)
                    .addParam(KEY_BUNDLE, bundle)
                    .addParam(KEY_REPLACE_LISTENER, replaceListener)
                    .addParam(KEY_RESULT_LISTENER, resultListener)
                    .addParam(KEY_JS_PROVIDER, jsEvaluatorProvider)
                    .addParam(KEY_JS_WRAPPER, jsWrapper)
                    .addParam(KEY_DATA, data)
                    .navigate(context)
                action.contains("://") -> {
                    val opener = urlOpener ?: return false
                    opener.openUrl(context, action)
                    true
                }
                else -> {
                    val dot = action.lastIndexOf('.')
                    val file = if (dot > 0) action.substring(0, dot) else null
                    val function = action.substring(dot + 1)
                    runJs(context, bundle, file, function, null, event, resultListener,
                        jsEvaluatorProvider, jsWrapper, data)
                }
            }
        } catch (t: Throwable) {
            logger.logError(t, bundle, true)
            false
        }
    }

    /**
     * dfcft://router/virtualview/replaceTemplate?layoutId=..&templateId=..&src=..
     */
    @RouteMethod(path = "replaceTemplate")
    fun replaceTemplate(
        context: Context,
        @RouteParam("layoutId") layoutId: String?,
        @RouteParam("templateId") templateId: String?,
        @RouteParam("src") src: String?,
        @RouteParam(KEY_VAF_CONTEXT) vafContext: VafContext?,
        @RouteParam(KEY_EVENT) event: EventData?,
        @RouteParam(KEY_REPLACE_LISTENER) listener: TemplateReplaceListener?
    ): Boolean {
        if (vafContext == null || listener == null) return false
        listener.onReplaceTemplate(vafContext, event, layoutId, templateId, src)
        return true
    }

    /**
     * dfcft://router/virtualview/js?file=..&function=..&args=[..]
     */
    @RouteMethod(path = "js")
    fun js(
        context: Context,
        @RouteParam("file") file: String?,
        @RouteParam("function") function: String?,
        @RouteParam("args") args: String?,
        @RouteParam(KEY_EVENT) event: EventData?,
        @RouteParam(KEY_BUNDLE) bundle: VirtualViewBundle?,
        @RouteParam(KEY_RESULT_LISTENER) resultListener: JsResultListener?,
        @RouteParam(KEY_JS_PROVIDER) jsEvaluatorProvider: Provider<*>?,
        @RouteParam(KEY_JS_WRAPPER) jsWrapper: VVJsWrapper?,
        @RouteParam(KEY_DATA) data: JSONObject?
    ): Boolean {
        if (function.isNullOrEmpty() || jsEvaluatorProvider == null) return false
        val jsArgs = args?.let { JSONArray(it) }?.let { array -> Array<Any?>(array.length()) { array.opt(it) } }
        @Suppress("UNCHECKED_CAST")
        return runJs(context, bundle, file, function, jsArgs, event, resultListener,
            jsEvaluatorProvider as Provider<JsEvaluator>, jsWrapper, data)
    }

    private fun runJs(
        context: Context,
        bundle: VirtualViewBundle?,
        file: String?,
        function: String,
        args: Array<Any?>?,
        event: EventData?,
        resultListener: JsResultListener?,
        jsEvaluatorProvider: Provider<JsEvaluator>,
        jsWrapper: VVJsWrapper?,
        data: JSONObject?
    ): Boolean {
        val jsFiles = bundle?.jsFiles ?: return false
        val path = when {
            file != null -> jsFiles[file]
            jsFiles.size == 1 -> jsFiles.values.first()
            else -> jsFiles["index"]
        } ?: return false
        val js = File(path).takeIf { it.isFile }?.readText() ?: return false
        if (TextUtils.isEmpty(js)) return false
        // The event's base64 param is handed to the script as eventDataCode.
        val eventData = event?.b?.getActionParam()
        jsEvaluatorProvider.get()?.evaluate(context, bundle, js, function, args, eventData,
            resultListener, jsWrapper, data?.toString()) ?: return false
        return true
    }
}
