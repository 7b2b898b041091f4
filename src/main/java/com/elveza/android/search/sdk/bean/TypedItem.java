/*
 * One financeMix element, pairing a type string with a SearchItem, plus a helper that flattens
 * such lists.
 */
package com.elveza.android.search.sdk.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TypedItem {

    @SerializedName("type")
    private String type;

    @SerializedName("data")
    private SearchItem data;

    public String getType() {
        return type;
    }

    public SearchItem getData() {
        return data;
    }

    /**
     * Returns null, not an empty list, for null or empty input. Null wrappers and wrappers without
     * data are skipped, and each kept item gets its wrapper's type: [{type "a", X}, null] gives
     * [X] with X.type "a".
     */
    public static List<SearchItem> toItems(List<TypedItem> typedItems) {
        int size = typedItems != null ? typedItems.size() : 0;
        if (size == 0) {
            return null;
        }
        List<SearchItem> items = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            TypedItem typedItem = typedItems.get(i);
            if (typedItem == null) {
                continue;
            }
            SearchItem item = typedItem.getData();
            if (item == null) {
                continue;
            }
            item.setType(typedItem.getType());
            items.add(item);
        }
        return items;
    }

}
