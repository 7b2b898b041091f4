/*
 * Shows a sortable list of HKNewHighStage rows. The header gets the basic columns and this page as
 * its click listener. The request model starts with code "RisePercent" and -1 and is registered
 * with the page host. Tapping a column rewrites both values and requests again. Tapping a row
 * builds a near-stock list from every loaded row and opens the tapped stock.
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
import com.elveza.android.stockpick.list.HKNewHighStageList;
import com.elveza.android.stockpick.ui.RefreshableTitleBar;
import com.elveza.android.stockpick.ui.SortableTitleBar;
import com.elveza.android.stockpick.navigation.SortableTitleBarColumns;
import com.elveza.android.stockpick.navigation.StockColorUtils;
import com.elveza.android.stockpick.navigation.StockPickNavigator;
import com.elveza.service.bean.HKNewHighStage;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.List;

/**
 * 阶段新高
 *
 */
public class NewHighStagePage extends
                              BaseStockPickPage<HKNewHighStageList, NewHighStagePage.NewHighStageAdapter>
        implements SortableTitleBar.SortableTabClickListener {

    public NewHighStagePage(View rootView, RequestManager host) {
        super(rootView, host);
    }

    @Override
    protected void bindRefreshTitleBar(RefreshableTitleBar refreshableTitleBar) {
        super.bindRefreshTitleBar(refreshableTitleBar);
        // The base binding of the back and refresh listeners runs first, then the title is set
        // from a literal.
        refreshableTitleBar.setTitleText("\u9636\u6bb5\u65b0\u9ad8");
    }

    @Override
    protected void bindSortableTitleBar(SortableTitleBar sortableTitleBar) {
        // The column list is kept in the inherited sortItems so that onTabItemClick can map a
        // tapped tab back to its key.
        sortItems = SortableTitleBarColumns.createBasicColumns(sortableTitleBar);
        sortableTitleBar.setOnTabItemClickListener(this);
    }

    @Override
    public void onTabItemClick(SortableTitleBar.SortableTabItem tabItem, int index) {
        // A null or empty key ends the click here and sends no request. Otherwise the model the
        // controller already holds is changed in place and requested again.
        String key = SortableTitleBarColumns.getTitleByKey(sortItems, tabItem);
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // Index 2 gives -1 and any other index gives 1; for example index 0 sends 1 to
        // setPageIndex.
        int ds = index == 2 ? -1 : 1;

        HKNewHighStageList model = getListRequestModel();
        model.setCode(key);
        model.setPageIndex(ds);
        // The scroll comes before the request; on an empty list scrollToTop does nothing.
        scrollToTop();
        model.request();
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        super.onCustomizeRecyclerView(recyclerView);
        //keep the sortable header scrolled in step with the list
        TableScrollHelper helper = new TableScrollHelper(new TableScrollHelper.ScrollCallback() {
            @Override public void onOffsetChanged(int offset) {
                // Only the x offset is applied, so the header moves horizontally and its y stays
                // 0.
                NewHighStagePage.this.sortableTitleBar.getHeaderContainer().scrollTo(offset, 0);
            }
        });
        helper.setRecyclerView(recyclerView);
        helper.setParent(mPtrLayout);

    }

    @Override
    public NewHighStageAdapter onCreateAdapter() {
        return createAdapter();
    }

    @Override
    public HKNewHighStageList onCreateAndRegisterModel(ModelCallback modelCallback) {
        return createRequestModel(modelCallback);
    }

    /**
     * Default request: code "RisePercent" with -1, the same value onTabItemClick sends for index
     * 2. The model is added as a listener on the host before it is returned.
     */
    public HKNewHighStageList createRequestModel(ModelCallback modelCallback) {
        HKNewHighStageList model =  new HKNewHighStageList(modelCallback);
        model.setCode("RisePercent");
        model.setPageIndex(-1);
        getPageHost().addListener(model);
        return model;
    }

    public NewHighStageAdapter createAdapter() {
        NewHighStageAdapter adapter = new NewHighStageAdapter();
        adapter.setItemClickListener(new ItemClickListener() {
            @Override public void onItemClick(final View view, final int position) {
                // Rows are read through mAdapter at click time, so the list reflects whatever is
                // loaded then.
                NearStockManager manager = NearStockManager.newInstance();
                List<HKNewHighStage> list = mAdapter.getDataList();
                int count = list.size();
                HKNewHighStage element;
                // Every row is added in list order, so positions in the near-stock list match
                // adapter positions. For example, tapping position 3 sets the current position to
                // 3 and opens the fourth row's stock.
                for (int index = 0; index < count; index++) {
                    element = list.get(index);
                    manager.add(element.getSecurityCodeWithMarket(), element.getSecurityName());
                }
                manager.setCurrentPosition(position);
                HKNewHighStage item = list.get(position);
                Stock stock = new Stock(item.getSecurityCodeWithMarket(), item.getSecurityName());
                StockPickNavigator.openStockPageWithNearList(view.getContext(), manager, stock);
            }
        });
        return adapter;
    }

    /**
     * The item layout must provide all six view ids that bindItem looks up.
     */
    final static class NewHighStageAdapter extends BaseStockPickAdapter<HKNewHighStage> {

        @Override
        protected int getLayoutId() {
            return R.layout.stkpick_item_new_high_stage;
        }

        @Override
        protected void bindItem(final CachedViewHolder holder, HKNewHighStage item, final int position) {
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
            //根据涨跌设置颜色
            int color = StockColorUtils.getColorByString(item.getRiseValue());
            tvPrice.setTextColor(color);
            tvIncrease.setTextColor(color);
            //其他列
            SimpleScaleTextView tvOther = holder.findViewCached(R.id.tv_insert_price);
            tvOther.setText(item.getInsertPrice());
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
