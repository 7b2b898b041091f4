/*
 * Shows a single-choice list of vocations and keeps the selection on the Vocation objects
 * themselves through isSelected and setSelected. Tapping a row clears the flag on every item, sets
 * it on the tapped one, and tells the optional listener. It then rebinds all rows with
 * notifyDataSetChanged, so only the tapped row shows the selected state and check icon.
 * selectedIndex is only passed through to the listener as last given to setSelectedIndex.
 */
package com.elveza.android.kaihu.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.kaihu.R;
import com.elveza.server.kaihu.bean.Vocation;

import java.util.List;

public class VocationAdapter extends RecyclerView.Adapter<VocationAdapter.VocationViewHolder> {

    private List<Vocation> vocations;
    /**
     * It is stored only to be handed to the listener, and clicks never change it.
     */
    private int selectedIndex;

    class VocationViewHolder extends RecyclerView.ViewHolder {

        private View itemLayout;
        private TextView contentText;
        private ImageView selectedIcon;

        public VocationViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.layout_vocation_item);
            contentText = (TextView) itemView.findViewById(R.id.text_vocation_item_content);
            selectedIcon = (ImageView) itemView.findViewById(R.id.image_kaihu_vocation_item);
        }
    }

    public VocationAdapter(List<Vocation> vocations) {
        this.vocations = vocations;
    }

    /**
     * Replaces the list without any notify call, so the RecyclerView shows the new items only
     * after a refresh is triggered.
     */
    public void setVocations(List<Vocation> vocations) {
        this.vocations = vocations;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Every row uses the same layout, so a single view type 0 is returned.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @NonNull
    @Override
    public VocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VocationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kaihu_vocation_list, null));
    }

    @Override
    public void onBindViewHolder(@NonNull final VocationViewHolder holder, int position) {
        // A non-null list is needed here, but getItemCount returns 0 for a null list, so no bind
        // happens then.
        final Vocation vocation = vocations.get(position);
        String content = vocation.getName();
        // A null or empty name shows as an empty string.
        holder.contentText.setText(TextUtils.isEmpty(content) ? "" : content);
        if (vocation.isSelected()) {
            holder.itemLayout.setSelected(true);
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.itemLayout.setSelected(false);
            holder.selectedIcon.setVisibility(View.GONE);
        }
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Vocation content : vocations) {
                    content.setSelected(false);
                }
                vocation.setSelected(true);
                if (listener != null) {
                    // getAdapterPosition is read at click time, so it reflects the row's current
                    // place rather than its position at bind time.
                    listener.onItemClick(v, vocation, holder.getAdapterPosition(), selectedIndex);
                }
                // Every row is rebound so the row selected before loses its highlight and icon.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return vocations == null ? 0 : vocations.size();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private OnItemClickListener listener;

    /**
     * 内容条目的点击事件
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Vocation bean, int position, int selectedIndex);
    }
}
