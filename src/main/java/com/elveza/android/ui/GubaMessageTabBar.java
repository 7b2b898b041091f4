/*
 * Message tab bar whose tabs are inflated from a layout holding a title, a badge and two underline
 * views. Each tab's views sit in a ViewHolder stored as the view's tag, so the index-based setters
 * read them through mChildViewList and need initTabs to have run first.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.base.R;

public class GubaMessageTabBar extends GubaTabBarBase {
	private Context context;

	private int textSize;

	public GubaMessageTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public GubaMessageTabBar(Context context) {
		super(context);
		this.context = context;

	}

	/**
	 * Applies only to tabs built afterwards, so call it before initTabs; 0 or less keeps the
	 * layout's size, positive values are in dip.
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setSingleName(int index, String name) {
		ViewHolder holder = (ViewHolder) mChildViewList.get(index).getTag();
		holder.titleView.setText(name);
	}

	public void setSingleCircelVisiable(int index, boolean visiable) {
		ViewHolder holder = (ViewHolder) mChildViewList.get(index).getTag();
		if (visiable) {
			holder.badgeView.setVisibility(View.VISIBLE);
		} else {
			holder.badgeView.setVisibility(View.GONE);
		}
	}
	
	public boolean getSingleCircelVisiable(int index) {
		ViewHolder holder = (ViewHolder) mChildViewList.get(index).getTag();
		return holder.badgeView.getVisibility() == View.VISIBLE;
	}

	@Override
	public void stateChanged(View view, boolean isSeleted) {
		view.setSelected(isSeleted);
		ViewHolder holder = (ViewHolder) view.getTag();
		// The unused underline becomes INVISIBLE rather than GONE, so both lines keep their space
		// and selection changes do not shift the layout.
		if (isSeleted) {
			holder.selectedLine.setVisibility(View.VISIBLE);
			holder.normalLine.setVisibility(View.INVISIBLE);
		} else {
			holder.selectedLine.setVisibility(View.INVISIBLE);
			holder.normalLine.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View getView(Context context, String tabTitile, int index) {
		View view = View.inflate(context, R.layout.mymessage_tabbar_item, null);
		ViewHolder holder = new ViewHolder();
		holder.titleView = (TextView) view.findViewById(R.id.txt_name);
		holder.selectedLine = view.findViewById(R.id.view_line);

		holder.badgeView = (TextView) view.findViewById(R.id.txt_circle);

		if (textSize > 0) {
			holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		}
		holder.titleView.setText(tabTitile);
		holder.normalLine = view.findViewById(R.id.view_normal_line);
		// Badges start hidden and appear only through setSingleCircelVisiable.
		holder.badgeView.setVisibility(View.GONE);
		view.setTag(holder);
		return view;
	}

	private class ViewHolder {
		TextView titleView;
		View selectedLine;
		View normalLine;
		TextView badgeView;
	}

}
