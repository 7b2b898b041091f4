/*
 * Keeps a stack of web view wrappers for one app context and schedules work on them for moments
 * when the main thread is idle. startPreload and obtainWrapper both post preloadTask to the main
 * looper. That task registers idleHandler on the main queue, and each idle pass adds at most one
 * loaded wrapper while the stack holds fewer than preloadCount. obtainWrapper always builds a
 * fresh wrapper instead of taking one from the stack, and releaseWrappers destroys whatever the
 * stack holds.
 */
package com.elveza.android.lib.emma.view.x5;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import com.elveza.android.lib.emma.EmmaAppContext;
import com.elveza.android.lib.emma.view.EmmaX5WebViewWrappper;
import com.elveza.android.lib.hybrid.support.emma.logging.EmmaLog;

import java.util.Stack;

/**
 * 预加载器
 */

public class EmmaX5WebViewPreloader {

    public static final String TAG;
    /**
     * Filled only by idleHandler and emptied only by releaseWrappers; obtainWrapper never reads
     * from it.
     */
    private final Stack<com.elveza.android.lib.emma.view.EmmaX5WebViewWrappper> eaWrapperPool = new Stack<>();
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Upper bound that the idle handler compares the stack size against before building another
     * wrapper.
     */
    private final int preloadCount = 0;

    private Runnable preloadTask;

    private EmmaAppContext context;

    static {
        TAG = "a";
    }

    private MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            try {
                if (eaWrapperPool.size() < preloadCount) {
                    EmmaLog.logInfo(TAG, context + " preCreate webview ");
                    com.elveza.android.lib.emma.view.EmmaX5WebViewWrappper webviewWrapper = new com.elveza.android.lib.emma.view.EmmaX5WebViewWrappper(context);
                    webviewWrapper.load();
                    eaWrapperPool.push(webviewWrapper);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Returning false unregisters the handler after this one pass, so each scheduled task
            // yields at most one creation and another schedulePreload call is needed for the next.
            return false;
        }
    };

    public EmmaX5WebViewPreloader(EmmaAppContext context) {

        this.context = context;
        preloadTask = new Runnable() {
            @Override
            public void run() {
                if (idleHandler != null) {
                    Looper.getMainLooper();
                    // This runs on the main thread because mHandler is bound to the main looper,
                    // so myQueue here is the main thread's queue.
                    Looper.myQueue().addIdleHandler(idleHandler);
                }
            }
        };

    }

    public void startPreload() {
        EmmaLog.logInfo(TAG, context.toString() + " startPreloadEmmaX5WebView");
        schedulePreload(0);
    }

    public com.elveza.android.lib.emma.view.EmmaX5WebViewWrappper obtainWrapper() {
        EmmaLog.logInfo(TAG, context.toString() + " getEmmaX5WebViewWrappper from create");
        com.elveza.android.lib.emma.view.EmmaX5WebViewWrappper emmaWebViewWrappper =  new com.elveza.android.lib.emma.view.EmmaX5WebViewWrappper(context);
        // The new wrapper is returned at once; the zero-delay post only queues another idle-time
        // pass for the stack.
        schedulePreload(0);
        return emmaWebViewWrappper;
    }

    public void releaseWrappers() {
        if(eaWrapperPool != null && !eaWrapperPool.empty()){
            while (!eaWrapperPool.empty()) {
                // Popping each wrapper as it is destroyed leaves the stack empty, so a later idle
                // pass may fill it again.
                eaWrapperPool.pop().destroy();
            }
        }
    }


    private void schedulePreload(long delay) {
        mHandler.postDelayed(preloadTask, delay);
    }
}
