package com.elveza.android.virtualview.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.support.v4.util.LruCache
import java.io.File

/**
 * 本地图片（文件路径）的内存缓存：按 url、宽、高缓存解码后的图片，未命中时按目标尺寸采样解码本地文件。
 */
object BitmapCache {

    private val cache = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 16).toInt()) {
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
    }

    /**
     * Returns null when the url is no readable local file, so the caller falls back to its loader.
     */
    @JvmStatic
    fun getCachedBitmap(url: String, width: Int, height: Int): Bitmap? {
        val key = "$url@${width}x$height"
        cache.get(key)?.let { return it }
        val path = if (url.startsWith("file://")) url.substring("file://".length) else url
        val file = File(path)
        if (!file.isFile) return null
        val bitmap = decodeSampled(file.absolutePath, width, height) ?: return null
        cache.put(key, bitmap)
        return bitmap
    }

    private fun decodeSampled(path: String, width: Int, height: Int): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        if (width > 0 && height > 0) {
            while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
                sample *= 2
            }
        }
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
    }
}
