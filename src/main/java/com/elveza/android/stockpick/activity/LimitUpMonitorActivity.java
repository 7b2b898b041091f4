/*
 * Lists the stocks for one limit-up monitor type and trading date in a sortable, paged table; both
 * values come from the launching intent. onCreate sets the title from the type, builds the
 * sortable header, then creates the inner list controller, which owns the request models and the
 * adapter. Tapping a header column writes a sort field and direction into both models and reloads
 * the list. Tapping a row opens the stock page, with all loaded rows as a neighbour list. Type 1
 * gets a wider, horizontally scrolling table whose header follows the body's scroll offset.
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
import com.elveza.android.stockpick.adapter.LimitUpMonitorAdapter;
import com.elveza.android.stockpick.activity.base.StockPickDsyActivity;
import com.elveza.android.stockpick.list.LimitUpMonitorList;
import com.elveza.android.stockpick.list2.StockPickListPage;
import com.elveza.android.stockpick.navigation.StockPickNavigator;
import com.elveza.android.stockpick.ui.SortableTitleBar;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ScreenUtils;
import com.elveza.service.bean.LimitUpMonitor;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.List;

@SuppressWarnings("unchecked")
public class LimitUpMonitorActivity extends StockPickDsyActivity {

    private MonitorListController listController;

    private SortableTitleBar sortableTitleBar;

    /**
     * Defaults to 1 when the intent has no "monitor_type" extra; the values 1, 2 and 3 select the
     * title, and only 1 gets the five-column scrolling layout.
     */
    private int monitorType;

    /**
     * Null when the intent has no "date" extra; it is passed as the category of every request
     * model.
     */
    private String date;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.stkpick_activity_limit_up_list_all);
        Intent intent = getIntent();
        monitorType = intent.getIntExtra("monitor_type", 1);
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
        // The first resume after creation finds an empty list and loads it; later resumes only
        // refresh the rows already on screen.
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
            // Stops pending delayed refreshes while the activity is not in the foreground.
            listController.cancelDelayedRefresh();
        }
    }

    private void initList() {
        listController = new MonitorListController();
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
        String typeName;
        // Types 1, 2 and 3 each get their own title, and any other value falls back to the type 1
        // title.
        switch (monitorType) {
            case 1:
                typeName = "自然涨停";
                break;
            case 2:
                typeName = "一字涨停";
                break;
            case 3:
                typeName = "触及涨停";
                break;
            default:
                typeName = "自然涨停";
                break;
        }
        titleBar.setTitleText(typeName);
    }

    private void initSortableTitleBar() {
        sortableTitleBar = (SortableTitleBar) findViewById(R.id.tb_sortable);

        final SortableTitleBar.SortableTabItem latestColumn, changeColumn, geneColumn, sealedColumn;
        final SortableTitleBar.SortableTabItem nameColumn;

        // Type 1 has five columns with widths converted from dp, horizontal scrolling turned on,
        // and a sealing-time column.
        if (monitorType == 1) {
            // 自然涨停
            sortableTitleBar.setHorizontalScrollEnable(true);
            sortableTitleBar.setPadding(ScreenUtils.dpToPx(10), 0, 0, 0);
            nameColumn = new SortableTitleBar.SortableTabItem("名称", false, ScreenUtils.dpToPx(105), Gravity.LEFT)
                    .setPadding(0, ScreenUtils.dpToPx(3));
            latestColumn = new SortableTitleBar.SortableTabItem("最新", true, ScreenUtils.dpToPx(80), Gravity.RIGHT);
            changeColumn = new SortableTitleBar.SortableTabItem("涨幅", true, ScreenUtils.dpToPx(83), Gravity.RIGHT)
                    .setPadding(ScreenUtils.dpToPx(3), 0);
            geneColumn = new SortableTitleBar.SortableTabItem("涨停基因", true, ScreenUtils.dpToPx(83), Gravity.RIGHT)
                    .setPadding(ScreenUtils.dpToPx(3), 0);
            sealedColumn = new SortableTitleBar.SortableTabItem("封板时间", true, ScreenUtils.dpToPx(93), Gravity.RIGHT)
                    .setPadding(ScreenUtils.dpToPx(3), ScreenUtils.dpToPx(10));
            sortableTitleBar.initialize(nameColumn, latestColumn, changeColumn, geneColumn, sealedColumn);
        } else {
            // 触及涨停、一字涨停
            sortableTitleBar.setPadding(0, 0, ScreenUtils.dpToPx(10), 0);
            // Other types have four columns, no sealing-time column and no horizontal scrolling;
            // the width argument here takes the plain values 3 and 2 instead of dp-converted
            // pixels.
            sortableTitleBar.setHorizontalScrollEnable(false);
            nameColumn = new SortableTitleBar.SortableTabItem("名称", false, 3, Gravity.LEFT)
                    .setPadding(ScreenUtils.dpToPx(10), 0);
            latestColumn = new SortableTitleBar.SortableTabItem("最新", true, 2, Gravity.RIGHT)
                    .setPadding(ScreenUtils.dpToPx(3), 0);
            changeColumn = new SortableTitleBar.SortableTabItem("涨幅", true, 2, Gravity.RIGHT)
                    .setPadding(ScreenUtils.dpToPx(3), 0);
            geneColumn = new SortableTitleBar.SortableTabItem("涨停基因", true, 2, Gravity.RIGHT)
                    .setPadding(ScreenUtils.dpToPx(3), 0);
            // Left null for these types, so the click listener below must check it before
            // comparing titles.
            sealedColumn = null;
            sortableTitleBar.initialize(nameColumn, latestColumn, changeColumn, geneColumn);
        }

        sortableTitleBar.setOnTabItemClickListener(new SortableTitleBar.SortableTabClickListener() {
            @Override
            public void onTabItemClick(SortableTitleBar.SortableTabItem sortableTabItem, int which) {
                String orderBy;
                // Columns are matched by their title text, so titles must stay distinct; the name
                // column matches none and sends a null sort field.
                if (latestColumn.getTitle().equals(sortableTabItem.getTitle())) {
                    orderBy = "new";
                } else if (changeColumn.getTitle().equals(sortableTabItem.getTitle())) {
                    orderBy = "zf";
                } else if (geneColumn.getTitle().equals(sortableTabItem.getTitle())) {
                    orderBy = "limitupgene";
                } else if (sealedColumn != null && sealedColumn.getTitle().equals(sortableTabItem.getTitle())) {
                    orderBy = "sealeddatetime";
                } else {
                    orderBy = null;
                }
                String asc;
                // A click reported with which equal to 2 sends "0"; any other value sends "1".
                if (which == 2) {
                    asc = "0";
                } else {
                    asc = "1";
                }
                ((LimitUpMonitorList) listController.getListRequestModel()).setRange(orderBy, asc);
                ((LimitUpMonitorList) listController.getModel()).setRange(orderBy, asc);
                // The reload runs only after both the request model and the current model hold the
                // new sort field and direction, so the next request carries the new sort.
                listController.showLoadingViewAndLoadData();
            }
        });
    }

    /**
     * Paged list controller for the table: it creates and registers the request models, builds the
     * adapter, maps paging ranges onto the model, and links the header scroll for type 1.
     */
    @SuppressWarnings("unchecked")
    private class MonitorListController extends StockPickListPage {

        @Override
        protected ListRequest createModel(ModelCallback request) {
            return createListModel(request);
        }

        @Override
        public void onCustomizeRecyclerView(RecyclerView rv) {
            super.onCustomizeRecyclerView(rv);
            // Only type 1 scrolls horizontally, so only then is the header kept in step with the
            // table: each offset change scrolls the header container by the same amount.
            if (monitorType == 1) {
                // 自然涨停
                TableScrollHelper helper = new TableScrollHelper(new TableScrollHelper.ScrollCallback() {
                    @Override
                    public void onOffsetChanged(int offset) {
                        sortableTitleBar.getHeaderContainer().scrollTo(offset, 0);
                    }
                });
                helper.setParent(mPtrLayout);
                helper.setRecyclerView(rv);
            }
        }

        /**
         * Unlike createModel, this path builds the model with true as the first constructor
         * argument; both paths set type and date and register the model with the request model
         * manager.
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
         * A paging range maps straight onto the model: start becomes the page index and offset
         * becomes the page size.
         */
        @Override
        protected void updateRange(int start, int offset) {
            ((LimitUpMonitorList) model).setPageIndex(start);
            ((LimitUpMonitorList) model).setPageSize(offset);
        }

        /**
         * The model built here gets the date as its category and the monitor type, and is
         * registered with the request model manager before it is returned.
         */
        protected LimitUpMonitorList createListModel(ModelCallback request) {
            LimitUpMonitorList list = new LimitUpMonitorList(false, request);
            list.setCategory(date);
            list.setType(monitorType);
            getReqModelManager().register(list);
            return list;
        }

        @Override
        protected int getHeaderItemCount() {
            return ((LimitUpMonitorList) model).getPageIndex();
        }

        public LimitUpMonitorList createRegisteredModel(ModelCallback request) {
            LimitUpMonitorList list = new LimitUpMonitorList(true, request);
            list.setType(monitorType);
            list.setCategory(date);
            getReqModelManager().register(list);
            return list;
        }

        /**
         * Builds the adapter for the current monitor type and attaches the row-click handler.
         */
        public LimitUpMonitorAdapter scheduleDelayedRefresh() {
            LimitUpMonitorAdapter adapter = new LimitUpMonitorAdapter(monitorType);
            adapter.setListener(new ItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    // A fresh neighbour list is filled on every tap from each loaded row, in
                    // adapter order, keyed by market concatenated with security code, so positions
                    // match the tapped row.
                    NearStockManager nearStockManager = NearStockManager.newInstance();
                    List<LimitUpMonitor> dataList = ((LimitUpMonitorAdapter) mAdapter).getDataList();
                    int size = dataList.size();
                    for (int i = 0; i < size; i++) {
                        LimitUpMonitor info = dataList.get(i);
                        nearStockManager.add(info.getMarket() + info.getSecurityCode(), info.getName());
                    }
                    // The tapped position indexes both the neighbour list and dataList, so it must
                    // lie within the loaded rows.
                    nearStockManager.setCurrentPosition(position);
                    LimitUpMonitor monitor = dataList.get(position);
                    // The opened stock uses the same market-plus-code key and name as its
                    // neighbour entry.
                    Stock stock = new Stock(monitor.getMarket() + monitor.getSecurityCode(), monitor.getName());
                    StockPickNavigator.openStockPageWithNearList(view.getContext(), nearStockManager, stock);
                }
            });
            return adapter;
        }
    }
}
