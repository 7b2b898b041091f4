/*
 * Generic list adapter base that holds a context and a caller-supplied list, reports that list's
 * size to the list view, and gives subclasses shared click listeners, an item-action callback
 * contract and a common tab style. Subclasses supply getView and read the protected items field
 * directly. addItems and clearItems change that same list in place and then ask the view to
 * redraw, so the caller's list and the adapter's data are one object.
 */
package com.elveza.android.common.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;

import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.SimpleTabLayout;
import skin.lib.SkinManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTradeAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;
    protected ItemActionListener itemListener;
    public View.OnClickListener clickListener;
    private int highlightColor;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The highlight colour is read from the current skin once, here, so styleTabs keeps using the
     * colour that was active when the adapter was built.
     */
    public BaseTradeAdapter(Context context, List<T> data) {
        this.context = context;
        this.items = data;
        highlightColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_16);
    }

    public void setItemListener(ItemActionListener sItemListener) {
        this.itemListener = sItemListener;
    }

    public List<T> getItems() {
        return this.items;
    }

    /**
     * Nothing happens when either list is null, so an adapter built with a null list cannot be
     * filled through this method.
     */
    public void addItems(List<T> additionalItems) {
        if (items != null && additionalItems != null) {
            items.addAll(additionalItems);
            notifyDataSetChanged();
        }
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public int size() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    /**
     * Assumes a non-null list and a position from 0 to getCount()-1; otherwise the list lookup
     * throws.
     */
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public interface ItemActionListener<T> {
        void onItemsSelected(ArrayList<T> selectedItems, int startIndex);

        void onTransferRequest(String stockCode, String stockName, String stockMarket, String stockType);

        void onOrderAction(String stockCode, String stockName);

        void onQuoteAction(String stockCode, String stockName);
    }

    /**
     * 统一设置Tab的对齐与加粗样式
     */
    protected void styleTabs(List<SimpleTabLayout.TabItem> tabs) {
        // The first tab aligns left and every later tab aligns right, and all are bold. The list
        // must hold at least one tab, because element 0 is recoloured after the loop.
        for (int i = 0; i < tabs.size(); i++) {
            SimpleTabLayout.TabItem tabItem = tabs.get(i);
            if (i == 0) {
                tabItem.gravity = Gravity.LEFT;
            } else {
                tabItem.gravity = Gravity.RIGHT;
            }
            tabs.get(i).contentBold = true;
            tabs.get(i).titleBold = true;
        }
        // 第一个数据用特殊色
        tabs.get(0).contentTextColor = highlightColor;
    }
}
