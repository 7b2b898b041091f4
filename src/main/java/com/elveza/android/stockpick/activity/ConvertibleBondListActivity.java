/*
 * Shows a sortable, horizontally scrolling table of convertible bonds and their underlying stocks,
 * using an inner list page and a row adapter. The refresh button re-requests the visible rows only
 * while the list is idle. The data-loaded, no-data and data-error callbacks end the title bar's
 * refresh state. Clicking a header tab writes the sort field and direction onto both request
 * models and reloads from the top, and empty or failed loads roll the header back to the last sort
 * that loaded. Tapping a row opens a stock page with a neighbour list built from either the bond
 * codes or the underlying-stock codes.
 */
package com.elveza.android.stockpick.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.ui.SimpleScaleTextView;
import com.elveza.android.lib.ui.recyclerview.table.TableScrollHelper;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.activity.base.StockPickDsyActivity;
import com.elveza.android.stockpick.adapter.BaseStockPickAdapter;
import com.elveza.android.stockpick.adapter.ItemClickListener;
import com.elveza.android.stockpick.list.ConvertibleBondListModel;
import com.elveza.android.stockpick.list2.StockPickListPage;
import com.elveza.android.stockpick.navigation.BigDecimalCompare;
import com.elveza.android.stockpick.navigation.SortableTitleBarColumns;
import com.elveza.android.stockpick.navigation.StockColorUtils;
import com.elveza.android.stockpick.navigation.StockPickNavigator;
import com.elveza.android.stockpick.ui.RefreshableTitleBar;
import com.elveza.android.stockpick.ui.SortableTitleBar;
import com.elveza.android.util.StringUtil;
import com.elveza.service.bean.ConvertibleBond;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.List;

/**
 * 可转债列表页
 */
public class ConvertibleBondListActivity extends StockPickDsyActivity {

    /**
     * Its refresh state is ended through resumeState, either by the list callbacks below or by the
     * refresh listener when no request is started.
     */
    private RefreshableTitleBar titleBar;

    private ConvertibleBondListFragment listFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.stkpick_activity_hk_list);
        titleBar = (RefreshableTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleText("可转债");
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The listener reads listFragment when it fires, not when it is installed, so it relies on
        // the fragment being assigned further down in onCreate before any refresh happens.
        titleBar.setOnRefreshListener(new RefreshableTitleBar.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh during a drag or fling is dropped and only the title bar state is
                // undone. When requestVisibleItems(true) returns false, resumeState is called
                // right away, because otherwise only the load callbacks below would reset the
                // title bar.
                int m_scrollStatus = listFragment.getRecyclerView().getScrollState();
                //只有在不滑动的时候才触发刷新
                if (m_scrollStatus == RecyclerView.SCROLL_STATE_IDLE) {
                    // 重新刷新数据
                    if (!listFragment.requestVisibleItems(true))
                        titleBar.resumeState();
                } else {
                    titleBar.resumeState();
                }
            }
        });

        // initialize runs before loadData so that sortableTitleBar and tabItems exist before any
        // load callback or tab click uses them.
        listFragment = new ConvertibleBondListFragment();
        listFragment.initialize((View) findViewById(R.id.rl_content));
        listFragment.loadData();

    }

    /**
     * List page for the bond table. It also serves as the header's tab listener, so sorting,
     * paging and load outcomes are all handled here.
     */
    private class ConvertibleBondListFragment extends StockPickListPage implements SortableTitleBar.SortableTabClickListener {

        private SortableTitleBar sortableTitleBar;
        private List<SortableTitleBar.SortableTabItem> tabItems;

        @Override
        public ListRequest onCreateAndRegisterModel(ModelCallback dataCallback) {
            return createRequestModel(dataCallback);
        }

        @Override
        protected ListRequest createModel(ModelCallback dataCallback) {
            return createRemoteRequestModel(dataCallback);
        }

        @Override
        public void initialize(View rootView) {
            super.initialize(rootView);
            sortableTitleBar = (SortableTitleBar) rootView.findViewById(R.id.tb_sortable);
            tabItems = SortableTitleBarColumns.createBondColumns(sortableTitleBar);
            sortableTitleBar.setOnTabItemClickListener(this);
        }

        @Override
        public void onTabItemClick(SortableTitleBar.SortableTabItem tab, int clickType) {
            // Maps the clicked tab to its sort key through the column list built in initialize. A
            // tab with no key leaves the sort unchanged and sends no request.
            String sortField = SortableTitleBarColumns.getTitleByKey(tabItems, tab);
            if (TextUtils.isEmpty(sortField)) return;
            // Click type 2 gives -1, the same value as the PurchaseDate default, and any other
            // click type gives 1; e.g. a type-2 click sets sortType -1.
            int sortType = clickType == 2 ? -1 : 1;

            // The list request model and the page model get the same field and type, so requests
            // made through either model use this order. Only the list request model is sent here.
            ConvertibleBondListModel req = (ConvertibleBondListModel)getListRequestModel();
            req.setSortField(sortField);
            req.setSortType(sortType);

            ConvertibleBondListModel pageModel = (ConvertibleBondListModel) getModel();
            pageModel.setSortField(sortField);
            pageModel.setSortType(sortType);

            // Scrolls back to the start before the request, so the re-sorted list is shown from
            // its first row.
            scrollToTop();
            req.request();
        }

        @Override
        public void onCustomizeRecyclerView(RecyclerView recyclerView) {
            super.onCustomizeRecyclerView(recyclerView);

            // Mirrors the rows' horizontal offset onto the header container so the column titles
            // stay above their columns. The helper is attached to both the RecyclerView and
            // mPtrLayout.
            TableScrollHelper scrollHelper = new TableScrollHelper(new TableScrollHelper.ScrollCallback() {
                @Override
                public void onOffsetChanged(int offsetX) {
                    sortableTitleBar.getHeaderContainer().scrollTo(offsetX, 0);
                }
            });
            scrollHelper.setRecyclerView(recyclerView);
            scrollHelper.setParent(mPtrLayout);
        }

        @Override
        public DataListAdapter onCreateAdapter() {
            return createBondAdapter();
        }

        /**
         * A row tap opens the bond itself and a tap on the stock area opens the underlying stock.
         * Both listeners pass the adapter position to openStockDetail.
         */
        public ConvertibleBondAdapter createBondAdapter() {
            ConvertibleBondAdapter adapter = new ConvertibleBondAdapter();
            adapter.setItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    // 点击可转债
                    openStockDetail(itemView.getContext(), false, position);
                }
            });
            adapter.setOnItemClickListener(new ConvertibleBondAdapter.OnBondItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    // 点击正股
                    openStockDetail(itemView.getContext(), true, position);
                }
            });
            return adapter;
        }

        /**
         * Both factory methods build a ConvertibleBondListModel sorted by PurchaseDate with type
         * -1 and register it with the request manager. They differ only in the boolean passed to
         * the constructor: this one passes true, createRemoteRequestModel passes false.
         */
        public ConvertibleBondListModel createRequestModel(ModelCallback dataCallback){
            ConvertibleBondListModel pageModel = new ConvertibleBondListModel(true, dataCallback);
            pageModel.setSortField("PurchaseDate");
            pageModel.setSortType(-1);
            getReqModelManager().register(pageModel);
            return pageModel;
        }

        protected ConvertibleBondListModel createRemoteRequestModel(ModelCallback dataCallback){
            ConvertibleBondListModel pageModel = new ConvertibleBondListModel(false, dataCallback);
            pageModel.setSortField("PurchaseDate");
            pageModel.setSortType(-1);
            getReqModelManager().register(pageModel);
            return pageModel;
        }

        /**
         * Paging works by writing the page number and size onto the page model before it is
         * requested.
         */
        @Override
        protected void updateRange(int pageNo, int pageSize) {
            ((ConvertibleBondListModel) model).setPageNo(pageNo);
            ((ConvertibleBondListModel) model).setPageSize(pageSize);
        }

        /**
         * Returns the page number last written by updateRange.
         */
        @Override
        protected int getHeaderItemCount() {
            return ((ConvertibleBondListModel) model).getPageNo();
        }

        @Override
        public void onListRequestSuccess(boolean success, boolean loadMore, boolean fromCache) {
            // On success the header keeps its current tab and indicator state as the shown sort.
            sortableTitleBar.setIndicatorState(sortableTitleBar.getCurrentItem(), sortableTitleBar.getCurrentState());
        }

        /**
         * Empty and failed loads both restore the last sort that loaded, so the header does not
         * show an order the rows do not have.
         */
        @Override
        public void onListRequestNoData() {
            scheduleDelayedRefresh();
        }

        @Override
        public void onListRequestError(int errorType, String msg, boolean loadMore) {
            scheduleDelayedRefresh();
        }

        /**
         * Together with onNoData2 and onDataError, this ends the title bar's refresh state
         * whatever the outcome, pairing with the refresh listener in onCreate.
         */
        @Override
        public void onDataLoaded(boolean success, boolean loadMore, boolean fromCache) {
            titleBar.resumeState();
        }

        @Override
        protected void onNoData2() {
            titleBar.resumeState();
        }

        @Override
        public void onDataError(int errorType, String msg, boolean loadMore) {
            titleBar.resumeState();
        }

        // 恢复到上一次请求成功时的排序选中状态
        private void scheduleDelayedRefresh() {
            sortableTitleBar.setSpecifyItemSelected(sortableTitleBar.getLastSuccessItem(), sortableTitleBar.getLastSuccessIndicatorState());
        }

        /**
         * Adds every row in adapter order, using stock codes when isStock is true and bond codes
         * otherwise, so the opened page can step to adjacent entries. position must be a valid
         * index into the adapter data, because it is used both as the current position and for
         * list.get.
         */
        private void openStockDetail(Context context, boolean isStock, int position) {
            NearStockManager manager = NearStockManager.newInstance();
            List<ConvertibleBond> list = ((ConvertibleBondAdapter) mAdapter).getDataList();
            int listSize = list.size();
            for (int i = 0; i < listSize; i++) {
                ConvertibleBond bond = list.get(i);
                if (isStock) { // 正股代码
                    manager.add(bond.getSecurityCode(), bond.getSecurityName());
                } else { // 可转债代码
                    manager.add(bond.getBondCode(), bond.getBondName());
                }
            }
            manager.setCurrentPosition(position);
            ConvertibleBond bond = list.get(position);
            // The Stock opened is built from the same code and name pair that was added at
            // position, so it matches the manager's current entry.
            StockPickNavigator
                    .openStockPageWithNearList(context, manager, isStock ? new Stock(bond.getSecurityCode(), bond.getSecurityName()) : new Stock(bond.getBondCode(), bond.getBondName()));
        }
    }

    /**
     * Binds one ConvertibleBond per row. The inherited itemClickListener covers the whole row,
     * while listener covers only the ll_stock area.
     */
    private static class ConvertibleBondAdapter extends BaseStockPickAdapter<ConvertibleBond> {

        private OnBondItemClickListener listener;
        public void setOnItemClickListener(OnBondItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.stkpick_item_convertible_bond;
        }

        @Override
        protected void bindItem(CachedViewHolder holder, final ConvertibleBond data, int position) {
            // Bond price and bond change share the colour from the bond's rise percent value, and
            // stock price and change share the stock's. Premium rate uses its own value.
            // Conversion value gets the rise colour only when compareDecimal returns 1. All other
            // fields use the default colour.
            int defaultColor = StockColorUtils.getDefaultColor();
            ((SimpleScaleTextView) holder.findViewCached(R.id.tv_bond_name)).setText(data.getBondName());//可转债名称
            ((SimpleScaleTextView) holder.findViewCached(R.id.tv_bond_code)).setText(StockMarketUtil.getDisplayCode(data.getBondCode()));//可转债代码

            //可转债最新价
            int bjColor = StockColorUtils.getColorByString(data.getBondRisePercentValue());
            SimpleScaleTextView mBjValueTv = (SimpleScaleTextView) holder.findViewCached(R.id.tv_bj_value);
            String mBjValue = data.getBondNewPrice();
            setValueText(mBjValueTv, mBjValue, bjColor, defaultColor);

            //可转债最新价涨跌幅
            String bjRate = data.getBondRisePercent();
            SimpleScaleTextView mBjRateTv = (SimpleScaleTextView) holder.findViewCached(R.id.tv_bj_rate);
            setValueText(mBjRateTv, bjRate, bjColor, defaultColor);

            //正股最新价
            int zgbjColor = StockColorUtils.getColorByString(data.getRisePercentValue());
            SimpleScaleTextView mZgBjValueTv = (SimpleScaleTextView) holder.findViewCached(R.id.tv_zgbj_value);
            String mZgBjValue = data.getNewPrice();
            setValueText(mZgBjValueTv, mZgBjValue, zgbjColor, defaultColor);

            //正股最新价涨跌幅
            String zgzdf = data.getRisePercent();
            SimpleScaleTextView mZgBjRateTv = (SimpleScaleTextView) holder.findViewCached(R.id.tv_zgbj_rate);
            setValueText(mZgBjRateTv, zgzdf, zgbjColor, defaultColor);

            //溢价率
            int yjlColor = StockColorUtils.getColorByString(data.getPremiumRateValue());
            String mYjlRate = data.getPremiumRate();
            SimpleScaleTextView mYjlRateTv = (SimpleScaleTextView) holder.findViewCached(R.id.tv_yjl_rate);
            setValueText(mYjlRateTv, mYjlRate, yjlColor, defaultColor);

            //转股价
            String mZgjValue = data.getSharePrice();
            SimpleScaleTextView mZgjValueTv = (SimpleScaleTextView) holder.findViewCached(R.id.tv_zgj_value);
            setValueText(mZgjValueTv, mZgjValue, defaultColor, defaultColor);

            //转股价值
            String mZgjzValue = data.getSwapValue();
            SimpleScaleTextView mZgjzValueTv = (SimpleScaleTextView) holder.findViewCached(R.id.tv_zgjz_value);
            int zgjColor = defaultColor;
            // Any exception from compareDecimal leaves zgjColor at the default colour.
            try {
                int result = BigDecimalCompare.compareDecimal(mZgjzValue, mBjValue);
                if (1 == result) {// 转股价值大于可转债最新价
                    zgjColor = StockColorUtils.getRiseColor();
                }
            } catch (Exception e) {
                // 无法比较时使用默认颜色
            }
            setValueText(mZgjzValueTv, mZgjzValue, zgjColor, defaultColor);

            //回售触发价
            String mHscfjValue = data.getHSCFJ();
            SimpleScaleTextView mHscfjValueTv = (SimpleScaleTextView) holder.findViewCached(R.id.tv_hscfj_value);
            setValueText(mHscfjValueTv, mHscfjValue, defaultColor, defaultColor);

            //强赎触发价
            String mQscfjValue = data.getQSCFJ();
            SimpleScaleTextView mQscfjValueTv = (SimpleScaleTextView) holder.findViewCached(R.id.tv_qscfj_value);
            setValueText(mQscfjValueTv, mQscfjValue, defaultColor, defaultColor);

            //正股名称
            ((SimpleScaleTextView) holder.findViewCached(R.id.tv_stock_name)).setText(data.getSecurityName());
            //正股代码
            ((SimpleScaleTextView) holder.findViewCached(R.id.tv_stock_code)).setText(StockMarketUtil.getDisplayCode(data.getSecurityCode()));
            //转股申请期
            String mPurchaseDateValue = data.getPurchaseDate();
            SimpleScaleTextView mPurchaseDateValueTv = (SimpleScaleTextView) holder.findViewCached(R.id.tv_purchase_date);
            setValueText(mPurchaseDateValueTv, mPurchaseDateValue, defaultColor, defaultColor);

            //上市日期
            String mListDateValue = data.getListDate();
            SimpleScaleTextView mListDateValueTv = (SimpleScaleTextView) holder.findViewCached(R.id.tv_list_date);
            setValueText(mListDateValueTv, mListDateValue, defaultColor, defaultColor);

            //正股点击监听
            holder.findViewCached(R.id.ll_stock).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the stock area is ignored if no OnBondItemClickListener was set.
                    if (null != listener) {
                        listener.onItemClick(v, position);
                    }
                }
            });

            // Both listeners are set again on every bind and capture this bind's position, so a
            // recycled view reports the row it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(holder.itemView, position);
                    }
                }
            });
        }

        /**
         * A blank value is shown as a dash in the default colour and valueColor is ignored; e.g.
         * an empty premium rate with a rise colour still shows a dash in the default colour.
         */
        private static void setValueText(SimpleScaleTextView textView, String value, int valueColor, int defaultColor) {
            if (StringUtil.isBlank(value)) {
                textView.setText(DataFormatter.SYMBOL_DASH);
                textView.setTextColor(defaultColor);
            } else {
                textView.setText(value);
                textView.setTextColor(valueColor);
            }
        }

        /**
         * Callback for taps on the underlying-stock area of a row, separate from the row-wide
         * ItemClickListener.
         */
        public interface OnBondItemClickListener {
            void onItemClick(View view, int position);
        }
    }
}
