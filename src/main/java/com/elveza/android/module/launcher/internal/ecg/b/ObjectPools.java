/*
 * Builds object pools. Every create overload ends in a ChainedPool that wraps a SynchronizedPool
 * of the given size (10 by default), a Factory and an optional Listener. acquire takes a stored
 * instance, or makes one with the Factory when the inner pool is empty. release hands the instance
 * back to the inner pool, which reports whether it kept it. Instances implementing Lifecycle2 get
 * onAcquire after being taken and onRelease before being stored, and a Listener, if given, is told
 * at the start and end of each operation.
 */
package com.elveza.android.module.launcher.internal.ecg.b;

import com.elveza.android.module.launcher.internal.ecg.EcgComponentFactory;

public final class ObjectPools {

    public static <T> Pool<T> create(Factory<T> factory) {
        return create(10, factory);
    }

    public static <T> Pool<T> create(int poolSize, Factory<T> factory) {
        // create(factory) thus equals create(10, factory, null).
        return create(poolSize, factory, ObjectPools.<T>noPool());
    }

    public static <T> Pool<T> create(int poolSize, Factory<T> factory, Listener<T> listener) {
        return createWith(new SynchronizedPool<T>(poolSize), factory, listener);
    }

    private static <T> Pool<T> createWith(Pool<T> pool, Factory<T> factory, Listener<T> listener) {
        return new ChainedPool<>(factory, pool, listener);
    }

    private static <T> Listener<T> noPool() {
        // A null listener makes ChainedPool skip every callback.
        return null;
    }

    public interface Factory<T> {
        T create(EcgComponentFactory app);
    }

    public interface Lifecycle2 {
        void onAcquire(EcgComponentFactory app);
        void onRelease(EcgComponentFactory app);
    }

    public abstract static class Listener<T> {
        public void onAcquireStart(EcgComponentFactory app) {}
        public void onAcquireEnd(EcgComponentFactory app, T t) {}
        public void onReleaseStart(EcgComponentFactory app, T t) {}
        /**
         * success is false when the inner pool was full and did not keep the instance.
         */
        public void onReleaseEnd(EcgComponentFactory app, T t, boolean success) {}
    }

    private static class ChainedPool<T> implements Pool<T> {

        private final Factory<T> factory;
        private final Pool<T> pool;
        private final Listener<T> listener;

        ChainedPool(Factory<T> factory, Pool<T> pool, Listener<T> listener) {
            this.factory = factory;
            this.pool = pool;
            this.listener = listener;
        }

        @Override
        public T acquire(EcgComponentFactory app) {
            Factory<T> factory = this.factory;
            Listener<T> listener = this.listener;
            if (listener != null) {
                listener.onAcquireStart(app);
            }
            // Null means the inner pool was empty, so the pool size caps only idle instances, not
            // how many are handed out.
            T instance = pool.acquire(app);
            if (instance == null) {
                instance = factory.create(app);
            }

            // onAcquire runs for both reused and freshly made instances.
            if (instance instanceof Lifecycle2) {
                ((Lifecycle2) instance).onAcquire(app);
            }

            if (listener != null) {
                listener.onAcquireEnd(app, instance);
            }

            return instance;
        }

        @Override
        public boolean release(EcgComponentFactory app, T instance) {
            Listener<T> listener = this.listener;
            if (listener != null) {
                listener.onReleaseStart(app, instance);
            }

            // onRelease runs before the inner release, even when the pool then turns out to be
            // full.
            if (instance instanceof Lifecycle2) {
                ((Lifecycle2) instance).onRelease(app);
            }

            boolean success = pool.release(app, instance);

            if (listener != null) {
                listener.onReleaseEnd(app, instance, success);
            }

            return success;
        }

    }

}
