/*
 * Connects the virtual-view image hooks to the app's own image helpers. b is the main entry: URLs
 * starting with "http" go straight to a, which loads into the ImageView of a NativeImage, while
 * any other URL is first looked up in BitmapCache by URL and size and only goes to a on a miss.
 * The second a overload loads a bitmap at the requested size and reports the result to a listener
 * through BitmapTargetCallback. BitmapCache is the only state this class reads.
 */
package com.elveza.android.virtualview

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.elveza.android.lib_image.ImageLoader
import com.elveza.android.util.AppContextHolder
import com.elveza.android.util.ImageUtil
import com.elveza.android.virtualview.util.BitmapCache

/**
 * 自定义图片加载器，加载本地资源图片特殊处理
 */
internal class ImageLoaderAdapter : com.tmall.wireless.vaf.virtualview.Helper.ImageLoader.IImageLoaderAdapter {

    /**
     * Only a base of type NativeImage is loaded into its ImageView. Any other type is ignored, and nothing
     * is reported back.
     */
    override fun a(url: String?, base: com.tmall.wireless.vaf.virtualview.view.image.ImageBase?, width: Int, height: Int) {
        base ?: return
        if (base is com.tmall.wireless.vaf.virtualview.view.image.NativeImage) {
            val imageView = base.getNativeView() as ImageView
            ImageUtil.loadImageSized(url, imageView, width, height, 0, 0)
        }
    }

    /**
     * Requests a bitmap decoded at width by height from the app context, so the load does not
     * depend on any view's lifecycle, and hands the result to the listener rather than to a view.
     */
    override fun a(url: String?, width: Int, height: Int, callback: com.tmall.wireless.vaf.virtualview.Helper.ImageLoader.Listener?) {
        ImageLoader.with(AppContextHolder.getContext())
            .asBitmap()
            .override(width, height)
            .load(url)
            .into(BitmapTargetCallback(callback))
    }

    /**
     * The listener may be null, in which case the loaded bitmap is dropped and nothing is
     * reported.
     */
    private class BitmapTargetCallback(val callback: com.tmall.wireless.vaf.virtualview.Helper.ImageLoader.Listener?) :
        SimpleTarget<Bitmap>() {

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            // A null bitmap is reported through onImageLoadFailed, so the caller always
            // gets one of the two calls.
            if (resource != null) {
                callback?.onImageLoadSuccess(resource)
            } else {
                callback?.onImageLoadFailed()
            }
        }
    }

    override fun b(url: String?, base: com.tmall.wireless.vaf.virtualview.view.image.ImageBase?, width: Int, height: Int) {
        // A null URL returns at once, so base keeps whatever it already shows.
        url ?: return
        // The "http" prefix also covers "https"; local paths and any other scheme go through the
        // cache check.
        if (url.startsWith("http")) {
            a(url, base, width, height)
        } else {
            // 查缓存
            val cacheBitmap = BitmapCache.getCachedBitmap(url, width, height)
            if (cacheBitmap != null) {
                // A cache hit sets the bitmap directly and bypasses ImageUtil; with a null base
                // the hit is dropped.
                base?.setBitmap(cacheBitmap)
            } else {
                // A miss takes the same path as a network URL, and nothing is written back to
                // BitmapCache here.
                a(url, base, width, height)
            }
        }
    }
}
