/*
 * Shows the article list of one author, whose id comes from the "author_id" fragment argument, and
 * reports each load result to an optional refresh parent. onCreateView builds the nested
 * ListPresenter with this fragment as its host, so the adapter, model and RecyclerView setup come
 * from the host callbacks below. The model's totals listener writes into the section-header
 * decoration, so onCustomizeRecyclerView must have created that decoration before any totals
 * arrive. Resuming loads data only while the model is still empty, whereas onRefresh always
 * reloads.
 */
package com.elveza.android.news.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.list.ListHostCallbacks;
import com.elveza.android.lib.content.list.WrapperListPresenter;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.news.adapter.GubaCfhItemAdapter;
import com.elveza.android.news.decoration.SectionHeaderItemDecoration;
import com.elveza.android.news.model.GubaCfhListModel;
import com.elveza.android.news.ui.NewsReadStatus;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.StringUtils3;

public class GubaCFHListFragment extends ContentBaseFragment implements ListHostCallbacks, RefreshChild {
    private static final String TAG = "GubaCFHListFragment";
    /**
     * Null until onCreateView runs setUpPresenter.
     */
    protected ListPresenter listPresenter;
    /**
     * Created in onCustomizeRecyclerView and later updated by the totals listener registered in
     * createModel.
     */
    private SectionHeaderItemDecoration decoration;
    /**
     * Stays null unless a parent registers through onSetRefreshParent; each request callback
     * checks it before reporting.
     */
    private RefreshParent refreshParent;

    /**
     * Starts empty; onCreate replaces it with the argument, which is null if the bundle has no
     * "author_id" key.
     */
    private String authorId = "";

    @Override
    public DataListAdapter onCreateAdapter() {
        return createAdapter();
    }

    @Override
    public ListRequest onCreateAndRegisterModel(ModelCallback modelCallback) {
        return createModel(modelCallback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            authorId = bundle.getString("author_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_guba_cfh_list, container, false);
        // After initView, listPresenter is set for the rest of the fragment's life.
        initView(view);
        return view;
    }

    protected void initView(View rootView) {
        setUpPresenter(rootView);
    }

    private void setUpPresenter(View view) {
        listPresenter = new ListPresenter();
        // The host is set before initialize, so the presenter already knows this fragment when it
        // sets itself up on the view.
        listPresenter.setListHost(this);
        listPresenter.initialize(view);
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        if (listPresenter != null) {
            // Read ids are reloaded before the adapter is notified, so rebound rows see the fresh
            // set.
            NewsReadStatus.loadReadNewsIds();
            listPresenter.notifyAdapter();
        }
        loadData();
    }

    /**
     * Requests only when the model is still empty, so coming back to a filled list does not fetch
     * again; a blank author shows a hint in the loading view and sends no request.
     */
    public void loadData() {
        if (StringUtil.isNotBlank(authorId)) {
            if (listPresenter.getListRequestModel().isEmpty()) {
                listPresenter.getListRequestModel().setUid(authorId);
                listPresenter.loadData();
            }
        } else {
            listPresenter.getLoadingView().hint("找不到作者");
        }
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        // Must exist before the model reports totals, since the listener in createModel writes to
        // it.
        decoration = new SectionHeaderItemDecoration();
        recyclerView.addItemDecoration(decoration);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
    }

    public GubaCfhListModel createModel(ModelCallback callback) {
        GubaCfhListModel model = new GubaCfhListModel(true, callback);
        // On each totals change both header texts are rebuilt: for 12 articles and 3400 reads, the
        // left text is cfh_article_count formatted with 12 and the right text is formatCount(3400)
        // followed by the news_cfh_read string.
        model.setListener(new GubaCfhListModel.TotalsListener() {
            @Override
            public void onTotalsChanged(int articleCount, int readCount) {
                decoration.setLeftText(StringResUtil.getFormattedString(R.string.cfh_article_count, articleCount));
                String readCountFormat = StringUtils3.formatCount(readCount) + StringResUtil.getString3(R.string.news_cfh_read);
                decoration.setRightText(readCountFormat);
                // Changing the decoration's text does not redraw it by itself, so the decorations
                // are invalidated.
                listPresenter.getRecyclerView().invalidateItemDecorations();
            }
        });
        getReqModelManager().register(model);
        return model;
    }

    public GubaCfhItemAdapter createAdapter() {
        return new GubaCfhItemAdapter();
    }

    @Override
    public void onRefresh() {
        // Unlike loadData there is no empty-model check, so a refresh always reloads for a
        // non-blank author.
        if (StringUtil.isNotBlank(authorId)) {
            listPresenter.getListRequestModel().setUid(authorId);
            listPresenter.loadData();
        }
    }

    @Override
    public void onSetRefreshParent(RefreshParent refreshParent) {
        this.refreshParent = refreshParent;
    }

    @Override
    public void onListRequestSuccess(boolean hasData, boolean hasMore, boolean refresh) {
        if (!hasMore) {
            // The footer text is set only when the server reports no further pages.
            listPresenter.getAdapter().setNoMoreDataText(StringResUtil.getString3(R.string.guba_cfh_list_no_more_data));
        }
        if (refreshParent != null) {
            refreshParent.onRefreshCompleted(this, true);
        }
    }

    @Override
    public void onListRequestNoData() {
        // An empty result still counts as a completed refresh.
        if (refreshParent != null) {
            refreshParent.onRefreshCompleted(this, true);
        }
    }

    @Override
    public void onListRequestError(int type, String msg, boolean allFailed) {
        if (refreshParent != null) {
            // Only an error reports false to the parent.
            refreshParent.onRefreshCompleted(this, false);
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public String onGetNoDateHint() {
        return null;
    }

    /**
     * Changes only the no-data case: load-more is turned off and the loading view shows the empty
     * icon with its hint.
     */
    static class ListPresenter extends WrapperListPresenter<GubaCfhListModel, GubaCfhItemAdapter> {

        @Override
        protected void handleListRequestNoData() {
            ptlWrapperAdapter.setLoadMoreEnabled(false);

            loadingView.hint(R.drawable.con_ic_empty, "暂无内容");
        }
    }
}
