/*
 * Shows a two-column grid of live records for either a topic or a single stock, chosen by the
 * is_stock argument. The factory methods pack arguments that readArguments unpacks in
 * onCreateView, which then builds the views, adapter and topic header, creates the three
 * presenters and posts the first refresh 200 ms later. In topic mode TopicRecordPresenter pages
 * the records and TopicInfoPresenter fills the header image and introduction; in stock mode
 * StockTopicPresenter pages by stock code and no header is used. Every request asks for 50 items,
 * and the callbacks update adapter data, header visibility, the empty or error view and the
 * padding, end and retry footers.
 */
package com.elveza.emlive.home.view.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.home.presenter.impl.StockTopicPresenter;
import com.elveza.emlive.home.presenter.impl.TopicRecordPresenter;
import com.elveza.emlive.home.presenter.impl.TopicInfoPresenter;
import com.elveza.emlive.home.view.adapter.LiveVideoAdapter;
import com.elveza.emlive.home.view.TopicInfoView;
import com.elveza.emlive.home.view.StockTopicView;
import com.elveza.emlive.home.view.LoadMoreListener;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.topic.model.TopicEntity;
import com.elveza.live.ui.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道直播页面
 */
public class TopicChannelFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, TopicInfoView, StockTopicView, LoadMoreListener {
    public static final String TAG = TopicFragment.class.getSimpleName();

    /**
     * Bundle keys shared by newInstance, newStockInstance and readArguments; a rename must touch
     * all three.
     */
    private static final String PARMA_TYPE_TOPIC = "topic_type";
    private static final String PARMA_TOPIC_ID = "topic_id";
    private static final String PARMA_TOPIC_INTRODUCE = "topic_introduce";
    private static final String PARMA_TOPIC_URL = "topic_url";
    private static final String PARMA_TOPIC_NAME = "topic_name";
    private static final String PARMA_IS_STOCK = "is_stock";
    private static final String PARMA_STOCKCODE = "stock_code";

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeLayout;
    private LiveVideoAdapter adapter;
    private TopicRecordPresenter recordPresenter;
    private TopicInfoPresenter infoPresenter;
    private StockTopicPresenter stockPresenter;

    /**
     * Set once from the arguments; it picks the presenter for refresh and load-more and whether
     * the header exists at all.
     */
    private boolean isStock = false;
    private int topicType;
    private int topicId;
    /**
     * introduce and topicUrl start from the arguments and are replaced when a loaded topic has an
     * image URL; whether both are empty decides if the header is shown.
     */
    private String introduce;
    private String topicUrl;
    private String topicName;
    private String stockCode;
    private TextView emptyText, introText;
    private ImageView emptyImage;
    private View headerView, emptyLayout, endView, paddingView;
    private SimpleDraweeView headerImage;
    /**
     * Stored only after initAdapter and bindTopicInfo have run, so the footer helpers that use it
     * are reached only from later callbacks.
     */
    private LayoutInflater inflater;
    /**
     * Tracks whether the introduction text is expanded; flipped by its click listener.
     */
    private boolean introExpanded = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_channel, container, false);
        // readArguments must come first because setupHeader and bindTopicInfo branch on isStock.
        readArguments();
        initViews(view);
        initRecyclerView();
        initAdapter();
        // With no topic loaded yet, this fills the header from the URL and introduction passed in
        // the arguments.
        bindTopicInfo(null);

        this.inflater = inflater;
        recordPresenter = new TopicRecordPresenter(this);
        infoPresenter = new TopicInfoPresenter(this);
        stockPresenter = new StockTopicPresenter(this);

        // Posting defers the first load until after this method has returned the view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 200);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All three presenters exist whichever mode is used, so each is released here.
        recordPresenter.destroy();
        infoPresenter.destroy();
        stockPresenter.destroy();
    }

    /**
     * Missing keys fall back to the Bundle defaults: 0 for ints, null for strings and false for
     * isStock, so a stock instance has topicId 0 and a topic instance has a null stockCode.
     */
    private void readArguments() {
        topicType = getArguments().getInt(PARMA_TYPE_TOPIC);
        topicId = getArguments().getInt(PARMA_TOPIC_ID);
        introduce = getArguments().getString(PARMA_TOPIC_INTRODUCE);
        topicUrl = getArguments().getString(PARMA_TOPIC_URL);
        topicName = getArguments().getString(PARMA_TOPIC_NAME);
        isStock = getArguments().getBoolean(PARMA_IS_STOCK, false);
        stockCode = getArguments().getString(PARMA_STOCKCODE);
    }

    /**
     * The tag is stored as the introduction and headImgUrl as the header image URL; no stock code
     * is set.
     */
    public static TopicChannelFragment newInstance(int type, int topicId, String tag, String headImgUrl,
                                                   String topicName, boolean isStock) {
        Bundle args = new Bundle();
        args.putInt(PARMA_TYPE_TOPIC, type);
        args.putInt(PARMA_TOPIC_ID, topicId);
        args.putString(PARMA_TOPIC_INTRODUCE, tag);
        args.putString(PARMA_TOPIC_URL, headImgUrl);
        args.putString(PARMA_TOPIC_NAME, topicName);
        args.putBoolean(PARMA_IS_STOCK, isStock);
        TopicChannelFragment fragment = new TopicChannelFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Only the stock code and the flag are set, so the caller's isStock decides the mode and the
     * topic fields keep their defaults.
     */
    public static TopicChannelFragment newStockInstance(String stockcode, boolean isStock) {
        Bundle args = new Bundle();
        args.putString(PARMA_STOCKCODE, stockcode);
        args.putBoolean(PARMA_IS_STOCK, isStock);
        TopicChannelFragment fragment = new TopicChannelFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onRefresh() {
        // Stock mode refreshes by stock code; topic mode refreshes the records and, in the same
        // step, asks for the topic info, so both are skipped while records are still loading.
        if (isStock) {
            if (stockPresenter != null && !stockPresenter.isLoading()) {
                swipeLayout.setRefreshing(true);
                stockPresenter.refresh(stockCode, 50);
            }
        } else if (recordPresenter != null && !recordPresenter.isLoading()) {
            swipeLayout.setRefreshing(true);
            recordPresenter.refresh(topicType, topicId, 50);
            // 请求主题信息
            infoPresenter.loadTopic(topicId);
        }
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.topic_channel_recycler);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.topic_channel_swipe);
    }

    private void initAdapter() {
        // 50 in openLoadMore matches the page size passed to every presenter call.
        adapter = new LiveVideoAdapter(getContext(), R.layout.item_live_topic, new ArrayList<RecordEntity>(), 4);
        adapter.setOnLoadMoreListener(this);
        adapter.openLoadMore(50, true);
        adapter.setLoadingView(LayoutInflater.from(getContext()).inflate(R.layout.item_footer_loading,
                (ViewGroup) recyclerView.getParent(), false));
        initEmptyView();
        // The empty view is set before the header so setupHeader can pair the two.
        setupHeader();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Topic mode builds the header hidden and keeps it shown together with the empty view; stock
     * mode removes any header.
     */
    private void setupHeader() {
        if (!isStock) {
            createHeader();
            adapter.setHeaderView(headerView);
            adapter.setHeaderAndEmpty(true);
        } else {
            adapter.setHeaderAndEmpty(false);
            adapter.setHeaderView(null);
        }
    }

    private void createHeader() {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.partial_topic_channel_header, (ViewGroup) recyclerView.getParent(), false);
        headerImage = (SimpleDraweeView) headerView.findViewById(R.id.topic_img);
        introText = (TextView) headerView.findViewById(R.id.topic_introduce);
        // Stays GONE until showHeader makes it visible.
        headerView.setVisibility(View.GONE);
    }

    private void initRecyclerView() {
        swipeLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.haitun_blue));
        swipeLayout.setOnRefreshListener(this);
        // Two columns per row; fixed size means adapter changes do not resize the RecyclerView
        // itself.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
    }

    /**
     * With no topic and an argument URL, the argument values fill the header; a loaded topic with
     * an image URL replaces both views and stores its values so later header checks use them; a
     * topic without an image URL leaves the header as it was. Nothing happens in stock mode.
     */
    private void bindTopicInfo(TopicEntity topic) {
        if (!isStock) {
            if (topicUrl != null && topic == null) {
                headerImage.setImageURI(Uri.parse(topicUrl));
                introText.setText(introduce);

            } else if (topic != null && topic.getImageUrl() != null) {
                headerImage.setImageURI(Uri.parse(topic.getImageUrl()));
                introText.setText(topic.getIntroduce());
                topicUrl = topic.getImageUrl();
                introduce = topic.getIntroduce();
            }

            // The listener is set again on each call; a tap switches between three lines ending in
            // an ellipsis and up to ten unclipped lines.
            introText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!introExpanded) {
                        introText.setEllipsize(null);
                        introText.setMaxLines(10);
                        introExpanded = true;
                    } else {
                        introText.setEllipsize(TextUtils.TruncateAt.END);
                        introText.setMaxLines(3);
                        introExpanded = false;
                    }
                }
            });

            headerView.invalidate();
        }
    }

    private void showHeader() {
        headerView.setVisibility(View.VISIBLE);
        adapter.setHeaderView(headerView);
        adapter.setHeaderAndEmpty(true);
    }

    /**
     * Undoes showHeader, detaching the header from the adapter and hiding it.
     */
    private void hideHeader() {
        recyclerView.removeView(headerView);
        adapter.setHeaderView(null);
        adapter.setHeaderAndEmpty(false);
        headerView.setVisibility(View.GONE);
    }


    private void initEmptyView() {
        adapter.setEmptyView(true, LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base,
                (ViewGroup) recyclerView.getParent(), false));
        // Looks up the views that showEmpty, showError, updateHeaderState and hideEmpty change, so
        // this must run before any callback.
        emptyLayout = adapter.getEmptyView().findViewById(R.id.layout_empty);
        emptyText = (TextView) adapter.getEmptyView().findViewById(R.id.tv_empty);
        emptyImage = (ImageView) adapter.getEmptyView().findViewById(R.id.img_empty);
    }

    /**
     * With neither an image URL nor an introduction, the empty box is centred and the header
     * removed. Otherwise the box moves 100 dp down under the header, which is shown with each part
     * visible only if it has content; for example a URL with an empty introduction shows the
     * image, hides the text and puts the box at the top plus 100 dp.
     */
    private void showEmpty(String text, int imageId) {
        emptyText.setText(text);
        emptyImage.setImageResource(imageId);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) emptyLayout.getLayoutParams();
        if (TextUtils.isEmpty(topicUrl) && TextUtils.isEmpty(introduce)) {
            params.topMargin = 0;
            params.gravity = Gravity.CENTER;
            hideHeader();
        } else {
            params.topMargin = DensityUtil.dpToPx(100.0F);
            params.gravity = Gravity.TOP;
            showHeader();

            if (TextUtils.isEmpty(topicUrl)) {
                headerImage.setVisibility(View.GONE);
            } else {
                headerImage.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(introduce)) {
                introText.setVisibility(View.GONE);
            } else {
                introText.setVisibility(View.VISIBLE);
            }
        }
        emptyLayout.setLayoutParams(params);
    }

    /**
     * Changes only the text and image, leaving header and layout params as they are; stock mode
     * uses this since it has no header.
     */
    private void showError(String text, int imageId) {
        emptyText.setText(text);
        emptyImage.setImageResource(imageId);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    /**
     * Same header decision as showEmpty, but for when records did arrive, so the empty text and
     * image are hidden instead.
     */
    private void updateHeaderState() {
        if (TextUtils.isEmpty(topicUrl) && TextUtils.isEmpty(introduce)) {
            hideHeader();
        } else {
            showHeader();
            if (TextUtils.isEmpty(topicUrl)) {
                headerImage.setVisibility(View.GONE);
            } else {
                headerImage.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(introduce)) {
                introText.setVisibility(View.GONE);
            } else {
                introText.setVisibility(View.VISIBLE);
            }
        }
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
    }

    private void hideEmpty() {
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
    }

    // 主题直播
    @Override
    public void onRecordsLoaded(List<RecordEntity> entities, String moreAction, boolean isRefresh) {
        swipeLayout.setRefreshing(false);
        if (isRefresh) {
            if (entities != null && entities.size() > 0) {
                updateHeaderState();
                adapter.setNewData(entities);
                adapter.setOnLoadMoreListener(null);
                addPaddingFooter();
            }
        } else {
            adapter.setOnLoadMoreListener(this);
            if (recordPresenter.isFirstPage()) {
                if (entities != null && entities.size() > 0) {
                    updateHeaderState();
                    adapter.setNewData(entities);
                    adapter.openLoadMore(50, true);
                    addPaddingFooter();
                } else if (adapter.getData() == null || adapter.getData().size() == 0) {
                    adapter.setNewData(new ArrayList<RecordEntity>());
                    showEmpty(moreAction, R.drawable.img_content_default);
                }
            } else {
                if (entities != null && entities.size() > 0) {
                    adapter.notifyDataChangedAfterLoadMore(entities, true);
                    addPaddingFooter();
                } else {
                    adapter.notifyDataChangedAfterLoadMore(false);
                    addEndFooter();
                    // Re-setting the adapter rebinds the whole grid, then the scroll brings the
                    // last position, where the footer was just added, into view.
                    recyclerView.setAdapter(adapter);
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                    recyclerView.invalidate();
                }
            }
        }
    }

    @Override
    public void onRecordsError(String moreAction) {
        swipeLayout.setRefreshing(false);
        // The item count includes the topic header, so a grid holding only the header counts as
        // empty and gets the empty view instead of a retry footer.
        if (adapter.getItemCount() <= 1) {
            showEmpty(moreAction, R.drawable.img_content_default);
        } else {
            adapter.notifyDataChangedAfterLoadMore(false);
            View errorFooter = inflater.inflate(R.layout.item_footer_network_error, (ViewGroup) recyclerView.getParent(), false);
            // The retry footer asks again for the next topic page of 50.
            errorFooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adapter.addFooterView(null);
                    recordPresenter.loadMore(topicType, topicId, 50);
                }
            });
            adapter.addFooterView(errorFooter);
        }
        if (!recordPresenter.isFirstPage()) {
            // Scrolls only when there is at least one record beyond the header and footer layouts.
            if (adapter.getItemCount() > adapter.getHeaderLayoutCount() + adapter.getFooterLayoutCount()) {
                recyclerView.setAdapter(adapter);
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                recyclerView.invalidate();
            }
        }
    }

    @Override
    public void onTopicLoaded(TopicEntity topic, String moreAction, boolean isRefresh) {
        // The name is kept for openLocation, and bindTopicInfo redraws the header from the topic.
        topicName = topic.getName();
        bindTopicInfo(topic);
    }

    /**
     * Topic info errors and empty results leave the header showing the argument values.
     */
    @Override
    public void onTopicError(String moreAction) {

    }

    @Override
    public void onTopicEmpty() {

    }

    // 个股直播
    @Override
    public void onStockRecordsLoaded(List<RecordEntity> entities, String moreAction, boolean isRefresh) {
        swipeLayout.setRefreshing(false);
        if (isRefresh) {
            if (entities != null && entities.size() > 0) {
                hideEmpty();
                adapter.setNewData(entities);
                adapter.setOnLoadMoreListener(null);
                addPaddingFooter();
            }
        } else {
            adapter.setOnLoadMoreListener(this);
            if (stockPresenter.isFirstPage()) {//第一次加载
                if (entities != null && entities.size() > 0) {
                    hideEmpty();
                    adapter.setNewData(entities);
                    adapter.openLoadMore(50, true);
                    addPaddingFooter();
                } else if (adapter.getData() == null || adapter.getData().size() == 0) {
                    adapter.setNewData(new ArrayList<RecordEntity>());
                    showError(moreAction, R.drawable.img_content_default);
                }
            } else {//之后加载更多
                if (entities != null && entities.size() > 0) {
                    adapter.notifyDataChangedAfterLoadMore(entities, true);
                    addPaddingFooter();
                } else {
                    adapter.notifyDataChangedAfterLoadMore(false);
                    addEndFooter();
                    recyclerView.setAdapter(adapter);
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                    recyclerView.invalidate();
                }
            }
        }
    }

    /**
     * Each call inflates a new end footer for the adapter.
     */
    private void addEndFooter() {
        endView = inflater.inflate(R.layout.item_footer_end, (ViewGroup) recyclerView.getParent(), false);
        adapter.addFooterView(endView);
    }

    /**
     * Called after each successful fill so the last row gets the padding layout below it.
     */
    private void addPaddingFooter() {
        paddingView = inflater.inflate(R.layout.item_recycle_padding, (ViewGroup) recyclerView.getParent(), false);
        adapter.addFooterView(paddingView);
    }

    /**
     * Mirrors onRecordsError for stock mode, retrying by stock code and reporting an empty grid
     * through showError.
     */
    @Override
    public void onStockRecordsError(String moreAction) {
        swipeLayout.setRefreshing(false);
        if (adapter.getItemCount() <= 1) {
            showError(moreAction, R.drawable.img_content_default);
        } else {
            adapter.notifyDataChangedAfterLoadMore(false);
            View errorFooter = inflater.inflate(R.layout.item_footer_network_error, (ViewGroup) recyclerView.getParent(), false);
            errorFooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adapter.addFooterView(null);
                    stockPresenter.loadMore(stockCode, 50);
                }
            });
            adapter.addFooterView(errorFooter);
        }
        if (!stockPresenter.isFirstPage()) {
            if (adapter.getItemCount() > adapter.getHeaderLayoutCount() + adapter.getFooterLayoutCount()) {
                recyclerView.setAdapter(adapter);
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                recyclerView.invalidate();
            }
        }
    }


    /**
     * Always shows the network toast. On the first page the spinner is stopped and the signal
     * image shown; on a later page load-more is stopped and a retry footer added. The scroll check
     * counts footers only, as stock mode has no header.
     */
    @Override
    public void onStockError() {
        ToastUtil.showNetworkError();
        //尝试重新加载
        if (stockPresenter.isFirstPage()) {
            swipeLayout.setRefreshing(false);
            showError(getString(R.string.network_error), R.drawable.img_signal_default);
        } else {
            adapter.notifyDataChangedAfterLoadMore(false);
            View errorFooter = inflater.inflate(R.layout.item_footer_network_error, (ViewGroup) recyclerView.getParent(), false);
            errorFooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adapter.addFooterView(null);
                    stockPresenter.loadMore(stockCode, 50);
                }
            });
            adapter.addFooterView(errorFooter);
        }
        if (!stockPresenter.isFirstPage()) {
            if (adapter.getItemCount() > adapter.getFooterLayoutCount()) {
                recyclerView.setAdapter(adapter);
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                recyclerView.invalidate();
            }
        }
    }

    /**
     * Topic counterpart of onStockError; it uses showEmpty, so the header and empty-box position
     * are also set on a first-page failure.
     */
    @Override
    public void onRecordsNetworkError() {
        ToastUtil.showNetworkError();
        //尝试重新加载
        if (recordPresenter.isFirstPage()) {
            swipeLayout.setRefreshing(false);
            showEmpty(getString(R.string.network_error), R.drawable.img_signal_default);
        } else {
            adapter.notifyDataChangedAfterLoadMore(false);
            View errorFooter = inflater.inflate(R.layout.item_footer_network_error, (ViewGroup) recyclerView.getParent(), false);
            errorFooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adapter.addFooterView(null);
                    recordPresenter.loadMore(topicType, topicId, 50);
                }
            });
            adapter.addFooterView(errorFooter);
        }
        if (!recordPresenter.isFirstPage()) {
            if (adapter.getItemCount() > adapter.getHeaderLayoutCount() + adapter.getFooterLayoutCount()) {
                recyclerView.setAdapter(adapter);
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                recyclerView.invalidate();
            }
        }
    }

    public void openLocation() {
        // Falls back to an empty string when no location is cached; topicName comes from the
        // arguments or from the last loaded topic.
        final String location = PrefUtil.getString("location_cache", "");
        Navigator.openWithLocation((Context) getActivity(), location, topicName);
    }

    // Called by the adapter when the next page is requested
    @Override
    public void onLoadMoreRequested() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isStock) {
                    stockPresenter.loadMore(stockCode, 50);
                } else {
                    recordPresenter.loadMore(topicType, topicId, 50);
                }
            }
        }, 1000);
    }
}
