/*
 * Shows portfolio search results for a keyword, or the saved search history when the keyword is
 * empty. The keyword comes from the "search_text" argument or later from onSearchResult.
 * refreshList then switches between the pull-to-refresh result list and the history list. Both
 * lists share one adapter backed by the single searchItems list, so whichever view is visible
 * shows its current contents. Searches run through PfSearchListLoader into searchCallback. Follow
 * taps run through FollowLoader into followCallback when logged in, or into the local store when
 * not, and both paths end in markConcerned or a toast.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.manager.RecentSearchRecordManager;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.SearchPortfolioAdapter;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.request.FollowLoader;
import com.elveza.android.porfolio.request.PfSearchListLoader;
import com.elveza.android.porfolio.util.LocalPortfolioStore;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.util.SearchHistory;
import com.elveza.android.ui.SearchListView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.LoadMoreHandler;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringSearch;
import com.elveza.service.portfolio.bean.PfFollow;
import com.elveza.service.portfolio.bean.PfSearchItem;
import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索组合
 */

public class NewSearchPortfolioFragment extends PfBaseFragment {

    private EMPtrLayout ptrLayout;
    private SearchListView searchListView;
    private RelativeLayout historySearchLayout;
    private ListView historyListView;
    /**
     * Backs both list views through the shared adapter. It holds either search results or history
     * entries, and every refill clears it first.
     */
    private ArrayList<PfSearchItem> searchItems = new ArrayList();
    private FollowLoader followModel;
    private PfSearchListLoader searchModel;
    private String searchText;
    private SearchPortfolioAdapter searchAdapter;
    private View cleanHistoryView;
    /**
     * Set when a search returns results or an empty answer, and cleared on error. onSearchResult
     * reads it to skip repeated keyword callbacks that would overwrite data already loaded.
     */
    private boolean hasLoadedData = false;
    private View errorTipView;

    /**
     * Handles follow-button taps from adapter rows and passes them to onSearchItemClick, which
     * follows on the server or locally depending on login.
     */
    private SearchPortfolioAdapter.OnFollowClickListener itemActionListener = new SearchPortfolioAdapter.OnFollowClickListener() {
        @Override
        public void onFollowClick(PfSearchItem item) {
            onSearchItemClick(item);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions count header views, so they are shifted to data indexes; with one
            // header, tapped position 3 becomes index 2. Positions at or past the list size, such
            // as the clear-history footer, are ignored.
            position -= searchListView.getHeaderViewsCount();
            if (position < searchItems.size()) {
                Tracking.newEvent("ss.zhlb", (View) null).send();
                PfSearchItem item = searchItems.get(position);
                PfNavigator.openExchange(activity, item.getZuheflag(), item.getZjzh());
                //说明是搜索动作
                if (!TextUtils.isEmpty(searchText)) {
                    // History and keyword records are written only for taps made while a keyword
                    // is active, not for taps on history entries shown with an empty keyword.
                    SearchHistory.getInstance().addHistory(item);
                    RecentSearchRecordManager.getInstance().addKeywordRecord(searchText);
                }
                // Location is sent 1-based, so data index 0 is reported as 1.
                Tracking.newEvent("ss.ryq.rynr", view).putExtra("LocModuleKey", "zuhe").putExtra("Location", position + 1).putExtra("infoCode", item.getZjzh()).send();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_portfolio, container, false);
        initViews(view);
        initData();
        return view;
    }

    private void initViews(View v) {
        ptrLayout = (EMPtrLayout) v.findViewById(R.id.ptr_frame_layout);
        ptrLayout.setLastUpdateTimeRelateObject(this);
        ptrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // A pull with no keyword starts no request. The keyword is set on the loader
                // before each request so a refresh uses the latest searchText.
                if (TextUtils.isEmpty(searchText)) {
                    return;
                }

                searchModel.setKeyword(searchText);
                searchModel.request();

            }
        });
        ptrLayout.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMoreBegin() {
                if (TextUtils.isEmpty(searchText)) {
                    return;
                }

                // Paging continues the loader's current query. This handler only runs while
                // load-more is enabled by searchCallback.
                searchModel.requestMore();
            }
        });
        // Load-more starts disabled. Only searchCallback.onSuccess can turn it on, from hasMore;
        // onNoData, onError and refreshList all turn it off.
        ptrLayout.setLoadMoreEnabled(false);
        ptrLayout.setRefreshEnabled(true);

        searchListView = (SearchListView) v.findViewById(R.id.search_lv);
        searchListView.setHeaderDividersEnabled(false);
        searchListView.setOnItemClickListener(itemClickListener);

        historySearchLayout = (RelativeLayout) v.findViewById(R.id.rl_history_search);
        historyListView = (ListView) v.findViewById(R.id.lv_history_search);
        historyListView.setOnItemClickListener(itemClickListener);

        errorTipView = v.findViewById(R.id.error_tip);
        errorTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a refresh is running so a second load is not stacked on it.
                // Otherwise the tip is hidden and the list reloads.
                if (ptrLayout.isRefreshing()) {
                    return;
                }

                errorTipView.setVisibility(View.GONE);
                ptrLayout.setRefreshEnabled(true);
                ptrLayout.initList();
            }
        });
    }

    private void initData() {
        Bundle bundle = getArguments();

        // The argument is optional; without it searchText stays null and the history view is
        // shown.
        if (bundle != null && bundle.containsKey("search_text")) {
            searchText = bundle.getString("search_text");
        }

        searchAdapter = new SearchPortfolioAdapter(activity, searchItems, itemActionListener);
        searchAdapter.setItems(searchItems);
        searchListView.setAdapter(searchAdapter);
        // Both list views use the same adapter, so history and results render with the same rows
        // and one notifyDataSetChanged covers both.
        historyListView.setAdapter(searchAdapter);
        initModels();
        // Must run after initModels, because refreshList returns early while either loader is
        // null.
        refreshList();
    }

    private void initModels() {
        // The null checks mean each loader is created and registered with the request manager only
        // once.
        if (searchModel == null) {
            searchModel = new PfSearchListLoader(searchCallback);
            getReqModelManager().addModel(searchModel);
        }

        if (followModel == null) {
            followModel = new FollowLoader(followCallback);
            getReqModelManager().addModel(followModel);
        }
    }

    private void refreshList() {
        // Returns early until the views, adapter and both loaders exist. An onSearchResult call
        // before onCreateView therefore only stores the keyword.
        if (searchAdapter == null || ptrLayout == null || followModel == null || searchModel == null) {
            return;
        }

        // Keyword branch: hides history and the error tip, shows the result list in edit mode and
        // starts a fresh list load.
        if (!TextUtils.isEmpty(searchText)) {
            historySearchLayout.setVisibility(View.GONE);
            errorTipView.setVisibility(View.GONE);
            ptrLayout.setVisibility(View.VISIBLE);
            ptrLayout.setLoadMoreEnabled(false);
            searchAdapter.setEditMode(true);
            ptrLayout.initList();
        } else {
            // Empty keyword: earlier results are dropped and the saved history is loaded into the
            // same list, with edit mode off.
            searchItems.clear();
            searchAdapter.notifyDataSetChanged();
            ptrLayout.setVisibility(View.GONE);
            // Ends any refresh still running from an earlier search.
            ptrLayout.refreshComplete();
            errorTipView.setVisibility(View.GONE);
            searchAdapter.setEditMode(false);
            ArrayList<PfSearchItem> list = SearchHistory.getInstance().getHistory();
            searchItems.addAll(list);
            // The footer and history layout are updated before the final notify so the
            // clear-history row matches the new contents.
            updateHistoryFooter();
            searchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // History is saved on destroy only when a keyword is set; with an empty keyword the save
        // is skipped.
        if (TextUtils.isEmpty(searchText)) {
            return;
        }
        SearchHistory.getInstance().saveHistory();
    }

    private RequestCallback<PfDR<PfFollow>> followCallback = new RequestCallback<PfDR<PfFollow>>() {
        @Override
        public void onSuccess(PfDR<PfFollow> data) {
            handleFollowResult(data);
        }

        public void handleFollowResult(PfDR<PfFollow> result) {
            // A response without data counts as a failure and shows its message. With data, the
            // returned info is used as the portfolio code to mark as followed.
            if (result.getData() != null) {
                String info = result.getData().getInfo();
                markConcerned(info);
            } else {
                showToast(result.getMessage());
            }
        }

        @Override
        public void onError(int errCode, String message) {
            showToast(message);
            // Redraws the rows from the item state, which a failed follow leaves unchanged.
            searchAdapter.notifyDataSetChanged();
        }

    };

    /**
     * Marks the first item whose getZjzh equals the code. The rows are redrawn even when no item
     * matches.
     */
    private void markConcerned(String code) {
        PfSearchItem found = findItemByCode(searchItems, code);
        if (found != null) {
            found.setIsConcern("1");
        }
        searchAdapter.notifyDataSetChanged();
    }

    private ModelCallback searchCallback = new ModelCallback() {
        @Override
        public void onNoData(String message) {
            // An empty answer still counts as loaded. It clears the list and shows the empty hint,
            // which cannot be clicked.
            hasLoadedData = true;
            ptrLayout.setLoadMoreEnabled(false);
            ptrLayout.refreshComplete();
            showErrorTip(false);
            searchItems.clear();
            searchAdapter.notifyDataSetChanged();
        }

        @Override
        public void onSuccess(boolean isRefresh, boolean hasMore, boolean isFirstPage) {
            List<PfSearchItem> list = searchModel.getDataList();

            // A null or empty page returns without changing the list, the refresh state or
            // hasLoadedData.
            if (list == null || list.isEmpty()) {
                return;
            }

            hasLoadedData = true;
            ptrLayout.setLoadMoreEnabled(hasMore);

            if (isRefresh) {
                ptrLayout.refreshComplete();
            }

            // Every success replaces the whole list with getDataList, load-more pages included,
            // instead of appending.
            searchItems.clear();

            searchItems.addAll(list);
            searchAdapter.notifyDataSetChanged();

        }

        @Override
        public void onError(int errCode, String message, boolean isRefresh) {
            hasLoadedData = false;
            ptrLayout.setLoadMoreEnabled(false);

            // A failed refresh shows a toast and the clickable retry tip. A failed load-more only
            // marks the footer as failed.
            if (isRefresh) {
                ptrLayout.refreshComplete(false);
                showToast(message);
                showErrorTip(true);
            } else {
                ptrLayout.loadMoreFailed("加载失败，点击重试");
            }

        }
    };

    /**
     * The enabled flag decides whether tapping the tip retries: enabled after a failed refresh,
     * disabled for the empty-result hint.
     */
    private void showErrorTip(boolean forRefresh) {
        errorTipView.setVisibility(View.VISIBLE);

        if (forRefresh) {
            errorTipView.setEnabled(true);
            ((TextView) errorTipView.findViewById(R.id.error_tip_tv)).setText(R.string.refresh_hint);
        } else {
            errorTipView.setEnabled(false);
            ((TextView) errorTipView.findViewById(R.id.error_tip_tv)).setText(R.string.search_portfolio_empty_hint);
        }
    }

    private void onSearchItemClick(PfSearchItem item) {
        Tracking.newEvent("ss.zhlb", (View) null).send();

        String code = item.getZjzh();

        // Logged-in users follow through the server. Otherwise the code is stored locally as
        // selected and marked at once, with no request.
        if (AccountManager.isLogin()) {
            requestFollow(code);
        } else {
            LocalPortfolioStore.getInstance().setSelected(activity, code, "1");
            markConcerned(code);
        }
        // Added to history whether or not a keyword is active.
        SearchHistory.getInstance().addHistory(item);
    }

    private void requestFollow(String code) {
        followModel.setPortfolioCode(code);
        followModel.request();
    }

    private void showToast(String text) {
        EMToast.show(text);
    }

    /**
     * Linear search that returns the first item whose getZjzh equals code. A null list, a null or
     * empty code, or no match returns null, and null items or item codes are skipped.
     */
    public static PfSearchItem findItemByCode(ArrayList<PfSearchItem> stocks, String code) {
        if (stocks == null || code == null) {
            return null;
        }
        if (code.equals("")) {
            return null;
        }
        PfSearchItem result = null;
        for (PfSearchItem item : stocks) {
            if (item == null) {
                continue;
            }
            String itemCode = item.getZjzh();
            if (itemCode == null) {
                continue;
            }
            if (code.equals(itemCode)) {
                result = item;
                break;
            }
        }
        return result;
    }

    /**
     * 当搜索数据返回时的回调
     */
    public void onSearchResult(String keyword, boolean isLocal, boolean isNetwork) {

        // Only local or network results update the view; when both flags are false the call does
        // nothing.
        if (isLocal || isNetwork) {
            if (hasLoadedData) {
                // 避免反复结果覆盖数据
                if (!StringSearch.isDifferentState(searchText, keyword)) {
                    return;
                }
            }

            // The keyword is stored before refreshList so the refresh and load-more handlers
            // search with it.
            searchText = keyword;
            refreshList();
        }
    }

    public void trackSearchClick() {
        Tracking.newEvent("ss.dhl.ryq", (View) null).putExtra("LocModuleKey", "zuhe").send();
    }

    private void updateHistoryFooter() {
        if (historyListView == null) {
            return;
        }

        // The clear-history footer is inflated once and reused on later calls.
        if (cleanHistoryView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            cleanHistoryView = inflater.inflate(R.layout.item_clean_histroy, null);
            cleanHistoryView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    List<PfSearchItem> historys = SearchHistory.getInstance().getHistory();
                    // With no history, no confirm dialog is shown.
                    if (historys == null || historys.size() == 0) {
                        return;
                    }

                    DialogUtils.showConfirmDialog(activity, null, StringResUtil.getString(R.string.search_clear_hint_title), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // On confirm, the stored history, the shared list and the footer are
                            // all cleared, and the history view is hidden.
                            SearchHistory.getInstance().clearHistory();
                            searchItems.clear();
                            searchAdapter.notifyDataSetChanged();
                            historySearchLayout.setVisibility(View.GONE);
                            if (historyListView.getFooterViewsCount() > 0) {
                                historyListView.removeFooterView(cleanHistoryView);
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    });

                }
            });
        }

        List<PfSearchItem> historys = SearchHistory.getInstance().getHistory();

        // The footer count keeps the single footer from being added twice or removed when it is
        // absent.
        int footerCount = historyListView.getFooterViewsCount();

        if (historys == null || historys.size() == 0) {
            if (footerCount > 0)
                historyListView.removeFooterView(cleanHistoryView);
            historySearchLayout.setVisibility(View.GONE);
        } else {
            if (footerCount == 0)
                historyListView.addFooterView(cleanHistoryView);
            historySearchLayout.setVisibility(View.VISIBLE);
        }

    }
}
