/*
 * Shows a grid of recommended stocks that the user can open, add to their current watchlist group,
 * or page through. Recommendation pages load in a background job, and the job's result goes
 * through showReply on the UI thread into the adapter, which holds the loaded reply that the other
 * methods read. After each reply, and whenever the fragment resumes or becomes active,
 * refreshQuotes builds a P5068 socket request for the listed codes, and showQuotes hands the
 * returned quotes to the adapter. initViews must run in onActivityCreated before onResume, because
 * onResume and the retry panel both read the adapter.
 */
package com.elveza.android.stocktable.ui.fragment.selfstock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.fragment.AbsFragment;
import com.elveza.android.common.DataTask;
import com.elveza.android.common.JobFactory;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.listener.LoadingStateListener;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.server.SocketServers;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.RecommendStockAdapter;
import com.elveza.android.stocktable.ui.fragment.quote.ActivableFragment;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.ThreadUtils;
import com.elveza.android.util.log.AppLog;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.SelfStockActions;
import com.elveza.stock.selfstock.bean.SelfRecommendStockReply;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.stock.selfstock.request.SelfRecommendRequests;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 自选股 推荐股票
 */
@Deprecated
public class SelfRecommendStockFragment extends AbsFragment implements ActivableFragment {

    private RecyclerView recyclerView;
    private RecommendStockAdapter adapter;
    private GridLayoutManager layoutManager;

    /**
     * Retry panel. It is shown only while no reply has loaded, with either a progress bar or a
     * retry text.
     */
    private View refreshAgainLayout;

    /**
     * 当前页面是否激活
     */
    private boolean active = true;

    /**
     * Built once on first use and then reused. Only the stock codes and their count are
     * overwritten on each quote request.
     */
    private DataMap requestData;
    /**
     * The most recent quote job. It is cancelled when a refresh finds nothing to quote.
     */
    Job job;
    /**
     * Key that carries the recommendation reply from the background loadData into the success
     * callback.
     */
    private DataKey<SelfRecommendStockReply> replyKey = DataKey
            .create("$SelfRecommendStockReply");

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_self_stock_recommend_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews calls getView(), which is available here because onCreateView has already
        // returned the inflated layout.
        initViews();
    }

    private void initViews() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.recommend_rv);

        adapter = new RecommendStockAdapter(mActivity, new RecommendStockAdapter.RecommendStockListener() {
            @Override
            public void onStockClick(Stock stock) {
                // Clicks can arrive after the host activity has gone or while it is finishing;
                // they are ignored then.
                if (mActivity == null || mActivity.isFinishing() || stock == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClassName(mActivity, "com.elveza.android.activity.StockActivity");
                // The stock is passed to the detail screen as a Serializable extra under the key
                // "stock".
                intent.putExtra("stock", (Serializable) stock);
                mActivity.startActivity(intent);
            }

            @Override
            public void onAddStocks(List<Stock> stockList) {
                if (stockList == null) {
                    return;
                }
                // Stocks go into whichever group the manager reports as current. If there is no
                // current group, the add is silently dropped.
                SelfStockGroupPo group = SelfStockManager.getInstance().getCurrentGroup(false);
                if (group == null) {
                    return;
                }
                SelfStockActions.addStocks(stockList, group.getGroupId());
            }

            @Override
            public void onLoadMore(int page) {
                // The adapter reports the page it last showed, so a load-more from page 1 requests
                // page 2.
                requestRecommend(page + 1);
            }

            @Override
            public void onSearchClick() {
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClassName(mActivity, "com.elveza.android.module.launcher.internal.search.SearchActivity");
                intent.putExtra("selectAnchor", 0);
                startActivity(intent);
            }
        });

        // The grid has six columns, and the adapter decides how many each position spans. A span
        // of 6 fills a whole row; a span of 2 puts three items in a row.
        layoutManager = new GridLayoutManager(mActivity,6);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(final int position) {
                return adapter.getSpanSize(position);
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        refreshAgainLayout = getView().findViewById(R.id.refresh_again_rl);
        refreshAgainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry only works while nothing has loaded. A click while a reply is shown does
                // nothing.
                SelfRecommendStockReply data = adapter.getReply();
                if (data != null) {
                    return;
                }
                // The panel switches to the progress bar before page 1 is requested again.
                showRefreshState(true, true);
                requestRecommend(1);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // On the first resume there is no data yet, so the adapter shows its loading state and
        // page 1 is fetched. Later resumes redraw the existing list and refresh only the quotes.
        SelfRecommendStockReply data = adapter.getReply();
        if (data == null) {
            adapter.setLoading(true);
            requestRecommend(1);
        } else {
            adapter.notifyDataSetChanged();
            refreshQuotes();
        }
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
        // If active is now false, refreshQuotes returns at once, so quotes are requested only for
        // an active page.
        refreshQuotes();
    }

    @Override
    public boolean isActive() {
        return active;
    }

    /**
     * 请求推荐股票
     */
    protected void requestRecommend(final int page) {
        // Each page asks for six recommendations.
        final int num = 6;

        DataTask dt = new DataTask() {

            @Override
            public DataMap loadData() {
                // 获取接口数据
                SelfRecommendStockReply data = null;
                // A failed request is only logged. data stays null, so the job still returns a map
                // and the success path shows the error toast.
                try {
                    data = (SelfRecommendStockReply) SelfRecommendRequests.create(page, num).execute().getData();
                } catch (Exception e) {
                    AppLog.e(e.getMessage());
                }

                DataMap data1 = new DataMap();
                data1.put(replyKey, data);
                return data1;
            };
        };

        // Both outcomes go through showReply. A failure passes null and is handled like an empty
        // reply.
        JobFactory.create(dt, "SelfRecommendStockFragment", "SelfRecommendStockFragment").onSuccess(new JobCallback() {
            @Override
            public void run(Job j) {
                DataMap d = j.getData();
                SelfRecommendStockReply data = d != null ? d.get(replyKey) : null;
                showReply(data);
            }
        }).onFailure(new JobCallback() {
            @Override
            public void run(Job t) {
                showReply((SelfRecommendStockReply) null);
            }
        }).attach(this).build().start();
    }

    private void showReply(final SelfRecommendStockReply data) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The job may finish after the activity is gone, so the UI update is skipped then.
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }
                if (data == null) {
                    EMToast.show("获取数据有误");
                }
                // The retry panel appears, with its text rather than the spinner, only when this
                // load failed and no earlier reply is held. A failed load-more therefore leaves
                // the panel hidden.
                showRefreshState(data == null && adapter.getReply() == null, false);
                adapter.setReply(data);
                refreshQuotes();
            }
        });
    }

    public void refreshQuotes() {
        // adapter is null until initViews has run. Inactive pages skip quote traffic.
        if (adapter == null || !active) {
            return;
        }

        SelfRecommendStockReply data = adapter.getReply();
        // toItems returns null when there is nothing to quote, and then no request is made.
        final List<SelfRecommendStockReply.SelfRecommendStockItem> stocks = RecommendStockAdapter.toItems(data);
        if (stocks == null) {
            return;
        }
        requestQuotes(stocks);
    }

    /**
     * Returns null for a null or empty item list. requestQuotes treats that as a signal to cancel
     * the previous quote job.
     */
    private DataMap buildQuoteRequest(final List<SelfRecommendStockReply.SelfRecommendStockItem> items) {
        if (items == null) {
            return null;
        }
        final int count = items.size();
        if (count == 0) {
            return null;
        }
        // Fixed request header: start index 0, page offset 0, a watchlist stock type, market type
        // 0, code and name fields, and a descending sort on field 0.
        if (requestData == null) {
            requestData = new DataMap();
            requestData.put(P5068.START_INDEX, 0);
            requestData.put(P5068.PAGE_OFFSET, 0);
            requestData.put(P5068.STOCK_TYPE, StockType.T0_ZI_XUAN);
            requestData.put(P5068.MARKET_TYPE, (short) 0);
            SocketField[] fields = new SocketField[] { P5068.FIELD_CODE,
                    P5068.FIELD_NAME };
            requestData.put(P5068.FIELDS, fields);
            requestData.put(P5068.SORT_TYPE, SortType.DESC);
            requestData.put(P5068.SORT_FIELD, (short) 0);
        }
        List<String> list = new ArrayList<String>(count);
        for (int i = 0; i < count; i++) {
            SelfRecommendStockReply.SelfRecommendStockItem item = items.get(i);
            // Items without a market-qualified code are skipped. Six items with one empty code
            // give five codes and a count of 5.
            if (item != null && !StringUtils.isEmpty(item.getCodeWithMarket())) {
                list.add(item.getCodeWithMarket());
            }
        }
        int size = list.size();
        // The code array and the count always come from the same filtered list, so they stay
        // consistent.
        requestData.put(P5068.STOCK_CODES, list.toArray(new String[size]));
        requestData.put(P5068.STOCK_COUNT, (short) size);
        return requestData;
    }

    private void requestQuotes(final List<SelfRecommendStockReply.SelfRecommendStockItem> items) {
        final DataMap smsRequest = buildQuoteRequest(items);
        if (smsRequest == null) {
            // With no codes to request, any quote job still in flight is cancelled so its result
            // is not applied.
            if (job != null) {
                job.cancel();
            }
            return;
        }

        // Each refresh builds a new job and stores it in job, so a later empty refresh cancels
        // this one.
        job = SocketRequestBuilder
                .create(new P5068(), "SelfRecommendStockFragment-P5068")
                .request(smsRequest).onSuccess(new JobCallback() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run(Job t) {
                        DataMap map = t.getData();
                        // A response without a result list leaves the adapter's current quotes
                        // unchanged.
                        List<DataMap> list = (List<DataMap>) map.get(P5068.RESULT_LIST);
                        if (list == null) {
                            return;
                        }
                        showQuotes(list);
                    }
                })
                .addListener(new LoadingStateListener(this))
                .attach(this).server(SocketServers.DEFAULT).build();
        // The job is prepared before it is started.
        job.prepare().start();
    }

    private void showQuotes(final List<DataMap> quotes) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }
                // A quote result can arrive after the activity has finished, so it is dropped
                // then.
                if (adapter == null) {
                    return;
                }
                adapter.setQuotes(quotes);
            }
        });
    }

    private void showRefreshState(final boolean show, final boolean loading) {
        // show=false hides the whole panel. Otherwise loading picks the content: (true, true) from
        // a retry click shows the spinner, and (true, false) after a failed load shows the retry
        // text.
        refreshAgainLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            return;
        }
        if (loading) {
            refreshAgainLayout.findViewById(R.id.loading_pb).setVisibility(View.VISIBLE);
            refreshAgainLayout.findViewById(R.id.refresh_tv).setVisibility(View.GONE);
        } else {
            refreshAgainLayout.findViewById(R.id.loading_pb).setVisibility(View.GONE);
            refreshAgainLayout.findViewById(R.id.refresh_tv).setVisibility(View.VISIBLE);
        }
    }
}
