package com.elveza.android.stocktable.config;

import com.elveza.android.stocktable.category.CategoryIdMigrator;
import com.elveza.android.stocktable.category.ConcernedIndexManager;

/**
 * Start-up work of the quote tables' stored configuration (run once per process in the
 * background by the stock module): moves the lists saved under the old keys to the current ones.
 */
public class StockTableConfig {

    /**
     * 关注指数：旧的"#"分隔 id 迁移到当前的缓存列表
     */
    public static void init() {
        ConcernedIndexManager.migrateHsConcernedIds();
        ConcernedIndexManager.migrateHkConcernedIds();
    }

    /**
     * 本地分类行情：旧分类 id 迁移到新的 id
     */
    public static void initLocal() {
        CategoryIdMigrator.migrateCategoryIds();
    }
}
