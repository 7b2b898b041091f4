package com.elveza.android.virtualview.router

import android.content.Context

/**
 * 打开 virtual view 中点击的链接，由宿主通过 VirtualViewConfig2.registerHandler 注册
 */
interface UrlOpener {
    fun openUrl(context: Context, url: String)
}
