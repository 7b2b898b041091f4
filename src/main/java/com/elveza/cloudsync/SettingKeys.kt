package com.elveza.cloudsync

import com.elveza.android.data.Key
import java.io.Serializable

object SettingKeys {
    /**
     * getKey returns this key for any name missing from keyMap.
     */
    @JvmField val emptyKey = Key.of<String>("")
    @JvmField val jjKey = Key.of<String>("jj")
    @JvmField val ggydKey = Key.of<String>("ggyd")
    @JvmField val fsIndicatorKey = Key.of<String>("fsIndicator")
    @JvmField val kxIndicatorKey = Key.of<String>("kxIndicator")
    @JvmField val fqKey = Key.of<String>("fq")
    @JvmField val vfqKey = Key.of<String>("vfq")
    @JvmField val qkKey = Key.of<String>("qk")
    @JvmField val jjkxKey = Key.of<String>("jjkx")
    @JvmField val highAndLowKey = Key.of<String>("highAndLow")
    @JvmField val dkKey = Key.of<String>("dk")
    @JvmField val zxtsKey = Key.of<String>("zxts")
    @JvmField val cxgztKey = Key.of<String>("cxgzt")
    @JvmField val xgsgtxKey = Key.of<String>("xgsgtx")
    @JvmField val mnzhtsKey = Key.of<String>("mnzhts")
    @JvmField val spzhtsKey = Key.of<String>("spzhts")
    @JvmField val ywtsKey = Key.of<String>("ywts")
    @JvmField val wdtsKey = Key.of<String>("wdts")
    @JvmField val xsjjKey = Key.of<String>("xsjj")
    @JvmField val dpydKey = Key.of<String>("dpyd")
    @JvmField val zxglHSKey = Key.of<String>("zxglHS")
    @JvmField val zxglHKKey = Key.of<String>("zxglHK")
    @JvmField val zxglUSKey = Key.of<String>("zxglUS")
    @JvmField val zxglUKKey = Key.of<String>("zxglUK")
    @JvmField val zxglGZKey = Key.of<String>("zxglGZ")
    @JvmField val zxglFDKey = Key.of<String>("zxglFD")
    @JvmField val zxglSPKey = Key.of<String>("zxglSP")
    @JvmField val hqIndexNumberKey = Key.of<ArrayList<String>>("hqIndexNumber")
    @JvmField val hqIndexKey = Key.of<String>("hqIndex")
    @JvmField val myHQKey = Key.of<ArrayList<String>>("myHQ")
    @JvmField val bottomIndexKey = Key.of<String>("bottomIndex")
    @JvmField val bottomModeKey = Key.of<String>("bottomMode")
    @JvmField val tzpxKey = Key.of<String>("tzpx")
    @JvmField val plclKey = Key.of<String>("plcl")
    @JvmField val hqztKey = Key.of<String>("hqzt")
    @JvmField val jztxKey = Key.of<String>("jztx")
    @JvmField val zwztKey = Key.of<String>("zwzt")

    /**
     * Any value that isn't a valid Int gives rDefault instead of throwing. For example, "12a" or
     * "3000000000" (beyond Int range) both return -999.
     */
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
        // Only exactly "0" or "1" count as flags. Anything else, such as "true" or " 1", gives
        // -999.
        return when (value) {
            "0" -> settingOFF
            "1" -> settingON
            else -> rDefault
        }
    }

    /**
     * Only 1 counts as set, so 0, -999 and any other value all read as off.
     */
    @JvmStatic
    fun isFlagSet(flag: Int): Boolean {
        return flag == settingON
    }

    /**
     * Produces "1" or "0", which parseBoolFlag reads back to the same flag.
     */
    @JvmStatic
    fun toFlagString(flag: Boolean): String {
        return if (flag) settingON.toString() else settingOFF.toString()
    }

    // lookup of the setting keys by their name
    private val keyMap = hashMapOf<String, Key<out Serializable?>>(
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
    fun <T> getKey(name: String): Key<T> {
        // The cast to Key<T> is unchecked and erased, so asking for the wrong T is not caught by
        // this try.
        return try {
            when (keyMap[name] != null) {
                true -> keyMap[name] as Key<T>
                false -> emptyKey as Key<T>
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyKey as Key<T>
        }
    }

    /**
     * -999 marks an unparsable value and lies outside the 0/1 flag range, so it never reads as on.
     */
    private const val rDefault = -999
    private const val settingON = 1
    private const val settingOFF = 0
}
