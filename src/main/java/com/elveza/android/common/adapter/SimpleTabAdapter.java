/*
 * Base class for ListView adapters whose rows are SimpleTabLayouts. It holds a context and an item
 * list and answers count and item lookups without failing on a null list. It also offers
 * styleTabs, which subclasses use to give a row's tab items a common look before display.
 */
package com.elveza.android.common.adapter;

import android.content.Context;
import android.view.Gravity;
import android.widget.BaseAdapter;

import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.SimpleTabLayout;

import java.util.List;

import skin.lib.SkinManager;

/**
 * 简单的tab布局adapter 此类主要是为自定义的listview提供适配器
 * 
 * @param <T>
 *            传入适配器的数据的类型
 */
public abstract class SimpleTabAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> items;

	public SimpleTabAdapter(Context context, List<T> items) {
		super();
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end, or any position when the list is null, gives null instead
		// of throwing.
		return items != null && position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 设置单个tab的默认样式
	 * 
	 * @param tabItems
	 *            对应的tab列表
	 */
	protected void styleTabs(List<SimpleTabLayout.TabItem> tabItems) {
		for (int i = 0; i < tabItems.size(); i++) {
			// 第一个tab向左对齐，其余向右对齐
			SimpleTabLayout.TabItem item = tabItems.get(i);
			if (i == 0) {
				item.gravity = Gravity.LEFT;
			} else {
				item.gravity = Gravity.RIGHT;
			}
			// 设置显示的文字粗体
			tabItems.get(i).contentBold = true;
			tabItems.get(i).titleBold = true;
		}
		// Requires at least one tab item, because get(0) on an empty list throws
		// IndexOutOfBoundsException.
		tabItems.get(0).contentTextColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_16);
	}
}
