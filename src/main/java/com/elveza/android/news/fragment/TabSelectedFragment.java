/*
 * Shows a news list for one column, optionally narrowed to a child column, in a fragment whose
 * view is inflated once and reused across view recreation. onCreate reads the column configs that
 * newInstance stored, and resolveCode picks the code sent with requests, preferring the child's
 * code. A ListController built with this fragment as its host gets its adapter, model and
 * RecyclerView styling from the ListHostCallbacks methods here. Data is fetched on resume only
 * while the list is empty, and request errors show a top toast only when rows are already on
 * screen.
 */
package com.elveza.android.news.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.content.list.ListController;
import com.elveza.android.lib.content.list.ListHostCallbacks;
import com.elveza.android.lib.content.list.OnPullToRefreshListener;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.ui.TopToast;
import com.elveza.android.news.adapter.HomeNewsTypeAdapter;
import com.elveza.android.news.model.HomeMarketListModel;
import com.elveza.android.news.ui.NewsReadStatus;
import com.elveza.android.news.util.NewsTracker;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.home.bean.NewsColumnsConfigV2;

/**
 * Description Fragment类: 列表
 * <p/>
 *
 */
public class TabSelectedFragment extends ContentBaseFragment implements ListHostCallbacks {

    /**
     * Kept for the fragment's lifetime so later onCreateView calls return the same inflated layout
     * and its controller instead of building new ones.
     */
    private View rootView;
    private NewsColumnsConfigV2 column;
    /**
     * Code set on the request model before each load; it is empty when neither config is present,
     * and stays null when there are no arguments.
     */
    private String columnCode;
    private NewsColumnsConfigV2.NewsChildColumnConfig childColumn;

    private TopToast tipView;

    /**
     * Created in initList on the first onCreateView and null before that, which is why
     * onCustomResumed and onConfigurationChanged check it.
     */
    protected ListController<HomeMarketListModel, HomeNewsTypeAdapter> listController;

    public TabSelectedFragment() {
        super();
    }

    @Override
    public DataListAdapter onCreateAdapter() {
        // Hands the host an adapter from createListAdapter, already tagged with the combined
        // column code.
        return createListAdapter();
    }

    @Override
    public ListRequest onCreateAndRegisterModel(ModelCallback modelCallback) {
        // Hands the host a model from createModel, which also registers it with the request model
        // manager.
        return createModel(modelCallback);
    }

    /**
     * Either config may be null; the bundle keys must match the ones onCreate reads back.
     */
    public static TabSelectedFragment newInstance(NewsColumnsConfigV2 column, NewsColumnsConfigV2.NewsChildColumnConfig childColumn) {
        TabSelectedFragment fragment = new TabSelectedFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("tab_column", column);
        bundle.putParcelable("tab_child_column", childColumn);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            column = bundle.getParcelable("tab_column");
            childColumn = bundle.getParcelable("tab_child_column");
            // Resolved only after both values are read, because the child code takes precedence
            // over the parent code.
            columnCode = resolveCode(column, childColumn);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Inflation and initViews run only on the first call, so one ListController exists per
        // fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_news_tab_selected_item, container, false);
            initViews(rootView);
        }

        // A reused view may still be attached to its previous container; detaching it first stops
        // the framework from refusing a view that already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }


    protected void initViews(View rootView) {
        // The toast is created before the list so it already exists when onListRequestError runs.
        tipView = TopToast.create(rootView);
        initList(rootView);
    }

    private void initList(View rootView) {
        listController = new ListController<>(this);
        listController.initialize(rootView);
        listController.setOnPullToRefreshListener(new OnPullToRefreshListener() {
            @Override
            public void onPullToRefresh(EMPtrLayout ptrLayout) {
                // Pull-to-refresh here only reports a tracking event tagged with the combined
                // code, for example "A.B".
                NewsTracker.trackRefresh(TabSelectedFragment.this.getView(), buildContextCode());
            }
        });
        // Puts the list in its loading state until the first request, which onCustomResumed starts
        // when the list is empty.
        listController.getLoadingView().load();
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();

        if (listController != null) {
            // Read ids are reloaded before notifyAdapter so rows redraw with the current read
            // state; a list that already holds rows is not fetched again.
            NewsReadStatus.loadReadNewsIds();

            listController.notifyAdapter();

            if (listController.isListEmpty()) {
                loadListData();
            }
        }
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        // Draws dividers after every row, including the last, but not above the first, using the
        // two 12dp padding values.
        ListDividerDecoration itemDivider = new ListDividerDecoration(1);
        itemDivider.setDividerColorRes(R.color.em_skin_color_10);
        itemDivider.setDrawFirstTop(false);
        itemDivider.setDrawLast(true);
        itemDivider.setPadding(ScreenUtils.dpToPx(12.0F), ScreenUtils.dpToPx(12.0F));
        recyclerView.addItemDecoration(itemDivider);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public void onListRequestSuccess(boolean isFirstRequest, boolean hasMoreData, boolean fromCache) {

    }

    @Override
    public void onListRequestNoData() {

    }

    @Override
    public void onListRequestError(int httpCode, String errorMessage, boolean hasData) {
        // The incoming message is always replaced by one of two fixed texts, chosen by whether the
        // network is available.
        if (!NetworkUtil.isNetworkAvailable()) {
            errorMessage = "网络丢失了,请检查网络设置";
        } else {
            errorMessage = "数据加载失败";
        }
        // With no rows on screen the toast stays hidden, so an empty list shows no message from
        // here.
        if (tipView != null && hasData) {
            tipView.showMessage(errorMessage);
        }
    }

    public HomeMarketListModel createModel(ModelCallback modelCallback) {
        HomeMarketListModel listModel = new HomeMarketListModel(true, modelCallback);
        getReqModelManager().register(listModel);
        return listModel;
    }


    public HomeNewsTypeAdapter createListAdapter() {
        HomeNewsTypeAdapter adapter = new HomeNewsTypeAdapter();
        // The adapter's context map gets the same code used for refresh tracking, for example
        // "A.B".
        adapter.getContextMap().put(HomeNewsTypeAdapter.columnIdKey, buildContextCode());
        return adapter;
    }

    private void loadListData() {
        // The column code is set and the model reset before loadData, so each load starts fresh
        // for this column.
        listController.getListRequestModel().setColumnCode(columnCode);
        listController.getListRequestModel().reset();
        listController.loadData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (listController != null) {
            // Rebinds the visible rows after a configuration change without fetching data again.
            listController.notifyAdapter();
        }
    }

    @Override
    public String onGetNoDateHint() {
        return null;
    }

    /**
     * Joins the parent and child codes with a dot: "A" and "B" give "A.B", only a child "B" gives
     * ".B", and neither gives "".
     */
    private String buildContextCode() {
        StringBuilder builder = new StringBuilder();
        if (column != null) {
            builder.append(column.getCode());
        }
        if (childColumn != null) {
            builder.append(".");
            builder.append(childColumn.getCode());
        }
        return builder.toString();
    }

    /**
     * The child code wins when a child is present: parent "A" with child "B" gives "B", parent
     * alone gives "A", and neither gives "".
     */
    private String resolveCode(NewsColumnsConfigV2 column, NewsColumnsConfigV2.NewsChildColumnConfig childColumn) {
        if (childColumn != null) {
            return childColumn.getCode();
        } else if (column != null) {
            return column.getCode();
        }

        return "";
    }
}
