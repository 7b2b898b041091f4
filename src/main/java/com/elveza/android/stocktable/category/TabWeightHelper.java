package com.elveza.android.stocktable.category;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

/**
 * TabLayout权重设置工具类
 */
public class TabWeightHelper {
    /**
     * Reaches the tab's view through its field "view" (support library 28) by reflection. If the
     * field is missing or inaccessible, the exception is printed and the tab keeps its layout.
     */
    public static void setTabWeight(TabLayout.Tab tab, int weight) {
        try {
            Field field = tab.getClass().getDeclaredField("view");
            field.setAccessible(true);
            Object view = field.get(tab);
            if (view instanceof View) {
                View tabView = (View) view;
                ViewGroup.LayoutParams layoutParams = tabView.getLayoutParams();
                // Only a LinearLayout parent honours weight. Any other layout params are left
                // untouched.
                if (layoutParams instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) layoutParams).weight = weight;
                    // A width of 0 lets the weight alone share out the space. For example, weights
                    // 1 and 2 give one third and two thirds.
                    layoutParams.width = 0;
                    tabView.setLayoutParams(layoutParams);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
