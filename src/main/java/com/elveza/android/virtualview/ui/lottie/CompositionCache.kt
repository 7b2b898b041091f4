/*
 * Serves Lottie compositions by file path. A still-live entry in the weak-reference map is
 * answered synchronously; otherwise the JSON file is parsed asynchronously through
 * CachingListener, which fills the map. A missing file, or an exception here, produces no
 * callback.
 */
package com.elveza.android.virtualview.ui.lottie

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.elveza.android.virtualview.util.logger
import com.elveza.android.virtualview.util.logError
import java.io.File
import java.io.FileInputStream
import java.lang.ref.WeakReference

class CompositionCache {

    companion object {

        /**
         * Weak values let cached compositions be garbage-collected; a cleared reference reads as a
         * miss and triggers a fresh parse.
         */
        val compositionMap = HashMap<String, WeakReference<LottieComposition>>()

        fun loadComposition(path: String, listener: LottieListener<LottieComposition>) {
            try {
                compositionMap[path]?.get()?.let {
                    logger.info("fetch composition from cache")
                    listener.onResult(it)
                    return
                }
                if (File(path).exists()) {
                    val stream = FileInputStream(File(path))
                    LottieCompositionFactory.fromJsonInputStream(stream, path)
                        .addListener(CachingListener(stream, path, listener))
                }
            } catch (e: Throwable) {
                logError(logger, e)
            }
        }
    }

}
