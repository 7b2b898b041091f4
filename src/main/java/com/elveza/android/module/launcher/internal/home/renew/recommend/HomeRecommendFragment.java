/*
 * Shows a home-screen recommendation feed in a list whose refresh is driven by a parent fragment
 * through the ChildPtrHost methods. Each refresh first requests ad slots. It passes the resulting
 * position map to the RecommendDataLoader and only then requests feed data, whether or not the ad
 * call succeeded. The loader reports back through dataCallback, which updates the loading view,
 * refresh header, load-more footer and parent status. When scrolling stops, the stock codes of the
 * visible rows are split into two cancellable quote jobs, and their results are written into the
 * rows and into newsCache; the close control on an item opens popups that remove it and update the
 * per-user cache.
 */
package com.elveza.android.module.launcher.internal.home.renew.recommend;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.account.AccountManager;
import com.elveza.android.adv2.AdRequestCallBuilder;
import com.elveza.android.adv2.AdRequestFailListener;
import com.elveza.android.adv2.AdRequestSuccessListener;
import com.elveza.android.adv2.bean.AdRequest;
import com.elveza.android.adv2.bean.AdResponse;
import com.elveza.android.adv2.bean.market.MarketAdRequest;
import com.elveza.android.berlin.R;
import com.elveza.android.home.ChildPtrHost;
import com.elveza.android.home.IHomeParentFragment;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.ui.TopToast;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.module.launcher.internal.home.StockHighlightHelper;
import com.elveza.android.module.launcher.internal.home.renew.AdResultMapper;
import com.elveza.android.module.launcher.internal.home.recommend.ClosePopup;
import com.elveza.android.module.launcher.internal.home.recommend.MarkPopup;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendQuoteLoader;
import com.elveza.android.module.launcher.internal.home.recommend.adapter.CloseReasonAdapter;
import com.elveza.android.module.launcher.internal.home.recommend.adapter.MarkAdapter;
import com.elveza.android.ui.PtrStatusController;
import com.elveza.android.ui.recyclerview.EMRecyclerView;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.LogUtil;
import com.elveza.config.ADConfig;
import com.elveza.sdk.home.bean.DeleteFeatureTag;
import com.elveza.sdk.home.bean.dynamic.HomeRecommendItem;
import com.elveza.sdk.home.cache.HomeRecommendCache;
import com.elveza.sdk.home.request.HomeFlowRequester;
import com.elveza.service.news.bean.News7x24HQData;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import skin.lib.SkinManager;

public class HomeRecommendFragment extends ContentBaseFragment implements ChildPtrHost {

    /**
     * Holds the refresh state reported to the parent; it is bound to the recycler view at the end
     * of initViews.
     */
    private PtrStatusController statusHolder;
    private LoadingView loadingView;
    private EMRecyclerView recyclerView;
    private View contentView;

    /**
     * Running quote jobs are kept here so that cancelJobs can stop them when scrolling starts, on
     * pause, or before a reload.
     */
    private Job indexQuoteJob;
    private Job listQuoteJob;
    /**
     * Time in milliseconds of the last first-page load, persisted in preferences; 0 means none was
     * recorded.
     */
    private long lastRefreshTime;
    private int refreshFailCount;
    /**
     * Args key of the last successful ad request; hasAdArgsChanged compares a freshly built
     * request against it.
     */
    private String adArgsKey;

    TopToast messageBar;
    /**
     * Quotes keyed by market-qualified code; applyQuotes fills it and initViews passes it to the
     * adapter.
     */
    private HashMap<String, News7x24HQData> newsCache = new HashMap<>();
    RecommendAdapter recommendAdapter;
    /**
     * Processor for the ad request; it turns the ad response into the TreeMap of positions that
     * loadAd hands to the loader.
     */
    private final AdResultMapper adParams = new AdResultMapper();
    RecommendDataLoader recommendModel;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusHolder = new PtrStatusController(this);
        // Reads the saved time before any view exists, so getLastRefreshedTime can answer as soon
        // as the parent asks.
        lastRefreshTime = PrefsHelper.getLong("home_recommend_list_last_refresh", 0L);
        // The loader reports every load through dataCallback; field initializers run before
        // onCreate, so the callback is already assigned here.
        recommendModel = new RecommendDataLoader(true, dataCallback);
        getReqModelManager().registerModel(recommendModel);
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so the list and its loaded rows
        // survive view recreation, and initViews runs only on the first inflation.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.home_recommend_fragment, container, false);
            initViews();
        }
        // A view can have only one parent. A reused view still attached to its previous container
        // is detached first; adding it again would otherwise throw IllegalStateException.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    private void initViews() {
        loadingView = (LoadingView) contentView.findViewById(R.id.v_loading);
        // Retry from the error or empty hint shows the spinner, restarts the ad-then-data chain
        // and cancels any running quote jobs.
        loadingView.setOnHintClickListener(new LoadingController.HintClickListener() {
            @Override public void onHintClicked() {
                loadingView.load();
                loadAd(true);
                cancelJobs();
            }
        });
        recyclerView = (EMRecyclerView) contentView.findViewById(R.id.recycler_view);
        messageBar = TopToast.create(contentView.findViewById(R.id.fl_msg));
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(lm);
        recyclerView.setPullToRefreshEnabledInTouchMode(false);
        ListDividerDecoration divider = new ListDividerDecoration(1);
        divider.setDividerColorRes(R.color.em_skin_color_10);
        divider.setDividerSize(1);
        divider.setDrawFirstTop(false);
        divider.setDrawLast(false);
        // Dividers start from adapter position 1, skip the top of the first row and the bottom of
        // the last, and are inset 15dp on both sides.
        divider.setStartPosition(1);
        divider.setPadding(ScreenUtils.dpToPx(15.0F), ScreenUtils.dpToPx(15.0F));
        recyclerView.addItemDecoration(divider);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setLoadMoreTriggerPosition(-2);
        // A list refresh stops stale quote jobs, then requests ads with subRefresh true, so the
        // parent sees SUB_REFRESHING once the ad step ends.
        recyclerView.setOnRefreshListener(new EMRecyclerView.OnRefreshListener() {
            @Override public void onRefresh() {
                cancelJobs();
                loadAd(true);
            }
        });
        recyclerView.setOnLoadMoreListener(new EMRecyclerView.OnLoadMoreListener() {
            @Override public void onLoadMore() {
                recommendModel.requestMore();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Quotes are fetched only for the rows visible when the list comes to rest. Any
            // movement cancels in-flight jobs, and new ones are requested at the next idle state.
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    requestVisibleQuotes();
                } else {
                    cancelJobs();
                }
            }
        });
        recommendAdapter = new RecommendAdapter();
        // The adapter gets the loader's data list. The delete handlers below remove entries from
        // getDataList() by index and notify the adapter with that same index, so both must use the
        // same positions.
        recommendAdapter.setData(recommendModel.getDataList());
        recyclerView.setAdapter(recommendAdapter);
        recommendAdapter.setNewsDataMap(newsCache);
        recommendAdapter.setClickListener(itemActionListener);
        statusHolder.bind(null, recyclerView);
    }

    /**
     * Requests ad slots, then always requests feed data. On success the position map is given to
     * the loader before request(), so that request has it, and the args key is remembered. On
     * failure data is requested with the positions unchanged. Passing subRefresh true also sets
     * SUB_REFRESHING; onChildRefresh passes false.
     */
    private void loadAd(final boolean subRefresh) {
        AdRequestCallBuilder.call(this)
                .setProcessor(adParams)
                .setSuccessCallback(new AdRequestSuccessListener<TreeMap<Integer, Object>>() {
                    @Override
                    public void onSuccess(AdRequest<?> request, @Nullable AdResponse response, TreeMap<Integer, Object> data) {
                        recommendModel.setAdPositions(data);
                        recommendModel.request();
                        adArgsKey = request.getArgsKey();
                        if (subRefresh) {
                            statusHolder.setStatus(IHomeParentFragment.Status.SUB_REFRESHING);
                        }
                    }
                })
                .setFailureCallback(new AdRequestFailListener() {
                    @Override
                    public void onFailed(AdRequest request, Exception e) {
                        recommendModel.request();
                        if (subRefresh) {
                            statusHolder.setStatus(IHomeParentFragment.Status.SUB_REFRESHING);
                        }
                    }
                })
                .build()
                .request(MarketAdRequest.create("new_index_heat_recommend", null, ADConfig.adSwitchTime.get().intValue()));
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recommendAdapter != null) {
            // Rebinds every row so that layouts depending on the new configuration are drawn
            // again.
            recommendAdapter.notifyDataSetChanged();
        }
    }

    @Override public void onCustomResumed() {
        super.onCustomResumed();
        // Reloads only when nothing is loaded or the ad args key differs. Before any ad load
        // succeeds, adArgsKey is null, so a non-null current key counts as changed and forces a
        // reload.
        if (recommendModel.isEmpty() || hasAdArgsChanged()) {
            reloadData();
        }
        statusHolder.reset();
        // Highlights load asynchronously; once they are ready, all rows are rebound so the
        // highlights appear.
        StockHighlightHelper.loadHighlights(new StockHighlightHelper.LoadCallback() {
            @Override public void onHighlightsLoaded() {
                if (recommendAdapter != null) {
                    recommendAdapter.notifyDataSetChanged();
                }
            }
        });
        requestVisibleQuotes();
    }

    private boolean hasAdArgsChanged() {
        MarketAdRequest adRequest = MarketAdRequest.create("new_index_heat_recommend", null, ADConfig.adSwitchTime.get().intValue());
        return !TextUtils.equals(adRequest.getArgsKey(), adArgsKey);
    }

    /**
     * Cancels quote jobs, shows the loader's cached rows, then starts the list's refresh.
     */
    private void reloadData() {
        cancelJobs();
        recommendModel.restoreCachedData();
        recyclerView.doRefresh(true);
    }

    @Override public void onChildRefresh(boolean callback) {
        // Scrolls to the top first so the new first page is in view. With callback false the
        // ad-then-data chain is called directly with subRefresh false, so the ad step does not
        // report SUB_REFRESHING.
        recyclerView.scrollToPosition(0);
        cancelJobs();
        if (callback) {
            recyclerView.doRefresh(true);
        } else {
            loadAd(false);
        }
    }

    @Override public void onCustomPaused() {
        // Quote jobs stop while the fragment is paused; onCustomResumed requests them again for
        // the visible rows.
        super.onCustomPaused();
        cancelJobs();
    }

    @Override public void setChildPtrStatus(boolean pinChanged, boolean startRefreshing) {
        statusHolder.update(recyclerView, pinChanged, startRefreshing);
    }

    @Override public long getLastRefreshedTime() {
        return lastRefreshTime;
    }

    @Override public boolean isChildPtrReset() {
        return recyclerView.isRefreshHeaderIdle();
    }

    @Override public void onPermissionChanged() {

    }

    /**
     * Builds the toast shown after a first-page load. A count of 0 gives the "nothing new" text,
     * and 99 or more is capped: 5 gives "已更新5条消息", 150 gives "已更新99+条消息".
     */
    private String getUpdateHint(int newCount) {
        return newCount == 0 ?
                "没有更多消息,等会再刷新吧" :
                String.format("已更新%s条消息", newCount >= 99 ? "99+" : String.valueOf(newCount));
    }

    /**
     * Receives the loader's results. Each path reports a status to the parent, except the
     * invalid-refresh branch of onSuccess, which only updates the load-more footer.
     */
    private ModelCallback dataCallback = new ModelCallback() {
        @Override public void onNoData(String message) {
            // The empty-state hint appears only when nothing is loaded. Otherwise the existing
            // rows stay, load-more is turned off and a toast is shown.
            if (recommendModel.isEmpty()) {
                loadingView.hint(true, R.drawable.ic_empty, "暂无推荐数据");
            }
            requestVisibleQuotes();
            messageBar.showMessage("没有更多消息,等会再刷新吧");
            recyclerView.notifyLoadMoreEnabled(false);
            recyclerView.completeRefresh(true);
            statusHolder.setStatus(IHomeParentFragment.Status.LOADED);
        }

        @Override public void onSuccess(boolean isFirstLoad, boolean hasMore, boolean invalidRefresh) {
            loadingView.hide();
            // An invalid refresh returns without completing the refresh header, showing a toast or
            // changing status; only load-more availability is updated.
            if (invalidRefresh) {
                recyclerView.notifyLoadMoreEnabled(hasMore);
                return;
            }
            requestVisibleQuotes();
            recyclerView.completeRefresh(true);
            recyclerView.notifyLoadMoreEnabled(hasMore);
            statusHolder.setStatus(IHomeParentFragment.Status.LOADED);
            // A first-page load updates both the field and the persisted time read by
            // getLastRefreshedTime, then toasts how many recommendations arrived.
            if (isFirstLoad) {
                lastRefreshTime = System.currentTimeMillis();
                PrefsHelper.putLong("home_recommend_list_last_refresh", lastRefreshTime);
                messageBar.showMessage(getUpdateHint(recommendModel.getRecommendCount()));
            } else {
                statusHolder.setFailCount(++refreshFailCount);
                recyclerView.stopScroll();
            }
        }

        @Override public void onError(int errorCode, String message, boolean mainRequest) {
            recyclerView.completeRefresh(false);
            // A failure that is not the main request is a load-more failure and is shown in the
            // footer. A main-request failure with an empty list shows the full-screen error with
            // its retry hint. With rows present, they stay, a toast appears and load-more is
            // re-enabled.
            if (mainRequest) {
                if (recommendModel.isEmpty()) {
                    loadingView.hint(R.drawable.ic_network_error, StringResUtil.getString(R.string.con_tip_network_error));
                } else {
                    requestVisibleQuotes();
                    messageBar.showMessage(StringResUtil.getString(R.string.con_tip_network_error));
                    recyclerView.notifyLoadMoreEnabled(true);
                }
            } else {
                recyclerView.showLoadMoreError(StringResUtil.getString(R.string.con_tip_load_more_failed));
            }
            statusHolder.setStatus(IHomeParentFragment.Status.FAILED);
        }
    };

    /**
     * Both popups are created on first use and reused for later items.
     */
    ClosePopup deleteMenu;
    MarkPopup feedbackDialog;

    private ItemClickListener<HomeRecommendItem> itemActionListener = new ItemClickListener<HomeRecommendItem>() {
        @Override public void onItemClick(final View view, final HomeRecommendItem item) {
            // The popups need an activity, so a click that arrives after the fragment is detached
            // is ignored.
            if (getActivity() == null) {
                return;
            }
            final FragmentActivity act = getActivity();
            if (deleteMenu == null) {
                deleteMenu = new ClosePopup(act);
            }

            List<DeleteFeatureTag> tags = new ArrayList<>();
            // The three standard reasons are shared constants, and their icons are reset from the
            // current skin theme each time the menu opens. They always come first, followed by the
            // item's own tags.
            DeleteFeatureTag.NOT_INTEREST_TAG.setIconRes(SkinManager.getCurrentTheme().getDrawable(R.drawable.icon_no_interest_tag));
            tags.add(DeleteFeatureTag.NOT_INTEREST_TAG);
            DeleteFeatureTag.NOT_RELATE_TAG.setIconRes(SkinManager.getCurrentTheme().getDrawable(R.drawable.icon_no_relate_tag));
            tags.add(DeleteFeatureTag.NOT_RELATE_TAG);
            DeleteFeatureTag.NOT_GOOD_TAG.setIconRes(SkinManager.getCurrentTheme().getDrawable(R.drawable.icon_no_good_tag));
            tags.add(DeleteFeatureTag.NOT_GOOD_TAG);

            final List<DeleteFeatureTag> s02Tags = new ArrayList<>();
            // Tags of type S02 are held back in s02Tags and their names joined with "、"; every
            // other item tag goes straight into the menu.
            if (!CollectionUtils.isEmpty(item.getDeleteFeatureTags())) {
                StringBuilder tagNames = new StringBuilder();
                for (DeleteFeatureTag dt : item.getDeleteFeatureTags()) {
                    if (TextUtils.equals(dt.tagType, "S02")) {
                        tagNames.append(dt.name).append("、");
                        s02Tags.add(dt);
                    } else {
                        tags.add(dt);
                    }
                }
                // several S02 tags are offered as one combined entry
                if (s02Tags.size() == 1) {
                    // A single S02 tag is offered as itself.
                    tags.addAll(s02Tags);
                } else if (s02Tags.size() > 1) {
                    // Drops the trailing separator: tags named A and B build "A、B、", which becomes
                    // "A、B".
                    String tagNamesStr = tagNames.substring(0, tagNames.length() - 1);
                    DeleteFeatureTag tag = new DeleteFeatureTag(tagNamesStr, "", "S02");
                    tags.add(tag);
                }
            }

            // The two-argument callback removes the item for the chosen reason. The three-argument
            // callback closes this menu and opens the mark popup, which lists the individual S02
            // tags.
            deleteMenu.show(view, tags, new CloseReasonAdapter.OnReasonClickListener() {
                @Override public void onReasonClick(View view, DeleteFeatureTag clickedTag) {
                    // The removal is reported for the current account before the local list is
                    // touched; the report is sent even if the item is no longer in the list.
                    HomeFlowRequester.getInstance().deleteRecommendItem(AccountManager.accountInfo.getUID(), item, clickedTag);
                    // indexOf finds the item by equals. If the item is already gone (-1), the
                    // list, adapter and cache are left unchanged.
                    int index = recommendModel.getDataList().indexOf(item);
                    if (index >= 0) {
                        recommendModel.getDataList().remove(index);
                        recommendAdapter.notifyItemRemoved(index);
                        messageBar.showMessage("将会减少此类资讯的推荐");
                        HomeRecommendCache.saveRecommendList(AccountManager.accountInfo.getUID(), recommendModel.getDataList());
                    }
                    // Keeps the feed from running short: 6 rows minus one removal leaves 5, which
                    // triggers the next page. This check runs even when the item was not found.
                    if (recommendModel.getDataList().size() < 6) {
                        recommendModel.requestMore();
                    }
                    deleteMenu.dismiss();
                }

                @Override public void onReasonClick(View attach, DeleteFeatureTag tag, boolean click) {
                    // The reason menu closes before the mark popup opens on the same anchor view;
                    // the click flag is passed through unchanged.
                    deleteMenu.dismiss();

                    if (feedbackDialog == null) {
                        feedbackDialog = new MarkPopup(act);
                    }
                    feedbackDialog.show(view, s02Tags, click, new MarkAdapter.OnMarkClickListener() {
                        @Override
                        public void onMarkClick(View view, DeleteFeatureTag tag) {
                            // Same removal sequence as the reason menu, but reported with the
                            // specific S02 tag the user picked.
                            HomeFlowRequester.getInstance().deleteRecommendItem(AccountManager.accountInfo.getUID(), item, tag);
                            int index = recommendModel.getDataList().indexOf(item);
                            if (index >= 0) {
                                recommendModel.getDataList().remove(index);
                                recommendAdapter.notifyItemRemoved(index);
                                messageBar.showMessage("将会减少此类资讯的推荐");
                                HomeRecommendCache.saveRecommendList(AccountManager.accountInfo.getUID(), recommendModel.getDataList());
                            }
                            if (recommendModel.getDataList().size() < 6) {
                                recommendModel.requestMore();
                            }
                            feedbackDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Going back closes the mark popup and calls onItemClick again with
                            // the same view and item, which rebuilds the reason menu from scratch.
                            feedbackDialog.dismiss();
                            itemActionListener.onItemClick(view, item);
                        }
                    });
                }
            });
        }
    };

    /**
     * Either job may be null before its first fetch; the cancel helpers skip a null job.
     */
    public void cancelJobs() {
        cancelListQuoteJob();
        cancelIndexQuoteJob();
    }

    public void requestVisibleQuotes() {
        // Without a view, an adapter or data there is nothing to query.
        if (recyclerView == null || recommendAdapter == null || recommendModel.isEmpty()) {
            return;
        }
        // Previous jobs are cancelled first, so the fields track only the newest requests.
        cancelListQuoteJob();
        cancelIndexQuoteJob();
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisiblePos = lm.findFirstVisibleItemPosition();
        int lastVisiblePos = lm.findLastVisibleItemPosition();
        // findFirst/LastVisibleItemPosition return -1 when nothing is laid out. The first index is
        // clamped to 0 and the last to the final data index: with nothing laid out the range is
        // 0..-1 and the loop does not run, and a last position of 12 with 10 rows becomes 9.
        int firstCheckIndex = clampFirstVisible(firstVisiblePos);
        int lastCheckIndex = clampLastVisible(lastVisiblePos);

        String stockCode;
        String secCode;
        int market;
        String marketWithCode;
        List<String> listCodes = new ArrayList<>();
        List<String> indexCodes = new ArrayList<>();
        for (int i = firstCheckIndex; i <= lastCheckIndex; i++) {
            HomeRecommendItem dm = recommendModel.getDataList().get(i);
            if (dm.itemData == null) {
                continue;
            }
            stockCode = dm.getStockCode();
            secCode = RecommendViewHelper.getSecurityCode(dm);
            // A row without a stock code derives it from its security code and market and stores
            // the code, market and qualified code on the item, so later passes and applyQuotes
            // read them directly. Rows with neither code are skipped.
            if (TextUtils.isEmpty(stockCode)) {
                if (TextUtils.isEmpty(secCode)) {
                    continue;
                }
                market = RecommendViewHelper.getMarket(dm);
                marketWithCode = StockMarketUtil.buildCodeWithMarket(market, secCode);
                dm.setStockMarket(market);
                dm.setStockCode(secCode);
                dm.setStockCodeWithMarket(marketWithCode);
            }
            // A row that has a stock code but a blank qualified code reaches classifyStockCode and
            // is dropped there.
            classifyStockCode(listCodes, indexCodes, dm.getStockCodeWithMarket());
        }
        if (indexCodes.size() > 0) {
            fetchIndexQuotes(indexCodes);
            // fetchIndexQuotes assigns indexQuoteJob and returns early only for an empty list,
            // which the size check rules out, so the job started here is the new one.
            indexQuoteJob.start();
        }
        if (listCodes.size() > 0) {
            fetchListQuotes(listCodes);
            listQuoteJob.start();
        }
    }

    /**
     * Codes for which StockMarketUtil.hasSeparator is true go to the index query and all others to
     * the list query. contains drops codes repeated across visible rows, so each code is queried
     * once.
     */
    private void classifyStockCode(List<String> listCodes, List<String> indexCodes, String marketWithCode) {
        if (StringUtil.isBlank(marketWithCode)) {
            return;
        }
        if (StockMarketUtil.hasSeparator(marketWithCode)) {
            if (!indexCodes.contains(marketWithCode)) {
                indexCodes.add(marketWithCode);
            }
        } else {
            if (!listCodes.contains(marketWithCode)) {
                listCodes.add(marketWithCode);
            }
        }
    }

    private int clampLastVisible(int lastVisiblePos) {
        // Layout positions can exceed the data list, so the last index is capped at size - 1.
        if (lastVisiblePos > recommendModel.getDataList().size() - 1) {
            lastVisiblePos = recommendModel.getDataList().size() - 1;
        }
        return lastVisiblePos;
    }

    private int clampFirstVisible(int firstVisiblePos) {
        return firstVisiblePos < 0 ? 0 : firstVisiblePos;
    }

    public void cancelListQuoteJob() {
        if (listQuoteJob != null) {
            listQuoteJob.cancel();
        }
    }

    public void cancelIndexQuoteJob() {
        if (indexQuoteJob != null) {
            indexQuoteJob.cancel();
        }
    }

    /**
     * Builds the job without starting it; the caller starts it. Results are posted to the UI
     * thread because applyQuotes updates rows and the adapter.
     */
    private void fetchIndexQuotes(List<String> marketWithCodeList) {
        if (CollectionUtils.isEmpty(marketWithCodeList)) {
            return;
        }
        indexQuoteJob = RecommendQuoteLoader.queryFragmentQuotes5502(this, marketWithCodeList, new RecommendQuoteLoader.QuoteCallback() {
            @Override public void onQuotesLoaded(final Map<String, News7x24HQData> quoteData) {
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        applyQuotes(quoteData);
                    }
                });
            }
        });
    }

    /**
     * Same as fetchIndexQuotes but for the list query; both jobs deliver into applyQuotes, which
     * applies whichever map arrives.
     */
    private void fetchListQuotes(List<String> marketWithCodeList) {
        if (CollectionUtils.isEmpty(marketWithCodeList)) {
            return;
        }
        listQuoteJob = RecommendQuoteLoader.queryFragmentQuotes5068(this, marketWithCodeList, new RecommendQuoteLoader.QuoteCallback() {
            @Override public void onQuotesLoaded(final Map<String, News7x24HQData> quoteData) {
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        applyQuotes(quoteData);
                    }
                });
            }
        });
    }

    /**
     * The visible range is recomputed when the results arrive, because the list may have moved.
     * Only visible rows whose qualified code appears in the result are updated. A blank name keeps
     * the row's existing name, while change and price are always overwritten.
     */
    private void applyQuotes(Map<String, News7x24HQData> quoteData) {
        if (recyclerView == null || recommendAdapter == null || recommendModel.isEmpty()) {
            return;
        }
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisiblePos = lm.findFirstVisibleItemPosition();
        int lastVisiblePos = lm.findLastVisibleItemPosition();
        int firstCheckIndex = clampFirstVisible(firstVisiblePos);
        int lastCheckIndex = clampLastVisible(lastVisiblePos);
        for (int i = firstCheckIndex; i <= lastCheckIndex; i++) {
            HomeRecommendItem dm = recommendModel.getDataList().get(i);
            String marketWithCode = dm.getStockCodeWithMarket();
            if (TextUtils.isEmpty(marketWithCode)) {
                continue;
            }

            News7x24HQData data = quoteData.get(marketWithCode);
            if (data == null) {
                // A visible code with no quote is logged, and its row keeps its previous values.
                LogUtil.e("HomeHQREQUtil", "marketWithCode = " + marketWithCode + " onResponse data is null");
                continue;
            }
            String name = data.getName();
            if (StringUtil.isNotBlank(name)) {
                dm.setStockName(name);
            }
            dm.setParentChg(data.getParentChg());
            dm.setLastPrice(data.getLastPrice());
            // The quote is cached under the same key, then the row is rebound with a payload so
            // the adapter can update only that part.
            newsCache.put(marketWithCode, data);
            recommendAdapter.notifyItemChanged(i, "home_new_recommend");
        }
    }
}
