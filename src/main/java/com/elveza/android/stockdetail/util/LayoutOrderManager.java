/*
 * Keeps the display order of the main stock-detail sections as five tag strings in the "eastmoney"
 * SharedPreferences. The order is loaded once by an eager singleton and changed only through
 * moveToTop, which saves the order and notifies observers. It works like the Hong Kong manager but
 * under its own preference key. It also repairs a saved four-tag order that lacks "tag_hsgt" by
 * inserting that tag.
 */
package com.elveza.android.stockdetail.util;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.util.AppContextHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

public class LayoutOrderManager extends Observable {

    private final String orderKey = "mf_layout_order";
    private final String prefsName = "eastmoney";

    private final List<String> tags;
    /**
     * The instance is built at class load, so AppContextHolder must already hold a context before
     * first use.
     */
    private static final LayoutOrderManager INSTANCE = new LayoutOrderManager();

    private LayoutOrderManager() {
        tags = new ArrayList<>();
        String tagArrStr = AppContextHolder.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(orderKey, "");

        List<String> defaults = Arrays.asList(
                "tag_vote",
                "tag_bk",
                "tag_mf",
                "tag_hsgt",
                "tag_deal"
        );
        if (TextUtils.isEmpty(tagArrStr)) {
            tags.addAll(defaults);
        } else {
            String[] tagArr = tagArrStr.split("#");
            boolean isDiff = false;
            // Set when the saved order already contains "tag_hsgt". It decides whether the
            // four-tag repair below applies.
            boolean isExist = false;
            for (String tag : tagArr) {
                if (!defaults.contains(tag)) {
                    isDiff = true;
                }

                if (tag.equals("tag_hsgt")) {
                    isExist = true;
                }
            }

            // An order saved without "tag_hsgt" gets it inserted before the last tag
            if (!isExist && tagArr.length == defaults.size() - 1) {
                List<String> list = new ArrayList<>(Arrays.asList(tagArr));
                // Inserting at size-1 puts the tag just before the last entry. For example,
                // "tag_vote#tag_bk#tag_mf#tag_deal" becomes vote, bk, mf, hsgt, deal, which
                // matches the default position. The repaired list is written back only on a later
                // moveToTop.
                list.add(list.size() - 1, "tag_hsgt");
                tags.addAll(list);
            } else {
                if (tagArr.length != defaults.size()) {
                    // Outside the repair case, any unknown tag or a count other than five falls
                    // back to the full default order.
                    isDiff = true;
                }

                List<String> finalTags;
                if (isDiff) {
                    finalTags = defaults;
                } else {
                    finalTags = Arrays.asList(tagArr);
                }

                tags.addAll(finalTags);
            }

        }
    }

    public static LayoutOrderManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null for an out-of-range index instead of throwing.
     */
    public String getTag(int i) {
        if (i < 0 || i >= tags.size()) {
            return null;
        }

        return tags.get(i);
    }

    public int getTagCount() {
        return tags.size();
    }

    public boolean moveToTop(int i) {
        // Index 0 is already first, so it returns false without saving or notifying, as do
        // out-of-range indices.
        if (i <= 0 || i >= tags.size()) {
            return false;
        }

        String removed = tags.remove(i);
        tags.add(0, removed);
        saveOrder();
        // setChanged is required before notifyObservers, otherwise observers are not called.
        setChanged();
        notifyObservers();
        return true;
    }

    private void saveOrder() {
        StringBuilder builder = new StringBuilder();
        for (String tag : tags) {
            builder.append(tag);
            builder.append("#");
        }
        // Removes the trailing "#" so that the stored form splits back into the same tags.
        builder.deleteCharAt(builder.length() - 1);
        AppContextHolder.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
                .putString(orderKey, builder.toString())
                .apply();
    }
}
