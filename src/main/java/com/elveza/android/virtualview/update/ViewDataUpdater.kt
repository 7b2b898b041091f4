package com.elveza.android.virtualview.update

import com.elveza.android.virtualview.util.logError
import com.elveza.android.virtualview.util.logger
import com.tmall.wireless.vaf.a.a_2
import com.tmall.wireless.vaf.virtualview.b.d
import com.tmall.wireless.vaf.virtualview.c.b_2
import org.json.JSONObject

/**
 *
 * 更新View内部属性
 *
 */
class ViewDataUpdater {
    companion object {
        fun updateData(vafContext: a_2, holder: b_2?,
                       valueMap: MutableMap<String, String>) {
            try {
                val data: Any? = holder?.b?.o()?.b()
                var updated = false
                valueMap.forEach { (key, value) ->
                    updated = updateValue(vafContext, data, key, value) || updated
                }
                val jsonObject = data as? JSONObject
                jsonObject?.put("_flag_invalidate_", updated)
                if (jsonObject != null) {
                    (holder?.b?.m() as? d?)?.getVirtualView()?.b(jsonObject)
                }
            } catch (e: Exception) {
                logError(logger, e)
            }
        }

        private fun updateValue(vafContext: a_2, data: Any?, key: String, value: String): Boolean {
            if (data is JSONObject) {
                val oldValue = data.opt(key) as? String
                if ((oldValue ?: "") != value) {
                    data.put(key, value)
                    return true
                }
            }
            return false
        }
    }
}
