/*
 * Keeps the user's chosen ("concerned") index lists for the Shanghai/Shenzhen and Hong Kong quote
 * pages, and reads the other index lists from the app's index configuration. Each concerned list
 * lives in CommonCache under a fixed key and version. When nothing is saved, loading returns the
 * configured "all" group instead. The two migrate methods turn legacy "#"-separated id strings
 * from the "eastmoney" preferences into that cache format and then delete the preference, so a
 * later run has nothing to migrate. The candidate methods subtract the concerned list from the
 * full configured list, and the remaining getters each return one page's full list.
 */
package com.elveza.android.stocktable.category;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.stocktable.bean.IndexCategory;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.home.bean.index.ConfigIndex;
import com.elveza.home.bean.index.ConfigIndexUtil;
import com.elveza.home.config.AppConfigManager;
import com.elveza.library.cache.db.CommonCache;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own; everything it reads or writes lives in SharedPreferences, CommonCache
 * or the app configuration.
 */
public class ConcernedIndexManager {
    // Moves the legacy "#"-separated id list from preferences into the cache.
    public static void migrateHsConcernedIds() {
        // The preference file name must match the one the legacy ids were written to, or the old
        // string is never found.
        SharedPreferences prefs = AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        String concernedIds = prefs.getString("concerned_index_ids", null);
        // A missing key (null) and an empty string both skip the migration, so once the key is
        // removed every later call does nothing.
        if (!TextUtils.isEmpty(concernedIds)) {
            List<ConfigIndex> concernedIndexes = new ArrayList<>();
            // Ids are matched only against the default index categories; an id with no matching
            // category is dropped without a log.
            List<IndexCategory> indexCategories = StockIndexCategories.getDefaultIndexes();
            // Example: "3#x#7" splits into "3", "x" and "7". Parsing "x" throws, and the exception
            // is caught and printed, so only 3 and 7 are looked up. Saved order follows the
            // string, and a repeated id is added once per occurrence.
            for (String concernedIdStr : concernedIds.split("#")) {
                try {
                    int concernedId = Integer.parseInt(concernedIdStr);
                    for (IndexCategory indexCategory : indexCategories) {
                        if (concernedId == indexCategory.getId()) {
                            ConfigIndex configIndex = new ConfigIndex();
                            configIndex.setCodeWithMarket(indexCategory.getCodeWithMarket());
                            configIndex.setName(indexCategory.getName());
                            concernedIndexes.add(configIndex);
                            // Stops at the first category with this id, so a category list with
                            // duplicate ids still yields one entry per stored id.
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String cacheKey = "hs_concerned_index_list";
            // Uses the same key, version and expiry as saveConcernedHsIndexes. An empty result is
            // still saved, and loadConcernedHsIndexes treats it as absent and returns the default
            // list.
            CommonCache.where(cacheKey)
                    .withVersion(8005002)
                    .withExpireTime(171936000000L)
                    .save(concernedIndexes);

            // Runs only after save returns, so a save that throws leaves the legacy string for the
            // next attempt; apply() commits the removal asynchronously.
            prefs.edit().remove("concerned_index_ids").apply();
        }
    }

    // Moves the legacy "#"-separated HK id list from preferences into the cache.
    public static void migrateHkConcernedIds() {
        SharedPreferences prefs = AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        String ids = prefs.getString("hk_concerned_index_ids", null);
        // Same steps as the Shanghai/Shenzhen migration, but with the Hong Kong categories,
        // preference key and cache key.
        if (!TextUtils.isEmpty(ids)) {
            List<ConfigIndex> resultList = new ArrayList<>();
            List<IndexCategory> allHkIndexes = StockIndexCategories.getHkIndexes();
            for (String idStr : ids.split("#")) {
                try {
                    int id = Integer.parseInt(idStr);
                    for (IndexCategory index : allHkIndexes) {
                        if (id == index.getId()) {
                            ConfigIndex e = new ConfigIndex();
                            e.setCodeWithMarket(index.getCodeWithMarket());
                            e.setName(index.getName());
                            resultList.add(e);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String cacheKey = "hk_concerned_index_list";
            CommonCache.where(cacheKey)
                    .withVersion(8005002)
                    .withExpireTime(171936000000L)
                    .save(resultList);

            prefs.edit().remove("hk_concerned_index_ids").apply();
        }
    }

    /**
     * The default concerned Shanghai/Shenzhen list, used by getConcernedHsIndexes when nothing has
     * been saved; it reads the "all" group of the page configuration.
     */
    public static List<ConfigIndex> getHsGroupIndexes() {
        return AppConfigManager.getInstance().getIndexConfig()
                .getHqHSPage()
                .getGroup("all", ConfigIndexUtil.genHSAllGroup())
                .getIndexList(ConfigIndexUtil.genHSAllGroupList());
    }

    /**
     * The full list that getHsCandidateIndexes subtracts the concerned indexes from.
     */
    public static List<ConfigIndex> getHsAllIndexes() {
        return AppConfigManager.getInstance().getIndexConfig()
                .getHqHSPage()
                .getAllList(ConfigIndexUtil.genHSAllList());
    }

    public static List<ConfigIndex> getConcernedHsIndexes() {
        return loadConcernedHsIndexes(getHsGroupIndexes());
    }

    @Nullable
    public static List<ConfigIndex> loadConcernedHsIndexes(@Nullable List<ConfigIndex> defaultList) {
        String cacheKey = "hs_concerned_index_list";
        List<ConfigIndex> concernedIndexes = CommonCache
                .where(cacheKey)
                .withVersion(8005002)
                .load(new TypeToken<List<ConfigIndex>>() {
                });
        if (CollectionUtils.isEmpty(concernedIndexes)) {
            return defaultList;
        }
        return concernedIndexes;
    }

    /**
     * Overwrites the whole saved list; saving an empty list makes later loads return the default
     * group rather than nothing.
     */
    public static void saveConcernedHsIndexes(@NonNull List<ConfigIndex> indexes) {
        String cacheKey = "hs_concerned_index_list";
        CommonCache.where(cacheKey)
                .withVersion(8005002)
                .withExpireTime(171936000000L)
                .save(indexes);
    }

    /** The Shanghai/Shenzhen indexes that may be added: all of them but the concerned ones. */
    public static List<ConfigIndex> getHsCandidateIndexes() {
        // Until a list is saved, the concerned list is the configured "all" group, so the
        // candidates are the indexes outside that group.
        return withoutConcerned(getHsAllIndexes(), getConcernedHsIndexes());
    }

    /** The Hong Kong indexes that may be added: all of them but the concerned ones. */
    public static List<ConfigIndex> getHkCandidateIndexes() {
        return withoutConcerned(getHkAllIndexes(), getConcernedHkIndexes());
    }

    // ConfigIndex equality is by code with market.
    private static List<ConfigIndex> withoutConcerned(@Nullable List<ConfigIndex> all, @Nullable List<ConfigIndex> concerned) {
        // Always returns a new list and never null; a null full list gives an empty result.
        List<ConfigIndex> result = new ArrayList<>();
        if (all == null) {
            return result;
        }
        for (ConfigIndex index : all) {
            // Example: all = [A, null, B, C] and concerned = [B] gives [A, C]. Nulls are dropped,
            // a null concerned list keeps every non-null index, and the order follows the full
            // list.
            if (index != null && (concerned == null || !concerned.contains(index))) {
                result.add(index);
            }
        }
        return result;
    }

    /**
     * The default concerned Hong Kong list, used by getConcernedHkIndexes when nothing has been
     * saved.
     */
    public static List<ConfigIndex> getHkGroupIndexes() {
        return AppConfigManager.getInstance().getIndexConfig()
                .getHqHKPage()
                .getGroup("all", ConfigIndexUtil.genHKAllGroup())
                .getIndexList(ConfigIndexUtil.genHKAllGroupList());
    }

    public static List<ConfigIndex> getHkAllIndexes() {
        return AppConfigManager.getInstance().getIndexConfig()
                .getHqHKPage()
                .getAllList(ConfigIndexUtil.genHKAllList());
    }

    /**
     * Unlike the Shanghai/Shenzhen loader, it takes no default parameter: a null or empty cache
     * always falls back to getHkGroupIndexes.
     */
    public static List<ConfigIndex> getConcernedHkIndexes() {
        String cacheKey = "hk_concerned_index_list";
        List<ConfigIndex> concernedIndexes = CommonCache
                .where(cacheKey)
                .withVersion(8005002)
                .load(new TypeToken<List<ConfigIndex>>() {
                });

        if (CollectionUtils.isEmpty(concernedIndexes)) {
            return getHkGroupIndexes();
        }

        return concernedIndexes;
    }

    public static void saveConcernedHkIndexes(@NonNull List<ConfigIndex> indexes) {
        String cacheKey = "hk_concerned_index_list";
        CommonCache.where(cacheKey)
                .withVersion(8005002)
                .withExpireTime(171936000000L)
                .save(indexes);
    }

    /**
     * This getter and the ones after it read one page's full list from the configuration, with no
     * caching and no concerned filtering.
     */
    public static List<ConfigIndex> getKcAllIndexes() {
        return AppConfigManager.getInstance().getIndexConfig()
                .getHqKCPage()
                .getAllList(ConfigIndexUtil.genKCAllList());
    }

    public static List<ConfigIndex> getChiNextAllIndexes() {
        return AppConfigManager.getInstance().getIndexConfig()
                .getHqCYBPage()
                .getAllList(ConfigIndexUtil.genCYBAllList());
    }

    public static List<ConfigIndex> getHsGtAllIndexes() {
        return AppConfigManager.getInstance().getIndexConfig()
                .getHqHSGTPage()
                .getAllList(ConfigIndexUtil.genHSGTAllList());
    }

    public static List<ConfigIndex> getUsAllIndexes() {
        return AppConfigManager.getInstance().getIndexConfig()
                .getHqUSPage()
                .getAllList(ConfigIndexUtil.genUSAllList());
    }

    public static List<ConfigIndex> getUkAllIndexes() {
        return AppConfigManager.getInstance().getIndexConfig()
                .getHqUKPage()
                .getAllList(ConfigIndexUtil.genUKAllList());
    }

    public static List<ConfigIndex> getUkHltAllIndexes() {
        return AppConfigManager.getInstance().getIndexConfig()
                .getHqUKHLTPage()
                .getAllList(ConfigIndexUtil.genUKHLTAllList());
    }

    public static List<ConfigIndex> getSpAllIndexes() {
        return AppConfigManager.getInstance().getIndexConfig()
                .getHqSPPage()
                .getAllList(ConfigIndexUtil.genSPAllList());
    }
}
