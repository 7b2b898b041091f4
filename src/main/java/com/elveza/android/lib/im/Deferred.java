/*
 * Holds the outcome of an asynchronous operation, which settles once with either a value or a
 * failure triple, and delivers it to one callback on the main thread. succeed, fail, setTimeout,
 * cancel and setCallback are synchronized and may be called from any thread. Only the first move
 * out of the pending state counts. notifyTask delivers the result through MainThreadRunner once
 * both a callback and a result exist, whichever arrives first. A cancelled instance never
 * notifies, and subclasses can hook into dispatch and onFinished.
 */
package com.elveza.android.lib.im;

import android.support.annotation.AnyThread;
import android.support.annotation.MainThread;

import com.elveza.android.lib.im.util.MainThreadRunner;

public class Deferred<T> {

    /**
     * notifyTask clears this before dispatching, so each setCallback yields at most one delivery.
     */
    private Callback2<T> pendingCallback; // 单次
    private int state = 0; // 0=等待, 1=成功, 2=失败, 3=已取消

    // 状态值结果
    private T value;
    private boolean success;
    private int code;
    private String message;

    /**
     * Runs on the main thread and takes the callback before dispatching, so a repeated run cannot
     * reach it again; onFinished follows each success or failure run.
     */
    private final Runnable notifyTask = new Runnable() {
        @Override
        public void run() {
            Callback2<T> pendingCallback = Deferred.this.pendingCallback;
            Deferred.this.pendingCallback = null;
            if (state == 1) { // 成功
                dispatchSuccess(pendingCallback, value);
                onFinished();
            }
            else if (state == 2){ // 失败
                dispatchFailure(pendingCallback);
                onFinished();
            }
        }
    };

    private Callback2<T> callbackProxy;
    private Runnable timeoutTask;

    /**
     * Returns an instance already settled as a failure with the given fields.
     */
    public static <T> Deferred<T> of(boolean success, int code, String message){
        return new Deferred<T>().fail(success, code, message);
    }

    /**
     * 成功。
     */
    @AnyThread
    public synchronized Deferred<T> succeed(T result) {
        // Later succeed or fail calls, and any made after cancel, return without effect because
        // state is no longer 0.
        if (state == 0) {
            state = 1;
            value = result;

            // Removes the pending timer; if it fired late, its fail call would be ignored anyway.
            MainThreadRunner.removeCallbacks(timeoutTask); // 删除超时任务
            // Posts delivery only when a callback is already set; otherwise setCallback posts it
            // later.
            notifyIfReady();
        }
        return this;
    }

    /**
     * 失败。
     */
    @AnyThread
    public synchronized Deferred<T> fail(boolean success, int code, String message) {
        if (state == 0) {
            state = 2;
            this.success = success;
            this.code = code;
            this.message = message;

            MainThreadRunner.removeCallbacks(timeoutTask);
            notifyIfReady();
        }
        return this;
    }

    /**
     * 设置超时。
     */
    @AnyThread
    public synchronized Deferred<T> setTimeout(final long timeout) {
        // A zero or negative timeout fails at once with -1003, the same code the timer uses.
        if (timeout <= 0) {
            return fail(false, -1003, null);
        }
        if (state == 0) {
            // One Runnable is reused so removeCallbacks finds the earlier post; calling again
            // restarts the countdown instead of adding a second timer.
            if (timeoutTask == null) {
                timeoutTask = new Runnable() {
                    @Override
                    public void run() {
                        fail(false, -1003, null);
                    }
                };
            }
            MainThreadRunner.removeCallbacks(timeoutTask);
            MainThreadRunner.postDelayed(timeoutTask, timeout);
        }
        return this;
    }

    /**
     * 取消。
     */
    @AnyThread
    public synchronized void cancel() {
        // Only a pending instance can be cancelled; the dropped callback is never invoked.
        if (state == 0) {
            state = 3;
            pendingCallback = null;
            MainThreadRunner.removeCallbacks(timeoutTask);
        }
    }

    /**
     * 单独设置回调。回调运行在主线程中。
     */
    @AnyThread
    public synchronized Deferred<T> setCallback(Callback2<T> callback) {
        // Replaces any earlier callback; a settled instance posts delivery now, a pending one
        // waits for succeed or fail.
        pendingCallback = callback;
        if (state == 1 || state == 2) {
            notifyIfReady();
        }
        return this;
    }

    /**
     * Lazily builds one adapter that forwards into succeed and fail, so this instance can be
     * handed to any API expecting a Callback2.
     */
    public synchronized Callback2<T> asCallback() {
        if (callbackProxy == null) {
            callbackProxy = new Callback2<T>() {
                @Override
                public void onSuccess(T value) {
                    succeed(value);
                }

                @Override
                public void onFailure(boolean success, int code, String message) {
                    fail(success, code, message);
                }
            };
        }
        return callbackProxy;
    }

    @MainThread
    protected void dispatchSuccess(Callback2<T> callback, T value) {
        // With no callback set nothing is delivered, but onFinished still runs afterwards.
        if (callback != null) {
            callback.onSuccess(this.value);
        }
    }

    @MainThread
    protected void dispatchFailure(Callback2<T> callback) {
        if (callback != null) {
            callback.onFailure(success, code, message);
        }
    }

    /**
     * 仅在主线程中运行
     */
    @MainThread
    protected void onFinished() {

    }

    private synchronized void notifyIfReady() {
        if (pendingCallback != null) {
            MainThreadRunner.post(notifyTask);
        }
    }

    public static interface Callback2<T> {

        /**
         * 回调
         */
        @MainThread
        void onSuccess(T value);

        /**
         * 当 success=true 时，指示业务结果
         * 当 success=false 时，指示操作失败
         */
        @MainThread
        void onFailure(boolean success, int code, String message);
    }
}
