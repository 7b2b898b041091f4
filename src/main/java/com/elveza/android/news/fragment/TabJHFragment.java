/*
 * Shows the news feed for one column, chosen by a parent column and an optional child column
 * passed as parcelable arguments. It hosts its own ListController through ListHostCallbacks and
 * supplies a HomeMarketGMListModel and a NewsFeedTypeAdapter. Two codes are derived from the
 * arguments: resolveCode picks the child's code, or else the parent's, for the model request, and
 * buildColumnCode joins them as "parent.child" for the adapter context and refresh tracking. The
 * root view is inflated once and reused when the view is created again. On resume the adapter is
 * notified, and data is loaded only while the list is empty.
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
import android.widget.LinearLayout;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.content.list.ListController;
import com.elveza.android.lib.content.list.ListHostCallbacks;
import com.elveza.android.lib.content.list.OnPullToRefreshListener;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.ui.TopToast;
import com.elveza.android.news.adapter.NewsFeedTypeAdapter;
import com.elveza.android.news.model.HomeMarketGMListModel;
import com.elveza.android.news.ui.NewsReadStatus;
import com.elveza.android.news.util.NewsTracker;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.home.bean.NewsColumnsConfigV2;

public class TabJHFragment extends ContentBaseFragment implements ListHostCallbacks {
    /**
     * Created in setupList on the first onCreateView and null before that, which is why resume and
     * configuration changes check it.
     */
    protected ListController<HomeMarketGMListModel, NewsFeedTypeAdapter> contentList;
    /**
     * 根布局
     */
    private View rootView;
    private TopToast tipView;
    private NewsColumnsConfigV2 column;
    private NewsColumnsConfigV2.NewsChildColumnConfig childColumn;
    /**
     * Code sent with the model request; it stays null when the fragment has no arguments, because
     * onCreate returns before setting it.
     */
    private String columnCode;
    @Override
    public DataListAdapter onCreateAdapter() {
        return createListAdapter();
    }

    @Override
    public ListRequest onCreateAndRegisterModel(ModelCallback callback) {
        return createListModel(callback);
    }

    @Override
    public String onGetNoDateHint() {
        return null;
    }

    /**
     * Success and no-data need no extra handling in this fragment.
     */
    @Override
    public void onListRequestSuccess(boolean bIsRefresh, boolean bHasMoreData, boolean isPull2Refresh) {

    }

    @Override
    public void onListRequestNoData() {

    }

    /**
     * The bundle keys used here must match the ones onCreate reads.
     */
    public static TabJHFragment newInstance(NewsColumnsConfigV2 newsColumnsConfig,
                                       NewsColumnsConfigV2.NewsChildColumnConfig childColumnConfig) {
        TabJHFragment fragment = new TabJHFragment();
        Bundle args = new Bundle();
        args.putParcelable("tab_column", newsColumnsConfig);
        args.putParcelable("tab_child_column", childColumnConfig);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argument = this.getArguments();
        if (argument == null) {
            return;
        }
        this.column = argument.getParcelable("tab_column");
        this.childColumn = argument.getParcelable("tab_child_column");
        // Example: parent code P with child C resolves to "C"; a parent alone gives "P"; neither
        // gives "".
        this.columnCode = resolveCode(column, childColumn);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is cached and reused. It is detached from any old parent before being
        // returned, because a view with a parent cannot be added to another container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_news_tab_selected_item, container, false);
            initView(rootView);
        }
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (null != viewGroup) {
            viewGroup.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 初始化控件及列表
     */
    protected void initView(View rootView) {
        tipView = TopToast.create(rootView);
        // 滚动项列表
        setupList(rootView);
    }

    private void setupList(View rootView) {

        // This fragment is the ListController's host. The refresh listener is set before
        // initialize, and the loading view is shown until data arrives.
        contentList = new ListController<HomeMarketGMListModel, NewsFeedTypeAdapter>(this);
        //1、设置下拉监听
        contentList.setOnPullToRefreshListener(new OnPullToRefreshListener() {
            @Override
            public void onPullToRefresh(EMPtrLayout frame) {
                // Each pull refresh is tracked with the joined column code, such as "P.C".
                String columnCode = buildColumnCode();
                NewsTracker.trackRefresh(getView(), columnCode);
            }
        });
        //2、列表Adapter及RecyclerView初始化
        contentList.initialize(rootView);
        contentList.getLoadingView().load();
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        if (contentList != null) {
            // Read IDs are reloaded and the adapter notified on every resume, so read marks stay
            // current; data is fetched only when the list is empty.
            NewsReadStatus.loadReadNewsIds();
            contentList.notifyAdapter();
            if (contentList.isListEmpty()) {
                loadColumnData();
            }
        }
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        // Vertical dividers with 12dp margins on both sides, drawn after the last item but not
        // before the first.
        ListDividerDecoration listDividerDecoration = new ListDividerDecoration(LinearLayout.VERTICAL);
        listDividerDecoration.setColorRes(R.color.em_skin_color_10);
        listDividerDecoration.setShowFirstDivider(false);
        listDividerDecoration.setShowLastDivider(true);
        listDividerDecoration.setMargin(ScreenUtils.dpToPx(12.0F), ScreenUtils.dpToPx(12.0F));
        recyclerView.addItemDecoration(listDividerDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Nested scrolling is turned off so the list does not pass scrolls to its parent, and
        // fixed size tells RecyclerView that content changes do not change its size.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
    }

    public HomeMarketGMListModel createListModel(ModelCallback callback) {
        HomeMarketGMListModel model = new HomeMarketGMListModel(true, callback);
        getReqModelManager().register(model);
        return model;
    }

    public NewsFeedTypeAdapter createListAdapter() {
        NewsFeedTypeAdapter adapter = new NewsFeedTypeAdapter();
        // Uses column and childColumn, which onCreate fills from the arguments.
        adapter.getContextMap().put(NewsFeedTypeAdapter.columnIdKey, buildColumnCode());
        return adapter;
    }

    private void loadColumnData() {
        // The column code is set first, then the model is reset so the load starts from the first
        // page.
        contentList.getListRequestModel().setColumnCode(columnCode);
        contentList.getListRequestModel().reset();
        contentList.loadData();
    }

    @Override
    public void onListRequestError(int code, String msg, boolean isPull2Refresh) {
        // A message is shown only for pull-to-refresh errors and only once tipView exists; with no
        // network the network-lost text replaces the generic failure text.
        String tips = "数据加载失败";
        if (!NetworkUtil.isConnectedWithAppContext()) {
            tips = "网络丢失了,请检查网络设置";
        }
        if (tipView != null && isPull2Refresh) {
            tipView.showMessage(tips);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // On a configuration change the adapter is notified again so the rows are redrawn.
        super.onConfigurationChanged(newConfig);
        if (contentList != null) {
            contentList.notifyAdapter();
        }
    }

    /**
     * Example: parent P with child C gives "P.C"; only a child gives ".C"; neither gives "".
     */
    private String buildColumnCode() {
        StringBuilder columnCode = new StringBuilder();
        if (this.column != null) {
            columnCode.append(this.column.getCode());
        }
        if (this.childColumn != null) {
            columnCode.append(".");
            columnCode.append(this.childColumn.getCode());
        }
        return columnCode.toString();
    }

    private String resolveCode(NewsColumnsConfigV2 column, NewsColumnsConfigV2.NewsChildColumnConfig childColumn) {
        if (childColumn != null) {
            return childColumn.getCode();
        }
        if (column != null) {
            return column.getCode();
        }
        return "";
    }
}
