/*
 * Fills the bundle's resource fields from the res subdirectory in three independent steps: the raw
 * and parsed res/res.json, then path maps for files in res/lottie and res/drawable. Each step
 * checks its own path, so any of them may be absent without affecting the others.
 */
package com.elveza.android.virtualview.loader

import android.util.Log
import com.elveza.android.virtualview.bundle.VirtualViewBundle
import com.elveza.android.virtualview.util.readStreamToString
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.IOException

class ResourceLoader: BundleLoader{
    @Throws(IOException::class)
    override fun load(bundle: VirtualViewBundle) {
        File(bundle.rootDir, "res/res.json").let {
            if (it.exists()) {
                //解析res数据
                val stream = FileInputStream(it)
                stream.use {
                    val json: String? = it.readStreamToString()
                    // The raw text is stored before parsing, so resJson is kept even when the JSON
                    // is invalid and resData stays null.
                    bundle.resJson = json
                    try {
                        // A null read is parsed as an empty string, which throws and is logged
                        // like any other parse failure. A bad res.json therefore never makes this
                        // loader throw.
                        bundle.resData = JSONObject(json ?: "").optJSONObject("data")
                    } catch (e: Exception) {
                        Log.w("ResourceLoader", "Failed to parse res/res.json", e)
                    }
                }
            }
        }
        File(bundle.rootDir, "res/lottie").let {
            if (it.exists() && it.isDirectory) {
                it.listFiles()?.let { fileArray ->
                    fileArray.forEach {
                        // The map is created with the first file, so an empty directory leaves
                        // lottieFiles null. Same-named files with different extensions overwrite
                        // one another; for example, res/lottie/loading.json is stored under
                        // "loading".
                        val lottieFiles = bundle.lottieFiles ?: mutableMapOf<String, String>().also {map ->
                            bundle.lottieFiles = map
                        }
                        lottieFiles[it.nameWithoutExtension] = it.absolutePath
                    }
                }
            }
        }
        // Follows the lottie pattern and fills drawableFiles. When listFiles returns null, as for
        // an unreadable directory, the step is skipped.
        File(bundle.rootDir, "res/drawable").let {
            if (it.exists() && it.isDirectory) {
                it.listFiles()?.let { fileArray ->
                    fileArray.forEach {
                        val drawableFiles = bundle.drawableFiles ?: mutableMapOf<String, String>().also {map ->
                            bundle.drawableFiles = map
                        }
                        drawableFiles[it.nameWithoutExtension] = it.absolutePath
                    }
                }
            }
        }
    }
}
