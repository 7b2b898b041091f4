package com.elveza.android.info.cache;

/**
 * 单条收藏写入缓存的结果
 */
public interface CollectCallback {

    /**
     * @param result     the collect was saved
     * @param toBigCount not saved because the cache already holds {@link NewsCollectCache#MAX_COUNT}
     */
    void onResult(boolean result, boolean toBigCount);
}
