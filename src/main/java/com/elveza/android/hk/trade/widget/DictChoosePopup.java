/*
 * Shows four fixed order-attribute dictionary entries as popup items, marks the one equal to the
 * current selection, and reports a tapped entry to a listener before closing. The constructor and
 * setSelectedDict both rebuild one shared item list and pass it to setItems. Clicks map the row
 * position straight back into dicts, so item order must match array order.
 */
package com.elveza.android.hk.trade.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.elveza.service.hk.trade.common.HkTradeDict;

import java.util.ArrayList;
import java.util.List;

public class DictChoosePopup extends ListPopupWindow2{
	/**
	 * The row position equals the index here, so reordering this array changes both the labels
	 * shown and the entry a click reports.
	 */
	private HkTradeDict[] dicts = {
			HkTradeDict.wtsx_jjxjp,
			HkTradeDict.wtsx_zqxjp,
			HkTradeDict.wtsx_xjp,
			HkTradeDict.wtsx_tbxjp};

	private HkTradeDict selectedDict;
	private List<PopupItem> items2 = new ArrayList<PopupItem>();
	private OnDictSelectedListener listener;

	public DictChoosePopup(Context context, int width) {
		super(context,width, ViewGroup.LayoutParams.WRAP_CONTENT);
		createAdapter();
		setItems(items2);
		bindItemClicks();
	}

	public void setSelectedDict(HkTradeDict selectedDict) {
		this.selectedDict = selectedDict;
		createAdapter();
		setItems(items2);
	}

	/**
	 * Clears and refills the same items2 instance. At most one item gets the selected flag, and
	 * none does when selectedDict is null or not in dicts. The match uses ==, which is a reference
	 * comparison.
	 */
	private void createAdapter(){
		if(items2 != null){
			items2.clear();
		}
		for (int i = 0; i < dicts.length; i++) {
			HkTradeDict dict = dicts[i];
			PopupItem item = null;
			if(selectedDict != null && selectedDict == dict){
				//选中
				item = new PopupItem(dict.getLabel(), true);
			} else {
				//未选中
				item = new PopupItem(dict.getLabel(), false);
			}
			items2.add(item);
		}
	}

	private void bindItemClicks() {
		this.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A position past the end of the array skips the callback but still dismisses the
				// popup.
				if(position < dicts.length){
					HkTradeDict dict = dicts[position];
					if (listener != null) {
						listener.onDictSelected(dict);
					}
				}
				dismiss();
			}
		});
	}

	public void setOnDictSelectedListener(OnDictSelectedListener listener) {
		this.listener = listener;
	}

	public interface OnDictSelectedListener {
		/**
		 * 触发此方法，则popup会自动dismiss,外部无需再调用dismiss
		 * @param dict
		 */
		public void onDictSelected(HkTradeDict dict);
	}
}
