/*
 * RecyclerView adapter for a single-choice list that marks the selected row with a visible check
 * icon and a highlighted title colour. Subclasses supply the text through getLabel and may
 * redefine equality through isSameItem. setData loads the list and finds the starting selection. A
 * tap on a row reports the position and item to the listener, then moves the highlight and redraws
 * all rows.
 */
package com.elveza.android.common.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.trade.R;

import java.util.List;

import skin.lib.SkinManager;

public abstract class SingleChoiceAdapterV2<T> extends RecyclerView.Adapter
		implements View.OnClickListener {

	private OnItemSelectListenerV2 listener;
	private List<T> items;
	/**
	 * -1 means no row is selected, so every icon is hidden and every title uses the normal colour.
	 */
	private int selectedPosition = -1;

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder only returns holders from
		// createChoiceViewHolder.
		bindViewHolder((SingleChoiceViewHolderV2) holder, position);
	}

	@Override
	public @NonNull
	RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return createChoiceViewHolder(parent, viewType);
	}

	public @NonNull
	SingleChoiceViewHolderV2 createChoiceViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_popup_win_buy_sell_single_choice_v2, parent, false);
		SingleChoiceViewHolderV2 viewHolder = new SingleChoiceViewHolderV2(view);
		// Only the row view listens for taps, and onClick reads the row's position from the tag
		// set in bindViewHolder.
		view.setOnClickListener(this);
		return viewHolder;
	}

	public void bindViewHolder(@NonNull SingleChoiceViewHolderV2 holder, int position) {
		holder.title.setText(getLabel(position));
		// The tag is set on every bind because a recycled holder may now show a different
		// position.
		holder.itemView.setTag(position);
		// INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned whether or not
		// their row is selected.
		holder.selectedIcon.setVisibility(selectedPosition == position ? View.VISIBLE: View.INVISIBLE);
		// Colours are read from the current skin resources on each bind, so a skin change shows on
		// rows bound afterwards.
		holder.title.setTextColor(selectedPosition == position ? SkinManager.getSkinResources().getColor(R.color.em_skin_color_21_3) : SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1));
	}

	abstract protected String getLabel(int position);

	protected boolean isSameItem(T t1, T t2) {
		// Reference identity by default, so a distinct but equal selected object does not match in
		// setData.
		return t1 == t2;
	}

	public void setOnItemSelectListener(OnItemSelectListenerV2 listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		int position = (int) v.getTag();
		// The listener fires even when the row is already selected, and it runs before
		// selectedPosition is updated.
		if (listener != null) {
			listener.onItemSelected(position, getItem(position));
		}
		if (selectedPosition != position) {
			this.selectedPosition = position;
			// Redraws all rows so the old row loses its icon and colour.
			notifyDataSetChanged();
		}
	}

	public void setData(List<T> items, T selected) {
		// The selection resets first, so a null list or an unmatched selected value leaves nothing
		// highlighted. The first matching index wins, so [a, b, a] with a selected gives 0.
		selectedPosition = -1;
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				if (isSameItem(items.get(i), selected)) {
					selectedPosition = i;
					break;
				}
			}
		}
		this.items = items;
		notifyDataSetChanged();
	}

	protected T getItem(int position) {
		// Needs a list from setData and a position inside it, otherwise it throws.
		return items.get(position);
	}

	@Override
	public int getItemCount() {
		// A null list shows no rows.
		return items != null ? items.size() : 0;
	}

	public static class SingleChoiceViewHolderV2 extends RecyclerView.ViewHolder {

		public TextView title;
		public ImageView selectedIcon;

		public SingleChoiceViewHolderV2(View itemView) {
			super(itemView);
			title = itemView.findViewById(R.id.title);
			selectedIcon = itemView.findViewById(R.id.iv_selected);
		}
	}


	public interface OnItemSelectListenerV2<T> {
		public void onItemSelected(int position, T item);
	}
}
