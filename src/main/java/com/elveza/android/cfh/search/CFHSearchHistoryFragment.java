/*
 * Lists the current account's saved search keywords, loaded by UID through SearchHistory whenever
 * onCustomResumed runs. Tapping a keyword forwards it to the host activity through
 * SearchHistoryListener. Deleting a keyword rewrites the stored list, and clearing wipes it; in
 * both cases the title and list hide when nothing remains.
 */
package com.elveza.android.cfh.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;

import java.util.List;

/**
 * 搜索历史
 */
public class CFHSearchHistoryFragment extends ContentBaseFragment implements SearchHistoryAdapter.OnHistoryClickListener {

    private View rootView;
    private TextView titleView;
    private RecyclerView recyclerView;
    private SearchHistoryAdapter adapter;
    private SearchHistoryListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host implements SearchHistoryListener; otherwise item
        // taps are ignored.
        if (getActivity() instanceof SearchHistoryListener) {
            listener = (SearchHistoryListener) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused, so the views and the adapter survive when the
        // fragment's view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_cfh_search, container, false);
            initViews();
        }

        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        // A reused root can still be attached to its old container. Removing it first avoids the
        // IllegalStateException thrown when a view that has a parent is added again.
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        LoadingView loadingView = rootView.findViewById(R.id.v_loading);
        // The loading view and pull-to-refresh in this layout are turned off, because history
        // needs neither.
        loadingView.hide();
        EMPtrLayout refreshLayout = rootView.findViewById(R.id.ptr_layout);
        refreshLayout.setRefreshEnabled(false);

        titleView = rootView.findViewById(R.id.search_type);
        titleView.setText("搜索记录");

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new SearchHistoryAdapter();
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        loadHistory();
    }

    private void loadHistory() {
        List<String> historyList = SearchHistory.loadHistory(AccountManager.accountInfo.getUID());
        // Null and empty both count as no history. The title and list are hidden with INVISIBLE,
        // so they keep their space.
        if (historyList != null && !historyList.isEmpty()) {
            titleView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);

            adapter.setHistory(historyList);
            adapter.notifyDataSetChanged();
        } else {
            titleView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onItemClicked(String keyword) {
        if (listener != null) {
            listener.onKeywordSelected(keyword);
        }
    }

    @Override
    public void onDeleteClicked(String keyword, int position) {
        // Rereads storage rather than the adapter, so the stored list is the one that gets edited.
        List<String> historyList = SearchHistory.loadHistory(AccountManager.accountInfo.getUID());
        if (historyList != null && !historyList.isEmpty()) {
            SearchHistory.removeItem(keyword, historyList);
        }

        // Storage is cleared every time and written back below only if historyList still has
        // entries after removeItem. Otherwise the stored history stays empty and the title and
        // list hide.
        SearchHistory.clearHistory(AccountManager.accountInfo.getUID());

        if (historyList != null && !historyList.isEmpty()) {
            adapter.setHistory(historyList);
            // notifyItemRemoved animates only the removed row, so position must match the
            // keyword's row in the adapter.
            adapter.notifyItemRemoved(position);
            SearchHistory.saveHistory(AccountManager.accountInfo.getUID(), historyList);
        } else {
            titleView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClearClicked() {
        SearchHistory.clearHistory(AccountManager.accountInfo.getUID());
        titleView.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
    }

    public interface SearchHistoryListener {

        /**
         * 搜索历史项点击回调
         *
         * @param keyword 关键字
         */
        void onKeywordSelected(String keyword);
    }
}
