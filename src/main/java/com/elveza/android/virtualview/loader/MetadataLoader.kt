/*
 * Reads metadata.json in the bundle root and copies its version fields and bundle type onto the
 * bundle. A missing file is skipped, and a parse failure is rethrown as an IOException that wraps
 * the original error.
 */
package com.elveza.android.virtualview.loader

import com.elveza.android.virtualview.bundle.VirtualViewBundle
import com.elveza.android.virtualview.util.readStreamToString
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.IOException

/**
 *
 * 寻找元数据信息，主要是bundle的版本信息
 *
 */
class MetadataLoader: BundleLoader {
    @Throws(IOException::class)
    override fun load(bundle: VirtualViewBundle) {
        val metadataFile = File(bundle.rootDir, "metadata.json")
        if (!metadataFile.exists()) {
            return
        }
        //解析json数据
        val stream = FileInputStream(metadataFile)
        stream.use {
            val json = it.readStreamToString()
            json ?: return
            try {
                JSONObject(json).apply {
                    // Inside the nested apply, the assigned names are the bundle's properties.
                    // optString and optInt resolve to the JSONObject, because the bundle has no
                    // such methods.
                    bundle.apply {
                        // A missing key yields "" rather than null, so a missing protocolVersion
                        // makes isProtocolVersionOne false. A missing bundleType gives 0.
                        versionCode = optString("versionCode")
                        versionName = optString("versionName")
                        protocolVersion = optString("protocolVersion")
                        bundleType = optInt("bundleType")
                    }
                }
            } catch (e: Exception) {
                throw IOException("Invalid metadata.json", e)
            }
        }
    }
}
