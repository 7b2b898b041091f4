package com.elveza.android.advertisement.bean.net;

/**
 * Arguments of one ad position's request. The fields of a subclass are sent as the request's args;
 * the cache key tells apart the cached answers of one position.
 */
public abstract class AdArgs {

    /**
     * The position (class) name and the subclass's inner key, e.g.
     * "...ADBeanSelfStock$Args|SelfStockGroupFragment|app_selfstock|...".
     */
    public String getCacheKey() {
        return getClass().getName() + "|" + generateInnerCacheKey();
    }

    protected abstract String generateInnerCacheKey();
}
