/*
 * RecyclerView adapter that shows items as text rows with a radio button, with at most one row
 * checked. selectedPosition tracks the checked row. setItems finds the preselected item with
 * isSameItem. Clicks on a row or its radio button read the position from the view tag, notify the
 * listener, then move the selection and rebind all rows. Subclasses give each row's text and may
 * redefine item equality.
 */
package com.elveza.android.porfolio.app.base.choice;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elveza.android.porfolio.R;

import java.util.List;

/**
 * Description : 实现从一堆数据中用单选的方式进行选择
 *
 */

public abstract class SingleChoiceAdapter<T> extends RecyclerView.Adapter implements View.OnClickListener {

    private List<T> items;
    /**
     * -1 means no row is checked.
     */
    private int selectedPosition = -1;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder returns ChoiceViewHolder.
        bindItemView((ChoiceViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public ChoiceViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_popup_win_buy_sell_single_choice, null);
        ChoiceViewHolder viewHolder = new ChoiceViewHolder(itemView);
        // Row and radio button share one onClick, so a tap anywhere on the row selects it.
        viewHolder.itemView.setOnClickListener(this);
        viewHolder.radioButton.setOnClickListener(this);
        return viewHolder;
    }

    public void bindItemView(@NonNull ChoiceViewHolder holder, int position) {
        holder.titleView.setText(getItemText(position));
        // Checked state is reset on every bind, so a recycled holder never keeps a stale check.
        holder.radioButton.setChecked(selectedPosition == position);
        // Both tags carry the adapter position that onClick reads back.
        holder.radioButton.setTag(position);
        holder.itemView.setTag(position);
    }

    private OnChoiceListener listener;

    public void setOnChoiceListener(OnChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The listener hears every tap, even on the row already checked, but rows are rebound only
        // when the selection actually changes.
        int position = (Integer) v.getTag();
        if (listener != null) {
            listener.onChoice(position, getItem(position));
        }
        if (selectedPosition != position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    public void setItems(List<T> items, T selectedItem) {
        // The selection is reset before searching. If items is null or selectedItem is not found,
        // nothing is checked. With items [A, B, C] and B selected, position 1 is checked. With
        // duplicates, the first match wins.
        selectedPosition = -1;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (isSameItem(items.get(i), selectedItem)) {
                    selectedPosition = i;
                    break;
                }
            }
        }
        this.items = items;
        notifyDataSetChanged();
    }

    protected T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    protected abstract String getItemText(int position);

    protected boolean isSameItem(T item1, T item2) {
        // The default compares references, so an equal but distinct object does not preselect a
        // row.
        return item1 == item2;
    }

    public static class ChoiceViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public RadioButton radioButton;

        public ChoiceViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            radioButton = (RadioButton) itemView.findViewById(R.id.radioButton);
        }

    }

    public interface OnChoiceListener<T> {
        void onChoice(int position, T item);
    }
}
