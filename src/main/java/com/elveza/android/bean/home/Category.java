package com.elveza.android.bean.home;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页推荐分类；category_type 为 2 时是轮播图群，category_items 为其下的列表项
 */
public class Category implements Serializable {

    private int category_type;
    private ArrayList<CategoryItem> category_items;

    public int getCategory_type() {
        return category_type;
    }

    public ArrayList<CategoryItem> getCategory_items() {
        return category_items;
    }
}
