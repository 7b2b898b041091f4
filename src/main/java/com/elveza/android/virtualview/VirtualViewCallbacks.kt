/*
 * Declares two contracts for hosting virtual views: ViewHost, which a container implements to
 * expose its VafContext, JSON data, activity and bundle and to initialize views, bind data and
 * replace templates, and TrackParamsProvider, which supplies base tracking parameters. Neither has
 * an implementation here, so the order of calls is set by the implementers and their callers.
 */
package com.elveza.android.virtualview

import android.app.Activity
import com.elveza.android.virtualview.bundle.VirtualViewBundle
import org.json.JSONObject

/**
 * Virtualview 回调接口
 */
interface VirtualViewCallbacks {

    interface ViewHost {

        /**
         * 获取VafContext
         */
        val vafContext: com.tmall.wireless.vaf.framework.VafContext

        /**
         * 获取json数据
         */
        fun getJsonData(): JSONObject?

        /**
         * 初始化view
         */
        fun initView()

        /**
         * 绑定数据
         */
        fun bindData(layoutObject: JSONObject?): Boolean

        /**
         * 替换模版
         */
        fun replaceTemplate(
            vafContext: com.tmall.wireless.vaf.framework.VafContext,
            data: com.tmall.wireless.vaf.virtualview.event.EventData?,
            searchId: String?,
            itemId: String?,
            type: String?
        )

        /**
         * 赋值
         */
        fun setData(value: JSONObject)

        /**
         * 获取当前activity
         */
        fun getCurActivity(): Activity

        /**
         * 获取bundle
         */
        fun getBundle(): VirtualViewBundle?

    }

    /**
     * Both inputs may be null, and a null result is allowed.
     */
    interface TrackParamsProvider {

        /**
         * 获取埋点的基础参数
         */
        fun getTrackEventBaseParams(businessName: String?, product: String?): String?

    }

}
