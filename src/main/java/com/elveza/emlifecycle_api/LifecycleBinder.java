package com.elveza.emlifecycle_api;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * 页面生命周期: 页面(Fragment/对话框)在 onViewCreated 里 bind 自己, 再把 onResume/onPause/onDestroy
 * 转给此类; 需要跟着页面走的对象通过 getLifecycle().addObserver 观察它
 */
public class LifecycleBinder implements LifecycleOwner {

    private final LifecycleRegistry registry = new LifecycleRegistry(this);
    private WeakReference<Object> page;

    public void bind(Object page) {
        this.page = new WeakReference<>(page);
        if (registry.getCurrentState() == Lifecycle.State.INITIALIZED) {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        }
    }

    /** 绑定的页面, 未绑定或已回收时为null */
    public Object getPage() {
        return page == null ? null : page.get();
    }

    public void onResume() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    public void onPause() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    public void onDestroy() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        page = null;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }
}
