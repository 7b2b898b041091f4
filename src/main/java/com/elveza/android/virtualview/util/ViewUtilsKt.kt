/*
 * Helpers for the virtual view components: a visibility test, reading a stream into text, and
 * mapping attribute keys to names. They also route string booleans and expressions for bool
 * attributes, convert dp to pixels and flatten a JSONObject into strings. The functions at the end
 * wrap the extension forms under distinct JVM names so callers pass the receiver first.
 */
package com.elveza.android.virtualview.util

import android.content.Context
import android.graphics.Rect
import android.view.View
import com.tmall.wireless.vaf.framework.VafContext
import com.tmall.wireless.vaf.virtualview.core.ViewBase
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import org.json.JSONObject
import org.slf4j.LoggerFactory

val logger = LoggerFactory.getLogger("EMVirtualView")

// Whether the view is shown, its whole area is visible and it lies on the screen
fun View.isViewVisible(): Boolean {
    if (!isShown) {
        return false
    }
    val actualPosition = Rect()
    getGlobalVisibleRect(actualPosition)
    val screenRect = Rect(0, 0, resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels)
    // Both sides must be fully visible: a 100 by 50 view clipped to 100 by 30 fails the height
    // test. intersect returns false when the visible rect and the screen do not overlap.
    return Math.abs(actualPosition.right - actualPosition.left) >= width &&
            Math.abs(actualPosition.bottom - actualPosition.top) >= height &&
            actualPosition.intersect(screenRect)
}

@Throws(IOException::class)
fun InputStream.readStreamToString(): String? {
    return use { stream ->
        ByteArrayOutputStream().use { arrayStream ->
            try {
                val buffer = ByteArray(1024)
                // Reads 1024-byte chunks until read returns -1, then decodes all bytes as UTF-8. A
                // failure while reading or decoding gives null, and use closes both streams either
                // way.
                var length = stream.read(buffer)
                while (length != -1) {
                    arrayStream.write(buffer, 0, length)
                    length = stream.read(buffer)
                }
                arrayStream.toString("UTF-8")
            } catch (e: Exception) {
                null
            }
        }
    }
}

fun ViewBase.getStringAttr(context: VafContext, key: Int): String {
    // A key the string loader cannot map gives the empty string, which matches none of the
    // attribute names.
    return context.getStringLoader().a(key).orEmpty()
}

/**
 * 处理 attr 为 bool 类型的 setString 方法
 */
fun ViewBase.setBoolAttr(
        context: VafContext,
        key: Int,
        attrString: String,
        stringValue: String
) {
    if (com.a.d.isEL(stringValue)) {
        getViewCache().put(this, context.getStringLoader().a(attrString), stringValue, 2)
    } else {
        // Only the exact lowercase strings are accepted; "True" or "1" is only logged.
        when (stringValue) {
            "true" -> g(key, 1)
            "false" -> g(key, 0)
            else -> {
                logger.error("bool attribute ${getStringAttr(context, key)} "
                        + "value is invalid: $stringValue ")
            }
        }
    }
}

fun Number.dpToPx(context: Context): Int {
    val scale = context.resources.displayMetrics.density
    // Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
    return (this.toFloat() * scale + 0.5f).toInt()
}

fun JSONObject.toMap(): HashMap<String, String> {
    val map = HashMap<String, String>()
    keys().forEach { key ->
        key?.let {
            // Values become their toString text, so a nested object or array keeps its JSON form
            // and the number 3 becomes "3".
            val stringValue = opt(it).toString()
            map[it] = stringValue
        }
    }
    return map
}

/**
 * The forms of the helpers above that take the view as their first argument, as the components
 * call them.
 */
@JvmName("getStringAttrOf")
fun getStringAttr(view: ViewBase, context: VafContext, key: Int): String = view.getStringAttr(context, key)

@JvmName("setBoolAttrOf")
fun setBoolAttr(view: ViewBase, context: VafContext, key: Int, attrString: String, stringValue: String) =
    view.setBoolAttr(context, key, attrString, stringValue)

@JvmName("isViewVisibleOf")
fun isViewVisible(view: View): Boolean = view.isViewVisible()

@JvmName("dpToPxOf")
fun dpToPx(value: Number, context: Context): Int = value.dpToPx(context)
