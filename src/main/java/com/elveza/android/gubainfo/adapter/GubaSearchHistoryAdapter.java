/*
 * Shows saved search users followed by one trailing "clear history" row. getItemCount adds one to
 * the data size, and getItemViewType gives the last position the clear type, so onCreateViewHolder
 * and onBindViewHolder pick the holder by type. Taps on the delete icon and the clear row go to an
 * OnSearchClickListener, which does the actual removal. Tapping a user saves it to
 * SearchHistoryCache and opens that user's home page. setData does not notify, so the caller must
 * refresh the adapter after calling it.
 */
package com.elveza.android.gubainfo.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.SearchUser;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.db.SearchHistoryCache;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 搜索页面的历史搜索适配器
 */
public class GubaSearchHistoryAdapter extends RecyclerView.Adapter {

    /**
     * View type for a search-history user row.
     */
    private static final int TYPE_ITEM = 1;

    /**
     * View type for the single clear-history row after the data.
     */
    private static final int TYPE_CLEAR = 2;

    /**
     * With the initial empty list, the adapter still shows one row: the clear row.
     */
    private List<SearchUser> mData = new ArrayList<>();
    private OnSearchClickListener listener;

    public void setData(List<SearchUser> data) {
        // Only swaps the reference. No notify call is made here.
        this.mData = data;
    }

    /**
     * Returns the live list, so a listener can remove the deleted entry from it directly.
     */
    public List<SearchUser> getData() {
        return mData;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guba_search_history_view, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guba_search_history_clear, parent, false);
            return new ClearViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // The clear row has no data of its own, so only its click is wired.
        if (holder instanceof ClearViewHolder) {
            ((ClearViewHolder) holder).mTvClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.clearSearchText();
                    }
                }
            });
        } else if (holder instanceof ViewHolder) {
            ViewHolder hd = (ViewHolder) holder;
            final SearchUser searchText = mData.get(position);
            hd.mSearchContent.setText(searchText.getUalias());
            hd.mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read when the tap happens, so it still matches the item
                        // after earlier rows have been removed.
                        listener.onDelete(searchText, holder.getAdapterPosition());
                    }
                }
            });
            // The divider is hidden only under the last user row. With 3 users, positions 0 and 1
            // show it, position 2 hides it, and position 3 is the clear row.
            hd.line.setVisibility(holder.getAdapterPosition() == mData.size() - 1 ? View.GONE : View.VISIBLE);
            hd.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user is saved to the history cache before navigation starts.
                    SearchHistoryCache.saveSearchTxt(searchText);
                    // getIswemedia() must not return null, since equals is called on its result.
                    // The value "1" selects the argument pair 5, 2 and anything else selects 1, 1.
                    boolean iswemedia = searchText.getIswemedia().equals("1");
                    StartActivityUtils.startUserHomePage(v.getContext(), searchText.getUid(), iswemedia ? 5 : 1, iswemedia ? 2 : 1);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the clear row.
        return mData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 4 users, positions 0 to 3 are items and position 4 is the clear row.
        if (position == mData.size()) {
            return TYPE_CLEAR;
        } else {
            return TYPE_ITEM;
        }
    }

    public void setOnSearchClickListener(OnSearchClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback through which the hosting screen performs deletion and clearing.
     */
    public interface OnSearchClickListener {
        void onDelete(SearchUser searchText, int position);

        void clearSearchText();
    }


    public class ClearViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvClear;

        public ClearViewHolder(View itemView) {
            super(itemView);
            mTvClear = itemView.findViewById(R.id.clear_history);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mSearchContent;
        private ImageView mDelete;
        private View line;

        public ViewHolder(View itemView) {
            super(itemView);
            mSearchContent = itemView.findViewById(R.id.name);
            mDelete = itemView.findViewById(R.id.delete);
            line = itemView.findViewById(R.id.line);
        }
    }
}
