/*
 * A loader is one step of filling a bundle: load reads below bundle.rootDir, writes fields on the
 * bundle it is given, and may throw IO or JSON errors to the caller.
 */
package com.elveza.android.virtualview.loader

import com.elveza.android.virtualview.bundle.VirtualViewBundle
import org.json.JSONException
import java.io.IOException

/**
 *
 * 加载bundle数据和资源
 *
 */
interface BundleLoader {
    @Throws(IOException::class, JSONException::class)
    fun load(bundle: VirtualViewBundle)
}
