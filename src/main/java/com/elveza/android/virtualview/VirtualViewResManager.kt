/*
 * Replaces resource placeholders in JSON text with the values they resolve to, using a lazily
 * created singleton. resolveResources scans originData with the regex. For each match it looks up
 * a drawable (from the bundle's files, or as an app resource URI), a lottie file, or an entry from
 * the bundle's res JSON, trying the themed name first through resolveResName. The resolved value
 * is escaped into the JSON string and the result is parsed again; any failure returns null.
 */
package com.elveza.android.virtualview

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import com.elveza.android.virtualview.bundle.VirtualViewBundle
import com.elveza.android.virtualview.util.logger
import com.elveza.android.virtualview.util.logError
import org.json.JSONObject
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * 资源占位符解析
 */
class VirtualViewResManager private constructor() {

    companion object {

        val instance: VirtualViewResManager by lazy { VirtualViewResManager() }
    }

    private val mResRegex = "@(res|app):(\\w+)\\\\/(\\w+)"

    private var resPattern: Pattern = Pattern.compile(mResRegex)

    /**
     * 解析 底下可配置：原生资源， 主题资源包
     * @param context Context
     * @param bundle VirtualViewBundle?
     * @param data JSONObject?
     * @param originData String?
     * @param themeName String? 当前主题名
     * @return JSONObject?
     */
    fun resolveResources(context: Context, bundle: VirtualViewBundle?, data: JSONObject?, originData: String?, themeName: String?): JSONObject? {
        if (bundle == null || data == null) {
            return null
        }

        if (originData.isNullOrEmpty()) return null

        try {
            val sb = StringBuffer()

            val matcher = resPattern.matcher(originData)

            var resJsonObj: JSONObject? = null

            val resJsonString = bundle.resJson

            resJsonObj = if (resJsonString == null) {
                null
            } else {
                // If resJson is malformed, the outer catch returns null for the whole call.
                JSONObject(resJsonString)
            }

            while (matcher.find()) {
                // 匹配结果的数量
                val count = matcher.groupCount()
                // 第0位值为整个匹配
                if (count < 3) {
                    break
                }
                // 资源来源，即 资源包(res)，原生(app)
                val resSource = matcher.group(1)
                // 资源类别，即 @app:color/demo，则resType = "color"
                val resType = matcher.group(2)
                // 资源值，即 @app:color/demo，则resName = "demo"
                val resName = matcher.group(3)

                val replacement = when (resType) {
                    "drawable" -> {
                        resolveResName(resName, themeName) {
                            when (resSource) {

                                "res" -> {
                                    bundle.drawableFiles?.get(it)
                                }

                                "app" -> {
                                    // getIdentifier returns 0 when no drawable has that name,
                                    // which leads to null here.
                                    val resource = context.resources.getIdentifier(
                                        it,
                                        "drawable",
                                        context.packageName
                                    )
                                    if (resource > 0) {
                                        try {
                                            // drawable 不会获取，所以手动拼装
                                            Uri.parse("${ContentResolver.SCHEME_ANDROID_RESOURCE}://${context.packageName}/$resource")
                                                .toString()
                                        } catch (e: Exception) {
                                            logger.logError(e)
                                            null
                                        }
                                    } else {
                                        null
                                    }
                                }

                                else -> null
                            }
                        }
                    }

                    "lottie" -> {
                        resolveResName(resName, themeName) {
                            bundle.lottieFiles?.get(it)
                        }
                    }

                    else -> {
                        resolveResName(resName, themeName) {
                            // optString returns "" for a missing key, so resolveResName retries
                            // with the plain name; if that also misses, the placeholder is
                            // replaced with an empty string.
                            resJsonObj?.optJSONObject(resType)?.optString(it)
                        }
                    }
                }
                // A null result (drawable or lottie not found) skips appendReplacement, so the
                // original placeholder text is copied through by the next append.
                if (replacement != null) {
                    // JSONObject.quote escapes the value and the outer quotes are stripped so it
                    // fits inside the existing JSON string; quoteReplacement stops "$" and "\"
                    // from being read as group references.
                    matcher.appendReplacement(sb, Matcher.quoteReplacement(JSONObject.quote(replacement).let { it.substring(1, it.length - 1) }))
                }

            }
            matcher.appendTail(sb)
            // The rebuilt text must still be valid JSON; a parse error falls to the catch and
            // returns null.
            return JSONObject(sb.toString())
        } catch (e: Throwable) {
            logger.logError(e)
        }
        return null
    }

    /**
     * With name "bg" and theme "dark", "bg_dark" is tried first and "bg" only if that gives null
     * or empty; with a null or "default" theme, "bg" is tried both times.
     */
    private fun resolveResName(name: String, themeName: String?, resolver: (name: String) -> String?): String? {
        val old = if (themeName == null || themeName == "default") {
            name
        } else "${name}_${themeName}"
        return resolver(old).let {
            if (it.isNullOrEmpty()) {
                resolver(name)
            } else {
                it
            }
        }
    }
}
