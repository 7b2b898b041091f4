/*
 * Keeps the flow items that must appear at fixed slots, indexed by 0-based position, and splices
 * them into each new list before it is shown. The shared instance fills its map from the cached
 * server response at start and whenever applyFixItems finds the map empty, while saveFixItems
 * replaces both the cached response and the map when new fixed items arrive with replace set.
 * applyFixItems walks the slots in ascending order, picks one candidate per slot, adapts it by
 * type and inserts it through insertFixItem, changing the caller's list in place.
 */
package com.elveza.android.module.launcher.internal.home.recommend;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.PermissionFilterableItem;
import com.elveza.account.AccountManager;
import com.elveza.android.ad.FlowAdSelector;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.log.Logger3;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.sdk.home.FlowDataParser;
import com.elveza.sdk.home.bean.BaseFlowItem;
import com.elveza.sdk.home.bean.DynamicLoginItem;
import com.elveza.sdk.home.bean.NewsStyleItem;
import com.elveza.sdk.home.bean.old.RollingNewsItemList;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.threadpool.EMThreadFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

/**
 * 固定条目管理器
 */
public class FixItemManager {

    private static class SingletonHolder {
        public static FixItemManager instance = new FixItemManager("dynamic_fix_items");
    }

    public static FixItemManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Slot to candidate items; the TreeMap yields ascending slots, so each insert happens before
     * the later slots are filled.
     */
    private TreeMap<Integer, List<BaseFlowItem>> fixItemsByPosition = new TreeMap<>();

    @Nullable
    private String cacheKey;

    private FixItemManager(String cacheKey) {
        this.cacheKey = cacheKey;
        loadCachedItems();
    }

    /**
     * 接口中获取到固定条目时，保存到缓存。
     */
    public void saveFixItems(List<BaseFlowItem> items, String response, boolean replace) {
        // With replace false the cache and map stay as they are. An empty list deletes the cached
        // response and clears the map; otherwise the raw response is stored for loadCachedItems
        // and the map is rebuilt.
        if (!replace) {
            return;
        }
        CommonCache.Condition2 condition = CommonCache.where(cacheKey);
        if (CollectionUtils.isEmpty(items)) {
            condition.delete();
            fixItemsByPosition.clear();
        } else {
            condition.save((Object) response);
            rebuildPositionMap(items);
        }
    }

    /**
     * 根据固定条目, 给 fixItemsByPosition 赋值.
     */
    private void rebuildPositionMap(List<BaseFlowItem> list) {
        // An empty list leaves the existing map untouched; only saveFixItems clears it for that
        // case.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        fixItemsByPosition.clear();
        for (BaseFlowItem item : list) {
            if (TextUtils.isEmpty(item.getOrderNumbers())) {
                continue;
            }
            // Each comma-separated number yields its own clone whose orderNumbers holds the single
            // 0-based slot, e.g. "1,4" gives clones with "0" and "3" under keys 0 and 3; an entry
            // that fails to parse is printed and skipped, and an equal item already in that slot
            // is not added again.
            String[] orderNumbers = item.getOrderNumbers().split(",");
            for (String orderNumber : orderNumbers) {
                int position;
                try {
                    // 接口返回的位置从 1 开始, 这里转换为从 0 开始
                    position = Integer.parseInt(orderNumber) - 1;
                    List<BaseFlowItem> itemListOnSamePosition = fixItemsByPosition.get(position);
                    if (itemListOnSamePosition == null) {
                        itemListOnSamePosition = new ArrayList<>();
                        fixItemsByPosition.put(position, itemListOnSamePosition);
                    }
                    BaseFlowItem itemWithSinglePosition = (BaseFlowItem) item.clone();
                    itemWithSinglePosition.setOrderNumbers(String.valueOf(position));
                    if (!itemListOnSamePosition.contains(itemWithSinglePosition)) {
                        itemListOnSamePosition.add(itemWithSinglePosition);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @NonNull
    private void loadCachedItems() {
        // Nothing is read while the map has entries, so a filled map is not overwritten from the
        // cache here.
        if (fixItemsByPosition.size() > 0) {
            return;
        }
        Callable<List<BaseFlowItem>> callable = new Callable<List<BaseFlowItem>>() {
            @Override
            public List<BaseFlowItem> call() throws Exception {
                return loadItems();
            }

            List<BaseFlowItem> loadItems() {
                List<BaseFlowItem> fixItems = FlowDataParser.getInstance().parseFlowItems(CommonCache.where(cacheKey).getString());
                if(fixItems == null) return Collections.emptyList();
                return fixItems;
            }
        };
        EMThreadFactory.newThread().start(callable, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The map is rebuilt only if it is still empty when the result arrives, so fixed
                // items saved by saveFixItems in the meantime are not replaced by the cached ones.
                if (msg.obj != null && fixItemsByPosition.size() == 0) {
                    rebuildPositionMap((List<BaseFlowItem>) msg.obj);
                }
                return false;
            }
        });
    }

    /**
     * 将需要固定在某位置的位置插好.
     * fixItemsByPosition 里的位置是从 0 开始的.
     *
     * @param newItemList 即将渲染的新条目
     *
     * @return 已包含固定条目的条目
     */
    @Nullable
    public List<BaseFlowItem> applyFixItems(List<BaseFlowItem> newItemList, int InsertFixItemsAfterPosition) {
        synchronized (this) {
            // Each call made while the map is empty starts another cache read, whose result only
            // helps later calls.
            loadCachedItems();

            if (CollectionUtils.isEmpty(newItemList) || fixItemsByPosition.size() == 0) {
                return newItemList;
            }

            List<BaseFlowItem> result;
            // A positive value edits the caller's list directly and leaves slots below it alone;
            // otherwise a copy without items already marked as fixed is built, so previously
            // inserted fixed items are removed and placed again.
            if(InsertFixItemsAfterPosition > 0){
                result = newItemList;
            }else{
                result = new ArrayList<>();
                for (BaseFlowItem item : newItemList) {
                    if (!item.isFixItem()) {
                        result.add(item);
                    }
                }
            }

            // Example: result [a, b, c] with X at slot 0 and Y at slot 2 gives [X, a, b, c] and
            // then [X, a, Y, b, c], so Y ends at index 2.
            for (Map.Entry<Integer, List<BaseFlowItem>> next : fixItemsByPosition.entrySet()) {
                final int position = next.getKey();
                if (position < InsertFixItemsAfterPosition) {
                    continue;
                }

                List<BaseFlowItem> candidateItems = next.getValue();

                // A slot equal to the size appends at the end; a larger one is skipped, although
                // earlier inserts may have grown the list enough to reach it.
                if (position > result.size()) {
                    continue;
                }
                BaseFlowItem fixItem = FlowAdSelector.select(candidateItems);
                // 广告轮询
                if (fixItem instanceof RollingNewsItemList) {
                    RollingNewsItemList rollingNewsItemList = (RollingNewsItemList) fixItem;
                    // One news item from the rolling list is shown in its place, taking over the
                    // list's marks, slot and style and made non-removable; if none is returned the
                    // slot stays empty.
                    NewsStyleItem nextNewsItem = rollingNewsItemList.randomNext();
                    if (nextNewsItem != null) {
                        nextNewsItem.setMarks(rollingNewsItemList.getMarks());
                        nextNewsItem.setMark(rollingNewsItemList.getMark());
                        nextNewsItem.setOrderNumbers(rollingNewsItemList.getOrderNumbers());
                        nextNewsItem.setSupportRemove(false);
                        nextNewsItem.setBold(rollingNewsItemList.isBold());
                        nextNewsItem.setMarksColor(rollingNewsItemList.getMarksColor());
                        nextNewsItem.setInfoType(rollingNewsItemList.getInfoType());
                        insertFixItem(result, nextNewsItem, position);
                    }
                } else if (fixItem instanceof PermissionFilterableItem) {
                    PermissionFilterableItem item = (PermissionFilterableItem) fixItem;
                    // The filtered item is inserted; a null result is ignored by insertFixItem.
                    insertFixItem(result, item.permissionFilter(), position);
                } else if (fixItem instanceof DynamicLoginItem) {
                    // 未登录时关注股票数量大于返回数量则固定位置显示
                    DynamicLoginItem loginItem = (DynamicLoginItem) fixItem;
                    // Example: with a returned count of 3 the item is inserted only for a
                    // logged-out user following 4 or more stocks.
                    if (!AccountManager.isLogin() && SelfStockManager.getInstance().getStockCount(true) > loginItem.getSelfStockCount()) {
                        insertFixItem(result, fixItem, position);
                    }
                } else {
                    insertFixItem(result, fixItem, position);
                }
            }
            // When a copy was built its contents replace the caller's list, so both branches
            // return the same list object that was passed in.
            if(result != newItemList){
                newItemList.clear();
                newItemList.addAll(result);
            }
        }
        return newItemList;
    }

    /**
     * A new item is inserted at the position. An equal item that is not fixed is moved there. An
     * equal fixed item is left alone. For example, with size 3, the item at index 1 and position
     * 3, the list shrinks to 2 after removal and the item is appended at the end.
     */
    private static <T extends BaseFlowItem> void insertFixItem(List<T> list, T item, int position) {
        // A null list or item, or a position past the end, leaves the list unchanged; any
        // exception from the list is logged below.
        if (list != null && item != null && position <= list.size()) {
            try {
                int realIndex = list.indexOf(item);
                if (realIndex < 0) { // 没有相同的item,直接插入
                    list.add(position, item);
                    return;
                }
                if (!list.get(realIndex).isFixItem()) {
                    list.remove(realIndex);
                    if (position > list.size()) {
                        position = list.size();
                    }
                    list.add(position, item);
                }
            } catch (Exception e) {
                Logger3.e("FixItemManager", "insertFixOrderItem error", e);
            }
        }
    }
}
