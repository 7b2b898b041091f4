/*
 * Renders a ranked list of hot-spot entries, one row each, and reports row taps to a listener
 * supplied by the caller. The adapter keeps a reference to the list it is given rather than a
 * copy, so the owner changes rows by mutating that list and then notifying the adapter. Each view
 * holder remembers the item and position from its last bind, and its click handler reads those
 * fields, so a tap reports whatever was bound most recently.
 */
package com.elveza.android.search.mix.hotspots;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.search.sdk.bean.HotSpotItem;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ViewFinder;

import java.util.List;

public class HotSpotsAdapter extends RecyclerView.Adapter<HotSpotsAdapter.HotSpotViewHolder> {

    private List<HotSpotItem> items;
    private OnItemClickListener listener;

    public HotSpotsAdapter(List<HotSpotItem> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public HotSpotViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HotSpotViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull HotSpotViewHolder holder, int position) {
        // Out-of-range positions are skipped, which leaves the holder showing whatever it last
        // displayed.
        if (items != null && items.size() > position) {
            holder.bind(items.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are created.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    class HotSpotViewHolder extends RecyclerView.ViewHolder {

        private TextView positionView;
        private TextView titleView;
        private HotSpotItem item;
        private int position;

        private HotSpotViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_spots, parent, false));
            positionView = (TextView) ViewFinder.findViewCached(itemView, R.id.tv_position);
            titleView = (TextView) ViewFinder.findViewCached(itemView, R.id.tv_hot_spots);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on a holder that has never been bound with a non-null item are ignored.
                    if (item == null) {
                        return;
                    }
                    if (listener != null) {
                        listener.onItemClick(view, item, position);
                    }
                }
            });
        }

        private void bind(HotSpotItem item, int position) {
            // A null item leaves item and position at their previous values, so a later tap still
            // reports the earlier row.
            if (item == null) {
                return;
            }
            this.item = item;
            this.position = position;

            // Only the first three ranks get their own position colors, and every later rank
            // shares one default. For example, position 1 uses the second color and position 5
            // uses the default.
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
            // Ranks are shown one-based: position 0 displays 1.
            positionView.setText(position + 1 + "");

            // Items whose type is the string 2 get a separate title color. Any other type,
            // including null, uses the normal color, because equals is called on the literal.
            if ("2".equals(item.getType())) {
                titleView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_21));
            } else {
                titleView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_15_1));
            }
            titleView.setText(this.item.getTitle());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, HotSpotItem item, int position);
    }
}
