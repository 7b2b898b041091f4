/*
 * Runs a named hybrid module method with JSON arguments and reports the outcome through a
 * JsCallback.
 */
package com.elveza.android.virtualview.js.rhino

interface IVVHMInvoker {
    fun startHybridModule(
            moduleName: String,
            methodName: String,
            argsJson: String,
            callback: JsCallback
    )
}
