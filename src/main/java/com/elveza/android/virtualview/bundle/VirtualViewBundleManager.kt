/*
 * Builds a VirtualViewBundle from a directory by running a fixed list of loaders over it, through
 * one lazily created shared instance. The loaders run in list order on the same bundle object, and
 * each writes its own set of fields.
 */
package com.elveza.android.virtualview.bundle

import com.elveza.android.virtualview.loader.BundleLoader
import com.elveza.android.virtualview.loader.JsFileLoader
import com.elveza.android.virtualview.loader.JsonDataLoader
import com.elveza.android.virtualview.loader.MetadataLoader
import com.elveza.android.virtualview.loader.ResourceLoader
import java.io.File

/**
 *
 * VirtualViewBundle 管理器类
 *
 */
class VirtualViewBundleManager private constructor(){
    private val loaders = mutableListOf<BundleLoader>().apply {
        add(JsonDataLoader())
        add(ResourceLoader())
        add(JsFileLoader())
        add((MetadataLoader()))

    }

    companion object {
        @JvmStatic
        val instance2: VirtualViewBundleManager by lazy {
            VirtualViewBundleManager()
        }
    }

    fun loadBundle(bundleFile: File, bundleId: String): VirtualViewBundle? {
        // A missing path or a plain file returns null before any loader runs.
        if (!bundleFile.exists() || !bundleFile.isDirectory) {
            return null
        }
        val bundle = VirtualViewBundle(bundleFile.absolutePath, bundleId)
        loaders.forEach { loader ->
            try {
                loader.load(bundle)
            }catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return bundle
    }


}
