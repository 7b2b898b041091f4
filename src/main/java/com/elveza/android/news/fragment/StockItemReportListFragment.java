/*
 * Builds a stock's research-report tab as one mixed list: a header section from one of two models
 * chosen by the stock code, followed by report news from the paged list driven by
 * ReportListController. Codes for which isPrefixCodeG holds use the forecast model, which yields a
 * target price and a rating table; other codes use the rank model, which yields rating and profit
 * tables. Both header models are created lazily on first use, and switching branches cancels any
 * pending request of the other model. Each callback stores its data in its own field and calls
 * rebuildItems, which refills the shared items list in a fixed section order.
 */
package com.elveza.android.news.fragment;

import android.view.View;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.list.ViewProvider;
import com.elveza.android.lib.content.list.WrapperListPresenter;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.news.adapter.NewsMultiTypeAdapter;
import com.elveza.android.news.model.ReportHKHeaderModel;
import com.elveza.android.news.model.ReportHeaderModel;
import com.elveza.android.news.model.StockItemListModel;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.news.bean.StockItemListItem;
import com.elveza.service.news.bean.StockItemReportHKHeaderResp;
import com.elveza.service.news.bean.StockItemReportHeaderResp;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

public class StockItemReportListFragment extends StockItemBaseFragment {

    private ReportHeaderModel rankModel;
    private ReportHKHeaderModel forecastModel;

    /**
     * Rating and profit rows from the rank model; once filled, each list starts with a synthetic
     * header row added by applyRank or applyProfit.
     */
    private List<StockItemReportHeaderResp.DataBean.RankBean> rankItems = new ArrayList<>();
    private List<StockItemReportHeaderResp.DataBean.ProfitBean> profitItems = new ArrayList<>();
    private List<StockItemReportHKHeaderResp.DataBean.RankListBean> rankItemsHK = new ArrayList<>();
    /**
     * Single target-price row from the forecast model; null means no average-price section.
     */
    private StockItemReportHKHeaderResp.DataBean.TargetPriceBean targetPrice;
    private List<StockItemListItem> newsList;

    /**
     * Row list passed to the adapter in ReportListController.initialize; rebuildItems only clears
     * and refills it and never reassigns the field.
     */
    private List<Object> items = new ArrayList<>();

    @Override
    public DataListAdapter onCreateAdapter() {
        return createAdapter();
    }

    @Override
    public ListRequest onCreateAndRegisterModel(ModelCallback callback) {
        return createModel(callback);
    }

    @Override
    protected void initView(View view) {
        listPresenter = new ReportListController();
        listPresenter.setListHost(this);
        listPresenter.initialize(view);
    }

    public NewsMultiTypeAdapter createAdapter() {
        return new NewsMultiTypeAdapter();
    }

    public StockItemListModel createModel(ModelCallback listener) {
        StockItemListModel itemListModel = new StockItemListModel(true, listener);
        getModel().register(itemListModel);
        return itemListModel;
    }

    @Override
    protected void loadData(Stock stock) {
        // Only one header model is requested per stock: the model of the other branch, if it was
        // ever created, has its pending request cancelled first.
        if (StockMarketUtil.isPrefixCodeG(stock.getStockCodeWithMarket())) {
            if (rankModel != null) {
                rankModel.cancelRequest(); // drop a pending rank request for the previous code
            }
            ensureForecastModel();
            requestForecast(stock);
        } else {
            if (forecastModel != null) {
                forecastModel.cancelRequest(); // drop a pending forecast for the previous code
            }
            ensureRankModel();
            requestRank(stock);
        }
        // The report news list is requested on both branches, with its own query.
        reportReportTrack(stock);
    }

    private void reportReportTrack(Stock stock) {
        ((StockItemListModel) listPresenter.getListRequestModel()).setQuery(stock, "secuQuoteReport", 3);
        // Reset runs after the query changes and before loadData, so the load uses the new stock's
        // query.
        listPresenter.getListRequestModel().reset();
        listPresenter.loadData();
    }

    private void requestForecast(Stock stock) {
        forecastModel.setStockCode(stock.getStockCodeWithMarket());
        forecastModel.cancelRequest(); // drop a pending request for the previous code
        forecastModel.request();
    }

    protected void ensureRankModel() {
        // Created and registered only once; later calls reuse it, so a fragment that only sees one
        // kind of code never registers the other model.
        if (rankModel == null) {
            rankModel = new ReportHeaderModel(rankListener);
            getModel().register(rankModel);
        }
    }

    protected void ensureForecastModel() {
        if (forecastModel == null) {
            forecastModel = new ReportHKHeaderModel(forecastListener);
            getModel().register(forecastModel);
        }
    }

    private final RequestCallback<StockItemReportHeaderResp.DataBean> rankListener =
        new RequestCallback<StockItemReportHeaderResp.DataBean>() {
            @Override
            public void onSuccess(StockItemReportHeaderResp.DataBean data) {
                onRankDataLoaded(data);
            }

            @Override
            public void onError(int errCode, String message) {

            }

            public void onRankDataLoaded(StockItemReportHeaderResp.DataBean data) {
                // A null reply, or one with neither ratings nor profit, returns early and leaves
                // earlier tables in place; when only one list is present, only that table is
                // replaced.
                if (data == null || (NewsUtils.isListEmpty(data.getRank()) && NewsUtils.isListEmpty(data.getProfit()))) {
                    return;
                }
                if (!NewsUtils.isListEmpty(data.getRank())) {
                    applyRank(data);
                }
                if (!NewsUtils.isListEmpty(data.getProfit())) {
                    applyProfit(data);
                }
                rebuildItems();
                listPresenter.getLoadingView().hide();
                listPresenter.notifyAdapter();
            }
        };

    private final RequestCallback<StockItemReportHKHeaderResp.DataBean> forecastListener =
        new RequestCallback<StockItemReportHKHeaderResp.DataBean>() {
            @Override
            public void onSuccess(StockItemReportHKHeaderResp.DataBean data) {
                onHKDataLoaded(data);
            }

            @Override
            public void onError(int errCode, String message) {

            }

            public void onHKDataLoaded(StockItemReportHKHeaderResp.DataBean data) {
                // The forecast reply follows the same rule: it is dropped only when it has neither
                // a rating list nor a target price.
                if (data == null || (NewsUtils.isListEmpty(data.getRankList()) && data.getTargetPrice() == null)) {
                    return;
                }

                if (!NewsUtils.isListEmpty(data.getRankList())) {
                    applyRankHK(data);
                }
                if (data.getTargetPrice() != null) {
                    applyTargetPrice(data);
                }

                rebuildItems();
                listPresenter.getLoadingView().hide();
                listPresenter.notifyAdapter();
            }
        };

    @Override
    protected void onStockChanged() {
        if (!rankItems.isEmpty()) {
            rankItems.clear();
        }
        if (!profitItems.isEmpty()) {
            profitItems.clear();
        }
        if (!rankItemsHK.isEmpty()) {
            rankItemsHK.clear();
        }
        if (null != targetPrice) {
            targetPrice = null;
        }
        if (!items.isEmpty()) {
            items.clear();
        }
    }

    private void requestRank(Stock stock) {
        rankModel.setStockCode(stock.getStockCodeWithMarket());
        rankModel.cancelRequest(); // drop a pending request for the previous code
        rankModel.request();
    }

    /**
     * For two ratings, one profit row and three news items on the rank branch, items becomes [rank
     * title, header, r1, r2, profit title, header, p1, news title, n1, n2, n3], eleven rows; on
     * the forecast branch the average-price section comes before its rating table, which reuses
     * the report_rank heading.
     */
    private void rebuildItems() {
        items.clear();

        // 研报评级预测
        if (!rankItems.isEmpty()) {
            items.add(StringResUtil.getString(R.string.report_rank));
            items.addAll(rankItems);
        }

        if (!profitItems.isEmpty()) {
            items.add(StringResUtil.getString(R.string.report_profit));
            items.addAll(profitItems);
        }

        // 研报预测均价-港股
        if (null != targetPrice) {
            items.add(StringResUtil.getString(R.string.forecast_avg_price));
            items.add(targetPrice);
        }

        // 研报评级预测-港股
        if (!rankItemsHK.isEmpty()) {
            items.add(StringResUtil.getString(R.string.report_rank));
            items.addAll(rankItemsHK);
        }

        if (null != newsList && !newsList.isEmpty()) {
            items.add(StringResUtil.getString(R.string.report_news));
            items.addAll(newsList);
        }
    }

    private void applyRank(StockItemReportHeaderResp.DataBean data) {
        // Clearing first and then adding the header before the data keeps exactly one header row
        // at index 0, even when a second reply arrives for the same stock.
        rankItems.clear();
        addDefaultRank();
        rankItems.addAll(data.getRank());
    }

    private void applyProfit(StockItemReportHeaderResp.DataBean data) {
        profitItems.clear();
        addDefaultProfit();
        profitItems.addAll(data.getProfit());
    }

    private void applyRankHK(StockItemReportHKHeaderResp.DataBean data) {
        rankItemsHK.clear();
        addDefaultRankHK();
        rankItemsHK.addAll(data.getRankList());
    }

    private void applyTargetPrice(StockItemReportHKHeaderResp.DataBean data) {
        targetPrice = data.getTargetPrice();
    }

    private void addDefaultRank() {
        // 添加首行
        StockItemReportHeaderResp.DataBean.RankBean rankBean = new StockItemReportHeaderResp.DataBean.RankBean();
        rankBean.setPeriod("时间段");
        rankBean.setLevel("综合评级");
        // Every count is -1 so the row holds no real figures; only its text fields carry the
        // column titles.
        rankBean.setBuy(-1);
        rankBean.setHold(-1);
        rankBean.setStay(-1);
        rankBean.setSell(-1);
        rankBean.setCount(-1);
        rankItems.add(rankBean);
    }

    private void addDefaultProfit() {
        // 添加首行
        StockItemReportHeaderResp.DataBean.ProfitBean profitBean = new StockItemReportHeaderResp.DataBean.ProfitBean();
        // The profit header has no text at all, only -1 in year, EPS and PE.
        profitBean.setYear(-1);
        profitBean.setEPS(-1d);
        profitBean.setPE(-1d);
        profitItems.add(profitBean);
    }

    private void addDefaultRankHK() {
        // 添加首行
        StockItemReportHKHeaderResp.DataBean.RankListBean rankListBean =
            new StockItemReportHKHeaderResp.DataBean.RankListBean();
        rankListBean.setPeriod("时间段");
        rankListBean.setLevel("综合评级");
        rankListBean.setBuy(-1);
        rankListBean.setHold(-1);
        rankListBean.setStay(-1);
        // This header has a reduce count and no total count, matching the fields of the rating
        // bean used for this branch.
        rankListBean.setReduce(-1);
        rankListBean.setSell(-1);
        rankItemsHK.add(rankListBean);
    }

    class ReportListController extends WrapperListPresenter<StockItemListModel, NewsMultiTypeAdapter> {
        @Override
        public void initialize(ViewProvider provider) {
            super.initialize(provider);
            getInnerAdapter().setDataList(items);
        }

        @Override
        protected void handleListRequestSuccess(boolean isCache, boolean isEmpty, boolean isLoadMore) {
            // The model's data is stored and rows rebuilt before the superclass handles success,
            // so the presenter acts on the complete row list.
            newsList = getListRequestModel().getDataList();
            rebuildItems();
            super.handleListRequestSuccess(isCache, isEmpty, isLoadMore);
        }

        @Override
        protected void handleListRequestNoData() {
            // When header sections hold rows the empty-state view is skipped, so a stock without
            // report news still shows its tables.
            if (items.isEmpty()) {
                super.handleListRequestNoData();
            }
        }

        @Override
        protected void handleListRequestError(int errCode, String message, boolean isLoadMore) {
            // On a load-more failure the error hint is shown only when there are no rows;
            // otherwise the loading view is just hidden.
            if (isLoadMore) {
                if (items.isEmpty()) {
                    loadingView.hint(getErrorHint(errCode, message));
                } else {
                    loadingView.hide();
                }
            } else {
                com.elveza.android.util.EMToast.show(R.string.con_tip_load_more_failed); // the list keeps its rows; the failure shows as a tip
            }
        }

        @Override
        public void showLoadingViewAndLoadData() {
            // Retry goes through the fragment's refresh rather than the presenter's default
            // handling.
            StockItemReportListFragment.this.refresh();
        }
    }
}
