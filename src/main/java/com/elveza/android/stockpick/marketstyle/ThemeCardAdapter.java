package com.elveza.android.stockpick.marketstyle;

import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.stock.R;
import com.elveza.service.bean.MarketStyle;

/**
 * A market-style card for a fixed number of themes, built by the shared ThemeViewFactory; each
 * theme cell opens its theme (see BaseThemeItemAdapter).
 */
abstract class ThemeCardAdapter extends MarketStyleAdapter.BaseThemeItemAdapter {
    private final int themeCount;

    ThemeCardAdapter(ThemeViewFactory factory, int themeCount) {
        super(factory);
        this.themeCount = themeCount;
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.stkpick_item_market_theme;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return factory.createCard(parent.getContext(), themeCount);
    }

    @Override
    public void onCreate(ItemViewHolder viewHolder) {
        setItemClickListeners(factory.getThemeViews(viewHolder.itemView));
    }

    @Override
    public void bindTheme(ItemViewHolder holder, MarketStyle model, int position) {
        super.bindTheme(holder, model, position);
        factory.bindCard(holder.itemView, model);
    }
}
