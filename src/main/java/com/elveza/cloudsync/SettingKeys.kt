/*
 * Defines the typed data keys for synced settings, a lookup from a setting's name to its key, and
 * helpers that convert stored strings to and from integer flags. The flags are 1 for on, 0 for off
 * and -999 for a value that could not be read, so a bad value never looks like a real on or off.
 * Most keys carry String values; hqIndexNumberKey and myHQKey carry ArrayList<String>. getKey lets
 * code that only has a name string reach the matching typed key, and falls back to emptyKey for
 * names it does not know.
 */
package com.elveza.cloudsync

import com.elveza.android.data.DataKey
import java.io.Serializable

object SettingKeys {
    /**
     * Returned by getKey for any name missing from the lookup.
     */
    @JvmField val emptyKey = DataKey.of<String>("")
    @JvmField val jjKey = DataKey.of<String>("jj")
    @JvmField val ggydKey = DataKey.of<String>("ggyd")
    @JvmField val fsIndicatorKey = DataKey.of<String>("fsIndicator")
    @JvmField val kxIndicatorKey = DataKey.of<String>("kxIndicator")
    @JvmField val fqKey = DataKey.of<String>("fq")
    @JvmField val vfqKey = DataKey.of<String>("vfq")
    @JvmField val qkKey = DataKey.of<String>("qk")
    @JvmField val jjkxKey = DataKey.of<String>("jjkx")
    @JvmField val highAndLowKey = DataKey.of<String>("highAndLow")
    @JvmField val dkKey = DataKey.of<String>("dk")
    @JvmField val zxtsKey = DataKey.of<String>("zxts")
    @JvmField val cxgztKey = DataKey.of<String>("cxgzt")
    @JvmField val xgsgtxKey = DataKey.of<String>("xgsgtx")
    @JvmField val mnzhtsKey = DataKey.of<String>("mnzhts")
    @JvmField val spzhtsKey = DataKey.of<String>("spzhts")
    @JvmField val ywtsKey = DataKey.of<String>("ywts")
    @JvmField val wdtsKey = DataKey.of<String>("wdts")
    @JvmField val xsjjKey = DataKey.of<String>("xsjj")
    @JvmField val dpydKey = DataKey.of<String>("dpyd")
    @JvmField val zxglHSKey = DataKey.of<String>("zxglHS")
    @JvmField val zxglHKKey = DataKey.of<String>("zxglHK")
    @JvmField val zxglUSKey = DataKey.of<String>("zxglUS")
    @JvmField val zxglUKKey = DataKey.of<String>("zxglUK")
    @JvmField val zxglGZKey = DataKey.of<String>("zxglGZ")
    @JvmField val zxglFDKey = DataKey.of<String>("zxglFD")
    @JvmField val zxglSPKey = DataKey.of<String>("zxglSP")
    /**
     * Unlike most keys here, this one and myHQKey store lists of strings.
     */
    @JvmField val hqIndexNumberKey = DataKey.of<ArrayList<String>>("hqIndexNumber")
    @JvmField val hqIndexKey = DataKey.of<String>("hqIndex")
    @JvmField val myHQKey = DataKey.of<ArrayList<String>>("myHQ")
    @JvmField val bottomIndexKey = DataKey.of<String>("bottomIndex")
    @JvmField val bottomModeKey = DataKey.of<String>("bottomMode")
    @JvmField val tzpxKey = DataKey.of<String>("tzpx")
    @JvmField val plclKey = DataKey.of<String>("plcl")
    @JvmField val hqztKey = DataKey.of<String>("hqzt")
    @JvmField val jztxKey = DataKey.of<String>("jztx")
    @JvmField val zwztKey = DataKey.of<String>("zwzt")

    @JvmStatic
    fun parseIntSafe(value: String): Int {
        return try {
            value.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            rDefault
        }
    }

    @JvmStatic
    fun parseBoolFlag(value: String): Int {
        // Only the exact strings "0" and "1" count; "true", " 1" or "" give -999.
        return when (value) {
            "0" -> settingOFF
            "1" -> settingON
            else -> rDefault
        }
    }

    @JvmStatic
    fun isFlagSet(flag: Int): Boolean {
        // Only 1 counts as set, so the -999 default reads as not set.
        return flag == settingON
    }

    @JvmStatic
    fun toFlagString(flag: Boolean): String {
        // Produces the strings that parseBoolFlag reads back: true becomes "1", false becomes "0".
        return if (flag) settingON.toString() else settingOFF.toString()
    }

    // lookup of the setting keys by their name
    private val keyMap = hashMapOf<String, DataKey<out Serializable?>>(
        "jj" to jjKey,
        "ggyd" to ggydKey,
        "fsIndicator" to fsIndicatorKey,
        "kxIndicator" to kxIndicatorKey,
        "fq" to fqKey,
        "vfq" to vfqKey,
        "qk" to qkKey,
        "jjkx" to jjkxKey,
        "highAndLow" to highAndLowKey,
        "dk" to dkKey,
        "zxts" to zxtsKey,
        "cxgzt" to cxgztKey,
        "xgsgtx" to xgsgtxKey,
        "mnzhts" to mnzhtsKey,
        "spzhts" to spzhtsKey,
        "xsjj" to xsjjKey,
        "ywts" to ywtsKey,
        "wdts" to wdtsKey,
        "dpyd" to dpydKey,
        "zxglHS" to zxglHSKey,
        "zxglHK" to zxglHKKey,
        "zxglUS" to zxglUSKey,
        "zxglUK" to zxglUKKey,
        "zxglGZ" to zxglGZKey,
        "zxglFD" to zxglFDKey,
        "zxglSP" to zxglSPKey,
        "hqIndexNumber" to hqIndexNumberKey,
        "hqIndexNumber" to hqIndexNumberKey,
        "hqIndex" to hqIndexKey,
        "myHQ" to myHQKey,
        "bottomIndex" to bottomIndexKey,
        "bottomMode" to bottomModeKey,
        "tzpx" to tzpxKey,
        "plcl" to plclKey,
        "hqzt" to hqztKey,
        "jztx" to jztxKey,
        "zwzt" to zwztKey
    )

    // unknown names fall back to the empty key
    @Suppress("UNCHECKED_CAST")
    fun <T> getKey(name: String): DataKey<T> {
        // The cast to DataKey<T> is unchecked and erased, so asking for the wrong T is not caught by
        // this try.
        return try {
            // Example: getKey<String>("fq") returns fqKey, while getKey<String>("unknown") returns
            // emptyKey.
            when (keyMap[name] != null) {
                true -> keyMap[name] as DataKey<T>
                false -> emptyKey as DataKey<T>
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyKey as DataKey<T>
        }
    }

    /**
     * A value outside 0 and 1, so parse failures can be told apart from real off and on settings.
     */
    private const val rDefault = -999
    private const val settingON = 1
    private const val settingOFF = 0
}
