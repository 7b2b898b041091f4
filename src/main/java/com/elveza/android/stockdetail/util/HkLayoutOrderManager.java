/*
 * Keeps the display order of the Hong Kong stock-detail sections as a list of five tag strings.
 * The eager singleton loads the order once from the "eastmoney" SharedPreferences. Callers read
 * tags by index and promote one with moveToTop, which writes the new order back as a "#"-joined
 * string and then notifies Observable observers. A saved order is kept only if it has exactly five
 * entries and each entry is one of the defaults; otherwise the default order is used.
 */
package com.elveza.android.stockdetail.util;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.util.AppContextHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

public class HkLayoutOrderManager extends Observable {

    private final String orderKey = "mf_hk_layout_order";
    private final String prefsName = "eastmoney";

    private final List<String> tags;
    /**
     * The instance is built at class load, so AppContextHolder must already hold a context the
     * first time this class is touched.
     */
    private static final HkLayoutOrderManager INSTANCE = new HkLayoutOrderManager();

    private HkLayoutOrderManager() {
        tags = new ArrayList<>();
        String tagArrStr = AppContextHolder.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(orderKey, "");
        List<String> defaults = Arrays.asList("tag_ggt",
                "tag_short",
                "tag_broker",
                "tag_mf",
                "tag_bullbear"
        );
        if (TextUtils.isEmpty(tagArrStr)) {
            tags.addAll(defaults);
        } else {
            String[] tagArr = tagArrStr.split("#");
            // Any tag not among the defaults, or a count other than five, makes the constructor
            // discard the saved string and use the defaults instead. The stored value is left as
            // it is until the next save.
            boolean isDiff = false;
            for (String tag : tagArr) {
                if (!defaults.contains(tag)) {
                    isDiff = true;
                }
            }
            if (tagArr.length != defaults.size()) {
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

    public static HkLayoutOrderManager getInstance() {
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
        // Index 0 is already on top, so it returns false with no save and no notification, as do
        // indices outside the list.
        if (i <= 0 || i >= tags.size()) {
            return false;
        }

        String removed = tags.remove(i);
        tags.add(0, removed);
        saveOrder();
        // setChanged must come before notifyObservers, or Observable skips the notification.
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
        // Removes the trailing "#", so five tags give "a#b#c#d#e", which the constructor splits
        // back apart. The list here always has five entries, so the builder is never empty.
        builder.deleteCharAt(builder.length() - 1);
        AppContextHolder.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
                .putString(orderKey, builder.toString())
                .apply();
    }
}
