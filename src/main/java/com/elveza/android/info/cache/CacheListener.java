package com.elveza.android.info.cache;

/**
 * 批量写入收藏缓存的结果
 */
public interface CacheListener {

    /**
     * @param clearedOldCache the cached collects were replaced by the saved list
     * @param deletedNums     collects past {@link NewsCollectCache#MAX_COUNT} were left out
     */
    void onCompleted(boolean clearedOldCache, boolean deletedNums);
}
