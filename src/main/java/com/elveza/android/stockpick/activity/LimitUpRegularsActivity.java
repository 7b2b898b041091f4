/*
 * Shows the limit-up regulars table for a date taken from the launching intent, as a sortable,
 * paged, horizontally scrolling list. The activity itself listens for header clicks. Each click
 * maps the column to a sort field and an int direction, stores them in both request models of the
 * inner list controller, and reloads the list. The controller builds and registers the models with
 * the date as keyword, pages them, and keeps the header's horizontal scroll in step with the
 * table. It also opens a stock page, with all loaded rows as neighbours, when a row is tapped.
 */
package com.elveza.android.stockpick.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.ui.recyclerview.table.TableScrollHelper;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.adapter.ItemClickListener;
import com.elveza.android.stockpick.adapter.LimitUpRegularAdapter;
import com.elveza.android.stockpick.activity.base.StockPickDsyActivity;
import com.elveza.android.stockpick.list.DigRecentList;
import com.elveza.android.stockpick.list2.StockPickListPage;
import com.elveza.android.stockpick.navigation.StockPickNavigator;
import com.elveza.android.stockpick.ui.SortableTitleBar;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ScreenUtils;
import com.elveza.service.bean.DigRecent;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.List;

public class LimitUpRegularsActivity extends StockPickDsyActivity implements SortableTitleBar.SortableTabClickListener {

    /**
     * Null when the intent has no "date" extra; it is used as the keyword of every request model.
     */
    private String date;

    private RegularsListController listController;

    private SortableTitleBar sortableTitleBar;

    /**
     * The columns are fields so that onTabItemClick can match the clicked item by title; their
     * widths are converted from dp when the activity object is constructed.
     */
    private SortableTitleBar.SortableTabItem nameColumn = new SortableTitleBar.SortableTabItem("名称", false, ScreenUtils.dpToPx(105), Gravity.LEFT)
            .setPadding(0, ScreenUtils.dpToPx(3));

    private SortableTitleBar.SortableTabItem latestColumn = new SortableTitleBar.SortableTabItem("最新", true, ScreenUtils.dpToPx(80), Gravity.RIGHT);

    private SortableTitleBar.SortableTabItem changeColumn = new SortableTitleBar.SortableTabItem("涨幅", true, ScreenUtils.dpToPx(83), Gravity.RIGHT)
            .setPadding(ScreenUtils.dpToPx(3), 0);

    private SortableTitleBar.SortableTabItem geneColumn = new SortableTitleBar.SortableTabItem("涨停基因", true, ScreenUtils.dpToPx(83), Gravity.RIGHT)
            .setPadding(ScreenUtils.dpToPx(3), 0);

    private SortableTitleBar.SortableTabItem limitUp5Column = new SortableTitleBar.SortableTabItem("5日内涨停", true, ScreenUtils.dpToPx(83), Gravity.RIGHT)
            .setPadding(ScreenUtils.dpToPx(3), 0);

    private SortableTitleBar.SortableTabItem change3Column = new SortableTitleBar.SortableTabItem("3日涨幅", true, ScreenUtils.dpToPx(93), Gravity.RIGHT)
            .setPadding(ScreenUtils.dpToPx(3), ScreenUtils.dpToPx(10));

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.stkpick_activity_limit_up_list_all);
        Intent intent = getIntent();
        date = intent.getStringExtra("date");
        initTitleBar();
        initSortableTitleBar();
        initList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listController == null) {
            return;
        }
        // The first resume finds an empty list and loads it; later resumes refresh only the
        // visible rows.
        if (listController.isListEmpty()) {
            listController.loadData();
        } else {
            listController.refreshVisibleItems();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (listController != null) {
            // Cancels pending delayed refreshes while the activity is paused.
            listController.cancelDelayedRefresh();
        }
    }

    private void initList() {
        listController = new RegularsListController();
        listController.initialize((View) findViewById(R.id.rl_content));
    }

    private void initTitleBar() {
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.setTitleText("涨停常客");
    }

    private void initSortableTitleBar() {
        sortableTitleBar = (SortableTitleBar) findViewById(R.id.tb_sortable);

        sortableTitleBar.setHorizontalScrollEnable(true);
        sortableTitleBar.setPadding(ScreenUtils.dpToPx(10), 0, 0, 0);
        // Six columns in this order; the name column is the only one created as not sortable.
        sortableTitleBar.initialize(nameColumn, latestColumn, changeColumn, geneColumn, limitUp5Column, change3Column);
        sortableTitleBar.setOnTabItemClickListener(this);
    }

    @Override
    public void onTabItemClick(SortableTitleBar.SortableTabItem sortableTabItem, int which) {
        String orderBy;
        // Matching is by title text, so titles must stay distinct; an item that matches none, such
        // as the name column, gives a null sort field.
        if (latestColumn.getTitle().equals(sortableTabItem.getTitle())) {
            // 最新
            orderBy = "New";
        } else if (changeColumn.getTitle().equals(sortableTabItem.getTitle())) {
            // 涨幅
            orderBy = "Zdf";
        } else if (geneColumn.getTitle().equals(sortableTabItem.getTitle())) {
            // 涨停基因
            orderBy = "DNA";
        } else if (limitUp5Column.getTitle().equals(sortableTabItem.getTitle())) {
            // 5日内涨停
            orderBy = "Zt5";
        } else if (change3Column.getTitle().equals(sortableTabItem.getTitle())) {
            // 3日涨幅
            orderBy = "Zdf3";
        } else {
            orderBy = null;
        }
        int asc;
        // The direction here is an int: which equal to 2 gives 0, and any other value gives 1.
        if (which == 2) {
            asc = 0;
        } else {
            asc = 1;
        }
        ((DigRecentList) listController.getListRequestModel()).setStockCodePeriod(orderBy, asc);
        ((DigRecentList) listController.getModel()).setStockCodePeriod(orderBy, asc);
        // Both models hold the new sort field and direction before the reload, so the next request
        // uses them.
        listController.showLoadingViewAndLoadData();
    }

    /**
     * Paged list controller: it creates the registered models, builds the adapter, maps paging
     * ranges onto the model and keeps the header's horizontal scroll in sync.
     */
    @SuppressWarnings("unchecked")
    private class RegularsListController extends StockPickListPage {

        @Override
        protected ListRequest createModel(ModelCallback request) {
            return createListModel(request);
        }

        @Override
        public void onCustomizeRecyclerView(RecyclerView rv) {
            super.onCustomizeRecyclerView(rv);
            // Each horizontal offset change of the table scrolls the header container by the same
            // amount, which keeps the column titles over their data.
            TableScrollHelper helper = new TableScrollHelper(new TableScrollHelper.ScrollCallback() {
                @Override
                public void onOffsetChanged(int offset) {
                    sortableTitleBar.getHeaderContainer().scrollTo(offset, 0);
                }
            });
            helper.setParent(mPtrLayout);
            helper.setRecyclerView(rv);
        }

        /**
         * This path passes true as the first constructor argument and createModel passes false;
         * both set the date keyword and register the model.
         */
        @Override
        public ListRequest onCreateAndRegisterModel(ModelCallback callback) {
            return createRegisteredModel(callback);
        }

        @Override
        public DataListAdapter onCreateAdapter() {
            return scheduleDelayedRefresh();
        }

        /**
         * start becomes the page index and offset becomes the page size of the current model.
         */
        @Override
        protected void updateRange(int start, int offset) {
            ((DigRecentList) model).setPageIndex(start);
            ((DigRecentList) model).setPageSize(offset);
        }

        protected DigRecentList createListModel(ModelCallback callback) {
            DigRecentList list = new DigRecentList(false, callback);
            list.setKeyword(date);
            getReqModelManager().register(list);
            return list;
        }

        @Override
        protected int getHeaderItemCount() {
            return ((DigRecentList) model).getPageIndex();
        }

        public DigRecentList createRegisteredModel(ModelCallback callback) {
            DigRecentList list = new DigRecentList(true, callback);
            list.setKeyword(date);
            getReqModelManager().register(list);
            return list;
        }

        /**
         * Builds the adapter and attaches the row-click handler that opens the stock page.
         */
        public LimitUpRegularAdapter scheduleDelayedRefresh() {
            LimitUpRegularAdapter adapter = new LimitUpRegularAdapter();
            adapter.setListener(new ItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    // Rebuilt on every tap from each loaded row in adapter order, keyed by market
                    // concatenated with security code, so the tapped position points at the same
                    // stock in the neighbour list.
                    NearStockManager nearStockManager = NearStockManager.newInstance();
                    List<DigRecent> dataList = ((LimitUpRegularAdapter) mAdapter).getDataList();
                    int size = dataList.size();
                    for (int i = 0; i < size; i++) {
                        DigRecent info = dataList.get(i);
                        nearStockManager.add(info.getMarket() + info.getSecurityCode(), info.getName());
                    }
                    nearStockManager.setCurrentPosition(position);
                    // position must lie within the loaded rows, because it indexes dataList
                    // directly.
                    DigRecent recent = dataList.get(position);
                    Stock stock = new Stock(recent.getMarket() + recent.getSecurityCode(), recent.getName());
                    StockPickNavigator.openStockPageWithNearList(view.getContext(), nearStockManager, stock);
                }
            });
            return adapter;
        }
    }
}
