/*
 * Shows the news list for one tab id as a child of a parent that coordinates refreshes.
 * newInstance stores the tab id and a key code, and the tab id becomes both the adapter's context
 * tag and the column code sent with requests. A WrapperListPresenter is built once per retained
 * root view and fetches on resume only while its request model is empty. As a RefreshChild, the
 * fragment receives its parent through onSetRefreshParent and reissues its request when onRefresh
 * is called. Each request outcome is reported back through onRefreshCompleted: success and no-data
 * report true, errors report false.
 */
package com.elveza.android.news.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.content.list.ListHostCallbacks;
import com.elveza.android.lib.content.list.WrapperListPresenter;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.news.adapter.HomeNewsTypeAdapter;
import com.elveza.android.news.model.HomeMarketListModel;
import com.elveza.android.news.ui.NewsReadStatus;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;

/**
 * Description Fragment类: 栏目列表
 * <p/>
 *
 */
public class TabSelectedGroupFragmentForMarket extends ContentBaseFragment implements ListHostCallbacks,
        RefreshChild {
    private View rootView;
    @Deprecated
    private String marketType;

    @Deprecated
    private String blockCode;
    /**
     * The default is "", but onCreate overwrites it with getString, which can be null;
     * createListAdapter checks for empty or null before using it.
     */
    private String tabId = "";

    private static final String TAG = "TabSelectedGroupFragmentForMarket";

    /**
     * Created in initList on the first onCreateView and null before that, so onCustomResumed and
     * onRefresh check it first.
     */
    protected WrapperListPresenter<HomeMarketListModel, HomeNewsTypeAdapter> listController;
    /**
     * Set by the parent through onSetRefreshParent; while null, request outcomes are not reported
     * anywhere.
     */
    private RefreshParent refreshParent;

    public TabSelectedGroupFragmentForMarket() {
        super();
    }

    @Override
    public DataListAdapter onCreateAdapter() {
        return createListAdapter();
    }

    @Override
    public ListRequest onCreateAndRegisterModel(ModelCallback modelCallback) {
        return createModel(modelCallback);
    }

    public static final TabSelectedGroupFragmentForMarket newInstance(String tabId, String keycode) {
        TabSelectedGroupFragmentForMarket fragment = new TabSelectedGroupFragmentForMarket();
        Bundle bundle = new Bundle();
        bundle.putString("tabId", tabId);
        bundle.putString("keycode", keycode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            tabId = bundle.getString("tabId");
            String keycode = bundle.getString("keycode");
            // Only "hk", "us" and "futures" set a market type; any other key code leaves it null.
            if ("hk".equals(keycode)) {
                marketType = "HK_STOCK";
            } else if ("us".equals(keycode)) {
                marketType = "US_STOCK";
            } else if ("futures".equals(keycode)) {
                marketType = "COMMODITY";
            }
            // Appends a fixed suffix to the key code, so "hk" becomes "hk.zxlb.dkzw".
            blockCode = bundle.getString("keycode") + ".zxlb.dkzw";
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // The layout is inflated and the presenter created only once; later calls reuse both.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_market_tab_item, container, false);
            initViews(rootView);
        }

        // The reused view is detached from any previous parent before it is returned, so the
        // container can add it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }


    protected void initViews(View rootView) {
        initList(rootView);
    }

    private void initList(View rootView) {

        listController = new WrapperListPresenter<>(this);

        listController.initialize(rootView);

        // Shows the loading state until the first load, which onCustomResumed starts while the
        // model is empty.
        listController.getLoadingView().load();
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();

        if (listController != null) {
            // Read ids are reloaded before rebinding so rows show the current read state.
            NewsReadStatus.loadReadNewsIds();

            listController.notifyAdapter();

            // Emptiness is taken from the request model, and a tab that already holds data is not
            // fetched again.
            if (listController.getListRequestModel().isEmpty()) {
                loadListData();
            }
        }
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        // Uses the same divider style as the plain column list, without the 12dp padding.
        ListDividerDecoration itemDivider = new ListDividerDecoration(1);
        itemDivider.setDividerColorRes(R.color.em_skin_color_10);
        itemDivider.setDrawFirstTop(false);
        itemDivider.setDrawLast(true);
        recyclerView.addItemDecoration(itemDivider);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public String onGetNoDateHint() {
        return null;
    }

    public HomeMarketListModel createModel(ModelCallback modelCallback) {
        HomeMarketListModel listModel = new HomeMarketListModel(true, modelCallback);
        getReqModelManager().register(listModel);
        return listModel;
    }

    public HomeNewsTypeAdapter createListAdapter() {
        HomeNewsTypeAdapter adapter = new HomeNewsTypeAdapter();
        // The context tag is added only for a non-empty tab id, so the map has no columnIdKey
        // entry otherwise.
        if (!TextUtils.isEmpty(tabId)) {
            adapter.getContextMap().put(HomeNewsTypeAdapter.columnIdKey, tabId);
        }
        return adapter;
    }

    private void loadListData() {
        // Setting the code and resetting before loadData makes each resume-triggered load start
        // fresh for this tab.
        listController.getListRequestModel().setColumnCode(tabId);
        listController.getListRequestModel().reset();
        listController.loadData();
    }


    @Override
    public void onListRequestSuccess(boolean isFromPullToRefresh, boolean ptrLayoutRefreshable, boolean emptyAdapter) {
        // A successful load counts as a completed refresh for the parent.
        if (refreshParent != null) {
            refreshParent.onRefreshCompleted(this, true);
        }
    }

    @Override
    public void onListRequestNoData() {
        // An empty result still reports success, so the parent treats "no data" as a finished
        // refresh rather than a failure.
        if (refreshParent != null) {
            refreshParent.onRefreshCompleted(this, true);
        }
    }

    @Override
    public void onListRequestError(int httpCode, String errorMessage, boolean hasData) {
        // Errors report false to the parent, and no message is shown from here.
        if (refreshParent != null) {
            refreshParent.onRefreshCompleted(this, false);
        }
    }

    @Override
    public void onRefresh() {
        if (listController != null) {
            // Calls the model's request directly rather than loadListData, skipping its
            // setColumnCode and reset steps, so the last code set is reused.
            listController.getListRequestModel().request();
        }
    }

    @Override
    public void onSetRefreshParent(RefreshParent parent) {
        refreshParent = parent;
    }

    @Override
    public Fragment getFragment() {
        // Gives the parent the fragment behind this RefreshChild.
        return this;
    }
}
