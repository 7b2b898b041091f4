/*
 * Shows a list of named entries, each with a rate, in a ListView-style list, colouring the rate by
 * the sign of a trend value. Callers build BkItem objects, hand the list to setItems, and the
 * framework then calls getCount and getView. getView reuses row views and fills them through the
 * bounds-checked getItemAt lookup.
 */
package com.elveza.android.stockdetail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ViewFinder;

import java.util.List;

public class BkViewAdapter extends BaseAdapter{
	/**
	 * Plain data holder. The adapter only reads trend by its sign, so its size does not matter.
	 */
	public static class BkItem{
		private String name;
		private String code;
		private String rate;
		private int trend;
		
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		
		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
		
		public String getRate() {
			return rate;
		}
		public void setRate(String rate) {
			this.rate = rate;
		}
		public int getTrend() {
			return trend;
		}
		public void setTrend(int trend) {
			this.trend = trend;
		}
		
	}
	/**
	 * Only the reference is stored, so the caller's list is shown directly. A null list gives a
	 * count of 0.
	 */
	private List<BkItem> items;
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so it is not stable across data changes.
		return  position;
	}
	
	public void setItems(List<BkItem> items){
		this.items = items;
	}
	
	/**
	 * Returns null when the list is null or the index is out of range. For example, index 3 with 3
	 * items gives null instead of throwing.
	 */
	public BkItem getItemAt(int index){
		return items == null ? null : index < 0 || index >= items.size() ? null : items.get(index);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is. Inflation passes false for attachToRoot because the
		// list adds the row itself.
		if(convertView == null){
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bkview, parent, false);
		}
		TextView nameView = (TextView) ViewFinder.findViewCached(convertView, R.id.bkName);
		TextView tvBigBDRatio = (TextView) ViewFinder.findViewCached(convertView, R.id.bkRate);
		BkItem item = getItemAt(position);
		// When no item exists at this position, the row is returned without being refilled, so a
		// recycled row keeps its earlier text.
		if(item==null){
			return convertView;
		}
		nameView.setText(item.getName());
		tvBigBDRatio.setText(item.getRate());
		// The trend sign picks one of three skin colours. For example, trend 3 gives colour 20,
		// trend -1 gives colour 19, and 0 gives colour 12.
		if(item.getTrend()>0){
			tvBigBDRatio.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_20));
		}else if(item.getTrend()<0){
			tvBigBDRatio.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_19));
		}else{
			tvBigBDRatio.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
		}
		return convertView;
	}

}
