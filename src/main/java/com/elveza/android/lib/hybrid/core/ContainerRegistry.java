/*
 * Process-wide singleton that records each HybridContainer when it is constructed, serializing
 * additions on a private lock.
 */
package com.elveza.android.lib.hybrid.core;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class ContainerRegistry {
    private final static ContainerRegistry INSTANCE = new ContainerRegistry();

    private final Object lock = new Object();
    /**
     * Backed by a WeakHashMap, so an entry here does not keep a container from garbage collection.
     */
    private final Set<HybridContainer> containers = Collections.newSetFromMap(new WeakHashMap<HybridContainer, Boolean>());

    private ContainerRegistry() {}

    public static ContainerRegistry getInstance() { return INSTANCE; }

    void register(HybridContainer container) {
        synchronized (lock) {
            containers.add(container);
        }
    }
}
