package com.elveza.android.adv2;

import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.Nullable;

/**
 * {@link AdRequestCall}的builder
 *
 * @see AdRequestCall
 */
public final class AdRequestCallBuilder<T> {

    /**
     * Every setter changes this one instance. build() returns it unchanged, so setters called
     * after build() still affect the returned call.
     */
    private AdRequestCall<T> call;

    /**
     * Private, so create() is the only entry point.
     */
    private AdRequestCallBuilder(@Nullable LifecycleOwner lifecycleOwner) {
        call = new AdRequestCall<T>(lifecycleOwner);
    }

    /**
     * @param lifecycleOwner 处理回调所依赖的生命周期，如果它不为null，{@link AdRequestCall}发起请求时会注册到它的生命周期上，
     *                       在其销毁时{@link AdRequestCall#onDestroy()}会取消广告请求
     */
    public static <T> AdRequestCallBuilder<T> create(LifecycleOwner lifecycleOwner) {
        return new AdRequestCallBuilder<T>(lifecycleOwner);
    }

    /**
     * Same as {@link #create(LifecycleOwner)}, for callers that type their listeners themselves: the builder it
     * returns is raw, so any listener or processor type is taken.
     */
    @SuppressWarnings("rawtypes")
    public static AdRequestCallBuilder call(LifecycleOwner lifecycleOwner) {
        return new AdRequestCallBuilder<Object>(lifecycleOwner);
    }

    /**
     * @see #call(LifecycleOwner)
     */
    @SuppressWarnings("rawtypes")
    public static AdRequestCallBuilder with(LifecycleOwner lifecycleOwner) {
        return call(lifecycleOwner);
    }


    /**
     * @param successCallback, 广告请求成功后的回调
     * @see #setFailureCallback(AdRequestFailListener)
     */
    public AdRequestCallBuilder<T> setSuccessCallback(AdRequestSuccessListener<T> successCallback) {
        call.setSuccessCallback(successCallback);
        return this;
    }


    /**
     * @param failureCallback, 广告成功前提失败后的回调
     * @see #setSuccessCallback(AdRequestSuccessListener)
     */
    public AdRequestCallBuilder<T> setFailureCallback(AdRequestFailListener failureCallback) {
        call.setFailureCallback(failureCallback);
        return this;
    }

    /**
     * @see AdProcessor
     */
    public AdRequestCallBuilder<T> setProcessor(AdProcessor<? extends T> processor) {
        call.setProcessor(processor);
        return this;
    }


    /**
     * @return 构造一个广告请求回复，在调用设置相关的回调方法后，调用{@link AdRequestCall#request(AdRequest)}发起一个广告请求
     */
    public AdRequestCall<T> build() {
        return call;
    }
}
