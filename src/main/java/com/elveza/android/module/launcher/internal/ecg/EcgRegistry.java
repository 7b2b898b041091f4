/*
 * Lookup tables keyed by Class: plugins that must have unique names, one component per class,
 * converters between a low and a high type, object pools for plain types, and object-array pools
 * split by array length. Each table is guarded by synchronizing on its own collection, so work on
 * one table never waits for another. It also owns a pool, made with a maximum size of 10, of
 * EcgComponentFactory instances handed out by acquireComponent and taken back by releaseComponent.
 * The newest converter for a type pair wins, and the array pools for one class form a linked chain
 * of PoolEntry nodes, one per length.
 */
package com.elveza.android.module.launcher.internal.ecg;

import android.support.v4.util.SimpleArrayMap;

import com.elveza.android.module.launcher.internal.ecg.b.ObjectPools;
import com.elveza.android.module.launcher.internal.ecg.b.Pool;
import com.elveza.android.module.launcher.internal.ecg.plugin.EcgPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册表
 */
public final class EcgRegistry {

    /**
     * SimpleArrayMap has no locking of its own, which is why every access below runs inside a
     * synchronized block.
     */
    private final SimpleArrayMap<Class, Object> components = new SimpleArrayMap<>();// Component注册表
    private final SimpleArrayMap<Class, Pool> objPools = new SimpleArrayMap<>(); // Object Pool注册表
    private final SimpleArrayMap<Class, PoolEntry> objArrayPools = new SimpleArrayMap<>(); // Object Array Pool注册表
    /**
     * A list rather than a map so the same type pair can be registered more than once; the entry
     * nearest the front wins.
     */
    private final List<ConverterEntry<?, ?>> converterEntries = new ArrayList<>(); // Converter注册表
    private final List<EcgPlugin> plugins; // 插件集合
    /**
     * Used with a null owner; the pool factory ignores the owner and always makes a new instance.
     */
    private final Pool<EcgComponentFactory> componentPool; // Component Object Pool

    EcgRegistry() {
        this.plugins = new ArrayList<>();
        this.componentPool = minePool(10);
    }

    public EcgComponentFactory acquireComponent() {
        return componentPool.acquire(null);
    }

    public void releaseComponent(EcgComponentFactory factory) {
        componentPool.release(null, factory);
    }

    /**
     * 注册插件：重复添加同一个插件会抛异常
     *
     * @param plugin 插件
     */
    <PluginClass extends EcgPlugin> void registerPlugin(PluginClass plugin) {
        // Names are compared with equals; a duplicate throws before anything is added, leaving the
        // list unchanged.
        synchronized (plugins) {
            for (EcgPlugin pl : plugins) {
                if (pl.getPluginName().equals(plugin.getPluginName())) {
                    throw new RuntimeException(String.format("Plugin which tag is %s already existed.", plugin.getPluginName()));
                }
            }
            plugins.add(plugin);
        }
    }

    /**
     * 根据Class查找对应插件
     *
     * @param plCla 插件Class
     * @return 找到的插件
     */
    public <PluginClass extends EcgPlugin> PluginClass findPlugin(Class<PluginClass> plCla) {
        synchronized (plugins) {
            PluginClass result = null;
            for (EcgPlugin pl : plugins) {
                // Identity match on the exact class, so asking for a superclass or interface finds
                // nothing; the first match in registration order is returned.
                if (pl.getClass() == plCla) {
                    result = (PluginClass) pl;
                    break;
                }
            }
            return result;
        }
    }

    /**
     * 注册一个组件
     *
     * @param componentType Class
     * @param component     实例
     */
    public <Component> void registerComponent(Class<Component> componentType, Component component) {
        synchronized (components) {
            // A second registration for the same class replaces the first; lookup is by exact
            // class only.
            components.put(componentType, component);
        }
    }

    /**
     * 取消注册组件
     *
     * @param componentType Class
     */
    public <Component> void unregisterComponent(Class<Component> componentType) {
        synchronized (components) {
            components.remove(componentType);
        }
    }

    /**
     * 获取注册的组件
     *
     * @param componentType Class
     */
    public <Component> Component getComponent(Class<Component> componentType) {
        synchronized (components) {
            // Unchecked cast; returns null when nothing is registered for that class.
            return (Component) components.get(componentType);
        }
    }


    /**
     * 注册 Converter
     *
     * @param lowType   原始类型Class
     * @param highType  目标类型Class
     * @param converter {@link Converter}
     */
    public <Low, High> void registerConverter(Class<Low> lowType, Class<High> highType, Converter<Low, High> converter) {
        synchronized (converterEntries) {
            ConverterEntry<Low, High> entry = new ConverterEntry<>(lowType, highType, converter);
            // Put at the front so findConverter returns the latest one: register A then B for
            // (String, Integer) and find returns B; unregister once removes B, and find returns A
            // again.
            converterEntries.add(0, entry);//添加到列表的第0个
        }
    }

    /**
     * 取消注册 Converter
     *
     * @param lowType   原始类型Class
     * @param highType  目标类型Class
     */
    public <Low, High> void unregisterConverter(Class<Low> lowType, Class<High> highType) {
        synchronized (converterEntries) {
            ConverterEntry<?, ?> entrySearch = null;
            for (ConverterEntry<?, ?> entry : converterEntries) {
                // Removes only the first, newest, matching entry; a pair with no entry is left
                // unchanged.
                if (entry.matches(lowType, highType)) {
                    entrySearch = entry;
                    break;
                }
            }
            if (entrySearch != null) {
                converterEntries.remove(entrySearch);
            }
        }
    }

    /**
     * 查找 Converter
     *
     * @param lowType   原始类型Class
     * @param highType  目标类型Class
     */
    public <Low, High> Converter<Low, High> findConverter(Class<Low> lowType, Class<High> highType) {
        synchronized (converterEntries) {
            // Scans from the front, so the newest matching registration is returned, or null if
            // none.
            for (int i = 0; i < converterEntries.size(); i++) {
                ConverterEntry<?, ?> entry = converterEntries.get(i);
                if (entry.matches(lowType, highType)) {
                    return ((Converter<Low, High>) entry.converter);
                }
            }
            return null;
        }
    }


    /**
     * 注册一个Object Pool
     *
     * @param targetType Class
     * @param pool       {@link Pool}
     */
    public <T> void registerObjPool(Class<T> targetType, Pool<T> pool) {
        // Plain types only; array classes need the length-aware methods, which keep one pool per
        // length.
        if (targetType.isArray()) {
            throw new RuntimeException("Please call registerObjArrayPool.");
        }
        synchronized (objPools) {
            objPools.put(targetType, pool);
        }
    }

    /**
     * 注册一个Object Array Pool
     * <p>
     * Object Array最基本的就是int[]，所以Pool就需要区分一下整型数组的长度
     *
     * @param targetType Class
     * @param length     长度
     * @param pool       {@link Pool}
     */
    public <T> void registerObjArrayPool(Class<T> targetType, int length, Pool<T> pool) {
        if (!targetType.isArray()) {
            throw new RuntimeException("Please call registerObjPool.");
        }
        synchronized (objArrayPools) {
            // The map holds the head of a chain for this class; new lengths are appended at the
            // tail.
            PoolEntry<T> poolEntry = objArrayPools.get(targetType);
            if (poolEntry == null) {
                poolEntry = new PoolEntry<>(targetType, length, pool);
                objArrayPools.put(targetType, poolEntry);
            } else {
                // The loop stops on the tail without checking its length, so the tail is checked
                // after it. Example: chain 4→8, registering 8: the loop checks 4, moves to 8 and
                // exits, and the check below finds 8, logs a warning and keeps the existing pool.
                PoolEntry<T> head = poolEntry;
                while (head.next != null) {
                    if (head.length == length) {
                        EcgManager.getLogger().warn("EcgRegistry", String.format("Duplicate register object array pool.[%s][%s]", targetType.getName(), length));
                        return;
                    }
                    head = head.next;
                }
                if (head.length == length) {
                    EcgManager.getLogger().warn("EcgRegistry", String.format("Duplicate register object array pool.[%s][%s]", targetType.getName(), length));
                    return;
                }
                head.next = new PoolEntry<>(targetType, length, pool);
            }
        }
    }

    /**
     * 取消注册一个Object Pool
     *
     * @param targetType Class
     */
    public <T> void unregisterObjPool(Class<T> targetType) {
        if (targetType.isArray()) {
            throw new RuntimeException("Please call unregisterObjArrayPool.");
        }
        synchronized (objPools) {
            objPools.remove(targetType);
        }
    }


    /**
     * 取消注册一个Object Array Pool
     *
     * @param targetType Class
     * @param length     数组长度
     */
    public <T> void unregisterObjArrayPool(Class<T> targetType, int length) {
        if (!targetType.isArray()) {
            throw new RuntimeException("Please call unregisterObjPool.");
        }
        synchronized (objArrayPools) {
            PoolEntry<T> result = objArrayPools.get(targetType);
            PoolEntry<T> preResult = null;
            // Walks to the node with this length while remembering the one before it; an unknown
            // length leaves the chain unchanged.
            while (result != null && result.length != length) {
                preResult = result;
                result = result.next;
            }
            if (result != null) {
                // Removing the head: its successor becomes the map value, or the key is dropped
                // when it was the only node. Example: 4→8→16, removing 4 leaves 8→16 in the map;
                // removing 8 instead links 4→16.
                if (preResult == null) {
                    if (result.next != null) {
                        objArrayPools.put(targetType, result.next);
                        result.next = null;
                    } else {
                        objArrayPools.remove(targetType);
                    }
                } else {
                    preResult.next = result.next;
                    result.next = null;
                }
            }
        }
    }

    /**
     * 获取 Object Pool
     *
     * @param targetType Class
     */
    public <T> Pool<T> getObjPool(Class<T> targetType) {
        if (targetType.isArray()) {
            throw new RuntimeException("Please call getObjArrayPool.");
        }
        synchronized (objPools) {
            // Returns null when no pool is registered for this class.
            return objPools.get(targetType);
        }
    }

    /**
     * 根据 Length 获取 Object Array Pool
     *
     * @param targetType Class
     */
    public <T> Pool<T> getObjArrayPool(Class<T> targetType, int length) {
        if (!targetType.isArray()) {
            throw new RuntimeException("Please call getObjPool.");
        }
        synchronized (objArrayPools) {
            // Linear walk of this class's chain; null if no node has the requested length.
            PoolEntry<T> result = objArrayPools.get(targetType);
            while (result != null) {
                if (result.length == length) {
                    return result.pool;
                }
                result = result.next;
            }
            return null;
        }
    }

    private static class ConverterEntry<Low, High> {
        private final Class<Low> lowType;
        private final Class<High> highType;
        private final Converter<Low, High> converter;

        ConverterEntry(Class<Low> lowType, Class<High> highType, Converter<Low, High> converter) {
            this.lowType = lowType;
            this.highType = highType;
            this.converter = converter;
        }

        /**
         * Both types are compared by identity, so int.class and Integer.class count as different
         * types.
         */
        boolean matches(Class low, Class high) {
            return this.lowType == low && this.highType == high;
        }
    }

    /**
     * 创建一个{@link Pool}
     *
     * @param maxPoolSize 最大容量
     */
    private static Pool<EcgComponentFactory> minePool(int maxPoolSize) {
        return ObjectPools.create(maxPoolSize, new ObjectPools.Factory<EcgComponentFactory>() {
            @Override
            public EcgComponentFactory create(EcgComponentFactory owner) {
                return createComponent(owner);
            }
        });
    }

    /**
     * 创建一个新的 {@link EcgComponentFactory}
     *
     * @param owner {@link EcgComponentFactory}
     */
    private static EcgComponentFactory createComponent(EcgComponentFactory owner) {
        return new EcgComponentFactory();
    }

    /**
     * 封装了一个 Object或者Object Array Pool实体
     *
     * @param <Target>
     */
    private static class PoolEntry<Target> {
        private final Class<Target> type; // Object或者Object Array Class
        private final int length; // Object Array长度
        private final Pool<Target> pool;
        /**
         * Links pools of the same array class that differ in length; null on the tail.
         */
        private PoolEntry<Target> next;

        PoolEntry(Class<Target> type, int length, Pool<Target> pool) {
            this.type = type;
            this.length = length;
            this.pool = pool;
        }
    }

}
