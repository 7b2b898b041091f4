/*
 * Builds a stock's notice tab as one mixed list from three sources: an event-summary model, an
 * ask-DM model requested only for tradable codes, and the paged company-notice list driven by
 * NoticeListController. Each source stores its result in its own field and then calls
 * rebuildItems, which refills the shared items list in a fixed order: summary heading and groups,
 * the ask-DM row, then the notice heading and notices. initView must run before loadData, since it
 * creates the presenter and registers the two side models that loadData uses. onStockChanged
 * empties the stored sources so the next stock starts from an empty list.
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
import com.elveza.android.news.adapter.MixedNewsAdapter;
import com.elveza.android.news.model.NoticeEventSummaryModel;
import com.elveza.android.news.model.StockAskDMModel;
import com.elveza.android.news.model.StockItemListModel;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.news.bean.StockItemAskDMResp;
import com.elveza.service.news.bean.StockItemListItem;
import com.elveza.service.news.bean.StockItemNoticeEventSummaryResp;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

public class StockItemNoticeListFragment extends StockItemBaseFragment {

    private NoticeEventSummaryModel summaryModel;
    private StockAskDMModel askDmModel;

    /**
     * Each inner list is one summary group and becomes a single adapter row, not one row per
     * DataBean.
     */
    private List<List<StockItemNoticeEventSummaryResp.DataBean>> summaryItems = new ArrayList<>();
    private StockItemAskDMResp askDmData;
    private List<StockItemListItem> companyNotices;

    /**
     * Row list passed to the adapter in NoticeListController.initialize; rebuildItems only clears
     * and refills it and never reassigns the field.
     */
    protected List<Object> items = new ArrayList<>();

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
        listPresenter = new NoticeListController();
        listPresenter.setListHost(this);
        listPresenter.initialize(view);
        // The side models are registered after the presenter exists, because their callbacks call
        // listPresenter and requestSummary and requestAskDm dereference the models.
        createModels();
    }

    public MixedNewsAdapter createAdapter() {
        return new MixedNewsAdapter();
    }

    public StockItemListModel createModel(ModelCallback listener) {
        StockItemListModel itemListModel = new StockItemListModel(true, listener);
        getModel().register(itemListModel);
        return itemListModel;
    }

    protected void createModels() {
        summaryModel = new NoticeEventSummaryModel(false, summaryListener);
        getModel().register(summaryModel);
        askDmModel = new StockAskDMModel(askDmListener);
        getModel().register(askDmModel);
    }

    private final ModelCallback summaryListener = new ModelCallback() {
        @Override
        public void onSuccess(boolean isCache, boolean isEmpty, boolean isLoadMore) {
            final List<List<StockItemNoticeEventSummaryResp.DataBean>> newsList = summaryModel.getDataList();

            // An empty summary returns early and leaves summaryItems as they were, so after
            // onStockChanged no summary heading appears.
            if (NewsUtils.isListEmpty(newsList)) {
                return;
            }

            summaryItems.clear();
            summaryItems.addAll(newsList);
            // Rebuilding before notifying lets the adapter show the summary together with any
            // ask-DM row and notices that are already stored.
            rebuildItems();
            listPresenter.getLoadingView().hide();
            listPresenter.notifyAdapter();
        }

        @Override
        public void onError(int errCode, String message, boolean isLoadMore) {

        }

        @Override
        public void onNoData(String description) {

        }
    };

    private final RequestCallback<StockItemAskDMResp> askDmListener = new RequestCallback<StockItemAskDMResp>() {
        @Override
        public void onSuccess(StockItemAskDMResp stockItemAskDMResps) {
            onAskDmLoaded(stockItemAskDMResps);
        }

        @Override
        public void onError(int errCode, String message) {

        }

        public void onAskDmLoaded(StockItemAskDMResp data) {
            // Kept as a single row: each reply replaces the previous one, and a null reply removes
            // the row on this rebuild.
            askDmData = data;
            rebuildItems();
            listPresenter.getLoadingView().hide();
            listPresenter.notifyAdapter();
        }
    };

    @Override
    protected void loadData(Stock stock) {
        requestSummary(this.stock.getStockCodeWithMarket());
        // Ask-DM data is requested only for tradable codes; otherwise askDmData stays null after a
        // stock change and no row is added.
        if (StockMarketUtil.isTradableCode(
            this.stock.getStockCodeWithMarket(),
            this.stock.getStockType())) {
            requestAskDm(this.stock.getStockCodeWithMarket());
        }
        // The notice list is started whatever the side requests do; each completion rebuilds all
        // rows from the stored fields, so arrival order does not change row order.
        reportNoticeTrack();
    }

    private void requestAskDm(String stockCodeWithMarket) {
        askDmModel.setCode(stockCodeWithMarket);
        askDmModel.request();
    }

    private void reportNoticeTrack() {
        ((StockItemListModel) listPresenter.getListRequestModel()).setQuery(stock, "secuQuoteNotice", 2);
        // Reset runs after the query changes and before loadData, so the load uses the new stock's
        // query.
        listPresenter.getListRequestModel().reset();
        listPresenter.loadData();
    }

    private void requestSummary(String stockCode) {
        final String key = StockMarketUtil.buildSuffixedCode(stockCode);
        summaryModel.setQueryKey("RTP_F10_SUMMARYINDEX", key);
        summaryModel.reset();
        summaryModel.request();
    }

    /**
     * For two summary groups, an ask-DM reply and three notices, items becomes [summary title,
     * group1, group2, askDm, notice title, n1, n2, n3], eight rows; a section without data adds
     * neither its heading nor its rows.
     */
    private void rebuildItems() {
        items.clear();

        if (!summaryItems.isEmpty()) {
            items.add(StringResUtil.getString(R.string.imp_summary));
            items.addAll(summaryItems);
        }

        if (null != askDmData) {
            items.add(askDmData);
        }

        // 公告
        if (null != companyNotices && !companyNotices.isEmpty()) {
            items.add(StringResUtil.getString(R.string.company_notice));
            items.addAll(companyNotices);
        }
    }

    @Override
    protected void onStockChanged() {
        if (!summaryItems.isEmpty()) {
            summaryItems.clear();
        }
        askDmData = null;
        if (null != companyNotices && !companyNotices.isEmpty()) {
            companyNotices.clear();
        }
        if (!items.isEmpty()) {
            items.clear();
        }
    }

    class NoticeListController extends WrapperListPresenter<StockItemListModel, MixedNewsAdapter> {
        @Override
        public void initialize(ViewProvider provider) {
            super.initialize(provider);
            getInnerAdapter().setDataList(items);
        }

        @Override
        protected void handleListRequestSuccess(boolean isCache, boolean isEmpty, boolean isLoadMore) {
            // The model's data is stored and rows rebuilt before the superclass handles success,
            // so the presenter acts on the complete row list.
            companyNotices = getListRequestModel().getDataList();
            rebuildItems();
            super.handleListRequestSuccess(isCache, isEmpty, isLoadMore);
        }

        @Override
        protected void handleListRequestNoData() {
            // When summary or ask-DM rows exist the empty-state view is skipped, so a stock
            // without notices still shows its other sections.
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
            StockItemNoticeListFragment.this.refresh();
        }
    }
}
