/*
 * Walks a view hierarchy and attaches tracking hooks: eligible views get an
 * AccessibilityDelegateProxy wrapping their existing delegate and routing events to an
 * AccessibilityEventListener, and scroll containers report movement to a Handler. Scrolls in both
 * AbsListView and RecyclerView are debounced into a single message 2 sent 50 ms after the last
 * event. Each hook checks for its own marker, either the proxy type or a view tag, so walking the
 * same tree again adds nothing. Every entry point returns early when TrackingConfig reports
 * tracking disabled.
 */
package com.elveza.android.lib.tracking.manager;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.elveza.android.lib.tracking.R;
import com.elveza.android.lib.tracking.TrackingConfig;
import com.elveza.android.lib.tracking.listener.AccessibilityDelegateProxy;
import com.elveza.android.lib.tracking.listener.AccessibilityEventListener;
import com.elveza.android.lib.tracking.listener.ScrollListenerProxy;
import com.elveza.android.lib.tracking.listener.ScrollStateListener;

import java.lang.reflect.Field;

/**
 * View 层级 Hook 管理器，单例。
 * <p>
 * 负责动态代理 View 的 AccessibilityDelegate，将原始无障碍委托替换为
 * {@link AccessibilityDelegateProxy}，以便在用户交互事件分发时拦截追踪逻辑。
 * <p>
 * 采用递归遍历 View 树的方式，对可点击、列表项、滚动容器逐一 Hook。
 * <p>
 * Hook 策略：
 * <ul>
 *   <li>可点击 View、AdapterView 子项、AbsListView → 安装 AccessibilityDelegateProxy</li>
 *   <li>RecyclerView → 额外注册 OnScrollListener（滑动时发送延迟 50ms 的消息）</li>
 *   <li>AbsListView（ListView/GridView）→ 注册 ScrollStateListener</li>
 * </ul>
 */
public class ViewHookManager {

    private static ViewHookManager instance;

    public static ViewHookManager getInstance() {
        if (instance == null) {
            instance = new ViewHookManager();
        }
        return instance;
    }

    /**
     * 递归遍历并 Hook 整个 View 树。
     * <ul>
     *   <li>先递归处理子 View（ViewGroup 递归 hookViewTree，普通 View 调 hookView）</li>
     *   <li>再处理自身滚动监听（AbsListView → ScrollStateListener 防抖消息）</li>
     *   <li>再处理自身 RecyclerView（加 OnScrollListener，用 R.id.track_tag_recycler_hook 防重复）</li>
     *   <li>最后对自身调 hookView（设置 AccessibilityDelegate）</li>
     * </ul>
     *
     * @param root             根 View（或子树根节点）
     * @param eventListener    无障碍事件监听器
     * @param messageHandler   Handler（RecyclerView/AbsListView 滚动防抖消息）
     * @param delegateField    反射获取 AccessibilityDelegate 的 Field 对象
     */
    public void hookViewTree(ViewGroup root,
                             AccessibilityEventListener eventListener,
                             final Handler messageHandler,
                             Field delegateField) {
        // Each recursive call has its own catch, so an exception ends only the subtree being
        // processed when it was thrown, and the caller never sees it.
        try {
            if (!TrackingConfig.isEnabled()) {
                return;
            }
            if (root == null) {
                return;
            }
            // Without the reflective delegate field no view can be inspected, so the whole walk is
            // skipped.
            if (delegateField == null) {
                return;
            }

            // 1. 递归处理子 View
            int childCount = root.getChildCount();
            // Children are hooked before their parent, depth first; a ViewGroup child goes through
            // the full walk, so nested lists and RecyclerViews get scroll hooks too.
            for (int i = 0; i < childCount; i++) {
                View child = root.getChildAt(i);
                if (child instanceof ViewGroup) {
                    this.hookViewTree((ViewGroup) child, eventListener, messageHandler, delegateField);
                } else {
                    hookView(child, eventListener, delegateField);
                }
            }

            // 2. 处理自身 - AbsListView 滚动监听
            if (root instanceof AbsListView) {
                hookScrollListener((AbsListView) root, new ScrollStateListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // Removing any pending message 2 before resending debounces: a burst of
                        // scroll events yields one message, 50 ms after the last.
                        messageHandler.removeMessages(2);
                        messageHandler.sendEmptyMessageDelayed(2, 50L);
                    }
                });
            }

            // 3. 处理自身 - RecyclerView（防重复 getTag/setTag 检查）
            // RecyclerView滚动监听
            if (root instanceof RecyclerView) {
                // The tag marks a RecyclerView already given a listener, since addOnScrollListener
                // would otherwise add another on every walk.
                if (root.getTag(R.id.track_tag_recycler_hook) == null) {
                    ((RecyclerView) root).addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            // State changes only reach the superclass; onScrolled is what posts
                            // the message.
                            super.onScrollStateChanged(recyclerView, newState);
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            messageHandler.removeMessages(2);
                            messageHandler.sendEmptyMessageDelayed(2, 50L);
                        }
                    });
                    root.setTag(R.id.track_tag_recycler_hook, true);
                }
            }

            // 4. 最后对自身调 hookView — 同时设置 AccessibilityDelegate
            hookView(root, eventListener, delegateField);
        } catch (Throwable t) {

        }
    }

    public void unhookViewTree(ViewGroup v) {
        if (!TrackingConfig.isEnabled()) {
            return;
        }
        if (v == null) {
            return;
        }
        // Only the direct children and the group itself are visited, and both branches unhook the
        // child as a single view, so views deeper than one level keep their delegates.
        int childCount = v.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = v.getChildAt(i);
            if (child instanceof ViewGroup) {
                this.unhookView(child);
            } else {
                unhookView(child);
            }
        }
        this.unhookView(v);
    }

    /**
     * 对单个 View 动态代理 AccessibilityDelegate。
     * <p>
     * 仅处理可点击 View、AdapterView 的子项或 AbsListView：
     * <ul>
     *   <li>跳过已设置 {@link AccessibilityDelegateProxy} 的重复 Hook</li>
     *   <li>将原始 Delegate 传给代理</li>
     *   <li>传入 AccessibilityEventListener 监听埋点事件</li>
     * </ul>
     */
    private void hookView(View v, final AccessibilityEventListener eventListener,
                          Field delegateField) {
        if (!TrackingConfig.isEnabled()) {
            return;
        }

        // Eligible views are the clickable ones, direct children of an AdapterView, and
        // AbsListViews themselves; everything else is left alone.
        if (v == null
                || !(v.isClickable() || ((v.getParent() != null) && (v.getParent() instanceof AdapterView))
                || v instanceof AbsListView)) {
            return;
        }

        try {
            // The current delegate is read through the reflective field; finding a proxy already
            // there means this view was hooked before, so it is not wrapped twice.
            View.AccessibilityDelegate accessibilityDelegate = (View.AccessibilityDelegate) delegateField.get(v);
            if (accessibilityDelegate instanceof AccessibilityDelegateProxy) {
                return;
            }
            // The previous delegate, possibly null, is handed to the proxy together with the
            // listener.
            v.setAccessibilityDelegate(new AccessibilityDelegateProxy(accessibilityDelegate, eventListener));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除单个 View 的 AccessibilityDelegate。
     */
    private void unhookView(View v) {
        if (!TrackingConfig.isEnabled()) {
            return;
        }
        // This eligibility test differs from hookView's: an AbsListView that is neither clickable
        // nor inside an AdapterView is skipped here.
        if (!v.isClickable() && (v.getParent() == null || !(v.getParent() instanceof AdapterView))) {
            return;
        }
        // Sets the delegate to null; the delegate the proxy held is not put back.
        v.setAccessibilityDelegate(null);
    }

    /**
     * 为 AbsListView（ListView/GridView）注册滚动监听器。
     * <p>
     * 通过反射取出原始 OnScrollListener，用 {@link ScrollListenerProxy} 包装后写回；
     * 已是代理时不再重复包装。
     *
     * @param absListView    目标滚动容器
     * @param scrollCallback 滚动事件回调
     */
    public void hookScrollListener(AbsListView absListView, ScrollStateListener scrollCallback) {
        try {
            if (!TrackingConfig.isEnabled()) {
                return;
            }

            // The private mOnScrollListener field of android.widget.AbsListView is read and
            // written by reflection so the listener is swapped in place; if the field cannot be
            // reached, the exception is printed and the view keeps its listener.
            Class<?> absListViewClass = Class.forName("android.widget.AbsListView");
            Field onScrollListenerField = absListViewClass.getDeclaredField("mOnScrollListener");
            onScrollListenerField.setAccessible(true);
            AbsListView.OnScrollListener scrollListener = (AbsListView.OnScrollListener) onScrollListenerField.get(absListView);
            // An existing proxy means this list was hooked already; the callback passed now is
            // dropped and the earlier one, with its Handler, stays in effect.
            if (scrollListener instanceof ScrollListenerProxy) {
                return;
            }

            // The app's own listener, possibly null, is wrapped by the proxy together with the
            // callback.
            onScrollListenerField.set(absListView, new ScrollListenerProxy(scrollListener, scrollCallback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
