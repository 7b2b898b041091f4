/*
 * Wraps a caller's Lottie listener so that when parsing finishes, a non-null composition is passed
 * on and cached by file path, and the file stream is closed either way.
 */
package com.elveza.android.virtualview.ui.lottie

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieListener
import java.io.FileInputStream
import java.lang.ref.WeakReference

class CachingListener (
    private val stream: FileInputStream,
    private val path: String,
    private val listener: LottieListener<LottieComposition>
): LottieListener<LottieComposition> {

    override fun onResult(result: LottieComposition?) {
        cacheAndNotify(result)
    }

    private fun cacheAndNotify(result: LottieComposition?) {
        result?.let {
            listener.onResult(result)
            CompositionCache.compositionMap[path] = WeakReference(it)
        }
        // Close failures are swallowed so they cannot reach the caller.
        try {
            stream.close()
        } catch (e: Exception) {
        }
    }
}
