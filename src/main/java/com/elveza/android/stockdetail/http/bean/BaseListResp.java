package com.elveza.android.stockdetail.http.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A list payload: the total count and the items of this page.
 */
public class BaseListResp<T> {
    private int count;
    private List<T> items;

    public int getCount() {
        return count;
    }

    public List<T> getItems() {
        return items == null ? new ArrayList<T>() : items;
    }
}
