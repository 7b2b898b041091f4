/*
 * Collects every entry of the bundle's js directory into jsFiles, keyed by file name without
 * extension and valued with its absolute path.
 */
package com.elveza.android.virtualview.loader

import com.elveza.android.virtualview.bundle.VirtualViewBundle
import java.io.File

class JsFileLoader : BundleLoader {
    override fun load(bundle: VirtualViewBundle) {
        val jsDir = File(bundle.rootDir, "js")
        if (jsDir.exists() && jsDir.isDirectory) {
            jsDir.listFiles()?.forEach { file ->
                val jsFiles = bundle.jsFiles ?: mutableMapOf<String, String>().also { map ->
                    bundle.jsFiles = map
                }
                // Files that differ only in extension share a key, so for main.js and main.ts
                // under "main", the one listed later replaces the other.
                jsFiles[file.nameWithoutExtension] = file.absolutePath
            }

        }
    }
}
