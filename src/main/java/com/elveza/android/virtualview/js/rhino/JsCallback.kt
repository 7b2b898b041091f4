/*
 * Outcome of a hybrid module call: result strings on success, a message on error.
 */
package com.elveza.android.virtualview.js.rhino

interface JsCallback {
    fun onSuccess(result: Array<String?>?)

    fun onError(mes: String)
}
