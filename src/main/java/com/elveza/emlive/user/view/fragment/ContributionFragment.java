/*
 * Shows a paged ranking of contributions made to one user, whose ID comes from the fragment
 * arguments, through a presenter that calls back with data or errors. The list sits inside a
 * HeaderAndFooterRecyclerViewAdapter wrapper, so each data change notifies both the inner adapter
 * and the wrapper. The first page replaces the list and later pages are appended to it.
 * assignNumbers gives each row a running rank that is carried across pages in the page field.
 * Pull-to-refresh resets the rank counter and reloads from the start.
 */
package com.elveza.emlive.user.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.common.widget.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.elveza.emlive.sdk.user.model.UserContribution;
import com.elveza.emlive.user.presenter.impl.ContributionPresenterImpl;
import com.elveza.emlive.user.view.ContributionView;
import com.elveza.emlive.user.view.adapter.ContributionAdapter;

import java.util.ArrayList;
import java.util.List;

public class ContributionFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ContributionView {

    private final static String TAG = ContributionFragment.class.getSimpleName();

    protected SwipeRefreshLayout refreshLayout;

    private RecyclerView recyclerView;
    private ContributionAdapter adapter;
    private ContributionPresenterImpl presenter;
    private List<UserContribution> contributions;
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;

    private View emptyLayout;
    private TextView emptyText;
    private ImageView emptyImage;

    private String userId;
    /**
     * Number of items requested per load.
     */
    private int PAGE_SIZE = 10;
    /**
     * Despite its name, this holds the next rank number to assign, not a page index. After a first
     * page of 10 rows it is 11.
     */
    private int page = 1;
    private int userLangpiao;

    /**
     * Stores the ID and the int under the keys that readArguments reads back; a missing int is
     * read as 0.
     */
    public static ContributionFragment newInstance(String id, int langpiao) {

        Bundle args = new Bundle();
        args.putString("user_id", id);
        args.putInt("user_langpiao", langpiao);

        ContributionFragment fragment = new ContributionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contribution, container, false);

        readArguments();
        initViews(view);
        setupRecyclerView();

        // Resets numbering and clears the adapter before the first load, so a recreated view
        // starts again from rank 1.
        page = 1;
        adapter.clear();
        adapter.notifyDataSetChanged();

        // The first load is posted 100 ms later, with the refresh spinner shown while it runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                presenter.loadContributions(userId, PAGE_SIZE);
            }
        }, 100);


        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void onDataLoaded(List<UserContribution> data, String msg) {
        refreshLayout.setRefreshing(false);
        contributions = data;

        if (presenter.isFirstPage()) {
            if (data != null && data.size() > 0) {
                emptyText.setVisibility(View.GONE);
                emptyImage.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                assignNumbers(data);
                adapter.clear();
                adapter.addData(data);

                adapter.notifyDataSetChanged();
                headerFooterAdapter.notifyDataSetChanged();
            } else {
                showEmptyState(msg, R.drawable.img_gift_default);
            }
        } else {
            if (data != null && data.size() > 0) {
                assignNumbers(data);
                adapter.addData(data);

                adapter.notifyDataSetChanged();
                headerFooterAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLoadFailed(String msg) {
        showEmptyState(msg, R.drawable.img_gift_default);
    }

    @Override
    public void onNetworkError() {
        // The error state replaces the list only when the inner adapter holds at most one item, so
        // rows already loaded stay visible after a failed later load.
        refreshLayout.setRefreshing(false);
        if (adapter.getItemCount() <= 1) {
            showEmptyState(getString(R.string.network_error), R.drawable.img_signal_default);
            emptyText.setText(R.string.network_error);
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        presenter.loadContributions(userId, PAGE_SIZE);
    }

    /**
     * Besides setting the message and image, this stops the refresh spinner, hides the list and
     * clears the adapter's data.
     */
    private void showEmptyState(String msg, int resDrawable) {
        refreshLayout.setRefreshing(false);

        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(resDrawable);

        recyclerView.setVisibility(View.GONE);
        emptyText.setText(msg);

        adapter.clear();
    }

    /**
     * Numbers rows in order starting from page and skips nulls without using up a number. A first
     * page of three rows gets 1, 2 and 3 and leaves page at 4, so the next page starts at 4.
     */
    private void assignNumbers(List<UserContribution> data) {
        if (presenter.isFirstPage()) {
            page = 1;
        }
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) != null) {
                data.get(i).setNoId(page++);
            }
        }
    }

    private void readArguments() {
        userId = getArguments().getString("user_id");
        userLangpiao = getArguments().getInt("user_langpiao", 0);
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_contribution);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.contribution_swipe_refresh_layout);
        emptyLayout = view.findViewById(R.id.contribution_empty_layout);

        emptyText = (TextView) emptyLayout.findViewById(R.id.tv_empty);
        emptyImage = (ImageView) emptyLayout.findViewById(R.id.img_empty);
    }

    private void setupRecyclerView() {
        // The adapter is built over this empty list. onDataLoaded later reassigns the field to
        // each delivered page, while the adapter's contents change only through clear and addData.
        contributions = new ArrayList<>();

        presenter = new ContributionPresenterImpl(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);// 设置为垂直布局，这也是默认的

        recyclerView.setLayoutManager(layoutManager);

        adapter = new ContributionAdapter(getContext(), contributions);
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(headerFooterAdapter);

        refreshLayout.setColorSchemeResources(R.color.haitun_blue);
        refreshLayout.setOnRefreshListener(this);
    }
}
