/*
 * Keeps an ordered, duplicate-free history of LayoutStatus entries and persists it per context.
 * record and getStatus take a JSONObject target and read its layout_status value. If that value is
 * missing, record creates a new recorder when care_status is true, and getStatus falls back to the
 * JSON saved in VirtualViewPrefs under "<vafContext.o>.status". Either way, getLayoutStatus turns
 * the value into a recorder. After each change, record writes the recorder's string form back into
 * the target and saves it to prefs, so later calls parse it again from that string. Errors in
 * record and getStatus are logged, and those calls then return null.
 */
package com.elveza.android.virtualview.status

import com.elveza.android.util.JsonUtil2
import com.elveza.android.virtualview.VirtualViewPrefs
import com.elveza.android.virtualview.util.logError
import com.tmall.wireless.vaf.framework.VafContext
import org.json.JSONArray
import org.json.JSONObject
import org.slf4j.LoggerFactory

/**
 * 模版展示、加载状态记录
 */
class LayoutStatusRecorder() {
    /**
     * LinkedHashSet keeps insertion order, which record relies on to cut the history back.
     * Equality is the data class's, so the name and both templates must all match.
     */
    private val statusSet = LinkedHashSet<LayoutStatus>()

    companion object {
        const val KEY_STATUS = "layout_status"
        const val KEY_CARE_STATUS = "care_status"
        private val logger = LoggerFactory.getLogger("LayoutStatus")

        // Returns null without recording in three cases: target is not a JSONObject, vafContext.o
        // is null or empty, or target has no layout_status and care_status is absent or false.
        fun record(vafContext: VafContext, target: Any?, status: LayoutStatus): LayoutStatusRecorder? {
            try {
                if (target is JSONObject) {
                    if (vafContext.o.isNullOrEmpty()) {
                        logger.error("vafContext identifier is null")
                        return null
                    }
                    // An existing layout_status value may be a recorder or its JSON string. The
                    // elvis branch creates a fresh recorder only when the target opts in through
                    // care_status.
                    val statusObj = target.opt(KEY_STATUS) ?: if (target.optBoolean(KEY_CARE_STATUS, false)) {
                        LayoutStatusRecorder()
                    } else {
                        return null
                    }
                    getLayoutStatus(statusObj)?.apply {
                        record(status)
                        val statusStr = toString()
                        // The string, not the recorder, is stored in target, so the next call
                        // parses it again. Prefs keep the same string for getStatus when a target
                        // lacks it.
                        target.put(KEY_STATUS, statusStr)
                        val key = "${vafContext.o}.status"
                        VirtualViewPrefs.saveJson(vafContext.forViewConstruction(), key, statusStr)
                        logger.info("save status,$key:$statusStr")
                        return this
                    }
                }
            } catch (e: Throwable) {
                logError(logger, e, null, true)
            }
            return null
        }

        // Unlike record, this never creates a recorder and never writes to target or prefs. With
        // no layout_status in target it loads the saved JSON, and it returns null when neither
        // exists.
        fun getStatus(vafContext: VafContext, target: Any?): LayoutStatusRecorder? {
            try {
                if (target is JSONObject) {
                    if (vafContext.o.isNullOrEmpty()) {
                        return null
                    }
                    var status = target.opt(KEY_STATUS)
                    if (status == null) {
                        val key = "${vafContext.o}.status"
                        status = VirtualViewPrefs.loadJson(vafContext.forViewConstruction(), key)
                        logger.info("get status,$key:${status?.toString()}")
                    }
                    return getLayoutStatus(status)
                }
            } catch (e: Throwable) {
                logError(logger, e, null, true)
            }
            return null
        }

        // Passes a recorder through unchanged and parses any other non-null value from its
        // toString. Input that is not a JSON object, or that lacks a statusSet array, yields an
        // empty recorder rather than null.
        private fun getLayoutStatus(status: Any?): LayoutStatusRecorder? {
            status ?: return null
            if (status is LayoutStatusRecorder) {
                return status
            } else {
                try {
                    val recorder = LayoutStatusRecorder()
                    val statusStr = status.toString()
                    var jsonObj: JSONObject? = null
                    try {
                        jsonObj = JSONObject(statusStr)
                    } catch (e: Throwable) {
                    }

                    val array: JSONArray? = jsonObj?.optJSONArray("statusSet")
                    if (null != array) {
                        for (i in 0 until array.length()) {
                            try {
                                // Each element is read with optString and parsed as its own
                                // JSONObject, so it may be a nested object or a JSON string.
                                // Elements that fail to parse or have no name are skipped.
                                val str = array.optString(i)
                                val obj = JSONObject(str)
                                val name = obj.optString(LayoutStatus.KEY_NAME)
                                if (name.isNotEmpty()) {
                                    // isNull keeps a JSON null as Kotlin null, where optString
                                    // alone would give text. Entries go through record, so a
                                    // repeat truncates: a stored [A, B, A] loads as [A].
                                    recorder.record(
                                        LayoutStatus(
                                            name,
                                            if (obj.isNull(LayoutStatus.KEY_FROM_TEMPLATE)) null else obj.optString(LayoutStatus.KEY_FROM_TEMPLATE),
                                            if (obj.isNull(LayoutStatus.KEY_TO_TEMPLATE)) null else obj.optString(
                                                LayoutStatus.KEY_TO_TEMPLATE
                                            )
                                        )
                                    )
                                }
                            } catch (e: Throwable) {
                            }
                        }
                    }
                    return recorder
                } catch (e: Exception) {
                }
                return null
            }
        }
    }

    /**
     * Appends a new status, and recording one already held cuts the history back to it. Example:
     * with [A, B, C], recording B leaves [A, B], recording C changes nothing, and recording D
     * gives [A, B, C, D].
     */
    fun record(status: LayoutStatus) {
        try {
            val index = statusSet.indexOfFirst {
                it == status
            }
            if (index >= 0) {
                if (index < statusSet.size - 1) {
                    val last = statusSet.filterIndexed { i, layoutStatus ->
                        i > index
                    }
                    statusSet.removeAll(last)
                } else {
                    logger.info("already have item at last")
                }
            } else {
                statusSet.add(status)
            }
        } catch (e: Throwable) {
            logError(logger, e, null, true)
        }
    }

    fun size(): Int {
        return statusSet.size
    }

    /**
     * Visits entries in recorded order. An exception from closure is logged and stops the rest of
     * the walk.
     */
    fun each(closure: (status: LayoutStatus) -> Unit) {
        try {
            statusSet.forEach {
                closure(it)
            }
        } catch (e: Throwable) {
            logError(logger, e)
        }
    }

    /**
     * Returns the JsonUtil2 output, or an empty string when that is null or empty. getLayoutStatus
     * reads its statusSet array back.
     */
    override fun toString(): String {
        val json = JsonUtil2.toJson(this)
        json ?: return ""
        return if (json.isEmpty()) {
            ""
        } else {
            json
        }
    }

}
