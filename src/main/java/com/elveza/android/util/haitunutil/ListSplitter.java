package com.elveza.android.util.haitunutil;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts a list into pages of a fixed size, e.g. 19 items in pages of 8 give 8, 8 and 3.
 */
public class ListSplitter {

    private ListSplitter() {
    }

    public static <T> List<List<T>> split(List<T> list, int pageSize) {
        List<List<T>> pages = new ArrayList<>();
        if (list == null || pageSize <= 0) {
            return pages;
        }
        for (int start = 0; start < list.size(); start += pageSize) {
            pages.add(new ArrayList<>(list.subList(start, Math.min(start + pageSize, list.size()))));
        }
        return pages;
    }
}
