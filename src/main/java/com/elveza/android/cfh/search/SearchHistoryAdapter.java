/*
 * Shows the saved search keywords, followed by one trailing row that clears the history. Rows of
 * view type 1 hold keywords, and the single type-2 row sits at index history.size(). Clicks on a
 * row, its delete icon or the clear row are passed to the OnHistoryClickListener, if one is set.
 */
package com.elveza.android.cfh.search;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference. setHistory does not notify, so the caller must trigger a redraw
     * afterwards.
     */
    private List<String> history = new ArrayList<>();
    private OnHistoryClickListener listener;

    public SearchHistoryAdapter() {

    }

    public void setHistory(List<String> history) {
        this.history = history;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than 1 gets the clear-history row.
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_cfh_search_history_view, parent, false);
            return new HistoryViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_cfh_search_history_tip_view, parent, false);
            return new ClearHistoryViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(final @NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ClearHistoryViewHolder) {
            ClearHistoryViewHolder clearHolder = (ClearHistoryViewHolder) holder;
            // Click listeners are set on every bind because holders are recycled and earlier
            // listeners captured other rows.
            clearHolder.clearView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClearClicked();
                    }
                }
            });
        } else if (holder instanceof HistoryViewHolder) {
            HistoryViewHolder historyHolder = (HistoryViewHolder) holder;
            final String name = history.get(position);
            historyHolder.nameView.setText(name);
            historyHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at click time, so it reflects rows inserted or
                        // removed since binding. RecyclerView returns NO_POSITION (-1) if the
                        // holder is no longer bound.
                        listener.onDeleteClicked(name, holder.getAdapterPosition());
                    }
                }
            });
            historyHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClicked(name);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the clear row, so an empty history still shows one row.
        return history.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 3 keywords, positions 0 to 2 are type 1 and position 3 is type 2.
        if (position == history.size()) {
            return 2;
        }
        return 1;
    }

    public void setListener(OnHistoryClickListener listener) {
        this.listener = listener;
    }

    public interface OnHistoryClickListener {
        void onClearClicked();
        void onDeleteClicked(String name, int position);
        void onItemClicked(String name);
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView deleteView;
        public HistoryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            deleteView = (ImageView) itemView.findViewById(R.id.delete);
        }
    }

    public class ClearHistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView clearView;
        public ClearHistoryViewHolder(View itemView) {
            super(itemView);
            clearView = (TextView) itemView.findViewById(R.id.clear_history);
        }
    }
}
