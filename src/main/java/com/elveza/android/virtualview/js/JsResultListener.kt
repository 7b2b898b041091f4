/*
 * Receives a script's result or error, and answers whether a URL is intercepted.
 */
package com.elveza.android.virtualview.js

interface JsResultListener {
    fun onResult(result: String?)

    fun onError(msg: String?)

    fun intercept(url: String): Boolean
}
