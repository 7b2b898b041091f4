/*
 * Shows the account's holdings in a horizontally scrolling list with a header row and paged
 * loading. onCreate registers a PfHoldListLoader whose results arrive in dataCallback. That
 * callback copies each result into holdItems, the list given to HoldItemAdapter, drops a trailing
 * cash entry, and switches load-more or the end footer on and off. refresh and the reload button
 * start a fresh request, and the get-more listener asks for the next page. Row taps open the buy
 * or sell tab of the trade screen or a stock page. The callbacks use views built in initViews, so
 * they rely on onCreateView having run.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.VPfTradeActivity;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.request.PfHoldListLoader;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.ui.PfTopLoadingView;
import com.elveza.android.porfolio.ui.horzontalScrollListView.HoldItemAdapter;
import com.elveza.android.porfolio.ui.horzontalScrollListView.HorScrollListView;
import com.elveza.android.porfolio.ui.horzontalScrollListView.ListItemView;
import com.elveza.android.util.EMToast;
import com.elveza.service.portfolio.bean.VPfHoldItem;

import java.util.ArrayList;
import java.util.List;

public class VPfTradeHoldFragmentV2 extends PfBaseFragment {

    private View rootView;
    private HorScrollListView listView;
    private HoldItemAdapter listAdapter;
    private PfTopLoadingView loadingView;

    /**
     * The callbacks only clear and refill this list and never replace it, then call
     * notifyDataSetChanged on the adapter that was built on it in initViews.
     */
    private List<VPfHoldItem> holdItems;
    private PfHoldListLoader holdRequest;
    /**
     * This is the last-page flag from onSuccess, and onNoData clears it. getMoreListener checks it
     * before asking for another page.
     */
    private boolean hasMore;

    private String accountId;
    private String portfolioName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        accountId = bundle.getString("zjzh");
        portfolioName = bundle.getString("pf_name");

        holdRequest = new PfHoldListLoader(accountId, dataCallback);
        getReqModelManager().register(holdRequest);
    }

    // 数据回调
    private ModelCallback dataCallback = new ModelCallback() {

        @Override
        public void onNoData(String msg) {
            hasMore = false;
            loadingView.hide();
            listView.setGetMoreEnabled(false);
            // An empty result becomes a single placeholder row of item type 1, while onSuccess
            // sets real rows to type 0.
            VPfHoldItem item = new VPfHoldItem();
            item.setItemType(1);
            holdItems.clear();
            holdItems.add(item);
            listAdapter.notifyDataSetChanged();
            notifyParentActivity();
        }

        @Override
        public void onSuccess(boolean isRefresh, boolean hasMore, boolean needOverride) {
            if (isRefresh) {
                notifyParentActivity();
                loadingView.hide();
            }
            // [A, B, cash] is shown as [A, B], and [cash] alone is passed to onNoData, which shows
            // the placeholder row.
            List<VPfHoldItem> data = holdRequest.getDataList();
            if (data.size() > 0) {
                int index = data.size() - 1;
                // 最后一项为现金时不在持仓列表中显示
                if (data.get(index).getName().equals("现金")) {
                    data.remove(index);
                    if (data.size() == 0) {
                        dataCallback.onNoData(null);
                        return;
                    }
                }
            }

            for (VPfHoldItem item : data) {
                item.setItemType(0);
            }

            // The name is qualified because the parameter hasMore shadows the field.
            VPfTradeHoldFragmentV2.this.hasMore = hasMore;
            holdItems.clear();
            holdItems.addAll(data);
            listAdapter.notifyDataSetChanged();
            if (hasMore) {
                listView.setGetMoreEnabled(true);
            } else {
                listView.setGetMoreEnabled(false);
                // With three holdings, the footer text carries the count 3.
                String footerTitle = "共持有" + holdItems.size() + "只证券";
                listView.showNoMoreData(footerTitle);
            }
        }

        @Override
        public void onError(int type, String error, boolean isRefresh) {
            // A failed refresh shows the error in the top loading view, whose reload button calls
            // refresh again. A failed load-more turns get-more back on and shows the failure
            // footer, so the next page can be tried again.
            if (isRefresh) {
                notifyParentActivity();
                loadingView.hint(error);
            } else {
                listView.setGetMoreEnabled(true);
                listView.showFailureBottom();
            }
        }

    };

    @Override
    public void refresh() {
        // The call is ignored before the view exists or while a load is running, so repeated
        // triggers never start a second request. getView is checked first so that loadingView is
        // not used before initViews has set it.
        if (getView() == null || loadingView.isLoading() == true) {
            return;
        }

        if (listView != null) {
            listView.scrollToTop();
        }
        loadingView.load();
        listAdapter.clearSelection();
        holdRequest.request();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view tree is built once and kept when the view is recreated. It is removed from any
        // old parent before being returned, because Android throws when a view that already has a
        // parent is added again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.vpf_fragment_trade_hold_v2, container, false);
            initViews(rootView);
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    private void initViews(View holdRoot) {
        listView = (HorScrollListView) holdRoot.findViewById(R.id.hor_scroll_listview);
        loadingView = (PfTopLoadingView) holdRoot.findViewById(R.id.v_top_loading);

        loadingView.setOnReloadListener(new PfTopLoadingView.OnReloadListener() {
            @Override
            public void onReload() {
                refresh();
            }
        });

        // 持仓列表滚动布局
        String heads = getResources().getString(R.string.trade_position_scroller_head);
        // The column titles come from one resource string split on '#', so a string like
        // "Name#Price#Qty" gives three header columns.
        String[] headDatas = heads.split("#");
        listView.setHeadData(headDatas);
        listView.setFooterTextSize(getResources().getDimension(R.dimen.pf_trade_list_footer_text));
        listView.setOnGetMoreListener(getMoreListener);

        // 持仓列表适配器
        holdItems = new ArrayList<>();
        listAdapter = new HoldItemAdapter(activity, holdItems);
        listAdapter.setOnItemClickListener(new HoldItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String text, Object userData, View view) {
                if (!(userData instanceof VPfHoldItem)) {
                    EMToast.show("暂不支持跳转");
                    return;
                }
                VPfHoldItem item = (VPfHoldItem) userData;
                // position is one of the ListItemView action indexes. Buy and sell open the
                // matching tab of VPfTradeActivity for this account and stock, the quote index
                // opens a stock page, and any other position does nothing.
                if (position == ListItemView.INDEX_BUY) {
                    PfNavigator.openVPfTrade(getActivity(), portfolioName, accountId, item.getMktAndCode(), VPfTradeActivity.TAB_BUY);
                } else if (position == ListItemView.INDEX_SELL) {
                    PfNavigator.openVPfTrade(getActivity(), portfolioName, accountId, item.getMktAndCode(), VPfTradeActivity.TAB_SELL);
                }else if  (position == ListItemView.INDEX_QUOTE) {
                    PfNavigator.openStockGuba(getContext(), item.getMktAndCode(),item.getName());
                }
            }
        });
        listView.setAdapter(listAdapter);
    }

    // 持仓数据显示加载更多回调
    private HorScrollListView.GetMoreListener getMoreListener = new HorScrollListView.GetMoreListener() {
        @Override
        public void onLoadMore() {
            // No request is sent when the last page has been reached or nothing has loaded yet.
            if (!hasMore || holdItems.size() <= 0) {
                return;
            }
            holdRequest.requestMore();
        }
    };

    private void notifyParentActivity() {
        // Only a VPfTradeActivity host is told to stop its refresh indicator; other hosts are left
        // alone.
        if (activity instanceof VPfTradeActivity) {
            ((VPfTradeActivity) activity).stopRefreshing();
        }
    }

}
