/*
 * Shows up to three fund and finance results for a query through FinanceQueryAdapter, plus a
 * "more" entry when more than three results arrived. setData trims the list to three, sets hasMore
 * and calls refreshContent. onRefresh pushes the list into the adapter, starts quote polling over
 * the shown rows and updates the more entry. The adapter is built with a FragmentLife made from
 * the host fragment. Tapping "more" only forwards to OnMoreClickListener and logs tracking; the
 * segment itself does no navigation.
 */
package com.elveza.android.search.mix.searchfinance;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.search.finance.FinanceQueryAdapter;
import com.elveza.android.search.mix.BaseMixSearchSegment;
import com.elveza.android.search.sdk.bean.SearchItem;
import com.elveza.android.sdk.net.socket.lifecycle.FragmentLife;

import java.util.ArrayList;
import java.util.List;

public class SearchFinanceSegment extends BaseMixSearchSegment {
    private FragmentLife life;
    private RecyclerView recyclerView;
    private FinanceQueryAdapter adapter;
    private View moreView;
    private String query = "";
    private final List<SearchItem> dataList = new ArrayList<>();
    /**
     * Starts true, so the more entry is visible after inflation until setData sets this flag. A
     * null list clears the data but leaves the flag as it was.
     */
    private boolean hasMore = true;// 是否有跳转更多
    private OnMoreClickListener moreListener;

    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is optional; without it, a tap only logs tracking.
            if (moreListener != null) {
                moreListener.onMoreClick();
            }
            Tracking.newEvent("ss.qbq.ryckgd", v)
                    .put("LocModuleKey", "zonghe.licai")
                    .commit();
        }
    };

    public void setMoreListener(OnMoreClickListener moreListener) {
        this.moreListener = moreListener;
    }

    public SearchFinanceSegment(@NonNull Fragment fragment) {
        super(fragment);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.segment_search_finance;
    }

    @Override
    protected void onInflated() {
        setTitle();// 设置标题
        recyclerView = (RecyclerView) findViewById(R.id.rv_finance_list);
        moreView = findViewById(R.id.rv_jump_more);
        // 初始化适配器
        life = new FragmentLife(getFragment());
        adapter = new FinanceQueryAdapter(getActivity2(), "zonghe.licai", life);
        adapter.enableStockUi(true);
        // 初始化 RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext2());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Pushes whatever dataList and hasMore hold at inflation time into the adapter and the
        // more entry.
        onRefresh();
    }

    @Override
    protected boolean shouldDisplay() {
        return dataList.size() > 0;
    }

    @Override
    protected void onRefresh() {
        adapter.updateData(dataList, false);
        // Polls quotes starting at row zero across as many rows as dataList holds, so three
        // results cover rows 0 to 2.
        adapter.startQuotePolling(0, dataList.size(), "SearchFinanceSegment");
        updateMoreVisibility();
    }

    public void setData(List<SearchItem> dataList, String query) {
        this.dataList.clear();
        this.query = query;
        if (dataList != null) {
            // Five results keep the first three and set hasMore true; three or fewer keep all of
            // them and set it false.
            if (dataList.size() <= 3) {
                this.dataList.addAll(dataList);
                this.hasMore = false;
            } else {
                this.dataList.addAll(dataList.subList(0, 3));
                this.hasMore = true;
            }
        }
        refreshContent();
    }

    private void setTitle() {
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("基金理财");
    }

    private void updateMoreVisibility() {
        if (hasMore) {
            moreView.setVisibility(View.VISIBLE);
            moreView.setOnClickListener(moreClickListener);
        } else {
            moreView.setVisibility(View.GONE);
        }
    }

    public interface OnMoreClickListener {
        void onMoreClick();
    }

}
