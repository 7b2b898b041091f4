/*
 * Shows one news search result list for a single search type and keyword. A ListPresenter owns the
 * list and calls back into this fragment to create the request model, the adapter and the
 * RecyclerView setup. The keyword arrives from newInstance, from search(), or from the search bar
 * text on resume. refreshList writes the keyword into the model and starts a refresh. Request
 * callbacks set listLoaded and switch between the result list and the empty view, and listLoaded
 * lets search() skip repeats of a keyword that has already loaded.
 */
package com.elveza.android.search.news;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.content.list.ListHostCallbacks;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.news.list.ListPresenter;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.search.SearchBar;
import com.elveza.android.search.SearchTabHandler;
import com.elveza.android.search.helper.SearchTypeNames;
import com.elveza.android.search.sdk.bean.SearchType;
import com.elveza.android.search.ui.EmptyView;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.StringSearch;
import com.elveza.android.util.StringUtil;
import com.elveza.service.news.bean.HotSearchBean;

public class NewsSearchFragment extends ContentBaseFragment implements
        ListHostCallbacks {

    /**
     * Created in initList during the first onCreateView and null before that, which is why
     * refreshList and the request callbacks check it.
     */
    protected ListPresenter<NewsSearchList, NewsResultAdapter> listHelper;
    private SearchType searchType;
    private String keyword;
    private View rootView;
    private EmptyView emptyView;
    /**
     * Set true when a request returns data or returns no data, and false on an error or when the
     * search bar text differs on resume.
     */
    private boolean listLoaded = false;

    public static final NewsSearchFragment newInstance(SearchType searchType, String keyword) {
        NewsSearchFragment newsSearchFragment = new NewsSearchFragment();
        // The parameters are stored on the instance fields directly rather than in an arguments
        // Bundle.
        newsSearchFragment.setSearchParams(searchType, keyword);
        return newsSearchFragment;
    }

    public void setSearchParams(SearchType searchType, String keyword) {
        this.searchType = searchType;
        this.keyword = keyword;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable  ViewGroup container, @Nullable  Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The root view is kept across view recreations, so inflation and list setup happen only
        // once per instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_news_search, container,
                    false);
            emptyView = (EmptyView) rootView.findViewById(R.id.view_empty);
            initList(rootView);
        }
        // A view can have only one parent, and adding a view that is still attached throws
        // IllegalStateException. The cached root is therefore detached from its old container
        // before it is returned.
        ViewGroup vg = (ViewGroup) rootView.getParent();
        if (vg != null) {
            vg.removeView(rootView);
        }
        return rootView;
    }

    private void initList(View rootView) {
        listHelper = new ListPresenter<>(this);
        listHelper.initView(rootView);
    }

    @Override
    public ListRequest onCreateAndRegisterModel(ModelCallback callback) {
        return createModel(callback);
    }

    public NewsSearchList createModel(ModelCallback callback) {
        NewsSearchList searchList = new NewsSearchList(true, callback);
        // The model is given the current query and registered with the request model manager
        // before the presenter uses it.
        searchList.setQuery(keyword, searchType);
        getReqModelManager().register(searchList);
        return searchList;
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView rvList) {
        ListDividerDecoration decoration = new ListDividerDecoration(1);
        decoration.setDividerColorRes(R.color.em_skin_color_10);
        int margin = getResources().getDimensionPixelSize(R.dimen.search_card_margin_left_right);
        // Dividers are inset by the card margin on both sides and, unlike the user segment, one is
        // also drawn below the last item.
        decoration.setPadding(margin, margin);
        decoration.setDrawFirstTop(false);
        decoration.setDrawLast(true);
        rvList.addItemDecoration(decoration);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.setHasFixedSize(true);
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The keyboard is hidden on every scroll state change, including the start of a
                // drag.
                NewsUtils.hideKeyboard(getView(), getActivity());
            }
        });
    }

    @Override
    public DataListAdapter onCreateAdapter() {
        return createAdapter();
    }

    public NewsResultAdapter createAdapter() {
        NewsResultAdapter adapter = new NewsResultAdapter();
        adapter.setSource(keyword);
        String _sType = SearchTypeNames.getTypeCode(searchType);
        // The module key combines "zixun." with the type code, so each search type tracks under
        // its own key.
        adapter.setLocModule("zixun." + _sType);
        return adapter;
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // Only a ContentBaseActivity host exposes the search bar, so with any other host resuming
        // does nothing.
        if (getActivity() instanceof ContentBaseActivity) {
            SearchBar searchInput = ContentRegistry.getData((ContentBaseActivity) getActivity()).get(SearchTabHandler.$ISearchContainer);
            if (searchInput != null) {
                String curStr = searchInput.getInputView().getText().toString();
                // keyword may still be null here. Text edited in the search bar wins.
                if (!curStr.equals(keyword)) {
                    keyword = curStr;
                    // Clearing listLoaded makes the next search() call reload even if it passes
                    // this same text.
                    listLoaded = false;
                }
            }
            // A load starts here only if the model holds no items, so resuming over existing
            // results keeps them.
            if (listHelper.getModel().isEmpty()) {
                // When the keyword is blank and a search bar exists, the bar is cleared and no
                // request is made. With no search bar, even a blank keyword is searched.
                if (StringUtil.isBlank(keyword) && searchInput != null) {
                    searchInput.clearInput();
                    return;
                }
                NewsUtils.addSearchKeyword(new HotSearchBean(2, keyword));
                refreshList();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        NewsUtils.hideKeyboard(getView(), getActivity());
    }

    public void search(String keyword, boolean isAppFrontInt) {
        // The call is skipped only when results have already come back and StringSearch reports no
        // change of state between the old and the new keyword. isAppFrontInt has no effect here.
        if (listLoaded && !StringSearch.isDifferentState(this.keyword, keyword)) {
            return;
        }
        this.keyword = keyword;
        NewsUtils.addSearchKeyword(new HotSearchBean(2, keyword));
        refreshList();
    }

    private void refreshList() {
        if (listHelper != null) {
            // The query is written into the model before autoRefresh so that the request uses the
            // latest keyword.
            listHelper.getModel().setQuery(keyword, searchType);
            listHelper.autoRefresh();
        }
    }

    @Override
    public String onGetNoDateHint() {
        return null;
    }

    @Override
    public void onListRequestSuccess(boolean isSucc, boolean needSave,
                                     boolean isForce) {
        // The boolean arguments are not consulted. Any success hides the empty view, points the
        // adapter's source at the current keyword and shows the refresh layout.
        listLoaded = true;
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (listHelper != null && listHelper.getAdapter() != null) {
            listHelper.getAdapter().setSource(keyword);
        }
        if (listHelper != null && listHelper.getRefreshLayout() != null) {
            listHelper.getRefreshLayout().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onListRequestNoData() {
        // 没数据时展示 emptyView
        listLoaded = true;
        // This does not hide the refresh layout; only the empty view is shown.
        updateEmptyView(false);
    }

    @Override
    public void onListRequestError(int from, String errMessage, boolean isForce) {
        // An error clears listLoaded so that a later search() with the same keyword retries the
        // request.
        listLoaded = false;
        updateEmptyView(true);
    }

    private void updateEmptyView(boolean isNetFault) {
        // For example, an error while loading page 2 leaves the loaded list in place. isNetFault
        // chooses the no-network message over the no-data message.
        if (listHelper != null && listHelper.getModel() != null && listHelper.getModel().getPageIndex() == 1) {
            //只有首次加载到空数据后才显示
            if (listHelper.getModel().isEmpty()) {
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                    if (isNetFault) {
                        emptyView.setNoNetworkInfo();
                    } else {
                        emptyView.setNoDataInfo();
                    }
                }
            }
        }
    }
}
