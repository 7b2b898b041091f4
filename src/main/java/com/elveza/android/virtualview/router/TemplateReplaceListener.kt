package com.elveza.android.virtualview.router

import com.tmall.wireless.vaf.framework.VafContext
import com.tmall.wireless.vaf.virtualview.event.EventData

/**
 * 路由分发到替换模板的动作时回调：把 layoutId 处的布局换成 templateId 模板（src 为其数据）
 */
interface TemplateReplaceListener {
    fun onReplaceTemplate(vafContext: VafContext, event: EventData?, layoutId: String?, templateId: String?, src: String?)
}
