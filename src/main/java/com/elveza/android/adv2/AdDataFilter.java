/*
 * Turns an ad response into a map from ad position code to the items that may be shown there. It
 * drops positions and items that the local cache marks as closed or already exposed, and items
 * outside their show time. filterPositions strips position ids whose cached close record has not
 * expired. process and filter both run buildAdMap, which checks each position and passes its items
 * to filterItems. filterItems keeps one item per group, drawn at random by weight from the lowest
 * priority value, then prunes cached close and exposure records for items absent from the
 * response.
 */
package com.elveza.android.adv2;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.adv2.bean.AdItem;
import com.elveza.android.adv2.bean.AdPosition;
import com.elveza.android.adv2.bean.AdRequest;
import com.elveza.android.adv2.bean.AdResponse;
import com.elveza.android.adv2.util.AdLogger;
import com.elveza.android.adv2.util.AdUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

/**
 * <p> 广告数据解析过滤器
 * <p> 广告位
 * <p> 1. 过滤曝光次数上限的广告位 （配合缓存）
 * <p> 2. 过滤用户关闭过的广告位 （配合缓存）
 * <p>
 * <p> 广告子项
 * <p> 1. 过滤关闭过的广告子项 （配合缓存）
 * <p> 2. 过滤已展示过的广告子项 （配合缓存）
 * <p> 3. 过滤不在展示时间内的广告子项 （从展示开始时间到结束时间）
 * <p> 4. 过滤未选中的广告子项 （根据 Priority 和 Weight 过滤）
 * <p> ...
 *
 * @see AdItem
 * @see AdPosition
 */
public class AdDataFilter implements AdProcessor<Map<String, List<AdItem>>> {

    /**
     * Private, so the INSTANCE field of InstanceHolder is the one object getInstance hands out; it
     * is created when InstanceHolder is first used.
     */
    private AdDataFilter() {
    }

    public static AdDataFilter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void filterPositions(@NonNull List<String> positionList, @NonNull AdRequest<?> request) {
        removeClosedPositions(positionList, request);
    }

    @NonNull
    public HashMap<String, List<AdItem>> filter(@NonNull AdRequest<?> request, @NonNull AdResponse.Data data) {
        return buildAdMap(request, data);
    }

    @NonNull
    public HashMap<String, List<AdItem>> newEmptyMap() {
        return new HashMap<>();
    }

    /**
     * A position is removed only when the cache holds a non-empty expiration string for this page
     * key and position id and AdUtils reports it not yet expired; a missing record keeps the
     * position. Removing through the iterator lets the list shrink inside the loop without a
     * ConcurrentModificationException.
     */
    private static void removeClosedPositions(@NonNull List<String> positionList, @NonNull AdRequest<?> request) {
        Iterator<String> iterator = positionList.iterator();
        while (iterator.hasNext()) {
            String pId = iterator.next();
            String expirationDate = AdCacheHelper.loadCloseByKey(request.getPageKey(), pId);
            if (!TextUtils.isEmpty(expirationDate) && AdUtils.isNotExpired(expirationDate)) {
                AdLogger.log("[" + request.hashCode() + "] ad position " + pId + " in page " + request.getPageKey() + " closed before, expiration date is" + expirationDate);
                iterator.remove();
            }
        }
    }

    @SuppressWarnings("ALL")
    private static HashMap<String, List<AdItem>> buildAdMap(@NonNull AdRequest<?> request, AdResponse.Data data) {
        AdLogger.log("[" + request.hashCode() + "] start filter ad data :" + System.currentTimeMillis());
        // A null data object or position array yields an empty mutable map, so this method never
        // returns null.
        if (data == null || data.getAdPositionIdList() == null) {
            AdLogger.log("[" + request.hashCode() + "] response ad position list is null or empty ! ");
            return new HashMap<>();
        }

        List<String> requestPidList = request.getRequestPositionList();
        AdPosition[] adPositionList = data.getAdPositionIdList();
        AdLogger.log("[" + request.hashCode() + "] response ad position list size is " + adPositionList.length);

        // If two response positions share a code, the later one's list replaces the earlier entry.
        HashMap<String, List<AdItem>> validItems = new HashMap<>(adPositionList.length);
        for (AdPosition position : adPositionList) {
            // The code is the result map key, so positions without one are skipped. After that, a
            // non-empty request list limits output to the positions it names, while a null or
            // empty list lets every position through.
            if (position == null || TextUtils.isEmpty(position.getAdPositionCode())) {
                continue;
            }

            /* 广告位过滤 */
            if (requestPidList != null && requestPidList.size() > 0 && !requestPidList.contains(position.getAdPositionCode())) {
                AdLogger.log("[" + request.hashCode() + "] without request ad position with position key " + position.getPositionKey());
                continue;
            }
            // The request's page key is stamped onto the position before the close and exposure
            // checks below; removeClosedPositions likewise looks up close records by page key and
            // position id.
            position.setPageKey(request.getPageKey());
            if (position.canClose() && position.hadClosed()) {
                AdLogger.log("[" + request.hashCode() + "] ad position " + position.getPositionKey() + " closed before ! ");
                continue;
            }
            if (position.hasExposeLimit() && position.hadExposed()) {
                AdLogger.log("[" + request.hashCode() + "] ad position " + position.getPositionKey() + " had Exposed before ! ");
                continue;
            }

            /* 广告子项过滤 */
            AdItem[] items = position.getAdList();
            // Positions with no items get no map entry at all. Positions whose items are all
            // filtered out map to an empty list instead.
            if (items == null || items.length <= 0) {
                AdLogger.log("[" + request.hashCode() + "] position :" + position.getPositionKey() + " has no items!");
                continue;
            }
            AdLogger.log("[" + request.hashCode() + "] position :" + position.getPositionKey() + " response items size :" + items.length);
            List<AdItem> rightItems = filterItems(request, position);
            validItems.put(position.getAdPositionCode(), rightItems);
            AdLogger.log("[" + request.hashCode() + "] position :" + position.getPositionKey() + " after process items size :" + (rightItems == null ? "null" : rightItems.size()));
        }
        AdLogger.log("[" + request.hashCode() + "] end filter ad data :" + System.currentTimeMillis());
        return validItems;
    }

    /**
     * Drops items outside their show time or over their close, visible-exposure or click-exposure
     * limits, then buckets the rest by group, priority and weight and picks one per group. Returns
     * null only for a null or empty item array; otherwise it returns a list, possibly empty, with
     * at most one item per group.
     */
    @Nullable
    private static List<AdItem> filterItems(@NonNull AdRequest<?> request, @NonNull AdPosition position) {
        AdItem[] items = position.getAdList();
        if (items == null || items.length == 0) return null;
        Map<String/* group */, TreeMap<Integer/* Priority */,
                TreeMap<Integer/* Weight */, List<AdItem>>>> selectItems = new HashMap<>();
        Map<String, Integer> groupPriority = new HashMap<>();
        // Holds the eid of every item in the response, including items filtered out later, so the
        // retain steps keep cache records for items still being served.
        Set<String> itemKeySet = new HashSet<>(items.length);
        // The three cache maps are loaded once per position, shared by every item check, then
        // pruned and written back at the end.
        Map<String, String> itemCloseMap = AdCacheHelper.loadItemCloseMap(position);
        HashMap<String, Integer> visibleExposeMap = AdCacheHelper.loadVisibleExposeMap(position);
        HashMap<String, Integer> clickExposeMap = AdCacheHelper.loadClickExposeMap(position);
        for (AdItem item : items) {
            if (item == null || TextUtils.isEmpty(item.getEid())) {
                continue;
            }

            /* 广告子项 和 position 属性赋值 */
            item.setAdPosition(position);
            /* 记录所有的 item key */
            itemKeySet.add(item.getEid());

            /* 展示时间过滤 */
            if (!item.isInShowTime()) {
                AdLogger.log("[" + request.hashCode() + "] ad item " + item.getEid() + " not in show time range ! ");
                continue;
            }

            /* 关闭过的项过滤 */
            if (item.canClose()) {
                if (position.hadClosedAdItem(item, itemCloseMap)) {
                    AdLogger.log("[" + request.hashCode() + "] ad item " + item.getEid() + " closed before ! ");
                    continue;
                }
            }

            /* 已展现的项过滤 */
            if (item.visibleExposeEnabled()) {
                if (item.hadVisibleExposedOver(visibleExposeMap)) {
                    AdLogger.log("[" + request.hashCode() + "] ad item " + item.getEid() + " had visible exposed before ! ");
                    continue;
                }
            }

            /* 已点击的项过滤 */
            if (item.clickExposeEnabled()) {
                if (item.hadClickExposedOver(clickExposeMap)) {
                    AdLogger.log("[" + request.hashCode() + "] ad item " + item.getEid() + " had click exposed before ! ");
                    continue;
                }
            }

            // Items with no group all fall into the default group "1000" and compete for a single
            // pick.
            String group = item.getGroup();
            if (group == null) group = "1000";
            Integer prePriority = groupPriority.get(group);
            // A group with no accepted item yet starts at Integer.MAX_VALUE, so its first item is
            // always accepted.
            int curPriority = prePriority == null ? Integer.MAX_VALUE : prePriority;
            int tarPriority = item.getPriority();
            // only items with the highest priority (lowest value) seen so far in the group are kept
            if (tarPriority > curPriority) continue;
            // Buckets for a worse priority added earlier stay in the TreeMap when a lower value
            // arrives; selection ignores them by taking firstEntry. Example: priorities 3, 1, 2 in
            // one group store buckets 3 and 1, skip 2, and select from bucket 1.
            groupPriority.put(group, tarPriority);
            TreeMap<Integer, TreeMap<Integer, List<AdItem>>> weightItems = selectItems.get(group);
            if (weightItems == null) weightItems = new TreeMap<>();
            TreeMap<Integer, List<AdItem>> itemsInPriority = weightItems.get(tarPriority);
            if (itemsInPriority == null) itemsInPriority = new TreeMap<>();
            int weight = item.getWeight();
            List<AdItem> adItems = itemsInPriority.get(weight);
            if (adItems == null) adItems = new ArrayList<>();
            adItems.add(item);
            itemsInPriority.put(weight, adItems);
            weightItems.put(tarPriority, itemsInPriority);
            selectItems.put(group, weightItems);
        }

        List<AdItem> validItems = new ArrayList<>(items.length);
        for (TreeMap<Integer, TreeMap<Integer, List<AdItem>>> priorities : selectItems.values()) {
            // firstEntry holds the lowest priority value; a group is only added together with a
            // bucket that holds an item, so this entry exists.
            TreeMap<Integer, List<AdItem>> highestWeightMap = priorities.firstEntry().getValue();
            AdItem selectedItem = pickWeighted(highestWeightMap);
            if (selectedItem != null) validItems.add(selectedItem);
        }
        if (selectItems.size() > 1) {
            sortByGroup(validItems);
        }
        // Pruning runs after selection, so close, visible and click records for eids missing from
        // this response are discarded.
        retainCloseKeys(position, itemKeySet, itemCloseMap);
        retainShownKeys(position, itemKeySet, visibleExposeMap);
        retainClickKeys(position, itemKeySet, clickExposeMap);
        return validItems;
    }

    /**
     * Removes visible-exposure counts whose eid is not in itemKeySet. Comparing the size before
     * and after skips the cache write when nothing was removed.
     */
    private static void retainShownKeys(AdPosition position, Set<String> itemKeySet, HashMap<String, Integer> visibleExposeMap) {
        if (visibleExposeMap == null || visibleExposeMap.size() == 0) return;
        int checkSize = visibleExposeMap.size();
        Iterator<Map.Entry<String, Integer>> iterator = visibleExposeMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            if (!itemKeySet.contains(entry.getKey())) {
                iterator.remove();
            }
        }
        if (checkSize != visibleExposeMap.size()) {
            AdCacheHelper.cacheVisibleExposeMap(position, visibleExposeMap);
        }
    }

    private static void retainClickKeys(AdPosition position, Set<String> itemKeySet, HashMap<String, Integer> clickExposeMap) {
        if (clickExposeMap == null || clickExposeMap.size() == 0) return;
        int checkSize = clickExposeMap.size();
        Iterator<Map.Entry<String, Integer>> iterator = clickExposeMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            if (!itemKeySet.contains(entry.getKey())) {
                iterator.remove();
            }
        }
        if (checkSize != clickExposeMap.size()) {
            AdCacheHelper.cacheClickExposeMap(position, clickExposeMap);
        }
    }

    /**
     * Same pruning as retainShownKeys, applied to item close records, whose values are strings.
     */
    private static void retainCloseKeys(@NonNull AdPosition position, @NonNull Set<String> itemKeySet, @Nullable Map<String, String> itemCloseMap) {
        if (itemCloseMap == null || itemCloseMap.size() == 0) return;
        int checkSize = itemCloseMap.size();
        Iterator<Map.Entry<String, String>> iterator = itemCloseMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (!itemKeySet.contains(entry.getKey())) {
                iterator.remove();
            }
        }
        if (checkSize != itemCloseMap.size()) {
            AdCacheHelper.cacheItemCloseMap(position, itemCloseMap);
        }
    }

    /**
     * 根据选中优先级选择具体广告子项
     *
     * @param weightMap 优先级广告项集合 k:权重 v:对应权重广告项列表
     * @return 选中的项
     */
    @SuppressWarnings("ConstantConditions")
    private static AdItem pickWeighted(@NonNull TreeMap<Integer, List<AdItem>> weightMap) {
        Random random = new Random();
        if (weightMap.size() == 1) {
            List<AdItem> list = weightMap.firstEntry().getValue();
            return pickRandom(random, list);
        }
        // Weights are the distinct TreeMap keys, so items with equal weight share one slot. A
        // bucket wins with chance weight over the sum of distinct weights, then an item inside it
        // is chosen uniformly.
        int sumWeight = 0;
        Set<Integer> weightKeySet = weightMap.keySet();
        for (Integer i : weightKeySet) {
            sumWeight += i == null ? 0 : i;
        }
        // Example: buckets with weights 1 and 3 give sumWeight 4 and randomWeight in 1..4; a draw
        // of 1 lands in bucket 1 and 2 to 4 land in bucket 3, so weight 3 wins three times in
        // four.
        int randomWeight = random.nextInt(sumWeight) + 1;
        int lowerWeight = 0;
        for (Integer i : weightMap.keySet()) {
            int w = i == null ? 0 : i;
            lowerWeight += w;
            if (randomWeight <= lowerWeight) {
                // lowerWeight served as the running total over ascending keys; once the draw falls
                // inside a bucket it is overwritten with that bucket's own weight, which is the
                // key looked up below.
                lowerWeight = w;
                break;
            }
        }
        List<AdItem> list = weightMap.get(lowerWeight);
        return pickRandom(random, list);
    }

    @Nullable
    private static AdItem pickRandom(Random random, List<AdItem> list) {
        // A null or empty list gives null; otherwise every element is equally likely.
        if (list == null || list.size() == 0) return null;
        int s = list.size();
        if (s == 1) {
            return list.get(0);
        }
        int randomIndex = random.nextInt(s);
        return list.get(randomIndex);
    }

    /**
     * 根据group 排序 小->大
     *
     * @param okItems 选出来的广告列表
     */
    private static void sortByGroup(@NonNull List<AdItem> okItems) {
        Collections.sort(okItems, new Comparator<AdItem>() {
            @Override
            public int compare(AdItem lhs, AdItem rhs) {
                return compareGroups(lhs, rhs);
            }

            // Groups parsed as integers compare numerically, so "9" sorts before "10"; if either
            // group is null or not numeric the pair counts as equal.
            public int compareGroups(AdItem lis, AdItem rhs) {
                int g0;
                int g1;
                try {
                    g0 = Integer.parseInt(lis.getGroup());
                    g1 = Integer.parseInt(rhs.getGroup());
                } catch (Exception e) {
                    return 0;
                }
                return g0 - g1;
            }
        });
    }

    public static class InstanceHolder {
        public static final AdDataFilter INSTANCE = new AdDataFilter();
    }

    @Override
    @NonNull
    public HashMap<String, List<AdItem>> emptyResult() {
        return newEmptyMap();
    }

    @NonNull
    @SuppressWarnings("ConstantConditions")
    @Override
    public HashMap<String, List<AdItem>> process(@NonNull AdRequest request, @NonNull AdResponse.Data data) {
        // Processor entry point; delegates to filter, so the result is never null.
        return filter(request, data);
    }
}
