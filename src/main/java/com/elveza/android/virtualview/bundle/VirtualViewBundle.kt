/*
 * Holds what the loaders read from one bundle directory: file-path maps, parsed JSON and version
 * metadata, all mutable and null or zero until a loader sets them. Identity rests only on rootDir
 * and bundleId, so equals, hashCode and toString ignore any loaded content.
 */
package com.elveza.android.virtualview.bundle

import com.elveza.android.virtualview.util.logError
import com.elveza.android.virtualview.util.logger
import org.json.JSONObject

/**
 *
 * 内嵌bundle对象
 *
 */
class VirtualViewBundle(val rootDir: String, val bundleId: String) {
    /**
     * Like drawableFiles and jsFiles, maps a file name without its extension to the file's
     * absolute path. A loader creates the map only when it finds the first file, so the map stays
     * null for an empty or absent directory.
     */
    var lottieFiles: MutableMap<String, String>? = null
    var drawableFiles: MutableMap<String, String>? = null
    var templates: MutableList<String>? = null
    var jsFiles: MutableMap<String, String>? = null
    var data: JSONObject? = null
    var resJson: String? = null
    var resData: JSONObject? = null
    var label: String? = null
    var name: String? = null
    var lastModified: Long = 0

    var versionName: String? = null
    var versionCode: String? = null
    var protocolVersion: String? = null
    var bundleType: Int = 0

    fun isProtocolVersionOne(): Boolean {
        return try {
            // Only the exact string "1.0.0" counts. Null or empty gives false, and any throwable
            // is logged and also yields false.
            if (protocolVersion.isNullOrEmpty()) {
                false
            } else {
                "1.0.0" == protocolVersion
            }
        } catch (t: Throwable) {
            logger.logError(t, this, true)
            false
        }
    }



    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is VirtualViewBundle) return false

        return rootDir == other.rootDir && bundleId == other.bundleId
    }

    override fun hashCode(): Int {
        var result = rootDir.hashCode()
        // Uses the usual 31-multiplier mix of the same two fields that equals compares, so equal
        // bundles always hash alike.
        result = 31 * result + bundleId.hashCode()
        return result
    }

    override fun toString(): String {
        return "VirtualViewBundle(rootDir=$rootDir, bundleId=$bundleId)"
    }

}
