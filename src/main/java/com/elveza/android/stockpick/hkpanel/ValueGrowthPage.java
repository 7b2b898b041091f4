/*
 * Shows a sortable list of HKValueGrowth rows with an ROE column. The header gets the ROE columns
 * and this page as its click listener. The request model starts with sort field "RisePercent" and
 * page number -1 and is registered with the page host. Tapping a column changes both values and
 * requests again. Horizontal list scrolls are copied onto the header, and tapping a row opens that
 * stock with every loaded row as its near-stock list.
 */
package com.elveza.android.stockpick.hkpanel;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.ui.SimpleScaleTextView;
import com.elveza.android.lib.ui.recyclerview.table.TableScrollHelper;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.adapter.BaseStockPickAdapter;
import com.elveza.android.stockpick.adapter.ItemClickListener;
import com.elveza.android.stockpick.list.HkValueGrowthListModel;
import com.elveza.android.stockpick.ui.RefreshableTitleBar;
import com.elveza.android.stockpick.ui.SortableTitleBar;
import com.elveza.android.stockpick.navigation.SortableTitleBarColumns;
import com.elveza.android.stockpick.navigation.StockColorUtils;
import com.elveza.android.stockpick.navigation.StockPickNavigator;
import com.elveza.service.bean.HKValueGrowth;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.List;

/**
 * 价值成长
 *
 */
public class ValueGrowthPage extends
                              BaseStockPickPage<HkValueGrowthListModel, ValueGrowthPage.ValueGrowthAdapter>
        implements SortableTitleBar.SortableTabClickListener {

    public ValueGrowthPage(View rootView, RequestManager host) {
        super(rootView, host);
    }

    @Override
    protected void bindRefreshTitleBar(RefreshableTitleBar refreshableTitleBar) {
        super.bindRefreshTitleBar(refreshableTitleBar);
        // The title comes from a literal and is set after the base back and refresh bindings.
        refreshableTitleBar.setTitleText("\u4ef7\u503c\u6210\u957f");
    }

    @Override
    protected void bindSortableTitleBar(SortableTitleBar sortableTitleBar) {
        // The ROE column set is stored in sortItems, where onTabItemClick looks up the key for a
        // tapped tab.
        sortItems = SortableTitleBarColumns.createRoeColumns(sortableTitleBar);
        sortableTitleBar.setOnTabItemClickListener(this);
    }

    @Override
    public void onTabItemClick(SortableTitleBar.SortableTabItem tabItem, int index) {
        // A tab without a key, null or empty, is ignored and no request is sent.
        String key = SortableTitleBarColumns.getTitleByKey(sortItems, tabItem);
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // Index 2 maps to -1 and every other index to 1; for example index 1 gives 1, which goes
        // to setPageNo.
        int order = index == 2 ? -1 : 1;

        // The controller's existing model is reused, so the new sort field and value replace the
        // previous ones before the request.
        HkValueGrowthListModel model = getListRequestModel();
        model.setSortField(key);
        model.setPageNo(order);
        scrollToTop();
        model.request();
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        super.onCustomizeRecyclerView(recyclerView);
        //keep the sortable header scrolled in step with the list
        TableScrollHelper helper = new TableScrollHelper(new TableScrollHelper.ScrollCallback() {
            @Override public void onOffsetChanged(int offset) {
                // The list's horizontal offset becomes the header's x scroll, with y fixed at 0.
                ValueGrowthPage.this.sortableTitleBar.getHeaderContainer().scrollTo(offset, 0);
            }
        });
        helper.setRecyclerView(recyclerView);
        helper.setParent(mPtrLayout);

    }

    @Override
    public ValueGrowthAdapter onCreateAdapter() {
        return createAdapter();
    }

    @Override
    public HkValueGrowthListModel onCreateAndRegisterModel(ModelCallback modelCallback) {
        return createRequestModel(modelCallback);
    }

    /**
     * Starts on "RisePercent" with -1, matching what a tap on index 2 would send, and registers
     * the model as a host listener before returning it.
     */
    public HkValueGrowthListModel createRequestModel(ModelCallback modelCallback) {
        HkValueGrowthListModel model =  new HkValueGrowthListModel(modelCallback);
        model.setSortField("RisePercent");
        model.setPageNo(-1);
        getPageHost().addListener(model);
        return model;
    }

    public ValueGrowthAdapter createAdapter() {
        ValueGrowthAdapter adapter = new ValueGrowthAdapter();
        adapter.setItemClickListener(new ItemClickListener() {
            @Override public void onItemClick(final View view, final int position) {
                NearStockManager manager = NearStockManager.newInstance();
                // The rows come from mAdapter when the click happens, not from when the listener
                // was built.
                List<HKValueGrowth> list = mAdapter.getDataList();
                int count = list.size();
                HKValueGrowth element;
                // Adding rows in list order keeps near-stock positions equal to adapter positions.
                // For example, with 10 rows, a tap at position 0 sets current position 0 and opens
                // the first stock.
                for (int index = 0; index < count; index++) {
                    element = list.get(index);
                    manager.add(element.getSecurityCodeWithMarket(), element.getSecurityName());
                }
                manager.setCurrentPosition(position);
                HKValueGrowth item = list.get(position);
                Stock stock = new Stock(item.getSecurityCodeWithMarket(), item.getSecurityName());
                StockPickNavigator.openStockPageWithNearList(view.getContext(), manager, stock);
            }
        });
        return adapter;
    }

    /**
     * Binds HKValueGrowth rows into a layout that must hold seven view ids, including tv_other for
     * ROE and tv_insert_price.
     */
    final static class ValueGrowthAdapter extends BaseStockPickAdapter<HKValueGrowth> {

        @Override
        protected int getLayoutId() {
            return R.layout.stkpick_item_dividend_yield_ratio;
        }

        @Override
        protected void bindItem(final CachedViewHolder holder, HKValueGrowth item, final int position) {
            SimpleScaleTextView tvStockName = holder.findViewCached(R.id.tv_stock_name);
            tvStockName.setText(item.getSecurityName());
            SimpleScaleTextView tvStockCode = holder.findViewCached(R.id.tv_stock_code);
            tvStockCode.setText(item.getSecurityCode());
            //重点显示字段：价格 涨幅
            SimpleScaleTextView tvPrice = holder.findViewCached(R.id.tv_price);
            tvPrice.setText(item.getNewPrice());
            SimpleScaleTextView tvIncrease = holder.findViewCached(R.id.tv_increase);
            tvIncrease.setText(item.getRisePercent());
            //非重点显示字段
            SimpleScaleTextView tvDate = holder.findViewCached(R.id.tv_date);
            tvDate.setText(item.getInsertTime());
            SimpleScaleTextView tvOther = holder.findViewCached(R.id.tv_other);
            tvOther.setText(item.getROE());
            SimpleScaleTextView tvOther0 = holder.findViewCached(R.id.tv_insert_price);
            tvOther0.setText(item.getInsertPrice());
            //根据涨跌设置颜色
            int color = StockColorUtils.getColorByString(item.getRiseValue());
            tvPrice.setTextColor(color);
            tvIncrease.setTextColor(color);
            //点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(holder.itemView, position);
                    }
                }
            });
        }

    }

}
