/*
 * Holds process-wide virtual-view settings in companion statics: the enabled flag, the bundle
 * loader and the script invoker factory. Each setting has a plain getter and setter, plus
 * @JvmStatic aliases (installBundleLoader, obtainBundleLoader, installInvokerFactory,
 * checkEnabled) that only pass calls through to them. initEnabled also installs a new
 * ImageLoaderAdapter in VafManager, so it has to run before VafManager.createVafContext if
 * contexts are to load images. None of the fields are synchronized.
 */
package com.elveza.android.virtualview

import com.elveza.android.virtualview.js.rhino.VVHMInvokerFactory
import com.elveza.android.virtualview.router.UrlOpener
import com.elveza.android.virtualview.router.VirtualViewRouter

class VirtualViewConfig2 {

    companion object {

        @JvmStatic
        private var bundleLoader: BundleLoader? = null

        @JvmStatic
        private var invokerFactory: VVHMInvokerFactory? = null

        /**
         * 是否启用virtualview
         */
        @JvmStatic
        private var enabled = false

        fun setEnabled(enabled: Boolean) {
            // Companion is needed here because the parameter shadows the field of the same name.
            Companion.enabled = enabled
        }

        fun isEnabled(): Boolean {
            return enabled
        }

        fun setBundleLoader(bundleLoader: BundleLoader?) {
            Companion.bundleLoader = bundleLoader
        }

        fun getBundleLoader(): BundleLoader? {
            return Companion.bundleLoader
        }

        fun setInvokerFactory(invokerFactory: VVHMInvokerFactory?) {
            Companion.invokerFactory = invokerFactory
        }

        fun getInvokerFactory(): VVHMInvokerFactory? {
            return Companion.invokerFactory
        }

        @JvmStatic
        fun registerHandler(handler: UrlOpener) {
            // The handler is passed straight to VirtualViewRouter and is not stored in this class.
            VirtualViewRouter.setCallback(handler)
        }

        @JvmStatic
        fun initEnabled(enabled: Boolean) {
            setEnabled(enabled)
            // Each call installs a new adapter, which only affects contexts created after this
            // call.
            VafManager.setVafListener(ImageLoaderAdapter())
        }

        @JvmStatic
        fun installBundleLoader(bundleLoader: BundleLoader) {
            setBundleLoader(bundleLoader)
        }

        @JvmStatic
        fun obtainBundleLoader(): BundleLoader? {
            return getBundleLoader()
        }

        @JvmStatic
        fun installInvokerFactory(iFactory: VVHMInvokerFactory) {
            setInvokerFactory(iFactory)
        }

        fun checkEnabled(): Boolean {
            return isEnabled()
        }

    }
}
