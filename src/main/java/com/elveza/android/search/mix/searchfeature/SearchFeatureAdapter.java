/*
 * Binds a list of SearchFeatureItem to rows that show a title, a subtitle and an icon, and reports
 * row taps to a listener with the tapped item and its position. The icon is loaded through
 * ImageLoader with automatic disk caching. The adapter keeps the list reference it is given rather
 * than copying it, so the caller must change that same list and then notify the adapter. Each view
 * holder stores the last item and position bound to it, and its click handler reads those values
 * when the tap happens.
 */
package com.elveza.android.search.mix.searchfeature;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elveza.android.content.R;
import com.elveza.android.lib_image.ImageLoader;
import com.elveza.android.search.sdk.bean.SearchFeatureItem;

import java.util.List;

public class SearchFeatureAdapter extends RecyclerView.Adapter {
    public interface OnItemClickListener {
        void onItemClick(View view, SearchFeatureItem data, int position);
    }

    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    private List<SearchFeatureItem> items;
    private OnItemClickListener itemClickListener;

    public SearchFeatureAdapter(List<SearchFeatureItem> items, OnItemClickListener itemClickListener) {
        this.items = items;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public FeatureViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new FeatureViewHolder(viewGroup);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The unchecked cast holds only because onCreateViewHolder always returns a
        // FeatureViewHolder.
        FeatureViewHolder vh = (FeatureViewHolder) viewHolder;
        List<SearchFeatureItem> list = items;
        // Guards against a position beyond the list, for example when the list shrank before
        // notification; the holder is then not rebound and keeps whatever it showed before.
        if (list != null && list.size() > position) {
            vh.bind(list.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    class FeatureViewHolder extends RecyclerView.ViewHolder {
        /**
         * The adapter position captured at bind time. It is reported on click and is not updated
         * if rows move without a rebind.
         */
        private int position;
        private SearchFeatureItem item;
        private TextView titleView;
        private TextView subTitleView;
        private ImageView iconView;

        private FeatureViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_feature, parent, false));
            titleView = itemView.findViewById(R.id.tv_title);
            subTitleView = itemView.findViewById(R.id.tv_sub_title);
            iconView = itemView.findViewById(R.id.iv_icon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is null until the first bind, so taps on a row that was never bound
                    // are ignored.
                    final SearchFeatureItem data = item;
                    if (data == null) {
                        return;
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, data, position);
                    }
                }
            });
        }

        private void bind(SearchFeatureItem data, int position) {
            // A null item leaves the holder's previous item, position and views untouched, so a
            // tap still reports the earlier item.
            if (data == null) {
                return;
            }
            this.item = data;
            this.position = position;
            // 更新标题
            titleView.setText(data.getTitle());
            subTitleView.setText(data.getSubTitle());
            // 更新logo
            ImageLoader.with(iconView)
                    .asDrawable()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .load(data.getIconUrl())
                    .into(iconView);
        }
    }
}
