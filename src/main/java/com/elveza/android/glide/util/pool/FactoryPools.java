/*
 * Builds object pools on top of the support-library Pools that never hand out null: an empty pool
 * falls back to a Factory, and every release runs a Resetter before the instance goes back.
 * PoolWrapper does this work, and each public method ends in one of the wrapPool overloads.
 * Objects that implement Poolable get their ReuseVerifier flagged on each acquire and release.
 * List pools clear each list on release, so a reused list comes back empty.
 */
package com.elveza.android.glide.util.pool;

import android.support.annotation.NonNull;
import android.support.v4.util.Pools;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {

    @NonNull
    public static <T extends Poolable> Pools.Pool<T> simplePool(int size, @NonNull Factory<T> factory) {
        Pools.Pool<T> pool = new Pools.SimplePool<>(size);
        return wrapPool(pool, factory);
    }

    @NonNull
    public static <T extends Poolable> Pools.Pool<T> synchronizedPool(int size, @NonNull Factory<T> factory) {
        Pools.Pool<T> pool = new Pools.SynchronizedPool<>(size);
        return wrapPool(pool, factory);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> listPool() {
        // Twenty is the default cap on idle lists kept for reuse; a list released while twenty are
        // already held is not kept.
        return listPool(20);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> listPool(int size) {
        Pools.Pool<List<T>> pool = new Pools.SynchronizedPool<>(size);
        return wrapPool(pool, new FactoryPools.Factory<List<T>>() {
            public List<T> create() {
                return this.newList();
            }

            @NonNull
            public List<T> newList() {
                return new ArrayList();
            }
        }, new FactoryPools.Resetter<List<T>>() {
            public void reset(@NonNull List<T> object) {
                // Clearing on release means a list taken from the pool starts empty, whether it
                // was newly created or reused.
                object.clear();
            }
        });
    }

    @NonNull
    private static <T extends Poolable> Pools.Pool<T> wrapPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory) {
        return wrapPool(pool, factory, FactoryPools.<T>emptyResetter());
    }

    @NonNull
    private static <T> Pools.Pool<T> wrapPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
        return new FactoryPools.PoolWrapper<T>(pool, factory, resetter);
    }

    @NonNull
    private static <T> Resetter<T> emptyResetter() {
        // The unchecked cast is harmless because the shared no-op resetter never touches its
        // argument.
        return (Resetter<T>) NOOP_RESETTER;
    }

    private static final Resetter<Object> NOOP_RESETTER = new Resetter<Object>() {
        public void reset(@NonNull Object object) {
        }
    };

    private static final class PoolWrapper<T> implements Pools.Pool<T> {
        private final Factory<T> factory;
        private final Resetter<T> resetter;
        private final Pools.Pool<T> pool;

        PoolWrapper(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        public T acquire() {
            Object result = this.pool.acquire();
            if (result == null) {
                // The pool was empty, so a fresh instance is made; the wrapped pool itself only
                // holds objects that were released into it.
                result = this.factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }

            if (result instanceof FactoryPools.Poolable) {
                ((FactoryPools.Poolable) result).getVerifier().setRecycled(false);
            }

            return (T) result;
        }

        public boolean release(@NonNull T instance) {
            if (instance instanceof FactoryPools.Poolable) {
                ((FactoryPools.Poolable) instance).getVerifier().setRecycled(true);
            }

            // The resetter runs before the pool decides whether to keep the instance, so the
            // instance is reset even when the pool is full and release returns false.
            this.resetter.reset(instance);
            return this.pool.release(instance);
        }
    }

    public interface Resetter<T> {
        void reset(@NonNull T object);
    }

    public interface Factory<T> {
        T create();
    }

    public interface Poolable {
        @NonNull
        ReuseVerifier getVerifier();
    }
}
