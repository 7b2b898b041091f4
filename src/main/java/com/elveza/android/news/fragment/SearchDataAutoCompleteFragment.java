/*
 * Autocomplete suggestion list for a search keyword. newInstance stores the text in the arguments,
 * onCreate copies it into searchText, and the ListPresenter built in onCreateView gets its adapter
 * and model from this fragment as ListHostCallbacks, both seeded with that text. updateSearchText
 * later pushes a new keyword to the model and adapter and refreshes the list. Pull-to-refresh is
 * turned off, and the list callbacks do nothing.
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
import com.elveza.android.news.adapter.AutoCompleteItemAdapter;
import com.elveza.android.news.list.ListPresenter;
import com.elveza.android.news.model.SearchAutoCompleteModel;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.util.StringUtil;

public class SearchDataAutoCompleteFragment extends ContentBaseFragment implements
    ListHostCallbacks {
    private static final String TAG = "SearchDataAutoCompleteFragment";
    /**
     * Created in onCreateView; null before then, which updateSearchText checks.
     */
    protected ListPresenter<SearchAutoCompleteModel, AutoCompleteItemAdapter> presenter;
    /**
     * Current keyword; read by createModel and createAdapter when the presenter is built, and
     * replaced by updateSearchText.
     */
    private String searchText;

    @Override
    public DataListAdapter onCreateAdapter() {
        return createAdapter();
    }

    @Override
    public ListRequest onCreateAndRegisterModel(ModelCallback modelCallback) {

        return createModel(modelCallback);
    }

    /**
     * Passes the text through the arguments bundle, so onCreate reads it back.
     */
    public static final SearchDataAutoCompleteFragment newInstance(String text) {
        final Bundle bundle = new Bundle();
        String searchText = text;

        SearchDataAutoCompleteFragment fragment = new SearchDataAutoCompleteFragment();

        bundle.putString("search_text", searchText);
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
            inflater.inflate(R.layout.fragment_search_list_base, container, false);
        initList(view);
        return view;
    }

    private void initList(final View view) {
        presenter = new ListPresenter<>(this);
        presenter.initView(view);
        // Suggestions change only when the keyword changes, so the pull gesture is turned off.
        presenter.setPullEnabled(false);
    }

    /**
     * The model starts with whatever keyword is current when the presenter asks for it.
     */
    public SearchAutoCompleteModel createModel(ModelCallback modelCallback) {
        final SearchAutoCompleteModel searchAutoCompleteModel =
            new SearchAutoCompleteModel(false, modelCallback);
        searchAutoCompleteModel.setKeyword(searchText);
        getReqModelManager().addRequest(searchAutoCompleteModel);
        return searchAutoCompleteModel;
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
    }

    public AutoCompleteItemAdapter createAdapter() {
        return new AutoCompleteItemAdapter(searchText);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the soft keyboard whenever the page loses focus.
        NewsUtils.hideKeyboard(getView(), getActivity());
    }

    @Override
    public void onListRequestSuccess(boolean isLoadMore, boolean isRefresh, boolean hasMore) {

    }

    @Override
    public void onListRequestError(int errorCode, String message, boolean hasData) {

    }

    @Override
    public void onListRequestNoData() {

    }

    @Override
    public String onGetNoDateHint() {
        // No custom empty-list hint is supplied.
        return null;
    }

    /**
     * A blank keyword is ignored and the last suggestions stay. Before the view exists, only
     * searchText changes and createModel picks it up later. Once the presenter exists, the model
     * and adapter get the keyword (when a model is present) and the list refreshes.
     */
    public void updateSearchText(String keyword) {
        if (StringUtil.isBlank(keyword)) {
            return;
        }
        searchText = keyword;
        if (presenter != null) {
            if (presenter.getModel() != null) {
                presenter.getModel().setKeyword(searchText);
                presenter.getAdapter().setKeyword(searchText);
            }
            presenter.refresh();
        }
    }

    /**
     * Sends a tracking event that is not tied to any view.
     */
    public void sendTracking() {
        Tracking.newEvent("",
            (View) null).addParam("LocModuleKey",
            "")
            .send();
    }
}
