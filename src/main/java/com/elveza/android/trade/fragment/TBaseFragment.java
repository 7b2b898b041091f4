/*
 * Base fragment for trade screens: it runs an optional background polling loop, keeps a key/value
 * parameter map, posts work to the main thread and wraps child-fragment show/hide/lookup helpers.
 * startLooper replaces any running LoopWorker with a new one. While isActive() holds, that worker
 * calls onBeforeLoop then onLoop on its own thread, then sleeps loopIntervalMs. isActive()
 * combines the setActive flag with the fragment's attach, hidden, resume and on-screen state, so
 * polling pauses by itself when the page is not visible. onDestroy drops pending main-thread posts
 * and stops the worker. Page show/hide events are reported on resume, pause and hidden changes.
 */
package com.elveza.android.trade.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.elveza.android.base.EmBaseFragment;
import com.elveza.android.logevent.PageEventTracker;
import com.elveza.android.util.FragmentUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 交易基类
 */
public abstract class TBaseFragment extends EmBaseFragment {

    private static final String TAG = "TBaseFragment";

    /**
     * Both the starting interval and the floor enforced by setLoopIntervelMs.
     */
    protected static final long DEFAULT_LOOP_INTERVAL_MS = 5000L;

    /**
     * 页面事件
     */
    private PageEventTracker pageEvent = new PageEventTracker(this, null);

    /**
     * 参数 Map
     */
    private Map<String, Object> parameters = new HashMap<String, Object>();

    /**
     * UI 线程 Handler
     */
    protected final Handler uiThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * 子 Fragment 管理器
     */
    private FragmentManager fragmentManager;

    /**
     * 是否启用
     */
    private volatile boolean isActive = true;

    /**
     * 循环间隔毫秒
     */
    private volatile long loopIntervalMs = DEFAULT_LOOP_INTERVAL_MS;

    /**
     * 循环工作线程
     */
    @SuppressLint("EMThreadWarning")
    private class LoopWorker extends Thread {
        /**
         * 循环控制标识
         */
        private volatile boolean running;

        public LoopWorker(String name) {
            super("LoopWorker: " + name);
        }

        @Override
        public synchronized void start() {
            // running must be true before the thread begins, otherwise run() could read false and
            // exit immediately.
            running = true;
            super.start();
        }

        /**
         * 循环执行任务，直到被终止
         */
        @Override
        public void run() {
            // Only terminate() clears running; an InterruptedException from sleep is swallowed and
            // this check decides whether to go on.
            while (running) {
                try {
                    // When inactive the iteration skips work but still sleeps, so polling resumes
                    // within one interval after the page becomes visible again.
                    if (isActive()) {
                        // Both hooks run on this worker thread, not the main thread; UI changes
                        // must go through runOnUiThread.
                        onBeforeLoop();
                        onLoop();
                    }
                    // The interval is read each pass, so a new value applies from the next sleep;
                    // the first pass runs with no initial delay.
                    sleep(loopIntervalMs);
                } catch (InterruptedException e) {
                }
            }
        }

        /**
         * 终止循环工作线程
         */
        public void terminate() {
            // Clear the flag before interrupting so the woken loop sees false and exits instead of
            // sleeping again.
            running = false;
            interrupt();
        }
    }

    /**
     * 循环工作线程
     */
    private volatile LoopWorker looper;

    /**
     * 设置循环间隔毫秒
     * 
     * @param loopIntervalMs 最少如果小于 5 秒设置将为 5 秒间隔
     */
    protected void setLoopIntervelMs(long loopIntervalMs) {
        // Values below the floor are raised: 2000 becomes 5000, 10000 stays 10000.
        this.loopIntervalMs = loopIntervalMs >= DEFAULT_LOOP_INTERVAL_MS ? loopIntervalMs : DEFAULT_LOOP_INTERVAL_MS;
    }

    /**
     * 获取循环间隔毫秒
     */
    protected long getLoopIntervalMs() {
        return loopIntervalMs;
    }

    /**
     * 启动循环工作线程
     * 
     * @param description 工作线程的描述，便于调试用
     */
    protected final synchronized void startLooper(String description) {
        // Terminating the previous worker first keeps at most one loop running per fragment;
        // synchronized with stopLooper.
        stopLooper();
        looper = new LoopWorker(description);
        looper.start();
    }

    /**
     * Falls back to the fragment's toString() as the thread description.
     */
    protected final void startLooper() {
        startLooper(this.toString());
    }

    /**
     * 停止循环工作线程
     */
    protected final synchronized void stopLooper() {
        // The reference is kept after terminate, so repeated calls just terminate the same thread
        // again.
        if (looper != null) {
            looper.terminate();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Pending runOnUiThread and runOnUiThreadDelayed posts are removed so they do not run
        // after destruction.
        uiThreadHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        stopLooper();
    }

    /**
     * 设置是否活动的。如果设置未活动，则不会做循环工作
     */
    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The child-fragment helpers below all use this field, so it is null until the fragment is
        // attached.
        fragmentManager = getChildFragmentManager();
    }

    /**
     * 获取是否启用
     */
    public boolean isActive() {
        View view = getView();
        // All must hold: attached, not hidden, flag set, visible, resumed, root view shown, and at
        // least part of it on screen per getGlobalVisibleRect.
        return !isDetached() && !isHidden() && isActive && isVisible() && isResumed() && (view != null && view.isShown())
                && view.getGlobalVisibleRect(new Rect());
    }

    /**
     * 显示或创建 Fragment 实例
     * 
     * @param fragment Fragment 类型
     */
    public Fragment showOrCreateFragment(final int resId, final Class<? extends Fragment> fragment, final String tag) {
        return FragmentUtils.showOrCreateFragment(fragmentManager, resId, fragment, tag);
    }

    /**
     * 显示 Fragment
     */
    public Fragment showFragment(String tag) {
        return FragmentUtils.showFragment(fragmentManager, tag);
    }

    /**
     * 显示 Fragment
     */
    public Fragment showFragment(int resId, String tag) {
        return FragmentUtils.showFragment(fragmentManager, resId, tag);
    }

    /**
     * 隐藏 Fragment
     */
    public Fragment hideFragment(String tag) {
        return FragmentUtils.hideFragment(fragmentManager, tag);
    }

    /**
     * 隐藏 Fragment
     */
    public Fragment hideFragment(int resId, String tag) {
        return FragmentUtils.hideFragment(fragmentManager, resId, tag);
    }

    /**
     * 查找 Fragment
     */
    public Fragment seekFragment(String tag) {
        return FragmentUtils.seekFragment(fragmentManager, tag);
    }

    /**
     * 判断是否存在 Fragment
     */
    public boolean hasFragment(String tag) {
        return seekFragment(tag) != null;
    }

    /**
     * 查找 Fragment
     */
    public Fragment seekFragment(int resId, String tag) {
        return FragmentUtils.seekFragment(fragmentManager, resId, tag);
    }

    /**
     * 判断是否存在 Fragment
     */
    public boolean hasFragment(int resId, String tag) {
        return seekFragment(resId, tag) != null;
    }

    /**
     * 设置参数
     */
    public final void setParameter(String key, final Object value) {
        // The old value is read before the put so the hook receives both; it fires even when the
        // value is unchanged or null.
        Object oldValue = parameters.get(key);
        parameters.put(key, value);
        onParameterChanged(key, value, oldValue);
    }

    /**
     * 清空参数
     */
    public final void clearParameter() {
        // Unlike setParameter, clearing does not notify onParameterChanged.
        parameters.clear();
    }

    /**
     * 获取参数
     */
    @SuppressWarnings("unchecked")
    public final <T> T getParameter(String key) {
        return (T) getParameter(key, null);
    }

    /**
     * 获取参数
     * 
     * @param defaultValue 如果对应的 key值 的参数在 parameters 中不存在，则返回默认值
     */
    @SuppressWarnings("unchecked")
    public final <T> T getParameter(String key, T defaultValue) {
        Object value = null;
        try {
            value = parameters.get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing key and a stored null both yield defaultValue; the cast is unchecked, so a
        // wrong type surfaces as ClassCastException at the caller.
        return value == null ? defaultValue : (T) value;
    }

    /**
     * 设置参数已经改变
     */
    protected void onParameterChanged(String key, Object value, Object oldValue) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with reportPageHide in onPause and with onHiddenChanged so show/hide tracking
        // follows both lifecycle and visibility toggles.
        pageEvent.reportPageShow();
    }

    @Override
    public void onPause() {
        super.onPause();
        pageEvent.reportPageHide();
    }

    public final void runOnUiThread(Runnable runnable) {
        // Always queued on the main looper, even when called from the main thread, so it runs
        // after the current message.
        uiThreadHandler.post(runnable);
    }

    public final void runOnUiThreadDelayed(Runnable runnable, long timeMs) {
        uiThreadHandler.postDelayed(runnable, timeMs);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        pageEvent.onHiddenChanged(hidden);
    }

    /**
     * Empty hook called on the worker thread immediately before onLoop in each active pass.
     */
    protected void onBeforeLoop() {
    }

    protected void onLoop() {
    }
}
