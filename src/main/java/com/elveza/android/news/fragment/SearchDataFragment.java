/*
 * Search results page. The query arrives through the arguments in newInstance and lives in
 * searchText. The ListPresenter asks this fragment for a SearchTypeAdapter and a
 * SearchAnswerModel. A search runs on resume only while the model has no data, and again whenever
 * setSearchText is called; both paths add the query to the search record with type 2. When the
 * request fails or returns nothing, populateSearchData rewrites the model's list into a fallback
 * made of a no-result notice and the hot search words.
 */
package com.elveza.android.news.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.content.list.ListHostCallbacks;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.table.TableScrollHelper;
import com.elveza.android.news.adapter.SearchTypeAdapter;
import com.elveza.android.news.list.ListPresenter;
import com.elveza.android.news.model.SearchAnswerModel;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.HotSearchBean;
import com.elveza.service.news.bean.SearchDataBean;

import java.util.List;

public class SearchDataFragment extends ContentBaseFragment implements
    ListHostCallbacks {
    private static final String TAG = "SearchDataFragment";
    /**
     * Created in onCreateView; onCustomResumed and populateSearchData use it without a null check.
     */
    protected ListPresenter<SearchAnswerModel, SearchTypeAdapter> presenter;
    private String searchText;
    /**
     * Created when the RecyclerView is customised and reset for each new query; null before then.
     */
    private TableScrollHelper tableHelper;

    @Override
    public DataListAdapter onCreateAdapter() {
        return createAdapter();
    }

    @Override
    public ListRequest onCreateAndRegisterModel(ModelCallback modelCallback) {

        return createModel(modelCallback);
    }

    /**
     * @param str 搜索内容
     * @return 搜索结果页
     */
    public static final SearchDataFragment newInstance(String str) {
        final Bundle bundle = new Bundle();
        String searchText = str;

        SearchDataFragment fragment = new SearchDataFragment();

        bundle.putString("search_text", searchText);
        // onCreate reads the query back from this bundle.
        fragment.setArguments(bundle);

        return fragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            this.searchText = bundle.getString("search_text");
        }
    }

    @Nullable
    @Override
    public View onCreateView(
        LayoutInflater inflater,
        @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // The result of the superclass call is not used; the view returned here is the one
        // inflated below.
        super.onCreateView(inflater, container, savedInstanceState);

        final View view =
            inflater.inflate(R.layout.fragment_search_data_list, container, false);
        initList(view);
        return view;
    }

    private void initList(final View view) {
        presenter = new ListPresenter<>(this);
        presenter.initView(view);
    }

    public SearchAnswerModel createModel(ModelCallback modelCallback) {
        // The model's question is the query as it stood when the presenter requested the model;
        // refreshSearch updates it before each search.
        final SearchAnswerModel searchAnswerModel =
            new SearchAnswerModel(true, modelCallback);
        searchAnswerModel.setQuestion(searchText);
        getReqModelManager().addRequest(searchAnswerModel);
        return searchAnswerModel;
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        // Turning off nested scrolling leaves scrolling to the enclosing layout; the table helper
        // is bound to this list so its scroll state can be cleared for a new query.
        recyclerView.setNestedScrollingEnabled(false);
        tableHelper = new TableScrollHelper();
        tableHelper.setRecyclerView(recyclerView);
    }

    public SearchTypeAdapter createAdapter() {
        return new SearchTypeAdapter();
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // Searching only while the model is empty means that returning to a page that already has
        // results neither re-records the query nor fetches it again.
        if ((presenter.getModel()).isEmpty()) {
            NewsUtils.addSearchRecord(new HotSearchBean(2, searchText));
            refreshSearch();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        NewsUtils.hideKeyboard(getView(), getActivity());
    }

    @Override
    public void onListRequestSuccess(boolean isLoadMore, boolean isRefresh, boolean hasMore) {

    }

    /**
     * The query is recorded even before the view exists. In that case refreshSearch does nothing
     * and the search runs later from onCustomResumed, because the model is still empty.
     */
    public void setSearchText(String keyword) {
        this.searchText = keyword;
        NewsUtils.addSearchRecord(new HotSearchBean(2, searchText));
        refreshSearch();
        if (tableHelper != null) {
            tableHelper.reset();
        }
    }

    public void sendTracking() {
        Tracking.newEvent("",
            (View) null).addParam("LocModuleKey",
            "")
            .send();
    }

    /**
     * Requires both the presenter and its model; it sets the question, then starts a refresh shown
     * with the refresh animation.
     */
    private void refreshSearch() {
        if (presenter != null && presenter.getModel() != null) {
            (presenter.getModel()).setQuestion(searchText);
            presenter.autoRefresh();
        }
    }

    @Override
    public void onListRequestError(int errorCode, String message, boolean hasData) {
        // Errors and empty results both replace the list with the same fallback content.
        populateSearchData();
    }

    @Override
    public void onListRequestNoData() {
        populateSearchData();

    }

    @Override
    public String onGetNoDateHint() {
        return null;
    }

    /**
     * 请求无网或者请求无结果时候，填充数据
     */
    private void populateSearchData() {
        // The model's own data list is edited in place, so notifyDataChanged at the end shows the
        // fallback rows. The list must not be null; it is only cleared when it has items.
        List<SearchDataBean> showList = (presenter.getModel()).getDataList();
        if (!NewsUtils.isListEmpty(showList)) {
            showList.clear();
        }
        showList.add(
            new SearchDataBean(0,
                StringResUtil.getString3(R.string.news_search_result), null));
        showList.add(new SearchDataBean(4,
            StringResUtil.getString3(R.string.news_search_no_result), null));
        // For example, hot words [type 0 entry, null, entry "abc" with type 3] give four rows: the
        // result title, the no-result notice, the hot-search title and "abc". Null entries are
        // skipped, and any non-zero type becomes a row with its display text.
        List<HotSearchBean> hotSearchBeans =
            NewsApiImpl.getInstance().getHotWords();
        if (!NewsUtils.isListEmpty(hotSearchBeans)) {
            for (HotSearchBean hotSearchBean : hotSearchBeans) {
                if (hotSearchBean == null) {
                    continue;
                }
                if (hotSearchBean.getType() == 0) {
                    showList.add(new SearchDataBean(0,
                        StringResUtil.getString3(R.string.news_hot_search), null));
                } else {
                    showList.add(new SearchDataBean(1,
                        hotSearchBean.getShowResult(), null));
                }
            }
        }
        presenter.notifyDataChanged();
    }
}
