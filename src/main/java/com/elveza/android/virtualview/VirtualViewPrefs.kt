/*
 * Stores JSON text in the app-private SharedPreferences file "virtual_view", with filePath as the
 * key, and parses it back into a JSONObject on load.
 */
package com.elveza.android.virtualview

import android.content.Context
import org.json.JSONObject

class VirtualViewPrefs {

    companion object {

        fun saveJson(context: Context, filePath: String?, json: String?) {
            // A null or empty key or a null value is skipped without notice; an empty string is
            // saved but later read as absent.
            if (filePath.isNullOrEmpty() || json == null) return
            val prefs = context.getSharedPreferences("virtual_view", Context.MODE_PRIVATE)
            // apply() writes to disk asynchronously, but the in-memory value is updated at once,
            // so loadJson in the same process sees it right away.
            prefs.edit().putString(filePath, json).apply()
        }

        fun loadJson(context: Context, filePath: String?): JSONObject? {
            // Any error, including malformed JSON, returns null, the same as a missing key.
            try {
                if (filePath.isNullOrEmpty()) return null
                val prefs = context.getSharedPreferences("virtual_view", Context.MODE_PRIVATE)
                val json = prefs.getString(filePath, "")
                if (json != null && json.isNotEmpty()) {
                    return JSONObject(json)
                }
            } catch (ignore: Throwable) {
            }
            return null
        }

    }


}
