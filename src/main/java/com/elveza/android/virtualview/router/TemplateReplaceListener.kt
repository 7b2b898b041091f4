package com.elveza.android.virtualview.router

import com.tmall.wireless.vaf.a.a_2
import com.tmall.wireless.vaf.virtualview.c.b_2

/**
 * 路由分发到替换模板的动作时回调：把 layoutId 处的布局换成 templateId 模板（src 为其数据）
 */
interface TemplateReplaceListener {
    fun onReplaceTemplate(vafContext: a_2, event: b_2?, layoutId: String?, templateId: String?, src: String?)
}
