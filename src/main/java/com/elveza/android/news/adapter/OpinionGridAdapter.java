/*
 * Binds a list of grid configuration entries to RecyclerView cells, each showing an image and a
 * title. The list passed to the constructor is kept by reference and read at bind time. Tapping a
 * cell whose entry has a level opens OpinionLanMuDataListActivity with the entry's id and title as
 * extras.
 */
package com.elveza.android.news.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.news.activity.OpinionLanMuDataListActivity;
import com.elveza.android.util.ImageUtil;
import com.elveza.home.bean.OpinionConfigure;

import java.util.List;

/**
 * 舆情-网格栏目配置Adapter
 */

public class OpinionGridAdapter extends RecyclerView.Adapter {

    /**
     * May be null, which getItemCount treats as an empty list.
     */
    List<OpinionConfigure.GongGeConfig> items;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((GridViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public OpinionGridAdapter(List<OpinionConfigure.GongGeConfig> items) {
        this.items = items;
    }

    @NonNull
    public GridViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_opinion_grid_component, parent, false);
        return new GridViewHolder(itemView);
    }

    /**
     * position must be a valid index into items. The click listener captures this entry's config.
     */
    public void bindItem(@NonNull GridViewHolder holder, int position) {

        final OpinionConfigure.GongGeConfig config = items.get(position);
        String url = config.getImageurl();
        // A null url or title clears that view, so nothing from a previous entry is left showing.
        // Transparent is the placeholder colour while the image loads.
        if (url != null) {
            ImageUtil.loadImageWithPlaceholder(url, holder.image, com.elveza.android.base.R.color.transparent);
        } else {
            holder.image.setImageDrawable(null);
        }

        if (null != config.getTitle()) {
            holder.title.setText(config.getTitle());
        } else {
            holder.title.setText(null);
        }

        // A new listener is set on every bind and replaces the one from the holder's earlier
        // entry.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entries without a level are still shown, but tapping them does nothing.
                if (config.getLevel() != null) {
                    Intent intent = new Intent(v.getContext(), OpinionLanMuDataListActivity.class);
                    // The extras are keyed by these literal strings.
                    intent.putExtra("TOPIC_ID_KEY", config.getId());
                    intent.putExtra("TOPIC_TITLE", config.getTitle());
                    v.getContext().startActivity(intent);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return items == null ? 0 : items.size();
    }

    /**
     * Caches the image and title views. The whole item view is the click target.
     */
    public class GridViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView title;
        View container;

        public GridViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.grid_img);
            title = itemView.findViewById(R.id.grid_text);
            container = itemView;
        }
    }
}
