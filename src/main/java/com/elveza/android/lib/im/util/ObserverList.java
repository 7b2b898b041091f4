/*
 * Stores observers in an ArrayList and hands out cached array snapshots for iteration. Each add,
 * remove or clear marks the snapshot dirty, and toArray rebuilds it on its next call through the
 * subclass's newArray. A caller can therefore walk an array that later changes to the list do not
 * touch. The public methods lock on the list instance.
 */
package com.elveza.android.lib.im.util;

import android.support.annotation.RestrictTo;

import java.util.ArrayList;

/**
 * 观察者订阅，用来实现 Observable 和 Observer.
 *
 * <p>当 Observable 想要去实现 observable 接口，它只需要将这个列表作为实现方法的对象
 *
 * <p> 注意：注册到 observable 的订阅者可能被属于不同线程的多个线程使用，所以这个类必须是线程安全的.
 *
 * @param <Instance> 观察者类型.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class ObserverList<Instance> {
    private final ArrayList<Instance> items = new ArrayList<>();
    private Instance[] snapshot;
    private boolean dirty = true;
    private Instance[] emptySnapshot;

    protected ObserverList() { }

    /** 构造泛型数组 */
    protected abstract Instance[] newArray(int length);

    /** 返回列表的快照 */
    public synchronized Instance[] toArray() {
        // Calls made with no change in between return the same array, so writing into it would
        // change what later callers see.
        if (dirty) {
            dirty = false;
            int size = this.items.size();
            if (size != 0) {
                snapshot = items.toArray(newArray(size));
            } else {
                if (emptySnapshot == null) {
                    // Empty lists reuse one zero-length array created on first need.
                    emptySnapshot = newArray(0);
                }
                snapshot = emptySnapshot;
            }
        }
        return snapshot;
    }

    /** 返回 true 如果订阅者列表为空 */
    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * 添加观察者, 如果 instance == null 什么都不会发生
     *
     * @return 如果列表被改变返回 true
     */
    public synchronized boolean add(Instance instance) {
        // Null is rejected but duplicates are kept, so an observer added twice is notified twice
        // and needs two removes.
        boolean added = instance != null && items.add(instance);
        if (added) markDirty();
        return added;
    }

    /**
     * 根据实例去移除订阅者
     *
     * @return 如果列表被改变返回 true
     */
    public synchronized boolean remove(Instance instance) {
        boolean removed = instance != null && items.remove(instance);
        if (removed) markDirty();
        return removed;
    }

    /** 移除所有观察订阅者 */
    public synchronized void clear() {
        items.clear();
        markDirty();
    }

    /** 标记快照失效 */
    private synchronized void markDirty() {
        dirty = true;
        snapshot = null;
    }
}
