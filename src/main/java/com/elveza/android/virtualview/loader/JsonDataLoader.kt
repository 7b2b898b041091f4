/*
 * Reads data.json in the bundle root, stores its data object in bundle.data and appends its
 * non-empty templates entries to bundle.templates. A missing file or a null read leaves the bundle
 * untouched. Malformed JSON throws JSONException to the caller.
 */
package com.elveza.android.virtualview.loader

import com.elveza.android.virtualview.bundle.VirtualViewBundle
import com.elveza.android.virtualview.util.readStreamToString
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.IOException

/**
 *
 * 加载Json数据
 *
 */
class JsonDataLoader: BundleLoader {
    @Throws(IOException::class, JSONException::class)
    override fun load(bundle: VirtualViewBundle) {
        val file = File(bundle.rootDir, "data.json")
        if (!file.exists()) {
            return
        }
        val stream = FileInputStream(file)
        stream.use {
            val jsonStr = it.readStreamToString() ?: return
            val json = JSONObject(jsonStr)
            // optJSONObject leaves data null when the key is absent or is not an object.
            bundle.data = json.optJSONObject("data")
            val templateJson = json.optJSONArray("templates") ?: return
            (0 until templateJson.length()).forEach {
                // optString gives an empty string for a missing entry and turns non-strings into
                // text. Empties are skipped, so ["a", "", 3] adds "a" and "3".
                val template = templateJson.optString(it).takeIf { it.isNotEmpty() }
                if (template != null) {
                    // The list is created only for the first kept template and appends to any list
                    // already set. If nothing qualifies, templates stays null.
                    val templates = bundle.templates ?: mutableListOf<String>().also {
                        bundle.templates = it
                    }
                    templates.add(template)
                }
            }
        }
    }
}
