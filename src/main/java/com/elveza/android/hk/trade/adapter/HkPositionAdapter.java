package com.elveza.android.hk.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.common.adapter.SimpleTabAdapter;
import com.elveza.android.hk.trade.calc.TradePriceCalc;
import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.hk.trade.bean.Position;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * Holdings of the Hk account, one row each: 名称/市值, 持仓/可用, 现价/成本, 盈亏/比例. A tap on
 * the name opens the quote; a tap elsewhere buys or sells the stock when the list was opened from
 * the buy or sell page, and otherwise opens the holding's detail.
 */
public class HkPositionAdapter extends SimpleTabAdapter<Position> {

    /**
     * The page the holdings list was opened from.
     */
    public enum SourceType {
        positionFragment, buyFragment, sellFragment
    }

    private SourceType sourceType = SourceType.positionFragment;
    private boolean hkMarket;
    private boolean showTitleDivider;
    private PositionAdapterListener<Position> positionAdapterListener;

    public HkPositionAdapter(Context context, List<Position> values) {
        super(context, values);
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType == null ? SourceType.positionFragment : sourceType;
    }

    /** Hk-market accounts show the market value (最新市值) with the name. */
    public void setHkMarket(boolean hkMarket) {
        this.hkMarket = hkMarket;
    }

    public void setShowTitleDivider(boolean showTitleDivider) {
        this.showTitleDivider = showTitleDivider;
    }

    @SuppressWarnings("unchecked")
    public void setPositionAdapterListener(PositionAdapterListener<?> listener) {
        this.positionAdapterListener = (PositionAdapterListener<Position>) listener;
    }

    /** Prices are shown to 3 decimals. */
    protected String formatValue(String value) {
        return TradePriceCalc.formatTo3Decimals(value);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SimpleTabLayout tabLayout;
        if (convertView instanceof SimpleTabLayout) {
            tabLayout = (SimpleTabLayout) convertView;
        } else {
            tabLayout = new SimpleTabLayout(context);
            tabLayout.setNeedItemClick(true);
        }
        tabLayout.setHasDividerLine(showTitleDivider);
        final Position holding = items.get(position);
        String[] titles = new String[]{holding.getmZqmc(), holding.getmZqsl(),
                formatValue(holding.getmZxjg()), holding.getmLjyk()};
        String[] contents = new String[]{hkMarket ? holding.getmZxsz() : holding.getmZqdm(), holding.getmKysl(),
                formatValue(holding.getmCbjg()), holding.getmYkbl()};
        List<SimpleTabLayout.TabItem> tabItems = SimpleTabLayout.TabDataFactory.createTabItems(titles, contents);
        styleTabs(tabItems);
        // Profit in the rise colour, loss in the fall colour.
        int color = profitColor(holding.getmLjyk());
        tabItems.get(3).titleTextColor = color;
        tabItems.get(3).contentTextColor = color;
        tabLayout.showData(tabItems);
        tabLayout.setOnItemClickListener(new SimpleTabLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int column) {
                onHoldingClick(holding, position, column);
            }
        });
        return tabLayout;
    }

    private void onHoldingClick(Position holding, int position, int column) {
        if (positionAdapterListener == null) {
            return;
        }
        String code = holding.getmZqdm();
        String name = holding.getmZqmc();
        if (column == 0) {
            positionAdapterListener.openQuote(code, name);
        } else if (sourceType == SourceType.buyFragment) {
            positionAdapterListener.onBuyClick(code, name);
        } else if (sourceType == SourceType.sellFragment) {
            positionAdapterListener.onSellClick(code, name);
        } else {
            positionAdapterListener.openPositionDetail(new ArrayList<>(items), position);
        }
    }

    private int profitColor(String profit) {
        double value = 0;
        if (!TextUtils.isEmpty(profit)) {
            try {
                value = Double.parseDouble(profit.replace(",", ""));
            } catch (NumberFormatException ignored) {
                value = 0;
            }
        }
        int colorId = value > 0 ? R.color.em_skin_color_20 : value < 0 ? R.color.em_skin_color_19_1 : R.color.em_skin_color_16;
        return SkinManager.getSkinResources().getColor(colorId);
    }

    /**
     * What a tap on a holding asks the page to do.
     */
    public interface PositionAdapterListener<T> {
        void openQuote(String stockCode, String stockName);

        void onSellClick(String stockCode, String stockName);

        void onBuyClick(String stockCode, String stockName);

        void openPositionDetail(ArrayList<T> list, int position);
    }
}
