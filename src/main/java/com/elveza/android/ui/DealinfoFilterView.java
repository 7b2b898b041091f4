/*
 * Provides a filter panel for the trade list: a four-column grid of toggleable FilterItems, a
 * min/max range pair and an optional amount/lots switch. A FilterListener receives confirm, reset
 * and cancel. Grid choices and typed ranges exclude each other: typing into or focusing a range
 * box clears the grid, and toggling a grid cell clears both boxes. show() restores state from
 * DealListFilterData and the saved switch preference before making the panel visible. Confirm
 * validates the range, saves the switch and passes the view itself to the listener, which reads
 * values back through the getters.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.DealListFilterData;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.PrefsHelper;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 逐笔成交筛选控件
 */

public class DealinfoFilterView extends LinearLayout implements TextWatcher, View.OnClickListener,View.OnFocusChangeListener {

	/**
	 * Event sent when a range box gains focus; empty means none is sent.
	 */
	private String trackEvent;//埋点

	private TextView titleLabel;
	private TextView hint;

	private LinearLayout editLayout;
	private EditText edit_min;
	private EditText edit_max;
	private RecyclerView recyclerView;
	/**
	 * Hidden after init; showAmountRL makes it visible, and only a visible switch is saved on
	 * confirm.
	 */
	private RelativeLayout amountRL;// 金额还是手数
	private ImageView amountImg;

	private FilterListener listener;
	/**
	 * Backing list of the grid adapter; setFilterItems replaces its contents, and getFilterItems
	 * returns this same list.
	 */
	private ArrayList<FilterItem> filterItems = new ArrayList<FilterItem>();

	public DealinfoFilterView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		inflate(getContext(), R.layout.layout_dealinfo_filter_view, this);
		initViews();
	}

	private void initViews() {
		titleLabel = (TextView) findViewById(R.id.title);
		hint = (TextView) findViewById(R.id.hint);
		editLayout = (LinearLayout) findViewById(R.id.ll_edit);
		edit_min = (EditText) findViewById(R.id.edit_min);
		edit_max = (EditText) findViewById(R.id.edit_max);
		edit_min.setOnFocusChangeListener(this);
		edit_min.addTextChangedListener(this);
		edit_max.setOnFocusChangeListener(this);
		edit_max.addTextChangedListener(this);
		recyclerView = (RecyclerView) findViewById(R.id.gridview);

		// Four cells per row.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),4);
		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(new FilterItemAdapter());

		findViewById(R.id.reset).setOnClickListener(this);
		findViewById(R.id.sure).setOnClickListener(this);
		findViewById(R.id.background).setOnClickListener(this);

		amountRL = (RelativeLayout) findViewById(R.id.amount_rl);
		amountRL.setVisibility(View.GONE);
		amountRL.setOnClickListener(this);
		amountImg = (ImageView) findViewById(R.id.amount_duihao);
	}

	/** 隐藏上下限输入选项 */
	public void hideEdit() {
		if (null != editLayout) {
			editLayout.setVisibility(View.GONE);
		}
	}

	/** 显示金额/手数选项 */
	public void showAmountRL(boolean isShow) {
		if (null != amountRL) {
			amountRL.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}

	/** 标题 */
	public void setTitle(String title) {
		titleLabel.setText(title);
		if (!TextUtils.isEmpty(title)) {
			titleLabel.setVisibility(View.VISIBLE);
		} else {
			titleLabel.setVisibility(View.GONE);
		}
	}

	/** 提示语 */
	public void setHint(String tips) {
		hint.setText(tips);
		if (!TextUtils.isEmpty(tips)) {
			findViewById(R.id.hint).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.hint).setVisibility(View.GONE);
		}
	}

	/** 最小值提示语 */
	public void setEdit_min(String min) {
		edit_min.setHint(min);
	}

	/** 最大值提示语 */
	public void setEdit_max(String max) {
		edit_max.setHint(max);
	}

	/** 输入框获得焦点时的埋点 */
	public void setEditLogEvent(String logEvent) {
		this.trackEvent = logEvent;
	}

	/**
	 * Live list, so the selection flags reflect the latest taps and the last show().
	 */
	public ArrayList<FilterItem> getFilterItems() {
		return filterItems;
	}

	public String getMinValue() {
		return edit_min.getText().toString();
	}

	public String getMaxValue() {
		return edit_max.getText().toString();
	}

	/**
	 * A null array keeps the current items; calling with no arguments passes an empty array and
	 * clears the grid.
	 */
	public void setFilterItems(FilterItem... items) {
		if (items == null) {
			return;
		}
		filterItems.clear();
		Collections.addAll(filterItems, items);
		recyclerView.getAdapter().notifyDataSetChanged();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Focusing a box starts range input, so grid selections are cleared; the tracking event
		// fires on each focus gain.
		if (hasFocus){
			if (!TextUtils.isEmpty(trackEvent)) {
				Tracking.newEvent(trackEvent, (View) null).send();
			}
			clearSelections();//重置筛选单元格
		} else{
			// Losing focus hides the soft keyboard for the window of the box that lost it.
			InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Clears the grid when text is about to be inserted from the start; typing the first digit
		// into an empty box arrives as start 0, after 1. setText("") arrives with after 0, so
		// clearing the boxes does not clear the grid, but setText with non-empty text does.
		if (start == 0 && after > 0) {
			clearSelections();
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * One grid cell. The label is always set equal to key, value is carried for callers, and
	 * trackEventId is sent when the cell is selected.
	 */
	public static class FilterItem {
		private String key = "";
		private String label = "";
		private boolean selected = false;   //是否选中
		private int value = 0;
		private String trackEventId = "";   //埋点

		public FilterItem(String key, boolean selected, int value, String trackEventId) {
			this.key = key;
			this.label = key;
			this.selected = selected;
			this.value = value;
			this.trackEventId = trackEventId;
		}

		public String getKey() {
			return key;
		}

		public String getLabel() {
			return label;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public int getValue() {
			return value;
		}

		public String getTrackEventId() {
			return trackEventId;
		}
	}

	public void show(DealListFilterData dealListFilterData){
		// A missing preference reads as false, which the comment calls lots; saveAmountState
		// writes the same key.
		boolean amountStateSelect = PrefsHelper.getBoolean("BuySellDetailFragment_amount", false);//开关默认是手数
		amountImg.setSelected(amountStateSelect);
		//回显最大最小值
		edit_min.setText(dealListFilterData.getMinString());
		// Text is restored before the selections because setText with non-empty text fires
		// beforeTextChanged, which would clear any selection set earlier.
		edit_max.setText(dealListFilterData.getMaxString());
		for (FilterItem item : filterItems) {
			// An item is selected only when the number mapped to its key is positive; a missing
			// key leaves it unselected.
			if(dealListFilterData.getFilterMap().get(item.getKey())!=null){
				item.setSelected(dealListFilterData.getFilterMap().get(item.getKey()) > 0);
			}else{//没有对应数据时不选中
				item.setSelected(false);
			}
		}
		recyclerView.getAdapter().notifyDataSetChanged();
		setVisibility(View.VISIBLE);
	}

	public void dismiss() {
		setVisibility(View.GONE);
	}

	/**
	 * Takes view ids, not numbers, and parses whichever boxes are filled. A lone value is parsed
	 * only so that a malformed one throws NumberFormatException. With two values, min must be <=
	 * max or IllegalArgumentException is thrown: 5 and 3 throw, 3 and 3 pass. Two empty boxes
	 * pass, and the method never returns false.
	 */
	private boolean validateRange(final int edit_min, final int edit_max) {
		Editable min = ((EditText) findViewById(edit_min)).getText();
		Editable max = ((EditText) findViewById(edit_max)).getText();
		String minStr = min != null ? min.toString() : null;
		String maxStr = max != null ? max.toString() : null;
		if (TextUtils.isEmpty(minStr)) {
			minStr = null;
		}
		if (TextUtils.isEmpty(maxStr)) {
			maxStr = null;
		}

		if (minStr == null && maxStr != null) {
			Double.parseDouble(maxStr);
			return true;
		}
		if (minStr != null && maxStr == null) {
			Double.parseDouble(minStr);
			return true;
		}
		if (minStr != null) {
			if (Double.parseDouble(minStr) <= Double.parseDouble(maxStr)) {
				return true;
			} else {
				throw new IllegalArgumentException("range is invalid!");
			}
		}
		return true;
	}

	/**
	 * 本地保存当前金额手数开关状态
	 */
	private void saveAmountState() {
		// Saved only while the switch is visible, so a hidden switch leaves the stored state as it
		// was; the tracking event records which state was chosen.
		if (null != amountRL && null != amountImg && amountRL.getVisibility() == View.VISIBLE) {
			boolean isCheck = amountImg.isSelected();
			PrefsHelper.putBoolean("BuySellDetailFragment_amount", isCheck);
			if (isCheck) {
				Tracking.newEvent("l2sp.zbwt.sssx.xsje", (View) null).send();
			} else {
				Tracking.newEvent("l2sp.zbwt.sssx.bxsje", (View) null).send();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.sure) {
			try {
				// Validation runs before saving and notifying, so an invalid range leaves the
				// preference and the listener untouched and only shows a toast.
				if (validateRange(R.id.edit_min, R.id.edit_max)) {
					saveAmountState();//筛选弹框确定埋点
					listener.onConfirm(this);//确定更新
				}
			} catch (Exception e) {
				// NumberFormatException is a subclass of IllegalArgumentException, so it must be
				// tested first to get the number message rather than the range message.
				if (e instanceof NumberFormatException) {
					EMToast.show("请输入正确的数字");
				} else if (e instanceof IllegalArgumentException) {
					EMToast.show("请输入正确的数字范围");
				}
			}
		} else if (i == R.id.reset) {
			// Reset clears the grid and the boxes before telling the listener; emptying the boxes
			// does not trigger clearSelections again.
			clearSelections();//重置筛选单元格
			clearInputs();//清除输入框
			listener.onReset2(this);

		} else if (i == R.id.background) {
			// Tapping the background only notifies cancel; it does not call dismiss, so hiding the
			// panel is left to the listener.
			listener.onCancel();

		} else if (i == R.id.amount_rl) {//不触发回调
			// Toggles only the icon. The state is saved on confirm, and the next show() reloads
			// the stored value, so a toggle that was never confirmed is dropped.
			amountImg.setSelected(!amountImg.isSelected());

		}
	}

	private void clearSelections() {
		for (FilterItem item : filterItems) {
			item.setSelected(false);
		}
		recyclerView.getAdapter().notifyDataSetChanged();
	}

	private void clearInputs() {
		edit_min.setText("");
		edit_max.setText("");
	}

	public void setDataChangeListener(FilterListener listener) {
		this.listener = listener;
	}

	class FilterItemAdapter extends RecyclerView.Adapter implements View.OnClickListener{
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindItemHolder((CachedViewHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemHolder(parent, viewType);
		}

		public CachedViewHolder createItemHolder(ViewGroup parent, int viewType) {
			return new CachedViewHolder(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.layout_grid_item, parent, false));
		}

		/**
		 * The click handler updates the FilterItem and these two views in place instead of
		 * notifying the adapter. Only selecting, not deselecting, sends the item's tracking event,
		 * and only if it has one. clearInputs then empties both boxes, so a grid choice replaces
		 * any typed range.
		 */
		public void bindItemHolder(CachedViewHolder viewHolder, final int position) {
			final FilterItem item = filterItems.get(position);
			final TextView labelView = (TextView) viewHolder.findViewCached(R.id.tv_name);
			final ImageView selectView = (ImageView) viewHolder.findViewCached(R.id.iv_select);
			labelView.setText(item.getLabel());
			labelView.setSelected(item.isSelected());
			selectView.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
			viewHolder.findViewCached(R.id.rl_item).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					item.setSelected(!item.isSelected());
					labelView.setSelected(item.isSelected());
					selectView.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
					if (item.isSelected() && !TextUtils.isEmpty(item.getTrackEventId())) {
						Tracking.newEvent(item.getTrackEventId(), (View) null).send();
					}
					clearInputs();
				}
			});
		}

		@Override
		public int getItemCount() {
			return filterItems.size();
		}

		@Override
		public void onClick(View v) {

		}
	}

	/**
	 * onConfirm and onReset2 receive this view so the handler can read the items and range text
	 * back.
	 */
	public interface FilterListener {
		void onConfirm(DealinfoFilterView filterView);
		void onReset2(DealinfoFilterView filterView);
		void onCancel();
	}
}
