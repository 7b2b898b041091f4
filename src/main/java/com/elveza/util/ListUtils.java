package com.elveza.util;

import java.util.Collections;
import java.util.List;

public final class ListUtils {

    private ListUtils() {
    }

    /**
     * The list itself, or an empty list in place of null.
     */
    public static <T> List<T> nonNull(List<T> list) {
        return list == null ? Collections.<T>emptyList() : list;
    }
}
