/*
 * Holds the process-wide image adapter for virtual views and builds VafContext instances that use
 * it. createVafContext reads the adapter when it creates a context, so setVafListener (called by
 * VirtualViewConfig2.initEnabled) has to run first, or the context gets a null adapter. The
 * companion's init block registers the app's custom component factories once, when VafManager is
 * first initialized.
 */
package com.elveza.android.virtualview

import android.content.Context
import com.elveza.android.virtualview.ui.counttext.CountTextView
import com.elveza.android.virtualview.ui.lottie.LottieView
import com.elveza.android.virtualview.ui.recyclerview.RecyclerVirtualView
import com.elveza.android.virtualview.ui.viewpager.PointTipComponent
import com.elveza.android.virtualview.ui.viewpager.VirtualViewPager

class VafManager {
    companion object {

        /**
         * Plain static field with no synchronization; the last value set wins.
         */
        private var vafListener: com.tmall.wireless.vaf.virtualview.Helper.ImageLoader.IImageLoaderAdapter? = null

        /**
         * vaf 图片加载适配器
         */
        fun getVafListener(): com.tmall.wireless.vaf.virtualview.Helper.ImageLoader.IImageLoaderAdapter? {
            return vafListener
        }

        /**
         * 设置vaf 图片加载适配器
         */
        fun setVafListener(listener: com.tmall.wireless.vaf.virtualview.Helper.ImageLoader.IImageLoaderAdapter?) {
            vafListener = listener
        }

        /**
         * 创建vaf上下文
         * @param context Context
         */
        fun createVafContext(context: Context): com.tmall.wireless.vaf.framework.VafContext {
            val vafContext = com.tmall.wireless.vaf.framework.VafContext(context)
            vafContext.getViewManager().a(context.applicationContext)
            // Only the adapter current at this moment is passed in; changing it later does not
            // reach contexts already created.
            vafContext.setImageLoaderAdapter(getVafListener())
            return vafContext
        }

        /**
         * 自定义组件注册
         */
        init {
            // Registration runs only once, when VafManager is first used (for example through
            // setVafListener), so templates that use ids 1001, 1002, 1003, 1005 or 1006 resolve
            // only after that.
            val builders = com.tmall.wireless.vaf.virtualview.ViewFactory.a
            builders.put(1001, LottieView.LottieViewFactory())
            builders.put(1002, VirtualViewPager.Factory())
            builders.put(1003, CountTextView.Factory())
            builders.put(1005, PointTipComponent.PointTipFactory())
            builders.put(1006, RecyclerVirtualView.RecyclerVirtualViewFactory())
        }

    }
}
