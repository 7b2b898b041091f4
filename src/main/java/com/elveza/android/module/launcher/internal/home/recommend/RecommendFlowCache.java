/*
 * Keeps an in-memory map from zero-based list position to the pinned feed items for that position.
 * The map is backed by two stored cache entries that hold raw server strings, one for fixed items
 * and one for real-time items. saveItems writes or deletes those entries and rebuilds the map. The
 * constructor and each insertFixedItems call reload an empty map from storage on a worker thread.
 * insertFixedItems walks the map by ascending position and splices one chosen item per position
 * into a feed page through insertFixOrderItem, with reads and rebuilds under the instance lock.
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
import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.log.LogUtil;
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
 * 此类用于Home推荐置顶数据的内存缓存，按位置序号保存需要插入列表的数据
 *
 * <pre>
 *  注意:每次Update数据库时，会同步Update内存数据
 * </pre>
 *
 */
public class RecommendFlowCache {

    /**
     * Returns the one shared instance; the holder class delays construction, and with it the first
     * storage load, until this first call.
     */
    public static RecommendFlowCache getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        public static RecommendFlowCache INSTANCE = new RecommendFlowCache("recommend_fix_items");
    }

    /**
     * Keys are zero-based positions and values are the candidate items for that position in
     * insertion order; TreeMap keeps keys ascending, which insertFixedItems depends on.
     */
    private TreeMap<Integer, List<BaseFlowItem>> orderItemMap = new TreeMap<>();

    @Nullable
    private String cacheName;

    private RecommendFlowCache(String flag) {
        cacheName = flag;

        // Only starts an asynchronous load, so the map can still be empty right after
        // construction.
        loadFromDb();
    }

    /**
     * 更新数据库与缓存数据
     *
     * @param cacheFixedItems
     *            置顶数据
     * @param originFixedOrder
     *            cacheFixedItems的原始数据
     * @param cacheRealItems
     *            实时数据
     * @param originRealOrder
     *            cacheRealItems的原始数据
     * @param isNew
     *            是否是最新的数据
     */
    public synchronized void saveItems(List<BaseFlowItem> cacheFixedItems, String originFixedOrder,
            List<BaseFlowItem> cacheRealItems, String originRealOrder, boolean isNew) {
        // For fresh data both stored entries are overwritten from the arguments; otherwise only
        // the real-time entry is replaced and the stored fixed items are reused.
        if (isNew) {
            // 保存置顶数据
            CommonCache.Condition2 fixedDb = CommonCache.where(cacheName).withKey2("recommend_fixed_items");
            if (CollectionUtil.isEmpty(cacheFixedItems)) {
                // An empty list removes the stored entry, so a later load parses nothing for it.
                fixedDb.delete();
            } else {
                // The raw string is stored rather than the parsed list; readers parse it again
                // with FlowDataParser.
                fixedDb.save((Object) originFixedOrder);
            }

            // 保存实时数据
            CommonCache.Condition2 realDb = CommonCache.where(cacheName).withKey2("recommend_real_items");
            if (CollectionUtil.isEmpty(cacheRealItems)) {
                realDb.delete();
            } else {
                realDb.save((Object) originRealOrder);
            }

            // buildOrderMap ignores empty input, so the map has to be cleared here when both lists
            // are empty.
            if (CollectionUtil.isEmpty(cacheFixedItems) && CollectionUtil.isEmpty(cacheRealItems)) {
                // cacheFixedItems和cacheRealItems都为空，应该清空cache数据
                orderItemMap.clear();

            } else {
                // 更新缓存
                List<BaseFlowItem> tmpCacheItems = new ArrayList<BaseFlowItem>();
                if (CollectionUtil.isEmpty(cacheFixedItems)) {
                    tmpCacheItems.addAll(cacheRealItems);
                } else if (CollectionUtil.isEmpty(cacheRealItems)) {
                    tmpCacheItems.addAll(cacheFixedItems);
                } else {
                    // Real-time items come before fixed ones, so buildOrderMap keeps a real-time
                    // item over an equal fixed item at the same position; this appends into the
                    // caller's cacheRealItems list itself.
                    cacheRealItems.addAll(cacheFixedItems);
                    tmpCacheItems.addAll(cacheRealItems);
                }

                buildOrderMap(tmpCacheItems);
            }
        } else {

            CommonCache.Condition2 fixedDb = CommonCache.where(cacheName).withKey2("recommend_fixed_items");
            // Fixed items are parsed back from the raw string stored by an earlier fresh save.
            List<BaseFlowItem> tmpNetCacheFixedItems = FlowDataParser.getInstance().parseFlowItems(fixedDb.getString());

            CommonCache.Condition2 realDb = CommonCache.where(cacheName).withKey2("recommend_real_items");

            if (CollectionUtil.isEmpty(tmpNetCacheFixedItems)) {
                // 从数据库中获取置顶数据为空，直接更新内存数据
                if (CollectionUtil.isEmpty(cacheRealItems)) {
                    // 清空数据库
                    realDb.delete();
                    // 更新内存数据
                    orderItemMap.clear();

                } else {
                    // 保存实时数据
                    realDb.save((Object) originRealOrder);

                    buildOrderMap(cacheRealItems);
                }

            } else {
                if (CollectionUtil.isEmpty(cacheRealItems)) {
                    realDb.delete();

                } else {
                    realDb.save((Object) originRealOrder);
                    // Real-time items go in front of the stored fixed items, the same order the
                    // fresh-data path uses.
                    tmpNetCacheFixedItems.addAll(0, cacheRealItems);
                }

                // The map is rebuilt from the stored fixed items, plus any real-time items placed
                // before them.
                buildOrderMap(tmpNetCacheFixedItems);
            }
        }
    }

    /**
     * 按位置序号重建内存数据，传入为空时不更新
     *
     */
    private void buildOrderMap(List<BaseFlowItem> items) {
        synchronized (this) {
            if (CollectionUtil.isEmpty(items)) {
                return;
            }

            // Any non-empty input replaces the whole map, so positions missing from the new items
            // disappear.
            orderItemMap.clear();

            // BaseFlowItem Order值从1开始，以逗号分隔，可对应多个位置
            // 同一位置可保存多项
            for (BaseFlowItem item : items) {
                if (TextUtils.isEmpty(item.getOrderNumbers())) {
                    continue;
                }

                // Example: orders "1,3" give one clone at key 0 and one at key 2, with order
                // numbers rewritten as "0" and "2".
                String[] orders = item.getOrderNumbers().split(",");
                for (String order : orders) {
                    try {
                        // A piece that is not a number, such as the empty one in "1,,3", throws
                        // and is caught below, so only that position is skipped.
                        Integer key = Integer.parseInt(order) - 1;
                        // 获取当前位置Item集合
                        List<BaseFlowItem> currentOrderItems = orderItemMap.get(key);
                        if (currentOrderItems == null) {
                            currentOrderItems = new ArrayList<BaseFlowItem>();
                            orderItemMap.put(key, currentOrderItems);
                        }

                        // 拷贝一份存入集合
                        BaseFlowItem cloneItem = (BaseFlowItem) item.clone();
                        // Each position gets its own copy because the order number is changed per
                        // position.
                        cloneItem.setOrderNumbers(key + "");

                        // 不包含，添加至集合中
                        if (!currentOrderItems.contains(cloneItem)) {
                            // contains uses BaseFlowItem equality, so an equal item listed twice
                            // for one position is kept once.
                            currentOrderItems.add(cloneItem);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }// End of synchronized
    }

    /**
     * 内存数据为空时，异步从数据库加载并更新内存数据
     *
     */
    @NonNull
    private synchronized void loadFromDb() {
        // Loading happens only while the map is empty; once it is built, later calls return at
        // once.
        if (orderItemMap.size() > 0) {
            return;
        }

        // Both entries are read and parsed on a worker thread, and the callback below casts
        // msg.obj to the list that call returns.
        EMThreadFactory.newThread().start(new Callable<List<BaseFlowItem>>() {
            @Override
            public List<BaseFlowItem> call() throws Exception {
                List<BaseFlowItem> fixedItems = FlowDataParser.getInstance().parseFlowItems(
                        CommonCache.where(cacheName).withKey2("recommend_fixed_items").getString());
                List<BaseFlowItem> realItems = FlowDataParser.getInstance().parseFlowItems(
                        CommonCache.where(cacheName).withKey2("recommend_real_items").getString());

                if (CollectionUtil.isEmpty(fixedItems) && CollectionUtil.isEmpty(realItems)) {
                    // 两个都为空
                    return Collections.emptyList();
                }

                if (CollectionUtil.isEmpty(fixedItems)) {
                    return realItems;
                }

                if (CollectionUtil.isEmpty(realItems)) {
                    return fixedItems;
                }

                // Same order as saveItems: real-time items first, then fixed ones.
                realItems.addAll(fixedItems);
                return realItems;
            }
        }, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The map is checked again so that a map filled in the meantime, for example by
                // saveItems, is not replaced by the stored data.
                if (msg.obj != null && orderItemMap.size() == 0) {
                    buildOrderMap((List<BaseFlowItem>) msg.obj);
                }
                return false;
            }});
    }

    /**
     * 将缓存的置顶数据按位置插入列表
     *
     * @param sourceItems
     *            待插入的列表
     * @param pageIndex
     *            起始位置，为0时先去掉列表中已有的置顶数据
     */
    @Nullable
    public List<BaseFlowItem> insertFixedItems(List<BaseFlowItem> sourceItems, int pageIndex) {

        // On an empty map, loadFromDb only schedules a load, so this call returns the list
        // unchanged and the items appear on later calls.
        synchronized (this) {
            // 获取缓存
            loadFromDb();

            if (CollectionUtil.isEmpty(sourceItems) || orderItemMap.size() == 0) {
                return sourceItems;
            }

            // 去掉已有的置顶数据
            List<BaseFlowItem> itemsCache = null;
            // With pageIndex above zero the list is edited in place; at zero a copy without fixed
            // items is built first, so a refreshed first page does not get them twice.
            if (pageIndex > 0) {
                itemsCache = sourceItems;
            } else {
                itemsCache = new ArrayList<BaseFlowItem>();
                for (BaseFlowItem baseFlowItem : sourceItems) {
                    if (!baseFlowItem.isFixItem()) {
                        itemsCache.add(baseFlowItem);
                    }
                }
            }

            // 遍历Item，将数据插入
            TreeMap<Integer, List<BaseFlowItem>> orderItems = orderItemMap;
            // Ascending keys mean each insertion only shifts items after it; for keys 0 and 2 on
            // [a,b,c], X at 0 gives [X,a,b,c], then Y at 2 gives [X,a,Y,b,c].
            for (Map.Entry<Integer, List<BaseFlowItem>> entry : orderItems.entrySet()) {
                int order = entry.getKey();
                if (order < pageIndex) {
                    continue;
                }

                // A key equal to the size still appends at the end; a larger key, and every key
                // after it, cannot be placed, so the loop stops.
                if (order > itemsCache.size()) {
                    break;
                }

                // 获取集合中Item
                BaseFlowItem item = FlowAdSelector.select(entry.getValue());
                // One item has been chosen from the candidates at this position.
                if (item instanceof RollingNewsItemList) {
                    // 滚动快讯
                    RollingNewsItemList rollingNewsItemList = (RollingNewsItemList) item;
                    // A rolling news list inserts one of its news items, which takes the list's
                    // marks, order number, style and type and cannot be removed by the user.
                    NewsStyleItem randomItem = rollingNewsItemList.randomNext();
                    if (randomItem != null) {
                        randomItem.setMarks(rollingNewsItemList.getMarks());
                        randomItem.setMark(rollingNewsItemList.getMark());
                        randomItem.setOrderNumbers(rollingNewsItemList.getOrderNumbers());
                        randomItem.setSupportRemove(false);
                        randomItem.setBold(rollingNewsItemList.isBold());
                        randomItem.setMarksColor(rollingNewsItemList.getMarksColor());
                        randomItem.setDeleteFeatureTags(rollingNewsItemList.getDeleteFeatureTags());
                        randomItem.setInfoType(rollingNewsItemList.getInfoType());
                        insertFixOrderItem(itemsCache, randomItem, order);
                    }

                } else if (item instanceof PermissionFilterableItem) {
                    // 权限过滤
                    PermissionFilterableItem filterItem = (PermissionFilterableItem) item;
                    // A null result from permissionFilter is dropped by the null check in
                    // insertFixOrderItem.
                    insertFixOrderItem(itemsCache, filterItem.permissionFilter(), order);
                } else if (item instanceof DynamicLoginItem) {
                    // 未登录且自选股数量超过设定值时插入
                    DynamicLoginItem dynamicLoginItem = (DynamicLoginItem) item;

                    // Shown only to users who are not logged in and whose self-stock count is
                    // above the item's threshold.
                    if (!AccountManager.isLogin() && SelfStockManager.getInstance().getSelfStockCount(true)
                            > dynamicLoginItem.getSelfStockCount()) {
                        insertFixOrderItem(itemsCache, dynamicLoginItem, order);
                    }
                } else {
                    insertFixOrderItem(itemsCache, item, order);
                }
            }

            // Only the zero-pageIndex path works on a copy, so its result is written back into the
            // caller's list, which is also the return value.
            if(itemsCache != sourceItems) {
                sourceItems.clear();
                sourceItems.addAll(itemsCache);
            }
        }// End of synchronized

        return sourceItems;
    }

    /**
     * 插入一项 <注意>:列表中已有相同的置顶数据时不插入
     *
     * @param list
     *            目标列表
     * @param item
     *            插入项
     * @param order
     *            插入位置
     */
    private static <T extends BaseFlowItem> void insertFixOrderItem(List<T> list, T item, int order) {
        // An order equal to the size is allowed and appends.
        if (list == null || item == null || order > list.size()) {
            return;
        }

        try {
            // indexOf uses equals, so an equal item already in the list is found even if it is a
            // different object.
            int index = list.indexOf(item);
            // 1: 不包含 插入列表
            if (index < 0) {
                list.add(order, item);
            } else {
                // 2: index置顶了 不处理
                if (list.get(index).isFixItem()) {
                    return;
                }

                // 3: index 还在主列表中，先删除，然后再插入order位置
                list.remove(index);
                // An equal item that is not fixed is moved; after its removal the list is one
                // shorter, so the bound is checked again before inserting.
                if (order > list.size()) {
                    return;
                }

                list.add(order, item);
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, and the list stays as it was at the point of
            // failure.
            LogUtil.error("FixItemManager", "insertFixOrderItem error", e);
        }
    }
}
