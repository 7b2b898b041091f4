/*
 * Shows a sortable list of stocks for one pattern type, chosen by an intent extra that also picks
 * the title. A list controller holds two form-trend models, built with first arguments false and
 * true, and both start sorted by "zdf" in order 0. Tapping a sort column updates both models,
 * scrolls to the top and requests again. The title bar's refresh button requests the visible rows
 * again, and each data callback returns the bar from its refreshing state. Tapping a row opens the
 * stock page together with a neighbour list of every listed stock.
 */
package com.elveza.android.stockpick.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.ui.SimpleScaleTextView;
import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.activity.base.StockPickDsyActivity;
import com.elveza.android.stockpick.list.StockPickFormTrendList;
import com.elveza.android.stockpick.list2.StockPickListPage;
import com.elveza.android.stockpick.navigation.SortableTitleBarColumns;
import com.elveza.android.stockpick.navigation.StockColorUtils;
import com.elveza.android.stockpick.navigation.StockPickNavigator;
import com.elveza.android.stockpick.ui.RefreshableTitleBar;
import com.elveza.android.stockpick.ui.SortableTitleBar;
import com.elveza.service.bean.FormTrend;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.List;

/**
 * 各类型股票列表activity
 */
public class FormTrendActivity extends StockPickDsyActivity {
    private RefreshableTitleBar titleBar;
    private int pageType;

    private FormTrendListController listController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stkpick_activity_hk_list);

        // 获取参数
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent; pageTitle maps 0 to 5 to titles and returns null
        // for any other value.
        pageType = intent.getIntExtra("arg_form_trend_page_type", 0);

        // 顶部导航栏
        titleBar = (RefreshableTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleText(pageTitle(pageType));
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setOnRefreshListener(new RefreshableTitleBar.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 0: the list is not scrolling
                if (listController.getRecyclerView().getScrollState() == 0) {
                    // When requestVisibleItems returns false, or the list is moving, the bar is
                    // restored right away instead of waiting for onDataLoaded, onNoData2 or
                    // onDataError to do it.
                    if (!listController.requestVisibleItems(true)) {
                        titleBar.resumeState();
                    }
                } else {
                    titleBar.resumeState();
                }
            }
        });

        // 列表
        listController = new FormTrendListController();
        // The controller is created only after titleBar is assigned, because its data callbacks
        // call titleBar.resumeState().
        listController.initialize((View) findViewById(R.id.rl_content));
        listController.loadData();
    }

    /**
     * Drives the list page inside rl_content and listens to tab clicks on the sortable header.
     */
    private class FormTrendListController
            extends StockPickListPage
            implements SortableTitleBar.SortableTabClickListener {
        private SortableTitleBar sortTitleBar;
        private List<SortableTitleBar.SortableTabItem> sortTabItems;

        @Override
        protected boolean showFooterNoDataTip() {
            return true;
        }

        @Override
        protected boolean shouldShowDivider() {
            return false;
        }

        @Override
        public void initialize(View root) {
            super.initialize(root);

            sortTitleBar = (SortableTitleBar) root.findViewById(R.id.tb_sortable);
            // sortTabItems is kept so that onTabItemClick can turn a clicked tab back into its
            // sort key.
            sortTabItems = SortableTitleBarColumns.createCompactColumns(sortTitleBar);
            sortTitleBar.setOnTabItemClickListener(this);
        }

        @Override
        public void onTabItemClick(SortableTitleBar.SortableTabItem item, int indicatorState) {
            // A tab that yields no key changes nothing.
            String key = SortableTitleBarColumns.getTitleByKey(sortTabItems, item);
            if (TextUtils.isEmpty(key)) {
                return;
            }

            // Indicator state 2 gives sort order 0 and any other state gives 1; for example, a tab
            // clicked into state 1 sorts with order 1.
            int sortOrder = (indicatorState == 2) ? 0 : 1;
            // Both models get the same filter and order, so later requests from either one follow
            // the chosen column.
            StockPickFormTrendList listModel = (StockPickFormTrendList) getListRequestModel();
            listModel.setFilter(key);
            listModel.setSortOrder(sortOrder);
            StockPickFormTrendList model = (StockPickFormTrendList) getModel();
            model.setFilter(key);
            model.setSortOrder(sortOrder);

            // Scrolls to the top before requesting, so the new ordering is seen from its first
            // row.
            scrollToTop();
            listModel.request();
        }


        @Override
        protected String getFooterNoDataTip() {
            // The footer shows the list model's entry time formatted into a string resource;
            // showFooterNoDataTip switches this footer on.
            return getString(R.string.stock_pick_form_trend_entry_time,
                    ((StockPickFormTrendList) mListRequestModel).getEntryTime());
        }

        @Override
        protected int getHeaderItemCount() {
            // Reports the model's page index, which is the first visible position stored by
            // updateRange.
            return ((StockPickFormTrendList) model).getPageIndex();
        }

        /**
         * Records the visible range on the model: the first visible index becomes the page index
         * and the last visible index becomes the page size.
         */
        @Override
        protected void updateRange(int firstVisible, int lastVisible) {
            ((StockPickFormTrendList) model).setPageIndex(firstVisible);
            ((StockPickFormTrendList) model).setPageSize(lastVisible);
        }

        @Override
        public void onListRequestSuccess(boolean isFromCache, boolean timeout, boolean dataOutdated) {
            // On success the header keeps its current item and state. On no data or error,
            // restoreSortSelection puts back the last item and state that succeeded, so the header
            // matches the rows still shown.
            sortTitleBar.setIndicatorState(sortTitleBar.getCurrentItem(), sortTitleBar.getCurrentState());
        }

        @Override
        public void onListRequestNoData() {
            restoreSortSelection();
        }

        @Override
        public void onListRequestError(int errCode, String msg, boolean fromCache) {
            restoreSortSelection();
        }

        @Override
        public void onDataLoaded(boolean isFromCache, boolean timeout, boolean dataOutdated) {
            // These three callbacks all end the refresh started from the title bar, whatever the
            // outcome.
            titleBar.resumeState();
        }

        @Override
        public void onNoData2() {
            titleBar.resumeState();
        }

        @Override
        public void onDataError(int errCode, String msg, boolean fromCache) {
            titleBar.resumeState();
        }

        /**
         * The two factories differ only in the boolean passed to the model. Both start with the
         * same page type, the "zdf" filter and order 0, and register the model with the request
         * manager.
         */
        @Override
        protected StockPickFormTrendList createModel(ModelCallback callback) {
            StockPickFormTrendList model = new StockPickFormTrendList(false, callback);
            model.setStageType(pageType);
            model.setFilter("zdf");
            model.setSortOrder(0);
            getReqModelManager().register(model);
            return model;
        }

        @Override
        public StockPickFormTrendList onCreateAndRegisterModel(ModelCallback callback) {
            StockPickFormTrendList model = new StockPickFormTrendList(true, callback);
            model.setStageType(pageType);
            model.setFilter("zdf");
            model.setSortOrder(0);
            getReqModelManager().register(model);
            return model;
        }

        @Override
        public DataListAdapter onCreateAdapter() {
            return new FormTrendAdapter();
        }

        private void restoreSortSelection() {
            sortTitleBar.setSpecifyItemSelected(sortTitleBar.getLastSuccessItem(),
                    sortTitleBar.getLastSuccessIndicatorState());
        }
    }

    private static String pageTitle(int pageType) {
        switch (pageType) {
            case 0:
                return "阶段新高";
            case 1:
                return "历史新高";
            case 2:
                return "平台突破";
            case 3:
                return "短期均线金叉";
            case 4:
                return "超跌";
            case 5:
                return "大幅上涨";
        }

        return null;
    }

    /**
     * Binds one FormTrend row and opens the stock page when the row is tapped.
     */
    private static final class FormTrendAdapter extends LayoutItemAdapter<FormTrend> {

        @Override
        public void onFillItemView(CachedViewHolder holder, FormTrend item, int position) {
            // 股票名称
            SimpleScaleTextView tvStockName = (SimpleScaleTextView) holder.findViewCached(R.id.tv_stock_name);
            tvStockName.setText(item.getName());
            // 股票代码
            SimpleScaleTextView tvStockCode = (SimpleScaleTextView) holder.findViewCached(R.id.tv_stock_code);
            tvStockCode.setText(item.getSecurityCode());
            // 现价
            SimpleScaleTextView tvCurrentPrice = (SimpleScaleTextView) holder.findViewCached(R.id.tv_current_price);
            // An empty price shows a dash.
            if (TextUtils.isEmpty(item.getNew())) {
                String dash = DataFormatter.SYMBOL_DASH;
                tvCurrentPrice.setText(dash);
            } else {
                tvCurrentPrice.setText(item.getNew());
            }

            String newRate = item.getZdf();
            int color;
            SimpleScaleTextView tvIncreaseRate = (SimpleScaleTextView) holder.findViewCached(R.id.tv_increase_rate);
            // An empty change rate shows a dash in the default colour. Otherwise "%" is appended
            // and the colour is derived from the string, so "2.15" shows as "2.15%". The same
            // colour is applied to the price.
            if (TextUtils.isEmpty(newRate)) {
                String dash = DataFormatter.SYMBOL_DASH;
                tvIncreaseRate.setText(dash);
                color = StockColorUtils.getDefaultColor();
            } else {
                tvIncreaseRate.setText(newRate + "%");
                color = StockColorUtils.getColorByString(newRate);
            }
            tvCurrentPrice.setTextColor(color);
            tvIncreaseRate.setTextColor(color);

            // The position is stored as the tag because the click listener is attached only once
            // per holder, in onCreateViewHolder, and must read which row the holder currently
            // shows.
            holder.itemView.setTag(position);
        }

        @Override
        public int onGetItemLayoutId() {
            return R.layout.stkpick_item_form_trend;
        }

        @Override
        public CachedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CachedViewHolder holder = super.onCreateViewHolder(parent, viewType);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A missing tag or one that is not an Integer is ignored, so a view bound
                    // without a position does nothing.
                    Object tag = v.getTag();
                    if (tag == null) {
                        return;
                    }

                    if (!(tag instanceof Integer)) {
                        return;
                    }

                    int position = (int) tag;
                    // Every row is added to the neighbour list in list order, and the clicked
                    // position is marked as current. The stock page is then opened for the clicked
                    // stock together with this list.
                    NearStockManager nStockManager = NearStockManager.newInstance();
                    List<FormTrend> dataList = getDataList();
                    int stocksLength = dataList.size();
                    for (int index = 0; index < stocksLength; index++) {
                        FormTrend current = dataList.get(index);
                        nStockManager.add(current.getCodeWithMarket(), current.getName());
                    }
                    nStockManager.setCurrentPosition(position);
                    FormTrend clicked = dataList.get(position);
                    Stock stock = new Stock(clicked.getCodeWithMarket(), clicked.getName());
                    StockPickNavigator.openStockPageWithNearList(v.getContext(), nStockManager, stock);
                }
            });

            return holder;
        }
    }
}
