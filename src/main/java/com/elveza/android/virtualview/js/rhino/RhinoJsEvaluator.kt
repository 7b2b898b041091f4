/*
 * Runs scripts in a Rhino context that is entered once, reused by later evaluate calls and exited
 * by release. Each evaluate builds a new scope and hands it to the VVJsWrapper. It then runs the
 * script, sets the listener, wrapper and data as globals, and calls the named function. Failures
 * are logged and never thrown to the caller.
 */
package com.elveza.android.virtualview.js.rhino

import android.content.Context
import com.elveza.android.virtualview.bundle.VirtualViewBundle
import com.elveza.android.virtualview.js.JsEvaluator
import com.elveza.android.virtualview.js.JsResultListener
import com.elveza.android.virtualview.util.logError
import org.mozilla.javascript.Context as RhinoContext
import org.mozilla.javascript.Function
import org.mozilla.javascript.ScriptableObject
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class RhinoJsEvaluator : JsEvaluator {

    /**
     * Rhino ties an entered Context to the thread that entered it, so evaluate and release have to
     * run on that thread.
     */
    private var rhinoContext: RhinoContext? = null
    private val TAG = "EMVirtualViewJS"
    private val logger: Logger = LoggerFactory.getLogger(TAG)

    override fun evaluate(
        context: Context,
        bundle: VirtualViewBundle?,
        js: String,
        functionName: String?,
        args: Array<Any?>?,
        eventData: String?,
        jsResultListener: JsResultListener?,
        jsWrapper: VVJsWrapper?,
        dataObj: String?
    ) {
        try {
            if (rhinoContext == null) {
                rhinoContext = RhinoContext.enter()
            }
            rhinoContext?.apply {
                // -1 selects interpreted mode; Rhino on Android cannot load the JVM bytecode it
                // would otherwise generate.
                optimizationLevel = -1
                // A new scope on each call, so globals from an earlier script are not carried
                // over; the Java package top-level objects are left out.
                val scope: ScriptableObject = initSafeStandardObjects()
                //让 jsWrapper 持有当前 Rhino 上下文和作用域
                jsWrapper?.initRhinoContext(this, scope)
                evaluateString(scope, js, null, 1, null)
                if (functionName != null) {
                    val jsParaObjMethod = scope[functionName, scope]
                    // An absent name yields Rhino's NOT_FOUND marker rather than null, so it
                    // reaches the "isn't a function" log.
                    if (jsParaObjMethod != null) {
                        if (jsParaObjMethod is Function) {
                            // Set only after the script has run, so its top-level code cannot see
                            // these globals; the called function and later callbacks can.
                            ScriptableObject.putProperty(scope, "rhinoJsEvaluator", jsResultListener)
                            ScriptableObject.putProperty(scope, "jsWrapper", jsWrapper)
                            ScriptableObject.putProperty(scope, "dataObj", dataObj)
                            if (eventData != null) {
                                ScriptableObject.putProperty(scope, "eventDataCode", eventData)
                            }
                            // The scope also serves as `this`, and null args become an empty
                            // argument list; the result is only logged and never passed to the
                            // listener.
                            val result = jsParaObjMethod.call(rhinoContext, scope, scope, args ?: emptyArray<Any?>())
                            logger.info("evaluate result " + RhinoContext.toString(result))
                        } else {
                            logger.error("${functionName} isn't a function")
                        }
                    }
                }
            }
        } catch (throwable: Throwable) {
            // The context stays entered after a failure and is reused on the next call.
            logError(logger, throwable, bundle, true)
        }
    }

    override fun release() {
        try {
            if (rhinoContext != null) {
                // Pairs with the single enter; clearing the field lets a later evaluate enter
                // again.
                RhinoContext.exit()
                rhinoContext = null
            }
        } catch (e: Exception) {
        }
    }
}
