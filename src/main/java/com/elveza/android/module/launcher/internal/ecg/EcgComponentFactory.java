/*
 * A pooled holder of typed key-value data plus shortcuts to the manager's dispatcher, registry and
 * logger. Instances come from the registry's component pool; newEcgComponent takes another one
 * from that pool and copies this one's entries into it, and onRelease clears the storage so a
 * reused instance starts empty.
 */
package com.elveza.android.module.launcher.internal.ecg;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.module.launcher.internal.ecg.b.ObjectPools;
import com.elveza.android.module.launcher.internal.ecg.d.AppContextHolder;

import java.io.File;

/**
 * 封装了一些操作方法
 */
public class EcgComponentFactory implements ObjectPools.Lifecycle2 {

    // 存储键值对
    private final TypedDataMap storage;

    /**
     * Package-private so new instances are made by the registry's pool factory.
     */
    EcgComponentFactory() {
        this.storage = new TypedDataMap();
    }

    /**
     * Resolves under an ecg directory beside the files dir, the same place EcgManager unzips its
     * web assets; for example "index.html" becomes <parent of files dir>/ecg/index.html.
     */
    public File getEcgFile(String fileName) {
        File parent = AppContextHolder.getContext().getFilesDir().getParentFile();
        return new File(parent, "ecg" + File.separator + fileName);
    }

    public EcgDispatcher getDispatcher() {
        return EcgManager.getInstance().getDispatcher();
    }

    public EcgRegistry getRegistry() {
        return EcgManager.getInstance().getRegistry();
    }

    public Logger2 getLogger() {
        return EcgManager.getLogger();
    }

    public <V> V read(DataKey<V> key) {
        return storage.get(key);
    }

    public <V> V readOrDefault(DataKey<V> key, V defaultV) {
        return storage.getOrDefault(key, defaultV);
    }

    public <V> void write(DataKey<V> key, V value) {
        storage.put2(key, value);
    }

    public <V> V remove(DataKey<V> key) {
        return storage.remove(key);
    }

    /**
     * Same keys in the acquired instance are overwritten by this one's values; the caller hands it
     * back with EcgRegistry.releaseComponent.
     */
    public EcgComponentFactory newEcgComponent() {
        EcgComponentFactory newFactory = getRegistry().acquireComponent();
        newFactory.storage.putAll(storage);
        return newFactory;
    }

    @Override
    public void onAcquire(EcgComponentFactory ecgComponentFactory) {

    }

    /**
     * Clears this instance's own storage; the argument is not used.
     */
    @Override
    public void onRelease(EcgComponentFactory ecgComponentFactory) {
        this.storage.clear();
    }
}
