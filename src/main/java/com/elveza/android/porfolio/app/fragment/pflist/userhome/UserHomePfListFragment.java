/*
 * One tab page that lists a user's portfolios for one market type. A SimpleListPresenter drives
 * loading through this host: it gets the adapter and the model from onCreateAdapter and
 * onCreateAndRegisterModel, lets onCustomizeRecyclerView set up the list, and reports success, no
 * data or error. uid and marketType are read from the arguments before listHelper.initialize, and
 * createModel and createAdapter read those fields. Each outcome posts PfEventHelper events that
 * the hosting UserHomePfFragment turns into refresh completion and tab title counts.
 */
package com.elveza.android.porfolio.app.fragment.pflist.userhome;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.list.ListHostCallbacks;
import com.elveza.android.lib.content.list.SimpleListPresenter;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.request.PfItemListLoader;
import com.elveza.android.porfolio.util.PfEventHelper;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;

/**
 * 用户首页中组合 fragment的子fragment （有港美，沪深之分）
 */
public class UserHomePfListFragment extends PfBaseFragment
        implements ListHostCallbacks, RefreshableList {

    private String uid;
    private int marketType;
    /**
     * The presenter is built at field initialisation with this fragment as its callback host.
     */
    private final SimpleListPresenter<PfItemListLoader, UserHomePfAdapter> listHelper = new SimpleListPresenter<>(this);
    /**
     * Becomes true only after a non-blank uid is read, so refreshList does nothing when the
     * arguments are missing or the uid is blank.
     */
    private boolean dataLoaded = false;

    @Override
    public DataListAdapter onCreateAdapter() {
        return createAdapter();
    }

    @Override
    public ListRequest onCreateAndRegisterModel(ModelCallback modelCallback) {
        return createModel(modelCallback);
    }

    /**
     * The argument keys must match those read in onActivityCreated.
     */
    public static UserHomePfListFragment newInstance(String uid, int marketType) {
        UserHomePfListFragment fragment = new UserHomePfListFragment();
        Bundle args = new Bundle();
        args.putString("uid", uid);
        args.putInt("pf_market_type", marketType);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pf_fragment_user_home_pf_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (null == bundle) {
            return;
        }
        uid = bundle.getString("uid");
        // With a blank uid, the presenter is never initialised and no request is made.
        if (StringUtil.isBlank(uid)) {
            return;
        }
        // Defaults to 1 when the key is missing, which selects list type 4 and tab index 0.
        marketType = bundle.getInt("pf_market_type", 1);
        dataLoaded = true;
        listHelper.initialize(getView());
        if (dataLoaded) {
            listHelper.loadData();
        }
    }

    @Override
    public void refreshList() {
        if (dataLoaded) {
            listHelper.loadData();
        }
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        ListDividerDecoration divider = new ListDividerDecoration(LinearLayoutManager.VERTICAL);
        // Items are separated by a transparent 10dp gap, with none above the first item or below
        // the last.
        divider.setDividerColorRes(R.color.transparent);
        divider.setDividerSize(ScreenUtils.dpToPx(10.0F));
        divider.setDrawFirstTop(false);
        divider.setDrawLast(false);
        recyclerView.addItemDecoration(divider);
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the list does not take part in nested scrolling with an
        // enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
    }

    public PfItemListLoader createModel(ModelCallback callback) {
        PfItemListLoader model = new PfItemListLoader(callback);
        // Market type 2 selects list type 5; any other value selects 4.
        if(marketType != 2){
            model.setListType(4);
        }else{
            model.setListType(5);
        }
        model.setSearchText(uid);
        // Registered with this fragment's request model manager in addition to being returned to
        // the presenter.
        this.getReqModelManager().register(model);
        return model;
    }

    public UserHomePfAdapter createAdapter() {
        // The adapter gets the same market type for navigation on row taps.
        return new UserHomePfAdapter(marketType);
    }

    @Override
    public void onListRequestSuccess(boolean fromCache, boolean withTail, boolean noMore) {
        postRefreshState(true);
        // The tab count is the loader's full data list size after this load.
        postResultCount(listHelper.getListRequestModel().getDataList().size());
    }

    @Override
    public void onListRequestNoData() {
        postRefreshState(true);
        // The hint replaces the list only when no rows are shown, so earlier rows stay visible
        // otherwise.
        if (listHelper.getInnerAdapter().isEmpty()) {
            listHelper.getLoadingView().hint(R.drawable.con_ic_empty, "暂无组合");
        }
        // A count of 0 renames the tab, for example to "沪深（0）".
        postResultCount(0);
    }

    @Override
    public String onGetNoDateHint() {
        // Returns no hint text; onListRequestNoData sets its own hint.
        return null;
    }

    @Override
    public void onListRequestError(int errorCode, String errorMessage, boolean cacheBeExisted) {
        // No count is posted on error, so the tab title keeps its previous count.
        postRefreshState(false);
        if (listHelper.getInnerAdapter().isEmpty()) {
            listHelper.getLoadingView().hint(R.drawable.con_ic_empty, "网络可能出问题了");
        }
    }

    private void postRefreshState(boolean success) {
        PfEventHelper.post(new PfEventHelper.BooleanHolder(success));
    }

    private void postResultCount(int count) {
        // Market type 2 maps to tab index 1 (港美); any other value maps to index 0 (沪深).
        if(marketType != 2){
            PfEventHelper.post(new PfEventHelper.IntPair(0,count));
        }else{
            PfEventHelper.post(new PfEventHelper.IntPair(1,count));
        }
    }
}
