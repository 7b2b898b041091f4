/*
 * Shows a horizontally scrollable stock table under a sortable title bar. After the activity is
 * created, the fragment wires the title bar's columns and builds an inner list holder. The holder
 * creates two FocusStockListModel instances, one for list requests (flag true) and one for the
 * other flag (false), and registers both with the request model manager using the same starting
 * group code and type. A column tap copies the chosen code and order into both models, re-requests
 * only the list model and scrolls to the top. The first non-empty response adds or renames extra
 * columns from the first row's main points. An empty result or an error restores the last
 * successful column selection.
 */
package com.elveza.android.stockpick.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.ui.recyclerview.table.TableScrollHelper;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.adapter.FocusStockAdapter;
import com.elveza.android.stockpick.adapter.ReasonAdapter;
import com.elveza.android.stockpick.list.FocusStockListModel;
import com.elveza.android.stockpick.list2.StockPickListPage;
import com.elveza.android.stockpick.navigation.SortableTitleBarColumns;
import com.elveza.android.stockpick.navigation.StockPickNavigator;
import com.elveza.android.stockpick.ui.SortableItemView;
import com.elveza.android.stockpick.ui.SortableTitleBar;
import com.elveza.android.util.ScreenUtils;
import com.elveza.service.bean.FocusStock;
import com.elveza.service.bean.RelevantStock;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.List;

/**
 * 焦点股票列表 Fragment。
 */
public class FocusStockFragment extends ContentBaseFragment implements SortableTitleBar.SortableTabClickListener {

    /**
     * Created in onActivityCreated; onTabItemClick uses it, so the title bar listener must not
     * fire before then.
     */
    private FocusStockListHolder listHolder;

    private SortableTitleBar tabBar;
    /**
     * Column items from createSimpleColumns, used in onTabItemClick to map the tapped tab back to
     * its group code.
     */
    private List<SortableTitleBar.SortableTabItem> tabItems;

    public static FocusStockFragment newInstance() {
        return new FocusStockFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout here; views are looked up in onActivityCreated, once getView is
        // available.
        return inflater.inflate(R.layout.stkpick_fragment_focus_stock, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        // If onCreateView returned no view there is nothing to wire, so the title bar and list are
        // left uninitialized.
        if (view == null) {
            return;
        }

        tabBar = view.findViewById(R.id.tb_sortable);
        tabBar.setHorizontalScrollEnable(true);
        // tabItems is filled before the click listener is set, so a tap always finds the column
        // list ready.
        tabItems = SortableTitleBarColumns.createSimpleColumns(tabBar);
        tabBar.setOnTabItemClickListener(this);

        // initialize must run before loadData so the holder's views and adapter exist when the
        // first request starts.
        listHolder = new FocusStockListHolder();
        listHolder.initialize(view);
        listHolder.loadData();
    }

    @Override
    public void onTabItemClick(SortableTitleBar.SortableTabItem tabItem, int ascending) {
        // An empty code means the tapped tab has no mapping in tabItems. The tap is then ignored,
        // and both models keep their current sort.
        String groupCode = SortableTitleBarColumns.getTitleByKey(tabItems, tabItem);
        if (TextUtils.isEmpty(groupCode)) {
            return;
        }

        // Maps the bar's order state to a group type: ascending 2 gives 0, and any other value
        // (for example 1) gives 1.
        int groupType = ascending == 2 ? 0 : 1;

        FocusStockListModel asyncModel = (FocusStockListModel) listHolder.getListRequestModel();
        asyncModel.setGroupCode(groupCode);
        asyncModel.setGroupType(groupType);
        asyncModel.request();

        // The second model only receives the same code and type, with no request of its own, so
        // both models stay in step for later requests.
        FocusStockListModel syncModel = (FocusStockListModel) listHolder.getModel();
        syncModel.setGroupCode(groupCode);
        syncModel.setGroupType(groupType);

        listHolder.scrollToTop();
    }

    private class FocusStockListHolder extends StockPickListPage {

        /**
         * Makes sure the extra columns are built only once, from the first non-empty result during
         * this holder's lifetime.
         */
        private boolean headerInitialized = false;

        @Override
        public void initialize(View rootView) {
            super.initialize(rootView);
            mPtlWrapperAdapter.setTextColorRes(R.color.em_skin_color_17_1);
            mPtlWrapperAdapter.setTextSize(11.0F);
            // The 15dp padding is converted to pixels once and used for both padding values of the
            // footer text.
            int padding = ScreenUtils.dpToPx(15.0F);
            mPtlWrapperAdapter.setPadding(padding, padding);
        }

        @Override
        public void onCustomizeRecyclerView(RecyclerView recyclerView) {
            super.onCustomizeRecyclerView(recyclerView);

            // Keeps the column header in line with the table: each horizontal offset reported for
            // the list scrolls the header container to the same x position.
            TableScrollHelper tableScrollHelper = new TableScrollHelper(new TableScrollHelper.ScrollCallback() {
                @Override
                public void onOffsetChanged(int offset) {
                    tabBar.getHeaderContainer().scrollTo(offset, 0);
                }
            });
            tableScrollHelper.setRecyclerView(recyclerView);
            tableScrollHelper.setParent(mPtrLayout);
        }

        @Override
        protected String getFooterNoDataTip() {
            // Because showFooterNoDataTip returns true, this disclaimer string appears as the
            // footer text.
            return FocusStockFragment.this.getString(R.string.stock_pick_disclaimer);
        }

        @Override
        protected boolean showFooterNoDataTip() {
            return true;
        }

        @Override
        protected boolean shouldShowDivider() {
            return false;
        }

        @Override
        public ListRequest onCreateAndRegisterModel(ModelCallback callback) {
            // Flag true marks the list request model; its starting code and type match
            // createModel, so both models begin with the same sort.
            FocusStockListModel model = new FocusStockListModel(true, callback);
            model.setGroupCode("Pchg");
            model.setGroupType(0);
            FocusStockFragment.this.getReqModelManager().register(model);
            return model;
        }

        @Override
        protected FocusStockListModel createModel(ModelCallback callback) {
            FocusStockListModel model = new FocusStockListModel(false, callback);
            model.setGroupCode("Pchg");
            model.setGroupType(0);
            FocusStockFragment.this.getReqModelManager().register(model);
            return model;
        }

        /**
         * Page number and size are written only into the second model, not into the list request
         * model.
         */
        @Override
        protected void updateRange(int pageNo, int pageSize) {
            ((FocusStockListModel) model).setPageNo(pageNo);
            ((FocusStockListModel) model).setPageSize(pageSize);
        }

        @Override
        protected int getHeaderItemCount() {
            return ((FocusStockListModel) model).getPageNo();
        }

        @Override
        public DataListAdapter onCreateAdapter() {
            return createAdapter();
        }

        /**
         * Tapping a reason opens the stock page with neighbours. The manager is filled with every
         * loaded row in list order, and position becomes the current index. For example, with
         * three rows loaded and position 2, the manager holds three entries with the third one
         * current. The stock that opens is built from the callback's code and name, not from the
         * row.
         */
        public FocusStockAdapter createAdapter() {
            FocusStockAdapter adapter = new FocusStockAdapter(mRecyclerView);
            adapter.setOnReasonSelectedListener(new ReasonAdapter.OnReasonSelectedListener() {
                @Override
                public void onReasonSelected(String stockCode, String stockName, int position) {
                    NearStockManager nearStockManager = NearStockManager.newInstance();
                    List<FocusStock> dataList = ((FocusStockListModel) mListRequestModel).getDataList();
                    for (int i = 0, count = dataList.size(); i < count; i++) {
                        FocusStock stock = dataList.get(i);
                        nearStockManager.add(stock.getCodeWithMarket(), stock.getSecuName());
                    }
                    nearStockManager.setCurrentPosition(position);
                    StockPickNavigator.openStockPageWithNearList(FocusStockFragment.this.getContext(), nearStockManager, new Stock(stockCode, stockName));
                }
            });
            return adapter;
        }

        @Override
        public String onGetNoDateHint() {
            return null;
        }

        @Override
        public void onListRequestSuccess(boolean notEmpty, boolean cacheSuccess, boolean noMoreData) {
            // All three checks must pass before row 0 is read: the success flag, the one-time
            // guard, and a non-empty data list in the model.
            if (notEmpty && !headerInitialized && !((FocusStockListModel) mListRequestModel).isEmpty()) {
                FocusStock stock = (FocusStock) ((FocusStockListModel) mListRequestModel).getDataList().get(0);
                updateTabs(stock);
                ((FocusStockAdapter) mAdapter).setIndicatorCount(stock.getMainPointMap().size());
                headerInitialized = true;
            }
            // Runs on every success, including repeats, to re-apply the indicator of the column
            // currently selected.
            tabBar.setIndicatorState(tabBar.getCurrentItem(), tabBar.getCurrentState());
        }

        @Override
        public void onListRequestNoData() {
            // An empty result reverts the column selection so the header matches the data still on
            // screen.
            restoreTabSelection();
        }

        @Override
        public void onListRequestError(int netResult, String errorMsg, boolean otherLogic) {
            // An error reverts the selection the same way as an empty result.
            restoreTabSelection();
        }

        /**
         * Main point i maps to header child i + 2, so the first two header children are never
         * changed. An existing child is renamed; a missing child becomes a new non-sortable,
         * centred 220dp tab with 10dp padding. For example, with three children present, main
         * point 0 renames child 2, and main point 1 finds no child at index 3, so a new tab is
         * added.
         */
        private void updateTabs(FocusStock stock) {
            LinearLayout headerContainer = tabBar.getHeaderContainer();
            SparseArray<RelevantStock.MainPoint> mainPointMap = stock.getMainPointMap();
            for (int i = 0, count = mainPointMap.size(); i < count; i++) {
                String name = mainPointMap.valueAt(i).getClassificationName();
                View tabView = headerContainer.getChildAt(i + 2);
                if (tabView == null) {
                    tabBar.addTabItem(
                            new SortableTitleBar.SortableTabItem(name, false,
                                    ScreenUtils.dpToPx(220.0F), Gravity.CENTER)
                                    .setPadding(0, ScreenUtils.dpToPx(10.0F))
                                    .setSortable(false)
                    );
                } else {
                    ((SortableItemView) tabView).setText(name);
                }
            }
        }

        private void restoreTabSelection() {
            // Uses the last item and indicator state the title bar recorded as successful.
            tabBar.setSpecifyItemSelected(tabBar.getLastSuccessItem(), tabBar.getLastSuccessIndicatorState());
        }

    }

}
