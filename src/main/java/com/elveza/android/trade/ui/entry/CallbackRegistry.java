/*
 * Lazily created singleton that maps ids to launchers. register gives each entry the next integer
 * id, starting from 0, tells the entry that id and stores it under it. get returns null for a key
 * that isn't present, and unregister removes one.
 */
package com.elveza.android.trade.ui.entry;

import android.util.SparseArray;

import com.elveza.android.trade.callback.TradeLauncher;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps registered entries by an auto-incremented id.
 */
public class CallbackRegistry {

    private static CallbackRegistry instance;

    private SparseArray<TradeLauncher> callbacks;
    private AtomicInteger nextId;

    public static CallbackRegistry getInstance() {
        if (instance == null) {
            instance = new CallbackRegistry();
        }
        return instance;
    }

    public void register(BaseTradeEntry entry) {
        if (this.callbacks == null) {
            this.callbacks = new SparseArray<TradeLauncher>();
        }
        if (this.nextId == null) {
            this.nextId = new AtomicInteger();
        }
        // Ids only increase, so an id freed by unregister is never handed out again.
        int key = this.nextId.getAndIncrement();
        if (entry != null) {
            entry.setEntryId(key);
        }
        // A null entry still uses up an id and is stored as null, so get returns null for that
        // key.
        this.callbacks.put(key, entry);
    }

    public TradeLauncher get(int key) {
        TradeLauncher entry = null;
        if (this.callbacks != null && this.callbacks.indexOfKey(key) != -1) {
            entry = this.callbacks.get(key);
        }
        return entry;
    }

    public void unregister(int key) {
        if (this.callbacks != null) {
            this.callbacks.remove(key);
        }
    }

}
