package com.elveza.android.lib.hybrid.core.lifecycle;

import android.os.Handler;
import android.support.annotation.MainThread;
import android.util.LruCache;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 带对象的使用数的缓存。
 * <p>
 * 内部会保持 Instance -> Ref Set 的映射，当 Instance -> Ref Set 存在映射时，说明该对象处于使用中。当 Ref
 * Set 对象为空时（而不是针对 Map 而言的空），说明该对象空闲。
 *
 * @param <Instance> Instance 类型。
 * @param <InitialParams> 获取 Instance 时创建 Instance 的初始参数类型。
 */
public abstract class RefCountedCache<Instance, InitialParams> {

    private final long delayMillis;
    private final Map<String, Instance> instances;
    private final Map<Instance, Set<Object>> refSets;
    private final EvictionCache evictionCache;

    private Handler handler;

    /**
     * 构造 {@code RefCountedCache} 对象。
     *
     * @param capacity 逐出缓存的容量。
     * @param delayMillis Instance 对象完全处于空闲状态时延迟逐出时长（毫秒）。
     */
    public RefCountedCache(int capacity, int delayMillis) {
        instances = new HashMap<>();
        refSets = new HashMap<>();
        this.delayMillis = delayMillis;
        evictionCache = new EvictionCache(capacity);
    }

    /**
     * 获取当前缓存的实例表。
     * <p>
     * 返回所有处于使用中和未经逐出的空闲实例。
     *
     * @return 当前缓存的实例表。
     */
    @MainThread
    public final Map<String, Instance> getInstances() {
        // This is a read-only view, not a copy, so it reflects later acquire and evict calls.
        return Collections.unmodifiableMap(instances);
    }

    /**
     * 获取实例并产生一个引用。
     * <p>
     * 已缓存的实例需通过校验才会被沿用，否则重新创建一个新的实例。获取后会解除该实例可能存在的延迟逐出。
     *
     * @param url 实例的键。
     * @param ref 引用对象。
     * @param params 创建 Instance 时的初始参数。
     * @return Instance。
     */
    @MainThread
    public final Instance acquire(String url, Object ref, InitialParams params) {
        Instance instance = instances.get(url);

        // A cached instance is reused only if phase 1 passes. Otherwise a new one replaces it
        // under the same key, and the replaced one keeps its ref set until its refs are released.
        if (instance == null || !checkStatus(instance, 1)) {
            instance = create(url, params);
            instances.put(url, instance);
        }

        Set<Object> refSet = refSets.get(instance);
        if (refSet == null) {
            refSet = new HashSet<>();
            refSets.put(instance, refSet);
        }

        // Refs are set members, so acquiring twice with the same ref counts once and one release
        // drops it.
        refSet.add(ref);

        // 立即解除可能存在的潜逐出。
        cancelEviction(instance);
        return instance;
    }

    /**
     * 释放引用对象的引用。
     * <p>
     * 移除指定引用对象的在各个实例中的引用，当实例不再有引用时，根据校验结果延迟逐出（称**潜逐出**）或立即逐出实例。
     * <p>
     * 当潜逐出的对象继续被使用时，应该及时解除潜逐出。
     *
     * @param ref 引用对象。
     */
    @MainThread
    public final void release(Object ref) {
        // Every instance is scanned because one ref may be held by several instances. An instance
        // left with no refs gets a delayed eviction if phase 2 passes, or is destroyed now.
        Iterator<Map.Entry<Instance, Set<Object>>> iterator = refSets.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Instance, Set<Object>> next = iterator.next();
            Set<Object> refSet = next.getValue();
            if (refSet.remove(ref) && refSet.isEmpty()) {
                Instance instance = next.getKey();
                // 警告：这里移除后，instance 和 refSet 就不是一对了，再次获取时会重新创建 HashSet。
                iterator.remove();
                if (checkStatus(instance, 2)) {
                    scheduleEviction(instance);
                } else {
                    cancelEviction(instance);
                    evict(instance);
                }
            }
        }
    }

    /**
     * 判断实例状态。
     *
     * @param instance 实例。
     * @param phase 校验对象需要处于哪个阶段，1 - 使用期间，2 - 释放时。
     * @return {@code true} 时使用期间沿用该实例、释放时延迟逐出；{@code false} 时使用期间重新创建实例、释放时立即逐出。
     */
    @MainThread
    protected abstract boolean checkStatus(Instance instance, int phase);

    /**
     * 创建实例。
     *
     * @param url 实例的键。
     * @param params 创建实例时初始参数。
     * @return 创建的实例。
     */
    @MainThread
    protected abstract Instance create(String url, InitialParams params);

    /**
     * 销毁实例，该方法不必负责移除实例。
     *
     * @param instance 要销毁的实例。
     */
    @MainThread
    protected abstract void destroy(Instance instance);

    /**
     * 逐出实例。
     * <p>
     * 逐出实例包含下面的步骤。
     * <ol>
     * <li>销毁实例；</li>
     * <li>移除该实例的缓存。</li>
     * </ol>
     *
     * @param instance 要逐出的实例。
     * @see #destroy(Object)
     */
    @MainThread
    private void evict(Instance instance) {
        destroy(instance);
        // clearCache
        for (Iterator<Map.Entry<String, Instance>> itt = instances.entrySet().iterator(); itt.hasNext(); ) {
            Map.Entry<String, Instance> enstry = itt.next();
            if (enstry.getValue() == instance) {
                itt.remove();
            }
        }
    }

    @MainThread
    private void scheduleEviction(Instance instance) {
        // If an eviction is already pending, the first timer is kept. The lookup also marks the
        // entry as recently used in the LRU.
        if (evictionCache.get(instance) != null) {
            return;
        }

        // 延迟逐出。
        Runnable callback = new Runnable() {
            @Override
            public void run() {
                evictionCache.remove(instance); // 先移出逐出缓存，再逐出实例。
                evict(instance);
            }
        };

        if (handler == null) {
            // Created on first use, so it binds to the calling thread's Looper, which must be the
            // main thread.
            handler = new Handler();
        }
        handler.postDelayed(callback, delayMillis);
        // When over capacity, this put pushes out the least recently used pending entry, and that
        // instance is evicted at once.
        evictionCache.put(instance, callback);
    }

    @MainThread
    private void cancelEviction(Instance instance) {
        Runnable callback = evictionCache.remove(instance);
        if (callback != null && handler != null) {
            handler.removeCallbacks(callback);
        }
    }

    /**
     * 逐出缓存。
     * <p>
     * 保存等待延迟逐出的实例及其回调；容量不足而移除最久未使用的条目时，取消其回调并立即逐出该实例。
     */
    private class EvictionCache extends LruCache<Instance, Runnable> {

        EvictionCache(int capacity) {
            super(capacity);
        }

        @Override
        protected void entryRemoved(boolean evicted, Instance key, Runnable oldValue, Runnable newValue) {
            onEvicted(evicted, key, oldValue, newValue);
        }

        // 因容量不足被移除时，立即逐出实例。
        protected void onEvicted(boolean evicted, Instance instance, Runnable oldValue, Runnable newValue) {
            // evicted is false for explicit remove calls, so cancelEviction and the timer callback
            // do not destroy the instance here. Only capacity overflow destroys it.
            if (evicted) {
                if (oldValue != null && handler != null) {
                    handler.removeCallbacks(oldValue);
                }
                evict(instance);
            }
        }
    }
}
