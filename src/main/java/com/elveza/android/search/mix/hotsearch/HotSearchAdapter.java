/*
 * Shows a ranked list of trending-search entries, with each row showing a 1-based rank and the
 * entry title, and reports row taps to a listener. Rows are colored by rank for the first three
 * positions, and the title color depends on the entry's type. The list is kept by reference, so
 * the owner refreshes it in place and then notifies the adapter.
 */
package com.elveza.android.search.mix.hotsearch;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.search.sdk.bean.HotSearchBean2;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ViewFinder;

import java.util.List;

public class HotSearchAdapter extends RecyclerView.Adapter<HotSearchAdapter.HotSearchViewHolder> {

    /**
     * The caller's list itself; null counts as zero rows.
     */
    private List<HotSearchBean2> items;
    private ItemClickListener itemClickListener;

    public HotSearchAdapter(List<HotSearchBean2> items, ItemClickListener itemClickListener) {
        this.items = items;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public HotSearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HotSearchViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull HotSearchViewHolder holder, int position) {
        // A position past the end of the list skips binding and leaves the holder as it was.
        if (items != null && items.size() > position) {
            holder.bind(items.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    class HotSearchViewHolder extends RecyclerView.ViewHolder {

        private TextView positionView;
        private TextView nameView;
        private HotSearchBean2 item;
        /**
         * The position from the last bind, which the click handler reports to the listener.
         */
        private int position;

        private HotSearchViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_search, parent, false));

            positionView = (TextView) ViewFinder.findViewCached(itemView, R.id.tv_position);
            nameView = (TextView) ViewFinder.findViewCached(itemView, R.id.tv_hot_search);

            // Reads the item and position fields when tapped, so it reports the last bound entry;
            // taps before any bind do nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item == null) {
                        return;
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, item, position);
                    }
                }
            });
        }

        /**
         * A null item returns early, so the holder keeps what it showed before.
         */
        private void bind(HotSearchBean2 item, int position) {
            if (item == null) {
                return;
            }

            this.item = item;
            this.position = position;

            // Every branch sets a color, so a recycled holder that showed rank 1 does not keep
            // that color when it is bound to position 7.
            switch (position) {
                case 0:
                    positionView.setTextColor(SkinColors.getSkinColor(R.color.search_position_color_1));
                    break;
                case 1:
                    positionView.setTextColor(SkinColors.getSkinColor(R.color.search_position_color_2));
                    break;
                case 2:
                    positionView.setTextColor(SkinColors.getSkinColor(R.color.search_position_color_3));
                    break;
                default:
                    positionView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
                    break;
            }
            positionView.setText("" + (position + 1));

            // Only the exact string "2" selects the first color; any other type, including null,
            // gets the second. Both branches set a color, again because holders are recycled.
            if ("2".equals(item.getType())) {
                nameView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_21));
            } else {
                nameView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_15_1));
            }
            nameView.setText(this.item.getTitle());
        }
    }

    public interface ItemClickListener {

        void onItemClick(View view, HotSearchBean2 item, int position);
    }
}
