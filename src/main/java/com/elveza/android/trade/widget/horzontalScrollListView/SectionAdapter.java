/*
 * Maps flat ListView positions onto sections, where each section is one header row followed by its
 * items, and subclasses supply the counts and views for each section. Counts, section indexes and
 * positions within sections are memoized. They must be cleared through notifyDataSetChanged or
 * notifyDataSetInvalidated whenever the data changes, or stale positions come back. getView,
 * getItem, getItemId and getItemViewType all route through getSectionIndex and
 * getPositionInSection.
 */
package com.elveza.android.trade.widget.horzontalScrollListView;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SectionAdapter extends BaseAdapter {

	// 各分区位置的缓存
	private SparseArray<Integer> sectionIndexCache = new SparseArray<Integer>();
	private SparseArray<Integer> positionInSectionCache = new SparseArray<Integer>();
	private SparseArray<Integer> itemCountCache = new SparseArray<Integer>();

	// 总ITEM数的缓存
	private int cachedTotalCount = -1;
	// 分区数的cache
	private int cachedSectionCount = -1;

	/**
	 *ListView数据变化回调通知视图，清空所有CACHE.
	 */
	@Override
	public void notifyDataSetChanged() {
		// The caches are cleared before super so that observers reacting to the notification
		// recompute from the new counts.
		sectionIndexCache.clear();
		positionInSectionCache.clear();
		itemCountCache.clear();
		cachedTotalCount = -1;
		cachedSectionCount = -1;
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		sectionIndexCache.clear();
		positionInSectionCache.clear();
		itemCountCache.clear();
		cachedTotalCount = -1;
		cachedSectionCount = -1;
		super.notifyDataSetInvalidated();
	}

	/**
	 * Each section contributes its items plus one header row; for example, sections of 2 and 3
	 * items give 3 + 4 = 7. A total of 0 is cached too, because only a negative value means unset.
	 */
	@Override
	public final int getCount() {
		int total = cachedTotalCount;
		if (total >= 0) {
			return total;
		}
		total = 0;
		int sectionCount = getCachedSectionCount();
		for (int sectionIndex = 0; sectionIndex < sectionCount; sectionIndex++) {
			total += (getCachedItemCount(sectionIndex) + 1);
		}
		return cachedTotalCount = total;
	}

	@Override
	public final Object getItem(int i) {
		return getChild(i, getSectionIndex(i), getPositionInSection(i));
	}

	@Override
	public final long getItemId(int position) {
		return getChildId(position, getSectionIndex(position), getPositionInSection(position));
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		if (isSectionHeader(position)) {
			v = getSectionView(position, getSectionIndex(position), convertView, parent);
		} else {
			v = getChildView(position, getSectionIndex(position), getPositionInSection(position), convertView, parent);
		}
		return v;
	}

	/**
	 * Header types are offset past all child types so the two ranges never overlap. With the
	 * default counts of 1 each, children use type 0 and headers use type 1.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = 0;
		if (isSectionHeader(position)) {
			type = getChildViewTypeCount() + getSectionViewType(getSectionIndex(position));
		} else {
			type = getChildViewType(position, getSectionIndex(position), getPositionInSection(position));
		}
		return type;
	}

	/**
	 * 划分各个作用域的ListView的ViewType.
	 */
	public int getChildViewType(int position, int section, int positionInSection) {
		return childViewType;
	}

	/**
	 * 划分各个作用域的ListView的ViewType.
	 */
	public int getSectionViewType(int section) {
		return sectionViewType;
	}

	@Override
	public final int getViewTypeCount() {
		return getChildViewTypeCount() + getSectionViewTypeCount();
	}

	/**
	 * Shared by every instance, both 0, and returned by the default view-type methods.
	 */
	private static int sectionViewType = 0;
	private static int childViewType = 0;

	/**
	 * section的ViewType个数.
	 * 
	 * @return section view type count
	 */
	public int getSectionViewTypeCount() {
		return 1;
	};

	public abstract Object getChild(int position, int section, int positionInSection);

	/**
	 * SECTION个数.
	 * 
	 * @return section count
	 */
	public abstract int getSectionCount();

	public abstract long getChildId(int position, int section, int positionInSection);

	public abstract View getChildView(int position, int section, int positionInSection, View convertView,
			ViewGroup parent);

	public int getChildViewTypeCount() {
		return 1;
	}

	// 分区数（带缓存）
	private int getCachedSectionCount() {
		int count = cachedSectionCount;
		if (count >= 0) {
			return count;
		}
		count = getSectionCount();
		return cachedSectionCount = count;
	}

	/**
	 * SECTION中的ITEM数量（带缓存）.
	 * 
	 * @return item count
	 */
	private int getCachedItemCount(int section) {
		// Each section's count is requested from the subclass once until the caches are cleared.
		int count = 0;
		Integer cachedCount = itemCountCache.get(section);
		if (cachedCount != null) {
			count = cachedCount;
		} else {
			count = getSectionItemCount(section);
			itemCountCache.put(section, count);
		}
		return count;
	}

	/**
	 * SECTION中数量.
	 * 
	 * @return items count
	 */
	public abstract int getSectionItemCount(int i);

	/**
	 * 分区头部的View.
	 */
	public abstract View getSectionView(int position, int section, View convertView, ViewGroup parent);

	/**
	 * Walks the sections while accumulating offsets. With sections of 2 and 3 items, position 5
	 * lies in [3, 7), so the result is 1. Positions past the end return 0 and are not cached.
	 */
	public final int getSectionIndex(int position) {
		Integer cache = sectionIndexCache.get(position);
		if (cache != null) {
			return cache;
		}
		int sectionCount = getCachedSectionCount();
		for (int sectionIndex = 0, offset = 0; sectionIndex < sectionCount; sectionIndex++) {
			if (position >= offset && position < offset + getCachedItemCount(sectionIndex) + 1) {
				sectionIndexCache.put(position, sectionIndex);
				return sectionIndex;
			}
			offset += getCachedItemCount(sectionIndex) + 1;
		}
		return 0;
	}

	/**
	 * Headers yield -1 and items yield 0-based indexes. With the sections above, position 3 gives
	 * 3 - 3 - 1 = -1 and position 5 gives 1. Out-of-range positions return 0.
	 */
	public final int getPositionInSection(int position) {
		Integer cache = positionInSectionCache.get(position);
		if (cache != null) {
			return cache;
		}
		int sectionCount = getCachedSectionCount();
		for (int sectionIndex = 0, offset = 0; sectionIndex < sectionCount; sectionIndex++) {
			if (position >= offset && position < offset + getCachedItemCount(sectionIndex) + 1) {
				cache = position - offset - 1;
				positionInSectionCache.put(position, cache);
				return cache;
			}
			offset += getCachedItemCount(sectionIndex) + 1;
		}
		return 0;
	}

	/**
	 * Not cached. It returns false as soon as the position falls before the next section's start.
	 */
	public final boolean isSectionHeader(int position) {
		int sectionCount = getCachedSectionCount();
		for (int sectionIndex = 0, offset = 0; sectionIndex < sectionCount; sectionIndex++) {
			if (position == offset) {
				return true;
			}
			if (position < offset) {
				return false;
			}
			offset += getCachedItemCount(sectionIndex) + 1;
		}
		return false;
	}
}
