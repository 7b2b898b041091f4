/*
 * Places ad items into zero-based slots of an ordered list, using each position's comma-separated
 * order numbers. A position with one order number puts one randomly chosen item at that slot. A
 * position with several fills each slot through pickNextItem, which tries not to repeat an item
 * before the others are used and not to repeat the item just placed. A later position overwrites
 * an earlier one at the same slot, and filterPositions removes nothing.
 */
package com.elveza.android.adv2;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.android.adv2.bean.AdItem;
import com.elveza.android.adv2.bean.AdPosition;
import com.elveza.android.adv2.bean.AdRequest;
import com.elveza.android.adv2.bean.AdResponse;
import com.elveza.android.adv2.util.AdLogger;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;

public class AdOrderSelector implements AdProcessor<TreeMap<Integer, AdItem>> {

    @NonNull
    public TreeMap<Integer, AdItem> select(@NonNull AdRequest<?> request, @NonNull AdResponse.Data data) {
        return buildOrderedItems(request, data);
    }

    @NonNull
    public TreeMap<Integer, AdItem> newEmptyTree() {
        return new TreeMap<>();
    }

    @Override
    public void filterPositions(@NonNull List<String> positionList, @NonNull AdRequest<?> request) {
        // 广告排序不需要过滤
    }

    @NonNull
    private TreeMap<Integer, AdItem> buildOrderedItems(@NonNull AdRequest<?> request, AdResponse.Data data) {
        if (data == null || data.getAdPositionIdList() == null) {
            return new TreeMap<>();
        }
        TreeMap<Integer, AdItem> items = new TreeMap<>();
        AdPosition[] positions = data.getAdPositionIdList();
        // Records the eids used so far by the current multi-slot position, and is cleared after
        // each one so positions don't affect each other.
        List<String> completedItems = new LinkedList<>();
        Random random = new Random();
        for (AdPosition position : positions) {
            if (position == null
                    || TextUtils.isEmpty(position.getOrderNumber())) continue;
            AdItem[] its = position.getAdList();
            if (its == null || its.length == 0) {
                continue;
            }
            // Order numbers are one-based: parseOrder turns "3" into slot 2. split does not trim,
            // so " 2" fails to parse; it, like "0" or a negative number, yields a negative slot
            // that is skipped.
            String[] orderNumbers = position.getOrderNumber().split(",");
            if (orderNumbers.length == 1) {
                int indexNumber = parseOrder(orderNumbers[0]);
                if (indexNumber < 0) {
                    continue;
                }
                AdItem choiceItem = its[random.nextInt(its.length)];
                choiceItem.setAdPosition(position);
                items.put(indexNumber, choiceItem);
            } else {
                // Empty, so the first slot has no previous item to avoid.
                String lastSelect = "";
                for (String number : orderNumbers) {
                    int indexNumber = parseOrder(number);
                    if (indexNumber < 0) continue;
                    AdItem choiceItem = pickNextItem(its, completedItems, lastSelect);
                    choiceItem.setAdPosition(position);
                    lastSelect = choiceItem.getEid();
                    items.put(indexNumber, choiceItem);
                }
                completedItems.clear();
            }
            AdLogger.log("[" + request.hashCode() + "] ad request success,  orderNumber position is " + position.getOrderNumber());
        }
        return items;
    }

    /**
     * 广告排序 如果有连续的选的话
     */
    public AdItem pickNextItem(AdItem[] items, List<String> record, String last) {
        // Example with items A, B, C and an empty record: a random pick of B records B; on the
        // next call with last B, a pick of B is already recorded, so the scan moves on to C and
        // records it; a later pick of A fills the record to three and clears it for a new round.
        Random random = new Random();
        int size = items.length;
        int index = random.nextInt(size);
        AdItem item = items[index];
        if (record.isEmpty() && TextUtils.equals(item.getEid(), last)) {
            // At the start of a round the record can't prevent repeating the last item placed, so
            // an equal pick is shifted to the next index.
            item = items[++index % size];
        }
        if (record.contains(item.getEid())) {
            for (int i = 0; i < size; i++) {
                item = items[++index % size];
                if (record.contains(item.getEid())) {
                    continue;
                }
                record.add(item.getEid());
                break;
            }
        } else {
            record.add(item.getEid());
        }
        if (record.size() == size) {
            record.clear();
        } else if (TextUtils.equals(item.getEid(), last)) {
            // When the round isn't complete and the pick still equals the last item, it moves one
            // step further without recording the new item.
            item = items[++index % size];
        }

        return item;
    }

    private int parseOrder(String orderNumber) {
        int indexNumber = -1;
        try {
            indexNumber = Integer.parseInt(orderNumber);
            indexNumber--;
        } catch (Exception e) {
            // On a parse failure the trace is printed and -1 is returned, so the caller skips the
            // slot.
            e.printStackTrace();
        }
        return indexNumber;
    }

    @Override
    @NonNull
    public TreeMap<Integer, AdItem> emptyResult() {
        return newEmptyTree();
    }

    @Override
    @NonNull
    @SuppressWarnings("ConstantConditions")
    public TreeMap<Integer, AdItem> process(@NonNull AdRequest request, @NonNull AdResponse.Data data) {
        return select(request, data);
    }
}
