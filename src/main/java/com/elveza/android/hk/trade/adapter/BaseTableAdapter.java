package com.elveza.android.hk.trade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.common.adapter.SimpleTabAdapter;
import com.elveza.android.hk.trade.calc.TradePriceCalc;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.hk.trade.bean.DailyDeal;

import java.util.List;

/**
 * Today's deals of the Hk account, one row each: 名称/时间, 成交价/方向, 成交量/成交额, 状态.
 */
public class BaseTableAdapter extends SimpleTabAdapter<DailyDeal> {

    public BaseTableAdapter(Context context, List<DailyDeal> dataList) {
        super(context, dataList);
    }

    /** Prices are shown to 3 decimals. */
    protected String formatValue(String value) {
        return TradePriceCalc.formatTo3Decimals(value);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleTabLayout row = TabRows.obtain(context, convertView);
        DailyDeal deal = items.get(position);
        String[] titles = {deal.getmZqjtmc(), formatValue(deal.getmCjjg()), deal.getmCjsl(), deal.getmCjzt()};
        String[] contents = {deal.getmCjsj(), deal.getmMmsm(), deal.getmCjje(), ""};
        List<SimpleTabLayout.TabItem> tabItems = TabRows.items(titles, contents);
        styleTabs(tabItems);
        TabRows.colorDirection(tabItems, 1, deal.getmMmsm(), false);
        row.showData(tabItems);
        return row;
    }
}
