/*
 * Saves, reads and clears a single CFHStock in CommonCache, using a fixed cache id and version.
 */
package com.elveza.android.gubainfo.h5;

import com.elveza.library.cache.db.CommonCache;

public class CFHStockCache {
    /**
     * All three methods reach the same entry through this id together with CACHE_VERSION, so the
     * two values must stay in step.
     */
    public static final String CACHE_ID = "cfh_edit_stock";
    public static final int CACHE_VERSION = 1;

    public static void clearCFHEditStockCache() {
        CommonCache.where(CACHE_ID).version(CACHE_VERSION).force(true).clear();
    }

    public static void saveCFHEditStockCache(CFHStock stock) {
        CommonCache.where(CACHE_ID).version(CACHE_VERSION).save(stock);
    }

    public static CFHStock getCFHEditStockCache() {
        return CommonCache.where(CACHE_ID).version(CACHE_VERSION).get(CFHStock.class);
    }
}
