/*
 * Base for paged trade lists. A list pull or load-more calls requestData, the response arrives
 * through setPageCallback, and handleData appends rows and decides whether more can follow.
 * Subclasses supply the request, its type code, the texts, the adapter, and onDataReceived for
 * their cursor. A full refresh runs clearData, refreshView and requestData in that order, so rows
 * from different refreshes never mix.
 */
package com.elveza.android.common.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.common.adapter.SimpleTabAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeAction;
import com.elveza.android.trade.widget.TradeListView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.hk.trade.param.HkTradeEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 可下拉刷新，可加载更多
 */
public abstract class HkTradeListBaseFragment<T> extends HkTradeBaseFragment {
    private ScrollView scrollView;
    protected TradeListView listView;
    protected SimpleTabAdapter<T> adapter;
    /**
     * Rows gathered across pages; cleared on each full refresh and used for the count in the
     * bottom text.
     */
    protected List<T> dataList = new ArrayList<T>();
    private TextView emptyView;
    /**
     * Id of the latest request. Only a response with this id and the matching request type is
     * applied, so replies to earlier requests are dropped.
     */
    protected int requestId;
    /**
     * Must be called before initView, which passes scrollView to the list view.
     */
    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }
    @Override
    protected void initView() {
        emptyView = (TextView) rootView.findViewById(R.id.empty_list);
        emptyView.setText(getEmptyTipText());
        emptyView.setVisibility(View.GONE);
        listView = (TradeListView) rootView.findViewById(R.id.data_list);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        // The list view's callback calls requestData without clearing, so the new rows are
        // appended after the existing ones.
        listView.setOnRefreshListener(new TradeListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });
        listView.setGetMoreEnabled(true);
        listView.setAutoGetMoreEnabled(true);
        // The subclass must create adapter here, before it is attached to the list view on the
        // next line.
        setupAdapter();
        listView.setAdapter(adapter);
        listView.setParentView(scrollView);
        // ptrLayout may still be unset at this point; setPtrLayout applies it to the list view
        // later.
        listView.setmPtrLayout(ptrLayout);
    }

    @Override
    protected void onDataRefresh() {
        clearData();
        refreshView();
        requestData();
    }

    protected void clearData() {
        if (dataList != null) {
            dataList.clear();
        }
    }

    protected void refreshView() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
            // The footer is rebuilt and refreshStart runs so the list shows its loading state
            // while the first page loads.
            listView.removeFooter();
            listView.initFooterView();
            listView.refreshStart();
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPageCallback(HkTradeEvent arguments) {
        super.setPageCallback(arguments);
        // The cast to List<T> is unchecked. finishRequest runs for both success and failure,
        // including when the data is null.
        if (arguments.type == getRequestType() && requestId == arguments.requestId) {
            if (arguments.success) {
                handleData((List<T>) arguments.data);
            }
            else{
                showError(arguments.msg);
            }
            finishRequest();
        }
    }

    private void handleData(List<T> data) {
        // Null data changes nothing on screen; the caller still ends the request.
        if (data == null) {
            return;
        }
        boolean hasMore = false;
        // An empty reply on the first page shows the empty tip; on a later page it shows the
        // bottom text with the current count.
        if (data.size() == 0) {
            if (dataList == null || dataList.size() == 0) {
                showEmpty();
            } else {
                showNoMoreData();
            }
        } else {
            // a full page means more data may follow
            if(data.size() >= getPageSize()){
                // For example, with page size 10: a reply of 10 rows updates the cursor and keeps
                // load-more on. A following reply of 4 rows gives 14 rows in total, and the bottom
                // text is formatted with 14.
                hasMore = true;
                onDataReceived(data);
            }
            dataList.addAll(data);
            onDataAdded();
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            if (hasMore) {
                listView.setGetMoreEnabled(true);
            } else {
                showNoMoreData();
            }

        }
    }

    /**
     * Hook called after new rows are appended and before the adapter is notified.
     */
    protected void onDataAdded() {

    }

    protected void showEmpty() {
        if (listView != null && adapter != null) {
            listView.showNoMoreData(getEmptyTipText());
        }
    }

    protected void showNoMoreData() {
        // The bottom text resource must take one integer format argument, which receives the total
        // row count.
        listView.showNoMoreData(String.format(StringResUtil.getString3(getBottomTextRes()), dataList.size()));
    }

    protected void showError(String msg) {
        if (listView != null && adapter != null) {
            listView.showNoMoreData(msg);
        }
    }

    protected void finishRequest() {
        // Closes the progress dialog and sends ACTION_OPEN_TRADE_TITLEBAR_REFRESH as a local
        // broadcast.
        dismissProgressDialog();
        Intent intent = new Intent(TradeAction.ACTION_OPEN_TRADE_TITLEBAR_REFRESH);
        LocalBroadcastUtil.sendBroadcast(AppContextHolder.getContext(), intent);
    }

    protected abstract void onDataReceived(List<T> data);

    protected abstract String getEmptyTipText();

    protected abstract void requestData();

    protected abstract int getRequestType();

    protected int getPageSize() {
        // Used both as the requested page size and as the full-page threshold in handleData.
        return 10;
    }

    protected abstract int getBottomTextRes();

    protected abstract void setupAdapter();
    @Override
    public void setPtrLayout(EMPtrLayout mPtrLayout) {
        // Applies the new layout to the list view if it already exists; otherwise initView picks
        // it up.
        super.setPtrLayout(mPtrLayout);
        if(listView != null){
            listView.setmPtrLayout(ptrLayout);
        }
    }
}
