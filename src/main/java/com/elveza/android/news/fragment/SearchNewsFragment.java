/*
 * Shows one tab of news search results as a list run by a ListPresenter, which gets this fragment
 * as its ListHostCallbacks host. The tab type and the query come in as arguments read in onCreate,
 * and createModel and createAdapter start the model and adapter with them. The query is renewed
 * from the shared SearchBar on resume or set through search(). It is then recorded as a hot search
 * keyword and pushed into the model before a refresh. Request callbacks switch between the refresh
 * layout and an empty layout, depending on whether the first page returned anything.
 */
package com.elveza.android.news.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.content.list.ListHostCallbacks;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.news.adapter.SearchNewsAdapter;
import com.elveza.android.news.list.ListPresenter;
import com.elveza.android.news.model.SearchNewsModel;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.search.SearchBar;
import com.elveza.android.search.SearchTabHandler;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.StringUtil;
import com.elveza.service.news.bean.HotSearchBean;

public class SearchNewsFragment extends ContentBaseFragment implements ListHostCallbacks {
    private static final String TAG = "SearchNewsFragment";
    /**
     * Created only in initPresenter during the first onCreateView, so it is null before that;
     * reloadList and the request callbacks check for null.
     */
    protected ListPresenter<SearchNewsModel, SearchNewsAdapter> listPresenter;
    private LinearLayout emptyLayout;
    /**
     * Current query. It starts from the arguments, is replaced by search() or by the SearchBar
     * text on resume, and is copied into the model's search params and the adapter keyword.
     */
    private String searchText;
    private int tabType;

    /**
     * Kept across view recreation so the presenter, and the list state it holds, is built only
     * once per fragment instance.
     */
    private View rootView;

    @Override
    public DataListAdapter onCreateAdapter() {
        return createAdapter();
    }

    @Override
    public ListRequest onCreateAndRegisterModel(ModelCallback mModelCallback) {
        return createModel(mModelCallback);
    }

    /**
     * The values are stored under "tab_type" and "search_text", the keys onCreate reads back.
     * Arguments set here are restored by the framework when the fragment is recreated.
     */
    public static final SearchNewsFragment newInstance(int tabType, String searchText) {
        SearchNewsFragment fragment = new SearchNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tab_type", tabType);
        bundle.putString("search_text", searchText);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing tab type falls back to 0.
            tabType = bundle.getInt("tab_type", 0);
            searchText = bundle.getString("search_text");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The root view is created once and reused; detach it from any previous parent
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_search_news_list, container, false);
            emptyLayout = (LinearLayout) rootView.findViewById(R.id.layout_empty);
            initPresenter(rootView);
        }
        // A View can have only one parent, so a reused root still attached to an old container
        // must be removed before it is returned; otherwise the framework throws when it adds the
        // view again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initPresenter(View rootView) {
        listPresenter = new ListPresenter<>(this);
        listPresenter.initView(rootView);
    }

    @Override
    public String onGetNoDateHint() {
        return null;
    }

    /**
     * The model starts with the current query and tab type, so its first request already uses the
     * argument values; it is also added as a listener of the fragment's request manager.
     */
    public SearchNewsModel createModel(ModelCallback mModelCallback) {
        SearchNewsModel mModel = new SearchNewsModel(true, mModelCallback);
        mModel.setSearchParams(searchText, tabType);
        getReqModelManager().addListener(mModel);
        return mModel;
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView rvList) {
        ListDividerDecoration decoration = new ListDividerDecoration(LinearLayoutManager.VERTICAL);
        decoration.setDividerColorRes(R.color.em_skin_color_10_1);
        decoration.setDrawFirstTop(true);
        decoration.setDrawLast(true);
        rvList.addItemDecoration(decoration);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.setHasFixedSize(true);
        // Any scroll state change hides the soft keyboard, so the results are not left under it
        // while the user scrolls.
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                NewsUtils.hideKeyboard(getView(), getActivity());
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public SearchNewsAdapter createAdapter() {
        SearchNewsAdapter mAdapter = new SearchNewsAdapter();
        // onListRequestSuccess sets this keyword again after each successful load, so it follows
        // the query the results belong to.
        mAdapter.setKeyword(searchText);
        return mAdapter;
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        if (getActivity() instanceof ContentBaseActivity) {
            // The activity's registry holds the SearchBar shared by all search tabs; its text wins
            // over the stored query, because the user may have edited it while another screen was
            // showing.
            SearchBar searchBar = ContentRegistry.getData((ContentBaseActivity) getActivity()).get(SearchTabHandler.$ISearchContainer);
            if (searchBar != null) {
                String temp = searchBar.getInputView().getText().toString();
                if (!searchText.equals(temp)) {
                    searchText = temp;
                }
            }
            // A reload happens only when the model holds no items. A blank query clears the input
            // instead of requesting. For example, returning with "abc" in the bar and an empty
            // list sets searchText to "abc", records it and refreshes.
            if (listPresenter.getModel().isEmpty()) {
                if (StringUtil.isBlank(searchText) && searchBar != null) {
                    searchBar.clearInput();
                } else {
                    NewsUtils.addSearchKeyword(new HotSearchBean(2, searchText));
                    reloadList();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        NewsUtils.hideKeyboard(getView(), getActivity());
    }

    /**
     * Entry point for the group fragment. It records the keyword and reloads every time, even when
     * the query is unchanged.
     */
    public void search(String query) {
        this.searchText = query;
        NewsUtils.addSearchKeyword(new HotSearchBean(2, this.searchText));
        reloadList();
    }

    /**
     * The model was built with the earlier query, so the new params are set before autoRefresh.
     * Nothing happens before the view, and with it the presenter, exists.
     */
    private void reloadList() {
        if (listPresenter != null) {
            listPresenter.getModel().setSearchParams(searchText, tabType);
            listPresenter.autoRefresh();
        }
    }

    @Override
    public void onListRequestSuccess(boolean simpleCache, boolean requestSource, boolean isLoadMore) {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
        if (listPresenter != null && listPresenter.getAdapter() != null) {
            listPresenter.getAdapter().setKeyword(searchText);
        }
        if (listPresenter != null && listPresenter.getRefreshLayout() != null) {
            listPresenter.getRefreshLayout().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onListRequestNoData() {
        showEmptyState();
    }

    /**
     * Errors take the same path as no data, so a failed first page also shows the empty view.
     */
    @Override
    public void onListRequestError(int oriRetCode, String errorMsg, boolean requestSource) {
        showEmptyState();
    }

    // The empty view is shown only when the first page came back empty
    private void showEmptyState() {
        // With a previous page other than 1, such as an empty load-more after page 3, the items
        // already loaded stay visible.
        if (listPresenter != null && listPresenter.getModel() != null
                && listPresenter.getModel().getPrevPage() == 1 && listPresenter.getModel().isEmpty()) {
            if (listPresenter.getRefreshLayout() != null) {
                listPresenter.getRefreshLayout().setVisibility(View.GONE);
            }
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
