/*
 * Shows a sortable, horizontally scrollable table of Hong Kong dividend-yield rows on top of
 * BaseStockPickPage. The page registers an HkStockRateListModel that starts on the "RisePercent"
 * column with direction code -1, and StockRateAdapter binds each HKStockRate into a row. A header
 * tab click writes a column key and a direction code into that same model, scrolls to the top and
 * requests again. A row click passes every loaded row, positioned at the clicked one, to the stock
 * page it opens.
 */
package com.elveza.android.stockpick.hkpanel;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.ui.SimpleScaleTextView;
import com.elveza.android.lib.ui.recyclerview.table.TableScrollHelper;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.adapter.BaseStockPickAdapter;
import com.elveza.android.stockpick.adapter.ItemClickListener;
import com.elveza.android.stockpick.list.HkStockRateListModel;
import com.elveza.android.stockpick.navigation.SortableTitleBarColumns;
import com.elveza.android.stockpick.navigation.StockColorUtils;
import com.elveza.android.stockpick.navigation.StockPickNavigator;
import com.elveza.android.stockpick.ui.RefreshableTitleBar;
import com.elveza.android.stockpick.ui.SortableTitleBar;
import com.elveza.service.bean.HKStockRate;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.List;

/**
 * 港股-股息率选股
 */
public class StockRateListPage extends BaseStockPickPage
        implements SortableTitleBar.SortableTabClickListener {

    public StockRateListPage(View rootView, RequestManager requestManager) {
        super(rootView, requestManager);
    }

    @Override
    protected void bindRefreshTitleBar(RefreshableTitleBar refreshableTitleBar) {
        super.bindRefreshTitleBar(refreshableTitleBar);
        refreshableTitleBar.setTitleText("股息率选股");
    }

    @Override
    protected void bindSortableTitleBar(SortableTitleBar sortableTitleBar) {
        // The default column set is stored in sortItems before the listener is attached, and
        // onTabItemClick later resolves tab keys against it.
        sortItems = SortableTitleBarColumns.createDefaultColumns(sortableTitleBar);
        sortableTitleBar.setOnTabItemClickListener(this);
    }

    @Override
    public void onTabItemClick(SortableTitleBar.SortableTabItem varie, int sortType) {
        // The column key for the tapped tab is looked up in sortItems. An empty key ends the click
        // with nothing changed.
        String titleByKey = SortableTitleBarColumns.getTitleByKey(sortItems, varie);
        if (TextUtils.isEmpty(titleByKey)) {
            return;
        }
        // sortType 2 gives -1; every other sortType gives 1, for example 0 gives 1.
        int sortTypeCode = sortType == 2 ? -1 : 1;
        // The cast expects getListRequestModel to return the HkStockRateListModel made in
        // createRequestModel.
        HkStockRateListModel listRequestModel =
                (HkStockRateListModel) getListRequestModel();
        // Here the column key is passed through setMarket and the direction code through
        // setPageNo, the same setters createRequestModel uses for its default.
        listRequestModel.setMarket(titleByKey);
        listRequestModel.setPageNo(sortTypeCode);
        // The scroll comes before request() so that the newly sorted rows start from the top.
        // scrollToTop skips the scroll while the adapter has no items.
        scrollToTop();
        listRequestModel.request();
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        super.onCustomizeRecyclerView(recyclerView);

        // The callback scrolls the sort header's container horizontally to each offset the helper
        // reports, with y fixed at 0, so the header tracks the table. The helper is given
        // mPtrLayout as parent besides the RecyclerView.
        TableScrollHelper scrollHelper =
                new TableScrollHelper(
                        new TableScrollHelper.ScrollCallback() {
                            @Override
                            public void onOffsetChanged(int offset) {
                                sortableTitleBar.getHeaderContainer().scrollTo(offset, 0);
                            }
                        });
        scrollHelper.setRecyclerView(recyclerView);
        scrollHelper.setParent(mPtrLayout);
    }

    @Override
    public DataListAdapter onCreateAdapter() {
        // restoreSortSelection both creates the adapter and attaches its row-click handler.
        return restoreSortSelection();
    }

    @Override
    public ListRequest onCreateAndRegisterModel(ModelCallback modelCallback) {
        return createRequestModel(modelCallback);
    }

    /**
     * 默认按涨幅从高到低排序
     */
    public HkStockRateListModel createRequestModel(ModelCallback callback) {
        // The starting request is the "RisePercent" column with direction code -1, matching what a
        // tab click sends for sortType 2.
        HkStockRateListModel stockRateModel = new HkStockRateListModel(callback);
        stockRateModel.setMarket("RisePercent");
        stockRateModel.setPageNo(-1);
        // Registration with the page host is done inside the factory, so the model is known to the
        // host before anything requests it.
        getPageHost().addListModel(stockRateModel);
        return stockRateModel;
    }

    /**
     * Returns a new StockRateAdapter with a row-click handler that opens the tapped stock.
     */
    public StockRateAdapter restoreSortSelection() {
        StockRateAdapter adapter = new StockRateAdapter();
        adapter.setItemClickListener(
                new ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // On each click a new NearStockManager receives every loaded row in list
                        // order by code-with-market and name. With five rows and a click on the
                        // first, it holds five entries and its current position is 0.
                        NearStockManager stockManager = NearStockManager.newInstance();
                        List<HKStockRate> dataList =
                                ((StockRateAdapter) mAdapter).getDataList();
                        int listSize = dataList.size();
                        for (int i = 0; i < listSize; i++) {
                            HKStockRate position1 = dataList.get(i);
                            stockManager.add(
                                    position1.getSecurityCodeWithMarket(),
                                    position1.getSecurityName());
                        }
                        stockManager.setCurrentPosition(position);
                        // The same index picks the clicked row, so it must be a valid index into
                        // the loaded list.
                        HKStockRate stockListModel = dataList.get(position);
                        Stock stock =
                                new Stock(
                                        stockListModel.getSecurityCodeWithMarket(),
                                        stockListModel.getSecurityName());
                        StockPickNavigator.openStockPageWithNearList(
                                view.getContext(), stockManager, stock);
                    }
                });
        return adapter;
    }

    /**
     * Binds each HKStockRate into the stkpick_item_dividend_yield_ratio layout, with the data list
     * and itemClickListener inherited from BaseStockPickAdapter.
     */
    static final class StockRateAdapter
            extends BaseStockPickAdapter<com.elveza.service.bean.HKStockRate> {

        @Override
        protected int getLayoutId() {
            return R.layout.stkpick_item_dividend_yield_ratio;
        }

        @Override
        protected void bindItem(
                CachedViewHolder holder, HKStockRate hkStockRate, int position) {
            SimpleScaleTextView tvName = holder.findViewCached(R.id.tv_stock_name);
            tvName.setText(hkStockRate.getSecurityName());

            SimpleScaleTextView tvCode = holder.findViewCached(R.id.tv_stock_code);
            tvCode.setText(hkStockRate.getSecurityCode());

            SimpleScaleTextView tvPrice = holder.findViewCached(R.id.tv_price);
            tvPrice.setText(hkStockRate.getNewPrice());

            SimpleScaleTextView tvIncrease = holder.findViewCached(R.id.tv_increase);
            tvIncrease.setText(hkStockRate.getRisePercent());

            SimpleScaleTextView tvDate = holder.findViewCached(R.id.tv_date);
            tvDate.setText(hkStockRate.getInsertTime());

            // The stock rate value goes into the layout's tv_other cell.
            SimpleScaleTextView tvRate = holder.findViewCached(R.id.tv_other);
            tvRate.setText(hkStockRate.getStockRate());

            // A single color from the rise value string is shared by the price and rise percent
            // cells. The rate, date and insert price cells are not recolored.
            int color = StockColorUtils.getColorByString(hkStockRate.getRiseValue());
            tvPrice.setTextColor(color);
            tvIncrease.setTextColor(color);

            SimpleScaleTextView tvInsertPrice = holder.findViewCached(R.id.tv_insert_price);
            tvInsertPrice.setText(hkStockRate.getInsertPrice());

            // Each bind replaces the row's listener with one that captures this bind's position.
            // The null check keeps taps harmless until a listener is set.
            holder.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(holder.itemView, position);
                            }
                        }
                    });
        }
    }
}
