/*
 * Cloud-sync listener for the concerned stock categories and concerned HS indexes. onCollect
 * stores category ids and index codes with market as string lists under SettingKeys keys;
 * onRecovery reads them back, saves them through CategoryPrefs and ConcernedIndexManager, and
 * sends a local broadcast for each list it restores. A key missing from the payload leaves that
 * list untouched and sends no broadcast for it.
 */
package com.elveza.android.stockdetail.listener;

import android.content.Intent;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.stocktable.bean.StockCategory;
import com.elveza.android.stocktable.category.CategoryPrefs;
import com.elveza.android.stocktable.category.ConcernedIndexManager;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.cloudsync.SettingKeys;
import com.elveza.cloudsync.SyncListener;
import com.elveza.home.bean.index.ConfigIndex;

import java.util.ArrayList;
import java.util.List;

public class StockSyncHandler implements SyncListener {

    private static StockSyncHandler instance = new StockSyncHandler();

    public static StockSyncHandler getInstance() {
        return instance;
    }

    @Override
    public void onCollect(TypedDataMap dataMap) {
        collectCategories(dataMap);
        collectIndexes(dataMap);
    }

    @Override
    public void onRecovery(TypedDataMap dataMap) {
        recoverCategories(dataMap);
        recoverIndexes(dataMap);
    }

    private void collectCategories(TypedDataMap dataMap) {
        ArrayList<StockCategory> catList = CategoryPrefs.loadConcernedCategories();
        // A null load is treated as empty, so an empty list is still written and recovery would
        // then save an empty category list.
        if (catList == null) catList = new ArrayList<>();
        ArrayList<String> catIds = new ArrayList<>();
        for (StockCategory cat : catList){
            catIds.add(String.valueOf(cat.getId()));
        }
        dataMap.put2(SettingKeys.myHQKey, catIds);
    }

    private void recoverCategories(TypedDataMap dataMap) {
        // Only null skips recovery; an empty list is saved and still broadcast.
        List<String> catIds = dataMap.getOrDefault(SettingKeys.myHQKey, null);
        if (catIds != null) {
            CategoryPrefs.saveCategoryIds(catIds);
            broadcastCategoryChanged();
        }
    }

    private void broadcastCategoryChanged() {
        Intent intent = new Intent("action_stock_category_changed");
        LocalBroadcastUtil.sendBroadcastWithoutContext(intent);
    }

    private void collectIndexes(TypedDataMap dataMap) {
        List<ConfigIndex> allIdxList = ConcernedIndexManager.getConcernedHsIndexes();
        // Unlike categories, a null index list writes nothing, so the key stays absent and
        // recoverIndexes leaves the indexes alone.
        if (allIdxList != null) {
            ArrayList<String> idxCodes = new ArrayList<>();
            for (ConfigIndex index : allIdxList){
                idxCodes.add(index.getCodeWithMarket());
            }
            dataMap.put2(SettingKeys.hqIndexNumberKey, idxCodes);
        }
    }

    private void recoverIndexes(TypedDataMap dataMap) {
        List<String> idxCodes = dataMap.getOrDefault(SettingKeys.hqIndexNumberKey, null);
        if (idxCodes != null) {
            // Each synced code is matched against the full HS index list; codes not found there
            // are dropped, a repeated code adds its index again, and the saved order follows the
            // synced list.
            List<ConfigIndex> totalIdxList = ConcernedIndexManager.getHsAllIndexes();
            List<ConfigIndex> concernedIndexes = new ArrayList<>();
            for (String code : idxCodes) {
                for (ConfigIndex index : totalIdxList) {
                    if (code.equals(index.getCodeWithMarket())) {
                        concernedIndexes.add(index);
                        break;
                    }
                }
            }
            ConcernedIndexManager.saveConcernedHsIndexes(concernedIndexes);
            // The broadcast is sent after saving so receivers read the new list.
            broadcastIndexChanged();
        }
    }

    private void broadcastIndexChanged() {
        Intent intIndex = new Intent("action_hs_index_changed");
        LocalBroadcastUtil.sendBroadcastWithoutContext(intIndex);
    }
}
