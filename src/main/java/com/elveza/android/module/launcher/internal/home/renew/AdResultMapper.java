/*
 * Turns an ad response into a TreeMap keyed by zero-based slot index, sorted ascending. Its values
 * are AdItem objects from ordinary ad positions or whole FundAdPosition objects. Each position's
 * orderNumber lists one-based slots: a single slot gets a random item, and several slots get items
 * chosen by pickNonRepeatingItem. Positions whose code is in blockedPositionCodes are dropped.
 * Fund positions are applied after ordinary ones and may take over an occupied slot at random.
 */
package com.elveza.android.module.launcher.internal.home.renew;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.android.adv2.AdProcessor;
import com.elveza.android.adv2.bean.AdItem;
import com.elveza.android.adv2.bean.AdPosition;
import com.elveza.android.adv2.bean.AdRequest;
import com.elveza.android.adv2.bean.AdResponse;
import com.elveza.android.adv2.bean.FundAdPosition;
import com.elveza.android.adv2.util.AdLogger;
import com.elveza.android.util.CollectionUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;

public class AdResultMapper implements AdProcessor {
    /**
     * Set through setBlockedPositionCodes; null or empty blocks nothing. Matching uses
     * TextUtils.equals, so a null code matches a null entry.
     */
    private List<String> blockedPositionCodes;

    @Override
    @NonNull
    public Object process(@NonNull AdRequest request, @NonNull AdResponse.Data data) {
        return buildAdMap(request, data);
    }

    @Override
    public void filterPositions(@NonNull List positions, @NonNull AdRequest request) {

    }

    @NonNull
    @Override
    public Object emptyResult() {
        return createEmptyMap();
    }


    public void setBlockedPositionCodes(List<String> positionCodes) {
        this.blockedPositionCodes = positionCodes;
    }

    @NonNull
    public TreeMap<Integer, Object> buildAdMap(@NonNull AdRequest<?> request, @NonNull AdResponse.Data data) {
        return collectAds(request, data);
    }

    @NonNull
    public TreeMap<Integer, Object> createEmptyMap() {
        return new TreeMap<>();
    }

    @NonNull
    private TreeMap<Integer, Object> collectAds(@NonNull AdRequest<?> request, AdResponse.Data data) {
        // A null response, or one with neither position list, gives the same empty map as
        // emptyResult.
        if (null == data) {
            return createEmptyMap();
        }
        AdPosition[] adPositions = data.getAdPositionIdList();
        FundAdPosition[] fundAdPositions = data.getFundPositionList();
        if (null == adPositions && null == fundAdPositions) {
            return createEmptyMap();
        }
        TreeMap<Integer, Object> adMap = new TreeMap<>();
        if (adPositions != null) {
            // Shared across positions but cleared after each multi-slot position, so
            // non-repetition only holds within one position.
            List<String> selectedEidList = new LinkedList<>();
            Random random = new Random();
l1:
            for (AdPosition adPosition : adPositions) {
                int index;
                if (adPosition == null || adPosition.getOrderNumber() == null || adPosition.getOrderNumber().isEmpty()) {
                    continue;
                }

                if (!CollectionUtils.isEmpty(blockedPositionCodes)) {
                    boolean hasBlockedCode = false;
                    for (String blockedCode : blockedPositionCodes) {
                        if (TextUtils.equals(adPosition.getAdPositionCode(), blockedCode)) {
                            hasBlockedCode = true;
                            break;
                        }
                    }
                    if (hasBlockedCode) {
                        continue l1;
                    }
                }
                final AdItem[] adItems = adPosition.getAdList();
                if (adItems == null || adItems.length == 0) {
                    continue;
                }
                // Split on bare commas; in "1, 4" the entry " 4" fails to parse and that slot is
                // skipped.
                String[] orderNumberArray = adPosition.getOrderNumber().split(",");
                if (orderNumberArray.length == 1) {
                    index = parseOrderNumber(orderNumberArray[0]);
                    if (index < 0) {
                        continue;
                    }
                    // One slot: e.g. orderNumber "3" puts a random item at key 2.
                    int itemRandomIndex = random.nextInt(adItems.length);
                    AdItem adItem = adItems[itemRandomIndex];
                    adItem.setAdPosition(adPosition);
                    // A later position naming the same slot overwrites this entry.
                    adMap.put(index, adItem);
                } else {
                    // adEid carries the previous slot's eid so consecutive slots avoid the same ad
                    // where possible.
                    String adEid = "";
                    for (String s : orderNumberArray) {
                        index = parseOrderNumber(s);
                        if (index < 0) {
                            continue;
                        }
                        AdItem adItem = pickNonRepeatingItem(adItems, selectedEidList, adEid);
                        adEid = adItem.getEid();
                        adItem.setAdPosition(adPosition);
                        adMap.put(index, adItem);
                    }
                    selectedEidList.clear();
                }
                AdLogger.log("[" + request.hashCode() + "] ad request success,  orderNumber position is " + adPosition.getOrderNumber());
            }
        }

        // 基金广告
        if (fundAdPositions != null) {
            Random random = new Random();
            for (FundAdPosition adPosition : fundAdPositions) {
                if (null == adPosition || adPosition.getOrderNumber() == null || adPosition.getOrderNumber().isEmpty()) {
                    continue;
                }
                // A fund orderNumber is parsed whole, not split, so "1,4" gives -1 and the
                // position is skipped.
                int index = parseOrderNumber(adPosition.getOrderNumber());
                if (index >= 0) {
                    Object oldItem = adMap.get(index);
                    if (oldItem == null) {
                        adMap.put(index, adPosition);
                    } else {
                        // nextInt(2) returns 0 or 1, so the fund position replaces an existing
                        // entry half the time.
                        boolean isReplace = random.nextInt(2) != 1;
                        adMap.put(index, isReplace ? adPosition : oldItem);
                        AdLogger.log("[" + request.hashCode() + "] the same orderNumber position has two ads: " + adPosition.getOrderNumber());
                    }
                    AdLogger.log("[" + request.hashCode() + "] ad request success,  orderNumber position is " + adPosition.getOrderNumber());
                }
            }
        }
        return adMap;
    }


    /**
     * 从数组adItems中选择一个广告，保证无重复.
     *
     * @param adItems           广告对象数组.
     * @param selectedEidList   存放已选择的广告标识的数组.
     * @param previousAdEidItem 上一次被选中的广告标识
     * @return 在不重复的条件下，返回广告对象。
     */
    public AdItem pickNonRepeatingItem(AdItem[] adItems, List<String> selectedEidList, String previousAdEidItem) {
        // Example with eids A, B, C, an empty list and previous "": index 1 picks B, which is new,
        // so B is added and returned. On the next call with previous B, if the random pick is B
        // again it is already listed, so the scan moves on to C, adds it and returns it. A third
        // call adds A; the list reaches size 3 and is cleared for a new round.
        Random random = new Random();
        int size = adItems.length;
        int adIndex = random.nextInt(size);
        AdItem adItemSelected = adItems[adIndex];
        // Only on a fresh round is the pick stepped past the previous eid here, since the list no
        // longer guards against it.
        if (selectedEidList.isEmpty()) {
            if (TextUtils.equals(adItemSelected.getEid(), previousAdEidItem)) {
                adIndex++;
                adItemSelected = adItems[adIndex % size];
            }
        }

        // 判断是否重复
        if (selectedEidList.contains(adItemSelected.getEid())) {
            // Scans at most size further items, wrapping with modulo; if every eid is already
            // listed, the random pick is kept.
            for (int i = 0; i < size; i++) {
                adIndex++;
                AdItem adItem = adItems[adIndex % size];
                if (!selectedEidList.contains(adItem.getEid())) {
                    selectedEidList.add(adItem.getEid());
                    adItemSelected = adItem;
                    break;
                }
            }
        } else {
            selectedEidList.add(adItemSelected.getEid());
        }
        // A full list starts a new round; otherwise, a pick equal to the previous eid is moved one
        // item forward.
        if (selectedEidList.size() == size) {
            selectedEidList.clear();
        } else if (TextUtils.equals(adItemSelected.getEid(), previousAdEidItem)) {
            adIndex++;
            adItemSelected = adItems[adIndex % size];
        }
        return adItemSelected;
    }

    private int parseOrderNumber(String s) {
        int index;
        try {
            // Converts a one-based slot to zero-based: "1" gives 0, while "0", negatives and
            // non-numbers end up below 0 and callers skip them.
            index = Integer.parseInt(s) - 1;
        } catch (Exception e) {
            e.printStackTrace();
            index = -1;
        }
        return index;
    }

}
