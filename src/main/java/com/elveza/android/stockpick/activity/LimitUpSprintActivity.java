/*
 * Shows a date-specific stock list as a horizontally scrollable table whose column header doubles
 * as a sort control. onCreate reads the date from the "date" intent extra, builds the title bar
 * and the sortable header, then creates the inner list page, whose request models carry that date
 * as their keyword. Tapping a header column writes a sort column and direction into both request
 * models and reloads. Scrolling the rows sideways scrolls the header by the same offset. onResume
 * loads when the list is empty and otherwise refreshes visible rows, and onPause cancels the
 * pending delayed refresh.
 */
package com.elveza.android.stockpick.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.ui.recyclerview.table.TableScrollHelper;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.activity.base.StockPickDsyActivity;
import com.elveza.android.stockpick.adapter.ItemClickListener;
import com.elveza.android.stockpick.adapter.LimitUpSprintAdapter;
import com.elveza.android.stockpick.list.DigSprintList;
import com.elveza.android.stockpick.list2.StockPickListPage;
import com.elveza.android.stockpick.navigation.StockPickNavigator;
import com.elveza.android.stockpick.ui.SortableTitleBar;
import com.elveza.android.stockpick.ui.SortableTitleBar.SortableTabItem;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ScreenUtils;
import com.elveza.service.bean.DigSprint;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.List;

/**
 * 涨停冲刺列表
 */
public class LimitUpSprintActivity extends StockPickDsyActivity implements
        SortableTitleBar.SortableTabClickListener {
    private SortableTitleBar sortableTitleBar;
    /**
     * Header columns in the order passed to initialize(). Each instance is also what
     * onTabItemClick compares by title to choose the server sort field.
     */
    private SortableTabItem nameColumn = new SortableTabItem("名称", false, ScreenUtils.dpToPx(105), Gravity.LEFT)
            .setPadding(0, ScreenUtils.dpToPx(3));
    private SortableTabItem latestPriceColumn = new SortableTabItem("最新", true, ScreenUtils.dpToPx(80), Gravity.RIGHT);// 最新
    private SortableTabItem changePercentColumn = new SortableTabItem("涨幅", true, ScreenUtils.dpToPx(83), Gravity.RIGHT)
            .setPadding(ScreenUtils.dpToPx(3), 0);// 涨幅
    private SortableTabItem limitUpReasonColumn = new SortableTabItem("涨停基因", true, ScreenUtils.dpToPx(83), Gravity.RIGHT)
            .setPadding(ScreenUtils.dpToPx(3), 0);// 涨停基因
    private SortableTabItem speedColumn = new SortableTabItem("涨速", true, ScreenUtils.dpToPx(83), Gravity.RIGHT)
            .setPadding(ScreenUtils.dpToPx(3), 0);// 涨速
    /**
     * Clicks are disabled for this column. A clicked header whose title matches none of the
     * sortable columns, such as the name column, produces a null sort column in onTabItemClick.
     */
    private SortableTabItem activityStatusColumn = new SortableTabItem("异动情况", false, ScreenUtils.dpToPx(83),
            Gravity.RIGHT).setPadding(ScreenUtils.dpToPx(3), 0).setClickable(false);//异动情况
    private SortableTabItem marketValueColumn = new SortableTabItem("流通市值", true, ScreenUtils.dpToPx(93), Gravity.RIGHT)
            .setPadding(ScreenUtils.dpToPx(3), ScreenUtils.dpToPx(10));// 流通市值

    /**
     * Created in initListView during onCreate; the lifecycle callbacks null-check it and do
     * nothing until it exists.
     */
    private SprintListPresenter presenter;
    /**
     * Keyword for both request models, read from the intent; it is null when the extra is absent.
     */
    private String date;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stkpick_activity_limit_up_list_all);

        date = getIntent().getStringExtra("date");

        initTitleBar();
        initSortableTitleBar();
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter == null) {
            return;
        }
        // An empty list gets a full load. Otherwise only the rows currently on screen are
        // refreshed.
        if (presenter.isListEmpty()) {
            presenter.loadData();
        } else {
            presenter.refreshVisibleItems();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            // Stops the delayed refresh while the screen is in the background; onResume starts
            // updates again.
            presenter.cancelDelayedRefresh();
        }
    }

    private void initListView() {
        presenter = new SprintListPresenter();
        presenter.initialize((View) findViewById(R.id.rl_content));
    }

    private void initTitleBar() {
        final EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.setTitleText("涨停冲刺");
    }

    private void initSortableTitleBar() {
        sortableTitleBar = (SortableTitleBar) findViewById(R.id.tb_sortable);
        sortableTitleBar.setHorizontalScrollEnable(true);
        sortableTitleBar.setPadding(ScreenUtils.dpToPx(10), 0, 0, 0);
        sortableTitleBar.initialize(
                nameColumn,
                latestPriceColumn,
                changePercentColumn,
                limitUpReasonColumn,
                speedColumn,
                activityStatusColumn,
                marketValueColumn);
        sortableTitleBar.setOnTabItemClickListener(this);
    }

    @Override
    public void onTabItemClick(SortableTabItem sortableTabItem, int type) {
        String columnName;
        if (latestPriceColumn.getTitle().equals(sortableTabItem.getTitle())) {
            columnName = "New";//最新
        } else if (changePercentColumn.getTitle().equals(sortableTabItem.getTitle())) {
            columnName = "Zdf";//涨幅
        } else if (limitUpReasonColumn.getTitle().equals(sortableTabItem.getTitle())) {
            columnName = "DNA";//涨停基因
        } else if (speedColumn.getTitle().equals(sortableTabItem.getTitle())) {
            columnName = "Zs";//涨速
        } else if (marketValueColumn.getTitle().equals(sortableTabItem.getTitle())) {
            columnName = "AmtCirShareA";//流通市值
        } else {
            columnName = null;
        }
        // Type 2 becomes sort value 0 and every other type becomes 1. For example, tapping the
        // change-percent column with type 2 sets ("Zdf", 0).
        int periodSort = type == 2 ? 0 : 1;
        ((DigSprintList) presenter.getListRequestModel()).setStockCodePeriod(columnName, periodSort);
        ((DigSprintList) presenter.getModel()).setStockCodePeriod(columnName, periodSort);
        presenter.showLoadingViewAndLoadData();
    }

    private class SprintListPresenter extends StockPickListPage {
        @Override
        public DataListAdapter onCreateAdapter() {
            return createAdapter();
        }

        @Override
        public ListRequest onCreateAndRegisterModel(ModelCallback callback) {
            return createRegisteredModel(callback);
        }

        @Override
        protected ListRequest createModel(ModelCallback callback) {
            return createListModel(callback);
        }

        @Override
        public void onCustomizeRecyclerView(RecyclerView recyclerView) {
            super.onCustomizeRecyclerView(recyclerView);
            // Follows the horizontal offset of the rows inside mPtrLayout and scrolls the header
            // container to the same x, keeping each column under its title.
            final TableScrollHelper helper = new TableScrollHelper(new TableScrollHelper.ScrollCallback() {
                @Override
                public void onOffsetChanged(int offset) {
                    sortableTitleBar.getHeaderContainer().scrollTo(offset, 0);
                }
            });
            helper.setParent(mPtrLayout);
            helper.setRecyclerView(mRecyclerView);
        }

        /**
         * Differs from createRegisteredModel only in the false constructor flag. Both set the date
         * as keyword and register the model with the activity's request model manager.
         */
        protected DigSprintList createListModel(ModelCallback callback) {
            DigSprintList model = new DigSprintList(false, callback);
            model.setKeyword(date);
            getReqModelManager().register(model);
            return model;
        }

        @Override
        protected void updateRange(int start, int end) {
            ((DigSprintList) model).setPageIndex(start);
            ((DigSprintList) model).setPageSize(end);
        }

        @Override
        protected int getHeaderItemCount() {
            return ((DigSprintList) model).getPageIndex();
        }

        public DigSprintList createRegisteredModel(ModelCallback callback) {
            DigSprintList model = new DigSprintList(true, callback);
            model.setKeyword(date);
            getReqModelManager().register(model);
            return model;
        }

        public LimitUpSprintAdapter createAdapter() {
            LimitUpSprintAdapter adapter = new LimitUpSprintAdapter();
            adapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    NearStockManager nearStockManager = NearStockManager.newInstance();
                    List<DigSprint> list = ((LimitUpSprintAdapter) mAdapter).getDataList();
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        final DigSprint item = list.get(i);
                        nearStockManager.add(item.getMarket() + item.getSecurityCode(), item.getName());
                    }
                    nearStockManager.setCurrentPosition(position);
                    DigSprint selectedItem = list.get(position);
                    Stock info = new Stock(selectedItem.getMarket() + selectedItem.getSecurityCode(), selectedItem.getName());
                    StockPickNavigator.openStockPageWithNearList(v.getContext(), nearStockManager, info);
                }
            });
            return adapter;
        }
    }
}
