/*
 * RecyclerView adapter for a list in which one row at a time carries a checked radio button.
 * Subclasses supply each row's text through getLabel and may redefine item equality through
 * isSameItem. setData loads the list and works out which index starts selected. A tap on a row or
 * its radio button reports the position and item to the listener, then moves the check and redraws
 * all rows.
 */
package com.elveza.android.common.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elveza.android.trade.R;

import java.util.List;

public abstract class SingleChoiceAdapter<T> extends RecyclerView.Adapter implements View.OnClickListener {

    private OnItemSelectListener listener;
    private List<T> items;
    /**
     * -1 means nothing is selected, so bindViewHolder checks no row.
     */
    private int selectedPosition = -1;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns holders from
        // createChoiceViewHolder.
        bindViewHolder((SingleChoiceViewHolder) holder, position);
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createChoiceViewHolder(parent, viewType);
    }

    public @NonNull
    SingleChoiceViewHolder createChoiceViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_popup_win_buy_sell_single_choice, parent, false);
        SingleChoiceViewHolder viewHolder = new SingleChoiceViewHolder(view);
        // Both the row and its radio button send taps to this adapter's onClick, which reads the
        // position from the tag set in bindViewHolder.
        view.setOnClickListener(this);
        viewHolder.radioButton.setOnClickListener(this);
        return viewHolder;
    }

    public void bindViewHolder(@NonNull SingleChoiceViewHolder holder, int position) {
        holder.title.setText(getLabel(position));
        holder.radioButton.setChecked(selectedPosition == position);
        // Positions are stored as tags at bind time, not at creation, because a recycled holder
        // may be rebound to a different row.
        holder.radioButton.setTag(position);
        holder.itemView.setTag(position);
    }

    abstract protected String getLabel(int position);

    protected boolean isSameItem(T t1, T t2) {
        // The default is reference identity, so a selected value that is equal but a distinct
        // object is not found by setData.
        return t1 == t2;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // The listener is notified even when the tapped row is already selected. It runs before
        // selectedPosition changes, so the old selection is still in place when it is called.
        if (listener != null) {
            listener.onItemSelected(position, getItem(position));
        }
        if (selectedPosition != position) {
            this.selectedPosition = position;
            // Redraws every row so the previous check mark is cleared.
            notifyDataSetChanged();
        }
    }

    public void setData(List<T> items, T selected) {
        // The selection resets first, so a null list or a selected value that is not found leaves
        // nothing checked. With duplicates, the first match wins: items [a, b, a] with a selected
        // gives index 0.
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

    public static class SingleChoiceViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public RadioButton radioButton;

        public SingleChoiceViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            radioButton = (RadioButton) itemView.findViewById(R.id.radioButton);
        }
    }


    public interface OnItemSelectListener<T> {
        public void onItemSelected(int position, T item);
    }
}
