/*
 * Shows portfolio search results for a keyword, or the saved search history when the keyword is
 * empty, in two list views that share one adapter backed by the single searchResults list. The
 * keyword comes from the "search_text" argument at creation and later from onSearchTextChanged,
 * and each change goes through refreshList. In search mode refreshList starts a pull-to-refresh
 * that drives PfSearchListLoader, whose callback copies pages into searchResults; in history mode
 * it fills the same list from SearchHistory. Follow taps send a FollowLoader request when logged
 * in or mark the portfolio locally otherwise, and both paths flag the matching item through
 * markConcerned.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.SearchPortfolioAdapter;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.request.PfSearchListLoader;
import com.elveza.android.porfolio.request.FollowLoader;
import com.elveza.android.porfolio.util.LocalPortfolioStore;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.util.SearchHistory;
import com.elveza.android.ui.SearchListView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.LoadMoreHandler;
import com.elveza.android.ui.ptrlayout.RefreshHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringSearch;
import com.elveza.android.util.DialogUtils;
import com.elveza.service.portfolio.bean.PfFollow;
import com.elveza.service.portfolio.bean.PfSearchItem;
import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>搜索组合</p>
 */
public class SearchPortfolioFragment extends PfBaseFragment {

    /**
     * 查询组合
     */
    private PfSearchListLoader searchRequest;

    /**
     * 关注组合
     */
    private FollowLoader followRequest;

    /**
     * Current keyword; null or empty means history mode, and it also decides whether item clicks
     * and onDestroy record history.
     */
    private String searchText;

    /**
     * 搜索的结果
     */
    private ArrayList<PfSearchItem> searchResults = new ArrayList<>();

    private EMPtrLayout ptrLayout;
    private SearchListView searchListView;
    private SearchPortfolioAdapter adapter;
    private View errorTipView;
    private View clearHistoryView;
    private RelativeLayout historyLayout;
    private ListView historyListView;


    /**
     * Shared by the search list and the history list, so both map a tapped row to the same
     * searchResults index.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Turns the row position into a searchResults index by removing the search list's
            // header rows; the same count is subtracted for history-list taps.
            position -= searchListView.getHeaderViewsCount();

            // Rows at or past the data size are ignored, such as the clear-history footer: with 3
            // history items the footer sits at position 3, and 3 < 3 fails.
            if (position < searchResults.size()) {
                Tracking.newEvent("ss.zhlb", null).send();
                PfSearchItem item = searchResults.get(position);
                PfNavigator.openExchange(activity, item.getZuheflag(), item.getZjzh());
                //精确搜索时，在搜索结果中打开组合要记录到搜索历史中
                if (!TextUtils.isEmpty(searchText)) {
                    SearchHistory.getInstance().addHistory(item);
                }
            }
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Hides the soft keyboard as soon as the user drags or flings either list; a change to
            // the idle state is ignored.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                    || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                hideKeyboard();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * 关注请求回调
     */
    private RequestCallback<PfDR<PfFollow>> followCallback = new RequestCallback() {
        @Override
        public void onSuccess(Object data) {
            // The callback is declared raw, so the payload arrives as Object and is cast here to
            // the follow response type.
            handleFollowResult((PfDR<PfFollow>) data);
        }

        public void handleFollowResult(PfDR<PfFollow> dr) {
            // A response without data changes no item and only shows the server message.
            if (dr.getData() != null) {
                PfFollow pfFollow = dr.getData();
                // The info field is used as the followed portfolio's code, which markConcerned
                // matches against each item's zjzh.
                String followCode = pfFollow.getInfo();

                markConcerned(followCode);
            } else {
                showToast(dr.getMessage());
            }
        }

        @Override
        public void onError(int errorCode, String msg) {
            showToast(msg);
            // Redraws the rows after a failed follow; no item's concern flag was changed on this
            // path.
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Receives loader results, where isFirstPage separates a new search started by pull-to-refresh
     * from a later load-more page.
     */
    private ModelCallback searchCallback = new ModelCallback() {
        @Override
        public void onError(int errorCode, String msg, boolean isFirstPage) {
            // Any failure turns load-more off until a later successful page reports hasMore.
            ptrLayout.setLoadMoreEnabled(false);

            // A failed first page ends the refresh as unsuccessful and shows the clickable retry
            // tip; a failed later page keeps the current rows and puts a retry message on the
            // load-more footer.
            if (isFirstPage) {
                ptrLayout.refreshComplete(false);
                showToast(msg);
                showErrorTip(true);
            } else {
                ptrLayout.loadMoreFailed("加载失败，点击重试");
            }
        }

        @Override
        public void onSuccess(boolean isFirstPage, boolean hasMore, boolean hasCache) {
            List<PfSearchItem> items = searchRequest.getDataList();
            // A null or empty data list leaves the rows, the refresh state and the load-more
            // setting untouched.
            if (items == null || items.isEmpty()) {
                return;
            }

            ptrLayout.setLoadMoreEnabled(hasMore);
            if (isFirstPage) {
                ptrLayout.refreshComplete();
            }

            // The rows are replaced, not appended, with the loader's current data list on every
            // success, so the adapter shows exactly what the loader holds.
            searchResults.clear();
            searchResults.addAll(items);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onNoData(String tip) {
            // No results: the refresh ends, load-more is off, the rows are emptied and the
            // non-clickable empty hint is shown.
            ptrLayout.setLoadMoreEnabled(false);
            ptrLayout.refreshComplete();

            showErrorTip(false);
            searchResults.clear();
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * 组合点击操作回调
     */
    private SearchPortfolioAdapter.OnFollowClickListener itemSelectListener = new SearchPortfolioAdapter.OnFollowClickListener() {
        @Override
        public void onFollowClick(PfSearchItem item) {
            handleItemClick(item);
        }
    };



    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_search_portfolio,container,false);
        // Views must exist before initData, which attaches the adapter to them and starts the
        // first refresh.
        initViews(contentView);
        initData();
        return contentView;
    }

    private void initViews(View contentView) {
        ptrLayout = (EMPtrLayout) contentView.findViewById(R.id.ptr_frame_layout);
        ptrLayout.setLastUpdateTimeRelateObject(this);
        ptrLayout.setRefreshHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh does nothing in history mode; otherwise it restarts the search
                // from the first page with the current keyword.
                if(TextUtils.isEmpty(searchText)) {
                    return;
                }
                searchRequest.setKeyword(searchText);
                searchRequest.request();
            }
        });
        ptrLayout.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMoreBegin() {
                if(TextUtils.isEmpty(searchText)) {
                    return;
                }
                // Fetches the next page; reachable only after onSuccess enabled load-more because
                // hasMore was true.
                searchRequest.requestMore();
            }
        });
        // Load-more stays off until a first page reports more results.
        ptrLayout.setLoadMoreEnabled(false);
        ptrLayout.setRefreshEnabled(true);

        searchListView = (SearchListView) contentView.findViewById(R.id.search_lv);
        searchListView.setHeaderDividersEnabled(false);
        searchListView.setOnItemClickListener(itemClickListener);
        searchListView.setOnScrollListener(scrollListener);
        searchListView.setOnClickNoDateAreaListener(new SearchListView.NoDateAreaClickListener() {
            @Override
            public void onClickNoDateArea() {
                hideKeyboard();
            }
        });

        historyLayout = (RelativeLayout) contentView.findViewById(R.id.rl_history_search);
        historyListView = (ListView) contentView.findViewById(R.id.lv_history_search);
        // Both lists use the same click and scroll listeners, so the header offset and the size
        // check in itemClickListener apply to history rows as well.
        historyListView.setOnItemClickListener(itemClickListener);
        historyListView.setOnScrollListener(scrollListener);

        errorTipView = contentView.findViewById(R.id.error_tip);
        errorTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps during a running refresh are dropped so a second search is not started on
                // top of it.
                if (ptrLayout.isRefreshing()) {
                    return;
                }

                errorTipView.setVisibility(View.GONE);
                ptrLayout.setRefreshEnabled(true);
                // Restarts the list through the pull-to-refresh layout, the same call refreshList
                // uses to begin a search.
                ptrLayout.initList();
            }
        });
    }

    private void initData() {
        {
            // Reads the starting keyword; without a "search_text" argument the fragment opens in
            // history mode.
            Bundle bundle = getArguments();
            if (bundle != null && bundle.containsKey("search_text")) {
                searchText = bundle.getString("search_text");
            }
        }
        {
            // One adapter over searchResults serves both lists, so whatever refreshList or the
            // callbacks put into searchResults shows in whichever list is visible.
            adapter = new SearchPortfolioAdapter(activity, searchResults, itemSelectListener);
            adapter.setItems(searchResults);
            searchListView.setAdapter(adapter);
            historyListView.setAdapter(adapter);
        }

        // Loaders must be created before refreshList, which returns early while either is null.
        initRequests();
        refreshList();
    }

    private void initRequests() {
        // The null checks create and register each loader only once.
        if (searchRequest == null) {
            searchRequest = new PfSearchListLoader(searchCallback);
            getReqModelManager().add(searchRequest);
        }
        if (followRequest == null) {
            followRequest = new FollowLoader(followCallback);
            getReqModelManager().add(followRequest);
        }
    }

    private void refreshList() {
        // Guards against calls that arrive before the views, adapter and loaders exist, for
        // example onSearchTextChanged before onCreateView.
        if (adapter == null || ptrLayout == null || followRequest == null || searchRequest == null) {
            return;
        }
        // Search mode: hides history and the error tip, shows the refresh layout with load-more
        // off and starts a fresh first-page search.
        if (!TextUtils.isEmpty(searchText)) {
            historyLayout.setVisibility(View.GONE);
            errorTipView.setVisibility(View.GONE);
            ptrLayout.setVisibility(View.VISIBLE);
            ptrLayout.setLoadMoreEnabled(false);
            adapter.setEditMode(true);
            ptrLayout.initList();
        } else {
            // History mode: clears the search rows, ends any refresh and hides its layout, then
            // fills the shared list with the stored history and updates the clear-history footer.
            searchResults.clear();
            adapter.notifyDataSetChanged();
            ptrLayout.setVisibility(View.GONE);
            ptrLayout.refreshComplete();
            errorTipView.setVisibility(View.GONE);
            adapter.setEditMode(false);
            ArrayList<PfSearchItem> list = SearchHistory.getInstance().getHistory();
            searchResults.addAll(list);
            updateHistoryFooter();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // History is saved by this call only when the fragment closes with a non-empty keyword;
        // additions made while in history mode are not saved here.
        if (TextUtils.isEmpty(searchText)) {
            return;
        }
        SearchHistory.getInstance().saveHistory();
    }

    private void markConcerned(String followCode) {
        // Marks the first item whose zjzh equals the code; the list is redrawn even when nothing
        // matched.
        PfSearchItem pfSearchItem = findItemByZjzh(searchResults, followCode);
        if (pfSearchItem != null) {
            pfSearchItem.setIsConcern("1");
        }
        adapter.notifyDataSetChanged();
    }

    private void showErrorTip(boolean hasError) {
        errorTipView.setVisibility(View.VISIBLE);
        // With an error the tip is clickable and offers a retry; for an empty result it is
        // disabled so taps do nothing.
        if (hasError) {
            errorTipView.setEnabled(true);
            ((TextView) (errorTipView.findViewById(R.id.error_tip_tv))).setText(R.string.refresh_hint);
        } else {
            errorTipView.setEnabled(false);
            ((TextView) (errorTipView.findViewById(R.id.error_tip_tv))).setText(R.string.search_portfolio_empty_hint);
        }
    }

    private void handleItemClick(PfSearchItem pfSearchItem) {
        Tracking.newEvent("ss.zhlb", null).send();
        String zjzh = pfSearchItem.getZjzh();
        // Logged-in users follow through the server and the item is marked when the response
        // arrives; otherwise the portfolio is stored locally as selected and marked at once.
        if (AccountManager.isLogin()) {
            requestFollow(zjzh);
        } else {
            LocalPortfolioStore.getInstance().setSelected(activity, zjzh, "1");
            markConcerned(zjzh);
        }
        // The tapped item is added to history in both branches, whether or not a server follow
        // later succeeds.
        SearchHistory.getInstance().addHistory(pfSearchItem);
    }

    /**
     * request follow action
     *
     * @param followCode follow code
     */
    private void requestFollow(String followCode) {
        followRequest.setPortfolioCode(followCode);
        followRequest.request();
    }

    private void showToast(String msg) {
        EMToast.show(msg);
    }

    /**
     * Returns the first non-null item whose zjzh equals the code, or null. A null list or a null
     * or empty code returns null without scanning, and items with a null zjzh are skipped. For
     * items coded null, "A", "B" and code "B", the scan skips the first, passes "A" and returns
     * the third.
     */
    public static PfSearchItem findItemByZjzh(ArrayList<PfSearchItem> items, String zjzh) {
        PfSearchItem target = null;
        if (items == null || zjzh == null) {
            return target;
        }
        if (zjzh.equals("")) {
            return target;
        }
        for (PfSearchItem item : items) {
            if (item == null) {
                continue;
            }

            String itemZjzh = item.getZjzh();
            if (itemZjzh == null) {
                continue;
            }

            if (zjzh.equals(itemZjzh)) {
                target = item;
                break;
            }
        }
        return target;
    }

    public void onSearchTextChanged(String currentText, boolean fromTyping, boolean fromClearAll) {
        // Only changes from typing or from clear-all are handled; any other change leaves the
        // keyword and list as they are.
        if (!fromTyping && !fromClearAll) {
            return;
        }
        // A clear-all is ignored when StringSearch.isDifferentState reports no change between the
        // old and new text, so no redundant refresh runs.
        if (fromClearAll && !StringSearch.isDifferentState(searchText, currentText)) {
            return;
        }
        searchText = currentText;
        refreshList();
    }

    private void hideKeyboard() {
        // Exceptions are swallowed, as getContext() or getView() can be null once the fragment is
        // detached and would otherwise throw.
        try {
            InputMethodManager inputMgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMgr != null && inputMgr.isActive()) {
                inputMgr.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
        } catch (Exception e) {
            //ignore
        }
    }

    private void updateHistoryFooter() {
        if (historyListView == null) {
            return;
        }

        // The footer is inflated once and reused, so every addFooterView and removeFooterView call
        // refers to the same view.
        if (clearHistoryView == null) {
            clearHistoryView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_clean_histroy, null);
            clearHistoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<PfSearchItem> list = SearchHistory.getInstance().getHistory();
                    // A tap with no stored history does nothing and shows no dialog.
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    DialogUtils.showConfirmDialog(activity, null, StringResUtil.getString(R.string.search_clear_hint_title), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // After confirmation the stored history, the shared rows and
                                    // the footer are all cleared and the history panel is hidden.
                                    SearchHistory.getInstance().clearHistory();
                                    searchResults.clear();
                                    adapter.notifyDataSetChanged();
                                    historyLayout.setVisibility(View.GONE);
                                    if (historyListView.getFooterViewsCount() > 0) {
                                        historyListView.removeFooterView(clearHistoryView);
                                    }
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                }
            });
        }
        List<PfSearchItem> list = SearchHistory.getInstance().getHistory();
        // The footer count keeps the footer from being added twice; with no history it is removed
        // and the panel hidden, otherwise it is added once and the panel shown.
        int cnt = historyListView.getFooterViewsCount();
        if (list == null || list.size() == 0) {
            if (cnt > 0) {
                historyListView.removeFooterView(clearHistoryView);
            }
            historyLayout.setVisibility(View.GONE);
        } else {
            if (cnt == 0) {
                historyListView.addFooterView(clearHistoryView);
            }
            historyLayout.setVisibility(View.VISIBLE);
        }
    }

}
