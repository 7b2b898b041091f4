/*
 * Builds a new JsEvaluator on every call from a case-sensitive engine name; only the WebView
 * engine receives the Context.
 */
package com.elveza.android.virtualview.js

import android.content.Context
import com.elveza.android.virtualview.js.rhino.RhinoJsEvaluator
import com.elveza.android.virtualview.js.webview.WebViewJsEvaluator

class JsEvaluatorFactory {
    companion object {
        fun create(context: Context, evaluatorType: String): JsEvaluator {
            return when (evaluatorType) {
                "rhino" -> RhinoJsEvaluator()
                "webView" -> WebViewJsEvaluator(context)
                else -> {
                    // Any other name fails here instead of falling back to a default engine.
                    throw UnsupportedOperationException("evaluatorType: $evaluatorType")
                }
            }
        }
    }
}
