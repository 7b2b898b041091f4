/*
 * Scripts reach this bridge through the "jsWrapper" global. It starts HTTP requests and hybrid
 * module calls, then calls back into the script by function name when they finish. It keeps the
 * context and scope that RhinoJsEvaluator passes to initRhinoContext, so callbacks only work after
 * an evaluate and run in the latest scope. Results reach scripts as string arguments. With a null
 * callback name the outcome is dropped.
 */
package com.elveza.android.virtualview.js.rhino

import com.elveza.android.network.connect.EMCallback
import com.elveza.android.virtualview.VirtualViewCallbacks
import com.elveza.android.virtualview.http.VVHttp
import com.elveza.android.virtualview.util.logError
import com.elveza.android.virtualview.util.toMap
import retrofit2.Call
import retrofit2.Response
import org.json.JSONObject
import org.mozilla.javascript.Context as RhinoContext
import org.mozilla.javascript.Function
import org.mozilla.javascript.ScriptableObject
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class VVJsWrapper(
    private val presenter: VirtualViewCallbacks.TrackParamsProvider
) {

    private var rhinoContext: RhinoContext? = null
    private var scope: ScriptableObject? = null
    var logger: Logger = LoggerFactory.getLogger("EMVirtualViewJS")
    /**
     * While unset, startHybridModule and sendTrackEvent only log.
     */
    private var hmInvoker: IVVHMInvoker? = null

    fun initRhinoContext(context: RhinoContext, scope: ScriptableObject) {
        this.rhinoContext = context
        this.scope = scope
    }

    fun setHMInvoker(invoker: IVVHMInvoker) {
        this.hmInvoker = invoker
    }

    /**
     * 在js上下文中调用指定方法，args为调用传参
     */
    fun startJsCallback(jsCallbackName: String, args: Array<out Any?>?) {
        try {
            // With scope null nothing runs and nothing is logged. With a scope set but no context,
            // or no function by that name, the error below is logged.
            scope?.run {
                rhinoContext?.run {
                    // Resolves to the scope's own get, because the inner RhinoContext receiver has
                    // no such method; a missing name gives NOT_FOUND, which fails the Function
                    // check.
                    val method = get(jsCallbackName, scope)
                    if (method is Function) {
                        logger.info("start js function [$jsCallbackName]")
                        method.call(rhinoContext, scope, scope, args ?: arrayOf())
                        // Returns from startJsCallback itself, since run is inline, which skips
                        // the error log.
                        return
                    }
                }
                logger.error("start js function [$jsCallbackName] without js context or scope")
            }
        } catch (throwable: Throwable) {
            // Errors thrown by the script callback stop here and never reach the HTTP or module
            // caller.
            logError(logger, throwable, null, true)
        }
    }

    fun startHybridModule(
        moduleName: String,
        methodName: String,
        argsJson: String?,
        successCallbackName: String?,
        errorCallbackName: String?
    ) {
        logger.info("invoke hybrid module, module [$moduleName],method [$methodName],argsJson:$argsJson")
        // A null argsJson is sent as an empty string.
        hmInvoker?.startHybridModule(moduleName, methodName, argsJson ?: "",
            object : JsCallback {
                override fun onSuccess(result: Array<String?>?) {
                    if (successCallbackName != null) {
                        logger.info("invoke hybrid module [$moduleName] method [$methodName] success, response:$result")
                        // Each result element becomes one argument, e.g. ["a", null] calls
                        // successCallbackName("a", null).
                        startJsCallback(successCallbackName, result)
                    }
                }

                override fun onError(mes: String) {
                    if (errorCallbackName != null) {
                        logger.info("invoke hybrid module [$moduleName] method [$methodName] failed, response:$mes")
                        // The error message is the callback's only argument.
                        startJsCallback(errorCallbackName, arrayOf(mes))
                    }
                }
            }
        )
    }

    fun httpGet(
        url: String,
        headersJson: String,
        successCallbackName: String?,
        errorCallbackName: String?
    ) {
        val callback = object : EMCallback<String>() {
            override fun onSuccess(call: Call<String>?, response: Response<String>?) {
                logger.info("http get request success")
                successCallbackName?.run {
                    // A null response calls the callback with no arguments; otherwise its one
                    // argument is the body, which may be null.
                    val args = response?.run {
                        arrayOf(body())
                    }
                    startJsCallback(this, args)
                }
            }

            override fun onFail(call: Call<String>?, t: Throwable?) {
                logger.info("http get request failed")
                errorCallbackName?.run {
                    // The argument is the throwable's message, or "" when it has none; a null
                    // throwable gives no arguments.
                    val args = t?.run {
                        arrayOf(message ?: "")
                    }
                    startJsCallback(this, args)
                }
            }
        }
        logger.info("send http get request,url [$url],headerJson [$headersJson],jsCallback [$successCallbackName , $errorCallbackName]")
        try {
            // If headersJson does not parse as a JSON object, JSONObject throws here. The error is
            // only logged, no request is sent and neither callback runs.
            val headers = JSONObject(headersJson).toMap()
            VVHttp.getWithQuery(url, headers, callback)
        } catch (e: Exception) {
            logger.error(e.toString())
            e.printStackTrace()
        }
    }

    fun httpPost(
        url: String,
        paramsJson: String?,
        headersJson: String?,
        successCallbackName: String?,
        errorCallbackName: String?
    ) {
        val callback = object : EMCallback<String>() {
            override fun onSuccess(call: Call<String>?, response: Response<String>?) {
                logger.info("http post request success")
                successCallbackName?.run {
                    val args = response?.run {
                        arrayOf(body())
                    }
                    startJsCallback(this, args)
                }
            }

            override fun onFail(call: Call<String>?, t: Throwable?) {
                logger.info("http post request failed")
                errorCallbackName?.run {
                    val args = t?.run {
                        arrayOf(message ?: "")
                    }
                    startJsCallback(this, args)
                }
            }
        }
        logger.info("send http post request,url [$url],params [$paramsJson],headers [$headersJson],jsCallback [$successCallbackName, $errorCallbackName]")
        try {
            // A null or malformed paramsJson or headersJson throws here. The error is only logged,
            // so no request is sent and no script callback runs.
            val params = JSONObject(paramsJson).toMap()
            val headers = JSONObject(headersJson).toMap()
            VVHttp.postWithHeaders(url, params, headers, callback)
        } catch (e: Exception) {
            logger.error(e.toString())
            e.printStackTrace()
        }
    }

    fun sendTrackEvent(postEvent: String?) {
        val expandData = presenter.getTrackEventBaseParams(postEvent, null)
        // No callback names are given, so the module's outcome is never passed back to the script.
        startHybridModule("Tracker", "trackEvent", expandData, null, null)
    }
}
