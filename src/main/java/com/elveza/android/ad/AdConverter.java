package com.elveza.android.ad;

import com.elveza.sdk.home.ad.NormalAdPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * 将一个行情广告位的广告条目列表包装为 AdEntry 列表
 */
public class AdConverter {

    /**
     * Each item becomes one entry through {@link AdEntryFactory}; null items are left out.
     */
    public static List<AdEntry> toAdEntries(NormalAdPosition position, List<NormalAdPosition.AdItem> items) {
        List<AdEntry> entries = new ArrayList<>();
        if (items == null) {
            return entries;
        }
        for (NormalAdPosition.AdItem item : items) {
            AdEntry entry = AdEntryFactory.create(position, item);
            if (entry != null) {
                entries.add(entry);
            }
        }
        return entries;
    }
}
