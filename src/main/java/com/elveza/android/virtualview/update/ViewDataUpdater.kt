/*
 * Applies string key-value updates to a view's data object and hands that object back to the
 * displayed virtual view. updateData fetches the data through holder.b, lets updateValue change
 * only keys whose value differs, and records in the data whether anything changed. It then passes
 * the same object to setVData. Any exception is logged and the update is dropped.
 */
package com.elveza.android.virtualview.update

import com.elveza.android.virtualview.util.logError
import com.elveza.android.virtualview.util.logger
import com.tmall.wireless.vaf.framework.VafContext
import com.tmall.wireless.vaf.virtualview.core.IContainer
import com.tmall.wireless.vaf.virtualview.event.EventData
import org.json.JSONObject

/**
 *
 * 更新View内部属性
 *
 */
class ViewDataUpdater {
    companion object {
        fun updateData(vafContext: VafContext, holder: EventData?,
                       valueMap: MutableMap<String, String>) {
            try {
                val data: Any? = holder?.b?.getViewCache()?.b()
                var updated = false
                valueMap.forEach { (key, value) ->
                    updated = updateValue(vafContext, data, key, value) || updated
                }
                val jsonObject = data as? JSONObject
                // The flag is written only when the data is a JSONObject. It is set to false when
                // no value changed.
                jsonObject?.put("_flag_invalidate_", updated)
                if (jsonObject != null) {
                    (holder?.b?.getDisplayViewContainer() as? IContainer?)?.getVirtualView()?.setVData(jsonObject)
                }
            } catch (e: Exception) {
                logError(logger, e)
            }
        }

        private fun updateValue(vafContext: VafContext, data: Any?, key: String, value: String): Boolean {
            if (data is JSONObject) {
                val oldValue = data.opt(key) as? String
                // A missing or non-string old value counts as empty. Setting "" on a missing key
                // is no change, but an old 5 with a new "5" is a change because the number is not
                // a String.
                if ((oldValue ?: "") != value) {
                    data.put(key, value)
                    return true
                }
            }
            return false
        }
    }
}
