package com.elveza.stock.manager;

import com.elveza.config.RelatedStockBondConfig.RelatedStockBond;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 可转债/正股对应表更新后的通知: 更新完成时 RelatedStockBondManager 调用 onUpdated, 依次通知已登记的监听者
 */
public abstract class RelatedStockBondListener {

    private static final List<RelatedStockBondListener> listeners = new CopyOnWriteArrayList<>();

    public static void register(RelatedStockBondListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregister(RelatedStockBondListener listener) {
        listeners.remove(listener);
    }

    public static void onUpdated(RelatedStockBond[][] table) {
        for (RelatedStockBondListener listener : listeners) {
            listener.onStockBondTableUpdated(table);
        }
    }

    protected abstract void onStockBondTableUpdated(RelatedStockBond[][] table);
}
