package com.elveza.android.stocktable.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of categories (沪深市场, 香港市场 ...). In the mixed header/entry list it stands
 * as a header row, so it is a StockCategory itself, with id -1.
 */
public class StockCategoryGroup extends StockCategory {
    private List<StockCategory> categories;

    public StockCategoryGroup(String groupName) {
        this(groupName, new ArrayList<StockCategory>());
    }

    public StockCategoryGroup(String groupName, List<StockCategory> categories) {
        super(-1, groupName);
        this.categories = categories;
    }

    public String getGroupName() {
        return getName();
    }

    public List<StockCategory> getCategories() {
        return categories;
    }

    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }
}
