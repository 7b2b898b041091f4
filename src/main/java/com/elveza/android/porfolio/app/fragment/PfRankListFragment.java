/*
 * Shows a portfolio ranking list whose kind is a PfRankType taken from the arguments: a parcelable
 * first, then a rank code, then VIRTUAL_TODAY. Real rankings are served by the inner
 * RankDataSource with its own loader and RankListAdapter. Other rankings use the base class's
 * RankFilterListLoader model and PfRankAdapter. refresh swaps the list adapter to match, then
 * either loads the first page or starts a pull refresh. Tapping the title opens a PfRankSelectView
 * popup whose choice replaces rankType and redraws the title, tab labels and data; the sort tabs
 * reload the non-real list by profit or adjust request code. Both data paths report back through
 * shared helpers that end refreshes, toggle get-more and show loading, hint or error states.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.ContentScrollView;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.BaseListAdapter;
import com.elveza.android.porfolio.adapter.PfRankAdapter;
import com.elveza.android.porfolio.adapter.RankListAdapter;
import com.elveza.android.porfolio.app.base.PfListBaseFragment;
import com.elveza.android.porfolio.request.PfRankListLoader;
import com.elveza.android.porfolio.request.RankFilterListLoader;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.porfolio.ui.PfRankSelectView;
import com.elveza.android.porfolio.ui.PfSortTabView;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.pullablelist.PullToRefreshListView;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.service.portfolio.bean.PfRankType;

import skin.lib.SkinManager;

public class PfRankListFragment extends PfListBaseFragment<RankFilterListLoader, PfRankAdapter> {

    // UI相关
    private ContentScrollView scrollView;
    /**
     * topContainerView shows the calculation rule for non-real ranks; titleText is the title bar's
     * text view, captured in bindTitleBar.
     */
    private TextView topContainerView, titleText;
    /**
     * Created on the first title tap and reused afterwards, so its selection view keeps the
     * listener and starting rank from that first build.
     */
    private PopupWindow filterPopup;
    private PfSortTabView sortTab;
    /**
     * Saved in bindTitleBar; used as the popup anchor and for measuring the popup height.
     */
    private EMTitleBar titleBar;

    /**
     * Current ranking. It is non-null after onCreate and is replaced when the popup reports a new
     * choice.
     */
    private PfRankType rankType;
    private RankDataSource rankDataSource;
    /**
     * A single object handles pull refresh, get-more paging and sort-tab clicks.
     */
    private RankListEventHandler eventHandler = new RankListEventHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            // A parcelable PfRankType wins; otherwise the pf_rank_code string is looked up with
            // rankOf.
            rankType = arg.getParcelable("pf_rank_data");
            if (rankType == null) {
                rankType = PfRankType.rankOf(arg.getString("pf_rank_code"));
            }
        }
        // Falls back when arguments are absent or neither key yields a rank, so later code can
        // dereference rankType without checks.
        if (rankType == null) {
            rankType = PfRankType.VIRTUAL_TODAY;
        }

        // Built here so its loader is registered with the request manager early; it needs a
        // Context for RankListAdapter.
        rankDataSource = new RankDataSource(getContext());
    }

    @Override
    public void initTitleBar(EMTitleBar ebar) {
        super.initTitleBar(ebar);
        // updateTitleText in initViews reads titleText, so this binding must have run before the
        // views are set up.
        bindTitleBar(ebar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pf_fragment_rank_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs once the activity exists, after initViews has wired the list,
        // loading view and refresh layout.
        refresh();
    }

    @Override
    public void refresh() {
        // Scrolls to the top and disables get-more until the new data reports whether more pages
        // exist.
        scrollView.scrollToTop();
        ((PullToRefreshListView) listView).setGetMoreEnabled(false);

        // Real ranks use RankDataSource's adapter and rank code. Other ranks hand rankType to
        // PfRankAdapter and point the model at the rank code.
        if (rankType.isReal()) {
            listView.setAdapter(rankDataSource.getAdapter());
            rankDataSource.setRankCode(String.valueOf(rankType.getCode()));
        } else {
            adapter.setRankType(rankType);
            listView.setAdapter(adapter);
            model.setPortfolioCode(String.valueOf(rankType.getCode()));
        }

        // An empty adapter has nothing to show, so the full loading view appears and page one is
        // requested directly. Otherwise the existing rows stay and the pull header runs, which
        // reaches onRefreshBegin and loadFirstPage.
        if (listView.getAdapter().isEmpty()) {
            loadingView.load();
            loadFirstPage();
            return;
        }
        refreshLayout.autoRefresh(true);
    }

    @Override
    protected void registerListener(ModelCallback listener) {
        // The base class supplies the callback; the model starts with the code of the rank known
        // at this point.
        model = new RankFilterListLoader(String.valueOf(rankType.getCode()), listener);
    }

    @Override
    protected void initAdapter() {
        // The adapter starts with the initial rank; refresh updates it with setRankType after a
        // change.
        adapter = new PfRankAdapter(activity, rankType);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // Retry from the error hint shows the loading state again and repeats the first-page load
        // on whichever source the current rank uses.
        loadingView.setOnReloadListener(new PfLoadingView.ReloadListener() {
            @Override
            public void onReload() {
                loadingView.load();
                loadFirstPage();
            }
        });
        sortTab = (PfSortTabView) rootView.findViewById(R.id.v_sort_tab);
        topContainerView = (TextView) rootView.findViewById(R.id.top_container);
        scrollView = (ContentScrollView) rootView.findViewById(R.id.sv);

        // Pull-down goes to eventHandler. The layout's own load-more is off because paging uses
        // the list's get-more footer, which stays disabled until a load reports more data.
        refreshLayout.setRefreshHandler(eventHandler);
        refreshLayout.setLoadMoreHandler(null);
        ((PullToRefreshListView) listView).setOnRefreshListener(eventHandler);
        ((PullToRefreshListView) listView).setAutoGetMoreEnabled(true);
        ((PullToRefreshListView) listView).setHeaderRefreshEnabled(false);
        ((PullToRefreshListView) listView).setGetMoreEnabled(false);

        updateTitleText();

        // Titles are kept so onItemClick can tell tabs apart by text; the first tab is made
        // unclickable.
        tabTitles[0] = getResources().getString(R.string.pf_name_label);
        tabTitles[1] = getResources().getString(R.string.pf_day_profit);
        tabTitles[2] = getResources().getString(R.string.pf_recent_adjust);
        sortTab.create(new PfSortTabView.SortTabItem(tabTitles[0], false, 10, 1)
                        .setClickable(false),
                new PfSortTabView.SortTabItem(tabTitles[1], true, true, 10, 1)
                        .setPadding(ScreenUtils.dpToPx(2f), 0, 0, 0),
                new PfSortTabView.SortTabItem(tabTitles[2], true, true, 9, 1)
                        .setPadding(ScreenUtils.dpToPx(2f), 0, 0, 0))
                .setOnItemClickListener(eventHandler);

        // Rewrites the second and third titles for the current rank and sets whether the tabs can
        // be clicked.
        updateTabTitles();
    }

    /**
     * Swaps the model's code for the chosen request code, jumps the list to the top and reloads
     * page one. Only the model is touched, which fits because tabs are clickable only for non-real
     * ranks.
     */
    private void reloadWithCode(String code) {
        model.setPortfolioCode(code);
        loadingView.load();
        listView.setSelection(0);
        loadFirstPage();
    }

    /**
     * Single entry point for page one, routed by isReal so every refresh path hits the loader that
     * matches the current adapter.
     */
    private void loadFirstPage() {
        if (rankType.isReal()) {
            rankDataSource.requestData();
        } else {
            model.request();
        }
    }

    /**
     * ScrollCheckHandler covers pull-refresh checks; the two interfaces add get-more paging and
     * sort-tab clicks.
     */
    private class RankListEventHandler extends ScrollCheckHandler
            implements PfSortTabView.OnItemClickListener, PullToRefreshListView.OnRefreshListener {

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            loadFirstPage();
        }

        @Override
        public void onRefresh2() {
        }

        @Override
        public void onLoadMore() {
            // The next page comes from the same source that served the first.
            if (rankType.isReal()) {
                rankDataSource.loadMoreData();
            } else {
                model.requestMore();
            }
        }

        @Override
        public void onItemClick(PfSortTabView.SortTabItem item) {
            // Matches by title against the current tabTitles, so those strings must equal the ones
            // given to the tab view; updateTabTitles pushes changes through updateItems.
            if (item.getTitle().equals(tabTitles[1])) {
                reloadWithCode(String.valueOf(rankType.getProfitReqCode()));
            } else if (item.getTitle().equals(tabTitles[2])) {
                reloadWithCode(String.valueOf(rankType.getAdjustReqCode()));
            }
        }
    }

    /**
     * 和实盘相关的数据代理，只在真实排行榜使用
     */
    private class RankDataSource {
        private RankListAdapter adapter;
        private PfRankListLoader dataRequest;

        /**
         * Reports real-rank loads through the fragment's shared helpers, passing this adapter so
         * emptiness checks look at the real list.
         */
        private ModelCallback listener = new ModelCallback() {
            @Override
            public void onNoData(String err) {
                // No data ends the refresh. With no rows the error text becomes the hint;
                // otherwise the existing rows stay visible.
                finishRefresh(adapter);
                if (adapter.isEmpty()) {
                    loadingView.hint(err);
                } else {
                    loadingView.hide();
                }
            }

            @Override
            public void onSuccess(boolean success, boolean isRefresh, boolean noMoreData) {
                applyLoadResult(success, isRefresh, adapter);
            }

            @Override
            public void onError(int errCode, String errString, boolean isRefresh) {
                handleLoadResult(errString, isRefresh, adapter);
            }
        };

        /**
         * The loader is registered with the fragment's request manager, and the adapter is handed
         * the loader's data list once, here.
         */
        RankDataSource(Context context) {
            dataRequest = new PfRankListLoader(listener);
            adapter = new RankListAdapter(context);
            getReqModelManager().register(dataRequest);

            adapter.setDataList(dataRequest.getDataList());
        }

        BaseListAdapter getAdapter() {
            return adapter;
        }

        void requestData() {
            dataRequest.request();
        }

        void loadMoreData() {
            dataRequest.requestMore();
        }

        void setRankCode(String rankCode) {
            dataRequest.setRankType(rankCode);
        }
    }

    /**
     * rankType is set first so the title, tabs and refresh all read the new rank; refresh then
     * swaps adapters and reloads.
     */
    private PfRankSelectView.OnRankChangedListener rankSelectListener = new PfRankSelectView.OnRankChangedListener() {
        @Override
        public void onRankChanged(PfRankType selectedRankType) {
            rankType = selectedRankType;
            updateTitleText();
            updateTabTitles();
            refresh();
            trackRankClick(selectedRankType);
        }
    };

    private void trackRankClick(PfRankType selectedRankType) {
        // The event is keyed on the rank's profit request code; codes not listed send no event.
        switch (selectedRankType.getProfitReqCode()) {
            case 10000:
                Tracking.newEvent("zhlb.phb.sp.5rsy", getView()).send();
                break;
            case 10001:
                Tracking.newEvent("zhlb.phb.sp.20rsy", getView()).send();
                break;
            case 10003:
                Tracking.newEvent("zhlb.phb.sp.250rsy", getView()).send();
                break;
            case 10004:
                Tracking.newEvent("zhlb.phb.sp.zsy", getView()).send();
                break;
            case 10005:
                Tracking.newEvent("zhlb.phb.sp.jrsy", getView()).send();
                break;
            case 164000:
                Tracking.newEvent("zhlb.phb.mn.jrsy", getView()).send();
                break;
            case 164001:
                Tracking.newEvent("zhlb.phb.mn.5rsy", getView()).send();
                break;
            case 164002:
                Tracking.newEvent("zhlb.phb.mn.20rsy", getView()).send();
                break;
            case 164005:
                Tracking.newEvent("zhlb.phb.mn.250rsy", getView()).send();
                break;
            case 164006:
                Tracking.newEvent("zhlb.phb.mn.zsy", getView()).send();
                break;
            case 164007:
                Tracking.newEvent("zhlb.phb.mn.zzt", getView()).send();
                break;
            case 164008:
                Tracking.newEvent("zhlb.phb.mn.zzt", getView()).send();
                break;
            case 164009:
                Tracking.newEvent("zhlb.phb.mn.dx", getView()).send();
                break;
            case 164010:
                Tracking.newEvent("zhlb.phb.mn.wj", getView()).send();
                break;
            case 164011:
                Tracking.newEvent("zhlb.phb.mn.cs", getView()).send();
                break;
        }
    }

    /**
     * Indexes 0 to 2 match the three sort tabs; filled in initViews and partly rewritten by
     * updateTabTitles.
     */
    private String[] tabTitles = new String[3];

    private void updateTabTitles() {
        // Real ranks show the follower count in the third tab, hide the rule banner and disable
        // tab sorting. Other ranks show recent adjust, plus the rule text when one exists.
        if (rankType.isReal()) {
            tabTitles[2] = getString(R.string.pf_follow_count);
            sortTab.setTabClickable(false);
            topContainerView.setVisibility(View.GONE);

        } else {
            tabTitles[2] = getString(R.string.pf_recent_adjust);
            if (!TextUtils.isEmpty(rankType.getCalculateRule())) {
                topContainerView.setVisibility(View.VISIBLE);
                // Label and rule are joined with a newline so the rule sits on its own line.
                topContainerView.setText(getResources().getString(R.string.pf_calculate_rule) + "\n"
                        + rankType.getCalculateRule());

            } else {
                topContainerView.setVisibility(View.GONE);
            }
            sortTab.setTabClickable(true);
        }

        // The second tab's label follows the profit request code. Codes grouped in one case share
        // a label, and an unlisted code keeps the previous label.
        switch (rankType.getProfitReqCode()) {
            case 10000:
            case 164001:
                tabTitles[1] = getString(R.string.pf_5_day_profit);
                break;
            case 10001:
            case 164002:
                tabTitles[1] = getString(R.string.pf_20_day_profit);
                break;
            case 10003:
            case 164005:
                tabTitles[1] = getString(R.string.pf_250_day_profit);
                break;
            case 10004:
            case 164006:
                tabTitles[1] = getString(R.string.pf_all_profit);
                break;
            case 10005:
            case 164000:
                tabTitles[1] = getString(R.string.pf_day_profit);
                break;
            case 164007:
                tabTitles[1] = getString(R.string.pf_up_stop_rate);
                break;
            case 164008:
                tabTitles[1] = getString(R.string.pf_new_high_time);
                break;
            case 164009:
                tabTitles[1] = getString(R.string.pf_high_profit_day);
                break;
            case 164004:
                tabTitles[1] = getString(R.string.pf_120_day_profit);
                break;
            case 164010:
                tabTitles[1] = getString(R.string.pf_max_draw_down);
                break;
            case 164011:
                tabTitles[1] = getString(R.string.pf_trade_win_rate);
                break;
            default:
                break;
        }

        sortTab.updateItems(tabTitles);

        // For non-real ranks the highlighted tab follows the rank's default request: position 1
        // when it defaults to profit, otherwise 2.
        if (!rankType.isReal()) {
            sortTab.updateSelectedTabPosition(rankType.isDefaultReqProfit() ? 1 : 2);
        }
    }

    private void updateTitleText() {
        titleText.setText(rankType.getName());
    }

    private void showRankPopup() {
        // Built once, with the rank at that moment preselected; later taps only resize and show
        // it.
        if (filterPopup == null) {
            PfRankSelectView filterView = new PfRankSelectView(activity);
            filterView.setSelectedRank(rankType);
            filterView.setOnRankChangedListener(rankSelectListener);
            filterPopup = new PopupWindow(filterView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            filterPopup.setBackgroundDrawable(new ColorDrawable(getResources()
                    .getColor(R.color.pf_translucent_black)));
            filterPopup.setOutsideTouchable(true);
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setTitleStyle(true);
                }
            });
            filterView.bindPopWindow(filterPopup);
        }
        // 7.0 popup重新计算高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Height is the visible frame's bottom minus the title bar's bottom on screen. For
            // example, a frame bottom of 1920, bar top 75 and bar height 144 gives 1701 px,
            // filling the space under the bar.
            Rect dr = new Rect();
            int[] coordinates = new int[2];
            titleBar.getWindowVisibleDisplayFrame(dr);
            titleBar.getLocationOnScreen(coordinates);
            int playHeight = dr.bottom - (titleBar.getHeight() + coordinates[1]);
            filterPopup.setHeight(playHeight);
        }
        filterPopup.showAsDropDown(titleBar);
    }

    private void bindTitleBar(EMTitleBar ebar) {
        // Keeps the bar and its title view, pads the title and removes its width cap so the rank
        // name and arrow fit, then wires search on the right button.
        titleBar = ebar;
        titleText = ebar.getTitleCtv();
        titleText.setCompoundDrawablePadding(ScreenUtils.dpToPx(5.0F));
        int padding = ScreenUtils.dpToPx(20.0F);
        titleText.setPadding(padding, 0, padding, 0);
        titleText.setMaxWidth(Integer.MAX_VALUE);
        ebar.setRightDrawable(SkinManager.getInstance().getId(R.drawable.em_search_button));
        ebar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("zhlb.nav.search", v).send();
                PfNavigator.openAnchorSelect(v.getContext());
            }
        });
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the popup and switches to the pressed style; the popup's dismiss listener
                // switches the title back.
                ViewClickUtil.disableClickTemporarily(titleText, 1000);
                showRankPopup();
                setTitleStyle(false);
            }
        });
        setTitleStyle(true);
    }

    /**
     * true gives the plain title with a down arrow; false gives the skinned background, color and
     * up arrow used while the popup is open.
     */
    private void setTitleStyle(boolean defaultStyle) {
        Resources res = titleText.getContext().getResources();
        if (defaultStyle) {
            titleText.setBackgroundResource(0);
            titleText.setTextColor(res.getColor(R.color.title_bar_text));
            //noinspection deprecation
            titleText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    res.getDrawable(R.drawable.pf_ic_down_triangle), null);
        } else {
            //noinspection deprecation
            titleText.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.pf_bg_color5_corner_3dp));
            titleText.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_13));
            titleText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    SkinManager.getInstance().getDrawable(R.drawable.pf_ic_up_triangle), null);
        }
    }

    @Override
    protected void showError(String errString, boolean forceReload) {
        // Base-class errors go through the same handling as real-rank errors, using the fragment's
        // own adapter.
        handleLoadResult(errString, forceReload, adapter);
    }

    protected void handleLoadResult(String errString, boolean forceReload, BaseListAdapter adapter) {
        // A failed first page or refresh ends the pull state and disables get-more. An empty list
        // then gets the full-screen hint, while a filled list keeps its rows and shows the error
        // as a hint. A failed later page only marks the list footer as failed.
        if (forceReload) {
            refreshLayout.refreshComplete(false);
            ((PullToRefreshListView) listView).setGetMoreEnabled(false);
            if (adapter.isEmpty()) {
                loadingView.hint(errString);
            } else {
                loadingView.hide();
                showHint(errString);
            }
        } else {
            ((PullToRefreshListView) listView).showFailureBottom();
        }
    }

    @Override
    protected void showEmpty() {
        // Ends the refresh and shows a fixed hint, since there are no rows.
        finishRefresh(adapter);
        loadingView.hint("暂无相关信息");
    }

    /**
     * Ends the pull state, turns off get-more and redraws the given adapter.
     */
    private void finishRefresh(BaseListAdapter adapter) {
        refreshLayout.refreshComplete();
        ((PullToRefreshListView) listView).setGetMoreEnabled(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDataLoaded(boolean isRefresh, boolean forceHintRefresh) {
        applyLoadResult(isRefresh, forceHintRefresh, adapter);
    }

    /**
     * Redraws the list; on refresh it also ends the pull state and hides loading. Get-more follows
     * the last flag, so when a load says more exists, the footer can request the next page.
     */
    private void applyLoadResult(boolean isRefresh, boolean hasMoreData, BaseListAdapter adapter) {
        adapter.notifyDataSetChanged();
        if (isRefresh) {
            refreshLayout.refreshComplete();
            loadingView.hide();
        }
        ((PullToRefreshListView) listView).setGetMoreEnabled(hasMoreData);
    }
}
