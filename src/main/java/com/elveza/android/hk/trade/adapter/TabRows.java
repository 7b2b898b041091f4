package com.elveza.android.hk.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.SimpleTabLayout;

import java.util.List;

import skin.lib.SkinManager;

/**
 * Row building shared by the Hk trade lists: one SimpleTabLayout per row, each column a title
 * over a content line, the buy/sell column in the rise or fall colour.
 */
final class TabRows {

    private TabRows() {
    }

    /** The row view to fill: the recycled one when it is a SimpleTabLayout, else a new one. */
    static SimpleTabLayout obtain(Context context, View convertView) {
        if (convertView instanceof SimpleTabLayout) {
            return (SimpleTabLayout) convertView;
        }
        return new SimpleTabLayout(context);
    }

    static List<SimpleTabLayout.TabItem> items(String[] titles, String[] contents) {
        return SimpleTabLayout.TabDataFactory.createTabItems(titles, contents);
    }

    /**
     * Colours the given line of column index by the direction text: 买 in the rise colour, 卖 in the
     * fall colour.
     */
    static void colorDirection(List<SimpleTabLayout.TabItem> items, int index, String direction, boolean title) {
        if (TextUtils.isEmpty(direction) || index >= items.size()) {
            return;
        }
        int colorId;
        if (direction.contains("买")) {
            colorId = R.color.em_skin_color_20;
        } else if (direction.contains("卖")) {
            colorId = R.color.em_skin_color_19_1;
        } else {
            return;
        }
        int color = SkinManager.getSkinResources().getColor(colorId);
        if (title) {
            items.get(index).titleTextColor = color;
        } else {
            items.get(index).contentTextColor = color;
        }
    }
}
