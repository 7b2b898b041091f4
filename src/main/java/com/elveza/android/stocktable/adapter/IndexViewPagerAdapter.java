/*
 * Pages a fixed array of IndexBlockView objects in a ViewPager and reuses the same views for every
 * position. In circular mode the page count is Integer.MAX_VALUE and toBlockIndex wraps any
 * position onto the array, which gives endless swiping. setPrimaryItem records which block is on
 * screen so that notifyDataSetChanged can redraw only that block.
 */
package com.elveza.android.stocktable.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.stocktable.ui.view.IndexBlockView;

public class IndexViewPagerAdapter extends PagerAdapter {

	// 开启 viewPager 是首尾循环无限滑动
	private boolean circular;
	// block是否需要padding
	private boolean keepPadding;
	private IndexBlockView[] blocks;
	private int currentPosition;

	@Override
	public int getCount() {
		if (circular) {
			// The pager never reaches the end of the count, so blocks repeat endlessly in both
			// directions.
			return Integer.MAX_VALUE;

		} else {
			return blocks == null ? 0 : blocks.length;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Nothing is removed here. instantiateItem detaches a block from the container before adding
	 * it again, because the same view serves many positions.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final int blockPos = toBlockIndex(position);
		if (blocks[blockPos].getParent() != null) {
			container.removeView(blocks[blockPos]);
		}
		container.addView(blocks[blockPos], 0);

		if (!keepPadding) {
			blocks[blockPos].setPadding(0);
		}
		return blocks[blockPos];
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		currentPosition = toBlockIndex(position);
	}

	/**
	 * This does not call super, so the pager does not re-query positions. Only the visible block
	 * is invalidated and redrawn.
	 */
	@Override
	public void notifyDataSetChanged() {
		blocks[currentPosition].invalidate();
	}

	/**
	 * Maps a pager position onto the block array, which must be non-empty. With 5 blocks, position
	 * 7 gives 2, and position -2 gives 5 + (-2) = 3.
	 */
	private int toBlockIndex(int position) {
		if (position >= 0) {
			return position % blocks.length;

		} else {
			return blocks.length + (position % blocks.length);
		}
	}

}
