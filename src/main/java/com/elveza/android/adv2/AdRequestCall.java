/*
 * Ties one ad request to its listeners, its processor and an optional Lifecycle. requestWithType
 * clears the cancel flag, adds this object as a lifecycle observer and hands itself to
 * AdRequestDispatcher. The dispatcher later calls notifySuccess or notifyFailure, which remove the
 * observer and reach a listener only while the call is not canceled. The volatile canceled flag is
 * written by cancel() and requestWithType and read from the dispatcher's Job and the network
 * callback. Off-main-thread work goes through AppUtil2.post, and each posted task rechecks state
 * because ON_DESTROY may have cleared it meanwhile.
 */
package com.elveza.android.adv2;

import static android.arch.lifecycle.Lifecycle.Event.ON_CREATE;
import static android.arch.lifecycle.Lifecycle.Event.ON_DESTROY;
import static android.arch.lifecycle.Lifecycle.Event.ON_PAUSE;
import static android.arch.lifecycle.Lifecycle.Event.ON_RESUME;
import static android.arch.lifecycle.Lifecycle.Event.ON_START;
import static android.arch.lifecycle.Lifecycle.Event.ON_STOP;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.Lifecycle.Event;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.adv2.bean.AdRequest;
import com.elveza.android.adv2.bean.AdResponse;
import com.elveza.android.adv2.util.AdLogger;
import com.elveza.android.util.AppUtil2;

/**
 * 编程时尽量不要使用依赖与{@link AdRequestCall}，{@link AdRequestSuccessListener}，{@link AdRequestFailListener}的付类
 * 建议使用接口进行解耦
 *
 * @see AdRequestCallBuilder
 * @see #request(AdRequest)
 */
public class AdRequestCall<T> implements LifecycleObserver {

    /**
     * 预期的生命周期
     */
    private Event cancelEvent = Event.ON_DESTROY;
    /**
     * Null when no LifecycleOwner was given, or after ON_DESTROY; the register and unregister
     * paths return early on null, so such a call runs without any lifecycle binding.
     */
    private Lifecycle lifecycle;

    /**
     * 通过 {@link AdRequestCallBuilder} 来实例化
     */
    AdRequestCall(@Nullable LifecycleOwner lifecycleOwner) {
        if (lifecycleOwner != null) {
            lifecycle = lifecycleOwner.getLifecycle();
        }
    }

    @OnLifecycleEvent(ON_CREATE)
    public void onCreate() {
        onLifecycleEvent(ON_CREATE);
    }

    @OnLifecycleEvent(ON_START)
    public void onStart() {
        onLifecycleEvent(ON_START);
    }

    @OnLifecycleEvent(ON_RESUME)
    public void onResume() {
        onLifecycleEvent(ON_RESUME);
    }

    @OnLifecycleEvent(ON_PAUSE)
    public void onPause() {
        onLifecycleEvent(ON_PAUSE);
    }

    @OnLifecycleEvent(ON_STOP)
    public void onStop() {
        onLifecycleEvent(ON_STOP);
    }

    @OnLifecycleEvent(ON_DESTROY)
    public void onDestroy() {
        onLifecycleEvent(ON_DESTROY);
    }

    /**
     * The event equal to cancelEvent cancels the request, and since nothing in this class
     * reassigns that field, the event is ON_DESTROY. On ON_DESTROY, cancel() runs first while
     * lifecycle is still set so it can remove the observer. Only then are lifecycle and both
     * callbacks dropped, so the owner's listeners are no longer referenced.
     */
    private void onLifecycleEvent(@NonNull Event event) {
        if (event == cancelEvent) {
            cancel();
        }
        if (event == Event.ON_DESTROY) {
            lifecycle = null;
            successCallback = null;
            failureCallback = null;
        }
    }

    private volatile boolean canceled;

    /**
     * 取消广告请求
     */
    public void cancel() {
        // The flag makes deliverSuccess, deliverFailure and any task they already posted skip the
        // listener; the dispatcher also checks it before reading the cache and before processing.
        this.canceled = true;
        unregisterLifecycle();
    }

    /**
     * 广告请求是否已被取消
     *
     * @return true 广告请求被取消 即使后续广告数据请求成功，也不会回调 {@link #failureCallback} 和 {@link #successCallback}
     */
    public boolean isCanceled() {
        return canceled;
    }

    /**
     * 根据请求类型 开展广告请求
     *
     * @see AdRequestType#NORMAL
     */
    public void request(AdRequest<?> requestData) {
        requestWithType(requestData, AdRequestType.NORMAL);
    }


    /**
     * 根据请求类型 开展广告请求
     */
    public void requestWithType(AdRequest<?> requestData, AdRequestType requestType) {
        // Clears an earlier cancel so the same call can be sent again. The observer is registered
        // before dispatch so that a destroy during the request cancels it.
        this.canceled = false;
        registerLifecycle();
        AdRequestDispatcher.dispatch(requestData, this, requestType);
    }


    /**
     * @see #request(AdRequest)
     */
    public void execute(AdRequest<?> requestData) {
        request(requestData);
    }

    /**
     * @see #requestWithType(AdRequest, AdRequestType)
     */
    public void execute(AdRequest<?> requestData, AdRequestType requestType) {
        requestWithType(requestData, requestType);
    }

    //region util
    /////////////////////////////////////////////////////////

    private AdRequestFailListener failureCallback;

    void setFailureCallback(AdRequestFailListener failureCallback) {
        this.failureCallback = failureCallback;
    }

    private AdRequestSuccessListener<T> successCallback;

    void setSuccessCallback(AdRequestSuccessListener<T> successCallback) {
        this.successCallback = successCallback;
    }

    private AdProcessor<? extends T> processor;

    void setProcessor(AdProcessor<? extends T> processor) {
        this.processor = processor;
    }

    AdProcessor<? extends T> getProcessor() {
        return processor;
    }

    /**
     * 支持非UI线程
     */
    void notifySuccess(@NonNull final AdRequest<?> request, final AdResponse response, final T date) {
        AdLogger.log("[" + request.hashCode() + "]" + " ad request success,request is " + request.getPageKey() + " with args " + request.getArgsKey());
        // The observer is removed as soon as a result exists, whether or not a listener is then
        // called.
        unregisterLifecycle();
        deliverSuccess(request, response, date);
    }

    /**
     * 支持非UI线程
     */
    void notifyFailure(@Nullable final AdRequest<?> requestData, final Exception exception) {
        // The exception must be non-null because its message is read for the log; the request may
        // be null, as dispatch passes null when the request is missing.
        AdLogger.log("[" + (requestData == null ? "null" : requestData.hashCode()) + "]" + " ad request failed with msg : " + exception.getMessage());
        unregisterLifecycle();
        deliverFailure(requestData, exception);
    }

    private void deliverSuccess(final AdRequest<?> request, final AdResponse response, final T data) {
        // Checked before the thread test, so a canceled or listener-less call posts nothing.
        if (successCallback == null || this.canceled) {
            return;
        }
        // On the main looper the listener runs inline; from the dispatcher Job or the OkHttp
        // thread the call is posted instead. The posted task repeats the null and canceled checks
        // because cancel() or ON_DESTROY may run between posting and execution.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            successCallback.onSuccess(request, response, data);
        } else {
            AppUtil2.post(new Runnable() {
                @Override
                public void run() {
                    if (successCallback != null && !canceled) {
                        successCallback.onSuccess(request, response, data);
                    }
                }
            });
        }

    }

    private void deliverFailure(final AdRequest<?> request, final Exception exception) {
        // Same rules as deliverSuccess, applied to failureCallback.
        if (failureCallback == null || this.canceled) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            failureCallback.onFailed(request, exception);
        } else {
            AppUtil2.post(new Runnable() {
                @Override
                public void run() {
                    if (failureCallback != null && !canceled) {
                        failureCallback.onFailed(request, exception);
                    }
                }
            });
        }
    }

    private void registerLifecycle() {
        if (lifecycle == null) {
            return;
        }
        // Observers are added only on the main looper; from another thread the add is posted, and
        // it is skipped if ON_DESTROY has cleared lifecycle in the meantime.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            lifecycle.addObserver(this);
        } else {
            AppUtil2.post(new Runnable() {
                @Override
                public void run() {
                    if (lifecycle != null) {
                        lifecycle.addObserver(AdRequestCall.this);
                    }
                }
            });
        }
    }

    private void unregisterLifecycle() {
        if (lifecycle == null) {
            return;
        }
        // Mirrors registerLifecycle for removal; after ON_DESTROY the null lifecycle makes it a
        // no-op.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            lifecycle.removeObserver(this);
        } else {
            AppUtil2.post(new Runnable() {
                @Override
                public void run() {
                    if (lifecycle != null) {
                        lifecycle.removeObserver(AdRequestCall.this);
                    }
                }
            });

        }
    }


    /////////////////////////////////////////////////////////
    //endregion
}
