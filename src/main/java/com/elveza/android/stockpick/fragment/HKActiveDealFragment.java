/*
 * Shows a table of active Hong Kong stock deals. Rows come from an HkActiveDealListModel, which is
 * loaded through the nested ListPresenter, and a sortable title bar sits above them. The fragment
 * is both the list host and the title bar's tab listener. A tab click rewrites the model's sort
 * fields and requests again. After each request, the title bar either keeps its new state or rolls
 * back to the last one that succeeded. Horizontal scrolling of the rows is copied onto the header
 * so the columns stay aligned. The page argument picks the deal type, and tapping a row opens a
 * stock page that can step through every loaded row.
 */
package com.elveza.android.stockpick.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.content.list.ListController;
import com.elveza.android.lib.content.list.ListHostCallbacks;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.ui.SimpleScaleTextView;
import com.elveza.android.lib.ui.recyclerview.table.TableScrollHelper;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.adapter.BaseStockPickAdapter;
import com.elveza.android.stockpick.adapter.ItemClickListener;
import com.elveza.android.stockpick.list.HkActiveDealListModel;
import com.elveza.android.stockpick.navigation.SortableTitleBarColumns;
import com.elveza.android.stockpick.navigation.StockColorUtils;
import com.elveza.android.stockpick.navigation.StockPickNavigator;
import com.elveza.android.stockpick.ui.SortableTitleBar;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.service.bean.HkActiveDeal;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.List;

/**
 * Description : 港股-活跃成交列表
 */
public class HKActiveDealFragment extends ContentBaseFragment implements ListHostCallbacks, SortableTitleBar.SortableTabClickListener {

    /**
     * Bundle key for the page index that newInstance stores and onActivityCreated reads back.
     */
    private static final String ARG_PAGE = "stk_pick_arg_page";

    /**
     * Built in onActivityCreated, so it is null until then, and refreshData checks for that.
     */
    protected ListPresenter listPresenter;

    private SortableTitleBar sortableTitleBar;

    /**
     * Column items built from the title bar in initTitleBar. onTabItemClick uses them to turn a
     * clicked tab into the text it sends with the request.
     */
    private List<SortableTitleBar.SortableTabItem> titleItems;

    /**
     * Set only when the hosting context implements ListStateListener. It stays null otherwise, so
     * each notification is guarded.
     */
    private ListStateListener stateListener;

    /**
     * Defaults to 0 when no argument is given. createRequestModel maps page 1 to deal type 4 and
     * any other value to deal type 2.
     */
    private int page = 0;

    @Override
    public DataListAdapter onCreateAdapter() {
        return createAdapter();
    }

    @Override
    public ListRequest onCreateAndRegisterModel(ModelCallback listener) {
        return createRequestModel(listener);
    }

    public static HKActiveDealFragment newInstance(int page) {
        HKActiveDealFragment fragment = new HKActiveDealFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ListStateListener) {
            stateListener = (ListStateListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stkpick_fragment_hk_active_deal, container, false);
        initTitleBar(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The page must be read before the presenter is built, because building it creates the
            // request model, and createRequestModel reads this field.
            page = bundle.getInt(ARG_PAGE, 0);
        }
        listPresenter = new ListPresenter(this);
        listPresenter.initialize(getView());
        // Shows the loading view for the first load. ListPresenter.handleListRequestSuccess hides
        // it once data arrives.
        listPresenter.getLoadingView().load();
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // Reloads each time the fragment is resumed, not only on first display.
        refreshData();
    }

    public void refreshData() {
        if (listPresenter == null) return;
        listPresenter.loadData();
    }

    private void initTitleBar(View view) {
        sortableTitleBar = (SortableTitleBar) view.findViewById(R.id.tb_sortable);
        titleItems = SortableTitleBarColumns.createFundColumns(sortableTitleBar);
        sortableTitleBar.setOnTabItemClickListener(this);
    }

    @Override
    public void onTabItemClick(SortableTitleBar.SortableTabItem tabItem, int index) {
        // A tab whose column has no title is ignored, so the request and title bar stay unchanged.
        String tabContent = SortableTitleBarColumns.getTitleByKey(titleItems, tabItem);
        if (TextUtils.isEmpty(tabContent)) return;
        // The tab's index decides the sort direction: index 2 gives -1 and any other index gives
        // 1. The title goes into setDate and the direction into setPage, the same two fields
        // createRequestModel seeds with "RisePercent" and -1.
        int direction = (index == 2) ? -1 : 1;

        HkActiveDealListModel requestModel = listPresenter.getListRequestModel();
        requestModel.setDate(tabContent);
        requestModel.setPage(direction);

        // Jumps back to the top only when rows exist, so the re-sorted data is seen from its first
        // row.
        if (!listPresenter.getInnerAdapter().isEmpty()) {
            listPresenter.getRecyclerView().scrollToPosition(0);
        }
        requestModel.request();
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        ListDividerDecoration decoration = new ListDividerDecoration(1);
        decoration.setDividerColorRes(R.color.em_skin_color_10_1);
        decoration.setDrawFirstTop(false);
        decoration.setDrawLast(true);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));

        // Copies each horizontal offset of the rows onto the title bar's header container. For
        // example, rows scrolled 120px left move the header by the same 120px, keeping the column
        // titles above their cells.
        TableScrollHelper tableScrollHelper = new TableScrollHelper(new TableScrollHelper.ScrollCallback() {
            @Override
            public void onOffsetChanged(int offsetX) {
                sortableTitleBar.getHeaderContainer().scrollTo(offsetX, 0);
            }
        });
        tableScrollHelper.setRecyclerView(recyclerView);
        tableScrollHelper.setParent(listPresenter.getPtrLayout());
    }

    public HkActiveDealListModel createRequestModel(ModelCallback listener) {
        HkActiveDealListModel requestModel = new HkActiveDealListModel(listener);
        // Page 1 requests deal type 4 and every other page requests 2. The initial sort is
        // "RisePercent" with direction -1. The model is registered with the fragment's request
        // model manager before it is returned.
        requestModel.setDealType(page == 1 ? 4 : 2);
        requestModel.setDate("RisePercent");
        requestModel.setPage(-1);
        getReqModelManager().register(requestModel);
        return requestModel;
    }

    public ActiveDealAdapter createAdapter() {
        final ActiveDealAdapter adapter = new ActiveDealAdapter();
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Puts every loaded row into the near-stock list, in list order, and marks the
                // tapped row as current, so the stock page can move to the rows beside it.
                NearStockManager nearStockManager = NearStockManager.newInstance();
                List<HkActiveDeal> dataList = adapter.getDataList();
                for (int i = 0, size = dataList.size(); i < size; i++) {
                    HkActiveDeal hkRecord = dataList.get(i);
                    nearStockManager.add(hkRecord.getSecurityCodeWithMarket(), hkRecord.getSecurityName());
                }
                nearStockManager.setCurrentPosition(position);
                HkActiveDeal hkRecord = dataList.get(position);
                Stock stock = new Stock(hkRecord.getSecurityCodeWithMarket(), hkRecord.getSecurityName());
                StockPickNavigator.openStockPageWithNearList(view.getContext(), nearStockManager, stock);
            }
        });
        return adapter;
    }

    @Override
    public void onListRequestSuccess(boolean cacheResult, boolean loadMore, boolean noMore) {
        if (stateListener != null) {
            stateListener.onListUpdated();
        }
        // Re-applies the title bar's current tab and indicator state now that the data matches
        // them.
        sortableTitleBar.setIndicatorState(sortableTitleBar.getCurrentItem(), sortableTitleBar.getCurrentState());
    }

    @Override
    public void onListRequestError(int errorCode, String errorMsg, boolean loadMore) {
        if (stateListener != null) {
            stateListener.onListUpdated();
        }
        // On error or empty data, the title bar goes back to the last tab and indicator that
        // loaded successfully, so the header matches the rows still shown.
        restoreSortState();
    }

    @Override
    public void onListRequestNoData() {
        if (stateListener != null) {
            stateListener.onListUpdated();
        }
        restoreSortState();
    }

    private void restoreSortState() {
        sortableTitleBar.setSpecifyItemSelected(sortableTitleBar.getLastSuccessItem(), sortableTitleBar.getLastSuccessIndicatorState());
    }

    @Override
    public String onGetNoDateHint() {
        // Returns null, giving no custom hint for the empty state.
        return null;
    }

    /**
     * Binds one HkActiveDeal per row and shows its values as the text they already carry. Row
     * clicks go to the ItemClickListener that createAdapter installs.
     */
    static class ActiveDealAdapter extends BaseStockPickAdapter<HkActiveDeal> {

        @Override
        protected int getLayoutId() {
            return R.layout.stkpick_item_active_deal;
        }

        @Override
        protected void bindItem(final CachedViewHolder holder, HkActiveDeal data, final int position) {
            final SimpleScaleTextView stockNameTv = (SimpleScaleTextView) holder.findViewCached(R.id.tv_stock_name);
            stockNameTv.setText(data.getSecurityName());

            final SimpleScaleTextView stockCodeTv = (SimpleScaleTextView) holder.findViewCached(R.id.tv_stock_code);
            stockCodeTv.setText(data.getSecurityCode());

            final SimpleScaleTextView priceTv = (SimpleScaleTextView) holder.findViewCached(R.id.tv_price);
            priceTv.setText(data.getNewPrice());

            final SimpleScaleTextView increaseTv = (SimpleScaleTextView) holder.findViewCached(R.id.tv_increase);
            increaseTv.setText(data.getRisePercent());

            // The net buy value is colored from its own text through getRiseColor, while price and
            // change percent are colored from getRiseValue below.
            final SimpleScaleTextView todayProfitTv = (SimpleScaleTextView) holder.findViewCached(R.id.tv_net_buy);
            String todayProfit = data.getNetBuy();
            todayProfitTv.setText(todayProfit);
            todayProfitTv.setTextColor(getRiseColor(todayProfit));

            final SimpleScaleTextView totalProfitTv = (SimpleScaleTextView) holder.findViewCached(R.id.tv_deal_sum);
            String totalProfit = data.getTVal();
            totalProfitTv.setText(totalProfit);

            final int color = StockColorUtils.getColorByString(data.getRiseValue());

            priceTv.setTextColor(color);
            increaseTv.setTextColor(color);


            // A new listener is attached on every bind, capturing the position being bound and
            // passing the row's root view to itemClickListener.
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
         * Picks a color from the sign of the text. Null, empty, "0" or "0.00" give the default
         * color, a leading "-" gives the down color, and anything else gives the rise color. For
         * example, "-3.5" is down and "12.5" is rise.
         */
        private static int getRiseColor(String todayProfit) {
            if (!TextUtils.isEmpty(todayProfit)) {
                if (todayProfit.equals("0") || todayProfit.equals("0.00")) {
                    return StockColorUtils.getDefaultColor();
                } else if (todayProfit.startsWith("-")) {
                    return StockColorUtils.getDownColor();
                } else {
                    return StockColorUtils.getRiseColor();
                }
            }
            return StockColorUtils.getDefaultColor();
        }
    }

    /**
     * ListController specialised for this list: it turns off load-more and replaces the default
     * success handling with a footer that shows the update time.
     */
    private static final class ListPresenter extends ListController<HkActiveDealListModel, ActiveDealAdapter> {

        ListPresenter(ListHostCallbacks<HkActiveDealListModel, ActiveDealAdapter> listener) {
            super(listener);
        }

        @Override
        public void initialize(View view) {
            super.initialize(view);
            // Passing null as the load-more listener turns off paging, so the list shows only the
            // rows from each full request.
            mPtlWrapperAdapter.setOnLoadMoreListener(null);
            mPtlWrapperAdapter.setTextColorRes(R.color.em_skin_color_17_1);
        }

        @Override
        protected void handleListRequestSuccess(boolean cacheResult, boolean loadMore) {

            // Ends any pull-to-refresh in progress and hides the loading view before updating the
            // list.
            mPtrLayout.refreshComplete();
            mLoadingView.hide();

            // With no update time, the adapter is just notified. Otherwise the footer shows
            // "此列表更新于" ("this list was updated at") followed by that time.
            if (TextUtils.isEmpty(mListRequestModel.getLastUpdateTime())) {
                mPtlWrapperAdapter.notifyDataSetChanged();
            } else {
                mPtlWrapperAdapter.showFooterMessage("此列表更新于" + mListRequestModel.getLastUpdateTime());
            }
        }
    }

    /**
     * Implemented by the hosting context and picked up in onAttach. onListUpdated is called after
     * each success, error or empty result.
     */
    public interface ListStateListener {

        void onListUpdated();
    }
}
