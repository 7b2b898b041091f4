/*
 * Contract for script engines: evaluate loads a script and may call one named function in it, and
 * release frees engine state kept between evaluate calls.
 */
package com.elveza.android.virtualview.js

import android.content.Context
import com.elveza.android.virtualview.bundle.VirtualViewBundle
import com.elveza.android.virtualview.js.rhino.VVJsWrapper

interface JsEvaluator {

    fun evaluate(
            context: Context,
            bundle: VirtualViewBundle?,
            js: String,
            functionName: String?,
            args: Array<Any?>?,
            eventData: String?,
            jsResultListener: JsResultListener?,
            jsWrapper: VVJsWrapper?,
            dataObj: String?
    )

    fun release()
}
