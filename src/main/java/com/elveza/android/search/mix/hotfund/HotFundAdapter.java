/*
 * Shows a ranked list of search items, with each row showing its 1-based rank and the item's name,
 * and reports row taps to a listener. The list is kept by reference, not copied, so whoever owns
 * it controls what the rows show. Each view holder inflates a row layout once and keeps its two
 * text views. On every bind it stores the current item and position so that its single click
 * handler can report them.
 */
package com.elveza.android.search.mix.hotfund;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.search.sdk.bean.SearchItem;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ViewFinder;

import java.util.List;

public class HotFundAdapter extends RecyclerView.Adapter<HotFundAdapter.HotFundViewHolder> {

    /**
     * This is the caller's list itself, so later changes to it show up only after the adapter is
     * notified; a null list counts as zero rows.
     */
    private List<SearchItem> items;
    private ItemClickListener itemClickListener;

    public HotFundAdapter(List<SearchItem> items, ItemClickListener itemClickListener) {
        this.items = items;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public HotFundViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HotFundViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull HotFundViewHolder holder, int position) {
        // A position past the end of the list leaves the holder as it was, instead of letting
        // get() throw.
        if (items != null && items.size() > position) {
            holder.bind(items.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Holders are recycled across positions, so bind must reset every property that any rank
     * changes.
     */
    class HotFundViewHolder extends RecyclerView.ViewHolder {

        private TextView positionView;
        private TextView nameView;
        private SearchItem item;
        /**
         * The position from the last bind, which the click handler passes on; the rank label is
         * derived from it as position + 1.
         */
        private int position;

        private HotFundViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_fund, parent, false));

            positionView = (TextView) ViewFinder.findViewCached(itemView, R.id.tv_position);
            nameView = (TextView) ViewFinder.findViewCached(itemView, R.id.tv_hot_fund);

            // The listener is set once per holder and reads the item and position fields when
            // tapped, so it always reports whatever was bound last; taps before any bind are
            // ignored.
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
         * A null item returns early, so the holder keeps its previous item, position and texts.
         */
        private void bind(SearchItem item, int position) {
            if (item == null) {
                return;
            }

            this.item = item;
            this.position = position;

            // The first three ranks get a highlighted label
            ViewGroup.LayoutParams layoutParams = positionView.getLayoutParams();
            // Positions 0 to 2 get 12dip white text, a rank-specific background and a fixed label
            // height. Every other position gets 15dip text, another color, no background and full
            // parent height. Both paths set all four properties, so a recycled top-three holder
            // loses its highlight when it is bound to, say, position 5.
            switch (position) {
                case 0:
                    positionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
                    positionView.setTextColor(SkinColors.getSkinColor(R.color.white));
                    positionView.setBackgroundResource(SkinColors.getSkinId(R.drawable.shape_label_position_1));
                    layoutParams.height = AppContextHolder.getInstance().getResources()
                            .getDimensionPixelSize(R.dimen.search_position_label_size);
                    break;
                case 1:
                    positionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
                    positionView.setTextColor(SkinColors.getSkinColor(R.color.white));
                    positionView.setBackgroundResource(SkinColors.getSkinId(R.drawable.shape_label_position_2));
                    layoutParams.height = AppContextHolder.getInstance().getResources()
                            .getDimensionPixelSize(R.dimen.search_position_label_size);
                    break;
                case 2:
                    positionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
                    positionView.setTextColor(SkinColors.getSkinColor(R.color.white));
                    positionView.setBackgroundResource(SkinColors.getSkinId(R.drawable.shape_label_position_3));
                    layoutParams.height = AppContextHolder.getInstance().getResources()
                            .getDimensionPixelSize(R.dimen.search_position_label_size);
                    break;
                default:
                    positionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
                    positionView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
                    positionView.setBackgroundResource(0);
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    break;
            }
            // The height is changed on the object returned by getLayoutParams, and setting it back
            // here makes the view lay out again with the new size.
            positionView.setLayoutParams(layoutParams);
            // Shows a 1-based rank, so position 0 displays "1" and position 5 displays "6".
            positionView.setText("" + (position + 1));

            nameView.setText(this.item.getName());
        }
    }

    public interface ItemClickListener {

        void onItemClick(View view, SearchItem item, int position);
    }
}
