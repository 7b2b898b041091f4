/*
 * Shows a sortable, horizontally scrollable table of DK decision rows on top of BaseStockPickPage.
 * The page registers an HkDkDecisionListModel that starts on the "RisePercent" column with
 * direction code -1, and binds the rows through HkDecisionAdapter. A header tab click turns the
 * tab into a column key and a direction code, writes both into that same model, scrolls to the top
 * and requests again. A row click passes every loaded row, with the clicked index as current
 * position, to the stock page it opens.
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
import com.elveza.android.stockpick.list.HkDkDecisionListModel;
import com.elveza.android.stockpick.navigation.SortableTitleBarColumns;
import com.elveza.android.stockpick.navigation.StockColorUtils;
import com.elveza.android.stockpick.navigation.StockPickNavigator;
import com.elveza.android.stockpick.ui.RefreshableTitleBar;
import com.elveza.android.stockpick.ui.SortableTitleBar;
import com.elveza.service.bean.HKDKDecision;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.List;

/** 港股选股列表页 */
public class HkDecisionListPage extends BaseStockPickPage
        implements SortableTitleBar.SortableTabClickListener {

    public HkDecisionListPage(View rootView, RequestManager requestManager) {
        super(rootView, requestManager);
    }

    @Override
    protected void bindRefreshTitleBar(RefreshableTitleBar refreshableTitleBar) {
        super.bindRefreshTitleBar(refreshableTitleBar);
        refreshableTitleBar.setTitleText("DK决策");
    }

    @Override
    protected void bindSortableTitleBar(SortableTitleBar sortableTitleBar) {
        // sortItems is a field from the base page that getTitleByKey later searches, and the tab
        // listener is attached only after it is filled.
        sortItems = SortableTitleBarColumns.createDPointColumns(sortableTitleBar);
        sortableTitleBar.setOnTabItemClickListener(this);
    }

    @Override
    public void onTabItemClick(SortableTitleBar.SortableTabItem varie, int sortType) {
        // The tab's column key is looked up in sortItems. An empty result drops the click without
        // touching the model or the list.
        String titleByKey = SortableTitleBarColumns.getTitleByKey(sortItems, varie);
        if (TextUtils.isEmpty(titleByKey)) {
            return;
        }
        // Only sortType 2 maps to -1; any other value, for example 0 or 1, maps to 1.
        int sortTypeCode = sortType == 2 ? -1 : 1;
        // The cast assumes getListRequestModel returns the model built in createRequestModel.
        HkDkDecisionListModel listRequestModel =
                (HkDkDecisionListModel) getListRequestModel();
        // The column key goes in through setStockCode and the direction code through setPageNo,
        // the same pair of setters createRequestModel uses for its default.
        listRequestModel.setStockCode(titleByKey);
        listRequestModel.setPageNo(sortTypeCode);
        // Scrolling before request() puts the list back at row 0 for the re-sorted results.
        // scrollToTop does nothing while the adapter is empty.
        scrollToTop();
        listRequestModel.request();
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        super.onCustomizeRecyclerView(recyclerView);

        // The helper reports an offset, and the callback scrolls the sort header's container to
        // that x position with y kept at 0, so the header columns move with the table. The helper
        // gets mPtrLayout as parent as well as the RecyclerView.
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
        // The adapter comes from restoreSortSelection, which also wires in the row-click handler.
        return restoreSortSelection();
    }

    @Override
    public ListRequest onCreateAndRegisterModel(ModelCallback modelCallback) {
        return createRequestModel(modelCallback);
    }

    /**
     * 默认按涨幅从高到低排序
     */
    public HkDkDecisionListModel createRequestModel(ModelCallback callback) {
        // The first request asks for the "RisePercent" column with direction code -1, which is the
        // same code a tab click produces for sortType 2.
        HkDkDecisionListModel hkDkDecisionList = new HkDkDecisionListModel(callback);
        hkDkDecisionList.setStockCode("RisePercent");
        hkDkDecisionList.setPageNo(-1);
        // The model is registered with the page host inside the factory, so every model this
        // method returns has already been added to the host.
        getPageHost().addListModel(hkDkDecisionList);
        return hkDkDecisionList;
    }

    /**
     * Creates a fresh HkDecisionAdapter whose row-click handler opens the stock page for the
     * clicked row.
     */
    public HkDecisionAdapter restoreSortSelection() {
        HkDecisionAdapter adapter = new HkDecisionAdapter();
        adapter.setItemClickListener(
                new ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // A new NearStockManager is filled on each click with every loaded row in
                        // list order, using code-with-market and name. With three rows and a click
                        // on the second, it holds all three and its current position is 1.
                        NearStockManager stockManager = NearStockManager.newInstance();
                        List<HKDKDecision> dataList =
                                ((HkDecisionAdapter) mAdapter).getDataList();
                        int listSize = dataList.size();
                        for (int i = 0; i < listSize; i++) {
                            HKDKDecision position1 = dataList.get(i);
                            stockManager.add(
                                    position1.getSecurityCodeWithMarket(),
                                    position1.getSecurityName());
                        }
                        stockManager.setCurrentPosition(position);
                        // The clicked row is fetched with the same index, so position must fall
                        // within 0 to listSize - 1.
                        HKDKDecision stockListModel = dataList.get(position);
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
     * Binds one HKDKDecision per row into the stkpick_item_new_high_stage layout. The data list
     * and itemClickListener come from BaseStockPickAdapter.
     */
    static final class HkDecisionAdapter
            extends BaseStockPickAdapter<
                    com.elveza.service.bean.HKDKDecision> {

        @Override
        protected int getLayoutId() {
            return R.layout.stkpick_item_new_high_stage;
        }

        @Override
        protected void bindItem(
                CachedViewHolder holder, HKDKDecision hkDkDecision, int position) {
            SimpleScaleTextView tvName = holder.findViewCached(R.id.tv_stock_name);
            tvName.setText(hkDkDecision.getSecurityName());

            SimpleScaleTextView tvCode = holder.findViewCached(R.id.tv_stock_code);
            tvCode.setText(hkDkDecision.getSecurityCode());

            SimpleScaleTextView tvPrice = holder.findViewCached(R.id.tv_price);
            tvPrice.setText(hkDkDecision.getNewPrice());

            SimpleScaleTextView tvIncrease = holder.findViewCached(R.id.tv_increase);
            tvIncrease.setText(hkDkDecision.getRisePercent());

            SimpleScaleTextView tvDate = holder.findViewCached(R.id.tv_date);
            tvDate.setText(hkDkDecision.getDPointDateTime());

            // One color derived from the rise value string tints both the price and the rise
            // percent, so the two always match. The date and insert price are not tinted here.
            int color = StockColorUtils.getColorByString(hkDkDecision.getRiseValue());
            tvPrice.setTextColor(color);
            tvIncrease.setTextColor(color);

            SimpleScaleTextView tvInsterPrice = holder.findViewCached(R.id.tv_insert_price);
            tvInsterPrice.setText(hkDkDecision.getInsertPrice());

            // A new click listener is attached on every bind and captures this bind's position.
            // The null check lets rows be bound before setItemClickListener is called.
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
