/*
 * Shows a pull-to-refresh, paged list of topics fetched through a TopicPresenter, which calls back
 * into the TopicView methods here with each page, a failure or a network error. The two flags
 * passed to newInstance pick the mode: a publisher gets the clicked topic sent back to the calling
 * activity, and a publisher in money-topic mode also gets a search header and a bottom bar with
 * the SelectedStockManager count. initViews must run before initAdapter and initRefreshLayout,
 * which use the views it looks up, and the first load is posted 200 ms after view creation.
 */
package com.elveza.emlive.home.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.common.util.ActivityResultHelper;
import com.elveza.emlive.common.util.SelectedStockManager;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.widget.OnTopicClickListener;
import com.elveza.emlive.home.presenter.impl.TopicPresenter;
import com.elveza.emlive.home.view.TopicView;
import com.elveza.emlive.home.view.adapter.TopicAdapter;
import com.elveza.emlive.sdk.topic.model.TopicEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TopicFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, OnTopicClickListener, TopicView {

    public static final String TAG = TopicFragment.class.getSimpleName();

    private TopicPresenter presenter;

    private RecyclerView recyclerView;

    private TopicAdapter adapter;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Read from the arguments in onCreateView; when true, a topic click returns the topic to the
     * calling activity instead of opening it.
     */
    private boolean isPublisher = false;

    private TextView emptyText;

    private ImageView emptyImage;

    private View headerView;
    /**
     * Only together with isPublisher does this turn on the search header and the selected-stock
     * bar.
     */
    private boolean isMoneyTopic = false;
    private TextView stockCountText;

    private LayoutInflater inflater;

    private View stockBottomView;

    private ImageView stockVideoImage;

    /**
     * Set only when the header is built in publisher money-topic mode, so it stays null otherwise
     * and onActivityResult then ignores results.
     */
    private View searchView;

    public TopicFragment() {

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic, container, false);

        // getArguments() is used without a null check, so the fragment is meant to be built
        // through newInstance; both flags default to false when missing.
        isPublisher = getArguments().getBoolean("is_publisher_key", false);
        isMoneyTopic = getArguments().getBoolean("topic_money", false);
        initViews(view);
        initAdapter();
        initRefreshLayout();
        this.inflater = inflater;
        // The presenter is created before the delayed refresh is posted, and onRefresh skips any
        // request while it is still null.
        presenter = new TopicPresenter(this, TopicPresenter.DEFAULT_TYPE);
        // The first load waits 200 ms instead of running during view creation; onRefresh then
        // shows the spinner and asks for a first page of 50.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 200);

        sessionTracker.setSessionOrder("page.fqht");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // In publisher money-topic mode, re-read on every resume so the stock bar matches the
        // current SelectedStockManager count.
        if (isPublisher && isMoneyTopic) {
            refreshStockCount();
        }
        MobclickAgent.onPageStart("page_fqht");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_fqht");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void onRefresh() {
        // A running load blocks a new one, so swiping during a load starts nothing; 50 is the page
        // size, matching openLoadMore, loadMoreTopics and the short-page check in onTopicsLoaded.
        if (presenter != null && !presenter.isLoading()) {
            swipeRefreshLayout.setRefreshing(true);
            presenter.refreshTopics(50);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries data under request code 0 is applied, and only
        // when the search header exists.
        if (requestCode == 0 && searchView != null && data != null && resultCode == Activity.RESULT_OK) {
            ActivityResultHelper.applyResult(data, searchView);
        }
    }

    /**
     * Stores the two mode flags under the same keys onCreateView reads back.
     */
    public static TopicFragment newInstance(boolean isPublisher, boolean isMoneyTopic) {
        Bundle args = new Bundle();
        args.putBoolean("is_publisher_key", isPublisher);
        args.putBoolean("topic_money", isMoneyTopic);
        TopicFragment fragment = new TopicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.topic_recycle_view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.topic_swipelayout);
        stockCountText = (TextView) view.findViewById(R.id.search_stock_count);
        stockBottomView = view.findViewById(R.id.stock_bottom);
        stockVideoImage = (ImageView) view.findViewById(R.id.stock_video);
    }

    private void initAdapter() {
        adapter = new TopicAdapter(getContext(), R.layout.item_topic, new ArrayList<TopicEntity>());
        adapter.setOnLoadMoreListener(this);
        adapter.openLoadMore(50, true);

        // The RecyclerView's parent is passed only for layout params; attachToRoot is false, so
        // the footer is not added to it here.
        View loadingView = LayoutInflater.from(getContext()).inflate(R.layout.item_footer_loading, (ViewGroup) recyclerView.getParent(), false);
        adapter.setLoadingView(loadingView);

        initEmptyViews();
        // Runs before the adapter is attached, and needs the adapter created above because it may
        // set the search header on it.
        updateStockBar();

        adapter.setOnTopicClickListener((OnTopicClickListener) this);
        recyclerView.setAdapter(adapter);
    }

    private void initRefreshLayout() {
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.haitun_blue));
        swipeRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        // Tapping the bar does nothing until at least one stock is selected; then it opens the
        // selected-stock list and logs the event.
        stockBottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SelectedStockManager.getSelectedCount() > 0) {
                    Navigator.openSelectedStocks(getContext());
                    EventTracker.getInstance().logEvent("ht.glsl");
                }
            }
        });
    }

    private void initEmptyViews() {
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false);
        adapter.setEmptyView(emptyView);
        emptyText = (TextView) adapter.getEmptyView().findViewById(R.id.tv_empty);
        emptyImage = (ImageView) adapter.getEmptyView().findViewById(R.id.img_empty);
    }

    /**
     * Outside publisher money-topic mode the bar is hidden and the count text is made INVISIBLE,
     * so it keeps its space in the layout.
     */
    private void updateStockBar() {
        if (isPublisher && isMoneyTopic) {
            stockCountText.setVisibility(View.VISIBLE);
            refreshStockCount();
            initHeaderView();
            adapter.setHeaderView(headerView);
            if (SelectedStockManager.getSelectedCount() > 0) {
                stockBottomView.setVisibility(View.VISIBLE);
            } else {
                stockBottomView.setVisibility(View.GONE);
            }
        } else {
            stockBottomView.setVisibility(View.GONE);
            stockCountText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With 3 selected stocks the bar and count show, the count reads "3" and the bar gets the
     * enabled video icon and blue background; with 0 only the bar is hidden and the count text
     * keeps its last state.
     */
    private void refreshStockCount() {
        int selectedStockCount = SelectedStockManager.getSelectedCount();
        if (selectedStockCount > 0) {
            stockBottomView.setVisibility(View.VISIBLE);
            stockCountText.setVisibility(View.VISIBLE);
            stockCountText.setText(String.valueOf(selectedStockCount));

            stockVideoImage.setImageResource(R.drawable.icon_stock_video_enable);
            stockBottomView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blue));
        } else {
            stockBottomView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the header holding the search view; updateStockBar calls it only in publisher
     * money-topic mode.
     */
    private void initHeaderView() {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.partial_add_topic_header, (ViewGroup) recyclerView.getParent(), false);
        initSearchView();
    }

    private void initSearchView() {
        searchView = headerView.findViewById(R.id.search_view);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openTopicSearch(getContext(), false, isPublisher, searchView);
            }
        });
    }

    private void showEmptyState(String emptyText, int drawableResId) {
        this.emptyText.setText(emptyText);
        emptyImage.setImageResource(drawableResId);
        this.emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    private void hideEmptyState() {
        emptyText.setVisibility(View.INVISIBLE);
        emptyImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onTopicsLoaded(List<TopicEntity> data, String message, boolean isRefresh) {
        swipeRefreshLayout.setRefreshing(false);
        // A pull refresh replaces the list only when it returns items; an empty refresh leaves the
        // current list and empty state as they were.
        if (isRefresh) {
            if (data != null && data.size() > 0) {
                hideEmptyState();
                adapter.setNewData(data);
                adapter.setOnLoadMoreListener(this);
            }
        } else {
            adapter.setOnLoadMoreListener(this);
            // On a first page from a non-refresh load, items replace the list and reopen load-more
            // with page size 50; no items bring up the empty state.
            if (presenter.isFirstPage()) {
                if (data != null && data.size() > 0) {
                    hideEmptyState();
                    adapter.setNewData(data);
                    adapter.openLoadMore(50, true);
                } else {
                    // When the adapter already counts more than one item, the current content is
                    // kept instead of being replaced by the empty state.
                    if (adapter.getEmptyView() != null && adapter.getItemCount() > 1) {
                        return;
                    }
                    adapter.setNewData(new ArrayList<TopicEntity>());
                    showEmptyState(message, R.drawable.img_content_default);
                }
            } else {
                if (data != null && data.size() > 0) {
                    // Later pages are appended: a page of 37 is appended here and, being under 50,
                    // then reaches the footer step below, while a full page of 50 leaves load-more
                    // open.
                    adapter.notifyDataChangedAfterLoadMore(data, true);
                }
                // A page shorter than the page size means there is nothing more to load
                if (data == null || data.size() < 50) {
                    adapter.addFooterView(recyclerView);
                }
            }
        }
    }

    @Override
    public void onLoadFailed(String message) {
        swipeRefreshLayout.setRefreshing(false);
        // One counted item or fewer is taken as no content, so the failure message is shown in the
        // empty view.
        if (adapter.getItemCount() <= 1) {
            showEmptyState(message, R.drawable.img_content_default);
        } else {
            adapter.setHeaderView(recyclerView);
        }
    }

    @Override
    public void onNetworkError() {
        // Only a first-page network failure stops the spinner and shows the network error text
        // with the signal image.
        if (presenter.isFirstPage()) {
            swipeRefreshLayout.setRefreshing(false);
            showEmptyState(getString(R.string.network_error), R.drawable.img_signal_default);
        } else {
            adapter.setHeaderView(recyclerView);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The next page is requested after the delay held in the load_more_delay integer resource,
        // not at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadMoreTopics(50);
            }
        }, getResources().getInteger(R.integer.load_more_delay));
    }

    @Override
    public void onTopicClick(TopicEntity topicEntity) {
        EventTracker.getInstance().logEvent("fqht.lbdj");
        // In publisher mode the chosen topic is handed back to the caller
        if (isPublisher) {
            Intent intent = new Intent();
            intent.putExtra("type_topic_name", topicEntity.getName());
            // The topic name goes back under type_topic_name with RESULT_FIRST_USER rather than
            // RESULT_OK, and the host activity finishes right after.
            getActivity().setResult(Activity.RESULT_FIRST_USER, intent);
            getActivity().finish();
        } else {
            Navigator.openTopicDetail(getContext(), 1, topicEntity);
        }
    }
}
