/*
 * Extension functions that swap a Layout's child template subtree, restore recorded per-layout
 * template choices from JSON, and search a view hierarchy for a named Layout. restoreLayoutStatus
 * compares a LayoutStatusRecorder read from JSON with the one passed in, then either calls
 * replaceTemplate for each JSON entry or calls A_ on each layout named in the old status.
 * replaceTemplate works in a fixed order: it updates child states and returns when the target
 * subtree already exists; otherwise it builds, configures and attaches a new view, copies
 * view-cache entries and dispatches an event. The restore and replace functions catch every
 * Throwable and log it instead of propagating it.
 */
package com.elveza.android.virtualview.util

import com.elveza.android.virtualview.status.LayoutStatusRecorder
import com.tmall.wireless.vaf.framework.VafContext
import com.tmall.wireless.vaf.virtualview.core.IContainer
import com.tmall.wireless.vaf.virtualview.core.Layout
import com.tmall.wireless.vaf.virtualview.core.ViewBase
import com.tmall.wireless.vaf.virtualview.event.EventData
import com.tmall.wireless.vaf.virtualview.container.Container
import com.tmall.wireless.vaf.virtualview.view.nlayout.NativeLayoutImpl
import org.json.JSONObject

fun Layout.replaceTemplate(vafContext: VafContext, from: String?, to: String?) {
    try {
        getNativeView() ?: return

        // Uses structural equality, so two null template names also count as the same template and
        // nothing happens.
        if (from == to) {
            logger.info("from template and to template is the same")
            return
        }

        val childView = getDisplayViewContainer()

        // The container is used only to read data from the current virtual view's cache before the
        // new view is built.
        val view: IContainer? = if (childView is IContainer) {
            childView
        } else {
            null
        }

        /**
         * 先将指定了template属性的View的旧的子树删除
         */
        this.a(from)

        /**
         * 获取新模板已有的子树
         * 如果新的子树已经存在则直接将现有的子树进行关联即可
         */
        val children = this.b(to)

        // Reuse path: when the target subtree is already present, only setState is called on the
        // from and to children, and no new view is created.
        if (children.size > 0) {
            /**
             * 新的子树已经存在 则重置新旧子树的缓存状态
             */
            this.b(from)?.takeIf { it.size > 0 }?.onEach {
                it.setState(2)
            }
            children.forEach {
                it.setState(1)
            }
            return
        }

        /**
         * 先获取当前虚拟View缓存中的数据
         */
        val viewDimension = view?.virtualView?.getViewCache()?.b()

        val layoutV = vafContext.getViewManager().a(vafContext, to)

        // If the view manager cannot build a view for the target template, the function returns
        // here with no new view attached.
        layoutV ?: return

        run {
            /**
             * 将新建V的布局参数拷贝到当前V的布局参数对象上 再设置给新建的V
             */
            val currDimension = this.getComLayoutParams()
            // Only width, height and the five margin fields are copied from the new view, so other
            // fields on this layout's params object keep their values.
            val measuredSize = layoutV.getComLayoutParams()
            currDimension.mLayoutWidth = measuredSize.mLayoutWidth
            currDimension.mLayoutHeight = measuredSize.mLayoutHeight
            currDimension.mLayoutMargin = measuredSize.mLayoutMargin
            currDimension.mLayoutMarginLeft = measuredSize.mLayoutMarginLeft
            currDimension.mLayoutMarginTop = measuredSize.mLayoutMarginTop
            currDimension.mLayoutMarginRight = measuredSize.mLayoutMarginRight
            currDimension.mLayoutMarginBottom = measuredSize.mLayoutMarginBottom

            layoutV.setComLayoutParams(currDimension)
        }

        /**
         * 重置旧模板子树的缓存状态
         */
        this.b(from)?.takeIf { it.size > 0 }?.onEach {
            it.setState(2)
        }
        /**
         * 将新加载的View树进行手动关联
         */
        this.addView(layoutV)
        /**
         * 将旧V缓存中的数据设置给新的V
         */
        layoutV.setVData(viewDimension)

        /**
         * 1、如果新的V是自定义的NativeLayoutImpl的话需要手动将其孩子关联上
         * 2、如果目标是容器或NativeLayoutImpl的话就将新的V关联上目标
         */
        if (layoutV is Layout && layoutV.getNativeView() is NativeLayoutImpl) {
            // The new view's children are attached one by one through its own NativeLayoutImpl.
            layoutV.g().forEach {
                (layoutV.getNativeView() as? NativeLayoutImpl)?.attachViews(it, layoutV.getNativeView())
            }
        }
        // Container is checked before NativeLayoutImpl; if the native view is neither type, the
        // new view is added to this layout but not attached natively.
        if (this.getNativeView() is Container) {
            (this.getNativeView() as? Container)?.attachViews(layoutV, this.getNativeView())
        } else if (this.getNativeView() is NativeLayoutImpl) {
            (this.getNativeView() as? NativeLayoutImpl)?.attachViews(layoutV, this.getNativeView())
        }

        run {
            /**
             * 真正加载了新的子树 将模板信息冲下去
             */
            this.a(to)

            /**
             * 将缓存数据拷贝到当前V的缓存中
             */
            layoutV.getViewCache()?.c()?.forEach { key ->
                this.getViewCache().d()[key] = layoutV.getViewCache().a(key)
                // The map entry is overwritten on every pass, but the key is added only when it is
                // absent, so repeated keys are not listed twice.
                if (!this.getViewCache().c().contains(key)) this.getViewCache().c().add(key)
            }
        }

        /**
         * 手动分发新V的事件
         */
        vafContext.getEventManager().a(2, EventData.obtainData(vafContext, layoutV))
    } catch (e: Throwable) {
        // Anything that has already run before a failure stays in effect, and the function still
        // returns normally.
        logError(logger, e, null, true)
    }
}

/**
 * Both restoreStatus overloads share one flow and differ only in where the lookup by name starts.
 */
fun Layout.restoreStatus(vafContext: VafContext, data: JSONObject?, layoutStatus: LayoutStatusRecorder?): LayoutStatusRecorder? {
    return restoreLayoutStatus(vafContext, data, layoutStatus) {
        this.findViewBaseByName(it) as? Layout
    }
}

fun IContainer.restoreStatus(vafContext: VafContext, data: JSONObject?, layoutStatus: LayoutStatusRecorder?): LayoutStatusRecorder? {
    return restoreLayoutStatus(vafContext, data, layoutStatus) {
        this.virtualView.findViewBaseByName(it) as? Layout
    }
}

private fun restoreLayoutStatus(vafContext: VafContext, data: JSONObject?, layoutStatus: LayoutStatusRecorder?, findTargetLayout: (String) -> Layout?): LayoutStatusRecorder? {
    return try {
        // Runs only when data is null or care_status is true; non-null data without that flag
        // returns null and changes nothing.
        if (data == null || data.optBoolean("care_status", false)) {
            val layoutStatusOfJson = LayoutStatusRecorder.getStatus(vafContext, data)

            if (layoutStatus == layoutStatusOfJson) {
                logger.info("view status and layoutStatusOfJson is same : " + layoutStatus.toString())
                return layoutStatusOfJson
            }

            /**
             * 1、如果新的状态不为null且size>0 或旧的状态为null或size<=0 则按新的状态加载子模板
             * 2、否则将旧的状态中对应的子模板的状态清除
             */
            if (layoutStatusOfJson != null && layoutStatusOfJson.size() != 0 || layoutStatus == null || layoutStatus.size() <= 0) {
                logger.info("restore and load saved layout status")
                // Each layout starts from the template the old status loaded for that same name.
                // Later replacements of that layout chain from its previous to template.
                val currentToTemplates = mutableMapOf<String, String?>()
                layoutStatus?.each {
                    currentToTemplates[it.name] = it.toTemplate
                }
                layoutStatusOfJson?.each {
                    val target = findTargetLayout(it.name)
                    // Overwrites fromTemplate on the JSON entry itself. With old status {card: A}
                    // and entries card→B then card→C, the calls are A→B and then B→C.
                    it.fromTemplate = currentToTemplates[it.name]
                    target?.replaceTemplate(vafContext, it.fromTemplate, it.toTemplate)
                    // Updated even when no layout has that name, so later entries for the same
                    // name still chain correctly.
                    currentToTemplates[it.name] = it.toTemplate
                }
            } else {
                logger.info("restore and clear view status")
                // layoutStatus is non-null here because the condition above is false only when it
                // is non-null with size > 0.
                layoutStatus.each {
                    findTargetLayout(it.name)?.A_()
                }
            }
            // Returned even if some named layouts were not found, so the result reflects the JSON,
            // not what was actually replaced.
            layoutStatusOfJson
        } else {
            null
        }
    } catch (e: Throwable) {
        logError(logger, e, null, true)
        null
    }
}

/**
 * Walks up through getParent() until a node's getName() equals name or findViewBaseByName(name) on that
 * node finds a match. Returns null if none is found or the match is not a Layout.
 */
fun ViewBase.findLayout(name: String): Layout? {
    var parent: ViewBase? = this
    while (parent != null && parent.getName() != name) {
        val found = parent.findViewBaseByName(name)
        // A match found in the current node's subtree ends the search before any ancestor's name
        // is checked.
        if (found != null) {
            parent = found
            break
        }
        parent = parent.getParent()
    }
    // A node that matches by name but is not a Layout gives null; the search does not continue
    // upward.
    return parent as? Layout
}

/**
 * findLayout for a view that may be missing: null view or name finds nothing.
 */
@JvmName("findLayoutOf")
fun findLayout(view: ViewBase?, name: String?): Layout? {
    if (view == null || name == null) return null
    return view.findLayout(name)
}
