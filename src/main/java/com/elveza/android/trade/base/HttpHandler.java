/*
 * Runs a background thread that polls a packet queue, takes the head packet under the queue lock
 * and hands it to the callback's setView(Packet2); a true result also passes the pending processor
 * to setView(Processor). The callback is held weakly, and once it is collected the thread calls
 * release(true), which logs the stack captured at construction, clears the queue and ends the
 * loop. Errors are logged and reported through onError only when setView returns true for the
 * current packet.
 */
package com.elveza.android.trade.base;

import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.TradeLog;

import java.lang.ref.WeakReference;
import java.util.Vector;

/**
 * 处理请求的队列，持有callback的WeakReference
 * <p>
 * 使用弱引用，防止视图泄漏
 */
public class HttpHandler implements Runnable {

    /** 线程是否在运行 */
    private volatile boolean running = false;

    /** 对请求处理视图的引用 */
    private WeakReference<HttpCallback> callbackRef = null;

    /**
     * 请求的包体列表
     */
    private Vector<Packet2> queue;

    private String tag;
    /**
     * 创建时的调用栈，用于线程泄漏提示
     */
    private String creationStack = "";

    private Packet2 currentPacket = null;

    /** 临时处理器 */
    private Processor pendingProcessor = null;

    public HttpHandler(HttpCallback callback) {
        queue = new Vector<Packet2>();
        callbackRef = new WeakReference<HttpCallback>(callback);
        running = true;

        // Captured at construction so that a leak warning can show where the handler was created.
        creationStack = android.util.Log.getStackTraceString(new Exception());

        // With a null callback no thread starts, even though running is still set to true.
        if (callback != null) {
            new Thread(this, "em-HttpHandler").start();
        }
    }

    /**
     * 记录出错包体的URL，方便调试
     *
     * @param tag
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * 记录出错请求的描述, 与URL一样用于调试
     */
    public void setRequestData(String requestData) {
        // Writes the same tag field as setTag, so the later call wins.
        setTag(requestData);
    }

    public void run() {
        while (running) {
            try {
                // Ends the thread as soon as the callback is collected, even when the queue is
                // empty.
                if (callbackRef != null) {
                    HttpCallback cb = callbackRef.get();
                    if (cb == null) {
                        release(true);
                        return;
                    }
                }

                // 只要队里有包体，就一直处理，不停
                if (queue.size() > 0) {
                    // 锁内，取出队首包体
                    synchronized (queue) {
                        // Size is checked again under the lock because release can empty the queue
                        // between the outer check and the lock.
                        if (queue.size() > 0) {
                            currentPacket = queue.elementAt(0);
                            queue.removeElementAt(0);
                        }
                    }

                    if (callbackRef != null) {
                        // 拿出对应视图
                        HttpCallback cb = callbackRef.get();
                        if (cb == null) {
                            release(true);
                            return;
                        }
                        boolean isReconn = cb.setView(currentPacket);
                        if (isReconn) {
                            cb.setView(pendingProcessor);
                        }
                    }
                    pendingProcessor = null;
                } else {
                    // An empty queue is polled every 200 ms rather than waited on.
                    Thread.sleep(200);
                }
            } catch (Exception e) {
                TradeLog.logErrorWithCause("NetWorkInfo", "run parse error", e);
                if (callbackRef != null) {
                    HttpCallback cb = callbackRef.get();
                    if (cb != null) {
                        // The current packet is offered again, and only a true result reports the
                        // error, with the packet URL saved as the tag.
                        boolean dialog = cb.setView(currentPacket);

                        if (dialog) {
                            if (currentPacket != null)
                                setTag(currentPacket.getUrl());
                            cb.onError(e, this);
                        }
                    } else {
                        release(true);
                        return;
                    }
                }
            }
        }
    }

    public void release(boolean isLeak) {
        // 检测线程泄漏
        if (isLeak) {
            TradeLog.logError("HttpHandler Leak warning", "maybe leak in-->" + creationStack);
            if (PrefsHelper.getBoolean("KEY_WARNING_THREAD_LEAK", false) || AppUtil2.isDebuggable()) {
                DialogUtils.showToast("线程泄漏风险，请检查日志！");
            }
        }

        // The queue is cleared before running is turned off, so the loop ends at its next running
        // check after any packet already in progress.
        synchronized (queue) {
            queue.removeAllElements();
        }
        running = false;
    }

}
