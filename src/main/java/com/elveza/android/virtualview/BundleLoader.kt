package com.elveza.android.virtualview

import com.elveza.android.virtualview.bundle.VirtualViewBundle

/**
 * 自定义bundle加载器
 */
interface BundleLoader {

    /**
     * 加载bundle
     */
    fun findBundle(bundle: String): VirtualViewBundle?

}
